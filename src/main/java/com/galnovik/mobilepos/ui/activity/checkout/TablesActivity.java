/*
 * Lists the tables a cashier can settle, filters them by business area or by a typed table number,
 * and routes the chosen table into billing. Loading runs in order: business areas first, then the
 * table list, each through a Volley request whose callback fills tabrealList and the displayed
 * copy tabRealTotList. Picking a table can pass through a remark notice, a linked-table merge, an
 * unlock or authorization step, and then opens either the shared-table picker or a scan of the
 * ordered dishes. That scan looks for unweighed and zero-price lines before the table is claimed
 * and BillActivity opens. Fields such as fromflag, wxlock, tableno_s, tbno_s and position carry
 * the pending step across dialogs and onActivityResult, and a Handler reloads the tables every ten
 * seconds while the screen is resumed.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.CleanTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.checkout.BusinesslocList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.checkout.TableStatusResult;
import com.galnovik.mobilepos.bean.api.checkout.Tables;
import com.galnovik.mobilepos.bean.api.checkout.TablesBizContent;
import com.galnovik.mobilepos.bean.api.checkout.TablesList;
import com.galnovik.mobilepos.bean.api.checkout.WeighingDishesBizContent;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.SelectShareTableActivity;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.adapter.TabletypeAdapter;
import com.galnovik.mobilepos.ui.adapter.checkout.TableCategoryAdapter;
import com.galnovik.mobilepos.ui.dialog.ForcibleEntryDialog;
import com.galnovik.mobilepos.ui.dialog.LinkTableDialogs;
import com.galnovik.mobilepos.ui.dialog.ServiceAmountMsgDialog;
import com.galnovik.mobilepos.ui.dialog.ServiceAmountSelectDialog;
import com.galnovik.mobilepos.ui.dialog.TableRemarkDialogs;
import com.galnovik.mobilepos.ui.dialog.UnLockTableDialog;
import com.galnovik.mobilepos.ui.dialog.WeighCountDialog;
import com.galnovik.mobilepos.ui.dialog.WeighDialog;
import com.galnovik.mobilepos.ui.dialog.ZeroDishDialog;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 结账管理 ，台桌列表
 */
public class TablesActivity extends InputActivity {

	private ImageView ivBack;
	private GridView tabletypeGridView;
	private GridView categoryGridView;
	private TabletypeAdapter tabletypeAdapter;
	private TableCategoryAdapter tableCategoryAdapter;
	/**
	 * Business areas after Common.removeKc1 filtering. The category grid is built from this same
	 * list, so a grid position indexes it directly in the category click handler.
	 */
	private List<BusinesslocList> businesslocList;
	/**
	 * Table groups as returned by getTableByBlid. When choosepayment is 1, the first group's list
	 * is replaced by only its tables with a non-zero nobillcount.
	 */
	private List<TablesList> tablesList; //台桌列表
	/**
	 * Every table from the latest load whose status is 1 or 2. It is the source that search and
	 * area filtering copy from; the grid shows tabRealTotList instead.
	 */
	private List<Tables> tabrealList = new ArrayList<>();
	private List<MenuByTableBean.ListBean> listbeannew;

	/**
	 * Number, id and status of the table being handled. tabno is reused by later callbacks such as
	 * the zero-dish confirmation and the forced-entry dialog, and tablestatus is handed to
	 * BillActivity as a string.
	 */
	private int tabid;
	private String tabno;
	private int tablestatus;
	/**
	 * 0 means no area filter. onResume and TableLoads reapply this value through businessSearch so
	 * the filter survives refreshes.
	 */
	private int selid = 0;// 记录点击的商圈标签
	String tablename_s;

	private TextView tvfjz;
	private TextView tv_amount;
	private Button btn_confrim;
	private View bgview;
	private Button btn_point;
	private RelativeLayout rlkeybord;
	private ZeroDishDialog zeroDishDialog;
	private WeighDialog weighDialog;
	private WeighCountDialog weighCountDialog;

	private MenuByTableBean menuByTableBean;
	private List<TableStatusResult> tableStatusResult;
	private List<MenuByTableResult> menuByTableResult;
	private List<MenuByTableMenuList> menuByTableMenuList;
	/**
	 * The list the table grid displays. It is cleared and refilled in place, and the adapter is
	 * then notified, so the grid's adapter and this field stay on one list object.
	 */
	private List<Tables> tabRealTotList = new ArrayList<>();
	/**
	 * Set to "1" by the second scan in BillDetailsLoads when the line it stops on needs weighing
	 * or needs zero-price confirmation. Both are reset to "0" on each successful load, and at most
	 * one of them stays "1" after a scan.
	 */
	private String weighflg = "0";
	private String zeroflg = "0";

	/**
	 * Bill line id and dish name of the line the scan stopped on; the weigh dialogs' callbacks
	 * read them later, after the scan has finished.
	 */
	private String billdetailid;
	private String dishname;
	/**
	 * Written by the TableUsing and UnTableUsing response callbacks; they shadow nothing in those
	 * callbacks, unlike the local msg and code in other handlers.
	 */
	private String msg;
	private String code;
	private String usercode;
	/**
	 * Results of the first scan in BillDetailsLoads, which ignores qrList. haveWeigh decides
	 * whether confirming a zero-price line reloads the dishes or goes straight to claiming the
	 * table.
	 */
	private boolean haveZero = false;
	private boolean haveWeigh = false;
	/**
	 * Zero-price lines the user has already confirmed, matched by bill line id and dish id. The
	 * shown code only appends to it, so confirmations hold for the life of this activity and the
	 * scan skips them on every reload.
	 */
	ArrayList<MenuByTableBean.ListBean> qrList = new ArrayList<>();
	/**
	 * Index into tabRealTotList of the last table clicked; CleanTable and mergeTablePost use it to
	 * run tableClick again on the same index after an unlock or a merge.
	 */
	int position;

