package com.galnovik.mobilepos;

import com.android.volley.RequestQueue;
import java.lang.reflect.Method;
import org.robolectric.TestLifecycleApplication;

/**
 * The app as the tests run it (robolectric.properties): MyApp itself, whose request queues are
 * cancelled and stopped when a test ends. Answers still on their way then go nowhere, instead of
 * into the next test's start, where the ended test's screens would handle them.
 */
public class TestMyApp extends MyApp implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        for (RequestQueue q : new RequestQueue[] {getRequestQueue(), getLogRequestQueue(), getRequestQueueImage()}) {
            q.cancelAll(request -> true);
            q.stop();
        }
    }
}
