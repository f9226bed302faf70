/*
 * A full-screen, non-cancelable prompt about one scenic spot, built from the activity and the
 * spot's list bean. setText must be called before the button is used: it stores the activation
 * flag, type and scenic id that the click handler branches on, and it picks the hint and button
 * text. If the spot is already activated, a click opens TourGuideActivity. Types 0 and 1 activate
 * the spot through HomePageModel; on success, the user's gold, active and coupon values are stored
 * through UserModel, the window closes and an ActiveScenicEvent is posted on EventBus. Type 2
 * opens PurchaseFeatherActivity. Every dismissal, on any path, notifies the OnDissMissListener.
 */
package com.renneren.gotiananmen.module.home.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.entity.ActiveScenicEntry;
import com.renneren.gotiananmen.module.home.entity.ActiveScenicEvent;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;
import com.renneren.gotiananmen.module.home.entity.UnLockScenicEntity;
import com.renneren.gotiananmen.module.home.model.HomePageModel;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.PurchaseFeatherActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

/**
 * As a View.OnClickListener, this window can be set on any view so that a click toggles it through
 * showPopupWindow.
 */
public class HomeAutoPopHint extends PopupWindow implements View.OnClickListener{
    private Activity mActivity;
    private View contentView;
    private CityScenicListEntity.CityListBean.ScenicListBean mScenicSpotDataBean;
    private TextView mTvHint;
    private Button mBtnGotourguide;
    private ImageView mIvClose;
    private LinearLayout mLlyoutDefault;

    public OnDissMissListener mOnDissMissListener;
    /**
     * Set by setText. 0 and 1 lead to activation, 2 leads to the purchase screen, and any other
     * value makes the button do nothing unless already activated.
     */
    private int mType;
    /**
     * When true, the button always opens the tour guide, whatever mType holds.
     */
    boolean mHaveActivate;
    private int mScenicId;
    private LinearLayout mLlyoutActiveScenic;
    private GifImageView mGifImg;
    String[] unlock_scenic;
    String string_unlock_scenic;
    /**
     * Built by initListener. Its callbacks only write debug logs: a fixed message on success, the
     * exception message on error.
     */
    SubscriberOnNextListener<ArrayList<UnLockScenicEntity>> mSubscriberOnNextListener;

    private void initListener() {
        mSubscriberOnNextListener = new SubscriberOnNextListener<ArrayList<UnLockScenicEntity>>() {
            @Override
            public void onNext(ArrayList<UnLockScenicEntity> unLockScenicEntity) {
                Utils.showDebugLog("tag", "激活景区成功");
            }

            @Override
            public void onError(Throwable e) {
                String message = e.getMessage();
                Utils.showDebugLog("tag", message);

            }
        };
    }

    /**
     * The bean may be null. In that case initView attaches no button listener, and the button does
     * nothing unless setConfirmBtnOnClick supplies one.
     */
    public HomeAutoPopHint(Activity activity,
                           CityScenicListEntity.CityListBean.ScenicListBean scenicSpotDataBean) {
        this.mActivity = activity;
        mScenicSpotDataBean = scenicSpotDataBean;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_hint_auto_scenic, null);
        setContentView(contentView);
        setClippingEnabled(false);
        Utils.getDisplaySize(activity, false);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        // No background drawable is set and outside touches are off, so the window closes only
        // through the close icon, the button flows or showPopupWindow.
        this.setOutsideTouchable(false);

