/*
 * Keeps a server clock estimate and formats times. updateTime stores the server time in seconds
 * together with the elapsed-realtime reading at that moment; getServerTime adds the elapsed time
 * since then, so it keeps counting even if the device wall clock changes. Until the first
 * updateTime, the base is the device wall clock captured at class load.
 */
package com.biz.utils;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

public class TimeUtils {

    /**
     * Durations in milliseconds; TIME_DAY is 86,400,000 and still fits in an int.
     */
    public static final int TIME_SECOND = 1000;
    public static final int  TIME_MINUTE = TIME_SECOND*60;
    public static final int TIME_HOUR = TIME_MINUTE*60;
    public static final int TIME_DAY = TIME_HOUR*24;

    private static AtomicLong serverTime = new AtomicLong(System.currentTimeMillis() / 1000);
    private static AtomicLong  localTime = new AtomicLong(SystemClock.elapsedRealtime());

    /**
     * Takes milliseconds and returns the millisecond start of that day; -1 passes through
     * unchanged. Example: 1000 ms gives a remainder of 28801 s and returns -28,800,000.
     */
    public static long getDataByZero(long data){
        if (data == -1){
            return -1;
        }
        data = data/1000;
        // 按 UTC+8（28800 秒）计算当天零点
        long hour = (data + 28800)%(3600*24);
        long zeroData = data - hour;
        return zeroData*1000;
    }

    public static boolean isSameDay(long lastTimestamp, long timestamp) {
        // Two -1 inputs compare equal.
        return getDataByZero(lastTimestamp) == getDataByZero(timestamp);
    }

    /**
     * time must be in seconds, because getServerTime multiplies it by 1000.
     */
    public static void updateTime(long time){
        serverTime.set(time);
        localTime.set(SystemClock.elapsedRealtime());
    }

    public static long getServerTime(){
        return serverTime.get() * 1000 + SystemClock.elapsedRealtime() - localTime.get();
    }

    /**
     * Takes milliseconds; minutes are not padded and seconds are, so 125000 prints "2:05".
     */
    public static String getMusicSeekTime(long videoSecond){

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.setLength(0);

            long minute = videoSecond / (60 * 1000);
            stringBuilder.append(minute);
            stringBuilder.append(":");

            int second = (int) (videoSecond % (60 * 1000) / 1000);
            if (second < 10) {
                stringBuilder.append("0");
            }
            stringBuilder.append(second);

            return stringBuilder.toString();

    }
}
