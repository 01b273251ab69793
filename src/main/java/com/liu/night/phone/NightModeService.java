/*
 * Keeps one full-screen overlay window for the service's lifetime. onCreate builds a FrameLayout
 * holding a decor image in the bottom end corner and a centred white text, then adds it to the
 * window manager. onStartCommand recolours and refills it from the static fields and the stored
 * word on every start, and onDestroy removes it. The colour channels and decorResId are shared
 * statics that are only read in onStartCommand, so a change reaches the screen only through
 * another start.
 */
package com.liu.night.phone;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.WindowCutoutUtil;

/**
 * The screen filter: one full-screen overlay window that takes no touch and no focus. MainActivity
 * writes the colour and the decor into the static fields before each start.
 */
public class NightModeService extends Service {

    /**
     * These are passed straight to Color.argb, so each is expected in the range 0 to 255.
     */
    public static int red, green, blue, alpha;
    /**
     * -1 means no decor image. Any other value is used as a drawable resource id.
     */
    public static int decorResId = -1;

    private WindowManager windowManager;
    private FrameLayout overlay;
    private ImageView decorView;
    private TextView wordView;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        overlay = new FrameLayout(this);
        decorView = new ImageView(this);
        // The decor is added first, so it is child 0 and the word is child 1. Code that finds them
        // by index depends on this order.
        overlay.addView(decorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        wordView = new TextView(this);
        wordView.setTextColor(Color.WHITE);
        wordView.setTextSize(22);
        overlay.addView(wordView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // API 26 and later use TYPE_APPLICATION_OVERLAY for app overlays, and older versions use
        // the system overlay type.
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        // Touches and focus pass through to whatever is below. FLAG_LAYOUT_IN_SCREEN lets the tint
        // cover the whole screen area.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        // From API 28 the window may extend into a short-edge display cutout, so that area is
        // tinted too.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowCutoutUtil.setCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        windowManager.addView(overlay, params);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        overlay.setBackgroundColor(Color.argb(alpha, red, green, blue));
        if (decorResId != -1) {
            decorView.setImageResource(decorResId);
            decorView.setVisibility(View.VISIBLE);
        } else {
            decorView.setVisibility(View.GONE);
        }
        // A missing or empty Word hides the text view instead of showing an empty label.
        String word = getSharedPreferences("night_mode", MODE_PRIVATE).getString("Word", "");
        wordView.setText(word);
        wordView.setVisibility(TextUtils.isEmpty(word) ? View.GONE : View.VISIBLE);
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the view here keeps the overlay from outliving the service.
        windowManager.removeView(overlay);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
