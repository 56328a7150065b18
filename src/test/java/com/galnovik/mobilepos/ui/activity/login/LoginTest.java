/*
 * Covers three login outcomes against the test server. With the store's upgrade record removed,
 * the licence check fails and neither login data nor system config is kept. With good credentials,
 * the login data and config come from the store, and the shift-class picker opens shift 3 in the
 * store. Its result, handed back by hand, leads on to the home screen. A wrong password passes the
 * licence step and is refused by the store.
 */
package com.galnovik.mobilepos.ui.activity.login;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.checkout.MainActivity;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Employee login and the shift class. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void theLicenceServerRefusesSoNoOneIsLoggedIn() throws Exception {
        StubServer s = AppTestSupport.startServer();
        // Without the upgrade record, the login stops at the licence check with the toast awaited
        // below.
        s.store().data().remove("upgrade");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_user)).setText("0001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("0001");
        login.findViewById(R.id.btn_login).performClick();

        waitForToast("授权文件无效，请联系服务商获取授权");
        // Both stay null, showing that the refusal happens before any login data or config is
        // stored.
        assertNull(MyApp.getLoginData());
        assertNull(MyApp.getSysConfig());
    }

    @Test
    public void behindTheLicenceTheEmployeePicksAShiftClassAndReachesHome() throws Exception {
        StubServer s = AppTestSupport.startServer();
        LoginActivity login = AppTestSupport.login("0001", "0001");
        assertEquals("张经理", MyApp.getLoginData().getEpname());
        // The config's omsid must be the one the store served, not a default.
        assertEquals(s.store().obj("config").get("omsid").getAsInt(), MyApp.getSysConfig().getOmsid());

        SelectClassActivity select = follow(SelectClassActivity.class);
        // Picks the ll_wan option; the store records the shift this opens, with stid 3.
        select.findViewById(R.id.ll_wan).performClick();
        select.findViewById(R.id.button_ok).performClick();
        waitFor(select::isFinishing);
        JsonObject shift = s.store().openShift("0001");
        assertEquals(3, shift.get("stid").getAsInt());

        // Hands the picker's result to the login screen as RESULT_OK, which it needs before it
        // starts MainActivity.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(select).getResultIntent());
        follow(MainActivity.class);
    }

    @Test
    public void aWrongPasswordIsRefusedByTheStoreServer() throws Exception {
        AppTestSupport.startServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_user)).setText("0001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("9999");
        // Takes the login through the licence step, so the refusal below comes from the password
        // check alone.
        AppTestSupport.continueAfterLicence(login);

        waitForToast("工号或密码错误");
        assertNull(MyApp.getLoginData());
    }
}
