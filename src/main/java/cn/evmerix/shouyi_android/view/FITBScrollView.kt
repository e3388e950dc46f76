/*
 * A ScrollView that leaves extraMargin of space below a child rectangle when it scrolls that
 * rectangle into view.
 */
package cn.evmerix.shouyi_android.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ScrollView
import kotlin.math.roundToInt

class FITBScrollView constructor(
        context: Context?, attrs: AttributeSet?, defStyleAttr: Int
) : ScrollView(context, attrs, defStyleAttr) {
    /**
     * 16dp; at density 2.0 this is 32px.
     */
    var extraMargin: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).roundToInt()

    // 子视图底部超出可见区域（减去额外边距）时，多滚动 extraMargin
    override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect?): Int {
        // Example at density 2.0 with scrollY 0 and height 800: a rect bottom of 790 exceeds 768,
        // so the delta gets 32px added. A null rect counts as bottom 0.
        return if ((rect?.bottom ?: 0) > this.scrollY + this.height - this.extraMargin) super.computeScrollDeltaToGetChildRectOnScreen(
                rect
        ) + this.extraMargin else super.computeScrollDeltaToGetChildRectOnScreen(rect)
    }
}