	/**
	 * Privilege code checked with validatePrivilege and sent as pvno when asking AuthorizeActivity
	 * for approval.
	 */
	public String PROV_ForceRemoveTable = "ForceRemoveTable";//强制解除桌台权限
	/**
	 * True when the pending authorization is for unlocking a table; false when it is for forcing
	 * use of an occupied table. onActivityResult uses it to choose between CleanTable and
	 * useTable.
	 */
	boolean wxlock = false;
	/**
	 * 1 when an unlock started from a grid click, 2 when it started from a search, 0 otherwise.
	 * CleanTable checks for 1 to decide whether to repeat tableClick or TablesSearch.
	 */
	int fromflag = 0;
	/**
	 * tableno_s holds the table to unlock after authorization; tbno_s holds the table to force
	 * into use after authorization.
	 */
	String tableno_s, tbno_s;
	String tCodeStarch = "";
	/**
	 * Number of the table last merged successfully. TablesSearch compares it with the searched
	 * number so the rerun after a merge does not prompt to merge again.
	 */
	String oldTcode = "";
	/**
	 * Set to 1 as soon as a search matches a table; if it is still 0 when the search loop ends,
	 * the user is told the table number is wrong.
	 */
	int scflag = 0;
	/**
	 * Request code for SelectShareTableActivity; onActivityResult tests the literal 1, which
	 * equals this value.
	 */
	public final int showSelectShareTable = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tables);
		MyApp.getInstance().addActivity(this);
		// Started before the views below are looked up. Volley delivers the response on the main
		// thread after onCreate returns, so the grids are assigned by the time the callbacks use
		// them.
		BusinessLocLoad();

		categoryGridView = (GridView) findViewById(R.id.gv_tabletypelist);
		tabletypeGridView = (GridView) findViewById(R.id.gv_tableslist);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvfjz = (TextView) findViewById(R.id.tv_billfjz);
		tv_amount = (TextView) findViewById(R.id.et_table_search);
		btn_point = (Button) findViewById(R.id.btn_num_point);
		// The decimal key is blanked and input() ignores it, so the search box only ever receives
		// whole table numbers.
		btn_point.setText("");
		rlkeybord = (RelativeLayout) findViewById(R.id.rl_table_keyborder);
		btn_confrim = (Button) findViewById(R.id.btn_confirm);
		bgview = findViewById(R.id.vw_topline);

		initView();

	}

	/**
	 * 初始化view的各种事件
	 */
	private void initView() {
		tv_amount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//搜索框，弹出键盘
				rlkeybord.setVisibility(View.VISIBLE);
				bgview.setVisibility(View.VISIBLE);
			}
		});
		btn_confrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlkeybord.setVisibility(View.GONE);
				bgview.setVisibility(View.GONE);
				String key = tv_amount.getText().toString().trim();
				// checkIsLock is true here, so a locked table found by the search goes through the
				// unlock dialog first.
				TablesSearch(key, true);
			}
		});
		tabletypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) { // 选择台桌
				// The bill message is shown as a notice unless the table routes to the
				// shared-table or bill picker: a shared table in normal payment mode, or a table
				// with existing bills, gets an empty message.
				String message = tabRealTotList.get(position).getBillmessage();
				if (tabRealTotList.get(position).getShareflag() > 0 && MyApp.getLoginData().getChoosepayment() == 0) {
					message = "";
				}
				if (tabRealTotList.get(position).getBillcount() > 0) {
					message = "";
				}

				new TableRemarkDialogs(TablesActivity.this, message, new TableRemarkDialogs.OnClickBtnListener() {
					@Override
					public void OnClick(TableRemarkDialogs.ClickType clickType) {
						// The callback does not check clickType, so any dismissal proceeds. A
						// table with no group, or a group with at most one table, goes straight to
						// tableClick; otherwise the user is first offered a merge.
						int g = tabRealTotList.get(position).getGroupno();
						TablesActivity.this.position = position;
						if (g == 0 || tabRealTotList.get(position).getJointables().size() <= 1) {
							tableClick(position, true);
						} else {
							//联台提示
							String cmessage = "结账时联台桌台将自动合并!";
							String tableno = tabRealTotList.get(position).getTableno();
							final Tables table = tabRealTotList.get(position);//被联台桌
							final List<TableStatusBean.JoinTables> mergetablenolist = tabRealTotList.get(position).getJointables();

							new LinkTableDialogs(TablesActivity.this, tableno, cmessage, mergetablenolist, new LinkTableDialogs.OnClickBtnListener() {
								@Override
								public void OnClick(LinkTableDialogs.ClickType clickType) {
									if (clickType == LinkTableDialogs.ClickType.Yes) {
										// sFlag 1 makes mergeTablePost rerun tableClick on this
										// position after a successful merge.
										mergeDialog(table, mergetablenolist, 1);
									}
								}
							});
						}
					}
				});
			}
		});
		categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //选择业务点
				// Tapping the already selected area toggles it off: selid and blid become 0 and
				// businessSearch(0) shows every table. Example: selid is 3 and the area with blid
				// 3 is tapped, so selid becomes 0 and all tables return.
				int blid = businesslocList.get(position).getBlid();
				rlkeybord.setVisibility(View.GONE);
				bgview.setVisibility(View.GONE);
				// Restyles every category child so that only the tapped one carries the highlight
				// colour and underline, and the rest go back to plain text.
				for (int i = 0; i < parent.getCount(); i++) {
					TextView c = (TextView) parent.getChildAt(i).findViewById(R.id.tv_categoryname);
					if (position == i) {
						if (selid == blid) {
							c.setTextColor(Color.parseColor("#333333"));
							c.getPaint().setFlags(0);
							c.getPaint().setAntiAlias(true);
							selid = 0;
							blid = 0;
						} else {
							c.setTextColor(Color.parseColor("#DF5143"));
							c.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
							c.getPaint().setAntiAlias(true);
							selid = blid;
						}
					} else {
						c.setTextColor(Color.parseColor("#333333"));
						c.getPaint().setFlags(0);
						c.getPaint().setAntiAlias(true);
					}
				}

				businessSearch(blid); // 台桌搜索
			}
		});
		tvfjz.setVisibility(View.GONE);
	}

	/**
	 * 台桌列表
	 */
	private void tableClick(int position, boolean ife) {
		// Reads userCode from the launching intent on every call, so this screen needs that extra
		// to be present.
		usercode = getIntent().getExtras().getString("userCode");
		// A position outside the current list does nothing beyond refreshing the grid.
		if (tabRealTotList != null && position < tabRealTotList.size()) {
			tabno = tabRealTotList.get(position).getTableno();

			tabid = tabRealTotList.get(position).getTableid();
			tablestatus = tabRealTotList.get(position).getTablestatus();
			String tablename = tabRealTotList.get(position).getTablename();
			int shareflag = tabRealTotList.get(position).getShareflag();
			int islock = tabRealTotList.get(position).getIslock();
			this.position = position;
			// ife is false when tableClick is rerun after a successful unlock, which skips the
			// lock check so the same dialog does not reappear.
			if (islock == 1 && ife) {
				fromflag = 1;
				final String tableNo = tabRealTotList.get(position).getTableno();
				tableno_s = tableNo;
				tbno_s = tableNo;
				tablename_s = tabRealTotList.get(position).getTablename();
				new UnLockTableDialog(TablesActivity.this).setCallback(new UnLockTableDialog.OnClickBtnListener() {
					@Override
					public void OnClick(UnLockTableDialog.ClickType clickType) {
						UnLockTableDialog.ClickType clickCancel = UnLockTableDialog.ClickType.CANCLE;
						if (clickType == UnLockTableDialog.ClickType.OK) {
							// With the privilege, the table is unlocked at once. Without it,
							// wxlock is set and AuthorizeActivity is started; on approval
							// onActivityResult calls CleanTable(tableno_s), and its success reruns
							// tableClick because fromflag is 1.
							if (MyApp.getLoginData().validatePrivilege(PROV_ForceRemoveTable)) {
								CleanTable(tableNo);
							} else {
								wxlock = true;
								showCenterToast("您无强制解除桌台权限，请授权");
								AccreditBizContent accreditBizContent = new AccreditBizContent();
								accreditBizContent.setPvno(PROV_ForceRemoveTable);
								accreditBizContent.setTableno(tableNo);
								accreditBizContent.setType(0);
								accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
								accreditBizContent.setBilldetailedid("");
								accreditBizContent.setAccreditType(1);
								accreditBizContent.setBillType(1);
								accreditBizContent.setDsid(0);
								Intent intent = new Intent(TablesActivity.this, AuthorizeActivity.class);
								intent.putExtra("accreditBizContent", accreditBizContent);
								startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
							}
						}
					}
				});
				// Routing waits until the unlock completes; CleanTable resumes it.
				return;
			} else {
				// Clearing wxlock here means an authorization started later from the forced-entry
				// dialog is treated as forced use, not unlock.
				wxlock = false;
				fromflag = 0;
			}

			// Routing: a shared table in normal mode opens the picker with fromFlag 1. In
			// choosepayment mode 1 the picker opens with fromFlag 4, but only when unpaid bills
			// exist. Otherwise a table without bills goes to the dish scan, and a table with bills
			// opens the picker with fromFlag 4.
			if (shareflag > 0 && MyApp.getLoginData().getChoosepayment() == 0) {//选择并台

				Intent intent = new Intent(TablesActivity.this, SelectShareTableActivity.class);
				Bundle byebundle = new Bundle();//存放数据
				byebundle.putString("tableName", tablename);
				byebundle.putString("tableNo", tabno);
				byebundle.putInt("fromFlag", 1);
				intent.putExtras(byebundle);
				startActivityForResult(intent, showSelectShareTable);

			} else if (MyApp.getLoginData().getChoosepayment() == 1) {//选择结账(此时都是未结账单)
				if (tabRealTotList.get(position).getNobillcount() > 0) {
					Intent intent = new Intent(TablesActivity.this, SelectShareTableActivity.class);
					Bundle byebundle = new Bundle();//存放数据
					byebundle.putString("tableName", tablename);
					byebundle.putString("tableNo", tabno);
					byebundle.putInt("fromFlag", 4);
					intent.putExtras(byebundle);
					startActivityForResult(intent, showSelectShareTable);
				}
			} else {
				if (tabRealTotList.get(position).getBillcount() == 0) {
					BillDetailsLoads(tabno);
				} else {//选择结账
					Intent intent = new Intent(TablesActivity.this, SelectShareTableActivity.class);
					Bundle byebundle = new Bundle();//存放数据
					byebundle.putString("tableName", tablename);
					byebundle.putString("tableNo", tabno);
					byebundle.putInt("fromFlag", 4);
					intent.putExtras(byebundle);
					startActivityForResult(intent, showSelectShareTable);
				}
			}
		} else {
			tabletypeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 业务点列表
	 */
	private void BusinessLocLoad() {
		showLoading();
		// The request carries no body. On success the category grid is built and only then is the
		// table list loaded, so both grids fill in that order.
		ApiRequest request = new ApiRequest<>(null, "getBusinessLoc", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("LoginSuccess", response);
				hideLoading();

				ApiResultWithList<BusinesslocList> busiResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<BusinesslocList>>() {
				}.getType());
				String msg = busiResult.getMsg();
				String code = busiResult.getCode();

				if (code.equals("0")) {
					businesslocList = busiResult.getList();
					// The area list is replaced by the filtered result before building the grid,
					// so grid positions match the filtered list.
					businesslocList = Common.removeKc1(businesslocList);

					TableCategoryAdapterLoad(businesslocList);
					TableLoad();
				} else {//返回错误信息
					showCenterToast(msg);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				// On failure neither grid is loaded, and the user is told to retry.
				error.printStackTrace();
				showCenterToast("获取营业区失败，请重试");
			}
		});

		MyApp.getRequestQueue().add(request);
	}

	/**
	 * 业务点类别 ，根据类别设置显示
	 */
	private void TableCategoryAdapterLoad(List<BusinesslocList> businesslocList) {

		tableCategoryAdapter = new TableCategoryAdapter(businesslocList, TablesActivity.this);
		int size = tableCategoryAdapter.getCount(); // 从数据中获取的份数
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float density = metrics.density;

		// The grid is sized to hold every category in one horizontal row. Example: 5 categories at
		// density 2.0 give a width of 5 × 92 × 2 = 920 px and columns of 90 × 2 = 180 px, with 3
		// px spacing and no stretching.
		int gridviewWidth = (int) (size * (92) * density);
		int itemWidth = (int) (90 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		categoryGridView.setLayoutParams(params); // 重点
		categoryGridView.setColumnWidth(itemWidth); // 重点
		categoryGridView.setHorizontalSpacing(3);
		categoryGridView.setStretchMode(GridView.NO_STRETCH);
		// One column per category keeps all categories on a single row.
		categoryGridView.setNumColumns(size); // 重点
		categoryGridView.setAdapter(tableCategoryAdapter);
	}

	/**
	 * 台桌列表
	 */
	private void TableLoad() {
		showLoading();
		TablesBizContent content = new TablesBizContent();
		// Asks for all areas with status 99; the status filtering that matters is done locally
		// below.
		content.setBlid(0);
		content.setTablestatus(99);
		ApiRequest request = new ApiRequest<>(content, "getTableByBlid", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("TablesSuccess", response);
				ApiResultWithList<TablesList> tableResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<TablesList>>() {
				}.getType());
				String msg = tableResult.getMsg();
				String code = tableResult.getCode();
				Log.d("TablesSuccess", "code" + code);
				if (code.equals("0")) {

					//开放选择结账单修正
					List<Tables> lists = new ArrayList<>();
					// In choosepayment mode 1 only the first group is filtered, keeping its tables
					// with unpaid bills; other groups pass through unchanged.
					if (MyApp.getLoginData().getChoosepayment() == 1) {
						List<Tables> filist = tableResult.getList().get(0).getList();
						for (Tables f : filist) {
							if (f.getNobillcount() != 0) {
								lists.add(f);
							}
						}
						tablesList = tableResult.getList();
						tablesList.get(0).setList(lists);
					} else {
						tablesList = tableResult.getList();
					}
					tabrealList.clear();

					for (int i = 0; i < tablesList.size(); i++) {
						List<Tables> tables = tablesList.get(i).getList();
						for (int j = 0; j < tables.size(); j++) {
							Tables table = tables.get(j);
							// Only statuses 1 and 2 reach tabrealList, so tables in any other
							// status never appear on this screen.
							if (table.getTablestatus() == 1 || table.getTablestatus() == 2) { // 筛选自己的可以操作的台桌
								tabrealList.add(table);
							}
						}
					}

					if (tabrealList != null && tabrealList.size() > 0) {
						tabRealTotList.clear();
						for (Tables tab : tabrealList) {
							// The displayed list gets clones of each entry rather than the same
							// objects held by tabrealList.
							tabRealTotList.add((Tables) tab.clone());
						}
						// The adapter is created on the first load only; later loads just notify
						// it because the list was refilled in place.
						if (tabletypeAdapter == null) {
							tabletypeAdapter = new TabletypeAdapter(tabRealTotList, TablesActivity.this);
							tabletypeGridView.setAdapter(tabletypeAdapter);
						} else {
							tabletypeAdapter.notifyDataSetChanged();
						}
						tabletypeGridView.setVisibility(View.VISIBLE);
						findViewById(R.id.ll_no_content).setVisibility(View.GONE);
					} else {
						tabletypeGridView.setVisibility(View.GONE);
						findViewById(R.id.ll_no_content).setVisibility(View.VISIBLE);
					}
					hideLoading();

				} else {//返回错误信息
					hideLoading();
					showCenterToast(msg);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				error.printStackTrace();
				showCenterToast("网络不给力");
			}
		});
		MyApp.getRequestQueue().add(request);
	}


	/**
	 * 台桌状态
	 */
	private void TableStatusLoad() {
		// On success the status list is only stored in tableStatusResult; on an error code the
		// user sees the message and the table list is reloaded quietly.
		ApiRequest request = new ApiRequest<>(null, "tablestatus", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("statsSuccess", response);
				ApiResultWithList<TableStatusResult> statsResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<TableStatusResult>>() {
				}.getType());
				String msg = statsResult.getMsg();
				String code = statsResult.getCode();
				if (code.equals("0")) {
					tableStatusResult = statsResult.getList();

				} else {//返回错误信息
					showCenterToast(msg);
					TableLoads();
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
	 * Keypad handler for the search box: backspace removes a character and the point key does
	 * nothing.
	 */
	public void input(View view) {
		switch (view.getId()) {
			case R.id.btn_num_cancel: //退格键
				inputBack(tv_amount);
				break;
			case R.id.btn_num_point: //小数点
				break;
			default:
				Button v = (Button) view;
				// The digit comes from the button's own text, so a button whose text is not a
				// number throws NumberFormatException here.
				int keyCode = Integer.parseInt(v.getText().toString().trim());
				inputNumber(keyCode, tv_amount);
				break;
		}
	}

	/**
	 * 台桌号搜索
	 * @param key        搜索关键字
	 * @param checkIsLock 是否检测台桌是否锁定
	 */
	private void TablesSearch(String key, final boolean checkIsLock) {
		// The displayed list is emptied first. An empty key or "0" matches nothing, so the list
		// stays empty, scflag stays 0 and the wrong-table toast appears.
		tabRealTotList.clear();
		scflag = 0;
		for (int i = 0; i < tabrealList.size(); i++) {

			final Tables realtab = tabrealList.get(i);
			if (key.length() > 0 && !key.equals("0")) {    // 如果有搜索字符串，判断台桌号
				// Matching is exact string equality on the table number, so "08" does not find
				// table "8".
				if (realtab.getTableno().equals(key)) {

					// Set right away, before the dialog, so the toast at the end of the loop is
					// suppressed even though the real work runs later in the callback.
					scflag = 1;

					String message = realtab.getBillmessage();
					final String tcode = key;
					new TableRemarkDialogs(TablesActivity.this, message, new TableRemarkDialogs.OnClickBtnListener() {
						@Override
						public void OnClick(TableRemarkDialogs.ClickType clickType) {

							if (realtab.getTableno().equals(tcode)) {
								// 联台且未刚并台过的台桌，先提示并台
								if (realtab.getGroupno() != 0 && !oldTcode.equals(tcode) && realtab.getJointables().size() > 1) {
									String cmessage = "结账时联台桌台将自动合并!";
									final Tables table = realtab;//被联台桌
									final List<TableStatusBean.JoinTables> finalMergetablenolist = realtab.getJointables();

									LinkTableDialogs.OnClickBtnListener scalistener = new LinkTableDialogs.OnClickBtnListener() {
										@Override
										public void OnClick(LinkTableDialogs.ClickType clickType) {
											if (clickType == LinkTableDialogs.ClickType.Yes) {
												// sFlag 2 makes mergeTablePost repeat this search
												// for the main table after the merge.
												mergeDialog(table, finalMergetablenolist, 2);
											}
										}
									};
									new LinkTableDialogs(TablesActivity.this, tcode, cmessage, finalMergetablenolist, scalistener);
									return;
								}

								// The grid is narrowed to a clone of the matched table, using a
								// new adapter over tabRealTotList.
								tabRealTotList.clear();
								tabRealTotList.add((Tables) realtab.clone());
								tabletypeAdapter = new TabletypeAdapter(tabRealTotList, TablesActivity.this);
								tabletypeGridView.setAdapter(tabletypeAdapter);
								// tabno, tableno_s and tbno_s all point at the searched table, so
								// a later unlock, forced use or dish scan acts on it.
								tbno_s = tableno_s = tabno = tcode;
								tablestatus = realtab.getTablestatus();
								String tablename = realtab.getTablename();
								int shareflag = realtab.getShareflag();
								//判断
								if (realtab.getIslock() == 1 && checkIsLock) {
									fromflag = 2;
									tCodeStarch = tabno;
									final String tableNo = realtab.getTableno();
									new UnLockTableDialog(TablesActivity.this).setCallback(new UnLockTableDialog.OnClickBtnListener() {
										@Override
										public void OnClick(UnLockTableDialog.ClickType clickType) {
											UnLockTableDialog.ClickType clickCancel = UnLockTableDialog.ClickType.CANCLE;
											if (clickType == UnLockTableDialog.ClickType.OK) {
												//有强制解除权限直接解锁，否则进入授权
												if (MyApp.getLoginData().validatePrivilege(PROV_ForceRemoveTable)) {
													tableno_s = tableNo;
													tbno_s = tableNo;
													tablename_s = realtab.getTablename();
													CleanTable(tcode);
												} else {
													wxlock = true;
													showCenterToast("您无强制解除桌台权限，请授权");
													AccreditBizContent accreditBizContent = new AccreditBizContent();
													accreditBizContent.setPvno(PROV_ForceRemoveTable);
													accreditBizContent.setTableno(tableNo);
													accreditBizContent.setType(0);
													accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
													accreditBizContent.setBilldetailedid("");
													accreditBizContent.setAccreditType(1);
													accreditBizContent.setBillType(1);
													accreditBizContent.setDsid(0);
													Intent intent = new Intent(TablesActivity.this, AuthorizeActivity.class);
													intent.putExtra("accreditBizContent", accreditBizContent);
													startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
												}
											}
										}
									});
									return;
								} else {
									wxlock = false;
									fromflag = 0;
								}

								// Same routing rules as tableClick, using the matched table's
								// flags and counts.
								if (shareflag > 0 && MyApp.getLoginData().getChoosepayment() == 0) {//选择并台

									Intent intent = new Intent(TablesActivity.this, SelectShareTableActivity.class);
									Bundle byebundle = new Bundle();//存放数据
									byebundle.putString("tableName", tablename);
									byebundle.putString("tableNo", tabno);
									byebundle.putInt("fromFlag", 1);
									intent.putExtras(byebundle);
									startActivityForResult(intent, showSelectShareTable);

								} else if (MyApp.getLoginData().getChoosepayment() == 1) {//选择结账(此时都是未结账单)
									if (realtab.getNobillcount() > 0) {
										Intent intent = new Intent(TablesActivity.this, SelectShareTableActivity.class);
										Bundle byebundle = new Bundle();//存放数据
										byebundle.putString("tableName", tablename);
										byebundle.putString("tableNo", tabno);
										byebundle.putInt("fromFlag", 4);
										intent.putExtras(byebundle);
										startActivityForResult(intent, showSelectShareTable);
									}
								} else {
									if (realtab.getBillcount() == 0) {
										BillDetailsLoads(tcode);
									} else {//选择结账
										Intent intent = new Intent(TablesActivity.this, SelectShareTableActivity.class);
										Bundle byebundle = new Bundle();//存放数据
										byebundle.putString("tableName", tablename);
										byebundle.putString("tableNo", tabno);
										byebundle.putInt("fromFlag", 4);
										intent.putExtras(byebundle);
										startActivityForResult(intent, showSelectShareTable);
									}
								}
								scflag = 1;
							}
						}
					});
				} else {

					// Each non-matching table rebuilds the full display list from tabrealList. The
					// matched table's dialog callback runs later and narrows the list back to the
					// single match.
					this.tabRealTotList.clear();
					for (Tables tab : tabrealList) {
						this.tabRealTotList.add((Tables) tab.clone());
					}
					if (tabRealTotList != null && tabRealTotList.size() > 0) {
						if (this.tabletypeAdapter == null) {
							this.tabletypeAdapter = new TabletypeAdapter(this.tabRealTotList, this);
							this.tabletypeGridView.setAdapter(this.tabletypeAdapter);
						} else {
							this.tabletypeAdapter.notifyDataSetChanged();
						}
						findViewById(R.id.ll_no_content).setVisibility(View.GONE);
						tabletypeGridView.setVisibility(View.VISIBLE);
					} else {
						tabletypeGridView.setVisibility(View.GONE);
						findViewById(R.id.ll_no_content).setVisibility(View.VISIBLE);
					}

				}
			}
		}
		// Only reached with scflag 0 when no table number equalled the key during the loop.
		if(scflag == 0){
			showCenterToast("请选择正确桌台");
		}

	}


	/**
	 * 先清空台桌列表, 在填充台桌列表数据，进行selid 类别的台桌搜索
	 * @param selid
	 */
	private void businessSearch(int selid) {
		tabRealTotList.clear();
		if (tabrealList != null) {
			for (int i = 0; i < tabrealList.size(); i++) {
				Tables tab = tabrealList.get(i);
				// With an area selected, only tables whose blid equals it are shown, and these are
				// the original objects; with no area, clones of every table are shown.
				if (selid > 0) { // 根据点击的类别ID
					if (tab.getBlid() == selid) {
						tabRealTotList.add(tab);
					}
				} else {
					tabRealTotList.add((Tables) tab.clone());
				}
			}
		}
		// An empty result, including an area with no operable tables, hides the grid and shows the
		// no-content view.
		if (tabRealTotList != null && tabRealTotList.size() > 0) {
			if (tabletypeAdapter == null) {
				tabletypeAdapter = new TabletypeAdapter(tabRealTotList, TablesActivity.this);
				tabletypeGridView.setAdapter(tabletypeAdapter);
			} else {
				tabletypeAdapter.notifyDataSetChanged();
			}
			tabletypeGridView.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_no_content).setVisibility(View.GONE);
		} else {
			tabletypeGridView.setVisibility(View.GONE);
			findViewById(R.id.ll_no_content).setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 台桌使用post请求: 根据返回值，进入相对应bill页面，或者是拦截再次发起请求，或者提示
	 * @param tbno     台桌号
	 * @param useepno  使用人
	 * @param userflag 未使用，固定传3
	 */
	private void TableUsing(final String tbno, String useepno, int userflag) {
		UseTableParams useTableParams = new UseTableParams();
		useTableParams.setTableno(tbno);
		useTableParams.setUseepno(useepno);

		useTableParams.setUseflag(3);
		// The device identifier from Common.getSn is sent as computerip.
		useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));
		ApiRequest request = new ApiRequest<>(useTableParams, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				Log.d("useSuccess", response);

				ApiResult useResult = MyApp.getGson().fromJson(response, ApiResult.class);
				msg = useResult.getMsg();
				code = useResult.getCode();

				// On success BillActivity gets this activity's own extras plus tabno, usercode and
				// tablestatus. MyApp.p_tableno is set from the tabno field, not the tbno argument.
				// The list is then refreshed quietly.
				if (code.equals("0")) { // 跳入 bill界面
					Intent intent = new Intent(TablesActivity.this, BillActivity.class);
					Bundle bundle = getIntent().getExtras();
					BillActivity pzActivity = new BillActivity();
					pzActivity.setTabno(tbno);
					pzActivity.setUsercode(usercode);
					bundle.putString("tabno", tbno);
					bundle.putString("usercode", usercode);
					bundle.putString("tablestatus", Integer.toString(tablestatus));
					MyApp.p_tableno = tabno;
					intent.putExtras(bundle);
					startActivity(intent);

					TableLoads();

				} else if (code.equals("1902") || code.equals("1906") || code.equals("1907")) { // 强制占用  再次调用请求

					final String finalErrorMsg = msg;
					final String finalErrorCode = code;
					final ForcibleEntryDialog.OnClickBtnListener listener = new ForcibleEntryDialog.OnClickBtnListener() {
						@Override
						public void OnClick(ForcibleEntryDialog.ClickType clickType) {
							// tbno_s is stored before branching, so an approval from
							// AuthorizeActivity can call useTable(tbno_s) because wxlock is false
							// on this path.
							tbno_s = tbno;
							if (clickType == ForcibleEntryDialog.ClickType.OK) {
								if (MyApp.getLoginData().validatePrivilege(PROV_ForceRemoveTable)) {
									// With the privilege the table is forced into use at once;
									// without it, authorization is requested and onActivityResult
									// finishes the job.
									useTable(tbno);
								} else {
									showCenterToast("您无强制解除桌台占用权限，请授权");
									AccreditBizContent accreditBizContent = new AccreditBizContent();
									accreditBizContent.setPvno(PROV_ForceRemoveTable);
									accreditBizContent.setTableno(tbno);
									accreditBizContent.setType(0);
									accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
									accreditBizContent.setBilldetailedid("");
									accreditBizContent.setAccreditType(1);
									accreditBizContent.setBillType(1);
									accreditBizContent.setDsid(0);
									Intent intent = new Intent(TablesActivity.this, AuthorizeActivity.class);
									intent.putExtra("accreditBizContent", accreditBizContent);
									startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
								}
							}
						}
					};
					new ForcibleEntryDialog(TablesActivity.this, finalErrorMsg, finalErrorCode, listener);
				} else { // 返回错误信息
					showCenterToast(msg);

					TableLoads();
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
	 * 台桌强制使用再次调用post请求, 根据useTable返回值判断进入，或者提示。
	 * @param tableno 桌台号
	 */
	public void useTable(final String tableno) {
		// The table is claimed through TableUse; when the callback reports success, BillActivity
		// opens with the same extras as in TableUsing and the list refreshes, otherwise the
		// callback's message is shown.
		new TableUse().bindOrUnBindTableUse(tableno, -5, new TableUseCallback() {
			@Override
			public void onCallback(boolean status, String msg, String detailMsg) {
				if (status) {
					// 台桌使用成功，则跳转
					// 跳入 bill界面
					Intent intent = new Intent(TablesActivity.this, BillActivity.class);
					Bundle bundle = getIntent().getExtras();
					BillActivity pzActivity = new BillActivity();
					pzActivity.setTabno(tableno);
					pzActivity.setUsercode(usercode);
					bundle.putString("tabno", tableno);
					bundle.putString("usercode", usercode);
					bundle.putString("tablestatus", Integer.toString(tablestatus));
					MyApp.p_tableno = tabno;
					intent.putExtras(bundle);
					startActivity(intent);

					TableLoads();
				} else {
					showCenterToast(msg);
				}
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Reapplies the current area filter to whatever tabrealList holds when the screen returns.
		if (selid > 0) {
			businessSearch(selid);
		} else {
			businessSearch(selid);
		}
		// Schedules the first quiet reload ten seconds out. The runnable reposts itself and
		// onPause removes it, so only one refresh chain runs and only while the screen is resumed.
		handler.postDelayed(runnable, 10 * 1000); // 10秒自动请求台桌列表
	}

	/**
	 * Created on the main thread, so the refresh runnable runs on the UI thread and may touch
	 * views.
	 */
	private Handler handler = new Handler();

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			TableLoads();
			handler.postDelayed(this, 10 * 1000);

		}
	};

	/**
	 * 获取菜单明细，判断是否有未称重菜品或零元菜品。有的话显示对应dialog
	 * @param tbno
	 */
	private void BillDetailsLoads(String tbno) {
		showLoading();
		// Remembered so weighingDishes can rescan the same table after a weight is saved.
		selectTableNo = tbno;
		usercode = getIntent().getExtras().getString("userCode");
		MenuByTableParams menuByTableParams = new MenuByTableParams();
		menuByTableParams.setTableno(tbno);
		menuByTableParams.setType(0);
		menuByTableParams.setEpno(usercode);
		menuByTableParams.setMemberpricetype(0);
		// On code 0 the first result's lines are scanned twice: once over all unpaid lines to set
		// haveWeigh and haveZero, and once, skipping lines in qrList, to stop on the first line
		// needing action.
		ApiRequest request = new ApiRequest<>(menuByTableParams, "getMenuByTable_v2", Request.Method.GET, MyApp
				.apiUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("debug", "已点菜品数据：" + response);
				hideLoading();

				ApiResultWithList<MenuByTableBean> menulistResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<MenuByTableBean>>() {
				}.getType());
				String code = menulistResult.getCode();
				String msgs = menulistResult.getMsg();

				if (code.equals("0")) {
					weighflg = "0";
					zeroflg = "0";
					menuByTableBean = menulistResult.getList().get(0);
					listbeannew = new ArrayList<>();
					listbeannew = menuByTableBean.getList();

					haveWeigh = false;
					haveZero = false;
					for (int i = 0; i < listbeannew.size(); i++) {
						MenuByTableBean.ListBean listBean = listbeannew.get(i);

						if (listBean.getPayflag() != 1) {//排除已结账菜品
							// A line needs weighing when it is marked for weighing, has no weighed
							// count yet and a positive count. It is excluded when another line
							// refers back to it with a negative count.
							if (listBean.getIsnoweighing() == 1 && listBean.getCzcount() == 0 && listBean.getCount() > 0)//判断是否未称重
							{
								// The inner loop looks for a reversal line whose
								// backbilldetailedid equals this line's id and whose count is
								// negative; finding one clears the flag for this line.
								boolean ifw = true;
								for (int j = 0; j < listbeannew.size(); j++) {
									MenuByTableBean.ListBean listBeann = listbeannew.get(j);
									if (listBean.getBilldetailedid().equals(listBeann.getBackbilldetailedid())
											&& listBeann.getCount() < 0) {
										ifw = false;
										break;
									}
								}

								if (ifw) {
									haveWeigh = true;
								}

							} else if (listBean.getPrice() == 0 && listBean.getPackagezfflag() == 0)//判断是否零元菜品
							{
								boolean ifz = true;
								for (int j = 0; j < listbeannew.size(); j++) {
									MenuByTableBean.ListBean listBeann = listbeannew.get(j);
									if (listBean.getBilldetailedid().equals(listBeann.getBackbilldetailedid())
											&& listBeann.getCount() < 0) {
										ifz = false;
										break;
									}
								}

								if (ifz) {
									haveZero = true;
								}

							}
						}
					}

					// One-element array so the zero-dish callback, created after the scan, can
					// read the line the scan stopped on.
					final MenuByTableBean.ListBean[] errorBean = {new MenuByTableBean.ListBean()};
					loop:
					for (int i = 0; i < listbeannew.size(); i++) {
						MenuByTableBean.ListBean listBean = listbeannew.get(i);

						if (listBean.getPayflag() != 1) {//排除已结账菜品

							boolean equ = false;

							// Lines already confirmed as zero-price are skipped, so each reload
							// moves on to the next line needing action.
							if (qrList != null && qrList.size() > 0) {
								for (MenuByTableBean.ListBean li : qrList) {
									if (PzStringUtils.equals(li.getBilldetailedid(), listBean.getBilldetailedid()) &&
											li.getDishesid() == listBean.getDishesid()) {
										equ = true;
										break;
									}
								}
							}

							if (!equ) {
								if (listBean.getIsnoweighing() == 1 && listBean.getCzcount() == 0 && listBean.getCount() > 0)//判断是否未称重
								{

									// The flag is raised before the reversal check and lowered
									// again if a reversal is found; the scan then continues with
									// the next line.
									weighflg = "1";
									billdetailid = listBean.getBilldetailedid();
									dishname = listBean.getDishesname();
									boolean ifw = true;
									for (int j = 0; j < listbeannew.size(); j++) {
										MenuByTableBean.ListBean listBeann = listbeannew.get(j);
										if (listBean.getBilldetailedid().equals(listBeann.getBackbilldetailedid())
												&& listBeann.getCount() < 0) {
											weighflg = "0";
											ifw = false;
											break;
										}
									}

									if (ifw) {
										errorBean[0] = listBean;
										// Stops at the first qualifying line in list order, so a
										// zero-price line listed before an unweighed one is
										// handled first.
										break loop;
									}

								} else if (listBean.getPrice() == 0 && listBean.getPackagezfflag() == 0)//判断是否零元菜品
								{

									zeroflg = "1";
									billdetailid = listBean.getBilldetailedid();
									dishname = listBean.getDishesname();
									boolean ifz = true;
									for (int j = 0; j < listbeannew.size(); j++) {
										MenuByTableBean.ListBean listBeann = listbeannew.get(j);
										if (listBean.getBilldetailedid().equals(listBeann.getBackbilldetailedid())
												&& listBeann.getCount() < 0) {
											zeroflg = "0";
											ifz = false;
											break;
										}
									}

									if (ifz) {
										errorBean[0] = listBean;
										break loop;
									}

								}
							}
						}
					}

					// Weighing opens a weigh dialog and then a count dialog; the entered weight is
					// saved through weighingDishes, which then rescans.
					if (weighflg.equals("1")) {
						WeighDialog.OnClickWeighBtnListener onClickWeighBtnListener = new WeighDialog.OnClickWeighBtnListener() {
							@Override
							public void OnClickWeigh() {
								WeighCountDialog.OnClickWeighCountListener onClickWeighCountListener = new WeighCountDialog.OnClickWeighCountListener() {
									@Override
									public void OnClickWeighCount() {
										// The count dialog's text is parsed as a double, so text
										// that is not a number throws NumberFormatException.
										String weight = weighCountDialog.getMembercode();
										weighingDishes(Double.parseDouble(weight), billdetailid);
									}
								};
								weighCountDialog = new WeighCountDialog(TablesActivity.this, dishname);
								weighCountDialog.setCallback(onClickWeighCountListener);
							}
						};
						weighDialog = new WeighDialog(TablesActivity.this);
						weighDialog.setCallback(onClickWeighBtnListener);
					} else if (zeroflg.equals("1")) {
						ZeroDishDialog.OnClickZeroBtnListener onClickZeroBtnListener = new ZeroDishDialog.OnClickZeroBtnListener() {
							@Override
							public void OnClickZero() {
								// Example: line A has price 0 and line B is unweighed, with A
								// listed first. Confirming A adds it to qrList, and since
								// haveWeigh is true the dishes are reloaded; the rescan skips A
								// and stops on B, opening the weigh dialog.
								qrList.add(errorBean[0]);
								if (!haveWeigh) {
									TableUsing(tabno, usercode, 1);
								} else {
									BillDetailsLoads(tabno);
								}
							}
						};
						zeroDishDialog = new ZeroDishDialog(TablesActivity.this);
						zeroDishDialog.setCallback(onClickZeroBtnListener);
					} else {
						// Nothing left to handle, so the table is claimed and BillActivity opens.
						TableUsing(tabno, usercode, 1);
					}


				} else if (code.equals("1902") || code.equals("1906") || code.equals("1907")) { // 强制占用  再次调用请求
					final String finalErrorMsg = msgs;
					final String finalErrorCode = code;
					final ForcibleEntryDialog.OnClickBtnListener listener = new ForcibleEntryDialog.OnClickBtnListener() {
						@Override
						public void OnClick(ForcibleEntryDialog.ClickType clickType) {
							// Uses the tabno field, so it applies to the table chosen by the last
							// click, search or picker result.
							tbno_s = tabno;
							if (clickType == ForcibleEntryDialog.ClickType.OK) {
								if (MyApp.getLoginData().validatePrivilege(PROV_ForceRemoveTable)) {
									useTable(tabno);
								} else {
									showCenterToast("您无强制解除桌台占用权限，请授权");
									AccreditBizContent accreditBizContent = new AccreditBizContent();
									accreditBizContent.setPvno(PROV_ForceRemoveTable);
									accreditBizContent.setTableno(tabno);
									accreditBizContent.setType(0);
									accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
									accreditBizContent.setBilldetailedid("");
									accreditBizContent.setAccreditType(1);
									accreditBizContent.setBillType(1);
									accreditBizContent.setDsid(0);
									Intent intent = new Intent(TablesActivity.this, AuthorizeActivity.class);
									intent.putExtra("accreditBizContent", accreditBizContent);
									startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
								}
							}
						}
					};
					new ForcibleEntryDialog(TablesActivity.this, finalErrorMsg, finalErrorCode, listener);
				} else {//返回错误信息
					// Other errors show the message and ask for the table status list.
					showCenterToast(msgs);
					TableStatusLoad();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only hides the loading view; no dialog or retry follows.
				hideLoading();
				Log.d("Error", "接口返回错误");
			}
		});

		MyApp.getRequestQueue().add(request);
	}

	private String selectTableNo;

	/**
	 * Saves a weighed count for one bill line. On success the tables are reloaded with the loading
	 * view and the same table is rescanned for the next pending line; errors show the message.
	 */
	private void weighingDishes(double czCount, String billDetailId) {
		WeighingDishesBizContent weighingDishesBizContent = new WeighingDishesBizContent();
		weighingDishesBizContent.setCzCount(czCount);
		weighingDishesBizContent.setBilldetailedId(billDetailId);

		ApiRequest request = new ApiRequest<>(weighingDishesBizContent, "weighingDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("weighSuccess", response);

				ApiResult usershopResult = MyApp.getGson().fromJson(response, ApiResult.class);
				String msg = usershopResult.getMsg();
				String code = usershopResult.getCode();

				if (code.equals("0")) {
					TableLoad();
					BillDetailsLoads(selectTableNo);

				} else { // 返回错误信息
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

	@Override
	protected void onPause() {
		// Stops the ten-second refresh chain started in onResume.
		handler.removeCallbacks(runnable);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 台桌列表， tab列表更新
	 */
	private void TableLoads() {

		// Same request and filtering as TableLoad but without a loading view or empty-view
		// handling. It is used by the periodic refresh and after a table is claimed.
		TablesBizContent content = new TablesBizContent();
		content.setBlid(0);
		content.setTablestatus(99);
		ApiRequest request = new ApiRequest<>(content, "getTableByBlid", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				Log.d("TablesSuccess", response);
				ApiResultWithList<TablesList> tableResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<TablesList>>() {
				}.getType());
				String msg = tableResult.getMsg();
				String code = tableResult.getCode();

				if (code.equals("0")) {

					List<Tables> lists = new ArrayList<>();
					if (MyApp.getLoginData().getChoosepayment() == 1){
						List<Tables> filist = tableResult.getList().get(0).getList();
						for (Tables f : filist){
							if (f.getNobillcount() != 0)
							{
								lists.add(f);
							}
						}
						tablesList = tableResult.getList();
						tablesList.get(0).setList(lists);
					}else {
						tablesList = tableResult.getList();
					}

					tabrealList.clear();

					for (int i = 0; i < tablesList.size(); i++) {
						List<Tables> tables = tablesList.get(i).getList();
						for (int j = 0; j < tables.size(); j++) {
							Tables table = tables.get(j);
							if (table.getTablestatus() == 1
									|| table.getTablestatus() == 2) // 筛选自己的可以操作的台桌

							{
								tabrealList.add(table);
							}
						}
					}

					// The display list is always rebuilt from tabrealList, then businessSearch
					// clears it again to reapply the current area filter and set the empty view.
					tabRealTotList.clear();
					for (Tables tab : tabrealList) {
						tabRealTotList.add((Tables) tab.clone());
					}

					if (tabletypeAdapter != null)
						tabletypeAdapter.notifyDataSetChanged();
					businessSearch(selid);
				} else {//返回错误信息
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
	 * 台桌锁定接口
	 * @param tableNo
	 * @param epno
	 * @param useflag
	 */
	private void UnTableUsing(String tableNo, String epno, int useflag) {
		// Sends useTable with the caller's useflag and reports only failures; a success changes
		// nothing on screen.
		UseTableParams useTableParams = new UseTableParams();
		useTableParams.setTableno(tableNo);
		useTableParams.setUseepno(epno);
		useTableParams.setUseflag(useflag);
		useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));

		ApiRequest request = new ApiRequest<>(useTableParams, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				Log.d("useSuccess", response);

				ApiResult useResult = MyApp.getGson().fromJson(response, ApiResult.class);
				msg = useResult.getMsg();
				code = useResult.getCode();

				if (!code.equals("0")) { // 返回错误信息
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

	// 提示解锁，请求解锁接口
	private void CleanTable(final String tableNo) {
		showLoading();
		CleanTableParams ctParams = new CleanTableParams();
		// Unlocks the table in the name of the logged-in employee.
		ctParams.epno = MyApp.getLoginData().getEpno();
		ctParams.tableno = tableNo;
		ApiRequest request = new ApiRequest<>(ctParams, "table.unlock",
				Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideLoading();
				// The response is parsed as a raw ApiResultWithList, since only code and msg are
				// read.
				ApiResultWithList<ApiResultWithList> mdResult = MyApp.getGson().fromJson(response, ApiResultWithList.class);
				String code = mdResult.getCode();
				if (code.equals("0")) { // 解锁成功
					showCenterToast("解锁成功");
					// After unlocking, the interrupted step is repeated without the lock check:
					// tableClick on the saved position when it began from the grid, or
					// TablesSearch on the same number otherwise.
					if (fromflag == 1) {
						tableClick(position, false);
					} else {
						TablesSearch(tableNo, false);
					}
				} else { // 返回错误信息
					showCenterToast("解锁失败，" + mdResult.getMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("LoginError", "接口返回错误");
				showCenterToast("网络连接失败!");
				hideLoading();
			}
		});
		MyApp.getRequestQueue().add(request);
	}


	/**
	 * 并台请求
	 *
	 * @param mtable           主台桌
	 * @param mergetablenolist 并台台桌
	 * @param sFlag            1台桌列表，2台桌搜索
	 */
	private void mergeDialog(Tables mtable, List<TableStatusBean.JoinTables> mergetablenolist, int sFlag) {
		double tea;
		boolean isService = false;
		boolean isQuotaService = false;
		boolean isTeaChange = false;
		TableStatusBean.JoinTables proptable = null;
		// Finds the main table's own entry among the linked tables; if several match, the last one
		// wins.
		for (TableStatusBean.JoinTables jtable : mergetablenolist) {
			if (jtable.getTableno().equals(mtable.getTableno())) {
				proptable = jtable;
			}
		}
		// Works on a clone, so copying the linked entry's service settings onto the main table
		// does not alter the list entry.
		Tables mainDesk = (Tables) mtable.clone();
		if (proptable != null) {
			mainDesk.setValue1(proptable.getValue1());
			mainDesk.setValue3(proptable.getValue3());
			mainDesk.setTea(proptable.getTea());
			mainDesk.setQuotaservice(proptable.getQuotaservice());

		}
		// tea is captured before a non-charging main table is zeroed, so zeroing alone counts as a
		// tea change. Example: tea 5.0 and value1 0 give a main tea of 0, and isTeaChange becomes
		// true.
		tea = mainDesk.getTea();
		isService = mainDesk.getValue3() == 1; // 1 百分比
		isQuotaService = mainDesk.getValue3() == 2 && mainDesk.getQuotaservice() != 0; // 固定消费

		if (mainDesk.getValue1() == 0) { // 0 是不收取服务费
			mainDesk.setTea(0);
		}
		isTeaChange = tea != mainDesk.getTea();

		// Any linked table charging a percentage (value3 1) sets isService; any with a fixed
		// amount (value3 2, non-zero quotaservice) sets isQuotaService. Linked tables that do not
		// charge have their tea set to 0 in the passed list, and any tea unlike the main table's
		// original value marks a tea change.
		for (TableStatusBean.JoinTables jtable : mergetablenolist) {
			if (!isService && jtable.getValue3() == 1) {
				isService = true;
			}
			if (!isQuotaService && jtable.getValue3() == 2
					&& jtable.getQuotaservice() != 0) {
				isQuotaService = true;
			}
			// 1、并台桌台是否收服务费
			if (jtable.getValue1() == 0) {
				jtable.setTea(0);
			}
			if (!isTeaChange) {
				isTeaChange = tea != jtable.getTea();
			}
		}
		final Tables thisMainTable = mainDesk;
		final List<TableStatusBean.JoinTables> thisMergeTable = mergetablenolist;
		// Only a fixed service amount differs, so the user goes straight to choosing how it is
		// gathered: gathermode1 sends 0 and gathermode2 sends 1.
		if (isQuotaService && !isTeaChange && !isService) {
			ServiceAmountSelectDialog.OnClickBtnListener listener = new ServiceAmountSelectDialog.OnClickBtnListener() {
				@Override
				public void OnClick(Dialog dialog, ServiceAmountSelectDialog.ClickType clickType) {
					if (clickType == ServiceAmountSelectDialog.ClickType.gathermode1) {
						mergeTablePost(thisMainTable, thisMergeTable, sFlag, 0);
					} else if (clickType == ServiceAmountSelectDialog.ClickType.gathermode2) {
						mergeTablePost(thisMainTable, thisMergeTable, sFlag, 1);
					}
				}
			};
			new ServiceAmountSelectDialog(TablesActivity.this, listener);
		} else {
			// Percentage service or a tea difference needs a confirmation listing what the target
			// table will charge; the merge is final once confirmed.
			if (isService || isTeaChange || isQuotaService) {
				StringBuffer msg = new StringBuffer();
				msg.append("参与并台的桌台");
				if (isService) {
					msg.append("【" + MyApp.getSysConfig().getServicename() + "】");
				}
				if (isTeaChange) {
					msg.append("【" + MyApp.getSysConfig().getTeaname() + "】");
				}

				msg.append("将按目标桌台收取，确定后无法更改！");
				StringBuffer innerMsg = new StringBuffer();
				// The target table is named by its name, or by its number when the name is empty.
				innerMsg.append("目标桌台:" + (!mainDesk.getTablename().equals("") ? mainDesk.getTablename() : mainDesk.getTableno())
						+ "\r\n");
				if (isTeaChange) {
					if (mainDesk.getValue1() == 1) {
						// Example: a target tea of 3.5 prints as 3.50 per person; a target that
						// does not charge prints "不收取".
						innerMsg.append(MyApp.getSysConfig().getTeaname() + ":" + String.format("%.2f", mainDesk.getTea()) + "元/人\r\n");
					} else {
						innerMsg.append(MyApp.getSysConfig().getTeaname() + ":不收取\r\n");
					}

				}
				if (isService) {
					innerMsg.append(MyApp.getSysConfig().getServicename() + ":");
					if (mainDesk.getValue3() == 1) {
						// A percentage is printed as a whole number, so 10.0 shows as 10%; a fixed
						// amount keeps its decimal value.
						innerMsg.append((int) (mainDesk.getQuotaservice()));
						innerMsg.append("%\r\n");
					} else if (mainDesk.getValue3() == 2) {
						innerMsg.append(mainDesk.getQuotaservice());
						innerMsg.append("元\r\n");
					} else {
						innerMsg.append("不收取");
					}
				}
				final boolean quotaService = isQuotaService;
				final boolean service = isService;
				ServiceAmountMsgDialog.OnClickBtnListener listener = new ServiceAmountMsgDialog.OnClickBtnListener() {
					@Override
					public void OnClick(Dialog dialog, ServiceAmountMsgDialog.ClickType clickType) {
						if (clickType == ServiceAmountMsgDialog.ClickType.Yes) {
							// After confirming, a fixed-amount-only case still asks for the gather
							// mode; every other case merges with mode 0.
							if (quotaService && !service) {
								ServiceAmountSelectDialog.OnClickBtnListener listener = new ServiceAmountSelectDialog.OnClickBtnListener() {
									@Override
									public void OnClick(Dialog dialog, ServiceAmountSelectDialog.ClickType clickType) {
										if (clickType == ServiceAmountSelectDialog.ClickType.gathermode1) {
											mergeTablePost(thisMainTable, thisMergeTable, sFlag, 0);
										} else if (clickType == ServiceAmountSelectDialog.ClickType.gathermode2) {
											mergeTablePost(thisMainTable, thisMergeTable, sFlag, 1);
										}
									}
								};
								new ServiceAmountSelectDialog(TablesActivity.this, listener);
							} else {
								mergeTablePost(thisMainTable, thisMergeTable, sFlag, 0);
							}
						}
					}
				};
				new ServiceAmountMsgDialog(TablesActivity.this, msg.toString(), innerMsg.toString(), listener);
			} else {
				// No service or tea differences, so the merge is sent directly with gather mode 0.
				mergeTablePost(thisMainTable, thisMergeTable, sFlag, 0);
			}
		}

	}

	/**
	 * Request body for mergeTable: employee, main table, the other table numbers, and the isplot,
	 * type and gathermode values set in mergeTablePost.
	 */
	class MergeTableParams {
		public String epno;
		public String tableno;
		public List<String> mergetablenolist;
		public int isplot;
		public int type;
		public int gathermode;

	}

	/**
	 * 调接口并台
	 * @param tables
	 * @param mergetablenolist
	 * @param sFlag
	 * @param gathermode
	 */
	private void mergeTablePost(Tables tables, List<TableStatusBean.JoinTables> mergetablenolist, final int sFlag, int gathermode) {
		showLoading();
		MergeTableParams mergeTableParams = new MergeTableParams();
		mergeTableParams.epno = MyApp.getLoginData().getEpno();
		mergeTableParams.tableno = tables.getTableno();
		mergeTableParams.mergetablenolist = new ArrayList<>();
		for (TableStatusBean.JoinTables join : mergetablenolist) {
			// The main table is left out of the list of tables merged into it.
			if (!join.getTableno().equals(tables.getTableno())) {
				mergeTableParams.mergetablenolist.add(join.getTableno());
			}
		}
		// isplot and type are always 0 and 1; only gathermode varies with the user's choice.
		mergeTableParams.isplot = 0;
		mergeTableParams.type = 1;
		mergeTableParams.gathermode = gathermode;
		final List<TableStatusBean.JoinTables> thisMergeTable = mergetablenolist;
		final Tables thisMainTable = tables;
		ApiRequest request = new ApiRequest<>(mergeTableParams,
				"mergeTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("MergeTableSuccess", response);

				ApiResult useResult = MyApp.getGson().fromJson(response, ApiResult.class);
				String msg = useResult.getMsg();
				String code = useResult.getCode();
				if (null != useResult) {
					if (code.equals("0")) {
						// Clears the local cart for every table in the linked list, including the
						// main table when it is listed.
						for (TableStatusBean.JoinTables join : thisMergeTable) {
							mDbManager.clearCart(join.getTableno());
						}
						showCenterToast("操作成功");
						// Recorded before the rerun so TablesSearch does not prompt to merge this
						// table again.
						oldTcode = thisMainTable.getTableno();

						// sFlag 1 reruns tableClick on the saved position; sFlag 2 reruns the
						// search for the main table, both with the lock check on.
						if (sFlag == 1) {
							tableClick(position, true);
						} else {
							TablesSearch(thisMainTable.getTableno(), true);
						}
						hideLoading();
					} else {
						showCenterToast(msg);
						hideLoading();

					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoading();
				showCenterToast("网络连接失败!");
				error.printStackTrace();
			}
		});
		MyApp.getRequestQueue().add(request);

	}

	/**
	 * 回调返回参数
	 * @param requestCode requestCode定义的值
	 * @param resultCode  -1、成功，0、失败
	 * @param data        返回的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The shared-table picker returns the chosen table number in "tableno", which becomes
		// tabno and goes through the dish scan.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			tabno = data.getExtras().getString("tableno");
			BillDetailsLoads(tabno);
		}
		// Approval finishes whatever was pending: an unlock of tableno_s when wxlock is set, or
		// forced use of tbno_s otherwise.
		if (requestCode == Constants.AUTHORIZE_REQUEST_CODE && resultCode == RESULT_OK) {
			if (data != null) {
				AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
				if (accreditBizContent != null) {
					showCenterToast("授权成功");
					if (wxlock) {
						if (fromflag == 1) {
							CleanTable(tableno_s);
						} else {
							CleanTable(tableno_s);
						}
					} else {
						useTable(tbno_s);
					}
				}
			}
		}
	}

}
