/*
 * Parsed form of one package config JSON object: id, numeric version, display version, update
 * frequency, expiry, download URL and game version.
 */
package com.biz.olweb.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应配置文件中的一个对象
 */
public class PackageEntity {
    /**
     * 业务bid
     */
    static final String KEY_BID = "id";

    /**
     * 版本号
     */
    static final String KEY_VERSION = "version";

    /**
     * 版本名
     */
    static final String KEY_VERSION_STR = "versionStr";

    /**
     * 更新检查频率
     */
    static final String KEY_FREQUENCY = "frequency";

    /**
     * 过期时间
     */
    static final String KEY_EXPIRED = "expired";

    /**
     * 文件下载url
     */
    static final String KEY_URL = "url";
    /**
     * 游戏版本号
     */
    public static final String GAMEVERSION = "gameversion";

    /**
     * 最后访问时间
     */
    public static final String KEY_LAST_VISIT = "last_visit";

    /**
     * 业务bid
     */
    private String bid;

    /**
     * 文件版本
     */
    private long version;

    /**
     * 展示的版本名 eg:1.0.1
     */
    private String versionStr;

    /**
     * 当前版本文件的下载地址
     */
    private String url;

    /**
     * 离线包的过期时间
     */
    private long expired;

    /**
     * 更新频率
     */
    private int frequency;

    /**
     * 游戏版本号
     */
    private String gameversion;

    /**
     * 解析
     *
     * @throws JSONException
     */
    public static PackageEntity fromJson(String jsonAsString) throws JSONException {
        // Throws JSONException on malformed text.
        JSONObject json = new JSONObject(jsonAsString);
        PackageEntity result = new PackageEntity();
        // id, version, frequency and expired use get* calls, so a missing or wrongly typed key
        // throws JSONException and no entity is returned.
        result.bid = json.getString(KEY_BID);
        result.setVersion(json.getLong(KEY_VERSION));
        result.frequency = json.getInt(KEY_FREQUENCY);
        result.setExpired(json.getLong(KEY_EXPIRED));
        // Optional keys: versionStr defaults to "", and url and gameversion take optString's empty
        // default when absent.
        result.setVersionStr(json.optString(KEY_VERSION_STR, ""));
        result.url = json.optString(KEY_URL);
        result.gameversion = json.optString(GAMEVERSION);
        return result;
    }


    public void setVersion(long version) {
        this.version = version;
    }

    public long getVersion() {
        return this.version;
    }

    public void setVersionStr(String versionStr) {
        this.versionStr = versionStr;
    }

    public String getVersionStr() {
        return versionStr;
    }

    public String getUrl() {
        return url;
    }

    public long getExpired() {
        return this.expired;
    }

    public void setExpired(long value) {
        this.expired = value;
    }

    public String getBid() {
        return this.bid;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("bid=" + this.bid).append(" frequency=" + frequency);
        return builder.toString();
    }

    /**
     * OfflinePackage.needCheckUpdate treats this value as minutes between update checks.
     */
    public long getCheckUpdateFrequency() {
        return this.frequency;
    }

    public String getGameversion() {
        return gameversion;
    }
}
