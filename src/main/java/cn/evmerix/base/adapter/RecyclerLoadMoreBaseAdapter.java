package cn.evmerix.base.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain RecyclerView adapter for paged lists: the rows, then one footer row that reads "正在加载…"
 * while more pages may exist and "没有更多了" after the last one. Scrolling to the end of the
 * watched RecyclerView asks the OnLoadMoreListener for the next page.
 */
public abstract class RecyclerLoadMoreBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = -1;

    protected Context mContext;
    public List<T> entities = new ArrayList<>();
    private boolean hasMore = true;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public RecyclerLoadMoreBaseAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll that reaches the bottom asks for the next page, once at a
                // time.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && hasMore && !loading && onLoadMoreListener != null) {
                    loading = true;
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public abstract RecyclerView.ViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onMyBindView(RecyclerView.ViewHolder holder, int position);

    public List<T> getEntities() {
        return entities;
    }

    /**
     * Replaces the rows with a first page.
     */
    public void setData(List<T> list, boolean hasMore) {
        entities.clear();
        addData(list, hasMore);
    }

    /**
     * Appends a further page.
     */
    public void addData(List<T> list, boolean hasMore) {
        entities.addAll(list);
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * Called when a request ends, so scrolling to the end may ask again.
     */
    public void setLoadComplete() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public int getItemCount() {
        // No footer under an empty list.
        return entities.isEmpty() ? 0 : entities.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == entities.size() ? TYPE_FOOTER : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return onMyCreateViewHolder(parent, viewType);
        }
        TextView footer = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        footer.setPadding(0, padding, 0, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(hasMore ? "正在加载…" : "没有更多了");
        } else {
            onMyBindView(holder, position);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
