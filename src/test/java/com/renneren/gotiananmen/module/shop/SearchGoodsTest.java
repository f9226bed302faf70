/*
 * Drives the goods search screen opened from the whole-shop list. It checks searches run by the
 * keyboard's search key, their results, taps into goods details and the cart, and the word history
 * a new search screen shows. search() sets the text box and fires IME_ACTION_SEARCH, and history()
 * reads the label texts of the history view. Results are polled with waitUntil because the list
 * fills asynchronously.
 */
package com.renneren.gotiananmen.module.shop;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.home.view.activity.SearchGoodsActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ShopCartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchGoodsTest extends ShopListTestBase {

    private static SearchGoodsActivity openSearch() throws Exception {
        // The search screen is reached the way a user would reach it, through the whole shop's
        // search icon, and follow opens the activity it started.
        ShopListActivity shop = openShop(homeShopIntent(ShopListActivity.class));
        shop.findViewById(R.id.iv_seach).performClick();
        return follow(shop, SearchGoodsActivity.class);
    }

    private static RecyclerView results(SearchGoodsActivity search) {
        return (RecyclerView) search.findViewById(R.id.pullLoadMoreRecyclerView);
    }

    /** Types the words and presses the keyboard's search key. */
    private static void search(SearchGoodsActivity search, String words) {
        EditText box = search.findViewById(R.id.et_search);
        box.setText(words);
        // onEditorAction with IME_ACTION_SEARCH is what pressing the keyboard's search key
        // delivers to the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static List<String> history(SearchGoodsActivity search) {
        LabelsView labels = search.findViewById(R.id.flow_tags);
        List<String> words = new ArrayList<>();
        // Each child of the labels view is a TextView holding one remembered word, read in display
        // order.
        for (int i = 0; i < labels.getChildCount(); i++) words.add(((TextView) labels.getChildAt(i)).getText().toString());
        return words;
    }

    @Test
    public void searchesAreRememberedNewestFirstAndOpenTheGoods() throws Exception {
        final SearchGoodsActivity search = openSearch();
        // With no history yet, the no-data hint is shown.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_data).getVisibility());

        search(search, "故宫");
        waitUntil("故宫's goods", () -> titles(results(search)).equals(Arrays.asList("故宫猫钥匙扣", "故宫日历")));
        // A search hides the history block and shows the results list.
        assertEquals(View.GONE, search.findViewById(R.id.ll_record).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.swipeRefreshLayout).getVisibility());
        tapItem(results(search), 1);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Row 1 of the 故宫 results is goods 7, the id passed to the details screen.
        assertEquals("7", details.getStringExtra("goods_id"));

        search(search, "丝巾");
        waitUntil("the scarf", () -> titles(results(search)).equals(Arrays.asList("昆明湖丝巾")));
        // Searching 故宫 a second time must not add a second 故宫 to the history checked below.
        search(search, "故宫");
        waitUntil("故宫's goods again", () -> titles(results(search)).size() == 2);

        search.findViewById(R.id.ib_shop_cart).performClick();
        assertEquals(ShopCartActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        search.findViewById(R.id.tv_cancel).performClick();
        assertEquals(true, search.isFinishing());

        // a new search screen lists the words once each, newest first; a label searches again
        final SearchGoodsActivity again = start(SearchGoodsActivity.class);
        // Three searches with 故宫 twice leave two words, and 故宫 comes first because it was searched
        // last.
        assertEquals(Arrays.asList("故宫", "丝巾"), history(again));
        assertEquals(View.GONE, again.findViewById(R.id.tv_no_data).getVisibility());
        ((LabelsView) again.findViewById(R.id.flow_tags)).getChildAt(1).performClick();
        // Tapping a label puts its word in the box and runs that search.
        assertEquals("丝巾", ((EditText) again.findViewById(R.id.et_search)).getText().toString());
        waitUntil("the scarf from the label", () -> titles(results(again)).equals(Arrays.asList("昆明湖丝巾")));
    }

    @Test
    public void emptyWordsAreRefusedAndUnknownWordsFindNothing() throws Exception {
        final SearchGoodsActivity search = openSearch();
        // An empty box is refused with a toast, and the history stays in view.
        search(search, "");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_record).getVisibility());

        search(search, "长城");
        // A word with no goods shows the no-goods view and hides the list.
        waitUntil("the no-goods view", () -> search.findViewById(R.id.tv_null_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.swipeRefreshLayout).getVisibility());
        assertEquals(0, titles(results(search)).size());
    }
}
