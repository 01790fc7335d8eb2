/*
 * Parcelable settings for CropImageActivity. The defaults are a rectangular frame, guidelines on
 * touch, a black background and no output Uri. Fields are written and read in one fixed order,
 * with enums carried by ordinal.
 */
package com.biz.gallery.crop;

import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * How CropImageActivity crops: where the result is written, the crop window's shape, its
 * guidelines and the colour behind the image. mOverType is carried for the caller.
 */
public class CropImageOptions implements Parcelable {

    public Uri outputUri;
    public int mOverType;
    public CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    public int backgroundColor = Color.BLACK;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        outputUri = in.readParcelable(Uri.class.getClassLoader());
        mOverType = in.readInt();
        // Reads must follow writeToParcel's order exactly; reordering the CropShape or Guidelines
        // constants would change what a stored ordinal decodes to.
        cropShape = CropImageView.CropShape.values()[in.readInt()];
        guidelines = CropImageView.Guidelines.values()[in.readInt()];
        backgroundColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null outputUri is written and read back as null.
        dest.writeParcelable(outputUri, flags);
        dest.writeInt(mOverType);
        dest.writeInt(cropShape.ordinal());
        dest.writeInt(guidelines.ordinal());
        dest.writeInt(backgroundColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
