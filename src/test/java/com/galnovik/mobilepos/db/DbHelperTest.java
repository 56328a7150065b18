package com.galnovik.mobilepos.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbHelperTest {
    @Test
    public void cartOfATableIsKeptPerEmployee() {
        SQLiteDatabase db = new DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("epno", "001");
        row.put("tableno", "A1");
        row.put("cartcontent", "[{\"dishesid\":\"1\"}]");
        db.insert("cart", null, row);
        Cursor c = db.rawQuery("SELECT cartcontent FROM cart WHERE epno=? AND tableno=?", new String[]{"001", "A1"});
        c.moveToFirst();
        assertEquals("[{\"dishesid\":\"1\"}]", c.getString(0));
        c.close();
    }
}
