/*
 * Unbinds the device from its store. UnbindActivity asks for a licence when it opens; against the
 * stub this fails with a toast and leaves the employee fields disabled. The second test seeds a
 * registration for this device's serial and store, and calls the private getLicSuccessed by
 * reflection to unlock the form. It then unbinds with employee 0001 and expects the registration
 * deleted, the saved server cleared and the register screen opened.
 */
package com.galnovik.mobilepos.ui.activity.register;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.activity.login.SetServerActivity;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** Unbinding the POS from its store. */
@RunWith(RobolectricTestRunner.class)
public class UnbindTest {

    @Test
    public void withoutALicenceTheUnbindFormStaysLocked() throws Exception {
        AppTestSupport.startServer();
        UnbindActivity unbind = Robolectric.buildActivity(UnbindActivity.class).setup().get();
        waitForToast("获取授权失败");
        assertFalse(unbind.findViewById(R.id.et_epno).isEnabled());
    }

    @Test
    public void behindTheLicenceAnAuthorizedEmployeeUnbindsThePos() throws Exception {
        StubServer s = AppTestSupport.startServer();
        // The registration carries this device's serial and the store's ognid, so the server has a
        // matching row to delete.
        JsonObject reg = new JsonObject();
        reg.addProperty("sn", Common.getSn(RuntimeEnvironment.getApplication()));
        reg.addProperty("ognid", s.store().obj("store").get("ognid").getAsString());
        reg.addProperty("posno", "POS1");
        s.store().list("registrations").add(reg);

        UnbindActivity unbind = Robolectric.buildActivity(UnbindActivity.class).setup().get();
        waitForToast("获取授权失败");
        // The licence never succeeds against the stub, so the success path is entered by calling
        // the private method directly.
        Method granted = UnbindActivity.class.getDeclaredMethod("getLicSuccessed");
        granted.setAccessible(true);
        granted.invoke(unbind);
        ((EditText) unbind.findViewById(R.id.et_epno)).setText("0001");
        ((EditText) unbind.findViewById(R.id.et_pwd)).setText("0001");
        unbind.findViewById(R.id.btn_unbind).performClick();
        // Unbinding asks for confirmation before the request is sent.
        AppTestSupport.confirmDialog();

        follow(RegisterActivity.class);
        assertEquals(0, s.store().list("registrations").size());
        assertNull(SetServerActivity.getServerIp());
    }
}
