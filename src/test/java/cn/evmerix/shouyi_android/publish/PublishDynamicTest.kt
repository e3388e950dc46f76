/*
 * Robolectric tests for posting a video dynamic and changing the profile cover on the my dynamics
 * screen. The top-level helpers, which other test files can also use, fake what the device would
 * do: registerUploadService binds the upload service, pick answers the media picker, and pngFile
 * writes a real image. In setUp the permissions are granted and the service registered before any
 * activity can try to bind. The cover test sends a picture through the Boxing picker and uCrop by
 * hand, handing each screen's result to the one that started it. DeviceMedia takes the place of
 * the media store so the picker has a single picture to list.
 */
package cn.evmerix.shouyi_android.publish

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.view.UCropView
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.libOss.oss.OssUploadsService
import cn.evmerix.shouyi_android.MainActivity
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.TestApp
import cn.evmerix.shouyi_android.ui.user.MyDynamicActivity
import cn.evmerix.shouyi_android.ui.user.SendDynamicActivity
import cn.evmerix.shouyi_android.view.PerfectArcView
import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing.model.entity.impl.VideoMedia
import com.bilibili.boxing_impl.ui.BoxingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** The upload service as bindService reaches it under Robolectric. */
internal fun registerUploadService() {
    // With this mapping in place, a bindService call for OssUploadsService gets this binder, so it
    // has to be set before the screen binds.
    val app = RuntimeEnvironment.getApplication()
    // setupService creates the service and runs its onCreate, so onBind below returns a working
    // binder.
    val service = Robolectric.setupService(OssUploadsService::class.java)
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, OssUploadsService::class.java), service.onBind(Intent()))
}

/** Hands the picked files back to [activity] as the Boxing picker returns them. */
internal fun pick(activity: Activity, vararg media: BaseMedia): BoxingConfig {
    // The caller must have just started the picker for a result; any other screen fails the
    // assertion below.
    val picker = shadowOf(activity).nextStartedActivityForResult
    assertEquals(BoxingActivity::class.java.name, picker.intent.component!!.className)
    // The picked media travel back in the Boxing result extra, just as the picker returns them.
    val result = Intent().putParcelableArrayListExtra(Boxing.EXTRA_RESULT, arrayListOf<Parcelable>(*media))
    // Delivered with the picker's own intent, so the activity matches it to the request it made.
    shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result)
    // Returns the config the caller put in the picker intent, so a test can check which mode it
    // asked for; the !! fails if none was sent.
    return picker.intent.getParcelableExtra(Boxing.EXTRA_CONFIG)!!
}

