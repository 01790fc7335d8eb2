/*
 * Tests the network library against the test backend. A test-only route /t/echo answers with the
 * word reversed and with how the request was sealed. A numeric word makes it fail instead, with
 * that number as the ec. One test uploads files and checks the bytes can be fetched back. Another
 * checks how error codes map to exception types. A third checks that requests go under the initial
 * key until a call with the initEncrypt header, and under the agreed key after it.
 */
package com.biz.netlib

import android.net.Uri
import com.biz.netlib.bean.ApiResponseEntity
import com.biz.netlib.exception.AppUpdateException
import com.biz.netlib.exception.HttpBaseException
import com.biz.netlib.exception.HttpLoginException
import com.biz.netlib.upload.FileUploadManager
import com.biz.netlib.upload.FileUploadManagerKt
import com.biz.netlib.util.handle
import com.biz.server.ApiError
import com.biz.yuanyue.Backend
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

@RunWith(RobolectricTestRunner::class)
class NetlibTest {

    /**
     * Two calls to the same route that differ only in the initEncrypt:1 header on handshake.
     */
    interface Probe {
        @FormUrlEncoded
        @POST("/t/echo")
        fun echo(@Field("word") word: String): Call<ApiResponseEntity<Map<String, String>>>

        @Headers("initEncrypt:1")
        @FormUrlEncoded
        @POST("/t/echo")
        fun handshake(@Field("word") word: String): Call<ApiResponseEntity<Map<String, String>>>
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            // the word backwards and how it came; a word that is a number answers it as the ec
            Backend.start().post("/t/echo") { call ->
                val word = call.require("word")
                word.toIntOrNull()?.let { throw ApiError(it, "ec $it") }
                mapOf("word" to word.reversed(), "sealing" to call.sealing)
            }
        }
    }

    /**
     * 3000 bytes of the repeating pattern 0..250. These are not a real JPEG, and the tests only
     * compare bytes.
     */
    private fun image(): File = File(RuntimeEnvironment.getApplication().cacheDir, "cover.jpg").apply {
        writeBytes(ByteArray(3000) { (it % 251).toByte() })
    }

    @Test
    fun apiCallReturnsTheServersDataAndAFailingEcItsException() {
        val file = image()
        // The returned URL serves back exactly the uploaded bytes.
        val url = runBlocking { FileUploadManagerKt.uploadImage(RetrofitFactory.getBaseUrl(), file.path) }
        assertArrayEquals(file.readBytes(), URL(url).readBytes())

        val probe = RetrofitFactory.getApi(Probe::class.java)
        // ec 1016 maps to HttpLoginException, and 1217 to AppUpdateException.
        assertThrows(HttpLoginException::class.java) { probe.echo("1016").execute() }
        assertThrows(AppUpdateException::class.java) { probe.echo("1217").execute() }
        val other = assertThrows(HttpBaseException::class.java) { probe.echo("7").execute() }
        // Any other ec, here 7, gives the base HttpBaseException itself, not a subclass, carrying
        // the ec.
        assertEquals(HttpBaseException::class.java, other.javaClass)
        assertEquals(7, other.errorCode)
        // handle(false) on that exception gives type 14.
        assertEquals(14, other.handle(false).type)
    }

    @Test
    fun requestsAreSealedAndAnsweredUnderTheInitialKeyThenUnderTheAgreedOne() {
        val probe = RetrofitFactory.getApi(Probe::class.java)
        // Before any handshake the request is sealed under the initial key.
        assertEquals(mapOf("word" to "cba", "sealing" to "initial"), probe.echo("abc").execute().body()!!.data)
        // The handshake's own answer still reports the initial key. Only calls after it use the
        // agreed one.
        assertEquals(mapOf("word" to "ih", "sealing" to "initial"), probe.handshake("hi").execute().body()!!.data)
        assertEquals(mapOf("word" to "cba", "sealing" to "agreed"), probe.echo("abc").execute().body()!!.data)
    }

    @Test
    fun imageUploadReachesTheServer() {
        val file = image()
        // blockingFirst waits for the upload's first emission, the raw JSON answer.
        val answer = FileUploadManager.SyncUploadCompressNoError(
            "file", RetrofitFactory.getBaseUrl() + "/upload/picture", file.path, "file", hashMapOf("source" to "avatar")
        ).blockingFirst()
        val json = JSONObject(answer)
        assertEquals(0, json.getInt("ec"))
        // guidId arrives URL-encoded and is decoded into the address the photo is fetched from.
        val photo = Uri.decode(json.getJSONObject("data").getString("guidId"))
        assertArrayEquals(file.readBytes(), URL(photo).readBytes())
    }
}
