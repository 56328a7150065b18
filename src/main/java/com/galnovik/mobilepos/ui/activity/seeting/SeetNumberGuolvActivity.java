/*
 * Manages a grid of integer numbers through the QueueSeetModel singleton, which reports back
 * through the select, add and delete listener callbacks this activity implements. Each request
 * shows a loading indicator that the matching success or failure callback hides. Loaded numbers
 * are kept in mLists and shown by a QueueSeetGridAdapter. After an add or delete succeeds, the
 * activity edits mLists and refreshes the adapter locally instead of reloading. A long click on a
 * grid item opens a confirm dialog that starts the delete.
 */
package com.galnovik.mobilepos.ui.activity.seeting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.model.queue.QueueSeetModel;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.adapter.queue.QueueSeetGridAdapter;
import com.galnovik.mobilepos.ui.dialog.QueueNumDialog;

import java.util.ArrayList;
import java.util.List;

public class SeetNumberGuolvActivity extends BaseActivity implements QueueSeetGridAdapter.onTextLongClickListener, QueueSeetModel.OnSelectNumGuoLvListener, QueueSeetModel.OnDeleteNumGuoLvListener, QueueSeetModel.OnAddNumGuoLvListener {


    private GridView mGridView;
    private ImageButton mIvBack;
    private TextView mTvTitle;
    private QueueNumDialog mDialog;
    private int mDeletePosition;
    private QueueSeetGridAdapter mAdapter;
    private QueueSeetModel model;
    private EditText mEtInputNum;
    private Button mBtnAddNum;
    private String text;
    private List<Integer> mLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seet__number_guolv);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.mGridView);
        mIvBack = (ImageButton) findViewById(R.id.ibtn_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEtInputNum = (EditText) findViewById(R.id.et_guolv_num);
        // Done or Enter only hides the keyboard; adding a number still needs the add button.
        mEtInputNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (
                                event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        )) {
                    hideKeyBoard();
                    return true;
                }
                return false;
            }
        });
        mBtnAddNum = (Button) findViewById(R.id.btn_addnum);
    }

    public void hideKeyBoard() {
        InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // The isActive, focus and window-token checks skip the hide request when no focused view
        // is attached to a window.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void setListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//返回按钮点击事件
                SeetNumberGuolvActivity.this.finish();
            }
        });
        mBtnAddNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addGuolv();
            }
        });
    }

    private void addGuolv() {
        // The trimmed input is kept in the text field because OnAddNumGuoLvSuccess parses it again
        // to append the number that was sent.
        text = mEtInputNum.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showCenterToast(getString(R.string.add_guolv_num));
            return;
        }
        // Each comparison parses text again. For example, with mLists [3, 7], input "7" gives the
        // duplicate message, and "abc" fails on the first parse and gives the format message.
        if (mLists != null && mLists.size() > 0) {
            for (int i = 0; i < mLists.size(); i++) {
                try {
                    if (mLists.get(i).equals(Integer.parseInt(text))) {
                        showCenterToast(getString(R.string.add_chongfu_guolv_num));
                        return;
                    }
                } catch (Exception e) {
                    showCenterToast("数字格式不对，重新输入");
                    return;
                }
            }
        }
        int num;
        // This parse also covers an empty list, where the loop above never runs, and yields the
        // value sent to the model; input outside int range fails here.
        try {
            num = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            showCenterToast("数字格式不对，重新输入");
            return;
        }
        showLoading();
        model.AddNumGuolvData(this, num);
    }

    public void initData() {
        MyApp.getInstance().addOActivity(this);
        mTvTitle.setText(R.string.number_guolv);
        showLoading();
        // model must be set here before any add or delete, since addGuolv and the dialog confirm
        // both call it.
        model = QueueSeetModel.getInstance(SeetNumberGuolvActivity.this);
        model.SelectNumGuolvData(SeetNumberGuolvActivity.this);
    }

    @Override
    public void onTextLongClick(int position, int id, TextView textView) {
        showNumDialog(position, id, textView);
    }

    private void showNumDialog(final int position, final int id, View textView) {
        if (mDialog == null) {
            mDialog = new QueueNumDialog(this);
        }
        // Of the two values from the adapter, id is kept as the list index removed on success,
        // while position is shown in the title and sent to the model for deletion.
        mDeletePosition = id;
        mDialog.setTitle("是否确认将" + "\"" + position + "\"" + "移出过滤");
        // The listener is replaced each time, so the reused dialog always acts on the latest
        // long-clicked item.
        mDialog.setOnClickListener(new QueueNumDialog.onClickListener() {
            @Override
            public void onCancleClick() {
                mDialog.dismissDialog();
            }

            @Override
            public void onConfirmClick() {
                mDialog.dismissDialog();
                showLoading();
                model.DeleteNumGuolvData(SeetNumberGuolvActivity.this, position);
            }
        });
        mDialog.showDialog();
    }

    @Override
    public void OnSelectNumGuoLvSuccess(List<Integer> lists) {
        hideLoading();
        // On an empty result, mLists and mAdapter stay unset; OnAddNumGuoLvSuccess checks for that
        // and builds them on the first add.
        if (lists != null && lists.size() > 0) {
            mLists = lists;
            mAdapter = new QueueSeetGridAdapter(SeetNumberGuolvActivity.this, lists, SeetNumberGuolvActivity.this);
            mGridView.setAdapter(mAdapter);
        } else {
            showCenterToast("暂时无过滤号码");
        }
    }

    @Override
    public void OnSelectNumGuoLvFailure(String failure) {
        hideLoading();
        showCenterToast(failure);
    }

    @Override
    public void OnDeleteNumGuoLvSuccess(String success) {
        hideLoading();
        showCenterToast(success);
        // mDeletePosition is an int, so remove(int) removes by index, not by value.
        mLists.remove(mDeletePosition);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnDeleteNumGuoLvFailure(String failure) {
        hideLoading();
        showCenterToast(failure);
    }

    @Override
    public void OnAddNumGuoLvSuccess(String success) {
        hideLoading();
        showCenterToast(success);
        // Appending to the list the adapter already holds lets notifyDataSetChanged show the new
        // number; with no list yet, a new list and a new adapter are created.
        if (mLists != null && mLists.size() != 0) {
            mLists.add(Integer.parseInt(text));
            mAdapter.notifyDataSetChanged();
        } else {
            mLists = new ArrayList<>();
            mLists.add(Integer.parseInt(text));
            mAdapter = new QueueSeetGridAdapter(SeetNumberGuolvActivity.this, mLists, SeetNumberGuolvActivity.this);
            mGridView.setAdapter(mAdapter);
        }
        // The field is cleared only on success, so after a failure the input stays for correction.
        mEtInputNum.setText("");
    }

    @Override
    public void OnAddNumGuoLvFailure(String failure) {
        hideLoading();
        showCenterToast(failure);
    }
}
