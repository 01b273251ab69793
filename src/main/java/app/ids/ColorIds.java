/*
 * Holds one colour resource id, assigned once when the class loads.
 */
package app.ids;

import com.liu.night.phone.R;

public abstract class ColorIds {
    public static final int colorId;

    static {
        colorId = R.color.color_bfe1bf;
    }

}
