/*
 * Wraps Glide so a caller can show a remote URL, a File or a Drawable in an ImageView with one
 * static call. Most methods first check for a null or empty source. If so, they put a fallback
 * resource on the view (a background color in loadImageDefaultColor) and return without making a
 * request. Otherwise they build RequestOptions for placeholder and error image, disk caching,
 * priority and any crop, circle, GlideRoundTransform or blur transformation, then hand the view to
 * Glide. Some sources are rewritten first: httpHead completes bare paths, OssHelper.getDiyWidthUrl
 * sizes large images to the screen width, and loadVideoPreview appends a snapshot query.
 */
package cn.evmerix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.libOss.OssHelper;
import cn.evmerix.view.transformation.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Glide 图片加载工具类
 */
public class ImageLoaderHelper {
    /**
     * 测试服务器
     */
    private static final String BASE_DOMAIN_TEST = "http://203.0.113.1:8088/api/";
    /**
     * 正式服务器
     */
    private static final String BASE_DOMAIN_RELEASE = "http://203.0.113.1:8088/api/";
    /**
     * Shared across all calls. Each option field is rebuilt on each call that uses it, so it holds
     * only the latest settings.
     */
    private static RequestOptions optionsImageSmallSquare, optionsImageBigSquare, optionsImageAvator;


    // 加载设备视频
    public static void loadVideoPreview(Context context, String Url, ImageView imageview, int defaultRes) {
        // t_1000 为截图时间（毫秒），可自行设定
        String url = Url + "?x-oss-process=video/snapshot,t_" + 1000 + ",f_jpg,w_" + 300 + ",h_" + 0 + ",m_fast";
        // Center-cropped request that skips the memory cache but uses DiskCacheStrategy.ALL, so
        // each display is served from disk or network. Example: Url "clip.mp4" is loaded as
        // "clip.mp4?x-oss-process=video/snapshot,t_1000,f_jpg,w_300,h_0,m_fast". defaultRes serves
        // as both placeholder and error image.
        optionsImageSmallSquare = new RequestOptions()
                .centerCrop()
                .placeholder(defaultRes)
                .error(defaultRes)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .priority(Priority.NORMAL);

        GlideApp.with(context).load(url).apply(optionsImageSmallSquare).into(imageview);
    }

    // 加载头像
    public static void loadAvatar(Context context, String url, ImageView imageView, int defaultRes) {
        // TextUtils.isEmpty treats both null and "" as empty, so the view shows defaultRes at once
        // and no Glide request is made.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultRes);
            return;
        }

        // Rebuilt on each call, so each caller's defaultRes is its placeholder and error image.
        optionsImageAvator = new RequestOptions()
                .placeholder(defaultRes)
                .error(defaultRes)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .priority(Priority.NORMAL);

