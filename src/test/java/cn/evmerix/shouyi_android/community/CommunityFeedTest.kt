/*
 * Robolectric tests for MainActivity's community tab: its three feed lists, paging and refreshing,
 * video autoplay, the header and help pages, likes, follows and comments. startCommunity launches
 * the hub and returns the HomeCommunityIndexNewFragment lists keyed by typeFragment ("NEW", "HOT",
 * "MY"). Tests then act on item views that row and talkRow obtain by scrolling a RecyclerView and
 * draining the main looper with idle, which binds the view holder at that position. Results that
 * need the server are awaited with TestApp.waitFor, and list state is read from each adapter's
 * entities. answer, at the end, turns a lambda into a DataCallBack that fails on any error.
 */
package cn.evmerix.shouyi_android.community

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.shouyi_android.MainActivity
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.TestApp
import cn.evmerix.shouyi_android.dialog.DeleteCommentDialog
import cn.evmerix.shouyi_android.dialog.HomeTalkListBottomDialog
import cn.evmerix.shouyi_android.ui.account.LoginActivity
import cn.evmerix.shouyi_android.ui.home.AnnouncementActivity
import cn.evmerix.shouyi_android.ui.home.CommonWebActivity
import cn.evmerix.shouyi_android.ui.home.HelpVideoActivity
import cn.evmerix.shouyi_android.ui.home.HomeCommunityIndexNewFragment
import cn.evmerix.shouyi_android.ui.home.HomeCommunityNewFragment
import cn.evmerix.shouyi_android.ui.home.TalkListFragment
import cn.evmerix.shouyi_android.view.itemCommunityView.ItemHomeCommunityNewView
import cn.evmerix.shouyi_android.view.itemCommunityView.ItemHomeTalkView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.util.Calendar

/** The community tab of MainActivity. */
@RunWith(RobolectricTestRunner::class)
class CommunityFeedTest {

