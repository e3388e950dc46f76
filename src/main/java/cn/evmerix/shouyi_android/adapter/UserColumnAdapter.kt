/*
 * Shows a user's programs as one vertical vlayout list of ItemColumnView rows, filling each row
 * from the ProgramBean at the same position in the base adapter's entity list. Tapping a row opens
 * CourseManageActivity with the program's id, owner id and name, plus a flag that is true only
 * when the owner id equals the signed-in user's id.
 */
package cn.evmerix.shouyi_android.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.data.base.BaseVLayoutAdapter
import cn.evmerix.data.data.bean.social.ProgramBean
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.shouyi_android.ui.user.CourseManageActivity
import cn.evmerix.shouyi_android.view.itemColumnView.ItemColumnView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper

class UserColumnAdapter(private val mContext: Context) : BaseVLayoutAdapter<ProgramBean, UserColumnAdapter.ViewHolder>(){

    inner class ViewHolder(itemView: ItemColumnView) : RecyclerView.ViewHolder(itemView)

    /**
     * Cached signed-in user: it stays null until the first tap, is loaded from AccountRepository
     * then, and is reused for every later tap on any row.
     */
    private var mUserBean: UserBean ?= null

    override fun onMyCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return  ViewHolder(ItemColumnView(mContext))
    }

    override fun onMyBindViewHolder(holder: ViewHolder?, position: Int) {
        val bean = getEntities()[position]
        (holder?.itemView as ItemColumnView).apply {
            setImg(bean.imageFull)
            setTitle(bean.name)
            // A null viewCount is shown as 0, while the other fields are passed on as they are.
            setStudyNumber(bean?.viewCount ?: 0)
            setColumnNumber(bean.postCount)
            setTime(bean.createTime)
            // Opens course management; the last flag tells whether the current user owns the program
            this.setOnClickListener {
                // Reads from the repository only while nothing is cached, so repeated taps skip
                // the lookup.
                mUserBean = mUserBean ?: AccountRepository.getUser()
                val programUserId =  bean?.userId
                val localUserId = mUserBean?.id
                // Kotlin == compares the nullable ids by value, and two nulls count as equal.
                if(programUserId == localUserId){
                    CourseManageActivity.start(mContext, bean.id, bean.userId, bean.name, true)
                }else{
                    CourseManageActivity.start(mContext, bean.id, bean.userId, bean.name, false)
                }
            }
        }
    }

    override fun onMyCreateLayoutHelper(): LayoutHelper {
        // Places the rows in a single column with a divider height of 20 between them.
        return  LinearLayoutHelper(20)
    }

    override fun getMyItemViewType(position: Int): Int {
        // Every row shares one view type, so any holder can be recycled for any row.
        return 0
    }



}
