/*
 * Lists CauseBean reasons as radio buttons with a single choice. The checked state is kept in each
 * bean's isCheck, so onBindViewHolder only copies it onto the RadioButton. A tap clears every
 * flag, sets the tapped one, redraws all rows and then passes that bean to the OnItemListener.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.bean.CauseBean

class ComplaintListAdapter(val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mOnItemListener: OnItemListener? = null
    private var mData: ArrayList<CauseBean> = ArrayList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_complaint_list, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * Stores the caller's list itself, not a copy, so flags changed by taps are also seen through
     * the caller's reference.
     */
    fun setData(beans: ArrayList<CauseBean>) {
        mData = beans
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).setData(mData[position], position)
        holder.setListener(mData[position], position)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var checkItem: RadioButton = itemView.findViewById(R.id.cb_item)
        fun setData(bean: CauseBean, position: Int) {
            checkItem.isChecked = bean.isCheck
            checkItem.text = bean.cause
        }

        fun setListener(bean: CauseBean, position: Int) {
            checkItem.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // For example, with three causes and the second one tapped, the flags become
                    // false, true, false. The full refresh then unchecks the row that was checked
                    // before.
                    mData.forEach{ it.isCheck = false}
                    mData[position].isCheck = true
                    notifyDataSetChanged()
                    // Runs after the flags change, so the listener gets a bean that is already
                    // marked checked. Nothing happens if no listener was set.
                    mOnItemListener?.onItemListener(mData[position])
                }
            })
        }

    }

    fun setOnItemListener(onItemListener: OnItemListener) {
        mOnItemListener = onItemListener
    }

    interface OnItemListener {
        fun onItemListener(bean: CauseBean);
    }
}
