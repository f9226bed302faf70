package com.renneren.gotiananmen.module.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renneren.gotiananmen.AppTestBase;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.home.view.fragment.ShopListFragment;
import com.renneren.gotiananmen.module.shop.recevier.SystemBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The shop screens as the app opens them, each test in the state of a fresh process. */
public abstract class ShopListTestBase extends AppTestBase {

    @Before
    public void freshProcess() throws Exception {
        // a new process: no network listeners of earlier tests' screens
        leaveNoListeners();
        // the search history's database handles belong to the last test's application
        setStatic(Class.forName("com.renneren.gotiananmen.module.shop.home.db.RecordDBHelper"), "mDatabaseHelper", null);
        setStatic(Class.forName("com.renneren.gotiananmen.module.shop.home.db.RecordDao"), "mWritableDB", null);
        setStatic(Class.forName("com.renneren.gotiananmen.module.shop.home.db.RecordDao"), "mReadableDB", null);
    }

    /** Leaves no screen of this test listening to the network for the next test. */
    @After
    public void leaveNoListeners() throws Exception {
        ((List<?>) getStatic(SystemBroadcastReceiver.class, "sListeners")).clear();
        setStatic(SystemBroadcastReceiver.class, "sReceiver", null);
        setStatic(SystemBroadcastReceiver.class, "sRegisteredContext", null);
    }

    /** The shop as the home title bar's shop icon opens it. */
    protected static Intent homeShopIntent(Class<? extends Activity> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("nowScenicName", "全部");
        intent.putExtra("scenic_id", "-1");
        return intent;
    }

    /** The shop as a scenic spot's module 4 on the guide screen opens it. */
    protected static Intent spotShopIntent(Class<? extends Activity> screen, String name, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("nowScenicName", name);
        intent.putExtra("scenic_id", id);
        return intent;
    }

    /** The shop with its goods page loaded. */
    protected static ShopListActivity openShop(Intent intent) throws Exception {
        final ShopListActivity shop = start(ShopListActivity.class, intent);
        waitUntil("the goods page loaded", () -> goodsPage(shop).getView().findViewById(R.id.rel_loading).getVisibility() == View.GONE);
        return shop;
    }

    protected static ShopListFragment goodsPage(ShopListActivity shop) {
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopListFragment && f.isAdded()) return (ShopListFragment) f;
        }
        throw new AssertionError("no goods page");
    }

    protected static RecyclerView goodsList(ShopListActivity shop) {
        return (RecyclerView) goodsPage(shop).getView().findViewById(R.id.pullLoadMoreRecyclerView);
    }

    /** The titles of the goods a list holds, in order. */
    @SuppressWarnings("unchecked")
    protected static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (ShopListEntry.GoodsBean goods : ((BaseRefreshLayoutRecyclerViewAdapter<ShopListEntry.GoodsBean, ?>) list.getAdapter()).getList()) {
            titles.add(goods.title);
        }
        return titles;
    }

    /** Measures and lays out a view at a phone's size, as the window would. */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /** Taps the item of a list at a position. */
    protected static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The page of a ViewPager-based banner that is showing (the child at the pager's scroll). */
    protected static View shownPage(ViewGroup pager) {
        layOut(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) return child;
        }
        throw new AssertionError("no page shown");
    }
}
