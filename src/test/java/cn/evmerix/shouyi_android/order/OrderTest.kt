/*
 * Robolectric tests that drive the course detail, pay, share poster, order and recently viewed
 * screens against TestApp.server, after logging in as one of its accounts. The helpers openDetail,
 * payScreen and row make each test wait through TestApp.waitFor until a screen shows loaded data
 * before it clicks anything. payScreen stores the intent it launched in payIntent, and a test
 * later hands that same intent to receiveResult, so payScreen must run first. A purchase stays on
 * the server, as the first test shows by reopening the course.
 */
package cn.evmerix.shouyi_android.order

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.shouyi_android.FileConfig
import cn.evmerix.shouyi_android.MainActivity
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.TestApp
import cn.evmerix.shouyi_android.dialog.ShareGalleryDialog
import cn.evmerix.shouyi_android.ui.account.LoginActivity
import cn.evmerix.shouyi_android.ui.course.CourseDetailActivity
import cn.evmerix.shouyi_android.ui.course.PayCourseActivity
import cn.evmerix.shouyi_android.ui.user.MyOrderActivity
import cn.evmerix.shouyi_android.ui.user.MyRecentlyActivity
import cn.evmerix.shouyi_android.ui.user.OrderDetailActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Buying a course, its share poster, my orders and recently viewed. */
@RunWith(RobolectricTestRunner::class)
class OrderTest {

    private fun openDetail(id: Int): CourseDetailActivity {
        // The detail screen reads the course to show from the "id" extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity::class.java).putExtra("id", id)
        val detail = Robolectric.buildActivity(CourseDetailActivity::class.java, intent).setup().visible().get()
        // The course name stays empty until the detail request returns, so a non-empty name marks
        // the page as loaded.
        assertTrue(TestApp.waitFor { detail.findViewById<TextView>(R.id.tv_course_name).text.isNotEmpty() })
        return detail
    }

    /**
     * The buy bar is visible only while the course is not yet bought, so "locked" means visible.
     */
    private fun locked(detail: Activity) = detail.findViewById<View>(R.id.cl_buy_layout).visibility == View.VISIBLE

    /**
     * Set by payScreen and used later to route the pay result back to the detail screen.
     */
    private lateinit var payIntent: Intent

    /** The pay screen as the detail's buy bar opens it, with its wallet balance loaded. */
    private fun payScreen(detail: CourseDetailActivity): PayCourseActivity {
        detail.findViewById<View>(R.id.tv_buy_course).performClick()
        // Takes the intent the buy click started for a result; the test expects request code 22
        // from the detail screen.
        val started = shadowOf(detail).nextStartedActivityForResult
        assertEquals(22, started.requestCode)
        payIntent = started.intent
        val pay = Robolectric.buildActivity(PayCourseActivity::class.java, payIntent).setup().visible().get()
        // An empty balance means the wallet request has not returned yet.
        assertTrue(TestApp.waitFor { pay.findViewById<TextView>(R.id.tv_balance).text.isNotEmpty() })
        // The condition never holds, so this call only pauses for its given length and lets
        // further loading on the pay screen finish.
        TestApp.waitFor(500) { false }
        return pay
    }

    /** The row of a list showing [text], scrolled into view. */
    private fun row(rows: RecyclerView, text: String): View {
        // Requires more than one item before searching, so the search does not run on a list that
        // has not loaded yet.
        assertTrue(TestApp.waitFor { rows.adapter!!.itemCount > 1 })
        return (0 until rows.adapter!!.itemCount).firstNotNullOf { position ->
            rows.scrollToPosition(position)
            // Scrolling only asks for a layout; idling the main looper runs it so the holder at
            // this position is bound and can be found.
            shadowOf(Looper.getMainLooper()).idle()
            // firstNotNullOf throws NoSuchElementException when no row shows the text.
            rows.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { TestApp.texts(it).contains(text) }
        }
    }

    private fun payAndWaitForToast(pay: PayCourseActivity, toast: String) {
        // Clearing old toasts first means the wait below can only match a toast raised by this
        // click.
        ShadowToast.reset()
        pay.findViewById<View>(R.id.tv_pay).performClick()
        assertTrue(TestApp.waitFor { ShadowToast.getTextOfLatestToast() == toast })
    }

