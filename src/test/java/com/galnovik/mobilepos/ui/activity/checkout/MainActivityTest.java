/*
 * Drives the home screen after a login against the test server, whose store the test edits
 * directly to steer what the app sees. It checks that the day's crowd list loads, and that the
 * heartbeat puts the device back into the store's device list. It also checks that the polling
 * service, started with the employee number, finishes the home screen once the store holds a
 * different session key for that employee.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.idleFor;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.polling.PollingService;
import com.galnovik.mobilepos.ui.activity.shift.OpenShiftActivity;
import com.galnovik.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home screen after login: its lists, the heartbeat and the session polling. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeLoadsTheDayAndLeavesWhenTheEmployeeLogsInElsewhere() throws Exception {
        StubServer s = AppTestSupport.startServer();
        s.store().obj("config").addProperty("shiftflag", 0);
        AppTestSupport.login("0001", "0001");
        // Login leaves the MainActivity intent as the next started activity; building from it
        // gives the home screen the extras login set.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, AppTestSupport.nextStarted()).setup();
        MainActivity main = home.get();
        s.store().obj("devices").remove(Common.getSn(main)); // login reported it; now the heartbeat must

        follow(OpenShiftActivity.class);
        waitFor(() -> MyApp.peopleKindBeans != null && MyApp.isOpenEMBER_BALANCE);
        // Each crowd in the store should become exactly one entry in MyApp.peopleKindBeans.
        assertEquals(s.store().list("crowds").size(), MyApp.peopleKindBeans.size());
        // Passes only once the device entry removed above is written again.
        waitFor(() -> s.store().obj("devices").has(Common.getSn(main)));

        // Robolectric records a started service without running it, so the test takes the intent
        // and creates and starts PollingService by hand.
        Intent polling = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PollingService.class.getName(), polling.getComponent().getClassName());
        assertEquals("0001", polling.getStringExtra("epno"));
        Robolectric.buildService(PollingService.class, polling).create().startCommand(0, 1);
        s.store().obj("sessions").addProperty("0001", "key-of-another-pos");
        // Moves the main looper's clock 30 s ahead so polling timed within that window runs
        // against the changed session.
        idleFor(30000);
        waitFor(main::isFinishing);
        // Destroys the home screen so its lifecycle ends within the test.
        home.destroy();
    }
}
