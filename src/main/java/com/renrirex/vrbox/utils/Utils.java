/*
 * Formats a millisecond count as an hours, minutes and seconds clock.
 */
package com.renrirex.vrbox.utils;

public class Utils {

    /**
     * 毫秒转成播放时间，如 3725000 得到 "01:02:05"
     */
    public static String getShowTime(long time) {
        long totalSeconds = time / 1000;
        // Hours are not wrapped, so 90000000 ms gives "25:00:00", and leftover milliseconds are
        // dropped.
        return String.format("%02d:%02d:%02d", totalSeconds / 3600, (totalSeconds / 60) % 60, totalSeconds % 60);
    }
}
