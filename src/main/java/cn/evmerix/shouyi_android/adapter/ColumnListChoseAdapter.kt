/*
 * Sizes its list from a list of strings, creating a new ItemColumnsCollectionView for each row.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.shouyi_android.view.itemColumnsCollectionView.ItemColumnsCollectionView

class ColumnListChoseAdapter(val mContext: Context) : RecyclerView.Adapter<ColumnListChoseAdapter.ViewHolder>() {

    /**
     * Only its size is read here: the row count.
     */
    private var mData = ArrayList<String>()

    fun setData(data: ArrayList<String>) {
        // Keeps the caller's list reference and redraws every row.
        mData = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemColumnsCollectionView(mContext))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    inner class ViewHolder(itemView: ItemColumnsCollectionView) : RecyclerView.ViewHolder(itemView) {

    }

}
