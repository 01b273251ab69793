/*
 * Shows a short toast from any code through the application context, so no activity is needed.
 */
package app.core;

import android.widget.Toast;

import com.liu.night.phone.MyApplication;

public abstract class ToastUtil  {

    public static void showToast(String msg) {
        Toast toast = Toast.makeText(MyApplication.appContext, null, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

}
