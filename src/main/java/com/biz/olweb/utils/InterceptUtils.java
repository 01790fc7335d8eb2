package com.biz.olweb.utils;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.biz.olweb.OLKit;
import com.biz.olweb.config.InterceptConfig;
import com.biz.olweb.router.OLPackageRouter;
import com.biz.utils.FileUtils;
import com.biz.utils.module_log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

public class InterceptUtils {
    private static final String TAG = InterceptUtils.class.getSimpleName();

    public static File getLocalFileByUrl(String url) {
        if (url.startsWith("file://")) {
            return null;
        }

        if (OLPackageRouter.isLocalUrl(url)) {
            String filePath = OLPackageRouter.getAbsoluteUrl(url);
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }

            return new File(filePath);
        }

        File localFile = OLPackageRouter.getOfflineFileFromUrl(url);
        if (localFile == null && OLHelper.isCachedWebImageUrl(url)) {
            localFile = getCacheImageByUrl(url);
        }

        if (localFile == null && OLHelper.isImageUrl(url)) {
            localFile = getImageByUrl(url);
        }

        return localFile;
    }

    /**
     * 请求图片加速
     * 获取已缓存的图片文件
     */
    public static File getImageByUrl(String url) {
        // Drops the query so the cache is keyed by path: "a.com/x.png?w=10" becomes "a.com/x.png".
        // Index 0 is excluded, so a URL starting with '?' is kept whole.
        int splitIndex = url.indexOf("?");
        String imgURL = url;
        if (splitIndex > 0) {
            imgURL = url.substring(0, splitIndex);
        }

        return OLKit.getImageLoader().getCacheImage(imgURL);
    }

    /**
     * 获取离线包缓存的图片文件
     */
    public static File getCacheImageByUrl(String url) {
        return OLPackageRouter.getWebImageCachePath(url);
    }

    public static WebResourceResponse interceptRequest(String url, String originUrl) {
        if (url.startsWith("file://")) {
            return null;
        }

        // Without a bid only image URLs are handled, passing a null file so interceptWebImage goes
        // straight to the image loader cache.
        String bid = OLPackageRouter.getBidFromUrl(url);
        if (TextUtils.isEmpty(bid)) {
            if (OLHelper.isImageUrl(url)) {
                return interceptWebImage(null, url, originUrl);
            } else {
                return null;
            }
        }

        File localFile = getLocalFileByUrl(url);

        // 是否动态包图片 || 图片
        if (OLHelper.isCachedWebImageUrl(url) || OLHelper.isImageUrl(url)) {
            return interceptWebImage(localFile, url, originUrl);
        }

        if (localFile != null && validFile(localFile)) {
            return parseFile(localFile, originUrl);
        }

        return null;
    }

    /**
     * Returns null, so headers are set to null, when originUrl is empty or when a config exists
     * and the origin host is not on its whitelist; with no config any origin passes.
     */
    private static HashMap<String, String> newOfflineJsFileHeader(File file, String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            LogUtils.w(TAG, "newOfflineJsFileHeader---originUrl is null");
            return null;
        }

        InterceptConfig interceptConfig = OLKit.getInterceptConfig();
        if (interceptConfig != null && !interceptConfig.isHostInMoMoWhiteList(OLHelper.getHost(originUrl))) {
            LogUtils.w(TAG, "newOfflineJsFileHeader---url is not in white list. " + originUrl);
            return null;
        }

        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Access-Control-Allow-Origin", "*");
        headerMap.put("timing-allow-origin", "*");

        // Substring match, so any name containing ".js", such as "a.json", also gets this type.
        if (file.getName().contains(".js")) {
            headerMap.put("Content-Type", "text/javascript");
        }
        // File size in bytes as a decimal string.
        headerMap.put("Content-Length", file.length() + "");
        headerMap.put("offlineRes", "1");

        return headerMap;
    }

    /**
     * Any exception is printed and the method returns null.
     */
    private static WebResourceResponse interceptWebImage(File file, String url, String originUrl) {
        try {
            if (file != null && validFile(file)) {
                return parseFile(file, originUrl);
            } else {
                //当离线包中没有对应的图片的时候，尝试从图片加载器的缓存获取
                file = getImageByUrl(url);
                if (file != null && validFile(file)) {
                    return parseLocalImageFile(file, url, originUrl);
                } else {
                    // On a full miss the URL is handed to the loader with a null callback; this
                    // request still returns null.
                    cacheWebImage(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 缓存图片
     */
    private static void cacheWebImage(String url) {
        OLKit.getImageLoader().cacheImage(url, null);
    }

    private static WebResourceResponse parseLocalImageFile(File file, String url, String originUrl) {
        WebResourceResponse response;
        try {
            // Two streams on the same file: this one is read by getPicType to sniff the format,
            // while the second is the response body, so sniffing does not consume bytes the
            // WebView will read.
            FileInputStream stream = new FileInputStream(file);
            response = new WebResourceResponse("", "UTF-8", new FileInputStream(file));
            String type = FileUtils.getPicType(stream);
            // Only jpg and png set a MIME type; any other result keeps the empty type given to the
            // constructor.
            switch (type) {
                case "jpg":
                    response.setMimeType("image/jpeg");
                    break;

                case "png":
                    response.setMimeType("image/png");
                    break;

                default:
                    break;
            }

            LogUtils.d(TAG, "filePath = " + file.getAbsolutePath() + " mimeType = " + response.getMimeType());

            // setResponseHeaders exists only from API 21, so older versions get the body without
            // these headers.
            if (Build.VERSION.SDK_INT >= 21) {
                response.setResponseHeaders(newOfflineJsFileHeader(file, originUrl));
            } else {
                LogUtils.w(TAG, "parseFile---android version is: %d", Build.VERSION.SDK_INT);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return null;
        }

        return response;
    }

    private static WebResourceResponse parseFile(File file, String originUrl) {
        WebResourceResponse response;
        try {
            // A missing or unreadable file throws here; the catch below logs it and returns null.
            response = new WebResourceResponse("", "UTF-8", new FileInputStream(file));

            // Lower-casing makes suffix checks case-insensitive: "A.PNG" becomes "a.png" and gets
            // image/png, while "x.jpg" matches no branch and keeps the empty type.
            String filePath = file.getAbsolutePath().toLowerCase();

            if (!TextUtils.isEmpty(filePath)) {
                if (filePath.endsWith("html")) {
                    response.setMimeType("text/html");
                } else if (filePath.endsWith("png")) {
                    response.setMimeType("image/png");
                } else if (filePath.endsWith("jpeg")) {
                    response.setMimeType("image/jpeg");
                }
            }

            LogUtils.d(TAG, "filePath = " + filePath + " mimeType = " + response.getMimeType());

            if (Build.VERSION.SDK_INT >= 21) {
                response.setResponseHeaders(newOfflineJsFileHeader(file, originUrl));
            } else {
                LogUtils.w(TAG, "parseFile---android version is: %d", Build.VERSION.SDK_INT);
            }

        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return null;
        }

        return response;
    }

    private static boolean validFile(File file) {
        // Zero-length files are rejected as well as missing ones, so an empty file falls through
        // to the next source.
        return file.exists() && file.length() > 0;
    }
}
