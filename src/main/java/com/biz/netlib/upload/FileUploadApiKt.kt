/*
 * Retrofit API for multipart file uploads to a caller-chosen endpoint.
 */
package com.biz.netlib.upload

import com.biz.netlib.bean.ApiResponseEntity
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface FileUploadApiKt {
    @Multipart
    @POST
    suspend fun uploadFile(@Url url: String, @Part part: List<MultipartBody.Part>): ApiResponseEntity<FileUploadResult>
}
