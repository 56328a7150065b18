package com.galnovik.mobilepos.ui.activity.member;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;

import android.widget.EditText;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.checkout.MainActivity;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;

/** Logged in as 0001 against a fresh stand-in, on the member screen reached from the home screen. */
abstract class MemberTestBase {
    StubServer s;
    MainActivity home;
    MemberMainActivity members;

    @Before
    public void openMembers() throws Exception {
        s = AppTestSupport.startServer();
        s.store().obj("config").addProperty("shiftflag", 0);
        AppTestSupport.login("0001", "0001");
        home = follow(MainActivity.class);
        home.btn_member_click(null);
        members = follow(MemberMainActivity.class);
    }

    /** Searches a card or phone number on the search screen the button opens, returns the next screen. */
    <T extends android.app.Activity> T search(int button, String cno, Class<T> target) {
        members.findViewById(button).performClick();
        MemberSearchActivity search = follow(MemberSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_member)).setText(cno);
        search.findViewById(R.id.btn_add).performClick();
        return follow(target);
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
