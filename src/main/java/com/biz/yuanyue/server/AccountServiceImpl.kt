/*
 * Answers account queries for other modules from the user object held by AppManager, and loads an
 * actor's profile over HTTP. The getters read AppManager.getInstance().userInfo on every call, so
 * they follow login and logout without keeping any state of their own. Age, country, level, head
 * wear and register time return fixed empty or zero values, and so does the level background.
 * getActorInfo posts the encoded params and reduces the server reply to a JSON string plus a
 * success flag for the NormalCallBack.
 */
package com.biz.yuanyue.server

import com.alibaba.android.arouter.facade.annotation.Route
import com.biz.accountapi.AccountService
import com.biz.accountapi.LoginPath
import com.biz.accountapi.callback.NormalCallBack
import com.biz.utils.GsonUtils
import com.biz.yuanyue.R
import com.biz.yuanyue.base.AppManager
import com.biz.yuanyue.base.BaseResponse
import com.biz.yuanyue.bean.ActorInfoBean
import com.biz.yuanyue.bean.ChargeBean
import com.biz.yuanyue.bean.CoverUrlBean
import com.biz.yuanyue.bean.InfoRoomBean
import com.biz.yuanyue.bean.LabelBean
import com.biz.yuanyue.constant.ChatApi
import com.biz.yuanyue.net.AjaxCallback
import com.biz.yuanyue.util.ParamUtil
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.Call

@Route(path = LoginPath.ACCOUNT_SERVICE)
class AccountServiceImpl : AccountService {
    override fun init(context: android.content.Context?) {
    }

    override fun logout() {

    }

    /**
     * Being logged in means only that AppManager holds a user object; the token is not checked.
     */
    override fun isLogin(): Boolean {
        val userInfo = AppManager.getInstance().userInfo
        return userInfo != null
    }

    override fun getUserId(): String? {
        val userInfo = AppManager.getInstance().userInfo
        return userInfo?.t_id?.toString()
    }

    override fun getImToken(): String? {
        val userInfo = AppManager.getInstance().userInfo
        return userInfo?.t_token?.toString()
    }

    override fun getAge(): String {
        return ""
    }

    override fun getSex(): String {
        val userInfo = AppManager.getInstance().userInfo
        // t_sex 1 gives "M"; any other value, and a missing user, give "F".
        return if (userInfo?.t_sex == 1) "M" else "F"
    }

    override fun getLevelBg(level: String?): Int {
        // 0 is never a valid Android resource id.
        return 0
    }

    override fun getLevelSmallIcon(level: String?): Int {
        // Every level, null included, gets the same default icon.
        return R.drawable.default_user_icon
    }

    override fun getUserAvatar(): String? {
        val userInfo = AppManager.getInstance().userInfo
        return userInfo?.headUrl
    }

    override fun getCountry(): String {
        return ""
    }

    override fun getNickname(): String? {
        val userInfo = AppManager.getInstance().userInfo
        return userInfo?.t_nickName
    }

    override fun getLevel(): String? {
        return ""
    }

    override fun getHeadWear(): String {
        return ""
    }

    override fun logout(bundle: android.os.Bundle?) {
    }

    override fun getParamsUtils(paramMap: MutableMap<Any?, Any?>?): String {
        // This is the same encoding that getActorInfo sends in its "param" field.
        return ParamUtil.getParam(paramMap)
    }

    override fun getActorInfo(
        actorId: Int, callBack: NormalCallBack?
    ) {
        val mParams = HashMap<Any, Any>()
        // Needs a logged-in user, because userInfo is dereferenced here without a null check.
        mParams["userId"] = AppManager.getInstance().userInfo.t_id
        mParams["coverUserId"] = actorId
        OkHttpUtils.post().url(ChatApi.GET_ACTOR_INFO()).addParams(
            "param", ParamUtil.getParam(mParams)
        ).build().execute(object : AjaxCallback<ActorInfoResponse>() {

            override  fun onResponse(response: ActorInfoResponse?, id: Int) {
                var json: String? = null
                if (response != null) {
                    // m_istatus 1 marks success; any other status still passes the serialized
                    // m_object, but with false.
                    if (response!!.m_istatus == 1) {
                        json = GsonUtils.toJson(response!!.m_object)
                        callBack?.callback(json, true)
                    } else {
                        json = GsonUtils.toJson(response!!.m_object)
                        callBack?.callback(json, false)
                    }
                } else {
                    // response is null in this branch, so this serializes null.
                    json = GsonUtils.toJson(response?.m_object)
                    callBack?.callback(json, false)
                }
            }

            // Network errors call back with false and no object, like a null response.
            override fun onError(call: Call, e: kotlin.Exception, id: Int) {
                callBack?.callback(GsonUtils.toJson(null as Any?), false)
            }

        })
    }

    override fun getRegisterTime(): Long {
        return 0
    }
}

/**
 * The actor info reply is a BaseResponse whose object is an ActorInfoBean typed with the cover
 * URL, label, charge and room beans.
 */
typealias ActorInfoResponse = BaseResponse<ActorInfoBean<CoverUrlBean, LabelBean, ChargeBean, InfoRoomBean>>
