package com.biz.imageloader;

import java.io.File;

/**
 * With the builder's default, the URL is the id itself and the disk file is null.
 */
public interface IImageIdTranslater {

    /**
     * 生成图片url
     * @param id 可能为数据库中存储的图片重名，encodeId之类
     * @param type 图片类型
     */
    String generateImageUrl(String id, @BitmapUtils.ImageType int type);

    /**
     * 生成存在磁盘文件上
     */
    File generateDiskFile(String id, @BitmapUtils.ImageType int type);
}
