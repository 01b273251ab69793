package app.ui.dialog;

import com.liu.night.phone.R;

/**
 * A colour-vision test: one plate, its question and the answer that normal colour vision gives.
 * It closes through its dismiss_iv as TabooDialog does.
 */
public class ColorTestDialog extends TabooDialog {

    @Override
    public int getLayoutId() {
        // Its layout needs a dismiss_iv as well, which TabooDialog looks up and binds to close the
        // dialog.
        return R.layout.dialog_color_test;
    }
}