        // 设置动画
        this.setAnimationStyle(R.style.PoiPointAnimationPreview);
        initView(contentView);
        // This fires for every dismissal, including those triggered inside activeScenic and the
        // purchase branch, so the listener hears about each close once per dismissal.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnDissMissListener != null){
                    mOnDissMissListener.haveDissMiss();
                }
            }
        });
        initListener();
    }

    public void setOnDissMissListener(OnDissMissListener onDissMissListener) {
        mOnDissMissListener = onDissMissListener;
    }

    /**
     * Example: haveActivate false, type 1, feather_num_need 5. The hint becomes the first hint
     * string, the spot name, "景区，", the is_consume string, "5", the feather_active string and the
     * button string. The button reads string_btn_home_auto_hint. When haveActivate is true, the
     * button keeps its layout text, and the hint is left unchanged if the bean is null.
     */
    public void setText(boolean haveActivate, int sceinc_id, int type, String msg,int feather_num_need) {
        mType = type;
        mScenicId = sceinc_id;
        mHaveActivate = haveActivate;
        if (haveActivate){
            if (mScenicSpotDataBean != null){
                mTvHint.setText(mActivity.getResources().getString(R.string.string_home_hint_first) + mScenicSpotDataBean.getScenic_spot_name() +"景区，"+
                        mActivity.getResources().getString(R.string.string_home_hint_second));
            }
        }else {
            // The msg argument is shown only in the final branch, which covers every type other
            // than 0 and 1; it sits after the spot name, and the button then offers buying
            // feathers.
            if (type == 0){
                mTvHint.setText(mActivity.getResources().getString(R.string.string_home_hint_first) + mScenicSpotDataBean.getScenic_spot_name() +"景区，"+
                        mActivity.getResources().getString(R.string.string_home_hint_third));
                mBtnGotourguide.setText(mActivity.getResources().getString(R.string.string_btn_home_auto_hint));
            }else if (type == 1){
                mTvHint.setText(mActivity.getResources().getString(R.string.string_home_hint_first) + mScenicSpotDataBean.getScenic_spot_name() +"景区，"+mActivity.getString(R.string.is_consume)+ feather_num_need+mActivity.getString(R.string.feather_active)+
                        mActivity.getResources().getString(R.string.string_btn_home_auto_hint));
                mBtnGotourguide.setText(mActivity.getResources().getString(R.string.string_btn_home_auto_hint));
            }else {
                mTvHint.setText(mActivity.getResources().getString(R.string.string_home_hint_first) + mScenicSpotDataBean.getScenic_spot_name() +"景区，"+msg);
                mBtnGotourguide.setText(mActivity.getResources().getString(R.string.purchase_feather_active));
            }
        }
    }

    private void initView(View contentView) {
        mLlyoutActiveScenic = contentView.findViewById(R.id.llyout_active_scenic);
        mGifImg = contentView.findViewById(R.id.gif_img);
        mLlyoutDefault = contentView.findViewById(R.id.llyout_default);
        mIvClose = contentView.findViewById(R.id.iv_close);
        // Since the window is showing when its icon is tapped, showPopupWindow takes its dismiss
        // branch. The shared flag records that the prompt has been seen.
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow();
                Variable.haveShowAutoPopHint = true;
            }
        });
        mTvHint = contentView.findViewById(R.id.tv_hint);
        mBtnGotourguide = contentView.findViewById(R.id.btn_gotourguide);
        // The activated branch reads the bean's name, picture and id, so the listener is attached
        // only when a bean exists.
        if (mScenicSpotDataBean != null){
            mBtnGotourguide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mHaveActivate){
                        Variable.haveShowAutoPopHint = true;
                        // The window is showing here, so this call closes it before
                        // TourGuideActivity starts with the spot name, picture and id as extras.
                        showPopupWindow();
                        Intent intent = new Intent(mActivity, TourGuideActivity.class);
                        intent.putExtra("choose_scenic_name", mScenicSpotDataBean.getScenic_spot_name());
                        intent.putExtra("url_playing", mScenicSpotDataBean.getPic());
                        intent.putExtra("scenic_spot_id", mScenicSpotDataBean.getId());
                        mActivity.startActivity(intent);
                    }else {
                        // Activation is asynchronous. The window stays open until activeScenic's
                        // callback dismisses it, or, in the onOtherFailed case, stays open.
                        if (mType == 0 || mType == 1){
                            //激活这个景点
                            activeScenic(mActivity, mScenicId);
                        }else if (mType == 2){
                            // The window is closed before PurchaseFeatherActivity starts. The
                            // extras tell that screen it came from home and which scenic id to
                            // activate.
                            dismiss();
                            Intent intent =new Intent(mActivity, PurchaseFeatherActivity.class);
                            intent.putExtra("is_home", true);
                            intent.putExtra("location_scenic_id", mScenicId);
                            mActivity.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    public OnActivateScenic mOnActivateScenic;

    public void setOnActivateScenic(OnActivateScenic onActivateScenic) {
        mOnActivateScenic = onActivateScenic;
    }

    public interface OnDissMissListener{
        void haveDissMiss();
    }

    public interface OnActivateScenic {
        void onActivate();
    }

    public void setHintTxt(String txt) {
        mTvHint.setText(txt);
    }

    public void setConfirmBtnTxt(String confirmBtnTxt) {
        mBtnGotourguide.setText(confirmBtnTxt);
    }

    /**
     * This replaces the listener set in initView, so the built-in tour-guide, activation and
     * purchase branching no longer runs.
     */
    public void setConfirmBtnOnClick(View.OnClickListener onClickListener) {
        mBtnGotourguide.setOnClickListener(onClickListener);
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space in the layout.
     */
    public void hideExitBtn() {
        mIvClose.setVisibility(View.INVISIBLE);
    }

    public void showPopupWindow() {
        // Showing is skipped while the activity is finishing, because the window needs a live
        // activity window to attach to; that case falls through to dismiss.
        if (!this.isShowing() && !mActivity.isFinishing()) {
            this.showAtLocation(
                    ((ViewGroup) mActivity.findViewById(android.R.id.content))
                            .getChildAt(0), Gravity.START
                            | Gravity.TOP, 0, 0);
            // Each time the prompt is shown, false is saved under HAVE_HINT_PAUSE_POP in the
            // USER_INFO preferences.
            SharedPreferencesUtil.saveData(mActivity,
                    "USER_INFO", "HAVE_HINT_PAUSE_POP", false);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        showPopupWindow();
    }
    /**
     * On success, the stored user values are updated only when the entry is non-null, but the
     * no-argument activeScenic runs either way, closing the window and posting the event. A
     * failure closes the window and toasts the server message. onOtherFailed does nothing, leaving
     * the window open.
     */
    public void activeScenic(final Context context, final int sceinc_id){
        HomePageModel homePageModel = new HomePageModel();
        homePageModel.activeScenic(context, sceinc_id, new OnHttpCallWithErrorBack<ActiveScenicEntry, List<String>>() {
            @Override
            public void onSuccessful(ActiveScenicEntry activeScenicEntry, List<String> errorAreas) {
                if (activeScenicEntry != null){
                    UserModel.setUserGold(context, activeScenicEntry.user_gold);
                    UserModel.setUserActive(context, activeScenicEntry.user_active);
                    UserModel.setUseCoupon(context, activeScenicEntry.user_coupon);
                }
                activeScenic();
            }

            @Override
            public void onFaild(String errorMsg, String errorCode) {
                dismiss();
                Utils.showToastStr(context,errorMsg);
            }

            @Override
            public void onOtherFailed() {

            }
        });
    }
    /**
     * dismiss runs first, so the OnDissMissListener is called before the event is posted. The
     * event carries mScenicId from setText and the bean from the constructor.
     */
    public void activeScenic(){
        dismiss();
        //激活这个景点
        EventBus.getDefault().post(new ActiveScenicEvent(mScenicId,mScenicSpotDataBean));
    }
}
