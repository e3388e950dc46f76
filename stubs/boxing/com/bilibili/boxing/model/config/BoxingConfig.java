// Stand-in for Boxing's BoxingConfig: what the picker offers (pictures or videos), how many, camera and crop.
package com.bilibili.boxing.model.config;

import android.os.Parcel;
import android.os.Parcelable;

public class BoxingConfig implements Parcelable {

    /**
     * Only two modes exist in this stub; Boxing's BoxingConfig also has MULTI_IMG.
     */
    public enum Mode {
        SINGLE_IMG,
        VIDEO
    }

    private final Mode mMode;
    private int mMaxCount = 1;
    private boolean mNeedCamera;
    private BoxingCropOption mCropOption;

    public BoxingConfig(Mode mode) {
        mMode = mode;
    }

    public BoxingConfig withMaxCount(int maxCount) {
        mMaxCount = maxCount;
        return this;
    }

    /** A picked picture is cropped with this option. */
    public BoxingConfig withCropOption(BoxingCropOption cropOption) {
        mCropOption = cropOption;
        return this;
    }

    /** The picker also offers taking a new picture or video. */
    public BoxingConfig needCamera() {
        mNeedCamera = true;
        return this;
    }

    public Mode getMode() {
        return mMode;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public boolean isNeedCamera() {
        return mNeedCamera;
    }

    public BoxingCropOption getCropOption() {
        return mCropOption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMode.name());
        dest.writeInt(mMaxCount);
        dest.writeInt(mNeedCamera ? 1 : 0);
        dest.writeParcelable(mCropOption, flags);
    }

    public static final Creator<BoxingConfig> CREATOR = new Creator<BoxingConfig>() {
        @Override
        public BoxingConfig createFromParcel(Parcel source) {
            BoxingConfig config = new BoxingConfig(Mode.valueOf(source.readString()));
            config.mMaxCount = source.readInt();
            config.mNeedCamera = source.readInt() == 1;
            config.mCropOption = source.readParcelable(BoxingCropOption.class.getClassLoader());
            return config;
        }

        @Override
        public BoxingConfig[] newArray(int size) {
            return new BoxingConfig[size];
        }
    };
}
