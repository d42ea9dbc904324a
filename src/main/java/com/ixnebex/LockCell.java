/*
 * Lays out one circle of a 3x3 lock grid from its index and the container margins, storing centre,
 * radius and a bounding Rect; state starts at 0 and changes only through setState.
 */
package com.ixnebex;

import android.graphics.Rect;

public class LockCell {
    Rect bounds; // 圆圈边界
    float centerX; // 圆圈中心 X
    float centerY; // 圆圈中心 Y
    int containerWidth; // 容器宽度
    float radius; // 圆圈半径
    float cellSize; // 每个宫格大小
    float sideLength; // 九宫格正方形边长
    float gap; // 每行或每列间距
    int index; // 宫格位置
    int state;

    public LockCell(int index, int containerWidth, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        layout(index, containerWidth, marginLeft, marginTop, marginRight, marginBottom);
    }

    // 圆圈进行布局
    private void layout(int index, int totalWidth, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.index = index;
        this.containerWidth = totalWidth;

        // Side is the smaller of the two inner extents, both taken from totalWidth; cells get 3/11
        // of it and gaps 1/11, so three cells and two gaps fill it.
        sideLength = Math.min(totalWidth - marginLeft - marginRight, totalWidth - marginTop - marginBottom);
        // 宫格边长
        cellSize = sideLength * 3 / 11;
        // 宫格中间间距
        gap = sideLength / 11;

        // 确定每个圆圈位置
        centerX =  index % 3 *(cellSize + gap) + cellSize / 2 + marginLeft;
        // With side 330, cell is 90 and gap 30, so index 4 centres 165 past each margin.
        centerY =  index / 3 *(gap + cellSize) + cellSize / 2 + marginTop;

        // 设置宫格半径，略小于宫格一半，保证边界不相交
        radius = (cellSize / 2) - 1.5F;
        bounds = new Rect((int) (centerX - radius), (int) (centerY - radius), (int) (centerX + radius), (int) (centerY + radius));
        this.state = 0;
    }

    public Rect getBounds(){
        return bounds;
    }

    public void setState(int state){
        this.state = state;
    }

    public int getIndex(){
        return index;
    }

    public int getState(){
        return state;
    }
}
