/*
 * Hosts the app's main screen. It has a title bar with a city picker, a message badge and a shop
 * button, and a frame that switches between a home fragment and a "me" fragment, which is created
 * on first use, through two radio buttons. Location, audio playback, push listeners and unread
 * counts are handled by HomeChangePresenter. The presenter is created on the first onResume and
 * calls back through the HomeChangeViewImpl methods to toggle views and set texts. AMap location
 * fixes and EventBus events are forwarded to the presenter, and missing runtime permissions are
 * requested from initData.
 */
package com.renneren.gotiananmen.module.home.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.home.adapter.CityListAdapter;
import com.renneren.gotiananmen.module.home.entity.ChangeRemainEvent;
import com.renneren.gotiananmen.module.home.entity.UnLockScenicEntity;
import com.renneren.gotiananmen.module.home.presenter.HomeChangePresenter;
import com.renneren.gotiananmen.module.home.view.fragment.AboutMeFragment;
import com.renneren.gotiananmen.module.home.view.fragment.HomePageFragment;
import com.renneren.gotiananmen.module.message.entry.RefreshMsgEvent;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
import com.renneren.gotiananmen.module.shop.home.view.fragment.ShopHomeActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifImageView;

public class HomeChangeActivity extends BaseActivity implements
        AMapLocationListener,HomeChangeViewImpl {

    // 申请权限
    private final int SDK_PERMISSION_REQUEST = 127;

    private LinearLayout mLlyoutTitlebar;
    private LinearLayout mLlyoutCity;
    private LinearLayout mLlyoutCitylist;
    private TextView mTvNowCityName;
    private ImageView mIvTrigon;
    private TextView mTvTitleNowCityName;
    private TextView mTvTitleCenterHome;
    private ImageView mIvTitleShopHome;
    private RelativeLayout mRelHome;
    private RelativeLayout mRelMe;

    private ListView mLv;
    private View mViewBottom;
    private ImageView mIvLocationAgain;
    // 首页、我的 数据切换
    private FrameLayout mFramelayout;
    private RadioButton mRadioHome;
    private RadioButton mRadioMe;
    // 定位
    private GifImageView mGifImageLocation;
    // 播放提示
    private RelativeLayout mRelTopPlayingHint;
    private GifImageView mIvPlayingTopHint;
    private TextView mTvHintTop;
    // 手动定位
    private LinearLayout mLlyoputLocationAgain;
    // 首页
    HomePageFragment mHomePageFragment;
    // 我的
    AboutMeFragment mAboutMeFragment;
    // 跳转的 intent
    private Intent mIntent;
    private RelativeLayout mRelLocationing;
    private TextView mImgNewMsg;
    private FrameLayout mRelTitlemsgHome;
    /**
     * Records whether the city list panel is open, so a click on the city title can toggle it;
     * showCityListAni and hideCityListAni keep it in step with the panel's visibility.
     */
    private boolean isShowCityList;
    /**
     * Request codes that onActivityResult matches, but only for results returned with
     * LoginActivity.RESULTCODE.
     */
    private static final int USER = 1;
    private static final int MESSAGE = 2;
    private static final int LOGIN_PERSON = 100; // 未登录跳转登录
    private static final int LOGIN_FEATHER = 101; // 未登录跳转登录
    private static final int LOGIN_ACTIVE = 102; // 未登录跳转登录
    private static final int LOGIN_COUPON = 103; // 未登录跳转登录
    private static final int LOGIN_ORDER = 104; // 未登录跳转登录
    private static final int LOGIN_ADDRESS = 105; // 未登录跳转登录
    private static final int LOGIN_ACTIVEANIMATION = 106; // 未登录跳转登录
    /**
     * Stays null until the first onResume creates it, so the event handlers below check it for
     * null before use.
     */
    HomeChangePresenter mHomeChangePresenter;
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initData() {
        // The home fragment is added once here and is afterwards only hidden and shown, so its
        // state survives switches between tabs.
        mHomePageFragment = new HomePageFragment();
        addFrag(R.id.framelayout, mHomePageFragment);
        showHomeTitle();
        // 申请权限
        getPersimmions();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void getPersimmions() {
        // Runtime permission checks exist from API 23; on older systems this method does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                Variable.haveLocationPermission = true;
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                Variable.haveLocationPermission = true;
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            // Only permissions not yet granted are requested; when all are held no dialog appears
            // and onRequestPermissionsResult is not called with this code.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]),SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                boolean permissionDenied = false;
                boolean locationDenied = false;
                // An empty result array, as with a cancelled request, counts as denied. Otherwise
                // every result is read, and location is treated as denied only for location entries.
                if (grantResults.length<=0) {
                    permissionDenied =true;
                    locationDenied =true;
                }
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionDenied =true;
                        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])
                                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])) {
                            locationDenied =true;
                        }
                    }
                }
                // Any denial shows the toast. A location denial also sets the presenter's
                // couldShowHintLocation and clears Variable.haveLocationPermission, so other code
                // can see that location is unavailable.
                if(permissionDenied){
                    Toast.makeText(this,"您拒绝了某些权限，可能会影响功能的使用",Toast.LENGTH_SHORT).show();
                    if (locationDenied) {
                        mHomeChangePresenter.couldShowHintLocation =true;
                        Variable.haveLocationPermission = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        mFramelayout = findViewById(R.id.framelayout);

        // The title bar is the custom layout chosen by isUserOtherTitleBar and initTitleBarID, so
        // every title widget is looked up inside it rather than in the root layout.
        View titleview = titleView;
        mLlyoutTitlebar = titleview.findViewById(R.id.llyout_titlebar);
        mLlyoutCity = titleview.findViewById(R.id.llyout_city); // 点击城市
        mLlyoutCity.setOnClickListener(this);
        mTvTitleNowCityName = titleview.findViewById(R.id.tv_title_nowcityname);
        mTvTitleCenterHome = titleview.findViewById(R.id.tv_title_center_home);
        mTvTitleCenterHome.setText(R.string.app_name);
        mIvTitleShopHome = titleview.findViewById(R.id.iv_title_shop_home);
        mIvTitleShopHome.setOnClickListener(this);
        mRelTitlemsgHome = titleview.findViewById(R.id.rel_titlemsg_home);
        mRelTitlemsgHome.setOnClickListener(this);
        mImgNewMsg = titleview.findViewById(R.id.img_new_msg);

        mIvTrigon = titleview.findViewById(R.id.iv_trigon);
        mRelHome = titleview.findViewById(R.id.rel_home);
        mRelMe = titleview.findViewById(R.id.rel_me);

        mLlyoutCitylist = findViewById(R.id.llyout_citylist);
        mTvNowCityName = findViewById(R.id.tv_nowCityName);
        mTvNowCityName.setOnClickListener(this);
        mIvLocationAgain = findViewById(R.id.iv_location_again);
        // 城市列表
        mLv = findViewById(R.id.lv);
        mViewBottom = findViewById(R.id.view_bottom);
        mViewBottom.setOnClickListener(this);

        // 首页、我的 数据切换
        mFramelayout = findViewById(R.id.framelayout);
        mRadioHome = findViewById(R.id.radio_home);
        mRadioHome.setOnClickListener(this);
        mRadioMe = findViewById(R.id.radio_me);
        mRadioMe.setOnClickListener(this);
        // The home tab starts checked to match the home fragment that initData adds.
        mRadioHome.setChecked(true);
        mGifImageLocation = findViewById(R.id.gifImage_location);

        // 顶部播放提示
        mRelTopPlayingHint = findViewById(R.id.rel_top_playing_hint);
        mRelTopPlayingHint.setOnClickListener(this);
        mIvPlayingTopHint = findViewById(R.id.iv_playing_top_hint);
        mTvHintTop = findViewById(R.id.tv_hint_top);
        // 手动定位
        mLlyoputLocationAgain = findViewById(R.id.llyoput_location_again);
        mLlyoputLocationAgain.setOnClickListener(this);

        // 拦截城市列表的触摸事件
        mLlyoutCitylist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the open panel, so touches do not fall
                // through to the views beneath it.
                return true;
            }
        });
        // 定位中
        mRelLocationing = findViewById(R.id.rel_locationing);

    }
    /**
     * 显示首页Title
     */
    public void showHomeTitle() {
        // The home and "me" title variants share one bar, and each of these two methods leaves
        // exactly one of them visible.
        mRelHome.setVisibility(View.VISIBLE);
        mRelMe.setVisibility(View.GONE);

    }
    /**
     * 显示个人中心Title
     */
    public void showMeTitle() {
        mRelHome.setVisibility(View.GONE);
        mRelMe.setVisibility(View.VISIBLE);

    }
    @Override
    public void showCityListAni() {
        // While the list is open the arrow icon points up; hideCityListAni restores it.
        mIvTrigon.setImageResource(R.drawable.ico_trigon_up);
        mLlyoutCitylist.setVisibility(View.VISIBLE);
        isShowCityList =true;
    }
    @Override
    public void hideCityListAni() {
        mLlyoutCitylist.setVisibility(View.GONE);
        mIvTrigon.setImageResource(R.drawable.ico_trigon);
        isShowCityList =false;
    }
    @Override
    public void hideLocationGif() {
        mGifImageLocation.setVisibility(View.GONE);
        mIvLocationAgain.setVisibility(View.VISIBLE);
    }
    @Override
    public void showLocationGif() {
        mGifImageLocation.setVisibility(View.VISIBLE);
        mIvLocationAgain.setVisibility(View.GONE);
    }
    @Override
    public void hideLocationGifStart() {
            mRelLocationing.setVisibility(View.GONE);
    }
    @Override
    public boolean aboutMeFragmentIsAlive() {
       // True only when the "me" fragment has been created and is currently visible, which lets
       // callers of HomeChangeViewImpl tell which tab is showing.
       return  mAboutMeFragment !=null&&mAboutMeFragment.isVisible();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_nowCityName:// 点击当前城市
                // Passes the displayed text of the current-city row to the presenter as the chosen
                // item; this text may carry the " (当前城市无开放景区)" suffix that setNowCityListName
                // appends.
                mHomeChangePresenter.onItemClick(mTvNowCityName.getText().toString());
                break;
            case R.id.iv_title_shop_home:// 商城
                // The stored preference decides between ShopHomeActivity and ShopListActivity;
                // both receive the same name and scenic_id extras.
                if (SharedPreferencesUtil.gethaveHomeShop(this)) {
                    mIntent = new Intent(HomeChangeActivity.this,
                            ShopHomeActivity.class);
                    mIntent.putExtra("nowScenicName", "全部");
                    mIntent.putExtra("scenic_id", "-1");
                } else {
                    mIntent = new Intent(HomeChangeActivity.this,
                            ShopListActivity.class);
                    mIntent.putExtra("nowScenicName", "全部");
                    mIntent.putExtra("scenic_id", "-1");
                }
                startActivity(mIntent);
                EventStatistics.getInstance().openShop(this,"首页商城");
                break;
            case R.id.radio_home:
                mRadioMe.setChecked(false);
                // Until the "me" fragment exists, the home fragment has never been hidden, so
                // there is nothing to swap.
                if (mAboutMeFragment != null) {
                    showHomeTitle();
                    hideFrag(mAboutMeFragment);
                    showFrag(mHomePageFragment);
                }
            // Brings back the playing hint, which is hidden while the "me" tab is shown, but only
            // if the presenter reports that playback is running.
            if(mHomeChangePresenter!=null&&mHomeChangePresenter.isPlaying()){
                showTopHintPlay();
            }
                break;
            case R.id.radio_me:
                mRadioHome.setChecked(false);
                // On the first visit the "me" fragment is created and added. Later visits only
                // show the instance that was kept.
                if (mAboutMeFragment == null) {
                    showMeTitle();
                    mAboutMeFragment = new AboutMeFragment();
                    hideFrag(mHomePageFragment);
                    addFrag(R.id.framelayout, mAboutMeFragment);
                } else {
                    showMeTitle();
                    hideFrag(mHomePageFragment);
                    showFrag(mAboutMeFragment);
                }
                hideTopHintPlay();
                break;
            case R.id.view_bottom: // 背景
                hideCityListAni();
                break;
            case R.id.rel_top_playing_hint:// 顶部播放提示
                mHomeChangePresenter.clickTopHint();
                break;
            case R.id.rel_titlemsg_home:// 消息
                goToActivity(this, MessageActivity.class);
                break;
            case R.id.llyout_city:
                if (!isShowCityList) {
                    showCityListAni();
                } else {
                    hideCityListAni();
                }
                break;
            case R.id.llyoput_location_again://重新定位
                // Restarts location, shows the spinning gif and resets both the label and the
                // shared Variable.nowCityName while a new fix is pending.
                mHomeChangePresenter.startLocation();
                showLocationGif();
                mTvNowCityName.setText("定位中...");
                Variable.nowCityName = "";
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isUserOtherTitleBar() {
        return true;
    }

    @Override
    public int initTitleBarID() {
        return R.layout.title_bar_home_change;
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_home_change;
    }

    /**
     * 高德定位回调
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        mHomeChangePresenter.onLocationChanged(aMapLocation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止播放
        mHomeChangePresenter.stopMusic();
        mHomeChangePresenter.onDestroy();
        mHomeChangePresenter.mFlag=false;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each time this screen comes back to the front, the selected scenic spot is cleared and
        // "全部" is stored as the scenic name.
        Variable.nowScenicName = "";
        SharedPreferencesUtil.setScenic_name(this, "全部");

        if(mHomeChangePresenter ==null) {
            // The presenter is built only once. It sets up audio, then location, then checks
            // playback. checkPower is posted to the title view's message queue, so it runs after
            // the current resume pass has finished.
            mHomeChangePresenter = new HomeChangePresenter(this);
            mHomeChangePresenter.initAudio();
            mHomeChangePresenter.initLocation();
            mHomeChangePresenter.isPlaying();
            mTvTitleCenterHome.post(new Runnable() {
                @Override
                public void run() {
                    // 检测电源
                    mHomeChangePresenter.checkPower();
                }
            });
            // The push listener is added only for a logged-in user while
            // Variable.haveAddAlIListener is false. Because the same check runs on every resume, a
            // user who logs in later gets the listener on their next return to this screen.
            if(UserModel.isLogin(this)&&!Variable.haveAddAlIListener) {
                // 添加推送监听器
                mHomeChangePresenter.addAliListener();
            }
        }else{
            if(UserModel.isLogin(this)&&!Variable.haveAddAlIListener) {
                // 添加推送监听器
                mHomeChangePresenter.addAliListener();
            }
        }
    }

    /**
     * 请求用户/通知
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying LoginActivity's success code are handled. USER and MESSAGE then
        // open the screen that needed the login.
        if (resultCode == LoginActivity.RESULTCODE) {
            switch (requestCode) {
                case USER:
                    goToActivity(this, AboutMeActivity.class);
                    break;
                case MESSAGE:
                    goToActivity(this, MessageActivity.class);
                    break;
                case LOGIN_PERSON:
                case LOGIN_FEATHER:
                case LOGIN_ACTIVE:
                case LOGIN_ACTIVEANIMATION:
                case LOGIN_ADDRESS:
                case LOGIN_COUPON:
                case LOGIN_ORDER:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        int playPosition = 0;
        if(playPosition < 0 ){
            super.onBackPressed();
        }else{
            // The presenter does its own back handling. The home-screen intent then sends the app
            // to the background instead of finishing this activity, so the activity and its state
            // stay alive.
            if(mHomeChangePresenter != null){
                mHomeChangePresenter.onBackclick();
            }
            // 切换home
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    public HomeChangeActivity getContext() {
        return this;
    }

    @Override
    public void showTopHintPlay() {
        mRelTopPlayingHint.setVisibility(View.VISIBLE);
    }
    @Override
    public void setTopTvTitleHint(String name) {
        mTvHintTop.setText(name);
    }
    @Override
    public void hideTopHintPlay() {
        mRelTopPlayingHint.setVisibility(View.GONE);
    }

    @Override
    public void setNowCityName(String name) {
        mTvTitleNowCityName.setText(name);
    }

    @Override
    public void setCityListAdapter(CityListAdapter cityListAdapter) {
        mLv.setAdapter(cityListAdapter);
    }
    @Override
    public void setNowCityListName(String cityName,boolean isInCity) {
        // For example, with cityName "X" and isInCity false, the row shows grey text "X
        // (当前城市无开放景区)". With isInCity true it shows "X" in black.
        if (isInCity) {
            mTvNowCityName.setText(cityName);
            mTvNowCityName.setTextColor(getResources().getColor(R.color.black));
        } else {
            mTvNowCityName.setTextColor(getResources().getColor(R.color.c999999));
            mTvNowCityName.setText(cityName + " (当前城市无开放景区)");
        }
    }
    /**
     * 刷新消息数
     * @param event
     */
    @Override
    @Subscribe
    public void onEventMainThread(RefreshMsgEvent event) {
        // The event may arrive before the first onResume has created the presenter, hence the null
        // check.
        if(mHomeChangePresenter !=null) {
            mHomeChangePresenter.showNewMsgNum();
        }
    }

    @Override
    public void showNewMsg(boolean isShow) {
        // mImgNewMsg is a TextView badge: showNewMsg only toggles it, while showMsgNum sets both
        // its count text and its background.
        mImgNewMsg.setVisibility(isShow? View.VISIBLE:View.GONE);
    }

    @Override
    public void showMsgNum(String msgNum, Drawable drawable) {
        mImgNewMsg.setText(msgNum);
        mImgNewMsg.setBackgroundDrawable(drawable);
    }

    @Subscribe
    public void onEventMainThread(ChangeRemainEvent event){
        // Hands the scenic id carried by the event to the presenter, with this activity as the
        // context.
        mHomeChangePresenter.needFeatherOrEquity(this,event.getScenic_id());
    }
    /**
     * 刷新未解锁景区
     *
     * @param unLockScenicEntity
     */
    @Subscribe
    public void onEventMainThread(UnLockScenicEntity unLockScenicEntity) {
        // Asks the presenter to reload the unlocked scenic data, if the presenter exists yet.
        if (mHomeChangePresenter != null) mHomeChangePresenter.getUnlockScenicString();
    }

}
