/*
 * Builds the app's storage paths by joining a base directory with a fixed child name and making
 * sure that directory exists before returning it. Most getters sit under getHomePath(), the
 * internal files directory. Those that pass true use the external cache directory when external
 * storage is usable. Others sit under the public external root plus "Voga", the DCIM folder, or a
 * user or visitor folder under "users". getThirdDirPath returns an empty string when a directory
 * cannot be made, so callers must check for "".
 */
package com.biz.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.biz.utils.module_log.LogUtils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 三方文件夹存储路径统一的工具类
 */

public class AppDirUtils {
    private static final String TAG = "AppDirUtils";


    //内部文件存放
    private static final String DIR_HOME = "Voga";
    private static final String DIR_ROOT = "appRoot";

    // 内部音频存储路径
    private static final String CATCH_AUDIO = "audio";
    // 内部视频存储路径
    private static final String CATCH_VIDEO = "video";
    // 礼物视频缓存
    private static final String GIFT_VIDEO = "gift_video";
    // luaview缓存路径
    private static final String CATCH_LUA = "lua";
    private static final String CATCH_LUA_VIEW = "luaView";
    // MMKV缓存路径
    public static final String CATCH_MMKV = "mmkv";
    // mmfile 数据文件缓存
    private static final String CATCH_MMFILE = "mmfile";
    // 内部图片存储路径
    private static final String CATCH_IMAGE = "image";
    // 内部表情存储路径
    private static final String CATCH_EMOJi = "emoji";
    // 临时缓存目录
    private static final String CACHE_CACHE = "cache_cache";

    private static final String KV_STORE_DIR = "kvstore";

    private static final String USER_DIR = "users";
    private static final String VISITOR = "visitor";

    private static final String DIR_SPLASH = "splash";
    public static final String SYSTEM_SEPARATOR = System.getProperty("file.separator");
    private static final String PATH_EXTERNAL_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath(); //SD卡根路径
    /**
     * Computed when the class loads, so the first use of AppDirUtils already checks or creates the
     * external "Voga" folder. It relies on SYSTEM_SEPARATOR and PATH_EXTERNAL_ROOT being set
     * first, since static fields initialise in text order.
     */
    private static final String DIR_EXTERNAL_HOME = getAppExternalDirName();
    private static final String PATH_APP_EXTERNAL_HOME = PATH_EXTERNAL_ROOT + "/" + DIR_EXTERNAL_HOME;
    //Crash日志目录
    private static final String DIR_CRASH = "crash";

    /**
     * 获取内部缓存路径
     */
    public static String getHomePath() {
        // Same as getHomePath(false), which always takes the internal files directory branch.
        return getHomePath(false);
    }

    /**
     * 获取缓存路径，isNeedExternalPath 为 true 且外部存储可用时取外部缓存目录，否则取内部文件目录
     */
    public static String getHomePath(boolean isNeedExternalPath) {
        String theFilesDir = getExternalFilesDir(isNeedExternalPath);
        theFilesDir += "";
        return theFilesDir;
    }