    @Test
    fun tabsShowNewestHottestAndFollowedDynamics() {
        // Ten items is the size of the first page; the newest tab must be ordered by createTime
        // and the hot tab by favorCount, both descending.
        val (_, tabs) = startCommunity()
        val newest = tabs.getValue("NEW").mAdapter.entities
        val hottest = tabs.getValue("HOT").mAdapter.entities
        assertEquals(10, newest.size)
        assertEquals(newest.sortedByDescending { it.createTime }, newest)
        assertEquals(hottest.map { it.favorCount }.sortedDescending(), hottest.map { it.favorCount })
        assertTrue(newest.all { it.type == "DYNAMIC" })
        val following = tabs.getValue("MY")
        assertTrue(following.mAdapter.entities.isEmpty())
        // With nobody logged in, the followed tab is empty and shows its empty-state text.
        assertTrue("还没有新的动态" in TestApp.texts(following.requireView()))
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageAndPullingRefreshesTheFirst() {
        val (_, tabs) = startCommunity()
        val newest = tabs.getValue("NEW")
        val list = newest.requireView().findViewById<RecyclerView>(R.id.ry_view)
        // Going to the last item of page one and idling lets layout finish before the scroll that
        // reaches the end.
        list.scrollToPosition(9)
        idle()
        list.scrollBy(0, 5000)
        assertTrue(TestApp.waitFor { newest.mAdapter.entities.size > 10 })
        // Pages must not overlap: every id appears only once after the second page is appended.
        assertEquals(newest.mAdapter.entities.distinctBy { it.id }, newest.mAdapter.entities)
        list.scrollToPosition(newest.mAdapter.entities.size)
        idle()
        assertTrue("没有更多了" in TestApp.texts(list))
        // A refresh must drop the appended pages and show only the first ten again.
        newest.firstLoad()
        assertTrue(TestApp.waitFor { newest.mAdapter.entities.size == 10 })
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theVideoInTheMiddleOfTheScreenPlaysWhenScrollingStops() {
        val (_, tabs) = startCommunity()
        val newest = tabs.getValue("NEW")
        newest.mAdapter.entities.forEach {
            // Each full video URL is registered with a 15000 ms duration and zero preparation
            // delay so the shadow media player can prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.videoFull), ShadowMediaPlayer.MediaInfo(15000, 0))
        }
        val list = newest.requireView().findViewById<RecyclerView>(R.id.ry_view)
        // A small smooth scroll is enough to end with a scroll stop, which starts playback.
        list.smoothScrollBy(0, 20)
        assertTrue(TestApp.waitFor { GSYVideoManager.instance().listener()?.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING })
        val playing = GSYVideoManager.instance().listener()!!
        val played = list.findViewHolderForAdapterPosition(GSYVideoManager.instance().playPosition)!!.itemView
        // Identity check: the playing player must be the one inside the holder at the manager's
        // playPosition.
        assertTrue(played.findViewById<View>(R.id.gsyVideoPlayer) === playing)
        list.scrollToPosition(9)
        idle()
        list.scrollBy(0, 10)
        // Once the list has scrolled past the playing item, the manager no longer has a listener.
        assertTrue(TestApp.waitFor { GSYVideoManager.instance().listener() == null })
    }

    @Test
    fun theHeaderShowsTodayAndTheAnnouncementOpensItsPage() {
        val (main, tabs) = startCommunity()
        val header = main.findViewById<View>(R.id.appBarLayout)
        val today = Calendar.getInstance()
        assertEquals(String.format("%02d", today[Calendar.DAY_OF_MONTH]), header.findViewById<TextView>(R.id.tv_day).text)
        // Calendar.MONTH is zero-based, so March gives 2, and +1 with %02d gives "03"; the day
        // uses the same two-digit format.
        assertEquals(String.format("%02d", today[Calendar.MONTH] + 1), header.findViewById<TextView>(R.id.tv_month).text)
        val announcement = header.findViewById<TextView>(R.id.tv_announcement)
        assertEquals("本周六晚八点直播答疑，欢迎参加。", announcement.text.toString())
        announcement.performClick()
        val page = TestApp.startNext(main, AnnouncementActivity::class.java)
        assertTrue("本周六晚八点直播答疑，欢迎参加。" in TestApp.texts(page.window.decorView))

        // shown again, the hub asks for the announcement; its view goes before the reply
        main.findViewById<View>(R.id.rb_tab_course).performClick()
        main.findViewById<View>(R.id.rb_tab_community).performClick()
        main.supportFragmentManager.executePendingTransactions()
        val hub = main.supportFragmentManager.findFragmentByTag(HomeCommunityNewFragment::class.java.name)!!
        main.supportFragmentManager.beginTransaction().remove(hub).commitNow()
        // The condition is never true, so the call is used only for the time it waits; nothing is
        // asserted, and the test passes as long as removing the hub causes no exception.
        TestApp.waitFor(1_000) { false }
    }

    @Test
    fun theHelpCentreListsItsVideosAndOpensAnItemAsAPage() {
        val (main, _) = startCommunity()
        main.findViewById<View>(R.id.iv_help).performClick()
        val help = TestApp.startNext(main, HelpVideoActivity::class.java)
        val list = help.findViewById<RecyclerView>(R.id.ry_view)
        assertTrue(TestApp.waitFor { "如何购买课程" in TestApp.texts(list) })
        assertTrue("帮助中心" in TestApp.texts(help.window.decorView))
        list.getChildAt(0).performClick()
        val page = TestApp.startNext(help, CommonWebActivity::class.java)
        // The first child opens "如何发布动态", so it is not the "如何购买课程" item that was waited for.
        assertEquals("如何发布动态", page.mTitle)
        assertTrue(page.mContent.startsWith("<p>http") && page.mContent.endsWith("seed/help1.mp4</p>"))
    }

    @Test
    fun likingAndUnlikingChangeTheCountInEveryList() {
        TestApp.registerAndLogin("13900000501")
        val (_, tabs) = startCommunity()
        val content = "城市夜景三分钟剪辑"
        // The count is read before the like so the +1 can be checked in both tabs.
        val before = tabs.getValue("NEW").mAdapter.entities.first { it.content == content }.favorCount
        row(tabs.getValue("NEW"), content).findViewById<View>(R.id.tv_goodSum).performClick()
        assertTrue(TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "点赞成功" })
        for (tab in listOf("NEW", "HOT")) {
            val feed = tabs.getValue(tab).mAdapter.entities.first { it.content == content }
            assertEquals(before + 1, feed.favorCount)
            assertTrue(feed.isFavor != null)
        }
        // The like is undone from the hot tab, and the change must show up in the newest tab's
        // data and its text.
        row(tabs.getValue("HOT"), content).findViewById<View>(R.id.tv_goodSum).performClick()
        assertTrue(TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "已取消" })
        assertEquals(before, tabs.getValue("NEW").mAdapter.entities.first { it.content == content }.favorCount)
        assertEquals(before.toString(), row(tabs.getValue("NEW"), content).findViewById<TextView>(R.id.tv_goodSum).text)
    }

