/*
 * Shows a number pad that edits a count in an EditText whose soft keyboard is suppressed, plus a
 * checkbox image that flips on each tap. The first count is read from the "userinfo" preferences
 * under MyApp.billid followed by "doublecount", and falls back to MyApp.tableCount. Every pad
 * button goes through onClick to input: digits are appended up to 40 characters, cancel deletes
 * the last character and the point key does nothing. getDoubleCount turns the text back into an
 * int.
 */
package com.galnovik.mobilepos.ui.fragment.tableremark;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.custom.view.CancelButton;

import java.lang.reflect.Method;

public class TableCountFragment extends Fragment implements View.OnClickListener {

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private EditText et_out_trade_no;// 输入框
    private CancelButton btn_num_cancel;
    /**
     * The field the pad writes to; onViewCreated points it at et_out_trade_no, and input needs it
     * set first.
     */
    private EditText et_current;    //当前输入框

    private String mParam1;
    private String mParam2;

    public TableCountFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TableCountFragment.
     */
    public static TableCountFragment newInstance(String param1, String param2) {
        TableCountFragment fragment = new TableCountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_table_count, container, false);
    }

    /**
     * Public selected state, false at first; each tap on the check view updates the icon and then
     * flips it.
     */
    public boolean check = false;
    private ImageView iv_fp;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_fp = (ImageView) view.findViewById(R.id.iv_fp);
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Example: a billid of 12 reads the key "12doublecount".
        int doublecount = sharedPreferences.getInt(MyApp.billid + "doublecount", MyApp.tableCount);
        View v_box = view.findViewById(R.id.check);
        v_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the state after the flip, so a true value shows the unchecked
                // icon and then becomes false.
                if (check) {
                    iv_fp.setImageResource(R.mipmap.icon_cb_uncheck);
                } else {
                    iv_fp.setImageResource(R.mipmap.icon_cb_check);
                }
                check = !check;
            }
        });


        et_out_trade_no = (EditText) view.findViewById(R.id.et_out_trade_no);
        btn_num_cancel = (CancelButton) view.findViewById(R.id.btn_num_cancel);
        // Every pad button shares this fragment as its listener, so each tap goes through onClick
        // to input.
        view.findViewById(R.id.btn_num_point).setOnClickListener(this);
        view.findViewById(R.id.btn_num_one).setOnClickListener(this);
        view.findViewById(R.id.btn_num_two).setOnClickListener(this);
        view.findViewById(R.id.btn_num_three).setOnClickListener(this);
        view.findViewById(R.id.btn_num_four).setOnClickListener(this);
        view.findViewById(R.id.btn_num_five).setOnClickListener(this);
        view.findViewById(R.id.btn_num_six).setOnClickListener(this);
        view.findViewById(R.id.btn_num_seven).setOnClickListener(this);
        view.findViewById(R.id.btn_num_eight).setOnClickListener(this);
        view.findViewById(R.id.btn_num_nine).setOnClickListener(this);
        view.findViewById(R.id.btn_num_zero).setOnClickListener(this);
        view.findViewById(R.id.btn_num_cancel).setOnClickListener(this);
        et_current = et_out_trade_no;
        // The stored or default count is the starting text, so a first digit tap appends to it.
        et_current.setText(doublecount + "");
        // The system keyboard is hidden, so only the pad buttons can change the text.
        disableShowSoftInput(et_out_trade_no);
    }


    public void input(View v) {
        // A disabled field ignores every pad tap.
        if (!et_current.isEnabled()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_num_cancel:
                inputBack(et_current);
                break;
            case R.id.btn_num_point:
                // The point key is ignored, so only whole numbers can be typed.
                break;
            default:
                // Any other button's trimmed label is parsed as its digit, so a view sent here
                // must be a Button with numeric text or parseInt throws.
                inputNumber(Integer.parseInt( ((Button) v).getText().toString().trim() ), et_current, 40);
                break;
        }

        // Moves the cursor to the end after each change.
        et_current.setSelection(et_current.getText().length());
    }

    /**
     * Returns 0 when the text is empty, not numeric or too large for an int, since a 40-digit
     * entry can overflow; for example "12" gives 12 and "" gives 0.
     */
    public int getDoubleCount() {
        String text = et_out_trade_no.getText().toString().trim();
        int count = 0;
        try {
            count = Integer.parseInt(text);
        } catch (Exception ex) {
        }
        return count;
    }

    public void inputBack(TextView tv) {
        // Works on the trimmed text and drops its last character; empty text is left as it is.
        CharSequence text = tv.getText().toString().trim();
        if (!"".equals(text)) {
            tv.setText(text.subSequence(0, text.length() - 1));
        }
    }

    protected void inputNumber(int num, TextView tv, int maxLength) {
        String text = tv.getText().toString().trim();
        // Appends the digit only while the trimmed text is shorter than maxLength, so with 40 the
        // 41st digit is dropped.
        if (text.length() < maxLength) {
            tv.setText(text.toString() + num);
        }
    }


    protected void disableShowSoftInput(EditText editText) {
        // On API level 10 or lower, input type TYPE_NULL keeps the keyboard away; newer levels try
        // two hiding methods by reflection.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            // Each method is tried in its own try block, so if one is missing or fails, the other
            // is still tried and any error is swallowed.
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e1) {
            }

            try {
                Class<EditText> cls = EditText.class;
                Method setSoftInputShownOnFocus;
                setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus",
                        boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every registered view is handed to input, which tells them apart by id.
        input(view);
    }
}
