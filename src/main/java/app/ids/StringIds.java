/*
 * Holds one string resource id, assigned once when the class loads.
 */
package app.ids;

import com.liu.night.phone.R;

public abstract class StringIds {
    public static final int stringId;

    static {
        stringId = R.string.downloaded;
    }

}
