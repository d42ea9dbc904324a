/*
 * Badge text view that draws its own background: a shadowed circle when the text is one character
 * long, and a shadowed rounded rectangle when it is longer. init reads density-based shadow sizes
 * and padding plus the styled attributes. onSizeChanged and setBackgroundColor rebuild the
 * background from the current text and size. setBadgeCount turns a number into text and
 * visibility. setHighLightMode shrinks the view to a plain 8 dp dot and sets pendingResize, so the
 * next non-blank text restores wrap-content sizing in onTextChanged.
 */
package com.bt.ycehome.ui.components.badge;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bt.ycehome.ui.R;

public class MaterialBadgeTextView extends AppCompatTextView {

    /**
     * Scales by density and rounds to the nearest pixel; for example, 3 dp at density 1.5 gives
     * 4.5 + 0.5 = 5 px. If reading the resources throws, the unscaled dp value is rounded instead.
     */
    public static int dpToPx(Context context, float dp) {
        try {
            Resources r = context.getResources();
            DisplayMetrics metrics = r.getDisplayMetrics();
            dp = dp*metrics.density;
        } catch (Exception ignored) {

        }
        return (int) (dp + 0.5f);
    }

    private int backgroundColor;
    private int textColor;
    private float borderWidth;
    private float scale;
    private int mode;
    private float density;
    /**
     * The shadow and padding values are in pixels and are derived from density in init.
     */
    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;
    private int padding;
    private int horizontalPadding;
    /**
     * Set by setHighLightMode and cleared by the first non-blank text that follows.
     */
    private boolean pendingResize;

    public MaterialBadgeTextView(Context context) {
        this(context, null);
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }



