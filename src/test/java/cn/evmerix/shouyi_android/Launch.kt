/*
 * Builds the app's launcher activity from the package's launch intent, then builds each activity
 * that the current one starts, until one starts nothing within three seconds. The last one built
 * is the screen it reports: it prints the class and every visible non-blank text, draws the decor
 * view into a bitmap and writes it as a PNG. The test passes only if that file is not empty.
 */
package cn.evmerix.shouyi_android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Starts the app as its host does: the launcher activity, then each activity it opens; prints the shown screen and saves target/screenshots/launch.png. */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun launch() {
        TestApp.server
        TestApp.grantStartPermissions()
        val context = RuntimeEnvironment.getApplication()
        var intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        var shown: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().visible().get()
            shown = activity
            // If nothing starts within 3 seconds, nextStartedActivity is null and the loop ends
            // with this activity as the shown one.
            TestApp.waitFor(3_000) { shadowOf(activity).peekNextStartedActivity() != null }
            intent = shadowOf(activity).nextStartedActivity
        }
        val root = shown!!.window.decorView
        println("shown: ${shown.javaClass.name}")
        TestApp.texts(root).forEach { println("  $it") }
        // The size comes from the layout done by visible(); createBitmap throws for a width or
        // height of 0.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // The folder is created first, because the output stream cannot create missing
        // directories.
        val out = File("target/screenshots/launch.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $out ${root.width}x${root.height}")
        assertTrue(out.length() > 0)
    }
}
