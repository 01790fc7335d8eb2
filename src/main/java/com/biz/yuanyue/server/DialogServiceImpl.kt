/*
 * Satisfies DialogService without handling any dialogs: every method is empty and getUnReadCount
 * always returns 0, so observers passed to addObserver are never kept or called.
 */
package com.biz.yuanyue.server

import com.alibaba.android.arouter.facade.annotation.Route
import com.biz.chatapi.ChatPath
import com.biz.chatapi.dialog.DialogService
import com.biz.chatapi.observer.DialogObserver
import org.json.JSONObject

@Route(path = ChatPath.DIALOG_SERVICE)
class DialogServiceImpl : DialogService {
    override fun init(context: android.content.Context?) {
    }

    override fun getUnReadCount(): Int {
        // Callers always read zero unread dialogs.
        return 0
    }

    override fun start() {
    }

    override fun addObserver(tag: String?, observer: DialogObserver?) {
    }

    override fun removeObserver(tag: String?) {
    }

    override fun sendOfficial(msgType: Int, `object`: JSONObject?) {
    }

    override fun clearDialog() {
    }

    override fun clearUnRead(id: Long) {
    }

    override fun showBadger() {
    }

    override fun updateDialog(id: Long) {
    }

    override fun stop() {
    }

    override fun removeAllUnRead() {
    }
}
