package com.biz.yuanyue.server

import android.content.Context
import android.os.Bundle

import com.biz.accountapi.profile.ProfileService

class ProfileServiceImpl :ProfileService{
    override fun init(context: Context?) {

    }

    override fun updateCountryList() {

    }

    override fun getCountryFlag(country: String?): String? {
        return null
    }

    override fun getCountryAllName(country: String?): String? {
        return null
    }

    override fun getCountryFlagByShort(country: String?): String? {
        return null
    }

    override fun openLevelExplain(bundle: Bundle) {

    }
}
