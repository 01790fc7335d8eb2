/*
 * An OkHttp interceptor that, only when AppKit.isDebug() is true, builds one text record per call
 * and passes it to LoggerUtils. The record holds the method, the URL, the decrypted "param="
 * request value and the response body. Otherwise it just forwards the request. The response is
 * read from a cloned buffer, so the caller can still read the body afterwards.
 */
package com.biz.yuanyue.base;

import android.net.Uri;
import android.text.TextUtils;

import com.biz.yuanyue.kit.AppKit;
import com.biz.yuanyue.util.LoggerUtils;
import com.biz.yuanyue.util.RUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HttpLoggingInterceptor implements Interceptor {
    /**
     * Both the request and the response bytes are decoded with this charset.
     */
    private final static Charset UTF8 = Charset.forName("UTF-8");
    //最大打印长度为4K
    private static final int MAX_LENGTH = 4000;
    private static final String TAG = "OkHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // In non-debug builds neither body is touched, so there is no buffering cost.
        if(!AppKit.isDebug()){
            return chain.proceed(chain.request());
        }
        StringBuffer sb = new StringBuffer();
        Request request = chain.request();
        sb.append("method:");
        sb.append(request.method());
        sb.append(";\n");
        sb.append("url:");
        sb.append(request.url().toString());
        sb.append(";\n");
        // writeTo copies the body into a separate buffer, so the request sent by proceed is left
        // as it is.
        Buffer requestBuffer = new Buffer();
        RequestBody body = request.body();
        if(body != null){
            body.writeTo(requestBuffer);
            String params = requestBuffer.readString(UTF8);
            // Only bodies containing "param=" are logged; the text is split on '=' and element 1
            // is taken ("param=abc" gives "abc"), then URI-decoded and passed through
            // RUtil.privateDecrypt.
            if(params.contains("param=")){
                params = Uri.decode(params.split("=")[1]);
                params = RUtil.privateDecrypt(params);
                sb.append("params:");
                sb.append(params);
                sb.append("\n");
            }
        }
        Response response = null;
        // On failure only the error line is logged, not the method and URL gathered so far, and
        // the exception is rethrown unchanged.
        try{
            response = chain.proceed(request);
        }catch (Exception e){
            LoggerUtils.getInstance().addLogLine(TAG, "ERROR :" + e.getMessage());
            throw e;
        }
        ResponseBody responseBody = response.body();
        if(responseBody!=null){
            BufferedSource source = responseBody.source();
            // Buffers the whole body so that the clone below holds all of it; reading the clone
            // leaves the original buffer unconsumed.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer().clone();
            String result = buffer.readString(UTF8);
            if(!TextUtils.isEmpty(result)){
                //打印全部要分段打印
                int currentIndex = 0;
                while(true){
                    //每段最多MAX_LENGTH个字符
                    int length = Math.min(result.length()-currentIndex, MAX_LENGTH);
                    sb.append("result:");
                    sb.append(result.substring(currentIndex, currentIndex+length));
                    sb.append("\n");
                    // Stops once the chunk reaches the end, so the loop also ends for a body
                    // shorter than one chunk.
                    if(currentIndex+length>=result.length()){
                        break;
                    }else{
                        currentIndex = currentIndex + length;
                    }
                }
            }else{
                // An empty body logs "result:error" instead of the chunked output.
                sb.append("result:error\n");
            }
        }
        LoggerUtils.getInstance().addLogLine(TAG, sb.toString());
        return response;
    }
}
