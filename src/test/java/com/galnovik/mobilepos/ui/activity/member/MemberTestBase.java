package com.galnovik.mobilepos.ui.activity.member;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.checkout.MainActivity;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Logged in as 0001 against a fresh stand-in, on the member screen reached from the home screen. */
abstract class MemberTestBase {
    StubServer s;
    MainActivity home;
    MemberMainActivity members;

    @Before
    public void openMembers() throws Exception {
        s = AppTestSupport.startServer();
        s.store().obj("config").addProperty("shiftflag", 0);
        s.store().obj("config").addProperty("byjflag", 0);
        for (String pv : extraPrivileges()) s.store().staff("0001").getAsJsonArray("privileges").add(pv);
        AppTestSupport.login("0001", "0001");
        home = follow(MainActivity.class);
        AppTestSupport.click(home, "会员");
        members = follow(MemberMainActivity.class);
    }

    String[] extraPrivileges() {
        return new String[0];
    }

    /** Searches a card or phone number on the search screen the button opens, returns the next screen. */
    <T extends Activity> T search(int button, String cno, Class<T> target) {
        members.findViewById(button).performClick();
        MemberSearchActivity search = follow(MemberSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_member)).setText(cno);
        search.findViewById(R.id.btn_add).performClick();
        return follow(target);
    }

    Intent started;

    /** Brings up the next screen the app started (for a result). */
    <T extends Activity> T next(Class<T> cls) {
        waitFor(() -> (started = AppTestSupport.nextStarted()) != null);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Hands the result the screen set back to host. */
    void answer(Activity host, Activity screen) {
        shadowOf(host).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Brings up the screen host started for a result, taps row pos of its list, returns the result to host. */
    <T extends Activity> T pick(Activity host, Class<T> cls, int listId, int pos) {
        T screen = next(cls);
        AbsListView list = screen.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > pos);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        answer(host, screen);
        return screen;
    }

    JsonObject card(String cno) {
        for (JsonElement m : s.store().list("members")) {
            for (JsonElement c : m.getAsJsonObject().getAsJsonArray("cards")) {
                if (c.getAsJsonObject().get("cardno").getAsString().equals(cno)) return c.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject member(String mobile) {
        return s.store().find("members", "mobile", mobile);
    }
}
