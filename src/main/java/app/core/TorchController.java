/*
 * Switches the camera flash torch through a singleton built on the application context. From API
 * 23 it calls CameraManager.setTorchMode on camera id "0"; below that it opens the legacy Camera,
 * sets torch flash mode and starts preview, keeping the camera open until turnOff releases it.
 * torchOn gates both calls, so repeated calls are ignored, and toggle picks one by it.
 */
package app.core;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.liu.night.phone.MyApplication;
import com.liu.night.phone.R;

public class TorchController {

    private static TorchController instance;

    /**
     * Set only from API 23; it stays null below, where only camera is used.
     */
    private CameraManager cameraManager;

    private Context context;

    /**
     * Held open below API 23 while lit; releasing it is what turns the light off.
     */
    private Camera camera = null;

    /**
     * Tracks the requested state; from API 23 it stays off when the torch failed to open.
     */
    private boolean torchOn = false;

    private TorchController(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
        this.context = context;
    }

    public static TorchController getInstance() {
        if (instance == null) {
            synchronized (TorchController.class) {
                if (instance == null) {
                    instance = new TorchController(MyApplication.appContext);
                }
            }
        }
        return instance;
    }

    public void turnOff() {
        if (!torchOn) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                // A failure here is only logged, and the state is still marked off below.
                cameraManager.setTorchMode("0", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            } catch (Exception e) {
                ToastUtil.showToast(context.getString(R.string.torch_open_fail));
                e.printStackTrace();
            }
        }
        torchOn = false;
    }

    public void turnOn() {
        if (torchOn) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                cameraManager.setTorchMode("0", true);
            } catch (Exception e) {
                ToastUtil.showToast(context.getString(R.string.torch_open_fail));
                e.printStackTrace();
                // Returning skips the state change, so a later toggle tries to turn on again.
                return;
            }
        } else {
            try {
                FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
                // Looks for the flash feature among the system features; without it no camera is
                // opened.
                for (FeatureInfo feature : features) {
                    if (PackageManager.FEATURE_CAMERA_FLASH.equals(feature.name)) {
                        if (camera == null) {
                            camera = Camera.open();
                        }
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                        // Preview is started so that the torch flash mode takes effect.
                        camera.startPreview();
                    }
                }
            } catch (Exception e) {
                ToastUtil.showToast(context.getString(R.string.torch_open_fail));
                e.printStackTrace();
            }
        }
        // Below API 23, marked on even when no flash was found or opening failed.
        torchOn = true;
    }

    public void toggle() {
        try {
            if (torchOn) {
                turnOff();
            } else {
                turnOn();
            }
        } catch (Exception e) {
            ToastUtil.showToast(context.getString(R.string.torch_open_fail));
            e.printStackTrace();
        }
    }

}
