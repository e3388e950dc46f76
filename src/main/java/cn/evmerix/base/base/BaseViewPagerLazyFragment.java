/*
 * Defers a fragment's loading until it is both set up and visible in a ViewPager, then runs
 * onLazyLoad at most once per instance. onActivityCreated marks it prepared and calls init before
 * the first check.
 */
package cn.evmerix.base.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Viewpager 延时加载 LazyFragment
 */
public abstract class BaseViewPagerLazyFragment extends BaseHeadFragment {


    /**
     * 界面是否已创建完成
     */
    private boolean isPrepared;

    /**
     * 是否已被加载过一次，第二次就不再去请求数据了
     */
    private boolean isLazyLoaded;

    public Context mContext;

    @Deprecated
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        isPrepared = true;
        init();
        lazyLoad();
    }

    public abstract void init();

    public abstract void onLazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        // The visibility hint can arrive before the view exists, so isPrepared holds the load
        // back; the flag is set only after onLazyLoad returns.
        if (getUserVisibleHint() && isPrepared && !isLazyLoaded) {
            onLazyLoad();
            isLazyLoaded = true;
        }
    }
}
