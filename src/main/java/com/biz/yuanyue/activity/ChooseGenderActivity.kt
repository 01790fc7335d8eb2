/*
 * Sends the chosen sex to the server through the shared OkHttp client. Only a success status
 * changes anything: the in-memory user is updated, the session is saved and this screen is
 * replaced by the home. Any failure leaves the screen open so the user can tap again.
 */
package com.biz.yuanyue.activity

import android.content.Intent
import android.view.View
import com.biz.yuanyue.R
import com.biz.yuanyue.base.AppManager
import com.biz.yuanyue.base.BaseActivity
import com.biz.yuanyue.base.BaseResponse
import com.biz.yuanyue.bean.ChatUserInfo
import com.biz.yuanyue.constant.ChatApi
import com.biz.yuanyue.helper.SharedPreferenceHelper
import com.biz.yuanyue.net.AjaxCallback
import com.biz.yuanyue.util.ParamUtil
import com.biz.yuanyue.util.ToastUtil
import com.zhy.http.okhttp.OkHttpUtils

/**
 * After a first login (t_sex 2): the user picks male (1) or female (0); the server keeps it, the
 * session is saved with it and the home opens.
 */
class ChooseGenderActivity : BaseActivity() {

    override fun getContentView(): View = inflate(R.layout.activity_choose_gender)

    override fun onContentAdded() {
        needHeader(false)
        findViewById<View>(R.id.male_tv).setOnClickListener { choose(1) }
        findViewById<View>(R.id.female_tv).setOnClickListener { choose(0) }
    }

    private fun choose(sex: Int) {
        // With no logged-in user the tap does nothing and no request goes out.
        val userInfo = AppManager.getInstance().userInfo ?: return
        val params = mapOf("userId" to userInfo.t_id, "sex" to sex)
        showLoadingDialog()
        OkHttpUtils.post().url(ChatApi.UPDATE_SEX()).addParams("param", ParamUtil.getParam(params))
            .build().execute(object : AjaxCallback<BaseResponse<ChatUserInfo?>>() {
                override fun onError(call: okhttp3.Call, e: Exception, id: Int) {
                    super.onError(call, e, id)
                    dismissLoadingDialog()
                    ToastUtil.showToast(applicationContext, R.string.system_error)
                }

                override fun onResponse(response: BaseResponse<ChatUserInfo?>?, id: Int) {
                    dismissLoadingDialog()
                    // A null response counts as a failure, as does any status other than 1, and
                    // leaves the user and the saved session untouched.
                    if (response?.m_istatus != 1) {
                        ToastUtil.showToast(applicationContext, R.string.system_error)
                        return
                    }
                    userInfo.t_sex = sex
                    // userInfo is the same object AppManager holds, so the new sex is visible in
                    // memory at once. Saving it keeps the sex across restarts.
                    SharedPreferenceHelper.saveAccountInfo(applicationContext, userInfo)
                    startActivity(Intent(applicationContext, MainActivity::class.java))
                    finish()
                }
            })
    }
}
