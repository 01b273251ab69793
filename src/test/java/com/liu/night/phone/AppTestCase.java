package com.liu.night.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Runs the app as Android joins it, with the singletons of an earlier test cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    private ServiceController<NightModeService> service;

    @Before
    public void resetApp() throws Exception {
        for (String name : new String[] {"app.core.PrefsStore", "app.core.TorchController", "app.core.MusicPlayer",
                "app.core.LoadingDialog"}) {
            setStatic(Class.forName(name), "instance", null);
        }
        NightModeService.decorResId = -1;
        MyApplication.adSdkInitialized = false;
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    void acceptPolicy() {
        app.getSharedPreferences("night_mode", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_SHOW_PRIVATE_POLICY", true).commit();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Carries out the service starts and stops that the app asked for, as Android would. */
    void runServices() {
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(NightModeService.class, intent).create();
            }
            service.startCommand(0, 1);
        }
        if (shadowApp.getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
        }
    }

    /** The filter's overlay window, or null when none is shown. */
    ViewGroup overlay() {
        runServices();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        return service == null || views.isEmpty() ? null : (ViewGroup) views.get(views.size() - 1);
    }
}
