package com.biz.netlib.upload;

import com.biz.netlib.http.HttpClient;
import com.biz.utils.BitmapUtils;
import com.biz.utils.SecurityUtils;
import com.biz.utils.module_log.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Java-side image upload over the shared client.
 */
public class FileUploadManager {

    /**
     * Compresses the image at localPath (to 800 KB), posts it to url as the multipart file part
     * partName beside the fields, and emits the raw response text on the io scheduler. The
     * envelope's ec is not checked here: the caller reads it. A missing file or a failed request
     * ends the stream with an error.
     */
    public static Flowable<String> SyncUploadCompressNoError(final String tag, final String url, final String localPath,
                                                             final String partName, final Map<String, String> fields) {
        return Flowable.fromCallable(() -> {
            File file = new File(localPath);
            if (!file.exists()) {
                throw new IOException("image not exists");
            }
            File compressed = BitmapUtils.compressImage(file.getAbsolutePath(), 800);
            if (compressed == null) {
                throw new IOException("image compress result is null");
            }
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (fields != null) {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    body.addFormDataPart(field.getKey(), field.getValue());
                }
            }
            body.addFormDataPart(partName, SecurityUtils.getMD5(compressed.getName()),
                    RequestBody.create(compressed, MediaType.parse("multipart/form-data")));
            Request request = new Request.Builder().url(url).post(body.build()).build();
            try (Response response = HttpClient.getInstance().getOkHttp().newCall(request).execute()) {
                String text = response.body() == null ? "" : response.body().string();
                LogUtils.i(tag, "upload " + url + " -> " + response.code());
                return text;
            }
        }).subscribeOn(Schedulers.io());
    }
}
