/*
 * Grid view that draws cell borders on top of its children after they are drawn. It reads the
 * column count from the GridView superclass by reflection. For each laid-out child it then draws
 * only some edges, so shared edges are not drawn twice: a top edge for rows after the first, a
 * left edge for every cell, a right edge for the last column, a bottom edge for the last cells,
 * and a right edge for the last cell of an unfilled final row.
 */
package com.galnovik.mobilepos.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.galnovik.mobilepos.R;

import java.lang.reflect.Field;

/**
 * 带边框的GridView <br>
 */
public class LineGridView extends GridView {
    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the lines land on top of them.
        super.dispatchDraw(canvas);
        Field field;
        // If the reflection fails the count stays 1, so every cell is bordered as if it were its
        // own row.
        int numColumn = 1;
        // 通过反射读取GridView的列数
        try {
            field = GridView.class.getDeclaredField("mNumColumns");
            field.setAccessible(true);
            numColumn = field.getInt(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // getChildCount covers only the cells currently laid out, so the borders follow the
        // visible cells rather than the whole adapter.
        final int childCount = getChildCount();
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.colorline_new));
        for (int index = 0; index < childCount; index++) {
            View cellView = getChildAt(index);
            // Cells in the first row get no top line.
            if (index >= numColumn) {
                canvas.drawLine(cellView.getLeft(), cellView.getTop() + 1,
                        cellView.getRight(), cellView.getTop() + 1, paint);
            }
            canvas.drawLine(cellView.getLeft() + 1, cellView.getTop(),
                    cellView.getLeft() + 1, cellView.getBottom(), paint);
            // With 3 columns, indices 2, 5 and 8 close their row with a right edge.
            if ((index + 1) % numColumn == 0) {
                canvas.drawLine(cellView.getRight(), cellView.getTop() + 1,
                        cellView.getRight(), cellView.getBottom() + 1, paint);
            }
            // With 3 columns and 7 children, indices 4, 5 and 6 pass 'index + 3 >= 7'. Cells 4 and
            // 5 sit in the second-to-last row with no cell below them, so they get a bottom line
            // too.
            if (index + numColumn >= childCount) {
                canvas.drawLine(cellView.getLeft(), cellView.getBottom() + 1,
                        cellView.getRight(), cellView.getBottom() + 1, paint);
            }
            // 最后一行未排满时，为最后一个item绘制右侧边框
            if (childCount % numColumn != 0 && index == childCount - 1) {
                // With 7 children and 3 columns, 7 % 3 = 1, so cell 6 gets a right edge here; the
                // check above skipped it because (6 + 1) % 3 != 0.
                canvas.drawLine(cellView.getRight() + 1, cellView.getTop() + 1,
                        cellView.getRight() + 1, cellView.getBottom() + 1,
                        paint);
            }
        }
    }
}
