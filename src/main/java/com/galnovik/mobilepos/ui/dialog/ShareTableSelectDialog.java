/*
 * Shows a centred alert dialog that lists shared-table entries through
 * ShareTableSelectDialogAdapter. Tapping a row dismisses the dialog and passes that row's table
 * number to the callback. The constructor already shows the dialog, so the callback is attached
 * afterwards with setCallback; a tap made while it is still null only dismisses. The same list
 * object feeds the adapter and the position lookup, which keeps rows and indexes aligned.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.ShareTableStatusBean;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.adapter.callmeal.ShareTableSelectDialogAdapter;
import com.galnovik.mobilepos.ui.fragment.callmeal.OperationTableFragment;

import java.util.List;

public class ShareTableSelectDialog {
    private AlertDialog ad;
    private OnClickBtnListener callback;
    /**
     * The fragment is kept only for its getContext(), which builds the dialog and the adapter.
     */
    private OperationTableFragment context;

    ListView listView;
    List<ShareTableStatusBean> sharetablelist;

    public ShareTableSelectDialog(final OperationTableFragment context, List<ShareTableStatusBean> list) {
        this.context = context;
        this.sharetablelist = list;
        ad = new AlertDialog.Builder(context.getContext()).create();
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_share_table_select);
        window.setGravity(Gravity.CENTER);

        listView = (ListView) window.findViewById(R.id.lv_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback runs. The position indexes
                // sharetablelist, which is the same list the adapter draws its rows from.
                ad.dismiss();
                if (callback != null) {
                    callback.OnClick(sharetablelist.get(position).getTableno());
                }
            }
        });
        ShareTableSelectDialogAdapter adapter = new ShareTableSelectDialogAdapter(context.getContext(),list);
        listView.setAdapter(adapter);
        // The window size is applied after show and after the adapter is set, using getDialogSize
        // with the arguments 0 and 50.
        int[] size = Common.getDialogSize(context.getContext(), 0, 50);
        window.setLayout(size[0], size[1]);
    }

    public enum ClickType {OK, CANCLE}

    public void dismiss(){
        ad.dismiss();
    }
    private void initView() {
    }

    /**
     * The callback must be set before the user taps a row, or that tap gives no result.
     */
    public void setCallback(OnClickBtnListener callback) {
        this.callback = callback;
    }

    public interface OnClickBtnListener {
        void OnClick(String tableno);
    }

    public int getStrpar() {
        return 0;
    }
}
