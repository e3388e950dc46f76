/*
 * Adapts a list of entities as one section of a vlayout DelegateAdapter. Each framework callback
 * forwards to an onMy or getMy method, so subclasses give view types, holders and binding while
 * the section's size always equals the list's size. The layout helper defaults to a plain linear
 * list.
 */
package cn.evmerix.data.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One vlayout section over a mutable list of entities. Subclasses give the view type, holder and
 * binding; the section's layout is a plain LinearLayoutHelper unless onMyCreateLayoutHelper says
 * otherwise.
 */
public abstract class BaseVLayoutAdapter<T, VH extends RecyclerView.ViewHolder> extends DelegateAdapter.Adapter<VH> {

    /**
     * Public and mutable; callers change it directly and must call a notify method afterwards,
     * because nothing here refreshes the view.
     */
    public List<T> entities = new ArrayList<>();

    public List<T> getEntities() {
        return entities;
    }

    public abstract int getMyItemViewType(int position);

    public abstract VH onMyCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onMyBindViewHolder(VH holder, int position);

    /**
     * Override to lay the section out as a grid or any other helper; the default stacks rows in
     * one column.
     */
    public LayoutHelper onMyCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Forwards to the overridable method, so subclasses never touch the framework callback.
        return onMyCreateLayoutHelper();
    }

    @Override
    public int getItemViewType(int position) {
        return getMyItemViewType(position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onMyCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The position is relative to this section and indexes entities directly.
        onMyBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // No header or footer rows; an empty list makes the section take no space.
        return entities.size();
    }
}
