/*
 * Draws a camera-scan overlay: a translucent mask around a rectangular viewfinder, L-shaped corner
 * marks and a gradient scan line. Sizes and colours are read once from XML attributes in the
 * constructor. Each onDraw rebuilds the viewfinder rectangle and then paints the mask, the corners
 * and the scan line in that order. drawScanLine posts a delayed message to RedrawHandler, which
 * invalidates the view, so onDraw keeps running about every 40 ms for as long as the view draws.
 */
package com.bt.ycehome.ui.components.qrcode.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.bt.ycehome.ui.R;

import java.lang.ref.WeakReference;

public class QRCoverView extends View {
    private Context context;
    /**
     * Stays null until the first onDraw, so getViewFinderRect returns null before the view has
     * drawn.
     */
    private RectF viewFinderRect;
    private final Paint maskPaint = new Paint();
    private final Paint cornerPaint = new Paint();
    private final Paint scanLinePaint = new Paint();
    private int scanLineColor ;
    private boolean scanAnimated = true;
    private float scanLinePosition = 0 ;
    /**
     * This is the height in pixels of the gradient tail drawn above the scan line's leading edge.
     */
    private int scanLineLength = 20;
    /**
     * This is the delay between redraws, so 40 ms gives about 25 frames a second.
     */
    private int scanIntervalMs = 40 ;
    private float frameLeft;
    private float frameTop;
    private float frameWidth;
    private float frameHeight;
    private float cornerLength;
    private float cornerStroke;
    private boolean cornerOutside = false;
    /**
     * The handler holds only a weak reference to this view, so pending redraw messages do not keep
     * it reachable.
     */
    private RedrawHandler handler ;

