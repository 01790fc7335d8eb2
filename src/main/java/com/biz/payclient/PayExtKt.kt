/*
 * Helpers that connect a BillingClient, report billing errors to the log and to
 * PayConfig.logCallback, and log throwables. ensureConnection starts the connection and, once
 * setup finishes, runs onFinished on the main dispatcher. Each non-OK setup result goes through
 * logPayClientError first.
 */
package com.biz.payclient

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.biz.payclient.config.PayConfig
import com.biz.utils.module_log.LogUtils
import com.biz.utils.toast.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun BillingClient.ensureConnection(
    showErrorToast: Boolean,
    shouldBlockError: Boolean,
    onFinished: suspend () -> Unit
) {
    startConnection(object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            val code = billingResult.responseCode
            if (code != BillingClient.BillingResponseCode.OK) {
                logPayClientError("onBillingSetupFinished", billingResult)
            }

            if (code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                if (showErrorToast) {
                    ToastUtils.show(PayConfig.text.googleServiceError())
                }

                // On BILLING_UNAVAILABLE with shouldBlockError set, onFinished never runs; every
                // other code, including other errors, still proceeds.
                if (shouldBlockError) return
            }

            // The setup listener is not a coroutine, so the suspend onFinished is launched in
            // GlobalScope, which is not tied to any lifecycle.
            GlobalScope.launch(Dispatchers.Main) {
                onFinished()
            }
        }

        override fun onBillingServiceDisconnected() {
            LogUtils.w("PayClient", "onBillingServiceDisconnected")
        }
    })
}

internal fun logPayClientError(function: String, billingResult: BillingResult) {
    val code = billingResult.responseCode
    val message = billingResult.debugMessage
    LogUtils.w("PayClient", "$function --> code: $code, message: $message")

    // Sends three key/value pairs, for example pay_onBillingSetupFinished, the response code and
    // the message; this is skipped when no callback is set.
    PayConfig.logCallback?.run {
        callback(
            "class1", "pay_$function",
            "class2", "$code",
            "class3", message ?: ""
        )
    }
}

internal fun Throwable.log() {
    LogUtils.w(this)
}
