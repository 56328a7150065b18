/*
 * Shows one member's account summary and a grid of that member's tags, picking the member by index
 * from a list passed in the arguments. onCreate reads the index and list, then onCreateView fills
 * the summary through initView and showTop and starts the tag load. Tags load page by page from
 * the tagListusertagswithpage call, first with no category and then with category 6, and both
 * passes append to listTAGAll. showTag sorts that list by count and rebinds the grid. Adding or
 * deleting a tag first passes a privilege check, which may go through AuthorizeActivity and resume
 * the action in onActivityResult using returnType.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.adapter.member.MemberTagAdapter;
import com.galnovik.mobilepos.ui.dialog.DelMemberTagDialog;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MemberTagFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MemberTagFragment extends BaseFragment implements View.OnClickListener{

    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View rootView;
    private TextView tvNo;
    private TextView tvSr;
    private TextView tvXf;
    private TextView tvMd;
    private TextView tvYe;
    private TextView tvXftag;
    private TextView tvCptag;
    private GridView gvTag;
    private ImageView ivLeft;
    private ImageView ivRight;
    private TextView tvDel;
    private TextView tvAdd;
    private TextView tv_dj;
    /**
     * Index of the shown member within list, set from the arguments; the arrow images, the summary
     * and each tag request's cno all read it.
     */
    int position;
    List<UserAccount> list;
    /**
     * Member at list[position], assigned in showTop; add and delete read its cno.
     */
    UserAccount userAccount;
    MemberTagAdapter tagAdapter;
    /**
     * Merged tags from both loaders and the data behind the grid; initTag() clears it before a
     * fresh load, and add and delete edit it in place.
     */
    List<TagListusertagsBean> listTAGAll = new ArrayList<>();
    /**
     * Tab last chosen: 1 for tv_xftag, 4 for tv_cptag.
     */
    int selectType = 1;
    /**
     * Action to resume after authorization: 1 runs delTag and any other value runs gotoAddTag;
     * doValidate receives 1 or 2 from onClick.
     */
    int returnType = 1;
    /**
     * Consecutive failed tag-list requests, shared by initTag and initprivateTag; any non-empty
     * response resets it to 0.
     */
    int errorCount = 0;

    public MemberTagFragment() {
        // Required empty public constructor
    }

    OnDataChange onDataChange;
    /**
     * Callback taking a member index, held in onDataChange and set through setOnDataChange.
     */
    public interface OnDataChange{
        void onDataChange(int position);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here: position and list come only from this bundle, and initView
        // reads list.size() right after.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            list = (List<UserAccount>) getArguments().getSerializable("data");
        }
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param position index of the member in data
     * @param data member list
     * @return A new instance of fragment MemberTagFragment.
     */
    public static Fragment newInstance(int position,  List<UserAccount> data) {
        MemberTagFragment fragment = new MemberTagFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        // The cast needs the list to be Serializable, such as an ArrayList; any other List throws
        // ClassCastException here.
        args.putSerializable("data", (Serializable) data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_member_tag, container,false);
        // initView runs first because it binds the grid and calls showTop; the loaders started by
        // initTag then fill the bound views.
        initView();
        listTAGAll = new ArrayList<>();
        initTag();

        return rootView;
    }

    private void initView() {
        tvNo = (TextView) rootView.findViewById(R.id.tv_no);
        tvSr = (TextView) rootView.findViewById(R.id.tv_sr);
        tvXf = (TextView) rootView.findViewById(R.id.tv_xf);
        tvMd = (TextView) rootView.findViewById(R.id.tv_md);
        tvYe = (TextView) rootView.findViewById(R.id.tv_ye);
        tvXftag = (TextView) rootView.findViewById(R.id.tv_xftag);
        tvCptag = (TextView) rootView.findViewById(R.id.tv_cptag);
        gvTag = (GridView) rootView.findViewById(R.id.gv_tag);
        // The consumption tab starts underlined and bold, matching selectType's initial value of
        // 1.
        tvXftag.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvXftag.getPaint().setAntiAlias(true);
        tvXftag.getPaint().setFakeBoldText(true);
        ivLeft = (ImageView) rootView.findViewById(R.id.iv_left);
        ivRight = (ImageView) rootView.findViewById(R.id.iv_right);

        tvDel = (TextView) rootView.findViewById(R.id.tv_del);
        tvAdd = (TextView) rootView.findViewById(R.id.tv_add);
        tv_dj = (TextView) rootView.findViewById(R.id.tv_dj);

        // The arrow images only show whether a neighbour exists: index 0 greys the left arrow, the
        // last index greys the right, and a one-member list greys both.
        if (position==0){
            ivLeft.setImageResource(R.mipmap.ic_tag_left_disable);
        }else {
            ivLeft.setImageResource(R.mipmap.ic_tag_left_enable);
        }

        if (position==list.size()-1){
            ivRight.setImageResource(R.mipmap.ic_tag_right_disable);
        }else {
            ivRight.setImageResource(R.mipmap.ic_tag_right_enable);
        }

        tvXftag.setOnClickListener(this);
        tvCptag.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        showTop();
    }

    private void showTop() {
        // Every later use of the member goes through userAccount, so this assignment must come
        // before the add and delete actions.
        userAccount = list.get(position);

        tvNo.setText(Common.getWshUno(userAccount));

        // An empty birthday shows a placeholder text and no countdown.
        if (Common.isNullOrEmp(userAccount.getBirthday())){
            tvSr.setText("未完善");
        }else {
            SimpleDateFormat format1=new SimpleDateFormat("yyyy.MM.dd");
            SimpleDateFormat format2=new SimpleDateFormat("yyyy-MM-dd");
            // t stays -1 only if a parse throws; time1 then keeps the raw text and the t<0 branch
            // shows it alone, because getSr never returns a negative value.
            int t = -1;
            String time1 = userAccount.getBirthday();
            try {
                // Reformats the stored date, for example 1990-05-12 becomes 1990.05.12, then
                // computes the days left.
                time1 = format1.format(format2.parse(userAccount.getBirthday()));
                t = getSr(userAccount.getBirthday());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (t==0){
                ssb.append(time1+",");
                int start = ssb.toString().length();
                ssb.append("今天生日!");
                // The span starts after the date and comma, so only the birthday greeting is red.
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)),start,ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }else if (t<0){
                ssb.append(time1);
            }else {
                ssb.append(time1+",距离生日还剩");
                int start = ssb.toString().length();
                String ts = t+"";
                ssb.append(ts+"天");
                // Only the number is red: for t=15, start sits after the countdown prefix and the
                // span covers the two characters of 15, leaving 天 plain.
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)),start,start+ts.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            tvSr.setText(ssb);

        }

        SpannableStringBuilder ssbXf = new SpannableStringBuilder();
        ssbXf.append("共消费");
        int start = ssbXf.toString().length();
        String times = userAccount.getUser_consume_num()+"";
        ssbXf.append(times+"次,");
        ssbXf.append("总共消费额:");
        int mStart = ssbXf.toString().length();
        // The amount is stored in cents and shown with two decimals, so 12345 displays as 123.45.
        ssbXf.append(String.format("%.2f",((double)(userAccount.getUser_consume_amount())/100)));
        // The first span covers only the count digits; the second runs from the amount to the end
        // of the text.
        ssbXf.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)),start,start+times.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssbXf.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)),mStart,ssbXf.toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvXf.setText(ssbXf);

        if (Common.isNullOrEmp(userAccount.getLast_consume_shop_name())){
            tvMd.setText("未在任何门店消费过");
        }else {
            SpannableStringBuilder ssbMd = new SpannableStringBuilder();
            ssbMd.append("最后一次在【");
            mStart = ssbMd.toString().length();
            ssbMd.append(userAccount.getLast_consume_shop_name()+"】消费");
            // The span covers the shop name only, so the brackets and the trailing text stay
            // uncoloured.
            ssbMd.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)),mStart,mStart+userAccount.getLast_consume_shop_name().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvMd.setText(ssbMd);
        }


        SpannableStringBuilder ssbYe = new SpannableStringBuilder();
        ssbYe.append("预存剩余");
        int start1 = ssbYe.toString().length();
        String ye = String.format("%.2f",((double) userAccount.getBalance() / 100))+"";
        ssbYe.append(ye+"元,积分剩余");
        int start2 = ssbYe.toString().length();
        String jf = userAccount.getCredit()+"";
        ssbYe.append(jf+"分,券剩余");
        int start3 = ssbYe.toString().length();
        int qNum = 0;
        // The coupon figure is the total number of coupon ids across all CouponsInfo entries;
        // entries with 2 and 3 ids show 5.
        for (CouponsInfo couponsInfo : userAccount.getCoupons()){
            qNum += couponsInfo.getCoupon_ids().length;
        }
        String qn = qNum+"";
        ssbYe.append(qn+"张");
        ssbYe.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)),start1,start1+ye.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssbYe.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)),start2,start2+jf.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssbYe.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorCommonRed)),start3,start3+qn.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvYe.setText(ssbYe);

        tv_dj.setText(userAccount.getGradeName());

    }

    private void showTag(){

        // 按照count的值从大到小排序(列表内容)
        Collections.sort(listTAGAll, new Comparator<TagListusertagsBean>() {
            @Override
            public int compare(TagListusertagsBean tagList, TagListusertagsBean t1) {
                // Subtracting the first argument's count from the second's puts larger counts
                // first; Collections.sort is stable, so equal counts keep their load order.
                return t1.getCount() - tagList.getCount();
            }
        });

        // A new adapter is built on every call over listTAGAll, so the grid shows the list as it
        // is after each load or delete.
        tagAdapter = new MemberTagAdapter(getContext(),listTAGAll);
        gvTag.setAdapter(tagAdapter);
        tagAdapter.notifyDataSetChanged();

    }



    @Override
    public void onClick(View v) {
        // Both tabs rebind the same listTAGAll; they differ only in styling, the selectType they
        // store, and whether add and delete are visible, which tv_cptag hides.
        if (v.getId()==R.id.tv_xftag){
            selectType = 1;
            tvXftag.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvXftag.getPaint().setAntiAlias(true);
            tvXftag.getPaint().setFakeBoldText(true);
            tvXftag.setTextColor(Color.parseColor("#1fae92"));

            tvCptag.getPaint().setFlags(0);
            tvCptag.getPaint().setAntiAlias(true);
            tvCptag.getPaint().setFakeBoldText(false);
            tvCptag.setTextColor(Color.parseColor("#333333"));

            tvDel.setVisibility(View.VISIBLE);
            tvAdd.setVisibility(View.VISIBLE);
            showTag();

        }else if (v.getId()==R.id.tv_cptag){
            selectType = 4;
            tvCptag.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvCptag.getPaint().setAntiAlias(true);
            tvCptag.getPaint().setFakeBoldText(true);
            tvCptag.setTextColor(Color.parseColor("#1fae92"));

            tvXftag.getPaint().setFlags(0);
            tvXftag.getPaint().setAntiAlias(true);
            tvXftag.getPaint().setFakeBoldText(false);
            tvXftag.setTextColor(Color.parseColor("#333333"));

            tvDel.setVisibility(View.INVISIBLE);
            tvAdd.setVisibility(View.INVISIBLE);
            showTag();
        }else if (v.getId()==R.id.tv_del){
            // Each action checks its privilege first; when the privilege is missing, doValidate
            // has already launched authorization and onActivityResult runs the action later.
            if (doValidate("delmembertag","删除会员标签",1)){
                delTag();
            }
        }else if (v.getId()==R.id.tv_add){
            if (doValidate("addmembertag","添加会员标签",2)){
                gotoAddTag();
            }

        }
    }

    private void gotoAddTag() {
        Intent intent = new Intent(getActivity(), MemberTagAddActivity.class);
        // Reuses the host activity's extras bundle and adds cno to it; the host must have been
        // started with extras, as getExtras returns null otherwise.
        Bundle bundle =    getActivity().getIntent().getExtras();
        bundle.putString("cno",userAccount.getCno());
        intent.putExtras(bundle);
        // Request code 1 sends the result to the branch of onActivityResult that merges added
        // tags.
        startActivityForResult(intent,1);

    }


    private void delTag() {
        // Collects the names of entries whose isSelect flag is set, keeping the list order.
        final List<String> sList = new ArrayList<>();
        StringBuffer sbSName = new StringBuffer();
        for (TagListusertagsBean tagList:listTAGAll){
            if (tagList.isSelect){
                sList.add(tagList.getTag_name());
                sbSName.append(tagList.getTag_name()+"、");
            }
        }
        if (sList.size()==0){
            showCenterToast("请先选择要删除的标签");
        }else {
            String sName = sbSName.toString();
            // Drops the trailing separator: selecting A and B builds A、B、 and the dialog shows
            // A、B.
            sName = sName.substring(0,sName.length()-1);

            // Nothing is sent until Yes is pressed; either button dismisses the dialog.
            new DelMemberTagDialog(getContext(), "已选择:"+sName, new DelMemberTagDialog.OnClickBtnListener() {
                @Override
                public void OnClick(Dialog dialog, DelMemberTagDialog.ClickType ct) {
                    if (ct== DelMemberTagDialog.ClickType.Yes){
                        delPost(sList);
                    }
                    dialog.dismiss();
                }
            });
        }

        }

    private void delPost(final List<String> sList) {
        showLoading();

        // 参数类整合成json格式字符串
        final TagDeleteParam param =new TagDeleteParam();
        param.setCno(userAccount.getCno());
        param.setCategory(5);
        param.setTags(sList);

        ApiRequest<TagDeleteParam> request =new ApiRequest<TagDeleteParam>(param,
                "tagDelete", MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("tagDelete",response);
                hideLoading();
                // An empty body only hides the loading indicator and leaves the list unchanged.
                if (response == null || response.isEmpty()) {

                } else {
                    ApiResultWithMember<String> bean = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithMember<String>>() {}.getType());

                    String code = bean.getCode();
                    String msg = bean.getMsg();

                    if(code!=null && code.equals("0")){
                        String res = bean.getList().getRes();
                        // res is compared ignoring case, so SUCCESS and success both count as
                        // deleted.
                        if (res.equalsIgnoreCase("SUCCESS" )){
                            showCenterToast("删除成功！");
                            for (String s : sList){
                                // Walks from the end and removes one entry per name, the last
                                // matching one, so a name listed twice keeps its earlier copy.
                                for (int i = listTAGAll.size()-1;i>=0;i--){
                                    if (listTAGAll.get(i).getTag_name().equals(s)){
                                        listTAGAll.remove(i);
                                        break;
                                    }
                                }
                            }

                            showTag();

                        }else {
                            showCenterToast("删除失败！");
                        }
                    }else{
                        showCenterToast(msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
                // Once the fragment has left its activity there is nothing to tell or close.
                if (getActivity() == null)
                    return;
                showCenterToast("请检查网络是否连接\n或者云端设置是否正确");
                // A network failure on delete closes the host activity, not only the request.
                getActivity().finish();
            }
        });

        MyApp.getRequestQueue().add(request);


    }



    ////////以下权限相关////////////////
    /**
     * 验证权限
     *
     * @param pvno        权限编号
     * @param pvName      权限名称
     * @param returnTypes 授权后的操作（1=删除标签，2=新增标签）
     * @return 是否已有权限
     */
    private boolean doValidate(String pvno, String pvName, int returnTypes) {
        // returnType is recorded before the check so that onActivityResult knows which action to
        // resume after authorization.
        returnType = returnTypes;
        boolean isValidate = MyApp.getLoginData().validatePrivilege(pvno);
        if (!isValidate) {
            showCenterToast(String.format("您无%s权限，请授权", pvName));

            // The authorization request carries the privilege number and the logged-in user's
            // epno; the other fields are fixed values for this screen.
            AccreditBizContent accreditBizContent = new AccreditBizContent();
            accreditBizContent.setPvno(pvno);
            accreditBizContent.setTableno("");
            accreditBizContent.setType(0);
            accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
            accreditBizContent.setBilldetailedid("");
            accreditBizContent.setAccreditType(2);
            accreditBizContent.setBillType(0);
            accreditBizContent.setDsid(0);

            Intent intent = new Intent(getContext(), AuthorizeActivity.class);
            intent.putExtra("accreditBizContent", accreditBizContent);
            startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);

        } else {
            return true;
        }
        // Reached only after authorization was launched; false tells the caller not to run the
        // action now.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode ==1&&resultCode==Activity.RESULT_OK){
            // Each added name that already exists raises that tag's count by 1, and a new name is
            // appended with count 1. For example, VIP at count 3 plus added VIP and New gives VIP
            // 4 and New 1.
            List<String> addList = (List<String>) data.getSerializableExtra("addList");
            if (listTAGAll!=null){
                //判断标签是否已经存在
                for (String s:addList){
                    boolean ishave = false;
                    for (TagListusertagsBean tagList : listTAGAll){
                        if (tagList.getTag_name().equals(s)){
                            tagList.setCount(tagList.getCount()+1);
                            ishave = true;
                            break;
                        }
                    }
                    if (!ishave){
                        TagListusertagsBean t = new TagListusertagsBean();
                        t.setTag_name(s);
                        t.setCount(1);
                        listTAGAll.add(t);
                    }
                }

            }else {
                listTAGAll = new ArrayList<>();
                for (String s:addList){
                    TagListusertagsBean t = new TagListusertagsBean();
                    t.setTag_name(s);
                    t.setCount(1);
                    listTAGAll.add(t);
                }

            }


            // 按照count的值从大到小排序(列表内容)
            Collections.sort(listTAGAll, new Comparator<TagListusertagsBean>() {
                @Override
                public int compare(TagListusertagsBean tagList, TagListusertagsBean t1) {
                    // Re-sorts after the merge so that raised counts move up, using the same
                    // ordering as showTag.
                    return t1.getCount() - tagList.getCount();
                }
            });


            // tagAdapter is created by showTag, so it is still null until a tag load has
            // completed.
            if (tagAdapter != null)
                tagAdapter.notifyDataSetChanged();


        }else if (requestCode == Constants.AUTHORIZE_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // 验证成功返回的授权对象
                AccreditBizContent accreditBizContent = (AccreditBizContent) data
                        .getSerializableExtra("accreditBizContent");
                if (accreditBizContent != null) {
                    showCenterToast("授权成功");

                    // 1 resumes the delete flow, which asks for the selection and confirmation
                    // again; otherwise the add screen opens.
                    if (returnType==1)
                        delTag();
                    else
                        gotoAddTag();

                }
            }
        }
    }

    public void onButtonPressed(Uri uri) {
        // Forwards the uri only while a listener is set; onDetach sets it back to null.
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * 求生日
     *
     * @param birthdayIn
     *            ， yyyy-MM-dd
     * @return 距离生日的天数
     * @throws ParseException
     */
    public int getSr(String birthdayIn) throws ParseException {
        // Expects yyyy-MM-dd; a string in any other form throws ParseException to the caller,
        // which showTop catches.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        // 现在日期
        Calendar calendar = Calendar.getInstance(); // 新建日历实例,此日历以当前时间初始化

        // 生日日期
        Calendar bc = Calendar.getInstance();
        // The birth date is parsed at midnight; only DAY_OF_YEAR is compared below, so the time of
        // day in calendar does not matter.
        bc.setTime(format.parse(birthdayIn));

        // 寿星生日改为今年
        bc.set(Calendar.YEAR, calendar.get(Calendar.YEAR));

        // Both day numbers are taken in the current year, so a birthday later this year gives a
        // plain difference.
        int baseDay = calendar.get(Calendar.DAY_OF_YEAR);
        int bcDay = bc.get(Calendar.DAY_OF_YEAR);
        int mDay = 0;
        if (bcDay < baseDay) {
            // Uses the length of the current year, 365 or 366, so wrapping into next year counts
            // the days left this year plus the birthday's day number in next year.
            int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            // Re-parses because bc's year was overwritten above, then moves the date into next
            // year so its day number comes from that year. Example: today is day 360 of 365 and
            // the birthday is 3 January, so 365 - 360 + 3 = 8.
            bc.setTime(format.parse(birthdayIn));
            bc.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
            mDay = lastDay - baseDay + bc.get(Calendar.DAY_OF_YEAR);
        } else {
            // A birthday today gives 0, which showTop shows as the birthday greeting.
            mDay = bcDay - baseDay;
        }

        return mDay;
    }

    public OnDataChange getOnDataChange() {
        return onDataChange;
    }

    public void setOnDataChange(OnDataChange onDataChange) {
        this.onDataChange = onDataChange;
    }

    public void initTag() {
        // Clears the merged list so a reload does not keep earlier pages, then starts at page 1.
        listTAGAll = new ArrayList<>();
        initTag(1);
    }


    public void initTag (final int page){
        // Only page 1 shows the loading indicator; later pages run under the indicator already
        // shown.
        if (page==1)
            showLoading();

        // 参数类整合成json格式字符串
        final TagListusertagsParam param =new TagListusertagsParam();
        // The cno is read from list[position] directly, not from userAccount.
        param.setCno(list.get(position).getCno());

        param.setPage(page);


        ApiRequest<TagListusertagsParam> request =new ApiRequest<TagListusertagsParam>(param,
                "tagListusertagswithpage", MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("tagListusertags",response);
                if (response == null || response.isEmpty()) {
                    // An empty body counts as a failure and retries the same page. From errorCount
                    // 0, failures 1 to 3 retry and the fourth in a row finishes the activity.
                    errorCount++;
                    if (errorCount > 3) {
                        hideLoading();
                        showCenterToast("接口未返回任何数据");
                        getActivity().finish();
                    } else {
                        // 重新加载数据
                        initTag(page);
                    }
                } else {
                    // Any non-empty body resets the shared failure count, including one that is
                    // then rejected below.
                    errorCount = 0;

                    ApiResultWithMember<TagListusertagsRes> bean = MyApp.getGson().fromJson(response,
                            new TypeToken<ApiResultWithMember<TagListusertagsRes>>() {}.getType());

                    // A null bean or any code other than 0 ends the load with a toast and closes
                    // the activity, with no retry.
                    if (bean != null && "0".equals(bean.getCode())) {
                        List<TagListusertagsBean> pageList = bean.getList().getRes().getData();
                        int size = 0;
                        if (pageList!=null){
                            size = pageList.size();

                        }
                        if (listTAGAll==null)
                            listTAGAll = new ArrayList<>();
                        if (pageList!=null)
                            listTAGAll.addAll(pageList);
                        // A page holds up to 50 tags, and fewer than 50 marks the last page. For
                        // example, 120 tags take pages of 50, 50 and 20; exactly 100 tags take a
                        // third request that returns 0.
                        if (size < 50) {
                            // 最后一页加载完成
                            hideLoading();
                            // The general tags are shown first; the category 6 load then appends
                            // to the same list and refreshes the grid again when it finishes.
                            showTag();
                            initprivateTag(1);
                        } else {
                            initTag(page+1);

                        }
                    } else {
                        hideLoading();
                        showCenterToast("接口返回数据错误");
                        getActivity().finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                errorCount++;
                if (errorCount > 3) {
                    hideLoading();
                    // After the failure limit the fragment may already be detached, in which case
                    // there is no activity to close.
                    if (getActivity() == null)
                        return;
                    showCenterToast("请检查网络是否连接\n或者云端设置是否正确");
                    getActivity().finish();
                } else {
                    // 重新加载数据
                    initTag(page);
                }
            }
        });

        MyApp.getRequestQueue().add(request);

    }

    public void initprivateTag (final int page){
        if (page==1)
            showLoading();

        // 参数类整合成json格式字符串
        final TagListusertagsParam param =new TagListusertagsParam();
        param.setCno(list.get(position).getCno());
        param.setPage(page);
        // Same paged call as initTag, but with category 6; its results are appended after the
        // general tags.
        param.setCategory(6);

        ApiRequest<TagListusertagsParam> request =new ApiRequest<TagListusertagsParam>(param,
                "tagListusertagswithpage", MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("tagListusertags",response);
                if (response == null || response.isEmpty()) {
                    errorCount++;
                    if (errorCount > 3) {
                        hideLoading();
                        showCenterToast("接口未返回任何数据");
                        getActivity().finish();
                    } else {
                        // 重新加载数据
                        initprivateTag(page);
                    }
                } else {
                    // This reset also clears failures counted during initTag, because both loaders
                    // share the counter.
                    errorCount = 0;

                    ApiResultWithMember<TagListusertagsRes> bean = MyApp.getGson().fromJson(response,
                            new TypeToken<ApiResultWithMember<TagListusertagsRes>>() {}.getType());

                    if (bean != null && "0".equals(bean.getCode())) {
                        List<TagListusertagsBean> pageList = bean.getList().getRes().getData();
                        int size = 0;
                        if (pageList!=null){
                            size = pageList.size();

                        }
                        if (listTAGAll==null)
                            listTAGAll = new ArrayList<>();
                        if (pageList!=null)
                            listTAGAll.addAll(pageList);
                        if (size < 50) {
                            // 最后一页加载完成
                            hideLoading();
                            // Last step of the load chain: the grid now shows both sets, sorted
                            // together by count.
                            showTag();
                        } else {
                            initprivateTag(page+1);

                        }
                    } else {
                        hideLoading();
                        showCenterToast("接口返回数据错误");
                        getActivity().finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                errorCount++;
                if (errorCount > 3) {
                    hideLoading();
                    if (getActivity() == null)
                        return;
                    showCenterToast("请检查网络是否连接\n或者云端设置是否正确");
                    getActivity().finish();
                } else {
                    // 重新加载数据
                    initprivateTag(page);
                }
            }
        });

        MyApp.getRequestQueue().add(request);

    }

}
