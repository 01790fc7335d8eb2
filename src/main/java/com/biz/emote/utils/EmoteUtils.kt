/*
 * Holds a process-wide concurrent emoji map and turns the raw emoji JSON resource into EmoteEntity
 * objects. parseEmoji gets the text through get and read, which decode the resource as UTF-8 into
 * one string, then maps each JSON object to an entity.
 */
package com.biz.emote.utils

import android.content.Context
import android.text.TextUtils
import com.biz.emote.R
import com.biz.emote.entity.EmoteEntity
import com.biz.utils.UtilKit
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONArray

/**
 * 表情管理
 */
class EmoteUtils private constructor() {

    /**
     * Concurrent map, so put, remove and removeAllEmote can run from different threads without
     * extra locking.
     */
    private val msgListEmojiMap = ConcurrentHashMap<String, String>()

    fun putEmoji(key: String, value: String): String? {
        return msgListEmojiMap.put(key, value)
    }

    fun remove(key: String): String? {
        return msgListEmojiMap.remove(key)
    }

    /**
     * Removes every entry, including those with an empty key or value;
     * exceptions are logged.
     */
    fun removeAllEmote() {
        try {
            if (msgListEmojiMap.isEmpty()) {
                return
            }
            // Removing entries while iterating the keys of a ConcurrentHashMap is weakly
            // consistent, so no ConcurrentModificationException is thrown.
            val iterator = msgListEmojiMap.keys.iterator()
            while (iterator.hasNext()) {
                val key = iterator.next()
                if (TextUtils.isEmpty(key)) {
                    iterator.remove()
                    continue
                }
                val remove = msgListEmojiMap.remove(key)
                if (TextUtils.isEmpty(remove)) {
                    continue
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parsing runs on the IO dispatcher while the caller suspends. Entries keep the array's order,
     * non-object elements are skipped, and missing fields become 0 or an empty string.
     */
    suspend fun parseEmoji(supportAPng: Boolean): ArrayList<EmoteEntity> = GlobalScope.async(context = Dispatchers.IO) {
        val ret = ArrayList<EmoteEntity>()
        val context = UtilKit.context
        val rawJson = get(context, R.raw.emoji)

        // A malformed resource throws JSONException here, and it reaches the caller through await.
        val jsonArray = JSONArray(rawJson)
        val length = jsonArray.length()
        for (index in 0 until length) {
            val optJSONObject = jsonArray.optJSONObject(index)
            optJSONObject ?: continue
            val emoteEntity = EmoteEntity()
            emoteEntity.id = optJSONObject.optInt("id")

            optJSONObject.optString("name").let {
                emoteEntity.name = it
            }
            emoteEntity.sort = optJSONObject.optInt("sort")
            optJSONObject.optString("url").let {
                emoteEntity.url = it
            }
            emoteEntity.supportAPng = supportAPng

            ret.add(emoteEntity)
        }
        ret
    }.await()

    fun get(context: Context, id: Int): String {
        val inputStream = context.resources.openRawResource(id)
        return read(inputStream)
    }

    fun read(inputStream: InputStream?): String {
        return read(inputStream, "utf-8")
    }

    /**
     * A null stream yields an empty string, as do an unsupported encoding or an IO error, which
     * are logged.
     */
    fun read(inputStream: InputStream?, encode: String?): String {
        var reader: BufferedReader? = null
        var line: String? = null
        val sb = StringBuilder()
        try {
            if (inputStream != null) {
                reader = BufferedReader(InputStreamReader(inputStream, encode))
                // The lambda assigns line and returns it, so the loop runs until readLine gives
                // null at the end of the stream.
                while ({ line = reader.readLine();line }() != null) {
                    // Lines are joined without separators and trimIndent drops leading
                    // indentation, so "  [a]" followed by "[b]" becomes "[a][b]".
                    sb.append(line!!.trimIndent())
                }
                inputStream.close()
                return sb.toString()
            }
            return ""
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            return ""
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }

    }


    companion object {
        /**
         * Created once, on first access; Kotlin's lazy synchronizes that creation by default.
         */
        @JvmStatic
        val instance: EmoteUtils by lazy { EmoteUtils() }
    }
}
