/*
 * Tests the quick-card pay screen on its own. The setup method logs in, gives card QC001 the
 * serial that the fake reader reports, and puts that reader into MyApp. payWithCard starts the
 * screen with an amount in fen and the store's payment 31, then waits for the screen to finish by
 * itself with RESULT_OK. The result intent carries a code, the card number and the balance in fen,
 * which the tests check against the balance in yuan on the server.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sunmi.paylib.FakeReadCardOptV2;

/** Paying part of the bill with a quick card tapped on the reader (desk request 8003). */
@RunWith(RobolectricTestRunner.class)
public class QuickCardPayTest {
    private StubServer s;
    private JsonObject card;

    @Before
    public void loggedInWithACardOnTheReader() throws Exception {
        s = AppTestSupport.startServer();
        AppTestSupport.login("0001", "0001").getServer(); // the server addresses the licence path reads
        card = s.store().find("quickCards", "cardno", "QC001");
        card.addProperty("serial", "3569595041"); // the reader's number for uid A1B2C3D4
        FakeReadCardOptV2 reader = new FakeReadCardOptV2();
        reader.tapRfCard("A1B2C3D4");
        // The reader is set before any screen starts; payWithCard only waits for the screen to
        // finish, so the card must already be on the reader.
        MyApp.mReadCardOptV2 = reader;
    }

    private Intent payWithCard(int fen) {
        // Payment 31 is read from the store and parsed with the app's Gson into the same bean the
        // desk uses.
        PaymentListItem pm = MyApp.getGson().fromJson(s.store().find("payments", "pmid", "31"), PaymentListItem.class);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QuickCardPayActivity.class)
                .putExtra("money", fen).putExtra("pm", pm);
        Activity a = Robolectric.buildActivity(QuickCardPayActivity.class, start).setup().get();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void tappedCardPaysAndReportsItsBalance() {
        Intent result = payWithCard(1500);
        assertEquals(0, result.getIntExtra("code", -1));
        assertEquals("QC001", result.getStringExtra("card"));
        // 1500 fen taken from the card's 20000 leaves 18500 fen, which the server stores as 185.0
        // yuan.
        assertEquals(18500, result.getIntExtra("balance", -1));
        assertEquals(185.0, card.get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void cardWithTooLittleBalanceIsNotCharged() {
        Intent result = payWithCard(30000);
        // 30000 fen is more than the 20000 on the card: the code comes back as 3007, the result is
        // still RESULT_OK, and the balance does not change.
        assertEquals(3007, result.getIntExtra("code", -1));
        assertEquals(20000, result.getIntExtra("balance", -1));
        assertEquals(200.0, card.get("balance").getAsDouble(), 0.001);
    }
}
