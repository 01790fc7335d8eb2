/*
 * Implements IHttpClient over a supplied OkHttpClient, making blocking calls that return the
 * response body as text. Both methods copy non-null header entries into the request; doPost sends
 * params as a form body, while doGet appends them to the URL through URLProcessUtil. Each call
 * runs on the caller's thread and closes the body in a finally block, including when reading it
 * throws.
 */
package com.biz.olweb.config;

import com.biz.olweb.utils.URLProcessUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DefaultHttpClient implements IHttpClient {
    private OkHttpClient client;
    public DefaultHttpClient(OkHttpClient client){
        this.client=client;
    }

    @Override
    public String doPost(String url, Map<String, String> params, HashMap<String, String> headers) throws Exception {
        Request.Builder builder=new Request.Builder();
        Headers.Builder header=new Headers.Builder();
        if (headers!=null){
            for (Map.Entry<String,String> temp:headers.entrySet()){
                if (temp==null) {
                    continue;
                }
                header.add(temp.getKey(),temp.getValue());
            }
            builder.headers(header.build());
        }
        builder.url(url);
        // With null params no body is attached and the builder keeps its default GET method, so a
        // null map sends a GET rather than an empty POST.
        if (params!=null){
            FormBody.Builder bodyBuilder=new FormBody.Builder();
            for (Map.Entry<String,String> temp:params.entrySet()){
                if (temp==null) {
                    continue;
                }
                bodyBuilder.add(temp.getKey(),temp.getValue());
            }
            builder.post(bodyBuilder.build());
        }
        Request request=builder.build();
        ResponseBody body = null;
        try{
            // execute blocks until a response arrives and throws IOException on network failure;
            // HTTP error statuses do not throw, so their body text is returned like any other.
            Response response = client.newCall(request).execute();
            body =response.body();
            // string() reads the whole body into memory before the finally block closes it.
            return body.string();
        }finally {
            if (body!=null){
                body.close();
            }
        }
    }

    @Override
    public String doGet(String url, Map<String, String> params, HashMap<String, String> headers) throws Exception {
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append(URLProcessUtil.appendParameter(url,params));
        Request.Builder builder=new Request.Builder();
        Headers.Builder header=new Headers.Builder();
        if (headers!=null){
            for (Map.Entry<String,String> temp:headers.entrySet()){
                if (temp==null) {
                    continue;
                }
                header.add(temp.getKey(),temp.getValue());
            }
            builder.headers(header.build());
        }
        builder.url(stringBuilder.toString());
        builder.get();
        Request request=builder.build();
        ResponseBody body = null;
        try{
            // Same blocking call as doPost: error statuses come back as body text and only
            // transport failures throw.
            Response response=client.newCall(request).execute();
            body =response.body();
           return body.string();
        }finally {
            if (body!=null){
                body.close();
            }
        }
    }
}
