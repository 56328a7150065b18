/*
 * Base dialog that resets the shared GTimer delay count to 0 when it is created and whenever a
 * touch ends inside it. It also offers a centered long toast built from a custom layout.
 * Subclasses must call super.onCreate to keep the reset on creation.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.GTimer;

public class BaseDialog extends Dialog {

	public BaseDialog(@NonNull Context context) {
		super(context);
	}

	public BaseDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}

	protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GTimer.getInstance().setDelayCount(0);
	}

	@Override
	public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
		// Only ACTION_UP resets the count, so one gesture gives one reset; the event is still
		// passed on so the views receive it.
		if(ev.getAction()== MotionEvent.ACTION_UP)
		{
			GTimer.getInstance().setDelayCount(0);
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Uses the common_toast layout instead of the default toast view and centres it with zero
	 * offsets.
	 */
	protected void showCenterToast(String message) {
		LayoutInflater inflater = getLayoutInflater();
		View content = inflater.inflate(R.layout.common_toast, null);
		TextView tv_info =  content.findViewById(R.id.tv_toast_info);
		tv_info.setText(message);
		Toast toast = new Toast(getContext());
		toast.setView(content);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
