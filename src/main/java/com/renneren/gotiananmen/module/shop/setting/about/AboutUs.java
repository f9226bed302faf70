/*
 * Shows the app's installed version name on an about screen: initView sets the centred title and
 * back listener, then fills the version TextView with the name read from the package manager.
 */
package com.renneren.gotiananmen.module.shop.setting.about;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;

public class AboutUs extends BaseActivity {

    private TextView mTvVerson;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleCenter("关于我们");
        setLeftOnclickListener(this);
        mTvVerson = ((TextView) findViewById(R.id.tv_verson));
        // Any exception from the package lookup is only logged, so the TextView keeps whatever
        // text the layout gives it.
        try {
            mTvVerson.setText("版本号 V" + getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_about_us;
    }

    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        return packInfo.versionName;
    }

}