    public QRCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context ;
        readAttributes(context, attrs);
        handler = new RedrawHandler(this);
    }

    //读取属性
    @SuppressWarnings("deprecation")
    private void readAttributes(Context context, AttributeSet attrs) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Until this TypedArray is recycled, every attribute read below comes from it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QRCoverView);

        try {
            //默认框体大小为180dp
            frameWidth = typedArray.getDimension(
                    R.styleable.QRCoverView_qrc_frameWidth,
                    DisplayUtil.dpToPx(context, 180));

            // The frame is centred on the screen width, not the view width. For example, a 540 px
            // frame on a 1080 px wide screen gets a left edge of 270.
            frameLeft = (metrics.widthPixels - frameWidth) / 2;
            //默认框体大小为180dp
            frameHeight = typedArray.getDimension(
                    R.styleable.QRCoverView_qrc_frameHeight,
                    DisplayUtil.dpToPx(context, 180));

            // The frame starts one third of the way down the leftover screen height. For example,
            // with a 540 px frame on a 1920 px screen, top is (1920 − 540) / 3 = 460.
            frameTop = (metrics.heightPixels - frameHeight) / 3;

            //默认边角线长度为16dp
            cornerLength = typedArray.getDimension(
                    R.styleable.QRCoverView_qrc_cornerLength,
                    DisplayUtil.dpToPx(context, 16));
            //默认边角线宽度为3dp
            cornerStroke = typedArray.getDimension(
                    R.styleable.QRCoverView_qrc_cornerStroke,
                    DisplayUtil.dpToPx(context, 3));

            cornerOutside = typedArray.getBoolean(R.styleable.QRCoverView_qrc_cornerOutside, false);
            maskPaint.setColor(typedArray.getColor(R.styleable.QRCoverView_qrc_maskColor, ContextCompat.getColor(context, R.color.scan_bg)));
            cornerPaint.setColor(typedArray.getColor(R.styleable.QRCoverView_qrc_cornerColor, ContextCompat.getColor(context, R.color.colorPrimaryDark)));
            scanLineColor = typedArray.getColor(R.styleable.QRCoverView_qrc_scanLineColor,ContextCompat.getColor(context,android.R.color.white)) ;
            scanAnimated =  typedArray.getBoolean(R.styleable.QRCoverView_qrc_scanAnimated, true);
        } finally {
            // The array is recycled in finally, so it is returned even if reading an attribute
            // throws.
            typedArray.recycle();
        }
    }

    //绘制扫描线
    private void drawScanLine(Canvas canvas, RectF previewFrame) {
        if(scanAnimated){
            // 画扫描线
            Path clipPath = new Path();
            scanLinePaint.setAntiAlias(true);
            scanLinePaint.setColor(0x000000);
            scanLinePaint.setAlpha(0xff);
            // Each frame moves the line down by 10 px. It moves before the bounds check, so the
            // very first frame draws at 10 before being snapped to the frame top.
            scanLinePosition = scanLinePosition + 10;
            clipPath.reset();
            canvas.clipPath(clipPath); // makes the clip empty
            clipPath.addRect(previewFrame,
                    Path.Direction.CW);
            // Replacing the clip confines the line drawn below to the viewfinder, even though the
            // rectangle spans the full view width.
            canvas.clipPath(clipPath, Region.Op.REPLACE);
            // The gradient runs from transparent at scanLinePosition − 20 to scanLineColor at
            // scanLinePosition, giving a line that fades upward.
            Shader mShader = new LinearGradient(0, scanLinePosition - scanLineLength,
                    0, scanLinePosition, new int[] { 0x00000000, scanLineColor }, null,
                    Shader.TileMode.CLAMP);
            scanLinePaint.setShader(mShader);
            canvas.drawRect(0, scanLinePosition - scanLineLength,
                    getWidth(), scanLinePosition,
                    scanLinePaint);
            // The line wraps back to the top once it reaches the bottom, or while it sits at or
            // above the top. With top 460 and bottom 1000 it steps 470, 480, and so on up to 1000,
            // then restarts at 460.
            if (scanLinePosition >= previewFrame.bottom
                    || scanLinePosition <= previewFrame.top) {
                scanLinePosition = previewFrame.top;
            }
        }else{
            scanLinePosition = 0 ;
        }
        // The redraw is posted in both branches, so the overlay keeps redrawing even when
        // animation is off.
        handler.sendEmptyMessageDelayed(-1, scanIntervalMs);
    }

    //绘制四周阴影区域
    private void drawMask(Canvas canvas, RectF viewFinderRect) {
        //左侧的阴影区域
        canvas.drawRect(0, 0, viewFinderRect.left, getHeight(), maskPaint);
        //上侧的阴影区域
        canvas.drawRect(viewFinderRect.left, 0, getWidth(), viewFinderRect.top, maskPaint);
        //右侧的阴影区域
        canvas.drawRect(viewFinderRect.right, viewFinderRect.top, getWidth(), getHeight(), maskPaint);
        //下侧的阴影区域
        canvas.drawRect(viewFinderRect.left, viewFinderRect.bottom, viewFinderRect.right, getHeight(), maskPaint);
    }

    //绘制四个角标
    private void drawCorners(final Canvas canvas, final RectF viewFinderRect){
        // In outside mode the bars lie just outside the frame edges, and each arm measures
        // cornerLength from the outer corner. In inside mode the bars lie inside the frame. In
        // both modes the horizontal and vertical arms of each L do not overlap. For example, with
        // length 48 and stroke 9 in inside mode, the top-left vertical bar covers x 0–9 and the
        // horizontal bar covers x 9–48.
        if(cornerOutside){
            //左上侧垂直线
            canvas.drawRect(viewFinderRect.left - cornerStroke, viewFinderRect.top - cornerStroke, viewFinderRect.left, viewFinderRect.top + cornerLength - cornerStroke, cornerPaint);
            //左上侧水平线
            canvas.drawRect(viewFinderRect.left, viewFinderRect.top - cornerStroke, viewFinderRect.left + cornerLength - cornerStroke, viewFinderRect.top, cornerPaint);
            //右上侧水平线
            canvas.drawRect(viewFinderRect.right - cornerLength + cornerStroke, viewFinderRect.top - cornerStroke, viewFinderRect.right + cornerStroke, viewFinderRect.top, cornerPaint);
            //右上侧垂直线
            canvas.drawRect(viewFinderRect.right, viewFinderRect.top, viewFinderRect.right + cornerStroke, viewFinderRect.top + cornerLength - cornerStroke, cornerPaint);
            //右下侧垂直线
            canvas.drawRect(viewFinderRect.right, viewFinderRect.bottom - cornerLength + cornerStroke, viewFinderRect.right + cornerStroke, viewFinderRect.bottom + cornerStroke, cornerPaint);
            //右下侧水平线
            canvas.drawRect(viewFinderRect.right - cornerLength + cornerStroke, viewFinderRect.bottom, viewFinderRect.right, viewFinderRect.bottom + cornerStroke, cornerPaint);
            //左下侧垂直线
            canvas.drawRect(viewFinderRect.left - cornerStroke, viewFinderRect.bottom - cornerLength + cornerStroke, viewFinderRect.left, viewFinderRect.bottom + cornerStroke, cornerPaint);
            //左下侧水平线
            canvas.drawRect(viewFinderRect.left, viewFinderRect.bottom, viewFinderRect.left + cornerLength - cornerStroke, viewFinderRect.bottom + cornerStroke, cornerPaint);

        }else{
            //左上侧垂直线
            canvas.drawRect(viewFinderRect.left, viewFinderRect.top, viewFinderRect.left + cornerStroke, viewFinderRect.top + cornerLength, cornerPaint);
            //左上侧水平线
            canvas.drawRect(viewFinderRect.left + cornerStroke, viewFinderRect.top, viewFinderRect.left + cornerLength, viewFinderRect.top + cornerStroke, cornerPaint);
            //右上侧水平线
            canvas.drawRect(viewFinderRect.right - cornerLength, viewFinderRect.top, viewFinderRect.right, viewFinderRect.top + cornerStroke, cornerPaint);
            //右上侧垂直线
            canvas.drawRect(viewFinderRect.right - cornerStroke, viewFinderRect.top + cornerStroke, viewFinderRect.right, viewFinderRect.top + cornerLength, cornerPaint);
            //右下侧垂直线
            canvas.drawRect(viewFinderRect.right - cornerStroke, viewFinderRect.bottom - cornerLength, viewFinderRect.right, viewFinderRect.bottom, cornerPaint);
            //右下侧水平线
            canvas.drawRect(viewFinderRect.right - cornerLength, viewFinderRect.bottom - cornerStroke, viewFinderRect.right - cornerStroke, viewFinderRect.bottom, cornerPaint);
            //左下侧垂直线
            canvas.drawRect(viewFinderRect.left, viewFinderRect.bottom - cornerLength, viewFinderRect.left + cornerStroke, viewFinderRect.bottom, cornerPaint);
            //左下侧水平线
            canvas.drawRect(viewFinderRect.left + cornerStroke, viewFinderRect.bottom - cornerStroke, viewFinderRect.left + cornerLength, viewFinderRect.bottom, cornerPaint);

        }
    }

    /**
     * This gives the rectangle used by the most recent onDraw.
     */
    public RectF getViewFinderRect(){
        return viewFinderRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This fallback is used when either attribute resolved to zero.
        if(frameWidth == 0 || frameHeight == 0){
            viewFinderRect = new RectF(frameLeft, frameTop, DisplayUtil.dpToPx(context,180), frameTop + DisplayUtil.dpToPx(context,180));
        }else{
            viewFinderRect = new RectF(frameLeft, frameTop, frameLeft + frameWidth, frameTop + frameHeight);
        }

        // The scan line comes last because drawScanLine changes the canvas clip, which would cut
        // off any later drawing.
        drawMask(canvas, viewFinderRect);
        drawCorners(canvas, viewFinderRect);
        drawScanLine(canvas, viewFinderRect);
    }


    private static class RedrawHandler extends Handler{
        WeakReference<QRCoverView> viewRef ;
        public  RedrawHandler(QRCoverView view){
            viewRef = new WeakReference<QRCoverView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the redraw message posted by drawScanLine, identified by what −1, triggers
            // invalidate.
            if(-1 == msg.what){
                QRCoverView view = viewRef.get();
                // Once the view has been collected, a pending message is simply ignored.
                if(view != null){
                    view.invalidate();
                }
            }
        }
    }
}
