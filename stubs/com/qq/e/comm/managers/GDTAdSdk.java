// Stand-in for the ad SDK's GDTAdSdk (no ad service can be had here): start reports success once
// initWithoutStart was given an app id, failure otherwise.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

public class GDTAdSdk {

    public interface OnStartListener {
        void onStartFailed(Exception exception);

        void onStartSuccess();
    }

    private static String appId;

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static void start(OnStartListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onStartFailed(new IllegalStateException("initWithoutStart was not given an app id"));
        } else {
            listener.onStartSuccess();
        }
    }
}
