// Stand-in for Boxing's IBoxingCrop: the cropper a picked image goes through when a crop option is set.
package com.bilibili.boxing.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.bilibili.boxing.model.config.BoxingCropOption;

public interface IBoxingCrop {

    /** Starts cropping path; the result comes to fragment's onActivityResult with requestCode. */
    void onStartCrop(Context context, Fragment fragment, BoxingCropOption cropConfig, String path, int requestCode);

    /** The cropped image, or null. */
    Uri onCropFinish(int resultCode, Intent data);
}
