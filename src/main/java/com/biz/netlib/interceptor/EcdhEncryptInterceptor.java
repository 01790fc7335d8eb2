/*
 * Encrypts POST requests and decrypts their responses using the CryptoHandler taken from
 * RetrofitFactory; non-POST requests only get the common parameters added to their query. The
 * initEncrypt header picks the step: "2" runs the initial handshake, "1" uploads the public key
 * and stores the shared secret built from the reply, and "3" lets requests to a host other than
 * the base URL's host through untouched. Any other value, or none, means a normal encrypted call.
 * Common parameters come from RetrofitFactory.getCommonParams as a flat key/value list and are
 * ignored when its length is odd. Each decrypted response body replaces the original as JSON text.
 */
package com.biz.netlib.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.biz.netlib.CryptoHandler;
import com.biz.netlib.RetrofitFactory;
import com.biz.netlib.exception.DecryptException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Set;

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

public final class EcdhEncryptInterceptor implements Interceptor {

    //本次接口需要初始化加密
    public static final String HEAD_INIT_ENCRYPT = "initEncrypt:1";
    //加密方式请求头
    public static final String KEY_INIT_ENCRYPT = "initEncrypt";
    //非加密请求
    public static final String CLEAR_KEY = "clearKey:1";
    /**
     * The name:value constants pair a header name with the value 1 that intercept tests for.
     */
    public static final String CLEAR = "clearKey";

    /**
     * intercept maps header "2" to STATUS_INIT_ENCRYPT and "1" to STATUS_UPLOAD_KEY; every other
     * value falls to STATUS_ENCRYPT.
     */
    public static final int STATUS_INIT_ENCRYPT = 0;
    //上传公共秘钥
    public static final int STATUS_UPLOAD_KEY = 1;
    //执行加密请求
    public static final int STATUS_ENCRYPT = 2;
    public static final int STATUS_NO_ENCRYPT = 3;

    private static final String TAG = "EncryptInterceptor";
    /**
     * Form field or query parameter that carries the ciphertext.
     */
    private static final String M_DATA = "mdata";
    /**
     * Query parameter name under which encodeGet sends encryptionKey in the clear.
     */
    private static final String KEY = "aesKey";
    /**
     * Both fields are read once when the interceptor is built, and cryptoHandler must come first
     * because encryptionKey is derived from it.
     */
    private CryptoHandler cryptoHandler = RetrofitFactory.getCrypto();
    private String encryptionKey = cryptoHandler == null ? "" : cryptoHandler.getAesKey();

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Without a crypto handler, every request goes out unchanged, with no common parameters
        // either.
        if (cryptoHandler == null) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();

        // clearKey: 1 bypasses all processing, and the header itself stays on the request.
        if (TextUtils.equals(request.header(CLEAR), "1")){
            return chain.proceed(request);
        }

        // Any method other than POST is never encrypted; its response is returned as received.
        if (!TextUtils.equals(request.method(), "POST")) {
            return chain.proceed(noEncodeGet(request));
        }

        String encryptStep = request.header(KEY_INIT_ENCRYPT);
        Uri uri = Uri.parse(RetrofitFactory.getBaseUrl());

        // 其他域名的非加密请求直接放行
        if (TextUtils.equals("3", encryptStep) && !TextUtils.equals(request.url().host(), uri.getHost())) {
            return chain.proceed(chain.request());
        }

        // Trace: header "2" gives 0, "1" gives 1, and "3" on the base host or a missing header
        // gives 2.
        int encryptType = TextUtils.equals(encryptStep, "2") ? STATUS_INIT_ENCRYPT : STATUS_ENCRYPT;
        encryptType = TextUtils.equals(encryptStep, "1") ? STATUS_UPLOAD_KEY : encryptType;

        try {
            // Both the handshake and the key upload build their body through initEncodePost.
            if (encryptType != STATUS_ENCRYPT) {
                //初始化加密和上传公钥
                request = initEncodePost(request);
            } else {
                request = encodePost(request);
            }
        } catch (Exception e) {
            // Wrapping in IOException makes OkHttp report the failure as a failed call.
            throw new IOException("request encryption failed", e);
        }

