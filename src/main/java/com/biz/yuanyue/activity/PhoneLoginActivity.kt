/*
 * Drives a phone-number login that passes through an image-code check, an SMS code and a login
 * request. On start the screen shows the image-code dialog. Confirming it sends the typed code to
 * the server for checking, and only a passing check triggers the SMS send and the 60-second resend
 * countdown. When the SMS code view reports it is full, the phone number is validated again, the
 * public IP is looked up and the login is posted. The login reply is routed by its status field to
 * navigation, a closed-account dialog or a toast.
 */
package com.biz.yuanyue.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.biz.utils.GsonUtils
import com.biz.yuanyue.R
import com.biz.yuanyue.base.AppManager
import com.biz.yuanyue.base.BaseActivity
import com.biz.yuanyue.base.BaseResponse
import com.biz.yuanyue.bean.ChatUserInfo
import com.biz.yuanyue.constant.ChatApi
import com.biz.yuanyue.helper.SharedPreferenceHelper
import com.biz.yuanyue.net.AjaxCallback
import com.biz.yuanyue.util.CodeUtil
import com.biz.yuanyue.util.LogUtil
import com.biz.yuanyue.util.ParamUtil
import com.biz.yuanyue.util.SystemUtil
import com.biz.yuanyue.util.ToastUtil
import com.biz.yuanyue.util.VerifyUtils
import com.biz.yuanyue.view.InputCodeView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meituan.android.walle.WalleChannelReader
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.Request
import org.json.JSONObject

/**
 * The `phone` field is shared by every request here, and each entry point checks it again before
 * using it. The `resend` and `tips` views hold the countdown state between the send callbacks and
 * the timer.
 */
class PhoneLoginActivity : BaseActivity() {
    /**
     * Filled once from the "phone" intent extra, or left empty when the extra is absent; each
     * validation step then stops with a toast.
     */
    private var phone = ""
    private var inputCode: InputCodeView? = null
    private var tips: TextView? = null
    private var resend: TextView? = null
    private var back_iv: ImageView? = null
    /**
     * Holds the running countdown subscription so a new countdown or onDestroy can dispose the old
     * one.
     */
    private var countDown: Disposable? = null

    override fun supportFullScreen(): Boolean {
        return true
    }

    override fun getContentView(): View {
        return inflate(R.layout.activity_phone_login)
    }

    override fun onContentAdded() {
        needHeader(false)
        phone = intent?.getStringExtra("phone") ?: ""
        inputCode = findViewById(R.id.input_code)
        // Fires on every edit, but only a completely filled code starts the login; a partial code
        // is ignored.
        inputCode?.setOnTextChangeListener { text, isFull ->
            if (isFull) {
                requestSmsLogin()
            }
        }
        inputCode?.setTextColor(Color.BLACK)
        tips = findViewById(R.id.tips)
        resend = findViewById(R.id.resend)
        back_iv = findViewById(R.id.back_iv)
        resend?.setOnClickListener {
            showVerifyDialog()
        }
        back_iv?.setOnClickListener {
            finish()
        }

        // Resend stays disabled until a send fails or a countdown finishes, so the user cannot ask
        // for a second code while the first flow is open.
        resend?.isEnabled = false
        showVerifyDialog()
    }

