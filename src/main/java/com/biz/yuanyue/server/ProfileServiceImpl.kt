/*
 * Router-registered ProfileService in which every member is a no-op: the Unit methods do nothing,
 * and each country lookup returns an empty string for any input, including null.
 */
package com.biz.yuanyue.server

import android.content.Context
import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.biz.accountapi.LoginPath
import com.biz.accountapi.profile.ProfileService

@Route(path = LoginPath.PROFILE_SERVICE)
class ProfileServiceImpl :ProfileService{
    override fun init(context: Context?) {

    }

    override fun updateCountryList() {

    }

    override fun getCountryFlag(country: String?): String {
        return ""
    }

    override fun getCountryAllName(country: String?): String {
        return ""
    }

    override fun getCountryFlagByShort(country: String?): String {
        return ""
    }

    override fun openLevelExplain(bundle: Bundle) {

    }
}
