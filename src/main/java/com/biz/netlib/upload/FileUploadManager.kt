/*
 * Uploads a local image and returns its hosted URL: on the IO dispatcher it checks the file,
 * compresses it, posts it as a multipart form and unwraps the server envelope. Every failure
 * reaches the caller as a thrown exception.
 */
package com.biz.netlib.upload

import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.utils.BitmapUtils
import com.biz.utils.SecurityUtils
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

object FileUploadManagerKt {

    suspend fun uploadImage(url: String?, imagePath: String?): String = withContext(Dispatchers.IO) {
        val uploadUrl = "$url/game/common/upload/index"
        val file = File(imagePath)
        if (!file.exists()) throw IOException("image not exists")
        // The compressed file, not the original, becomes the upload body; a null result ends the
        // upload with IOException.
        val compressFile = BitmapUtils.compressImage(file.absolutePath, 800) ?: throw IOException("image compress result is null")
        val requestFile = compressFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val parts = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("type", "gameplatform_image")
            .addFormDataPart("image", SecurityUtils.getMD5(compressFile.name), requestFile)
            .build().parts
        val api = RetrofitFactory.getApi(FileUploadApiKt::class.java)
        val resp = api.uploadFile(uploadUrl, parts)
        val result = resp.parseApiResponse()
        val imgUrl = result.url ?: throw IOException("upload result is empty")
        imgUrl
    }
}
