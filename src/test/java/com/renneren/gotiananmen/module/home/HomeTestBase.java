package com.renneren.gotiananmen.module.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.AppTestBase;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen as StartActivity opens it, with the app's process-wide state of a fresh start. */
public abstract class HomeTestBase extends AppTestBase {

    /** HomeChangeActivity once the city list came and the first city's spots fill the grid. */
    protected static HomeChangeActivity openHome() throws Exception {
        final HomeChangeActivity home = start(HomeChangeActivity.class);
        waitUntil("the city's spots", () -> grid(home).getAdapter().getItemCount() > 0);
        return home;
    }

    @SuppressWarnings("unchecked")
    protected static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static RecyclerView grid(HomeChangeActivity home) {
        return (RecyclerView) home.findViewById(R.id.recyclerview);
    }

    /** The grid card of the spot with this name, laid out. */
    protected static View card(HomeChangeActivity home, String name) {
        RecyclerView grid = grid(home);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 720, grid.getMeasuredHeight());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            TextView title = child.findViewById(R.id.tv_name_unlock);
            if (name.equals(title.getText().toString())) return child;
        }
        throw new AssertionError("no card for " + name);
    }

    /**
     * Signs in on the login screen that the caller just started for a result, and hands the
     * login's result back to the caller as the system would.
     */
    protected static void signInFor(Activity caller, String phone) throws Exception {
        Intent request = shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
        assertTrue(request.getBooleanExtra("is_other", false));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        login(login, phone);
        shadowOf(caller).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
    }

    /** The popup window shown last while it shows, else null. */
    protected static PopupWindow popup() {
        PopupWindow window = latestPopup();
        return window != null && window.isShowing() ? window : null;
    }
}
