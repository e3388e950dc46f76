/*
 * Connects a fragment's list screen to a VLayoutLoadmoreHelper. The helper's abstract hooks are
 * forwarded to the fragment's own abstract methods. The subclass reads page numbers, page length
 * and callbacks back from the helper when it builds its requests. initData may start the first
 * load because setConfig has already run earlier in onViewCreated.
 */
package cn.evmerix.data.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.evmerix.base.base.BaseHeadFragment;
import cn.evmerix.base.base.EmptyView;
import cn.evmerix.data.data.callBack.DataListCallBack;

/**
 * Fragment twin of BaseVLayoutLoadmoreActivity. It inflates getLayoutResId() into the
 * BaseHeadFragment frame, then, once the view exists, runs initView(view), vLayoutConfig() and
 * initData().
 */
public abstract class BaseVLayoutLoadmoreFragment<T> extends BaseHeadFragment {

    /**
     * Created once per fragment instance. Each onViewCreated calls setConfig again, which resets
     * the page counters to config.page.
     */
    private final VLayoutLoadmoreHelper<T> loadmoreHelper = new VLayoutLoadmoreHelper<T>() {
        @Override
        void firstLoad() {
            BaseVLayoutLoadmoreFragment.this.firstLoad();
        }

        @Override
        void loadMore() {
            BaseVLayoutLoadmoreFragment.this.loadMore();
        }

        @Override
        void loadBeforeData(int page, int size) {
            // There is no loader for earlier pages here. A refresh while pages before the start
            // page remain therefore reloads the list through firstLoad instead.
            BaseVLayoutLoadmoreFragment.this.firstLoad();
        }

        @Override
        EmptyView getBaseEmptyView() {
            return BaseVLayoutLoadmoreFragment.this.getBaseEmptyView();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is passed with attachToRoot false to BaseHeadFragment's
        // setContentView, whose return value becomes the fragment's root view.
        return setContentView(inflater.inflate(getLayoutResId(), container, false));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadmoreHelper.setConfig(vLayoutConfig());
        initData();
    }

    public abstract int getLayoutResId();

    public abstract void initView(View view);

    public abstract BaseVLayoutConfigBuilder.VLayoutConfigBean vLayoutConfig();

    public abstract void initData();

    public abstract void firstLoad();

    public abstract void loadMore();

    public int getPageNumber(boolean first) {
        return loadmoreHelper.getPageNumber(first);
    }

    public int getPageLength() {
        return VLayoutLoadmoreHelper.PAGE_LENGTH;
    }

    public DataListCallBack<T> getFirstLoadCallback() {
        return loadmoreHelper.firstLoadCallback;
    }

    public DataListCallBack<T> getLoadMoreCallback() {
        return loadmoreHelper.loadMoreCallback;
    }
}
