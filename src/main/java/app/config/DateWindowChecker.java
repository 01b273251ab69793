/*
 * Tells whether today's local date stamp is one of seven fixed stamps, by exact string match
 * against the yyyyMMdd text from DateUtil.
 */
package app.config;

import app.core.DateUtil;

public abstract class DateWindowChecker {

    public static boolean isInDateWindow() {
        String today = DateUtil.getDateStamp();
        return "20240303".equals(today)
                || "20240304".equals(today)
                || "20240305".equals(today)
                || "20240306".equals(today)
                || "20230307".equals(today)
                || "20230308".equals(today)
                || "20230331".equals(today);
    }

}
