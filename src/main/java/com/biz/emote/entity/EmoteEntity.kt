/*
 * Holds one parsed emote and locates its cached image as a file named after name, under the
 * directory from AppDirUtils.getCatchEmoji().
 */
package com.biz.emote.entity

import com.biz.utils.AppDirUtils
import java.io.File

class EmoteEntity {
    var id: Int = 0
    var sort: Int = 0
    var name: String = ""
    var url: String = ""
    var downloading = false
    var supportAPng = true

    val localPath : String
        get() = AppDirUtils.getCatchEmoji()

    val filePath: File
        get() = File(localPath, name)

    /**
     * True unless a regular file already exists at that path.
     */
    fun needDownload(): Boolean {
        val file = File(localPath, name)
        return !(file.exists() && file.isFile)
    }
}
