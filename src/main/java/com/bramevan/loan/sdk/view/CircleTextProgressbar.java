/*
 * Draws a TextView as a round badge: a filled inner circle in a state-dependent color, an outline
 * ring, centered text and a progress arc for a value from 0 to 100. After
 * setCountdownProgressListener posts tickRunnable, progress moves one step every timeMillis/100
 * ms, upward for COUNT and downward for COUNT_BACK. Each step notifies the listener and redraws,
 * and the chain stops once progress would leave the range. With the defaults (COUNT_BACK from 100
 * over 3000 ms), a step fires every 30 ms.
 */
package com.bramevan.loan.sdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bramevan.loan.sdk.R;

public class CircleTextProgressbar extends TextView{

    public enum ProgressType{
        COUNT,
        COUNT_BACK;
    }

    //外轮廓线颜色
    private int outLineColor = Color.WHITE;
    //外轮廓线宽度
    private int outLineWidth = 2;
    //圆环内部填充颜色
    private ColorStateList inCircleColor = ColorStateList.valueOf(Color.TRANSPARENT);
    /**
     * Caches the inner color for the current drawable state; it only decides whether to
     * invalidate, since onDraw resolves the color again itself.
     */
    private int currentColor;
    //圆环颜色
    private int progressColor = Color.BLUE;
    //圆环组建宽度
    private int progressLineWidth = 8;

    private Paint paint = new Paint();
    private RectF arcBounds = new RectF();

    //进度条显示进度
    private int progress = 100;
    //进度条进度增加或者减少
    private ProgressType progressType = ProgressType.COUNT_BACK;
    //进度条显示总共所用时间(毫秒）
    private long timeMillis = 3000;

    /**
     * Reused on every draw so onDraw allocates no Rect.
     */
    final Rect drawingRect = new Rect();

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Keeps progress in 0..100: 150 becomes 100 and -5 becomes 0.
     */
    private int clampProgress(int progress){
        int p = progress;
        if(p > 100){
            p = 100;
        }
        else if(p < 0){
            p = 0;
        }
        return  p;
    }

    /**
     * Redraws only when the state change actually changes the resolved color, such as pressed
     * versus normal in a selector.
     */
    private void updateCurrentColor(){
        int color = inCircleColor.getColorForState(getDrawableState(), 0);
        if(currentColor != color){
            currentColor = color;
            invalidate();
        }
    }

    /**
     * Without the in_circle_color attribute the fill becomes color 0, which is fully transparent,
     * replacing the field's initial value.
     */
    private void initAttributes(Context context, AttributeSet attrs){
        paint.setAntiAlias(true);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircleTextProgressbar);
        ColorStateList colors;
        if(attributes.hasValue(R.styleable.CircleTextProgressbar_in_circle_color)){
            colors = attributes.getColorStateList(R.styleable.CircleTextProgressbar_in_circle_color);
        }
        else{
            colors = ColorStateList.valueOf(0);
        }
        inCircleColor = colors;
        currentColor = colors.getColorForState(getDrawableState(), 0);
        attributes.recycle();
    }

    /**
     * Sets the starting point that matches the direction: an empty ring when counting up, a full
     * ring when counting down.
     */
    private void resetProgress(){
        switch (progressType){
            case COUNT: progress = 0; break;
            case COUNT_BACK: progress = 100; break;
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateCurrentColor();
    }

    public int getProgress(){
        return progress;
    }

    public ProgressType getProgressType() {
        return progressType;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);

        // Uses half the shorter side, so a 200x120 view gets radius 60 and the circles always fit.
        int radius = drawingRect.height() > drawingRect.width() ? drawingRect.width() : drawingRect.height();
        radius = radius / 2;

        int color = inCircleColor.getColorForState(getDrawableState(), 0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // The fill is inset by the whole outline width so it sits inside the ring drawn next.
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), radius - outLineWidth, paint);

        //重置画笔
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outLineWidth);
        paint.setColor(outLineColor);
        // A stroke straddles its path, so placing the ring half a stroke inward keeps its outer
        // edge on the view's bounds.
        canvas.drawCircle(drawingRect.centerX()
                , drawingRect.centerY()
                , radius - (outLineWidth / 2), paint);

        //设置文本居中
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Ascent is negative, so this centers the glyphs vertically: with ascent -30 and descent 8
        // the baseline is centerY + 11.
        float baseLine = drawingRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(getText().toString(), drawingRect.centerX(), baseLine, textPaint);

        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);//设置笔画的结尾样式为圆头

        // The arc bounds are inset by half of both line widths combined, 5 px with the defaults 8
        // and 2; they follow the full drawing rect, so a non-square view gets an oval arc.
        int gap = progressLineWidth + outLineWidth;

        arcBounds.set(drawingRect.left + gap/2
                , drawingRect.top + gap/2
                , drawingRect.right - gap/2
                , drawingRect.bottom - gap/2);
        // Integer arithmetic: progress 33 gives 11880 / 100 = 118 degrees, drawn clockwise from
        // the 3 o'clock position.
        float sweepAngle = 360 * progress / 100;
        canvas.drawArc(arcBounds, 0, sweepAngle, false, paint);
    }

    /**
     * Starts ticking from the current progress; calling this twice queues the runnable twice, but
     * the first run removes the other pending copy, so only one chain survives.
     */
    public void setCountdownProgressListener(int id, CountdownListener listener){
        this.countdownId = id;
        this.countdownListener = listener;
        post(tickRunnable);
    }

    public void setInCircleColor(int color){
        inCircleColor = ColorStateList.valueOf(color);
        invalidate();
    }

    public void setOutLineColor(int color){
        this.outLineColor = color;
        invalidate();
    }

    public void setOutLineWidth(int width){
        this.outLineWidth = width;
        invalidate();
    }

    public void setProgress(int progress){
        this.progress = clampProgress(progress);
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setProgressLineWidth(int width) {
        this.progressLineWidth = width;
        invalidate();
    }

    /**
     * Changing the type also resets progress to 0 or 100.
     */
    public void setProgressType(ProgressType type) {
        this.progressType = type;
        resetProgress();
        invalidate();
    }

    /**
     * The total time for 100 steps; it takes effect at the next postDelayed.
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
        invalidate();
    }

    //计时监听
    public interface CountdownListener{
        public void onTick(int id, int progress);
    }

    private int countdownId = 0;
    private CountdownListener countdownListener;

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any other queued copy of this runnable so only one tick chain exists.
            removeCallbacks(this);
            switch (progressType){
                case COUNT: progress++; break;
                case COUNT_BACK: progress--; break;
            }
            // Leaving the range ends the chain: the value is clamped and neither the listener nor
            // another post follows, so with COUNT_BACK the listener sees 99 down to 0 and the next
            // tick stops.
            if(progress < 0 || progress > 100){
                progress = clampProgress(progress);
            }
            else{
                if(countdownListener != null){
                    countdownListener.onTick(countdownId, progress);
                }
                invalidate();
                // Long division: 3000 ms gives 30 ms per step, and any total under 100 ms gives a
                // delay of 0.
                postDelayed(this, timeMillis / 100);
            }
        }
    };

}
