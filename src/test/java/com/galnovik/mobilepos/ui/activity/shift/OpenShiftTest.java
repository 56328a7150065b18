/*
 * Opens a shift by typing 2, 0, 0 on the keypad and submitting; the stub must record a float of
 * 200.0 for the logged-in employee 0001.
 */
package com.galnovik.mobilepos.ui.activity.shift;

import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opening the shift draws the float typed on the keypad. */
@RunWith(RobolectricTestRunner.class)
public class OpenShiftTest {

    @Test
    public void theFloatTypedOnTheKeypadIsDrawn() throws Exception {
        StubServer s = AppTestSupport.startServer();
        AppTestSupport.session("0001", "0001");
        OpenShiftActivity open = Robolectric.buildActivity(OpenShiftActivity.class).setup().get();
        AppTestSupport.click(open, "2");
        AppTestSupport.click(open, "0");
        AppTestSupport.click(open, "0");
        open.findViewById(R.id.btn_shift_submit).performClick();

        // The screen finishes once the float is drawn, after which the stub's first floats entry
        // is read.
        waitFor(open::isFinishing);
        JsonObject drawn = s.store().list("floats").get(0).getAsJsonObject();
        assertEquals(200.0, drawn.get("amount").getAsDouble(), 0.001);
        assertEquals("0001", drawn.get("epno").getAsString());
    }
}