        Response response = chain.proceed(request);
        response = response.newBuilder().build();
        // string() consumes the body, so it cannot be read again and is replaced when the response
        // is rebuilt below.
        String oldData = response.body().string();
        String newData;
        if (encryptType == STATUS_INIT_ENCRYPT) {
            newData = initDecrypt(oldData);
        } else if (encryptType == STATUS_UPLOAD_KEY) {
            // The reply is expected as "a&b&payload": the first two parts seed the shared secret
            // and the third is the data handed on.
            String decodeData = cryptoHandler.getInitDecryptData(oldData);
            if (TextUtils.isEmpty(decodeData)) {
                throw new DecryptException("数据解密失败，decodeData null");
            }
            //拆分解密数据，前两段用于生成共享密钥
            String[] decodeArray = decodeData.split("&");
            // With "x&y&{...}", saveShareSecretKey receives x and y and the caller gets "{...}";
            // fewer than three parts, or a failed save, aborts the call.
            if (decodeArray.length < 3) {
                throw new DecryptException("解密失败，length不对");
            } else if (!cryptoHandler.saveShareSecretKey(decodeArray[0], decodeArray[1])) {
                throw new DecryptException("生成key加密失败");
            }
            newData = decodeArray[2];
        } else {
            newData = decrypt(oldData);
        }

        // An empty result reaches here when decrypted text is not a JSON object, because
        // initDecrypt and decrypt then return "".
        if (TextUtils.isEmpty(newData)) {
            throw new DecryptException("数据解密失败，解密结果空");
        }

