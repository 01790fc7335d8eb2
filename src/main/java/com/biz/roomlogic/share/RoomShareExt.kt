/*
 * Builds plain-text share intents for the current room and starts them from the given Activity.
 * Both working paths compose the same text: the room notice, or a fallback hint string when there
 * is no room info, profile or notice, then the invite string, then the url, each on its own line.
 * The WhatsApp path sends straight to that app's package. The generic path wraps the intent in the
 * system chooser. Neither returns a result, and a failed launch never reaches the caller.
 */
package com.biz.roomlogic.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.roomlogic.module.helper.RoomInfoHelper

object RoomShareExt {

    @JvmStatic
    fun shareToWhatsApp(activity: Activity, url: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // Restricting the intent to this package means only WhatsApp can receive it; if no
        // activity resolves, startActivity throws ActivityNotFoundException, which the empty catch
        // below absorbs, so the tap does nothing.
        intent.setPackage("com.whatsapp")
        // Example: notice "Welcome" and url "u" give "Welcome\n" + invite text + "\nu"; a null
        // notice anywhere along the chain puts the hint string in its place.
        val content = (RoomInfoHelper.getInstance().roomInfo?.roomProfileDTO?.notice
            ?: LanguageController.getInstance().getString(R.string.room_notice_hint_normal)) + "\n" +
                LanguageController.getInstance().getString(R.string.chat_room_invite) + "\n" + url
        intent.putExtra(Intent.EXTRA_TEXT, content)
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            LanguageController.getInstance().getString(R.string.app_name)
        )
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = "text/plain"
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            activity.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
        }
    }

    @JvmStatic
    fun shareToFacebook(activity: Activity, url: String) {
    }

    @JvmStatic
    fun shareToOther(activity: Activity, url: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"

        /*添加的是分享的内容*/
        val content = (RoomInfoHelper.getInstance().roomInfo?.roomProfileDTO?.notice
            ?: LanguageController.getInstance().getString(R.string.room_notice_hint_normal)) + "\n" +
                LanguageController.getInstance().getString(R.string.chat_room_invite) + "\n" + url
        shareIntent.putExtra(Intent.EXTRA_TEXT, content)
        shareIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            LanguageController.getInstance().getString(R.string.app_name)
        )
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // The chooser lets the user pick any app that accepts text/plain; any exception from
            // the launch is only printed.
            activity.startActivity(Intent.createChooser(shareIntent, "share"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
