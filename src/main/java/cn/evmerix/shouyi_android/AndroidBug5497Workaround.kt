package cn.evmerix.shouyi_android

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * In a full-screen window the content is not resized for the soft keyboard. This gives the
 * content's child the height left above the keyboard, and gives it back when the keyboard closes.
 */
class AndroidBug5497Workaround private constructor(content: View) {
    private val childOfContent: View = (content as ViewGroup).getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        val usableHeightNow = r.bottom
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = childOfContent.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // A difference over a quarter of the screen is taken as the keyboard being open.
            childOfContent.layoutParams.height =
                if (heightDifference > usableHeightSansKeyboard / 4) usableHeightNow
                else ViewGroup.LayoutParams.MATCH_PARENT
            childOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        @JvmStatic
        fun assistActivity(content: View) {
            AndroidBug5497Workaround(content)
        }
    }
}
