package app.ids;

import com.liu.night.phone.R;

public abstract class ButtonIds {
    public static final int firstId;
    public static final int secondId;
    public static final int thirdId;

    static {
        firstId = R.id.cancel_tv_old_version;
        secondId = R.id.ok_tv_old_version;
        thirdId = R.id.msg_tv;
    }

}
