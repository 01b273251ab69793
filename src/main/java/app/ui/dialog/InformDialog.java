/*
 * A dialog that offers a way to the system display settings: the close icon dismisses it, and the
 * settings text opens display settings and then dismisses. Views are found and listeners bound in
 * the order the base class sets.
 */
package app.ui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.night.phone.R;

import app.ui.base.BaseDialogFragment;

public class InformDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView dismissView;
    private TextView gotoSettingView;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_inform_set;
    }

    @Override
    public void initViews(View view) {
        dismissView = view.findViewById(R.id.dismiss_iv);
        gotoSettingView = view.findViewById(R.id.goto_setting_tv);
    }

    @Override
    public void bindListeners() {
        dismissView.setOnClickListener(this);
        gotoSettingView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dismiss_iv) {
            // Dismissing also removes the fragment.
            dismiss();
        } else if (view.getId() == R.id.goto_setting_tv) {
            startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        // A transparent window background lets the layout's own background and shape show in place
        // of the default frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        // Full screen width, height from the content, centred, with the style's enter and exit
        // animations.
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.windowAnimations = R.style.dialog_fragment_anim;
        dialogWindow.setAttributes(windowParams);
    }
}
