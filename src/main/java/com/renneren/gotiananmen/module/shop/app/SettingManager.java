/*
 * Holds app settings flags and the current network state in one lazily created, process-wide
 * instance. The constructor reads connectivity through Variable.BASECONTEXT, so that context must
 * be usable before the first getInstance call. Only Wi-Fi and reachability have setters. No code
 * in this class writes the other flags, so they stay at their default false. The fields are
 * volatile, so a read on any thread sees the latest write without locking.
 */
package com.renneren.gotiananmen.module.shop.app;

import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.Connectivity;

public class SettingManager {
    private volatile boolean isLoadNetPic;
    private volatile boolean isAutoUpgrade;
    private volatile boolean isAutoInstall;
    private volatile boolean isFastInstall;
    private volatile boolean isSilenceInstall;
    private volatile boolean deleteApkAfterInstall;
    private volatile boolean showNotification;
    private volatile boolean isWifi;
    private volatile boolean isNetworkReachable;
    private volatile boolean isFloatWindowShow;
    private volatile boolean isFullScreenHide;

    private final String UM_EV_SETTING_NONEPIC_CHECK = "setting_nonepic_check";
    private final String UM_EV_SETTING_AUTOINSTALL_CHECK = "setting_autoinstall_check";
    private final String UM_EV_SETTING_AUTOUPGRADE_CHEC = "setting_autoupgrade_chec";
    private final String UM_EV_SETTING_INSTALLHELPER_CHECK = "setting_installhelper_check";
    private final String UM_EV_SETTING_SILENTINSTALL_CHECK = "setting_silentinstall_check";
    private final String UM_EV_SETTING_FLOWWINDOW_CHECK = "setting_flowwindow_check";
    private final String UM_EV_SETTING_AUTODELETE_CHECK = "setting_autodelete_check";
    private final String UM_EV_SETTING_NOTIFICATION_CHECK = "setting_notification_check";
    private final String UM_KEY_STATUS = "status";

    private static final String KEY_LOAD_NET_PIC = "key_load_net_pic";
    private static final String KEY_AUTO_UPGRADE = "key_auto_upgrade";
    private static final String KEY_AUTO_INSTALL = "key_auto_install";
    private static final String KEY_FAST_INSTALL = "key_fast_install";
    private static final String KEY_SILENCE_INSTALL = "key_silence_install";
    private static final String KEY_DELETE_APK_AFTER_INSTALL = "key_delete_apk_after_install";
    private static final String KEY_SHOW_NOTIFICATION = "key_show_notification";
    private static final String KEY_SHOW_FlOAT_WINDOW = "key_show_float_window";
    private static final String KEY_HIDE_FULL_SCREEN = "key_hide_full_screen";

    private static SettingManager mInstance;

    private SettingManager() {
        // Wi-Fi is probed only when some network is reachable, and otherwise it is forced to
        // false.
        isNetworkReachable = Connectivity.isNetworkAvailable(Variable.BASECONTEXT);
        if (isNetworkReachable) {
            isWifi = Connectivity.isWifi(Variable.BASECONTEXT);
        } else {
            isWifi = false;
        }
    }

    /**
     * Locks on the class object on every call, so threads racing on the first call still end up
     * sharing one instance.
     */
    public static SettingManager getInstance() {
        synchronized (SettingManager.class) {
            if (mInstance == null) {
                mInstance = new SettingManager();
            }
        }
        return mInstance;
    }

    /**
     * The setters are synchronized, while the getters rely on the volatile fields alone.
     */
    public synchronized void setWifi(boolean isWifi) {
        this.isWifi = isWifi;
    }

    public synchronized void setNetworkReachable(boolean isNetworkReachable) {
        this.isNetworkReachable = isNetworkReachable;
    }

    public boolean isLoadNetPic() {
        return isLoadNetPic;
    }



    public boolean isAutoUpgrade() {
        return isAutoUpgrade;
    }

    public boolean isAutoInstall() {
        return isAutoInstall;
    }

    public boolean isFastInstall() {
        return isFastInstall;
    }

    public boolean isSilenceInstall() {
        return isSilenceInstall;
    }

    public boolean isDeleteApkAfterInstall() {
        return deleteApkAfterInstall;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    /**
     * True only when both values are false. For example, on mobile data with isLoadNetPic false
     * the result is true, while on Wi-Fi it is false whatever isLoadNetPic holds.
     */
    public boolean isConditionNoImageMode() {
        return !isWifi && !isLoadNetPic;
    }

    public boolean isWifi() {
        return isWifi;
    }

    public boolean isNetworkReachable() {
        return isNetworkReachable;
    }

    public boolean isFloatWindowShow() {
        return isFloatWindowShow;
    }

    public boolean isFullScreenHide() {
        return isFullScreenHide;
    }
}
