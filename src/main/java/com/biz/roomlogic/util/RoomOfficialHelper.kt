/*
 * Process-wide singleton holding string lists keyed by language code. update replaces the whole
 * map, and official returns the current language's list, falling back to "en", or null when
 * neither exists.
 */
package com.biz.roomlogic.util

import com.biz.language.LanguageController

class RoomOfficialHelper {
    var openGift = true
    companion object {
        private val holder: RoomOfficialHelper by lazy { RoomOfficialHelper() }

        /** Kotlin callers use both spellings: `instance` and `getInstance()`. */
        @get:JvmName("instanceRef")
        val instance: RoomOfficialHelper get() = holder

        @JvmStatic
        fun getInstance() = holder
    }

    private val params = HashMap<String, List<String>>()

    /**
     * Clearing first keeps languages missing from the new map from lingering.
     */
    fun update(params: Map<String, List<String>>) {
        this.params.clear()
        this.params.putAll(params)
    }

    val official: List<String>?
        get() = this.params[LanguageController.getInstance().currentLanguage] ?: params["en"]

}
