/*
 * Drives the settings screen: logout, checking the server for a newer release, and downloading and
 * installing the update APK. initListener must run before checkVersion, because checkVersion hands
 * versionUpdateListener to UpdateModel, and its onNext stores the reply in mUpdateEntity, which
 * upgrade later reads. upgrade reuses an earlier download when its MD5 matches, or else calls
 * downLoadUpdateFile, which checks the MD5 again before installApk. Every file path goes through
 * getApkFile.
 */
package com.renneren.gotiananmen.module.shop.setting.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.FileDownloadListenerUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.entity.UpdateEntity;
import com.renneren.gotiananmen.module.home.model.UpdateModel;
import com.renneren.gotiananmen.module.home.widget.UpdatePopWindow;
import com.renneren.gotiananmen.module.shop.setting.model.SettingModel;
import com.renneren.gotiananmen.module.shop.setting.view.ISettingView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SettingPresenter extends BasePresenter<ISettingView> {
    private SettingModel model;
    private SubscriberOnNextListener versionUpdateListener;
    private String localVersionName;
    private int localVersion = 0;
    private UpdateEntity mUpdateEntity;

    public void loginOut() {
        model = new SettingModel();
        // The view is cast to Activity to serve as Context, so this presenter must be attached to
        // an Activity; only a successful logout reaches the view.
        model.loginOut((Activity) getView(), new OnHttpCallWithErrorBack<ArrayList<String>, List<String>>() {
            @Override
            public void onSuccessful(ArrayList<String> loginModel, List<String> errorMap) {
                getView().outSuccess();
            }

            @Override
            public void onFaild(String errorMsg, String errorCode) {
            }

            @Override
            public void onOtherFailed() {

            }
        });

    }

    public void initListener() {
        versionUpdateListener = new SubscriberOnNextListener<UpdateEntity>() {
            @Override
            public void onNext(UpdateEntity updateEntity) {
                if (updateEntity != null) {
                    mUpdateEntity = updateEntity;
                    /** 是否已经最新版本 0 否 1是 */
                    if (updateEntity.getAndroid_is_new() == 0) {
                        // A 0 flag asks the view to offer an upgrade; any other value counts as
                        // already up to date.
                        getView().needGrade();
                    } else {
                        getView().noGrade();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };
    }

    public void checkVersion() {
        // The first substring found wins, checked in the order below, and an unmatched name leaves
        // use_id empty; a package containing both "tiananmen" and "test" gets the tiananmen id.
        String use_id = "";
        if (Utils.getPackageName((Activity) getView()).contains("tiananmen")) {
            use_id = "YOUR_USE_ID_TIANANMEN";
        } else if (Utils.getPackageName((Activity) getView()).contains("gugong")) {
            use_id = "YOUR_USE_ID_GUGONG";
        } else if (Utils.getPackageName((Activity) getView()).contains("beijing")) {
            use_id = "YOUR_USE_ID_BEIJING";
        } else if (Utils.getPackageName((Activity) getView()).contains("test")) {
            use_id = "YOUR_USE_ID_TEST";
        }
        // If the lookup throws, localVersion and localVersionName keep their earlier values, 0 and
        // null on the first call, and those are still sent on.
        try {
            PackageInfo packageInfo = ((Activity) getView()).getApplicationContext().getPackageManager()
                    .getPackageInfo(((Activity) getView()).getPackageName(), 0);
            localVersion = packageInfo.versionCode;
            localVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getView().setVersionNum(localVersionName);
        // The integer versionCode, not the display name, goes to UpdateModel together with use_id.
        UpdateModel.getEntity((Activity) getView(), versionUpdateListener, use_id, localVersion);
    }

    /**
     * 安装apk
     */
    public void installApk(UpdateEntity updateEntity) {
        // getApkFile returns null when the path would leave the update folder, and then nothing is
        // launched.
        File apkFile = getApkFile(updateEntity);
        if (apkFile == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile((Activity) getView(), "com.renneren.gotiananmen.fileprovider", apkFile); // 在AndroidManifest中的android:authorities值
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ((Activity) getView()).startActivity(intent);
    }

    private File getApkFile(UpdateEntity updateEntity) {
        // The APK is named after the version name, so "2.1.0" gives ROOT_FOLDER +
        // "verionsUpdate/2.1.0.apk".
        File dir = new File(ConstantUtils.ROOT_FOLDER + "verionsUpdate/");
        File apkFile = new File(ConstantUtils.ROOT_FOLDER + "verionsUpdate/" + updateEntity.getAndroid_version_name() + ".apk");
        try {
            // Canonical paths resolve ".." and links, so a version name such as "../x" that would
            // place the file outside the folder yields null; the trailing separator keeps a
            // sibling folder whose name only starts with the same text from passing.
            String base = dir.getCanonicalPath() + File.separator;
            if (apkFile.getCanonicalPath().startsWith(base)) {
                return apkFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 下载更新文件
     */
    public void downLoadUpdateFile(UpdateEntity updateEntity, UpdatePopWindow updatePopWindow) {
        final File apkFile = getApkFile(updateEntity);
        if (apkFile == null) {
            Utils.showToastStr(((Activity) getView()), "文件下载出错");
            return;
        }
        FileDownloader.getImpl().create(updateEntity.getAndroid_file_path())
                .setPath(apkFile.getPath())
                .setListener(new FileDownloadListenerUtils() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.e("tbg", "下载完成");
                        // A finished download is installed only if its MD5 matches the server's
                        // value; otherwise it is reported as a download error.
                        boolean md5Matches = Utils.checkFileMd5(apkFile.getPath(), updateEntity.getAndroid_file_md5());
                        if (md5Matches) {
                            installApk(updateEntity);
                        } else {
                            Utils.showToastStr(((Activity) getView()), "文件下载出错");
                        }
                        updatePopWindow.showPopupWindow();
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Multiplying by 100f keeps the math in float, so soFarBytes*100 cannot
                        // overflow int and the fraction isn't cut to 0; 512 of 2048 bytes gives
                        // 25.
                        updatePopWindow.setDownloadProgress((int) (soFarBytes * 100f / totalBytes));
                    }

                    @Override
                    protected void error(BaseDownloadTask task, final Throwable e) {
                        Utils.showToastStr(((Activity) getView()), "文件下载出错");
                    }
                })
                .start();
    }


    /**
     * 用户点击更新
     */
    public void upgrade() {
        UpdatePopWindow updatePopWindow = new UpdatePopWindow((Activity) getView());
        updatePopWindow.showPopupWindow();
        updatePopWindow.setTitle("" + mUpdateEntity.getAndroid_version_name(), true);
        File file = getApkFile(mUpdateEntity);
        if (file == null) {
            Utils.showToastStr(((Activity) getView()), "文件下载出错");
            return;
        }
        // A file left by an earlier download is installed directly only when its MD5 matches;
        // otherwise it is deleted before downloading again to the same path.
        if (file.exists()) {
            boolean md5Matches = Utils.checkFileMd5(file.getPath(), mUpdateEntity.getAndroid_file_md5());
            if (md5Matches) {
                updatePopWindow.showPopupWindow();
                installApk(mUpdateEntity);
            } else {
                file.delete();
                downLoadUpdateFile(mUpdateEntity, updatePopWindow);
            }
        } else {
            downLoadUpdateFile(mUpdateEntity, updatePopWindow);
        }
    }
}
