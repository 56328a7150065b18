/*
 * Runs the queue screen: queue categories appear as tabs with waiting-count badges, a
 * QueueYourTurnFragment shows the entries, staff take numbers through QueueOfferNumActivity, and
 * new tickets are printed. Startup requests both the queue settings and the per-category counts,
 * and a successful settings load starts a 9-second poll for empty tables. Each poll result
 * triggers a queue-list request. The first entry whose queue matches an empty table stops the poll
 * and either calls the party with a dialog, bell and vibration, or just switches tabs and notifies
 * the fragment. Tab positions, empty-table results and the SharedPreferences flags are kept in
 * fields shared by these callbacks.
 */
package com.galnovik.mobilepos.ui.activity.queue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.torderel.print.PrintManager;
import com.iflytek.cloud.SpeechUtility;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.queue.PrintQueueBean;
import com.galnovik.mobilepos.bean.api.queue.QueueCreateStateBean;
import com.galnovik.mobilepos.bean.api.queue.QueueSeetGuizeBean;
import com.galnovik.mobilepos.bean.api.queue.QueueSelectListbean;
import com.galnovik.mobilepos.bean.api.queue.QueueSelectNumbean;
import com.galnovik.mobilepos.bean.api.queue.QueueSellectEmptyBean;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.GTimer;
import com.galnovik.mobilepos.common.QueueCommon;
import com.galnovik.mobilepos.model.queue.QueueModel;
import com.galnovik.mobilepos.model.queue.QueueSeetModel;
import com.galnovik.mobilepos.print.IcbcGeneralPrint;
import com.galnovik.mobilepos.print.PrintJobStatusCallback;
import com.galnovik.mobilepos.print.PrintJobUtil;
import com.galnovik.mobilepos.print.SunMiV1Print;
import com.galnovik.mobilepos.print.JalraRixPrint;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.dialog.QueueGridDialog;
import com.galnovik.mobilepos.ui.dialog.QueueNumDialog;
import com.galnovik.mobilepos.ui.fragment.queue.QueueYourTurnFragment;
import com.galnovik.mobilepos.utils.QueueDataUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QueueYourTurnActivity extends BaseActivity implements
        QueueModel.OnSelectQueueNumListener, QueueModel.OnCreateQueueStateListener,
        QueueModel.onSelectEmptyTaiListener, QueueModel.OnPrintSelectQueueNumListener,
        QueueSeetModel.OnSelectQuueSeetListener, QueueModel.onSelectQueueListListener {

    private ImageView mIvBack;
    private SegmentTabLayout mTabLayout;
    private String[] mPageTitle;

    /**
     * Image button that opens QueueOfferNumActivity to take a new number.
     */
    private ImageView mIvOfferNUm;//取号
    private LinearLayout mLLQueue;//队列页面
    private RelativeLayout mRlEmptyQueue;//列表为空

    private List<QueueSelectNumbean> mQueueSelectNumbeen;
    private QueueCreateStateBean mCreateBean;
    private QueueModel model;
    private Subscription subscription;

    /**
     * Value received with the last queue-count result; it is passed on unchanged to
     * QueueOfferNumActivity.
     */
    private int object;
    /**
     * Static reference to the live screen, assigned at the end of onCreate after views, data and
     * listeners are set up.
     */
    public static QueueYourTurnActivity mInstance;//当前activity实例
    /**
     * While true, tab selections are not forwarded to pageListener; it is set true only briefly
     * around the queue-list request in onSelectEmptyTaiSuccess.
     */
    private boolean isEmpty;//UI是否显示列表为空
    private onSelectPageListener pageListener;
    /**
     * Maps each queue category uuid to its tab index; rebuilt by saveUUid after every successful
     * count query.
     */
    private HashMap<String, Integer> mHashMap = new HashMap<>();
    /**
     * Empty tables from the latest non-empty poll; matched against queue entries in
     * onSelectQueueListSuccess.
     */
    private List<QueueSellectEmptyBean> beans;
    private QueueSellectEmptyBean bean;
    private OnSelectEmptyTaiListener listener;
    private QueueSeetModel seetModel;
    private QueueSeetGuizeBean guizeBean;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String listItemid;
    /**
     * Preference "empty" (default true): in mode-true handling, whether a tip dialog is shown
     * before switching tabs.
     */
    private boolean isEmptyNum;
    /**
     * Preference "mode" (default true): true switches tab and notifies the fragment, false shows
     * the calling dialog with bell and vibration.
     */
    private boolean isMode;
    private QueueGridDialog mDialog;
    private QueueNumDialog mDialog1;

    private FragmentTransaction transaction;

    private FragmentManager manager;


    /**
     * Implemented by the receiver of a matched empty table, which gets the table bean, the queue
     * uuid and the uuid of the matched queue entry.
     */
    public interface OnSelectEmptyTaiListener {
        void onSelectEmpty(QueueSellectEmptyBean bean, String uuid, String listitemUUID);
    }

    /**
     * Receives the queue uuid of the selected tab, or an empty string for the first tab.
     */
    public interface onSelectPageListener {
        void onSelectPage(String uuid);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops the shared GTimer singleton before this screen sets up its own polling.
        GTimer.getInstance().stopTimer();
        setContentView(R.layout.activity_queue_your_turn);
        // Initializes the iFlytek speech SDK with this activity as context before views and data
        // are set up.
        SpeechUtility.createUtility(QueueYourTurnActivity.this, "appid= YOUR_IFLYTEK_APP_ID");
        initView();
        initData();
        setListener();
        mInstance = this;

    }

    private void initView() {
        mLLQueue = (LinearLayout) findViewById(R.id.ll_queue);
        mRlEmptyQueue = (RelativeLayout) findViewById(R.id.rl_queue_empty);

        mTabLayout = (SegmentTabLayout) findViewById(R.id.mTabLayout);
        mIvOfferNUm = (ImageView) findViewById(R.id.offer_num);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        // The "userinfo" preferences store the queue settings written in OnSelectQuueSeetSuccess
        // and the mode flags read in initData.
        sharedPreferences = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        QueueCommon.getInstance().setDestory(false);
    }

    private void setListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueueYourTurnActivity.this.finish();
            }
        });
        mIvOfferNUm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferNum();
            }
        });
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabLayout.setCurrentTab(position);
                // Tab 0 passes an empty uuid, the same value the fragment was created with; other
                // tabs pass their category uuid, e.g. tab 2 sends
                // mQueueSelectNumbeen.get(2).getUuid().
                String uuid = position == 0 ? "" : mQueueSelectNumbeen.get(position).getUuid();
                if (!isEmpty) {
                    pageListener.onSelectPage(uuid);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void initData() {
        // Both flags default to true when the keys have never been written.
        isEmptyNum = sharedPreferences.getBoolean("empty", true);
        isMode = sharedPreferences.getBoolean("mode", true);
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        MyApp.getInstance().addOActivity(this);
        model = QueueModel.getInstance(this);
        seetModel = QueueSeetModel.getInstance(this);
        Log.e("loading", "showLoading请求tab");
        QueueYourTurnFragment queueFragment = new QueueYourTurnFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", "");
        queueFragment.setArguments(bundle);
        transaction.replace(R.id.fl_container, queueFragment);
        // After the fragment removes an entry, the counts are queried again so the tab badges
        // refresh.
        queueFragment.setOnRemoveItemListener(new QueueYourTurnFragment.onRemoveItemListener() {
            @Override
            public void onRemoveItem() {
                showLoading();
                model.selectQueueNum(QueueYourTurnActivity.this);
            }
        });
        transaction.commit();
        // Both requests run from here, but polling starts only when the settings request succeeds.
        showLoading();
        seetModel.SelectQuueSeetData(this);
        model.selectQueueNum(this);
    }

    public void registObservable() {
        // The first tick fires immediately, then every 9 seconds; ticks are delivered on the main
        // thread, where each one asks the model for empty tables.
        subscription = Observable.interval(0, 9, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        model.SelectEmptyTaiData(QueueYourTurnActivity.this);
                    }
                });
    }


    private void OfferNum() {
        Intent intent = new Intent(this, QueueOfferNumActivity.class);
        // Request code 0 ties the result back to the check in onActivityResult.
        intent.putExtra("object", object);
        startActivityForResult(intent, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // Any returned Intent creates a ticket regardless of resultCode; a missing "position"
            // extra falls back to 0.
            if (data != null) {
                int position = data.getIntExtra("position", 0);
                showLoading();
                Log.e("loading", "showLoading取号");
                model.createQueueState(this, position);
            }
        }
    }

    @Override
    public void onSelectQueueNumSuccess(List<QueueSelectNumbean> list, int object) {
        hideLoading();
        isEmpty = false;
        this.object = object;
        Log.e("loading", "hideLoading查询tab 成功");
        if (list != null && list.size() > 0) {
            mQueueSelectNumbeen = list;
            mPageTitle = null;
            if (mPageTitle == null) {
                mPageTitle = new String[mQueueSelectNumbeen.size()];
            }
            for (int i = 0; i < mQueueSelectNumbeen.size(); i++) {
                mPageTitle[i] = mQueueSelectNumbeen.get(i).getName();
            }
            mTabLayout.setTabData(mPageTitle);
            updateNumber();
            saveUUid();
        } else {
            mRlEmptyQueue.setVisibility(View.VISIBLE);
            mLLQueue.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the uuid-to-index map; for categories [A, B, C] it becomes {A:0, B:1, C:2}, which
     * later lets a uuid select its tab.
     */
    private void saveUUid() {
        mHashMap.clear();
        for (int i = 0; i < mQueueSelectNumbeen.size(); i++) {
            mHashMap.put(mQueueSelectNumbeen.get(i).getUuid(), i);
        }
    }

    /**
     * Adds a badge only to categories with a positive size; two-digit counts get a wider left
     * offset, e.g. 12 uses -18 while 5 uses -12.
     */
    private void updateNumber() {
        for (int i = 0; i < mQueueSelectNumbeen.size(); i++) {
            if (mQueueSelectNumbeen.get(i).getSize() > 0) {
                int n = mQueueSelectNumbeen.get(i).getSize();
                mTabLayout.showMsg(i, n);
                MsgView msgView = mTabLayout.getMsgView(i);
                if (n > 9) {
                    mTabLayout.setMsgMargin(i, -18, 16);
                } else {
                    mTabLayout.setMsgMargin(i, -12, 16);
                }
                msgView.setBackgroundColor(-R.anim.abc_fade_in);
                msgView.setStrokeColor(-R.anim.abc_fade_in);
                msgView.setCornerRadius(3);
                msgView.setSingleLine(true);
            }
        }
    }

    @Override
    public void onSelectQueueNumFailure(String errorMsg) {
        hideLoading();
        Log.e("loading", "hideLoading查询tab失败");
        showCenterToast(errorMsg);
    }

    @Override
    public void onCreateQueueStateSuccess(QueueCreateStateBean queueCreateStateBean) {
        hideLoading();
        isEmpty = false;
        Log.e("loading", "hideLoading取号成功");
        if (queueCreateStateBean != null) {
            mCreateBean = queueCreateStateBean;
            showLoading();
            model.selectQueueNum(QueueYourTurnActivity.this);
            model.selectQueueNumForPrint(this, queueCreateStateBean);
            if (mHashMap.containsKey(mCreateBean.getQueueUuid())) {
                int positon = mHashMap.get(mCreateBean.getQueueUuid());
                mTabLayout.setCurrentTab(positon);
                pageListener.onSelectPage(mQueueSelectNumbeen.get(positon).getUuid());
            }
            // When the fragment's static ItemUUid is null, an empty-table check is requested now
            // instead of waiting for the next poll tick.
            if (QueueYourTurnFragment.ItemUUid == null) {
                model.SelectEmptyTaiData(QueueYourTurnActivity.this);
            }
        }
    }

    @Override
    public void onCreateQueueStateFailure(String errorMsg) {
        hideLoading();
        Log.e("loading", "hideLoading取号失败");
        showCenterToast(errorMsg);
    }


    @Override
    public void onSelectEmptyTaiSuccess(List<QueueSellectEmptyBean> beans) {
        if (beans != null && beans.size() > 0) {
            this.beans = beans;
            isEmpty = true;
            model.selectQueueListData("", this);
            isEmpty = false;
        }
    }

    public void setOnSelectEmptyTaiListener(OnSelectEmptyTaiListener listener) {
        this.listener = listener;
    }

    public void setOnSelectPageListener(onSelectPageListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void onSelectEmptyTaiFailure(String errMsg) {

    }

    @Override
    public void onSelectQueueListSuccess(List<QueueSelectListbean> list) {
        int position = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < beans.size(); j++) {
                    if (list.get(i).getQueueUuid().equals(beans.get(j).getQueueUuid())) {
                        unRegestObservable();
                        bean = beans.get(j);
                        String xiaopiaoNumber = list.get(i).getNumber();
                        String tabNumber = beans.get(j).getTableNumber();
                        listItemid = list.get(i).getUuid();
                        if (mHashMap.containsKey(list.get(i).getQueueUuid())) {
                            position = mHashMap.get(list.get(i).getQueueUuid());
                        }
                        if (isMode) {
                            // With the tip option on, nothing happens until a count list has been
                            // loaded, because the tip needs the category bean at the chosen
                            // position.
                            if (isEmptyNum) {
                                if (mQueueSelectNumbeen != null) {
                                    showTipDialog(tabNumber, mQueueSelectNumbeen.get(position));
                                    mTabLayout.setCurrentTab(position);
                                    listener.onSelectEmpty(bean, list.get(i).getQueueUuid(), listItemid);
                                }
                            } else {
                                mTabLayout.setCurrentTab(position);
                                listener.onSelectEmpty(bean, list.get(i).getQueueUuid(), listItemid);
                            }
                        } else {
                            if (!isMode) {
                                showJiaoHaoDialog(xiaopiaoNumber, tabNumber, position, list.get(i).getQueueUuid());
                            }
                        }
                        return;
                    }
                }

            }
        }
    }

    @Override
    public void onSelectQueueListFailure(String errorMsg) {
    }

    private void showTipDialog(String tabNumber, QueueSelectNumbean bean) {
        // A single QueueNumDialog instance is shared by the tip and calling dialogs; each call
        // resets its text and click handler.
        if (mDialog1 == null) {
            mDialog1 = null;
            mDialog1 = new QueueNumDialog(this);
        }

        mDialog1.setTipText(tabNumber, bean.getName());
        mDialog1.setOnHUjiaoClickListener(new QueueNumDialog.onHUjiaoClickListener() {
            @Override
            public void onClick() {
                mDialog1.dismissDialog();
            }
        });
        mDialog1.showDialog();
        Log.e("dialog", mDialog1.isShow() + "");
    }

    @Override
    protected void onDestroy() {
        // Stops polling, vibration and ringing, then marks QueueCommon as destroyed; onResume
        // clears that flag again.
        super.onDestroy();
        unRegestObservable();//取消订阅
        QueueDataUtil.stopVirbate();
        QueueDataUtil.stopXiangling();
        QueueCommon.getInstance().setDestory(true);
        Log.e("Activity", "Activity已经销毁");
    }

    @Override
    public void OnSelectQuueSeetSuccess(QueueSeetGuizeBean bean) {
        if (bean != null) {
            guizeBean = bean;
            editor.putBoolean("bell", bean.isBell());
            editor.putBoolean("shock", bean.isShock());
            editor.putBoolean("broadcast", bean.isBroatcast());
            if (bean.getBroadcastMessage() != null)
                editor.putString("broadcastMessage", bean.getBroadcastMessage());
            editor.commit();
        }
        registObservable();
    }

    @Override
    public void OnSelectQuueSeetFailure(String errorMsg) {
        editor.putBoolean("bell", false);
        editor.putBoolean("shock", false);
        editor.putBoolean("broadcast", false);
        editor.putString("broadcastMessage", getString(R.string.yuyin_tip));
        editor.commit();
    }

    /**
     * 排队打印候餐
     */

    @Override
    public void onPrintSelectQueueNumSuccess(List<QueueSelectNumbean> list, int object, QueueCreateStateBean bean) {
        hideLoading();
        if (list != null && list.size() > 0) {
            mQueueSelectNumbeen = list;
            try {
                for (int i = 0; i < mQueueSelectNumbeen.size(); i++) {
                    String tab = mQueueSelectNumbeen.get(i).getName();
                    if (mQueueSelectNumbeen.get(i).getUuid().equals(bean.getQueueUuid())) {
                        printQueue(bean, mQueueSelectNumbeen.get(i).getSize() - 1);
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e("print", "排队打印失败", e);
                showCenterToast("排队打印失败");
            }

        }

    }

    @Override
    public void onPrintSelectQueueNumFailure(String errorMsg) {
        hideLoading();
        Log.e("loading", "hideLoading查询tab失败");
        showCenterToast(errorMsg);
    }

    /**
     * Chooses the printer by device type: 3 uses JalraRixPrint, 1 uses the "torderel_print" system
     * service, Sunmi types use SunMiV1Print and 7 uses IcbcGeneralPrint. Any other type prints
     * nothing. The checks run in that order, so types 3 and 1 are handled before the Sunmi check.
     */
    private void printQueue(QueueCreateStateBean mCreateStateBean, int sizeNum) {
        PrintQueueBean mBean = new PrintQueueBean();
        mBean.printTitle = mCreateStateBean.getNumber() + "号";
        mBean.mealsNumber = mCreateStateBean.getMember();//用餐人数
        mBean.queueTableCount = sizeNum;
        mBean.getDate = mCreateStateBean.getCreateTime();
        if (Common.getDeviceType(this) == 3) {
            JalraRixPrint.getInstance().doPrintQueue(this, mBean);
        } else if (Common.getDeviceType(this) == 1) {
            PrintManager mPrintManager = (PrintManager)
                    getSystemService("torderel_print");
            mPrintManager.printLocaleJob(PrintJobUtil.createQueuePrintInfo(mBean),
                    new PrintJobStatusCallback());

        } else if (Common.isSunmiPrintDevice(Common.getDeviceType(this))) {
            SunMiV1Print.getInstance(null).createPrintQueueJob(
                    this, mBean);

        } else if (Common.getDeviceType(this) == 7) {
            IcbcGeneralPrint.getInstance().createPrintQueueJob(
                    this, mBean);
        }
    }


    private void unRegestObservable() {
        // The subscription stays null until settings load, so it is checked before unsubscribing;
        // speech playback is stopped in every case.
        if (subscription != null)
            subscription.unsubscribe();
        QueueCommon.getInstance().stopXianlging();
        Log.e("subscription", "取消订阅");
    }

    /**
     * Starts bell and vibration according to the stored settings when the dialog opens. On click
     * they are stopped, the broadcast message is spoken with the ticket and table numbers if
     * enabled, and the tab and listener are updated. The listener receives the bean and listItemid
     * fields set by onSelectQueueListSuccess.
     */
    private void showJiaoHaoDialog(final String xiaopiaoNumber, final String tableNumber, final int position, final String uuid) {

        if (mDialog1 == null) {
            mDialog1 = null;
            mDialog1 = new QueueNumDialog(this);
        }
        mDialog1.setHujiaoTitleSpannableStringBuilder(xiaopiaoNumber, tableNumber);
        mDialog1.setOnHUjiaoClickListener(new QueueNumDialog.onHUjiaoClickListener() {
            @Override
            public void onClick() {
                mDialog1.dismissDialog();
                if (guizeBean.isBell())
                    QueueDataUtil.stopXiangling();
                if (guizeBean.isShock())
                    QueueDataUtil.stopVirbate();
                if (guizeBean.isBroatcast())
                    QueueCommon.getInstance().onStartXiangling(QueueYourTurnActivity.this, guizeBean.getBroadcastMessage(), xiaopiaoNumber, tableNumber);
                mTabLayout.setCurrentTab(position);
                listener.onSelectEmpty(bean, uuid, listItemid);
            }
        });
        if (guizeBean.isBell()) {
            QueueDataUtil.startXiangling();
        }
        if (guizeBean.isShock()) {
            QueueDataUtil.startVibrate();
        }

        mDialog1.showDialog();
        Log.e("dialog", mDialog1.isShow() + "");
    }
}
