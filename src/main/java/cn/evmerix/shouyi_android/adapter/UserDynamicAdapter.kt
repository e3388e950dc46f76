/*
 * Backs a plain RecyclerView with a list of strings and creates one ItemUserDynamicView per row.
 * The row count comes only from that list, which setData replaces.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.shouyi_android.view.itemDynamicView.ItemUserDynamicView

class UserDynamicAdapter(private val mContext: Context) : RecyclerView.Adapter<UserDynamicAdapter.ViewHolder>(){
    private var mData: ArrayList<String> = ArrayList()

    inner class ViewHolder(itemView: ItemUserDynamicView) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemUserDynamicView(mContext))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    fun setData(data: ArrayList<String>){
        mData = data
        notifyDataSetChanged()

    }

}
