/*
 * Runs the shift handover screen. On creation it fetches the book amounts for the logged-in shift
 * and keeps only entries whose ismustinput is 1. The selected row's amount is typed on the
 * inherited numeric keypad through tv_tmp. Submitting goes through pijiesuan: on device types 3
 * and 4 it first runs a settlement through JalraRixPayManager and returns to shiftPayment via
 * myHandler, while other devices call shiftPayment directly. shiftPayment posts every entered
 * amount and copies the new shift fields from the reply into MyApp's login data. On success it
 * prints a report, starts the data upload and opens ShiftResultActivity. list, currentIndex and
 * tv_tmp are shared by the row click handler, input and the request callbacks.
 */
package com.galnovik.mobilepos.ui.activity.shift;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.torderel.print.PrintManager;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.aceprint.AcePrintBLL;
import com.galnovik.mobilepos.bean.api.shift.GetBookAmountBizContent;
import com.galnovik.mobilepos.bean.api.shift.GetBookAmountResultListItem;
import com.galnovik.mobilepos.bean.api.shift.PaymentdetailsListItem;
import com.galnovik.mobilepos.bean.api.shift.ShiftListAdapter;
import com.galnovik.mobilepos.bean.api.shift.ShiftPaymentBizContent;
import com.galnovik.mobilepos.bean.api.shift.ShiftPaymentResultListItem;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.print.IcbcGeneralPrint;
import com.galnovik.mobilepos.print.PrintJobStatusCallback;
import com.galnovik.mobilepos.print.PrintJobUtil;
import com.galnovik.mobilepos.print.SunMiV1Print;
import com.galnovik.mobilepos.print.JalraRixPrint;
import com.galnovik.mobilepos.sdkoperator.JalraRixPayManager;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.jalrarix.poscore.PosCore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShiftActivity extends InputActivity {

    private ImageButton ibtn_back;
    private TextView tv_title;

    private Button btn_shift_submit;

    private ListView lv_shift;
    private ShiftListAdapter adapter;
    /**
     * Handed to the adapter in fillData, so it is cleared and refilled in place rather than
     * replaced, and every change is followed by notifyDataSetChanged.
     */
    private List<GetBookAmountResultListItem> list = new ArrayList<>();

    /**
     * Holds the amount being typed for the selected row; input copies its text back into that row
     * after each key.
     */
    private TextView tv_tmp;
    /**
     * Index of the selected row in list; -1 means nothing is selected, and input ignores keys
     * until getBookAmount or a row click sets it.
     */
    private int currentIndex = -1;

    private SharedPreferences sharedPreferences;
    /**
     * Read from the launching intent with default 0; it is sent as the type of the shiftPayment
     * request, decides what shiftSuccess does, and is forwarded to ShiftResultActivity.
     */
    private  int fromActivity = 0;

    /**
     * Comes from the "report" flag in the localPrint preferences and defaults to true; it gates
     * printReport after a successful handover.
     */
    private boolean isReport = true;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * messages posted from the settlement callback run shiftPayment on that thread.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what==1){
                Log.d("批结算","批结算：完成！");

                hideLoading();
                // shiftPayment runs whether the settlement reported success or failure; the
                // outcome is only logged in the callback.
                shiftPayment();
            }
        }
    } ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift);
        MyApp.getInstance().addOActivity(this);
        fromActivity = getIntent().getIntExtra("fromActivity", 0);
        sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        isReport = getSharedPreferences("localPrint", Context.MODE_PRIVATE).getBoolean("report", true);
        Log.d("shift-type-0",MyApp.getLoginData().getTypes()+"");
        Log.d("fromac",fromActivity+"");
        initWidget();
        fillData();
    }

    private void initWidget(){
        tv_tmp = (TextView) findViewById(R.id.tv_tmp);
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("交账结班");

        lv_shift = (ListView) findViewById(R.id.lv_shift);
        lv_shift.setOnItemClickListener(new  AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only one row is selected at a time, so every flag is cleared before the clicked
                // row is marked.
                for(GetBookAmountResultListItem item : list){
                    item.setSelected(false);
                }
                list.get(i).setSelected(true);
                // Loads the row's current amount into tv_tmp so further keypad input continues
                // from it instead of starting over.
                tv_tmp.setText(list.get(i).getMpayamount());
                currentIndex = i;
                adapter.notifyDataSetChanged();
            }
        });

        btn_shift_submit = (Button) findViewById(R.id.btn_shift_submit);
        btn_shift_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                pijiesuan();

            }
        });
    }

    private void fillData(){

        adapter = new ShiftListAdapter(ShiftActivity.this, list);
        lv_shift.setAdapter(adapter);

        getBookAmount();
    }

    /**
     * Asks the server for the book amounts of the shift identified by the login data's epno,
     * billshiftid and shift.
     */
    private void getBookAmount(){

        GetBookAmountBizContent bc = new GetBookAmountBizContent();
        bc.setEpno(MyApp.getLoginData().getEpno());
        bc.setBillshiftid(MyApp.getLoginData().getBillshiftid());
        bc.setShift(MyApp.getLoginData().getShift());

        showLoading();
        ApiRequest<GetBookAmountBizContent> request = new ApiRequest<>(bc, "getBookAmount", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("book", response);

                hideLoading();
                ApiResultWithList<GetBookAmountResultListItem> result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<GetBookAmountResultListItem>>(){}.getType());
                if(result != null){
                    if(result.getList() != null){
                        list.clear();
                        for(GetBookAmountResultListItem item : result.getList()){
                            // Rows whose ismustinput is not 1 are dropped, so they are neither
                            // shown nor included in the later shiftPayment request.
                            if(item.getIsmustinput()==1) {
                                list.add(item);
                            }
                        }

                        // The first kept row is preselected so the keypad works at once; with no
                        // rows currentIndex stays at its previous value.
                        if(list!=null&&list.size()>0) {
                            list.get(0).setSelected(true);
                            currentIndex = 0;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
                // Without the book amounts there is nothing to submit, so the submit button stays
                // disabled for the rest of this screen.
                btn_shift_submit.setEnabled(false);
                showCenterToast("网络错误，获取账款金额失败。");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    private void shiftPayment(){

        // Login data supplies billshiftid, shift and epno for the request, and the reply writes
        // back into it, so nothing is sent without it.
        if(MyApp.getLoginData() == null){
            showCenterToast("登录信息不完整，请重新登录后在交班。");
            return;
        }

        boolean isEmpty = false;
        List<PaymentdetailsListItem> paydetailsList = new ArrayList<>();
        for(GetBookAmountResultListItem item : list){
            // A single row without an amount aborts the whole submission; rows already converted
            // are discarded and nothing is sent.
            if(PzStringUtils.IsNullOrEmpty(item.getMpayamount())){
                isEmpty = true;
                break;
            }
            PaymentdetailsListItem pitem = new PaymentdetailsListItem();
            pitem.setPmtype(item.getPmtype());
            pitem.setPmid(item.getPmid());
            // The typed text is parsed as a double, e.g. "12.5" becomes 12.5 in chackamount.
            pitem.setChackamount(Double.parseDouble(item.getMpayamount()));

            paydetailsList.add(pitem);
        }
        if(isEmpty){
            paydetailsList.clear();
            showCenterToast("请输入交款金额。");
            return;
        }

        Log.d("shift-type-1",MyApp.getLoginData().getTypes()+"");
        ShiftPaymentBizContent bc = new ShiftPaymentBizContent();
        bc.setBillshiftid(MyApp.getLoginData().getBillshiftid());
        bc.setShift(MyApp.getLoginData().getShift());
        bc.setType(fromActivity);
        bc.setEpno(MyApp.getLoginData().getEpno());
        bc.setComputerip("");
        bc.setIsmang(1);
        bc.setPaymentdetails(paydetailsList);

        showLoading();
        ApiRequest<ShiftPaymentBizContent> request = new ApiRequest<>(bc, "shiftPayment", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("shiftPayment",response);

                hideLoading();
                Log.d("shift-type-2",MyApp.getLoginData().getTypes()+"");
                ApiResultWithList<ShiftPaymentResultListItem> result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<ShiftPaymentResultListItem>>(){}.getType());
                if(result != null){
                    // The new type, billshiftid, shift and paydate from the first result row
                    // replace the login data before the code is checked, so they are updated even
                    // when the code reports a failure.
                    if(result.getList() != null && result.getList().size() > 0){
                        MyApp.getLoginData().setTypes(result.getList().get(0).getType());
                        MyApp.getLoginData().setBillshiftid(result.getList().get(0).getBillshiftid());
                        MyApp.getLoginData().setShift(result.getList().get(0).getShift());
                        MyApp.getLoginData().setPaydate(result.getList().get(0).getPaydate());
                    }
                    Log.d("shift-type-3",MyApp.getLoginData().getTypes()+"");

                    switch (result.getCode()){
                        case "0":
                            //交班成功

                            showCenterToast("交班成功，正在上传营业数据，请稍后...");

                            //判断是否打印小票
                            if(isReport && result.getList() != null && result.getList().size() > 0) {
                                ShiftPaymentResultListItem returnResult = result.getList().get(0);
                                Log.i("--","--->"+returnResult);
                                printReport(returnResult);
                            }
                            // The upload request is only queued here; shiftSuccess runs straight
                            // after, without waiting for its reply.
                            compareDBToMerchant();

                            shiftSuccess();
                            break;
                        // Codes 1502 and 1503 show the server message and still go to the result
                        // screen, but skip printing, the upload and shiftSuccess.
                        case "1502":
                        case "1503":
                            showCenterToast(result.getMsg());
                            shiftClose();
                            break;
                        default:
                            //交款失败
                            showCenterToast(result.getMsg());
                            break;
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();

                showCenterToast("网络错误，交班失败。");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Posts an empty request to the compare endpoint derived from apiUrl and reports the upload
     * outcome as a toast.
     */
    private void compareDBToMerchant(){
        ApiRequest<ApiResult> request = new ApiRequest<>(null, "compareDBToMerchant", getCompareApiUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                Log.d("shiftPayment-upload",response);
                ApiResult result = MyApp.getGson().fromJson(response, ApiResult.class);
                if(result != null){
                    if(result.getCode().equals("0")){
                        //上传营业数据成功
                        showCenterToast("营业数据上传成功");

                    } else {
                        //上传营业数据失败
                        showCenterToast(result.getMsg());
                    }
                } else {
                    showCenterToast("上传营业数据结果未知，接口未返回有效数据。");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
                showCenterToast("网络错误，上传营业数据失败。");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Picks one printer path: schemaOMP 1 wins over any device type, then device types 3, 1 and 7,
     * then the devices Common.isSunmiPrintDevice accepts. Any other device prints nothing.
     */
    private void printReport(ShiftPaymentResultListItem result){
        if(MyApp.schemaOMP == 1){
            AcePrintBLL.sendPintBlindShift(result, list);
        } else if(Common.getDeviceType(this) == 3){
            JalraRixPrint.getInstance().doPrintReport(this, result, list);
        }else if (Common.getDeviceType(this) == 1){
            PrintManager printManager = (PrintManager) getSystemService("torderel_print");
            printManager.printLocaleJob(PrintJobUtil.createReportPrintInfo(result), new PrintJobStatusCallback());
        } else if(Common.getDeviceType(this) == 7){
            IcbcGeneralPrint.getInstance().createPrintReportJob(this, result, list);
        } else if(Common.isSunmiPrintDevice(Common.getDeviceType(this))){
            SunMiV1Print.getInstance(null).createPrintReportJob(this, result, list);
        }
    }

    /**
     * Keypad handler: cancel and point keys go to the inherited helpers, any other key is read as
     * one digit from its label and appended to tv_tmp.
     */
    public void input(View view) {
        if(currentIndex < 0){
            return;
        }
        int id = view.getId();
        if (id  == R.id.btn_num_cancel) {
            inputBack(tv_tmp);
        } else if (id == R.id.btn_num_point) {
            inputPoint(tv_tmp);
        } else {
            //999999表示字符串长度还没限制
            inputAmount(Integer.parseInt(((Button)view).getText().toString().trim()), tv_tmp, 999999);
        }

        // Mirrors the edited text into the selected row so shiftPayment and the list see the new
        // amount.
        list.get(currentIndex).setMpayamount(tv_tmp.getText().toString());
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps everything up to the last slash of apiUrl and appends compare.do, e.g. ".../svc/api"
     * becomes ".../svc/compare.do".
     */
    private  String getCompareApiUrl(){
        return MyApp.apiUrl.substring(0,MyApp.apiUrl.lastIndexOf("/"))+"/compare.do";
    }

    /**
     * Adds up every row's amount, e.g. "100" and "50.5" give 150.5, and passes it with
     * fromActivity and the rows to ShiftResultActivity before closing this screen.
     */
    private void shiftClose(){
        double paymentAmount = 0.0;
        for(GetBookAmountResultListItem item : list){
            paymentAmount += Double.parseDouble(item.getMpayamount());
        }
        Intent intent = new Intent(this, ShiftResultActivity.class);
        intent.putExtra("paymentAmount", paymentAmount);
        intent.putExtra("fromActivity",fromActivity);

        // 把交款明细传递给下一个页面
        intent.putExtra("bookAmount", (Serializable)list);
        startActivity(intent);
        finish();
    }

    private void shiftSuccess(){
        Log.d("fromac",fromActivity+"");
        // With fromActivity 0 the application's exit is called before the result screen opens;
        // otherwise ucode in the userinfo preferences is set to "0" first.
        if(fromActivity==0) {
            // 关闭主页面
            MyApp.getInstance().exit();
            shiftClose();
        }else {
            sharedPreferences.edit().putString("ucode", "0").commit();
            Log.d("fromac",fromActivity+"");
            shiftClose();
        }
    }


    private void pijiesuan(){
        int deviceType = Common.getDeviceType(this);
        // Only device types 3 and 4 settle first; shiftPayment then follows from myHandler once
        // the settlement callback fires.
        if(deviceType == 3 || deviceType == 4){
            showLoading();
            MyCrashHandler.saveLog("批结算","开始批结算");
            //网管t3类型机器 手动完成批结算。
            JalraRixPayManager manager = new JalraRixPayManager(this.getApplicationContext());
            manager.doPiJieSuan(new JalraRixPayManager.WPosPiJieSuanCallback() {
                @Override
                public void onPiJieSuanCallback(boolean succ, final PosCore.RPiJieSua result) {

                    Log.d("批结算", String.format("批结算：%s!", succ ? "成功" : "失败"));

                    // The callback's result is attached to the message, but handleMessage only
                    // checks what and does not read obj.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = result;

                    myHandler.sendMessage(message);

                }
            });
        } else {
            shiftPayment();
        }
    }
}
