/*
 * Inflates item_user_dynamic_view into itself at construction and offers no setters, so callers
 * reach its children only through the view tree.
 */
package cn.evmerix.shouyi_android.view.itemDynamicView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import cn.evmerix.shouyi_android.R

class ItemUserDynamicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    init {
        View.inflate(context, R.layout.item_user_dynamic_view, this)
    }
}
