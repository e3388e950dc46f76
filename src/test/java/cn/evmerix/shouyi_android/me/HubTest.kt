/*
 * Drives the main screen and its drawer under Robolectric against the stub server. It covers the
 * unread notification count, the screen each drawer entry opens, customer service copy and save,
 * the update download handled by ApkDownloadReceiver, and an older community fragment hosted in a
 * bare FragmentActivity. Each screen is followed by taking the next activity its launcher started,
 * through TestApp.startNext or shadowOf(...).nextStartedActivity, and asynchronous loading is
 * awaited with TestApp.waitFor. Whether TestApp logs in before MainActivity is built decides which
 * drawer branch the hub takes.
 */
package cn.evmerix.shouyi_android.me

import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.shouyi_android.MainActivity
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.TestApp
import cn.evmerix.shouyi_android.receiver.ApkDownloadReceiver
import cn.evmerix.shouyi_android.ui.account.AccountMoneyListFragment
import cn.evmerix.shouyi_android.ui.home.CommonWebActivity
import cn.evmerix.shouyi_android.ui.home.CommunityDetailActivity
import cn.evmerix.shouyi_android.ui.home.HomeCommunityFragment
import cn.evmerix.shouyi_android.ui.home.MessageActivity
import cn.evmerix.shouyi_android.ui.home.NotificationActivity
import cn.evmerix.shouyi_android.ui.account.LoginActivity
import cn.evmerix.shouyi_android.ui.user.CustomerServiceCodeActivity
import cn.evmerix.shouyi_android.ui.user.MyDynamicActivity
import cn.evmerix.shouyi_android.ui.user.MyFollowActivity
import cn.evmerix.shouyi_android.ui.user.MyOrderActivity
import cn.evmerix.shouyi_android.ui.user.MyRecentlyActivity
import cn.evmerix.shouyi_android.ui.user.MyWalletActivity
import cn.evmerix.shouyi_android.ui.user.UserActivity
import cn.evmerix.shouyi_android.ui.user.WriteCenterActivity
import cn.evmerix.shouyi_android.ui.user.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HubTest {

    /**
     * The application, used for system services and for activities it started outside any screen.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theHubCountsUnreadNotificationsWhichOpeningMarksReadListsAndOpens() {
        // Logged in before the hub is built, so it has a count to load.
        TestApp.login("13800000002")
        val hub = Robolectric.buildActivity(MainActivity::class.java).setup()
        val entry = hub.get().findViewById<TextView>(R.id.tv_drawer_notification)
        // While unread notifications exist, the entry shows a number in parentheses. The regex
        // accepts any count.
        assertTrue(TestApp.waitFor { entry.text.matches(Regex("消息通知\\(\\d+\\)")) })

        entry.performClick()
        val notifications = TestApp.startNext(hub.get(), NotificationActivity::class.java)
        // The wait requires at least two items in the list.
        assertTrue(TestApp.waitFor { notifications.adapter!!.itemCount >= 2 })
        val list = notifications.findViewById<RecyclerView>(R.id.ry_message)
        // Rows bind asynchronously, so the detail link is awaited first. The filter then taps the
        // first visible one, skipping any hidden link.
        assertTrue(TestApp.waitFor { Me.views(list).any { it.id == R.id.tvLookDetails } })
        Me.views(list).first { it.id == R.id.tvLookDetails && it.visibility == View.VISIBLE }.performClick()
        val message = TestApp.startNext(notifications, CommonWebActivity::class.java)
        // The web screen receives the notification's title and HTML content as intent extras.
        assertEquals("课程上新", message.intent.getStringExtra("title"))
        assertEquals("<p>《手机摄影入门》更新了第三课。</p>", message.intent.getStringExtra("content"))

        // back on the hub the count is read again: all read now
        hub.pause().resume()
        // The bare label, with no parentheses, is what the entry shows once nothing is unread.
        assertTrue(TestApp.waitFor { entry.text.toString() == "消息通知" })
    }

    @Test
    fun everyDrawerEntryOpensItsScreenAndLoggedOutTheLogin() {
        // Only the server is touched and nobody is logged in, so the wallet entry must lead to the
        // login screen.
        TestApp.server
        var hub = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        hub.findViewById<View>(R.id.tv_drawer_wallet).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)

        // A fresh hub is built after login, since the first one was set up while logged out.
        TestApp.login("13800000003")
        hub = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each drawer entry maps to the screen it must start. Follow and fans both open
        // MyFollowActivity.
        mapOf(R.id.tv_drawer_user to UserActivity::class.java, R.id.tv_drawer_dynamic to MyDynamicActivity::class.java,
            R.id.tv_drawer_follow to MyFollowActivity::class.java, R.id.tv_drawer_fans to MyFollowActivity::class.java,
            R.id.tv_drawer_wallet to MyWalletActivity::class.java, R.id.tv_drawer_order to MyOrderActivity::class.java,
            R.id.tv_drawer_recently to MyRecentlyActivity::class.java, R.id.tv_drawer_write_center to WriteCenterActivity::class.java,
            R.id.tv_drawer_notification to NotificationActivity::class.java, R.id.tv_drawer_setting to SettingActivity::class.java
        ).forEach { (entry, screen) ->
            hub.findViewById<View>(entry).performClick()
            // nextStartedActivity removes the intent it returns, so each pass reads the intent its
            // own click started.
            val intent = shadowOf(hub).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            // Follow and fans differ only by the isFans extra, which is read with false as the
            // default.
            if (screen == MyFollowActivity::class.java) assertEquals(entry == R.id.tv_drawer_fans, intent.getBooleanExtra("isFans", false))
        }
    }

    @Test
    fun customerServiceShowsTheWeChatIdAndQrToCopyAndSave() {
        TestApp.server
        // fromDrawer builds its own hub, here while logged out.
        val settings = Me.fromDrawer(R.id.tv_drawer_setting, SettingActivity::class.java)
        settings.findViewById<View>(R.id.tv_contact_customer).performClick()
        val service = TestApp.startNext(settings, CustomerServiceCodeActivity::class.java)
        val qr = service.findViewById<ImageView>(R.id.im_square)
        // The QR image loads asynchronously, and a BitmapDrawable means it arrived.
        assertTrue(TestApp.waitFor { qr.drawable is BitmapDrawable })
        assertEquals("kefu_001", service.findViewById<TextView>(R.id.tv_weachar).text.toString())

        service.findViewById<View>(R.id.tv_copy).performClick()
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        // The clipboard must hold the same id the screen shows.
        assertEquals("kefu_001", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        // A long press on the QR saves it. The check below looks for a .jpg in zwz_image on
        // external storage, and listFiles!! fails if that folder is missing.
        qr.performLongClick()
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(File(Environment.getExternalStorageDirectory(), "zwz_image").listFiles()!!.any { it.name.endsWith(".jpg") })
    }

    @Test
    fun theHubOffersTheNewVersionDownloadsItAndTheReceiverOpensTheInstaller() {
        TestApp.server
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Setting up the hub alone brings the update dialog. It is found by its title text, which
        // Me.find compares after removing zero-width spaces.
        assertTrue(TestApp.waitFor { ShadowDialog.getLatestDialog()?.let { Me.find(it.window!!.decorView, "发现新版本 1.2.0") } != null })
        Me.click(ShadowDialog.getLatestDialog().window!!.decorView, "更新")
        assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast())

        // The receiver's static id is the enqueued download, used to look up its request in the
        // shadow DownloadManager.
        val id = ApkDownloadReceiver.downloadFileId
        val manager = app.getSystemService(DownloadManager::class.java)
        val request = shadowOf(shadowOf(manager).getRequest(id))
        // The download URL is the server's base URL plus the APK path under oss/app.
        assertEquals(TestApp.server.baseUrl() + "oss/app/app-1.2.0.apk", request.uri.toString())
        // the system's download ends and it tells the app
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // The broadcast carries the same id, so the receiver matches it to its download.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // The condition never holds, so this call only lets time pass for the receiver to act.
        TestApp.waitFor(500) { false }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.action)
        // The installer is given the URI the DownloadManager reports for the finished file.
        assertEquals(manager.getUriForDownloadedFile(id), install.data)
        // After handling the download, the receiver resets its id to -1.
        assertEquals(-1L, ApkDownloadReceiver.downloadFileId)
    }

    @Test
    fun theOldCommunityPageOpensMessagesAndTheArticleAndTheTradeListOpens() {
        TestApp.server
        // A bare host, made visible, so the fragment's views are laid out and clickable.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()
        // commitNow attaches the fragment at once, so its views are found right after.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeCommunityFragment.getInstance()).commitNow()
        host.findViewById<View>(R.id.iv_message).performClick()
        val messages = TestApp.startNext(host, MessageActivity::class.java)
        // The message screen has two tabs, in this order.
        assertEquals(listOf("通知", "消息"), TestApp.texts(messages.findViewById(R.id.xTabLayout)))
        host.findViewById<View>(R.id.itemCommunityView).performClick()
        TestApp.startNext(host, CommunityDetailActivity::class.java)

        val trades = AccountMoneyListFragment.getInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, trades).commitNow()
        // After a second of loading, the trade list fragment must still be resumed.
        TestApp.waitFor(1000) { false }
        assertTrue(trades.isResumed)
    }
}
