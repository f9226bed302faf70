/*
 * Exercises the goods details screen: the picture gallery, the spec pop-up, adding to the cart,
 * buying now, customer service, and the error view shown when the server can't be reached. Screens
 * are opened either from the shop list or from an intent carrying goods_id, and loaded waits until
 * the name is filled in before anything is read. Spec choices are made by clicking check boxes
 * inside the latest pop-up, and cart outcomes are checked against the signed-in user's cart lines
 * in the server store. Sign-in is answered by handing the details screen the login result
 * directly, which resumes the action that asked for it.
 */
package com.renneren.gotiananmen.module.shop;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.mobileim.StubChattingActivity;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.guide.widget.PopWindowGoodsDetail;
import com.renneren.gotiananmen.module.message.entry.RefreshMsgEvent;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.entry.GoodListEntry;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ConfirmOrderActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ShopCartActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailsTest extends ShopListTestBase {

    /** The details screen as the goods list opens it, loaded. */
    private static GoodsDetailsActivity openDetails(String goodsId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
        intent.putExtra("goods_id", goodsId);
        return loaded(start(GoodsDetailsActivity.class, intent));
    }

    private static GoodsDetailsActivity loaded(final GoodsDetailsActivity details) throws Exception {
        // A non-empty name shows that the goods' reply has been applied.
        waitUntil("the goods", () -> !text(details, R.id.tv_name).isEmpty());
        return details;
    }

    /** Taps an option of a spec row in the shown pop-up. */
    private static void pick(int row, int option) {
        View content = latestPopup().getContentView();
        // List and grid views create their children only during layout, so both are laid out
        // before a row or an option is reached by index.
        layOut(content);
        ListView rows = content.findViewById(R.id.lv_pop);
        GridView options = (GridView) rows.getChildAt(row).findViewById(R.id.gv);
        layOut(options);
        ((CheckBox) options.getChildAt(option).findViewById(R.id.cb_stock)).performClick();
    }

    private static View inPopup(int id) {
        return latestPopup().getContentView().findViewById(id);
    }

    /** The signed-in user's cart lines in the backend stand-in. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cart() {
        // The cart belongs to whoever UserModel reports as signed in, so the test must sign in
        // before calling this.
        String uid = UserModel.getUid(RuntimeEnvironment.getApplication());
        Map<String, List<Map<String, Object>>> carts = (Map<String, List<Map<String, Object>>>) server.store().state.get("carts");
        // Gives null when that user has no cart yet.
        return carts.get(uid);
    }

    @Test
    public void fromTheShopChoosesASpecAndAddsItToTheCartAfterSigningIn() throws Exception {
        final ShopListActivity shop = openShop(homeShopIntent(ShopListActivity.class));
        // The item at index 3 opens the T-shirt whose variants are added below.
        tapItem(goodsList(shop), 3);
        final GoodsDetailsActivity details = loaded(follow(shop, GoodsDetailsActivity.class));
        assertEquals("天安门文创T恤", text(details, R.id.tv_name));
        assertEquals("￥89.00", text(details, R.id.tv_price));

        // the gallery
        ConvenientBanner<?> banner = (ConvenientBanner<?>) details.findViewById(R.id.conventbanner);
        // Clicking the banner's shown page opens the full-picture pop-up.
        shownPage((ViewGroup) banner.getChildAt(0)).performClick();
        assertTrue(latestPopup() instanceof PopWindowGoodsDetail);
        assertTrue(latestPopup().isShowing());
        latestPopup().dismiss();

        details.findViewById(R.id.tv_addshopcar).performClick();
        // While signed out, adding to the cart starts login for a result under
        // ADD_CART_REQUEST_CODE instead of opening the pop-up.
        ShadowActivity.IntentForResult login = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(GoodsDetailsActivity.ADD_CART_REQUEST_CODE, login.requestCode);
        signIn("13800001501");
        // Handing back RESULTCODE after signing in resumes the add: the pop-up opens with a single
        // confirm button instead of the two-button bottom bar.
        shadowOf(details).receiveResult(login.intent, LoginActivity.RESULTCODE, new Intent());

        // the pop-up in confirm mode, the variant of the goods preselected
        assertTrue(latestPopup().isShowing());
        assertEquals(View.VISIBLE, inPopup(R.id.btn_sure).getVisibility());
        assertEquals(View.GONE, inPopup(R.id.ll_bottom).getVisibility());
        // Red M is preselected with 10 in stock; choosing the second option of the size row
        // switches to red L with 8, and one click on add raises the count from 1 to 2.
        assertEquals("红色 M ", text(latestPopup().getContentView(), R.id.tv_choosestandard_pop));
        assertEquals("10", text(latestPopup().getContentView(), R.id.tv_count));

        pick(1, 1);
        assertEquals("红色 L ", text(latestPopup().getContentView(), R.id.tv_choosestandard_pop));
        assertEquals("8", text(latestPopup().getContentView(), R.id.tv_count));
        inPopup(R.id.iv_add).performClick();
        assertEquals("2", text(latestPopup().getContentView(), R.id.tv_choosecount));
        inPopup(R.id.btn_sure).performClick();
        // Confirming closes the pop-up and sends the add; the cart then holds one line for variant
        // 401 with 2 pieces, and the new-goods dot shows.
        assertFalse(latestPopup().isShowing());
        waitUntil("the cart", () -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, details.findViewById(R.id.img_new_shop).getVisibility());
        assertEquals(1, cart().size());
        assertEquals("401", cart().get(0).get("goods_id"));
        assertEquals(2, cart().get(0).get("goods_num"));

        // the shop behind shows the count on its cart tab
        final TabLayout tabs = shop.findViewById(R.id.tablayout);
        // The shop's cart tab counts pieces: one line of 2 pieces shows 2.
        waitUntil("the cart count", () -> "2".equals(text(tabs.getTabAt(1).getCustomView(), R.id.tv_message_num)));
    }

    @Test
    public void buyNowGoesToTheOrderAndASoldOutVariantCantBeHad() throws Exception {
        signIn("13800001502");
        // Signed in beforehand, buy now leads straight to the spec pop-up rather than to login.
        final GoodsDetailsActivity details = openDetails("4");

        details.findViewById(R.id.tv_buy).performClick();
        pick(0, 1);
        // The second option of the first row switches the color to white, and with size M the
        // price becomes 79.00.
        assertEquals("白色 M ", text(latestPopup().getContentView(), R.id.tv_choosestandard_pop));
        assertEquals("￥79.00", text(latestPopup().getContentView(), R.id.tv_price));
        inPopup(R.id.btn_sure).performClick();
        // Confirming starts the confirm screen with a GoodListEntry for variant 402: one piece,
        // the variant's price, the goods' title and its picture URL on the server.
        Intent order = shadowOf(details).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        GoodListEntry goods = (GoodListEntry) order.getSerializableExtra("goods_list");
        assertEquals("402", goods.goods_id);
        assertEquals("1", goods.goods_num);
        assertEquals("79.00", goods.goods_price);
        assertEquals("天安门文创T恤", goods.goods_title);
        assertEquals(server.url() + "files/goods_4.png", goods.goods_pic);

        // choosing the spec: white L has no stock, white M has
        details.findViewById(R.id.rryout_choosespecification).performClick();
        // Opened from the spec row, the pop-up shows the two-button bottom bar.
        assertEquals(View.VISIBLE, inPopup(R.id.ll_bottom).getVisibility());
        pick(1, 1);
        // A stock of 0 disables both bottom buttons; picking the first size option enables them
        // again.
        assertEquals("0", text(latestPopup().getContentView(), R.id.tv_count));
        assertFalse(inPopup(R.id.tv_pop_addcar).isEnabled());
        assertFalse(inPopup(R.id.tv_pop_buy).isEnabled());
        pick(1, 0);
        assertTrue(inPopup(R.id.tv_pop_addcar).isEnabled());
        // Buying from the bottom bar starts the confirm screen with the same variant 402.
        inPopup(R.id.tv_pop_buy).performClick();
        goods = (GoodListEntry) shadowOf(details).getNextStartedActivity().getSerializableExtra("goods_list");
        assertEquals("402", goods.goods_id);
    }

    @Test
    public void theCountStopsAtTheStockAndTheCartRefusesMoreThanTheStock() throws Exception {
        signIn("13800001503");
        // a goods with specs first: its choice must not show up for the next goods
        openDetails("3");
        final GoodsDetailsActivity details = openDetails("6");

        details.findViewById(R.id.rryout_choosespecification).performClick();
        // Thirty clicks on add stop at 25, the stock of goods 6, and the details screen shows the
        // chosen count too.
        for (int i = 0; i < 30; i++) inPopup(R.id.iv_add).performClick();
        assertEquals("25", text(latestPopup().getContentView(), R.id.tv_choosecount));
        assertEquals("已选：25件", text(details, R.id.tv_select));
        inPopup(R.id.iv_reduce).performClick();
        assertEquals("24", text(latestPopup().getContentView(), R.id.tv_choosecount));
        // 24 pieces fit within the stock of 25, so the first add succeeds.
        inPopup(R.id.tv_pop_addcar).performClick();
        waitUntil("the cart", () -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));

        details.findViewById(R.id.rryout_choosespecification).performClick();
        inPopup(R.id.iv_reduce).performClick();
        inPopup(R.id.iv_add).performClick();
        // With 24 already in the cart, adding more goes past the stock of 25; the server refuses,
        // the toast reports failure and the line stays at 24.
        inPopup(R.id.tv_pop_addcar).performClick();
        waitUntil("the refusal", () -> "加入购物车失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(24, cart().get(0).get("goods_num"));
    }

    @Test
    public void customerServiceOpensTheChatAfterSigningInAndTheIconsOpenCartAndMessages() throws Exception {
        final GoodsDetailsActivity details = openDetails("1");
        // Customer service needs a signed-in user as well, asked for under ALI_CONTACT.
        details.findViewById(R.id.llyout_coustmerservice).performClick();
        ShadowActivity.IntentForResult login = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(GoodsDetailsActivity.ALI_CONTACT, login.requestCode);
        signIn("13800001504");
        shadowOf(details).receiveResult(login.intent, LoginActivity.RESULTCODE, new Intent());
        // The chat starts only some time after the login result, so the test waits for a started
        // activity before taking it.
        waitUntil("the chat", () -> shadowOf(details).peekNextStartedActivity() != null);
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(StubChattingActivity.ACTION_CHATTING, chat.getAction());
        assertEquals("example_shop", chat.getStringExtra(StubChattingActivity.EXTRA_CONTACT));

        assertEquals(View.GONE, details.findViewById(R.id.img_new_msg).getVisibility());
        // The message dot follows Variable.haveNewMsg, read again when a RefreshMsgEvent is posted
        // on the default EventBus; the check right after the post shows delivery happens at once.
        Variable.haveNewMsg = true;
        EventBus.getDefault().post(new RefreshMsgEvent());
        assertEquals(View.VISIBLE, details.findViewById(R.id.img_new_msg).getVisibility());

        details.findViewById(R.id.iv_title_cart).performClick();
        assertEquals(ShopCartActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        details.findViewById(R.id.iv_title_msg).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // opened from the cart, the cart icon goes back to it
        Intent fromCart = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
        fromCart.putExtra("goods_id", "1");
        // With IS_FROM_CART set, the cart icon finishes this screen instead of starting another
        // cart screen.
        fromCart.putExtra(GoodsDetailsActivity.IS_FROM_CART, true);
        GoodsDetailsActivity again = loaded(start(GoodsDetailsActivity.class, fromCart));
        again.findViewById(R.id.iv_title_cart).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void unreachableServerShowsTheErrorViewUntilARetryLoadsTheGoods() throws Exception {
        // Port 1 on the loopback address has no server, so the load fails and the error view with
        // its refresh button replaces the content.
        System.setProperty(BackendServer.SETTING, "http://127.0.0.1:1/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
        intent.putExtra("goods_id", "5");
        final GoodsDetailsActivity details = start(GoodsDetailsActivity.class, intent);
        waitUntil("the error view", () -> details.findViewById(R.id.btn_refresh).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.rl_root).getVisibility());

        // The server's address is set back before the retry, so the refresh loads goods 5 and
        // later tests find the setting restored.
        System.setProperty(BackendServer.SETTING, server.url());
        details.findViewById(R.id.btn_refresh).performClick();
        loaded(details);
        assertEquals("故宫猫钥匙扣", text(details, R.id.tv_name));
        assertEquals(View.VISIBLE, details.findViewById(R.id.rl_root).getVisibility());
        // Once loaded, the content returns and the refresh button hides again.
        assertEquals(View.GONE, details.findViewById(R.id.btn_refresh).getVisibility());
    }
}