    @Test
    fun payingWithCoinsBuysTheCourseAlsoOnTheNextDetailLoad() {
        TestApp.login("13800000002")
        val detail = openDetail(17)
        assertTrue(locked(detail))
        val pay = payScreen(detail)
        assertEquals("人物描写的五个技巧", pay.findViewById<TextView>(R.id.tv_title).text.toString())
        // Checking the coin box selects paying with the account's coin balance.
        pay.findViewById<CheckBox>(R.id.cb_Read_Mind_gold).isChecked = true
        payAndWaitForToast(pay, "支付成功")
        // A successful payment closes the pay screen with RESULT_OK.
        assertTrue(pay.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        // Hands the result back under the same intent so the detail screen hides its buy bar
        // without reloading.
        shadowOf(detail).receiveResult(payIntent, Activity.RESULT_OK, null)
        assertFalse(locked(detail))
        // A newly opened detail is unlocked as well, so the purchase was stored on the server and
        // not only on this screen.
        assertFalse(locked(openDetail(17)))
    }

    @Test
    fun withoutCoinsAPayMethodIsNeededAndAlipayAndWeChatLeaveTheCourseUnpaid() {
        TestApp.login("13800000003")
        val pay = payScreen(openDetail(15))
        // With no method chosen the first click is refused with a prompt.
        payAndWaitForToast(pay, "请选择支付方式")
        pay.findViewById<CheckBox>(R.id.cb_Read_Mind_gold).isChecked = true
        // For this account, checking the coin box alone still gives the same prompt.
        payAndWaitForToast(pay, "请选择支付方式")

        pay.findViewById<RadioButton>(R.id.rbPay).isChecked = true
        // Choosing the rbPay option, with coins still checked, ends with the payment not finished.
        payAndWaitForToast(pay, "支付未完成")
        pay.findViewById<CheckBox>(R.id.cb_Read_Mind_gold).isChecked = false
        pay.findViewById<RadioButton>(R.id.raWx).isChecked = true
        // With coins cleared and raWx chosen, the toast reports that the payment app is not
        // installed.
        payAndWaitForToast(pay, "未安装微信，支付未完成")
        assertFalse(pay.isFinishing)
        // None of the failed attempts bought the course; it stays locked on a fresh load.
        assertTrue(locked(openDetail(15)))

        // After the session data is cleared, the pay click starts the login screen rather than
        // paying.
        AccountRepository.clearUseData()
        pay.findViewById<View>(R.id.tv_pay).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
    }

    @Test
    fun theSharePosterCarriesTheShareLinkAsQrCodeAndIsSharedAndSaved() {
        TestApp.login("13800000002")
        val detail = openDetail(14)
        // The share income tip appears only after the detail loads, and the poster entry is used
        // only once it shows.
        assertTrue(TestApp.waitFor { detail.findViewById<TextView>(R.id.tv_share_income_tip).visibility == View.VISIBLE })
        detail.findViewById<View>(R.id.tv_share_number).performClick()
        lateinit var dialog: ShareGalleryDialog
        assertTrue(TestApp.waitFor {
            // The gallery dialog lives in a child fragment manager, so the search goes one level
            // down from the activity's fragments.
            detail.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ShareGalleryDialog>()
                .firstOrNull()?.also { dialog = it } != null
        })
        val poster = dialog.dialog!!.window!!.decorView
        assertTrue(TestApp.texts(poster).any { it.startsWith("分享邀请成功即可赚") })
        val code = poster.findViewById<ImageView>(R.id.iv_code)
        assertTrue(TestApp.waitFor { code.drawable is BitmapDrawable })
        val bitmap = (code.drawable as BitmapDrawable).bitmap
        // getPixels fills one packed ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource expects.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // QRCodeReader throws NotFoundException if the image holds no readable code.
        val link = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        // The code has to encode this user's share link under the test server's base URL.
        assertEquals(TestApp.server.baseUrl() + "share/U2F14", link)

        poster.findViewById<View>(R.id.tv_save_image).performClick()
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast())
        // Saving must leave at least one file in the image folder on external storage.
        assertTrue(File(Environment.getExternalStorageDirectory(), FileConfig.storePath_image).listFiles()!!.isNotEmpty())

        poster.findViewById<View>(R.id.tv_weChat).performClick()
        // The condition never holds, so this only pauses before the log is read.
        TestApp.waitFor(200) { false }
        // The share action reports its target platform under the "tag_Result" log tag.
        assertTrue(ShadowLog.getLogsForTag("tag_Result").any { it.msg == "WEIXIN" })
    }

    @Test
    fun myOrdersFromTheDrawerListOrdersAndOpenTheirDetail() {
        TestApp.login("13800000002")
        // The drawer entries live in the main screen, so each drawer test builds it first.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        main.findViewById<View>(R.id.tv_drawer_order).performClick()
        val orders = TestApp.startNext(main, MyOrderActivity::class.java)
        row(orders.findViewById(R.id.ry_view), "订单号：SY202405010001").performClick()
        val detail = TestApp.startNext(orders, OrderDetailActivity::class.java)
        // The detail screen fills tv_tip only after the order loads, so the texts below are read
        // after that.
        assertTrue(TestApp.waitFor { detail.findViewById<TextView>(R.id.tv_tip).text == "购买成功" })
        val shown = TestApp.texts(detail.window.decorView)
        assertTrue(shown.containsAll(listOf("订单号：SY202405010001", "支付方式：余额", "专 栏: 手机摄影入门", "第 2 期：第二课：构图的基本法则")))
    }

    @Test
    fun recentlyViewedFromTheDrawerListsTheCoursesTheServerRecorded() {
        // Read only for the effect of the getter; the value is thrown away.
        TestApp.server
        val loggedOut = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        loggedOut.findViewById<View>(R.id.tv_drawer_recently).performClick()
        // While logged out, the recently viewed entry opens login instead of the list.
        assertEquals(LoginActivity::class.java.name, shadowOf(loggedOut).nextStartedActivity.component!!.className)

        TestApp.login("13800000003")
        // Opening course 16 leaves a view the server records for this account.
        openDetail(16)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        main.findViewById<View>(R.id.tv_drawer_recently).performClick()
        val recent = TestApp.startNext(main, MyRecentlyActivity::class.java)
        row(recent.findViewById(R.id.ry_view), "如何写好开头").performClick()
        // Tapping the row opens that course's detail, passing its id as an int extra.
        assertEquals(16, shadowOf(recent).nextStartedActivity.getIntExtra("id", 0))
    }
}
