package com.renneren.gotiananmen.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.ActivityManager;
import com.renneren.gotiananmen.module.message.entry.RefreshMsgEvent;
import com.renneren.gotiananmen.module.message.view.MessageActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's activities. onCreate puts the title bar (layout_title_bar, or the subclass's
 * own bar from initTitleBarID() when isUserOtherTitleBar(); none when isUseTitleBar() is false)
 * above the layout from initRootLayout(), then calls initView() and initData(). Every activity is
 * on the default EventBus and in ActivityManager's stack from onCreate to onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** Log tag: the screen's class name. */
    protected String TAG = getClass().getSimpleName();
    /** The application context, set in onCreate. */
    protected Context application;
    /** The title bar view, default or custom; null without a title bar. */
    protected View titleView;
    /** Title text of the default bar. */
    protected TextView mTitleCenter;
    /** Right-hand text of the default bar, hidden until setTitleRightTv. */
    protected TextView mTvTitleRight;
    private ImageView mIvTitleLeft;
    private ImageView mIvTitleRight;
    private View mFlTitleMsg;
    private TextView mTvTitleMsgNum;

    /**
     * Layout of the screen below the title bar.
     */
    public abstract int initRootLayout();

    /**
     * Finds the views; runs after the content is set.
     */
    protected abstract void initView();

    /**
     * Loads the data; runs after initView.
     */
    protected abstract void initData();

    public boolean isUseTitleBar() {
        return true;
    }

    /**
     * True to use the bar from initTitleBarID() instead of the default one.
     */
    public boolean isUserOtherTitleBar() {
        return false;
    }

    public int initTitleBarID() {
        return R.layout.layout_title_bar;
    }

    /**
     * True for the launcher screen: when the launcher icon is tapped while the app is already
     * running, the new launcher screen closes at once and the running task comes back as it was.
     */
    public boolean firstActivityDispose() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (firstActivityDispose() && !isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }
        application = getApplicationContext();
        ActivityManager.getAppManager().addActivity(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(createContentView());
        initView();
        initData();
    }

    private View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (isUseTitleBar()) {
            titleView = inflater.inflate(isUserOtherTitleBar() ? initTitleBarID() : R.layout.layout_title_bar, root, false);
            root.addView(titleView);
            if (!isUserOtherTitleBar()) {
                mIvTitleLeft = titleView.findViewById(R.id.iv_base_title_left);
                mTitleCenter = titleView.findViewById(R.id.tv_base_title_center);
                mTvTitleRight = titleView.findViewById(R.id.tv_base_title_right);
                mIvTitleRight = titleView.findViewById(R.id.iv_base_title_right);
                mFlTitleMsg = titleView.findViewById(R.id.fl_base_title_msg);
                mTvTitleMsgNum = titleView.findViewById(R.id.tv_base_title_msg_num);
                mFlTitleMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToActivity(BaseActivity.this, MessageActivity.class);
                    }
                });
            }
        }
        View content = inflater.inflate(initRootLayout(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getAppManager().removeActivity(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Back image of the default title bar (when the screen passes itself to
     * setLeftOnclickListener): closes the screen. Subclasses that override this call super for it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_base_title_left) {
            finish();
        }
    }

    /**
     * Unread messages changed: refreshes the message badge where the title bar shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshMsgEvent event) {
        if (mFlTitleMsg != null && mFlTitleMsg.getVisibility() == View.VISIBLE) {
            showMsg();
        }
    }

    /* ---------------- 标题栏 ---------------- */

    public void setTitleCenter(String title) {
        if (mTitleCenter != null) {
            mTitleCenter.setText(title);
        }
    }

    /**
     * true: the back image closes the screen; false: it does nothing.
     */
    public void setLeftOnclickListener(boolean isFinish) {
        if (mIvTitleLeft == null) {
            return;
        }
        mIvTitleLeft.setOnClickListener(isFinish ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } : null);
    }

    public void setLeftOnclickListener(View.OnClickListener listener) {
        if (mIvTitleLeft != null) {
            mIvTitleLeft.setOnClickListener(listener);
        }
    }

    public void setTitleLeftImg(int resId) {
        if (mIvTitleLeft != null) {
            mIvTitleLeft.setImageResource(resId);
            mIvTitleLeft.setVisibility(View.VISIBLE);
        }
    }

    public void HideLeftImg() {
        if (mIvTitleLeft != null) {
            mIvTitleLeft.setVisibility(View.GONE);
        }
    }

    public void setTitleRightTv(String text) {
        if (mTvTitleRight != null) {
            mTvTitleRight.setText(text);
            mTvTitleRight.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleRightTv(String text, View.OnClickListener listener) {
        setTitleRightTv(text);
        if (mTvTitleRight != null) {
            mTvTitleRight.setOnClickListener(listener);
        }
    }

    public void setTitleRightImg(int resId, View.OnClickListener listener) {
        if (mIvTitleRight != null) {
            mIvTitleRight.setImageResource(resId);
            mIvTitleRight.setVisibility(View.VISIBLE);
            mIvTitleRight.setOnClickListener(listener);
        }
    }

    public void hideTitleBar() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the message entry on the right of the title bar. The badge counts unread messages
     * plus unread shop messages while there are new ones: under 10 on the round badge, 10 to 98 on
     * the wide one, 99 and more as "99".
     */
    public void showMsg() {
        if (mFlTitleMsg == null) {
            return;
        }
        mFlTitleMsg.setVisibility(View.VISIBLE);
        int num = Variable.unReadNum + Variable.unReadShopNum;
        if (Variable.haveNewMsg) {
            mTvTitleMsgNum.setVisibility(View.VISIBLE);
            if (num < 10) {
                mTvTitleMsgNum.setText("" + num);
                mTvTitleMsgNum.setBackgroundResource(R.drawable.iv_bg_cart_num_circlr);
            } else if (num >= 99) {
                mTvTitleMsgNum.setText("99");
                mTvTitleMsgNum.setBackgroundResource(R.drawable.iv_bg_cart_num99);
            } else {
                mTvTitleMsgNum.setText("" + num);
                mTvTitleMsgNum.setBackgroundResource(R.drawable.iv_bg_cart_num99);
            }
        } else {
            mTvTitleMsgNum.setVisibility(View.GONE);
        }
    }

    /* ---------------- 工具 ---------------- */

    public static void goToActivity(Context context, Class<?> cls) {
        startFrom(context, new Intent(context, cls));
    }

    /**
     * The bundle's values become the intent's extras.
     */
    public static void goToActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        startFrom(context, intent);
    }

    /**
     * The bundle travels as one extra under key (read with getBundleExtra(key)).
     */
    public static void goToActivity(Context context, Class<?> cls, String key, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, bundle);
        startFrom(context, intent);
    }

    public static void goToActivity(Context context, Class<?> cls, String key, int value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        startFrom(context, intent);
    }

    private static void startFrom(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Gives the view the focus and, for a text field, opens the keyboard.
     */
    public void requestFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public void addFrag(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    public void hideFrag(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fragment).commit();
    }

    public void showFrag(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().show(fragment).commit();
    }
}
