/*
 * Fills a RecyclerView with one ItemMessageView per string in its list. setData replaces the whole
 * list and redraws every row, and getItemCount follows that list's size.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.shouyi_android.view.itemMessageView.ItemMessageView

class MessageAdapter(val mContext: Context) : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {

    private var mData = arrayListOf<String>()

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show only after
     * another setData or notify call.
     */
    fun setData(data: ArrayList<String>) {
        mData = data
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // parent and viewType are ignored, and every row is a new ItemMessageView built from
        // mContext.
        return ViewHolder(ItemMessageView(mContext))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    inner class ViewHolder(itemView: ItemMessageView) : RecyclerView.ViewHolder(itemView)

}
