/*
 * Builds statistics request bodies from an event name and its parameters and hands them to an
 * IStatisticsAgent sink. When no sink is set, it logs an error. The varargs form reads params as
 * key, value pairs; the JSON form takes them as given.
 */
package com.biz.statistic;

import com.biz.utils.module_log.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BaseStatisticsAgent {
    protected static String TAG = "BaseStatisticsAgent";
    protected IStatisticsAgent statisticsAgent;

    protected void addRequest(final StatisticsRequestBody request) {
        if (statisticsAgent != null) {
            statisticsAgent.addRequestBody(request);
        } else {
            LogUtils.e(TAG, "error, BaseStatisticsAgent addRequest, type:" + request.event);
        }
    }

    public String getRemainUrl(StatisticsRequestBody currentRequest) {
        return StatisticsRequestBody.getRemainUrl(currentRequest);
    }

    public void statistic_basic_click_event(String event, String... params) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            // Reads params two at a time: ("page","home","pos","1") gives {page=home, pos=1}. An
            // odd count makes params[i + 1] throw, and the catch clears the map, so the event is
            // still sent with no parameters.
            for (int i = 0; i < params.length; i += 2) {
                map.put(params[i], params[i + 1]);
            }
        } catch (Exception e) {
            map.clear();
            LogUtils.e(TAG, e);
        }
        StatisticsRequestBody body = new StatisticsRequestBody();
        body.thirdMap = map;
        // An empty map gives an empty moreParams string through addMoreParams.
        body.moreParams = StatisticsRequestBody.addMoreParams(new JSONObject(map));
        body.event = event;
        addRequest(body);
    }

    public void statistic_basic_click_event(String event, JSONObject params) {
        StatisticsRequestBody body = new StatisticsRequestBody();
        body.event = event;
        body.moreParams = StatisticsRequestBody.addMoreParams(params);
        // This form keeps the JSON in moreHashParams; the varargs form fills thirdMap instead.
        body.moreHashParams = params;
        addRequest(body);
    }
}
