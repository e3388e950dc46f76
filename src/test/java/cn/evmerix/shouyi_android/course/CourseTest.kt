/*
 * Robolectric tests that drive the course side of the app from the user's side: the course tab of
 * MainActivity with its banner and three typed lists, search with its history, and
 * CourseDetailActivity opened from a list, an explicit intent or a view link. The private helpers
 * build these screens and read their state, so each test only holds the flow and its assertions.
 * Answers to requests arrive asynchronously, so tests poll them with TestApp.waitFor, and idle
 * drains the paused main looper after taps that post work. Each TestApp.login call precedes
 * building the screen it affects, so only screens built after it see the new account.
 */
package cn.evmerix.shouyi_android.course

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import cn.evmerix.base.WebActivity
import cn.evmerix.shouyi_android.MainActivity
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.TestApp
import cn.evmerix.shouyi_android.adapter.CourseVideoColumnListAdapter
import cn.evmerix.shouyi_android.ui.account.LoginActivity
import cn.evmerix.shouyi_android.ui.course.CourseDetailActivity
import cn.evmerix.shouyi_android.ui.course.CourseImageTextFragment
import cn.evmerix.shouyi_android.ui.course.CourseVideoDetailFragment
import cn.evmerix.shouyi_android.ui.course.HomeCourseFragment
import cn.evmerix.shouyi_android.ui.course.HomeCourseIndexFragment
import cn.evmerix.shouyi_android.ui.course.SearchActivity
import cn.evmerix.shouyi_android.ui.course.SearchResultActivity
import cn.evmerix.shouyi_android.ui.course.SearchResultNewActivity
import cn.evmerix.view.banner.BannerView
import com.androidkun.xtablayout.XTabLayout
import com.donkingliang.labels.LabelsView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The course tab of MainActivity, search, course detail and its paywall. */
@RunWith(RobolectricTestRunner::class)
class CourseTest {

    /**
     * Runs every task queued on the paused main looper, so fragment transactions and posted work
     * from a tap have happened before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** MainActivity switched to its course tab, and the tab's three lists by type. */
    private fun courseTab(): Pair<MainActivity, Map<String, HomeCourseIndexFragment>> {
        // Read only for the effect of reading it, ahead of building the screen.
        TestApp.server
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // The tap only queues the fragment switch; idle commits it so the tab fragment can be
        // found by tag below.
        main.findViewById<View>(R.id.rb_tab_course).performClick()
        idle()
        // The tab is registered under its class name as tag; the cast throws if nothing or
        // something else sits under that tag.
        val tab = main.supportFragmentManager.findFragmentByTag(HomeCourseFragment::class.java.name) as HomeCourseFragment
        // Keys each list by its typeFragment; two lists of one type would collapse into one key
        // and fail the set check that follows.
        val lists = tab.childFragmentManager.fragments.filterIsInstance<HomeCourseIndexFragment>().associateBy { it.typeFragment }
        assertEquals(setOf(HomeCourseIndexFragment.CHOICE, HomeCourseIndexFragment.FREE, HomeCourseIndexFragment.MY), lists.keys)
        return main to lists
    }

    /**
     * A list counts as loaded once its pull-to-refresh spinner is off; requireView throws if the
     * fragment has no view yet.
     */
    private fun loaded(list: HomeCourseIndexFragment) =
        !list.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing

    private fun openDetail(id: Int): CourseDetailActivity = detail(id).get()

