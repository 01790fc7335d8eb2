/*
 * Process-wide holder for voice-chat settings: a lazily created singleton keeps the user id, an
 * application context and the audio cache folder used to resolve audio files.
 */
package com.biz.media;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.biz.utils.AppDirUtils;
import com.biz.utils.module_log.LogUtils;

import java.io.File;

/***
 * 语聊mediakit
 */
public class MediaKit {

    private MediaKit(){
    }

    /**
     * Static fallback source, which getContext uses only while init has not supplied a context.
     */
    public static void setApplication(Application application) {
        MediaKit.application = application;
    }

    private static Application application;

    private String userId;

    private static class SingleHolder{
        private static MediaKit kit = new MediaKit();
    }

    /**
     * Keeps the application context rather than the one passed in, so a passed Activity is not
     * retained.
     */
    public void init(Context context, String appId, String secret, String uid) {
        this.userId = uid;
        mContext = context.getApplicationContext();
        LogUtils.i("MediaKit","init context = " + (getContext() == null ? "null" : "not null"));
    }

    private Context mContext;

    private String audioParentFile;

    public void setAudioParentFile(String audioParentFile) {
        this.audioParentFile = audioParentFile;
    }

    public static MediaKit getInstance(){
        return MediaKit.SingleHolder.kit;
    }

    public Context getContext() {
        if (mContext == null && application != null)
            mContext = application.getApplicationContext();
        return mContext;
    }

    /***
     * 获取音频缓存目录下的文件，目录不存在时创建
     */
    public File getAudioFile(String name) {
        // An empty folder is replaced by the default cache path, which is then kept in the field;
        // if that is also empty, an exception is thrown.
        if (TextUtils.isEmpty(audioParentFile) && TextUtils.isEmpty(audioParentFile = AppDirUtils.getDefAudioCache())){
            throw new NullPointerException("audio parent file is null");
        }
        File file = new File(audioParentFile);
        if (!file.exists()){
            file.mkdirs();
        }
        // A regular file at the folder path is deleted and replaced by a directory; the returned
        // child file itself is not created.
        if (file.isFile()){
            file.delete();
            file.mkdirs();
        }
        return new File(audioParentFile, name);
    }

    public String getUserId() {
        return userId;
    }
}