        // CircleCrop is applied as a bitmap transform, so the avatar is drawn cropped to a circle.
        // The url is loaded as given, without httpHead.
        GlideApp.with(context).load(url).apply(optionsImageAvator).into(imageView);
    }

    // 加载高清图片，以屏幕宽度为标准
    public static void loadLargerImage(Context context, String url, ImageView imageView, int failResource) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(failResource);
            return;
        }
        // The width comes from the whole display in pixels, not from the ImageView, so every view
        // on a given screen gets the same resized address. For example, a 1080-pixel-wide display
        // passes 1080 to OssHelper.getDiyWidthUrl.
        int width = getScreenWidth(imageView.getContext());
        String ReSizeUrl = OssHelper.getDiyWidthUrl(url, width);

        // HIGH priority asks Glide to schedule these full-width loads ahead of the NORMAL and LOW
        // requests built elsewhere in this class.
        optionsImageBigSquare = new RequestOptions()
                .centerCrop()
                .placeholder(failResource)
                .error(failResource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        Glide.with(context).load(ReSizeUrl).apply(optionsImageBigSquare).into(imageView);
    }

    // 加载高斯模糊图片，以屏幕宽度为标准
    public static void loadGlassImage(Context context, String url, ImageView imageView, int failResource) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(failResource);
            return;
        }
        int width = getScreenWidth(imageView.getContext());
        String ReSizeUrl = OssHelper.getDiyWidthUrl(url, width);

        // Transformations run in the listed order: the image is first center-cropped to the view
        // size, then blurred with BlurTransformation's no-argument settings.
        optionsImageBigSquare = new RequestOptions()
                .placeholder(failResource)
                .error(failResource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(), new BlurTransformation())
                .priority(Priority.HIGH);

        Glide.with(context).load(ReSizeUrl).apply(optionsImageBigSquare).into(imageView);
    }

    // 加载高斯模糊图片，以屏幕宽度为标准
    public static void loadGlassImage(Context context, Drawable drawable, ImageView imageView, int failResource) {
        // No URL rewriting happens in this overload. A null drawable falls back to failResource;
        // otherwise the given drawable gets the same crop-then-blur options as the URL variant.
        if (null == drawable) {
            imageView.setImageResource(failResource);
            return;
        }

        optionsImageBigSquare = new RequestOptions()
                .placeholder(failResource)
                .error(failResource)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(), new BlurTransformation())
                .priority(Priority.HIGH);

        Glide.with(context).load(drawable).apply(optionsImageBigSquare).into(imageView);
    }

    /**
     * The caller's listener sees each failure and each success. Under Glide's RequestListener
     * contract, its return values decide whether the view still receives the error image or the
     * drawable. The url is loaded as given, not passed through httpHead.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int errorImage, RequestListener<Drawable> listener) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorImage);
            return;
        }

        optionsImageSmallSquare = new RequestOptions()
                .centerCrop()
                .placeholder(errorImage)
                .error(errorImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL);

        GlideApp.with(context).load(url).apply(optionsImageSmallSquare).listener(listener).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int errorImage) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorImage);
            return;
        }

        // The options ask for the ALL disk strategy, but the builder's later
        // diskCacheStrategy(RESOURCE) call overrides it, so only the transformed result is cached
        // on disk. LOW priority lets these loads wait behind the other requests of this class.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(errorImage)
                .error(errorImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.LOW);
        // httpHead turns a bare relative path into a full address on the image-store host. Values
        // containing "http" or starting with "/" are loaded unchanged.
        GlideApp.with(context).load(httpHead(url)).apply(options).transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .into(imageView);
    }

    // 加载图片，无图片长宽度限制，无占位图，使用低优先级
    public static void loadImageColor(Context context, String url, ImageView imageView, int errorImage) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorImage);
            return;
        }

        // The options set no placeholder or error image, so the view keeps its current content
        // while loading. errorImage is shown only through the failure callback below.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.LOW);
        GlideApp.with(context).load(httpHead(url)).apply(options).transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning true marks the failure as handled, so Glide does no error
                        // handling of its own; the callback puts errorImage on the view directly.
                        imageView.setImageResource(errorImage);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide deliver the drawable to the ImageView as
                        // usual.
                        return false;
                    }
                })
                .into(imageView);
    }

    // 加载图片，无图片长宽度限制，无占位图，使用低优先级
    public static void loadImageDefaultColor(Context context, String url, ImageView imageView, int defaultColor) {
        // An empty url sets defaultColor as the view's background rather than setting an image
        // resource.
        if (TextUtils.isEmpty(url)) {
            imageView.setBackgroundColor(defaultColor);
            return;
        }

        String resourceUrl = httpHead(url);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.LOW);
        // As in loadImage above, RESOURCE here replaces the ALL strategy from the options. No
        // placeholder, error image or listener is set, so a failed load shows no replacement
        // image.
        GlideApp.with(context).load(resourceUrl).apply(options)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int width, int height, int errorImage) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorImage);
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(errorImage)
                .error(errorImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL);

        // override gives Glide width as the target width and Target.SIZE_ORIGINAL, the source's
        // own size, as the target height, instead of measuring the ImageView. No centerCrop is
        // applied here, and the url is loaded as given.
        GlideApp.with(context).load(url).apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .override(width, Target.SIZE_ORIGINAL)
                .into(imageView);
    }

    public static void loadImage(Context context, File file, ImageView imageView, int errorImage) {
        if (null == file) {
            imageView.setImageResource(errorImage);
            return;
        }

        // A File is loaded directly, so neither httpHead nor any URL resizing applies.
        optionsImageSmallSquare = new RequestOptions()
                .centerCrop()
                .placeholder(errorImage)
                .error(errorImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL);

        GlideApp.with(context).load(file).apply(optionsImageSmallSquare).into(imageView);
    }

    public static void loadLocalImage(Context context, File file, ImageView imageView) {
        // A null file returns without touching the view; unlike the other helpers, there is no
        // fallback image here.
        if (null == file) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL);

        GlideApp.with(context).load(file).apply(options)
                .into(imageView);
    }

    public static void loadCircleImage(Context context, String str, ImageView imageView, int errorImage) {
        if (TextUtils.isEmpty(str)) {
            imageView.setImageResource(errorImage);
            return;
        }

        // The corner argument is 12 passed through CommonUtil.converPixelToDp and truncated to
        // int. The File overload below uses 8, and loadCustomCircleImage converts its DP with
        // convertDpToPixel instead.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(errorImage)
                .error(errorImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL)
                .transform(new GlideRoundTransform(context, (int) CommonUtil.converPixelToDp(12, context)));

        // str goes through httpHead, so a bare relative path gains the image-store host before
        // loading.
        GlideApp.with(context).load(httpHead(str)).apply(options).transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    //image to circle imageview
    public static void loadCircleImage(Context context, File file, ImageView imageView, int errorImage) {
        if (null == file) {
            imageView.setImageResource(errorImage);
            return;
        }

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(errorImage)
                .error(errorImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL)
                .transform(new GlideRoundTransform(context, (int) CommonUtil.converPixelToDp(8, context)));

        GlideApp.with(context).load(file).apply(options).into(imageView);
    }

    // 加载自定义圆角大小的图片
    public static void loadCustomCircleImage(Context context, String url, ImageView imageView, int errorImage, float DP) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorImage);
            return;
        }

        // DP is converted with CommonUtil.convertDpToPixel and cast to int, so any fractional part
        // is dropped before it reaches GlideRoundTransform. The url is loaded as given.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(errorImage)
                .error(errorImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.NORMAL)
                .transform(new GlideRoundTransform(context, (int) CommonUtil.convertDpToPixel(DP,context)));

        GlideApp.with(context).load(url).apply(options).into(imageView);
    }


    /**
     * get screen width
     *
     * @return screen width
     */
    private static int getScreenWidth(Context context) {
        // Uses the application context's WindowManager, so the metrics describe the default
        // display whichever view asked. widthPixels is the display's full width in pixels.
        WindowManager windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static String httpHead(String Url) {
        // Url is returned unchanged when it is null or empty, contains "http" anywhere (so both
        // http and https addresses pass), or starts with "/". Example: "a/b.jpg" becomes the
        // image-store host followed by "a/b.jpg", while "/sdcard/b.jpg" is returned as is.
        if (TextUtils.isEmpty(Url) || Url.contains("http") || Url.startsWith("/"))
            return Url;
        return  "http://image-store.example/" + Url;
    }
}
