/*
 * Upload response payload; FileUploadManagerKt turns a null url into IOException.
 */
package com.biz.netlib.upload

data class FileUploadResult(val url: String?)
