// Stand-in for the ConvenientBanner library, which no registry serves: a paging banner on the
// support ViewPager with a dot indicator, looping, timed turning and page taps.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a list of items, one view per item made by the holder that the creator hands
 * out. While looping, the pager holds LOOP_ROUNDS copies of the list and starts in the middle,
 * so it can be swiped either way; positions given to listeners are always list positions.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /** Where the dots sit along the bottom edge. */
    public enum PageIndicatorAlign {
        /**
         * Only two alignments exist here; the library's enum also offers ALIGN_PARENT_LEFT.
         */
        ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private static final int LOOP_ROUNDS = 300;

    private final BannerPager viewPager;
    private final LinearLayout indicatorLayout;
    private final BannerAdapter adapter = new BannerAdapter();
    private final Handler turningHandler = new Handler(Looper.getMainLooper());
    private final List<ImageView> dots = new ArrayList<>();
    private List<T> datas = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    private int[] indicatorIds;
    private boolean canLoop = true;
    private boolean turning;
    private long turningTime;
    private boolean attached;
    private OnItemClickListener onItemClickListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            int size = datas.size();
            if (!turning || size < 2) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                viewPager.setCurrentItem(isLooping() ? startItem(0) : 0, !isLooping());
            } else {
                viewPager.setCurrentItem(next, true);
            }
            scheduleTurning();
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        // attrs only reaches RelativeLayout: no banner attribute such as canLoop is read from XML,
        // unlike the library, which takes canLoop from its styleable attributes; here looping
        // always starts on.
        super(context, attrs);
        viewPager = new BannerPager(context);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null && !datas.isEmpty()) {
                    onPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (datas.isEmpty()) {
                    return;
                }
                int real = toRealPosition(position);
                selectDot(real);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        int margin = dp(10);
        params.setMargins(margin, margin, margin, margin);
        addView(indicatorLayout, params);
    }

    /** Replaces the pages and shows the first one. A null list shows no pages. */
    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas == null ? new ArrayList<T>() : new ArrayList<>(datas);
        adapter.notifyDataSetChanged();
        if (!this.datas.isEmpty()) {
            viewPager.setCurrentItem(startItem(0), false);
        }
        buildDots();
        scheduleTurning();
        return this;
    }

    /** Drawables of the dots: [0] for the other pages, [1] for the page shown. */
    public ConvenientBanner setPageIndicator(int[] pageIndicatorIds) {
        this.indicatorIds = pageIndicatorIds;
        buildDots();
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        indicatorLayout.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) indicatorLayout.getLayoutParams();
        params.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        params.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicatorLayout.setLayoutParams(params);
        return this;
    }

    /** Page taps go to the listener; pages already built are rebuilt to take the taps. */
    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        adapter.notifyDataSetChanged();
        return this;
    }

    /** Moves to the next page every autoTurningTime ms until stopTurning. */
    public ConvenientBanner startTurning(long autoTurningTime) {
        turningTime = autoTurningTime;
        turning = true;
        scheduleTurning();
        return this;
    }

    public void stopTurning() {
        turning = false;
        turningHandler.removeCallbacks(turningTask);
    }

    /** Whether a swipe turns the pages. */
    public ConvenientBanner setManualPageable(boolean manualPageable) {
        viewPager.manualPageable = manualPageable;
        return this;
    }

    /** Looping lets the last page lead on to the first; it needs at least two pages. */
    public void setCanLoop(boolean canLoop) {
        if (this.canLoop == canLoop) {
            return;
        }
        int real = datas.isEmpty() ? 0 : toRealPosition(viewPager.getCurrentItem());
        this.canLoop = canLoop;
        adapter.notifyDataSetChanged();
        if (!datas.isEmpty()) {
            viewPager.setCurrentItem(startItem(real), false);
        }
    }

    /** Shows the page of the given list position. */
    public void setcurrentitem(int index) {
        if (index < 0 || index >= datas.size()) {
            return;
        }
        int current = viewPager.getCurrentItem();
        int base = isLooping() ? current - toRealPosition(current) : 0;
        viewPager.setCurrentItem(base + index, false);
    }

    /** The listener is told list positions, not pager positions. */
    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the turning; it goes on once the finger is lifted.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            turningHandler.removeCallbacks(turningTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleTurning();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        turningHandler.removeCallbacks(turningTask);
        super.onDetachedFromWindow();
    }

    private void scheduleTurning() {
        turningHandler.removeCallbacks(turningTask);
        if (turning && attached && datas.size() > 1) {
            turningHandler.postDelayed(turningTask, turningTime);
        }
    }

    private boolean isLooping() {
        return canLoop && datas.size() > 1;
    }

    private int toRealPosition(int position) {
        return datas.isEmpty() ? 0 : position % datas.size();
    }

    private int startItem(int real) {
        return isLooping() ? datas.size() * (LOOP_ROUNDS / 2) + real : real;
    }

    private void buildDots() {
        indicatorLayout.removeAllViews();
        dots.clear();
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        int gap = dp(4);
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(gap, 0, gap, 0);
            indicatorLayout.addView(dot, params);
            dots.add(dot);
        }
        if (!datas.isEmpty()) {
            selectDot(toRealPosition(viewPager.getCurrentItem()));
        }
    }

    private void selectDot(int real) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == real ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return isLooping() ? datas.size() * LOOP_ROUNDS : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every change of list, looping or listener rebuilds the pages.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = toRealPosition(position);
            Holder holder = (Holder) holderCreator.createHolder();
            View view = holder.createView(getContext());
            if (onItemClickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(real);
                        }
                    }
                });
            }
            holder.UpdateUI(getContext(), real, datas.get(real));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** A ViewPager that can refuse swipes. */
    private static class BannerPager extends ViewPager {
        boolean manualPageable = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return manualPageable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return manualPageable && super.onTouchEvent(ev);
        }
    }
}
