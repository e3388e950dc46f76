/*
 * Static helpers around the Boxing media picker. init installs a Glide-backed media loader and a
 * uCrop-backed crop engine into Boxing's singletons. Each chooseMedia builds a BoxingConfig and
 * passes it to start, which opens BoxingActivity for a result under the caller's request code.
 * getVideoAndSetPreview turns the first picked item into a MediaBean with its duration, size and a
 * scaled preview JPEG in the cache directory. preViewPhoto shows URLs in a full-screen dialog
 * pager.
 */
package com.bilibili.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.MediaBean;
import com.bilibili.boxing_impl.MediaType;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bilibili.photo.impl.BoxingGlideLoader;
import com.bilibili.photo.impl.BoxingUcrop;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 图片/视频选择：opens the Boxing picker (with a square uCrop step when asked), turns a picked
 * video into a MediaBean with a preview frame, and shows pictures full screen.
 */
public class PhotoPickerHelper {

    public enum Mode {
        SINGLE_IMG,
        VIDEO
    }

    public static void init(Context context) {
        BoxingMediaLoader.getInstance().init(new BoxingGlideLoader());
        BoxingCrop.getInstance().init(new BoxingUcrop());
    }

    /**
     * Picks up to maxCount items; with needCrop the picked picture is cropped square, with a round
     * mask when circleCrop is set.
     */
    public static void chooseMedia(Activity activity, int requestCode, int maxCount, Mode mode, boolean needCrop, boolean circleCrop) {
        BoxingConfig config = new BoxingConfig(toBoxingMode(mode)).withMaxCount(maxCount);
        if (needCrop) {
            // This is a static field, so the choice also holds for later crops until another
            // cropping call sets it again.
            BoxingUcrop.isCircleDimmedLayer = circleCrop;
            // A random name in the cache directory gives each crop its own file, so one result
            // never overwrites another.
            Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "crop_" + UUID.randomUUID() + ".png"));
            config.withCropOption(new BoxingCropOption(destination).aspectRatio(1, 1));
        }
        start(activity, config, requestCode);
    }

    /**
     * Picks one item; needCamera offers taking a new one.
     */
    public static void chooseMedia(Activity activity, int requestCode, boolean needCamera, Mode mode) {
        BoxingConfig config = new BoxingConfig(toBoxingMode(mode));
        if (needCamera) {
            config.needCamera();
        }
        start(activity, config, requestCode);
    }

    public static void chooseMediaWithoutCrop(Activity activity, int requestCode, int maxCount, Mode mode) {
        // This is the same as the cropping overload with both crop flags off.
        chooseMedia(activity, requestCode, maxCount, mode, false, false);
    }

    /**
     * The first picked video with its length, byte size and a preview frame saved as a JPEG whose
     * longer side is at most maxSize pixels.
     */
    public static MediaBean getVideoAndSetPreview(ArrayList<BaseMedia> result, Context context, int maxSize) {
        // Only the first item is used, and an empty list throws here before any file is made.
        String videoPath = result.get(0).getPath();
        // The preview path is given to the bean up front, so it is set even when no frame gets
        // written.
        File preview = new File(context.getCacheDir(), "preview_" + UUID.randomUUID() + ".jpg");
        MediaBean mediaBean = new MediaBean(videoPath, preview.getAbsolutePath());
        mediaBean.setMediaBeanType(MediaType.VIDEO);
        // File.length gives 0 for a path that does not exist.
        mediaBean.setSize(new File(videoPath).length());

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // This value is the length in milliseconds, as a string.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                // A non-numeric value throws NumberFormatException, a RuntimeException that the
                // catch below handles.
                mediaBean.setVideoDuration(Long.parseLong(duration));
            }
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                // The longer side is scaled down to maxSize and never up. For example, a 1920x1080
                // frame with maxSize 480 gives 0.25 and 480x270, while a 320x240 frame keeps scale
                // 1.
                float scale = Math.min(1f, (float) maxSize / Math.max(frame.getWidth(), frame.getHeight()));
                // Math.max keeps each side at least 1 pixel, since createScaledBitmap rejects a
                // size of 0.
                Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * scale)),
                        Math.max(1, (int) (frame.getHeight() * scale)), true);
                // try-with-resources closes the file even when compress throws.
                try (FileOutputStream out = new FileOutputStream(preview)) {
                    scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
        } catch (RuntimeException | IOException e) {
            // An unreadable video keeps duration 0 and gets no preview file.
        } finally {
            try {
                // A failure while releasing is caught, so it cannot take the place of the bean
                // being returned.
                retriever.release();
            } catch (IOException | RuntimeException e) {
                // nothing left to free
            }
        }
        return mediaBean;
    }

    /**
     * Shows the pictures full screen, starting at index; swipe between them, tap to close.
     */
    public static void preViewPhoto(Context context, final ArrayList<String> urls, int index) {
        // A separate dialog with a black, full-screen, untitled theme holds the pager.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its ImageView, so the view is compared with itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Tapping any picture closes the whole preview.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(imageView);
                // Glide.with(view) ties the request to the view's host, so it ends with that
                // screen.
                Glide.with(imageView).load(urls.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Pages that the pager drops are taken out of the container.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps the index into 0 to count - 1, so an index that is too large opens the
        // last picture.
        viewPager.setCurrentItem(index);
        dialog.setContentView(viewPager);
        dialog.show();
    }

    private static BoxingConfig.Mode toBoxingMode(Mode mode) {
        // Every mode other than VIDEO maps to single-image picking.
        return mode == Mode.VIDEO ? BoxingConfig.Mode.VIDEO : BoxingConfig.Mode.SINGLE_IMG;
    }

    private static void start(Activity activity, BoxingConfig config, int requestCode) {
        // BoxingActivity is the screen that Boxing opens with this config.
        Boxing.of(config).withIntent(activity, BoxingActivity.class).start(activity, requestCode);
    }
}
