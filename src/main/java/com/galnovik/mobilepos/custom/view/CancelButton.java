/*
 * Draws the delete icon centred inside a button. The icon is decoded from a resource when the
 * instance is created. On every draw it is rescaled to the keyboard dimension sizes and painted
 * before the button's own content.
 */
package com.galnovik.mobilepos.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.galnovik.mobilepos.R;

/**
 * 退格按钮，自定义按钮，绘制删除按键
 */
public class CancelButton extends Button {
    private Bitmap cancelImage = BitmapFactory.decodeResource(getResources(),
            R.mipmap.delete);

    public CancelButton(Context context) {
        this(context, null);
    }

    public CancelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int dstwidth = getResources().getDimensionPixelSize(R.dimen.pm_keyboard_cancel_btn_dstwidth);
        int dstheight = getResources().getDimensionPixelSize(R.dimen.pm_keyboard_cancel_btn_dstheight);
        // The scaled result replaces the field, so each later draw scales the already-scaled
        // bitmap to the same target size.
        cancelImage = Bitmap.createScaledBitmap(cancelImage, dstwidth,
                dstheight, true);
        // Integer division happens before the float conversion: a 101-pixel button with a 40-pixel
        // icon gives x = 30, not 30.5.
        float x = (getWidth() - cancelImage.getWidth()) / 2;
        float y = (getHeight() - cancelImage.getHeight()) / 2;
        canvas.drawBitmap(cancelImage, x, y, new Paint());
        // super.onDraw runs after the bitmap, so the button's own text is painted over the icon.
        super.onDraw(canvas);
    }

}
