/*
 * Sets up process-wide state at start. It stores the instance and the application context in
 * static fields. Only once the privacy flag in night_mode is set does it initialize the ad SDK and
 * the analytics key for the current build. The ad SDK starts only when the launch counter in
 * SP_NAME is above 2 and the seekbar count is at least 1, the same first gate LoadingActivity
 * checks. The static adSdkInitialized flag tells LoadingActivity whether it may request a splash
 * ad.
 */
package com.liu.night.phone;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.qq.e.comm.managers.GDTAdSdk;
import com.umeng.commonsdk.UMConfigure;

import app.config.AdIdProvider;

import app.core.FeatureFlags;
import app.core.PrefsStore;

public class MyApplication extends Application {

    private SharedPreferences prefs = null;

    /**
     * Read by LoadingActivity before it requests a splash ad; it stays false when the privacy or
     * usage gates skip initialization.
     */
    public static Boolean adSdkInitialized = false;
    public static MyApplication instance;
    public static Context appContext;

    /**
     * The flag is set right after start is called, whichever start callback fires later; both
     * callbacks only log.
     */
    private void initAdSdk() {
        GDTAdSdk.initWithoutStart(appContext, AdIdProvider.getAppId());
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartFailed(Exception exception) {
                android.util.Log.e("AdShow", "init fail");
            }

            @Override
            public void onStartSuccess() {
                android.util.Log.e("AdShow", "init ok");
            }
        });
        adSdkInitialized = true;
    }

    /**
     * Example: a counter of 3 with a seekbar count of 1 gives true, while a counter of 2 gives
     * false whatever the seekbar count.
     */
    private boolean shouldInitAds() {
        if (prefs == null) {
            prefs = getSharedPreferences("SP_NAME", MODE_PRIVATE);
        }
        int usage = prefs.getInt("CUR_USE_TIMES", 1);
        return usage > 2 && PrefsStore.getInstance().getInt("SEEKBAR_USE_TIMES", 0) >= 1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();

        SharedPreferences sharedPreferences = getSharedPreferences("night_mode", MODE_PRIVATE);
        boolean isShowPrivate = sharedPreferences.getBoolean("IS_SHOW_PRIVATE_POLICY", false);
        // Without the privacy flag, this process sets up neither ads nor analytics.
        if (!isShowPrivate) {
            return;
        }
        if (shouldInitAds()) {
            initAdSdk();
            android.util.Log.e("AdShow", "init");
        }
        if (FeatureFlags.isMainBuild()) {
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY_MAIN", "Huawei");
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY_MAIN", "Huawei", UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        else if (FeatureFlags.isAltBuild()){
            UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY_ALT", "Huawei");
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY_ALT", "Huawei", UMConfigure.DEVICE_TYPE_PHONE, null);
        }
    }
}
