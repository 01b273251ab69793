package app.ui.dialog;

import android.view.View;

import com.liu.night.phone.R;

import app.ui.base.BaseDialogFragment;

/**
 * A colour-vision test: one plate, its question and the answer that normal colour vision gives.
 */
public class ColorTestDialog extends BaseDialogFragment implements View.OnClickListener {

    private View dismissView;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_color_test;
    }

    @Override
    public void initViews(View view) {
        dismissView = view.findViewById(R.id.dismiss_iv);
    }

    @Override
    public void bindListeners() {
        dismissView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View paramView) {
        dismiss();
    }
}
