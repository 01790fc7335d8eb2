package com.biz.okdownload;

/**
 * A task's download speed; toString gives it readably (e.g. "1.2 MB/s").
 */
public class SpeedCalculator {
    private final com.liulishuo.okdownload.SpeedCalculator speed;

    SpeedCalculator(com.liulishuo.okdownload.SpeedCalculator speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return speed == null ? "" : speed.speed();
    }
}