    @Test
    fun followingAnAuthorFillsTheFollowingTabAndUnfollowingEmptiesIt() {
        TestApp.registerAndLogin("13900000502")
        val (_, tabs) = startCommunity()
        val content = "雨后的街道特别安静"
        val author = tabs.getValue("NEW").mAdapter.entities.first { it.content == content }.userId
        // tvRight is the follow button; once followed, imRight becomes visible and is used to
        // unfollow.
        row(tabs.getValue("NEW"), content).findViewById<View>(R.id.tvRight).performClick()
        assertTrue(TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "关注成功" })
        val following = tabs.getValue("MY")
        assertTrue(TestApp.waitFor { following.mAdapter.entities.isNotEmpty() })
        // The followed tab must hold only this author's posts, and every hot-tab post by them must
        // be marked.
        assertTrue(following.mAdapter.entities.all { it.userId == author })
        assertTrue(tabs.getValue("HOT").mAdapter.entities.filter { it.userId == author }.all { it.isAttention != null })
        val followed = row(tabs.getValue("NEW"), content)
        assertEquals(View.VISIBLE, followed.findViewById<View>(R.id.imRight).visibility)
        followed.findViewById<View>(R.id.imRight).performClick()
        assertTrue(TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "取消成功" })
        assertTrue(TestApp.waitFor { following.mAdapter.entities.isEmpty() })
        assertTrue(tabs.getValue("NEW").mAdapter.entities.none { it.isAttention != null })
    }

    @Test
    fun loggedOutLikesFollowsAndCommentsOpenLogin() {
        val (main, tabs) = startCommunity()
        val newest = tabs.getValue("NEW")
        val content = newest.mAdapter.entities[0].content
        // Each click is checked on its own intent, because nextStartedActivity removes it from the
        // queue.
        for (id in listOf(R.id.tv_goodSum, R.id.tvRight)) {
            row(newest, content).findViewById<View>(id).performClick()
            assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        row(newest, content).findViewById<View>(R.id.tv_taklSum).performClick()
        val talk = talkList(newest)
        talk.requireView().findViewById<EditText>(R.id.edTalk).setText("你好")
        talk.requireView().findViewById<View>(R.id.tvSend).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // None of the refused actions may have marked a post as liked or followed.
        assertTrue(newest.mAdapter.entities.none { it.isFavor != null || it.isAttention != null })
    }

    @Test
    fun followingYourselfIsRefused() {
        TestApp.login("13800000001")
        val (_, tabs) = startCommunity()
        // The post with userId 1 is used as the logged-in account's own post.
        val mine = tabs.getValue("NEW").mAdapter.entities.first { it.userId == 1 }
        row(tabs.getValue("NEW"), mine.content).findViewById<View>(R.id.tvRight).performClick()
        // The refusal is checked locally, so the toast is read without waiting.
        assertEquals("不可以关注自己", ShadowToast.getTextOfLatestToast())
        assertTrue(tabs.getValue("NEW").mAdapter.entities.none { it.userId == 1 && it.isAttention != null })
    }

    @Test
    fun commentsAreReadPostedRepliedLikedAndOwnOnesDeleted() {
        TestApp.registerAndLogin("13900000503")
        val (_, tabs) = startCommunity()
        val newest = tabs.getValue("NEW")
        val content = "清晨的湖边，随手一拍"
        val count = newest.mAdapter.entities.first { it.content == content }.discussCount
        row(newest, content).findViewById<View>(R.id.tv_taklSum).performClick()
        val talk = talkList(newest)
        val dialog = newest.mHomeTalkListBottomDialog!!
        val label = dialog.requireView().findViewById<TextView>(R.id.mTvTaklSum)
        assertEquals("评论$count", label.text.toString())
        val list = talk.requireView().findViewById<RecyclerView>(R.id.ry_view)
        assertTrue(TestApp.waitFor { "拍得真好看！" in TestApp.texts(list) })
        val input = talk.requireView().findViewById<EditText>(R.id.edTalk)
        val send = talk.requireView().findViewById<View>(R.id.tvSend)

        // Text of only spaces is refused like empty text.
        input.setText("   ")
        send.performClick()
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())

        input.setText("我也想去")
        send.performClick()
        assertTrue(TestApp.waitFor { "我也想去" in TestApp.texts(list) })
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast())
        assertEquals("评论${count + 1}", label.text.toString())

        talkRow(list, "拍得真好看！").performClick()
        // Tapping someone else's comment puts the input in reply mode, shown by the hint naming
        // that commenter.
        assertEquals("回复 周行:", input.hint.toString())
        input.setText("同感")
        send.performClick()
        // Either of two layouts of the reply text is accepted.
        assertTrue(TestApp.waitFor { TestApp.texts(list).any { it.startsWith("回复 周行 ：同感") || it.startsWith("回复 周行") && it.endsWith("同感") } })

        val liked = talkRow(list, "拍得真好看！")
        val likes = liked.findViewById<TextView>(R.id.tvGoodSum).text.toString().toInt()
        liked.findViewById<View>(R.id.tvGoodSum).performClick()
        assertTrue(TestApp.waitFor { talkRow(list, "拍得真好看！").findViewById<TextView>(R.id.tvGoodSum).text.toString() == "${likes + 1}" })

        // Tapping the user's own comment opens a DeleteCommentDialog in the talk list's child
        // fragments.
        talkRow(list, "我也想去").performClick()
        idle()
        val delete = talk.childFragmentManager.fragments.filterIsInstance<DeleteCommentDialog>().single()
        delete.requireDialog().findViewById<View>(R.id.tv_yes).performClick()
        assertTrue(TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "已删除" })
        assertTrue("我也想去" !in TestApp.texts(list))
        // After the delete, the label still shows the count from after posting.
        assertEquals("评论${count + 1}", label.text.toString())
    }

    /**
     * Runs the tasks queued on the main looper, such as layout, fragment transactions and posted
     * callbacks, before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the hub as the splash screen does and waits for the three lists of the community tab. */
    private fun startCommunity(): Pair<MainActivity, Map<String, HomeCommunityIndexNewFragment>> {
        // Read only for its side effect; the value is discarded.
        TestApp.server
        TestApp.grantStartPermissions()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        val home = main.supportFragmentManager.findFragmentByTag(HomeCommunityNewFragment::class.java.name) as HomeCommunityNewFragment
        // Lets the hub's child fragments attach before they are collected.
        idle()
        // The cast throws if the hub holds any other kind of child fragment; the keys are the
        // typeFragment values used throughout.
        val tabs = home.childFragmentManager.fragments.map { it as HomeCommunityIndexNewFragment }.associateBy { it.typeFragment }
        assertTrue(TestApp.waitFor { tabs.getValue("NEW").mAdapter.entities.isNotEmpty() && tabs.getValue("HOT").mAdapter.entities.isNotEmpty() })
        return main to tabs
    }

    private fun row(list: HomeCommunityIndexNewFragment, content: String?): ItemHomeCommunityNewView {
        // indexOfFirst gives -1 when no post matches, and then the !! below throws.
        val position = list.mAdapter.entities.indexOfFirst { it.content == content }
        val view = list.requireView().findViewById<RecyclerView>(R.id.ry_view)
        // Scrolling and idling binds the holder at that position; without it
        // findViewHolderForAdapterPosition could return null for an off-screen item.
        view.scrollToPosition(position)
        idle()
        return view.findViewHolderForAdapterPosition(position)!!.itemView as ItemHomeCommunityNewView
    }

    private fun talkList(list: HomeCommunityIndexNewFragment): TalkListFragment {
        // The first idle lets the bottom dialog be added; the second lets its TalkListFragment
        // attach.
        idle()
        val dialog = list.childFragmentManager.findFragmentByTag("HomeTalkListBottomDialog") as HomeTalkListBottomDialog
        idle()
        return dialog.childFragmentManager.fragments.filterIsInstance<TalkListFragment>().single()
    }

    /**
     * Binds every position in turn and drops item views that are not comment rows; first throws if
     * no comment shows the text. The list is left scrolled to its last item.
     */
    private fun talkRow(list: RecyclerView, text: String): ItemHomeTalkView = (0 until list.adapter!!.itemCount).map {
        list.scrollToPosition(it)
        idle()
        list.findViewHolderForAdapterPosition(it)!!.itemView
    }.filterIsInstance<ItemHomeTalkView>().first { text in TestApp.texts(it) }
}

/**
 * onSuccess passes the data to done, onError throws an AssertionError carrying the error's info,
 * and onComplete does nothing.
 */
fun <T> answer(done: (T?) -> Unit) = object : DataCallBack<T> {
    override fun onSuccess(data: T?) = done(data)
    override fun onError(error: ApiErrorBean?) = throw AssertionError(error?.info)
    override fun onComplete() {}
}
