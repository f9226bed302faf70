package com.renneren.gotiananmen.common.view.xTabLayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * Tab strip over a ViewPager; the design library's TabLayout does the work (setupWithViewPager
 * takes the tab titles from the pager's adapter and keeps tabs and pages in step).
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
