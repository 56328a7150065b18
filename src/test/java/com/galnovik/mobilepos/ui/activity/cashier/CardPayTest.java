/*
 * Runs bank-card payment on the cashier desk with fake device services in place of the card
 * hardware, then checks what the fake received and what the stub server stored. The first two
 * tests take the same path: open the desk from the bill, pick 银行卡, confirm an amount on
 * InputPayMoneyActivity, hand its result back to the desk, and wait for the fake to record the
 * charge. The third test builds a key store in memory and opens a socket through SslSocketCreator,
 * with the key password set separately.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.reach;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.icbcdriver.TransService;
import com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow;
import com.galnovik.mobilepos.ui.activity.payment.PaySuccessActivity;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.icbc.smartpos.transservice.aidl.FakeTransService;
import com.jalrarix.cashiercoreapp.services.FakeCoreAppService;
import com.melmerio.mispos.comm.CertSource;
import com.melmerio.mispos.comm.SslSocketCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/**
 * Bank card pay on the ICBC smart POS (device type 7) through its transaction service, and on
 * a WPOS (device type 3) through the JalraRix cashier-core service.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {
    /**
     * Only cardPaysTheBill sets this, through loginOnLandi, and reads bill B900 from it. The void
     * test never assigns or reads it.
     */
    private StubServer s;
    /**
     * Fake terminal bound to the transaction-service intent. Its requests list gets one entry for
     * each charge the app sends.
     */
    private final FakeTransService terminal = new FakeTransService();

    // Each test sets its device before login: the ICBC binding is the app's own singleton.
    private void loginOnLandi() throws Exception {
        // The brand is set before binding, so the app treats the test device as the terminal
        // device.
        ShadowBuild.setBrand("LANDI");
        Application app = RuntimeEnvironment.getApplication();
        // Registers terminal as the binder that answers a bind to this action and package, so
        // bindTransService connects to the fake.
        Intent bind = new Intent(TransService.SERVICE_ACTION).setPackage(TransService.SERVICE_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(TransService.SERVICE_PACKAGE, "TransService"), terminal);
        // What the app binds at start on this device.
        TransService.getInstance(app).bindTransService();
        // Starts checkout only after the terminal is bound. The returned server holds bill B900,
        // which is read at the end of the test.
        s = CheckoutFlow.start();
    }

    @Test
    public void cardPaysTheBill() throws Exception {
        loginOnLandi();
        CashDeskActivityV3 desk = CashDeskTest.openDesk();
        CashDeskTest.pay(desk, "银行卡");
        InputPayMoneyActivity input = reach(InputPayMoneyActivity.class);
        // Nothing is typed, so the whole 112.00 due goes to the card.
        input.findViewById(R.id.btn_cash_pay).performClick();
        returnResult(input, desk);
        // The charge reaches the terminal asynchronously, so the test polls until exactly one
        // request has arrived.
        waitFor(() -> terminal.requests.size() == 1);
        // AMOUNT is in hundredths: 11200 is the 112.00 bill.
        assertEquals(11200, terminal.requests.get(0).getLong("AMOUNT"));
        // Settle is tapped by hand here, whereas cashSettlesTheBill reaches the success screen
        // without it.
        desk.findViewById(R.id.btnSettle).performClick();
        reach(PaySuccessActivity.class);
        // The stored line gives the price in whole units (112.0), while the terminal amount was
        // 11200.
        JsonObject pay = s.store().bill("B900").getAsJsonArray("paymentlist").get(0).getAsJsonObject();
        assertEquals(12, pay.get("pmid").getAsInt());
        assertEquals(112.0, pay.get("price").getAsDouble(), 0.001);
    }

    @Test
    public void wposCardPaymentIsVoidedFromTheDesk() throws Exception {
        // Its batch list records transactions in order: the sale at index 0, then the void at
        // index 1.
        FakeCoreAppService core = AppTestSupport.wposCardService();
        // The server is not kept, because this test checks only core.batch.
        CheckoutFlow.start();
        CashDeskActivityV3 desk = CashDeskTest.openDesk();
        CashDeskTest.pay(desk, "银行卡");
        InputPayMoneyActivity input = reach(InputPayMoneyActivity.class);
        // Typing 50 pays only part of the 112.00 bill by card.
        RefundTest.enter(input, "50");
        input.findViewById(R.id.btn_cash_pay).performClick();
        returnResult(input, desk);
        ListView paid = desk.findViewById(R.id.lv_payment_result_list);
        // The card result comes back asynchronously, so the test waits for two rows before it
        // reads batch.
        waitFor(() -> paid.getAdapter() != null && paid.getAdapter().getCount() == 2);
        assertEquals(1, core.batch.size());
        // 5000 in hundredths is the 50 typed.
        assertEquals(5000, core.batch.get(0).amount);

        // Builds row 0's view from the adapter and taps its cancel control. A confirmation dialog
        // then opens.
        paid.getAdapter().getView(0, null, paid).findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // The row count falling back to one marks the void as done, so batch can be read safely
        // after this.
        waitFor(() -> paid.getAdapter().getCount() == 1);
        assertEquals("撤销", core.batch.get(1).type);
        assertEquals(5000, core.batch.get(1).amount);
    }

    @Test
    public void misPosClientKeyStoreOpensWithItsOwnPassword() throws Exception {
        // The certificate only fills the key entry's chain. The private key comes from a freshly
        // generated RSA pair.
        Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(SslSocketCreator.caCertificatePem.getBytes()));
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        // A key store must be loaded before entries are added. Loading a null stream makes an
        // empty one.
        store.load(null, null);
        store.setKeyEntry("pos", KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate(),
                "secret".toCharArray(), new Certificate[]{cert});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The store and the key entry are saved under the same string, which is later passed to
        // the creator as keyPassword.
        store.store(bytes, "secret".toCharArray());
        // getKeyStream returns a new stream over the saved bytes on each call, so repeated reads
        // start from the beginning. openCertificate returns null.
        CertSource source = new CertSource() {
            @Override public InputStream openCertificate() { return null; }
            @Override public String getAlias() { return "pos"; }
            @Override public InputStream getKeyStream() { return new ByteArrayInputStream(bytes.toByteArray()); }
        };
        // Anonymous subclass so the test can reach createSocket2 through open.
        var creator = new SslSocketCreator(source) {
            Socket open() throws IOException { return createSocket2(); }
        };
        // Set before open, so the key entry is unlocked with its own password.
        creator.keyPassword = "secret";
        // The try-with-resources closes the socket after the check.
        try (Socket socket = creator.open()) {
            assertNotNull(socket);
        }
    }
}
