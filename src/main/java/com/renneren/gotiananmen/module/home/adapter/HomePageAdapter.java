/*
 * Shows scenic spots as two-column cards, each either locked or unlocked according to a
 * comma-separated list of unlocked spot IDs read from UserModel. A card also gets a nearby badge
 * when its ID matches one of the first two IDs in ScenicListModel's short-distance list. Both
 * lists are cached as split arrays, loaded in initData and reloaded by startActiveAnimation and
 * getActivateScenic, so a binding reflects storage as of the last of these calls. Tapping a locked
 * card reports the item view and ID to the OnActiveClick listener. startActiveAnimation stores the
 * new ID, then runs a thread that feeds progress 1 to 100 through MyHandler and finally switches
 * the card to its unlocked look.
 */
package com.renneren.gotiananmen.module.home.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.CircularProgressBar;
import com.renneren.gotiananmen.common.view.WhewView;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.guide.widget.PopWindowHomeBanner;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;
import com.renneren.gotiananmen.module.home.model.ScenicListModel;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends BaseRefreshLayoutRecyclerViewAdapter<CityScenicListEntity.CityListBean.ScenicListBean, ItemViewHolder> implements View.OnClickListener {
    /**
     * Created in initData on the thread that builds the adapter, so progress messages are handled
     * there; onDestory sets it to null, which makes a running progress thread return at its next
     * step.
     */
    private MyHandler mHandler;
    private Context mContext;
    /**
     * Screen width in pixels; each card's width is derived from it as (mScreenWidth - 20dp) / 2.
     */
    private int mScreenWidth;
    private PopWindowHomeBanner mPopWindowGallery;
    StringBuffer mStringBuffer;
    /**
     * Raw comma-separated unlocked IDs as read from UserModel; startActiveAnimation appends to it
     * and writes it back.
     */
    String string_unlock_scenic;
    /**
     * Split form of string_unlock_scenic that onBindItemViewHolder checks; null while nothing is
     * stored.
     */
    String[] unlock_scenic;
    /**
     * Split short-distance IDs; binding compares only indices 0 and 1 against each item.
     */
    private String[] idS;

    public HomePageAdapter(List<CityScenicListEntity.CityListBean.ScenicListBean> data, Context context, int screenWidth,
                           Activity activity) {
        super(data);
        this.mContext = context;
        this.mScreenWidth = screenWidth;
        // Used for runOnUiThread and for starting TourGuideActivity once the unlock animation
        // ends.
        mActivity = activity;
        initData();
    }

    private Activity mActivity;

    /**
     * Runs once from the constructor; when a stored string is empty the matching array keeps its
     * current value, which is null at construction.
     */
    private void initData() {
        mStringBuffer = new StringBuffer();
        string_unlock_scenic = UserModel.getUnlockScenic(mContext);
        if (!TextUtils.isEmpty(string_unlock_scenic)) {
            unlock_scenic = (UserModel.getUnlockScenic(mContext)).split(",");
        }
        mHandler = new MyHandler();
        String mShortDistanceScenic = ScenicListModel.getShortDistanceScenic(mContext);
        if (!TextUtils.isEmpty(mShortDistanceScenic)) {
            idS = mShortDistanceScenic.split(",");
        }


    }

    // 内存释放
    public void onDestory() {
        if (mHandler != null) {
            mHandler = null;
        }
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_home_recycler, null);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, final CityScenicListEntity.CityListBean.ScenicListBean item, int position) {
        // 获取控件
        final RelativeLayout mRelItem = (RelativeLayout) viewHolder.getView(R.id.rel_item);
        final CardView mCardView = (CardView) viewHolder.getView(R.id.cardView);
        final RelativeLayout mRelUnlock = (RelativeLayout) viewHolder.getView(R.id.rel_unlock);
        final ImageView mIvBack = (ImageView) viewHolder.getView(R.id.iv_back);
        final RelativeLayout mRelLockStatus = (RelativeLayout) viewHolder.getView(R.id.rel_lock_status);
        final ImageView mIvBackUnlock = (ImageView) viewHolder.getView(R.id.iv_back_unlock);
        final CircularProgressBar mCircleProgressbar = (CircularProgressBar) viewHolder.getView(R.id.circleProgressbar);
        final TextView mTvNameScenicLocak = (TextView) viewHolder.getView(R.id.tv_name_scenic_locak);
        final LinearLayout mLlyoutLock = (LinearLayout) viewHolder.getView(R.id.llyout_lock);
        final ImageView mIvForAlpha = (ImageView) viewHolder.getView(R.id.iv_for_alpha);
        final WhewView mWhewview = (WhewView) viewHolder.getView(R.id.whewview);
        final TextView mTvNameUnlock = (TextView) viewHolder.getView(R.id.tv_name_unlock);
        final RelativeLayout mRelFirst = (RelativeLayout) viewHolder.getView(R.id.rel_first);
        final ImageView mIvNearby = (ImageView) viewHolder.getView(R.id.iv_nearby);
        // 处理距离最近的景区
        if (idS != null && idS.length > 0) {
            // With one ID only idS[0] is compared, and with two or more only the first two are.
            // Example: idS = {"12","7"} shows the badge on items 12 and 7 and hides it on item 3.
            // A non-numeric entry makes Integer.parseInt throw NumberFormatException. Every branch
            // sets the visibility explicitly because a recycled holder can still show a previous
            // item's badge.
            if (idS.length < 2) {
                if (Integer.parseInt(idS[0]) == (item.getId())) {
                    mIvNearby.setVisibility(View.VISIBLE);
                } else {
                    mIvNearby.setVisibility(View.GONE);
                }
            } else {
                if (Integer.parseInt(idS[0]) == (item.getId()) || Integer.parseInt(idS[1]) == item.getId()) {
                    // 如果匹配,显示标签
                    mIvNearby.setVisibility(View.VISIBLE);

                } else {
                    mIvNearby.setVisibility(View.GONE);
                }
            }
        } else {
            mIvNearby.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRelItem.getLayoutParams();
        // Example: a 1080px screen at density 3 gives 20dp = 60px, so width = (1080 - 60) / 2 =
        // 510 and the card height is (int)(510 * 0.56) = 285.
        int width = (mScreenWidth - Utils.dip2px(mContext, 20)) / 2;
        params.height = (int) (width * 0.56);
        mRelItem.setLayoutParams(params);
        Glide.with(mContext).load(item.getPic()).into(mIvBack);
        Glide.with(mContext).load(item.getPic()).into(mIvBackUnlock);
        mTvNameScenicLocak.setText(item.getScenic_spot_name());
        mTvNameUnlock.setText(item.getScenic_spot_name());
        // 设置字体大小
        mTvNameUnlock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTvNameScenicLocak.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        if (!TextUtils.isEmpty(item.getScenic_spot_name())) {

            // The paint was just set to 16dp, so the name is always measured at its large size
            // before choosing between 16dp and 14dp.
            float textWidth = mTvNameUnlock.getPaint().measureText(item.getScenic_spot_name());
            // Card width minus 60dp. With the numbers above, 510 - 180 = 330px; a name wider than
            // that drops both labels to 14dp and moves the lock layout to a 2dp top margin instead
            // of 8dp.
            int maxWidth = (mScreenWidth - Utils.dip2px(mContext, 20)) / 2 - Utils.dip2px(mContext, 60);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlyoutLock.getLayoutParams();

            if (textWidth > maxWidth) {
                mTvNameUnlock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                mTvNameScenicLocak.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                layoutParams.topMargin = Utils.dip2px(mContext, 2);

            } else {
                mTvNameUnlock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                mTvNameScenicLocak.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                layoutParams.topMargin = Utils.dip2px(mContext, 8);
            }

            mLlyoutLock.setLayoutParams(layoutParams);
        }
        mCircleProgressbar.setPrimaryColor(mContext.getResources().getColor(R.color.colorAccent));
        mCircleProgressbar.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        mCircleProgressbar.setMax(100);
        // The corner radius is applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            mCardView.setRadius(Utils.dip2px(mContext, 4));
        }

        // 将控件默认状态设置为未解锁
        mWhewview.setVisibility(View.GONE);
        mRelLockStatus.setVisibility(View.VISIBLE);
        mRelUnlock.setVisibility(View.GONE);

        // 判断当前景区是否被解锁
        if (unlock_scenic != null) {
            // Each stored entry is compared as a string with the decimal ID, so "5" matches item
            // 5. Any single match switches the card to unlocked, and duplicate entries change
            // nothing.
            for (String s : unlock_scenic) {
                if (s.equals("" + item.getId())) {

                    mWhewview.setVisibility(View.GONE);
                    mRelLockStatus.setVisibility(View.GONE);
                    mRelUnlock.setVisibility(View.VISIBLE);
                }
            }
        }
        Glide.with(mContext).load(item.getPic()).placeholder(R.drawable.home_placeholderimg).into(mIvBack);
        Glide.with(mContext).load(item.getPic()).placeholder(R.drawable.home_placeholderimg).into(mIvBackUnlock);
        // 设置点击监听事件
        mRelUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TourGuideActivity.class);
                intent.putExtra("choose_scenic_name", item.getScenic_spot_name());
                intent.putExtra("url_playing", item.getPic());
                intent.putExtra("scenic_spot_id", item.getId());
                mContext.startActivity(intent);
            }
        });


        mRelLockStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state picks the callback, and both receive mRelItem with the spot ID.
                // Nothing happens when no listener is set.
                if (UserModel.isLogin(mContext)) {
                    if (mOnActiveClick != null) {
                        mOnActiveClick.loingedActive(mRelItem, item.getId());
                    }
                } else {
                    if (mOnActiveClick != null) {
                        mOnActiveClick.noLoginActive(mRelItem, item.getId());
                    }

                }

            }
        });
    }

    /**
     * 点击激活的时候,启动onAnimation动画
     *
     * @param itemView 条目视图对象
     */
    public void startActiveAnimation(final View itemView, int sceinc_id, final boolean isNeedGoTour, final CityScenicListEntity.CityListBean.ScenicListBean mScenicSpotDataBean) {
        // Works in three stages: store the ID, animate progress on a background thread, then swap
        // the card to unlocked on the UI thread. The list is told it may be clicked both here and
        // again after the final delay.
        if (mOnActiveClick != null) {
            mOnActiveClick.couldClickCityList(true);
        }


        // 无论用户是否重新激活都要设置这个值
        string_unlock_scenic = UserModel.getUnlockScenic(mContext);

        if (!TextUtils.isEmpty(string_unlock_scenic)) {
            unlock_scenic = (UserModel.getUnlockScenic(mContext)).split(",");
        } else {
            unlock_scenic = null;
        }
        // 将当前激活的ID追加到string_unlock_scenic中
        if (unlock_scenic != null) {

            // Example: stored "3,5" with ID 7 becomes "3,5,7"; ID 5 leaves it as is; with nothing
            // stored the result is just "7".
            boolean flag = true;
            for (String s : unlock_scenic) {
                if (s.equals("" + sceinc_id)) {
                    flag = false;
                }
            }

            if (flag) {
                string_unlock_scenic += ("," + sceinc_id);
            }
        } else {
            string_unlock_scenic = "" + sceinc_id;
        }
        // 设置文件保存解锁的景区id
        UserModel.setUnlockScenic(mContext, string_unlock_scenic);
        // The saved string is split into an ArrayList and passed through Utils.removeDuplicate.
        // The result is written under "shop_scenic_id" before "-1" is appended, and then written
        // again under "message_scenic_id".
        String[] scenicId = string_unlock_scenic.split(",");
        ArrayList<String> id = new ArrayList<>();

        for (String s : scenicId) {
            id.add(s);
        }
        List<String> removeDuplicate = Utils.removeDuplicate(id);
        // 保存当前用户激活过的ID,去重
        SharedPreferencesUtil.putStrListValue(mContext, "shop_scenic_id", removeDuplicate);
        // 附加占位ID "-1"
        removeDuplicate.add("-1");

        SharedPreferencesUtil.putStrListValue(mContext, "message_scenic_id", removeDuplicate);

        // A one-element array, so the anonymous thread can change a value captured from a local
        // variable.
        final int[] progress = {0};
        // The views are looked up from the given itemView, not from a holder, so they belong to
        // whatever view the caller passed in.
        final CircularProgressBar mCircleProgressbar = itemView.findViewById(R.id.circleProgressbar);
        final TextView mTvNameScenicLocak = itemView.findViewById(R.id.tv_name_scenic_locak);
        final LinearLayout mLlyoutLock = itemView.findViewById(R.id.llyout_lock);
        final RelativeLayout mRelLockStatus = itemView.findViewById(R.id.rel_lock_status);
        final ImageView mIvForAlpha = itemView.findViewById(R.id.iv_for_alpha);
        final WhewView mWhewview = itemView.findViewById(R.id.whewview);
        final RelativeLayout mRelUnlock = itemView.findViewById(R.id.rel_unlock);

        // 让tv不可见
        mCircleProgressbar.setVisibility(View.VISIBLE);
        mTvNameScenicLocak.setVisibility(View.GONE);
        mLlyoutLock.setVisibility(View.GONE);
        // The lock area stops taking clicks while the animation runs, so the same activation
        // cannot start twice.
        mRelLockStatus.setClickable(false);


        // 100 steps with a 20ms sleep each take about 2 seconds. Each step sends arg1 = progress
        // and obj = the bar to MyHandler. The handler is read into a local once per step, so a
        // concurrent onDestory is seen at the next step.
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (progress[0] < 100) {
                    progress[0]++;
                    MyHandler handler = mHandler;
                    if (handler == null) {
                        return;
                    }
                    Message message = handler.obtainMessage();
                    message.arg1 = progress[0];
                    message.obj = mCircleProgressbar;
                    handler.sendMessage(message);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // On the last step the visual switch is posted to the UI thread through
                    // mActivity, because views cannot be changed from this thread.
                    if (progress[0] >= 100) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 做动画效果
                                mIvForAlpha.setVisibility(View.VISIBLE);
                                // Fades the overlay from opaque to transparent over 2000ms. The
                                // end listener added after start() still fires when the fade
                                // completes.
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvForAlpha, "alpha", 1f, 0f);
                                objectAnimator.setDuration(2000);
                                objectAnimator.start();


                                objectAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // TourGuideActivity opens only when the caller asked for
                                        // it and supplied a bean; otherwise the card just stays
                                        // unlocked.
                                        if (isNeedGoTour) {
                                            // 进入导览界面
                                            if (mScenicSpotDataBean != null) {
                                                Intent intent = new Intent(mActivity, TourGuideActivity.class);
                                                intent.putExtra("choose_scenic_name", mScenicSpotDataBean.getScenic_spot_name());
                                                intent.putExtra("url_playing", mScenicSpotDataBean.getPic());
                                                intent.putExtra("scenic_spot_id", mScenicSpotDataBean.getId());
                                                mActivity.startActivity(intent);
                                            }
                                        }
                                    }
                                });


                                // The card shows its unlocked look right away, while the ripple
                                // runs on top of it.
                                mRelLockStatus.setVisibility(View.GONE);
                                mWhewview.setVisibility(View.VISIBLE);
                                mRelUnlock.setVisibility(View.VISIBLE);
                                // whewView开始动画
                                mWhewview.start();
                                // 做动画延时效果
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWhewview.setVisibility(View.INVISIBLE);
                                        mRelUnlock.setClickable(true);
                                        if (mOnActiveClick != null) {
                                            mOnActiveClick.couldClickCityList(true);
                                        }
                                    }
                                }, 2000);

                            }
                        });
                    }
                }

            }
        }.start();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Static, so it holds no reference to the adapter. It expects obj to be a CircularProgressBar
     * and arg1 a progress value within the bar's max of 100, which binding sets.
     */
    private static class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CircularProgressBar circularProgressBar = (CircularProgressBar) msg.obj;
            circularProgressBar.setProgress(msg.arg1);
        }
    }


    /**
     * Public and null until set; every call site checks it for null first.
     */
    public OnActiveClick mOnActiveClick;

    /**
     * Binding calls loingedActive or noLoginActive depending on UserModel.isLogin.
     * couldClickCityList(true) comes at the start of startActiveAnimation and again after its
     * final delay.
     */
    public interface OnActiveClick {
        void loingedActive(View itemView, int scenic_spot_id);

        void noLoginActive(View itemView, int scenic_spot_id);

        void couldClickCityList(boolean couldClick);
    }

    public void setOnActiveClick(OnActiveClick onActiveClick) {
        this.mOnActiveClick = onActiveClick;
    }


    /**
     * Unlike initData, this clears unlock_scenic and idS when their storage is empty.
     */
    public void getActivateScenic() {

        // This only refreshes the cached arrays; cards already bound keep their state until they
        // are bound again.
        String mShortDistanceScenic = ScenicListModel.getShortDistanceScenic(mContext);
        if (!TextUtils.isEmpty(mShortDistanceScenic)) {
            idS = mShortDistanceScenic.split(",");
        }else {
            idS = null;
        }
        string_unlock_scenic = UserModel.getUnlockScenic(mContext);
        if (!TextUtils.isEmpty(string_unlock_scenic)) {
            unlock_scenic = (UserModel.getUnlockScenic(mContext)).split(",");
        }else {
            unlock_scenic = null;
        }

    }
}
