/*
 * Shows one table's bill on a point-of-sale screen and carries it through to payment. It loads the
 * bill from the getMenuByTable_v2 endpoint and turns it into list rows. Staff can then pick a
 * member card, a discount scheme or promotions, run a pre-checkout that can print a receipt, and
 * hand the bill to a cashier activity. Almost every action ends by calling BillDetailsLoad again,
 * and its response handler rewrites the shared discount, member and coupon fields that later
 * requests send back. When MyApp.schemaOMP is 1, promotions are computed on the device through
 * PromotionBLL against a baseline bill fetched without any activity. The table number, source and
 * status must be set through the setters before the view is created, because onCreateView and
 * initView read them.
 */
package com.galnovik.mobilepos.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.torderel.print.PrintManager;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.aceprint.AcePrintBLL;
import com.galnovik.mobilepos.bean.api.brand.BrandBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.ConfirmRequestBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.checkout.BillBizContent;
import com.galnovik.mobilepos.bean.api.checkout.BillPreBizContent;
import com.galnovik.mobilepos.bean.api.checkout.DiscountBizContent;
import com.galnovik.mobilepos.bean.api.checkout.DiscountschemeResult;
import com.galnovik.mobilepos.bean.api.checkout.MemberGradeResult;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.checkout.PromotionDiscountInfo;
import com.galnovik.mobilepos.bean.api.mealmark.BuffetTableBillQueryResult;
import com.galnovik.mobilepos.bean.api.meituanallinPay.CancelMeituanAllinPayBizContent;
import com.galnovik.mobilepos.bean.api.meituanallinPay.CancelMeituanAllinPayResult;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccountApiResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccountBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccoutResult;
import com.galnovik.mobilepos.bean.api.payment.saulpay.SaulpayParameterBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.GetPeriodTimeIDCallback;
import com.galnovik.mobilepos.common.MealMarkBLL;
import com.galnovik.mobilepos.common.PeriodTime;
import com.galnovik.mobilepos.common.PromotionBLL;
import com.galnovik.mobilepos.common.StringCommon;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.common.UserAccountHelp;
import com.galnovik.mobilepos.custom.view.LoadingCommon;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.print.IcbcGeneralPrint;
import com.galnovik.mobilepos.print.PrintJobStatusCallback;
import com.galnovik.mobilepos.print.PrintJobUtil;
import com.galnovik.mobilepos.print.SunMiV1Print;
import com.galnovik.mobilepos.print.JalraRixPrint;
import com.galnovik.mobilepos.ui.activity.cashier.CashDeskActivityV3;
import com.galnovik.mobilepos.ui.activity.checkout.DisReasonActivity;
import com.galnovik.mobilepos.ui.activity.checkout.DiscountActivity;
import com.galnovik.mobilepos.ui.activity.checkout.MealMarkEditActivity;
import com.galnovik.mobilepos.ui.activity.checkout.MemberActivity;
import com.galnovik.mobilepos.ui.activity.checkout.OMPPromotionSelectActivity;
import com.galnovik.mobilepos.ui.activity.checkout.UpdateTableBillActivity;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.activity.payment.CashierDeskActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.adapter.BillDetailAdapter;
import com.galnovik.mobilepos.ui.dialog.MeituanAllinpayDialog;
import com.galnovik.mobilepos.ui.dialog.MemberDisDialog;
import com.galnovik.mobilepos.ui.dialog.MemberSelCardDialog;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PayUtil;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.FileInputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps its state in many fields that each request reads and each bill response overwrites. The
 * two listener interfaces receive the card picked in MemberSelCardDialog and the scheme picked in
 * MemberDisDialog. Both dialogs are opened from onActivityResult and OnClickMemberSel, so the
 * member flow runs through several asynchronous hops before the next bill load.
 */
public class BillDetailFragment extends Fragment implements MemberSelCardDialog.OnClickMemberSelListener, MemberDisDialog.OnClickMemberDisBtnListener {
    /**
     * Total consumption from the last bill response, plus the deposit when one must be collected.
     * amountreceivable is this value plus manualRounding.
     */
    private double consum;
    /**
     * Stored-value balance usable on the member card. DiscountSchemeLoad divides the card's
     * max_use_saving by 100 (5000 becomes 50.0), and OnClickMemberDisStep2 takes it from the
     * chosen scheme. It is sent with every bill and print request.
     */
    private double reservebalance;
    /**
     * Hand-rounding amount (handlechangeamount) of the loaded bill. It is added to consum to get
     * the amount due and subtracted again in gotoCheckOut.
     */
    private double manualRounding;
    /**
     * Extension discount data copied from the chosen DiscountschemeResult. Bill and pre-checkout
     * requests carry it only while activityType is 3.
     */
    private double expanddiscount;
    private List<String> expanddishs;
    /**
     * cno is the member card number on the bill, or empty when there is none. It is compared with
     * the card returned by MemberActivity. discountreason and disresname both hold the discount
     * reason text; DoBillPre sends disresname and falls back to discountreason when disresname is
     * empty.
     */
    private String tabno, grade, name, gradeName, tableno, birthday, cno = "", useepno, usercode,
            discountreason = "", disresname, mLogo, from, expandid, expandtempletid, mutualpmid, meituanAllinPay;
    /**
     * Pending payment id read from each loaded bill. When it is non-zero, checkout first calls
     * cancleMeituan.
     */
    long meituanAllinPayId;
    /**
     * discouid is the dsid sent to the server. A value above 0 is a scheme id and adds a scheme
     * row; -2 means member price and adds the member-price row; -1 clears the scheme. tablestatus
     * becomes 1 after a discount change or a first unprinted load, and 2 when the bill was already
     * printed. fromFlag comes from the intent extras and decides how the table is released on
     * leaving.
     */
    private int ptid = 0, fromFlag = 0, printflag, tablestatus, membflgs, memberflag, dnflag, reasonid, discouid,
            discountid, djqflag = 0, memberpricetype;
    /**
     * Coupon permission flags passed to the cashier screen; the log in gotoCheckOut labels them
     * custom voucher, group-buy coupon and dish coupon. They come from the bill on first load,
     * from the member grade list for member price, or from the chosen scheme.
     */
    int zdydjqflag = 0, tgqflag = 0, cpqflag = 0;

    /**
     * Set when MemberActivity returns a card number that differs from cno; OnClickMemberSel resets
     * it.
     */
    private boolean isChengCo = false;
    /**
     * Stays true until the first successful bill response has copied the discount and member state
     * from the server into the fields. It also makes the first request use savetype 0 and later
     * requests savetype 1.
     */
    boolean isFirst = true;
    boolean isrefresh = true;
    /**
     * menuByTableResult is the last loaded bill list, and every handler reads index 0, so code
     * calling get(0) depends on a bill having loaded. menuByTablePrint is the separate copy
     * fetched for the receipt by BillDetailsPrint.
     */
    private List<MenuByTableResult> menuByTableResult, menuByTablePrint;
    private List<MenuByTableMenuList> menuByTableMenuList;
    /**
     * Rows rebuilt by BillDetailFormatList and handed to a new BillDetailAdapter after each
     * successful load.
     */
    private List<TableModel> billList;
    /**
     * membflg is 1 when the loaded bill carries a member number. yjflag counts successful loads,
     * so only the first one sets tablestatus from printflag. resflag is set to 1 when a scheme
     * with id above 0 is picked, which keeps the bill's stored reason off the reason row;
     * DoBillPre sets it back to 0.
     */
    private int membflg = 0, yjflag = 0, resflag = 0;
    /**
     * consum plus manualRounding from the last load. The discount and member-card handlers refuse
     * to act while it is 0 or less.
     */
    private Double amountreceivable = 0.0;
    private ListView listView;
    private View view;
    private TextView tvbcode, tvlowst, tvxfamount, tvnumber, tvmember, tv_msg, tvht;
    private Button button_checkout, btndiscount, button_confirm;
    private ImageButton ibtn_yujie, ibtn_use_member_card;
    private ImageView ivBack;
    private MemberSelCardDialog memberSelCardDialog;
    private MemberDisDialog memberDisDialog;
    private PrintManager printManager;
    private BillDetailAdapter billadp;
    private LoadingCommon loadingCommon;
    private List<MemberGradeResult> memberGradeResult;
    UserAccount selectuserAccount;
    String shop_id;
    private String posdishesdata;
    private BrandBean mBrandBean;
    /**
     * Privilege number sent to AuthorizeActivity when the logged-in grade is below a type 1
     * scheme's activityGrade.
     */
    public final String PVNO_PreDiscountScheme = "PreDiscountScheme";
    /**
     * Scheme picked last. It is kept so the authorization result and the reason result (request
     * code 44) can go on to OnClickMemberDisStep2 with it.
     */
    DiscountschemeResult discountscResult;
    HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();
    /**
     * activityType is sent as dstype. In OMP mode, 3 stands for a member-linked scheme and gives
     * way to 0 whenever canRunProm finds a promotion or an order discount; DoBillPre may send 5
     * when promotions are present. discountSchemeName is sent as dsName.
     */
    int activityType = 0;
    String discountSchemeName = "";
    /**
     * haveChangeDiscount is set when a discount, promotion or member changes and cleared after a
     * successful pre-checkout. isBackBill turns true when a loaded bill has payment lines. While
     * both are true, the checkout button asks for a pre-checkout first.
     */
    boolean haveChangeDiscount = false;
    boolean isBackBill = false;
    /**
     * discountRcList holds payment ids parsed from the order discount's comma-separated
     * payment_uid. pzDiscount is the order discount percentage, where 100 means no order discount.
     * Both feed canRunProm and PromotionBLL.execAndSetConsum.
     */
    ArrayList<Integer> discountRcList = new ArrayList<Integer>();
    double pzDiscount = 100;
    /**
     * Promotion ids as strings. They are filled from billDiscountlist on the first load and
     * replaced by the result of OMPPromotionSelectActivity.
     */
    ArrayList<String> pList = new ArrayList<String>();
    /**
     * Baseline bill fetched with dsid -1 and dstype 0 by billDetailsLoadForNoActivity, which
     * initData runs only when schemaOMP is 1. canRunProm tests promotions against its item list.
     */
    List<MenuByTableResult> noAcitivityResult = null;
    /**
     * Promotion result of the latest OMP load. It drives the activity and order-discount rows and
     * is serialized into the pre-checkout request.
     */
    PromotionDiscountInfo info;
    /**
     * Both come from MealMarkBLL in onCreateView. noPayNum is the unpaid count used to multiply a
     * per-person deposit on meal-mark tables.
     */
    boolean isMealMark = false;
    int noPayNum = 0;

    /**
     * Inflates the layout and resets the shared default card and promotion state. It then asks
     * MealMarkBLL whether the table is a meal-mark table, and for such tables also runs the buffet
     * bill query. initData runs only after those answers arrive, so no bill request is sent before
     * isMealMark and MyApp.noPayNumber are known. A null result means the query failed: a toast is
     * shown and the activity closes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_billdetail, null);
        MyApp.p_default_cno = "";
        PromotionBLL.resetPromotion();
        tvbcode = (TextView) view.findViewById(R.id.tv_bill_bcode);
        tvbcode.setText(tabno);
        tvlowst = (TextView) view.findViewById(R.id.tv_bill_lowst);
        tvxfamount = (TextView) view.findViewById(R.id.tv_bill_xfamount);
        tvnumber = (TextView) view.findViewById(R.id.tv_bill_number);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        tvht = view.findViewById(R.id.act_cross_order_table_icon);
        initView();
        MyApp.isMealMark = false;
        MyApp.noPayNumber = 0;
        // MyApp.isMealMark and MyApp.noPayNumber were cleared just above, so a table that is not
        // meal-mark never uses a count left from an earlier screen.
        MealMarkBLL.isMealMark(tabno, new MealMarkBLL.OnIsMealMarkResult() {
            @Override
            public void onResult(Boolean result, String message) {
                if (result == null) {
                    showCenterToast(message);
                    getActivity().finish();
                    return;
                }
                isMealMark = result;
                if (result) {
                    MealMarkBLL.buffetTableBillQuery(tabno, new MealMarkBLL.OnIsMealMarkQueryResult() {
                        @Override
                        public void onResult(Boolean result, String message, BuffetTableBillQueryResult bean) {
                            if (result == null) {
                                showCenterToast(message);
                                getActivity().finish();
                                return;
                            }
                            isMealMark = result;
                            if (result) {
                                try {
                                    // The buffet query returns the unpaid count in message. If the
                                    // message is not a number, the parse fails silently, noPayNum
                                    // stays 0 and the bill still loads.
                                    noPayNum = Integer.parseInt(message);
                                    isMealMark = result;
                                    MyApp.isMealMark = result;
                                    MyApp.noPayNumber = noPayNum;
                                } catch (Exception e) {
                                }
                            }
                            initData();
                        }
                    });
                } else {
                    initData();
                }
            }
        });
        return view;
    }

    /**
     * Waits for the current period id, stores it in ptid and then starts a load. With schemaOMP 1
     * it first fetches the promotion definitions into MyApp.promotionStr and then the no-activity
     * baseline, because canRunProm needs both; otherwise it loads directly with dsid 0. It runs
     * again when request code 8 returns.
     */
    private void initData() {
        PeriodTime periodTime = new PeriodTime();
        periodTime.getPeriodTime(new GetPeriodTimeIDCallback() {
            @Override
            public void onGettedPeriodTimeID(final int ptmid) {
                if (MyApp.schemaOMP == 1) {
                    showLoading();
                    PromotionBLL.getPromotionStr(new PromotionBLL.IPromotionStrResult() {
                        @Override
                        public void promotionStrResult(String result) {
                            hideLoading();
                            MyApp.promotionStr = result;
                            ptid = ptmid;
                            billDetailsLoadForNoActivity();
                        }
                    });

                } else {
                    ptid = ptmid;
                    BillDetailsLoad(0, "", 0, 0);
                }
            }
        });
    }

