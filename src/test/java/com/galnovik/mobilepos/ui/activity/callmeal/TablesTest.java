package com.galnovik.mobilepos.ui.activity.callmeal;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.callmeal.table.SelectMealTableActivity;
import com.galnovik.mobilepos.ui.activity.checkout.MainActivity;
import com.galnovik.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B1-B14: the table and ordering screens reached from the home screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {
    private StubServer s;

    @Before
    public void login() throws Exception {
        s = AppTestSupport.startServer();
        s.store().obj("config").addProperty("shiftflag", 0);
        AppTestSupport.login("0001", "0001");
    }

    private SelectMealTableActivity tables() {
        follow(MainActivity.class).btn_callmeal(null);
        SelectMealTableActivity a = follow(SelectMealTableActivity.class);
        try { AppTestSupport.waitFor(() -> false); } catch (AssertionError e) { System.out.println("DBG frag=" + a.getCurrentFragment() + " view=" + (a.getCurrentFragment() == null ? null : a.getCurrentFragment().getView())); }
        waitFor(() -> a.getCurrentFragment() != null && a.getCurrentFragment().getView() != null
                && ((GridView) a.getCurrentFragment().getView().findViewById(R.id.gv_list)).getAdapter() != null);
        return a;
    }

    /** B1: the tables of all areas come up with their states. */
    @Test
    public void browseTables() {
        SelectMealTableActivity a = tables();
        GridView grid = a.getCurrentFragment().getView().findViewById(R.id.gv_list);
        assertEquals(6, grid.getAdapter().getCount());
    }
}
