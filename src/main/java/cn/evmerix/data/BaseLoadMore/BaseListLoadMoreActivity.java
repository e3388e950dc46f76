package cn.evmerix.data.BaseLoadMore;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import cn.evmerix.base.adapter.RecyclerLoadMoreBaseAdapter;
import cn.evmerix.base.base.BaseHeadActivity;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.ListData;

/**
 * Paged list on a plain RecyclerView. The subclass sets its own content view, hands over the
 * SwipeRefreshLayout and the RecyclerLoadMoreBaseAdapter, and starts the first load itself. Pull to
 * refresh calls firstLoad and scrolling to the end calls loadMore; both request getPageNumber() with
 * getPageLength() and answer through getFirstLoadCallback() / getLoadMoreCallback().
 */
public abstract class BaseListLoadMoreActivity<T> extends BaseHeadActivity {
    private static final int PAGE_LENGTH = 10;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerLoadMoreBaseAdapter<T> loadMoreAdapter;
    private boolean autoEmptyView = true;
    private DataListCallBack<T> loadCallback;
    // Field names differ from the getters, so Kotlin subclasses' pageNumber / firstLoadCallback /
    // loadMoreCallback always mean the getters.
    //当前请求的页码，从0开始
    private int currentPage;

    private final DataListCallBack<T> firstPageCallback = new PageCallBack(true);
    private final DataListCallBack<T> nextPageCallback = new PageCallBack(false);

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                firstLoad();
            }
        });
    }

    public void setLoadMoreAdapter(RecyclerLoadMoreBaseAdapter<T> adapter) {
        loadMoreAdapter = adapter;
        adapter.setOnLoadMoreListener(new RecyclerLoadMoreBaseAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                currentPage++;
                loadMore();
            }
        });
    }

    /**
     * When on (the default), an empty first page shows baseEmptyView.
     */
    public void setAutoEmptyView(boolean autoEmptyView) {
        this.autoEmptyView = autoEmptyView;
    }

    /**
     * An extra listener, called after the base's own handling on every load.
     */
    public void setLoadCallback(DataListCallBack<T> loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Starts again from the first page; subclasses call super first, then request.
     */
    public void firstLoad() {
        currentPage = 0;
    }

    public abstract void loadMore();

    public int getPageNumber() {
        return currentPage;
    }

    public int getPageLength() {
        return PAGE_LENGTH;
    }

    public DataListCallBack<T> getFirstLoadCallback() {
        return firstPageCallback;
    }

    public DataListCallBack<T> getLoadMoreCallback() {
        return nextPageCallback;
    }

    private class PageCallBack implements DataListCallBack<T> {
        private final boolean first;

        PageCallBack(boolean first) {
            this.first = first;
        }

        @Override
        public void onSuccess(ListData<T> data) {
            List<T> list = data == null || data.getList() == null ? new ArrayList<T>() : data.getList();
            // A page shorter than the page length is the last one.
            boolean hasMore = list.size() >= PAGE_LENGTH;
            if (first) {
                loadMoreAdapter.setData(list, hasMore);
                if (autoEmptyView) {
                    if (list.isEmpty()) {
                        getBaseEmptyView().showEmptyView();
                    } else {
                        getBaseEmptyView().hideEmptyView();
                    }
                }
            } else {
                loadMoreAdapter.addData(list, hasMore);
            }
            if (loadCallback != null) {
                loadCallback.onSuccess(data);
            }
        }

        @Override
        public void onError(ApiErrorBean error) {
            if (!first) {
                // The page was not loaded, so the next attempt asks for it again.
                currentPage--;
            }
            if (loadCallback != null) {
                loadCallback.onError(error);
            }
        }

        @Override
        public void onComplete() {
            loadMoreAdapter.setLoadComplete();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            if (loadCallback != null) {
                loadCallback.onComplete();
            }
        }
    }
}
