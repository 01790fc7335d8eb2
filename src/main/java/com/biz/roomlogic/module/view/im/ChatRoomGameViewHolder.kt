package com.biz.roomlogic.module.view.im

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.biz.chatapi.bean.ChatMessage
import com.biz.roomlogic.R
import com.biz.utils.PackageUtils
import com.biz.utils.UIUtils
import org.json.JSONObject

/**
 * Shows up to wordCount words, each in its own TextView with an id named "word1" to "word10".
 */
class ChatRoomGameViewHolder(itemView: View): BaseImChatViewHolder<ChatMessage>(itemView) {
    var wordCount = 10
    var wordList: Array<TextView?> = arrayOfNulls(wordCount)
    var nickName: TextView

    init {
        avatar = findViewById(R.id.avatar)
        nickName = findViewById(R.id.name)
        // Ids are resolved by name at runtime. getIdentifier returns 0 for a name that does not
        // exist.
        for (i in wordList.indices) {
            val id = UIUtils.getResources().getIdentifier("word" + (i + 1), "id",
                PackageUtils.getPackageName())
            wordList[i] = findViewById(id)
        }
        init()
    }

    override fun update(bean: ChatMessage) {
        val contentJsonObject = bean.jsonData
        showBadge(contentJsonObject)
        nickName.text = bean.jsonData.optString("nickname") + "："
        val content = bean.jsonData.optString("content")
        // content holds its own JSON with size, color and a content array. Slots past the array
        // length are hidden, and words past the tenth are dropped. Bad JSON is logged and hides
        // every slot, so none keeps the previous message's words. An unparsable color leaves the
        // text color as is.
        try {
            val jsonObject = JSONObject(content)
            val size = jsonObject.optInt("size")
            val color = jsonObject.optString("color")
            val parsedColor = try { Color.parseColor(color) } catch (e: Exception) { null }
            val contentArray = jsonObject.getJSONArray("content")
            for (i in wordList.indices) {
                if (i < contentArray.length()) {
                    wordList[i]?.textSize = size.toFloat()
                    parsedColor?.let { wordList[i]?.setTextColor(it) }
                    wordList[i]?.text = contentArray.getString(i)
                    wordList[i]?.visibility = View.VISIBLE
                } else {
                    wordList[i]?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            wordList.forEach { it?.visibility = View.GONE }
        }
        // Set after the try, so the tag is updated even when parsing fails.
        itemView.tag = bean
    }

}
