/*
 * Caches an inflated adapter row and its child views. get inflates a new row when convertView is
 * null. Otherwise it takes the holder back from the view's tag and updates its position. Each
 * child id is found with findViewById once and then served from a map, and the setters return this
 * so calls can be chained.
 */
package com.galnovik.mobilepos.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ViewHolder {
	private View mConvertView;
	private Map<Integer, View> mViews;
	private int mPosition;

	@SuppressWarnings("unchecked")
	private ViewHolder(ViewGroup parent, int layoutId, int position) {
		this.mPosition = position;
		// Passing the parent with attachToRoot false gives the row the parent's layout params but
		// leaves attaching it to the adapter view.
		this.mConvertView = LayoutInflater.from(parent.getContext())
				.inflate(layoutId, parent, false);
		mViews = new HashMap<Integer, View>();
		mConvertView.setTag(this);
	}

	/**
	 * 拿到一个ViewHolder对象
	 * 
	 * @param parent
	 * @param convertView
	 * @param layoutId
	 * @param position
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static ViewHolder get(ViewGroup parent, View convertView, int layoutId,
			int position) {
		if (convertView == null) {
			return new ViewHolder(parent, layoutId, position);
		}
		// convertView must have been made by this class. Another tag type throws
		// ClassCastException, and a view with no tag makes the next line throw
		// NullPointerException.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public <T extends View> T getView(int id) {
		View view = mViews.get(id);
		if (view == null) {
			view = mConvertView.findViewById(id);
			// An id not found in the row caches null, so it is looked up again next time, and a
			// setter using it throws NullPointerException.
			mViews.put(id, view);
		}
		// The cast is unchecked. Asking for the wrong view type fails with ClassCastException
		// where the caller assigns the result.
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 给TextView设置文本
	 * 
	 * @param viewId
	 * @param text
	 * @return
	 */
	public ViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}
	/**
	 * 给TextView设置文本颜色
	 *
	 * @param viewId
	 * @return
	 */
	public ViewHolder setTextColor(int viewId, int color) {
		TextView tv = getView(viewId);
		tv.setTextColor(color);
		return this;
	}

	public ViewHolder setTextSize(int viewId, float size) {
		TextView tv = getView(viewId);
		// The size is in sp and so scales with the user's font setting, unlike the pixel sizes
		// used in TextViewUtils.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
		return this;
	}

	/**
	 * 给ImageView设置图片
	 * 
	 * @param viewId
	 * @param drawableId
	 * @return
	 */
	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView iv = getView(viewId);
		iv.setImageResource(drawableId);
		return this;
	}

	/**
	 * 给ImageView设置图片
	 * 
	 * @param viewId
	 * @param bitmap
	 * @return
	 */
	public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
		ImageView iv = getView(viewId);
		iv.setImageBitmap(bitmap);
		return this;
	}

	public int getPosition() {
		return mPosition;
	}
}
