package com.biz.yuanyue.constant;

import com.biz.yuanyue.App;

/**
 * The account calls' full URLs, on the backend named by the server setting (App.serverUrl()).
 * They answer BaseResponse {m_istatus, m_strMessage, m_object}.
 */
public class ChatApi {

    private static String url(String path) {
        return App.Companion.serverUrl() + "/app/" + path;
    }

    /** The image code (a picture) for the phone number appended to this URL. */
    public static String GET_VERIFY() {
        return url("getVerify?phone=");
    }

    /** Checks the image code: phone, verifyCode. */
    public static String GET_VERIFY_CODE_IS_CORRECT() {
        return url("checkImageCode");
    }

    /** Texts an SMS code: phone, resType (1 login, 2 report), verifyCode (the image code). */
    public static String SEND_SMS_CODE() {
        return url("sendSmsCode");
    }

    /** The caller's address, as text holding {"cip": ...}. */
    public static String GET_REAL_IP() {
        return url("getRealIp");
    }

    /** Phone login with the SMS code; answers the ChatUserInfo. */
    public static String LOGIN() {
        return url("login");
    }

    /** Sets the user's gender: userId, sex. */
    public static String UPDATE_SEX() {
        return url("updateSex");
    }

    /** Another user's profile: userId, coverUserId. */
    public static String GET_ACTOR_INFO() {
        return url("getActorInfo");
    }

    /** Follows (type 1) or unfollows (type 0): userId, coverFollowUserId, type. */
    public static String FOLLOW() {
        return url("follow");
    }

    /** Reports a user: userId, coverReportUserId, content, reason, phone, verifyCode. */
    public static String REPORT() {
        return url("report");
    }
}
