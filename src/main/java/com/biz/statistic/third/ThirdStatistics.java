/*
 * Forwards statistics requests to one registered StatisticsCallback through a single shared
 * instance. Until setStatisticsCallback is given a non-null callback, requests are dropped. Any
 * exception the callback throws is logged and not passed back to the caller.
 */
package com.biz.statistic.third;

import com.biz.statistic.BaseStatisticsAgent;
import com.biz.statistic.StatisticsRequestBody;
import com.biz.utils.module_log.LogUtils;

public class ThirdStatistics extends BaseStatisticsAgent {

    private static final String TAG = "ThirdStatistics";

    private ThirdStatistics() {
    }

    public static ThirdStatistics getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void addRequest(final StatisticsRequestBody request) {
        try {
            if (statisticsCallback != null)
                statisticsCallback.addRequest(request);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    private static class SingletonHolder {
        private static final ThirdStatistics INSTANCE = new ThirdStatistics();
    }

    private StatisticsCallback statisticsCallback;

    /**
     * Replaces any earlier callback, so only the latest one receives requests.
     */
    public void setStatisticsCallback(StatisticsCallback statisticsCallback) {
        this.statisticsCallback = statisticsCallback;
    }
}
