package com.biz.gallery.bean;

/**
 * @Description: 媒体文件 (a media-store image or video). type is 1 for an image, 2 for a video.
 */
public class Photo extends BaseImageBean {

    public long id;
    public String path;
    public String tempPath;
    public String thumbPath;
    public String mimeType;
    public long size;
    public long dateAdded;
    public long duration;
    public String bucketId;
    public String bucketName;
    public int type;

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
