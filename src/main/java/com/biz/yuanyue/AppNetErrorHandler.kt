/*
 * Every failed call's Throwable goes through handle and comes back as one NetError. The order of
 * the when branches decides the type when a class matches more than one branch.
 */
package com.biz.yuanyue

import com.biz.netlib.exception.HttpBaseException
import com.biz.netlib.exception.NetErrorHandler
import com.biz.netlib.util.NetError
import com.biz.utils.toast.ToastUtils
import com.google.gson.JsonParseException
import java.io.IOException
import java.net.SocketTimeoutException
import org.json.JSONException
import retrofit2.HttpException

/**
 * Turns a failed call into a NetError of BaseSubscriber's types (12 unknown, 13 HTTP, 14 API,
 * 15 JSON, 16 timeout) and shows its message when asked.
 */
class AppNetErrorHandler : NetErrorHandler {

    override fun handle(t: Throwable, showToast: Boolean): NetError {
        // SocketTimeoutException is an IOException, so its branch must stay above the IOException
        // branch, or timeouts would come out as type 13. A Throwable that is already a NetError is
        // returned unchanged.
        val error = when (t) {
            is NetError -> t
            is HttpBaseException -> NetError(14, t.errorCode, t.message ?: t.errorMsg)
            is SocketTimeoutException -> NetError(16, -1, t.message ?: t.toString())
            is HttpException -> NetError(13, t.code(), t.message())
            is IOException -> NetError(13, -1, t.message ?: t.toString())
            is JsonParseException, is JSONException -> NetError(15, -1, t.message ?: t.toString())
            else -> NetError(12, -1, t.message ?: t.toString())
        }
        if (showToast && error.msg.isNotEmpty()) {
            ToastUtils.show(error.msg)
        }
        return error
    }
}
