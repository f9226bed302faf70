/*
 * Draws the items of a WheelViewAdapter as a vertical picker, turning touch into a pixel offset.
 * The state is currentItem plus scrollingOffset, and doScroll is the one place that moves both
 * during drags and animations, keeping the offset within half an item. A drag feeds doScroll
 * directly. On release the Scroller takes over, and its steps run in scrollStep on the animation
 * frame: a fling comes first, justify then animates the leftover offset to zero, and
 * finishScrolling ends the scroll. Item views come from the adapter once per index and stay cached
 * until the data changes.
 */
package com.renneren.gotiananmen.common.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. The item in the middle row is the current item; a drag or fling scrolls
 * the items and always comes to rest with one item centred, a tap on a row above or below scrolls
 * that item to the middle. Changing listeners hear every change of the current item (also from
 * setCurrentItem); scrolling listeners hear the start and the end of each scroll by touch.
 */
public class WheelView extends View {
    /**
     * Rows in the wanted height unless setVisibleItems changes it.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    /**
     * Length in ms of each snap and tap animation.
     */
    private static final int JUSTIFY_DURATION = 200;
    private static final int LINE_COLOR = 0xFFE6E6E6;
    /** Colours of the fade over the upper and lower rows, strongest at the edge. */
    private static final int[] SHADOW_COLORS = {0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF};

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Height of one row in px, set in onMeasure from the first item; while it is 0, touch handling
     * and drawing are skipped.
     */
    private int itemHeight = 0;
    /** Pixels the items are moved down from their rest position, at most half an item. */
    private int scrollingOffset = 0;

