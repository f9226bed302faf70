/*
 * Settings screen that shows the app version and an upgrade entry, opens about and cache items,
 * and runs logout. initView binds the widgets and listeners, and initData asks the presenter to
 * check the version. The presenter answers through setVersionNum and either noGrade or needGrade,
 * which set the isNeddUpdate flag that the upgrade row reads on click. Logout goes through the
 * presenter and comes back as outSuccess. That callback signs out of the IM kit, wipes the stored
 * user data, revokes third-party login auth and returns to the home screen.
 */
package com.renneren.gotiananmen.module.shop.setting.view;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.ActivityManager;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.demo.TestVirtualLocationActivity;
import com.renneren.gotiananmen.module.message.entry.RefreshMsgEvent;
import com.renneren.gotiananmen.module.shop.setting.about.AboutUs;
import com.renneren.gotiananmen.module.shop.setting.presenter.SettingPresenter;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * View side of the settings MVP pair. The activity is its own click listener for the rows
 * registered in initListener.
 */
public class SettingActivity extends MVPBaseActivity<ISettingView, SettingPresenter> implements ISettingView {

	private CardView mBtnExit;
	private EditText mEdt;
	private Button mBtn;
	private RelativeLayout mRelClearCache;
	private RelativeLayout mRelAboutUs;
	private Button mBtnVirtualLocation;
	private TextView mTvVersionNum;
	private RelativeLayout mRlUpgrade;
	private TextView mTvUpgrade;
	private LinearLayout mLlUpgrade;
	private ImageView mIvUpgradeMore;
	private ArrayList<SnsPlatform> platforms;
	/**
	 * The order matters: deleteAuth(int) uses index 0, 1 and 2 of platforms, which outSuccess
	 * builds from this array in the same order.
	 */
	private SHARE_MEDIA[] list = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};
	/**
	 * Holds the latest version-check result. needGrade sets it to true, noGrade sets it to false,
	 * and the upgrade row's click is ignored while it is false.
	 */
	private boolean isNeddUpdate = false;

	@Override
	protected void initData() {
		// Loading data here is only the version check and presenter listener setup in getNetData.
		getNetData();
	}

	@Override
	protected void initView() {
		this.setTitleCenter("设置");
		mRelClearCache = findViewById(R.id.rel_clear_cache);
		mRelAboutUs = findViewById(R.id.rel_about_us);
		this.setLeftOnclickListener(true);
		mBtnExit = findViewById(R.id.btn_exit);
		// The exit button shows only for a logged-in user, so loginOut cannot be started without a
		// session.
		mBtnExit.setVisibility(UserModel.isLogin(this) ? View.VISIBLE : View.GONE);
		mEdt = findViewById(R.id.edt);
		mBtn = findViewById(R.id.btn);
		mBtnVirtualLocation = findViewById(R.id.btn_virtual_location);
		mRlUpgrade = findViewById(R.id.rl_upgrade);
		mTvVersionNum = findViewById(R.id.tv_version_num);
		mTvUpgrade = findViewById(R.id.tv_upgrade);
		mLlUpgrade = findViewById(R.id.ll_upgrade);
		mIvUpgradeMore = findViewById(R.id.iv_upgrade_more);


		initListener();
		// Debug builds show the edit box and a button. A click on the button sets
		// Variable.DEBUG_USER_INTER and stores the trimmed edit text in Variable.URL_USER_CHANGE,
		// then relabels itself.
		if (ConstantUtils.DEBUG_MODE) {
			mBtn.setVisibility(View.VISIBLE);
			mEdt.setVisibility(View.VISIBLE);
			mBtnVirtualLocation.setVisibility(View.VISIBLE);
			mBtn.setText("线上");
			mBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Variable.DEBUG_USER_INTER = true;
					Variable.URL_USER_CHANGE = mEdt.getText().toString().trim();
					mBtn.setText("大禹");
				}
			});
		}
		if (!ConstantUtils.DEBUG_MODE) {
			findViewById(R.id.btn_virtual_location).setVisibility(View.GONE);
		}
		// The listener is attached in every build, but outside debug mode the button is GONE and
		// cannot be tapped.
		mBtnVirtualLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.goToActivity(SettingActivity.this,TestVirtualLocationActivity.class);
			}
		});
	}

	private void initListener() {
		mRelClearCache.setOnClickListener(this);
		mRelAboutUs.setOnClickListener(this);
		mBtnExit.setOnClickListener(this);
		mLlUpgrade.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The cache row only shows a toast. About opens AboutUs, exit asks the presenter to log
		// out, and upgrade calls the presenter only when isNeddUpdate is true.
		switch (v.getId()) {
			case R.id.rel_clear_cache://清除缓存
				Utils.showToastStr(this, "清除成功");
				break;
			case R.id.rel_about_us://关于我们
				goToActivity(this, AboutUs.class);
				break;
			case R.id.btn_exit://退出
				mPresenter.loginOut();
				break;
			case R.id.ll_upgrade://更新
				if (isNeddUpdate) {
					mPresenter.upgrade();
				}
				break;
		}
	}

	/**
	 * Every callback is empty, so the result of deleteOauth, whether success, error or cancel, is
	 * ignored.
	 */
	UMAuthListener authListener = new UMAuthListener() {
		/**
		 * @desc 授权开始的回调
		 * @param platform 平台名称
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		/**
		 * @desc 授权成功的回调
		 * @param platform 平台名称
		 * @param action 行为序号，开发者用不上
		 * @param data 用户资料返回
		 */
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

		}

		/**
		 * @desc 授权失败的回调
		 * @param platform 平台名称
		 * @param action 行为序号，开发者用不上
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {

		}

		/**
		 * @desc 授权取消的回调
		 * @param platform 平台名称
		 * @param action 行为序号，开发者用不上
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

		}
	};

	/**
	 * Maps the stored login type to a platforms index: "2" to 0 (WEIXIN), "3" to 1 (QQ), "4" to 2
	 * (SINA). Any other type revokes nothing. platforms must already be filled, which outSuccess
	 * does just before calling this.
	 */
	private void deleteAuth() {
		String loginType = UserModel.getLoginType(this);
		if (loginType.equals("2")) {
			deleteAuth(0);
		} else if (loginType.equals("3")) {
			deleteAuth(1);
		} else if (loginType.equals("4")) {
			deleteAuth(2);
		}

	}

	/**
	 * Revokes the Umeng OAuth grant for the platform at that index in platforms.
	 */
	private void deleteAuth(int position) {
		UMShareAPI.get(this).deleteOauth(this, platforms.get(position).mPlatform, authListener);
	}

	@Override
	public int initRootLayout() {
		return R.layout.activity_setting;
	}

	/**
	 * Signs the current uid out of the IM kit, built from that uid and the configured app key. The
	 * callbacks are empty, so the outcome is not reported.
	 */
	public void logout() {
		YWIMKit mIMKit = YWAPI.getIMKitInstance(UserModel.getUid(this),ApplicationIdAndKeysUtils.getInstance(this).getYWAppKey());
		IYWLoginService mLoginService = mIMKit.getLoginService();

		mLoginService.logout(new IWxCallback() {

			@Override
			public void onSuccess(Object... arg0) {
			}

			@Override
			public void onProgress(int arg0) {

			}

			@Override
			public void onError(int arg0, String arg1) {
			}
		});
	}

	@Override
	public void getNetData() {
		// Presenter listener setup runs before the version check that leads to setVersionNum and
		// noGrade or needGrade.
		mPresenter.initListener();
		mPresenter.checkVersion();
	}

	@Override
	protected SettingPresenter createPresenter() {
		return new SettingPresenter();
	}

	//退出登录(退出登录后推出首页)
	@Override
	public void outSuccess() {
		logout();
		SharedPreferencesUtil.setUserPhone(this, UserModel.getUser_phone(this));
		SharedPreferencesUtil.clear(this, "USER_INFO");
		SharedPreferencesUtil.clear(this, "MESSAGE_INFO");
		SharedPreferencesUtil.clear(this, "USER_INFO_TOKEN");
		SharedPreferencesUtil.clear(this, "USER_LOGIN_INFO");
		JPushInterface.clearAllNotifications(this);
		String user_id = "";
		// Passes an empty user id to the new-message check once the user data is gone.
		Utils.IsNewMsg(this, user_id);
		EventBus.getDefault().post(new RefreshMsgEvent());
		platforms = new ArrayList<>();
		for (SHARE_MEDIA e : list) {
			// Compares by string to drop GENERIC. None of the three entries in list is GENERIC, so
			// platforms ends up with all three in list order.
			if (!e.toString().equals(SHARE_MEDIA.GENERIC.toString())) {
				platforms.add(e.toSnsPlatform());

			}

		}
		deleteAuth();
		ActivityManager.getAppManager().finishAllActivityAndGotoHome();
	}

	@Override
	public void setVersionNum(String versionName) {
		// Prefixes the presenter's version name, e.g. "1.2.0" becomes "V1.2.0".
		mTvVersionNum.setText("V" + versionName);
	}

	@Override
	public void noGrade() {
		isNeddUpdate = false;
		// Hides the arrow and shows the no-upgrade text, so the row no longer looks tappable.
		mIvUpgradeMore.setVisibility(View.GONE);
		mTvUpgrade.setText(R.string.no_grade);
	}

	@Override
	public void needGrade() {
		isNeddUpdate = true;
		// Shows the arrow and upgrade text, and sets isNeddUpdate so a tap on the row reaches
		// mPresenter.upgrade().
		mIvUpgradeMore.setVisibility(View.VISIBLE);
		mTvUpgrade.setText(R.string.upgrade);
	}

}
