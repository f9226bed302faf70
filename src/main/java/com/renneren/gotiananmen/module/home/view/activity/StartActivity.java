/*
 * Launch screen that chooses between the guide screen and the main screen. The guide opens when
 * its stored flag is still set or when the stored app version differs from the installed one; both
 * values are saved and this activity finishes. Otherwise a one-second RxJava timer opens
 * HomeChangeActivity, and onDestroy cancels the timer if it has not yet fired.
 */
package com.renneren.gotiananmen.module.home.view.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class StartActivity extends BaseActivity {

    private RelativeLayout rryoutStartactivity;
    private Subscription mSubscription = null;

    @Override
    public boolean isUseTitleBar() {
        return false;
    }

    @Override
    protected void initData() {
        // The defaults decide the first launch: the flag defaults to true and the saved version to
        // "", so a fresh install always sees the guide.
        boolean needShow = (boolean) SharedPreferencesUtil.getData(this, "APP_IS_NEED_GUIDE", "IS_NEED_GUIDE", true);
        String version_before = (String) SharedPreferencesUtil.getData(StartActivity.this, "APP_IS_NEED_VERSION", "APP_VERSION", "");
        String localVersionName = "";
        try {
            // If the lookup fails, localVersionName stays "", which matches the default saved
            // version.
            localVersionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, a saved "1.0" and an installed "1.1" show the guide even when the flag is
        // already false, and the new version is then stored so the next launch skips it.
        if (needShow || !version_before.equals(localVersionName)) {
            goToActivity(StartActivity.this, GuidesActivity.class);
            SharedPreferencesUtil.saveData(StartActivity.this, "APP_IS_NEED_GUIDE", "IS_NEED_GUIDE", false);

            SharedPreferencesUtil.saveData(StartActivity.this, "APP_IS_NEED_VERSION", "APP_VERSION", localVersionName);
            finish();
        } else {
            // Emits once after one second and delivers on the main thread, so starting the
            // activity and calling finish run on the UI thread.
            mSubscription = Observable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long number) {
                            goToActivity(StartActivity.this, HomeChangeActivity.class);
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops a pending timer from opening the main screen after this
        // activity has been destroyed, for example when the user leaves within the first second.
        if (null != mSubscription && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public boolean firstActivityDispose() {
        return true;
    }

    @Override
    protected void initView() {
        rryoutStartactivity = findViewById(R.id.rryout_startactivity);
        //将APP全屏
        //状态栏隐藏
        rryoutStartactivity.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_start;
    }
}
