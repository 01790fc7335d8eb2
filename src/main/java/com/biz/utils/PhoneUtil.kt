/*
 * Reads country and SIM operator details. The system country comes from the default Locale. SIM
 * values come from a TelephonyManager obtained through the shared UtilKit context. Any failure,
 * including an unset context, is logged and turned into an empty string instead of being thrown.
 */
package com.biz.utils

import android.content.Context
import android.telephony.TelephonyManager

import com.biz.utils.module_log.LogUtils

import java.util.Locale

object PhoneUtil {
    @JvmStatic
    val systemCountryIso: String
        get() = Locale.getDefault().country

    /*
   * return sim iso code ,return "" when exception
   */
    @JvmStatic
    val simCountryIso: String
        get() {
            var simCountryIso: String? = ""
            try {
                val manager =
                    UtilKit.context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                // Upper-casing with Locale.ROOT keeps the result independent of the device
                // language, e.g. "us" becomes "US".
                simCountryIso = manager?.simCountryIso?.uppercase(Locale.ROOT)
            } catch (e: Exception) {
                LogUtils.e(e)
            }
            // A null from a missing manager or a missing ISO code becomes "".
            return simCountryIso.orEmpty()
        }

    /*
   * return SIM operator name,return empty if exception
   */
    @JvmStatic
    val simOperatorName: String?
        get() {
            // The type is nullable, but this getter only ever returns a string, empty on failure.
            var result = ""
            try {
                val manager =
                    UtilKit.context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                result = manager?.simOperatorName ?: ""
            } catch (e: Exception) {
                LogUtils.e(e)
            }
            return result
        }

    /*
   * return SIM operator code ,return empty if Exception
   */
    @JvmStatic
    val simOperatorNumeric: String?
        get() {
            var result = ""
            try {
                val manager =
                    UtilKit.context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                // TelephonyManager reports the operator as MCC followed by MNC digits.
                result = manager?.simOperator ?: ""
            } catch (e: Exception) {
                LogUtils.e(e)
            }
            return result
        }
}
