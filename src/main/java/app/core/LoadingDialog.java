/*
 * Shows one shared loading dialog with a spinning icon and a message. The dialog is built on the
 * first show and kept until dismiss drops it, so the next show builds a new one from the context
 * passed then; any show in between reuses the earlier dialog and only updates the animation,
 * message and cancel flag.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liu.night.phone.R;

public class LoadingDialog {

    private static LoadingDialog instance;

    private Dialog dialog;

    private ImageView icon;

    private TextView message;

    public static LoadingDialog getInstance() {
        if (instance == null) {
            synchronized (LoadingDialog.class) {
                if (instance == null) {
                    instance = new LoadingDialog();
                }
            }
        }
        return instance;
    }

    public void show(Context context, String text, boolean cancelable) {
        if (dialog == null) {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_dialog_loading, null);
            LinearLayout layout = v.findViewById(R.id.id_loading_view);
            icon = v.findViewById(R.id.id_loading_icon);
            message = v.findViewById(R.id.id_loading_msg);
            dialog = new Dialog(context, R.style.loading_dialog);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Clearing first makes the spin start over when show is called on a dialog that is already
        // up.
        icon.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.dialog_load_animation);
        icon.startAnimation(anim);
        dialog.setCancelable(cancelable);
        // Outside touches never close it; only back can, and only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        message.setText(text);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Nulling forces a rebuild next time, so a dismissed dialog object is not shown again.
            dialog = null;
        }
    }

}
