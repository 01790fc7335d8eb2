/*
 * Builds the JSON text of an official message by chaining put calls onto one JSONObject and then
 * calling build. Each put writes a fixed key and returns the same builder, so a repeated call for
 * a key overwrites the earlier value. build serialises whatever has been set so far, and keys
 * never set are simply absent.
 */
package com.biz.chatapi.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialMsgBuilder {

    /**
     * The single object that every put call writes into; it is created in the constructor and
     * never replaced.
     */
    private JSONObject data;

    public OfficialMsgBuilder()
    {
        data  = new JSONObject();
    }

    /**
     * Passing a null url removes any earlier gotoUrl instead of storing a null. Any JSONException
     * is only printed, so the chain continues either way; the other put methods follow the same
     * pattern.
     */
    public OfficialMsgBuilder putGotoUrl(String url)
    {
        try {
            data.put("gotoUrl", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The long value is stored as a JSON number, for example putTime(1000L) adds "time":1000.
     */
    public OfficialMsgBuilder putTime(long time)
    {
        try {
            data.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public OfficialMsgBuilder putWalletUrl(String url)
    {
        try {
            data.put("walletUrl", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public OfficialMsgBuilder putMsg(String msg)
    {
        try {
            data.put("msg",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public OfficialMsgBuilder putMsgType(int type)
    {
        try {
            data.put("msgType", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public OfficialMsgBuilder putImgUrl(String url)
    {
        try {
            data.put("imgUrl", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public OfficialMsgBuilder putWebUrl(String url)
    {

        try {
            data.put("webUrl", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public OfficialMsgBuilder putTitle(String title)
    {
        try {
            data.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Returns compact JSON text. build can be called more than once, and later put calls keep
     * changing the same underlying object.
     */
    public String build()
    {
        return  data.toString();
    }

}
