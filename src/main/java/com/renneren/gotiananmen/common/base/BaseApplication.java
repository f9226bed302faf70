package com.renneren.gotiananmen.common.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;
import com.liulishuo.filedownloader.FileDownloader;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.shop.goodsdetails.chat.CustomSampleHelper;
import com.umeng.socialize.UMShareAPI;

/**
 * The app's Application (named in the manifest): sets up what the screens and services expect to
 * be ready when they start.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Variable.BASECONTEXT = getApplicationContext();
        initFresco();
        // FileDownloader.getImpl() is used by the narration, background-music and update downloads.
        FileDownloader.setup(this);
        // push, share and chat services (stand-ins here: see stubs/)
        JPushInterface.init(this);
        UMShareAPI.get(this);
        CustomSampleHelper.initCustom();
    }

    /**
     * SimpleDraweeView and Fresco.newDraweeControllerBuilder() need Fresco set up first.
     */
    private void initFresco() {
        if (getApplicationInfo().nativeLibraryDir != null) {
            Fresco.initialize(this);
        } else {
            // No folder of native libraries (the app runs on a plain JVM, as under Robolectric):
            // SoLoader gets no sources, and the pipeline runs without native code.
            SoLoader.setInTestMode();
            Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                    .experiment().setNativeCodeDisabled(true)
                    .build());
        }
    }
}
