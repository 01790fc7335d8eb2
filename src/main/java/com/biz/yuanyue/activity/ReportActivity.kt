/*
 * Lists the report reasons from a string array as a single-choice list. The two buttons post
 * either an SMS code request or the report itself, both through one shared helper. The phone
 * number is checked before either request goes out. The screen closes only after the server
 * answers status 1 to the report.
 */
package com.biz.yuanyue.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.alibaba.android.arouter.facade.annotation.Route
import com.biz.roomapi.path.RoomPath
import com.biz.yuanyue.R
import com.biz.yuanyue.base.AppManager
import com.biz.yuanyue.base.BaseActivity
import com.biz.yuanyue.base.BaseResponse
import com.biz.yuanyue.constant.ChatApi
import com.biz.yuanyue.net.AjaxCallback
import com.biz.yuanyue.util.ParamUtil
import com.biz.yuanyue.util.ToastUtil
import com.biz.yuanyue.util.VerifyUtils
import com.biz.yuanyue.view.CodeTextView
import com.zhy.http.okhttp.OkHttpUtils

/**
 * Reports the user "actor_id": a reason, a description and the reporter's phone, confirmed with
 * an SMS code (get_code_tv sends it and counts down).
 */
@Route(path = RoomPath.GOTO_REPORT)
class ReportActivity : BaseActivity() {

    lateinit var etContent: EditText
    lateinit var recyclerView: RecyclerView
    lateinit var phoneEt: EditText
    lateinit var verifyCodeEt: EditText
    lateinit var getCodeTv: CodeTextView
    /**
     * Index into report_reasons of the chosen reason. It starts at 0, so the first reason is
     * preselected and is sent if the user never picks one.
     */
    private var reason = 0

    override fun getContentView(): View = inflate(R.layout.activity_report)

    override fun onContentAdded() {
        ButterKnife.bind(this)
        val reasons = resources.getStringArray(R.array.report_reasons)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                layoutInflater.inflate(R.layout.item_report_reason, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = reasons[position]
                holder.itemView.isSelected = position == reason
                holder.itemView.setOnClickListener {
                    // The position is read at tap time because the one seen at bind time can be
                    // stale. notifyDataSetChanged then rebinds every row, so the old highlight
                    // clears and only the new row is drawn selected.
                    reason = holder.bindingAdapterPosition
                    notifyDataSetChanged()
                }
            }

            override fun getItemCount() = reasons.size
        }
    }

    /**
     * The phone check runs before the view id is looked at, so neither button sends anything
     * without a valid number.
     */
    fun onClick(view: View) {
        val phone = phoneEt.text.toString().trim()
        if (!VerifyUtils.isPhoneNum(phone)) {
            ToastUtil.showToast(applicationContext, R.string.wrong_phone_number)
            return
        }
        when (view.id) {
            // The 60-second countdown starts only after the server reports the code as sent, so a
            // failed send starts no countdown.
            R.id.get_code_tv -> post(ChatApi.SEND_SMS_CODE(), mapOf("phone" to phone, "resType" to "2")) {
                getCodeTv.startCountDown(60)
                ToastUtil.showToast(applicationContext, R.string.send_success_des)
            }
            R.id.save_tv -> {
                val code = verifyCodeEt.text.toString().trim()
                if (code.isEmpty()) {
                    ToastUtil.showToast(applicationContext, R.string.verify_code_number_null)
                    return
                }
                // The reason is sent as its text, not its index. A missing actor_id extra sends 0,
                // and with no logged-in user userId is null.
                val params = mapOf("userId" to AppManager.getInstance().userInfo?.t_id,
                    "coverReportUserId" to intent.getIntExtra("actor_id", 0),
                    "reason" to resources.getStringArray(R.array.report_reasons)[reason],
                    "content" to etContent.text.toString(), "phone" to phone, "verifyCode" to code)
                post(ChatApi.REPORT(), params) {
                    ToastUtil.showToast(applicationContext, R.string.report_success)
                    finish()
                }
            }
        }
    }

    /**
     * done runs only on status 1. Otherwise the server's message is toasted, or the generic error
     * when the response or its message is null.
     */
    private fun post(url: String, params: Map<String, Any?>, done: () -> Unit) {
        OkHttpUtils.post().url(url).addParams("param", ParamUtil.getParam(params))
            .build().execute(object : AjaxCallback<BaseResponse<*>>() {
                override fun onError(call: okhttp3.Call, e: Exception, id: Int) {
                    super.onError(call, e, id)
                    ToastUtil.showToast(applicationContext, R.string.system_error)
                }

                override fun onResponse(response: BaseResponse<*>?, id: Int) {
                    if (response?.m_istatus == 1) done() else ToastUtil.showToast(response?.m_strMessage ?: getString(R.string.system_error))
                }
            })
    }
}
