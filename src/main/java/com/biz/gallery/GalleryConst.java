/*
 * Constants shared across the gallery module: media type codes, sentinel directory ids meaning
 * "all media" and "all videos", Bundle and Intent extra keys, and the two codes for the photo
 * source. Callers and receivers must use these same values for a key lookup or a type comparison
 * to match.
 */
package com.biz.gallery;

public class GalleryConst {
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * This is 1<<2 = 4, a bit separate from IMAGE (1) and VIDEO (2), not their combination 3;
     * GalleryRouter.getAlbum loads nothing for it.
     */
    public static final int MEDIA_TYPE_MIXED = 1<<2; // 目前不加长
    public static final String DIRECTORY_ID_ALL = "*#ALL#*";
    public static final String DIRECTORY_ID_ALL_VIDEO = "*#ALL_VIDEO#*";

    /** 需要获取的文件类型  图片、视频、or both*/
    public static final String TPYE = "type";
    /** List 返回值容器名称 const key */
    public static final String RESULT = "result";
    /** 拍照 const key */
    public static final String IMAGE_PATH = "IMAGE_PATH";
    /** 图片List const key */
    public static final String IMAGE_LIST = "IMAGE_LIST";
    /** 文件地址 key */
    public static final String FILE_PATH = "file_path";
    /** 文件名称 key */
    public static final String NAME = "name";

    /**
     * TYPE_TAKE (0) and TYPE_ALBUM (1) tell apart the two ways of getting a picture: taking a new
     * one or picking from the album.
     */
    public static final int TYPE_TAKE = 0;

    public static final int TYPE_ALBUM = 1;
    /**
     * 画面剪切是不是圆形
     */
    public static final String CROP_ROUND = "crop_round";

    public static final String NEED_CROP = "need_crop";
}
