/*
 * Shared base for the Robolectric tests. Before each test it nulls the static instance field of
 * four app singletons by reflection, resets the static state of NightModeService and
 * MyApplication, and reports the overlay permission as granted. Helpers launch MainActivity with
 * the privacy policy already accepted, click views, read resource ids back from drawables and run
 * the main looper. Robolectric only records service starts and stops, so runServices replays them
 * onto one ServiceController, and overlay() builds on that to find the filter window.
 */
package com.liu.night.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Runs the app as Android joins it, with the singletons of an earlier test cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestCase.NullTextToast.class)
public abstract class AppTestCase {

    /** Android's Toast.makeText takes the null text that ToastUtil sets afterwards; Robolectric's refuses it. */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // String.valueOf turns a null text into the string "null", which the shadow accepts.
            return ShadowToast.makeText(context, String.valueOf(text), duration);
        }
    }

    protected Application app;
    ActivityController<MainActivity> screen;
    MainActivity main;
    private ServiceController<NightModeService> service;

    @Before
    public void resetApp() throws Exception {
        // Static singletons outlive a single test in the same process, so each is cleared to keep
        // one test's state out of the next. A renamed class or field makes this throw and fails
        // every test.
        for (String name : new String[] {"app.core.PrefsStore", "app.core.TorchController", "app.core.MusicPlayer",
                "app.core.LoadingDialog"}) {
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        NightModeService.decorResId = -1;
        MyApplication.adSdkInitialized = false;
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    void acceptPolicy() {
        // commit is used rather than apply so that the flag is written before the activity built
        // in launchMain reads it.
        app.getSharedPreferences("night_mode", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_SHOW_PRIVATE_POLICY", true).commit();
    }

    MainActivity launchMain() {
        acceptPolicy();
        // setup runs create, start, post-create, resume and visible, so views and listeners exist
        // when it returns.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        return main;
    }

    void click(int id) {
        main.findViewById(id).performClick();
    }

    static int resOf(Drawable drawable) {
        // 0 stands for no drawable, so assertions can compare against a resource id either way.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** Presses a button of the support library's or the framework's alert dialog. */
    void press(Dialog dialog, int which) {
        // Each class has its own getButton, so the dialog is cast to whichever type it is.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Carries out the service starts and stops that the app asked for, as Android would. */
    void runServices() {
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            // Only the first start creates the service, and later starts just deliver
            // onStartCommand again, as with a service that is already running.
            if (service == null) {
                service = Robolectric.buildService(NightModeService.class, intent).create();
            }
            service.startCommand(0, 1);
        }
        // One stop destroys the service and forgets the controller, so the next start creates a
        // fresh one.
        if (shadowApp.getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
        }
    }

    /** The filter's overlay window, or null when none is shown. */
    ViewGroup overlay() {
        runServices();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            int type = ((WindowManager.LayoutParams) view.getLayoutParams()).type;
            // The service check makes the result null whenever no service is running.
            if (service != null && type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return (ViewGroup) view;
            }
        }
        return null;
    }
}
