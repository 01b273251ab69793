// Stand-in for the ad SDK's splash ad (no ad service can be had here): showAd puts one plain
// placeholder view into the container, then drives the listener from the main looper as a splash
// ad does once it has loaded: loaded, present, exposure, a tick every second from 5000 ms down,
// then dismissed. A tap on the placeholder reports a click.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {

    private static final long SHOW_MILLIS = 5000;

    private final Activity activity;
    private final SplashADListener listener;

    /**
     * posId and fetchDelay are ignored in this stub; the SDK's splash ad loads an ad for posId.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showAd(ViewGroup container) {
        TextView placeholder = new TextView(activity);
        placeholder.setText("AD");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        container.addView(placeholder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADLoaded(SystemClock.elapsedRealtime() + SHOW_MILLIS);
                listener.onADPresent();
                listener.onADExposure();
            }
        });
        for (long left = SHOW_MILLIS; left > 0; left -= 1000) {
            final long millis = left;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onADTick(millis);
                }
            }, SHOW_MILLIS - left);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        }, SHOW_MILLIS);
    }
}
