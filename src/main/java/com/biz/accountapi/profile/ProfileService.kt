/*
 * ARouter provider contract behind the profile route: refresh the country list, look up flags and
 * full names, and open the level explanation.
 */
package com.biz.accountapi.profile

import android.os.Bundle

import com.alibaba.android.arouter.facade.template.IProvider

interface ProfileService : IProvider {
    fun updateCountryList()
    fun getCountryFlag(country: String?) : String
    fun getCountryFlagByShort(country: String?) : String
    fun getCountryAllName(country: String?) : String
    fun openLevelExplain(bundle: Bundle)
}
