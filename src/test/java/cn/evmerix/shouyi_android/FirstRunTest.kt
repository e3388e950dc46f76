/*
 * A Robolectric test of the first start. The splash screen opens the guide pager, and a tap on the
 * last page finishes the guide and comes back to the splash, which goes on to MainActivity. A
 * second SplashActivity, built in the same test, then starts MainActivity directly.
 */
package cn.evmerix.shouyi_android

import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import cn.evmerix.shouyi_android.ui.GuidePageActivity
import cn.evmerix.shouyi_android.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    @Test
    fun freshInstallShowsTheGuideThenTheHubAndASecondStartGoesStraightThere() {
        // Reading server starts the stub and sets the API base property before any request.
        TestApp.server
        TestApp.grantStartPermissions()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val guide = TestApp.startNext(splash.get(), GuidePageActivity::class.java)
        val pager = guide.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(4, pager.adapter!!.count)
        pager.currentItem = 3
        // Running the looper lets the pager lay out page 3 and the pages it keeps around it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The pager holds several pages as children; single fails unless exactly one image has a
        // click listener.
        val lastPage = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<ImageView>(R.id.iv_images) }
            .single { it.hasOnClickListeners() }
        lastPage.performClick()
        assertTrue(guide.isFinishing)
        // SplashActivity is singleTask: the guide's intent reaches the first instance again
        splash.newIntent(shadowOf(guide).nextStartedActivity)
        // The splash goes on asynchronously, so the looper runs until it asks for the next screen.
        TestApp.waitFor { shadowOf(splash.get()).peekNextStartedActivity() != null }
        TestApp.startNext(splash.get(), MainActivity::class.java)

        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestApp.waitFor { shadowOf(again).peekNextStartedActivity() != null }
        TestApp.startNext(again, MainActivity::class.java)
    }
}
