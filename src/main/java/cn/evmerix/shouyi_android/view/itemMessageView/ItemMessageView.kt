/*
 * Frame container that inflates the item_message_view layout into itself when constructed and adds
 * no other behavior.
 */
package cn.evmerix.shouyi_android.view.itemMessageView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import cn.evmerix.shouyi_android.R

class ItemMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    init {
        // Passing this as the root attaches the inflated views as children of this frame.
        View.inflate(context, R.layout.item_message_view, this)
    }


}
