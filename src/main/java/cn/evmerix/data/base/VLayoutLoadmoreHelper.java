/*
 * Keeps the shown page window, firstPage to lastPage, around startPage, together with the hasMore
 * and loading flags. The scroll and refresh listeners read this state and the three callbacks
 * write it. setConfig must run before getPageNumber or any callback, since they read config and
 * the counters it sets. A load is finished in onComplete, which clears loading and the refresh
 * spinner.
 */
package cn.evmerix.data.base;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

import cn.evmerix.base.base.EmptyView;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.ListData;

/**
 * Paging shared by BaseVLayoutLoadmoreActivity and BaseVLayoutLoadmoreFragment. It puts the
 * config's adapters on its RecyclerView through a VirtualLayoutManager and a DelegateAdapter, calls
 * firstLoad on pull to refresh (loadBeforeData while pages before the start page are left) and
 * loadMore at the end of the list, and fills the load-more adapter from the three callbacks: the
 * first page replaces the rows, a next page is appended, a page before is put in front.
 */
abstract class VLayoutLoadmoreHelper<T> {
    /**
     * Page size sent with every request and compared with each FIRST or MORE reply's row count.
     * With 10, a reply of 10 rows keeps hasMore true, while 7 rows set it false and the tips row
     * switches to noMoreTipsText.
     */
    static final int PAGE_LENGTH = 10;

    private static final int FIRST = 0;
    private static final int MORE = 1;
    private static final int BEFORE = 2;

    private BaseVLayoutConfigBuilder.VLayoutConfigBean config;
    private LoadMoreTipsAdapter tipsAdapter;
    /**
     * Page the list opens at, copied from config.page; every FIRST reply collapses the window back
     * to it.
     */
    private int startPage;
    // The lowest and highest pages now shown.
    private int firstPage;
    private int lastPage;
    /**
     * Starts true so the first scroll to the bottom may ask for more before any reply; only FIRST
     * and MORE replies change it.
     */
    private boolean hasMore = true;
    /**
     * Set by the scroll listener and cleared only in onComplete, so a second bottom-of-list load
     * waits for the first to complete.
     */
    private boolean loading;

    final DataListCallBack<T> firstLoadCallback = new PageCallBack(FIRST);
    final DataListCallBack<T> loadMoreCallback = new PageCallBack(MORE);
    final DataListCallBack<T> loadBeforeCallback = new PageCallBack(BEFORE);

    abstract void firstLoad();

    abstract void loadMore();

    abstract void loadBeforeData(int page, int size);

    abstract EmptyView getBaseEmptyView();

    void setConfig(BaseVLayoutConfigBuilder.VLayoutConfigBean config) {
        this.config = config;
        // The window starts collapsed on the start page: config.page 3 gives firstPage and
        // lastPage 3, so getPageNumber(false) asks for page 4.
        startPage = config.page;
        firstPage = startPage;
        lastPage = startPage;
        RecyclerView recyclerView = config.recyclerView;
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        // The config's adapters are added in their order and the tips row last, so it sits below
        // every list row.
        for (BaseVLayoutAdapter adapter : config.adapters) {
            delegateAdapter.addAdapter(adapter);
        }
        if (config.showLoadMoreTipsView) {
            tipsAdapter = new LoadMoreTipsAdapter();
            delegateAdapter.addAdapter(tipsAdapter);
        }
        recyclerView.setAdapter(delegateAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll that reaches the bottom asks for the next page, once at a
                // time.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && hasMore && !loading) {
                    loading = true;
                    loadMore();
                }
            }
        });
        if (config.swipeRefreshLayout != null) {
            config.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Example: opened at page 3, a pull calls loadBeforeData(2, 10), and on
                    // success firstPage drops to 2. Once firstPage is 0, a pull restarts through
                    // firstLoad.
                    if (firstPage > 0) {
                        loadBeforeData(firstPage - 1, PAGE_LENGTH);
                    } else {
                        firstLoad();
                    }
                }
            });
        }
    }

    /**
     * true: the start page (0 unless setPage was used); false: the page after the last one shown.
     */
    int getPageNumber(boolean first) {
        return first ? startPage : lastPage + 1;
    }

    private class PageCallBack implements DataListCallBack<T> {
        private final int mode;

        PageCallBack(int mode) {
            this.mode = mode;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(ListData<T> data) {
            // A null reply or null list counts as an empty page, so the counters still move and,
            // for FIRST or MORE, hasMore turns false.
            List<T> list = data == null || data.getList() == null ? new ArrayList<T>() : data.getList();
            if (config.loadMoreAdapter != null) {
                // Rows are edited in the list getEntities returns and then the whole adapter
                // redraws. A null loadMoreAdapter skips this step but still moves the counters.
                List<T> entities = config.loadMoreAdapter.getEntities();
                if (mode == FIRST) {
                    entities.clear();
                }
                // BEFORE inserts at index 0 so earlier pages stay above the rows already shown;
                // the other modes append at the end.
                entities.addAll(mode == BEFORE ? 0 : entities.size(), list);
                config.loadMoreAdapter.notifyDataSetChanged();
            }
            if (mode == FIRST) {
                firstPage = startPage;
                lastPage = startPage;
            } else if (mode == MORE) {
                // Counted on every MORE reply, even an empty one.
                lastPage++;
            } else {
                firstPage--;
            }
            if (mode != BEFORE) {
                // A page shorter than the page length is the last one.
                hasMore = list.size() >= PAGE_LENGTH;
            }
            // Only a first-page reply decides the empty view, and only when autoSetEmptyView is
            // set.
            if (mode == FIRST && config.autoSetEmptyView) {
                if (list.isEmpty()) {
                    getBaseEmptyView().showEmptyView();
                } else {
                    getBaseEmptyView().hideEmptyView();
                }
            }
            if (tipsAdapter != null) {
                // Redraws the tips row so its text follows the new hasMore value and it appears
                // once rows exist.
                tipsAdapter.notifyDataSetChanged();
            }
            // The subclass's loadCallBack sees each reply after the rows and counters are updated.
            if (config.loadCallBack != null) {
                config.loadCallBack.onSuccess(data);
            }
        }

        @Override
        public void onError(ApiErrorBean error) {
            if (config.loadCallBack != null) {
                config.loadCallBack.onError(error);
            }
        }

        @Override
        public void onComplete() {
            loading = false;
            if (config.swipeRefreshLayout != null) {
                config.swipeRefreshLayout.setRefreshing(false);
            }
            if (config.loadCallBack != null) {
                config.loadCallBack.onComplete();
            }
        }
    }

    /**
     * One row under a non-empty list: the loading text while more pages may exist, else the no-more
     * text.
     */
    private class LoadMoreTipsAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new LinearLayoutHelper();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tips = new TextView(parent.getContext());
            // 12 dp converted to pixels for the top and bottom padding, for example 36 px at
            // density 3.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
            tips.setPadding(0, padding, 0, padding);
            tips.setGravity(Gravity.CENTER);
            tips.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(tips) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(hasMore ? config.loadingTipsText : config.noMoreTipsText);
        }

        @Override
        public int getItemCount() {
            // One row only while the load-more adapter has rows, so an empty list shows no tips.
            return config.loadMoreAdapter != null && config.loadMoreAdapter.getItemCount() > 0 ? 1 : 0;
        }
    }
}
