/*
 * Edits the logged-in user's profile end to end: avatar pick, crop and upload, the nickname and
 * intro editors, and the gender and birthday sheets. openProfile registers a fresh phone and binds
 * a real OssUploadsService into the application's bindService, so uploads run in the test's
 * process. It then opens UserActivity from a hub that is set up and paused, and the hub is a field
 * so the first test can resume it and read the drawer name. For the avatar, OnePicture serves a
 * one-row media store built from the shared picture file, which the test writes before the picker
 * queries it.
 */
package cn.evmerix.shouyi_android.me

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.carbs.android.gregorianlunarcalendar.library.view.GregorianLunarCalendarView
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.libOss.oss.OssUploadsService
import cn.evmerix.shouyi_android.MainActivity
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.TestApp
import cn.evmerix.shouyi_android.ui.user.EditIntroUserActivity
import cn.evmerix.shouyi_android.ui.user.EditNicknameActivity
import cn.evmerix.shouyi_android.ui.user.UserActivity
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /** The device's one picture, as the media store lists it. */
    class OnePicture : ContentProvider() {
        /**
         * Returns true so the provider is usable once setupContentProvider registers it.
         */
        override fun onCreate() = true
        /**
         * Each query ignores its uri, projection, selection and sort and returns one row with only
         * the DATA column set to picture's path, so the picker lists exactly one image.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(picture.path)) }
        /**
         * The remaining operations return null or 0 and change nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    companion object {
        /**
         * picture must be assigned before the provider is queried, or reading this lateinit
         * property throws.
         */
        lateinit var picture: File
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A controller, not an activity. openProfile sets it up, and the first test later resumes it.
     */
    private val hub = Robolectric.buildActivity(MainActivity::class.java)

    private fun openProfile(phone: String): UserActivity {
        // Each test registers its own phone, so one test's edits cannot reach the other.
        TestApp.registerAndLogin(phone)
        val service = Robolectric.setupService(OssUploadsService::class.java)
        // Any bindService for the OssUploadsService component now receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, OssUploadsService::class.java), service.onBind(null))
        // The hub is paused after setup, so the later resume runs onResume again.
        return Me.fromDrawer(R.id.tv_drawer_user, UserActivity::class.java, hub.setup().pause().get())
    }

    /**
     * Starts the editor the profile launched, types text and taps the button labelled submit. It
     * then waits until the editor finishes or shows a toast, and the caller checks which happened.
     */
    private fun <T : Activity> edit(user: UserActivity, cls: Class<T>, text: String, submit: String): T {
        val editor = TestApp.startNext(user, cls)
        // Reset first, so the wait below sees only toasts caused by this submit.
        ShadowToast.reset()
        editor.findViewById<EditText>(R.id.etContent).setText(text)
        Me.click(editor.window.decorView, submit)
        TestApp.waitFor { editor.isFinishing || ShadowToast.shownToastCount() > 0 }
        return editor
    }

    @Test
    fun avatarNicknameIntroGenderAndBirthdayAreSavedAndShown() {
        val user = openProfile("13911000001")

        // avatar: the picker lists the picture, a tap crops it square, the crop is uploaded and submitted
        picture = File(app.cacheDir, "me.png").apply {
            // An 8×8 PNG is enough. Its bytes are compared later with the uploaded avatar.
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Registered under the media store authority, so the picker's queries reach OnePicture.
        Robolectric.setupContentProvider(OnePicture::class.java, MediaStore.AUTHORITY)
        user.findViewById<android.view.View>(R.id.im_head).performClick()
        // Tapping the head starts the picker for a result, and that intent is replayed into a real
        // BoxingActivity.
        val pick = shadowOf(user).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(BoxingActivity::class.java, pick.intent).setup().visible().get()
        // single() fails unless the picker shows exactly one RecyclerView.
        val grid = Me.views(picker.window.decorView).filterIsInstance<RecyclerView>().single()
        TestApp.waitFor { grid.childCount == 1 }
        grid.getChildAt(0).performClick()
        // Tapping the one image starts UCrop for a result.
        val crop = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(UCropActivity::class.java.name, crop.component!!.className)
        val cropped = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        // UCropActivity itself is not run, so the test places the picture at the crop's output
        // URI.
        picture.copyTo(File(cropped.path!!))
        // The crop result goes to the picker, which finishes with a result of its own. The next
        // line forwards that result to the profile.
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped))
        assertTrue(picker.isFinishing)
        shadowOf(user).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertTrue(TestApp.waitFor { AccountRepository.getUser().avatarFull?.contains("/oss/image/") == true })
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // The stored avatar is downloaded and must match the picture byte for byte.
        val stored = URL(AccountRepository.getUser().avatarFull).readBytes()
        assertArrayEquals(picture.readBytes(), stored)

        // nickname and intro: their editors save, the profile reads the stored user back
        user.findViewById<TextView>(R.id.tv_name).performClick()
        // The name is typed with spaces around it. The checks below expect the shown name without
        // them.
        val nickname = edit(user, EditNicknameActivity::class.java, " 小满 ", "提交")
        // The editor finishes with result code 33, and the profile is handed that result by hand.
        assertEquals(33, shadowOf(nickname).resultCode)
        shadowOf(user).receiveResult(nickname.intent, 33, shadowOf(nickname).resultIntent)
        assertEquals("小满", user.findViewById<TextView>(R.id.tv_name).text.toString())
        // Resuming the hub shows whether its drawer picked up the new name.
        assertEquals("小满", hub.resume().get().findViewById<TextView>(R.id.tv_drawer_name).text.toString())
        user.findViewById<TextView>(R.id.tv_intro).performClick()
        val intro = edit(user, EditIntroUserActivity::class.java, "喜欢拍照", "完成")
        shadowOf(user).receiveResult(intro.intent, 33, shadowOf(intro).resultIntent)
        assertEquals("喜欢拍照", user.findViewById<TextView>(R.id.tv_intro).text.toString())

        // gender: the bottom sheet's 女
        user.findViewById<TextView>(R.id.tv_sex).performClick()
        // The second option, after which the stored gender becomes 2.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvTwo).performClick()
        assertTrue(TestApp.waitFor { user.findViewById<TextView>(R.id.tv_sex).text.toString() == "女" })
        assertEquals(2, AccountRepository.getUser().gender)

        // birthday: the date sheet's pickers, then confirm
        user.findViewById<TextView>(R.id.tv_bir).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val calendar = sheet.findViewById<GregorianLunarCalendarView>(R.id.calendarView)
        // Children 0, 1 and 2 take 1990, 5 and 20. The values are set directly without calling
        // onValueChange, and confirm still reads them as 1990-05-20.
        listOf(1990, 5, 20).forEachIndexed { i, value -> (calendar.getChildAt(i) as NumberPicker).value = value }
        sheet.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertTrue(TestApp.waitFor { user.findViewById<TextView>(R.id.tv_bir).text.toString() == "1990-05-20" })
    }

    @Test
    fun blankNicknameOrIntroIsRefusedAndTheSameGenderSendsNothing() {
        val user = openProfile("13911000002")
        user.findViewById<TextView>(R.id.tv_name).performClick()
        val nickname = edit(user, EditNicknameActivity::class.java, "   ", "提交")
        // A name of spaces only keeps the editor open with a toast.
        assertFalse(nickname.isFinishing)
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        user.findViewById<TextView>(R.id.tv_intro).performClick()
        val intro = edit(user, EditIntroUserActivity::class.java, " ", "完成")
        assertFalse(intro.isFinishing)
        assertEquals("请输入简介", ShadowToast.getTextOfLatestToast())

        user.findViewById<TextView>(R.id.tv_sex).performClick()
        // The first option makes the gender 1.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvOne).performClick()
        assertTrue(TestApp.waitFor { user.findViewById<TextView>(R.id.tv_sex).text.toString() == "男" })
        // Reset so that any toast from the repeated pick would count.
        ShadowToast.reset()
        user.findViewById<TextView>(R.id.tv_sex).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvOne).performClick()
        // The condition never holds, so this only gives a request time to happen.
        TestApp.waitFor(1000) { false }
        // Picking the current gender again shows no toast and leaves the stored gender at 1.
        assertEquals(0, ShadowToast.shownToastCount())
        assertEquals(1, AccountRepository.getUser().gender)
    }
}
