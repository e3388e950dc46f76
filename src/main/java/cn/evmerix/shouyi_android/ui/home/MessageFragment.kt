/*
 * Shows one message list page inside the pager. onCreateView inflates the layout through the base
 * class's setContentView. The base class's init hook then builds the RecyclerView with a linear
 * layout, transparent gaps between rows and a MessageAdapter.
 */
package cn.evmerix.shouyi_android.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.evmerix.base.base.BaseViewPagerLazyFragment
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.adapter.MessageAdapter
import cn.evmerix.view.divideritemdecoration.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_message.*
import java.util.ArrayList

class MessageFragment : BaseViewPagerLazyFragment() {
    var adapter: MessageAdapter? = null
        private set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(inflater.inflate(R.layout.fragment_message, container, false))
    }

    override fun init() {
        initList()
    }

    private fun initList() {
        val adapter = MessageAdapter(mContext)
        val manager = LinearLayoutManager(mContext)
        // The divider color is transparent, so it adds spacing of size 12 between items rather
        // than a visible line.
        ry_message.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.transparent)).size(12).build()
        )
        ry_message.layoutManager = manager
        ry_message.adapter = adapter
        val list = ArrayList<String>()
        // The range 0..10 is inclusive, so the adapter receives eleven empty strings.
        for (i in 0..10) {
            list.add("")
        }
        adapter.setData(list)
    }

    override fun onLazyLoad() {
    }


}