    /**
     * Finds the widgets and wires every click handler. Checkout starts disabled and is enabled
     * only at the end of a successful load that has no passage 3 payment. The confirm button is
     * hidden unless setfrom supplied a non-empty value, which is why setfrom must run before the
     * view is created.
     */
    private void initView() {
        button_checkout = (Button) view.findViewById(R.id.button_checkout);
        button_checkout.setEnabled(false);
        if (tablestatus != 1 && tablestatus == 2) {
            button_checkout.setText("结账");
        }
        listView = (ListView) view.findViewById(R.id.list_billdetail);
        listView.setSelector(new ColorDrawable(0));
        btndiscount = (Button) view.findViewById(R.id.button_discount);
        if (MyApp.schemaOMP == 1) {
            btndiscount.setText("优惠");
        }

        // In OMP mode this opens the promotion picker (request code 304) with the current
        // promotion ids, grade and first bill, so a bill must have loaded. Otherwise it opens
        // DiscountActivity (request code 3) with the current scheme id and type, and only while
        // the amount due is above 0.
        btndiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                if (MyApp.schemaOMP == 0) {
                    if (amountreceivable <= 0) {
                        showCenterToast("应收金额为0不能使用折扣");
                        return;
                    }
                }
                if (MyApp.schemaOMP == 1) {
                    Intent intent = new Intent(getActivity(), OMPPromotionSelectActivity.class);
                    Bundle bundle = getActivity().getIntent().getExtras();
                    bundle.putStringArrayList("pList", pList);
                    bundle.putString("grade", grade);
                    bundle.putSerializable("menuByTableItem", menuByTableResult.get(0));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 304);
                } else {
                    if (amountreceivable <= 0) {
                        showCenterToast("应收金额为0不能使用折扣");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), DiscountActivity.class);
                    Bundle bundle = getActivity().getIntent().getExtras();
                    bundle.putString("tabno", tabno);
                    bundle.putString("usercode", usercode);
                    bundle.putInt("dsid", discouid);
                    bundle.putInt("dstype", activityType);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                }
            }
        });
        // Leaving the screen releases the table in one of two ways, chosen by fromFlag from the
        // intent extras.
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = getActivity().getIntent().getExtras();
                // fromFlag is read from the extras here and again in close().
                fromFlag = extras.getInt("fromFlag", 0);
                // With fromFlag 1, bindOrUnBindTableUse is called for this table with flag 1. On
                // failure the app shows the message and returns to the main screen; on success
                // only this activity finishes. Both paths clear MyApp.billid and MyApp.tableNo.
                if (fromFlag == 1) {
                    TableUse tableUse = new TableUse();
                    tableUse.bindOrUnBindTableUse(tabno, 1, new TableUseCallback() {
                        @Override
                        public void onCallback(boolean success, String message, String useepno) {
                            if (success == false) {
                                showCenterToast(message);
                                MyApp.getInstance().exitToMain();
                                MyApp.billid = null;
                                MyApp.tableNo = null;
                            } else {
                                getActivity().finish();
                                MyApp.billid = null;
                                MyApp.tableNo = null;
                            }
                        }
                    });

                } else {
                    // Otherwise unBindTableUse is used. When it fails, the message is shown and
                    // the screen stays open with the shared bill id untouched.
                    TableUse tableUse = new TableUse();
                    tableUse.unBindTableUse(new TableUseCallback() {
                        @Override
                        public void onCallback(boolean success, String message, String useepno) {
                            if (success == true) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                    MyApp.billid = null;
                                    MyApp.tableNo = null;
                                }
                            } else {
                                showCenterToast(message);
                            }
                        }
                    });
                }

            }
        });

        tvmember = (TextView) view.findViewById(R.id.tv_bill_member);
        // Opens MemberActivity with the default card, or with the selected card's number from
        // Common.getWshUno. The result arrives as request code 1 and is handled in
        // onActivityResult.
        tvmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                if (amountreceivable <= 0) {
                    showCenterToast("应收金额为0不能使用会员卡");
                    return;
                }
                Intent intent = new Intent(getActivity(), MemberActivity.class);
                Bundle bundle = getActivity().getIntent().getExtras();
                bundle.putString("cno", MyApp.p_default_cno);
                if (selectuserAccount != null) {
                    bundle.putString("cno", Common.getWshUno(selectuserAccount));
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        // Guards run in this order: table number known (tableno is set only by a successful load),
        // checkout privilege, back bill with a changed discount, then double tap. If the bill
        // carries a meituanAllinPayId, the pending payment is cancelled first and checkout
        // continues from cancleMeituan.
        button_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PzStringUtils.IsNullOrEmpty(tableno)) {
                    showCenterToast("无法获取到桌台信息，请重新选择桌台后再试!");
                    try {
                        getActivity().finish();
                    } catch (Exception e) {

                    }
                    return;
                }

                if (MyApp.getLoginData().validatePrivilege("CheckingOuting") == false) {
                    showCenterToast("您无结账权限。");
                    return;
                }

                if (isBackBill && haveChangeDiscount) {
                    showCenterToast("反结账单修改优惠后请先预结!");
                    return;
                }

                if (isFastDoubleClick()) {
                    return;
                }
                if (menuByTableResult != null && menuByTableResult.size() > 0) {
                    if (meituanAllinPayId == 0) {
                        gotoCheckOut();
                    } else {
                        cancleMeituan();
                    }
                }
            }
        });

        // Tapping the table number opens MealMarkEditActivity for meal-mark tables and
        // UpdateTableBillActivity otherwise. Both return through request code 1, where result code
        // -2 reloads the bill. The tap is ignored when choosepayment is 1 and tabno contains a
        // hyphen.
        tvbcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.getLoginData().getChoosepayment() == 1
                        && tabno.indexOf("-") != -1) {
                    return;
                }

                if (isFastDoubleClick()) {
                    return;
                }

                Intent intent;
                if (isMealMark) {
                    intent = new Intent(getActivity(), MealMarkEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("useepno", useepno);
                    bundle.putString("tableno", tabno);
                    bundle.putString("tablename", menuByTableResult.get(0).getTablename());
                    bundle.putInt("tablestatus", tablestatus);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    intent = new Intent(getActivity(), UpdateTableBillActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("useepno", useepno);
                    bundle.putString("tableno", tabno);
                    bundle.putSerializable("menuByTableItem", menuByTableResult.get(0));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }

            }
        });

        // The table icon forwards to tvbcode with performClick, so the same guards and targets
        // apply.
        tvht.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvbcode.performClick();
            }
        });
        button_checkout.setText("结账");
        ibtn_yujie = (ImageButton) view.findViewById(R.id.ibtn_yujie);
        ibtn_use_member_card = (ImageButton) view.findViewById(R.id.ibtn_use_member_card);
        // Pre-checkout checks the privilege, then disables the button until DoBillPre's response
        // or error handler enables it again, so a second tap cannot send a second request. It asks
        // for printing and a success toast.
        ibtn_yujie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastDoubleClick()) {
                    return;
                }
                if (MyApp.getLoginData().validatePrivilege("PreCheckingOuting") == false) {
                    showCenterToast("您无预结权限。");
                    return;
                }
                ibtn_yujie.setEnabled(false);
                Log.d("xxxxxxxxx777", disresname + "," + discountreason);
                DoBillPre(membflg, true, true, 0);
            }
        });
        // Like the member text, but it also passes the bill number and table number to
        // MemberActivity. The result arrives as request code 1.
        ibtn_use_member_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                if (isDenyUseMemberCard() == true) {
                    showCenterToast("该账单已支付，请移除其他付款方式后再使用会员卡。");
                    return;
                }

                if (amountreceivable <= 0) {
                    showCenterToast("应收金额为0不能使用会员卡");
                    return;
                }
                Intent intent = new Intent(getActivity(), MemberActivity.class);
                Bundle bundle = getActivity().getIntent().getExtras();
                bundle.putString("cno", MyApp.p_default_cno);
                if (menuByTableResult != null && menuByTableResult.size() > 0) {
                    bundle.putString("billno", menuByTableResult.get(0).getBillno());
                }
                bundle.putString("tableno", tableno);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
        button_confirm = view.findViewById(R.id.button_confirm);
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        if (TextUtils.isEmpty(from)) {
            button_confirm.setVisibility(View.GONE);
        }
    }


    /**
     * Sends payConfirm with the table and bill number. The response body is only logged; any
     * successful HTTP response goes on to TableUsing, which releases the table and returns to the
     * main screen. Nothing is sent until a bill has loaded.
     */
    private void confirm() {
        if (menuByTableResult != null && menuByTableResult.size() > 0) {
            String billno = menuByTableResult.get(0).getBillno();
            ConfirmRequestBean bean = new ConfirmRequestBean();
            bean.tableNo = tableno;
            bean.billNo = billno;
            Log.e("ceshi", tableno + "--" + billno);
            final ApiRequest<ConfirmRequestBean> request = new ApiRequest<>(bean, "payConfirm", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {
                    Log.d("ceshi", "获取桌台营业区：" + json);
                    TableUsing(tableno, usercode);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    Log.d("LoginError", "接口返回错误");
                }
            });
            MyApp.getRequestQueue().add(request);
        }
    }

    /**
     * Asks the server to cancel the pending payment on the current bill, then opens checkout only
     * when the outer code is "0", the inner code is 200 with content, and bizCode is 10 or 0.
     * Otherwise the message from the level that failed is shown. A network error only hides the
     * loader.
     */
    private void cancleMeituan() {
        showLoading();
        CancelMeituanAllinPayBizContent bean = new CancelMeituanAllinPayBizContent();
        bean.setBillNo(menuByTableResult.get(0).getBillno());
        final ApiRequest<CancelMeituanAllinPayBizContent> request = new ApiRequest<>(bean, "cancelMeituanAllinPay", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                Log.d("cancleMeituan", response);
                CancelMeituanAllinPayResult result = MyApp.getGson().fromJson(response, new TypeToken<CancelMeituanAllinPayResult>() {
                }.getType());
                String msg = result.getMsg();
                if (result.getCode().equals("0")) {
                    if (result.getObj().getCode() == 200 && result.getObj().getContent() != null) {
                        if (result.getObj().getContent().getBizCode() == 10 || result.getObj().getContent().getBizCode() == 0) {
                            gotoCheckOut();
                        } else {
                            showCenterToast(result.getObj().getContent().getBizMsg());
                        }
                    } else {
                        showCenterToast(result.getObj().getMsg());
                    }
                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                error.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(request);
    }




    /**
     * Hands the current bill and discount state to the cashier screen. CashDeskActivityV3 is used
     * when composite pay is on, otherwise CashierDeskActivity.
     */
    private void gotoCheckOut() {
        // The system's default invoice setting is copied into the shared flag that the cashier
        // screen reads.
        MyApp.CHECK_OUT_INVOICEFLAG = MyApp.getSysConfig().getInvoicedefault();
        Intent intent = null;
        if (MyApp.isCompositePay) {
            intent = new Intent(getActivity(), CashDeskActivityV3.class);
        } else {
            intent = new Intent(getActivity(), CashierDeskActivity.class);
        }
        Log.d("传输数据", "自定义代金券" + zdydjqflag + "团购券" + tgqflag + "菜品券" + cpqflag + "会员代金券" + djqflag);
        Log.d("传输数据", "扩展id" + expandid + "扩展id 摸吧" + expandtempletid + "     " + "dsId：" + discouid + "dstype" + activityType);
        intent.putExtra("zdydjqflag", zdydjqflag);
        intent.putExtra("tgqflag", tgqflag);
        intent.putExtra("cpqflag", cpqflag);
        intent.putExtra("mutualpmid", mutualpmid);
        intent.putExtra("is_use_cashcoupon", djqflag);
        // amountreceivable is consum plus manualRounding, so subtracting manualRounding passes
        // consum. For example, consum 240.00 with rounding -0.40 gives amountreceivable 239.60 and
        // an extra of 240.00.
        intent.putExtra("amountreceivable", ComputeUtil.sub(amountreceivable, manualRounding));
        intent.putExtra("tableno", tableno);
        // In OMP mode a promotion type 5 has no scheme id, so -1 is sent.
        if (MyApp.schemaOMP == 1) {
            if (activityType == 5) {
                discouid = -1;
            }
        }
        intent.putExtra("discountid", discouid);
        intent.putExtra("activityType", activityType);
        intent.putExtra("activityName", discountSchemeName);

        if (cno != null && !cno.equals("")) {
            intent.putExtra("cno", cno);
        }
        Log.d("xxxxxcno", cno + "," + membflg + "," + memberflag + "," + discouid);
        intent.putExtra("discountreason", discountreason);

        String billid = "";
        int paylines = 0;
        MenuByTableResult bill = null;
        // Bill id, pay lines and the bill itself come from the first loaded bill and stay empty or
        // 0 when none has loaded. PayUtil.setPayment receives its mobile pay businesses before the
        // cashier screen opens.
        if (menuByTableResult != null && menuByTableResult.size() > 0) {
            billid = menuByTableResult.get(0).getBillid();
            paylines = menuByTableResult.get(0).getPaylines();
            bill = menuByTableResult.get(0);
            PayUtil.setPayment(bill.getMobilePayBusinesses());
            intent.putExtra("alipayprice", menuByTableResult.get(0).getAlipayprice());
            intent.putExtra("couponsprice", menuByTableResult.get(0).getCouponsprice());
        }
        intent.putExtra("billid", billid);
        intent.putExtra("paylines", paylines);
        intent.putExtra("bill", bill);
        intent.putExtra("memberpricetype", memberpricetype);
        intent.putExtra("membergrade", grade);
        intent.putExtra("reservebalance", reservebalance);
        intent.putExtra("expandid", expandid);
        intent.putExtra("expandtempletid", expandtempletid);

        // A selected card's grade replaces the bill's grade. Without a card in OMP mode, a member
        // type 3 is sent as no activity with discount id -1.
        if (selectuserAccount != null) {
            intent.putExtra("membergrade", selectuserAccount.getGrade());
        } else {
            if (activityType == 3 && MyApp.schemaOMP == 1) {
                intent.putExtra("activityType", 0);
                intent.putExtra("discountid", -1);
            }
        }
        intent.putExtra("expanddiscount", expanddiscount);
        intent.putExtra("expanddishs", (Serializable) expanddishs);
        // In OMP mode the promotion result and selected ids go with the intent, and the ids are
        // also stored in MyApp.selectedPromotionIds.
        if (MyApp.schemaOMP == 1) {
            intent.putExtra("PromotionDiscountInfo", info);
            intent.putExtra("pList", pList);
            MyApp.selectedPromotionIds = pList;
        }
        // Launched through the activity with request code 8. When code 8 reaches this fragment's
        // onActivityResult, initData reloads the bill.
        getActivity().startActivityForResult(intent, 8);
    }

    /**
     * Callback from MemberSelCardDialog. The card is applied only when getWshUno gives a non-empty
     * number, and its qcno is preferred when present. In OMP mode canRunProm on the baseline
     * decides between promotions (load with -1 and activityType 0) and the member scheme
     * (activityType 3, load with 0). In classic mode MemberDisDialog opens with this fragment as
     * callback. The double-tap check comes after the fields are set, so a fast second event
     * returns without reloading.
     */
    @Override
    public void OnClickMemberSel(UserAccount memberSel, String shop_id) {
        this.selectuserAccount = memberSel;
        this.shop_id = shop_id;
        String wshUno = Common.getWshUno(memberSel);
        if (wshUno.length() > 0) {
            cno = memberSel.getQcno() != null && !memberSel.getQcno().equals("") ? memberSel.getQcno() : wshUno;
            name = memberSel.getName();
            grade = memberSel.getGrade();
            gradeName = memberSel.getGradeName();
            birthday = memberSel.getBirthday();
            MyApp.p_default_cno = cno;

            String billNo = "";
            if (menuByTableResult != null && menuByTableResult.size() > 0) {
                billNo = menuByTableResult.get(0).getBillno();
            }
            Common.log("memberpay", String.format("桌台【%s】账单【%s】详情界面手工选择了会员卡：【%s】", tableno, billNo, cno));

            boolean isNeedGetDiscountScheme = false;
            if (memberGradeResult != null) {
                for (int i = 0; i < memberGradeResult.size(); i++) {
                    // A grade matches when the mbgid, as a string, equals the card grade; for
                    // example mbgid 3 matches grade "3". The match sends 1 to MemberDisDialog.
                    if (Integer.toString(memberGradeResult.get(i).getMbgid()).equals(grade)) {
                        isNeedGetDiscountScheme = true;
                    }
                }
            }
            if (isChengCo) {
                isChengCo = false;
            }
            if (isFastDoubleClick()) {
                return;
            }
            if (MyApp.schemaOMP == 1) {
                haveChangeDiscount = true;
                if (selectuserAccount != null && MyApp.schemaOMP == 1) {
                    tablestatus = 1;
                    membflg = 1;
                    PromotionBLL.setMemberHighGradeCouponList(selectuserAccount, shop_id);
                    if (canRunProm(selectuserAccount.getGrade(), noAcitivityResult.get(0).getList())) {
                        activityType = 0;
                        BillDetailsLoad(-1, disresname, 1, 0);
                    } else {
                        activityType = 3;
                        BillDetailsLoad(0, disresname, 1, 0);
                    }

                }
            } else {
                memberDisDialog = new MemberDisDialog(getActivity(), tabno, grade, usercode, isNeedGetDiscountScheme ? 1 : 0, discouid, activityType, selectuserAccount,
                        expandid, expandtempletid, menuByTableMenuList);
                memberDisDialog.setCallback(this);
            }
        }


    }

    /**
     * Stores the picked scheme's extension fields and name, then decides what else is needed. A
     * type 1 scheme requires the logged-in grade to be at least the scheme's activityGrade: grade
     * 2 against activityGrade 3 goes to validatePrivilege, which launches authorization and
     * returns false, so the flow resumes in onActivityResult. dnFlag 1 asks for a reason through
     * request code 44 before step 2.
     */
    @Override
    public void OnClickMemberDis(DiscountschemeResult discountscResult) {
        int usergrade = 0;
        usergrade = MyApp.getLoginData().getGrade();

        activityType = discountscResult.getActivityType();

        expandid = discountscResult.getExpandid();
        expandtempletid = discountscResult.getExpandtempletid();
        expanddiscount = discountscResult.getExpanddiscount();
        expanddishs = discountscResult.getExpanddishs();
        discountSchemeName = discountscResult.getActivityName();
        this.discountscResult = discountscResult;

        if (discountscResult.getActivityType() == 1) {
            if (usergrade >= discountscResult.getActivityGrade()) {
                if (discountscResult.getDnFlag() == 1) {
                    Intent intent = new Intent(getActivity(), DisReasonActivity.class);
                    Bundle bundle = getActivity().getIntent().getExtras();
                    bundle.putString("resulut", "");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 44);
                } else {
                    OnClickMemberDisStep2(discountscResult, "");
                }
            } else if (validatePrivilege(PVNO_PreDiscountScheme, discountSchemeName, discountscResult.getActivityId())) {
                if (discountscResult.getDnFlag() == 1) {
                    Intent intent = new Intent(getActivity(), DisReasonActivity.class);
                    Bundle bundle = getActivity().getIntent().getExtras();
                    bundle.putString("resulut", "");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 44);
                } else {
                    OnClickMemberDisStep2(discountscResult, "");
                }
            }
        } else {
            if (discountscResult.getDnFlag() == 1) {
                Intent intent = new Intent(getActivity(), DisReasonActivity.class);
                Bundle bundle = getActivity().getIntent().getExtras();
                bundle.putString("resulut", "");
                intent.putExtras(bundle);
                startActivityForResult(intent, 44);
            } else {
                OnClickMemberDisStep2(discountscResult, "");
            }
        }
    }

    /**
     * Applies the scheme: scheme id, member price type and reserve balance. For -2 (member price)
     * the coupon flags come from the grade list; the chosen scheme's own flags are used for other
     * ids. The name is forced to the member-discount label for -2. It then sets membflg to 1 and
     * reloads with memberflgs 1.
     */
    public void OnClickMemberDisStep2(DiscountschemeResult discountscResult, String discountname) {
        haveChangeDiscount = true;
        discouid = discountscResult.getActivityId();
        memberpricetype = discountscResult.memberpricetype;
        reservebalance = discountscResult.reservebalance;

        if (discouid == -2) {
            boolean isGradeExisted = false;
            if (selectuserAccount != null) {
                if (MyApp.schemaOMP == 1) {
                    PromotionBLL.setMemberHighGradeCouponList(selectuserAccount, shop_id);
                }
                // memberGradeResult is still null when the grade request failed or has not
                // returned; then no grade matches.
                for (int i = 0; memberGradeResult != null && i < memberGradeResult.size(); i++) {
                    MemberGradeResult result = memberGradeResult.get(i);
                    if (Integer.toString(result.getMbgid()).equals(selectuserAccount.getGrade())) {
                        isGradeExisted = true;
                        zdydjqflag = result.getZdydjqflag();
                        tgqflag = result.getTgqflag();
                        cpqflag = result.getCpqflag();
                        djqflag = result.getType();
                        mutualpmid = discountscResult.getMutualpmid();
                        break;
                    }
                }
            }
            // If the card's grade isn't in the list, the first grade's flags are used. With an
            // empty or missing list the previous flags stay.
            if (!isGradeExisted) {
                if (memberGradeResult != null && memberGradeResult.size() > 0) {
                    MemberGradeResult result = memberGradeResult.get(0);
                    zdydjqflag = result.getZdydjqflag();
                    tgqflag = result.getTgqflag();
                    djqflag = result.getType();
                    cpqflag = result.getCpqflag();
                    mutualpmid = discountscResult.getMutualpmid();
                }
            }
            discountname = "会员优惠";
        } else {
            zdydjqflag = discountscResult.getZdydjqFlag();
            tgqflag = discountscResult.getTgqFlag();
            djqflag = discountscResult.getDjqFlag();
            cpqflag = discountscResult.getCpqFlag();
            mutualpmid = discountscResult.getMutualpmid();
        }
        membflg = 1;
        disresname = discountname;
        discountreason = discountname;
        BillDetailsLoad(discouid, discountreason, 1, memberpricetype);
        // Set after the request is queued; it marks the table as changed and not yet printed.
        tablestatus = 1;
    }

    /**
     * Fetches the OMP baseline with fixed values: dsid -1, dstype 0, no member price, no reserve
     * balance and couponusedflag 0. Its items go through the same MealMarkBLL.removeRepeat as the
     * main load, so canRunProm sees the same items. A code other than "0" shows a toast and stops,
     * leaving noAcitivityResult null and the main load unstarted.
     */
    private void billDetailsLoadForNoActivity() {
        showLoading();
        Intent intent = getActivity().getIntent();
        Bundle extras;
        if (intent != null && (extras = intent.getExtras()) != null) {
            usercode = extras.getString("userCode");
            BillBizContent bean = new BillBizContent();
            bean.setTableno(tabno);
            bean.setPtid(ptid);
            int dsid = -1;
            bean.setDsid(dsid);
            bean.setEpno(usercode);
            bean.setDstype(0);
            bean.setDsName("");
            bean.setMemberpricetype(0);
            bean.setReservebalance(0);
            bean.setCouponusedflag(0);

            Log.d("xxxxx", "折扣方案id" + bean.getDsid() + ",setMemberpricetype：" + memberpricetype + tabno + "," + ptid + ",reservebalance:" + reservebalance);

            final ApiRequest<BillBizContent> request = new ApiRequest<>(bean, "getMenuByTable_v2", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {
                    Log.d("billSuccess", json);
                    hideLoading();
                    ApiResultWithList<MenuByTableResult> apiResultWithList = MyApp.getGson().fromJson(json, new TypeToken<ApiResultWithList<MenuByTableResult>>() {
                    }.getType());
                    String msg = apiResultWithList.getMsg();
                    String code = apiResultWithList.getCode();
                    if (code.equals("0")) {
                        noAcitivityResult = apiResultWithList.getList();
                        if (noAcitivityResult.size() > 0) {
                            noAcitivityResult.get(0).setList(MealMarkBLL.removeRepeat(noAcitivityResult.get(0).getList()));
                        }
                        BillDetailsLoad(0, "", 0, 0);
                    } else {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    error.printStackTrace();
                }
            });
            MyApp.getRequestQueue().add(request);
        }
    }

    /**
     * Main load. stype is sent as dsid: -1 clears the scheme, -2 requests member price, a value
     * above 0 is a scheme id, and 0 also sends expandid "history". memberflgs is kept in membflgs
     * and memberpricetypes is sent as given. The response handler rewrites most fields and
     * rebuilds the list. Nothing is sent when the activity or its extras are missing.
     */
    private void BillDetailsLoad(int stype, String discountname, final int memberflgs, final int memberpricetypes) {
        showLoading();
        this.membflgs = memberflgs;
        Common.log("billdetail", "1076");
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        Bundle extras;
        if (intent != null && (extras = intent.getExtras()) != null) {
            usercode = extras.getString("userCode");
            BillBizContent bean = new BillBizContent();
            bean.setTableno(tabno);
            bean.setPtid(ptid);
            bean.setDsid(stype);
            bean.setEpno(usercode);

            // In OMP mode dstype is always activityType. In classic mode dstype is 0 whenever
            // stype is 0, so a plain reload does not resend a scheme type.
            int dstypes = 0;
            if (MyApp.schemaOMP == 1) {
                dstypes = activityType;

            } else {

                if (stype == 0) {
                    dstypes = 0;
                } else {
                    dstypes = activityType;
                }

            }
            bean.setDstype(dstypes);
            bean.setDsName(discountSchemeName);
            bean.setMemberpricetype(memberpricetypes);
            bean.setReservebalance(reservebalance);
            if (stype == 0)
                bean.setExpandid("history");
            // For activityType 3 the extension fields are sent, and expandid replaces "history".
            if (activityType == 3) {
                bean.setExpanddiscount(expanddiscount);
                bean.setExpanddishs(expanddishs);
                bean.setExpandid(expandid);
                bean.setExpandtempletid(expandtempletid);
            }
            // The card's grade is sent. In OMP mode with stype -1 it is blanked, and the member
            // high-grade coupon list is refreshed. Without a card the shared coupon map is
            // replaced with an empty one.
            if (selectuserAccount != null) {
                bean.setMembergrade(selectuserAccount.getGrade());
                if (MyApp.schemaOMP == 1) {
                    if (stype == -1) {
                        bean.setMembergrade("");
                    }
                    PromotionBLL.setMemberHighGradeCouponList(selectuserAccount, shop_id);
                }
            } else {
                MyApp.memberHighGradeCouponMap = new HashMap<>();
            }

            bean.setCouponusedflag(1);
            if (isFirst) {
                bean.setSavetype(0);
            } else {
                bean.setSavetype(1);
            }

            try {
                Common.log("getMenuByTableV2-biz", "账单明细参数：" + MyApp.getGson().toJson(bean));
            } catch (Exception e) {
            }

            Log.d("xxxxx", "折扣方案id=" + stype +
                    " dstype=" + activityType + "，setMembergrade=" + bean.getMembergrade() + ",setMemberpricetype：" + memberpricetypes + tabno + "," + ptid + ",reservebalance:" + reservebalance);

            final ApiRequest<BillBizContent> request = new ApiRequest<>(bean, "getMenuByTable_v2", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {
                    Common.log("getMenuByTableV2-res", "账单明细结果:" + json);
                    hideLoading();
                    ApiResultWithList<MenuByTableResult> apiResultWithList = MyApp.getGson().fromJson(json, new TypeToken<ApiResultWithList<MenuByTableResult>>() {
                    }.getType());
                    String msg = apiResultWithList.getMsg();
                    String code = apiResultWithList.getCode();
                    // Only code "0" updates state. Other codes show the message and leave the
                    // fields and list as they were.
                    if (code.equals("0")) {
                        menuByTableResult = apiResultWithList.getList();
                        menuByTableMenuList = new ArrayList<>();
                        // The shared bill id and pay lines that other screens read are updated
                        // before any early return below.
                        MyApp.p_billid = menuByTableResult.get(0).getBillid();
                        MyApp.p_paylines = menuByTableResult.get(0).getPaylines();
                        MenuByTableResult menuByTableResultBill = menuByTableResult.get(0);

                        // Duplicate items are removed before anything reads the list, matching the
                        // baseline.
                        menuByTableResultBill.setList(MealMarkBLL.removeRepeat(menuByTableResultBill.getList()));
                        meituanAllinPayId = menuByTableResultBill.getMeituanAllinPayId();
                        memberflag = menuByTableResultBill.getMemberpriceflag();
                        membflg = menuByTableResultBill.getMemberpriceflag();
                        // membflg depends on whether the bill has a member number, which replaces
                        // the memberpriceflag value set just above.
                        String carno = menuByTableResultBill.getMemberno();
                        if (carno != null && !carno.equals("")) {
                            membflg = 1;
                        } else {
                            membflg = 0;
                        }
                        Log.d("xxxxmemberflag", "" + memberflag);
                        useepno = menuByTableResultBill.getUseepno();
                        printflag = menuByTableResultBill.getPrintflag();
                        // isBackBill is set to true only here and set back to false only when a
                        // later load reports orderChangeFlag 1.
                        if (menuByTableResult.get(0).getPaylines() > 0) {
                            isBackBill = true;
                        }
                        if (menuByTableResult.get(0).getOrderChangeFlag() == 1) {
                            isBackBill = false;
                        }

                        // First-load block. It copies the server's discount, member and coupon
                        // state into the fields so the next requests send it back. It can stop
                        // early: with a reload using -1 when a changed order still has a discount,
                        // or when haveYh starts the member reload.
                        if (isFirst) {
                            if (menuByTableResultBill.getBillDiscountlist() != null && menuByTableResultBill.getBillDiscountlist().size() > 0) {
                                pList.clear();
                                for (Integer i : menuByTableResultBill.getBillDiscountlist()) {
                                    pList.add("" + i);
                                }

                            }
                            // A changed order that still carries a discount id or type is loaded
                            // once more with -1. isFirst is still true, so the second response
                            // runs this block again, and its stype of -1 skips this step, so it
                            // does not loop.
                            if (stype != -1 && menuByTableResultBill.getOrderChangeFlag() == 1) {
                                if (menuByTableResultBill.getDiscountid() != 0 || menuByTableResultBill.getDstype() != 0) {
                                    BillDetailsLoad(-1, "", 0, 0);
                                    return;
                                }
                            }


                            // In OMP mode the baseline bill replaces the loaded one when the bill
                            // stores an order discount (discount_obj_pz), or when it is member
                            // type 3 and canRunProm finds a promotion. Promotions are then
                            // computed on undiscounted items.
                            if (MyApp.schemaOMP == 1) {
                                boolean isOriginal = false;
                                if (!PzStringUtils.isEmpty(menuByTableResultBill.getDiscountInfos())) {
                                    try {
                                        PromotionDiscountInfo info = MyApp.getGson().fromJson(menuByTableResultBill.getDiscountInfos(), new TypeToken<PromotionDiscountInfo>() {
                                        }.getType());
                                        if (info != null) {
                                            if (info.getDiscount_obj_pz() != null) {
                                                isOriginal = true;
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                                // fall back to the bill loaded without any activity
                                if (isOriginal) {
                                    activityType = 0;
                                    menuByTableResult = noAcitivityResult;
                                    menuByTableResultBill = menuByTableResult.get(0);
                                    menuByTableMenuList = menuByTableResultBill.getList();
                                } else {
                                    if (menuByTableResultBill.getDstype() == 3) {
                                        if (canRunProm(menuByTableResultBill.getMembertypeid() + "", noAcitivityResult.get(0).getList())) {
                                            activityType = 0;
                                            menuByTableResult = noAcitivityResult;
                                            menuByTableResultBill = menuByTableResult.get(0);
                                            menuByTableMenuList = menuByTableResultBill.getList();
                                        }
                                    }
                                }
                            }
                            disresname = menuByTableResultBill.getDiscountreason();
                            discouid = menuByTableResultBill.getDiscountid();
                            expandid = menuByTableResultBill.getExpandid();
                            expandtempletid = menuByTableResultBill.getExpandtempletid();
                            activityType = menuByTableResultBill.getDstype();
                            // A member price flag of 1 turns the scheme id into -2, which adds the
                            // member-price row.
                            if (memberflag == 1) {
                                discouid = -2;
                            }
                            zdydjqflag = menuByTableResultBill.getZdydjqflag();
                            tgqflag = menuByTableResultBill.getTgqflag();
                            cpqflag = menuByTableResultBill.getCpqflag();
                            djqflag = menuByTableResultBill.getDjqflag();
                            mutualpmid = menuByTableResultBill.getMutualpmid();
                            discountSchemeName = menuByTableResultBill.getDiscountname();

                            isFirst = false;
                            cno = carno;
                            if (cno == null) {
                                cno = "";
                            }
                            name = menuByTableResultBill.getMembername();
                            grade = menuByTableResultBill.getMembertypeid() + "";
                            gradeName = menuByTableResultBill.getMembertype();

                            // Restores the order discount percentage, label and payment ids. For
                            // example payment_uid "2,5" becomes [2, 5]. A parse error leaves the
                            // earlier values.
                            if (!PzStringUtils.isEmpty(menuByTableResultBill.getDiscountInfos())) {
                                try {
                                    PromotionDiscountInfo info = MyApp.getGson().fromJson(menuByTableResultBill.getDiscountInfos(), new TypeToken<PromotionDiscountInfo>() {
                                    }.getType());
                                    if (info != null) {
                                        if (info.getDiscount_obj_pz() != null) {
                                            pzDiscount = info.getDiscount_obj_pz().getDiscount_count();
                                            pzDiscountReson = info.getDiscount_obj_pz().getDiscount_label();
                                            if (!PzStringUtils.isEmpty(info.getDiscount_obj_pz().getPayment_uid())) {
                                                String[] arr = info.getDiscount_obj_pz().getPayment_uid().split(",");
                                                discountRcList = new ArrayList<>();
                                                for (String i : arr) {
                                                    discountRcList.add(Integer.parseInt(i));
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }

                            // When haveYh starts the member reload, rendering is left to that
                            // later response, and MyApp.p_default_cno is not updated here.
                            if (haveYh(menuByTableResultBill)) {
                                return;
                            }
                            MyApp.p_default_cno = menuByTableResultBill.getMemberno();
                        }

                        // When the server reports no scheme, a requested -1 or -2 stays in
                        // discouid, so a member-price request keeps its member-price row.
                        if (menuByTableResultBill.getDiscountid() == 0) {
                            if (stype == -2) {
                                discouid = -2;
                            } else if (stype == -1) {
                                discouid = -1;
                            }
                        }
                        // Only the first successful load sets tablestatus: printflag 0 gives 1,
                        // and printflag 1 gives 2 and sets the checkout label.
                        if (yjflag == 0) {
                            if (printflag == 0) {
                                tablestatus = 1;
                            } else if (printflag == 1) {
                                button_checkout.setText("结账");
                                tablestatus = 2;
                            }
                        }
                        yjflag++;
                        menuByTableMenuList = menuByTableResultBill.getList();
                        final DecimalFormat fmt = new DecimalFormat("#0.00");
                        double lowest = menuByTableResultBill.getLowest();
                        // In OMP mode PromotionBLL.execAndSetConsum recomputes the bill from the
                        // grade, the order discount and the selected promotions. A member type 3
                        // that also has a promotion or order discount switches to activity 0 with
                        // dsid -1; every other result sets discouid to 0.
                        if (MyApp.schemaOMP == 1) {
                            info = PromotionBLL.execAndSetConsum(grade, menuByTableResultBill, discountRcList, pzDiscountReson, pzDiscount, pList);
                            if (info != null) {
                                boolean isCanUseDisc = false;
                                if (info != null && info.getSummary() != null) {
                                    if (info.getSummary().getPromo_discount() > 0) {
                                        isCanUseDisc = true;
                                    }
                                    if (info.getDiscount_obj_pz() != null && info.getDiscount_obj_pz().getDiscount_amount() > 0) {
                                        isCanUseDisc = true;
                                    }
                                }
                                activityType = menuByTableResultBill.getDstype();
                                if (activityType == 3 && isCanUseDisc) {
                                    activityType = 0;
                                    discouid = -1;
                                } else {
                                    discouid = 0;
                                }
                            }
                        }

                        // Deposit example: depositmoney 10 with deposittype 1 and 4 diners gives
                        // 40, or 10 times noPayNumber on meal-mark tables. A non-zero
                        // deposit_amount from the server replaces that result; otherwise 40 is
                        // written into the bill so DoBillPre and the rows reuse it.
                        consum = menuByTableResultBill.getTotalconsume();
                        manualRounding = menuByTableResultBill.getHandlechangeamount();
                        double depositmoney = menuByTableResultBill.getDepositmoney();
                        if (menuByTableResultBill.getDeposittype() == 1) {
                            if (MyApp.isMealMark) {
                                depositmoney = ArithHelper.mul(depositmoney, MyApp.noPayNumber);
                            } else {
                                depositmoney = ArithHelper.mul(depositmoney, menuByTableResultBill.getMember());
                            }
                        }
                        if (menuByTableResultBill.getDeposit_amount() != 0)
                            depositmoney = menuByTableResultBill.getDeposit_amount();
                        else
                            menuByTableResultBill.setDeposit_amount(depositmoney);
                        double dep = 0;
                        // The deposit is added only for bills without payment lines that need one.
                        // For example, consume 200 plus deposit 40 is 240; with handlechangeamount
                        // -0.40 the screen shows ¥239.60 and amountreceivable is 239.6.
                        if (!isBackBill()) {
                            if (menuByTableResultBill.getIsNeedDeposit() != 0) {
                                dep = depositmoney;
                            }
                        }
                        consum = consum + dep;
                        String prices = fmt.format(ComputeUtil.add(consum, menuByTableResultBill.getHandlechangeamount()));
                        tvxfamount.setText("¥" + prices);
                        amountreceivable = ComputeUtil.add(consum, manualRounding);
                        if (amountreceivable == null)
                            amountreceivable = 0.00;
                        // tableno is set only here, which is what the checkout guard checks.
                        tableno = tabno;
                        discountid = 0;
                        tvnumber.setText(" " + menuByTableResultBill.getMember() + "人");
                        if (!("" + menuByTableResultBill.getDiscountid()).equals("")) {
                            discountid = menuByTableResultBill.getDiscountid();
                        }
                        // A positive minimum consumption is shown with two decimals; otherwise the
                        // label is cleared.
                        if (lowest > 0) {
                            String lowests = fmt.format(lowest);
                            tvlowst.setText("最低消费" + lowests + "元");
                        } else {
                            tvlowst.setText("");
                        }
                        memberpricetype = menuByTableResultBill.getMemberpricetype();
                        // min takes the first of alipayprice, couponsprice, membercouponsprice,
                        // papercouponsprice and otherdiscountprice that is not -1, moving to the
                        // next field while min is still 0. Any field other than -1 marks
                        // isPromotion.
                        double min = 0.0;
                        boolean isPromotion = false;
                        if (menuByTableResultBill.getAlipayprice() != -1.0) {
                            min = menuByTableResultBill.getAlipayprice();
                            isPromotion = true;
                        }
                        if (min == 0 && menuByTableResultBill.getCouponsprice() != -1.0) {
                            min = menuByTableResultBill.getCouponsprice();
                            isPromotion = true;
                        }
                        if (min == 0 && menuByTableResultBill.getMembercouponsprice() != -1.0) {
                            min = Double.parseDouble(menuByTableResultBill.getMembercouponsprice() + "");
                            isPromotion = true;
                        }
                        if (min == 0 && menuByTableResultBill.getPapercouponsprice() != -1) {
                            min = Double.parseDouble(menuByTableResultBill.getPapercouponsprice() + "");
                            isPromotion = true;
                        }
                        if (min == 0 && menuByTableResultBill.getOtherdiscountprice() != -1) {
                            min = Double.parseDouble(menuByTableResultBill.getOtherdiscountprice() + "");
                            isPromotion = true;
                        }


                        // The note is hidden when no field was reported or when nothing is
                        // excluded. For example, totalconsume 100 with couponsprice 60 shows 40.00
                        // excluded and 60.00 eligible, while couponsprice 100 hides it.
                        if (menuByTableResultBill.getTotalconsume() - min <= 0 || isPromotion == false) {
                            tv_msg.setVisibility(View.GONE);
                        } else {
                            tv_msg.setVisibility(View.VISIBLE);
                            String mins = String.format("%.2f", min);
                            String realConsume = String.format("%.2f", (menuByTableResultBill.getTotalconsume() - min));
                            tv_msg.setText("注：不可参与口碑优惠/券优惠/其他优惠为" + realConsume + "元,可参与优惠金额为" + mins + "元");
                        }
                        // The requested discountname labels the rows unless it is empty and
                        // disresname is not.
                        if (disresname != null) {
                            if (discountname.equals("") && !disresname.equals("")) {
                                BillDetailFormatList(disresname);
                            } else {
                                BillDetailFormatList(discountname);
                            }
                        } else {
                            if (discountname != null) {
                                BillDetailFormatList(discountname);
                            } else {
                                BillDetailFormatList("");
                            }
                        }

                        billadp = new BillDetailAdapter(billList, getActivity());
                        listView.setAdapter(billadp);
                        MyApp.tableNo = tableno;
                        MyApp.billid = menuByTableResult.get(0).getBillid();
                        // bills paid through passage 3 (mini program) cannot be settled here
                        boolean haveScanPassageCheck = false;
                        if (!menuByTableResultBill.getPaymentlist().isEmpty()) {
                            for (CheckOutBizContentPaymentListItem item : menuByTableResultBill.getPaymentlist()) {
                                if (item.getPassages() == 3) {
                                    haveScanPassageCheck = true;
                                    break;
                                }
                            }
                        }
                        // A bill with a passage 3 payment shows a dialog whose two buttons both
                        // call close(true), which finishes the screen even when unbinding fails.
                        // Checkout stays disabled on this path.
                        if (haveScanPassageCheck) {
                            SelectionDialog.showSelectionDialog(getActivity(), "小程序订单请到收银电脑进行结账", "", "我知道了", "", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SelectionDialog.hideSelectionDialog();
                                            close(true);
                                            Common.log("billDetail", "小程序订单禁止在移动POS结账[OK]");
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SelectionDialog.hideSelectionDialog();
                                            close(true);
                                            Common.log("billDetail", "小程序订单禁止在移动POS结账[CANCEL]");
                                        }
                                    }
                            );
                        } else {
                            button_checkout.setEnabled(true);
                        }
                    } else {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error only the loader is hidden, and the previous list stays on
                    // screen.
                    Common.log("getMenuByTableV2-res:", "账单明细结果未收到:" + "接口返回错误");
                    hideLoading();
                    error.printStackTrace();
                }
            });
            MyApp.getRequestQueue().add(request);
        }
        Common.log("billdetail", "1490");
    }


    /**
     * Rebuilds billList from menuByTableMenuList and the first bill, so it must run after a load
     * has set both. disflag gives the row kind: 0 section header, 1 dish, 6 cooking-method line, 3
     * package component (5 when it has an add-on amount), 7 or 8 topping, 2 fee or discount, 4
     * consumption total. disid marks the first matching flag: free 1, discount 2, single discount
     * 3, special offer 4, buy-again 5.
     */
    private void BillDetailFormatList(String discountname) {
        String dis = "";
        if (discountname == null) {
            discountname = dis;
        }
        billList = new ArrayList<>();
        if (menuByTableMenuList.size() > 0) {
            final TableModel tableModel = new TableModel();
            tableModel.setDisname("消费菜品");
            tableModel.setDisflag(0);
            tableModel.setDisid(0);
            billList.add(tableModel);
        }

        for (int i = 0; i < menuByTableMenuList.size(); i++) {
            TableModel tableModel = new TableModel();
            MenuByTableMenuList m = menuByTableMenuList.get(i);
            String countdoub = ReturnRealStr(m.getCount());
            String str = m.getDishesname();
            // Strips the bracketed markers in both ASCII and full-width parentheses, so flags are
            // shown through disid and not in the name.
            str = str.replace("(赠)", "");
            str = str.replace("(折)", "");
            str = str.replace("（赠）", "");
            str = str.replace("（折）", "");
            str = str.replace("(特)", "");
            str = str.replace("（特）", "");
            str = str.replace("(惠)", "");
            str = str.replace("（惠）", "");
            // Package components add the cooking method in parentheses. They carry an amount only
            // when packagezfflag is 1 or 2 and rpjiajiaamount is positive, which gives flag 5;
            // otherwise the flag is 3. They skip the dish branches below.
            if (m.getPackagezfflag() != 0) {
                str = str.replace("(赠)", "");
                str = str.replace("(折)", "");
                str = str.replace("（赠）", "");
                str = str.replace("（折）", "");
                str = str.replace("(特)", "");
                str = str.replace("（特）", "");
                str = str.replace("(惠)", "");
                str = str.replace("（惠）", "");
                String practicename = "";
                List<com.galnovik.mobilepos.db.bean.dishespracticeBean> practicelistdata = m.getOrderPractices();
                practicename = DishesUtil.getPracticeName(practicelistdata);
                if (practicename == null || practicename.equals("")) {

                } else {
                    str += "(" + practicename + ")";
                }
                if (m.getPackagezfflag() == 2 || m.getPackagezfflag() == 1) {
                    if (m.getRpjiajiaamount() > 0) {
                        tableModel.setDisname(str);
                        tableModel.setDiscount(countdoub);
                        tableModel.setDisamount(m.getRpjiajiaamount());
                        tableModel.setDisflag(5);
                        tableModel.setDisid(0);
                        billList.add(tableModel);
                        addTopping(billList, m);
                    } else {
                        tableModel.setDisname(str);
                        tableModel.setDiscount(countdoub);
                        tableModel.setDisflag(3);
                        tableModel.setDisid(0);
                        billList.add(tableModel);
                        addTopping(billList, m);
                    }
                } else {
                    tableModel.setDisname(str);
                    tableModel.setDiscount(countdoub);
                    tableModel.setDisflag(3);
                    tableModel.setDisid(0);
                    billList.add(tableModel);
                    addTopping(billList, m);
                }
                continue;
            }
            // Weighed dishes (isnoweighing 1) show the name with count and unit, cut to 10
            // characters, and an amount of pricea times czcount; pricea 38 and czcount 1.5 give
            // 57. This branch writes the raw count, so 2.0 stays "2.0".
            if (m.getIsnoweighing() == 1) {
                String practicename = "";
                int practicetype = 0;
                double practicceprice = 0;
                List<com.galnovik.mobilepos.db.bean.dishespracticeBean> practicelistdata = m.getOrderPractices();
                practicename = DishesUtil.getPracticeName(practicelistdata);
                if (practicename == null || practicename.equals("")) {
                    String labelStr = str + "(" + m.getCount() + m.getDnname() + ")";
                    if (labelStr.length() > 10) {
                        labelStr = labelStr.substring(0, 10);
                    }

                    tableModel.setDisname(labelStr);
                    tableModel.setDiscount(ReturnRealStr(m.getCzcount()));
                    tableModel.setDisamount(m.getPricea() * m.getCzcount());
                    tableModel.setDisflag(1);
                    if (m.getFreeflag() == 1) {
                        tableModel.setDisid(1);
                    } else if (m.getDiscountflag() == 1) {
                        tableModel.setDisid(2);
                    } else if (m.getDandiscountflag() == 1) {
                        tableModel.setDisid(3);
                    } else if (m.getSpecialOffer() == 1) {
                        tableModel.setDisid(4);
                    } else if (m.getBuyagainflag() == 2) {
                        tableModel.setDisid(5);
                    } else {
                        tableModel.setDisid(0);
                    }
                    billList.add(tableModel);
                } else {
                    // The cooking-method price is multiplied by count when practicetype is 0, and
                    // by czcount otherwise. For example, a price of 2 with count 3 gives 6.
                    practicetype = DishesUtil.getPracticetype(practicelistdata);
                    double practiceCount;
                    if (practicetype == 0) {
                        practicceprice = DishesUtil.getPracticePrice(practicelistdata, practicetype) * m.getCount();
                        practiceCount = m.getCount();
                    } else {
                        practicceprice = DishesUtil.getPracticePrice(practicelistdata, practicetype) * m.getCzcount();
                        practiceCount = m.getCzcount();
                    }
                    String labelStr = str + "(" + ReturnRealStr(m.getCount()) + m.getDnname() + ")";
                    if (labelStr.length() > 10) {
                        labelStr = labelStr.substring(0, 10);
                    }
                    tableModel.setDisname(labelStr);
                    tableModel.setDiscount(ReturnRealStr(m.getCzcount()));
                    tableModel.setDisamount(m.getPricea() * m.getCzcount());
                    tableModel.setDisflag(1);
                    if (m.getFreeflag() == 1) {
                        tableModel.setDisid(1);
                    } else if (m.getDiscountflag() == 1) {
                        tableModel.setDisid(2);
                    } else if (m.getDandiscountflag() == 1) {
                        tableModel.setDisid(3);
                    } else if (m.getSpecialOffer() == 1) {
                        tableModel.setDisid(4);
                    } else if (m.getBuyagainflag() == 2) {
                        tableModel.setDisid(5);
                    } else {
                        tableModel.setDisid(0);
                    }
                    billList.add(tableModel);
                    addTopping(billList, m);
                    // The cooking-method row comes after the dish and its toppings and uses flag
                    // 6.
                    tableModel = new TableModel();
                    tableModel.setDisname("做法:" + practicename);
                    tableModel.setDiscount(ReturnRealStr(practiceCount));
                    tableModel.setDisamount(practicceprice);
                    tableModel.setDisflag(6);
                    billList.add(tableModel);
                }
            } else {
                // Regular dishes use pricea times count. Names are cut to 10 characters only when
                // a cooking method is present.
                String practicename = "";
                int practicetype = 0;
                double practicceprice = 0;
                List<com.galnovik.mobilepos.db.bean.dishespracticeBean> practicelistdata = m.getOrderPractices();
                practicename = DishesUtil.getPracticeName(practicelistdata);
                if (practicename == null || practicename.equals("")) {
                    tableModel.setDisname(str);
                    tableModel.setDiscount(countdoub);
                    tableModel.setDisamount(m.getPricea() * m.getCount());
                    tableModel.setDisflag(1);
                    if (m.getFreeflag() == 1) {
                        tableModel.setDisid(1);
                    } else if (m.getDiscountflag() == 1) {
                        tableModel.setDisid(2);
                    } else if (m.getDandiscountflag() == 1) {
                        tableModel.setDisid(3);
                    } else if (m.getSpecialOffer() == 1) {
                        tableModel.setDisid(4);
                    } else if (m.getBuyagainflag() == 2) {
                        tableModel.setDisid(5);
                    } else {
                        tableModel.setDisid(0);
                    }

                    billList.add(tableModel);
                    addTopping(billList, m);
                } else {

                    practicetype = DishesUtil.getPracticetype(practicelistdata);
                    double practiceCount;
                    if (practicetype == 0) {
                        practicceprice = DishesUtil.getPracticePrice(practicelistdata, practicetype) * m.getCount();
                        practiceCount = m.getCount();
                    } else {
                        practicceprice = DishesUtil.getPracticePrice(practicelistdata, practicetype) * m.getCzcount();
                        practiceCount = m.getCzcount();
                    }
                    String labelStr = str + "(" + ReturnRealStr(m.getCount()) + m.getDnname() + ")";
                    if (labelStr.length() > 10) {
                        labelStr = labelStr.substring(0, 10);
                    }
                    tableModel.setDisname(labelStr);
                    tableModel.setDiscount(countdoub);
                    tableModel.setDisamount(m.getPricea() * m.getCount());
                    tableModel.setDisflag(1);
                    if (m.getFreeflag() == 1) {
                        tableModel.setDisid(1);
                    } else if (m.getDiscountflag() == 1) {
                        tableModel.setDisid(2);
                    } else if (m.getDandiscountflag() == 1) {
                        tableModel.setDisid(3);
                    } else if (m.getSpecialOffer() == 1) {
                        tableModel.setDisid(4);
                    } else if (m.getBuyagainflag() == 2) {
                        tableModel.setDisid(5);
                    } else {
                        tableModel.setDisid(0);
                    }

                    billList.add(tableModel);
                    addTopping(billList, m);
                    tableModel = new TableModel();
                    tableModel.setDisname("做法:" + practicename);
                    tableModel.setDiscount(ReturnRealStr(practiceCount));
                    tableModel.setDisamount(practicceprice);
                    tableModel.setDisflag(6);
                    billList.add(tableModel);
                }
            }

        }
        // The other-fees header is added once, and only when tea, service, tip or packing is
        // positive. Each positive fee then gets its own row.
        TableModel tableModel7 = new TableModel();
        tableModel7.setDisname("其他费用");
        tableModel7.setDisflag(0);
        double teaamount;
        String servicename;
        double serviceamount;
        double gratuity;
        double packing;

        MenuByTableResult bill = menuByTableResult.get(0);
        teaamount = bill.getTeaamount();
        serviceamount = bill.getServiceamount();
        bill.getLowest();
        gratuity = bill.getGratuity();
        packing = bill.getPacking();
        servicename = bill.getServicename();
        if (teaamount > 0 || serviceamount > 0 || gratuity > 0 || packing > 0)
            billList.add(tableModel7);
        if (teaamount > 0) {
            tableModel7 = new TableModel();
            tableModel7.setDisname(bill.getTeaname());
            tableModel7.setDisflag(2);
            tableModel7.setDisamount(teaamount);
            billList.add(tableModel7);
        }
        if (serviceamount > 0) {
            tableModel7 = new TableModel();
            tableModel7.setDisname(servicename);
            tableModel7.setDisflag(2);
            tableModel7.setDisamount(serviceamount);
            billList.add(tableModel7);
        }
        if (gratuity > 0) {
            tableModel7 = new TableModel();
            tableModel7.setDisname("小费");
            tableModel7.setDisflag(2);
            tableModel7.setDisamount(gratuity);
            billList.add(tableModel7);
        }
        if (packing > 0) {
            tableModel7 = new TableModel();
            tableModel7.setDisname("包装费");
            tableModel7.setDisflag(2);
            tableModel7.setDisamount(packing);
            billList.add(tableModel7);
        }
        // The deposit row needs collect_deposit 1, no payment lines, isNeedDeposit 1 and a
        // non-zero amount. The amount follows the same per-person and deposit_amount rules as the
        // load.
        double depmoney = 0;
        if (bill.getCollect_deposit() == 1) {
            if (!isBackBill()) {
                if (bill.getIsNeedDeposit() == 1) {
                    TableModel tableModel = new TableModel();
                    tableModel.setDisname("押金");
                    tableModel.setDisflag(2);
                    depmoney = bill.getDepositmoney();
                    if (depmoney != 0) {
                        if (bill.getDeposittype() == 1) {
                            if (isMealMark) {
                                depmoney = ArithHelper.mul(depmoney, noPayNum);
                            } else {
                                depmoney = ArithHelper.mul(depmoney, bill.getMember());
                            }
                        }
                        if (bill.getDeposit_amount() != 0)
                            depmoney = bill.getDeposit_amount();
                    }
                    Common.log("memberpay", "1647-" + depmoney);
                    tableModel.setDisamount(depmoney);
                    if (depmoney != 0)
                        billList.add(tableModel);
                }
            }
        }


        // The total row is the bill's consume plus the deposit shown above, which is 0 when no
        // deposit row was added.
        double amount = bill.getConsume();
        final TableModel tableModel3 = new TableModel();
        tableModel3.setDisname("消费合计");
        tableModel3.setDisamount(amount + depmoney);
        tableModel3.setDisflag(4);
        billList.add(tableModel3);


        tableModel7 = new TableModel();
        tableModel7.setDisname("优免项");
        tableModel7.setDisflag(0);
        double freeamount;
        double discountscheme;
        double discountamount;
        double memberprice;
        double changeamount;
        double specialoffer;
        double buyagainsale;
        freeamount = bill.getFreeamount();
        discountscheme = bill.getDiscountscheme();
        discountamount = bill.getDiscountamount();
        memberprice = bill.getMemberprice();
        changeamount = bill.getChangeamount();
        specialoffer = bill.getSpecialoffer();
        buyagainsale = bill.getBuyagainsale();
        // The bill's stored reason is the fallback for the reason row; resflag 1 removes it.
        String str = bill.getDiscountreason();
        if (resflag == 1) {
            str = null;
        }
        int dstype = bill.getDstype();
        boolean flag = false;
        boolean flag2 = false;
        // flag means a real scheme id and adds the scheme row; flag2 means member price (-2) and
        // adds the member-price row. Either one shows the discount header even when every amount
        // is 0.
        if (discouid > 0) {
            flag = true;
        }
        if (discouid == -2) {
            flag2 = true;
        }
        if (freeamount > 0 || discountscheme > 0 || changeamount > 0 || flag || flag2)
            billList.add(tableModel7);
        if (freeamount != 0) {
            tableModel7 = new TableModel();
            tableModel7.setDisname("赠送");
            tableModel7.setDisflag(2);
            tableModel7.setDisamount(freeamount);
            billList.add(tableModel7);
        }
        if (discountscheme != 0) {
            tableModel7 = new TableModel();
            tableModel7.setDisname("单品折扣");
            tableModel7.setDisflag(2);
            tableModel7.setDisamount(discountscheme);
            billList.add(tableModel7);
        }

        if (flag) {

            if (bill.getDiscountname() != null) {
                tableModel7 = new TableModel();
                tableModel7.setDisname(bill.getDiscountname());
                tableModel7.setDisflag(2);
                tableModel7.setDisamount(discountamount);
                billList.add(tableModel7);
            }
            Log.d("xxxxxxx66", discountname + "," + str + "," + dnflag);
            // The reason row appears only for dstype 1 and shows at most 4 characters; a
            // 6-character reason shows its first 4. It also copies the reason into discountreason
            // and disresname.
            if (discountname != null && dstype == 1) {
                if (!discountname.equals("")) {
                    tableModel7 = new TableModel();
                    tableModel7.setDisname("折扣理由");
                    tableModel7.setDisflag(2);
                    String discountreasonlength;
                    if (discountname.length() > 4) {
                        discountreasonlength = discountname.substring(0, 4);
                    } else {
                        discountreasonlength = discountname;
                    }
                    tableModel7.setDiscount(discountreasonlength);
                    discountreason = discountname;
                    disresname = discountname;
                    billList.add(tableModel7);
                } else if (str != null && dstype == 1 && !str.equals("")) {
                    tableModel7 = new TableModel();
                    tableModel7.setDisname("折扣理由");
                    tableModel7.setDisflag(2);
                    tableModel7.setDiscount(str.length() > 4 ? str.substring(0, 4) : str);
                    discountreason = str;
                    disresname = discountname;
                    billList.add(tableModel7);
                }
            }
        }
        // In OMP mode discountamount is labelled as a member discount for activityType 3 and as an
        // activity discount otherwise. A non-zero order discount from info adds an amount row and
        // a label row.
        if (MyApp.schemaOMP == 1 && info != null) {
            if (discountamount != 0) {
                tableModel7 = new TableModel();
                if (activityType == 3) {
                    tableModel7.setDisname("会员优惠");
                } else {
                    tableModel7.setDisname("活动优惠");
                }
                tableModel7.setDisflag(2);
                tableModel7.setDisamount(discountamount);
                billList.add(tableModel7);
            }

            if (info.getDiscount_obj_pz() != null) {
                if (info.getDiscount_obj_pz().getDiscount_amount() != 0) {
                    tableModel7 = new TableModel();
                    tableModel7.setDisname("订单折扣");
                    tableModel7.setDisflag(2);
                    tableModel7.setDisamount(info.getDiscount_obj_pz().getDiscount_amount());
                    billList.add(tableModel7);

                    tableModel7 = new TableModel();
                    tableModel7.setDisname("折扣理由");
                    tableModel7.setDisflag(2);
                    tableModel7.setDiscount(info.getDiscount_obj_pz().getDiscount_label());
                    billList.add(tableModel7);
                }
            }
        }

        if (specialoffer != 0) {
            tableModel7 = new TableModel();
            tableModel7.setDisname("特价优惠");
            tableModel7.setDisflag(2);
            tableModel7.setDisamount(specialoffer);
            billList.add(tableModel7);
        }
        if (buyagainsale != 0) {
            tableModel7 = new TableModel();
            tableModel7.setDisname("再买优惠");
            tableModel7.setDisflag(2);
            tableModel7.setDisamount(buyagainsale);
            billList.add(tableModel7);
        }
        if (flag2) {
            tableModel7 = new TableModel();
            tableModel7.setDisname("会员价优惠");
            tableModel7.setDisflag(2);
            tableModel7.setDisamount(memberprice);
            billList.add(tableModel7);
        }
        if (changeamount != 0) {
            tableModel7 = new TableModel();
            tableModel7.setDisname("系统抹零");
            tableModel7.setDisflag(2);
            tableModel7.setDisamount(changeamount);
            billList.add(tableModel7);
        }
    }

    /**
     * Returns true when the first bill has payment lines. It reads get(0), so a bill must be
     * loaded. Unlike the isBackBill field, its result ignores orderChangeFlag.
     */
    public boolean isBackBill() {
        if (menuByTableResult.get(0).getPaylines() > 0) {
            return true;
        }

        if (menuByTableResult.get(0).getOrderChangeFlag() == 1) {
        }
        return false;
    }

    /**
     * Adds one row per topping, priced by ToppingBLL.getToppingAmoundForMaxPrice. disid order:
     * free or buy-free 1, single discount 3, buy-again 5. Under a package component the name is
     * indented and the flag is 8; otherwise the flag is 7.
     */
    private void addTopping(List<TableModel> billList, MenuByTableMenuList m) {
        if (m.getToppings() != null && m.getToppings().size() > 0) {
            for (ToppingBean topping : m.getToppings()) {
                final TableModel tableModel = new TableModel();
                String str = topping.getTpname();
                String countdoub = ReturnRealStr(topping.getCount());
                double value = ToppingBLL.getToppingAmoundForMaxPrice(topping, true);
                tableModel.setDiscount(countdoub);
                tableModel.setDisamount(value);

                if (topping.getIsfree() != 0) {
                    tableModel.setDisid(1);
                } else if (topping.getDandiscountflag() == 1) {
                    tableModel.setDisid(3);
                } else if (topping.getIsbuyfreeflag() == 1) {
                    tableModel.setDisid(1);
                } else if (topping.getIsbuyagainflag() == 1) {
                    tableModel.setDisid(5);
                } else {
                    tableModel.setDisid(0);
                }
                if (m.getPackagezfflag() != 0) {
                    tableModel.setDisflag(8);
                    tableModel.setDisname("    配料:" + str);
                } else {
                    tableModel.setDisflag(7);
                    tableModel.setDisname("配料:" + str);
                }
                billList.add(tableModel);
            }
        }
    }

    /**
     * Turns a quantity into short text: 2.0 becomes "2" and 1.5 stays "1.5". Text longer than 10
     * characters whose 位数 value (length minus dot position plus 1) exceeds 13 is passed through
     * StringCommon.Double2 and formatted with two decimals; "0.30000000000000004" gives 19, for
     * example.
     */
    private String ReturnRealStr(double value) {
        String countdoub = Double.toString(value).replace(".000", "");
        if (countdoub.length() >= 2 && countdoub.substring(countdoub.length() - 2, countdoub.length()).equals(".0")) {
            countdoub = countdoub.replace(".0", "");
        }
        if (countdoub.length() > 10) {
            int 位数 = countdoub.length() - countdoub.indexOf(".") + 1;
            if (位数 > 13)
                return String.format("%.2f", StringCommon.Double2(Double.parseDouble(countdoub)));
        }
        return countdoub;
    }

    /**
     * When the bill is member type 3, or OMP mode is on, and the bill has a member number,
     * LoadMember starts and true tells the caller to stop rendering. Otherwise it returns false.
     */
    private boolean haveYh(MenuByTableResult menuByTableResultBill) {
        if ((menuByTableResultBill.getDstype() == 3 || MyApp.schemaOMP == 1) && menuByTableResultBill.getMemberno() != null && !menuByTableResultBill.getMemberno().equals("")) {
            String carno = menuByTableResultBill.getMemberno();
            if (carno != null && !carno.equals("")) {
                LoadMember(carno, menuByTableResultBill);
            } else {
                activityType = 0;
                discountSchemeName = "";
                selectuserAccount = null;
                memberpricetype = 0;
                expandid = "";
                expandtempletid = "";
                expanddiscount = 100.0;
                expanddishs = new ArrayList<>();
                BillDetailsLoad(-1, "", 0, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Re-checks the member scheme stored on the bill. The first argument, which LoadMember fills
     * with the card's grade, is sent as guestno. The card's balance decides which member price
     * type the scheme allows, and the bill is reloaded with the stored scheme or without it. A
     * failure code or network error closes the screen through close().
     */
    private void DiscountSchemeLoad(final String tcno, final String cno, final MenuByTableResult menuByTableResultBill, final UserAccount testUser) {
        showLoading();
        DiscountBizContent bean = new DiscountBizContent();
        bean.setTableno(tabno);
        bean.setPtid(ptid);
        bean.setGuestflag(3);
        bean.setEpno(usercode);
        bean.setGuestno(tcno);
        final ApiRequest<DiscountBizContent> request = new ApiRequest<>(bean, "discountScheme", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Log.d("memdisSuccess", json);
                hideLoading();
                ApiResultWithList<DiscountschemeResult> apiResultWithList = MyApp.getGson().fromJson(json, new TypeToken<ApiResultWithList<DiscountschemeResult>>() {
                }.getType());
                String msg = apiResultWithList.getMsg();
                String code = apiResultWithList.getCode();
                if (code.equals("0")) {
                    // Three id-0 placeholders for types 1, 2 and 3 come first. A bill with
                    // discountid 0 therefore still finds a type 3 entry.
                    DiscountschemeResult discounttype = new DiscountschemeResult();
                    discounttype.setActivityId(0);
                    discounttype.setActivityName("无折扣");
                    discounttype.setActivityType(1);
                    List<DiscountschemeResult> mmdiscountscResult = new ArrayList<>();
                    mmdiscountscResult.add(discounttype);
                    DiscountschemeResult discounttype2 = new DiscountschemeResult();
                    discounttype2.setActivityId(0);
                    discounttype2.setActivityName("无优惠");
                    discounttype2.setActivityType(2);
                    mmdiscountscResult.add(discounttype2);

                    DiscountschemeResult discounttype3 = new DiscountschemeResult();
                    discounttype3.setActivityId(0);
                    discounttype3.setActivityName("无优惠");
                    discounttype3.setActivityType(3);
                    mmdiscountscResult.add(discounttype3);

                    mmdiscountscResult.addAll(apiResultWithList.getList());
                    DiscountschemeResult nowResult = new DiscountschemeResult();
                    // The last type 3 entry whose id equals the bill's discountid wins. With no
                    // match, a new DiscountschemeResult with its default flags is used.
                    for (DiscountschemeResult result : mmdiscountscResult) {
                        if (result.getActivityType() == 3) {
                            if (result.getActivityId() == menuByTableResultBill.getDiscountid()) {
                                nowResult = result;
                            }
                        }
                    }

                    double useMoney = menuByTableResultBill.getTotalconsume();
                    double memberBalance = testUser.getMax_use_saving();
                    reservebalance = testUser.getMax_use_saving() / 100.0;
                    // Shortfall example: totalconsume 120.00 and max_use_saving 5000 give
                    // reservebalance 50.0 and lastBalance 70.00. Because the shortfall is
                    // positive, the scheme's benefit, discount and member flags choose memberpr.
                    double lastBalance = new BigDecimal(useMoney - memberBalance / 100).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    int memberpr = 0;
                    String tips = "";
                    if (lastBalance > 0) {
                        if (nowResult.getUsebenefitflag() == 1) {
                            memberpr = 3;
                        } else if (nowResult.getUsediscounttypeflag() == 0 && nowResult.getUsememberflag() == 0) {
                            memberpr = 0;
                        } else if (nowResult.getUsediscounttypeflag() == 1 && nowResult.getUsememberflag() == 1) {
                            tips = "储值余额不足,差" + lastBalance + "元\r\n请先充值后再使用该方案";
                            memberpr = -1;
                        } else if (nowResult.getUsediscounttypeflag() == 1) {
                            tips = "储值余额不足,差" + lastBalance + "元\r\n不能享受方案中的折扣优惠";
                            memberpr = 1;
                        } else if (nowResult.getUsememberflag() == 1) {
                            tips = "储值余额不足,差" + lastBalance + "元\r\n不能享受方案中的会员价优惠";
                            memberpr = 2;
                        } else {
                            memberpr = -1;
                        }
                    } else {
                        memberpr = 0;
                    }

                    // If memberpr differs from the price type on the bill, the balance no longer
                    // covers the scheme: a toast is shown and the bill reloads with -1. Otherwise
                    // it reloads with the stored scheme, or with -1 and activity 0 when OMP
                    // promotions apply.
                    if (memberpr != menuByTableResultBill.getMemberpricetype()) {
                        reservebalance = testUser.getMax_use_saving() / 100.0;
                        showCenterToast("储值余额不足，请重新选择优惠方案");
                        BillDetailsLoad(-1, "", 0, 0);
                    } else {
                        reservebalance = testUser.getMax_use_saving() / 100.0;
                        if (selectuserAccount != null) {
                            if (MyApp.schemaOMP == 1 && canRunProm(selectuserAccount.getGrade(), noAcitivityResult.get(0).getList())) {
                                activityType = 0;
                                BillDetailsLoad(-1, menuByTableResultBill.getDiscountreason(), menuByTableResultBill.getMemberpriceflag(), menuByTableResultBill.getMemberpricetype());
                            } else {
                                if (MyApp.schemaOMP == 1) {
                                    activityType = 3;
                                }
                                BillDetailsLoad(menuByTableResultBill.getDiscountid(), menuByTableResultBill.getDiscountreason(), menuByTableResultBill.getMemberpriceflag(), menuByTableResultBill.getMemberpricetype());
                            }
                        } else {
                            BillDetailsLoad(menuByTableResultBill.getDiscountid(), menuByTableResultBill.getDiscountreason(), menuByTableResultBill.getMemberpriceflag(), menuByTableResultBill.getMemberpricetype());
                        }
                    }
                } else {
                    showCenterToast(msg);
                    close();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showCenterToast("请检查网络是否连接\n或者云端设置是否正确");
                close();
                error.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Looks up the card number. Exactly one account is checked with getUserAccountEffectState: 0
     * continues to DiscountSchemeLoad, 2 reports that the card has not followed the account, and
     * any other value reports the card as invalid. Both of those return after the toast without
     * another load. Zero or several accounts reload with 0, a null list shows errmsg, and an empty
     * or unparsed response closes the screen.
     */
    private void LoadMember(final String tcno, final MenuByTableResult menuByTableResultBill) {
        showLoading();
        WshUserAccountBizContent bean = new WshUserAccountBizContent();
        bean.setCno(tcno);
        ApiRequest<WshUserAccountBizContent> request = new ApiRequest<>(bean, "userAccount", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Log.d("UserAccount", json);
                hideLoading();
                if (json != null && !json.equals("")) {
                    WshUserAccountApiResult apiResult = MyApp.getGson().fromJson(json, new TypeToken<WshUserAccountApiResult>() {
                    }.getType());
                    if (apiResult != null) {

                        shop_id = apiResult.getShop_id();
                        WshUserAccoutResult userAccountResult = apiResult.getList();
                        if (userAccountResult != null) {
                            List<UserAccount> accountList = userAccountResult.getRes();
                            if (accountList != null) {
                                if (accountList.size() == 1) {
                                    int effectState = getUserAccountEffectState(accountList.get(0));
                                    if (effectState != 0) {
                                        if (effectState == 2) {
                                            showCenterToast("此卡未关注微信公众账号");
                                            return;
                                        }
                                        showCenterToast("会员卡无效");
                                        return;
                                    }
                                    UserAccount testUser = accountList.get(0);
                                    selectuserAccount = testUser;
                                    DiscountSchemeLoad(testUser.getGrade(), tcno, menuByTableResultBill, testUser);
                                } else {
                                    BillDetailsLoad(0, "", 0, 0);
                                }
                            } else {
                                showCenterToast(userAccountResult.getErrmsg());
                            }
                        }
                    } else {
                        showCenterToast("接口返回数据错误");
                        close();
                    }
                } else {
                    showCenterToast("接口未返回任何数据");
                    close();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
                showCenterToast("请检查网络是否连接\n或者云端设置是否正确");
                close();
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    private void close() {
        close(false);
    }

    /**
     * Finishes the screen the same way as the back button. When unbinding fails, the message is
     * shown and the screen finishes only if isMpp is true. The passage 3 dialog passes true.
     */
    private void close(final boolean isMpp) {
        Bundle extras = getActivity() == null ? null : getActivity().getIntent().getExtras();
        if (extras != null) {
            fromFlag = extras.getInt("fromFlag", 0);
        }
        if (fromFlag == 1) {
            getActivity().finish();
            MyApp.billid = null;
            MyApp.tableNo = null;
        } else {
            TableUse tableUse = new TableUse();
            tableUse.unBindTableUse(new TableUseCallback() {
                @Override
                public void onCallback(boolean success, String message, String useepno) {
                    if (success == true) {
                        if (getActivity() != null) {
                            getActivity().finish();
                            MyApp.billid = null;
                            MyApp.tableNo = null;
                        }
                    } else {
                        showCenterToast(message);
                        if(isMpp) {
                            getActivity().finish();
                            MyApp.billid = null;
                            MyApp.tableNo = null;
                        }
                    }
                }
            });
        }
    }

    private int getUserAccountEffectState(UserAccount testUser) {
        return UserAccountHelp.getUserAccountEffectState(testUser);
    }

    /**
     * Must be called before the view is created; onCreateView shows and queries this table.
     */
    public void setTabno(String tab) {
        tabno = tab;
    }

    /**
     * A non-empty value keeps the confirm button visible; initView reads it.
     */
    public void setfrom(String tab) {
        from = tab;
    }

    public void setTablestatus(int stat) {
        tablestatus = stat;
    }

    /**
     * Sends the pre-checkout. isprint asks for a receipt afterwards, isshowtoast shows success,
     * and isUseMeituanAllinPay is sent as printmeituanallinpaycode. Every field is taken from the
     * state of the last load or selection, so a bill must be loaded first.
     */
    private void DoBillPre(int membflg, final boolean isprint, final boolean isshowtoast, final int isUseMeituanAllinPay) {
        resflag = 0;
        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();
        usercode = extras.getString("userCode");
        BillPreBizContent bean = new BillPreBizContent();
        bean.setEpno(usercode);
        bean.setUseepno(PzStringUtils.IsNullOrEmpty(useepno) ? usercode : useepno);
        bean.setTableno(tabno);
        bean.setDstype(activityType);
        bean.setPrintmeituanallinpaycode(isUseMeituanAllinPay);
        // Without a built-in printer, a printed pre-checkout sets computerip to a fixed value.
        // With one, a meal-mark bill asks the server to print the deposit.
        if (!Common.isDeviceHasPrinter(getActivity())) {
            if (isprint) {
                bean.setComputerip("dcb");
            }
        } else {
            if (this.menuByTableResult != null && this.menuByTableResult.size() > 0 && this.menuByTableResult.get(0).getMealmarkflag() != null && this.menuByTableResult.get(0).getMealmarkflag() != 0) {
                bean.setPrintCafeteriaDeposit(1);
            }
        }

        // In classic mode a 0 scheme id is sent as -1. A -1 id then clears the reason, and
        // otherwise an empty disresname takes discountreason.
        if (discouid == 0 && MyApp.schemaOMP == 0) {
            discouid = -1;
        }
        Log.d("提交预结了", discouid + "," + disresname + "," + discountreason);
        if (disresname == null || disresname.equals("")) {
            if (discountreason != null)
                disresname = discountreason;
        }

        if (discouid == -1) {
            disresname = "";
        }
        bean.setDsid(discouid);
        bean.setDiscountreason(disresname);
        Log.d("xxxxmem", membflg + ",");

        bean.setMemberno(cno);
        bean.setMembername(name);
        bean.setMembergrade(gradeName);
        bean.setMemberpricetype(memberpricetype);
        bean.setMemberbirthday(birthday);
        bean.setCollect_deposit(menuByTableResult.get(0).getCollect_deposit());
        bean.setDepositmoney(menuByTableResult.get(0).getDepositmoney());
        bean.setDeposit_amount(menuByTableResult.get(0).getDeposit_amount());
        bean.setDeposittype(menuByTableResult.get(0).getDeposittype());

        // A grade that is not a number, or null, leaves membertypeid unset.
        try {
            bean.setMembertypeid(Integer.parseInt(grade));
        } catch (Exception e) {
        }
        if (activityType == 3) {
            bean.setExpanddiscount(expanddiscount);
            bean.setExpanddishs(expanddishs);
            bean.setExpandid(expandid);
            bean.setExpandtempletid(expandtempletid);
        }

        // In OMP mode dstype becomes 5 when promotions are present. Without promotions, a type 3
        // bill becomes 0 if it has an order discount and keeps 3 if not; other types become 0. The
        // scheme id is then 0 and the promotion result is sent as JSON.
        if (MyApp.schemaOMP == 1) {
            if (info != null) {
                if (info.getPromotions() != null && info.getPromotions().size() > 0) {
                    bean.setDstype(5);
                } else {
                    if (activityType == 3) {
                        if (info.getDiscount_obj_pz() != null && info.getDiscount_obj_pz().getDiscount_amount() != 0) {
                            bean.setDstype(0);
                        } else {
                            bean.setDstype(activityType);
                        }
                    } else {
                        bean.setDstype(0);
                    }
                }

                bean.setDsid(0);
                bean.setDiscountInfos(MyApp.getGson().toJson(info));
            }
        }

        // activityType takes the dstype actually sent, so the next load and checkout use it.
        activityType = bean.getDstype();
        showLoading();
        final ApiRequest<BillPreBizContent> request = new ApiRequest<>(bean, "billPre", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Log.d("billproSuccess", json);
                hideLoading();
                ApiResult result = MyApp.getGson().fromJson(json, ApiResult.class);
                String msg = result.getMsg();
                String code = result.getCode();
                posdishesdata = result.getPosdishesdata();
                meituanAllinPay = result.getMeituanAllinPay();
                // On success it shows the toast, prints the deposit with the logged-in staff
                // number when available, prints the receipt if asked, clears haveChangeDiscount
                // and reloads. Code "4021" opens the payment-code dialog, which repeats the call.
                // The button is enabled again after every response.
                if (code.equals("0")) {
                    if (isshowtoast)
                        showCenterToast("预结成功");
                    if (menuByTableResult != null && menuByTableResult.size() > 0) {
                        String cashiernum = usercode;
                        if (MyApp.getLoginData() != null && !PzStringUtils.IsNullOrEmpty(MyApp.getLoginData().getEpno())) {
                            cashiernum = MyApp.getLoginData().getEpno();
                        }
                        MealMarkBLL.printDeposit(menuByTableResult.get(0), 0, cashiernum);
                    }
                    if (isprint) {
                        PeriodTime periodTime = new PeriodTime();
                        periodTime.getPeriodTime(new GetPeriodTimeIDCallback() {
                            @Override
                            public void onGettedPeriodTimeID(final int ptmid) {
                                ptid = ptmid;
                                if (selectuserAccount != null) {
                                    if (MyApp.schemaOMP == 1 && canRunProm(selectuserAccount.getGrade(), noAcitivityResult.get(0).getList())) {
                                        activityType = 0;
                                        BillDetailsPrint(-1, 0);
                                    } else {
                                        BillDetailsPrint(0, 0);
                                    }
                                } else {
                                    BillDetailsPrint(0, 0);
                                }
                            }
                        });
                    }
                    haveChangeDiscount = false;
                    if (selectuserAccount != null) {
                        if (MyApp.schemaOMP == 1 && canRunProm(selectuserAccount.getGrade(), noAcitivityResult.get(0).getList())) {
                            BillDetailsLoad(discouid, disresname, membflg, memberpricetype);
                        } else {
                            BillDetailsLoad(discouid, disresname, membflg, memberpricetype);
                        }
                    } else {
                        BillDetailsLoad(discouid, disresname, membflg, memberpricetype);
                    }
                } else if (code.equals("4021")) {
                    showMeituanAllinpay();
                } else {
                    showCenterToast(msg);
                }
                ibtn_yujie.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ibtn_yujie.setEnabled(true);
                hideLoading();
                showCenterToast("接口返回错误");
                error.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Yes repeats the pre-checkout with printmeituanallinpaycode 0 and No repeats it with 1. Other
     * choices do nothing.
     */
    private void showMeituanAllinpay() {
        new MeituanAllinpayDialog(getActivity(), new MeituanAllinpayDialog.OnClickBtnListener() {
            @Override
            public void OnClick(Dialog dialog, MeituanAllinpayDialog.ClickType clickType) {
                if (clickType == MeituanAllinpayDialog.ClickType.Yes) {
                    DoBillPre(membflg, true, true, 0);
                } else if (clickType == MeituanAllinpayDialog.ClickType.No) {
                    DoBillPre(membflg, true, true, 1);
                }
            }
        });
    }

    /**
     * Fills memberGradeResult, which the member flow reads for grade coupon flags. It is requested
     * when a card returns from MemberActivity, so the card dialog may be answered before it
     * arrives; the readers check for null. Failures keep the earlier value.
     */
    private void MemberGradeList() {
        final ApiRequest request = new ApiRequest<>(null, "memberGrade", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("gradeSuccess", s);
                ApiResultWithList<MemberGradeResult> apiResultWithList = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithList<MemberGradeResult>>() {
                }.getType());
                String msg = apiResultWithList.getMsg();
                String code = apiResultWithList.getCode();
                if (code.equals("0")) {
                    memberGradeResult = apiResultWithList.getList();

                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(request);

    }

    /**
     * Continues the flows started with startActivityForResult. The codes are: authorization, 1
     * (member card or table edit), 3 (scheme), 4 and 44 (reason), 303 (order discount), 304
     * (promotions) and 8 (back from checkout). Most branches end in BillDetailsLoad.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("bbbbbbbbbbbb", requestCode + "," + resultCode);
        // result of the discount scheme authorization
        if (requestCode == Constants.AUTHORIZE_REQUEST_CODE) {
            // Authorization OK with content continues with the stored discountscResult, asking for
            // a reason when dnFlag is 1. Any other result reopens MemberDisDialog with 1.
            if (resultCode == getActivity().RESULT_OK) {
                if (data != null) {
                    AccreditBizContent content = (AccreditBizContent) data.getSerializableExtra
                            ("accreditBizContent");
                    if (content != null) {

                        showCenterToast("授权成功");
                        if (discountscResult.getDnFlag() == 1) {
                            Intent intent = new Intent(getActivity(), DisReasonActivity.class);
                            Bundle bundle = getActivity().getIntent().getExtras();
                            bundle.putString("resulut", "");
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 44);
                        } else {
                            OnClickMemberDisStep2(discountscResult, "");
                        }
                    }
                }
            } else {
                memberDisDialog = new MemberDisDialog(getActivity(), tabno, grade, usercode,
                        1, discouid, activityType, selectuserAccount, expandid,
                        expandtempletid, menuByTableMenuList);
                memberDisDialog.setCallback(this);
            }
        } else if (requestCode == 1) {
            // RESULT_OK carries the card number in "result". An empty value clears every member
            // field and reloads with -1. Otherwise the grade list is fetched and
            // MemberSelCardDialog opens. Result -2, from the table edit screens, reloads with 0.
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                String strpar = extras.getString("result");
                if (!cno.equals(strpar)) {
                    isChengCo = true;
                }
                cno = strpar;
                Common.log("billdetail", "2582" + cno);
                MyApp.p_default_cno = strpar;
                if (strpar.equals("")) {
                    cno = "";
                    memberflag = 0;
                    membflgs = 0;
                    membflg = 0;
                    discouid = -1;
                    zdydjqflag = 0;
                    tgqflag = 0;
                    cpqflag = 0;
                    selectuserAccount = null;
                    memberpricetype = 0;
                    activityType = 0;
                    grade = "";
                    BillDetailsLoad(discouid, "", membflgs, memberpricetype);
                } else {
                    MemberGradeList();
                    memberSelCardDialog = new MemberSelCardDialog(getActivity(), strpar);
                    memberSelCardDialog.setCallback(this);
                }
            } else if (resultCode == -2) {
                Common.log("billdetail", "2611");
                BillDetailsLoad(0, "", 0, 0);
            }
        } else if (requestCode == 3) {
            // Result -3 carries the scheme and its id in "strpar". An id above 0 sets resflag, and
            // with dnflag 1 the load waits for the reason (request code 4). Ids of 0 or below
            // become -2 or -1 with no reason, and load at once.
            if (resultCode == -3) {
                haveChangeDiscount = true;
                membflg = 0;
                Bundle extras = data.getExtras();
                discountscResult = (DiscountschemeResult) extras.getSerializable("discountscResult");
                expandid = discountscResult.getExpandid();
                expandtempletid = discountscResult.getExpandtempletid();
                expanddiscount = discountscResult.getExpanddiscount();
                expanddishs = discountscResult.getExpanddishs();
                activityType = discountscResult.getActivityType();
                discountSchemeName = discountscResult.getActivityName();
                djqflag = discountscResult.getDjqFlag();
                zdydjqflag = discountscResult.getZdydjqFlag();
                tgqflag = discountscResult.getTgqFlag();
                cpqflag = discountscResult.getCpqFlag();
                mutualpmid = discountscResult.getMutualpmid();
                this.discouid = extras.getInt("strpar");
                if (this.discouid > 0) {
                    resflag = 1;
                }
                dnflag = extras.getInt("dnflag");
                // The period id is refreshed in the background; the load below does not wait for
                // it.
                PeriodTime periodTime = new PeriodTime();
                periodTime.getPeriodTime(new GetPeriodTimeIDCallback() {
                    @Override
                    public void onGettedPeriodTimeID(final int ptmid) {
                        ptid = ptmid;
                        if (discouid > 0) {
                        } else {
                        }

                    }
                });
                boolean  startDiscountReasonActivity = false;
                if (discouid > 0) {
                    if (dnflag == 1) {
                        Intent intent = new Intent(getActivity(), DisReasonActivity.class);
                        Bundle bundle = getActivity().getIntent().getExtras();
                        bundle.putString("resulut", "");
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 4);
                        startDiscountReasonActivity = true;
                    } else {
                        disresname = "";
                        discountreason = "";
                    }
                } else {
                    if (discouid == -2) {
                        discouid = -2;
                    } else {
                        discouid = -1;
                    }
                    disresname = "";
                    discountreason = "";
                }
                Log.d("xxxxxxx55", disresname + "," + discountreason);

                Common.log("billdetail", "2702");
                if (!startDiscountReasonActivity) {
                    BillDetailsLoad(discouid, disresname, membflg, memberpricetype);
                }
                tablestatus = 1;
            }
        } else if (requestCode == 4) {
            // The reason from DisReasonActivity is stored, and the bill reloads after the period
            // id arrives.
            if (resultCode == -4) {
                Bundle extras = data.getExtras();
                disresname = extras.getString("strpar");
                discountreason = disresname;
                Log.d("xxxxxxxxxx8888", disresname + "," + discountreason);
                reasonid = extras.getInt("resid");
                PeriodTime periodTime = new PeriodTime();
                periodTime.getPeriodTime(new GetPeriodTimeIDCallback() {
                    @Override
                    public void onGettedPeriodTimeID(final int ptmid) {
                        ptid = ptmid;
                        BillDetailsLoad(discouid, disresname, membflg, memberpricetype);
                    }
                });
            }
        } else if (requestCode == 44) {
            // The reason picked during the member flow continues OnClickMemberDisStep2 with the
            // stored scheme.
            if (resultCode == -4) {
                Bundle extras = data.getExtras();
                disresname = extras.getString("strpar");
                discountreason = disresname;
                Log.d("xxxxxxxxxx8888", disresname + "," + discountreason);
                reasonid = extras.getInt("resid");
                OnClickMemberDisStep2(discountscResult, disresname);
            }
        } else if (requestCode == 303) {
            // A percentage of 100 or an empty payment list means no order discount. Then, without
            // a card or when canRunProm finds promotions, the scheme is cleared; otherwise
            // activity 3 is kept. A real order discount cancels a type 3 member scheme.
            if (resultCode == -3) {
                Bundle extras = data.getExtras();
                pzDiscountReson = extras.getString("resonName");
                pzDiscount = extras.getInt("discount");
                discountRcList = extras.getIntegerArrayList("discountRcList");
                if (pzDiscount == 100 || discountRcList.size() == 0) {
                    if (selectuserAccount == null)
                    {
                        discouid = -1;
                        activityType = 0;
                    } else {
                        if (canRunProm(grade + "", noAcitivityResult.get(0).getList())) {
                            discouid = -1;
                            activityType = 0;
                        } else {
                            activityType = 3;
                        }
                    }
                } else {
                    if (activityType == 3) {
                        discouid = -1;
                        activityType = 0;
                    }
                }
                BillDetailsLoad(discouid, disresname, membflg, memberpricetype);

            }

        } else if (requestCode == 304) {
            // New promotion ids are applied. A card that gets no promotion keeps activity 3;
            // otherwise the scheme and reason are cleared.
            if (resultCode == -3) {
                Bundle extras = data.getExtras();
                pList = extras.getStringArrayList("pList");
                if (selectuserAccount != null && !canRunProm(selectuserAccount.getGrade(), noAcitivityResult.get(0).getList())) {
                    activityType = 3;
                } else {
                    activityType = 0;
                    discouid = -1;
                    disresname = "";
                }
                MyApp.selectedPromotionIds = pList;
                BillDetailsLoad(discouid, disresname, membflg, memberpricetype);
            }
        }

        // Returning from checkout reloads through initData, and any exception is swallowed.
        if (requestCode == 8) {
            try {
                initData();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Shows the message in the common_toast layout, centred and long.
     */
    public void showCenterToast(String message) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.common_toast, null);
        TextView tv_toast_info = v.findViewById(R.id.tv_toast_info);
        tv_toast_info.setText(message);
        Toast toast = new Toast(getActivity());
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Fetches a fresh copy of the bill for the receipt, using the current activity type, member
     * price type and reserve balance with expandid "history". Only device types 1, 3 and 7 and
     * Sunmi devices go on. In OMP mode the promotion result is recomputed onto the copy. The logo
     * is fetched once and kept in mLogo; if fetching it fails, printing continues without it.
     */
    private void BillDetailsPrint(int stype, final int memberpricetypes) {
        final int devicetype = Common.getDeviceType(getActivity().getApplicationContext());
        if (devicetype != 1 && devicetype != 3 && devicetype != 7 && !Common.isSunmiPrintDevice(devicetype)) {
            return;
        }
        Intent intent = getActivity().getIntent();
        Bundle extras = intent.getExtras();
        usercode = extras.getString("userCode");
        BillBizContent bean = new BillBizContent();
        bean.setTableno(tabno);
        bean.setPtid(ptid);
        bean.setDsid(stype);
        bean.setEpno(usercode);
        bean.setDstype(activityType);
        bean.setMemberpricetype(memberpricetypes);
        bean.setReservebalance(reservebalance);
        if (selectuserAccount != null) {
            bean.setMembergrade(selectuserAccount.getGrade());
        }
        bean.setExpandid("history");
        try {
            Common.log("getMenuByTableV2-biz", "预结参数：" + MyApp.getGson().toJson(bean));
        } catch (Exception e) {
        }
        final ApiRequest<BillBizContent> request = new ApiRequest<>(bean, "getMenuByTable_v2", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Common.log("getMenuByTableV2-res", "预结返回值:" + json);
                ApiResultWithList<MenuByTableResult> apiResultWithList = MyApp.getGson().fromJson(json, new TypeToken<ApiResultWithList<MenuByTableResult>>() {
                }.getType());
                String msg = apiResultWithList.getMsg();
                String code = apiResultWithList.getCode();
                if (code.equals("0")) {
                    menuByTablePrint = apiResultWithList.getList();
                    if (menuByTablePrint != null && menuByTablePrint.size() > 0) {
                        if (MyApp.schemaOMP == 1) {
                            PromotionDiscountInfo printInfo = PromotionBLL.execAndSetConsum(grade, menuByTablePrint.get(0), discountRcList, pzDiscountReson, pzDiscount, pList);
                            menuByTablePrint.get(0).setDiscountInfos(MyApp.getGson().toJson(printInfo));
                        }
                        if (mLogo != null && mLogo.length() > 0) {
                            printPre(devicetype);
                        } else {
                            Common.getBrandLogo(new Common.OnGetLogoResultListener() {
                                @Override
                                public void onGetLogoResult(boolean isOK, String type, String msg, String logo, BrandBean bean) {
                                    if (!isOK) {
                                        showCenterToast(msg);
                                    } else {
                                        mLogo = logo;
                                        mBrandBean = bean;
                                    }
                                    printPre(devicetype);
                                }
                            });
                        }

                    }

                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.log("getMenuByTableV2-res", "预结返回值未收到:" + "接口返回错误");
                error.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(request);
    }


    /**
     * Static, so every instance and every guarded handler shares one timestamp.
     */
    private static long lastClickTime;

    /**
     * Reports a tap that comes less than 800 ms after the last accepted one; a rejected tap does
     * not move the timestamp. Taps at 1000, 1500 and 1900 ms give false, true and false (900 ms
     * after 1000).
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Releases the table (useflag 0) with this device's serial number. Code "0" returns to the
     * main screen; other codes show the message.
     */
    private void TableUsing(String tableno, String usercode) {
        UseTableParams bean = new UseTableParams();
        bean.setTableno(tableno);
        bean.setUseepno(usercode);
        bean.setUseflag(0);
        bean.setComputerip(Common.getSn(MyApp.getInstance()));
        ApiRequest<UseTableParams> request = new ApiRequest<>(bean, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Log.d("useSuccess", json);
                ApiResult result = MyApp.getGson().fromJson(json, ApiResult.class);
                String msg = result.getMsg();
                String code = result.getCode();
                if (code.equals("0")) {
                    MyApp.getInstance().exitToMain();
                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Label of the order discount, restored from the bill or returned by request code 303.
     */
    String pzDiscountReson;

    /**
     * Shows that the privilege is missing and starts AuthorizeActivity for this scheme id on the
     * shared table number. It returns false, so the caller stops and the flow continues under
     * AUTHORIZE_REQUEST_CODE.
     */
    private boolean validatePrivilege(String PVNO_PreDiscountScheme, String schemeName, int dsid) {
        String privilegeName = "使用折扣方案“" + schemeName + "”";
        showCenterToast("您无" + privilegeName + "权限，请授权");
        AccreditBizContent accreditBizContent = new AccreditBizContent();
        accreditBizContent.setPvno(PVNO_PreDiscountScheme);
        accreditBizContent.setTableno(MyApp.p_tableno);
        accreditBizContent.setType(0);
        accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
        accreditBizContent.setBilldetailedid("");
        accreditBizContent.setAccreditType(1);
        accreditBizContent.setBillType(0);
        accreditBizContent.setDsid(dsid);
        Intent intent = new Intent(getActivity(), AuthorizeActivity.class);
        intent.putExtra("accreditBizContent", accreditBizContent);
        startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
        return false;
    }

    /**
     * Builds the cache file name from table, bill and pay lines; A01, 123 and 2 give
     * pm_cache_A01_123_2. It parses the JSON list, or returns null when the file is missing or
     * empty.
     */
    protected List<PaymentResultListItemEntity> getPaymentResultList(String tableno, String
            billid, int paylines) {
        String fileName = String.format("pm_cache_%s_%s_%d", tableno, billid, paylines);
        String content = readPaymentResultFile(fileName);
        Log.d("payresult", content);
        if (!PzStringUtils.IsNullOrEmpty(content)) {
            return MyApp.getGson().fromJson(content, new TypeToken<List<PaymentResultListItemEntity>>() {
            }.getType());
        } else {
            return null;
        }
    }

    /**
     * Reads the whole private file as UTF-8 text in one read sized by available(). Any exception
     * gives an empty string.
     */
    protected String readPaymentResultFile(String fileName) {
        String result = "";
        try {
            FileInputStream inStream = getActivity().openFileInput(fileName);
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            result = new String(buffer, "UTF-8");
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The loader is created on first use and reused afterwards.
     */
    public void showLoading() {
        if (loadingCommon == null) {
            loadingCommon = new LoadingCommon(getActivity());
        }
        loadingCommon.showLoading();
    }

    public void hideLoading() {
        if (loadingCommon != null) {
            loadingCommon.hideLoading();
        }
    }

    /**
     * In OMP mode the receipt goes through AcePrintBLL whatever the device. Otherwise device type
     * 1 uses the system print service, 3 uses JalraRixPrint, Sunmi devices use SunMiV1Print and 7
     * uses IcbcGeneralPrint. The pre-checkout's dish data and payment code go with the job.
     */
    private void doPrint(int devicetype) {
        if (mBrandBean == null) {
            mBrandBean = new BrandBean();
        }
        mBrandBean.meituanAllinPay = meituanAllinPay;
        if (MyApp.schemaOMP == 1) {
            AcePrintBLL.sendCheckOut(true, menuByTablePrint.get(0), null, false, false, "", mLogo, mBrandBean, posdishesdata, null, false, Common.getPrintCount(getActivity()));
        } else {
            if (devicetype == 1) {
                printManager = (PrintManager) getActivity().getSystemService("torderel_print");
                printManager.printLocaleJob(PrintJobUtil.createPrintBillJob(true, menuByTablePrint.get(0), mLogo, mBrandBean), new PrintJobStatusCallback());
            } else if (devicetype == 3) {
                JalraRixPrint.getInstance().jalraRixPrint(getActivity(), true, menuByTablePrint.get(0), mLogo, mBrandBean, posdishesdata, Common.getPrintCount(getActivity()));
            } else if (Common.isSunmiPrintDevice(devicetype)) {
                SunMiV1Print.getInstance(null).jalraRixPrint(getActivity(), true, menuByTablePrint.get(0), mLogo, mBrandBean, posdishesdata, Common.getPrintCount(getActivity()));
            } else if (devicetype == 7) {
                IcbcGeneralPrint.getInstance().jalraRixPrint(getActivity(), true, menuByTablePrint.get(0), mLogo, mBrandBean, posdishesdata, Common.getPrintCount(getActivity()));
            }
        }
    }

    /**
     * When the preform setting is 1, it fetches a QR code URL and type for the receipt (type 0
     * when no bean comes back) before printing. Otherwise it prints directly.
     */
    private void printPre(final int devicetype) {
        int saulpayswitch = MyApp.getSysConfig().getPreform();
        boolean isSaulpayOpen = saulpayswitch == 1;
        if (isSaulpayOpen) {
            showLoading();
            Common.getSaulpayQrCodeUrl(tableno, new Common.OnSaulpayQrCodeResultListener() {
                @Override
                public void onSaulpayQrCodeResult(String qrcodeUrl, SaulpayParameterBean bean) {
                    hideLoading();
                    menuByTablePrint.get(0).setSaulpayQrCodeUrl(qrcodeUrl);
                    menuByTablePrint.get(0).setSaulpayType(bean == null ? 0 : bean.getType());
                    doPrint(devicetype);
                }
            });
        } else {
            doPrint(devicetype);
        }

    }

    /**
     * Runs PromotionBLL.calc for the grade, the items and the selected ids. It returns true when
     * the promotion discount is above 0, or, failing that, when an order discount other than 100
     * has payment ids. For example, pzDiscount 90 with payment ids [3] gives true.
     */
    private boolean canRunProm(String grade, List<MenuByTableMenuList> list) {
        PromotionBLL.calc(grade, list, pList);
        PromotionDiscountInfo info = PromotionBLL.buildPromotionInfoForOrder();
        boolean isHasPromotionDiscount = false;
        if (info != null && info.getSummary() != null) {
            if (info.getSummary().getPromo_discount() > 0) {
                isHasPromotionDiscount = true;
            }
        }
        if (isHasPromotionDiscount == false) {
            if (discountRcList != null && discountRcList.size() > 0) {
                if (pzDiscount == 100) {

                } else {
                    isHasPromotionDiscount = true;
                }
            }
        }
        return isHasPromotionDiscount;
    }

    private boolean isDenyUseMemberCard() {
        boolean result = false;
        return result;
    }
}
