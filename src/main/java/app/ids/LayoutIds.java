/*
 * Holds one layout resource id, assigned once when the class loads.
 */
package app.ids;

import com.liu.night.phone.R;

public abstract class LayoutIds {
    public static final int layoutId;

    static {
        layoutId = R.layout.activity_text_version_settings;
    }

}
