package com.galnovik.mobilepos.ui.activity.checkout;

import static org.junit.Assert.assertEquals;

import com.galnovik.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C1-C2: settling starts from the home screen: the tables to settle, then the bill. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
    private StubServer s;

    @Before
    public void login() throws Exception {
        s = CheckoutFlow.start();
    }

    /** C1: the dining tables come up; picking one locks it and opens its bill. */
    @Test
    public void pickTableToSettle() {
        BillActivity bill = CheckoutFlow.openBill();
        assertEquals("A01", bill.getIntent().getStringExtra("tabno"));
        assertEquals("0001", s.store().table("A01").get("lockby").getAsString());
    }
}
