/*
 * Wraps one writable SQLite connection from DbHelper and exposes the app's reads and writes on it.
 * Dish extras and practice rows come from a queued API request, replace the old rows inside
 * transactions and are read back per dish id; these methods are private. Remark and cart methods
 * are public, and every one filters by epno, read from MyApp.p_out_bill_no at call time, so rows
 * written under one value are invisible once it changes. Remarks carry an isenabled state (0, 1, 2
 * or 100) that the set, clear and query methods filter on.
 */
package com.galnovik.mobilepos.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.db.bean.getDishesExtListItemBean;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.List;

public class DbManager {

    private DbHelper dbHelper;
    private SQLiteDatabase db;

    public DbManager(Context context) {
        dbHelper = new DbHelper(context);
        // The connection is opened once here and held for this object's life; on first use
        // getWritableDatabase runs DbHelper.onCreate or onUpgrade.
        db = dbHelper.getWritableDatabase();
    }

    /****************************************************************
     * dishesExts  dishespractice
     ****************************************************************/
    private void cacheDishesExtsAndPractice(final CacheDataCallback cacheCallback) {
        // Builds a getDishesExt request against MyApp.apiUrl and queues it on the shared Volley
        // queue; the result arrives later in onResponse, so the tables are not yet refreshed when
        // this method returns.
        ApiRequest apiRequest = new ApiRequest<String>(null, "getDishesExt", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("getDishesExt", response);
                        // The TypeToken keeps the generic element type that Gson would otherwise
                        // lose when parsing the list.
                        ApiResultWithList<getDishesExtListItemBean> resultObj = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<getDishesExtListItemBean>>() {}.getType());
                        // Only code "0" with a non-empty list counts; any other response leaves
                        // both tables unchanged and calls no callback.
                        if (resultObj != null && "0".equals(resultObj.getCode()) && resultObj.getList() != null && resultObj.getList().size() > 0) {
                            //保存到本地数据表
                            getDishesExtListItemBean itemObj = resultObj.getList().get(0);
                            // Only the first list element is used, and each table is cleared only
                            // when new rows for it exist, so an empty part keeps that table's old
                            // cache.
                            if (itemObj.getDishesExts() != null && itemObj.getDishesExts().size() > 0) {
                                clearDishesExts();
                                AddDishesExtsList(itemObj.getDishesExts());
                            }
                            if (itemObj.getDishespracticeBeans() != null && itemObj.getDishespracticeBeans().size() > 0) {
                                clearDishespractice();
                                AddDishespracticeList(itemObj.getDishespracticeBeans());
                            }
                            // Success is reported even when both lists were empty and nothing was
                            // written.
                            if (cacheCallback != null) {
                                cacheCallback.onSuccessed();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Errors are only printed; neither callback method runs on this path.
                        volleyError.printStackTrace();
                    }
                });
        MyApp.getRequestQueue().add(apiRequest);
    }

    private void cacheDishesExtsAndPractice() {
        cacheDishesExtsAndPractice(null);
    }

    /**
     * Unlike the network path, this replaces both tables even when a list is empty: both clears
     * run first, then each batch insert.
     */
    private void cacheDishesExtsAndPractice(List<dishesExtsBean> dishesExts, List<dishespracticeBean> dishespractices) {
            clearDishesExts();
            clearDishespractice();

            AddDishesExtsList(dishesExts);
            AddDishespracticeList(dishespractices);
    }

    /**
     * 批量保存菜品附加信息
     *
     * @param dishesExtsList
     */
    private void AddDishesExtsList(List<dishesExtsBean> dishesExtsList) {
        // One transaction per batch: the rows commit together, and if any insert throws,
        // endTransaction without setTransactionSuccessful rolls all of them back.
        db.beginTransaction();
        try {
            for (dishesExtsBean dishes : dishesExtsList) {
                // null fills _id so SQLite assigns it; with no column list, the twelve values must
                // follow the column order in DbHelper.onCreate.
                db.execSQL("INSERT INTO dishesExts VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                        dishes.getDishesid(), dishes.getDishesname(), dishes.getDnid(), dishes.getDnname(), dishes.getMenuid(), dishes.getPrice(), dishes.getMemberprice(), dishes.getRadecost(),
                        dishes.getOrdercommission(), dishes.getDeliverycommission(), dishes.getCookcommission(), dishes.getTakeawaycommission()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 由ID查询菜品附加信息
     *
     * @param dishesID
     * @param menuID
     * @return
     */
    private List<dishesExtsBean> queryDishesExts(int dishesID, int menuID) {
        ArrayList<dishesExtsBean> dishesExtsList = new ArrayList<>();

        // Rows must match both dishesid and menuid, so the same dish under another menu is not
        // returned; columns are read by name, so table column order does not matter here.
        Cursor c = queryTheCursorForDishesExts(dishesID, menuID);
        while (c.moveToNext()) {
            dishesExtsBean dishes = new dishesExtsBean();
            dishes.set_id(c.getInt(c.getColumnIndex("_id")));
            dishes.setDishesid(c.getInt(c.getColumnIndex("dishesid")));
            dishes.setDishesname(c.getString(c.getColumnIndex("dishesname")));
            dishes.setDnid(c.getInt(c.getColumnIndex("dnid")));
            dishes.setDnname(c.getString(c.getColumnIndex("dnname")));
            dishes.setMenuid(c.getInt(c.getColumnIndex("menuid")));

            dishes.setPrice(c.getDouble(c.getColumnIndex("price")));
            dishes.setMemberprice(c.getDouble(c.getColumnIndex("memberprice")));
            dishes.setRadecost(c.getDouble(c.getColumnIndex("radecost")));
            dishes.setOrdercommission(c.getDouble(c.getColumnIndex("ordercommission")));
            dishes.setDeliverycommission(c.getDouble(c.getColumnIndex("deliverycommission")));
            dishes.setCookcommission(c.getDouble(c.getColumnIndex("cookcommission")));
            dishes.setTakeawaycommission(c.getDouble(c.getColumnIndex("takeawaycommission")));

            Log.d("queryext", String.format("%s:%f", dishes.getDnname(), dishes.getMemberprice()));

            dishesExtsList.add(dishes);
        }
        c.close();
        // No match gives an empty list, not null.
        return dishesExtsList;
    }

    private Cursor queryTheCursorForDishesExts(int dishesID, int menuID) {
        // Ids are bound as strings; the INTEGER affinity of dishesid and menuid makes SQLite
        // compare them as numbers.
        Cursor c = db.rawQuery("SELECT * FROM dishesExts WHERE dishesid = ? AND menuid=? ", new String[]{String.valueOf(dishesID), String.valueOf(menuID)});
        // getCount runs the query to count the rows; the cursor is still positioned before the
        // first row for the caller's moveToNext loop.
        Log.d("db---2", c.getCount() + "");

        return c;
    }

    // 清空菜品附加信息表
    private void clearDishesExts() {
        // Removes every row; AUTOINCREMENT keeps its counter, so new _id values continue rather
        // than restart.
        db.execSQL("DELETE FROM dishesExts");
    }

    /**
     * 批量保存菜品口味信息
     *
     * @param dishespracticeList
     */
    private void AddDishespracticeList(List<dishespracticeBean> dishespracticeList) {
        db.beginTransaction();
        try {
            for (dishespracticeBean dishespractice : dishespracticeList) {
                // The six values after the null _id follow dishespractice's column order from
                // DbHelper.
                db.execSQL("INSERT INTO dishespractice VALUES(null,?,?,?,?,?,?)", new Object[]{
                        dishespractice.getDishesid(), dishespractice.getPracticeid(), dishespractice.getPracticeno(), dishespractice.getPracticename(), dishespractice.getPracticetype(), dishespractice.getPrice()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 由ID查询菜品口味信息
     *
     * @param dishesID
     * @return
     */
    private List<dishespracticeBean> queryDishespractice(int dishesID) {
        ArrayList<dishespracticeBean> list = new ArrayList<>();

        // Practices are filtered by dish only, not by menu as the extras are.
        Cursor c = queryTheCursorForDishespractice(dishesID);
        while (c.moveToNext()) {
            dishespracticeBean dishespractice = new dishespracticeBean();
            dishespractice.set_id(c.getInt(c.getColumnIndex("_id")));
            dishespractice.setDishesid(c.getInt(c.getColumnIndex("dishesid")));
            dishespractice.setPracticeid(c.getInt(c.getColumnIndex("practiceid")));
            dishespractice.setPracticeno(c.getString(c.getColumnIndex("practiceno")));
            dishespractice.setPracticename(c.getString(c.getColumnIndex("practicename")));
            dishespractice.setPracticetype(c.getInt(c.getColumnIndex("practicetype")));
            dishespractice.setPrice(c.getDouble(c.getColumnIndex("price")));
            list.add(dishespractice);
        }
        c.close();
        return list;
    }

    private Cursor queryTheCursorForDishespractice(int dishesID) {
        Cursor c = db.rawQuery("SELECT * FROM dishespractice WHERE dishesid = ? ", new String[]{String.valueOf(dishesID)});
        return c;
    }

    // 清空菜品口味信息表
    private void clearDishespractice() {
        db.execSQL("DELETE FROM dishespractice");
    }

    /**********************************************************************************
     * tableremark  dishescategoryremark
     **********************************************************************************/
    public void clearRemarks(String tableno) {
        // Clears every remark row for this table and the current epno in both remark tables,
        // whatever their isenabled value.
        clearTableRemark(tableno);
        clearDishesCategoryRemark(tableno);
    }

    public void addTableRemark(String tableno, String remark){
        // Stored enabled (isenabled=1) with no duplicate check, so adding the same text twice
        // gives two rows and queryTableRemark returns it twice.
        db.execSQL("INSERT INTO tableremark VALUES (?,?,?,1)", new Object[]{tableno, remark, getEpno()});
    }

    public void addTableRemarkForInput(String tableno, String remark) {
        // Null or empty input is ignored; other text is stored with isenabled=100, which the
        // isenabled>0 query still returns and which a type-0 clear leaves in place.
        if (!PzStringUtils.IsNullOrEmpty(remark)) {
            db.execSQL("INSERT INTO tableremark VALUES (?,?,?,100)", new Object[]{tableno, remark, getEpno()});
        }
    }

    private boolean existsTableRemark(String tableno, String remark){
        // COUNT(*) returns one row holding the match count, and the result is true when that count
        // is above 0.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM tableremark WHERE tableno=? AND epno=? AND remark=?", new String[]{tableno, getEpno(), remark});
        c.moveToFirst();
        return c != null && c.getCount() > 0 && c.getLong(0) > 0;
    }

    public void setEnabledTableRemark(String tableNo) {
        // The two overloads set different states: this one sets every remark of the table to 1,
        // while the two-argument one marks a single remark with 2.
        db.execSQL("UPDATE tableremark SET isenabled=1 WHERE tableno=? AND epno=?", new Object[]{tableNo, getEpno()});
    }
    public void setEnabledTableRemark(String tableno, String remark){
        db.execSQL("UPDATE tableremark SET isenabled=2 WHERE tableno=? AND epno=? AND remark=?", new Object[]{tableno, getEpno(), remark});
    }

    public void setUnenabledTableRemark(String tableno, String remark) {
        // State 0 hides the remark from queryTableRemark without deleting it.
        db.execSQL("UPDATE tableremark SET isenabled=0 WHERE tableno=? AND epno=? AND remark=?", new Object[]{tableno, getEpno(), remark});
    }
    /**
     * type=-1:全部  type=0:联动过、未启用的  type>0:联动子项目启用的
     * @param tableno
     * @param remark
     * @param type
     */
    public void clearTableRemark(String tableno, String remark, int type) {
        // A non-null remark deletes rows with that text whatever type says; with a null remark,
        // type -1 deletes all rows for the table and any other type deletes only rows whose
        // isenabled equals it. Example: clearTableRemark("A1", null, 0) removes state-0 rows and
        // keeps those in states 1, 2 and 100.
        if (remark == null) {
            if (type == -1) {
                db.execSQL("DELETE FROM tableremark WHERE tableno=? AND epno=?", new Object[]{tableno, getEpno()});
            } else {
                db.execSQL("DELETE FROM tableremark WHERE tableno=? AND epno=? AND isenabled=?", new Object[]{tableno, getEpno(), type});
            }
        }
        else {
            db.execSQL("DELETE FROM tableremark WHERE tableno=? AND epno=? AND remark=?", new Object[]{tableno, getEpno(), remark});
        }

    }

    public void clearTableRemark(String tableno, String remark) {
        // Deletes every row with this remark text for the table, in any state.
        clearTableRemark(tableno, remark, -1);
    }

    public void clearTableRemark(String tableno) {
        clearTableRemark(tableno, null, -1);
    }

    // 查询多个备注
    public List<String> queryTableRemark(String tableno) {
        ArrayList<String> list = new ArrayList<>();
        // Any exception is swallowed and whatever was collected so far is returned, so an error
        // looks like fewer or no remarks.
        try {
            Cursor c = queryTheCursorForTableRemark(tableno);
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
            c.close();
        }
        catch (Exception ex){}
        return list;
    }

    private Cursor queryTheCursorForTableRemark(String tableno) {
        // isenabled>0 returns states 1, 2 and 100 and hides 0; with no ORDER BY, row order is
        // whatever SQLite returns.
        Cursor c = db.rawQuery("SELECT remark FROM tableremark WHERE isenabled>0 AND tableno=? AND epno=? ", new String[]{tableno, getEpno()});
        return c;
    }



    public void addDishesCategoryRemark(String tableno, String remark, int categoryId){
        Log.d("remark", String.format("tb:%s remark:%s categoryid:%d", tableno, remark, categoryId));
        // Stored enabled (1), with no duplicate check.
        db.execSQL("INSERT INTO dishescategoryremark VALUES (?,?,?,?,1)", new Object[]{tableno, remark, getEpno(), categoryId});
    }
    public void setEnabledDishesCategoryRemark(String tableno, int categoryId){
        // These change every remark in the category for the table, not a single remark.
        db.execSQL("UPDATE dishescategoryremark SET isenabled=1 WHERE tableno=? AND epno=? AND categoryid=?", new Object[]{tableno, getEpno(), categoryId});
    }
    public void setUnenabledDishesCategoryRemark(String tableno, int categoryId){
        db.execSQL("UPDATE dishescategoryremark SET isenabled=0 WHERE tableno=? AND epno=? AND categoryid=?", new Object[]{tableno, getEpno(), categoryId});
    }

    /**
     * type=-1:全部  type=0:联动过、未启用的  type>0:联动子项目启用的
     * @param tableno
     * @param remark
     * @param categoryId
     * @param type
     */
    public void clearDishesCategoryRemark(String tableno, String remark, int categoryId, int type){
        // Same pattern as clearTableRemark plus a category filter: with a null remark, categoryId
        // above 0 limits the delete to that category, while 0 or below means all categories. A
        // non-null remark always filters by remark and categoryId together, so
        // clearDishesCategoryRemark("A1", "x", -1) matches only rows stored with category -1.
        if (remark == null) {
            if (categoryId > 0) {
                if (type == -1) {
                    db.execSQL("DELETE FROM dishescategoryremark WHERE tableno=? AND epno=? AND categoryid=?", new Object[]{tableno, getEpno(), categoryId});
                } else {
                    db.execSQL("DELETE FROM dishescategoryremark WHERE tableno=? AND epno=? AND isenabled=? AND categoryid=?", new Object[]{tableno, getEpno(), type, categoryId});
                }
            } else {
                if (type == -1) {
                    db.execSQL("DELETE FROM dishescategoryremark WHERE tableno=? AND epno=? ", new Object[]{tableno, getEpno()});
                }
                else {
                    db.execSQL("DELETE FROM dishescategoryremark WHERE tableno=? AND epno=? AND isenabled=? ", new Object[]{tableno, getEpno(), type});
                }
            }
        }
        else {
            db.execSQL("DELETE FROM dishescategoryremark WHERE tableno=? AND epno=? AND remark=? AND categoryid=? ", new Object[]{tableno, getEpno(), remark, categoryId});
        }
    }
    public void clearDishesCategoryRemark(String tableno, String remark, int categoryId){
        clearDishesCategoryRemark(tableno, remark, categoryId, -1);
    }
    public void clearDishesCategoryRemark(String tableno, int categoryId){
        clearDishesCategoryRemark(tableno, null, categoryId, -1);
    }
    public void clearDishesCategoryRemark(String tableno) {
        clearDishesCategoryRemark(tableno, null, -1, -1);
    }
    public void clearUnenabledDishesCategoryRemark(String tableno) {
        // Deletes only state-0 rows, across all categories of the table.
        clearDishesCategoryRemark(tableno, null, -1, 0);
    }

    /**
     * 查询某个类别下的备注
     * @param tableno
     * @param categoryId
     * @return
     */
    public List<String> queryDishesCategoryRemark(String tableno, int categoryId){
        ArrayList<String> list = new ArrayList<>();
        try {
            Cursor c = queryTheCursorForDishesCategoryRemark(tableno, categoryId);
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
            c.close();
        }
        catch (Exception ex){}
        return list;
    }
    private Cursor queryTheCursorForDishesCategoryRemark(String tableno, int categoryId){
        // Unlike queryTableRemark, isenabled is not checked here, so disabled category remarks are
        // returned too.
        Cursor c = db.rawQuery("SELECT remark FROM dishescategoryremark WHERE tableno=? AND epno=? AND categoryid=?", new String[]{tableno, getEpno(), String.valueOf(categoryId)});
        return c;
    }
    public List<Integer> queryDishesCategoryRemarkCategoryIDList(String tableno) {
        List<Integer> list = new ArrayList<>();
        // DISTINCT lists each category once even when it holds several remarks; rows in any state
        // count.
        Cursor c = db.rawQuery("SELECT DISTINCT categoryid FROM dishescategoryremark WHERE tableno=? AND epno=?", new String[]{tableno, getEpno()});
        while (c.moveToNext()) {
            list.add(c.getInt(0));
            Log.d("remark-cateid", "" + c.getInt(0));
        }
        c.close();
        return list;
    }



/**********************************************************************************
 * cart
 **********************************************************************************/
    public void addCart(String tableno, String cartcontent){
        Log.d("dbcart-add", String.format("out_bill_no:%s,tableno:%s cartcontent:%s", getEpno(), tableno, cartcontent));
        // Deleting first keeps a single cart row per table and epno for carts saved through here;
        // the delete and insert are two separate statements.
        clearCart(tableno);
        db.execSQL("INSERT INTO cart VALUES (?,?,?)", new Object[]{getEpno(), tableno, cartcontent});
    }

    public String getCartContent(String tableno){
        Cursor c = db.rawQuery("SELECT cartcontent FROM cart WHERE epno=? AND tableno=?", new String[]{getEpno(), tableno});
        // Returns an empty string when no row exists; if several rows match, the last one read
        // wins.
        String cartContent = "";
        while (c.moveToNext()) {
            cartContent = c.getString(0);
        }
        c.close();
        Log.d("dbcart-get", cartContent);
        return cartContent;
    }

    public void clearCart(String tableno){
        db.execSQL("DELETE FROM cart WHERE tableno=? AND epno=?", new Object[]{tableno, getEpno()});

    }
    public void chengCart(String oldtable,String newtable){
        // Moves the current epno's cart from oldtable to newtable; a cart already stored under
        // newtable is kept alongside it.
        db.execSQL("update cart  set tableno=? WHERE epno=? AND tableno=?", new String[]{newtable, getEpno(), oldtable});
    }

    private String getEpno(){
        // Read on every call, so all remark and cart methods follow the current
        // MyApp.p_out_bill_no value.
        return MyApp.p_out_bill_no;
    }

    public void closeDb() {
    }
}
