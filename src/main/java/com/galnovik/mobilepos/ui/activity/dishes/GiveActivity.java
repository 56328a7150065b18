/*
 * Lets the user give away, free of charge, a bill row, or in topping mode one of its toppings, on
 * a table's order. onCreate reads the row, table, bill rows and give limits from the intent and
 * login data, prepares the count, weight and reason inputs, and loads the reason list from the
 * server. The confirm button settles the reason in remarks and calls GiveRemark. GiveRemark
 * validates count and weight, may require authorization through doValidate, checks money limits
 * through doValidateMaxPrice, getDishesMoney and getToppingAmount, and posts to freeDishes.
 * Authorization re-enters GiveRemark from onActivityResult and from the doAccredit callback,
 * sharing state through accreditHashMap and accreditChecked.
 */
package com.galnovik.mobilepos.ui.activity.dishes;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.BeneFitBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.checkout.DictionaryResult;
import com.galnovik.mobilepos.bean.api.checkout.GiveRemarkContent;
import com.galnovik.mobilepos.bean.api.checkout.RemarkBizContent;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.MenuByTableHelper;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.adapter.DisReasonAdapter;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.ResonUtil;
import com.galnovik.mobilepos.utils.widgetsetutils.AbsTextChangeListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * showCenterToast and the disableShowSoftInput hook overridden below come from the
 * OrderDishesBaseActivity hierarchy.
 */
public class GiveActivity extends OrderDishesBaseActivity {
	public ImageView btnres;
	/**
	 * Stays null until a confirm finds a typed reason; once set, the confirm handler takes its
	 * second branch on later clicks.
	 */
	public String strpar;
	private String ucode;

