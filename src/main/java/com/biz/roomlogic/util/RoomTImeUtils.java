/*
 * Formats a count of seconds as an HH:MM:SS string.
 */
package com.biz.roomlogic.util;

public class RoomTImeUtils {

    /**
     * 将秒转化成时分秒
     */
    public static String secondConvertHourMinSecond(Long time){
        // Null or negative input gives all zeros.
        if(time == null || time < 0){
            return "00:00:00";
        }
        String hourStr = "00:";
        long hour = time / 3600;
        if(hour > 0){
            // Hours above 99 keep all their digits: 3725 gives "01:02:05" and 360000 gives
            // "100:00:00".
            hourStr = (hour < 10 ? "0"+hour : hour) + ":";
        }
        String minStr = "00:";
        long min = (time % 3600) / 60;
        minStr = hourStr + (min < 10 ? "0"+min : min) + ":";
        String secStr = "00";
        long sec = time % 60;
        secStr = minStr + (sec < 10 ? "0"+sec : sec);
        return secStr;
    }
}
