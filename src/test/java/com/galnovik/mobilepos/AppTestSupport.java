package com.galnovik.mobilepos;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.galnovik.mobilepos.bean.api.login.SetServerBean;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.print.SunMiV1Print;
import com.galnovik.mobilepos.ui.activity.login.LoginActivity;
import com.galnovik.mobilepos.ui.activity.login.SetServerActivity;
import com.galnovik.stubserver.StubServer;
import com.jalrarix.cashiercoreapp.services.FakeCoreAppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import woyou.aidlservice.jiuiv5.FakeWoyouService;

/**
 * Shared test support: the stand-in servers, the app's server setting pointing at them, waiting
 * for Volley answers under Robolectric's paused main looper, and a session begun behind the
 * licence check (the licence server stand-in refuses every licence, and no key exists).
 */
public final class AppTestSupport {
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static StubServer server;
    private static AtomicInteger pending = new AtomicInteger();

    private AppTestSupport() {
    }

    /**
     * A fresh stand-in (seeded from store.json) on a free port of 127.0.0.1, and the app's server
     * setting (server.txt) written as a user types it on the server setup screen: store and cloud
     * server 127.0.0.1 and the stand-in's port. Clears the session left by an earlier test.
     */
    public static StubServer startServer() throws Exception {
        startServerOnly();
        SetServerBean bean = new SetServerBean();
        bean.setOgn_ip("127.0.0.1");
        bean.setOgn_port(String.valueOf(server.port()));
        bean.setCloud_ip("127.0.0.1");
        bean.setCloud_port(String.valueOf(server.port()));
        bean.setPrint_server_ip("0.0.0.0");
        assertTrue(SetServerActivity.saveServerIp(bean));
        return server;
    }

    /** A fresh stand-in, the app not pointed at it yet (a first start). */
    public static StubServer startServerOnly() throws Exception {
        RequestQueue queue = MyApp.getRequestQueue();
        // A counter of this test's own: a request of an earlier test's queue that finishes late
        // must not take it below zero.
        AtomicInteger count = pending = new AtomicInteger();
        if (queue != null) queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) count.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) count.decrementAndGet();
        });
        if (server != null) server.stop();
        server = StubServer.start(0);
        MyApp.setLoginData(null);
        MyApp.setSysConfig(null);
        MyApp.licenseString = "";
        MyApp.schemaOMP = 0;
        SelectionDialog.hideSelectionDialog(); // the app's one dialog instance outlives a test
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        return server;
    }

    public static StubServer server() {
        return server;
    }

    /** The device becomes a SUNMI V1 whose woyou printer service is the stand-in, bound as MyApp binds it on a SUNMI. */
    public static FakeWoyouService sunmiPrinter() {
        ShadowBuild.setBrand("SUNMI");
        ShadowBuild.setModel("V1");
        FakeWoyouService woyou = new FakeWoyouService();
        Intent bind = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("woyou.aidlservice.jiuiv5", "WoyouService"), woyou);
        SunMiV1Print.getInstance(RuntimeEnvironment.getApplication()).bindPrintService();
        // The app binds once per process: a later test of the same class gets its stand-in here.
        SunMiV1Print.getInstance(RuntimeEnvironment.getApplication()).woyouService = woyou;
        return woyou;
    }

    /** The device becomes a WPOS-3 whose JalraRix cashier-core service is the stand-in, bound by its component. */
    public static FakeCoreAppService wposCardService() {
        ShadowBuild.setModel("WPOS-3");
        FakeCoreAppService core = new FakeCoreAppService();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(FakeCoreAppService.COMPONENT), FakeCoreAppService.COMPONENT, core);
        return core;
    }

    /** Runs the main looper's due tasks until cond holds, letting Volley's threads work (10 s at most). */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app has no request on its way and has handled every answer, as a screen that has loaded. */
    public static void waitForAnswers() {
        waitFor(() -> pending.get() <= 0);
    }

    /** Lets the main looper's clock run on (delayed posts, timers). */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next activity started by the app, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity, asserts it is of the given class and brings it up. */
    public static <T extends Activity> T follow(Class<T> expected) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null && !REQUEST_PERMISSIONS.equals(next[0].getAction()));
        if (next[0].getComponent() == null || !expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("started " + next[0] + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /**
     * Begins a session behind the licence check: types the employee number and password on the
     * login screen and runs the login from the step that follows a granted licence (getsysconfig,
     * payment channels, device online, login), all through LoginActivity's own code against the
     * stand-in. Returns the login screen; the app has then started SelectClassActivity or
     * MainActivity (see follow).
     */
    public static LoginActivity login(String epno, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_user)).setText(epno);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        continueAfterLicence(login);
        waitFor(() -> MyApp.getLoginData() != null
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return login;
    }

    /**
     * The logged-in state that login leaves, for tests that begin at a later screen: as login,
     * then forgets the screen login went on to.
     */
    public static void session(String epno, String password) throws Exception {
        login(epno, password);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Runs LoginActivity's login from the step that follows a granted licence (getsysconfig). */
    public static void continueAfterLicence(LoginActivity login) throws Exception {
        assertTrue(login.getServer()); // as the login button does first: all server addresses from server.txt
        Method afterLicence = LoginActivity.class.getDeclaredMethod("getSysconfig");
        afterLicence.setAccessible(true);
        afterLicence.invoke(login);
    }

    /** The first view under root whose text is exactly text (buttons of the plain layouts). */
    public static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = viewWithText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Text of the latest toast (the app's toasts show R.id.tv_toast_info), or null. */
    public static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        View info = t.getView() == null ? null : t.getView().findViewById(R.id.tv_toast_info);
        return info instanceof TextView ? ((TextView) info).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(lastToast()));
    }

    /** Clicks the confirm button of the app's open SelectionDialog. */
    public static void confirmDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm) != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick());
    }

    public static void click(Activity a, String text) {
        View v = viewWithText(a.getWindow().getDecorView(), text);
        assertNotNull("no view with text " + text, v);
        assertTrue(v.performClick());
    }
}
