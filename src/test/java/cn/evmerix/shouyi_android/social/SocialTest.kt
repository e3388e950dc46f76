/*
 * Robolectric tests for user profiles, one user's video list, sharing, deleting and reporting
 * dynamics, blocking, and the fans and following lists, run against TestApp.server. Most tests
 * open a profile the way the app does through profile(), then reach the other screens by clicking
 * and taking the next started activity with TestApp.startNext. Server state is set up and torn
 * down through FeedRepository and SocialRepository calls, each wrapped in a callback that flips a
 * flag which TestApp.waitFor polls, so the calls finish one after another. Dialogs and popup lists
 * are driven straight through mListPop, ShadowDialog and helpers that idle the main looper,
 * because the tests never send touches. Seeded data is kept under fresh accounts, and the video
 * list test deletes its dynamics in a finally block.
 */
package cn.evmerix.shouyi_android.social

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import cn.evmerix.data.data.bean.EmptyBean
import cn.evmerix.data.data.bean.feed.FeedBean
import cn.evmerix.data.data.callBack.DataListCallBack
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.data.http.apiBean.ListData
import cn.evmerix.data.data.generalProvider.FeedRepository
import cn.evmerix.data.data.generalProvider.SocialRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.data.bean.social.FollowBean
import cn.evmerix.shouyi_android.MainActivity
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.TestApp
import cn.evmerix.shouyi_android.community.answer
import cn.evmerix.shouyi_android.dialog.ShareDynamicDialog
import cn.evmerix.shouyi_android.ui.account.LoginActivity
import cn.evmerix.shouyi_android.ui.user.BlackListActivity
import cn.evmerix.shouyi_android.ui.user.ComplaintActivity
import cn.evmerix.shouyi_android.ui.user.MyFollowActivity
import cn.evmerix.shouyi_android.ui.user.ta.TaVideoDynamicActivity
import cn.evmerix.shouyi_android.ui.user.ta.UserInfoActivity
import cn.evmerix.shouyi_android.view.itamFllowFansView.ItemFollowFansView
import com.google.gson.JsonObject
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Profiles, one user's video list, share, delete, report, block and the follow lists. */
@RunWith(RobolectricTestRunner::class)
class SocialTest {

