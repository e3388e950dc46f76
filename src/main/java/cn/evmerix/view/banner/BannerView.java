/*
 * Hosts a ConvenientBanner inflated from R.layout.fragment_banner and drives it as an auto-turning
 * image carousel. Callers may set a height, indicator padding or click listener, then call a start
 * overload with a list of image URLs. Each start overload starts turning every 5000 ms, centers
 * the indicator and hands the list to setPages with a holder factory. Holders load each URL with
 * Glide when a page is bound, reading the drawable_default that start stores just before setPages.
 * pause stops or resumes turning at the same interval.
 */
package cn.evmerix.view.banner;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import cn.evmerix.base.util.CommonUtil;
import cn.evmerix.view.GlideApp;
import cn.evmerix.view.R;
import cn.evmerix.view.transformation.GlideRoundTransform;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 首页Banner图显示类
 */
public class BannerView extends RelativeLayout {

    /**
     * Set once by init during construction; public so callers can configure the ConvenientBanner
     * directly.
     */
    public ConvenientBanner mBannerView;
    private OnUIPageChangListener mOnUIPageChangListener;
    /**
     * 自动切换时间，单位：毫秒
     */
    private static final int HOME_BANN_AUTO_SCROLL_TIME = 5000;
    private RequestOptions mRequestOptions;//图片显示配置
    /**
     * Placeholder and error drawable for every page. Each start call overwrites it, and
     * HomeBannerHolderVew.updateUI reads it at bind time.
     */
    private int drawable_default;
    /**
     * Used by the holders' Glide calls. It is assigned after init, which only uses the context
     * parameter.
     */
    private Context mContext;
    /**
     * Read only by the four-argument start, so setBannerClickListener must come before that call
     * to take effect.
     */
    private OnItemClickListener mListener;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        mContext = context;
    }

    public void setIndicatorPadding(int left, int top, int right, int bottom) {
        // getDeclaredField looks only at fields declared on the runtime class of mBannerView. If
        // the private field is absent, the exception is printed and the null check below skips the
        // padding.
        Class<? extends ConvenientBanner> clazz = mBannerView.getClass();
        ViewGroup loPageTurningPoint = null;
        try {
            Field field = clazz.getDeclaredField("loPageTurningPoint");
            field.setAccessible(true);
            loPageTurningPoint = (ViewGroup) field.get(mBannerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each argument is in dp and is converted with the system display metrics; for example, 8
        // dp at density 2.0 becomes 16 px. The cast drops any fraction.
        int l = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, Resources.getSystem().getDisplayMetrics());
        int r = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right, Resources.getSystem().getDisplayMetrics());
        int t = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, Resources.getSystem().getDisplayMetrics());
        int b = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom, Resources.getSystem().getDisplayMetrics());
        // setPadding takes left, top, right, bottom, hence the order l, t, r, b.
        if (null != loPageTurningPoint)
            loPageTurningPoint.setPadding(l, t, r, b);
    }

    /**
     * 初始化Banner
     */
    private void init(Context context) {
        // Inflated with a null root, so the layout's own root layout_* attributes are not applied,
        // and addView gives it default RelativeLayout parameters.
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_banner, null);
        addView(rootView);
        mBannerView = (ConvenientBanner) rootView.findViewById(R.id.bannerView);
        WindowManager wm = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Sets the ConvenientBanner's own height to MATCH_PARENT. Its layout params come from its
        // parent inside the inflated layout.
        setBannerHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 动态设置Banner高度
     *
     * @param bannerHeight Banner高度
     */
    public void setBannerHeight(int bannerHeight) {
        // Assumes init has run and the banner already has layout params. The value is a pixel
        // height or a constant such as MATCH_PARENT, and writing it back with setLayoutParams
        // makes the next layout pass use it.
        ViewGroup.LayoutParams layoutParams = mBannerView.getLayoutParams();
        layoutParams.height = bannerHeight;
        mBannerView.setLayoutParams(layoutParams);
    }

    public void setBannerClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 启动Banner，自动轮播
     */
    public void start(List<String> networkImages, @DrawableRes int defaultResource) {
        // This overload sets no indicator drawables and no click listener. It only stores the
        // default drawable, starts turning and centers the indicator before passing the list to
        // setPages.
        drawable_default = defaultResource;
        mBannerView.startTurning(HOME_BANN_AUTO_SCROLL_TIME);
        mBannerView.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        mBannerView.setPages(new CBViewHolderCreator() {
            @Override
            public int getLayoutId() {
                return 0;
            }

            @Override
            public Holder createHolder(View itemView) {
                return null;
            }
        }, networkImages);
    }

    /**
     * 启动Banner，自动轮播
     */
    public void start(List<String> networkImages, @DrawableRes int normalID, @DrawableRes int selectID, @DrawableRes int defaultResource) {
        drawable_default = defaultResource;
        mBannerView.startTurning(HOME_BANN_AUTO_SCROLL_TIME);
        // The pair supplies the indicator drawables in ConvenientBanner's order, normalID for
        // unselected pages and selectID for the current one.
        mBannerView.setPageIndicator(new int[]{normalID, selectID});
        mBannerView.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        mBannerView.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View view) {
                return new HomeBannerHolderVew(view);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner_view;
            }
        }, networkImages);
        // mListener is read here, once, so a listener set after this call is not applied by it.
        if (null != mListener) {
            mBannerView.setOnItemClickListener(mListener);
        }
    }

    /**
     * 启动Banner，自动轮播
     */
    public void start(List<String> networkImages, @DrawableRes int normalID, @DrawableRes int selectID, @DrawableRes int defaultResource, OnItemClickListener listener) {
        drawable_default = defaultResource;
        mBannerView.startTurning(HOME_BANN_AUTO_SCROLL_TIME);
        mBannerView.setPageIndicator(new int[]{normalID, selectID});
        mBannerView.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        mBannerView.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View view) {
                return new HomeBannerHolderVew(view);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner_view;
            }
        }, networkImages);
        // Only the passed listener is used, and mListener is ignored. A null listener leaves any
        // listener already on the banner in place.
        if (listener != null)
            mBannerView.setOnItemClickListener(listener);
    }

    /**
     * Banner item Holder实现类
     */
    public class HomeBannerHolderVew extends Holder<String> {

        ImageView mPhoto;

        public HomeBannerHolderVew(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            // R.id.image inside R.layout.item_banner_view is the view each URL is drawn into.
            mPhoto = (ImageView) itemView.findViewById(R.id.image);
        }

        @Override
        public void updateUI(String data) {
            // The options are rebuilt on every bind, so the latest drawable_default from start is
            // used. The corner argument is 15 passed through CommonUtil.converPixelToDp and
            // truncated to int.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(drawable_default)
                    .error(drawable_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.NORMAL)
                    .transform(new GlideRoundTransform(mContext, (int) CommonUtil.converPixelToDp(15, mContext)));

            // data is loaded as given, without ImageLoaderHelper.httpHead, so each list entry must
            // already be a loadable address.
            GlideApp.with(mContext).load(data).apply(options).into(mPhoto);
        }
    }

    /**
     * 设置是否暂停自动轮播
     */
    public void pause(boolean pause) {
        // true stops turning; false restarts it at the same 5000 ms interval that start uses.
        if (pause) {
            mBannerView.stopTurning();
        } else {
            mBannerView.startTurning(HOME_BANN_AUTO_SCROLL_TIME);
        }
    }

    public void setOnUIPageChangListener(OnUIPageChangListener onUIPageChangListener) {
        mOnUIPageChangListener = onUIPageChangListener;
    }

    /**
     * BannerUI改变监听函数
     */
    public interface OnUIPageChangListener {
        void onChang(Context context, int selectedIndex, String text, View currentPageView);
    }
}
