/*
 * Holds one drawable resource id, assigned once when the class loads.
 */
package app.ids;

import com.liu.night.phone.R;

public abstract class DrawableIds {
    public static final int drawableId;

    static {
        drawableId = R.drawable.change_bg;
    }

}
