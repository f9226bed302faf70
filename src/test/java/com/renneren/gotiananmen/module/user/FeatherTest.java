/*
 * Checks the two pages the me tab opens in FeatherActivity for a signed-in account. The feather
 * page shows the count, the one record of a new account and the intro pop-up. The equity page
 * shows its count and validity line and has the exchange dialog. Each test signs in a fresh phone
 * so the server's starting data applies, and waits for loaded data before asserting.
 */
package com.renneren.gotiananmen.module.user;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.FeatherActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The feather and equity pages of the me tab: counts, records, the intro and the exchange code. */
public class FeatherTest extends UserScreens {

    /**
     * Reads one text of a bound row; findViewHolderForAdapterPosition gives null for a row not yet
     * laid out, so callers wait for the holder first.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void theFeatherPageShowsTheCountTheRecordAndTheIntro() throws Exception {
        signIn("13506005001");
        HomeChangeActivity home = home();
        tapMe(home, R.id.ll_feather);
        FeatherActivity feathers = follow(home, FeatherActivity.class);
        RecyclerView list = feathers.findViewById(R.id.recyclerview);
        // Both the record count and a laid-out first row are awaited, since row() would fail on a
        // null holder.
        waitUntil("the feather record", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        // A new account starts with 10 feathers and a single +10 record, the same gold of 10 the
        // login test sees after sign-in.
        assertEquals("10", text(feathers, R.id.tv_num));
        assertEquals("新用户赠送", row(list, 0, R.id.tv_source));
        assertEquals("+10羽币", row(list, 0, R.id.tv_rose));
        assertEquals(string(R.string.feather_purchase), text(feathers, R.id.tv_purchase));

        feathers.findViewById(R.id.tv_introduce).performClick();
        PopupWindow intro = latestPopup();
        assertTrue(intro.isShowing());
        assertEquals(string(R.string.feather_intro), ((TextView) intro.getContentView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, intro.getContentView().findViewById(R.id.tbsContent).getVisibility());
    }

    @Test
    public void theEquityPageExchangesACodeOnce() throws Exception {
        signIn("13506005002");
        HomeChangeActivity home = home();
        tapMe(home, R.id.ll_active_equity);
        FeatherActivity equity = follow(home, FeatherActivity.class);
        waitUntil("the equity count", () -> "1".equals(text(equity, R.id.tv_num)));
        // The validity line is the equity_dating text followed by 30 and a closing bracket.
        assertEquals(string(R.string.equity_dating) + "30 )", text(equity, R.id.tv_dating));

        equity.findViewById(R.id.iv_purchase).performClick();
        Dialog exchange = ShadowDialog.getLatestDialog();
        EditText code = exchange.findViewById(R.id.et_exchange_code);
        code.setText("GTAM-NO-SUCH");
        // The first exchange is pressed with touch events and the second with a click; the dialog
        // is read after each for the refused or accepted state.
        touch(exchange.findViewById(R.id.iv_exchange));
        waitUntil("the code refused", () -> exchange.findViewById(R.id.tv_false_code).getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.false_code), text(exchange.getWindow().getDecorView(), R.id.tv_false_code));
        // A refused code leaves the VIP type at 0.
        assertEquals(0, UserModel.getUser_Vip_Type(equity));

        code.setText("GTAM-VIP-0004");
        exchange.findViewById(R.id.iv_exchange).performClick();
        waitUntil("the code taken", () -> exchange.findViewById(R.id.ic_exchange_success).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) exchange.findViewById(R.id.ic_exchange_success)).getDrawable());
        assertEquals(1, UserModel.getUser_Vip_Type(equity));
        // The scenic list is checked non-empty so the equality below cannot pass on two empty
        // lists; a valid code unlocks every scenic spot the account knows.
        assertFalse(UserModel.getAllScenicId(equity).isEmpty());
        assertEquals(UserModel.getAllScenicId(equity), UserModel.getUnlockScenic(equity));
        assertTrue(UserModel.getUser_Vip_State_Msg(equity).startsWith("会员有效期至"));
    }
}