    /**
     * Builds CourseDetailActivity for the course id in the int extra "id" and returns the
     * controller, so tests can recreate or tear down the screen; openDetail keeps only the
     * activity.
     */
    private fun detail(id: Int): ActivityController<CourseDetailActivity> {
        TestApp.server
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity::class.java).putExtra("id", id)
        return Robolectric.buildActivity(CourseDetailActivity::class.java, intent).setup().visible()
    }

    private fun title(detail: CourseDetailActivity) = detail.findViewById<TextView>(R.id.tv_course_name).text.toString()

    private fun tab(detail: CourseDetailActivity, text: String): View {
        // The XTabLayout's first child is the strip with one view per tab; single picks the tab by
        // its shown text and throws unless exactly one tab matches.
        val strip = detail.findViewById<XTabLayout>(R.id.xTabLayout).getChildAt(0) as ViewGroup
        return (0 until strip.childCount).map { strip.getChildAt(it) }.single { (it as TextView).text.toString() == text }
    }

    /**
     * The data last handed to loadDataWithBaseURL on the web view inside the pager, or an empty
     * string before any such load, so waitFor can poll for non-empty.
     */
    private fun graphicHtml(detail: CourseDetailActivity): String =
        shadowOf(detail.findViewById<ViewPager>(R.id.viewPager).findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL?.data ?: ""

    @Test
    fun courseTabShowsBannerAndListsAndTheToggleReSortsThem() {
        val (main, lists) = courseTab()
        // The banner's inner RecyclerView is the first child of mBannerView.
        val banner = main.findViewById<BannerView>(R.id.bannerView).mBannerView.getChildAt(0) as RecyclerView
        fun rows(type: String) = lists.getValue(type).adapter.entities
        // Waits until the first banner item is bound, every list has stopped refreshing and both
        // the choice and free lists have rows.
        assertTrue(TestApp.waitFor { banner.findViewHolderForAdapterPosition(0) != null && lists.values.all { loaded(it) }
            && rows(HomeCourseIndexFragment.CHOICE).isNotEmpty() && rows(HomeCourseIndexFragment.FREE).isNotEmpty() })
        assertEquals(2, banner.adapter!!.itemCount)
        val choice = rows(HomeCourseIndexFragment.CHOICE)
        val free = rows(HomeCourseIndexFragment.FREE)
        // Choice rows all carry the choice flag and free rows none carry the toll flag; the
        // default order is newest createTime first.
        assertTrue(choice.isNotEmpty() && choice.all { it.type == "COURSE" && it.isChoiceStatus })
        assertTrue(free.isNotEmpty() && free.all { it.type == "COURSE" && !it.isTollStatus })
        assertEquals(choice.sortedByDescending { it.createTime }, choice)

        val toggle = main.findViewById<TextView>(R.id.iv_refresh)
        // The toggle switches its label to the hot order and reloads the lists.
        toggle.performClick()
        assertEquals("最热", toggle.text.toString())
        // Rows count as sorted by favour when favorCount never rises down the list, e.g. 30, 12,
        // 12 passes and 12, 30 fails; an empty list fails.
        fun byFavor(type: String) = rows(type).map { it.favorCount }.let { it.isNotEmpty() && it == it.sortedByDescending { n -> n } }
        assertTrue(TestApp.waitFor { lists.values.all { loaded(it) } && byFavor(HomeCourseIndexFragment.CHOICE) && byFavor(HomeCourseIndexFragment.FREE) })

        // the seed's first banner has a link: a tap opens it in WebActivity
        banner.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // startNext builds the activity from the intent main started last, so the banner tap must
        // have started WebActivity.
        val web = TestApp.startNext(main, WebActivity::class.java)
        assertEquals("https://static-files.example/banner/new-course.html", shadowOf(findWebView(web.window.decorView)).lastLoadedUrl)
        // the second has none: a tap does nothing
        banner.scrollToPosition(1)
        idle()
        banner.findViewHolderForAdapterPosition(1)?.itemView?.performClick()
        // With no link on the second banner, main has started nothing further.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /**
     * Depth-first search for the first WebView under v; a branch without one throws
     * NoSuchElementException, which runCatching turns into null so the search goes on, and first
     * throws if no branch has one.
     */
    private fun findWebView(v: View): WebView = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).mapNotNull { runCatching { findWebView(v.getChildAt(it)) }.getOrNull() }.first()
        else -> throw NoSuchElementException()
    }

    @Test
    fun mineTabIsEmptyLoggedOutAndListsCoursesOfFollowedAuthorsLoggedIn() {
        // Logged out, the list of followed authors' courses is empty and its empty view shows the
        // no-updates text.
        val mine = courseTab().second.getValue(HomeCourseIndexFragment.MY)
        assertTrue(mine.adapter.entities.isEmpty())
        val empty = mine.baseEmptyView.baseEmptyView
        assertEquals(View.VISIBLE, empty.visibility)
        assertTrue(TestApp.texts(empty).contains("还没有新的动态"))

        TestApp.login("13800000002")
        // A fresh course tab built after login must fill that list, and each row has an
        // isAttention value.
        val followed = courseTab().second.getValue(HomeCourseIndexFragment.MY)
        assertTrue(TestApp.waitFor { followed.adapter.entities.isNotEmpty() })
        assertTrue(followed.adapter.entities.all { it.type == "COURSE" && it.isAttention != null })
    }

    @Test
    fun searchKeepsAHistoryAndListsResultsButIgnoresAnEmptyKeyword() {
        val main = courseTab().first
        main.findViewById<View>(R.id.iv_search).performClick()
        val search = TestApp.startNext(main, SearchActivity::class.java)
        // With the keyword box empty the search button starts nothing.
        search.findViewById<View>(R.id.iv_search).performClick()
        assertNull(shadowOf(search).nextStartedActivity)

        val keyword = search.findViewById<EditText>(R.id.etSearch)
        keyword.setText("构图")
        // The IME search action runs a search just like the button and opens the result screen.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val result = TestApp.startNext(search, SearchResultNewActivity::class.java)
        // The first argument is the failure message, listing the texts shown when the wait gives
        // up.
        assertTrue(TestApp.texts(result.window.decorView).toString(), TestApp.waitFor { TestApp.texts(result.window.decorView).contains("第二课：构图的基本法则") })
        for (word in listOf("光线", "构图")) {
            keyword.setText(word)
            search.findViewById<View>(R.id.iv_search).performClick()
            // Each search passes its keyword to the result screen as the "titleStr" extra.
            assertEquals(word, shadowOf(search).nextStartedActivity.getStringExtra("titleStr"))
        }
        val labels = search.findViewById<LabelsView>(R.id.lv_labe)
        // The searches ran 构图, 光线, 构图 in that order; the history shows the newest first and holds
        // a repeated word once, giving 构图, 光线.
        assertEquals(listOf("构图", "光线"), TestApp.texts(labels))
        // A tap on a history label searches its word again.
        labels.getChildAt(1).performClick()
        assertEquals("光线", shadowOf(search).nextStartedActivity.getStringExtra("titleStr"))

        search.findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(0, labels.childCount)
        // A newly built SearchActivity also shows no labels, so clearing the history outlasts the
        // screen that cleared it.
        assertEquals(0, Robolectric.buildActivity(SearchActivity::class.java).setup().get().findViewById<LabelsView>(R.id.lv_labe).childCount)
        // the older result screen, which nothing opens, still opens as its placeholder
        assertFalse(Robolectric.buildActivity(SearchResultActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun aCourseOpensFromTheListAndItsEpisodeStripReloadsBothTabs() {
        val (main, lists) = courseTab()
        val choice = lists.getValue(HomeCourseIndexFragment.CHOICE)
        // Course 13 must appear in the choice list before it is scrolled into view, so its view
        // holder is bound and can be tapped.
        assertTrue(TestApp.waitFor { choice.adapter.entities.any { it.id == 13 } })
        val rows = choice.requireView().findViewById<RecyclerView>(R.id.ry_view)
        val position = choice.adapter.entities.indexOfFirst { it.id == 13 }
        rows.scrollToPosition(position)
        idle()
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val detail = TestApp.startNext(main, CourseDetailActivity::class.java)
        // The detail shows the course name and its image-text HTML once both requests have
        // answered.
        assertTrue(TestApp.waitFor { title(detail) == "第一课：认识你的手机相机" && graphicHtml(detail).isNotEmpty() })
        val shown = TestApp.texts(detail.window.decorView)
        assertTrue(shown.containsAll(listOf("了解手机相机的各项参数", "林夏")) && shown.any { it.startsWith("已更新") })
        // The buy bar stays hidden for this course.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.cl_buy_layout).visibility)

        val strip = detail.findViewById<RecyclerView>(R.id.ry_column_list)
        // Course 15's position in the detail's episode strip, scrolled to so its row is bound.
        val episode = (strip.adapter as CourseVideoColumnListAdapter).dataList.indexOfFirst { it.id == 15 }
        strip.scrollToPosition(episode)
        idle()
        strip.findViewHolderForAdapterPosition(episode)!!.itemView.findViewById<View>(R.id.rl_item).performClick()
        // Tapping an episode reloads both tabs for it: the title and the image-text HTML switch to
        // the new course.
        assertTrue(TestApp.waitFor { title(detail) == "第三课：光线与色彩" && graphicHtml(detail).contains("顺光、侧光、逆光的用法") })
    }

    @Test
    fun theImageTextTabRendersTheCourseContentAsHtml() {
        val detail = openDetail(13)
        assertTrue(TestApp.waitFor { title(detail).isNotEmpty() })
        tab(detail, "图文").performClick()
        // The image-text tab is page 1 of the pager; an open course lets the tap move it there.
        assertEquals(1, detail.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertTrue(TestApp.waitFor { graphicHtml(detail).isNotEmpty() })
        val webView = detail.findViewById<ViewPager>(R.id.viewPager).findViewById<WebView>(R.id.web_view)
        // The web view refuses mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        val web = shadowOf(webView).lastLoadDataWithBaseURL
        // The HTML is loaded with the static-files host as base URL; the data is the failure
        // message.
        assertEquals(web.data, "http://static-files.example", web.baseUrl)
        // The course body appears as HTML and its image is rewritten to an absolute http URL
        // ending in the seed path.
        assertTrue(web.data, web.data.contains("<p>了解手机相机的各项参数</p>") && Regex("<img src=\"http[^\"]*/seed/graphic13.jpg\"/>").containsMatchIn(web.data))
    }

    @Test
    fun aCourseLinkOpensTheDetailOfTheIdInItsLastSegment() {
        TestApp.server
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(TestApp.server.baseUrl() + "course/16"))
        val found = RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(link, 0)
        // The manifest sends a view link to course/<id> on the server's host to
        // CourseDetailActivity alone, while a share path on the same host matches no activity.
        assertEquals(listOf(CourseDetailActivity::class.java.name), found.map { it.activityInfo.name })
        val other = Intent(Intent.ACTION_VIEW, Uri.parse(TestApp.server.baseUrl() + "share/F16"))
        assertTrue(RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(other, 0).isEmpty())

        // The course id is read from the link's last path segment, here 16.
        val detail = Robolectric.buildActivity(CourseDetailActivity::class.java, link).setup().visible().get()
        assertTrue(TestApp.waitFor { title(detail) == "如何写好开头" })

        // a trailing slash and a query leave the id; a link with no id finds no course
        val shared = Intent(Intent.ACTION_VIEW, Uri.parse(TestApp.server.baseUrl() + "course/16/?from=share"))
        val again = Robolectric.buildActivity(CourseDetailActivity::class.java, shared).setup().visible().get()
        assertTrue(TestApp.waitFor { title(again) == "如何写好开头" })
        val bare = Intent(Intent.ACTION_VIEW, Uri.parse(TestApp.server.baseUrl() + "course/"))
        val none = Robolectric.buildActivity(CourseDetailActivity::class.java, bare).setup().visible().get()
        // With no id in the link no course is found and the screen finishes.
        assertTrue(TestApp.waitFor { none.isFinishing })
    }

    @Test
    fun recreatedScreensSortTheShownListsAndUnlockTheShownDetail() {
        TestApp.server
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        home.get().findViewById<View>(R.id.rb_tab_course).performClick()
        idle()
        // Recreating MainActivity rebuilds the fragments; the course tab is then reopened and must
        // again hold three lists.
        home.recreate()
        val main = home.get()
        main.findViewById<View>(R.id.rb_tab_course).performClick()
        idle()
        val tab = main.supportFragmentManager.findFragmentByTag(HomeCourseFragment::class.java.name) as HomeCourseFragment
        val lists = tab.childFragmentManager.fragments.filterIsInstance<HomeCourseIndexFragment>()
        assertEquals(3, lists.size)
        assertTrue(TestApp.waitFor { lists.all { loaded(it) } })
        main.findViewById<TextView>(R.id.iv_refresh).performClick()
        fun byFavor(list: HomeCourseIndexFragment) = list.adapter.entities.map { it.favorCount }.let { it.isNotEmpty() && it == it.sortedByDescending { n -> n } }
        // After the toggle every list but MY must come back sorted by favour.
        assertTrue(TestApp.waitFor { lists.all { loaded(it) } && lists.filter { it.typeFragment != HomeCourseIndexFragment.MY }.all { byFavor(it) } })

        val opened = detail(13)
        assertTrue(TestApp.waitFor { title(opened.get()).isNotEmpty() })
        // After recreation the detail reloads its course and its image-text tab still switches.
        opened.recreate()
        val detail = opened.get()
        assertTrue(TestApp.waitFor { title(detail).isNotEmpty() })
        tab(detail, "图文").performClick()
        assertEquals(1, detail.findViewById<ViewPager>(R.id.viewPager).currentItem)
    }

    @Test
    fun repliesAfterTheViewIsGoneAndTapsBeforeTheDetailAreDropped() {
        // the banner and the image-text detail answer after their views are gone
        TestApp.server
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        main.findViewById<View>(R.id.rb_tab_course).performClick()
        // Runs the queued tab switch now, so the course fragment is there to look up and remove.
        main.supportFragmentManager.executePendingTransactions()
        val course = main.supportFragmentManager.findFragmentByTag(HomeCourseFragment::class.java.name)!!
        val graphic = CourseImageTextFragment.newInstance(13)
        main.supportFragmentManager.beginTransaction().add(R.id.fl_main, graphic).commitNow()
        // Both fragments are removed while their requests are still out.
        main.supportFragmentManager.beginTransaction().remove(course).remove(graphic).commitNow()
        // A condition that never holds, so the call just lets a second of replies reach the
        // removed fragments; the test passes if they land without an exception.
        TestApp.waitFor(1_000) { false }

        // a course that is not there: taps on its empty detail do nothing
        TestApp.login("13800000002")
        // No course has this id, so the detail finishes, yet its video fragment keeps a view that
        // can still be tapped.
        val missing = openDetail(99999)
        assertTrue(TestApp.waitFor { missing.isFinishing })
        val video = missing.supportFragmentManager.fragments.filterIsInstance<CourseVideoDetailFragment>().single().requireView()
        // Avatar, like, follow, buy and share taps on a detail with no course.
        for (id in listOf(R.id.iv_avatar, R.id.tv_like_number, R.id.tv_un_follow, R.id.tv_buy_course, R.id.tv_share_number)) {
            video.findViewById<View>(id).performClick()
        }
        idle()
        // None of these taps started a screen.
        assertNull(shadowOf(missing).nextStartedActivity)
    }

    @Test
    fun leavingADetailWhileItsVideoPreparesReleasesThePlayer() {
        val opened = detail(13)
        assertTrue(TestApp.waitFor { title(opened.get()).isNotEmpty() })
        // Registers media info for the course video's URL so the shadow media player can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestApp.server.baseUrl() + "oss/seed/course13.mp4"), ShadowMediaPlayer.MediaInfo(15000, 60_000))
        val player = opened.get().findViewById<GSYBaseVideoPlayer>(R.id.gsy_video)
        player.findViewById<View>(R.id.start).performClick()
        idle()
        // The start tap leaves the player preparing, which is the state the teardown must handle.
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PREPAREING, player.currentState)
        opened.pause().stop().destroy()
        // Tearing down the detail cleared the video manager's listener.
        assertNull(GSYVideoManager.instance().listener())
    }

    @Test
    fun aPaidCourseNotBoughtShowsTheBuyBarAndLocksTheImageTextTab() {
        // Logged out, course 15 is a paid course not bought.
        val locked = openDetail(15)
        assertTrue(TestApp.waitFor { title(locked).isNotEmpty() })
        val overlay = locked.findViewById<View>(R.id.cl_buy_layout)
        assertEquals(View.VISIBLE, overlay.visibility)
        // a tap on the dimmed player beside the button plays nothing
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            (overlay.parent as View).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, overlay.height / 2f, 0))
        }
        idle()
        // The touch on the overlay's parent, at x 10 and half the overlay's height, left the
        // player in its normal state.
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL, locked.findViewById<GSYBaseVideoPlayer>(R.id.gsy_video).currentState)
        tab(locked, "图文").performClick()
        idle()
        // The image-text tab stays on page 0 and a dialog asks to buy the course first.
        assertEquals(0, locked.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("需要购买课程才可以预览图文资源"))
        // buying needs a login
        locked.findViewById<View>(R.id.tv_buy_course).performClick()
        // Buying while logged out opens LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(locked).nextStartedActivity.component!!.className)

        // logged in, someone else's paid course stays locked; the author's own one is open
        TestApp.login("13800000003")
        // Another account that has not bought the course still sees the buy bar.
        val stillLocked = openDetail(15)
        assertTrue(TestApp.waitFor { title(stillLocked).isNotEmpty() })
        assertEquals(View.VISIBLE, stillLocked.findViewById<View>(R.id.cl_buy_layout).visibility)
        TestApp.login("13800000001")
        val own = openDetail(15)
        assertTrue(TestApp.waitFor { title(own).isNotEmpty() })
        // The course's author sees no buy bar and can open the image-text tab.
        assertEquals(View.GONE, own.findViewById<View>(R.id.cl_buy_layout).visibility)
        tab(own, "图文").performClick()
        assertEquals(1, own.findViewById<ViewPager>(R.id.viewPager).currentItem)
    }
}
