/*
 * A dialog fragment built from the taboo layout; its one wired control, dismiss_iv, closes the
 * dialog through onClick.
 */
package app.ui.dialog;

import android.view.View;

import com.liu.night.phone.R;

import app.ui.base.BaseDialogFragment;

/**
 * The things not to do for healthy eyes, with a close button.
 */
public class TabooDialog extends BaseDialogFragment implements View.OnClickListener {

    private View dismissView;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_taboo;
    }

    @Override
    public void initViews(View view) {
        dismissView = view.findViewById(R.id.dismiss_iv);
    }

    @Override
    public void bindListeners() {
        // This needs initViews to have run first, because dismissView is only assigned there.
        dismissView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
