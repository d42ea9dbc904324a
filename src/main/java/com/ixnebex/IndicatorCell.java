/*
 * Places one dot of a three-column indicator grid from its index, and hitTest selects it on the
 * first point inside its bounds. The selected flag then blocks further hits until reset sets it
 * back to 0.
 */
package com.ixnebex;

import android.graphics.Rect;

public class IndicatorCell {

    int top;            // 矩形相对父布局向上偏移距离
    int left;           // 矩形相对父布局向左偏移距离
    int size;           // 每个圆点所占宽度
    int spacing;        // 每个圆点横向间隔
    int centerX;        // 圆点中心X
    int centerY;        // 圆点中心Y
    int index;          // 圆点位置
    int containerSize;
    Rect bounds;        // 圆点
    volatile int selected;       // 圆点选择状态

    public IndicatorCell(int index, int totalSize, int left, int top) {
        layout(index, totalSize, left, top);
    }

    // 圆圈进行布局
    private void layout(int index, int totalSize, int left, int top) {

        this.index = index;
        containerSize = totalSize;
        selected = 0;

        // Dot and gap both equal totalSize / 5, so three dots and two gaps span it; 300 gives 60
        // each.
        size = totalSize / 5;
        spacing = size;

        // Column is index % 3, row index / 3, each step 2 * size; index 4 with size 60 lands 120
        // right and 120 down.
        this.left = left + (index % 3) * 2 * size;
        this.top = top + (index / 3) * 2 * size;

        bounds = new Rect(this.left, this.top, this.left + size, this.top + size);

        centerX = this.left + size / 2;
        centerY = this.top + size / 2;

    }

    public int getIndex() {
        return index;
    }

    public void setSelected(int flag){
        selected = flag;
    }

    public boolean hitTest(int x, int y) {
        if (bounds.contains(x, y) && getSelected() == 0) {//根据边界判断有没有选择
            setSelected(1);
            return true;
        } else {
            return false;
        }
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public int getSelected() {
        return selected;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void reset(){
        setSelected(0);
    }

}
