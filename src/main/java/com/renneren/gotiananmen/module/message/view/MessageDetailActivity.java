/*
 * Shows the message thread for one scenic spot and lets the user post a new message to it.
 * initView registers a broadcast receiver, reads the scenic id, name and passed message list from
 * the launching intent, and wires up the input bar. initData then hands those values to
 * MessageDetailPresenter, which answers through replaceDataAndNotify, noData, haveData and
 * postSuccess. Sending detours through login when the user is not logged in and resumes in
 * onActivityResult. After a post, or when a "message_refresh" broadcast arrives, the activity
 * broadcasts "message_list_refresh" carrying the scenic id.
 */
package com.renneren.gotiananmen.module.message.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.base.HttpLoadNum;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.base.MVPBaseRefreshLayoutActivity;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.widget.PopWindowGoodsDetail;
import com.renneren.gotiananmen.module.message.adapter.MessageDetailAdapter;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.message.presenter.MessageDetailPresenter;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class MessageDetailActivity extends MVPBaseRefreshLayoutActivity<IMessageDetailView, MessageDetailPresenter, MessageEntry> implements IMessageDetailView, MessageDetailAdapter.OnClickListener, View.OnClickListener {

    /**
     * Bundle keys read by getIntentData; callers of launch fill the bundle with them, and
     * MESSAGE_LIST must hold a Serializable ArrayList.
     */
    public static final String MESSAGE_LIST = "message_list";
    public static final String SCENIC_NAME = "scenic_name";
    public static final String SCENIC_ID = "scenic_id";
    public static final String SCENIC_POSITION = "scenic_position";
    private String scenic_id;
    /**
     * Request code handed to the login step; onActivityResult matches it to resume the pending
     * post.
     */
    private static final int REQUEST_CODE = 3;
    private MessageDetailAdapter adapter;
    private ArrayList messageList;
    private String scenic_name;
    private int scenic_position;
    private EditText mEtComment;
    private TextView mTvSend;
    private LinearLayout mLlInput;
    private RecyclerView mPullLoadMoreRecyclerView;
    private RelativeLayout mRoot;
    /**
     * Registered in initView and unregistered in onDestroy.
     */
    private MessageBroadcastReceiver notifyData;

    @Override
    public int initRootLayout() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        // The receiver listens for both actions, but onReceive acts only on "message_refresh".
        notifyData = new MessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_refresh");
        intentFilter.addAction("message_shop_refresh");
        registerReceiver(notifyData, intentFilter);
        // Must run before setTitleCenter, which uses the scenic_name read here.
        getIntentData();
        setTitleCenter(scenic_name);
        setLeftOnclickListener(true);
        setColumn(1);
        setHasHeader(false);
        setHasFooter(false);
        setHasMoreData(false);
        setRefreshable(false);
        setLoadMoreable(false);
        mPullLoadMoreRecyclerView = findViewById(R.id.pullLoadMoreRecyclerView);
        mRoot = findViewById(R.id.common_activity_root);
        mEtComment = findViewById(R.id.et_comment);
        mTvSend = findViewById(R.id.tv_send);
        mTvSend.setOnClickListener(this);
        // IME_NULL is the action id reported for a plain enter key press; in that case the
        // keyboard is hidden and true consumes the event, while other actions fall through to the
        // default handling.
        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null)
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    return true;
                } else {
                    return false;
                }
            }
        });
        mEtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Switches the send button between the shape_button_send_no_click and
                // shape_button_send_click backgrounds. s + "" turns the CharSequence into a String
                // for the check, and clearing the field after a post takes the first branch.
                if (TextUtils.isEmpty(s + "")) {
                    mTvSend.setBackgroundResource(R.drawable.shape_button_send_no_click);
                } else {
                    mTvSend.setBackgroundResource(R.drawable.shape_button_send_click);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Filters run in array order. inputFilter first drops any insertion that matches its
        // pattern, then LengthFilter caps the text at 12 characters, so a longer paste is cut to
        // fit.
        mEtComment.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(12)});
        mLlInput = findViewById(R.id.ll_input_container);
        // Runs on every layout pass and treats the gap below the visible window frame, minus the
        // navigation bar, as the keyboard height; more than 100 px counts as open.
        mLlInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mLlInput.getWindowVisibleDisplayFrame(r);
                int navigationBarHeight = Utils.getNavigationBarHeight(MessageDetailActivity.this);
                int screenHeight = mLlInput.getRootView().getHeight();
                // E.g. root height 1920, visible bottom 1000 and navigation bar 120 give 800, so
                // the input bar moves up 800 px.
                int keyboardHeight = screenHeight - r.bottom - navigationBarHeight;
                if (keyboardHeight > 100) {
                    //键盘显示
                    mLlInput.setTranslationY(0 - keyboardHeight);
                    // offsetScrollHeight is the empty space below the list content. With a layout
                    // height of 1500 and content of 1000 it is 500, less than 800, so the list
                    // moves up by 800 - (500 - d), where d is the pixel size of dp56. With content
                    // taller than the layout the offset is at most 0 and the list moves the full
                    // 800.
                    int offsetScrollHeight = mSwipeRefreshLayout.getHeight() - mPullLoadMoreRecyclerView.computeVerticalScrollRange();
                    if (mSwipeRefreshLayout != null && offsetScrollHeight < keyboardHeight)
                        mSwipeRefreshLayout.setTranslationY(0 - (keyboardHeight - (offsetScrollHeight <= 0 ? 0 : offsetScrollHeight - getResources().getDimensionPixelSize(R.dimen.dp56))));
                } else {
                    //键盘隐藏
                    mLlInput.setTranslationY(0);
                    if (mSwipeRefreshLayout != null)
                        mSwipeRefreshLayout.setTranslationY(0);
                }
            }
        });
    }

    /**
     * Without extras every field keeps its default: null for the strings and the list, and 0 for
     * the position.
     */
    private void getIntentData() {
        if (getIntent() == null || getIntent().getExtras() == null)
            return;
        scenic_name = getIntent().getExtras().getString(SCENIC_NAME);
        scenic_id = getIntent().getExtras().getString(SCENIC_ID);
        scenic_position = getIntent().getExtras().getInt(SCENIC_POSITION);
        messageList = (ArrayList) getIntent().getExtras().getSerializable(MESSAGE_LIST);
    }

    @Override
    protected void initData() {
        getNetData();
    }

    public static void launch(Context from, Bundle bundle) {
        Intent intent = new Intent(from, MessageDetailActivity.class);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    @Override
    protected MessageDetailPresenter createPresenter() {
        return new MessageDetailPresenter();
    }

    @Override
    public void getNetData() {
        // The presenter needs the passed list, name and id before the first-load request, so this
        // order must stay.
        mPresenter.setExtralData(messageList, scenic_name, scenic_id);
        mPresenter.getData(HttpLoadNum.LOADFIRST);
    }

    @Override
    public void replaceDataAndNotify(List<MessageEntry> data, Object data2) {
        // After the list is replaced, the view jumps to the last item so the end of the thread is
        // visible; an empty or null list skips the scroll.
        adapter.replaceListAndNotify(data);
        if (data != null && data.size() > 0) {
            mPullLoadMoreRecyclerView.scrollToPosition(data.size() - 1);
        }

    }

    /**
     * Left empty; initView turns load-more off.
     */
    @Override
    public void appendDataAndNotify(List<MessageEntry> data) {

    }

    @Override
    protected BaseRefreshLayoutRecyclerViewAdapter<MessageEntry, ItemViewHolder> initAdapter() {
        // Starts with no data, and replaceDataAndNotify fills it once the presenter answers; the
        // adapter reports picture clicks back to this activity.
        adapter = new MessageDetailAdapter(null, this);
        adapter.setOnClickListener(this);
        return adapter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Blank or whitespace-only text is ignored. Otherwise the keyboard is hidden, and a
            // logged-in user's message is posted at once. If the user is not logged in,
            // mPresenter.goLogin is called with REQUEST_CODE, and onActivityResult posts the
            // still-unsent text when login reports back.
            case R.id.tv_send:
                if (mEtComment != null && !TextUtils.isEmpty(mEtComment.getText().toString().trim())) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    if (UserModel.isLogin(this)) {
                        postUserMessage();
                    } else
                        mPresenter.goLogin(REQUEST_CODE);
                }
                break;
        }
    }

    public void postUserMessage() {
        // Checks again because onActivityResult also calls this method after login. The trimmed
        // text is posted for scenic_id, and then the field is cleared, which resets the send
        // button background through the TextWatcher.
        if (TextUtils.isEmpty(mEtComment.getText().toString().trim())) {
            showToast(getString(R.string.no_content));
            return;
        }
        mPresenter.postUserMessage(mEtComment.getText().toString().trim(), scenic_id);
        mEtComment.getText().clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a LoginActivity.RESULTCODE result for REQUEST_CODE resumes the post; any other
        // result leaves the text in the field.
        if (resultCode == LoginActivity.RESULTCODE)
            switch (requestCode) {
                case REQUEST_CODE:
                    postUserMessage();
                    break;
            }
    }

    @Override
    protected void onItemClick(View view, MessageEntry messageEntry, int position) {
        super.onItemClick(view, messageEntry, position);
        // Only types 3 and 1 open a web page. The link falls back to "" when it is empty, so the
        // bundle always carries the "link" key.
        if (TextUtils.isEmpty("" + messageEntry.message_type))
            return;
        if (messageEntry.message_type == 3 || messageEntry.message_type == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.detail));
            bundle.putSerializable("link", TextUtils.isEmpty(messageEntry.message_link) ? "" : messageEntry.message_link);
            gotoMsgWebActivity(bundle);
        }
    }

    @Override
    public void gotoMsgWebActivity(Bundle bundle) {
        // Opens BaseWebActivity with the bundle stored under the "bundle" key.
        goToActivity(this, BaseWebActivity.class, "bundle", bundle);
    }

    @Override
    public void noData() {
        // Empty state: hides the list and shows the no-data image on a white background.
        mRoot.setBackgroundColor(getResources().getColor(R.color.white));
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.VISIBLE);
        mTvNullData.setBackgroundResource(R.drawable.ic_no_data_msg);
    }

    @Override
    public void haveData() {
        // Reverses noData, also shows the input bar, and uses the ce6e6e6 background.
        mRoot.setBackgroundColor(getResources().getColor(R.color.ce6e6e6));
        mLlInput.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mTvNullData.setVisibility(View.GONE);
    }

    @Override
    public void postSuccess(MessageEntry messageEntry,String id) {
        // haveData runs first, so a post into an empty thread makes the list visible before the
        // new entry is appended at the end. The broadcast carries scenic_id under the action
        // "message_list_refresh" for receivers elsewhere.
        haveData();
        adapter.appendToEndAndNotify(messageEntry);
        adapter.notifyDataSetChanged();
        Intent intentBroadCast = new Intent();
        intentBroadCast.putExtra("scenic_id", scenic_id);
        intentBroadCast.setAction("message_list_refresh");
        sendBroadcast(intentBroadCast);
    }

    @Override
    public void showToast(String content) {
        Utils.showToastStr(this, content, true);
    }

    /**
     * Gallery popup, rebuilt on each onLookBigPic call.
     */
    private PopWindowGoodsDetail mPopWindowGallery;

    /**
     * 查看大图
     *
     * @param url
     */
    @Override
    public void onLookBigPic(String url, int position) {
        // Wraps the single URL in a list for the gallery. fitPopupWindowOverStatusBar reads
        // mPopWindowGallery, so the popup is assigned first and the flag is set before
        // showPopupWindow.
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        mPopWindowGallery = new PopWindowGoodsDetail(this, list);
        fitPopupWindowOverStatusBar(true);
        mPopWindowGallery.showPopupWindow(position);
    }

    public void fitPopupWindowOverStatusBar(boolean needFullScreen) {
        // On API 21 and up, sets PopupWindow's private mLayoutInScreen field by reflection on the
        // gallery popup, so it can lay out over the status bar. A missing or inaccessible field is
        // only printed.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(mPopWindowGallery, needFullScreen);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rejects a whole insertion when any character in it matches the pattern: returning "" drops
     * the new text and shows a toast, while null keeps the source unchanged. E.g. pasting ten
     * characters with one match inserts nothing.
     */
    InputFilter inputFilter = new InputFilter() {

        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Utils.showToastStr(MessageDetailActivity.this, "暂不支持输入表情符号", true);
                return "";
            }
            return null;
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in initView so it does not outlive the activity.
        super.onDestroy();
        if (notifyData != null)
            unregisterReceiver(notifyData);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Inner class, so it reads this activity's scenic_id and calls its getNetData.
     */
    public class MessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "message_refresh" reloads the thread and rebroadcasts "message_list_refresh" with
            // scenic_id, as postSuccess does; any other action does nothing.
            if (intent.getAction().equals("message_refresh")) {
                getNetData();
                Intent intentBroadCast = new Intent();
                intentBroadCast.putExtra("scenic_id", scenic_id);
                intentBroadCast.setAction("message_list_refresh");
                sendBroadcast(intentBroadCast);
            }
        }
    }
}
