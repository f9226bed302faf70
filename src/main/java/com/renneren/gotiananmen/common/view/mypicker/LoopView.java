/*
 * Draws a vertical list of strings as a picker wheel and turns touch gestures into scroll changes.
 * The view and its timer tasks share state through package-private fields: positon is the item at
 * rest in the middle, totalScrollY the pixels scrolled past it, and getSelectItem combines both,
 * wrapping or clamping the index. Each gesture cancels the running Timer before starting its own,
 * so only one task moves totalScrollY at a time. SnapTimerTask changes totalScrollY on its Timer
 * thread and sends redraw and selection messages to handler.
 */
package com.renneren.gotiananmen.common.view.mypicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Vertical picker of strings, looping by default. totalScrollY is the scroll distance in px from
 * the item at positon; one item is lineSpacingMultiplier * textHeight px high. A drag moves the
 * items, a fling runs a LoopTimerTask, a tap on another row a MyTimerTask; each ends in the
 * smooth-scroll snap (smoothScroll), after which the centred item goes to the LoopListener
 * (onItemSelected).
 */
public class LoopView extends View {
    /**
     * Rows that the wanted height holds: onMeasure asks for VISIBLE_ITEMS times the item height,
     * i.e. 7 * 2.0 * textHeight.
     */
    private static final int VISIBLE_ITEMS = 7;
    private static final int TEXT_SIZE_SP = 16;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_OTHER = 0xFFAFAFAF;
    private static final int COLOR_LINE = 0xFFE6E6E6;

    /**
     * Receives the WHAT_INVALIDATE_LOOP_VIEW and WHAT_ITEM_SELECTED messages that SnapTimerTask
     * sends.
     */
    MessageHandler handler;
    /**
     * Positive values move later items towards the middle. getSelectItem rounds this to whole
     * items, so 70 px with an item height of 64 selects positon + 1.
     */
    int totalScrollY;
    /**
     * When true, indexes wrap modulo the list size in getSelectItem and onDraw; setNotLoop turns
     * it off, and drags and taps are then clamped to the ends.
     */
    boolean isLoop = true;
    /**
     * Index of the item centred when totalScrollY is 0; setInitPosition sets it, while scrolling
     * only changes totalScrollY.
     */
    int positon;
    /** Line spacing: an item is lineSpacingMultiplier times the text height. */
    float lineSpacingMultiplier = 2.0F;
    /** Text height in px. */
    float textHeight;
    /**
     * setArrayList stores its own copy, so later changes to the caller's list don't reach the
     * view.
     */
    List<String> arrayList = new ArrayList<>();

