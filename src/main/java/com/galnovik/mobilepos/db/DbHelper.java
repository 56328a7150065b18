/*
 * Opens the local SQLite file mpos.db and creates five tables: dishesExts and dishespractice keyed
 * by dish id, tableremark and dishescategoryremark holding remark rows per table, and cart holding
 * one text blob per table. The remark and cart tables carry an epno column that DbManager uses to
 * scope every row. When the stored schema version is lower than DATABASE_VERSION, every table is
 * dropped and rebuilt empty. Cached and locally saved data therefore does not survive a version
 * bump.
 */
package com.galnovik.mobilepos.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
     * all five tables.
     */
    private static final int DATABASE_VERSION = 5;       //数据库版本号
    private static final String DATABASE_NAME = "mpos.db";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this method again after its drops; the AUTOINCREMENT
        // _id columns are why DbManager's inserts pass null as the first value.
        db.execSQL("CREATE TABLE IF NOT EXISTS dishesExts (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "dishesid INTEGER,dishesname VARCHAR(255),dnid INTEGER,dnname VARCHAR(255),menuid INTEGER,price DOUBLE,memberprice DOUBLE,radecost DOUBLE," +
                "ordercommission DOUBLE,deliverycommission DOUBLE,cookcommission DOUBLE,takeawaycommission DOUBLE);");
        db.execSQL("CREATE TABLE IF NOT EXISTS dishespractice (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "dishesid INTEGER,practiceid INTEGER,practiceno VARCHAR(255),practicename VARCHAR(255),practicetype INTEGER,price DOUBLE);");

        // The remark and cart tables have no primary key or unique constraint, so the same row can
        // be stored more than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS tableremark (tableno VARCHAR(50),remark VARCHAR(255),epno VARCHAR(50),isenabled INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS dishescategoryremark (tableno VARCHAR(50),remark VARCHAR(255),epno VARCHAR(50),categoryid INTEGER,isenabled INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS cart (epno VARCHAR(255),tableno VARCHAR(255),cartcontent TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped whatever oldVersion is, so no data is carried across versions.
        db.execSQL("DROP TABLE IF EXISTS dishesExts");
        db.execSQL("DROP TABLE IF EXISTS dishespractice");
        db.execSQL("DROP TABLE IF EXISTS tableremark");
        db.execSQL("DROP TABLE IF EXISTS dishescategoryremark");
        db.execSQL("DROP TABLE IF EXISTS cart");
        onCreate(db);
    }
}
