/*
 * Shows the type-3 remark options from getByDntype in a grid and ticks the ones already saved for
 * the current table. Any saved remark that is not among the options goes into the text field
 * instead. Grid clicks and text edits both call save, which joins the ticked option names and then
 * the trimmed typed text with "/" and hands the result to the attached host. The options list is
 * shared by the adapter, the click listener, the network answer and save, so it is only ever
 * refilled in place.
 */
package com.galnovik.mobilepos.ui.fragment.tableremark;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.AllRemarkBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.DntypeBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.db.DbManager;
import com.galnovik.mobilepos.ui.activity.callmeal.order.RemarkAdapter;
import com.galnovik.mobilepos.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 整桌备注: the remarks (getByDntype 3) to tick for the whole table plus a typed remark. The
 * table's saved remarks start ticked; every change hands the joined text ("a/b/typed") to the
 * host through onSaveTableRemark.
 */
public class TableRemarkFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Backing list of the adapter: it is cleared and refilled but never replaced, so the adapter
     * built in onCreateView keeps seeing the current entries.
     */
    private final List<AllRemarkBean.ListEntity> options = new ArrayList<>();
    /**
     * Remark names saved for the table. They are read in onCreateView before the request is
     * queued, and both network callbacks depend on them already being loaded.
     */
    private List<String> saved = new ArrayList<>();
    private RemarkAdapter remarkAdapter;
    private EditText et_table_remark;
    private OnFragmentInteractionListener mListener;

    public static TableRemarkFragment newInstance(String param1, String param2) {
        TableRemarkFragment fragment = new TableRemarkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_table_remark, container, false);
        GridView gv = (GridView) root.findViewById(R.id.gv_table_remark);
        et_table_remark = (EditText) root.findViewById(R.id.et_table_remark);
        DbManager dbManager = new DbManager(MyApp.getInstance().getApplicationContext());
        // The saved remarks must be read before loadRemarks sends the request, because the answer
        // uses them to tick options. The database is closed right after this single query.
        saved = dbManager.queryTableRemark(MyApp.p_tableno);
        dbManager.closeDb();
        remarkAdapter = new RemarkAdapter(options, getContext());
        gv.setAdapter(remarkAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AllRemarkBean.ListEntity option = options.get(position);
                // Flips the flag on the shared entry itself, so save sees the new state at once.
                option.setSelected(!option.isSelected());
                remarkAdapter.notifyDataSetChanged();
                save();
            }
        });
        et_table_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs when loadRemarks fills the field with setText, so the host receives
                // the joined value as soon as the options arrive or the request fails.
                save();
            }
        });
        loadRemarks();
        return root;
    }

    private void loadRemarks() {
        ApiRequest<DntypeBean> request = new ApiRequest<>(new DntypeBean(3), "getByDntype", Request.Method.GET, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AllRemarkBean result = MyApp.getGson().fromJson(response, AllRemarkBean.class);
                        // Working copy of the saved remarks: each option name removes one matching
                        // saved entry, leaving only those typed by hand. For example, with saved
                        // [spicy, no ice, quick] and options spicy and large, spicy is ticked and
                        // the field shows "no ice/quick".
                        List<String> typed = new ArrayList<>(saved);
                        options.clear();
                        // A null answer or a null list leaves the grid empty, so every saved
                        // remark ends up in the text field.
                        if (result != null && result.getList() != null) {
                            for (AllRemarkBean.ListEntity option : result.getList()) {
                                option.setSelected(saved.contains(option.getDnname()));
                                typed.remove(option.getDnname());
                                options.add(option);
                            }
                        }
                        // Saved remarks that are not in the list were typed in.
                        et_table_remark.setText(android.text.TextUtils.join("/", typed));
                        remarkAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                // Without the list, keep every saved remark in the text field.
                et_table_remark.setText(android.text.TextUtils.join("/", saved));
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    private void save() {
        List<String> parts = new ArrayList<>();
        // Ticked options come first, in the server's order, followed by the typed text. Ticked A
        // and C with typed "  hurry " gives "A/C/hurry"; nothing ticked and an empty field gives
        // an empty string.
        for (AllRemarkBean.ListEntity option : options) {
            if (option.isSelected()) parts.add(option.getDnname());
        }
        String typed = et_table_remark.getText().toString().trim();
        if (typed.length() > 0) parts.add(typed);
        // The host is null after onDetach, so a change made then is not delivered.
        if (mListener != null) mListener.onSaveTableRemark(android.text.TextUtils.join("/", parts));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host that does not implement the listener could never receive remarks, so
            // attaching to it fails at once.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        /**
         * Receives the whole joined remark string each time a tick or the typed text changes.
         */
        void onSaveTableRemark(String tableRemark);
    }
}
