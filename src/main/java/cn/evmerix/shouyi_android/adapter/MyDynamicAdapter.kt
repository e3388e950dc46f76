/*
 * Backs a RecyclerView with one ItemMyDynamicView row for each string held. Callers push a new
 * list through setData, which triggers a full refresh, and the row count is read from that list.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.shouyi_android.view.itemUserCommunity.ItemMyDynamicView

class MyDynamicAdapter(private val mContext: Context) : RecyclerView.Adapter<MyDynamicAdapter.ViewHolder>() {

    private var mData = arrayListOf<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Each row view is built in code from mContext, so viewType never picks a different
        // layout.
        return ViewHolder(ItemMyDynamicView(mContext))
    }

    fun setData(data: ArrayList<String>) {
        // Keeps a reference to the passed list rather than copying it.
        mData = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    inner class ViewHolder(itemView: ItemMyDynamicView) : RecyclerView.ViewHolder(itemView)


}
