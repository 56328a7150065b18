/*
 * Covers the first start and later starts. A first start has no saved server, so it goes to
 * SetServerActivity. There saving the stub's address and port checks the server, sets
 * MyApp.schemaOMP and the API URL, and opens login. A second StartupActivity then finds the saved
 * setting and opens login directly. The other test shows an address saved without a port is
 * refused with a toast and nothing stored.
 */
package com.galnovik.mobilepos.ui.activity.register;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.login.LoginActivity;
import com.galnovik.mobilepos.ui.activity.login.SetServerActivity;
import com.galnovik.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** First start asks for the store server, checks it with /online, then goes on. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void firstStartConnectsToTheServerThenLaterStartsGoStraightToLogin() throws Exception {
        StubServer s = AppTestSupport.startServerOnly();
        // With schemaOMP "1" the app goes to login after saving instead of to registration.
        s.store().obj("config").addProperty("schemaOMP", "1");

        Robolectric.buildActivity(StartupActivity.class).setup();
        // Lets 600 of idle time pass so StartupActivity has started its next screen before follow
        // looks for it.
        idleFor(600);
        SetServerActivity setup = follow(SetServerActivity.class);
        ((EditText) setup.findViewById(R.id.et_ogn_server_ip)).setText("127.0.0.1");
        ((EditText) setup.findViewById(R.id.et_ogn_server_port)).setText(String.valueOf(s.port()));
        setup.findViewById(R.id.btn_save_serversetting).performClick();

        follow(LoginActivity.class);
        assertEquals(1, MyApp.schemaOMP);
        assertEquals(s.url() + "/pzcatering-api/pzcatering.do", MyApp.apiUrl);
        assertTrue(SetServerActivity.getServerIp().getOgn_port().equals(String.valueOf(s.port())));

        // The server setting saved above persists, so this start skips setup.
        Robolectric.buildActivity(StartupActivity.class).setup();
        idleFor(600);
        follow(LoginActivity.class);
    }

    @Test
    public void aStoreServerIpWithoutAPortIsNotSaved() throws Exception {
        AppTestSupport.startServerOnly();
        SetServerActivity setup = Robolectric.buildActivity(SetServerActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.et_ogn_server_ip)).setText("127.0.0.1");
        // Only the IP field is filled; saving must be refused before anything is stored.
        setup.findViewById(R.id.btn_save_serversetting).performClick();

        AppTestSupport.waitForToast("门店端口不能为空");
        assertNull(SetServerActivity.getServerIp());
    }
}
