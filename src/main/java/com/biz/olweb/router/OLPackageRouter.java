package com.biz.olweb.router;

import android.net.Uri;
import android.text.TextUtils;

import com.biz.olweb.constant.OLConstants;
import com.biz.olweb.offline.OfflineUtils;
import com.biz.olweb.server.LocalServerHandler;
import com.biz.utils.EncryptUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Maps page URLs to offline packages. A URL belongs to the package named by its "_bid" query
 * parameter (https://host/game/index.html?_bid=game), or, on the local virtual host
 * (LocalServerHandler's address), by its first path segment. A package holds its files by URL
 * path: https://host/game/index.html?_bid=game is &lt;package dir&gt;/game/index.html; on the local host
 * the path after the bid is the path inside the package (http://127.0.0.2:7356/game/game/index.html).
 */
public class OLPackageRouter {

    public static final String KEY_BID = "_bid";

    public static String getBidFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            if (isLocalUrl(url)) {
                List<String> segments = uri.getPathSegments();
                return segments.isEmpty() ? null : segments.get(0);
            }
            return uri.getQueryParameter(KEY_BID);
        } catch (Exception e) {
            // opaque URLs (mailto:, javascript:) have no query to read
            return null;
        }
    }

    public static boolean isMKUrl(String url) {
        return !TextUtils.isEmpty(getBidFromUrl(url));
    }

    /**
     * The package's copy of the URL's file, or null when the URL has no package or the package
     * lacks the file.
     */
    public static File getOfflineFileFromUrl(String url) {
        String bid = getBidFromUrl(url);
        if (TextUtils.isEmpty(bid) || bid.contains("/") || bid.equals("..")) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        if (isLocalUrl(url)) {
            path = path.substring(bid.length() + 1);
        }
        return existingFileUnder(OfflineUtils.getPackageDir(bid), path);
    }

    /**
     * The file:// URL of the package's copy (with the page's query and the offline mark), or null.
     */
    public static String getOfflineUrlFromUrl(String url) {
        File file = getOfflineFileFromUrl(url);
        if (file == null) {
            return null;
        }
        String query = Uri.parse(url).getEncodedQuery();
        return Uri.fromFile(file).toString() + "?" + (query == null ? "" : query) + OLConstants.OFFLINE_SIGN;
    }

    public static boolean isLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return LocalServerHandler.getHost().equals(uri.getHost()) && LocalServerHandler.getPort() == uri.getPort();
    }

    /**
     * The file path a local virtual-host URL stands for, or "" when there is none.
     */
    public static String getAbsoluteUrl(String url) {
        File file = isLocalUrl(url) ? getOfflineFileFromUrl(url) : null;
        return file == null ? "" : file.getAbsolutePath();
    }

    /**
     * A page image kept in the web image cache (&lt;mk home&gt;/webimage/&lt;md5 of the URL&gt;), or null.
     */
    public static File getWebImageCachePath(String url) {
        return existingFileUnder(new File(OfflineUtils.getHomeDir(), "webimage"), EncryptUtils.getMD5(url));
    }

    private static File existingFileUnder(File dir, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            File file = new File(dir, path).getCanonicalFile();
            // a path with ".." must not reach outside the package
            if (!file.getPath().startsWith(dir.getCanonicalPath() + File.separator) || !file.isFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
