package com.galnovik.mobilepos;

import static com.galnovik.mobilepos.AppTestSupport.idleFor;
import static com.galnovik.mobilepos.AppTestSupport.nextStarted;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.galnovik.mobilepos.ui.activity.login.SetServerActivity;
import com.galnovik.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): mvn -B test -Dtest=StartApp
 * Starts the stand-in servers and the app from its manifest (the Application, then the launcher
 * activity) under Robolectric, and prints each screen it reaches. On the server setup screen it
 * types the stand-in's address, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer s = AppTestSupport.startServerOnly();
        System.out.println("stand-in servers: " + s.url());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (true) {
            if (screen instanceof SetServerActivity) {
                System.out.println("  typing store server 127.0.0.1:" + s.port() + " and saving");
                ((EditText) screen.findViewById(R.id.et_ogn_server_ip)).setText("127.0.0.1");
                ((EditText) screen.findViewById(R.id.et_ogn_server_port)).setText(String.valueOf(s.port()));
                screen.findViewById(R.id.btn_save_serversetting).performClick();
            }
            Intent next = null;
            long end = System.currentTimeMillis() + 5000;
            while (next == null && System.currentTimeMillis() < end) {
                idleFor(100);
                next = nextStarted();
                if (next != null && next.getComponent() == null) next = null;
            }
            if (next == null) break;
            screen = open(next);
        }
        System.out.println("reached: " + screen.getClass().getName());
        s.stop();
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("screen: " + cls.getName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        waitFor(() -> true);
        return a;
    }
}
