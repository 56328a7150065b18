/*
 * Lets a cashier choose a discount scheme for a table's bill, with schemes grouped into three
 * activity types on three tabs (tv_dd for type 1, tv_mj for type 2, tv_hyj for type 3) and the
 * member's discount coupons listed under type 3. The constructor shows the dialog and wires the
 * tabs, grids and swipe handling. It then fetches the period id, and only after that does
 * DiscountSchemeLoad post "discountScheme" and fill allDiscountschemeList, which showData filters
 * per tab. Taps on type 1 or 2 schemes pass a payment-conflict check and go straight to the
 * callback. Type 3 choices, and the coupon confirm button, go through CanUse, which posts
 * "getMenuByTable_v2" and weighs the recalculated total against the member's stored balance before
 * calling back. The tab code selectText, the flags haveMj and haveZkq, and the chosen
 * discountscResult and zkResult are shared across these handlers, and setCallback must be called
 * before any choice, as callback is invoked without a null check.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.BillBizContent;
import com.galnovik.mobilepos.bean.api.checkout.DiscountBizContent;
import com.galnovik.mobilepos.bean.api.checkout.DiscountschemeResult;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.GetPeriodTimeIDCallback;
import com.galnovik.mobilepos.common.PeriodTime;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.adapter.DiscountAdapter;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a Dialog subclass: it wraps an AlertDialog that the constructor creates and shows at once,
 * so building an instance is what opens the dialog.
 */
public class MemberDisDialog {
    private Context context;
    private String memflg;
    /**
     * Sent as guestno in the discountScheme request.
     */
    private String gradno;
    private String tabno;
    /**
     * Sent as epno in both the scheme and the bill requests.
     */
    private String usercode;
    /**
     * Entries of allDiscountschemeList whose activity type matches the current tab, in list order;
     * it backs discAdapter, so a position from discGridView indexes straight into it.
     */
    private List<DiscountschemeResult> showDiscountschemeList;
    private AlertDialog ad;
    private ImageView ivclose;
    private OnClickMemberDisBtnListener callback;
    /**
     * The scheme being applied: set by a grid tap, by preselection when dstype is 3, or built by
     * the confirm button. CanUse writes reservebalance and memberpricetype on it before it is
     * handed to the callback.
     */
    DiscountschemeResult discountscResult;
    /**
     * Coupon entry picked in gv_zk; it may be the placeholder with activity id -1, which CanUse
     * treats as no coupon for the minimum-amount check.
     */
    DiscountschemeResult zkResult;
    private TextView memtitle;
    private TextView tv_dd, tv_mj, tv_zk, tv_yx, tv_hyj;
    private GridView discGridView, gv_zk;
    private Button btn_confirm;
    private int memflgs;
    /**
     * Stays 0 until the PeriodTime callback fires; both requests send it as the period id.
     */
    private int ptid = 0;
    private DiscountAdapter discAdapter, zkAdapter;

    /**
     * dsid and dstype describe the scheme already applied when the dialog opens; they choose the
     * first tab and which entry is preselected after loading.
     */
    int dsid = 0;
    int dstype = 0;

    /**
     * Set only from server schemes of type 2 in DiscountSchemeLoad, so before the load returns
     * tv_mj is hidden and swipes are ignored.
     */
    boolean haveMj = false;// true有，false没有
    /**
     * True only while the type 3 tab is showing at least one usable coupon; it decides whether a
     * type 3 tap merely selects or runs CanUse(false) at once.
     */
    boolean haveZkq = false;// true有，false没有

    /**
     * Null until the first discountScheme response; showData checks for this.
     */
    private List<DiscountschemeResult> allDiscountschemeList;

    private List<TableModel> tabmlist;

    /**
     * Tab codes held in selectText: LEFT is tv_dd (type 1), RIGHT is tv_mj (type 2) and the
     * literal 3 is tv_hyj (type 3). doResult also reuses RIGHT and LEFT as swipe directions.
     */
    final int RIGHT = 0, LEFT = 1;
    int selectText = LEFT;
    private View view;

    private GestureDetector gestureDetector;
    /**
     * Supplies the grade, the balance limits and the coupons; it is dereferenced without a null
     * check in CanUse and showZkq.
     */
    UserAccount selectuserAccount;
    /**
     * expandid and expandtempletid identify a coupon applied earlier; showZkq preselects the
     * coupon matching both.
     */
    String expandid;
    String expandtempletid;
    List<MenuByTableMenuList> menuByTableMenuList;   //已点菜品详情

