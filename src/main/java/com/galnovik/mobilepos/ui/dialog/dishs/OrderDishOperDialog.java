/*
 * Shows a bottom-left, non-cancellable dialog for operations on one ordered dish. It reuses the
 * give layout and sizing, and its close icon dismisses it. The caller keeps the returned object to
 * call dismiss() or setCallback; the listener type is OnClickDishOperBtnListener.
 */
package com.galnovik.mobilepos.ui.dialog.dishs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.model.TableModel;

import java.util.List;

//菜品操作的弹窗
public class OrderDishOperDialog {
    private List<TableModel> tabmlist;
    private Context context;
    private View view;
    private Dialog ad;
    private OnClickDishOperBtnListener callback;
    /**
     * The dish the dialog was opened for, stored as given.
     */
    private MenuByTableBean.ListBean dishdetail;
    private ImageView ivclose;
    private Button btnconfirm;
    public String strpar;
    private String resname;
    public ImageView btnres;
    private int resid;

    public OrderDishOperDialog(Context context, MenuByTableBean.ListBean dishdetail) {
        this.context = context;
        this.dishdetail = dishdetail;
        // Same window setup as the give dialog: the same style, layout, bottom-left gravity and
        // size. Only the close icon or dismiss() closes it.
        ad = new Dialog(context, R.style.weightStyle);
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dialog_give);
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        int[] size = Common.getDialogSize(context, 0, 80);
        window.setLayout(size[0], size[1]);
        ivclose = (ImageView) window.findViewById(R.id.iv_reason_close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        btnconfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void dismiss() {
        ad.dismiss();
    }

    /**
     * The argument is cast to OnClickDishOperBtnListener, so passing any other type throws
     * ClassCastException.
     */
    public void setCallback(Object callback) {
        this.callback = (OnClickDishOperBtnListener) callback;
    }

    private void initView() {
    }

    public String getStrpar() {
        return strpar;
    }

    public interface OnClickDishOperBtnListener {
        public void OnClickDishOper();
    }
}
