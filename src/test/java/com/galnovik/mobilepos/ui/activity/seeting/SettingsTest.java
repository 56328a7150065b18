/*
 * Settings that the screens write to device storage rather than to the server. It toggles the
 * report switch, sets the print count to 3 on the keypad screen, flips the dish-search function
 * switch, and picks the dish-code search mode. After each step it reads the stored value back
 * through Common or SharedPreferences.
 */
package com.galnovik.mobilepos.ui.activity.seeting;

import static com.galnovik.mobilepos.AppTestSupport.click;
import static com.galnovik.mobilepos.AppTestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.activity.checkout.DishSearchSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Print and function settings kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void printAndFunctionSettingsAreKept() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.session("0001", "0001");
        SeetingActivity settings = Robolectric.buildActivity(SeetingActivity.class).setup().get();
        settings.findViewById(R.id.print_rl).performClick();
        SetingPrintActivity print = follow(SetingPrintActivity.class);
        print.findViewById(R.id.report_switch).performClick();
        // One click on the report switch leaves the stored flag false.
        assertFalse(Common.getBoolean(print, "report"));

        print.findViewById(R.id.printCount_rl).performClick();
        SetingPrintCountActivity count = follow(SetingPrintCountActivity.class);
        count.findViewById(R.id.btn_num_point).performClick();
        click(count, "3");
        count.findViewById(R.id.btn_ok).performClick();
        // Confirming the count closes the count screen.
        assertTrue(count.isFinishing());
        // The result comes back with code 0 and no data, so the 3 shown must be read back from
        // storage, not from the result.
        shadowOf(print).receiveResult(shadowOf(print).getNextStartedActivityForResult().intent, 0, null);
        assertEquals("3", ((TextView) print.findViewById(R.id.tv_ptcount)).getText().toString());

        settings.findViewById(R.id.rl_function_switch).performClick();
        FunctionSwitchActivity functions = follow(FunctionSwitchActivity.class);
        // The value before the click is also passed as the default afterwards. If the click wrote
        // nothing, the read would return the old value and the test would fail.
        boolean before = Common.getBoolean(functions, "function_switch_dishes_search", false);
        functions.findViewById(R.id.switch_dishes_search).performClick();
        assertEquals(!before, Common.getBoolean(functions, "function_switch_dishes_search", before));

        DishSearchSetActivity search = Robolectric.buildActivity(DishSearchSetActivity.class).setup().get();
        // Tapping the dish-code field stores mode "1" under settingflg in the dishsearchset
        // preferences.
        search.findViewById(R.id.et_dishcode).performClick();
        assertEquals("1", search.getSharedPreferences("dishsearchset", 0).getString("settingflg", null));
    }
}