    /**
     * Entry point from the code view, with no arguments; it validates and then hands over to the
     * three-argument overload through getRealIp.
     */
    private fun requestSmsLogin() {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(applicationContext, R.string.phone_number_null)
            return
        }
        if (!VerifyUtils.isPhoneNum(phone)) {
            ToastUtil.showToast(applicationContext, R.string.wrong_phone_number)
            return
        }
        // Trims every character up to and including the space, control characters included, before
        // the emptiness check.
        val verifyCode = inputCode?.text?.toString()?.trim { it <= ' ' }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(applicationContext, R.string.verify_code_number_null)
            return
        }
        // The non-null assertion holds because TextUtils.isEmpty has just rejected both null and
        // empty strings.
        getRealIp(phone, verifyCode!!)
    }

    /**
     * Every outcome ends in exactly one login call, so a failure here never blocks the login and
     * only changes the IP that is sent.
     */
    private fun getRealIp(phone: String, verifyCode: String) {
        OkHttpUtils.get().url(ChatApi.GET_REAL_IP()).build().execute(object : StringCallback() {
            override fun onError(call: okhttp3.Call, e: Exception, id: Int) {
                requestSmsLogin("0.0.0.0", phone, verifyCode)
            }

            override fun onResponse(response: String, id: Int) {
                LogUtil.i("WX真实IP: $response")
                // The reply is expected to be a JSON object wrapped in other text, so only the
                // part between braces is parsed.
                if (!TextUtils.isEmpty(response) && response.contains("{") && response.contains("}")) {
                    try {
                        val json = response.substring(response.indexOf("{"), response.indexOf("}") + 1)
                        LogUtil.i("截取的: $json")
                        val ip = JSONObject(json).optString("cip")
                        if (!TextUtils.isEmpty(ip)) {
                            requestSmsLogin(ip, phone, verifyCode)
                        } else {
                            requestSmsLogin("0.0.0.0", phone, verifyCode)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        requestSmsLogin("0.0.0.0", phone, verifyCode)
                    }
                } else {
                    requestSmsLogin("0.0.0.0", phone, verifyCode)
                }
            }
        })
    }

    /**
     * Called only after the server has accepted the image code, which is passed along again as
     * verifyCode with the SMS request.
     */
    private fun sendSmsVerifyCode(verifyCode: String) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(applicationContext, R.string.phone_number_null)
            return
        }
        if (!VerifyUtils.isPhoneNum(phone)) {
            ToastUtil.showToast(applicationContext, R.string.wrong_phone_number)
            return
        }
        val params: MutableMap<String, String?> = HashMap()
        params["phone"] = phone
        params["resType"] = "1"
        params["verifyCode"] = verifyCode
        // The parameters are packed by ParamUtil into one "param" form field, the same wrapping
        // used by the other requests in this class.
        OkHttpUtils.post().url(ChatApi.SEND_SMS_CODE()).addParams("param", ParamUtil.getParam(params))
                .build().execute(object : AjaxCallback<BaseResponse<*>>() {
                    override fun onBefore(request: Request, id: Int) {
                        super.onBefore(request, id)
                        showLoadingDialog()
                    }

                    override fun onError(call: okhttp3.Call, e: Exception, id: Int) {
                        super.onError(call, e, id)
                        dismissLoadingDialog()
                        ToastUtil.showToast(applicationContext, R.string.system_error)
                        // Re-enables resend so the user can retry after a transport failure.
                        resend?.isEnabled = true
                    }

                    override fun onResponse(response: BaseResponse<*>?, id: Int) {
                        LogUtil.i("获取短信验证码==--", GsonUtils.toJson(response))
                        dismissLoadingDialog()
                        // Success is recognised only when status is 1 and the message contains the
                        // localized send_success string. The countdown starts only then.
                        if (response != null && response.m_istatus == 1) {
                            val result = response.m_strMessage
                            if (!TextUtils.isEmpty(result)) {
                                val suc = resources.getString(R.string.send_success)
                                if (result!!.contains(suc)) {
                                    ToastUtil.showToast(applicationContext, R.string.send_success_des)
                                    startCountDown()
                                }
                            }
                        } else if (response != null && response.m_istatus == 0) {
                            // The branch for status 0 shows the server message when there is one,
                            // or the generic failure string otherwise.
                            resend?.isEnabled = true
                            val result = response.m_strMessage
                            if (!TextUtils.isEmpty(result)) {
                                ToastUtil.showToast(applicationContext, result)
                            } else {
                                ToastUtil.showToast(applicationContext, R.string.send_code_fail)
                            }
                        } else {
                            ToastUtil.showToast(applicationContext, R.string.send_code_fail)
                        }
                    }
                })
    }

    /**
     * Disables resend, shows the tips text and runs a 60-step, one-second timer, with the text
     * updated on the main thread.
     */
    private fun startCountDown() {
        resend?.isEnabled = false
        tips?.visibility = View.VISIBLE
        tips?.text = "60秒后重新发送"
        // Disposes any earlier countdown so two timers never write to the same label.
        countDown?.dispose()
        // intervalRange(0, 60, 0, 1s) emits 0 at once and then 1 to 59 one second apart. It
        // completes right after 59, about 59 seconds after the start.
        countDown = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Shows 60 minus the tick, so the label counts 60, 59 … 1.
                    tips?.text = (60 - it).toString() + "秒后重新发送"
                }, {
                    it?.printStackTrace()
                }, {
                    // Completion is the only place that re-enables resend after a successful send.
                    resend?.isEnabled = true
                    tips?.visibility = View.GONE
                })
    }

    /**
     * Disposing here stops further ticks from reaching views of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDown?.dispose()
    }

    /**
     * Builds the login request from the phone, the SMS code, the device and OS description, the
     * resolved IP and an optional sharer id.
     */
    private fun requestSmsLogin(ip: String, phone: String, verifyCode: String) {
        WalleChannelReader.getChannel(applicationContext)
        val reg = "Android " + SystemUtil.getSystemVersion()
        val deviceNumber = SystemUtil.getOnlyOneId(applicationContext)
        val params: MutableMap<String, String?> = HashMap()
        params["phone"] = phone
        params["smsCode"] = verifyCode
        params["t_phone_type"] = "Android"
        // SystemUtil.getSystemVersion is appended after the "Android " prefix, so reg always has
        // that prefix and this check only passes reg through.
        params["t_system_version"] = if (TextUtils.isEmpty(reg)) "" else reg
        params["deviceNumber"] = deviceNumber
        params["ip"] = ip
        val shareId = AppManager.getInstance().getShareId()
        // Uses the share id from AppManager when there is one; otherwise the current clipboard
        // text is sent as shareUserId.
        params["shareUserId"] = if (TextUtils.isEmpty(shareId)) CodeUtil.getClipBoardContent(applicationContext) else shareId
        OkHttpUtils.post().url(ChatApi.LOGIN()).addParams("param", ParamUtil.getParam(params))
                .build().execute(object : AjaxCallback<BaseResponse<ChatUserInfo?>>() {
                    override fun onBefore(request: Request, id: Int) {
                        super.onBefore(request, id)
                        showLoadingDialog()
                    }

                    override fun onError(call: okhttp3.Call, e: Exception, id: Int) {
                        super.onError(call, e, id)
                        dismissLoadingDialog()
                        ToastUtil.showToast(applicationContext, R.string.system_error)
                    }

                    override fun onResponse(response: BaseResponse<ChatUserInfo?>?, id: Int) {
                        LogUtil.i("短信验证码登录==--", GsonUtils.toJson(response))
                        dismissLoadingDialog()
                        if (response != null) {
                            if (response.m_istatus == 1) {
                                // Clears the clipboard after a successful login, because its text
                                // may have been sent as shareUserId.
                                CodeUtil.clearClipBoard(applicationContext)
                                val userInfo = response.m_object
                                if (userInfo != null) {
                                    // Copies the entered phone onto the returned user before it is
                                    // kept in memory and written to shared preferences.
                                    userInfo.phone = phone
                                    AppManager.getInstance().setUserInfo(userInfo)
                                    SharedPreferenceHelper.saveAccountInfo(applicationContext, userInfo)
                                    ToastUtil.showToast(applicationContext, R.string.login_success)
                                    val sex = userInfo.t_sex
                                    // A t_sex value of 2 routes to the gender-choice screen, and
                                    // any other value goes straight to the main screen.
                                    if (sex == 2) {
                                        val intent = Intent(applicationContext, ChooseGenderActivity::class.java)
                                        startActivity(intent)
                                    } else {
                                        val intent = Intent(applicationContext, MainActivity::class.java)
                                        startActivity(intent)
                                    }
                                } else {
                                    val result = response.m_strMessage
                                    if (!TextUtils.isEmpty(result)) {
                                        ToastUtil.showToast(applicationContext, result)
                                    } else {
                                        ToastUtil.showToast(applicationContext, R.string.login_fail)
                                    }
                                }
                            } else if (response.m_istatus == -1) {
                                val result = response.m_strMessage
                                if (!TextUtils.isEmpty(result)) {
                                    showBeenCloseDialog(result!!)
                                } else {
                                    ToastUtil.showToast(applicationContext, R.string.login_fail)
                                }
                            } else if (response.m_istatus == -200) {
                                ToastUtil.showToast(applicationContext, R.string.seven_days)
                            } else {
                                val result = response.m_strMessage
                                if (!TextUtils.isEmpty(result)) {
                                    ToastUtil.showToast(applicationContext, result)
                                } else {
                                    ToastUtil.showToast(applicationContext, R.string.login_fail)
                                }
                            }
                        } else {
                            ToastUtil.showToast(applicationContext, R.string.login_fail)
                        }
                    }
                })
    }

    /**
     * Validates the phone and then shows a dialog that cannot be cancelled. Its only ways out are
     * confirming or the close icon, which ends the screen.
     */
    private fun showVerifyDialog() {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(applicationContext, R.string.phone_number_null)
            return
        }
        if (!VerifyUtils.isPhoneNum(phone)) {
            ToastUtil.showToast(applicationContext, R.string.wrong_phone_number)
            return
        }
        val dialog = Dialog(this@PhoneLoginActivity, R.style.DialogStyle_Dark_Background)
        val view = LayoutInflater.from(this@PhoneLoginActivity).inflate(R.layout.dialog_sms_verify_layout, null)
        setVerifyDialogView(view, dialog, phone)
        dialog.setContentView(view)
        // The dialog is given the full display width taken from the default display size.
        val point = Point()
        this.windowManager.defaultDisplay.getSize(point)
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            lp.width = point.x
            window.setGravity(Gravity.CENTER)
        }
        dialog.setCanceledOnTouchOutside(false)
        // Skips showing the dialog when the activity is already finishing, because it would attach
        // to a window that is going away.
        if (!this@PhoneLoginActivity.isFinishing) {
            dialog.show()
        }
    }

    /**
     * Leaving the dialog by its close icon also finishes the activity, so the SMS screen is never
     * reachable without passing the image code.
     */
    private fun setVerifyDialogView(view: View, mDialog: Dialog, phone: String?) {
        val cancelIv = view.findViewById<ImageView>(R.id.cancel_iv)
        cancelIv.setOnClickListener {
            mDialog.dismiss()
            finish()
        }
        mDialog.setCancelable(false)
        mDialog.setCanceledOnTouchOutside(false)
        val codeIv = view.findViewById<ImageView>(R.id.code_iv)
        // The image URL is the GET_VERIFY base with the phone appended, so the image is tied to
        // the number being logged in.
        val url = ChatApi.GET_VERIFY() + phone
        Glide.with(this@PhoneLoginActivity)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(codeIv)
        val changeTv = view.findViewById<TextView>(R.id.change_tv)
        // Loads the same URL again. Because both disk and memory caching are off, each load asks
        // the server for a new image instead of showing the cached one.
        changeTv.setOnClickListener {
            Glide.with(this@PhoneLoginActivity)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(codeIv)
        }
        val codeEt = view.findViewById<EditText>(R.id.code_et)
        val confirmTv = view.findViewById<TextView>(R.id.confirm_tv)
        // An empty image code closes the whole screen, while a non-empty one starts the server
        // check and closes the dialog.
        confirmTv.setOnClickListener {
            val verifyCode = codeEt.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtil.showToast(applicationContext, R.string.please_input_image_code)
                finish()
                return@setOnClickListener
            }
            checkVerifyCode(verifyCode, phone)
            mDialog.dismiss()
        }
    }

    /**
     * Asks the server whether the image code matches this phone. A failure of any kind ends the
     * activity with a wrong-code toast.
     */
    private fun checkVerifyCode(verifyCode: String, phone: String?) {
        val params: MutableMap<String, String?> = HashMap()
        params["phone"] = phone
        params["verifyCode"] = verifyCode
        OkHttpUtils.post().url(ChatApi.GET_VERIFY_CODE_IS_CORRECT())
                .addParams("param", ParamUtil.getParam(params)).build()
                .execute(object : AjaxCallback<BaseResponse<*>>() {
                    override fun onError(call: okhttp3.Call, e: Exception, id: Int) {
                        super.onError(call, e, id)
                        finish()
                        ToastUtil.showToast(applicationContext, R.string.wrong_image_code)
                    }

                    override fun onResponse(response: BaseResponse<*>?, id: Int) {
                        if (response != null && response.m_istatus == 1) {
                            // Only status 1 continues to the SMS send; a null reply or any other
                            // status finishes the screen.
                            sendSmsVerifyCode(verifyCode)
                        } else {
                            finish()
                            ToastUtil.showToast(applicationContext, R.string.wrong_image_code)
                        }
                    }
                })
    }

    /**
     * Shows the server's closed-account message in a non-dismissable-by-outside-touch dialog, with
     * the same width and isFinishing guard as the image-code dialog.
     */
    private fun showBeenCloseDialog(des: String) {
        val dialog = Dialog(mContext, R.style.DialogStyle_Dark_Background)
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_been_close_layout, null)
        setDialogView(view, dialog, des)
        dialog.setContentView(view)
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            lp.width = point.x
            window.setGravity(Gravity.CENTER)
        }
        //点击空白处dialog不消失
        dialog.setCanceledOnTouchOutside(false)
        if (!this.isFinishing) {
            dialog.show()
        }
    }

    /**
     * Fills the message text and wires the two buttons. Cancel only closes the dialog, and the
     * screen stays open.
     */
    private fun setDialogView(view: View, mDialog: Dialog, des: String?) {
        val desTv = view.findViewById<TextView>(R.id.des_tv)
        desTv.text = des
        val cancelTv = view.findViewById<TextView>(R.id.cancel_tv)
        cancelTv.setOnClickListener { mDialog.dismiss() }
        val confirmTv = view.findViewById<TextView>(R.id.confirm_tv)
        // Opens the agreement page in the common web view screen, titled with the agree_detail
        // string, and then closes the dialog.
        confirmTv.setOnClickListener {
            val intent = Intent(applicationContext, CommonWebViewActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.agree_detail))
            intent.putExtra("url", "https://www.app-service.example/#/yyuser")
            startActivity(intent)
            mDialog.dismiss()
        }
    }
}
