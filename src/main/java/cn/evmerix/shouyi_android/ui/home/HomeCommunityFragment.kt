/*
 * Home community tab: a header with user and message icons, plus a community item view that opens
 * CommunityDetailActivity. onCreateView inflates the layout. onActivityCreated then fills the
 * item's dynamic avatars and wires up the click handlers. The host can register an
 * OnUserDrawerLayoutListener, which is told when the user icon is tapped. A tap on the message
 * icon opens MessageActivity.
 */
package cn.evmerix.shouyi_android.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.evmerix.base.base.BaseFragment
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.view.itemCommunityView.ItemHomeCommunityView

import java.util.ArrayList

class HomeCommunityFragment : BaseFragment(), View.OnClickListener {
    companion object {
        fun getInstance(): HomeCommunityFragment {
            return HomeCommunityFragment()
        }
    }

    /**
     * Set by the host through setOnUserDrawerLayoutListener. While it is null, taps on the user
     * icon do nothing.
     */
    private var mOnUserDrawerLayoutListener: OnUserDrawerLayoutListener? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_community_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The range 0..5 is inclusive, so the list holds six entries.
        val list = ArrayList<String>()
        for (i in 0..5) {
            list.add("")
        }
        // Safe to call requireView here, because onCreateView has already returned the inflated
        // view.
        requireView().findViewById<ItemHomeCommunityView>(R.id.itemCommunityView).setDynamicAvatar(list)
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_user).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_message).setOnClickListener(this)
        requireView().findViewById<ItemHomeCommunityView>(R.id.itemCommunityView)
            .setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View?) {
                    // Skipped when the fragment is not attached to an activity.
                    activity?.let { CommunityDetailActivity.start(it) }
                }
            })
        requireView().findViewById<ItemHomeCommunityView>(R.id.itemCommunityView)
            .setAvatar("") { }
    }


    /**
     * Callback the host implements to react to a tap on the user icon.
     */
    interface OnUserDrawerLayoutListener {
        fun onClickListener()
    }

    fun setOnUserDrawerLayoutListener(onUserDrawerLayoutListener: OnUserDrawerLayoutListener) {
        mOnUserDrawerLayoutListener = onUserDrawerLayoutListener
    }

    /**
     * This fragment handles clicks for both header icons and tells them apart by view id. Any
     * other id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_user -> {
                mOnUserDrawerLayoutListener?.onClickListener()
            }
            R.id.iv_message -> {
                // Built from activity, which is null when the fragment is detached. The launch is
                // then skipped by the safe call.
                val intent = Intent(activity, MessageActivity::class.java)
                activity?.startActivity(intent)
            }
            else -> {
            }
        }
    }
}