	private Button btnconfirm;
	private EditText etczcou;
	private GridView discGridView;
	private List<DictionaryResult> dictionaryResult;
	private DisReasonAdapter disReasonAdapter;
	private ImageView ibtn_content_add;
	private ImageView ibtn_content_minus;
	private int resid;
	private ImageView ivclose;
	private EditText ettccou;
	private String remarks;
	private String resname;
	private TextView tv_content_num;
	private EditText et_giveCount;
	private EditText et_giveCzCount;
	private TextView tv_titlecz;
	private TextView tv_titlecz1;
	private MenuByTableBean.ListBean dishdetail;
	private TextView tv_name;
	private String grantUser;
	private List<TableModel> tabmlist;
	/**
	 * Authorizations returned by AuthorizeActivity, keyed by privilege number. GiveRemark reads
	 * the authorizer number from here, and doValidate's re-check callback removes the entry.
	 */
	HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();
	/**
	 * True only while the doValidate success callback re-enters GiveRemark, so that nested call
	 * passes doValidate without re-checking the stored authorization.
	 */
	private boolean accreditChecked;
	/**
	 * Privilege number that giving needs; it is also the key used in accreditHashMap.
	 */
	private String PVNO_Give="Give";
	String tableno;
	/**
	 * Money limits for one give and for the whole order; 0 turns a limit off. Both are loaded from
	 * login data and replaced by the authorizer's limits in onActivityResult.
	 */
	double ordergivelimit;
	double singlegivelimit;
	private List<MenuByTableBean.ListBean> menuByTableBeanList;
	ImageView iv_fp;
	TextView tv_fp;
	/**
	 * State of the iv_fp check box, starting checked. While the box is visible it selects freetype
	 * 2 (true) or 0 (false). It is also passed as isall to getDishesMoney, so true prices every
	 * topping into the limit check.
	 */
	boolean fp=true;
	ToppingBean topping;
	/**
	 * 1 means a single topping from the extras is given instead of the row. It switches the count
	 * source, the bill row id (btid), freetype and the price calculation.
	 */
	int tpflag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give);
		MyApp.getInstance().addOActivity(GiveActivity.this);
		// The logged-in employee number is recorded as the giving user and is the fallback
		// authorizer.
		ucode=MyApp.getLoginData().getEpno();

		singlegivelimit=MyApp.getLoginData().getSinglegivelimit();
		ordergivelimit= MyApp.getLoginData().getOrdergivelimit();

		Bundle bundles = this.getIntent().getExtras();
		if(bundles!=null) {
			dishdetail = (MenuByTableBean.ListBean) bundles.getSerializable("dishdetail");
			grantUser = bundles.getString("grantUser",ucode);
			tableno=bundles.getString("tableno");
			tpflag = bundles.getInt("tpflag",0);
			// The topping is read only in topping mode; every later use of it sits behind a tpflag
			// check.
			if(tpflag==1){
				topping=(ToppingBean) bundles.getSerializable("topping");
			}
			// All bill rows of the table. They are used to find package components and to add up
			// what the order has already given. Without extras this stays null.
			menuByTableBeanList= (List<MenuByTableBean.ListBean>) getIntent().getSerializableExtra("menuByTableBeanList");
		}else{
			dishdetail=new MenuByTableBean.ListBean();
		}
		// 设置<加><减>按钮监听器
		initView();
		// initView has already bound et_giveCount, et_giveCzCount, tv_name and the fp views, so it
		// must run before these lines. By default the full row count and weight are offered.
		String cz= ""+dishdetail.getCount();
		String czweight= ""+dishdetail.getCzcount();
		// In topping mode the count is the topping's count and cannot be edited. The fp box is
		// hidden and the weight is 0.
		if(tpflag==1) {
			cz=""+topping.getCount();
			et_giveCount.setEnabled(false);
			// After 300 ms the keyboard is hidden and et_giveCount is stopped from raising it on
			// focus.
			HideKeyboard(300);

			iv_fp.setVisibility(View.GONE);
			tv_fp.setVisibility(View.GONE);



			tv_name.setText(topping.getTpname()+"已点"+ topping.getCount());
			czweight="0";

		}else{
			// The fp box appears when the row has toppings, or when it is a package (packageflag
			// 1) and a component row with toppings is found. A component is matched by its
			// packageitemid equal to this row's billdetailedid.
			if(ToppingBLL.haveTopping(dishdetail)){
				iv_fp.setVisibility(View.VISIBLE);
				tv_fp.setVisibility(View.VISIBLE);
			}else{
				if(dishdetail.getPackageflag()==1){
					boolean haveT=false;
					for (MenuByTableBean.ListBean listBean : menuByTableBeanList) {
						if (!PzStringUtils.isEmpty(listBean.getPackageitemid()) && listBean.getPackageitemid().equals(dishdetail.getBilldetailedid())) {

							boolean b = ToppingBLL.haveTopping(listBean);
							if(b==true){
								// The first component with toppings is enough to show the box.
								haveT=true;break;
							}
						}
					}
					if(haveT==true){
						iv_fp.setVisibility(View.VISIBLE);
						tv_fp.setVisibility(View.VISIBLE);
					}else{
						iv_fp.setVisibility(View.GONE);
						tv_fp.setVisibility(View.GONE);
					}

				}else{
					iv_fp.setVisibility(View.GONE);
					tv_fp.setVisibility(View.GONE);
				}


			}
			tv_name.setText(dishdetail.getDishesname()+"已点"+ dishdetail.getCount()+dishdetail.getDnname());
		}
		et_giveCount.setText(cz);
		// Puts the cursor after the prefilled count.
		et_giveCount.setSelection(et_giveCount.getText().length());

		et_giveCzCount.setText(czweight);

		ivclose = (ImageView) findViewById(R.id.iv_reason_close);
		ivclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GiveActivity.this.finish();
			}
		});

		// The reasons arrive asynchronously and remarks gets its default only then, so an earlier
		// confirm finds remarks null unless a reason was typed or reasons are hidden.
		RetreatReasonLoad();
		etczcou = (EditText) findViewById(R.id.tv_czcou);
		// The reason block ll_dishretreatx is shown only when ResonUtil.getGiveReson() is true.
		if (!ResonUtil.getGiveReson()) {
			findViewById(R.id.ll_dishretreatx).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.ll_dishretreatx).setVisibility(View.VISIBLE);
		}
		discGridView = (GridView) findViewById(R.id.gv_retreatlist);
		// 设置GridView的点击事件
		discGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DictionaryResult dictionaryResult = GiveActivity.this.dictionaryResult.get(position);
				// GridView keeps child views only for visible cells, so the clicked cell is found
				// at position minus the first visible position; e.g. position 7 with first visible
				// 4 gives child 3.
				int firstVisiblePosition = discGridView
						.getFirstVisiblePosition();
				final View def_view = discGridView
						.getChildAt(position - firstVisiblePosition);
				btnres = (ImageView) def_view.findViewById(R.id.btn_sel);
				TextView tv_bill_disreason = (TextView) def_view.findViewById(R.id.tv_bill_disreason);
				// The reason is the cell's label text, and the adapter gets the same name to mark
				// it. The typed reason is cleared so it cannot override the click on confirm.
				remarks = tv_bill_disreason.getText().toString();
				disReasonAdapter.setResname(remarks);
				disReasonAdapter
						.notifyDataSetChanged();
				etczcou.setText("");

			}
		});

		// With system config reason type 1 the grid is hidden, and hiddReason lets confirm go on
		// without a reason.
		if(null!= MyApp.getSysConfig() && MyApp.getSysConfig().getReasontype()==1){
            discGridView.setVisibility(View.INVISIBLE);
            hiddReason = true;
        }

		btnconfirm = (Button) findViewById(R.id.btn_confirm);
		btnconfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// On the first confirm a typed reason beats the grid choice and is kept in strpar.
				// With hidden reasons, remarks is then replaced by a fixed text even if a reason
				// was typed.
				if (strpar == null) {
					new DictionaryResult();
					// 获取自定义理由
					if (!PzStringUtils.IsNullOrEmpty(etczcou.getText()
							.toString().trim())) {
						strpar = etczcou.getText().toString().trim();
						remarks=strpar;
					}
					if (PzStringUtils.IsNullOrEmpty(remarks)&&!hiddReason) {
						showCenterToast("请选择或输入赠菜理由。");
						return;
					}
					if(hiddReason){
					    remarks="无需选择理由";
                    }
					GiveRemark(1, dishdetail.getBilldetailedid(),remarks);

				} else {
					// On later confirms a non-empty typed reason again replaces remarks. Here the
					// fixed text for hidden reasons is not applied.
					String customReason = "" + etczcou.getText().toString().trim();
					if (!customReason.equals("")) {
						remarks=customReason;
					}
					if (PzStringUtils.IsNullOrEmpty(remarks)&&!hiddReason) {
						showCenterToast("请选择或输入赠菜理由。");
						return;
					}
					GiveRemark(1, dishdetail.getBilldetailedid(),remarks);

				}

			}
		});

		// Re-binds the views initView already bound; both the icon and its label toggle fp.
		tv_fp = (TextView) findViewById(R.id.tv_fp);
		iv_fp = (ImageView) findViewById(R.id.iv_fp);
		tv_fp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFp();
			}
		});
		iv_fp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFp();
			}
		});


	}


	/**
	 * Binds views, sets up the count stepper and decides which inputs are shown and editable. It
	 * runs once from onCreate, before onCreate touches these fields.
	 */
	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content_num = (TextView) findViewById(R.id.tv_content_num);
		ibtn_content_add = (ImageView) findViewById(R.id.ibtn_content_add);
		ibtn_content_minus = (ImageView) findViewById(R.id.ibtn_content_minus);
		// The stepper starts at the whole part of the row count, e.g. 2.5 shows 2.
		tv_content_num.setText(""+(int)dishdetail.getCount());
		setButtonSatate();
		BeneSetButton(dishdetail.getCount());
		ibtn_content_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The stepper only ever holds whole numbers written by these handlers;
				// setButtonSatate then enables or disables the buttons for the new value.
				int number = Integer.parseInt(tv_content_num.getText().toString());
				tv_content_num.setText(""+(number+1));
				setButtonSatate();
			}
		});
		ibtn_content_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int number = Integer.parseInt(tv_content_num.getText().toString());
				tv_content_num.setText(""+(number-1));
				setButtonSatate();
			}
		});

		et_giveCzCount = (EditText) findViewById(R.id.et_giveCzCount);
		et_giveCount = (EditText) findViewById(R.id.et_giveCount);

		tv_titlecz = (TextView) findViewById(R.id.tv_titlecz);
		tv_titlecz1 = (TextView) findViewById(R.id.tv_titlecz1);
		// The weight title and input are hidden when the row has no weight (czcount 0) or in
		// topping mode.
		if(dishdetail.getCzcount()==0 ||tpflag==1){
			tv_titlecz.setVisibility(View.GONE);
			tv_titlecz1.setVisibility(View.GONE);
			et_giveCzCount.setVisibility(View.GONE);
		}

		tv_fp = (TextView) findViewById(R.id.tv_fp);
		iv_fp = (ImageView) findViewById(R.id.iv_fp);
		// Package rows are editable only when the system config packordermode is 1. Other rows are
		// made editable here, though onCreate later disables the count in topping mode.
		if(dishdetail.getPackageflag()==1){
			if(MyApp.getSysConfig().getPackordermode()==1){
				et_giveCount.setEnabled(true);
				et_giveCzCount.setEnabled(true);
			}else{
				et_giveCount.setEnabled(false);
				et_giveCzCount.setEnabled(false);
			}
		}else{
			et_giveCount.setEnabled(true);
			et_giveCzCount.setEnabled(true);
		}

	}
	/**
	 * Both buttons start enabled. Minus is disabled at 1 and add at the row's whole count. Rows
	 * with isnoweighing 1 and package rows get both disabled and the number reset to the row
	 * count. BeneSetButton may then disable minus again.
	 */
	private void setButtonSatate(){
		ibtn_content_minus.setBackground(ContextCompat.getDrawable(this, R.drawable.minus));
		ibtn_content_minus.setEnabled(true);
		ibtn_content_add.setBackground(ContextCompat.getDrawable(this, R.drawable.add));
		ibtn_content_add.setEnabled(true);
		// The number is read before the resets below, so BeneSetButton receives the value the user
		// stepped to.
		int number = Integer.parseInt(tv_content_num.getText().toString());
		int mdishCount = (int) dishdetail.getCount();
		if (number==1){
		    ibtn_content_minus.setBackground(ContextCompat.getDrawable(this, R.drawable.minus_disabled));
		    ibtn_content_minus.setEnabled(false);
        }
		if(number==mdishCount){
            ibtn_content_add.setBackground(ContextCompat.getDrawable(this, R.drawable.add_disabled));
            ibtn_content_add.setEnabled(false);
        }
		if(dishdetail.getIsnoweighing()==1){
            ibtn_content_minus.setBackground(ContextCompat.getDrawable(this, R.drawable.minus_disabled));
            ibtn_content_minus.setEnabled(false);
            ibtn_content_add.setBackground(ContextCompat.getDrawable(this, R.drawable.add_disabled));
            ibtn_content_add.setEnabled(false);
            tv_content_num.setText(""+(int)dishdetail.getCount());
        }
        //套餐数量不可调整
        if(dishdetail.getPackageflag()==1){
            ibtn_content_minus.setBackground(ContextCompat.getDrawable(this, R.drawable.minus_disabled));
            ibtn_content_minus.setEnabled(false);
            ibtn_content_add.setBackground(ContextCompat.getDrawable(this, R.drawable.add_disabled));
            ibtn_content_add.setEnabled(false);
            tv_content_num.setText(""+(int)dishdetail.getCount());
        }
		//优惠券限制
		BeneSetButton(number);
	}
	/**
	 * Applies only to rows with discountflag 0 that MenuByTableHelper.isBene matches. a_count is
	 * BAlreadyCount times the benefit's count and ItemCount is ACount, and minus is disabled while
	 * a_count < ItemCount - number. E.g. a_count 2, ItemCount 5, number 2: 2 < 3, so minus is
	 * disabled; at number 3, 2 < 2 fails and minus is left as it was.
	 */
	private void BeneSetButton(double number){
		int mdishCount = (int) dishdetail.getCount();       //菜品点菜总数
		if (dishdetail.getDiscountflag()==0) {          //未优惠
			BeneFitBean beneFitBean = MenuByTableHelper.isBene(MenuByTableHelper.MenuByTableToDishesListEntity(dishdetail));
			if(beneFitBean!=null){
				MenuByTableHelper.ChangeClass changeCount = MenuByTableHelper.getChangeCount(beneFitBean, null, MyApp.alreadyBean, MyApp.p_tableno);
				double a_count = changeCount.BAlreadyCount*beneFitBean.getCount();                  //已用的参与优惠券的菜品优惠数量
				double ItemCount = changeCount.ACount ;
				if((a_count)<( ItemCount - number)){
					ibtn_content_minus.setBackground(ContextCompat.getDrawable(this, R.drawable.minus_disabled));
					ibtn_content_minus.setEnabled(false);
				}
			}
		}
	}

	// 没有优惠券时返回-1
	private double BeneMin(){
		// Uses the same lookup as BeneSetButton but returns a_count itself. It also returns -1
		// when discountflag is not 0.
		double a_count=-1;
		int mdishCount = (int) dishdetail.getCount();       //菜品点菜总数
		if (dishdetail.getDiscountflag()==0) {          //未优惠
			BeneFitBean beneFitBean = MenuByTableHelper.isBene(MenuByTableHelper.MenuByTableToDishesListEntity(dishdetail));
			if(beneFitBean!=null){
				MenuByTableHelper.ChangeClass changeCount = MenuByTableHelper.getChangeCount(beneFitBean, null, MyApp.alreadyBean, MyApp.p_tableno);
				a_count = changeCount.BAlreadyCount*beneFitBean.getCount();                  //已用的参与优惠券的菜品优惠数量
			}
		}
		return a_count;
	}

	public String getStrpar() {
		return strpar;
	}

	// 载入原因数据
	private void RetreatReasonLoad() {
		// Asks the getByDntype API for dictionary entries of type 6; the response callback fills
		// the reasons grid.
		RemarkBizContent srparameter = new RemarkBizContent();
		srparameter.setDntype(6);
		ApiRequest dishesRequest = new ApiRequest(srparameter, "getByDntype",
				Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String xmlresult) {
				Log.d("giveSuccess", xmlresult);
				// The TypeToken keeps the DictionaryResult element type, which a plain class
				// literal would lose to erasure.
				ApiResultWithList<DictionaryResult> result = MyApp.getGson().fromJson(xmlresult, new  TypeToken<ApiResultWithList<DictionaryResult>>() {} .getType());

				String msg = result.getMsg();
				if (result.getCode().equals("0")) {
					dictionaryResult = result.getList();
					if (dictionaryResult != null && dictionaryResult.size() > 0) {
						// Walks backwards so that removing an entry with dnno "00" does not shift
						// entries not yet checked.
						for (int i=dictionaryResult.size()-1;i>=0;i--) {
							if (dictionaryResult.get(i).getDnno().equals("00")){
								dictionaryResult.remove(i);
							}
						}
						if(dictionaryResult.size()>0){
							// The first remaining reason becomes the default, so a confirm without
							// a click uses it.
							remarks = dictionaryResult.get(0).getDnname();
						}
					}
					disReasonAdapter = new DisReasonAdapter(
							dictionaryResult, GiveActivity.this, resname);

					discGridView.setAdapter(disReasonAdapter);
					discGridView.setSelector((new ColorDrawable(getResources().getColor(R.color.colorAccent))));
				} else {
					// On a non-zero code the server message is shown. Network errors are only
					// printed, and the grid then gets no adapter.
					showCenterToast(msg);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
		MyApp.getRequestQueue().add(dishesRequest);
	}
	public String getResname() {
		return resname;
	}
	public void setResname(String resname) {
		this.resname = resname;
	}
	//赠菜
	private void GiveRemark(int freeflag, String billdetailedid, String reason) {
		// The checks run in a fixed order, and the first failure shows a toast and returns without
		// sending anything. The count comes from et_giveCount, not from the stepper.
		double count;
		try {
			count = Double.parseDouble(et_giveCount.getText().toString());
		} catch (Exception e) {
			showCenterToast( "赠送数量有误，请重新输入");
			return;
		}
		double originCount = dishdetail.getCount();
		double originCzcount = dishdetail.getCzcount();
		// In topping mode the topping count is the upper bound and the weight is taken as 0, so
		// the weight checks are skipped.
		if(tpflag==1 ){
			originCount=topping.getCount();
			originCzcount=0;
		}
		if (count > originCount) {
			showCenterToast( "赠送数量有误，请重新输入");
			return;
		}
		// For weighed rows (czcount not 0) the weight must parse, have at most 3 decimals and not
		// exceed the original. Count and weight must be both full or both partial, and neither may
		// be 0. E.g. for 2 pieces at 1.5: 2 with 1.0 fails, 1 with 1.5 fails, 1 with 0.8 passes.
		if (originCzcount!= 0) {
			double czCount;
			try {
				czCount = Double.parseDouble(et_giveCzCount.getText().toString());
			} catch (Exception e) {
				showCenterToast( "赠送重量有误，请重新输入");
				return;
			}

			String czCountstr = et_giveCzCount.getText().toString();
			int idx = czCountstr.indexOf(".");
			// E.g. "0.1234": idx 1, length 6, 6-1-1 = 4 > 3, so it is rejected.
			if(idx!= -1 && czCountstr.length()-idx-1>3 ){
				showCenterToast("重量最多输入3位小数");return;
			}

			if (czCount > originCzcount) {
				showCenterToast("赠送重量有误，请重新输入");
				return;
			}
			if(count == originCount && czCount != originCzcount){
				showCenterToast("赠送重量有误，请重新输入");
				return;
			}
			if(czCount==originCzcount && count != originCount){
				showCenterToast("赠送数量有误，请重新输入");
				return;
			}
			if(count==0 || czCount==0){
				showCenterToast("赠送数量有误，请重新输入");
				return;
			}
		} else {
			if (count == 0) {
				showCenterToast( "赠送数量有误，请重新输入");
				return;
			}

			double mincount = BeneMin();

		}
		if(dishdetail.getPackageflag()==1) {
			// Package rows and rows with toppings need a whole count: "2.0" passes because 2.0
			// equals (int)2.0, while "1.5" fails.
			if (Double.parseDouble(et_giveCount.getText().toString()) != (int) Double.parseDouble(et_giveCount.getText().toString())) {
				showCenterToast("套餐数量只能输入整数");
				return;
			}
		}

		if(ToppingBLL.haveTopping(dishdetail)) {
			if (Double.parseDouble(et_giveCount.getText().toString()) != (int) Double.parseDouble(et_giveCount.getText().toString())) {
				showCenterToast("带配料的菜数量只能输入整数");
				return;
			}
		}

		String et_giveCountstr = et_giveCount.getText().toString();
		int idx = et_giveCountstr.indexOf(".");
		// E.g. "1.234": idx 1, length 5, 5-1-1 = 3 > 2, so it is rejected.
		if(idx!= -1 && et_giveCountstr.length()-idx-1>2 ){
			showCenterToast("数量最多输入2位小数");return;
		}


		//需要授权
		if(dishdetail.getGivenoauthorize()==0 && !doValidate(PVNO_Give, "赠送")) {
			return;
		}

		GiveRemarkContent param = new GiveRemarkContent();
		// In topping mode the topping's btid is sent in place of the row id.
		if(tpflag==0){
			param.setBilldetailedId(billdetailedid);
		}else{
			param.setBilldetailedId(topping.getBtid());
		}

		param.setFreeUser(ucode);// 赠送人

		// The authorizer is the number stored by a granted authorization, or the current user when
		// none is stored.
		String AccreditNo = getAccreditNoFromAccreditHashMap(PVNO_Give);
		if (PzStringUtils.IsNullOrEmpty(AccreditNo)) {
			AccreditNo = ucode;
		}
		param.setGrantUser(AccreditNo);// 授权人
		param.setFreeFlag(freeflag);
		param.setRemark(reason);// 赠送理由
		param.setCount(count);
		// Even when hidden, et_giveCzCount holds the text onCreate put there, which is "0" in
		// topping mode.
		param.setCzcount(Double.parseDouble(et_giveCzCount.getText().toString()));
		// The money limits are checked only for rows that need authorization, after the parameters
		// are built. They use the limits onActivityResult may have replaced.
		if(dishdetail.getGivenoauthorize()==0 && !doValidateMaxPrice(param.getCount(),param.getCzcount())) {
			return;
		}
		// isAll is 1 when the full count is given, and always for packages and toppings.
		if(count==originCount|| dishdetail.getPackageflag()==1 || tpflag==1){
			param.setIsAll(1);
		}else{
			param.setIsAll(0);
		}

        // freetype is 2 or 0 from fp when the fp box is visible. Otherwise it is 1 for a topping
        // and 0 for a row.
        if(tv_fp.getVisibility()==View.VISIBLE){
            if(fp){
                param.setFreetype(2);
            }else{
                param.setFreetype(0);
            }
        }else {
			if(tpflag==1){
				param.setFreetype(1);
			}else{
				param.setFreetype(0);
			}

        }

		ApiRequest dishesRequest = new ApiRequest(param, "freeDishes",
				Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String xmlresult) {
				Log.d("giveSuccess", xmlresult);
				ApiResult result = MyApp.getGson().fromJson(xmlresult,
						ApiResult.class);
				String msg = result.getMsg();
				if (result.getCode().equals("0")) {

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("result", "ok");
					intent.putExtras(bundle);

					// On success the caller receives result code -5 with extra "result" = "ok",
					// and this screen closes. A failing code shows the server message; network
					// errors are only printed.
					setResult(-5, intent);

					finish();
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
		MyApp.getRequestQueue().add(dishesRequest);
	}

	/**
	 * Returns false with a toast when a limit is broken, and returns true at once when both limits
	 * are 0.
	 */
	private boolean doValidateMaxPrice(double count,double weight) {
		if (singlegivelimit == 0 && ordergivelimit == 0) {
			return true;
		}
		// Starts from the price of this give, with fp deciding whether all toppings are counted.
		double givePrice =getDishesMoney(count,weight,fp);

		if (singlegivelimit != 0 &&  givePrice> singlegivelimit) {
			showCenterToast(String.format("单品赠送限额不能超过%.2f元", singlegivelimit));
			return false;
		}
		// Adds what the bill has already given: rows with freeflag 1 and byfreeflag 0 add their
		// DishesUtil price when packagezfflag is 0. Non-weighed rows with packagezfflag not 0 and
		// a non-zero count add rpjiajiaamount. Weighed rows with packagezfflag not 0 add nothing.
		if (ordergivelimit != 0  ) {

			//先将订单中已赠送的菜品金额计算出来
			MenuByTableBean menuByTableBean = new MenuByTableBean();
			menuByTableBean.setList(menuByTableBeanList);
			int listSize = menuByTableBean.getList().size();
			for (int i = 0; i < listSize; i++) {
				if(menuByTableBean.getList().get(i).getFreeflag()==1 && menuByTableBean.getList().get(i).getByfreeflag()==0){
					if (menuByTableBean.getList().get(i).getIsnoweighing()==1){
						if(menuByTableBean.getList().get(i).getPackagezfflag() ==0){
							givePrice = ComputeUtil.add(givePrice,DishesUtil.getPrice(menuByTableBean.getList().get(i)));
						}
					}else{
						if(menuByTableBean.getList().get(i).getPackagezfflag() ==0 ){
							givePrice = ComputeUtil.add(givePrice, DishesUtil.getPrice(menuByTableBean.getList().get(i)));
						}else{
							if(menuByTableBean.getList().get(i).getCount()>0){
								double price = menuByTableBean.getList().get(i).getRpjiajiaamount();
								   givePrice += price;
							}else
							if(menuByTableBean.getList().get(i).getCount()<0){
								double price = menuByTableBean.getList().get(i).getRpjiajiaamount();
								givePrice += price;
							}
						}
					}
				}
				// For every row, given or not, the free toppings without isbuyagainflag are added
				// at full count (ifkecont false, equal counts so no scaling).
				givePrice += getToppingAmount(menuByTableBean.getList().get(i), menuByTableBean.getList().get(i).getCount(),
								menuByTableBean.getList().get(i).getCount(), false);
			}

			// E.g. order limit 100, this give 30, already given 80: the total 110 exceeds 100, so
			// the give is refused.
			if (givePrice > ordergivelimit) {
				showCenterToast(String.format("订单赠送限额不能超过%.2f元", ordergivelimit));
				return false;
			}
		}
		return true;
	}


	/**
	 * Gives the price of this give for the limit checks. For a row it adds the row's toppings
	 * scaled to count and DishesUtil's price for count and weight. For a package it also adds each
	 * component's toppings at full count and its rpjiajiaamount. In topping mode it returns
	 * ToppingBLL's price for count. isall is forwarded as ifkecont.
	 */
	public double getDishesMoney(double count,double weight,boolean isall){
		double giveprice=0;
		if(tpflag==0){
			giveprice =ComputeUtil.add(giveprice, getToppingAmount(dishdetail,dishdetail.getCount(),count,isall));
			giveprice = ComputeUtil.add(giveprice, DishesUtil.getPrice(dishdetail, count, weight));

			if(dishdetail.getPackageflag()==1) {
				for (MenuByTableBean.ListBean listBean : menuByTableBeanList) {
					if (!PzStringUtils.isEmpty(listBean.getPackageitemid()) && listBean.getPackageitemid().equals(dishdetail.getBilldetailedid())) {
						giveprice = ComputeUtil.add(giveprice, getToppingAmount(listBean, listBean.getCount(), listBean.getCount(), isall));
						giveprice = ComputeUtil.add(giveprice, listBean.getRpjiajiaamount());
					}
				}
			}


		}else{
			giveprice =ToppingBLL.getToppingAmoundForMaxPrice(topping, 0,false,count);
		}

		return giveprice;
	}

	/**
	 * Sums topping prices through ToppingBLL; a null or empty topping list gives 0. When basecou
	 * and kecou differ, each topping count is scaled by kecou/basecou: 4 toppings on a row of 2,
	 * giving 1, prices 4/2*1 = 2. With ifkecont false only toppings with isbuyagainflag 0 and
	 * isfree 1 count.
	 */
	public static double getToppingAmount(MenuByTableBean.ListBean dishdetail,double basecou,double kecou,boolean ifkecont){
		double giveprice =0;
		if(dishdetail.getToppings()!=null && dishdetail.getToppings().size()>0){

			for (ToppingBean tp: dishdetail.getToppings()) {
				double tpkecount=tp.getCount();
				if(basecou!=kecou){
					tpkecount=ComputeUtil.mul(ComputeUtil.div(tp.getCount(),basecou),kecou);
				}

				if (ifkecont || (tp.getIsbuyagainflag()==0   && tp.getIsfree()==1)) {
					giveprice =ComputeUtil.add(giveprice, ToppingBLL.getToppingAmoundForMaxPrice(tp, 0,false,tpkecount));
				}
			}
		}
		return  giveprice;
	}

	/**
	 * Returns true when the logged-in user holds pvno. Otherwise it returns false and starts one
	 * of two asynchronous paths that each end in another GiveRemark call.
	 */
	private boolean doValidate(String pvno, String validateText) {
		if (!MyApp.getLoginData().validatePrivilege(pvno)) {
			// A stored authorization is checked again first. Only once the check succeeds does the
			// callback give the dish, passing this check through accreditChecked; the entry is
			// removed in the callback either way.
			if (accreditHashMap.containsKey(pvno)) {
				if (accreditChecked) {
					return true;
				}
				AccreditBizContent accreditBizContent = accreditHashMap.get(pvno);
				// Type 2 marks the re-check of an authorization already granted; type 1 below
				// marks a new request.
				accreditBizContent.setAccreditType(2);
				//进入验证流程
				ApiCommon.doAccredit(accreditBizContent,new ApiCommon.AccreditCallback(){

					@Override
					public void onAccredit(boolean isSuccess, String erroMsg) {
						if(!isSuccess) {
							showCenterToast(erroMsg);
						} else {
							accreditChecked = true;
							GiveRemark(1, dishdetail.getBilldetailedid(),remarks);
							accreditChecked = false;
						}
						accreditHashMap.remove(pvno);
					}
				});
				return false;
			}
			showCenterToast(String.format("您无%s权限，请授权", validateText));
			// With no stored authorization, a request describing this row and table goes to
			// AuthorizeActivity, and its answer arrives in onActivityResult.
			AccreditBizContent content = new AccreditBizContent();
			content.setPvno(pvno);
			content.setTableno(tableno);
			content.setType(0);
			content.setEpno(MyApp.getLoginData().getEpno());
			content.setBilldetailedid(dishdetail.getBilldetailedid());
			content.setAccreditType(1);
			content.setBillType(1);
			content.setDsid(0);
			Intent intent = new Intent(this, AuthorizeActivity.class);
			intent.putExtra("accreditBizContent", content);
			startActivityForResult(intent,Constants.AUTHORIZE_REQUEST_CODE);
			return false;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.AUTHORIZE_REQUEST_CODE) {
			// A cancelled result or one without data changes nothing. On success the authorizer's
			// limits replace the user's and the authorization is stored under its pvno. GiveRemark
			// then runs again, which leads doValidate into the stored-authorization re-check.
			if (resultCode == RESULT_OK && data != null) {
				AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
				if (accreditBizContent != null) {
					singlegivelimit=accreditBizContent.getSinglegivelimit();
					ordergivelimit=accreditBizContent.getOrdergivelimit();
					accreditHashMap.put(accreditBizContent.getPvno(), accreditBizContent);
					showCenterToast("授权成功");

					GiveRemark(1, dishdetail.getBilldetailedid(),remarks);
				}
			}
		}
	}
	/**
	 * Scans all entries, logging each, and returns the accreditNo stored under pvno, or "" when
	 * none matches; GiveRemark then falls back to ucode.
	 */
	private String getAccreditNoFromAccreditHashMap(String pvno) {
		String accreditNo = "";

		for (Map.Entry<String, AccreditBizContent> entry : accreditHashMap.entrySet()) {
			Log.d("AccreditNo",entry.getKey()+","+entry.getValue().getAccreditNo());
			if (entry.getKey().equals(pvno)) {
				accreditNo = entry.getValue().getAccreditNo();
			}
		}
		return accreditNo;
	}
	/**
	 * Adds nothing to AbsTextChangeListener; afterTextChanged only calls the base class.
	 */
	private class TextChangeListener extends AbsTextChangeListener {

		public TextChangeListener(EditText view) {
			super(view);
		}

		@Override
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
		}
	}

	/**
	 * The icon shows the new state: unchecked when fp turns false, checked when it turns true.
	 */
	private void changeFp(){
		if(fp) {
			iv_fp.setImageResource(R.mipmap.icon_cb_uncheck);
		}else {
			iv_fp.setImageResource(R.mipmap.icon_cb_check);
		}
		fp=!fp;
	}


    //隐藏系统键盘,不弹出系统键盘
    private void HideKeyboard(int delay) {
        // A Timer runs the body once after delay milliseconds. The soft keyboard is hidden using
        // the focused view's window token, or a fresh View when nothing has focus. Then
        // et_giveCount is stopped from raising it, and failures in either step are ignored.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            	try {
                    Log.d("kais", "111111111");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    if (view == null) {
                        view = new View(GiveActivity.this);
                    }
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }


                try {
                	disableShowSoftInput(et_giveCount);
                } catch (Exception e) {

                }
            }
        }, delay);
    }




	/**
	 * Set in onCreate when the reason grid is hidden; it lets confirm proceed without a chosen or
	 * typed reason.
	 */
	boolean hiddReason = false;
	@Override
	protected void disableShowSoftInput(EditText editText) {
		// Up to API level 10 the input type becomes TYPE_NULL. Newer levels try each of the two
		// method names by reflection separately, so whichever one exists is called with false, and
		// a missing method is ignored.
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			Class<?> cls = EditText.class;
			Method method;
			try {
				method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(editText, false);
			} catch (Exception e) {
			}

			try {
				method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
				method.setAccessible(true);
				method.invoke(editText, false);
			} catch (Exception e) {

			}
		}
	}

}
