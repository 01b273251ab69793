/*
 * Holds the resource ids of the cancel label, the ok label and the message text view, assigned
 * once when the class loads.
 */
package app.ids;

import com.liu.night.phone.R;

public abstract class ButtonIds {
    public static final int cancelId;
    public static final int okId;
    public static final int messageId;

    static {
        cancelId = R.id.cancel_tv_old_version;
        okId = R.id.ok_tv_old_version;
        messageId = R.id.msg_tv;
    }

}