    private LoopListener loopListener;
    /**
     * Timer of the running fling, tap or snap task. cancelFuture ends it, and each new task gets a
     * fresh Timer, since a cancelled Timer can't schedule again.
     */
    private Timer mTimer;
    private final GestureDetector gestureDetector;
    private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOther = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new MessageHandler(this);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        paintSelected.setTextSize(textSize);
        paintSelected.setColor(COLOR_SELECTED);
        paintSelected.setTextAlign(Paint.Align.CENTER);
        paintOther.setTextSize(textSize);
        paintOther.setColor(COLOR_OTHER);
        paintOther.setTextAlign(Paint.Align.CENTER);
        paintLine.setColor(COLOR_LINE);
        // At least 1 px, so the divider lines stay visible on low-density screens.
        paintLine.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        Paint.FontMetrics metrics = paintSelected.getFontMetrics();
        // At least the text size, also where the font gives no metrics.
        textHeight = Math.max(metrics.descent - metrics.ascent, textSize);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here is what makes GestureDetector report the later scroll, fling
                // and tap; cancelling stops a task still moving under the finger.
                cancelFuture();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current one, so dragging up adds to the
                // scroll.
                totalScrollY = (int) (totalScrollY + distanceY);
                if (!isLoop) {
                    // Without looping the first and last items are the ends.
                    int top = (int) (-positon * (lineSpacingMultiplier * textHeight));
                    int bottom = (int) ((arrayList.size() - 1 - positon) * (lineSpacingMultiplier * textHeight));
                    totalScrollY = Math.max(top, Math.min(totalScrollY, bottom));
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelFuture();
                mTimer = new Timer();
                // Runs at once and then every 10 ms on the Timer's own thread, with the fling
                // speed in px per second.
                mTimer.schedule(new LoopTimerTask(LoopView.this, velocityY, mTimer), 0L, 10L);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Rows from the middle one to the tapped one.
                int rows = Math.round((e.getY() - getHeight() / 2f) / (lineSpacingMultiplier * textHeight));
                // A tap 100 px below the middle with item height 64 gives round(1.56) = 2 rows, so
                // the target is two items past the current one; taps above give negative counts.
                int target = getSelectItem(LoopView.this) + rows;
                if (!isLoop) {
                    // Clamped only without looping; with looping the target may lie outside
                    // 0..size-1 and is passed on unchanged.
                    target = Math.max(0, Math.min(target, arrayList.size() - 1));
                }
                cancelFuture();
                mTimer = new Timer();
                mTimer.schedule(new MyTimerTask(LoopView.this, target, mTimer), 0L, 10L);
                return true;
            }
        });
        // Long press is off, so a finger held still does not end the gesture as a long press.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setArrayList(List<String> list) {
        // null gives an empty list. positon and totalScrollY are left as they are;
        // DatePickerDialog calls setInitPosition right after this.
        arrayList = list == null ? new ArrayList<String>() : new ArrayList<>(list);
        // requestLayout because the measured width depends on the widest item.
        requestLayout();
        invalidate();
    }

    /**
     * Centres the item at position, with no scroll left over.
     */
    public void setInitPosition(int position) {
        // Stops a running task so it can't move totalScrollY again after the reset.
        cancelFuture();
        positon = position;
        totalScrollY = 0;
        invalidate();
    }

    public void setNotLoop() {
        isLoop = false;
    }

    public void setListener(LoopListener listener) {
        loopListener = listener;
    }

    /**
     * Index of the item nearest the middle.
     */
    public int getSelectedItem() {
        return getSelectItem(this);
    }

    static int getSelectItem(LoopView loopView) {
        int size = loopView.arrayList.size();
        // An empty list has no item to select; 0 is returned so callers still get a valid index
        // type.
        if (size == 0) {
            return 0;
        }
        float itemHeight = loopView.lineSpacingMultiplier * loopView.textHeight;
        // Rounding to the nearest item: -40 px with item height 64 is -0.63, which rounds to -1,
        // one item before positon.
        int index = loopView.positon + Math.round(loopView.totalScrollY / itemHeight);
        if (loopView.isLoop) {
            // The double modulo keeps negative indexes in range: -1 with 5 items becomes 4.
            index = ((index % size) + size) % size;
        } else {
            index = Math.max(0, Math.min(index, size - 1));
        }
        return index;
    }

    /**
     * Smooth scroll: moves the leftover part of an item so that the nearest item is centred, then
     * reports it.
     */
    static void smoothScroll(LoopView loopView) {
        // Any running fling or tap task is cancelled first, so the snap starts from wherever that
        // task left totalScrollY.
        loopView.cancelFuture();
        loopView.mTimer = new Timer();
        // First step at once, then one every 10 ms until SnapTimerTask cancels its Timer.
        loopView.mTimer.schedule(new SnapTimerTask(loopView, loopView.mTimer), 0L, 10L);
    }

    /**
     * Item selected: the centred item goes to the listener.
     */
    void onItemSelected() {
        if (loopListener != null) {
            loopListener.onItemSelect(getSelectItem(this));
        }
    }

    /**
     * Safe to call again: a second call finds mTimer null and does nothing.
     */
    private void cancelFuture() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to pick, touches go to the default handling and no gesture starts.
        if (arrayList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A fling or tap makes the detector return true and starts its own task. The plain end of
        // a drag leaves handled false, so the snap is started here.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // A drag that ended without a fling.
            smoothScroll(this);
        }
        // Always true, so this view receives the rest of the gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        for (String item : arrayList) {
            maxWidth = Math.max(maxWidth, (int) paintSelected.measureText(item));
        }
        // The extra textHeight adds room at the sides, so the widest item doesn't touch the edges.
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight() + (int) textHeight, widthMeasureSpec);
        int height = resolveSize((int) (lineSpacingMultiplier * textHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = arrayList.size();
        if (size == 0) {
            return;
        }
        float itemHeight = lineSpacingMultiplier * textHeight;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getHeight() / 2f;
        // Whole items scrolled; truncation towards zero keeps leftover between -itemHeight and
        // itemHeight, with the sign of totalScrollY.
        int change = (int) (totalScrollY / itemHeight);
        float leftover = totalScrollY - change * itemHeight;
        // Rows drawn on each side of the middle, two more than fit, so rows sliding in at the
        // edges are already drawn.
        int half = (int) (centerY / itemHeight) + 2;
        Paint.FontMetrics metrics = paintSelected.getFontMetrics();
        // Moves the baseline so the middle of the text sits on rowCenter.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        for (int k = -half; k <= half; k++) {
            int index = positon + change + k;
            if (isLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float rowCenter = centerY + k * itemHeight - leftover;
            // Only the row within half an item of the middle uses the dark paint.
            Paint paint = Math.abs(rowCenter - centerY) < itemHeight / 2f ? paintSelected : paintOther;
            canvas.drawText(arrayList.get(index), centerX, rowCenter + baselineShift, paint);
        }
        // Lines at the top and bottom edge of the middle row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paintLine);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paintLine);
    }

    @Override
    protected void onDetachedFromWindow() {
        // No task may keep scrolling or sending messages after the view leaves the window.
        cancelFuture();
        super.onDetachedFromWindow();
    }

    /**
     * Snap step: each run covers a tenth of the distance to the nearest item (at least 1 px);
     * when none is left the item selected message is sent.
     */
    private static final class SnapTimerTask extends TimerTask {
        private final LoopView loopView;
        private final Timer timer;

        SnapTimerTask(LoopView loopView, Timer timer) {
            this.loopView = loopView;
            this.timer = timer;
        }

        @Override
        public void run() {
            float itemHeight = loopView.lineSpacingMultiplier * loopView.textHeight;
            // Java's % keeps the sign of totalScrollY, and the three cases pick the nearest whole
            // item. With item height 64: rest 50 moves 14 forward, rest -50 moves -64 + 50 = -14,
            // and rest 20 moves -20.
            float rest = loopView.totalScrollY % itemHeight;
            float distance;
            if (rest > itemHeight / 2f) {
                distance = itemHeight - rest;
            } else if (rest < -itemHeight / 2f) {
                distance = -itemHeight - rest;
            } else {
                distance = -rest;
            }
            // A tenth of what is left, so the motion slows near the item: distance 14 gives step
            // 1, and below 10 px the signum keeps a 1 px step.
            int step = (int) (distance * 0.1F);
            if (step == 0) {
                step = (int) Math.signum(distance);
            }
            // Within 1 px counts as settled; any fraction left over is removed by rounding in
            // getSelectItem.
            if (Math.abs(distance) < 1.0F || step == 0) {
                // The Timer is cancelled before the message is sent, so this task doesn't run
                // again after reporting.
                timer.cancel();
                loopView.handler.sendEmptyMessage(MessageHandler.WHAT_ITEM_SELECTED);
                return;
            }
            // Changed on the Timer thread; the redraw is requested through handler rather than by
            // calling invalidate from here.
            loopView.totalScrollY += step;
            loopView.handler.sendEmptyMessage(MessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
        }
    }
}
