/*
 * The phone path checks the number locally and hands it on. The QQ and WeChat paths only start the
 * SDK flow. On none of these paths does this screen finish itself or save a session, so pressing
 * back returns here.
 */
package com.biz.yuanyue.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import butterknife.ButterKnife
import com.biz.yuanyue.R
import com.biz.yuanyue.base.BaseActivity
import com.biz.yuanyue.util.ToastUtil
import com.biz.yuanyue.util.VerifyUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

/**
 * The login screen: a phone number goes on to PhoneLoginActivity (image code, SMS code); QQ and
 * WeChat sign in through their SDKs.
 */
class ScrollLoginActivity : BaseActivity() {

    override fun supportFullScreen(): Boolean = true

    override fun getContentView(): View = inflate(R.layout.activity_scroll_login)

    override fun onContentAdded() {
        needHeader(false)
        ButterKnife.bind(this)
        findViewById<View>(R.id.phone_login_tv).setOnClickListener {
            val phone = findViewById<EditText>(R.id.phone_et).text.toString().trim()
            if (!VerifyUtils.isPhoneNum(phone)) {
                ToastUtil.showToast(applicationContext, R.string.wrong_phone_number)
                return@setOnClickListener
            }
            startActivity(Intent(this, PhoneLoginActivity::class.java).putExtra("phone", phone))
        }
    }

    /**
     * Ids other than qq_tv and we_chat_tv do nothing.
     */
    fun onClick(view: View) {
        when (view.id) {
            // A failed QQ login shows the SDK's error message inside the login_refused text, and a
            // cancel shows nothing.
            R.id.qq_tv -> Tencent.createInstance(QQ_APP_ID, applicationContext).login(this, "all", object : IUiListener {
                override fun onComplete(response: Any?) {}

                override fun onError(error: UiError) {
                    ToastUtil.showToast(getString(R.string.login_refused, error.errorMessage))
                }

                override fun onCancel() {}
            })
            R.id.we_chat_tv -> {
                val api = WXAPIFactory.createWXAPI(this, WE_CHAT_APP_ID, true)
                // Without the WeChat app installed the request is never sent, and a toast says
                // why.
                if (!api.isWXAppInstalled) {
                    ToastUtil.showToast(applicationContext, R.string.not_install_we_chat)
                    return
                }
                // The auth result does not come back through this class. WeChat returns the state
                // value "login" with its response.
                api.sendReq(SendAuth.Req().apply { scope = "snsapi_userinfo"; state = "login" })
            }
        }
    }

    companion object {
        const val QQ_APP_ID = "YOUR_QQ_APP_ID"
        const val WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    }
}
