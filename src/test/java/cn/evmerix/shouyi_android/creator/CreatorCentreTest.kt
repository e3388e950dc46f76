/*
 * Robolectric tests for the creator centre, WriteCenterActivity, opened from MainActivity's
 * drawer: certification, the once-a-week title, creating, renaming and deleting a column, and
 * publishing a paid course. Screens started for a result are built from the recorded intent by
 * startForResult, and returnResult hands the child's result code and intent back to the parent.
 * Dialog fragments are awaited by type, taps go through click or clickText, and toastAfter returns
 * the newest toast after an action, which most validation steps assert on. setUp runs before each
 * test to grant start permissions and register the upload service.
 */
package cn.evmerix.shouyi_android.creator

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.evmerix.shouyi_android.MainActivity
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.TestApp
import cn.evmerix.shouyi_android.dialog.AlertDialog
import cn.evmerix.shouyi_android.dialog.CourseDeleteDialog
import cn.evmerix.shouyi_android.dialog.EditRatioDialog
import cn.evmerix.shouyi_android.dialog.EditUserTitleDialog
import cn.evmerix.shouyi_android.dialog.ProgramEditDialog
import cn.evmerix.shouyi_android.dialog.SelectAudioOrSubtitleDialog
import cn.evmerix.shouyi_android.dialog.SelectVerifyDialog
import cn.evmerix.shouyi_android.publish.pick
import cn.evmerix.shouyi_android.publish.pngFile
import cn.evmerix.shouyi_android.publish.registerUploadService
import cn.evmerix.shouyi_android.ui.user.CourseManageActivity
import cn.evmerix.shouyi_android.ui.user.CreateProgramActivity
import cn.evmerix.shouyi_android.ui.user.MyDateCenterActivity
import cn.evmerix.shouyi_android.ui.user.PersonalIdSubmitActivity
import cn.evmerix.shouyi_android.ui.user.WriteCenterActivity
import cn.evmerix.shouyi_android.ui.video.EditGraphicActivity
import cn.evmerix.shouyi_android.ui.video.EditVideoActivity
import cn.evmerix.shouyi_android.ui.video.PublishVideoActivity
import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.bilibili.boxing.model.entity.impl.VideoMedia
import com.bilibili.boxing_impl.MediaBean
import com.shuyu.gsyvideoplayer.GSYVideoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CreatorCentreTest {

    @Before
    fun setUp() {
        // Runs before each test, so every screen built in a test finds both in place.
        TestApp.grantStartPermissions()
        registerUploadService()
    }

    private fun openWriteCenter(): WriteCenterActivity {
        // The drawer entry starts WriteCenterActivity, which startNext then builds from the
        // started intent.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tv_drawer_write_center).performClick()
        return TestApp.startNext(main, WriteCenterActivity::class.java)
    }

    /** Starts what [from] started for a result, and gives it with the intent it was started with. */
    private fun <T : Activity> startForResult(from: Activity, cls: Class<T>): Pair<T, android.content.Intent> {
        // Takes the newest start-for-result of from, failing when it targets another class, and
        // builds it from that very intent so the extras match.
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().visible().get() to intent
    }

    /** Hands [child]'s result back to [parent]. */
    private fun returnResult(parent: Activity, intent: android.content.Intent, child: Activity) =
        shadowOf(parent).receiveResult(intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)

    /**
     * Waits until a fragment of type D has a view, with check failing if none appears, then
     * returns the view of the last such fragment, the newest of several.
     */
    private inline fun <reified D : androidx.fragment.app.DialogFragment> dialog(activity: FragmentActivity): View {
        check(TestApp.waitFor { activity.supportFragmentManager.fragments.any { it is D && it.view != null } })
        return activity.supportFragmentManager.fragments.last { it is D }.requireView()
    }

    /** A screen's or a dialog's views. */
    private fun root(of: Any): View = if (of is Activity) of.window.decorView else of as View

    /**
     * Performs a click on the view with this id inside the screen's decor view or inside a given
     * view.
     */
    private fun click(of: Any, id: Int) = root(of).findViewById<View>(id).performClick()

    /** Clicks the view that handles taps on the text shown. */
    private fun clickText(of: Any, text: String) {
        // Finds the TextView showing exactly this text, throwing if there is none, then climbs to
        // the nearest ancestor with a click listener, since the text view itself often has none.
        var view: View = find(root(of)) { it is TextView && it.text.toString() == text }!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    /**
     * Pre-order depth-first search: the view itself first, then each child's subtree in order,
     * giving the first match or null.
     */
    private fun find(view: View, test: (View) -> Boolean): View? = when {
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
        else -> null
    }

    /**
     * Resets the shadow toasts first, so a toast shown before the action cannot be returned as its
     * result.
     */
    private fun toastAfter(action: () -> Unit): String {
        ShadowToast.reset()
        action()
        TestApp.waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Sets the text through setText, so any input filters on the field apply as they would to
     * typed input.
     */
    private fun type(of: Any, id: Int, text: String) = root(of).findViewById<EditText>(id).setText(text)

    private fun texts(activity: Activity) = TestApp.texts(activity.window.decorView)

    @Test
    fun writeCenterShowsHeaderTotalsAndColumnsAndOpensTheDataCentre() {
        TestApp.login("13800000003")
        val center = openWriteCenter()
        // Waits for the header and column names loaded for this creator.
        assertTrue(TestApp.waitFor { texts(center).containsAll(listOf("青禾写作社", "写作导师", "写作训练营")) })
        val more = center.findViewById<View>(R.id.ic_view).findViewById<View>(R.id.tv_more)
        // The data-centre link shows only after the header has loaded.
        assertTrue(TestApp.waitFor { more.visibility == View.VISIBLE })
        more.performClick()
        val data = TestApp.startNext(center, MyDateCenterActivity::class.java)
        assertTrue(TestApp.waitFor { texts(data).containsAll(listOf("累计数据", "昨日数据", "近7天数据")) })

        // a course income with cents, as the creator 13800000001 has
        TestApp.login("13800000001")
        val creator = openWriteCenter()
        val income = creator.findViewById<View>(R.id.ic_view).findViewById<TextView>(R.id.tv_course_income)
        // The income line is the label, a blank line and the amount.
        assertTrue(TestApp.waitFor { income.text.toString() == "课程收益\n\n9.9" })
    }

    @Test
    fun applyingForPersonalCertificationUploadsBothPhotosInAChainAndTheCentreShowsItUnderReview() {
        val phone = "13900070101"
        TestApp.registerAndLogin(phone)
        val center = openWriteCenter()
        // A new account starts uncertified, with the prompt to get certified.
        assertTrue(TestApp.waitFor { center.findViewById<TextView>(R.id.tv_verify).text == "去认证" })
        click(center, R.id.tv_verify)
        click(dialog<SelectVerifyDialog>(center), R.id.tv_creator_certification)
        // The personal certification form is started for a result from the centre.
        val (form, formIntent) = startForResult(center, PersonalIdSubmitActivity::class.java)

        // The submit checks run in order, one toast per missing piece: front photo, phone, a
        // fetched code, then the code typed.
        assertEquals("请选择正面照", toastAfter { click(form, R.id.tv_submit) })
        click(form, R.id.im_posid)
        pick(form, ImageMedia(pngFile("front.png").path))
        click(form, R.id.im_backid)
        pick(form, ImageMedia(pngFile("back.png").path))
        assertEquals("请输入手机号码", toastAfter { click(form, R.id.tv_submit) })
        type(form, R.id.ed_phone, phone)
        assertEquals("请获取验证码", toastAfter { click(form, R.id.tv_submit) })
        assertEquals("验证码已经成功发送，请查收", toastAfter { click(form, R.id.btn_sms) })
        // After a code is sent the button no longer shows its idle label.
        assertNotEquals("获取验证码", form.findViewById<TextView>(R.id.btn_sms).text.toString())
        assertEquals("请输入验证码", toastAfter { click(form, R.id.tv_submit) })
        // The code the test server last sent to this phone.
        type(form, R.id.ed_vailcode, TestApp.server.lastSmsCode(phone))
        assertEquals("已提交", toastAfter { click(form, R.id.tv_submit) })
        // A successful submit sets RESULT_OK, which the centre gets back below.
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)

        returnResult(center, formIntent, form)
        TestApp.waitFor(1000) { false }
        // Once the form's result is back, tapping the certification link shows the under-review
        // toast.
        assertEquals("审核中", toastAfter { click(center, R.id.tv_verify) })
    }

    @Test
    fun theTitleCanBeChangedOnceAWeek() {
        TestApp.registerAndLogin("13900070102")
        val center = openWriteCenter()
        // Pauses half a second for the centre to load before the title tap.
        TestApp.waitFor(500) { false }
        click(center, R.id.tv_user_title)
        val dialog = dialog<EditUserTitleDialog>(center)
        // An empty title is refused.
        assertEquals("请输入内容", toastAfter { click(dialog, R.id.tv_yes) })
        type(dialog, R.id.edit_view, "新锐讲师")
        assertEquals("已修改", toastAfter { click(dialog, R.id.tv_yes) })
        assertEquals("新锐讲师", center.findViewById<TextView>(R.id.tv_user_title).text.toString())
        // A second change right away is refused as once a week.
        assertEquals("一周只能修改一次", toastAfter { click(center, R.id.tv_user_title) })
    }

    @Test
    fun aCreatedColumnCanBeRenamedAndDeleted() {
        TestApp.login("13800000003")
        val center = openWriteCenter()
        val strip = center.findViewById<RecyclerView>(R.id.ry_column_list)
        // The strip holds the columns plus the create card, which is its last child.
        assertTrue(TestApp.waitFor { strip.childCount >= 2 })
        strip.getChildAt(strip.childCount - 1).performClick() // the "create" card
        val (create, createIntent) = startForResult(center, CreateProgramActivity::class.java)
        TestApp.waitFor(300) { false }
        // Creating a column needs a title, then a cover, in that order.
        assertEquals("请添加标题", toastAfter { click(create, R.id.tv_confirm) })
        // A suffix from 0 to 9999 makes the name unlikely to match an existing column.
        val name = "散文精读 ${System.nanoTime() % 10000}"
        type(create, R.id.ed_title, name)
        assertEquals("请添加封面", toastAfter { click(create, R.id.tv_confirm) })
        click(create, R.id.iv_cover)
        pick(create, ImageMedia(pngFile("column.png").path))
        assertEquals("已上传", toastAfter { click(create, R.id.tv_confirm) })
        returnResult(center, createIntent, create)
        // Back in the centre, the new column appears once the result arrives.
        assertTrue(TestApp.waitFor { texts(center).contains(name) })

        clickText(center, name)
        val manage = TestApp.startNext(center, CourseManageActivity::class.java)
        clickText(manage.window.decorView, name)
        // Tapping the column in the manage screen opens its edit dialog, whose edit entry opens
        // the rename dialog.
        click(dialog<ProgramEditDialog>(manage), R.id.tv_edit)
        val rename = dialog<EditRatioDialog>(manage)
        type(rename, R.id.edit_view, "$name 第二版")
        assertEquals("已更新", toastAfter { click(rename, R.id.tv_yes) })
        // The centre shows the new name without being reopened.
        assertTrue(TestApp.waitFor { texts(center).contains("$name 第二版") })

        clickText(manage.window.decorView, "$name 第二版")
        click(dialog<ProgramEditDialog>(manage), R.id.tv_delete)
        // The alert's confirm button deletes the column and finishes the manage screen.
        assertEquals("已删除", toastAfter { click(dialog<AlertDialog>(manage), R.id.continue_recharge) })
        assertTrue(manage.isFinishing)
        assertTrue(TestApp.waitFor { !texts(center).contains("$name 第二版") })
    }

    @Test
    fun publishingAPaidCourseWithImageTextShowsTheAuditBannerAndTheCourseCanBeDeleted() {
        // a creator with no column yet is sent to create one first
        TestApp.login("13800000005")
        val empty = openWriteCenter()
        // A creator with no column has only the create card in the strip.
        assertTrue(TestApp.waitFor { empty.findViewById<RecyclerView>(R.id.ry_column_list).childCount == 1 })
        // Uploading without a column toasts and sends the creator to create one.
        assertEquals("请先创建属于你的专栏", toastAfter { click(empty, R.id.tv_upload_video) })
        assertEquals(CreateProgramActivity::class.java.name, shadowOf(empty).nextStartedActivity.component!!.className)

        TestApp.login("13800000003")
        val center = openWriteCenter()
        assertTrue(TestApp.waitFor { texts(center).contains("写作训练营") })
        click(center, R.id.tv_upload_video)
        // Writes a 32 KiB file that the picker returns as the chosen video.
        val video = File(RuntimeEnvironment.getApplication().cacheDir, "lesson.mp4").apply { writeBytes(ByteArray(32 * 1024) { 7 }) }
        pick(center, VideoMedia(video.path))
        // The controller is kept so the editor can be torn down after publishing.
        val editing = TestApp.startNextController(center, EditVideoActivity::class.java)
        val edit = editing.get()
        // the preview starts preparing
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.path), ShadowMediaPlayer.MediaInfo(15000, 60_000))
        click(edit.findViewById(R.id.videoPlayer), R.id.start)
        // Starting the preview set a listener on the video manager.
        assertTrue(GSYVideoManager.instance().listener() != null)

        click(edit, R.id.tvCover)
        pick(edit, ImageMedia(pngFile("lesson-cover.png").path))
        click(edit, R.id.editSubtitles)
        click(dialog<SelectAudioOrSubtitleDialog>(edit), R.id.rb_right)
        click(edit, R.id.editContent)
        val (graphic, graphicIntent) = startForResult(edit, EditGraphicActivity::class.java)
        TestApp.waitFor(300) { false }
        // Saving image-text with no content is refused.
        assertEquals("请输入图文内容", toastAfter { clickText(graphic.window.decorView, "保存") })
        (find(graphic.findViewById(R.id.richEditor)) { it is EditText } as EditText).setText("第一课：观察")
        click(graphic, R.id.addImg)
        pick(graphic, ImageMedia(pngFile("lesson-image.png").path))
        clickText(graphic.window.decorView, "保存")
        assertTrue(TestApp.waitFor { graphic.isFinishing })
        // The returned image-text content refers to the uploaded image.
        assertTrue(shadowOf(graphic).resultIntent.getStringExtra("graphicContent")!!.contains("image/"))
        returnResult(edit, graphicIntent, graphic)

        click(edit, R.id.ivNext)
        // The next button opens the publish form.
        val publish = TestApp.startNext(edit, PublishVideoActivity::class.java)
        val title = "观察写作 ${System.nanoTime() % 10000}"
        type(publish, R.id.ed_title, title)
        type(publish, R.id.ed_intro, "从观察开始写")
        assertTrue(TestApp.waitFor { texts(publish).contains("写作训练营") })
        clickText(publish.window.decorView, "写作训练营")
        click(publish, R.id.tvPublish)
        // Opening the pay menu, then a price and a commission, makes the publish go through.
        click(publish, R.id.fl_open_pay_menu)
        type(publish, R.id.ed_input_money, "9.9")
        type(publish, R.id.ed_commission, "20")
        assertEquals("发布成功", toastAfter { click(publish, R.id.tv_pay_send) })
        assertTrue(edit.isFinishing) // UpdateProgramEvent
        editing.pause().stop().destroy()
        // Destroying the editor cleared the video manager's listener.
        assertEquals(null, GSYVideoManager.instance().listener())
        // The centre now shows the audit banner.
        assertEquals(View.VISIBLE, center.findViewById<View>(R.id.tv_streamer).visibility) // ShowAuditRollingEvent

        clickText(center, "写作训练营")
        val manage = TestApp.startNext(center, CourseManageActivity::class.java)
        assertTrue(TestApp.waitFor { texts(manage).contains(title) })
        val rows = manage.findViewById<RecyclerView>(R.id.ry_view)
        // The row is found among the bound rows by the course title it shows.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { TestApp.texts(it).contains(title) }
        click(row, R.id.iv_more)
        click(dialog<CourseDeleteDialog>(manage), R.id.tv_delete)
        assertEquals("已删除", toastAfter { click(dialog<AlertDialog>(manage), R.id.continue_recharge) })
        // Confirming the delete removes the course from the manage list.
        assertTrue(TestApp.waitFor { !texts(manage).contains(title) })
    }

    @Test
    fun thePublishFormNeedsAColumnAPriceAndACommissionFrom1To49() {
        TestApp.login("13800000001")
        val from = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Starts the publish form straight from MainActivity with a video and a cover file.
        PublishVideoActivity.start(from, MediaBean(pngFile("v.png").path, pngFile("p.png").path), "", false, false)
        val publish = TestApp.startNext(from, PublishVideoActivity::class.java)
        // The publish checks run in order: title, intro, then a column.
        assertEquals("请输入标题", toastAfter { click(publish, R.id.tvPublish) })
        type(publish, R.id.ed_title, "标题")
        assertEquals("请输入简介", toastAfter { click(publish, R.id.tvPublish) })
        type(publish, R.id.ed_intro, "简介")
        assertEquals("请选择专栏", toastAfter { click(publish, R.id.tvPublish) })
        assertTrue(TestApp.waitFor { texts(publish).contains("手机摄影入门") })
        clickText(publish.window.decorView, "手机摄影入门")
        click(publish, R.id.tvPublish)
        // With a column chosen the publish tap opens the pay popup.
        assertEquals(View.VISIBLE, publish.findViewById<View>(R.id.popup_window).visibility)
        click(publish, R.id.fl_open_pay_menu)
        // Sending without an amount is refused.
        assertEquals("请填写金额", toastAfter { click(publish, R.id.tv_pay_send) })

        val commission = publish.findViewById<EditText>(R.id.ed_commission)
        // The commission field keeps only whole numbers from 1 to 49: "0", "50" and "x" are
        // dropped entirely.
        for (rejected in listOf("0", "50", "x")) {
            commission.setText(rejected)
            assertEquals("", commission.text.toString())
        }
        commission.setText("1")
        // "1" plus "9" gives 19, in range, and is kept; another "9" would make 199, so the field
        // stays at 19.
        commission.text.append("9")
        assertEquals("19", commission.text.toString())
        commission.text.append("9")
        assertEquals("19", commission.text.toString())
        val money = publish.findViewById<EditText>(R.id.ed_input_money)
        money.setText("12.5")
        // The price field allows one decimal place: "12.5" plus "5" would give 12.55, so the field
        // stays at 12.5.
        money.text.append("5")
        assertEquals("12.5", money.text.toString())
    }
}
