package cn.evmerix.shouyi_android.me

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.evmerix.shouyi_android.MainActivity
import cn.evmerix.shouyi_android.TestApp
import org.robolectric.Robolectric

/** Small helpers of the "me" tests: the drawer, views by text. */
object Me {
    /** The hub, with a tap on the drawer entry [entry] and the screen it opened. */
    fun <T : Activity> fromDrawer(entry: Int, cls: Class<T>, main: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()): T {
        main.findViewById<View>(entry).performClick()
        return TestApp.startNext(main, cls)
    }

    fun views(root: View): List<View> = listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    fun find(root: View, text: String): TextView? = when {
        root is TextView && root.text.toString().replace("\u200B", "") == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { find(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    fun click(root: View, text: String) = (find(root, text) ?: throw AssertionError("no \"$text\"")).performClick()
}