    /**
     * When called before layout or with empty text, it returns without touching the background, so
     * the previous background stays.
     */
    private void updateBackground(int width, int height) {

        if (width <= 0 || height <= 0) return;

        CharSequence text = this.getText();
        if (null == text) return;
        if (text.length() == 1) {
            // The circle spans the larger side; for example, a 40×40 view with shadowRadius 7
            // gives an inner disc 26 px across plus a 7 px halo, which fills the view exactly.
            int diameter = Math.max(width, height);
            Drawable drawable = new ShapeDrawable(new GlowShape(shadowRadius, diameter - 2 * shadowRadius));
            ViewCompat.setLayerType(this, LAYER_TYPE_SOFTWARE,((ShapeDrawable) drawable).getPaint());
            ((ShapeDrawable) drawable).getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, 0x55000000);
            ((ShapeDrawable) drawable).getPaint().setColor(backgroundColor);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(drawable);
            } else {
                setBackgroundDrawable(drawable);
            }


        } else if (text.length() > 1) {

            Drawable drawable = new RoundRectDrawable();
            ViewCompat.setLayerType(this, LAYER_TYPE_SOFTWARE,((RoundRectDrawable) drawable).getPaint());
            ((RoundRectDrawable) drawable).getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, 0x55000000);
            ((RoundRectDrawable) drawable).getPaint().setColor(backgroundColor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(drawable);
            } else {
                setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Fills its bounds with a rounded rectangle; the bounds exist only after setBounds, so draw
     * relies on the view having sized the drawable first.
     */
    class RoundRectDrawable extends Drawable {

        private final Paint paint;
        private RectF bounds;

        public RoundRectDrawable() {
            paint = new Paint();
            paint.setAntiAlias(true);
        }

        public Paint getPaint() {
            return paint;
        }

        @Override
        public void draw(Canvas canvas) {
            // The radius is 40% of the smaller of bounds.bottom and bounds.right, which are
            // coordinates rather than height and width; for example, bottom 30 and right 60 give a
            // radius of 12.
            float round = (float) (bounds.bottom * 0.4);
            if (bounds.right < bounds.bottom) {
                round = (float) (bounds.right * 0.4);
            }
            canvas.drawRoundRect(bounds, round, round, paint);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
            if (null == this.bounds) {
                // The rectangle is inset horizontally by horizontalPadding and vertically by
                // shadowRadius plus 4 px, so the shadow has room inside the view.
                this.bounds = new RectF(left + horizontalPadding, top + shadowRadius + 4, right - horizontalPadding, bottom - shadowRadius - 4);
            } else {
                this.bounds.set(left + horizontalPadding, top + shadowRadius + 4, right - horizontalPadding, bottom - shadowRadius - 4);
            }
        }
    }

    /**
     * Draws a radial-gradient halo circle behind a filled circle, both centered on the view.
     */
    private class GlowShape extends OvalShape {


        private Paint shadowPaint;
        private RadialGradient gradient;
        private int size;

        public GlowShape(int shadow, int size) {
            shadowPaint = new Paint();
            // This writes the outer view's shadowRadius field, so the halo radius and the gradient
            // use the value passed in.
            shadowRadius = shadow;
            this.size = size;
            gradient = new RadialGradient(this.size / 2, this.size / 2, shadowRadius, new int[]{0x55000000, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {

            int x = MaterialBadgeTextView.this.getWidth();
            int y = MaterialBadgeTextView.this.getHeight();
            float centerX = (x / 2);
            float centerY = (y / 2);

            // The halo is drawn first and extends shadowRadius beyond the filled circle, which is
            // then painted over its middle.
            canvas.drawCircle(centerX, centerY, (this.size / 2) + shadowRadius, shadowPaint);
            canvas.drawCircle(centerX, centerY, this.size / 2, paint);
        }
    }

    private void init(Context context, AttributeSet attrs) {

        setGravity(Gravity.CENTER);

        // This runs after the super constructor, so getTextSize already reflects the text size
        // from XML.
        density = getContext().getResources().getDisplayMetrics().density;
        // For example, density 2.0 gives shadowRadius 7, shadowDy 3 (3.5 truncated) and padding
        // 14.
        shadowRadius = (int) (3.5f * density);
        shadowDy = (int) (1.75f * density);
        shadowDx = (int) (0 * density);
        padding = 2 * shadowRadius;

        float textSize = getTextSize();

        // This works out to three-eighths of the text size; for example, 32 px text gives (32 − 8)
        // / 2 = 12 px of extra padding on each side.
        horizontalPadding = (int) (Math.abs(textSize - textSize / 4f) / 2f);

        setPadding(padding + horizontalPadding, padding, padding + horizontalPadding, padding);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialBadgeTextView);

        // When the attributes are absent, the background defaults to opaque white and the text
        // color to 0.
        backgroundColor = a.getColor(R.styleable.MaterialBadgeTextView_mbtv_backgroundColor, 0xFFFFFFFF);
        textColor = a.getColor(R.styleable.MaterialBadgeTextView_mbtv_textColor, 0);
        borderWidth = a.getDimension(R.styleable.MaterialBadgeTextView_mbtv_borderWidth, 0f);
        scale = a.getFloat(R.styleable.MaterialBadgeTextView_mbtv_scale, 1f);
        mode = a.getInt(R.styleable.MaterialBadgeTextView_mbtv_mode, 0);

        // The TypedArray must be recycled after the last read.
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground(w, h);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        String trimmedText;
        if (null == text) {
            trimmedText = "";
        } else {
            trimmedText = text.toString().trim();
        }

        // Content-sized layout is restored only for real text; setHighLightMode's own setText("")
        // trims to empty and leaves pendingResize set.
        if (pendingResize && (!"".equals(trimmedText))) {
            // getLayoutParams must be non-null here, which means the view already has a parent
            // layout.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
            pendingResize = false;
        }
    }

    @Override
    public void setBackgroundColor(int color) {

        // The color is stored even when the view has no size yet, so onSizeChanged picks it up
        // later.
        this.backgroundColor = color;
        updateBackground(getWidth(), getHeight());
    }

    public void setBadgeCount(int count) {
        setBadgeCount(count, true);
    }

    /**
     * A count from 1 to 99 shows the number and above 99 shows "99+". Zero or a negative count
     * shows "0" and hides the view (GONE), unless isNeedHide is false.
     */
    public void setBadgeCount(int count, boolean isNeedHide) {
        if (count > 0 && count <= 99) {
            setText(String.valueOf(count));
            setVisibility(VISIBLE);
        } else if (count > 99) {
            setText("99+");
            setVisibility(VISIBLE);
        } else if (count <= 0) {
            setText("0");

            if (isNeedHide) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Unlike the int overload, the string form keeps a zero badge visible by default.
     */
    public void setBadgeCount(String count) {
        setBadgeCount(count, false);
    }

    public void setBadgeCount(String count, boolean isNeedHide) {

        int countInt;

        try {
            countInt = Integer.parseInt(count);
        } catch (Exception e) {
            // -1 marks unparsable input, including null, and leaves the badge unchanged; the
            // literal string "-1" is treated the same way.
            countInt = -1;
        }

        if (countInt != -1) {
            setBadgeCount(countInt, isNeedHide);
        }
    }

    public void setHighLightMode() {
        setHighLightMode(false);
    }

    public void setHighLightMode(boolean hasMargin) {
        pendingResize = true;
        ViewGroup.LayoutParams params = getLayoutParams();
        // The dot is 8 dp square; the margins are applied only when the parent uses FrameLayout
        // params.
        params.width = dpToPx(getContext(), 8.0f);
        params.height = params.width;
        if (hasMargin) {
            if (params instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) params;
                flParams.topMargin = dpToPx(getContext(), 8.0f);
                flParams.rightMargin = dpToPx(getContext(), 8.0f);
            }
        }
        setLayoutParams(params);
        // A plain oval without the glow shape, so the dot has no shadow.
        Drawable drawable = new ShapeDrawable(new OvalShape());
        ViewCompat.setLayerType(this, LAYER_TYPE_SOFTWARE,((ShapeDrawable) drawable).getPaint());
        ((ShapeDrawable) drawable).getPaint().setColor(backgroundColor);
        ((ShapeDrawable) drawable).getPaint().setAntiAlias(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
        setText("");
        setVisibility(VISIBLE);
    }
}
