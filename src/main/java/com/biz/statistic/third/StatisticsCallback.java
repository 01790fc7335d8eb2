/*
 * Receives each statistics request that ThirdStatistics forwards.
 */
package com.biz.statistic.third;

import com.biz.statistic.StatisticsRequestBody;

public interface StatisticsCallback {
    void addRequest(final StatisticsRequestBody request);
}
