/*
 * Provides the "media" bridge namespace for web pages. Only getImageData has a body: it loads an
 * image from a URL, encodes it as Base64 JPEG and returns it as a JSON string that the executor
 * passes to the page's callback. Its threadMode 2 keeps the image load and encoding on the
 * bridge's worker thread.
 */
package com.biz.olweb.jsbridge;

import android.graphics.Bitmap;
import android.util.Base64;

import com.biz.olweb.OLKit;
import com.biz.olweb.annotation.OLJsBridge;
import com.biz.olweb.annotation.OLSubscribe;
import com.biz.olweb.widget.OLWebView;
import com.biz.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

@OLSubscribe(
        nameSpace = "media"
)
public class MediaBridge {
    private static final int DEFAULT_IMAGE_QUALITY = 70;
    private OLWebView webView;

    @OLJsBridge(
            threadMode = 1
    )
    public void screenShot(JSONObject params) {
    }

    public void saveImagesToAlbum(JSONObject params) {
    }


    public void uploadFile(JSONObject params) {
    }

    @OLJsBridge(
            threadMode = 2
    )
    public String getImageData(JSONObject params) {
        // Every failure path ends by returning this object as it stands, so the page always
        // receives a JSON string.
        JSONObject json = new JSONObject();

        try{
            // getString throws when "cid" or "url" is missing, which is caught below and returns
            // "{}".
            String cid = params.getString("cid");
            String path = params.getString("url");
            String cb = params.optString("callback");
            Bitmap bmp = OLKit.getImageLoader().syncLoadImage(path);
            if(BitmapUtils.canUse(bmp)) {
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Encodes at quality 100 into memory, then as Base64 without line breaks so it
                    // fits in a single JSON string.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    String data = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
                    json.put("cid", cid);
                    json.put("data", data);
                }catch(Exception ex){
                    ex.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }else{
                // An unusable bitmap still answers with the cid and an empty data string, so the
                // page can match the reply.
                try {
                    json.put("cid", cid);
                    json.put("data", "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }catch(Exception e){
            // missing parameters or failed load: return the empty result
        }
        return json.toString();

    }

    public void saveBase64File(JSONObject params) {
    }

    @OLJsBridge(
            threadMode = 2
    )
    public void uploadImages(JSONObject params) {
    }
}
