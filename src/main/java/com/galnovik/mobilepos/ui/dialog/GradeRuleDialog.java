/*
 * Shows a centred alert dialog sized by Common.getDialogSize(context, 0, 50) and keeps the given
 * grade-rule list and callback in fields. The constructor only displays the layout and stores
 * these values; it attaches no view listeners of its own.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.GradeRuleBean;
import com.galnovik.mobilepos.common.Common;

import java.util.List;

public class GradeRuleDialog {
	private AlertDialog ad;

	/**
	 * Typed with the listener interface declared in SexSelectDialog, not with the
	 * OnClickBtnListener nested in this class.
	 */
	private SexSelectDialog.OnClickBtnListener callback;

	List<GradeRuleBean> list;

	public interface OnClickBtnListener {
		void OnClick(GradeRuleBean gradeRule);
	}

	public GradeRuleDialog(Context context, List<GradeRuleBean> list,
			SexSelectDialog.OnClickBtnListener callback) {
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.dialog_select_sex);
		window.setGravity(Gravity.CENTER);
		this.callback = callback;
		this.list = list;
		// The extra arguments 0 and 50 are passed on to Common.getDialogSize, which returns width
		// at index 0 and height at index 1.
		int[] size = Common.getDialogSize(context, 0, 50);
		window.setLayout(size[0], size[1]);
	}
}
