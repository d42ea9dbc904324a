/*
 * Custom view that turns touch input into a pattern of cell indexes (0 to 8) and checks it as a
 * password. Touch events call hitTest, which adds each newly entered cell to pointTrace once,
 * starts its delayed growth and notifies the listeners. On finger up, finishPattern joins the
 * indexes into a digit string. In set mode it compares two drawings and stores a match under
 * PASSWORD_KEY; in any other mode it compares with the stored value. Cell state drives drawing: 0
 * unselected, 1 to 3 growing selection, 4 error. clear() returns everything to state 0 and cancels
 * a pending delayed clear. Cells exist only after onSizeChanged, so touch and draw do nothing
 * before layout.
 */
package com.ixnebex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnonix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势锁：画出三乘三的圆圈，跟踪手指经过的圆圈。
 * Action mode 0 sets a password (drawn twice, then stored through PrefsUtils); mode 1 checks the drawn pattern
 * against the stored one. A selected cell expands through the three "selected" drawables.
 */
public class ExpandLockView extends View {

    /** 面板事件：开始绘制，振动 ("long" on a wrong pattern, "short" on each cell). */
    public interface OnLockPanelListener {
        void onStartDrawing();

        void onVibrate(String type);
    }

    /** 轨迹变化，更新指示器 */
    public interface OnUpdateIndicatorListener {
        void onUpdateIndicator();
    }

    /** 更新提示信息 */
    public interface OnUpdateMessageListener {
        void onUpdateMessage(String message);
    }

    /** 绘制完成：密码设置成功，或密码验证通过 */
    public interface OnFinishDrawPasswordListener {
        void onPasswordSet();

        void onPasswordVerified();
    }

    /**
     * Preference key for the stored pattern string; package-visible for other code in this
     * package.
     */
    static final String PASSWORD_KEY = "lock_password";
    /**
     * One past the three selection stages, so states 1 to 3 index selected[state - 1] and 4 picks
     * selectedError.
     */
    private static final int STATE_ERROR = 4;
    /**
     * Delay between growth stages: a hit cell reaches stage 2 after 60 ms and stage 3 after 120
     * ms.
     */
    private static final long EXPAND_STEP_MS = 60;
    /**
     * How long a "draw again" or error pattern stays visible before clearRunnable wipes it.
     */
    private static final long CLEAR_DELAY_MS = 600;

    /**
     * Null until onSizeChanged builds them from the view width and padding; the null check on
     * cells[0] guards each entry point.
     */
    private final LockCell[] cells = new LockCell[9];
    /**
     * Indexes in the order touched, with no repeats, because hitTest only takes cells still in
     * state 0. The same list is returned by getPointTrace.
     */
    private final ArrayList<Integer> pointTrace = new ArrayList<>();
    /**
     * Drawables for selection stages 1 to 3; any can be null, and drawCell then paints a circle
     * instead.
     */
    private final Drawable[] selected = new Drawable[3];
    private final Drawable selectedError;
    private final Drawable unselected;
    private final String titleSetAgain;
    private final String titleSetError;
    private final String titleUnlockError;
    private final String titleUnlockRight;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One shared instance, so removeCallbacks in clear() can cancel a clear that postDelayed
     * scheduled earlier.
     */
    private final Runnable clearRunnable = this::clear;

    /**
     * 0 means set a password; any other value means verify against the stored one.
     */
    private int actionMode;
    private boolean showError;
    /**
     * First drawing in set mode; reset to null on a mismatch so the user starts over.
     */
    private String firstPassword;
    /**
     * True between finger down and up; while true, onDraw draws a line from the last cell to the
     * finger.
     */
    private boolean drawing;
    private float fingerX;
    private float fingerY;
    private OnLockPanelListener lockPanelListener;
    private OnUpdateIndicatorListener updateIndicatorListener;
    private OnUpdateMessageListener updateMessageListener;
    private OnFinishDrawPasswordListener finishDrawPasswordListener;

