/*
 * Singleton agent whose requests skip the inherited sink and go straight to StatisticsCore's
 * asynchronous queue. The holder class builds the instance on the first getInstance call.
 */
package com.biz.statistic;

public class StatisticsAgent extends BaseStatisticsAgent {

    private static final String TAG = "StatisticsAgent";
    private StatisticsAgent() {
        statisticsAgent = new BdStatisticsAgent();
    }

    public static StatisticsAgent getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final StatisticsAgent INSTANCE = new StatisticsAgent();
    }

    /**
     * BDStatisticsAgent inner class.
     */
    private class BdStatisticsAgent implements IStatisticsAgent {
        @Override
        public void addRequestBody(StatisticsRequestBody request) {
            // Calls the overriding addRequest below, so requests through this sink also reach
            // StatisticsCore.
            addRequest(request);
        }
    }

    @Override
    protected void addRequest(final StatisticsRequestBody request) {
        StatisticsCore.addRequestAsync(request);
    }
}