    /**
     * The notify loops iterate over copies of these lists, so a listener added during a callback
     * doesn't break the loop.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * Views by item index, filled on demand by getItemView and cleared in onDataChanged.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();

    private final Scroller scroller;
    /**
     * Scroller y at the previous step; scrollStep passes only the difference to doScroll.
     * animateBy and fling reset it to 0, and the Scroller also starts at 0.
     */
    private int lastScrollY;
    /**
     * True while the Scroller runs a snap from animateBy rather than a fling; scrollStep uses it
     * to decide between finishing and snapping next.
     */
    private boolean justifying;
    /**
     * True from startScrolling to finishScrolling, so each listener hears one start and one end
     * per scroll.
     */
    private boolean isScrollingPerformed;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastTouchY;
    /**
     * Set once the finger passes touchSlop; until then an up counts as a tap.
     */
    private boolean moved;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
    private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);

    /**
     * A change and an invalidation both rebuild from the adapter, dropping the cached views.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // Advances the Scroller to the current time; more turns false once it has reached its
            // end.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            // A step that hits the first or last item ends a fling early, while a snap keeps
            // running.
            boolean atEdge = delta != 0 && doScroll(delta);
            // The animation continues while the Scroller has more to do and no edge has stopped a
            // fling. Otherwise a finished snap ends the scroll and a finished fling is snapped
            // next.
            if (more && !scroller.isFinished() && !(atEdge && !justifying)) {
                postOnAnimation(this);
            } else {
                scroller.forceFinished(true);
                if (justifying) {
                    justifying = false;
                    finishScrolling();
                } else {
                    // After a fling the offset is usually part of an item, so justify starts a
                    // snap, and scrollStep comes back with justifying true.
                    justify();
                }
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Sets the items. The current item stays, moved into the new range (0 for an empty adapter).
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Run at once, so the current item is clamped into the new range even if the adapter never
        // notifies.
        onDataChanged();
    }

    private void onDataChanged() {
        itemViews.clear();
        int count = getItemsCount();
        int old = currentItem;
        // E.g. currentItem 8 with a new adapter of 5 items becomes 4, and the change is reported
        // below.
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(currentItem, count - 1));
        // The offset is dropped, so a partial scroll is lost when the data changes.
        scrollingOffset = 0;
        requestLayout();
        invalidate();
        if (currentItem != old) {
            notifyChangingListeners(old, currentItem);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Centres the item at index (kept within the items); a running scroll is ended first.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Stops the scroll first, so a running animation can't move currentItem after it is set.
        stopScrolling();
        index = Math.max(0, Math.min(index, count - 1));
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public void setVisibleItems(int count) {
        // The floor of 1 keeps the wanted height at one row or more.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private void startScrolling() {
        // The flag keeps repeated calls within one scroll from announcing the start again.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        // Redraws even when no scroll was running, e.g. when justify finds the wheel already
        // centred.
        invalidate();
    }

    /** Ends a fling or snap at once, leaving the nearest item centred. */
    private void stopScrolling() {
        // Acts only while a fling or snap runs or a snap is marked; otherwise nothing changes.
        if (!scroller.isFinished() || justifying) {
            scroller.forceFinished(true);
            removeCallbacks(scrollStep);
            justifying = false;
            // A zero offset draws the current item centred, so the wheel rests on it.
            scrollingOffset = 0;
            finishScrolling();
        }
    }

    /**
     * Moves the items by delta px (down is positive), changing the current item whenever another
     * one comes nearer the middle. Returns true when the first or last item stopped the move.
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return true;
        }
        scrollingOffset += delta;
        // Position of the middle line measured in item space, from the top of the first item.
        int pos = currentItem * itemHeight - scrollingOffset;
        int maxPos = (count - 1) * itemHeight;
        boolean clamped = false;
        // Clamping pos to 0..maxPos stops the first item at the middle from above and the last
        // from below; the rest of delta is dropped.
        if (pos < 0) {
            pos = 0;
            clamped = true;
        } else if (pos > maxPos) {
            pos = maxPos;
            clamped = true;
        }
        // Worked example: itemHeight 40, currentItem 3, offset 25 after the add gives pos = 120 -
        // 25 = 95, newItem = (95 + 20) / 40 = 2, offset = 80 - 95 = -15, so item 2 becomes current
        // and is drawn 15 px up.
        int newItem = Math.min(count - 1, (pos + itemHeight / 2) / itemHeight);
        // The offset is measured from the new item, so it stays within half an item of zero.
        scrollingOffset = newItem * itemHeight - pos;
        if (newItem != currentItem) {
            int old = currentItem;
            currentItem = newItem;
            notifyChangingListeners(old, newItem);
        }
        invalidate();
        // scrollStep uses this result to stop a fling at the ends.
        return clamped;
    }

    /** Animates by distance px, then ends the scroll. */
    private void animateBy(int distance) {
        removeCallbacks(scrollStep);
        lastScrollY = 0;
        // Marks the animation as a snap, so scrollStep ends the scroll when it finishes instead of
        // snapping again.
        justifying = true;
        // The Scroller counts from 0, matching lastScrollY = 0, so the first step's delta is the
        // first distance moved.
        scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        postOnAnimation(scrollStep);
    }

    /** Snaps the nearest item into the middle. */
    private void justify() {
        if (scrollingOffset == 0) {
            justifying = false;
            finishScrolling();
        } else {
            // Moving by minus the offset brings it to zero; e.g. an offset of -15 animates 15 px
            // down.
            animateBy(-scrollingOffset);
        }
    }

    private void fling(float velocityY) {
        removeCallbacks(scrollStep);
        lastScrollY = 0;
        justifying = false;
        // Bounds of ±Integer.MAX_VALUE / 2 leave the fling practically unlimited; doScroll
        // enforces the first and last items instead.
        scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
        postOnAnimation(scrollStep);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without items or a measured row height there is nothing to scroll, so the default
        // handling applies.
        if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // A touch stops any animation under the finger. isScrollingPerformed stays set, so
                // the up can snap the interrupted scroll.
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                justifying = false;
                downY = y;
                lastTouchY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.abs(y - downY) > touchSlop) {
                    moved = true;
                    // Starts again from the current y, so the slop distance itself doesn't make
                    // the items jump.
                    lastTouchY = y;
                    startScrolling();
                }
                if (moved) {
                    // Only whole pixels move. lastTouchY advances by delta and not to y, so the
                    // fraction carries over to the next move.
                    int delta = (int) (y - lastTouchY);
                    if (delta != 0) {
                        doScroll(delta);
                        lastTouchY += delta;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    // Velocity in px per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityY = velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        fling(velocityY);
                    } else {
                        justify();
                    }
                } else if (isScrollingPerformed) {
                    // A touch that stopped a fling.
                    justify();
                } else {
                    // A tap: the tapped row's item scrolls to the middle.
                    float centerY = getPaddingTop() + getContentHeight() / 2f;
                    // Row distance of the tap from the middle, corrected for the current offset:
                    // 85 px below the centre with offset 0 and itemHeight 40 rounds 2.1 to 2.
                    int items = Math.round((y - centerY - scrollingOffset) / itemHeight);
                    int target = Math.max(0, Math.min(currentItem + items, getItemsCount() - 1));
                    if (target != currentItem) {
                        startScrolling();
                        // The distance brings the target to the middle and clears the offset: a
                        // target two items down with offset 0 moves -80 px, so the items move up.
                        animateBy(-(target - currentItem) * itemHeight - scrollingOffset);
                    }
                    // Runs for every tap, including one on the middle row, which starts no
                    // animation.
                    performClick();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel with no drag and no scroll running leaves everything as it is.
                if (moved || isScrollingPerformed) {
                    justify();
                }
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null && viewAdapter != null) {
            // Passing null for convertView and parent makes each view fresh; it is then kept in
            // itemViews, so the adapter is asked once per index.
            view = viewAdapter.getItem(index, null, null);
            if (view != null) {
                itemViews.put(index, view);
            }
        }
        return view;
    }

    private View getSampleView() {
        if (viewAdapter == null) {
            return null;
        }
        if (getItemsCount() > 0) {
            return getItemView(0);
        }
        // With no items the empty view is measured, so a row height is known before any data
        // arrives.
        return viewAdapter.getEmptyItem(null, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int itemH = 0;
        View sample = getSampleView();
        if (sample != null) {
            sample.measure(unspecified, unspecified);
            itemH = sample.getMeasuredHeight();
        }
        // Fallback of 40 dp when the sample has no height, so itemHeight is never 0 after
        // measuring.
        if (itemH <= 0) {
            itemH = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        itemHeight = itemH;

        int maxWidth = 0;
        // Only the first 100 items count towards the width, which bounds the measuring cost for
        // long lists.
        int count = Math.min(getItemsCount(), 100);
        for (int i = 0; i < count; i++) {
            View view = getItemView(i);
            if (view != null) {
                view.measure(unspecified, unspecified);
                maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
            }
        }
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int contentWidth = right - left;
        if (itemHeight == 0 || contentWidth <= 0 || bottom <= top) {
            return;
        }
        int centerY = top + (bottom - top) / 2;
        int count = getItemsCount();
        // Rows on each side of the current one, plus two, so rows entering during a scroll are
        // already drawn.
        int half = (bottom - top) / itemHeight / 2 + 2;

        canvas.save();
        // Clipping keeps rows shifted by the offset inside the padding.
        canvas.clipRect(left, top, right, bottom);
        int widthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            View view = getItemView(i);
            if (view == null) {
                continue;
            }
            // Row i sits i - currentItem rows from the middle row, shifted by scrollingOffset; an
            // offset of 10 moves every row 10 px down.
            int itemTop = centerY - itemHeight / 2 + (i - currentItem) * itemHeight + scrollingOffset;
            // Measured and laid out on every frame at the content width and row height, since
            // these views have no parent to lay them out.
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, contentWidth, itemHeight);
            canvas.save();
            canvas.translate(left, itemTop);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.restore();

        // Fade over the rows above and below the middle one.
        int shadowHeight = centerY - itemHeight / 2 - top;
        // The shadows cover from each edge up to the middle row; with 5 rows of 40 px that is 80
        // px each.
        if (shadowHeight > 0) {
            topShadow.setBounds(left, top, right, top + shadowHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(left, bottom - shadowHeight, right, bottom);
            bottomShadow.draw(canvas);
        }
        // Lines above and below the middle row.
        float lineTop = centerY - itemHeight / 2f;
        float lineBottom = centerY + itemHeight / 2f;
        canvas.drawLine(left, lineTop, right, lineTop, linePaint);
        canvas.drawLine(left, lineBottom, right, lineBottom, linePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A closed picker drops its animation without telling the listeners.
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        justifying = false;
        // The flag and the offset are reset, so a later attach starts with a centred, idle wheel.
        isScrollingPerformed = false;
        scrollingOffset = 0;
        super.onDetachedFromWindow();
    }
}
