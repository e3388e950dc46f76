/*
 * Shows one avatar item per URL in mUrls, picking a start layout for the first position, an end
 * layout for the last and a list layout between them. setData replaces the list and redraws every
 * item.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.shouyi_android.R

import de.hdodenhof.circleimageview.CircleImageView

class HomeDynamicAvatarListAdapter(val mContext: Context) : RecyclerView.Adapter<HomeDynamicAvatarListAdapter.ViewHolder>() {
    //私有属性
    private var mUrls: ArrayList<String>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 3 gives the start layout, 2 the end layout, and 1 or any other value the list layout.
        when (viewType) {
            1 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.layout_avatar_list, parent, false)
                return ViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.layout_avatar_end, parent, false)
                return ViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.layout_avatar_start, parent, false)
                return ViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.layout_avatar_list, parent, false)
                return ViewHolder(view)
            }
        }
    }

    /**
     * Position 0 is checked first, so a single URL gets type 3, not 2. With three URLs: 0 gives 3,
     * 1 gives 1, 2 gives 2.
     */
    override fun getItemViewType(position: Int): Int {
        //第一个头像返回3
        if (position == 0) {
            return 3
        }
        //最后一个头像返回2
        if (position == (mUrls?.size ?: 0) - 1) {
            return 2
        }
        //中间的头像返回1
        return 1
    }
    
    override fun getItemCount(): Int {
        return mUrls?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.cvAvatar.setOnClickListener { }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //内部对象
        var cvAvatar: CircleImageView
        fun setData() {

        }
        init {
            // Each of the three layouts must contain a view with id cvAvatar.
            cvAvatar = itemView.findViewById(R.id.cvAvatar)
        }
    }

    /**
     * 刷新用户列表
     */
    fun setData(urls: ArrayList<String>) {
        // Keeps the caller's list itself; later changes to it appear only after another notify.
        mUrls = urls
        notifyDataSetChanged()
    }


}