    /**
     * Takes strtab as the table number and strgrad as the guest number; everything else is kept as
     * given and used by the load, preselection and balance checks.
     */
    public MemberDisDialog(Context context, String strtab, String strgrad, String strusercode, int memflgs, int dsid, int dstype, UserAccount selectuserAccount, String expandid, String expandtempletid, List<MenuByTableMenuList> menuByTableMenuList) {

        this.context = context;
        this.menuByTableMenuList = menuByTableMenuList;
        this.tabno = strtab;
        this.gradno = strgrad;
        this.usercode = strusercode;
        this.memflgs = memflgs;
        this.dsid = dsid;
        this.dstype = dstype;
        this.selectuserAccount = selectuserAccount;
        this.expandid = expandid;
        this.expandtempletid = expandtempletid;

        // The dialog is shown first so its window exists; setting the layout afterwards replaces
        // the default AlertDialog content.
        ad = new AlertDialog.Builder(context, R.style.weightStyle).create();
        ad.show();
        final Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_discount);
        UIUtil.setStickFullScreen(window.getDecorView());
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        final int[] point = Common.getDialogSize(context, 0, 80);
        window.setLayout(point[0], point[1]);

        tv_dd = (TextView) window.findViewById(R.id.tv_dd);
        tv_dd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_dd.setTextColor(window.getContext().getResources().getColor(R.color.color_blue));
        // Each tab handler resets all three tabs with clearTheme, records the tab code, rebuilds
        // the grid for that activity type and then highlights only the tapped tab.
        tv_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearTheme();
                selectText = LEFT;
                showData(1);
                tv_dd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv_dd.setTextColor(window.getContext().getResources().getColor(R.color.color_blue));
            }
        });
        tv_mj = (TextView) window.findViewById(R.id.tv_mj);
        tv_mj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearTheme();
                selectText = RIGHT;
                showData(2);
                tv_mj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv_mj.setTextColor(window.getContext().getResources().getColor(R.color.color_blue));
            }
        });
        tv_hyj = (TextView) window.findViewById(R.id.tv_hyj);
        tv_hyj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearTheme();
                selectText = 3;
                showData(3);
                tv_hyj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv_hyj.setTextColor(window.getContext().getResources().getColor(R.color.color_blue));
            }
        });
        ivclose = (ImageView) window.findViewById(R.id.iv_bill_close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });

        // The scheme request needs ptid, so DiscountSchemeLoad runs only inside this callback;
        // until then both scheme lists are null.
        new PeriodTime().getPeriodTime(new GetPeriodTimeIDCallback() {
            @Override
            public void onGettedPeriodTimeID(int id) {
                ptid = id;
                DiscountSchemeLoad();
            }
        });


        discGridView = (GridView) window.findViewById(R.id.gv_dislist);
        // Touches on the scheme grid are passed to the detector so a swipe over the grid switches
        // tabs. gestureDetector is assigned further down, but touch events can only arrive after
        // the constructor returns.
        discGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        tv_zk = (TextView) window.findViewById(R.id.tv_zk);
        tv_yx = (TextView) window.findViewById(R.id.tv_yx);
        gv_zk = (GridView) window.findViewById(R.id.gv_zk);
        btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
        // The coupon grid forwards touches to the same detector, so swipes work there too.
        gv_zk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        btn_confirm = (Button) window.findViewById(R.id.btn_confirm);

        window.findViewById(R.id.rl_all).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // onGestureListener is a field initializer, so it has already run before the constructor
        // body and is non-null here.
        gestureDetector = new GestureDetector(window.getContext(), onGestureListener);
        // Forwards touches on the root layout to the detector as well, so a fling anywhere in the
        // dialog can change tabs.
        window.findViewById(R.id.rl_all).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Single selection among coupons: clears every flag, marks the tapped entry and redraws.
        // Nothing is sent until the confirm button is pressed.
        gv_zk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                zkResult = zkqList.get(position);
                for (DiscountschemeResult discountschemeResult : zkqList) {
                    discountschemeResult.isSelect = false;
                }
                zkResult.isSelect = true;
                zkAdapter.notifyDataSetChanged();
            }
        });


        // Taps within 800 ms of the last accepted tap are ignored. A type 3 scheme is only marked
        // when coupons are shown, so it can be combined with one on confirm; without coupons its
        // balance check runs at once. Types 1 and 2 skip the balance request and need only the
        // payment-conflict check.
        discGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isFastDoubleClick()) {
                    return;
                }
                discountscResult = new DiscountschemeResult();
                discountscResult = showDiscountschemeList.get(position);
                // Exposed through getStrpar as the activity id of the last tapped scheme.
                strpar = discountscResult.getActivityId();
                if (discountscResult.getActivityType() == 3) {
                    if (haveZkq) {
                        for (DiscountschemeResult discountschemeResult : showDiscountschemeList) {
                            discountschemeResult.isSelect = false;
                        }
                        discountscResult.isSelect = true;
                        discAdapter.notifyDataSetChanged();
                    } else {
                        CanUse(false);
                    }
                } else {
                    if (CanUseDiscountschemeResult()) {
                        callback.OnClickMemberDis(discountscResult);
                        dismiss();
                    }
                }

            }
        });
        // Highlights the starting tab from dstype. Unless the load has already finished, haveMj is
        // still false here, so tv_mj starts hidden for dstype 1 and 3; showData sets its
        // visibility again once the schemes arrive.
        if (dstype == 2) {
            clearTheme();
            selectText = RIGHT;
            tv_mj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_mj.setTextColor(window.getContext().getResources().getColor(R.color.color_blue));
        }
        if (dstype == 1) {
            clearTheme();
            selectText = LEFT;
            if (!haveMj) {
                tv_mj.setVisibility(View.GONE);
                tv_mj.setVisibility(View.GONE);
            } else {
                tv_mj.setVisibility(View.VISIBLE);
                tv_mj.setVisibility(View.VISIBLE);
            }
            tv_dd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_dd.setTextColor(window.getContext().getResources().getColor(R.color.color_blue));
        }
        if (dstype == 3) {
            clearTheme();
            selectText = 3;
            if (!haveMj) {
                tv_mj.setVisibility(View.GONE);
                tv_mj.setVisibility(View.GONE);
            } else {
                tv_mj.setVisibility(View.VISIBLE);
                tv_mj.setVisibility(View.VISIBLE);
            }
            tv_hyj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_hyj.setTextColor(window.getContext().getResources().getColor(R.color.color_blue));
        }
        // dsid 0 or -1 together with dstype 0 means nothing is applied yet, so the dialog opens on
        // the type 3 tab with an empty scheme list.
        if (dsid == 0 || dsid == -1) {   //无优惠
            if (dstype == 0) {
                clearTheme();
                showDiscountschemeList = new ArrayList<>();
                selectText = 3;
                if (!haveMj) {
                    tv_mj.setVisibility(View.GONE);
                    tv_mj.setVisibility(View.GONE);
                } else {
                    tv_mj.setVisibility(View.VISIBLE);
                    tv_mj.setVisibility(View.VISIBLE);
                }
                tv_hyj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv_hyj.setTextColor(window.getContext().getResources().getColor(R.color.color_blue));
            }
        }
    }

    /**
     * Static, so the 800 ms window is shared by every instance of this dialog.
     */
    private static long lastClickTime = 0;

    /**
     * Example: an accepted tap at 1000 ms records 1000; a tap at 1500 gives 500 and returns true
     * without updating, so the next tap is still measured from 1000. A tap at 1900 gives 900,
     * returns false and records 1900. A difference of 0 also returns false.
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
     * getMutualpmid is a comma-separated list of payment-method ids that cannot be combined with
     * the scheme. Each id is compared as a string with the pmid of every recorded payment.
     * Example: "3,7" with a payment of pmid 7 named X collects "X", shows the toast and returns
     * false. An empty mutualpmid or a null payment list allows the scheme.
     */
    private boolean CanUseDiscountschemeResult() {
        List<PaymentResultListItemEntity> paymentList = Common.getPaymentResultList();
        if (!PzStringUtils.IsNullOrEmpty(discountscResult.getMutualpmid())) {
            if (paymentList == null) {
                return true;
            }
            String[] strpmid = discountscResult.getMutualpmid().split(",");
            StringBuffer sb = new StringBuffer("");
            for (String s : strpmid) {
                boolean isHas = false;
                String name = "";
                for (PaymentResultListItemEntity paymentResultListItemEntity : paymentList) {
                    if (s.equals(paymentResultListItemEntity.getPmid() + "")) {
                        isHas = true;
                        name = paymentResultListItemEntity.getPmname();
                        break;
                    }
                }
                if (isHas) {
                    // Each conflicting name is quoted and followed by a comma, and the trailing
                    // comma stays in the message.
                    sb.append("\"" + name + "\",");
                }
            }
            if (!PzStringUtils.IsNullOrEmpty(sb.toString())) {
                showCenterToast("您已使用了" + sb.toString() + "不能同时使用\"" + discountscResult.getActivityName() + "\"");
                return false;
            }
        }
        return true;
    }

    /**
     * flag is true only from the confirm button while coupons are shown; it adds the chosen coupon
     * to the bill request. The response's recalculated total is then compared with the usable
     * balance to decide which member pricing the scheme keeps.
     */
    private void CanUse(boolean flag) {
        if (!CanUseDiscountschemeResult()) {
            return;
        }

        BillBizContent bill = new BillBizContent();
        bill.setTableno(tabno);
        bill.setPtid(ptid);
        bill.setDsid(discountscResult.getActivityId());
        bill.setEpno(usercode);
        bill.setDstype(discountscResult.getActivityType());
        bill.setMemberpricetype(0);
        // selectuserAccount must be non-null here, because getGrade is called on it directly.
        bill.setMembergrade(selectuserAccount.getGrade());

        // A coupon is attached only when flag is set and one was tapped; otherwise the total
        // reflects the scheme alone.
        if (flag) {
            if (this.zkResult != null) {
                bill.setExpanddiscount(this.zkResult.getExpanddiscount());
                bill.setExpanddishs(this.zkResult.getExpanddishs());
                bill.setExpandid(this.zkResult.getExpandid());
                bill.setExpandtempletid(this.zkResult.getExpandtempletid());
            }
        }

        ApiRequest<BillBizContent> billRequest = new ApiRequest<>(bill, "getMenuByTable_v2", Request.Method.POST,
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("getSuccess", s);
                Gson gson = MyApp.getGson();
                Type billReturnType = new TypeToken<ApiResultWithList<MenuByTableResult>>() {
                }.getType();
                ApiResultWithList<MenuByTableResult> tablist = gson.fromJson(s, billReturnType);
                String strmsg = tablist.getMsg();
                String strcod = tablist.getCode();


                if (strcod.equals("0")) {
                    // Only the first result is used, as the total for this table.
                    MenuByTableResult tabResult = tablist.getList().get(0);
                    double canusesaving = tabResult.getTotalconsume();

                    double yecz = selectuserAccount.getMax_use_saving();

                    // The placeholder coupon (id -1) skips this. Example: enable_amount 100,
                    // expandsale 20 and totalconsume 70 give 90, which is below 100, so a toast is
                    // shown and nothing is applied.
                    if (flag && zkResult != null && zkResult.getActivityId() != -1) {
                        if (zkResult.getUseCoupons() != null) {
                            double enable_amount = zkResult.getUseCoupons().getEnable_amount();
                            if (enable_amount > 0) {
                                if (enable_amount > tabResult.getExpandsale() + canusesaving) {
                                    showCenterToast("优惠后订单金额不足" + String.format("%.2f", enable_amount) + "元，不能使用折扣券");
                                    return;
                                }
                            }
                        }
                    }


                    // A non-empty shop limit replaces max_use_saving, but only if it parses as an
                    // integer; a value such as "50.5" is ignored and the account limit stays.
                    if (selectuserAccount.getMax_shop_use_saving() != null && !selectuserAccount.getMax_shop_use_saving().equals("")) {
                        //判断餐厅限制
                        try {
                            yecz = Integer.parseInt(selectuserAccount.getMax_shop_use_saving());
                        } catch (Exception ignore) {

                        }
                    }
                    // Both limits are in hundredths, so this converts them to the same unit as the
                    // total. Example: a shop limit of "5000" becomes 50.0.
                    yecz = yecz / 100;
                    // yecz is reassigned above, so the anonymous listeners below need this final
                    // copy.
                    final double reserveBalance = yecz;

                    // Shortfall of balance against total, rounded half-up to two decimals.
                    // Example: a total of 120.5 against a balance of 100 gives 20.5.
                    BigDecimal b1 = new BigDecimal(canusesaving - yecz);
                    double cyjg = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                    // A positive shortfall means the balance cannot cover the bill; the scheme's
                    // flags then choose the memberpricetype passed on, either directly or after
                    // the member confirms a message dialog.
                    if (cyjg > 0) {
                        // usebenefitflag 1: after confirmation the scheme is kept with
                        // memberpricetype 3, and the message says benefits will be limited to
                        // dishes the balance can cover.
                        if (discountscResult.getUsebenefitflag() == 1) {
                            String msg = "储值余额不足,差" + cyjg + "元\r\n本单不能享受全部菜品的会员优惠，系统将根据当前储值余额自动计算可享受会员优惠的菜品      ";
                            new SelectMemberMsgDialog(context, msg, new SelectMemberMsgDialog.OnClickBtnListener() {
                                @Override
                                public void OnClick(SelectMemberMsgDialog.ClickType ok) {
                                    discountscResult.reservebalance = reserveBalance;
                                    discountscResult.memberpricetype = 3;
                                    callback.OnClickMemberDis(discountscResult);
                                    dismiss();
                                }
                            });
                        } else {
                            // Neither discount nor member-price flag is set, so the shortfall does
                            // not matter and the scheme is applied as is.
                            if (discountscResult.getUsediscounttypeflag() == 0 && discountscResult.getUsememberflag() == 0) {
                                discountscResult.reservebalance = yecz;
                                discountscResult.memberpricetype = 0;
                                callback.OnClickMemberDis(discountscResult);
                                dismiss();
                            } else if (discountscResult.getUsediscounttypeflag() == 1 && discountscResult.getUsememberflag() == 1) {
                                String msg = "储值余额不足,差" + cyjg + "元\r\n请先充值后再使用该方案";
                                new SelectMemberMsgDialog(context, msg, new SelectMemberMsgDialog.OnClickBtnListener() {
                                    @Override
                                    public void OnClick(SelectMemberMsgDialog.ClickType ok) {
                                        discountscResult.reservebalance = reserveBalance;
                                        discountscResult.memberpricetype = 0;
                                        discountscResult.setActivityType(3);
                                        discountscResult.setActivityId(-1);
                                        callback.OnClickMemberDis(discountscResult);
                                        dismiss();
                                    }
                                });
                            } else if (discountscResult.getUsediscounttypeflag() == 1) {
                                String msg = "储值余额不足,差" + cyjg + "元\r\n不能享受方案中的折扣优惠";
                                new SelectMemberMsgDialog(context, msg, new SelectMemberMsgDialog.OnClickBtnListener() {
                                    @Override
                                    public void OnClick(SelectMemberMsgDialog.ClickType ok) {
                                        discountscResult.memberpricetype = 1;
                                        discountscResult.reservebalance = reserveBalance;
                                        callback.OnClickMemberDis(discountscResult);
                                        dismiss();
                                    }
                                });
                            } else if (discountscResult.getUsememberflag() == 1) {
                                String msg = "储值余额不足,差" + cyjg + "元\r\n不能享受方案中的会员价优惠";
                                new SelectMemberMsgDialog(context, msg, new SelectMemberMsgDialog.OnClickBtnListener() {
                                    @Override
                                    public void OnClick(SelectMemberMsgDialog.ClickType ok) {
                                        discountscResult.memberpricetype = 2;
                                        discountscResult.reservebalance = reserveBalance;
                                        callback.OnClickMemberDis(discountscResult);
                                        dismiss();
                                    }
                                });
                            }
                        }
                    } else {
                        // The balance covers the total, so the scheme is applied in full.
                        discountscResult.reservebalance = yecz;
                        discountscResult.memberpricetype = 0;
                        callback.OnClickMemberDis(discountscResult);
                        dismiss();
                    }
                } else {
                    // Any code other than "0" shows the server's message and leaves the dialog
                    // open.
                    showCenterToast(strmsg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                showCenterToast("网络异常，请重试");
            }
        });
        MyApp.getRequestQueue().add(billRequest);
    }

    /**
     * Loads the schemes for this table, period and guest, then builds the full list, marks the
     * current choice and fills the grid for dstype.
     */
    private void DiscountSchemeLoad() {
        DiscountBizContent bill = new DiscountBizContent();
        bill.setTableno(tabno);
        bill.setPtid(ptid);
        bill.setGuestflag(3);
        bill.setEpno(usercode);
        bill.setGuestno(gradno);

        ApiRequest<DiscountBizContent> billRequest = new ApiRequest<>(bill, "discountScheme", Request.Method.POST,
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("memdisSuccess", s);
                Gson gson = MyApp.getGson();
                Type billReturnType = new TypeToken<ApiResultWithList<DiscountschemeResult>>() {
                }.getType();
                ApiResultWithList<DiscountschemeResult> datalist = gson.fromJson(s, billReturnType);
                String strmsg = datalist.getMsg();
                String strcod = datalist.getCode();

                // Both lists are replaced before the code is checked, so after a failed response
                // they are empty rather than null.
                showDiscountschemeList = new ArrayList<>();
                allDiscountschemeList = new ArrayList<>();

                if (strcod.equals("0")) {    // 成功

                    // One "none" placeholder with id -1 is added for each of types 1, 2 and 3,
                    // ahead of the server schemes, so each tab opens with a way to clear its
                    // choice.
                    DiscountschemeResult discountschemeResult = new DiscountschemeResult();         //无折扣select
                    discountschemeResult.setActivityId(-1);
                    discountschemeResult.setActivityName("无折扣");
                    discountschemeResult.setActivityType(1);
                    allDiscountschemeList.add(discountschemeResult);

                    discountschemeResult = new DiscountschemeResult();         //无优惠select
                    discountschemeResult.setActivityId(-1);
                    discountschemeResult.setActivityName("无优惠");
                    discountschemeResult.setActivityType(2);
                    allDiscountschemeList.add(discountschemeResult);

                    discountschemeResult = new DiscountschemeResult();         //无优惠select
                    discountschemeResult.setActivityId(-1);
                    discountschemeResult.setActivityName("无优惠");
                    discountschemeResult.setActivityType(3);
                    allDiscountschemeList.add(discountschemeResult);

                    allDiscountschemeList.addAll(datalist.getList());

                    // Marks every entry matching both dstype and dsid; dsid -1 matches the
                    // placeholder of that type. Example: dstype 2 with dsid -1 selects the second
                    // placeholder. For type 3 the match also becomes discountscResult, so the
                    // confirm button keeps it.
                    boolean isSelect = false;
                    for (DiscountschemeResult discountschemeResult1 : allDiscountschemeList) {
                        if (discountschemeResult1.getActivityType() == dstype && discountschemeResult1.getActivityId() == dsid) {
                            discountschemeResult1.isSelect = true;
                            if (dstype == 3) {
                                discountscResult = discountschemeResult1;
                            }
                            isSelect = true;
                        }
                    }

                    // With no match (for example dstype 0), the first type 3 entry, which is the
                    // third placeholder, is marked, and discountscResult stays null.
                    if (!isSelect) {
                        for (DiscountschemeResult discountschemeResult1 : allDiscountschemeList) {
                            if (discountschemeResult1.getActivityType() == 3) {
                                discountschemeResult1.isSelect = true;
                                break;
                            }
                        }
                    }

                    // Only server entries are scanned, because the type 2 placeholder would
                    // otherwise make this true every time.
                    for (DiscountschemeResult discountschemeResult1 : datalist.getList()) {
                        if (discountschemeResult1.getActivityType() == 2) {
                            haveMj = true;
                            break;
                        }
                    }
                    showData(dstype);

                } else {
                    showCenterToast(strmsg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                showCenterToast("网络异常，请重试");
            }
        });
        MyApp.getRequestQueue().add(billRequest);
    }

    /**
     * Rebuilds the grid for one activity type, treating 0 as 3. A new list and adapter are created
     * on each call, so later tap positions refer to the new list.
     */
    private void showData(int type) {
        if (type == 0) {
            type = 3;
        }
        if (!haveMj) {
            tv_mj.setVisibility(View.GONE);
            tv_mj.setVisibility(View.GONE);
        } else {
            tv_mj.setVisibility(View.VISIBLE);
            tv_mj.setVisibility(View.VISIBLE);
        }
        showDiscountschemeList = new ArrayList<>();
        // Types 1 and 2 need the loaded schemes; type 3 carries on so its coupons can still be
        // listed.
        if (allDiscountschemeList == null && type != 3) {
            return;
        }
        // the scheme list may not be loaded yet; coupons are still shown for type 3
        if (allDiscountschemeList != null) {
            for (DiscountschemeResult discountschemeResult : allDiscountschemeList) {
                if (discountschemeResult.getActivityType() == type) {
                    showDiscountschemeList.add(discountschemeResult);
                }
            }
        }
        discAdapter = new DiscountAdapter(showDiscountschemeList, context);
        discGridView.setAdapter(discAdapter);

        // The coupon section belongs only to type 3; on other tabs it is hidden and haveZkq is
        // cleared, so type 3 taps made later depend on showZkq running again.
        if (type == 3) {
            showZkq();
        } else {
            haveZkq = false;
            btn_confirm.setVisibility(View.GONE);
            tv_zk.setVisibility(View.GONE);
            gv_zk.setVisibility(View.GONE);
            tv_yx.setVisibility(View.GONE);
        }
    }

    /**
     * Coupon entries for the type 3 tab, with a placeholder at index 0 whenever any coupon
     * qualifies. It is reused and cleared on each showZkq call.
     */
    List<DiscountschemeResult> zkqList = new ArrayList<>();

    /**
     * Keeps coupons of type 2 with no product list, a non-empty products_ext, at least one coupon
     * id, and either a custom denomination or a denomination that is empty or "0". products_ext
     * holds a rate followed by dish numbers.
     */
    private void showZkq() {
        zkqList.clear();
        for (CouponsInfo couponsInfo : selectuserAccount.getCoupons()) {
            if (couponsInfo.getType() == 2 &&
                    (couponsInfo.getProducts() == null || couponsInfo.getProducts().length == 0) &&
                    !Common.isNullOrEmp(couponsInfo.getProducts_ext()) &&
                    couponsInfo.getCoupon_ids() != null && couponsInfo.getCoupon_ids().length > 0
                    && (couponsInfo.is_diy_deno() ||
                    (!couponsInfo.is_diy_deno() && (Common.isNullOrEmp(couponsInfo.getDeno()) || couponsInfo.getDeno().equals("0")))
            )) {
                // Example: "0.8, 1001，1002" loses its spaces and gets its full-width comma
                // replaced, giving rate 0.8 and dishes 1001 and 1002. At least one dish number is
                // required.
                String[] strings = couponsInfo.getProducts_ext().replace(" ", "").replace("，", ",").split(",");
                if (strings.length > 1) {
                    try {
                        double dis = Double.parseDouble(strings[0]);
                        // Only rates strictly between 0 and 1 are kept; a value that does not
                        // parse is skipped silently by the catch.
                        if (dis > 0 && dis < 1) {
                            DiscountschemeResult discountschemeResult = new DiscountschemeResult();         //折扣券
                            discountschemeResult.setUseCoupons(couponsInfo);
                            discountschemeResult.setExpanddiscount(dis);
                            discountschemeResult.setActivityName(couponsInfo.getTitle());
                            // Only the first coupon id is used, so one entry stands for each
                            // template.
                            discountschemeResult.setExpandid(couponsInfo.getCoupon_ids()[0]);
                            discountschemeResult.setExpandtempletid(couponsInfo.getTemplate_id() + "");
                            List<String> expanddishs = new ArrayList<>();
                            for (int i = 1; i < strings.length; i++) {
                                expanddishs.add(strings[i]);
                            }
                            discountschemeResult.setExpanddishs(expanddishs);
                            // Type 100 keeps coupon entries apart from the scheme types 1 to 3.
                            discountschemeResult.setActivityType(100);
                            // One entry per template, and only if at least one of its dishes is on
                            // the table's order.
                            if (!isFindExpandtempletid(zkqList, discountschemeResult.getExpandtempletid())) {
                                if (findDishes(discountschemeResult.getExpanddishs())) {
                                    zkqList.add(discountschemeResult);
                                }
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        }

        if (zkqList.size() == 0) {
            haveZkq = false;
            btn_confirm.setVisibility(View.GONE);
            tv_zk.setVisibility(View.GONE);
            gv_zk.setVisibility(View.GONE);
            tv_yx.setVisibility(View.GONE);
        } else {
            haveZkq = true;
            btn_confirm.setVisibility(View.VISIBLE);
            tv_zk.setVisibility(View.VISIBLE);
            gv_zk.setVisibility(View.VISIBLE);
            tv_yx.setVisibility(View.VISIBLE);

            // Set again on each showZkq call that finds coupons, replacing the earlier listener.
            // The chosen coupon's fields are copied onto the scheme and CanUse(true) checks the
            // combination.
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (discountscResult != null) {
                        if (zkResult != null && haveZkq) {
                            discountscResult.setUseCoupons(zkResult.getUseCoupons());
                            discountscResult.setExpanddiscount(zkResult.getExpanddiscount());
                            discountscResult.setExpanddishs(zkResult.getExpanddishs());
                            discountscResult.setExpandid(zkResult.getExpandid());
                            discountscResult.setExpandtempletid(zkResult.getExpandtempletid());
                        }
                        CanUse(haveZkq);
                    } else {
                        // No type 3 scheme is chosen, so a fresh "no discount" type 3 entry
                        // carries the coupon instead.
                        discountscResult = new DiscountschemeResult();         //无优惠select
                        discountscResult.setActivityId(-1);
                        discountscResult.setActivityName("无优惠");
                        discountscResult.setActivityType(3);

                        if (zkResult != null && haveZkq) {
                            discountscResult.setUseCoupons(zkResult.getUseCoupons());
                            discountscResult.setExpanddiscount(zkResult.getExpanddiscount());
                            discountscResult.setExpanddishs(zkResult.getExpanddishs());
                            discountscResult.setExpandid(zkResult.getExpandid());
                            discountscResult.setExpandtempletid(zkResult.getExpandtempletid());
                        }
                        CanUse(haveZkq);
                    }
                }
            });

            // The placeholder is marked by default only on screen; zkResult keeps its earlier
            // value until a tap or the match below.
            DiscountschemeResult discountschemeResult = new DiscountschemeResult();         //无优惠select
            discountschemeResult.setActivityId(-1);
            discountschemeResult.setActivityName("无优惠");
            discountschemeResult.setActivityType(100);
            discountschemeResult.isSelect = true;
            zkqList.add(0, discountschemeResult);
            // A coupon applied earlier is restored only when both its coupon id and template id
            // match; if neither matches, every entry ends up unmarked.
            if (!Common.isNullOrEmp(expandid) && !Common.isNullOrEmp(expandtempletid)) {
                for (DiscountschemeResult discountschemeResult1 : zkqList) {
                    discountschemeResult1.isSelect = false;
                }
                for (DiscountschemeResult discountschemeResult1 : zkqList) {
                    if (!Common.isNullOrEmp(discountschemeResult1.getExpandtempletid()) &&
                            !Common.isNullOrEmp(discountschemeResult1.getExpandid())) {
                        if (discountschemeResult1.getExpandtempletid().equals(expandtempletid) &&
                                discountschemeResult1.getExpandid().equals(expandid)) {
                            discountschemeResult1.isSelect = true;
                            zkResult = discountschemeResult1;
                            break;
                        }
                    }
                }
            }

            zkAdapter = new DiscountAdapter(zkqList, context);
            gv_zk.setAdapter(zkAdapter);
        }

    }

    /**
     * Returns true as soon as any listed dish number equals a dish number on the order, and false
     * when nothing matches. Any exception, for example a null order list, also returns true, so
     * the coupon is then shown.
     */
    private boolean findDishes(List<String> dishesnos) {
        try {
            for (String dishno : dishesnos) {
                for (MenuByTableMenuList mtmenu : menuByTableMenuList) {
                    if (mtmenu.getDishesno() != null && dishno != null) {
                        if (mtmenu.getDishesno().equals(dishno)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            return true;
        }
        return false;
    }


    /**
     * Calls equals on each entry's own template id; entries here were built with template_id + "",
     * so none holds a null id, since the placeholder is added only after this loop.
     */
    private boolean isFindExpandtempletid(List<DiscountschemeResult> list, String expandtempletid) {
        if (list == null || list.size() == 0) {
            return false;
        }
        for (DiscountschemeResult discountschemeResult : list) {
            if (discountschemeResult.getExpandtempletid().equals(expandtempletid)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Horizontal flings of more than 30 px with less than 40 px of vertical drift change tabs, and
     * only when type 2 schemes exist.
     */
    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v1) {
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            if (haveMj) {
                if (x > 30 && (Math.abs(y) < 40)) {
                    //从左往右
                    doResult(RIGHT);
                } else if (x < -30 && (Math.abs(y) < 40)) {
                    //从右到左
                    doResult(LEFT);
                }
            }

            // The fling is always reported as handled.
            return true;
        }
    };

    /**
     * Moves between tabs. RIGHT goes from tv_mj to tv_dd, and from tv_hyj to tv_mj (or tv_dd
     * without type 2). LEFT goes from tv_mj to tv_hyj, and from tv_dd to tv_mj (or tv_hyj). A
     * RIGHT move on tv_dd and a LEFT move on tv_hyj do nothing.
     */
    public void doResult(int move) {
        if (move == RIGHT) {
            if (selectText == RIGHT) {
                selectText = LEFT;
                clearTheme();
                showData(1);
                tv_dd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv_dd.setTextColor(context.getResources().getColor(R.color.color_blue));
            } else if (selectText == 3) {
                if (haveMj) {
                    selectText = RIGHT;
                    clearTheme();
                    showData(2);
                    tv_mj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tv_mj.setTextColor(context.getResources().getColor(R.color.color_blue));
                } else {
                    selectText = LEFT;
                    clearTheme();
                    showData(1);
                    tv_dd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tv_dd.setTextColor(context.getResources().getColor(R.color.color_blue));
                }
            }

        } else if (move == LEFT) {
            if (selectText == RIGHT) {
                selectText = 3;
                clearTheme();
                showData(3);
                tv_hyj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv_hyj.setTextColor(context.getResources().getColor(R.color.color_blue));
            } else if (selectText == LEFT) {
                if (haveMj) {
                    selectText = RIGHT;
                    clearTheme();
                    showData(2);
                    tv_mj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tv_mj.setTextColor(context.getResources().getColor(R.color.color_blue));
                } else {
                    selectText = 3;
                    clearTheme();
                    showData(3);
                    tv_hyj.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    tv_hyj.setTextColor(context.getResources().getColor(R.color.color_blue));
                }
            }

        }
    }

    /**
     * Removes the underline and resets the colour on all three tabs; callers then highlight the
     * one chosen.
     */
    private void clearTheme() {
        tv_dd.getPaint().setFlags(0);
        tv_mj.getPaint().setFlags(0);
        tv_hyj.getPaint().setFlags(0);
        tv_mj.setTextColor(context.getResources().getColor(R.color.txt_color_3));
        tv_dd.setTextColor(context.getResources().getColor(R.color.txt_color_3));
        tv_hyj.setTextColor(context.getResources().getColor(R.color.txt_color_3));
    }

    private void initView() {
    }

    public String getMemflg() {
        return memflg;
    }

    public void setMemflg(String memflg) {
        this.memflg = memflg;
    }

    public String getGradno() {
        return gradno;
    }

    public void setGradno(String gradno) {
        this.gradno = gradno;
    }

    public String getTabno() {
        return tabno;
    }

    public void setTabno(String tabno) {
        this.tabno = tabno;
    }

    /**
     * Activity id of the last tapped scheme, 0 until a tap.
     */
    public int strpar;

    public void dismiss() {
        ad.dismiss();
    }

    /**
     * The argument is cast, so anything not implementing OnClickMemberDisBtnListener throws
     * ClassCastException here.
     */
    public void setCallback(Object listener) {
        callback = (OnClickMemberDisBtnListener) listener;
    }

    public int getStrpar() {
        return strpar;
    }

    /**
     * Receives the chosen scheme, possibly with reservebalance, memberpricetype, activity type and
     * coupon fields rewritten; the dialog dismisses itself right after each call.
     */
    public interface OnClickMemberDisBtnListener {
        public void OnClickMemberDis(DiscountschemeResult result);
    }

    /**
     * Shows a message through the app's custom toast layout, centred, for the long duration.
     */
    protected void showCenterToast(String tips) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_toast_info);
        tv.setText(tips);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
