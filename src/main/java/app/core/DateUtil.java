/*
 * Formats the current device-local date as an eight-digit year, month and day stamp, with a fresh
 * formatter on each call.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateUtil {

    public static String getDateStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        return sdf.format(date);
    }

}