    @Test
    fun aProfileShowsItsHeaderBothTabsAndPreviewsTheAvatar() {
        val profile = profile("3")
        // The name appears only once the profile request returns.
        assertTrue(TestApp.waitFor { profile.findViewById<TextView>(R.id.tv_name).text == "青禾写作社" })
        val header = TestApp.texts(profile.window.decorView)
        // Each count shares one text with its label, split by a space and a newline, so the header
        // is matched by the label at the end.
        assertTrue("写作训练机构" in header && listOf("粉丝", "关注", "发布", "获赞").all { label -> header.any { it.endsWith(" \n$label") } })
        val pager = profile.findViewById<ViewPager>(R.id.viewPage)
        // The first pager page lists this user's dynamics.
        assertTrue(TestApp.waitFor { "城市夜景三分钟剪辑" in TestApp.texts(pager) })
        pager.currentItem = 1
        // Switching to the second page loads that tab's content.
        assertTrue(TestApp.waitFor { "写作训练营" in TestApp.texts(pager) })
        profile.findViewById<View>(R.id.cv_avatar).performClick()
        // Tapping the avatar opens a preview dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun followingFromAProfileAndUnfollowingWithoutAFollowRecord() {
        TestApp.registerAndLogin("13900000601")
        val profile = profile("3")
        assertTrue(TestApp.waitFor { profile.findViewById<View>(R.id.tv_un_follow).visibility == View.VISIBLE })
        profile.findViewById<View>(R.id.iv_follow).performClick()
        // Before any follow exists, the unfollow button's click fails on the client with this
        // toast.
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast())
        profile.findViewById<View>(R.id.tv_un_follow).performClick()
        // tv_un_follow is the follow action shown to someone not yet following.
        assertTrue(TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "关注成功" })
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.iv_follow).visibility)
        // The new account started at zero, so one follow makes the local count 1 and unfollowing
        // brings it back to 0.
        assertEquals(1, AccountRepository.getUser().attentionNumber)
        profile.findViewById<View>(R.id.iv_follow).performClick()
        assertTrue(TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "取消成功" })
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.tv_un_follow).visibility)
        assertEquals(0, AccountRepository.getUser().attentionNumber)
    }

    @Test
    fun theVideoListStartsAtTheTappedItemLoadsEarlierPagesAndDeletesOwnDynamics() {
        TestApp.registerAndLogin("13900000602")
        // Read once, so the seeding and cleanup below all work on this account's id.
        val me = AccountRepository.getUser().id
        val feeds = FeedRepository()
        // Eleven dynamics, posted one at a time so each finishes before the next starts; 动态0 is
        // the first one posted.
        repeat(11) { var done = false; feeds.postDynamic("动态$it", "seed/dynamic1.mp4", answer<EmptyBean> { done = true }); TestApp.waitFor { done } }
        try {
            var video = ""
            // Page 0 with size 1 returns a single dynamic, whose video URL the player will load.
            feeds.getDynamicList(0, 1, "DYNAMIC", me.toString(), listAnswer { video = it[0].videoFull })
            assertTrue(TestApp.waitFor { video.isNotEmpty() })
            // ShadowMediaPlayer only plays data sources it has info for; this gives the video a
            // 15000 ms length with no prepare delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), ShadowMediaPlayer.MediaInfo(15000, 0))
            val profile = profile(me.toString())
            val list = profile.findViewById<ViewPager>(R.id.viewPage).getChildAt(0).findViewById<RecyclerView>(R.id.ry_view)
            // The first page holds at least ten of the eleven dynamics.
            assertTrue(TestApp.waitFor { list.adapter!!.itemCount >= 10 })
            // Scrolling past the end makes the list load its next page, which holds 动态0.
            list.scrollBy(0, 10000)
            assertTrue(TestApp.waitFor { "动态0" in TestApp.texts(list) })
            // Position 10 is the eleventh item, the first posted, 动态0.
            list.findViewHolderForAdapterPosition(10)!!.itemView.performClick()
            val videos = TestApp.startNext(profile, TaVideoDynamicActivity::class.java)
            val rows = videos.findViewById<RecyclerView>(R.id.recyclerView)
            assertTrue(TestApp.waitFor { "动态0" in TestApp.texts(rows) })
            assertTrue("我的动态" in TestApp.texts(videos.window.decorView))
            // The video list opens with two adapter entries, counting the tapped dynamic.
            assertEquals(1, rows.adapter!!.itemCount - 1)
            // The tapped video starts playing on its own with the media info registered above.
            assertTrue(TestApp.waitFor { GSYVideoManager.instance().listener()?.currentState == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING })
            pull(videos.findViewById(R.id.swipeRefreshLayout))
            // Pulling to refresh fills in the earlier dynamics until the adapter reaches 12
            // entries.
            assertTrue(TestApp.waitFor { rows.adapter!!.itemCount == 12 })

            rows.scrollToPosition(10)
            idle()
            // Position 10 has to be bound before its more button can be found, hence the scroll
            // and idle first.
            rows.findViewHolderForAdapterPosition(10)!!.itemView.findViewById<View>(R.id.imMore).performClick()
            clickDialogAction("确定")
            // Confirming removes one row on screen, and the server query below finds ten dynamics
            // left.
            assertTrue(TestApp.waitFor { rows.adapter!!.itemCount == 11 })
            var left = -1
            feeds.getDynamicList(0, 20, "DYNAMIC", me.toString(), listAnswer { left = it.size })
            assertTrue(TestApp.waitFor { left == 10 })
        } finally {
            // Runs even after a failed assertion, so dynamics left by this test are deleted.
            var mine: List<Int> = emptyList()
            feeds.getDynamicList(0, 20, "DYNAMIC", me.toString(), listAnswer { mine = it.map { feed -> feed.id } })
            // If no dynamics remain, this wait times out and nothing is deleted.
            TestApp.waitFor { mine.isNotEmpty() }
            // Each delete is awaited before the next begins.
            mine.forEach { var done = false; feeds.deleteFeed(it.toString(), answer<JsonObject> { done = true }); TestApp.waitFor { done } }
        }
    }

    @Test
    fun someoneElsesDynamicIsSharedAndReported() {
        TestApp.registerAndLogin("13900000603")
        val videos = videoList(3)
        val more = videos.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imMore)
        more.performClick()
        // Item 0 of the popup shares the dynamic.
        videos.mListPop.performItemClick(0)
        idle()
        val share = videos.supportFragmentManager.fragments.filterIsInstance<ShareDynamicDialog>().single()
        share.requireDialog().findViewById<View>(R.id.tv_weChat).performClick()
        idle()
        // The share target is only written to the "ShareAction" log, so the log is read.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").any { it.msg.startsWith("shared to WEIXIN") })

        more.performClick()
        // Item 1 of the popup opens the complaint screen for a logged-in user.
        videos.mListPop.performItemClick(1)
        val report = TestApp.startNext(videos, ComplaintActivity::class.java)
        val submit = report.findViewById<View>(R.id.tv_submit)
        submit.performClick()
        // Submitting with no cause chosen is refused.
        assertEquals("请选择投诉类型", ShadowToast.getTextOfLatestToast())
        report.findViewById<RecyclerView>(R.id.ry_cause).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cb_item).performClick()
        // Ticking the first cause copies its text into tv_cause.
        assertEquals("投诉原因：垃圾广告", report.findViewById<TextView>(R.id.tv_cause).text.toString())
        report.findViewById<EditText>(R.id.ed_cause).setText("   ")
        submit.performClick()
        // A reason made only of spaces counts as empty.
        assertEquals("请填写投诉原因", ShadowToast.getTextOfLatestToast())
        report.findViewById<EditText>(R.id.ed_cause).setText("广告太多")
        submit.performClick()
        // A valid complaint closes the screen and then shows the toast.
        assertTrue(TestApp.waitFor { report.isFinishing })
        assertEquals("已提交", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reportingWhileLoggedOutOpensLogin() {
        val videos = videoList(3)
        videos.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imMore).performClick()
        videos.mListPop.performItemClick(1)
        // While logged out, the report item opens login instead of the complaint screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(videos).nextStartedActivity.component!!.className)
    }

    @Test
    fun aBlockedUserIsListedInTheBlacklistUntilRemoved() {
        TestApp.registerAndLogin("13900000604")
        val profile = profile("2")
        // The menu acts on the loaded profile, so the test waits for mOtherUserBean before opening
        // it.
        assertTrue(TestApp.waitFor { profile.mOtherUserBean != null })
        profile.findViewById<View>(R.id.rightButton).performClick()
        // Item 1 of the profile menu asks to block; the confirm dialog follows.
        profile.mListPop.performItemClick(1)
        clickDialogAction("确定")
        assertTrue(TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "已加入黑名单" })

        val blacklist = Robolectric.buildActivity(BlackListActivity::class.java).setup().visible().get()
        val list = blacklist.findViewById<RecyclerView>(R.id.ry_view)
        assertTrue(TestApp.waitFor { "周行" in TestApp.texts(list) })
        (list.getChildAt(0) as ItemFollowFansView).findViewById<View>(R.id.tv_follow).performClick()
        assertTrue(TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "已删除" })
        // ll_default shows once the list is empty again.
        assertTrue(TestApp.waitFor { blacklist.findViewById<View>(R.id.ll_default).visibility == View.VISIBLE })
    }

    @Test
    fun theDrawerOpensMyFansAndMyFollowingWhereRowsFollowBackAndUnfollow() {
        TestApp.registerAndLogin("13900000605")
        // Kept so the fans list can later be searched by this account's nickname.
        val fan = AccountRepository.getUser()
        TestApp.registerAndLogin("13900000606")
        val meId = AccountRepository.getUser().id
        // The second account follows user 3 so the following list has one row to work on.
        follow(3)
        TestApp.login("13900000605")
        // Back as the first account, it follows the second one, giving it one fan.
        follow(meId)
        TestApp.login("13900000606")

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        main.findViewById<View>(R.id.tv_drawer_fans).performClick()
        val fans = TestApp.startNext(main, MyFollowActivity::class.java)
        val fanRow = row(fans, fan.nickName)
        // The fan row offers to follow back while the follow is one way.
        assertEquals("关注", fanRow.findViewById<TextView>(R.id.tv_follow).text)
        fanRow.findViewById<View>(R.id.tv_follow).performClick()
        // The row is looked up again because the list may rebind after the click.
        assertTrue(TestApp.waitFor { row(fans, fan.nickName).findViewById<TextView>(R.id.tv_follow).text == "已关注" })

        main.findViewById<View>(R.id.tv_drawer_follow).performClick()
        val following = TestApp.startNext(main, MyFollowActivity::class.java)
        assertTrue("我的关注" in TestApp.texts(following.window.decorView))
        row(following, "青禾写作社").findViewById<View>(R.id.tv_follow).performClick()
        // Tapping the button on a followed row unfollows and turns the label back to 关注; a second
        // tap follows again.
        assertTrue(TestApp.waitFor { row(following, "青禾写作社").findViewById<TextView>(R.id.tv_follow).text == "关注" })
        row(following, "青禾写作社").findViewById<View>(R.id.tv_follow).performClick()
        assertTrue(TestApp.waitFor { row(following, "青禾写作社").findViewById<TextView>(R.id.tv_follow).text == "已关注" })
        row(following, "青禾写作社").findViewById<View>(R.id.iv_avatar).performClick()
        // The avatar opens the profile with the user id as a string extra.
        assertEquals("3", shadowOf(following).nextStartedActivity.getStringExtra("id"))
    }

    @Test
    fun theDrawerAsksForLoginWhileLoggedOut() {
        // Read only for the effect of the getter; the value is thrown away.
        TestApp.server
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        for (id in listOf(R.id.tv_drawer_fans, R.id.tv_drawer_follow)) {
            main.findViewById<View>(id).performClick()
            // nextStartedActivity removes the intent it returns, so each pass checks only its own
            // click.
            assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    private fun follow(id: Int) {
        var done = false
        // Passing false gives a follow, as the fans and following rows in the test above show;
        // check throws if the call does not finish in time.
        SocialRepository().blackOrAttentionUser(false, id.toString(), answer<FollowBean> { done = true })
        check(TestApp.waitFor { done })
    }

    private fun listAnswer(done: (List<FeedBean>) -> Unit) = object : DataListCallBack<FeedBean> {
        // A missing payload counts as an empty list.
        override fun onSuccess(data: ListData<FeedBean>?) = done(data?.list ?: emptyList())
        // Any server error fails the test at once, with the error's info as the message.
        override fun onError(error: ApiErrorBean?) = throw AssertionError(error?.info)
        override fun onComplete() {}
    }

    /** Pull to refresh, as the finger's drag ends in the layout's listener. */
    private fun pull(layout: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").also { it.isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /**
     * Runs every task queued on the main looper so clicks and layout take effect before the next
     * step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens a profile with the intent the app builds (feed avatars, comments, follow lists). */
    private fun profile(id: String): UserInfoActivity {
        TestApp.server
        // A bare activity serves as the caller so UserInfoActivity.start builds its real intent
        // with the id.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UserInfoActivity.start(caller, id)
        return TestApp.startNext(caller, UserInfoActivity::class.java)
    }

    /** Taps the first dynamic of user [uid]'s profile, which opens the video list. */
    private fun videoList(uid: Int): TaVideoDynamicActivity {
        val profile = profile(uid.toString())
        val list = profile.findViewById<ViewPager>(R.id.viewPage).getChildAt(0).findViewById<RecyclerView>(R.id.ry_view)
        // The list has no children until the first page loads.
        assertTrue(TestApp.waitFor { list.childCount > 0 })
        // Child 0 is the first dynamic shown on the profile.
        list.getChildAt(0).performClick()
        val videos = TestApp.startNext(profile, TaVideoDynamicActivity::class.java)
        assertTrue(TestApp.waitFor { videos.findViewById<RecyclerView>(R.id.recyclerView).childCount > 0 })
        return videos
    }

    private fun clickDialogAction(text: String) {
        // Idles first so the dialog from the previous click is shown.
        idle()
        // Searches the dialog's view tree depth first for a TextView whose text matches exactly.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The !! fails the test when the latest dialog holds no such text.
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        idle()
    }

    private fun row(screen: Activity, name: String): ItemFollowFansView {
        val view = screen.findViewById<RecyclerView>(R.id.ry_view)
        // check throws IllegalStateException if the name never appears.
        check(TestApp.waitFor { name in TestApp.texts(view) })
        // Only attached children are searched, so the row has to be on screen, and first throws if
        // no row holds the name.
        return (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<ItemFollowFansView>().first { name in TestApp.texts(it) }
    }
}
