/*
 * A single-line TextView that shrinks its font on each draw until the text fits the view's width.
 * The available width is the view width minus left and right padding, the compound drawable
 * padding and the widths of every compound drawable. Measuring uses a copy of the view's paint,
 * and only the final size is applied to the view. The size only goes down, because each pass
 * starts from the current text size.
 */
package com.galnovik.mobilepos.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class SingleLineZoomTextView extends AppCompatTextView {
    private Paint mPaint;
    private float mTextSize;//存储原文字大小

    public SingleLineZoomTextView(Context context) {
        super(context);
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    /**
     * No-op when the width is 0 or less, as before layout. Example: width 300, padding 10 + 10,
     * one 40-wide drawable and drawable padding 8 give 300 − 20 − 8 − 40 = 232 px; text measuring
     * 260 px at size 30 is then stepped down one pixel at a time until it measures 232 or less.
     */
    private void refitText(String text, int textWidth)
    {
        if (textWidth > 0)
        {
            mTextSize = getTextSize();    //存储原文字大小
            mPaint = new Paint();
            // Measuring with a copy keeps the view's own paint unchanged until the final
            // setTextSize call.
            mPaint.set(this.getPaint());//获得getPaint
            int availableWidth = 0;
            Drawable[] drawables = getCompoundDrawables();
            //当前控件可以容忍的文字长度
            int drawableWidth = 0;
            // getCompoundDrawables() returns all four slots, so top and bottom drawables are
            // counted too, and empty slots are skipped.
            for (int i = 0; i < drawables.length; i ++){
                if(drawables[i] != null){
                    drawableWidth += drawables[i].getBounds().width();
                }
            }
            availableWidth = textWidth-this.getPaddingLeft()-this.getPaddingRight()
                    - this.getCompoundDrawablePadding() - drawableWidth;

            float textLength = getTextLength(mTextSize, text);
            // Stops at size 1 even if the text still does not fit, so the loop always ends.
            while (textLength > availableWidth && mTextSize > 1)
            {
                mTextSize--;
                mPaint.setTextSize(mTextSize);
                textLength = getTextLength(mTextSize, text);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    /**
     * 获取控件内容的长度
     * @param pValue  当期文字大小
     * @param pText  控件内容
     * @return
     */
    private float getTextLength(float pValue, String pText) {
        mPaint.setTextSize(pValue);
        return mPaint.measureText(pText);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getText().toString();
        int textWidth = getWidth();
        refitText(text, textWidth);
    }
}
