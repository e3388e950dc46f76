package com.bilibili.photo.impl;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class BoxingGlideLoader implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(@NonNull ImageView img, @NonNull String absPath, int width, int height) {

        String URLUrl = null;
        // contains matches "http" anywhere in the string, so a local file whose path includes
        // those letters also takes the unprefixed branch.
        if (!absPath.contains("http")) {  //添加path路径。
            URLUrl = "file://" + absPath;

            try {
                // The broken-image drawable serves as both placeholder and error image. override
                // decodes at width x height instead of the view's measured size, and
                // DiskCacheStrategy.ALL caches both the source data and the resized result.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(com.bilibili.boxing_impl.R.drawable.ic_boxing_broken_image)
                        .error(com.bilibili.boxing_impl.R.drawable.ic_boxing_broken_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .override(width, height)
                        .priority(Priority.HIGH);
                // An IllegalArgumentException thrown when starting the load is swallowed, so the
                // view simply keeps whatever drawable it already had.
                Glide.with(img.getContext())
                        .load(URLUrl)
                        .apply(options)
                        .into(img);
            } catch (IllegalArgumentException e) {
                // ignored
            }

        }else{
            URLUrl = absPath;
            try {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(com.bilibili.boxing_impl.R.drawable.ic_boxing_broken_image)
                        .error(com.bilibili.boxing_impl.R.drawable.ic_boxing_broken_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .override(width, height)
                        .priority(Priority.HIGH);
                Glide.with(img.getContext())
                        .load(URLUrl)
                        .apply(options)
                        .into(img);
            } catch (IllegalArgumentException e) {
                // ignored
            }
        }
    }

    /**
     * Unlike displayThumbnail, this loads a Bitmap through a RequestListener so the caller learns
     * of success or failure. A non-positive width or height skips override and lets Glide size the
     * image from the view; for example, 0x0 selects the unsized options.
     */
    @Override
    public void displayRaw(@NonNull final ImageView img, @NonNull final String absPath, int width, int height, final IBoxingCallback callback) {
        String URLUrl = null;
        RequestOptions options = null;

        if (absPath.contains("http")) {  //本地和网络来回切
            URLUrl = absPath;
            Log.i("displayRaw", "img: "+img);
            Log.i("displayRaw", "url: "+URLUrl);
            // Sized remote requests call fitCenter after centerCrop, which is the one point where
            // the remote branch's options differ from the local branch.
            if (width > 0 && height > 0) {
                options = new RequestOptions()
                        .centerCrop()
                        .placeholder(com.bilibili.boxing_impl.R.drawable.ic_boxing_broken_image)
                        .error(com.bilibili.boxing_impl.R.drawable.ic_boxing_broken_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .override(width, height)
                        .priority(Priority.HIGH);
            } else {
                options = new RequestOptions()
                        .centerCrop()
                        .placeholder(com.bilibili.boxing_impl.R.drawable.ic_boxing_broken_image)
                        .error(com.bilibili.boxing_impl.R.drawable.ic_boxing_broken_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .priority(Priority.HIGH);
            }
            RequestBuilder<Bitmap> builder = Glide.with(img.getContext())
                    .asBitmap()
                    .load(URLUrl);
            // Returning true marks the event as handled. On failure Glide then skips showing the
            // error drawable, and on success it does not set the bitmap itself, which is why the
            // listener calls setImageBitmap before onSuccess. With a null callback both methods
            // return false, and Glide applies its normal error or result handling.
            builder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onFail(e);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // A null resource with a callback also returns false, so Glide handles it and
                    // no callback method is called.
                    if (resource != null && callback != null) {
                        img.setImageBitmap(resource);
                        callback.onSuccess();
                        return true;
                    }
                    return false;
                }
            });
            // The options are applied after the listener is attached. into(img) starts the request
            // and ties it to this view, replacing any load already running on it.
            builder.apply(options).into(img);
        } else {
            URLUrl = "file://" + absPath;
            if (width > 0 && height > 0) {
                options = new RequestOptions()
                        .centerCrop()
                        .placeholder(com.bilibili.boxing_impl.R.drawable.ic_boxing_broken_image)
                        .error(com.bilibili.boxing_impl.R.drawable.ic_boxing_broken_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .override(width, height)
                        .priority(Priority.HIGH);
            } else {
                options = new RequestOptions()
                        .centerCrop()
                        .placeholder(com.bilibili.boxing_impl.R.drawable.ic_boxing_broken_image)
                        .error(com.bilibili.boxing_impl.R.drawable.ic_boxing_broken_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .priority(Priority.HIGH);
            }
            // The listener below matches the remote one, so callback behaviour is the same for
            // local and remote paths.
            RequestBuilder<Bitmap> builder = Glide.with(img.getContext())
                    .asBitmap()
                    .load(URLUrl);
            builder.listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    if (callback != null) {
                        callback.onFail(e);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    if (resource != null && callback != null) {
                        img.setImageBitmap(resource);
                        callback.onSuccess();
                        return true;
                    }
                    return false;
                }
            });
            builder.apply(options).into(img);
        }
    }
}
