/*
 * Shows a community item with a clickable avatar and, on demand, a horizontal row of further
 * avatars. The row lives in a ViewStub that is inflated on the first setDynamicAvatar call; later
 * calls only push new URLs into the same adapter.
 */
package cn.evmerix.shouyi_android.view.itemCommunityView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.HomeDynamicAvatarListAdapter
import cn.evmerix.view.ImageLoaderHelper

import kotlinx.android.synthetic.main.item_home_community_view.view.*

import java.util.ArrayList

class ItemHomeCommunityView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var mRyViewViewStub: ViewStub? = null
    private var mAvatarListView: RecyclerView? = null
    private var mHomeDynamicAvatarListAdapter: HomeDynamicAvatarListAdapter? = null

    init {
        inflate(context, R.layout.item_home_community_view, this)
    }

    fun setAvatar(urls: String, listener: View.OnClickListener) {
        ImageLoaderHelper.loadAvatar(context, urls, iv_avatar, R.drawable.default_avatar)
        iv_avatar.setOnClickListener(listener)
    }

    fun setDynamicAvatar(urls: ArrayList<String>) {
        // The avatar list is inflated lazily from its stub on first use
        if (mAvatarListView == null) {
            // A stub can be inflated only once, so the null check on mAvatarListView guards this
            // line; the RecyclerView is then looked up inside the inflated layout.
            mAvatarListView = findViewById<ViewStub>(R.id.layout_recycler_view).inflate().findViewById(R.id.ry_user)
            // With reverseLayout set to true, items are laid out starting from the end edge of the
            // row instead of the start.
            mAvatarListView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
            mHomeDynamicAvatarListAdapter = HomeDynamicAvatarListAdapter(context)
            mAvatarListView?.adapter = mHomeDynamicAvatarListAdapter
        }
        mHomeDynamicAvatarListAdapter?.setData(urls)
    }
}
