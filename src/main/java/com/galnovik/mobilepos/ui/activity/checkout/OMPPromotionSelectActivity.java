/*
 * Shows the manual promotions parsed from MyApp.promotionStr as a grid of toggleable entries. The
 * list is headed by a placeholder entry with id -1 that stands for choosing none. The caller
 * passes a grade, the table's menu and the previously chosen ids under "pList". A click on a
 * scheme whose grade is above the logged-in user's grade opens AuthorizeActivity, and its result
 * selects the entry that was clicked. changeDefault keeps the placeholder selected exactly when no
 * real promotion is. OK hands the chosen ids back under "pList" with result code -3.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.DiscountschemeResult;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.checkout.PromotionInfo;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.PromotionBLL;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.adapter.DiscountAdapter;
import com.galnovik.promotion.bean.ManualPromotionBean;
import com.galnovik.promotion.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OMPPromotionSelectActivity extends OrderDishesBaseActivity {
    /**
     * Index 0 is always the placeholder, followed by the manual promotions in parsed order; grid
     * positions index straight into this list.
     */
    private List<DiscountschemeResult> showDiscountSchemeList = new ArrayList<>();
    private DiscountAdapter discAdapter;
    private GridView discGridView;
    private ImageView ivclose;
    Button btnOk;
    String grade;
    MenuByTableResult menuByTableItem;
    /**
     * Keyed by pvno, which is the activity id as a string. Once a scheme is authorized, selecting
     * it again while this activity lives skips the authorization screen.
     */
    HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();
    /**
     * Set on every click that selects a real entry, whatever its grade; onActivityResult marks it
     * selected after a successful authorization.
     */
    DiscountschemeResult lastClickDiscountScheme;
    /**
     * Promotion ids as decimal strings, matched against pids by string concatenation.
     */
    List<String> selectPromotionList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_omp_promotion_select);
        MyApp.getInstance().addOActivity(this);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            grade = bundle.getString("grade");
            menuByTableItem = (MenuByTableResult) bundle.get("menuByTableItem");
            // This becomes null if the extras lack "pList"; initData checks for null before
            // reading it.
            selectPromotionList = bundle.getStringArrayList("pList");
        }
        ivclose = ((ImageView) findViewById(R.id.iv_bill_close));
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        discGridView = ((GridView) findViewById(R.id.gv_dislist));
        discGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    onItemClickOper(parent, view, position, id);

                                                }
                                            }
        );
        //下面初始数据
        initData();
        discGridView.setAdapter(discAdapter);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok();
            }
        });
    }

    private void initData() {
        showDiscountSchemeList.clear();
        List<ManualPromotionBean> manualList = Common.getManualPromotionList(MyApp.promotionStr);
        DiscountschemeResult defaltNothing = new DiscountschemeResult();
        defaltNothing.setActivityId(-1);
        defaltNothing.setActivityName("无优惠");
        defaltNothing.setActivityGrade(0);
        // The placeholder starts selected and is cleared below only if a preselected id matches a
        // real promotion.
        defaltNothing.isSelect = true;
        showDiscountSchemeList.add(defaltNothing);

        boolean hasSelect = false;
        for (ManualPromotionBean item :
                manualList) {
            DiscountschemeResult ds = new DiscountschemeResult();
            ds.setActivityId(item.getPid());
            ds.setActivityName(item.getRule_name());
            ds.setActivityGrade(item.getGrade());
            ds.isSelect = false;

            if (selectPromotionList != null && selectPromotionList.size() > 0) {
                for (String one : selectPromotionList) {

                    // The pid is compared as text, so pid 12 matches the string "12".
                    if (one.equals("" + item.getPid())) {
                        // A matched id of -1 never marks an entry, so the placeholder cannot be
                        // selected alongside itself.
                        if (item.getPid() != -1) {
                            ds.isSelect = true;
                            hasSelect = true;
                        }

                        break;
                    }
                }
            }

            showDiscountSchemeList.add(ds);
        }
        if (hasSelect) {
            defaltNothing.isSelect = false;
        }
        discAdapter = new DiscountAdapter(showDiscountSchemeList, this);
        discAdapter.notifyDataSetChanged();
    }


    /**
     * Adds the id to the caller's list, then runs PromotionBLL.execAndSetConsum with an amount of
     * 100.0. If the result's PromotionInfo for that pid carries a non-empty description, the
     * method shows it and returns false. An id of -1 returns true without touching the list.
     */
    private boolean tryPromotion(List<String> promotion, int selectPromotionId) {

        if (selectPromotionId != -1)//选的是优惠
        {
            promotion.add(selectPromotionId + "");
            for (PromotionInfo promotionInfo : PromotionBLL.execAndSetConsum(grade, menuByTableItem, null, "", 100.0,
                    promotion).getPromotions()) {
                if (promotionInfo.getPid() == selectPromotionId && !promotionInfo.getDesc().isEmpty()) {
                    showCenterToast(promotionInfo.getDesc());
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Linear scan; each Integer is unboxed before the comparison.
     */
    private boolean havePid(List<Integer> pid, int selectPromotionId) {
        for (Integer integer : pid) {
            if (integer == selectPromotionId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The placeholder is skipped, so an empty result means that no promotion was chosen.
     */
    private ArrayList<String> getSelectList() {
        ArrayList<String> res = new ArrayList<String>();
        for (DiscountschemeResult ds : showDiscountSchemeList) {
            if (ds.isSelect && ds.getActivityId() != -1) {
                res.add(ds.getActivityId() + "");
            }
        }
        return res;
    }

    /**
     * Clicking a selected entry deselects it. Clicking the placeholder clears every real entry.
     * Several real promotions can be selected together. For a real entry with login grade 1 and
     * scheme grade 3, validatePrivilege runs, and unless the scheme is already authorized,
     * selection waits for onActivityResult. With grades 3 and 3 the entry is selected at once.
     */
    void onItemClickOper(final AdapterView<?> parent, final View view, int position, long id) {
        DiscountschemeResult itemClick = showDiscountSchemeList.get(position);
        if (itemClick.isSelect == false) {
            if (itemClick.getActivityId() == -1) {
                for (DiscountschemeResult ds : showDiscountSchemeList) {
                    if (ds.getActivityId() == -1) {
                        ds.isSelect = true;
                    } else {
                        ds.isSelect = false;
                    }
                }
            } else {
                lastClickDiscountScheme = itemClick;
                int loginGrade = MyApp.getLoginData().getGrade();
                int dsGrade = itemClick.getActivityGrade();
                if (loginGrade < dsGrade) {
                    String dsName = itemClick.getActivityName();
                    if (validatePrivilege(itemClick.getActivityId() + "", dsName, itemClick.getActivityId(), dsGrade)) {
                        itemClick.isSelect = true;
                    }
                } else {
                    itemClick.isSelect = true;
                }
            }

        } else {
            // Deselecting the placeholder while nothing else is selected is undone by
            // changeDefault, which selects it again.
            itemClick.isSelect = false;
        }
        changeDefault();
    }

    /**
     * The loop stops at the first selected real entry. The placeholder sits at index 0, so it is
     * found before that break. If no entry has id -1, the fresh object absorbs the change and
     * nothing visible happens.
     */
    private void changeDefault() {
        boolean haveSelect = false;
        DiscountschemeResult noSelect = new DiscountschemeResult();
        for (DiscountschemeResult ds : showDiscountSchemeList) {
            if (ds.getActivityId() == -1) {
                noSelect = ds;
            }
            if (ds.getActivityId() != -1) {
                if (ds.isSelect) {
                    haveSelect = true;
                    break;
                }
            }
        }
        if (haveSelect) {
            noSelect.isSelect = false;
        } else {
            noSelect.isSelect = true;
        }
        discAdapter.notifyDataSetChanged();
    }

    private void ok() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putStringArrayList("pList", getSelectList());
        intent.putExtras(bundle);
        // The caller reads "pList" from the bundle; the ids are placed in the bundle, not directly
        // in the intent.
        this.setResult(-3, intent);

        this.finish();
    }

    /**
     * Returns true only when pvno is already in accreditHashMap. Otherwise it shows a toast, fills
     * an AccreditBizContent with the table, employee, scheme id, grade and name, starts
     * AuthorizeActivity for a result, and returns false. The actual selection then happens in
     * onActivityResult.
     */
    private boolean validatePrivilege(String pvno, String dsName, int activeid, int grade) {
        if (accreditHashMap != null && accreditHashMap.get(pvno) != null) {
            return true;
        }
        String content = "使用方案“" + dsName + "”";
        showCenterToast("您无" + content + "等级权限，请授权");
        AccreditBizContent accreditBizContent = new AccreditBizContent();
        accreditBizContent.setPvno(pvno);
        accreditBizContent.setTableno(MyApp.p_tableno);
        accreditBizContent.setType(0);
        accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
        accreditBizContent.setBilldetailedid("");
        accreditBizContent.setAccreditType(2);
        accreditBizContent.setBillType(0);

        accreditBizContent.setDsid(activeid);
        accreditBizContent.setDsidGrade(grade);
        accreditBizContent.setHandleType(1);
        accreditBizContent.setDsName(dsName);

        Intent intent = new Intent(this, AuthorizeActivity.class);
        intent.putExtra("accreditBizContent", accreditBizContent);

        startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case Constants.AUTHORIZE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
                        if (accreditBizContent != null) {
                            accreditHashMap.put(accreditBizContent.getPvno(), accreditBizContent);
                            showCenterToast("授权成功");
                            // When no clicked entry is remembered, the entry whose id string
                            // equals the returned pvno is selected instead.
                            if (lastClickDiscountScheme == null) {
                                for (DiscountschemeResult ds : showDiscountSchemeList) {
                                    if ((ds.getActivityId() + "").equals(accreditBizContent.getPvno())) {
                                        lastClickDiscountScheme = ds;
                                        break;
                                    }
                                }
                            }
                            if (lastClickDiscountScheme != null) {
                                lastClickDiscountScheme.isSelect = true;
                            }
                            changeDefault();
                            discAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // On cancel the clicked entry stays unselected; the grid only refreshes.
                    discAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
