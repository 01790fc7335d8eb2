/*
 * OkHttp interceptor that rewrites outgoing requests so their parameters travel as an encrypted
 * "mdata" value and, for encrypted exchanges, decrypts the "data" field of the JSON response
 * before returning it. intercept makes the per-request choice from the noEncry and uploadEncry
 * headers, a few URL substrings, GET query flags and whether a key is held. POST bodies then go
 * through encodePost or noEncodePost, and GET URLs through encodeGet or noEncodeGet. All four
 * merge the cached maps from addHeaderParams and addCommonParams. The encryptionKey and uploadKey
 * fields carry state from one call to the next.
 */
package com.biz.netlib.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.biz.netlib.RetrofitFactory;
import com.biz.utils.kv.KVDelegate;
import com.biz.utils.module_log.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class RsaEncryptInterceptor implements Interceptor {


    /**
     * Header in name:value form; intercept matches the name KEY_NO_ENCRYPTION with value 1 and
     * then sends the request without encryption or response decryption.
     */
    public static final String HEAD_NO_ENCRYPTION = "noEncry:1";


    private static final String TAG = "EncryptInterceptor";

    /**
     * Query parameter; any non-empty value on a non-POST request skips all encoding and leaves the
     * URL unchanged.
     */
    private static final String NO_ENCRY = "no_encry";
    public static final String KEY_NO_ENCRYPTION = "noEncry";
    /**
     * Header read in intercept: value 1 sends the current AES key in plain form and sets
     * uploadKey, and value 2 drops the in-memory key.
     */
    public static final String KEY_ENCRYPTION = "uploadEncry";
    public static final String UPLOAD_ENCRYPTION = "uploadEncry:1";
    /**
     * Query parameter; a non-empty value on a GET sends its parameters in plain form with aesKey
     * appended instead of encrypting them.
     */
    private static final String UPLOAD_KEY = "uploadKey";
    /**
     * Name of the form field or query parameter that holds the URL-encoded ciphertext.
     */
    private static final String M_DATA = "mdata";
    private static final String KEY = "aesKey";

    /**
     * Set by an uploadEncry 1 request so that its response is decrypted and the key is saved;
     * cleared at the end of the decrypting branch in intercept.
     */
    private boolean uploadKey = false;
    private boolean logOff = false;
    private boolean disEncry = false;

    /**
     * Header pairs cached on first use by addHeaderParams under the instance lock, and never
     * rebuilt afterwards.
     */
    private Map<String, String> params;
    /**
     * Common pairs cached once by addCommonParams; callers receive this same map.
     */
    private Map<String, String> commonParams;

    /**
     * Empty or null means no key yet, and checkPostEncode then leaves POSTs unencrypted.
     */
    private String encryptionKey;


    public RsaEncryptInterceptor() {
        // Loads the key persisted by an earlier uploadEncry exchange, so encryption is active from
        // the first request if one was saved.
        encryptionKey = KVDelegate.getInstance().getString("encryptionKey","");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        // The logout URL is still encoded as usual, but after encoding the key is wiped and the
        // response is returned without decryption.
        boolean logOff = httpUrl.toString().contains("game/user/loginV2/logOff");

        // Kept true for GETs unless a query flag or a missing crypto object turns it off; the POST
        // branch replaces it with checkPostEncode's result.
        boolean doEncrypt = true;

        //判断是否传递了不加密的header
        if (TextUtils.equals(request.header(KEY_NO_ENCRYPTION),"1")){
            //remove the header
            if (TextUtils.equals(request.method(),"POST")) {
                // The header is removed first so the server never sees it; if noEncodePost throws,
                // the request without the header but with its original body is sent.
                try {
                    request = request.newBuilder().removeHeader(KEY_NO_ENCRYPTION).build();
                    request = noEncodePost(request);

                }catch (Exception e){
                    //ignore
                }

            }
            // Non-POST requests with this header are forwarded unchanged, header included.
            return chain.proceed(request);
        }

            // A POST with no crypto object falls into the else branch, whose crypto check sets
            // doEncrypt to false, so it is sent untouched.
            if (TextUtils.equals(request.method(), "POST") && RetrofitFactory.getCrypto() != null) {
                doEncrypt = checkPostEncode(request, httpUrl.toString());
                // These two URLs are never encrypted, even when a key is held.
                if (httpUrl.toString().contains("game/common/ipresolver") || httpUrl.toString().contains("game/user/sms/sendCode")) {
                    doEncrypt = false;
                }
                // Checked after checkPostEncode, so value 1 overrides every earlier decision: the
                // body goes in plain form with the key attached, and uploadKey makes the response
                // be decrypted.
                String head = request.header(KEY_ENCRYPTION);
                if (TextUtils.equals(head, "1")){
                    if (RetrofitFactory.getCrypto() != null){
                        encryptionKey = RetrofitFactory.getCrypto().getAesKey();
                    }
                    uploadKey = true;
                    doEncrypt = false;
                }else if (TextUtils.equals(head,"2")){
                    // doEncrypt for this request is already settled, so the cleared key only
                    // affects later requests, which checkPostEncode then leaves unencrypted.
                    encryptionKey = null;
                }

                // encryptionKey must be assigned above before noEncodePost runs, because that
                // method reads it for the aesKey field.
                try {
                    if (doEncrypt) {

                        request = encodePost(request);
                    } else {
                        request = noEncodePost(request);
                    }
                } catch (Exception e) {
                    // A failure while encrypting aborts the call with IOException; a failure in
                    // plain encoding is swallowed and the original request is sent.
                    if (doEncrypt) {
                        // 加密失败，不发送未加密的数据
                        throw new IOException(e);
                    }
                }
            } else {
                if (TextUtils.isEmpty(httpUrl.queryParameter(NO_ENCRY)) && RetrofitFactory.getCrypto() != null) {
                    if (TextUtils.isEmpty(httpUrl.queryParameter(UPLOAD_KEY))){
                        try {
                            //加密操作
                            httpUrl = encodeGet(httpUrl);
                        } catch (JSONException e) {
                            throw new IOException(e);
                        }
                    }else {
                        // doEncrypt is turned off, so the response to this GET is decrypted only
                        // if uploadKey is already set and a key is held.
                        httpUrl = noEncodeGet(httpUrl.newBuilder());
                        doEncrypt = false;
                    }


                    request = request.newBuilder().url(httpUrl).build();
                } else {
                    doEncrypt = false;
                }
            }

        // Only the in-memory key is cleared; the persisted copy is not touched here and is
        // reloaded by the next new instance.
        if (logOff){
            encryptionKey = "";
            logOff = false;
            return chain.proceed(request);
        }

            Response response = null;
            // Example: an uploadEncry 1 POST has doEncrypt false, but uploadKey is true and
            // encryptionKey holds the crypto object's AES key, so its response is still decrypted.
            if (doEncrypt || (uploadKey && !TextUtils.isEmpty(encryptionKey))) {

                response = chain.proceed(request).newBuilder().build();
                if (response.body() != null) {
                    // string() consumes the body, so every path below must attach a new body to
                    // the response.
                    String bodyString = response.body().string();
                    // 解析加密数据
                    JSONObject responseJsonObj = null;
                    try {
                        // A non-JSON body leaves responseJsonObj null and skips decryption and key
                        // saving.
                        responseJsonObj = new JSONObject(bodyString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (responseJsonObj != null && RetrofitFactory.getCrypto() != null) {
                        // data is removed before decryption and put back below, whether decryption
                        // succeeds or fails.
                        Object dataObj = responseJsonObj.remove("data");
                        String decryptData = (dataObj != null) ? dataObj.toString() : null;

                        if (!TextUtils.isEmpty(decryptData)) {
                            // An empty result from deCrypto counts as a failed decryption.
                            decryptData = RetrofitFactory.getCrypto().deCrypto(decryptData);// 解密
                            if(!TextUtils.isEmpty(decryptData)){
                                //解密成功
                                try {
                                    // JSONTokener turns the decrypted text into a nested object,
                                    // array or number where it can; text it cannot parse is stored
                                    // as a plain string.
                                    responseJsonObj.put("data",new JSONTokener(decryptData).nextValue());
                                } catch (JSONException e) {
                                    try {
                                        responseJsonObj.put("data", decryptData);
                                    } catch (JSONException ignored) {
                                        //ignore
                                    }
                                }
                            }else {
                                try {
                                    //解密失败,则返回加密前的数据
                                    responseJsonObj.put("data", dataObj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                    if (responseJsonObj != null) {
                        // The key is persisted only after the server answered with parseable JSON.
                        if (uploadKey) {
                            KVDelegate.getInstance().save("encryptionKey", encryptionKey);
                        }
                        // The rebuilt body always gets the application/json content type, whatever
                        // the server sent.
                        ResponseBody newResponseBody = ResponseBody.create(responseJsonObj.toString(), MediaType.parse("application/json"));
                        response = response.newBuilder().body(newResponseBody).build();
                    } else {
                        // Non-JSON text is re-wrapped with its original content type because the
                        // original stream was consumed.
                        response = response.newBuilder().body(ResponseBody.create(bodyString, response.body().contentType())).build();
                    }

                }
                uploadKey = false;

            }
        // 响应数据，没有进行加解密操作
        if (response == null) {
            // The decrypting branch always sets response, so chain.proceed runs only once per
            // call.
            response = chain.proceed(request);
        }
        return response;

    }


    /**
     * 是否加密Post
     */
    public boolean checkPostEncode(Request request, String httpUrl) {
        // When several fields are named "action", the last one wins.
        RequestBody body = request.body();
        if (body instanceof FormBody) {

            FormBody formBody = (FormBody) body;
            String action = "";
            int size = formBody.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    if (TextUtils.equals(formBody.name(i), "action")) {
                        action = formBody.value(i);
                    }
                }
            }
            //尚无密钥时，这两个上报动作不加密
            if (httpUrl.contains("game/index/index") && TextUtils.isEmpty(encryptionKey)){
                // These two actions on that URL go unencrypted only while no key is held; once a
                // key exists they follow the general rule below.
                if (TextUtils.equals(action,"collectBiData")){
                    return false;
                }else if (TextUtils.equals(action,"reportAppNetCost")){
                    return false;
                }
            }
        }
        // This URL is never encrypted, whatever its body type.
        if (httpUrl.contains("game/stat/logevent")){
            return false;
        }

        // Null and the empty string both count as no key.
        return !TextUtils.isEmpty(encryptionKey);
    }


    /**
     * Header params stay in plain form fields, while form fields and common params go into one
     * JSON object that is encrypted, URL-encoded and added as mdata. Multipart bodies are rebuilt
     * with header params, original parts and common params as plain parts. Any other body becomes
     * the header params plus mdata holding only the common params.
     */
    public Request encodePost(Request request) throws JSONException {
        Map<String, String> params = addHeaderParams();

        RequestBody body = request.body();
        Request.Builder builder = request.newBuilder();
        JSONObject jsonObj = new JSONObject();


        if (body instanceof FormBody) { // 普通post 请求
            FormBody.Builder formBuilder = new FormBody.Builder();
            //添加默认参数
            if (params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }

            FormBody formBody = (FormBody) body;
            int size = formBody.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    String key = formBody.name(i);
                    // Example: field "ids[]" with value "[1,2]" becomes "ids": [1,2] in the JSON.
                    // A value that is not a JSON array throws JSONException, which intercept turns
                    // into IOException.
                    if (key.endsWith("[]")){
                        JSONArray jsonArray = new JSONArray(formBody.value(i));
                        String[] strArray = new String[jsonArray.length()];
                        //JSONArray  to  String[]
                        for (int j=0;j<jsonArray.length();j++) {
                            strArray[j] = jsonArray.opt(j).toString();
                        }
                        jsonObj.put(key.replace("[]", ""), jsonArray);;
                    }else {
                        jsonObj.put(formBody.name(i), formBody.value(i));
                    }
                    LogUtils.i(TAG, "key=" + formBody.name(i));
                }
            }

            // Common params are put after the form fields, so a common param with the same name
            // replaces the field's value.
            Map<String, String> stringMap = addCommonParams();
            for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                if (entry == null) {
                    continue;

                }
                jsonObj.put(entry.getKey(), entry.getValue());
            }

            // 加密数据
            String encryptJsonData = RetrofitFactory.getCrypto().enCrypto(jsonObj.toString());
            // FormBody.Builder encodes the value again when the body is written.
            encryptJsonData = Uri.encode(encryptJsonData);//URL编码
            formBuilder.add(M_DATA, encryptJsonData);
            // add 修改请求体
            builder.post(formBuilder.build());

        } else if (body instanceof MultipartBody) { // 上传文件

            // Multipart uploads are not encrypted; only the parameter parts are added around the
            // original parts.
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            //添加默认参数
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }

            MultipartBody multipartBody = (MultipartBody) body;
            List<MultipartBody.Part> parts = multipartBody.parts();
            if (parts != null && parts.size() > 0) {
                for (MultipartBody.Part part : parts) {
                    multipartBuilder.addPart(part);
                }
            }
            Map<String, String> stringMap = addCommonParams();
            for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }

            builder.post(multipartBuilder.build());
        } else { // 普通post 请求

            FormBody.Builder formBuilder = new FormBody.Builder();
            //添加默认参数
            if (params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            Map<String, String> stringMap = addCommonParams();
            for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                jsonObj.put(entry.getKey(), entry.getValue());
            }
            // 加密数据
            String encryptJsonData = RetrofitFactory.getCrypto().enCrypto(jsonObj.toString());
            encryptJsonData = Uri.encode(encryptJsonData);//URL编码
            formBuilder.add(M_DATA, encryptJsonData);
            // add 修改请求体
            builder.post(formBuilder.build());


        }
        return builder.build();
    }

    /**
     * Rebuilds only form bodies: header params, then the original fields, then the common params,
     * with duplicate names kept as separate fields. Any other body is returned as it was.
     */
    public Request noEncodePost(Request request) throws JSONException {
        Map<String, String> params = addHeaderParams();

        RequestBody body = request.body();
        Request.Builder builder = request.newBuilder();

        if (body instanceof FormBody) { // 普通post 请求
            FormBody.Builder formBuilder = new FormBody.Builder();
            //添加默认参数
            if (params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }

            FormBody formBody = (FormBody) body;
            int size = formBody.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    formBuilder.add(formBody.name(i), formBody.value(i));
                    LogUtils.i(TAG, "key=" + formBody.name(i));
                }
            }

            Map<String, String> stringMap = addCommonParams();
            for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                formBuilder.add(entry.getKey(), entry.getValue());
            }
            // add 修改请求体
            if (TextUtils.equals(request.header(KEY_ENCRYPTION),"1")){
                formBuilder.add(KEY, encryptionKey);
            }

            builder.post(formBuilder.build());
        }
        return builder.build();
    }

    /**
     * 加密Get的请求参数
     */
    public HttpUrl encodeGet(HttpUrl httpUrl) throws JSONException {
        // Header params are added as plain query parameters, and the original query parameters
        // plus the common params are collected into the JSON that is encrypted.
        final HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();

        Map<String, String> params = addHeaderParams();
        JSONObject jsonObj = new JSONObject();
        //添加默认参数
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                httpUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        Map<String, String> stringMap = addCommonParams();
        for (Map.Entry<String, String> entry : stringMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            jsonObj.put(entry.getKey(), entry.getValue());
        }

        // 获取GET请求的所有参数，进行加密处理
        Set<String> parameterNames = httpUrl.queryParameterNames();
        // queryParameter returns only the first value, so a repeated name carries a single value
        // into the JSON; original values are put after the common params and replace them on the
        // same name.
        for (String parameterName : parameterNames) {
            String parameterValue = httpUrl.queryParameter(parameterName);
            jsonObj.put(parameterName, parameterValue);
            httpUrlBuilder.removeAllQueryParameters(parameterName); // 清除原有参数
        }


        // 加密数据
        String encryptJsonData = RetrofitFactory.getCrypto().enCrypto(jsonObj.toString());
        encryptJsonData = Uri.encode(encryptJsonData);//URL编码

        // 添加新的参数
        httpUrlBuilder.addQueryParameter(M_DATA, encryptJsonData);
        return httpUrlBuilder.build();
    }

    /**
     * Keeps the original query parameters as they are and appends the header params, the common
     * params and aesKey after them in plain form.
     */
    private HttpUrl noEncodeGet(HttpUrl.Builder httpUrlBuilder){
        Map<String, String> params = addHeaderParams();
        //添加默认参数
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                httpUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        Map<String, String> stringMap = addCommonParams();
        for (Map.Entry<String, String> entry : stringMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            httpUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        // 添加新的参数
        httpUrlBuilder.addQueryParameter(KEY, encryptionKey);

        return httpUrlBuilder.build();
    }


    /**
     * 添加头部参数
     */

    private Map<String, String> addHeaderParams() {
        // The lock makes concurrent first calls build the cache once.
        synchronized (this) {
            if (params == null) {
                Map<String, String> headerParams = new HashMap<>();
                String[] header = RetrofitFactory.getHeader();
                // The array holds alternating name, value entries; an odd length skips all of
                // them. Example: {"a","1","b","2"} gives a=1 and b=2.
                if (header != null && header.length % 2 == 0) {
                    for (int i = 0; i < header.length; i += 2) {
                        headerParams.put(header[i], header[i + 1]);
                    }
                }
                // Put after the pairs, so it overrides a header pair named timeZone.
                headerParams.put("timeZone", TimeZone.getDefault().getID());
                params = headerParams;
            }
        }
        // A copy is returned so the per-call timestamp never enters the shared cache.
        Map<String, String> result = new HashMap<>(params);
        result.put("currentTimeMillis", System.currentTimeMillis() + "");
        return result;
    }

    /**
     * 添加公共参数
     */
    private Map<String, String> addCommonParams() {
        synchronized (this) {
            if (commonParams == null) {
                Map<String, String> map = new HashMap<>();
                String[] mCommonParams = RetrofitFactory.getCommonParams();
                // Same pairing rule as addHeaderParams: an odd-length array yields an empty map.
                if (mCommonParams != null && mCommonParams.length % 2 == 0) {
                    for (int i = 0; i < mCommonParams.length; i += 2) {
                        map.put(mCommonParams[i], mCommonParams[i + 1]);
                    }
                }
                commonParams = map;
            }

        }
        // The shared cached map is returned; callers only read from it.
        return commonParams;
    }




}