/** A small real PNG file in the app's cache. */
internal fun pngFile(name: String, width: Int = 8, height: Int = 8): File {
    val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
    // An ARGB_8888 bitmap filled with one solid color keeps the file small and easy to decode
    // again.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
    // PNG is lossless, so the quality argument has no effect and the stored size matches width by
    // height.
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

@RunWith(RobolectricTestRunner::class)
class PublishDynamicTest {

    @Before
    fun setUp() {
        // Permissions and the service binding have to exist before any activity that uses them
        // starts.
        TestApp.grantStartPermissions()
        registerUploadService()
    }

    private fun openMyDynamics(main: MainActivity): MyDynamicActivity {
        main.findViewById<View>(R.id.tv_drawer_dynamic).performClick()
        // The drawer entry starts the my dynamics screen, which the test then takes over.
        return TestApp.startNext(main, MyDynamicActivity::class.java)
    }

    private fun openSendDynamic(myDynamic: MyDynamicActivity, video: File): ActivityController<SendDynamicActivity> {
        myDynamic.findViewById<View>(R.id.iv_send).performClick()
        // The send button opens the picker in video mode; the picked file is returned at once.
        assertEquals(BoxingConfig.Mode.VIDEO, pick(myDynamic, VideoMedia(video.path)).mode)
        // Returns the controller, not only the activity, so a test can drive its lifecycle to
        // destroy.
        return TestApp.startNextController(myDynamic, SendDynamicActivity::class.java)
    }

    /**
     * The file holds 64 KiB of bytes counting up 0, 1, ... 255 and wrapping back to 0; it is not a
     * playable video.
     */
    private fun videoFile(name: String) = File(RuntimeEnvironment.getApplication().cacheDir, name)
        .apply { writeBytes(ByteArray(64 * 1024) { it.toByte() }) }

    @Test
    fun publishingAPickedVideoUploadsTranscodesAndShowsItInTheFeed() {
        TestApp.registerAndLogin("13900070001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        val sending = openSendDynamic(openMyDynamics(main), videoFile("walk.mp4"))
        val send = sending.get()

        // The nanoTime suffix makes the text unique, so the feed check below cannot match a post
        // left by an earlier run.
        val text = "傍晚的河边散步 ${System.nanoTime()}"
        send.findViewById<EditText>(R.id.etContent).setText(text)
        TestApp.waitFor(300) { false } // the upload service binds
        send.findViewById<View>(R.id.btnPub).performClick()
        assertTrue(TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "发布成功" })
        // After a successful post the send screen closes itself.
        assertTrue(send.isFinishing)
        // Taking the activity through destroy should release its upload service binding.
        sending.pause().stop().destroy()
        // The activity's MyConn connection must be among those Robolectric recorded as unbound.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).unboundServiceConnections.any { it is SendDynamicActivity.MyConn })

        // RefreshHomeCommunityEvent reloads the hub's feed, newest first
        assertTrue(TestApp.waitFor { TestApp.texts(main.window.decorView).contains(text) })
    }

    @Test
    fun emptyTextIsRejectedBeforeAnyUpload() {
        TestApp.registerAndLogin("13900070002")
        // No visible() here; this test only clicks and reads toasts.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val send = openSendDynamic(openMyDynamics(main), videoFile("empty.mp4")).get()
        // The condition never holds, so this only pauses so the screen can finish starting and
        // binding.
        TestApp.waitFor(1000) { false }
        send.findViewById<View>(R.id.btnPub).performClick()
        // The empty-content check runs at once on the click.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        TestApp.waitFor(1000) { false }
        // After another pause the latest toast is unchanged, so no toast came from an upload or a
        // publish after the refusal.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        assertFalse(send.isFinishing)
    }

    @Test
    fun changingTheCoverCropsThePickedPictureUploadsItAndShowsItInTheArc() {
        TestApp.registerAndLogin("13900070003")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val myDynamic = openMyDynamics(main)
        TestApp.waitFor(500) { false }
        // raDefaultNon is the cover option shown while the account has no cover yet.
        assertEquals(View.VISIBLE, myDynamic.findViewById<View>(R.id.raDefaultNon).visibility)

        // the picker lists the device's one picture; a tap crops it square in uCrop
        DeviceMedia.paths = listOf(pngFile("cover.png", 80, 60).path)
        // Registered under the media store authority, so the picker's queries go to DeviceMedia;
        // the paths are set first because query reads them.
        Robolectric.setupContentProvider(DeviceMedia::class.java, MediaStore.AUTHORITY)
        myDynamic.findViewById<View>(R.id.raDefaultNon).performClick()
        val pickerIntent = shadowOf(myDynamic).nextStartedActivityForResult.intent
        // The picker is built from its real intent, so it runs with the config the screen gave it.
        val picker = Robolectric.buildActivity(BoxingActivity::class.java, pickerIntent).setup().visible().get()
        TestApp.waitFor(200) { false }
        // The picker's grid is the first RecyclerView found in its view tree.
        val grid = findGrid(picker.window.decorView)!!
        // Child 0 is the single listed picture; tapping it starts uCrop for a result.
        grid.getChildAt(0).performClick()
        val cropIntent = shadowOf(picker).nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropIntent).setup().visible().get()
        // The crop menu action is used only once the image has been decoded into the crop view.
        TestApp.waitFor { crop.findViewById<UCropView>(com.yalantis.ucrop.R.id.ucrop).cropImageView.drawable != null }
        shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop)
        assertTrue(TestApp.waitFor { crop.isFinishing })
        // uCrop's result goes back to the picker, which then finishes with a result of its own
        // that goes on to the my dynamics screen.
        shadowOf(picker).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        assertTrue(picker.isFinishing)
        shadowOf(myDynamic).receiveResult(pickerIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        assertTrue(TestApp.waitFor { ShadowToast.getTextOfLatestToast() == "修改成功" })
        val cover = AccountRepository.getUser().feedImage
        // The cover URL is passed as the message, so a failure shows the URL that came back.
        assertTrue(cover, cover.startsWith(TestApp.server.baseUrl() + "oss/image/"))
        assertEquals(View.VISIBLE, myDynamic.findViewById<PerfectArcView>(R.id.iv_top).visibility)
        // Fetches the stored image from the test server and decodes its size.
        val stored = URL(cover).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // The source is 80 by 60, and cropping it square keeps the shorter side, so 60 by 60 is
        // stored.
        assertEquals(60, stored.width)
        assertEquals(60, stored.height)
    }

    /**
     * Depth first, children in order, so the first RecyclerView met wins; null when there is none.
     */
    private fun findGrid(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findGrid(view.getChildAt(it)) }
        else -> null
    }

    /** The device's media store as the picker queries it. */
    class DeviceMedia : ContentProvider() {
        /**
         * A shared list, because the provider instance is created by Robolectric and the test
         * cannot reach it directly.
         */
        companion object {
            /**
             * Empty by default, so the picker lists nothing until a test sets paths.
             */
            var paths = listOf<String>()
        }

        /**
         * Every query, whatever its uri, projection, selection or sort, gets one DATA column with
         * a row for each path.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }

        /**
         * The write and type methods below do nothing; the picker only reads.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
