// Stand-in for Boxing's BoxingCropOption: where a cropped picture goes and its aspect ratio.
package com.bilibili.boxing.model.config;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A max width or height of 0 means no limit.
 */
public class BoxingCropOption implements Parcelable {

    private final Uri mDestination;
    private float mAspectRatioX;
    private float mAspectRatioY;
    /**
     * Nothing in this stub sets the max size, so both values stay 0 (no limit); Boxing's
     * BoxingCropOption sets them with withMaxResultSize.
     */
    private int mMaxWidth;
    private int mMaxHeight;

    public BoxingCropOption(Uri destination) {
        mDestination = destination;
    }

    public BoxingCropOption aspectRatio(float x, float y) {
        mAspectRatioX = x;
        mAspectRatioY = y;
        return this;
    }

    public Uri getDestination() {
        return mDestination;
    }

    public float getAspectRatioX() {
        return mAspectRatioX;
    }

    public float getAspectRatioY() {
        return mAspectRatioY;
    }

    public int getMaxWidth() {
        return mMaxWidth;
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDestination, flags);
        dest.writeFloat(mAspectRatioX);
        dest.writeFloat(mAspectRatioY);
        dest.writeInt(mMaxWidth);
        dest.writeInt(mMaxHeight);
    }

    public static final Creator<BoxingCropOption> CREATOR = new Creator<BoxingCropOption>() {
        @Override
        public BoxingCropOption createFromParcel(Parcel source) {
            BoxingCropOption option = new BoxingCropOption(source.<Uri>readParcelable(Uri.class.getClassLoader()));
            option.mAspectRatioX = source.readFloat();
            option.mAspectRatioY = source.readFloat();
            option.mMaxWidth = source.readInt();
            option.mMaxHeight = source.readInt();
            return option;
        }

        @Override
        public BoxingCropOption[] newArray(int size) {
            return new BoxingCropOption[size];
        }
    };
}
