/*
 * Closes a shift by entering an amount for each of the four payment rows and submitting.
 * handOver100InCash types 100 on row 0 and 0 on the others. The tests then check the result
 * screen, the stub's billshift marked closed with the handed amount, and a new billshiftid in the
 * login data. The other tests cover a server reply without rows, a card batch settle through
 * FakeCoreAppService, and a submit with rows left empty being refused.
 */
package com.galnovik.mobilepos.ui.activity.shift;

import static com.galnovik.mobilepos.AppTestSupport.click;
import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.jalrarix.cashiercoreapp.services.FakeCoreAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Shift handover with the amounts counted per payment method, then the report screen; on a
 * WPOS the card batch settle before it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftTest {

    @Test
    public void handingOverClosesTheShiftAndShowsTheTotal() throws Exception {
        StubServer s = AppTestSupport.startServer();
        AppTestSupport.session("0001", "0001");
        // Captured before the handover, since a successful one replaces it in the login data.
        String billshiftid = MyApp.getLoginData().getBillshiftid();
        handOver100InCash();

        ShiftResultActivity result = follow(ShiftResultActivity.class);
        assertTrue(((TextView) result.findViewById(R.id.tv_paymoney)).getText().toString().contains("100.00"));
        // The closed billshift has status 1 and records 100.0 handed for the first payment row.
        JsonObject closed = s.store().find("billshifts", "billshiftid", billshiftid);
        assertEquals(1, closed.get("status").getAsInt());
        assertEquals(100.0, closed.getAsJsonArray("handed").get(0).getAsJsonObject().get("chackamount").getAsDouble(), 0.001);
        assertTrue(!billshiftid.equals(MyApp.getLoginData().getBillshiftid()));
    }

    /** A handover the server accepts without returning the new shift still opens the result screen. */
    @Test
    public void aHandoverAcceptedWithoutRowsStillShowsTheResult() throws Exception {
        StubServer s = AppTestSupport.startServer();
        AppTestSupport.session("0001", "0001");
        // The stub answers the handover with only a success message, without the new shift.
        s.on("shiftPayment", r -> StubServer.ok("交班成功"));
        handOver100InCash();

        follow(ShiftResultActivity.class);
    }

    /** Types 100 on the first payment method's row and 0 on the others, and hands the shift over. */
    private static void handOver100InCash() {
        ShiftActivity shift = Robolectric.buildActivity(ShiftActivity.class).setup().get();
        ListView rows = shift.findViewById(R.id.lv_shift);
        // The four payment rows come from the server, so the keypad is used only after they load.
        waitFor(() -> rows.getAdapter().getCount() == 4);
        for (int i = 0; i < 4; i++) {
            // Selecting a row makes the keypad type into it; row 0 gets 1, 0, 0 = 100 and every
            // other row gets 0, since an empty row stops the handover.
            rows.performItemClick(null, i, i);
            click(shift, i == 0 ? "1" : "0");
            if (i == 0) {
                click(shift, "0");
                click(shift, "0");
            }
        }
        shift.findViewById(R.id.btn_shift_submit).performClick();
    }

    /** On a WPOS (device type 3) the JalraRix card batch is settled first, then the shift is closed. */
    @Test
    public void onAWposTheCardBatchIsSettledBeforeTheHandover() throws Exception {
        FakeCoreAppService core = AppTestSupport.wposCardService();
        StubServer s = AppTestSupport.startServer();
        AppTestSupport.session("0001", "0001");
        String billshiftid = MyApp.getLoginData().getBillshiftid();
        handOver100InCash();

        follow(ShiftResultActivity.class);
        // Exactly one settlement is recorded, and the shift is still closed on the server.
        assertEquals(1, core.settlements.size());
        assertEquals(1, s.store().find("billshifts", "billshiftid", billshiftid).get("status").getAsInt());
    }

    @Test
    public void aRowLeftEmptyStopsTheHandover() throws Exception {
        StubServer s = AppTestSupport.startServer();
        AppTestSupport.session("0001", "0001");
        ShiftActivity shift = Robolectric.buildActivity(ShiftActivity.class).setup().get();
        ListView rows = shift.findViewById(R.id.lv_shift);
        waitFor(() -> rows.getAdapter().getCount() == 4);
        // Only one key is typed and no other row is filled, so submitting must raise the amount
        // toast and leave the employee's shift open (status 0).
        click(shift, "5");
        shift.findViewById(R.id.btn_shift_submit).performClick();

        AppTestSupport.waitForToast("请输入交款金额。");
        assertEquals(0, s.store().openShift("0001").get("status").getAsInt());
    }
}
