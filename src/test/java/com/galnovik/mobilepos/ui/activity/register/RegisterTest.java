package com.galnovik.mobilepos.ui.activity.register;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.activity.login.LoginActivity;
import com.galnovik.mobilepos.ui.activity.login.SetServerActivity;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A store without the OMP scheme registers the new POS by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void newPosRegistersWithTheSmsCodeAndGoesToLogin() throws Exception {
        StubServer s = AppTestSupport.startServerOnly();
        SetServerActivity setup = Robolectric.buildActivity(SetServerActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.et_ogn_server_ip)).setText("127.0.0.1");
        ((EditText) setup.findViewById(R.id.et_ogn_server_port)).setText(String.valueOf(s.port()));
        // With the stub's default config, saving leads to RegisterActivity; StartupTest sets
        // schemaOMP to 1 to reach login instead.
        setup.findViewById(R.id.btn_save_serversetting).performClick();

        RegisterActivity reg = follow(RegisterActivity.class);
        ((EditText) reg.findViewById(R.id.et_phone)).setText("13800138000");
        // Requesting the code makes the stub store it under the phone number in smsCodes, where
        // the test reads it back.
        reg.findViewById(R.id.tv_count_down).performClick();
        waitFor(() -> s.store().obj("smsCodes").has("13800138000"));
        String code = s.store().obj("smsCodes").get("13800138000").getAsString();
        ((EditText) reg.findViewById(R.id.et_captcha)).setText(code);
        reg.findViewById(R.id.btn_register).performClick();

        // The go-to-login button exists only after a successful registration, so this wait marks
        // success.
        waitFor(() -> reg.findViewById(R.id.btn_go_login) != null);
        // The stub keys the registration by the device serial that Common.getSn returns for this
        // activity.
        JsonObject registration = s.store().find("registrations", "sn", Common.getSn(reg));
        String posno = registration.get("posno").getAsString();
        // Only the end of the text is compared, since the POS number is preceded by other text in
        // tv_ogn_pos.
        assertTrue(((TextView) reg.findViewById(R.id.tv_ogn_pos)).getText().toString().endsWith("POS号：" + posno));
        assertEquals("工号：0001", ((TextView) reg.findViewById(R.id.tv_epno)).getText().toString());
        // the cloud fields were left empty: the registration's address becomes the cloud server
        assertEquals("127.0.0.1:" + s.port(), SetServerActivity.getServerIp().getCloud_ip() + ":" + SetServerActivity.getServerIp().getCloud_port());
        // The CRM endpoint is the stub's base URL plus the crmapi path, so it must follow the
        // saved server.
        assertEquals(s.url() + "/pzcatering-web/crmapi.do", MyApp.webUrl);
        reg.findViewById(R.id.btn_go_login).performClick();
        follow(LoginActivity.class);
    }

    @Test
    public void aServerWithoutTheSchemaFieldOpensOnlyTheRegisterScreen() throws Exception {
        StubServer s = AppTestSupport.startServerOnly();
        // Without the field, saving must open the register screen and stop there.
        s.store().obj("config").remove("schemaOMP");
        SetServerActivity setup = Robolectric.buildActivity(SetServerActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.et_ogn_server_ip)).setText("127.0.0.1");
        ((EditText) setup.findViewById(R.id.et_ogn_server_port)).setText(String.valueOf(s.port()));
        setup.findViewById(R.id.btn_save_serversetting).performClick();

        follow(RegisterActivity.class);
        // After all pending answers arrive, no further activity may start and no dialog may be
        // left showing.
        AppTestSupport.waitForAnswers();
        assertNull(AppTestSupport.nextStarted());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aWrongSmsCodeRegistersNothing() throws Exception {
        StubServer s = AppTestSupport.startServerOnly();
        SetServerActivity setup = Robolectric.buildActivity(SetServerActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.et_ogn_server_ip)).setText("127.0.0.1");
        ((EditText) setup.findViewById(R.id.et_ogn_server_port)).setText(String.valueOf(s.port()));
        setup.findViewById(R.id.btn_save_serversetting).performClick();

        RegisterActivity reg = follow(RegisterActivity.class);
        ((EditText) reg.findViewById(R.id.et_phone)).setText("13800138000");
        reg.findViewById(R.id.tv_count_down).performClick();
        waitFor(() -> s.store().obj("smsCodes").has("13800138000"));
        ((EditText) reg.findViewById(R.id.et_captcha)).setText("000000".equals(s.store().obj("smsCodes").get("13800138000").getAsString()) ? "111111" : "000000");
        reg.findViewById(R.id.btn_register).performClick();

        AppTestSupport.waitForToast("验证码错误");
        // A rejected code stores no registration and never shows the go-to-login button.
        assertEquals(0, s.store().list("registrations").size());
        assertTrue(reg.findViewById(R.id.btn_go_login) == null);
    }
}