    public ExpandLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styled attributes are read once here and recycled; the drawables and texts may be
        // missing, and text() turns a missing string into "".
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandLockView);
        selected[0] = a.getDrawable(R.styleable.ExpandLockView_lock_selected1);
        selected[1] = a.getDrawable(R.styleable.ExpandLockView_lock_selected2);
        selected[2] = a.getDrawable(R.styleable.ExpandLockView_lock_selected3);
        selectedError = a.getDrawable(R.styleable.ExpandLockView_lock_selected_error);
        unselected = a.getDrawable(R.styleable.ExpandLockView_lock_unselected);
        trackPaint.setColor(a.getColor(R.styleable.ExpandLockView_lock_trackColor, 0xFF2F7FF2));
        titleSetAgain = text(a, R.styleable.ExpandLockView_title_set_password_again);
        titleSetError = text(a, R.styleable.ExpandLockView_title_set_password_error);
        titleUnlockError = text(a, R.styleable.ExpandLockView_title_unlock_password_error);
        titleUnlockRight = text(a, R.styleable.ExpandLockView_title_unlock_password_right);
        a.recycle();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        // A stroke of 4 dp, converted to pixels with the screen density.
        trackPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    private static String text(TypedArray a, int index) {
        String text = a.getString(index);
        return text == null ? "" : text;
    }

    public void setActionMode(int actionMode) {
        this.actionMode = actionMode;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public void setOnLockPanelListener(OnLockPanelListener listener) {
        lockPanelListener = listener;
    }

    public void setOnUpdateIndicatorListener(OnUpdateIndicatorListener listener) {
        updateIndicatorListener = listener;
    }

    public void setOnUpdateMessageListener(OnUpdateMessageListener listener) {
        updateMessageListener = listener;
    }

    public void setOnFinishDrawPasswordListener(OnFinishDrawPasswordListener listener) {
        finishDrawPasswordListener = listener;
    }

    /** 已经过的圆圈序号，按经过的顺序 */
    public List<Integer> getPointTrace() {
        // Returns the live list, not a copy; it changes as the user draws and is emptied by
        // clear().
        return pointTrace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The view is always square: the smaller of width and height, or just the width when
        // height is unspecified (for example inside a vertical scroll).
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < cells.length; i++) {
            // Cells are rebuilt from the new width and the padding on every size change.
            cells[i] = new LockCell(i, w, getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        // Cells already in the trace are restored straight to the full stage 3, since the rebuilt
        // cells start unselected.
        for (int index : pointTrace) {
            cells[index].setState(3);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first layout there are no cells, so the event is declined.
        if (cells[0] == null) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starting a new pattern wipes the previous one at once, even during the 600 ms
                // display delay.
                clear();
                drawing = true;
                if (lockPanelListener != null) {
                    lockPanelListener.onStartDrawing();
                }
                hitTest();
                break;
            case MotionEvent.ACTION_MOVE:
                hitTest();
                break;
            case MotionEvent.ACTION_UP:
                // The last position is hit-tested before drawing ends, so a cell entered only at
                // lift-off still counts.
                hitTest();
                drawing = false;
                finishPattern();
                break;
            case MotionEvent.ACTION_CANCEL:
                clear();
                break;
            default:
                // Other actions return false and skip the redraw.
                return false;
        }
        invalidate();
        return true;
    }

    private void hitTest() {
        for (LockCell cell : cells) {
            // Only cells still in state 0 can be hit, so each cell enters the trace at most once.
            // A fast move can jump past a cell in between without adding it.
            if (cell.getState() == 0 && cell.getBounds().contains((int) fingerX, (int) fingerY)) {
                cell.setState(1);
                pointTrace.add(cell.getIndex());
                expand(cell);
                if (lockPanelListener != null) {
                    lockPanelListener.onVibrate("short");
                }
                if (updateIndicatorListener != null) {
                    updateIndicatorListener.onUpdateIndicator();
                }
            }
        }
    }

    // 选中的圆圈逐步放大
    private void expand(final LockCell cell) {
        // Posts stage 2 at 60 ms and stage 3 at 120 ms. Each step runs only if the cell is still
        // one stage below, so a clear or error mark in between stops the growth.
        for (int step = 2; step <= 3; step++) {
            final int state = step;
            postDelayed(() -> {
                if (cell.getState() == state - 1) {
                    cell.setState(state);
                    invalidate();
                }
            }, EXPAND_STEP_MS * (step - 1));
        }
    }

    private void finishPattern() {
        // An empty trace, such as a touch that hit no cell, ends without any message or callback.
        if (pointTrace.isEmpty()) {
            return;
        }
        StringBuilder pattern = new StringBuilder();
        for (int index : pointTrace) {
            // Indexes are joined as single digits: the trace 0, 1, 2, 5, 8 gives "01258". Any
            // non-empty trace is accepted, even a single cell.
            pattern.append(index);
        }
        String password = pattern.toString();
        if (actionMode == 0) {
            if (firstPassword == null) {
                firstPassword = password;
                message(titleSetAgain);
                // The first drawing stays on screen for 600 ms; the user then draws the same
                // pattern again.
                postDelayed(clearRunnable, CLEAR_DELAY_MS);
            } else if (firstPassword.equals(password)) {
                // Stored only after two identical drawings. firstPassword is not reset here, so a
                // later drawing in the same mode is compared against it again.
                PrefsUtils.putValue(getContext(), PASSWORD_KEY, password);
                if (finishDrawPasswordListener != null) {
                    finishDrawPasswordListener.onPasswordSet();
                }
            } else {
                firstPassword = null;
                wrongPattern(titleSetError);
            }
        } else if (password.equals(PrefsUtils.getValue(getContext(), PASSWORD_KEY, ""))) {
            // After a match the trace is left on screen; it is not cleared here.
            message(titleUnlockRight);
            if (finishDrawPasswordListener != null) {
                finishDrawPasswordListener.onPasswordVerified();
            }
        } else {
            wrongPattern(titleUnlockError);
        }
    }

    private void wrongPattern(String title) {
        message(title);
        if (lockPanelListener != null) {
            lockPanelListener.onVibrate("long");
        }
        // With showError the trace turns red and stays for 600 ms. Otherwise it is wiped at once,
        // and the message and long vibration are the only feedback.
        if (showError) {
            for (int index : pointTrace) {
                cells[index].setState(STATE_ERROR);
            }
            postDelayed(clearRunnable, CLEAR_DELAY_MS);
        } else {
            clear();
        }
    }

    private void message(String message) {
        if (updateMessageListener != null) {
            updateMessageListener.onUpdateMessage(message);
        }
    }

    private void clear() {
        // Cancels any pending delayed clear first, so it cannot wipe a pattern started after it
        // was scheduled.
        removeCallbacks(clearRunnable);
        pointTrace.clear();
        for (LockCell cell : cells) {
            // Cells can still be null here when clear runs before the first layout.
            if (cell != null) {
                cell.setState(0);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cells[0] == null) {
            return;
        }
        // Error display is detected from the first trace cell alone, since wrongPattern marks
        // every trace cell together; in that case no connecting lines are drawn.
        boolean error = !pointTrace.isEmpty() && cells[pointTrace.get(0)].getState() == STATE_ERROR;
        if (!error) {
            for (int i = 1; i < pointTrace.size(); i++) {
                LockCell from = cells[pointTrace.get(i - 1)];
                LockCell to = cells[pointTrace.get(i)];
                canvas.drawLine(from.centerX, from.centerY, to.centerX, to.centerY, trackPaint);
            }
            if (drawing && !pointTrace.isEmpty()) {
                LockCell last = cells[pointTrace.get(pointTrace.size() - 1)];
                canvas.drawLine(last.centerX, last.centerY, fingerX, fingerY, trackPaint);
            }
        }
        for (LockCell cell : cells) {
            drawCell(canvas, cell);
        }
    }

    private void drawCell(Canvas canvas, LockCell cell) {
        int state = cell.getState();
        // Picks unselected for 0, selectedError for 4, otherwise selected[state - 1]; a state
        // outside 0 to 4 would index past the array.
        Drawable drawable = state == 0 ? unselected : state == STATE_ERROR ? selectedError : selected[state - 1];
        if (drawable != null) {
            drawable.setBounds(cell.getBounds());
            drawable.draw(canvas);
            return;
        }
        // 无图片时画圆：未选中为灰色圆环，选中为逐步放大的实心圆，错误为红色
        if (state == 0) {
            cellPaint.setStyle(Paint.Style.STROKE);
            cellPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            cellPaint.setColor(0xFF9E9E9E);
            canvas.drawCircle(cell.centerX, cell.centerY, cell.radius, cellPaint);
        } else {
            cellPaint.setStyle(Paint.Style.FILL);
            cellPaint.setColor(state == STATE_ERROR ? 0xFFE44D4D : trackPaint.getColor());
            // The fallback circle grows with the stage: 0.5 + 1/6 ≈ 0.67 of the radius at stage 1,
            // ≈ 0.83 at stage 2, and the full radius at stage 3; the error circle is always full
            // size.
            float scale = state == STATE_ERROR ? 1f : 0.5f + state / 6f;
            canvas.drawCircle(cell.centerX, cell.centerY, cell.radius * scale, cellPaint);
        }
    }
}
