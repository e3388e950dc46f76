/*
 * Launches uCrop from a fragment to crop a local image into a square PNG, then reads the cropped
 * file's Uri back from the result Intent. onStartCrop runs first with a requestCode, and the host
 * then passes that request's resultCode and Intent to onCropFinish.
 */
package com.bilibili.photo.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.yalantis.ucrop.UCrop;

public class BoxingUcrop implements IBoxingCrop {

    /**
     * This field is static and shared by every instance; set it before onStartCrop, which reads it
     * once while building options.
     */
    public static boolean isCircleDimmedLayer = false;

    @Override
    public void onStartCrop(Context context, Fragment fragment, @NonNull BoxingCropOption cropOption,
                            @NonNull String srcPath, int requestCode) {
        Uri uri=new Uri.Builder().scheme("file")
                .appendPath(srcPath)
                .build();

        UCrop.Options options=new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.withMaxResultSize(cropOption.getMaxWidth(), cropOption.getMaxHeight());
        options.withAspectRatio(cropOption.getAspectRatioX(), cropOption.getAspectRatioY());
        options.setCircleDimmedLayer(isCircleDimmedLayer);
        // This is called after the ratio taken from cropOption, so uCrop receives 1:1 and the
        // configured aspect ratio has no effect.
        options.withAspectRatio(1, 1);
        options.setFreeStyleCropEnabled(false);//固定的裁剪区域
        options.setShowCropGrid(false);
        options.setShowCropFrame(false);
        options.setHideBottomControls(true);
        options.setToolbarColor(Color.parseColor("#000000"));

        UCrop.of(uri, cropOption.getDestination())
                .withOptions(options)
                .start(context, fragment, requestCode);

    }
    @Override
    public Uri onCropFinish(int resultCode, Intent result) {
        if (result == null) {
            return null;
        }
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            return null;
        }
        return UCrop.getOutput(result);
    }
}
