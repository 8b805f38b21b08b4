/*
 * Formats milliseconds as minutes:seconds; 200000 gives 200000/60000 = 3 and 200 % 60 = 20, so
 * "03:20".
 */
package com.sina.weibo.utils;

public class TimeUtils {
    /** mm:ss */
    public static String formatTime(long millis) {
        return String.format("%02d:%02d", millis / 60000, millis / 1000 % 60);
    }
}
