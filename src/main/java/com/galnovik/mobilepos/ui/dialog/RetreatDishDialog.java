/*
 * Shows a bottom-left dialog for returning part or all of an ordered dish. It is prefilled with
 * the count still returnable and, for weighed dishes, the weight still returnable, both after
 * earlier returns are taken off. The constructor shows the dialog at once and starts an
 * asynchronous request for the return reasons. It also wires the reason grid and the confirm
 * button. Confirm checks the entered count and weight, fills backcount, backczcount, strpar and
 * resid, calls the listener's OnClickRetreat and then dismisses. The listener reads the result
 * through the getters inside that callback, so setCallback has to run before confirm is pressed.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.checkout.DictionaryResult;
import com.galnovik.mobilepos.bean.api.checkout.RemarkBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.ui.adapter.DisReasonAdapter;
import com.galnovik.mobilepos.utils.widgetsetutils.AbsTextChangeListener;

import java.util.List;

public class RetreatDishDialog {
    private Context context;
    private Dialog ad;
    private ImageView ivclose;
    private View view;
    /**
     * Name of the chosen reason. It stays null until a grid item is tapped, or until confirm falls
     * back to the first loaded reason.
     */
    public String strpar;
    private OnClickRetreatDialogBtnListener callback;
    public ImageView btnres;
    private DisReasonAdapter disReasonAdapter;

    private TextView tvdish;
    private TextView tvdishcou;
    private TextView tvdishcounts;
    private TextView tvczcou;
    private String resname;
    /**
     * Id of the chosen reason. It stays 0 until a reason is tapped or the fallback picks one.
     */
    private int resid;
    /**
     * 1 when the dish is weighed (getIsnoweighing is not 0). Only then does confirm run the weight
     * checks.
     */
    private int czflg = 0;
    /**
     * Remaining returnable count as a trimmed string. It is the upper bound for backcount in the
     * last check on confirm.
     */
    private String scount;
    /**
     * Both values stay null until confirm is pressed. Confirm resets them to "0" before reading
     * the inputs.
     */
    private String backcount;
    private String backczcount;
    private String dishname;
    /**
     * Count and weight already returned, stored as non-negative strings. "0" means nothing was
     * returned before.
     */
    private String tcscount = "0";
    private String czscount = "0";
    private Button btnconfirm;
    private GridView discGridView;
    private List<DictionaryResult> dictionaryResult;
    private MenuByTableBean menuByTableBean;
    private EditText ettccou;
    private EditText etczcou;
    private List<TableModel> tabmlist;

    /**
     * tc and cz must parse as numbers, or parseDouble throws NumberFormatException. A negative
     * value is flipped, so "-2" becomes "2.0". Zero or any positive value becomes "0".
     */
    public RetreatDishDialog(final Context context, final MenuByTableBean.ListBean dishdetail, String tc, String cz) {
        this.context = context;
        if (Double.parseDouble(tc) < 0) {
            this.tcscount = Double.toString(Double.parseDouble(tc) * (-1));
        } else {
            this.tcscount = "0";
        }
        if (Double.parseDouble(cz) < 0) {
            this.czscount = Double.toString(Double.parseDouble(cz) * (-1));
        } else {
            this.czscount = "0";
        }
        this.dishname = dishdetail.getDishesname();

        ad = new Dialog(context, R.style.weightStyle);
        // The dialog is shown first, and its window content, gravity and size are set afterwards.
        ad.show();
        final Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_retreatdish);
        // With both flags off, the back key and outside touches do not close the dialog. Only the
        // close icon and a successful confirm do.
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        int[] dialogSize = Common.getDialogSize(context, 0, 80);
        window.setLayout(dialogSize[0], dialogSize[1]);

        ivclose = (ImageView) window.findViewById(R.id.iv_reason_close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        //加载数据及点击事件
        RetreatReasonLoad();
        tvdish = (TextView) window.findViewById(R.id.tv_reason_discout);
        tvdish.setText("退菜<" + this.dishname + ">");

        TextView textView = (TextView) window.findViewById(R.id.tv_tcname);
        textView.setText(this.dishname);
        // Remaining count is the ordered count minus what was already returned, e.g. 5.0 becomes
        // "5", and minus tcscount "2.0" gives "3".
        this.scount = ReturnRealStr(dishdetail.getCount());
        // Subtraction happens only when earlier returns exist. Otherwise the ordered count is
        // shown as is.
        if (Double.parseDouble(tcscount) != 0) {
            this.scount = ReturnRealStr(Double.parseDouble(this.scount) - Double.parseDouble(this.tcscount));
        }

        textView = (TextView) window.findViewById(R.id.tv_tcweight);
        textView.setText("已点" + this.scount + dishdetail.getDnname());

        tvdishcou = (TextView) window.findViewById(R.id.tv_dishcou);
        tvdishcou.setText("" + this.scount);
        TextView tvdishcounts1 = (TextView) window.findViewById(R.id.tv_tcunit);
        tvdishcounts1.setText(dishdetail.getDnname());
        tvczcou = (TextView) window.findViewById(R.id.tv_czcou);
        tvdishcounts = (TextView) window.findViewById(R.id.tv_dishcounts);
        TextView tvczcount = (TextView) window.findViewById(R.id.tv_czunit);
        // For non-weighed dishes the weight views are hidden and czflg stays 0, so confirm ignores
        // the weight field.
        if (dishdetail.getIsnoweighing() == 0) {
            tvczcou.setVisibility(View.GONE);
            tvdishcounts.setVisibility(View.GONE);
            tvczcount.setVisibility(View.GONE);
            czflg = 0;
        } else {
            tvczcou.setVisibility(View.VISIBLE);
            tvdishcounts.setVisibility(View.VISIBLE);
            tvczcount.setVisibility(View.VISIBLE);
            // Remaining weight is built by plain double concatenation, not ReturnRealStr. For
            // example, 1.5 minus "0.5" shows "1.0".
            tvczcou.setText("" + (dishdetail.getCzcount() - Double.parseDouble(czscount)));
            czflg = 1;
        }

        //退菜原因选择
        discGridView = (GridView) window.findViewById(R.id.gv_retreatlist);
        discGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position minus getFirstVisiblePosition turns the adapter position into an index
                // among the grid's visible child views. The name and id come from the list, while
                // the adapter gets the displayed text to mark the selection.
                DictionaryResult temp = dictionaryResult.get(position);

                View gview = parent.getChildAt(position - discGridView.getFirstVisiblePosition());
                btnres = (ImageView) gview.findViewById(R.id.btn_sel);

                String str = "";
                TextView tv = (TextView) gview.findViewById(R.id.tv_bill_disreason);
                str = tv.getText().toString();
                strpar = temp.getDnname();
                resid = temp.getDnid();
                disReasonAdapter.setResname(str);
                disReasonAdapter.notifyDataSetChanged();

            }
        });

        //确认
        btnconfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty count field leaves backcount at "0", which the positive-count check
                // further down then rejects.
                String tcstr = "" + tvdishcou.getText().toString().trim();
                String czstr = "" + tvczcou.getText().toString().trim();
                backcount = "0";
                backczcount = "0";
                if (!tcstr.equals("")) {
                    backcount = tcstr;
                }
                // Weighed dishes run these checks in order, and the first one that fails shows a
                // toast and returns. The order is: whole count, weight present, weight above zero
                // while weight remains, weight not above the total, count not above the remainder,
                // the full-return pairings, then the remainders again.
                if (czflg == 1) {
                    backczcount = czstr;

                    // Any decimal point is rejected, even in "2.0". Only whole numbers typed
                    // without a point pass.
                    if (backcount.indexOf(".") != -1) {
                        showCenterToast("称重退菜数量为整数");
                        return;
                    }
                    if (backczcount.equals("")) {
                        showCenterToast("请输入称重退菜数量！");
                        return;
                    } else {
                        Log.d("xxxxxxxx1111112222", "" + Double.parseDouble(backczcount) + ","
                                + "" + dishdetail.getCzcount() + "," + Double.parseDouble(czscount) + ",");

                        // A weight of zero or less is accepted only when no weight is left to
                        // return. For example, total 1.5 with 1.5 already returned leaves nothing.
                        if (Double.parseDouble(backczcount) <= 0 &&
                                dishdetail.getCzcount() - Double.parseDouble(czscount) > 0) {
                            showCenterToast("称重数量大于0");
                            return;
                        }

                        if (Double.parseDouble(backczcount) > dishdetail.getCzcount()) {
                            showCenterToast("退菜重量大于称重重量！");
                            return;
                        }

                        if (Double.parseDouble(backcount) > dishdetail.getCount() - Double.parseDouble(tcscount)) {
                            showCenterToast("退菜数量大于已点数量！");
                            return;
                        }

                        // These two checks pair full returns against the ordered totals. Returning
                        // all of the weight requires returning all of the count, and the other way
                        // round.
                        if (Double.parseDouble(backczcount) == dishdetail.getCzcount() &&
                                Double.parseDouble(backcount) != dishdetail.getCount()) {
                            showCenterToast("重量全退数量必须全退！");
                            return;
                        }
                        if(Double.parseDouble(backcount) == dishdetail.getCount() &&
                                Double.parseDouble(backczcount) != dishdetail.getCzcount()) {
                            showCenterToast("数量全退重量必须全退");
                            return;
                        }

                        // The same pairing against what remains after earlier returns. With count
                        // 3 and 1 already returned, returning 2 requires the weight to equal the
                        // remaining weight.
                        if(Double.parseDouble(backczcount) == dishdetail.getCzcount() - Double.parseDouble(czscount) &&
                                Double.parseDouble(backcount) != dishdetail.getCount() - Double.parseDouble(tcscount)) {
                            showCenterToast("重量全退数量必须全退！");
                            return;
                        }
                        if(Double.parseDouble(backcount) == dishdetail.getCount() - Double.parseDouble(tcscount) &&
                                Double.parseDouble(backczcount) != dishdetail.getCzcount() - Double.parseDouble(czscount)) {
                            showCenterToast("数量全退重量必须全退");
                            return;
                        }

                        // This check reads czstr directly, which holds the same text as
                        // backczcount.
                        if (dishdetail.getCzcount() - Double.parseDouble(czscount) < Double.parseDouble(czstr)) {
                            showCenterToast("退菜重量错误");
                            return;
                        }

                        if (dishdetail.getCount() - Double.parseDouble(tcscount) < Double.parseDouble(backcount)) {
                            showCenterToast("退菜数量错误");
                            return;
                        }
                    }
                }

                // These checks apply to every dish. The count must be above 0, not above the
                // ordered count, and not above scount. For example, scount "3" with backcount "4"
                // fails here.
                if (Double.parseDouble(backcount) > dishdetail.getCount()) {
                    showCenterToast("退菜数量大于点菜数量");
                    return;
                }

                if (Double.parseDouble(backcount) <= 0) {
                    showCenterToast("退菜数量大于0");
                    return;
                }

                if (Double.parseDouble(backcount) > Double.parseDouble(scount)) {
                    showCenterToast("数量有误");
                    return;
                }

                // Without a tapped reason, the first loaded reason becomes the default. If the
                // list never loaded, strpar stays null and the callback still runs.
                if (strpar != null) {
                    // The callback runs before dismiss, so the listener can read the getters while
                    // the dialog is still open.
                    callback.OnClickRetreat();
                    RetreatDishDialog.this.dismiss();
                } else {
                    if (dictionaryResult != null && dictionaryResult.size() > 0) {
                        DictionaryResult temp = dictionaryResult.get(0);
                        strpar = temp.getDnname();
                        resid = temp.getDnid();
                    }
                    callback.OnClickRetreat();
                    RetreatDishDialog.this.dismiss();
                }
            }
        });

        // These ids are the same views read as tvdishcou and tvczcou, which are editable fields.
        // Typed values are what confirm reads.
        ettccou = (EditText) window.findViewById(R.id.tv_dishcou);

        etczcou = (EditText) window.findViewById(R.id.tv_czcou);

        ettccou.clearFocus();
        etczcou.clearFocus();
    }

    private void initView() {

    }

    private class TextChangeListener extends AbsTextChangeListener {

        public TextChangeListener(EditText text) {
            super(text);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);

        }
    }

    public void dismiss() {
        this.ad.dismiss();
    }

    /**
     * The argument is cast to OnClickRetreatDialogBtnListener, so passing any other type throws
     * ClassCastException right here.
     */
    public void setCallback(Object callback) {
        this.callback = (OnClickRetreatDialogBtnListener) callback;
    }

    public String getStrpar() {
        return this.strpar;
    }

    /**
     * Posts a "getByDntype" request with dntype 7 to MyApp.apiUrl through the shared Volley queue.
     * On code "0" it keeps the list and binds the grid adapter. Any other code shows the server
     * message. Network errors only print a stack trace.
     */
    private void RetreatReasonLoad() {
        RemarkBizContent remarkBizContent = new RemarkBizContent();
        remarkBizContent.setDntype(7);
        ApiRequest addTableRequest = new ApiRequest<RemarkBizContent>(remarkBizContent, "getByDntype", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Log.d("disreasonSuccess", json);
                ApiResultWithList UseResultDic = MyApp.getGson().fromJson(json, new TypeToken<ApiResultWithList<DictionaryResult>>() {
                }.getType());
                String msg = UseResultDic.getMsg();
                if (UseResultDic.getCode().equals("0")) {
                    dictionaryResult = UseResultDic.getList();
                    // The adapter takes resname as it stands when the response arrives.
                    disReasonAdapter = new DisReasonAdapter(dictionaryResult, context, resname);
                    discGridView.setAdapter(disReasonAdapter);
                    Drawable greenDrawable = new ColorDrawable(context.getResources().getColor(R.color.colorAccent));
                    discGridView.setSelector(greenDrawable);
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
        MyApp.getRequestQueue().add(addTableRequest);
    }

    public String getResname() {
        return resname;
    }

    public void setResname(String resname) {
        this.resname = resname;
    }

    public int getResid() {
        return this.resid;
    }

    /**
     * Returns null before confirm. After confirm it returns the entered count, or "0" when the
     * field was empty.
     */
    public String getBackcount() {
        return this.backcount;
    }

    public String getBackczcount() {
        return this.backczcount;
    }

    /**
     * Formats a double and drops a trailing ".0". For example, 5.0 gives "5" and 10.0 gives "10",
     * while 2.5 stays "2.5".
     */
    private String ReturnRealStr(double str){
        String strdata = "";
        strdata = Double.toString(str);
        if (strdata.length() >= 2) {
            String strend = strdata.substring(strdata.length() - 2, strdata.length());
            if (strend.equals(".0")){
                strdata = strdata.replace(".0","");
            }
        }
        return strdata;
    }

    /**
     * Inflates common_toast, puts the message in it, and shows it centered for the long duration.
     */
    protected void showCenterToast(String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_toast, null);
        final TextView textToast = (TextView) view.findViewById(R.id.tv_toast_info); //toast的布局ID
        textToast.setText(message);   //传入一个变量
        Toast toast = new Toast(context);  //获取Toast实例
        toast.setView(view);   //设置布局
        toast.setGravity(Gravity.CENTER, 0, 0);  //设置居中
        toast.setDuration(Toast.LENGTH_LONG);  //设置显示时间
        toast.show();
    }

    /**
     * Called once after a successful confirm, just before the dialog is dismissed.
     */
    public interface OnClickRetreatDialogBtnListener {
        void OnClickRetreat();
    }
}
