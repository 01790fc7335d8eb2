/*
 * Lazily created singleton that holds a list of InteractionBean entries and finds one by id. init
 * empties the list. getList hands out the list object itself, so entries that callers add to it
 * are what getData later searches.
 */
package com.biz.roomlogic.util

import com.biz.roomlogic.R
import com.biz.roomlogic.entity.InteractionBean

class EmoteUtils private constructor() {

    private val emoteList = ArrayList<InteractionBean>()

    fun init() {
        emoteList.clear()
    }

    fun getList(): ArrayList<InteractionBean> {
        return emoteList
    }

    /**
     * getData builds a probe bean carrying only the id and finds its position with indexOf, so
     * whether an entry matches is decided by InteractionBean's equals. When nothing matches,
     * indexOf returns -1, which fails the range check, so the result is null.
     */
    fun getData(id: Int): InteractionBean? {
        val itemBean = InteractionBean(R.drawable.selector_wave, "", "", id)
        val indexOf = emoteList.indexOf(itemBean)
        if (indexOf in 0 until emoteList.size) {
            return emoteList[indexOf]
        }
        return null
    }

    companion object {

        const val EMOTE_ID_LIGHT_UP = 1
        const val EMOTE_ID_WAVE = 2
        const val EMOTE_ID_WANT_GIFT = 3

        @JvmStatic
        val instance: EmoteUtils by lazy {
            EmoteUtils()
        }
    }

}
