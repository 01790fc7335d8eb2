/*
 * Type flag for drawable-resource ids; as an int it is Integer.MIN_VALUE, with only the sign bit
 * set.
 */
package com.biz.imageloader;

public interface ImageType {
    public static final int IMAGE_TYPE_DRAWABLE = 0x80000000;
}
