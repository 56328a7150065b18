/*
 * Base activity for the POS screens. On creation it checks that login and system configuration are
 * present. On each finger lift it may redirect to the shift screen, and it also provides spinners,
 * centred toasts, dialogs and barcode scanning. It keeps the current table's cart as JSON, either
 * through DbManager or in a private file keyed by MyApp.p_out_bill_no and MyApp.p_tableno, and
 * merges equal lines on every read. It caches bills and payment type lists in private files. It
 * works out how much of a bill's discount ceiling (getYHAmount) each cached payment result uses,
 * and which third-party discount id applies. Much of its state is static in MyApp, such as the
 * table, bill numbers and the amount the user typed, so callers set those before using the cart or
 * payment helpers.
 */
package com.galnovik.mobilepos.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.checkout.ThirdDsResult;
import com.galnovik.mobilepos.bean.api.checkout.ThirdDsResultPayment;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.PaymentResultInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.custom.view.LoadingCommon;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.db.DbManager;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.ui.activity.checkout.MainActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.activity.shift.ShiftActivity;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Subclasses call super.onCreate first, so the login check runs and mDbManager exists before any
 * cart method that uses the database.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * The tag is built from the runtime subclass name plus "debug", so each screen logs under its
     * own tag.
     */
    protected final String TAG = this.getClass().getSimpleName() + "debug";
    /**
     * Non-null only between showLoading and hideLoading, which keeps repeated showLoading calls
     * from stacking spinners; volatile so a write from another thread is seen.
     */
    private volatile LoadingCommon loadingCommon;
    /**
     * Set in onCreate, and recreated by clearCart if it is null; the database branch of every
     * other cart method dereferences it directly.
     */
    protected DbManager mDbManager;
    /**
     * Static, so it is shared by every activity: an accepted click on one screen blocks a click on
     * another screen within the next 500 ms.
     */
    private static long lastClickTime;
    /**
     * Returns true when called less than 500 ms after the last accepted click. Only accepted
     * clicks move lastClickTime, so a burst is timed from its first click. Example: accepted at
     * 1000, a call at 1300 gives true (gap 300), and a call at 1600 gives false (gap 600) and
     * becomes the new reference. A gap of zero or less, for instance after the clock moves back,
     * counts as a fresh click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * One formatter per activity, used by createTradeTime; SimpleDateFormat is not thread-safe, so
     * it should be used from a single thread.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context, so the manager does not hold a reference to this activity.
        mDbManager = new DbManager(MyApp.getInstance().getApplicationContext());

        // These screens run before or outside a login session, so they skip the login and
        // configuration check.
        List<String> exceptions = new ArrayList<>();
        exceptions.add("LoginActivity");
        exceptions.add("ShiftActivity");
        exceptions.add("StartupActivity");
        exceptions.add("SetServerActivity");
        exceptions.add("AuthorizeActivity");
        // Matches on the simple class name only, so any class with one of these names skips the
        // check, whatever its package.
        if(!exceptions.contains(this.getClass().getSimpleName())) {

            // finish() only schedules the close: a subclass's onCreate still runs after super
            // returns and has to cope with the missing data itself.
            if (MyApp.getLoginData() == null) {
                showCenterToast("登录信息已过期，请重新登录");
                finish();
            }

            // Checked separately from login data, so if both are missing the toast is queued twice
            // and finish() is called twice.
            if (MyApp.getSysConfig() == null) {
                showCenterToast("登录信息已过期，请重新登录");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the list kept by MyApp when the activity is torn down.
        MyApp.getInstance().removeOActivity(this);
    }

    /**
     * islong is ignored; the message always goes through the single-argument overload, which shows
     * a short centred toast.
     */
    public void showToast(String info, boolean islong) {
        showCenterToast(info);
    }

    /**
     * Builds and shows a spinner only when none is showing. While one is up, further calls do
     * nothing, even when a different activity is passed.
     */
    public void showLoading(Activity mActivity) {
        if (loadingCommon == null) {
            loadingCommon = new LoadingCommon(mActivity);
            loadingCommon.showLoading();
        }
    }
    /**
     * 显示等待框
     */
    public void showLoading() {
        showLoading(this);
    }

    /**
     * 隐藏等待框
     */
    public void hideLoading() {
        // Clearing the field after hiding lets the next showLoading build a fresh spinner.
        if (loadingCommon != null) {
            loadingCommon.hideLoading();
            loadingCommon = null;
        }
    }
    /**
     * Formats the device's current time with dateFormat as "yyyy-MM-dd HH:mm:ss".
     */
    protected String createTradeTime(){
        return dateFormat.format(new Date());
    }

    /**
     * 启动扫码
     * @param paytype
     */
    protected void startQRCodeScanForResult(int paytype){

        // This intent is only used in the in-app scanner branch below.
        Intent intent = new Intent();
        // Device type 9 launches an external scanner by action string; both branches use
        // Constants.SCANNIN_REQUEST_CODE, so onActivityResult handles the result the same way.
        if(Common.getDeviceType(getBaseContext())==9) {
            // The extras below are options for whatever activity handles this action; they are
            // plain intent extras and have no effect if that activity ignores them.
            Intent intent2 = new Intent("com.summi.scan");

            //用于判断是否存在此Activity
            if (intent2.resolveActivity(getPackageManager()) == null) {
                intent2 = new Intent("com.summi.scan");
            }
            //扫码声音
            intent2.putExtra("PLAY_SOUND", true);
            //扫码震动
            intent2.putExtra("PLAY_VIBRATE", false);
            //连扫
            intent2.putExtra("IDENTIFY_MORE_CODE", false);
            //显示界面设置按钮:总开关
            intent2.putExtra("IS_SHOW_SETTING", true);
            //显示界面读取相册按钮
            intent2.putExtra("IS_SHOW_ALBUM", true);
            //识别反色二维码
            intent2.putExtra("IDENTIFY_INVERSE", true);
            /**以下设置哪种条码类型可以被扫出来**/
            //EAN-8
            intent2.putExtra("IS_EAN_8_ENABLE", true);
            //UPC-E
            intent2.putExtra("IS_UPC_E_ENABLE", true);
            //ISBN-10
            intent2.putExtra("IS_ISBN_10_ENABLE", false);
            //Code-11(Unknown)
            intent2.putExtra("IS_CODE_11_ENABLE", true);
            //UPC-A
            intent2.putExtra("IS_UPC_A_ENABLE", true);
            //EAN-13
            intent2.putExtra("IS_EAN_13_ENABLE", true);
            //ISBN-13
            intent2.putExtra("IS_ISBN_13_ENABLE", true);
            //Interleaved2Of5
            intent2.putExtra("IS_INTERLEAVED_2_OF_5_ENABLE", true);
            //Code-128
            intent2.putExtra("IS_CODE_128_ENABLE", true);
            //Codabar
            intent2.putExtra("IS_CODABAR_ENABLE", true);
            //Code-39
            intent2.putExtra("IS_CODE_39_ENABLE", true);
            //Code-93
            intent2.putExtra("IS_CODE_93_ENABLE", true);
            //DataBar
            intent2.putExtra("IS_DATABAR_ENABLE", true);
            //DataBar Exp
            intent2.putExtra("IS_DATABAR_EXP_ENABLE", true);
            //MicroPDF417
            intent2.putExtra("IS_Micro_PDF417_ENABLE", true);
            //Micro QR
            intent2.putExtra("IS_MicroQR_ENABLE", true);
            /**灯光**/
            //是否默认开启灯光
            intent2.putExtra("IS_OPEN_LIGHT", true);
            //显示界面灯光开关按钮
            intent2.putExtra("SCAN_MODE", false);
            /**以上设置哪种条码类型可以被扫出来**/
            /**以下设置哪种二维码类型可以被扫出来**/
            //QR Code
            intent2.putExtra("IS_QR_CODE_ENABLE", true);
            //PDF-417
            intent2.putExtra("IS_PDF417_ENABLE", true);
            //Data Matrix
            intent2.putExtra("IS_DATA_MATRIX_ENABLE", true);
            //Aztec
            intent2.putExtra("IS_AZTEC_ENABLE", true);
            //汉信码
            intent2.putExtra("IS_Hanxin_ENABLE", false);
            /**以上设置哪种二维码类型可以被扫出来**/
            startActivityForResult(intent2, Constants.SCANNIN_REQUEST_CODE);
        } else {
            // Otherwise the in-app ZXing scan screen is used, and paytype is passed only in this
            // branch. FLAG_ACTIVITY_CLEAR_TOP reuses an instance already on the back stack instead
            // of stacking a second one.
            intent.setClass(BaseActivity.this, ZXingQrCodeScanActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("paytype", paytype);
            startActivityForResult(intent, Constants.SCANNIN_REQUEST_CODE);
        }
    }

    /**
     * 格式化金额
     * <br>将金额格式化成0.00
     * @param total
     * @return
     */
    protected String getCashFormat(float total){
        // "0.00" always gives exactly two decimals, using DecimalFormat's default HALF_EVEN
        // rounding: 12f gives "12.00", and 0.125f, which a float holds exactly, gives "0.12".
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        return df.format(total);
    }

    /**
     * Touches views, so it must run on the UI thread; the single-argument overload posts here. A
     * duration of zero or less falls back to LENGTH_SHORT.
     */
    protected void showCenterToast(String toastMessage, int duration) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because a toast's view is not attached to any layout of this
        // activity.
        View toastRoot = inflater.inflate(R.layout.common_toast, null);
        TextView toastInfo = (TextView) toastRoot.findViewById(R.id.tv_toast_info);
        toastInfo.setText(toastMessage);

        // The application context lets the toast outlive this activity, so the message still shows
        // when onCreate has just called finish().
        Toast toast = new Toast(getApplicationContext());
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Toast.setDuration expects LENGTH_SHORT or LENGTH_LONG, and callers pass 0 for the short
        // default.
        if (duration > 0) {
            toast.setDuration(duration);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Can be called from any thread: runOnUiThread runs the body at once on the UI thread, or
     * posts it there from other threads.
     */
    public void showCenterToast(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                showCenterToast(message, 0);
            }
        });
    }

    /**
     * Shows a dialog whose only button ("我知道了", meaning "Got it") closes it; there is no cancel
     * action and nothing else happens on dismissal.
     */
    public void showDialogMessageBox(String message) {
        SelectionDialog.showSelectionDialog(this, message, "","我知道了", "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectionDialog.hideSelectionDialog();
            }
        },null, false);
    }

    /**
     * 加入购物车
     *
     * @param dishes
     */
    protected int addCart(CartDishesBean dishes) {
        // Appends the dish as a new line without merging it into an equal line; merging happens on
        // the next getCartContent. Storage errors only show a toast, and the method returns 102 in
        // every case.
        String cartContentJson;
        List<CartDishesBean> cartContent = getCartContent();

        if (cartContent == null) {
            cartContent = new ArrayList<>();
        } else {
            dishes.getPackageFlag();
        }
        // The stored quantity comes from newQuantity, so callers set newQuantity on the bean
        // rather than quantity.
        dishes.setQuantity(dishes.getNewQuantity());
        cartContent.add(dishes);
        cartContentJson = MyApp.getGson().toJson(cartContent);
        // The file key joins bill number and table: bill "B1" and table "T3" give
        // "cart_cache_B1_T3". The database branch keys by table number only.
        String cartSaveFilePath = String.format("cart_cache_%s_%s", MyApp.p_out_bill_no, MyApp.p_tableno);
        Log.d("cart", cartSaveFilePath);
        try {
            // MyApp.isDbCart picks the backend, and getCartContent, updateCart and clearCart read
            // the same flag, so all of them must see the same value.
            if(MyApp.isDbCart) {//是否使用数据库
                mDbManager.addCart(MyApp.p_tableno, cartContentJson);
            } else {
                // MODE_PRIVATE truncates the file, so the whole cart JSON is rewritten on each
                // save.
                FileOutputStream fos = this.openFileOutput(cartSaveFilePath, MODE_PRIVATE);
                try {
                    fos.write(cartContentJson.getBytes("UTF-8"));
                } finally {
                    fos.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showCenterToast(ex.getMessage());
            Log.d("cartContentJson", "shibai--------------------------");
        }
        return 102;
    }

    /**
     * Overwrites the stored cart with exactly this list, using the same backend and key as
     * addCart; no merging or validation is done here.
     */
    protected void updateCart(List<CartDishesBean> cartContent) {
        String cartContentJson = MyApp.getGson().toJson(cartContent);
        String cartSaveFilePath = String.format("cart_cache_%s_%s", MyApp.p_out_bill_no, MyApp.p_tableno);
        Log.d("cart", cartSaveFilePath+cartContentJson);
        try {
            if(MyApp.isDbCart) {//是否使用数据库
                mDbManager.addCart(MyApp.p_tableno, cartContentJson);
            } else {
                FileOutputStream fos = this.openFileOutput(cartSaveFilePath, MODE_PRIVATE);
                try {
                    fos.write(cartContentJson.getBytes("UTF-8"));
                } finally {
                    fos.close();
                }
            }
        } catch (Exception ex) {
            showCenterToast(ex.getMessage());
            ex.printStackTrace();
        }
    }

    //更新购物车中菜品的数量，数量为0的菜品移出购物车
    protected void updateCartDishesQuantity(CartDishesBean dishes){
        // Reads the merged cart, gives every line equal to the argument its new quantity and
        // topping counts, drops every line whose quantity is 0, then writes the list back. Nothing
        // is written when the cart is empty or unreadable.
        List<CartDishesBean> cartContent = getCartContent();
        // A null ByDishesNo on the incoming dish becomes "", so it matches stored lines that hold
        // "" in the equality test below.
        if(dishes.getByDishesNo()==null)dishes.setByDishesNo("");

        Log.d("updateCartQUanti",""+dishes.getQuantity());
        if(cartContent != null && cartContent.size() > 0) {
            CartDishesBean cardishes = null;
            // Walks backwards so that removing index i does not shift lines not yet visited.
            for (int i = cartContent.size() - 1; i >= 0; i--) {
                // Prices are compared as two-decimal strings, so 12.001 and 12.004 both read
                // "12.00" and count as the same line; the id fields are compared with ==.
                cardishes = cartContent.get(i);
                /**
                 * 以下属性都相同时才视为同一菜品：
                 * DishesId、DishesNo、pricea、DNID、PracticeID、remarks、ByDishesNo
                 */
                if (cardishes.getDishesId() == dishes.getDishesId()
                        && cardishes.getDishesNo().equals(dishes.getDishesNo())
                        && String.format("%.2f",cardishes.getPricea()).equals(String.format("%.2f",dishes.getPricea()))
                        && cardishes.getDnId() == dishes.getDnId()
                        && cardishes.getPracticeID().equals(dishes.getPracticeID())
                        && cardishes.getRemarks().equals(dishes.getRemarks())
                        && cardishes.getByDishesNo().equals(dishes.getByDishesNo())
                        ) {
                    // Every matching line gets the quantity, not just the first;
                    // ToppingBLL.changeToppingCount then rescales that line's toppings to it.
                    cardishes.setQuantity(dishes.getQuantity());
                    ToppingBLL.changeToppingCount(cardishes, cardishes.getQuantity());

                    if(cardishes.getPackageFlag() == 1) {
                        if(cardishes.getPackageDetailItemBeanList() != null) {
                            for (PackageDetailItemBean pitem : cardishes.getPackageDetailItemBeanList()) {
                                pitem.getPdtype();
                            }
                        }
                    }
                }

                // This check applies to all lines, matched or not, so any zero-quantity line
                // already in the cart is also removed.
                if (cardishes.getQuantity() == 0) {
                    cartContent.remove(i);
                }
            }
            // Writes back even when no line matched, which stores the list as getCartContent
            // merged it.
            updateCart(cartContent);
        }
    }

    /**
     * 清理购物车
     */
    public void clearCart() {
        // Deletes the cart for the current table, and in file mode also for the current bill. Any
        // exception is logged and saved through MyCrashHandler, never thrown.
        try {
            if(MyApp.isDbCart) {//是否使用数据库
                Common.log("clearCart", "清除购物车，数据库。");
                // Recreates the manager if it is null, so clearing works even when onCreate has
                // not set it.
                if(mDbManager == null) {
                    Common.log("clearCart", "清除购物车，实例NULL。");
                    mDbManager = new DbManager(MyApp.getInstance().getApplicationContext());
                }
                mDbManager.clearCart(MyApp.p_tableno);
            } else {
                // Builds an absolute path under getFilesDir with the same name openFileOutput uses
                // in addCart, so the same file is targeted.
                String cartSaveFilePath = String.format("%s/cart_cache_%s_%s", this.getFilesDir().getAbsolutePath(), MyApp.p_out_bill_no, MyApp.p_tableno);
                Common.log("clearCart", "清除购物车，文件。");
                File myFilePath = new File(cartSaveFilePath);
                if(myFilePath.exists()){
                    myFilePath.delete();
                    Common.log("delete_cart", "deleted success!");
                } else {
                    Common.log("delete_cart", "file not exists!"+cartSaveFilePath);
                }
            }
        } catch (Exception ex) {
            Common.log("delete_cart", "deleted error!");
            MyCrashHandler.saveLog("clearCart", "clearCart error!"+ex.getMessage());
        }
    }

    /**
     * 获取菜品在购物车中的数量
     * <br>获得菜品加入到购车车中的数量
     * <br>changenameflag 不为0 的菜品不计入
     * @param dishesNo 菜品编号
     * @return 数量
     */
    public double getCartDishesCount(String dishesNo) {
        // Sums quantities over the merged cart for lines with this dish number and changenameflag
        // 0. Example: lines of quantity 2 and 1.5 with flag 0 and one line of 1 with flag 1 give
        // 3.5. An empty or unreadable cart gives 0.
        List<CartDishesBean> cartContent = getCartContent();
        double dishesCount = 0;
        if (cartContent != null && cartContent.size() > 0) {
            CartDishesBean cardishes;
            for (int i = 0; i < cartContent.size(); i++) {
                cardishes = cartContent.get(i);

                if(cardishes.getDishesNo().equals(dishesNo) && cardishes.getChangenameflag()==0) {
                    dishesCount += cardishes.getQuantity();
                }
            }
        }
        return dishesCount;
    }

    /**
     * 获取购物车内容
     *
     * @return
     */
    public List<CartDishesBean> getCartContent() {
        // A read failure, including a missing file before the first save, is caught and leaves the
        // JSON empty, so the method returns null rather than an empty list; callers must check for
        // null.
        String cartContentJson = "";
        try {
            if(MyApp.isDbCart) {//是否数据库缓冲
                cartContentJson = mDbManager.getCartContent(MyApp.p_tableno) ;
            } else {
                String cartSaveFilePath = String.format("cart_cache_%s_%s", MyApp.p_out_bill_no, MyApp.p_tableno);
                FileInputStream fis = this.openFileInput(cartSaveFilePath);
                byte[] fileBytes = new byte[fis.available()];
                fis.read(fileBytes);
                cartContentJson = new String(fileBytes, "UTF-8");
                fis.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        List<CartDishesBean> cartContent = null;
        // Empty JSON skips parsing and the method returns null.
        if (!PzStringUtils.IsNullOrEmpty(cartContentJson)) {
            try {
                Log.d("cartContentJson", cartContentJson);
                Type type = new TypeToken<List<CartDishesBean>>() {
                }.getType();
                // If parsing throws, cartContent is still null and that null is returned.
                cartContent = MyApp.getGson().fromJson(cartContentJson, type);
            } catch (Exception ex) {
                return cartContent;
            }

            //对数量进行聚合
            try {
                // mergeList changes the parsed list in place, so callers get merged lines, while
                // the stored JSON keeps the unmerged form until something calls updateCart.
                mergeList(cartContent);
            } catch (Exception ex1) {
                //聚合失败时保留原列表
            }
        }
        return cartContent;
    }

    /**
     * 将购物车内容转移到新的桌台
     */
    public void changeCartContent(String oldOutbillNo,String oldTableNo,String newTableNo,String newOutbillNo) {
        // Reads the cart stored under the old bill and table keys, merges it, resets its
        // multipliers and writes it under the new keys. The old cart is left in place, and nothing
        // is written when the old cart is missing or unparsable.
        String cartContentJson = "";
        try {
            if(MyApp.isDbCart) {//是否数据库缓冲
                cartContentJson = mDbManager.getCartContent(oldTableNo) ;
            } else {
                String cartSaveFilePath = String.format("cart_cache_%s_%s", oldOutbillNo, oldTableNo);
                FileInputStream fis = this.openFileInput(cartSaveFilePath);
                byte[] fileBytes = new byte[fis.available()];
                fis.read(fileBytes);
                cartContentJson = new String(fileBytes, "UTF-8");
                fis.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        List<CartDishesBean> cartContent = null;
        if (!PzStringUtils.IsNullOrEmpty(cartContentJson)) {
            try {
                Log.d("cartContentJson", cartContentJson);
                Type type = new TypeToken<List<CartDishesBean>>() {
                }.getType();
                // A parse failure leaves cartContent null; mergeList ignores null, and the null
                // check below then ends the method.
                cartContent = MyApp.getGson().fromJson(cartContentJson, type);
            } catch (Exception ex) {
                //解析失败时不做聚合
            }

            //对数量进行聚合
            try {
                mergeList(cartContent);
            } catch (Exception ex1) {
                //聚合失败时保留原列表
            }
        }
        //没有可转移的菜品
        if (cartContent == null) return;
        // Before saving, each moved line has doublecount set to 1 and each of its toppings has
        // multiple set to 1.
        for(CartDishesBean cartDishesBean : cartContent){
            cartDishesBean.setDoublecount(1);
            if(cartDishesBean.getToppings()!=null) {
                for (ToppingBean toppingBean : cartDishesBean.getToppings()) {
                    toppingBean.setMultiple(1);
                }
            }
        }


        String cartContentJson1 = MyApp.getGson().toJson(cartContent);
        // In database mode only newTableNo is used as the key, and newOutbillNo only shapes the
        // file name.
        String cartSaveFilePath1 = String.format("cart_cache_%s_%s", newOutbillNo, newTableNo);
        Log.d("cart", cartSaveFilePath1+cartContentJson1);
        try {
            if(MyApp.isDbCart) {//是否使用数据库
                mDbManager.addCart(newTableNo, cartContentJson1);
            } else {
                FileOutputStream fos = this.openFileOutput(cartSaveFilePath1, MODE_PRIVATE);
                try {
                    fos.write(cartContentJson1.getBytes("UTF-8"));
                } finally {
                    fos.close();
                }
            }
        } catch (Exception ex) {
            showCenterToast(ex.getMessage());
            ex.printStackTrace();
        }
    }

    //数量也聚合
    private void mergeList(List<CartDishesBean> bills) {
        if(bills != null && bills.size() > 0) {
            List<CartDishesBean> newbills = new ArrayList();
            newbills.add(bills.get(0));
            for (int i = 1; i < bills.size(); ++i) {
                CartDishesBean bill = bills.get(i);
                boolean f = true;

                for (int j = 0; j < newbills.size(); j++) {
                    CartDishesBean newbill = newbills.get(j);
                    //是否存在 附加/套餐 或者 加料，
                    //如果不存在，那么可以合并

                    boolean isZf = newbill.getPackageFlag() == 1 ? newbill.isHasAuxiliaryDishes() : false;
                    if(!isZf)isZf = bill.getPackageFlag() == 1 ? bill.isHasAuxiliaryDishes() : false;

                    // A line that has toppings and a quantity above 0 is kept separate.
                    boolean isJl = ToppingBLL.haveTopping(bill)?(bill.getQuantity() > 0?true:false):false;
                    // Weighed lines, and any line whose kept counterpart is a package, are also
                    // marked as not mergeable.
                    if(!(isZf || isJl)) {
                        //称重菜品和套餐也不合并
                        if(bill.isWeighted()) {
                            isZf = true;//可以视为已经有子菜品了。
                        } else if (newbill.getPackageFlag() == 1 ) {
                            isZf = true;//可以视为已经有子菜品了。
                        }
                    }

                    // Merging needs every listed field to match, with price compared at two
                    // decimals and toppings compared through ToppingBLL.equals; any difference
                    // keeps the lines apart.
                    if (bill.getDishesId() == newbill.getDishesId()
                            && bill.getDishesNo().equals(newbill.getDishesNo())
                            && bill.getDishesName().equals(newbill.getDishesName())
                            && bill.getPracticeID().equals(newbill.getPracticeID())
                            && bill.getDnId() == newbill.getDnId()
                            && String.format("%.2f", bill.getPricea()).equals(String.format("%.2f", newbill.getPricea()))
                            && !(isZf || isJl)
                            && bill.getRemarks().equals(newbill.getRemarks())
                            && bill.getFreeflag() == newbill.getFreeflag()
                            && bill.getByDishesNo().equals(newbill.getByDishesNo())
                            && bill.getSpecialOffer() == newbill.getSpecialOffer()
                            && ToppingBLL.equals(bill, newbill)
                            ) {

                        // The later line's quantity moves onto the kept line, topping counts
                        // follow the new total, and f=false drops the later line.
                        newbill.setQuantity(newbill.getQuantity()+bill.getQuantity());

                        ToppingBLL.changeToppingCount(newbill, newbill.getQuantity());
                        if(newbill.getPackageDetailItemBeanList() != null) {
                            for (PackageDetailItemBean item : newbill.getPackageDetailItemBeanList()) {
                                item.getPdtype();
                            }
                        }
                        f = false;
                        break;
                    }
                }

                if (f)
                    newbills.add(bill);

            }

            // newbills always holds at least the first element, so the caller's list is always
            // replaced in place and the caller's own reference sees the merged result.
            if (newbills.size() > 0) {
                bills.clear();
                bills.addAll(newbills);
            }
        }
    }

    /**
     * 缓存账单
     *
     * @param bill
     */
    public boolean cacheBill(MenuByTableResult bill) {
        // A null bill is not cached and gives false.
        if (bill == null) return false;
        // In schemaOMP 1, any promotion discount info in MyApp is stored as JSON inside the bill
        // before it is cached.
        if(MyApp.schemaOMP == 1 && MyApp.promotionDiscountInfo != null) {
            bill.setDiscountInfos(MyApp.getGson().toJson(MyApp.promotionDiscountInfo));
        }
        // MyApp.cacheBillno is updated before the write, so it changes even when the write then
        // fails.
        MyApp.cacheBillno = bill.getBillno();
        String billJson = MyApp.getGson().toJson(bill);
        // Keyed by table only, so table "T3" uses "cache_bill_T3" and a later bill for the same
        // table replaces the earlier one.
        String billSaveFilePath = String.format("cache_bill_%s", MyApp.p_tableno);
        Log.d("bill", billSaveFilePath);
        Log.d("bill", billJson);
        return writeFileContent(billSaveFilePath, billJson);
    }

    /**
     * 从缓存中读取账单
     *
     * @return
     */
    protected MenuByTableResult getBillFromCache() {
        // Returns null when no cached file exists or its JSON fails to parse.
        String billSaveFilePath = String.format("cache_bill_%s", MyApp.p_tableno);
        String billContentJson = readFileContent(billSaveFilePath);
        MenuByTableResult bill = null;
        if (!PzStringUtils.IsNullOrEmpty(billContentJson)) {
            try {
                Log.d("bill", billContentJson);
                Type type = new TypeToken<MenuByTableResult>() {
                }.getType();
                bill = MyApp.getGson().fromJson(billContentJson, type);
            } catch (Exception ex) {
                return bill;
            }

            try {
                //押金金额未设置时计算押金
                if (bill.getDeposit_amount() == 0 && bill.getCollect_deposit() == 1) {
                    double depositmoney = bill.getDepositmoney();
                    if (bill.getDeposittype() == 1) {
                        if (MyApp.isMealMark) {
                            depositmoney = ArithHelper.mul(depositmoney, MyApp.noPayNumber);
                        } else {
                            depositmoney = ArithHelper.mul(depositmoney, bill.getMember());
                        }
                    }
                    // The computed deposit is set only on the returned object; the cached file is
                    // not updated.
                    bill.setDeposit_amount(depositmoney);
                }
            } catch (Exception ex1) {
                // Any exception while computing the deposit returns the bill as parsed.
                return bill;
            }
        }
        return bill;
    }

    /**
     * 缓存从服务器返回的支付方式列表
     *
     *
     * @param paymentTypesJson
     */
    public boolean cachePaymentTypeList(List<PaymentListItem>  paymentTypesJson) {
        // A null or empty list returns false and leaves the earlier cache in place.
        if (paymentTypesJson == null) return false;
        if (paymentTypesJson.size() == 0) return false;
        String billJson = MyApp.getGson().toJson(paymentTypesJson);
        Common.log("cachePaymentTypeList--497", billJson);
        // A single fixed file name, so each call replaces the previous list.
        String billSaveFilePath = "cache_payments";
        Log.d("payments", billSaveFilePath);
        Log.d("payments", billJson);
        return writeFileContent(billSaveFilePath, billJson);
    }

    /**
     * Returns null when the cache is missing, empty or unparsable.
     */
    protected List<PaymentListItem> getPaymentsFromCache() {
        String billSaveFilePath = "cache_payments";
        String payContentJson = readFileContent(billSaveFilePath);
        List<PaymentListItem> bill = null;
        if (!PzStringUtils.IsNullOrEmpty(payContentJson)) {
            try {
                Log.d("payments", payContentJson);
                Type type = new TypeToken<List<PaymentListItem>>() {
                }.getType();
                bill = MyApp.getGson().fromJson(payContentJson, type);
            } catch (Exception ex) {
                return bill;
            }
        }
        return bill;
    }

    /**
     * Replaces the private file with the UTF-8 bytes of the text. Returns true only when both the
     * write and the close succeed, and logs any exception.
     */
    private boolean writeFileContent(String FileSaveFilePath, String fileContent) {

        try {
            FileOutputStream fos = this.openFileOutput(FileSaveFilePath, MODE_PRIVATE);
            try {
                fos.write(fileContent.getBytes("UTF-8"));
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Returns "" on any failure, including a missing file; callers treat empty text as "no cache".
     */
    private String readFileContent(String FileSaveFilePath) {
        String fileContent = "";
        try {
            FileInputStream fis = this.openFileInput(FileSaveFilePath);
            byte[] fileBytes = new byte[fis.available()];
            fis.read(fileBytes);
            fileContent = new String(fileBytes, "UTF-8");
            fis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fileContent;
    }

    /**
     * On each finger lift outside these three screens, with a logged-in user whose epno is
     * non-empty, it asks MainActivity.Carryoversflag(); a value of 1 opens ShiftActivity. This
     * list differs from the one in onCreate.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            /**
             * 触摸除了登录页面和交班页面所有的activity
             * 无操作->判断交接班标识 -> 如果有未处理交接班 -> 到新的交接班签到页面
             */
            Log.d("debug-class", this.getClass().getSimpleName());
            List<String> exceptions = new ArrayList<>();
            exceptions.add("LoginActivity");
            exceptions.add("MainActivity");
            exceptions.add("ShiftActivity");
            if (!exceptions.contains(this.getClass().getSimpleName())) {
                if (MyApp.getLoginData() != null && !PzStringUtils.IsNullOrEmpty(MyApp.getLoginData().getEpno())) {

                    int shift = MainActivity.Carryoversflag();
                    if (shift == 1) {
                        Intent intent = new Intent(this, ShiftActivity.class);
                        startActivity(intent);
                        // Returning true consumes ACTION_UP, so the view that received ACTION_DOWN
                        // never gets the lift and its click does not fire.
                        return true;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    public void jump(String loginActivity) {
    }

    /**
     * Inserts a space after every full group of four characters: "123456" gives "1234 56" and
     * "12345678" gives "1234 5678 " with a trailing space. A null argument throws.
     */
    protected String formatNo(String no) {
        return no.replaceAll("(.{4})", "$1 ");//每4个字符后加一个空格
    }

    /**
     * On API 10 and below it sets TYPE_NULL, which also blocks input from any input method. Newer
     * versions look up two method names by reflection; each lookup is tried on its own, and one
     * that does not exist throws and is ignored.
     */
    protected void disableShowSoftInput(EditText editText) {

        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
            }

            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Delegates entirely to DishesUtil, so price rules live there.
     */
    protected double getCartDishesTotalPrice(CartDishesBean dishes) {
        return DishesUtil.getCartDishesTotalPrice(dishes);
    }


    /**
     * A weighed dish with weight 0 costs 0. A weighed dish with positive quantity is priced by
     * weight, so price 20 and weight 1.5 give 30. Any other dish is priced by quantity.
     */
    private double getCartDishesPrice(CartDishesBean dishes) {

        double pricea = dishes.isWeighted()?(dishes.getWeight() == 0?0:dishes.getPricea()) : dishes.getPricea();
        double quantity = dishes.isWeighted()?(dishes.getQuantity() > 0?dishes.getWeight() : dishes.getQuantity()):dishes.getQuantity();

        return ArithHelper.mul(quantity, pricea);
    }


    /**
     * 计算套餐附加菜品的加价总额
     * @param dishes
     * @return
     */
    private double getAuxiliaryAddPriceAmount(CartDishesBean dishes) {

        // Sums each package item's add-on price times its cart quantity: items 2×3 and 1.5×2 give
        // 9. A cart quantity of 0 short-circuits to 0.
        double zhao = 0;

        if(dishes.getQuantity() == 0) return zhao;//数量为0时没有加价

        if(dishes.getPackageDetailItemBeanList() != null) {
            for (PackageDetailItemBean b : dishes.getPackageDetailItemBeanList()) {
                //加价总额等于单份加价X购物车数量
                zhao += (b.getRpjiajiaamount() * b.getCartQuantity());
            }
        }

        return zhao;
    }

    /**
     * DishesUtil gives the practice type and price. Type 0 multiplies by quantity, so price 2 and
     * quantity 3 give 6; any other type multiplies by weight, so weight 1.5 gives 3.
     */
    public double getCartDishesPracticePrice(CartDishesBean dishes){
        int practicetype = DishesUtil.getPracticetype(dishes.getOrderPractices());
        double dishesPracticePrice = DishesUtil.getPracticePrice(dishes.getOrderPractices(),practicetype);
        return practicetype == 0?ArithHelper.mul(dishesPracticePrice,dishes.getQuantity()):ArithHelper.mul(dishesPracticePrice, dishes.getWeight());
    }

    protected double getDishesPracticePrice(DishesBean.ListEntity.DishesListEntity dishesListEntity){
        return DishesUtil.getDishesPracticePrice(dishesListEntity);
    }

    /**
     * Type 0 practices raise the unit price, and the others add weight × their price. Example:
     * pricea 10 with practices {type 0, 2} and {type 1, 4}, quantity 3 and weight 0.5 give 12×3 +
     * 0.5×4 = 38.
     */
    public double getDishesAmount(List<dishespracticeBean> practiceBeans, double pricea, double quantity, double weight) {
        double practiceQuantity = 0;
        if(practiceBeans!=null && practiceBeans.size() > 0) {
            for (dishespracticeBean practiceBean : practiceBeans) {
                //按份计价的做法加到单价上，按重量计价的做法单独累计
                if(practiceBean.getPracticetype() == 0) {
                    pricea = ComputeUtil.add(pricea, practiceBean.getPrice());
                } else {
                    practiceQuantity = ComputeUtil.add(practiceQuantity, ComputeUtil.mul(weight, practiceBean.getPrice()));
                }
            }
        }
        return ComputeUtil.add(ComputeUtil.mul(pricea,quantity), practiceQuantity);
    }

    /**
     * 获得支付时，支付结果详情
     * @return
     */
    protected List<PaymentResultListItemEntity> getPaymentResultList() {
        // Key is table, bill id and paylines, for instance "pm_cache_T3_101_2", so each payment
        // round has its own file.
        String payResultFileName = String.format("pm_cache_%s_%s_%d", MyApp.p_tableno,MyApp.p_billid,MyApp.p_paylines);
        String paymentResultJson =  readPaymentResultFile(payResultFileName);
        Log.d("payresult", paymentResultJson);
        List<PaymentResultListItemEntity> paymentResultItems = null;
        if (!PzStringUtils.IsNullOrEmpty(paymentResultJson)) {
            Type type = new TypeToken<List<PaymentResultListItemEntity>>() {
            }.getType();
            // Unlike the other cache readers, a parse failure here is not caught and reaches the
            // caller.
            paymentResultItems = MyApp.getGson().fromJson(paymentResultJson, type);
        }
        return paymentResultItems;
    }

    /**
     * Same read as readFileContent but callable by subclasses; returns "" on any failure.
     */
    protected String readPaymentResultFile(String FileSaveFilePath) {
        String fileContent = "";
        try {
            FileInputStream fis = this.openFileInput(FileSaveFilePath);
            byte[] fileBytes = new byte[fis.available()];
            fis.read(fileBytes);
            fileContent = new String(fileBytes, "UTF-8");
            fis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fileContent;
    }

    /**
     * 获取优惠金额
     * @param bill
     * @return
     */
    protected double getYHAmount(MenuByTableResult bill) {
        // Returns the discount ceiling for the bill, with -1 meaning none. Only the first field
        // above -1 is used, in the order getAlipayprice, coupons, member coupons, paper coupons,
        // other, getTiktokcouponsprice, integral cash, member deposit. The ceiling is then checked
        // against what the user typed.
        if(bill == null) return -1;
        double yhAmount = -1;
        double alipayprice = bill.getAlipayprice();//支付宝优惠
        double couponsprice = bill.getCouponsprice();//菜品券
        double membercouponsprice = bill.getMembercouponsprice();//券金额
        double papercouponsprice = bill.getPapercouponsprice();//纸质券
        double otherdiscountprice = bill.getOtherdiscountprice();//其他优惠
        double tiktokcouponsprice = bill.getTiktokcouponsprice();//抖音券
        double integralcashprice = bill.getIntegralcashprice();//积分抵现
        double memberdepositprice = bill.getMemberdepositprice();//余额
        if (alipayprice > -1) {
            yhAmount = alipayprice;
        } else if (couponsprice > -1) {
            yhAmount = couponsprice;
        } else if (membercouponsprice > -1) {
            yhAmount = membercouponsprice;
        } else if (papercouponsprice > -1) {
            yhAmount = papercouponsprice;
        } else if (otherdiscountprice > -1) {
            yhAmount = otherdiscountprice;
        } else if (tiktokcouponsprice > -1) {
            yhAmount = tiktokcouponsprice;
        } else if (integralcashprice > -1) {
            yhAmount = integralcashprice;
        } else if (memberdepositprice > -1) {
            yhAmount = memberdepositprice;
        }


        // sumAmount is the total not covered by the user's input, plus change: total 100, input 80
        // and change 0 give 20.
        double sumAmount = ArithHelper.sub(bill.getTotalconsume(), MyApp.USER_INPUT_SS_AMOUNT);
        sumAmount = ArithHelper.add(sumAmount, bill.getChangeamount());
        double cyAmount = ArithHelper.sub(bill.getTotalconsume(), yhAmount);//实际金额，除去优惠还剩下的钱。

        // Example: total 100, ceiling 30, input 80 give remaining 70 and sum 20, and since 70-20
        // is not negative the ceiling stays 30. With input 20, sum is 80 and 70-80 is negative, so
        // the ceiling becomes 20.
        if (yhAmount > -1) {

            if (cyAmount > 0) {
                if(ArithHelper.sub(cyAmount, sumAmount) < 0 ) {
                    //余下金额不足以付款，优惠金额取用户输入的金额
                    yhAmount = MyApp.USER_INPUT_SS_AMOUNT;
                }


            } else { //实际金额小于等于零
                if(ArithHelper.sub(cyAmount, sumAmount) < 0 ) {
                    yhAmount = MyApp.USER_INPUT_SS_AMOUNT;
                } else {
                    if(sumAmount > 0)
                        yhAmount = ArithHelper.sub(yhAmount,sumAmount);
                }
            }
        }

        return yhAmount;
    }

    /**
     * Sums what each valid payment result contributes into amount_sum, while yysAmount tracks how
     * much of getYHAmount's ceiling discount-bearing payments have used. Each such amount is
     * capped by the bill's own field for that source and by the ceiling left. bill must be
     * non-null, since it is dereferenced after the loop.
     */
    protected PaymentResultInfo getPaymentResultInfo(List<PaymentResultListItemEntity> paymentResultItems, MenuByTableResult bill) {
        double yhAmount;
        yhAmount = getYHAmount(bill);
        double yysAmount = 0,sumAmount=0;
        boolean haveSqItem = false;
        if (paymentResultItems != null && paymentResultItems.size() > 0) {
            double amount;

            double memberAmount;
            for (PaymentResultListItemEntity item : paymentResultItems) {

                // Items with pmtypeid -200 are skipped before the pmid check, so they never set
                // haveSqItem.
                if (item.getPmtypeid() == -200) continue;//找零
                // haveSqItem is set before the invalid check, so an invalid item with pmid -1
                // still sets it.
                if(item.getPmid() == -1) {
                    haveSqItem = true;
                }
                if (item.getInvalid() == 1) continue;//无效
                // Net of change: amount 100 with change 20 counts as 80.
                amount = ArithHelper.sub(item.getAmount(),item.getChangeamount());

                // For pmid 1 the full net amount counts toward the sum, and its effective amount
                // is added to the used ceiling whenever getAlipayprice is above -1.
                if(item.getPmid() == 1) {
                    if(bill.getAlipayprice() > -1) {
                        yysAmount = ArithHelper.add(yysAmount, item.getEffectiveAmount());
                    }
                } else if (item.getPmtypeid() == 4 && (item.getDishesno() == null || item.getDishesno().isEmpty())) {
                    // Example: ceiling 30, already used 10, coupon 25 with field 30: 25 stays
                    // under the field and is then capped to the 20 left, and used becomes 30. Once
                    // the ceiling is used up, or is 0, the coupon counts as 0. A field of -1 lets
                    // the full amount through without using the ceiling.
                    if(item.getPmid() == 26) {
                        if (bill.getTiktokcouponsprice() > -1) {
                            if(yhAmount > 0 && yysAmount < yhAmount) {
                                //没有达到优惠上限，如果流水大于优惠金额，那么
                                //优惠金额只能赠送优惠这么多。
                                if (amount >= bill.getTiktokcouponsprice())
                                    amount = bill.getTiktokcouponsprice();
                                memberAmount = ArithHelper.sub(yhAmount, yysAmount);
                                if (amount > memberAmount) amount = memberAmount;
                                yysAmount = ArithHelper.add(yysAmount, amount);
                            } else {
                                amount = 0;
                            }
                        }
                    } else {
                        // Other coupon items without a dish number follow the same capping,
                        // against getCouponsprice.
                        if (bill.getCouponsprice() > -1) {
                            if(yhAmount > 0 && yysAmount < yhAmount) {
                                //没有达到优惠上限，如果流水大于优惠金额，那么
                                //优惠金额只能赠送优惠这么多。
                                if (amount >= bill.getCouponsprice())
                                    amount = bill.getCouponsprice();
                                memberAmount = ArithHelper.sub(yhAmount, yysAmount);
                                if (amount > memberAmount) amount = memberAmount;
                                yysAmount = ArithHelper.add(yysAmount, amount);
                            } else {
                                amount = 0;
                            }
                        }
                    }
                } else if (item.getPmtypeid() == 8) {
                    //银联跟券的一样处理，有优惠就是有。
                    if(getThirdDsIdByPaymentResultFromBill(item, bill,MyApp.getPaymentList()) > 0)
                    {
                        if((item.getDishesno() == null || "".equals(item.getDishesno()))) {
                            if (bill.getPapercouponsprice() > -1) {
                                if(yhAmount > 0 && yysAmount < yhAmount) {
                                    //没有达到优惠上限，如果流水大于优惠金额，那么
                                    //优惠金额只能赠送优惠这么多。
                                    if (amount >= bill.getPapercouponsprice())
                                        amount = bill.getPapercouponsprice();
                                    memberAmount = ArithHelper.sub(yhAmount, yysAmount);
                                    if (amount > memberAmount) amount = memberAmount;
                                    yysAmount = ArithHelper.add(yysAmount, amount);
                                } else {
                                    amount = 0;
                                }
                            }
                        }
                    }
                } else if (item.getPmtypeid() == 2 && yhAmount > -1) {
                    //会员的优惠包括菜品券、积分抵现、余额、储值
                    if(item.getMemberPayInfo()!= null) {
                        // Member pay sums: gift amount in full, then member coupons, points credit
                        // and balance, each capped by its bill field and the ceiling left, plus
                        // gzAmount. Missing member info counts as 0. If the ceiling is -1,
                        // pmtypeid 2 items skip this branch and count their net amount.
                        memberAmount = 0;
                        double noyhmemberAmount=0,yhmemberAmount=0;
                        // Gift coupons are matched to bill dishes by first product number, topping
                        // ids and practice ids, and each coupon stops at its first matching dish.
                        // A non-numeric deno also ends that coupon's search without failing the
                        // method.
                        if(item.getMemberPayInfo().getGiftAmount() > 0
                                && item.getMemberPayInfo() != null) {
                            if(item.getMemberPayInfo().getGiftList() != null &&
                                    item.getMemberPayInfo().getGiftList().size() > 0) {
                                for(CouponsInfo cinfo : item.getMemberPayInfo().getGiftList()) {
                                    if( cinfo.getProducts() != null && cinfo.getProducts().length > 0) {//couponid

                                        for (MenuByTableMenuList dish : bill.getList()) {
                                            if (cinfo.getProducts()[0].equals(dish.getDishesno())
                                                    && cinfo.getProductsInfo().getToppingIds().equals(dish.getTpids()) && cinfo.getProductsInfo().getPracticeIds().equals(dish.getPracticeid())) {
                                                try {
                                                    if (dish.getIsthirddiscount() == 1 ) {
                                                        //不参与优惠
                                                        noyhmemberAmount = ArithHelper.add(noyhmemberAmount, Double.parseDouble(cinfo.getDeno()));
                                                    } else if(dish.getIsthirddiscount() == 0 && yhAmount > 0 && yysAmount < yhAmount) {
                                                        yhmemberAmount = ArithHelper.add(yhmemberAmount, Double.parseDouble(cinfo.getDeno()));
                                                    }
                                                    break;
                                                } catch (NumberFormatException numberFormatException) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The gift amount is counted in full and does not use any of the ceiling.
                        amount = item.getMemberPayInfo().getGiftAmount();
                        memberAmount = ArithHelper.add(memberAmount, amount);

                        Log.d("sanfang",String.format("菜品券金额（会员）：%f,计算：%f",item.getMemberPayInfo().getGiftAmount(),amount));


                        double tem = 0;
                        Log.d("sanfang",String.format("已优惠金额：%f，参与优惠菜品券金额：%f，不参与优惠菜品券金额：%f",yysAmount,yhmemberAmount,noyhmemberAmount));
                        // Order gives priority. Example with ceiling 50: coupons 30 take 30;
                        // credit 40 is capped to the 20 left; then balance 10 gets 0 because the
                        // ceiling is used up. The member item counts gift + 30 + 20 + 0 +
                        // gzAmount.
                        if(item.getMemberPayInfo().getCouponsAmount() > 0) {
                            amount = item.getMemberPayInfo().getCouponsAmount();
                            if(bill.getMembercouponsprice() > -1) {
                                if (yhAmount > 0 && yysAmount < yhAmount) {
                                    //券金额
                                    if (amount >= bill.getMembercouponsprice())
                                        amount = bill.getMembercouponsprice();
                                    tem = ArithHelper.sub(yhAmount, yysAmount);
                                    if (amount > tem) amount = tem;
                                    yysAmount = ArithHelper.add(yysAmount, amount);
                                } else {
                                    amount = 0;
                                }
                            }

                        } else {
                            amount = 0;
                        }

                        memberAmount = ArithHelper.add(memberAmount, amount);

                        if(item.getMemberPayInfo().getCreditAmount() > 0) {
                            amount = item.getMemberPayInfo().getCreditAmount();
                            if(bill.getIntegralcashprice() > -1) {
                                if (yhAmount > 0&& yysAmount < yhAmount) {
                                    //积分抵现金额
                                    if (amount >= bill.getIntegralcashprice())
                                        amount = bill.getIntegralcashprice();
                                    tem = ArithHelper.sub(yhAmount, yysAmount);
                                    if (amount > tem) amount = tem;
                                    yysAmount = ArithHelper.add(yysAmount, amount);
                                } else {
                                    amount = 0;
                                }
                            }
                        } else {
                            amount = 0;
                        }


                        memberAmount = ArithHelper.add(memberAmount, amount);

                        if(item.getMemberPayInfo().getBalanceAmount() > 0) {
                            amount = item.getMemberPayInfo().getBalanceAmount();
                            if(bill.getMemberdepositprice() > -1) {
                                if (yhAmount > 0 && yysAmount < yhAmount) {
                                    //余额
                                    if (amount >= bill.getMemberdepositprice())
                                        amount = bill.getMemberdepositprice();
                                    tem = ArithHelper.sub(yhAmount, yysAmount);
                                    if (amount > tem) amount = tem;
                                    yysAmount = ArithHelper.add(yysAmount, amount);
                                } else {
                                    amount = 0;
                                }
                            }
                        } else {
                            amount = 0;
                        }

                        memberAmount = ArithHelper.add(memberAmount, amount);

                        // gzAmount is added uncapped.
                        memberAmount =  ArithHelper.add(memberAmount,item.getMemberPayInfo().getGzAmount());
                        amount = memberAmount;
                    } else {
                        amount = 0;
                    }

                }

                //实际用到的支付的金额。
                sumAmount = ArithHelper.add(sumAmount, amount);

            }
        }

        // Once per bill, the deposit is taken out of the sum if any item of type 3, 1, 12 or 7
        // covers it: sum 200 with deposit 50 gives 150. This loop checks every item, including
        // ones skipped above. For non-negative doubles, comparing doubleToLongBits values orders
        // them the same way as comparing the numbers.
        if (bill.getIsNeedDeposit() == 1 && !isBackBill(bill) && paymentResultItems != null) {
            for (PaymentResultListItemEntity item : paymentResultItems) {
                if ((item.getPmtypeid() == 3 || item.getPmtypeid() == 1 || item.getPmtypeid() == 12 || item.getPmtypeid() == 7)
                        && bill.getCollect_deposit() == 1
                        && Double.doubleToLongBits(item.getAmount()) >= Double.doubleToLongBits(bill.getDeposit_amount())) {
                    //扣除押金
                    sumAmount = ArithHelper.sub(sumAmount, bill.getDeposit_amount());
                    break;
                }
            }
        }


        // yh_amount is the ceiling and yyh_amoutn the part of it used; amount_sum already has
        // capped discounts and the deposit taken out.
        PaymentResultInfo result = new PaymentResultInfo();
        result.setAmount_sum(sumAmount);
        result.setHaveSqItem(haveSqItem);

        result.setYh_amount(yhAmount);
        result.setYyh_amoutn(yysAmount);
        return result;
    }

    /**
     * Applies the member-pay capping of getPaymentResultInfo to raw amounts and returns only the
     * ceiling used: coupons, then credit, then balance. The gift amount never uses the ceiling. A
     * ceiling of -1 returns 0. With ceiling 50, coupons 30 and credit 40, it returns 50.
     */
    protected double getThirdDsMemberPaymentYYHAmount(MenuByTableResult Bill,double creditamount,double depositamount,double couponsAmount,double giftAmount,List<CouponsInfo> productList) {
        double yhAmount = 0;
        double yysAmount = 0;
        double amount = 0;
        yhAmount = getYHAmount(Bill);
        if(yhAmount > -1) {
            double noyhmemberAmount=0,yhmemberAmount=0;
            if(giftAmount > 0
                    && productList != null &&
                    productList.size() > 0) {
                // Gift coupons are matched to dishes the same way as in getPaymentResultInfo; a
                // match or a bad deno ends that coupon's search.
                for(CouponsInfo cinfo : productList) {
                    if( cinfo.getProducts() != null && cinfo.getProducts().length > 0) {//couponid

                        for (MenuByTableMenuList dish : Bill.getList()) {
                            if (cinfo.getProducts()[0].equals(dish.getDishesno())
                                    && cinfo.getProductsInfo().getToppingIds().equals(dish.getTpids()) && cinfo.getProductsInfo().getPracticeIds().equals(dish.getPracticeid())) {
                                try {
                                    if (dish.getIsthirddiscount() == 1 ) {
                                        //不参与优惠
                                        noyhmemberAmount = ArithHelper.add(noyhmemberAmount, Double.parseDouble(cinfo.getDeno()));
                                        break;
                                    } else if(dish.getIsthirddiscount() == 0 && yhAmount > 0 && yysAmount < yhAmount) {
                                        yhmemberAmount = ArithHelper.add(yhmemberAmount, Double.parseDouble(cinfo.getDeno()));
                                    }
                                    break;
                                } catch (NumberFormatException numberFormatException) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            amount = giftAmount;

            Log.d("sanfang",String.format("菜品券金额（会员）：%f,计算：%f",giftAmount,amount));


            Log.d("sanfang",String.format("已优惠金额：%f，参与优惠菜品券金额：%f，不参与优惠菜品券金额：%f",yysAmount,yhmemberAmount,noyhmemberAmount));
            if(couponsAmount > 0) {
                amount = couponsAmount;
                if(Bill.getMembercouponsprice() > -1) {
                    if (yhAmount > 0 && yysAmount < yhAmount) {
                        //券金额
                        if (amount >= Bill.getMembercouponsprice())
                            amount = Bill.getMembercouponsprice();
                        if (amount > ArithHelper.sub(yhAmount, yysAmount)) amount = ArithHelper.sub(yhAmount, yysAmount);
                        yysAmount = ArithHelper.add(yysAmount, amount);
                    } else {
                        amount = 0;
                    }
                }

            } else {
                amount = 0;
            }

            if(creditamount > 0) {
                amount = creditamount;
                if(Bill.getIntegralcashprice() > -1) {
                    if (yhAmount > 0&& yysAmount < yhAmount) {
                        //积分抵现金额
                        if (amount >= Bill.getIntegralcashprice())
                            amount = Bill.getIntegralcashprice();
                        if (amount > ArithHelper.sub(yhAmount, yysAmount)) amount = ArithHelper.sub(yhAmount, yysAmount);
                        yysAmount = ArithHelper.add(yysAmount, amount);
                    } else {
                        amount = 0;
                    }
                }
            } else {
                amount = 0;
            }


            if(depositamount > 0) {
                amount = depositamount;
                if(Bill.getMemberdepositprice() > -1) {
                    if (yhAmount > 0 && yysAmount < yhAmount) {
                        //余额
                        if (amount >= Bill.getMemberdepositprice())
                            amount = Bill.getMemberdepositprice();
                        if (amount > ArithHelper.sub(yhAmount, yysAmount)) amount = ArithHelper.sub(yhAmount, yysAmount);
                        yysAmount = ArithHelper.add(yysAmount, amount);
                    } else {
                        amount = 0;
                    }
                }
            } else {
                amount = 0;
            }

        } else {
            yysAmount = 0;
        }
        return yysAmount;
    }

    /**
     * A positive id on the bill is copied to MyApp.p_thirdDsId and gives false; otherwise it
     * returns true and MyApp is left unchanged.
     */
    protected boolean isNeedResetThirdDsId(MenuByTableResult Bill) {
        if (Bill.getThirdDsId() > 0) {
            MyApp.p_thirdDsId = Bill.getThirdDsId();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据支付结果获取账单对应的第三方优惠ID
     *
     * @param Bill
     * @return
     */
    protected int getThirdDsIdByBill(MenuByTableResult Bill, List<PaymentListItem> paymentList) {
        /**
         * 银联閃銷
         */
        PaymentResultListItemEntity thirdDsEntry = null;
        // Scans cached results in order. A pmtypeid 8 item with a positive id wins. The first
        // pmtypeid 4 item ends the scan with its lookup, which may be 0 or -1. A pmtypeid 2 item
        // with any coupon, credit or balance amount also ends it. Returns -1 when nothing decides.
        List<PaymentResultListItemEntity> paymentResultItems = getPaymentResultList();
        if (paymentResultItems != null && !paymentResultItems.isEmpty()) {
            for (PaymentResultListItemEntity item : paymentResultItems) {
                if (item.getPmtypeid() == 8) {
                    //只要有银联闪消，那么就是银联闪消作为主
                    int thirdDsId = this.getThirdDsIdByPaymentResultFromBill(item, Bill, paymentList);
                    if (thirdDsId > 0) {
                        return thirdDsId;
                    }
                } else if (item.getPmtypeid() == 4) {

                    return getThirdDsIdByPaymentResultFromBill(item, Bill, paymentList);
                } else if (item.getPmtypeid() == 2) {
                    //金额必须
                    if (item.getMemberPayInfo().getCouponsAmount() > 0 ||
                            item.getMemberPayInfo().getCreditAmount() > 0 ||
                            item.getMemberPayInfo().getBalanceAmount() > 0) {

                        return this.getThirdDsIdByPaymentResultFromBill(item, Bill, paymentList);
                    }
                }
            }

        }

        if (thirdDsEntry != null) {
            return getThirdDsIdByPaymentResultFromBill(thirdDsEntry, Bill, paymentList);
        }
        return -1;
    }

    /**
     * Here Bill is the payment result item and member is the bill. Returns 0 when the item's type
     * carries no discount, the first matching ThirdDsResult id when one matches, and -1 otherwise.
     */
    protected int getThirdDsIdByPaymentResultFromBill(PaymentResultListItemEntity Bill
            , MenuByTableResult member, List<PaymentListItem> paymentList) {
        int bcid = 0;
        boolean haveYhAmount = false;
        // Discount-bearing items are pmtypeid 8, pmtypeid 4 without a dish number, and pmid 1001,
        // 1002 or 1003.
        if(Bill.getPmtypeid() == 8 || (Bill.getPmtypeid() == 4 && !(Bill.getDishesno() != null && !Bill.getDishesno().isEmpty()))
                || Bill.getPmid() == 1002 || Bill.getPmid() == 1001 || Bill.getPmid() == 1003) {
            haveYhAmount =true;
        }
        if (!haveYhAmount) return 0;
        //银联闪销需要先找到支付方式对应的BCID
        if (Bill.getPmtypeid() == 8 && paymentList != null && !paymentList.isEmpty()) {
            for (PaymentListItem pmitem : paymentList) {
                if (pmitem.getPmid() == Bill.getPmid()) {
                    bcid = pmitem.getBcId();
                    break;
                }
            }
        }

        // The first result with a matching payment wins. Paymentflag 1 entries match pmtypeid 8
        // items by bcid. Paymentflag 0 entries match member pay through its coupons, credit or
        // balance amount against pmid 1002, 1001 or 1003, checked in that order, and match any
        // other item by equal pmid.
        if (member.getThirdDsResults() != null && !member.getThirdDsResults().isEmpty()) {
            for (ThirdDsResult thirdDsResult : member.getThirdDsResults()) {
                //判断是否存在优惠券
                if (thirdDsResult.getPayments() != null && thirdDsResult.getPayments().isEmpty() == false) {
                    for (ThirdDsResultPayment payment : thirdDsResult.getPayments()) {

                        //对比支付方式类型
                        if (Bill.getPmtypeid() == 8) {
                            //银联闪消数据处理
                            if (payment.getPaymentflag() == 1 && bcid == payment.getPmid()) {
                                return thirdDsResult.getId();
                            }
                        } else {
                            //银联优惠券数据处理
                            if (payment.getPaymentflag() == 0) {

                                //会员优惠券分开处理
                                if (Bill.getPmtypeid() == 2) {
                                    if (Bill.getMemberPayInfo().getCouponsAmount() > 0 && payment.getPmid() == 1002) {
                                        //2 会员支付
                                        return thirdDsResult.getId();
                                    }
                                    if (Bill.getMemberPayInfo().getCreditAmount() > 0 && payment.getPmid() == 1001) {
                                        //1 积分付款
                                        return thirdDsResult.getId();
                                    }
                                    if (Bill.getMemberPayInfo().getBalanceAmount() > 0 && payment.getPmid() == 1003) {
                                        //3 余额付款
                                        return thirdDsResult.getId();
                                    }
                                } else if (payment.getPmid() == Bill.getPmid()) {

                                    //银联的优惠券
                                    return thirdDsResult.getId();
                                }
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * True when paylines is above 0, unless orderChangeFlag is 1: paylines 2 with flag 0 gives
     * true, paylines 2 with flag 1 gives false, and paylines 0 gives false.
     */
    public boolean isBackBill(MenuByTableResult bill) {
        boolean isback = false;
        if (bill.getPaylines() <= 0) {
            isback = false;
        } else {
            isback = true;
        }

        if (bill.getOrderChangeFlag() == 1) {
            isback = false;
        }
        return isback;
    }

}
