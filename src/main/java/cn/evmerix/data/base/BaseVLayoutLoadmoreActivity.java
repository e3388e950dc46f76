package cn.evmerix.data.base;

import android.os.Bundle;

import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.base.base.EmptyView;
import cn.evmerix.data.data.callBack.DataListCallBack;

/**
 * Paged vlayout list screen. onCreate sets getLayoutResId() as content, then runs initView(),
 * vLayoutConfig() and initData(); the subclass starts the first load in initData. Pull to refresh
 * calls firstLoad and the end of the list calls loadMore; both request getPageNumber(first) with
 * getPageLength() and answer through the matching callback.
 */
public abstract class BaseVLayoutLoadmoreActivity<T> extends BaseHeadActivity {

    private final VLayoutLoadmoreHelper<T> loadmoreHelper = new VLayoutLoadmoreHelper<T>() {
        @Override
        void firstLoad() {
            BaseVLayoutLoadmoreActivity.this.firstLoad();
        }

        @Override
        void loadMore() {
            BaseVLayoutLoadmoreActivity.this.loadMore();
        }

        @Override
        void loadBeforeData(int page, int size) {
            BaseVLayoutLoadmoreActivity.this.loadBeforeData(page, size);
        }

        @Override
        EmptyView getBaseEmptyView() {
            return BaseVLayoutLoadmoreActivity.this.getBaseEmptyView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initView();
        loadmoreHelper.setConfig(vLayoutConfig());
        initData();
    }

    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract BaseVLayoutConfigBuilder.VLayoutConfigBean vLayoutConfig();

    public abstract void initData();

    public abstract void firstLoad();

    public abstract void loadMore();

    /**
     * Loads the page before the shown ones into getLoadBeforeCallback(); only lists opened with
     * setPage at a later page need it. By default the list starts again.
     */
    public void loadBeforeData(int page, int size) {
        firstLoad();
    }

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

    public DataListCallBack<T> getLoadBeforeCallback() {
        return loadmoreHelper.loadBeforeCallback;
    }
}
