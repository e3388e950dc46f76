package cn.evmerix.data.base;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import cn.evmerix.data.data.callBack.DataListCallBack;

/**
 * Builds the VLayoutConfigBean that a load-more screen returns from vLayoutConfig().
 */
public class BaseVLayoutConfigBuilder {
    private final VLayoutConfigBean bean = new VLayoutConfigBean();

    public static BaseVLayoutConfigBuilder newBuilder() {
        return new BaseVLayoutConfigBuilder();
    }

    /**
     * Shows baseEmptyView when the first page is empty.
     */
    public BaseVLayoutConfigBuilder setAutoSetEmptyView(boolean autoSetEmptyView) {
        bean.autoSetEmptyView = autoSetEmptyView;
        return this;
    }

    /**
     * Pull to refresh; optional.
     */
    public BaseVLayoutConfigBuilder setLoadMoreSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        bean.swipeRefreshLayout = swipeRefreshLayout;
        return this;
    }

    public BaseVLayoutConfigBuilder setRecyclerView(RecyclerView recyclerView) {
        bean.recyclerView = recyclerView;
        return this;
    }

    /**
     * Adds a section; with isLoadMoreAdapter the pages are loaded into it. A null adapter is left
     * out.
     */
    public BaseVLayoutConfigBuilder addBaseVLayoutAdapter(BaseVLayoutAdapter adapter, boolean isLoadMoreAdapter) {
        if (adapter != null) {
            bean.adapters.add(adapter);
            if (isLoadMoreAdapter) {
                bean.loadMoreAdapter = adapter;
            }
        }
        return this;
    }

    public BaseVLayoutConfigBuilder setLoadMoreTipsText(String loadingText, String noMoreText) {
        bean.loadingTipsText = loadingText;
        bean.noMoreTipsText = noMoreText;
        return this;
    }

    /**
     * The row under the list that reads loading / no more; shown by default.
     */
    public BaseVLayoutConfigBuilder setShowLoadMoreTipsView(boolean showLoadMoreTipsView) {
        bean.showLoadMoreTipsView = showLoadMoreTipsView;
        return this;
    }

    /**
     * An extra listener, called after the base's own handling on every load.
     */
    public BaseVLayoutConfigBuilder setLoadCallBack(DataListCallBack<?> loadCallBack) {
        bean.loadCallBack = loadCallBack;
        return this;
    }

    /**
     * The page the list opens at; earlier pages come through loadBeforeData on pull to refresh.
     */
    public BaseVLayoutConfigBuilder setPage(int startPage) {
        bean.page = startPage;
        return this;
    }

    public VLayoutConfigBean build() {
        return bean;
    }

    public static class VLayoutConfigBean {
        boolean autoSetEmptyView;
        SwipeRefreshLayout swipeRefreshLayout;
        RecyclerView recyclerView;
        final List<BaseVLayoutAdapter> adapters = new ArrayList<>();
        BaseVLayoutAdapter loadMoreAdapter;
        String loadingTipsText = "正在加载…";
        String noMoreTipsText = "没有更多了";
        boolean showLoadMoreTipsView = true;
        DataListCallBack loadCallBack;
        int page;
    }
}
