package com.biz.statistic;

/**
 * Receives requests from BaseStatisticsAgent when its agent field is set.
 */
public interface IStatisticsAgent {
    /**
     * Add Statistics request body to request queue.
     *
     * @param request Valid request object.
     */
    void addRequestBody(final StatisticsRequestBody request);
}
