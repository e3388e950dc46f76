/*
 * Shows a list of ProgramBean rows in a RecyclerView with two view types: beans flagged
 * isCreateItem inflate the create layout, all others become an ItemColumnsCollectionView.
 * mIsCreate switches between plain mode, where a click only goes to the listener, and
 * single-choice mode, where a click unchecks every bean, checks the tapped one and redraws the
 * list. Callers register a ColumnListAdapterListener to receive create-row and item clicks.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.data.data.bean.social.ProgramBean
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.view.itemColumnsCollectionView.ItemColumnsCollectionView

class ColumnListAdapter(val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the caller's list, not a copy. setData and getData share it, so outside changes show
     * up after the next notify.
     */
    private var mData = ArrayList<ProgramBean>()
    private var listener: ColumnListAdapterListener? = null
    /**
     * setCreate does not notify, so rows already bound keep their old click behaviour until they
     * are bound again.
     */
    private var mIsCreate = true
    /**
     * View type for create rows; it has to differ from the default type that super.getItemViewType
     * returns (0).
     */
    private var CREATE_TAG = 12

    fun setCreate(isCreate: Boolean) {
        this.mIsCreate = isCreate
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    fun setData(data: ArrayList<ProgramBean>) {
        mData = data
        notifyDataSetChanged()
    }

    fun getData(): ArrayList<ProgramBean> {
        return mData
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Create rows bind no data, only a click listener.
        if (getItemViewType(position) == CREATE_TAG) {
            val holder = holder as ItemCreateHolder
            holder.setListener(mData[position], position)
        } else {
            val holder = holder as ItemViewHolder
            holder.setData(mData[position], position)
            holder.setListener(mData[position], position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (mData[position].isCreateItem) {
            return CREATE_TAG
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == CREATE_TAG) {
            return ItemCreateHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_create_program, parent, false))
        }
        return ItemViewHolder(ItemColumnsCollectionView(mContext))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setColumnListAdapterListener(l: ColumnListAdapterListener) {
        listener = l
    }

    interface ColumnListAdapterListener {
        fun onCreateItem(bean: ProgramBean)
        fun onItemClick(bean: ProgramBean)
    }

    /**
     * The custom view itself is the row's item view, so no layout is inflated for it.
     */
    inner class ItemViewHolder(private val item: ItemColumnsCollectionView) : RecyclerView.ViewHolder(item) {

        fun setData(bean: ProgramBean, position: Int) {
            item.isCreate(mIsCreate)
            item.showChoose(bean.isCheck)
            item.setColumnName(bean.name)
            // A null imageFull becomes an empty string.
            item.setCover(bean.imageFull ?: "")
            item.setDate(bean.createTime)
            item.setSendNumber(bean.postCount)
        }

        /**
         * Listeners are set again on each bind and capture that bind's bean and position; in
         * choice mode notifyDataSetChanged rebinds every row, so the captured positions stay
         * current.
         */
        fun setListener(bean: ProgramBean, position: Int) {
            if (mIsCreate) {
                item.setOnClickListener {
                    if (listener != null) {
                        listener!!.onItemClick(bean)
                    }
                }
            } else {
                item.setOnClickListener {
                    // Choice-mode example: with rows A, B, C and B checked, tapping C clears all
                    // three, checks C and redraws, so only C shows chosen; the listener gets C.
                    // This loop variable shadows the bound bean, and the listener below still
                    // receives the bound one.
                    for (bean in mData) {
                        bean.setCheck(false)
                    }

                    mData[position].setCheck(true)

                    notifyDataSetChanged()

                    if (listener != null) {
                        listener!!.onItemClick(bean)
                    }
                }
            }
        }

    }

    inner class ItemCreateHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The position is not used; a click hands the create bean to onCreateItem.
         */
        fun setListener(bean: ProgramBean, position: Int) {
            itemView.setOnClickListener {
                if (listener != null) {
                    listener!!.onCreateItem(bean)
                }
            }

        }
    }

}