    /**
     * 获取私有的目录
     *
     * @param isNeedExternalPath
     * @return
     */
    private static String getExternalFilesDir(boolean isNeedExternalPath) {
        // The external branch needs both the caller's request and storage that is mounted or not
        // removable. Otherwise the internal directory is used; for example, a request for external
        // with a removed SD card gives the internal files directory.
        boolean hasSDFile = TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState());
        if ((hasSDFile || !Environment.isExternalStorageRemovable())
                && isNeedExternalPath) {
            File externalFilesDir;
            try {
                // Despite the method name, this branch returns the external cache directory.
                externalFilesDir = UtilKit.getContext().getExternalCacheDir();
            } catch (Exception e) {
                LogUtils.e(e);
                externalFilesDir = null;
            }
            if (externalFilesDir == null) {
                return "";
            }
            return externalFilesDir.getAbsolutePath();
        } else {
            File externalFilesDir;
            try {
                externalFilesDir = UtilKit.getContext().getFilesDir();
            } catch (Exception e) {
                LogUtils.e(e);
                externalFilesDir = null;
            }
            if (externalFilesDir == null) {
                return "";
            }
            return externalFilesDir.getAbsolutePath();
        }
    }

    private static String getFilesDir() {
        File filesDir = UtilKit.getContext().getCacheDir();
        if (filesDir == null) {
            return "";
        }
        return filesDir.getAbsolutePath();
    }

    /**
     * 获取外部缓存路径
     * 取决于具体的SDCard，一般属于公有区域的文件，有可能会被其他软件访问到
     */
    public static String getExternalPath() {
        return PATH_EXTERNAL_ROOT + SYSTEM_SEPARATOR + DIR_HOME;
    }

    /**
     * Appends the separator and child only when childPath is non-empty. It then returns the path
     * only if FileUtils.createDirectoryAtPath reports success, and "" otherwise. For example, "/h"
     * with "audio" gives "/h/audio", an empty child leaves "/h", and an empty homePath gives
     * "/audio".
     */
    public static String getThirdDirPath(String homePath, String childPath) {
        StringBuilder builder = new StringBuilder();
        builder.append(homePath);
        if (!TextUtils.isEmpty(childPath)) {
            builder.append(SYSTEM_SEPARATOR);
            builder.append(childPath);
        }
        if (FileUtils.createDirectoryAtPath(builder.toString())) {
            return builder.toString();
        }
        LogUtils.e(TAG, "getThirdDirPath error,  " + builder.toString());
        return "";
    }

    /**
     * 获取splash存储路径
     *
     * @return
     */
    public static String getSplashHome() {
        // The splash, lua, video, gift video, audio, mmfile, mmkv, image and emoji getters all
        // join the internal home with their own child name.
        return getThirdDirPath(getHomePath(), DIR_SPLASH);
    }

    /**
     * 获取lua缓存路径
     *
     * @return
     */
    public static String getCatchLua() {
        return getThirdDirPath(getHomePath(), CATCH_LUA);
    }

    public static String getCatchLuaView() {
        return getThirdDirPath(getHomePath(), CATCH_LUA_VIEW);
    }

    /**
     * 获取视频存储路径
     *
     * @return
     */
    public static String getCatchVideo() {
        return getThirdDirPath(getHomePath(), CATCH_VIDEO);
    }

    /**
     * 获取礼物视频存储路径
     * @return
     */
    public static String getGiftVideo() {
        return getThirdDirPath(getHomePath(), GIFT_VIDEO);
    }



    /**
     * 获取音频存储路径
     *
     * @return
     */
    public static String getCatchAudio() {
        return getThirdDirPath(getHomePath(), CATCH_AUDIO);
    }



    public static String getMMFileCatchHome() {
        return getThirdDirPath(getHomePath(), CATCH_MMFILE);
    }

    public static String getOldKVCatch() {
        // Unlike getMMKVCatch, which stays internal, this takes the external cache directory when
        // it is available, so the two can return different folders that share the name "mmkv".
        return getThirdDirPath(getHomePath(true), CATCH_MMKV);
    }

    /**
     * 获取KV缓存路径
     *
     * @return
     */
    public static String getMMKVCatch() {
        return getThirdDirPath(getHomePath(), CATCH_MMKV);
    }



    /**
     * 获取Image的缓存路径
     *
     * @return
     */
    public static String getCatchImage() {
        return getThirdDirPath(getHomePath(), CATCH_IMAGE);
    }

    public static String getSDImage() {
        return getThirdDirPath(getHomePath(true), CATCH_IMAGE);
    }

    /**
     * 获取本地临时缓存的路径
     *
     * @return
     */
    public static String getTempPath() {
        return getThirdDirPath(getHomePath(true), CACHE_CACHE);
    }

    /**
     * 获取表情的缓存路径
     *
     * @return
     */
    public static String getCatchEmoji() {
        return getThirdDirPath(getHomePath(), CATCH_EMOJi);
    }


    /**
     * 获取glide的文件缓存路径
     *
     * @return
     */
    public static String getGlideImageCache() {
        // Based on getFileDir rather than getHomePath. Both normally end at the internal files
        // directory, but getFileDir also checks that the directory exists.
        return getThirdDirPath(getFileDir(), CATCH_IMAGE);
    }

    /**
     * 获取默认音频缓存目录
     * @return
     */
    public static String getDefAudioCache() {
        return getThirdDirPath(getFileDir(), CATCH_AUDIO);
    }

    private static String getFileDir() {
        // 通过反射调用 getFilesDir，取不到或目录不存在时退回到内部缓存路径
        File filesDir = null;
        try {
            Method method = UtilKit.getContext().getClass().getMethod("getFilesDir");
            filesDir = (File) method.invoke(UtilKit.getContext());
            // A null first result is tried once more with the same call before giving up.
            if (filesDir == null) {
                filesDir = (File) method.invoke(UtilKit.getContext());
            }
            if (filesDir != null) {
                // A directory that does not exist yet is treated like a failed lookup.
                if (!filesDir.exists()) {
                    filesDir = null;
                }
            }
        } catch (Exception e) {
        }
        if (filesDir != null) {
            return filesDir.getAbsolutePath();
        }

        // The fallback is getHomePath(), which makes a direct Context.getFilesDir() call, or "" if
        // that fails too.
        return getHomePath();
    }

    /**
     * 获取crash日志文件路径
     *
     * @return
     */
    public static String getCrashPath() {
        return getThirdDirPath(getHomePath(true), DIR_CRASH);
    }

    /**
     * 获取系统相机路径
     *
     * @return
     */
    static String getSystemCameraPath() {
        StringBuilder builder = new StringBuilder();
        try {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // The trailing separator is included, so the result looks like "<DCIM>/Voga/" and
            // callers can append a file name directly. Any exception, such as getCanonicalPath
            // failing, returns "".
            builder.append(file.getCanonicalPath()).append(SYSTEM_SEPARATOR).append(DIR_HOME).append(SYSTEM_SEPARATOR);
            if (FileUtils.createDirectoryAtPath(builder.toString())) {
                return builder.toString();
            }
            LogUtils.e(TAG, "getSystemCameraPath error,  " + builder.toString());
            return "";
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return "";
        }
    }

    /**
     * 系统相机 视频的存储路径
     * @return
     */
    static String getSystemCameraVideoPath() {
        StringBuilder builder = new StringBuilder();
        try {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            // Same as getSystemCameraPath but for the DCIM "Camera" folder, and it also ends with
            // a separator.
            builder.append(file.getCanonicalPath()).append(SYSTEM_SEPARATOR).append("Camera").append(SYSTEM_SEPARATOR);
            if (FileUtils.createDirectoryAtPath(builder.toString())) {
                return builder.toString();
            }
            LogUtils.e(TAG, "getSystemCameraPath error,  " + builder.toString());
            return "";
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return "";
        }
    }

    /**
     * 获取App的外部路径
     */
    static String getAppExternalDirName() {
        // An empty child adds no separator, so the result is getExternalPath() itself once the
        // directory exists, or "" on failure.
        return getThirdDirPath(getExternalPath(), "" + "");
    }

    /**
     * 获取内部存储下面的用户目录
     *
     * @return
     */
    public static String getUserInnerDirPath() {
        return getThirdDirPath(getHomePath(), USER_DIR);
    }

    /**
     * 获取内部存储用户的目录
     *
     * @param userId
     * @return
     */
    static String getUserInnerHome(String userId) {
        if (TextUtils.isEmpty(userId)) {
            // An empty or null userId throws instead of falling back, so callers need a user id
            // before asking.
            throw new RuntimeException("current user id is null");
        }
        // Gives <home>/users/<userId>, built in two steps so the users folder is made before the
        // user folder.
        return getThirdDirPath(getUserInnerDirPath(), userId);
    }

    /**
     * 获取内部存储游客的目录
     *
     */
    static String getVisitorInnerHome() {
        return getThirdDirPath(getUserInnerDirPath(), VISITOR);
    }

    /**
     * 获取外部存储用户的目录
     *
     * @param userId
     * @return
     */
    static File getUserExternalHome(String userId) {
        if (TextUtils.isEmpty(userId)) {
            throw new RuntimeException("current user id is null");
        }
        File userDir = new File(getUserExternalDirPath(), userId);
        if (!userDir.exists()) {
            //直接创建所有用到的文件夹
            userDir.mkdirs();
        }
        return userDir;
    }

    /**
     * 获取外部存储下面的用户目录
     *
     * @return
     */
    static String getUserExternalDirPath() {
        // Resolves to <external root>/Voga/users.
        return getThirdDirPath(getAppExternalDirName(), USER_DIR);
    }

    static String getAppKVStoreHome() {
        return getThirdDirPath(getHomePath(), KV_STORE_DIR);
    }

    static String getUserKVStoreHome(String userId) {
        if (TextUtils.isEmpty(userId)) {
            throw new RuntimeException("current user id is null");
        }
        // Gives <home>/users/<userId>/kvstore; getUserInnerHome repeats the same empty check.
        return getThirdDirPath(getUserInnerHome(userId), KV_STORE_DIR);
    }

    static String getVisitorKVStoreHome() {
        return getThirdDirPath(getVisitorInnerHome(), KV_STORE_DIR);
    }

    static File getAppDatabasePath(String databaseName) {
        // Finds the databases folder by text replacement on the internal files path, so
        // ".../files" becomes ".../databases". String.replace changes every occurrence of "files"
        // in the path.
        String databaseHome = UtilKit.getContext().getFilesDir().getAbsolutePath().replace("files", "databases");
        File appDatabaseHome = new File(databaseHome);
        if (!appDatabaseHome.exists()) {
            appDatabaseHome.mkdirs();
        }
        return new File(appDatabaseHome, databaseName);
    }

    static File getUserDatabasePath(String userId, String databaseName) {
        // The folder is named "database", singular, inside the user's home, which keeps per-user
        // databases apart from the app-wide "databases" folder.
        File userDatabaseHome = new File(getUserInnerHome(userId), "database");
        if (!userDatabaseHome.exists()) {
            userDatabaseHome.mkdirs();
        }
        return new File(userDatabaseHome, databaseName);
    }

    static String getAppKVStorePath(String storePathName) {
        // The folder is made with mkdirs first; getThirdDirPath then rebuilds the same path and
        // checks it again before returning it as a string.
        File kvStoreDir = new File(AppDirUtils.getAppKVStoreHome(), storePathName);
        if (!kvStoreDir.exists()) {
            kvStoreDir.mkdirs();
        }
        return getThirdDirPath(AppDirUtils.getAppKVStoreHome(), storePathName);
    }

    static String getVideoCoverCatch() {
        // The cover, image, public cache and video folders below all sit in the public external
        // "Voga" folder, not in the app's private directories.
        return getThirdDirPath(getExternalPath(), "coverCache");
    }

    static String getImageCacheDir() {
        return getThirdDirPath(getExternalPath(), "imageCache");
    }

    public static String getPublicCacheDir() {
        return getThirdDirPath(getExternalPath(), "cache");
    }

    static String getVideoPath() {
        return getThirdDirPath(getExternalPath(), CATCH_VIDEO);
    }

    /**
     * 广告视频预缓存目录
     * @return
     */
    static String getAdVideoPath() {
        // The ad video and splash caches use the internal home, unlike the public-folder getters
        // above.
        return getThirdDirPath(getHomePath(), "video-cache");
    }

    /**
     * 广告开屏图片缓存目录
     * @return
     */
    static String getAdSplashPath() {
        return getThirdDirPath(getHomePath(), "splash_ad_cache");
    }
}