        // The content type is always set to JSON, whatever the server sent.
        MediaType mediaType = MediaType.parse("application/json");
        ResponseBody body = ResponseBody.create(newData, mediaType);
        return response.newBuilder().body(body).build();
    }

    /**
     * Returns the raw reply when handshake decryption yields nothing; otherwise it returns the
     * text re-serialized as a JSON object, or "" if it does not parse.
     */
    private String initDecrypt(String oldData) {
        String decodeData = cryptoHandler.getInitDecryptData(oldData);
        if (TextUtils.isEmpty(decodeData)) {
            return oldData;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(decodeData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject == null ? "" : jsonObject.toString();
    }

    /**
     * Same contract as initDecrypt, using the session decryption from deCrypto.
     */
    private String decrypt(String oldData) {
        String newData = cryptoHandler.deCrypto(oldData);
        if (TextUtils.isEmpty(newData)) {
            return oldData;
        }
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(newData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject == null ? "" : jsonObject.toString();
    }

    /**
     * Form fields are gathered into one JSON object together with the common params, encrypted,
     * and sent as a single mdata field. Multipart bodies keep their parts unencrypted and only
     * gain the common params as extra form parts. Every branch re-posts, so the method stays POST.
     */
    public Request encodePost(final Request request) throws JSONException, UnsupportedEncodingException {
        RequestBody body = request.body();
        Request.Builder builder = request.newBuilder();
        JSONObject jsonObject = new JSONObject();

        if (body instanceof FormBody) {
            FormBody.Builder builder1 = new FormBody.Builder();
            FormBody formBody = (FormBody) body;
            int size = formBody.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    String name = formBody.name(i);
                    if (name.endsWith("[]")) {
                        // A field "tags[]" holding ["a","b"] is stored as "tags": ["a","b"], a
                        // real JSON array rather than a string.
                        JSONArray array = new JSONArray(formBody.value(i));
                        String[] strings = new String[array.length()];
                        for (int j = 0; j < array.length(); j++) {
                            strings[j] = array.opt(j).toString();
                        }
                        jsonObject.put(name.replace("[]", ""), array);
                    } else {
                        jsonObject.put(formBody.name(i), formBody.value(i));
                    }
                }
            }

            addCommonParams(jsonObject);

            String encrypted = cryptoHandler.enCrypto(jsonObject.toString());

            // FormBody.Builder.add percent-encodes names and values itself, so this already
            // URL-encoded ciphertext is encoded once more on the wire.
            builder1.add(M_DATA, URLEncoder.encode(encrypted, "UTF-8"));
            builder.post(builder1.build());

        } else if (body instanceof MultipartBody) {
            MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
            MultipartBody multipartBody = (MultipartBody) body;
            List<MultipartBody.Part> parts = multipartBody.parts();
            if (parts.size() > 0) {
                for (MultipartBody.Part part : parts) {
                    builder1.addPart(part);
                }
            }
            addCommonParams(builder1);
            builder.post(builder1.build());
        } else {
            // Any other body type, or no body, is replaced by an mdata field holding only the
            // encrypted common params.
            FormBody.Builder builder1 = new FormBody.Builder();
            addCommonParams(jsonObject);
            String encrypted = cryptoHandler.enCrypto(jsonObject.toString());
            builder1.add(M_DATA, URLEncoder.encode(encrypted, "UTF-8"));
            builder.post(builder1.build());
        }

        return builder.build();
    }

    /**
     * Common params go in first, so a form field with the same name overwrites them because
     * JSONObject.put replaces the value. Only FormBody fields are read; other body types
     * contribute nothing. The handshake ciphertext and the local key travel joined as
     * "cipher&key".
     */
    public Request initEncodePost(final Request request) throws JSONException, UnsupportedEncodingException {
        RequestBody body = request.body();
        Request.Builder builder = request.newBuilder();
        JSONObject jsonObject = new JSONObject();
        addCommonParams(jsonObject);
        FormBody.Builder builder1 = new FormBody.Builder();
        if (body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            int size = formBody.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    jsonObject.put(formBody.name(i), formBody.value(i));
                }
            }
        }
        String encrypted = cryptoHandler.getInitCryptoData(jsonObject.toString());
        // 加上公钥
        encrypted += "&" + encryptionKey;
        String urlEncoded = URLEncoder.encode(encrypted, "UTF-8");
        builder1.add(M_DATA, urlEncoded);
        builder.post(builder1.build());
        return builder.build();
    }

    /**
     * Moves every query parameter into the encrypted JSON and leaves only mdata and aesKey on the
     * URL. For a repeated name only the first value is kept: ?a=1&a=2 gives "a":"1", yet
     * removeAllQueryParameters drops both.
     */
    public Request encodeGet(final Request request) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        addCommonParams(jsonObject);

        HttpUrl httpUrl = request.url();
        HttpUrl.Builder builder = httpUrl.newBuilder();

        Set<String> keys = httpUrl.queryParameterNames();
        for (String key : keys) {
            jsonObject.put(key, httpUrl.queryParameter(key));
            builder.removeAllQueryParameters(key);
        }

        String encodeStr = cryptoHandler.enCrypto(jsonObject.toString());
        builder.addQueryParameter(M_DATA, encodeStr);
        builder.addQueryParameter(KEY, encryptionKey);
        return request.newBuilder().url(builder.build()).build();
    }

    /**
     * Appends the common pairs after any existing query parameters without replacing same-named
     * ones, e.g. {"appId","x","ver","2"} adds appId=x&ver=2.
     */
    private Request noEncodeGet(final Request request) {
        HttpUrl httpUrl = request.url();
        HttpUrl.Builder builder = httpUrl.newBuilder();
        String[] params = RetrofitFactory.getCommonParams();
        if (params != null && params.length > 0) {
            //singular number
            if (params.length % 2 != 0) {
                return request;
            }
            for (int i = 0; i < params.length; i = i + 2) {
                builder.addQueryParameter(params[i], params[i + 1]);
            }
        }
        return request.newBuilder().url(builder.build()).build();
    }

    /**
     * Same pairing rule as noEncodeGet, but put overwrites any key already in the JSON object.
     */
    private void addCommonParams(JSONObject jsonObject) throws JSONException {
        String[] params = RetrofitFactory.getCommonParams();
        if (params != null && params.length > 0) {
            //singular number
            if (params.length % 2 != 0) {
                return;
            }
            for (int i = 0; i < params.length; i = i + 2) {
                jsonObject.put(params[i], params[i + 1]);
            }
        }
    }

    /**
     * addFormDataPart appends, so a name already present among the parts is sent twice.
     */
    private void addCommonParams(MultipartBody.Builder builder) {
        String[] params = RetrofitFactory.getCommonParams();
        if (params != null && params.length > 0) {
            //singular number
            if (params.length % 2 != 0) {
                return;
            }
            for (int i = 0; i < params.length; i = i + 2) {
                builder.addFormDataPart(params[i], params[i + 1]);
            }
        }
    }

}
