/*
 * Static entry points for profile features. Each method resolves the provider registered at the
 * ARouter path "/service/profile" and forwards the call to it unchanged. Nothing is cached, so
 * every call does a fresh lookup. The cast to ProfileService fails at the call site if navigation
 * does not return that service.
 */
package com.biz.accountapi.profile

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter

object ProfileRouter {
    @JvmStatic
    fun uploadCountry() {
        val service = ARouter.getInstance().build("/service/profile").navigation() as ProfileService
        service.updateCountryList()
    }

    @JvmStatic
    fun getCountryFlag(country: String?) : String {
        val service = ARouter.getInstance().build("/service/profile").navigation() as ProfileService
        return service.getCountryFlag(country)
    }

    @JvmStatic
    fun getCountryFlagByShort(country: String?) : String {
        val service = ARouter.getInstance().build("/service/profile").navigation() as ProfileService
        return service.getCountryFlagByShort(country)
    }

    @JvmStatic
    fun getCountryAllName(country: String?) : String {
        val service = ARouter.getInstance().build("/service/profile").navigation() as ProfileService
        return service.getCountryAllName(country)
    }

    @JvmStatic
    fun openLevelExplain(bundle: Bundle) {
        val service = ARouter.getInstance().build("/service/profile").navigation() as ProfileService
        service.openLevelExplain(bundle)
    }
}
