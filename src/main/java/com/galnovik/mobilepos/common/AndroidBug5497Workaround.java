/*
 * Keeps an activity's content fitted above the soft keyboard by resizing it on every global layout
 * pass. assistActivity hooks a listener onto the first child of the content frame. Each pass
 * measures the visible window height and, when it has changed, rewrites that child's layout
 * height. Call it after setContentView, so the child exists.
 */
package com.galnovik.mobilepos.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘顶起键盘是内容
 */
public class AndroidBug5497Workaround {

    public static void assistActivity (Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always resizes.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard2 = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard2 - usableHeightNow;

            // A drop of more than a quarter of the root height counts as the keyboard. With root
            // 1920 and visible 1000, the difference is 920, which exceeds 480, so the height
            // becomes 1000.
            if (heightDifference > (usableHeightSansKeyboard2/4)) {
				/* keyboard probably just became visible */
                frameLayoutParams.height = usableHeightSansKeyboard2- heightDifference;
            } else {
				/* keyboard probably just became hidden */
                frameLayoutParams.height = usableHeightSansKeyboard2;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the visible display frame, which excludes the area covered by the keyboard.
        return r.bottom - r.top;
    }

}
