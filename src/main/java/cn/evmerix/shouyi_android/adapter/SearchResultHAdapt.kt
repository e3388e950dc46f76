/*
 * Shows one ItemMessageView for each string passed to setData, so only the list's size decides how
 * many rows appear.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.shouyi_android.view.itemMessageView.ItemMessageView

/**
 * One placeholder row per string; nothing is bound per position.
 */
class SearchResultHAdapt(val mContext: Context) : RecyclerView.Adapter<SearchResultHAdapt.ViewHolder>() {

    /**
     * Starts empty, so the list shows no rows before setData.
     */
    private var mData = arrayListOf<String>()

    fun setData(data: ArrayList<String>) {
        // The caller's list is kept by reference; later edits to it show only after another
        // notify.
        mData = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemMessageView(mContext))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    inner class ViewHolder(itemView: ItemMessageView) : RecyclerView.ViewHolder(itemView)

}
