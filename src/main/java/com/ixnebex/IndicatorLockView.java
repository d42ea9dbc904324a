/*
 * Small 3 by 3 display of a cell-index path, such as the list from ExpandLockView.getPointTrace.
 * setPath stores a copy and marks those cells. onSizeChanged rebuilds the cells inside the padded
 * square and re-applies the stored path, so a path set before layout still shows. Each cell draws
 * the selected or unselected drawable, or a plain circle when that drawable is missing.
 */
package com.ixnebex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.selnonix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势锁指示器：三乘三的小圆点，显示 ExpandLockView 已画的轨迹。
 */
public class IndicatorLockView extends View {
    private final IndicatorCell[] cells = new IndicatorCell[9];
    private final Drawable selected;
    private final Drawable unselected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Copied in setPath, so later changes to the caller's list do not show until setPath is called
     * again.
     */
    private List<Integer> path = new ArrayList<>();

    public IndicatorLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorLockView);
        selected = a.getDrawable(R.styleable.IndicatorLockView_indicator_selected);
        unselected = a.getDrawable(R.styleable.IndicatorLockView_indicator_unselected);
        a.recycle();
    }

    /** 显示轨迹（圆圈序号 0-8） */
    public void setPath(List<Integer> path) {
        // Expects indexes 0 to 8; any other value makes select() index past the cell array once
        // layout exists.
        this.path = new ArrayList<>(path);
        select();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cells fit in the largest square inside the padding: a 300 by 200 view with 10 px padding
        // on every side gives 180.
        int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new IndicatorCell(i, size, getPaddingLeft(), getPaddingTop());
        }
        select();
    }

    private void select() {
        // Before the first layout there are no cells; onSizeChanged calls this again once they
        // exist.
        if (cells[0] == null) {
            return;
        }
        for (IndicatorCell cell : cells) {
            cell.reset();
        }
        for (int index : path) {
            cells[index].setSelected(1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cells[0] == null) {
            return;
        }
        for (IndicatorCell cell : cells) {
            boolean on = cell.getSelected() == 1;
            Drawable drawable = on ? selected : unselected;
            if (drawable != null) {
                drawable.setBounds(cell.getBounds());
                drawable.draw(canvas);
            } else {
                // 无图片时画圆：选中为蓝色实心，未选中为灰色
                paint.setColor(on ? 0xFF2F7FF2 : 0xFFBDBDBD);
                // The fallback dot's radius is half its cell's bounds width, drawn with the Paint
                // default fill style.
                canvas.drawCircle(cell.getCenterX(), cell.getCenterY(), cell.getBounds().width() / 2f, paint);
            }
        }
    }
}
