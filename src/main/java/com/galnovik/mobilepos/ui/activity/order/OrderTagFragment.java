/*
 * Shows one member's profile summary and tag list, picking the member by position from a list of
 * accounts passed in the fragment arguments. Creating the view fills the header text from that
 * account, then loads the member's tags from the server page by page into listTAGAll, sorts them
 * by count and binds them to the grid. Deleting or adding tags first checks a login privilege; if
 * it is missing, an authorization screen opens and onActivityResult resumes the pending action
 * recorded in returnType. Add results and successful deletes edit listTAGAll in place instead of
 * reloading it from the server.
 */
package com.galnovik.mobilepos.ui.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.TagDeleteParam;
import com.galnovik.mobilepos.bean.api.member.TagListusertagsBean;
import com.galnovik.mobilepos.bean.api.member.TagListusertagsParam;
import com.galnovik.mobilepos.bean.api.member.TagListusertagsRes;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithMember;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.ui.activity.member.MemberTagAddActivity;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.adapter.member.MemberTagAdapter;
import com.galnovik.mobilepos.ui.dialog.DelMemberTagDialog;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class OrderTagFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Declared with matching argument keys, but onCreate reads "position" and "data" instead and
     * never fills these.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private View rootView;
    private TextView tvNo,tvSr,tvXf,tvMd,tvYe;
    private GridView gvTag;
    private TextView tvXftag,tvCptag;
    /**
     * Account at the current position, assigned by showTop and later used for the cno in the add
     * and delete requests.
     */
    UserAccount userAccount;
    /**
     * Every tag loaded for this member across all pages, kept sorted by descending count before
     * display; the grid adapter reads from it.
     */
    List<TagListusertagsBean> listTAGAll=new ArrayList<>();
    MemberTagAdapter tagAdapter;
    private TextView tvDel,tvAdd;
    /**
     * Set to 1 or 4 by the two tab clicks.
     */
    int selectType=1;
    List<UserAccount> list;
    /**
     * Index into list of the member shown on this page; it sets the header data and which arrow
     * images look disabled.
     */
    int position;
    private ImageView ivLeft,ivRight;
    public OrderTagFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            // Both values come from newInstance; initView and initTag later index list with
            // position, so the arguments must be present with position inside the list.
            position=getArguments().getInt("position");
            list= (List<UserAccount>) getArguments().getSerializable("data");
        }
    }
    /**
     * Packs the position and the account list into the arguments so they are restored with the
     * fragment; the list must be Serializable at runtime for the cast to succeed.
     */
    public static Fragment newInstance(int position,List<UserAccount> entities){
        OrderTagFragment fragment=new OrderTagFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("position",position);
        bundle.putSerializable("data", (Serializable) entities);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_member_tag, container, false);
        // initView must run first because showTop and the arrow setup read views and the list set
        // in onCreate.
        initView();
        // Clears tags from any earlier view so reloading does not append duplicates to the old
        // list.
        listTAGAll=new ArrayList<>();
        initTag();
        return rootView;
    }

    private void initView() {
        tvNo=rootView.findViewById(R.id.tv_no);
        tvSr=rootView.findViewById(R.id.tv_sr);
        tvXf=rootView.findViewById(R.id.tv_xf);
        tvMd=rootView.findViewById(R.id.tv_md);
        tvYe=rootView.findViewById(R.id.tv_ye);
        tvXftag=rootView.findViewById(R.id.tv_xftag);
        tvCptag=rootView.findViewById(R.id.tv_cptag);
        gvTag=rootView.findViewById(R.id.gv_tag);
        // Starts with the first tab underlined and bold, matching the styling onClick gives it
        // when selected.
        tvXftag.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvXftag.getPaint().setAntiAlias(true);//抗锯齿
        tvXftag.getPaint().setFakeBoldText(true);
        ivLeft=rootView.findViewById(R.id.iv_left);
        ivRight=rootView.findViewById(R.id.iv_right);
        tvDel=rootView.findViewById(R.id.tv_del);
        tvAdd=rootView.findViewById(R.id.tv_add);
        // The left arrow looks disabled on the first member and the right arrow on the last; with
        // a one-item list both look disabled.
        if(position==0){
            ivLeft.setImageResource(R.mipmap.ic_tag_left_disable);
        }else{
            ivLeft.setImageResource(R.mipmap.ic_tag_left_enable);
        }
        if(position==list.size()-1){
            ivRight.setImageResource(R.mipmap.ic_tag_right_disable);
        }else{
            ivRight.setImageResource(R.mipmap.ic_tag_right_enable);
        }
        tvXftag.setOnClickListener(this);
        tvCptag.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        showTop();
    }

    private void showTop() {
        // Caches the account for the later tag requests and activity results.
        userAccount=list.get(position);
        tvNo.setText(Common.getWshUno(userAccount));
        // A missing birthday shows fixed placeholder text instead of the date and countdown.
        if(Common.isNullOrEmp(userAccount.getBirthday())){
            tvSr.setText("未完善");
        }else{
            // Reformats "yyyy-MM-dd" into "yyyy.MM.dd", e.g. "1990-05-20" becomes "1990.05.20".
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
            SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd");
            String date = userAccount.getBirthday();
            int day=0;
            try {
                date=sdf.format(sdf2.parse(userAccount.getBirthday()));
                // On a ParseException the raw birthday string stays in date and day stays 0, so
                // the zero-day branch below is taken.
                day=getSr(userAccount.getBirthday());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // Zero days means the birthday is today, so the whole trailing phrase is colored;
            // otherwise only the day count is colored.
            if(day==0){
                sb.append(date+",");
                // The span starts where the appended text begins, so the index is taken before
                // appending.
                int index =sb.toString().length();
                sb.append("今天生日!");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed));
                sb.setSpan(colorSpan, index, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }else{
                sb.append(date+",距离生日还剩");
                int index =sb.toString().length();
                String dayStr=String.valueOf(day);
                sb.append(dayStr+"天");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed));
                sb.setSpan(colorSpan, index, index+dayStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tvSr.setText(sb);
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("共消费");
        // Records where the count starts; "共消费" is three characters, so a count "12" is colored
        // over characters 3 to 5.
        int indexXFCount =sb.toString().length();
        String totalCount=String.valueOf(userAccount.getUser_consume_num());
        sb.append(totalCount+"次,");
        sb.append("总共消费额:");
        int indexXFAmount =sb.toString().length();
        // Consume amount is divided by 100 and shown with two decimals, e.g. 12345 becomes
        // "123.45".
        sb.append(String.format("%.2f",userAccount.getUser_consume_amount()/100.00));
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)), indexXFCount, indexXFCount+totalCount.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Colors from the amount start to the end of the text, covering the whole formatted
        // amount.
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)), indexXFAmount, sb.toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvXf.setText(sb);
        if(Common.isNullOrEmp(userAccount.getLast_consume_shop_name())){
            tvMd.setText("未在任何门店消费过");
        }else{
            SpannableStringBuilder sb2 = new SpannableStringBuilder();
            sb2.append("最后一次在【");
            int index=sb2.toString().length();
            sb2.append(userAccount.getLast_consume_shop_name()+"】消费");
            // Only the shop name inside the brackets is colored, measured by its length from
            // index.
            sb2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)), index, index+userAccount.getLast_consume_shop_name().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvMd.setText(sb2);
        }
        SpannableStringBuilder sb3 = new SpannableStringBuilder();
        sb3.append("预存剩余");
        int indexYc=sb3.toString().length();
        // Balance is converted the same way, dividing by 100 and formatting to two decimals.
        String price=String.format("%.2f",userAccount.getBalance()/100.00);
        sb3.append(price+"元,");
        sb3.append("积分剩余");
        int indexJf=sb3.toString().length();
        String jifen=String.valueOf(userAccount.getCredit());
        sb3.append(jifen+"分,");
        sb3.append("券剩余");
        int indexQ=sb3.toString().length();
        int juanSize=0;
        // Coupon total is the sum of the id-array lengths across all coupon groups, e.g. groups
        // with 2 and 3 ids give "5".
        for(CouponsInfo couponsInfo:userAccount.getCoupons()){
            juanSize+=couponsInfo.getCoupon_ids().length;
        }
        String juan=String.valueOf(juanSize);
        sb3.append(juan+"张");
        sb3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)), indexYc, indexYc+price.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sb3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)), indexJf, indexJf+jifen.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sb3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)), indexQ, indexQ+juan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvYe.setText(sb3);
    }

    private void showTag() {
        // Sorts by descending count, e.g. counts 3, 7, 1 become 7, 3, 1.
        Collections.sort(listTAGAll, new Comparator<TagListusertagsBean>(){
            @Override
            public int compare(TagListusertagsBean o1, TagListusertagsBean o2) {
                int count1=o1.getCount();
                int count2=o2.getCount();
                return count2-count1;
            }
        });
        // Builds a new adapter over the shared list each time, so the grid shows whatever
        // listTAGAll currently holds.
        tagAdapter=new MemberTagAdapter(getContext(),listTAGAll);
        gvTag.setAdapter(tagAdapter);
        tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each tab click restyles both labels so only the selected tab is underlined, bold and
        // highlighted, then redraws the same tag list.
        if(v.getId()==R.id.tv_xftag){
            selectType=1;
            tvXftag.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvXftag.getPaint().setAntiAlias(true);//抗锯齿
            tvXftag.getPaint().setFakeBoldText(true);
            tvXftag.setTextColor(Color.parseColor("#1fae92"));
            tvCptag.getPaint().setFlags(0);
            tvCptag.getPaint().setAntiAlias(true);//抗锯齿
            tvCptag.getPaint().setFakeBoldText(false);
            tvCptag.setTextColor(Color.parseColor("#333333"));
            tvDel.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.VISIBLE);
            showTag();
        }else if(v.getId()==R.id.tv_cptag){
            selectType=4;
            tvCptag.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvCptag.getPaint().setAntiAlias(true);//抗锯齿
            tvCptag.getPaint().setFakeBoldText(true);
            tvCptag.setTextColor(Color.parseColor("#1fae92"));
            tvXftag.getPaint().setFlags(0);
            tvXftag.getPaint().setAntiAlias(true);//抗锯齿
            tvXftag.getPaint().setFakeBoldText(false);
            tvXftag.setTextColor(Color.parseColor("#333333"));
            // On the second tab the delete and add buttons are hidden but still take up layout
            // space.
            tvDel.setVisibility(View.INVISIBLE);
            tvAdd.setVisibility(View.INVISIBLE);
            showTag();
        }else if(v.getId()==R.id.tv_del){
            // The action runs only if the privilege is already held; otherwise doValidate opens
            // authorization and onActivityResult calls the action after approval.
            if(doValidate("delmembertag","删除会员标签",1))
                delTag();
        }else if(v.getId()==R.id.tv_add){
            if(doValidate("addmembertag","添加会员标签",2))
                gotoAddTag();
        }
    }

    /**
     * Passes the host activity's extras plus the member cno to the add screen; request code 1 is
     * what onActivityResult matches to merge the returned tags.
     */
    private void gotoAddTag() {
        Intent intent=new Intent(getActivity(),MemberTagAddActivity.class);
        Bundle bundle=getActivity().getIntent().getExtras();
        bundle.putString("cno",userAccount.getCno());
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Gathers the names of every selected tag and, after confirmation in a dialog, sends them for
     * deletion.
     */
    private void delTag() {
        final List<String> sList=new ArrayList<>();
        final StringBuffer tmpS=new StringBuffer();
        for(TagListusertagsBean bean:listTAGAll){
            if(bean.isSelect){
                sList.add(bean.getTag_name());
                // Each name is followed by the separator, so the last separator is trimmed below,
                // e.g. "A、B、" becomes "A、B".
                tmpS.append(bean.getTag_name()+"、");
            }
        }
        // With nothing selected a toast asks the user to choose tags, and no dialog is shown.
        if(sList.size()==0){
            showCenterToast("请先选择要删除的标签");
        }else{
            String tmp=tmpS.toString();
            String tag=tmp.substring(0,tmp.length()-1);
            new DelMemberTagDialog(getContext(), "已选择:" + tag, new DelMemberTagDialog.OnClickBtnListener() {
                @Override
                public void OnClick(Dialog dialog, DelMemberTagDialog.ClickType clickType) {
                    // Only the confirm button sends the request; any click dismisses the dialog.
                    if(clickType== DelMemberTagDialog.ClickType.Yes){
                        delPost(sList);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Sends the delete request for the current member and, on success, removes the deleted names
     * locally and redraws the grid.
     */
    private void delPost(final List<String> sList) {
        showLoading();
        TagDeleteParam tagDeleteParam=new TagDeleteParam();
        tagDeleteParam.setCno(userAccount.getCno());
        tagDeleteParam.setCategory(5);
        tagDeleteParam.setTags(sList);
        ApiRequest<TagDeleteParam> tagAddparamApiRequest = new ApiRequest<TagDeleteParam>(tagDeleteParam, "tagDelete", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("tagDelete", response);
                hideLoading();
                // An empty response hides the spinner and quietly leaves the list unchanged.
                if (response == null || response.isEmpty())
                    return;
                Type tagDeleteResType = new TypeToken<ApiResultWithMember<String>>() {
                }.getType();
                ApiResultWithMember<String> apiResultWithMember = MyApp.getGson().fromJson(response, tagDeleteResType);
                String code = apiResultWithMember.getCode();
                String message = apiResultWithMember.getMsg();
                if (code != null && code.equals("0")) {
                    // A success requires both code "0" and a result of "SUCCESS", compared
                    // ignoring case; other results show a failure toast.
                    if(apiResultWithMember.getList().getRes().equalsIgnoreCase("SUCCESS")){
                        showCenterToast("删除成功！");
                        for(String del:sList){
                            // Scans from the end and stops at the first match, so each deleted
                            // name removes only its last matching entry.
                            for(int i=listTAGAll.size()-1;i>=0;i--){
                                if(listTAGAll.get(i).getTag_name().equals(del)){
                                    listTAGAll.remove(i);
                                    break;
                                }
                            }
                        }
                        showTag();
                    }else {
                        showCenterToast("删除失败！");
                    }
                }else {
                    showCenterToast(message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
                if (getActivity() == null)
                    return;
                // A network error shows a connection message and closes the host activity.
                showCenterToast("请检查网络是否连接\n或者云端设置是否正确");
                getActivity().finish();
            }
        });
        MyApp.getRequestQueue().add(tagAddparamApiRequest);
    }
    /**
     * Remembers which action is waiting for authorization: 1 for delete, 2 for add.
     */
    int returnType=1;
    /**
     * Returns true when the logged-in user holds the privilege named by code; otherwise starts the
     * authorization screen with that code and returns false.
     */
    private boolean doValidate(String code,String no,int type){
        returnType=type;
        boolean flag=true;
        if(!MyApp.getLoginData().validatePrivilege(code)){
            // The message is built from no, the readable name of the action.
            showCenterToast(String.format("您无%s权限，请授权",no));
            AccreditBizContent accreditBizContent=new AccreditBizContent();
            accreditBizContent.setPvno(code);
            accreditBizContent.setTableno("");
            accreditBizContent.setType(0);
            accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
            accreditBizContent.setBilldetailedid("");
            accreditBizContent.setAccreditType(2);
            accreditBizContent.setBillType(0);
            accreditBizContent.setDsid(0);
            Intent intent=new Intent(getContext(), AuthorizeActivity.class);
            intent.putExtra("accreditBizContent",accreditBizContent);
            // The result comes back to onActivityResult under AUTHORIZE_REQUEST_CODE.
            startActivityForResult(intent,Constants.AUTHORIZE_REQUEST_CODE);
            flag=false;
        }
        return flag;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the add screen: each returned name raises the count of an existing tag with
        // that name by one, or is added as a new tag with count 1.
        if (requestCode==1 && resultCode==Activity.RESULT_OK) {
            List<String> addList= (List<String>) data.getSerializableExtra("addList");
            if(listTAGAll!=null){
                for(String add:addList){
                    boolean flag =false;
                    for(TagListusertagsBean bean:listTAGAll){
                        if(bean.getTag_name().equals(add)){
                            flag=true;
                            bean.setCount(bean.getCount()+1);
                            break;
                        }
                    }
                    if(flag==false){
                        TagListusertagsBean bean=new TagListusertagsBean();
                        bean.setTag_name(add);
                        bean.setCount(1);
                        listTAGAll.add(bean);
                    }
                }
            }else {
                listTAGAll=new ArrayList<>();
                for(String add:addList){
                    TagListusertagsBean bean=new TagListusertagsBean();
                    bean.setTag_name(add);
                    bean.setCount(1);
                    listTAGAll.add(bean);
                }
            }
            // Re-sorts after merging, since a raised count can move a tag ahead of others.
            Collections.sort(listTAGAll, new Comparator<TagListusertagsBean>(){
                @Override
                public int compare(TagListusertagsBean o1, TagListusertagsBean o2) {
                    int count1=o1.getCount();
                    int count2=o2.getCount();
                    return count2-count1;
                }
            });
            // The adapter exists only after showTag has run, so before the first load finishes
            // only the list is updated.
            if(tagAdapter!=null){
                tagAdapter.notifyDataSetChanged();
            }
        }else if(requestCode==Constants.AUTHORIZE_REQUEST_CODE&&resultCode==Activity.RESULT_OK){
            if (data != null) {
                AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
                if (accreditBizContent != null) {
                    showCenterToast("授权成功");
                    if(returnType==1){
                        delTag();
                    }else{
                        gotoAddTag();
                    }
                }
            }
        }
    }

    /**
     * Forwards the uri to the listener when one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so the detached host is not called.
        mListener = null;
    }


    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
    /**
     * Returns days until the next birthday by moving the birth date into the current year and
     * comparing day-of-year. If that day has passed, the rest of this year is added: with today as
     * day 100, the birthday on day 90 and 365 days in the year, the result is 365 - 100 + 90 =
     * 355. A birthday on day 120 gives 120 - 100 = 20, and today gives 0. Throws ParseException
     * for text not in "yyyy-MM-dd".
     */
    public int getSr(String birthday) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar now = Calendar.getInstance();
        Calendar birthd = Calendar.getInstance();
        Date date = sdf.parse(birthday);
        birthd.setTime(date);
        birthd.set(Calendar.YEAR, now.get(Calendar.YEAR));
        int days;
        if (birthd.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR)) {
            days=now.getActualMaximum(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) + birthd.get(Calendar.DAY_OF_YEAR);
        } else {
            days=birthd.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR);
        }
        return days;
    }

    public OnDataChange getOnDataChange() {
        return onDataChange;
    }

    public void setOnDataChange(OnDataChange onDataChange) {
        this.onDataChange = onDataChange;
    }

    OnDataChange onDataChange;
    /**
     * Callback the host can register through the setter, receiving an int type.
     */
    public interface OnDataChange{
        void onDataChange(int type);
    }
    /**
     * Starts a full reload: clears the collected tags and fetches from page 1.
     */
    public void initTag(){
        listTAGAll=new ArrayList<>();
        initTag(1);
    }
    /**
     * Consecutive failures shared across all pages; any non-empty response resets it to 0.
     */
    int errorCount=0;
    /**
     * Requests one page of the member's tags and chains itself: a full page requests the next one,
     * a short page ends loading and shows the tags.
     */
    public void initTag(final int page) {
        // The spinner is shown only for the first page and stays visible until the final page or a
        // failure.
        if(page==1){
            showLoading();
        }
        TagListusertagsParam tagListusertagsParam = new TagListusertagsParam();
        tagListusertagsParam.setCno(list.get(position).getCno());
        tagListusertagsParam.setPage(page);
        ApiRequest<TagListusertagsParam> tagListusertagsParamApiRequest = new ApiRequest<TagListusertagsParam>(tagListusertagsParam, "tagListusertagswithpage", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("tagListusertags", response);
                if (response == null || response.isEmpty()) {
                    errorCount++;
                    // Retries the same page until the fourth consecutive failure, then closes the
                    // host activity.
                    if (errorCount > 3) {
                        hideLoading();
                        showCenterToast("接口未返回任何数据");
                        getActivity().finish();
                    } else {
                        initTag(page);
                    }
                    return;
                }
                errorCount = 0;
                Type tagListusertagsRes = new TypeToken<ApiResultWithMember<TagListusertagsRes>>() {
                }.getType();
                ApiResultWithMember<TagListusertagsRes> apiResultWithMember = MyApp.getGson().fromJson(response, tagListusertagsRes);
                // A null result or a code other than "0" ends loading with an error toast and
                // closes the host activity.
                if (apiResultWithMember!=null && "0".equals(apiResultWithMember.getCode())) {
                    List<TagListusertagsBean> list = apiResultWithMember.getList().getRes().getData();
                    int dataSize = 0;
                    if (list != null) {
                        dataSize = list.size();
                    }
                    // Guards against a null list so addAll can run.
                    if (listTAGAll == null) {
                        listTAGAll=new ArrayList<>();
                    }
                    if (list != null) {
                        listTAGAll.addAll(list);
                    }
                    // a full page of 50 means more pages may follow
                    if (dataSize < 50) {
                        hideLoading();
                        showTag();
                    } else {
                        initTag(page + 1);
                    }
                }else{
                    hideLoading();
                    showCenterToast("接口返回数据错误");
                    getActivity().finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                errorCount++;
                // Network errors use the same counter, so empty replies and failed requests
                // together allow four consecutive failed attempts.
                if(errorCount>3){
                    hideLoading();
                    // If the fragment has already left its activity, only the spinner is hidden.
                    if (getActivity() == null)
                        return;
                    showCenterToast("请检查网络是否连接\n或者云端设置是否正确");
                    getActivity().finish();
                }else{
                    initTag(page);
                }
            }
        });
        MyApp.getRequestQueue().add(tagListusertagsParamApiRequest);
    }
}
