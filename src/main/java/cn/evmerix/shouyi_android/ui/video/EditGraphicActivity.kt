/*
 * Lets the user edit a post made of text and image blocks in a rich editor, then hands it back to
 * the calling activity as JSON. The caller passes a JSON array of GraphicBean, which is parsed
 * into the editor. The add button opens a single-image picker, and the picked file is inserted
 * into the editor. On save, the editor entries are rebuilt into text beans (type 0) and image
 * beans (type 1). If there are images, they are uploaded through the bound OssUploadsService, and
 * the result is returned only after upload finishes; otherwise it is returned at once. A layout
 * listener keeps the focused field and the add button clear of the soft keyboard.
 */
package cn.evmerix.shouyi_android.ui.video

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Rect
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

import cn.evmerix.base.base.BaseHeadActivity
import cn.evmerix.base.util.GsonUtil
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.data.bean.feed.GraphicBean
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.libOss.oss.OssUploadBean
import cn.evmerix.libOss.oss.OssUploadType
import cn.evmerix.libOss.oss.OssUploadsService
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.toast
import cn.evmerix.shouyi_android.view.RichEditorView.RichTextEditor

import com.bilibili.boxing.Boxing
import com.bilibili.photo.PhotoPickerHelper
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_edit_graphic.*

class EditGraphicActivity : BaseHeadActivity() {
    companion object {
        /**
         * The caller gets the edited post in its onActivityResult under requestCode. beans is a
         * JSON array of GraphicBean, and it may be empty.
         */
        fun start(mContext: Activity, beans: String, requestCode: Int) {
            val intent = Intent(mContext, EditGraphicActivity::class.java)
            intent.putExtra("beans", beans)
            mContext.startActivityForResult(intent, requestCode)
        }
    }

    // Set only in onServiceConnected, so it stays null until the asynchronous bind completes.
    private var mOssUploadsService: OssUploadsService? = null
    private var mMyConn: MyConn? = null

    // Rebuilt on each save. onFinal later looks up image beans in this list, so it must still hold
    // the beans whose paths were uploaded.
    var contents = ArrayList<GraphicBean>()
    // Local file paths of the images queued for the upload service on save.
    private val images = ArrayList<String>()
    private var saveContents = ArrayList<GraphicBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        init(savedInstanceState)
    }

    // The service is bound before initData wires the picker button, so binding can finish while
    // the user edits.
    fun init(savedInstanceState: Bundle?) {
        initHead()
        initView()
        initService()
        initData()
    }

    private fun initHead() {
        val head = baseHeadView
        head.showHeadRightButton("保存", R.color.black1, this) { saveGraphic() }
        head.showBackButton(R.drawable.ic_top_arrow_left_gray) { finish() }
        head.showTitle("编辑图文", R.color.gray2, mContext)

        setStatusBarLightMode()
        setWindowColor(R.color.white)
        window.decorView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
    }

    private fun initView() {

        val beans = intent.getStringExtra("beans")
        if (!TextUtils.isEmpty(beans)) {
            // If the extra is missing or empty, contents stays the empty list and the editor opens
            // blank.
            contents = GsonUtil.fromJsonArray(beans, GraphicBean::class.java) as ArrayList<GraphicBean>
        }

        // This rootView is the layout's view, not the local declared below. The post defers
        // setData until the view is attached and laid out.
        rootView.post {
            richEditor.setData(contents)
        }

        // The content frame's first child is the inflated layout. Its global layout callbacks fire
        // whenever the keyboard changes the window's visible area.
        val rootView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        rootView.viewTreeObserver.addOnGlobalLayoutListener(mLayoutChangeListener)

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(richEditor, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun initData() {
        addImg.setOnClickListener {
            PhotoPickerHelper.chooseMediaWithoutCrop(this, REQUEST_PHOTO_CODE, 1, PhotoPickerHelper.Mode.SINGLE_IMG)
        }
    }

    private fun initService() {
        if (mMyConn == null) {
            mMyConn = MyConn()
        }
        bindService(Intent(this, OssUploadsService::class.java), mMyConn!!, Context.BIND_AUTO_CREATE)
    }

    // Entries with inputStr become text beans. Otherwise, entries with imagePath become image
    // beans with absolutePath copied, and their path is queued. Entries with neither are dropped,
    // and an entry with both counts as text.
    private fun dealEditData(editList: List<RichTextEditor.EditData>) {

        contents.clear()
        images.clear()

        editList.forEach { itemData ->
            if (itemData.inputStr != null) {
                Log.d("RichEditor", "commit inputStr=" + itemData.inputStr!!)
                contents.add(GraphicBean(0, itemData.inputStr))
            } else if (itemData.imagePath != null) {
                Log.d("RichEditor", "commit imgePath=" + itemData.imagePath!!)
                val bean = GraphicBean(1, itemData.imagePath!!)
                bean.absolutePath = itemData.imagePath
                contents.add(bean)

                images.add(itemData.imagePath!!)
            }
        }

        // With images, the result is deferred to the upload listener's onFinal. The upload is
        // keyed by the current user id and uses request code 100.
        if (images.size > 0) {
            if (mOssUploadsService != null) {
                mOssUploadsService!!.startUpload(AccountRepository.getUser().id.toString(), images.toTypedArray(), OssUploadType.IMAGE, 100)
            }
        } else {
            val intent = Intent()
            intent.putExtra("graphicTitle", "图文标题")
            intent.putExtra("graphicContent", Gson().toJson(contents))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun saveGraphic() {
        val editList = richEditor.buildEditData()
        // An empty editor shows a toast and leaves the activity open with no result set.
        if (editList.size == 0) {
            ToastHelper.ShowToast("请输入图文内容", mContext)
            return
        }
        dealEditData(editList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked. A cancelled picker normally returns null data, which is
        // skipped here.
        when (requestCode) {
            REQUEST_PHOTO_CODE -> {
                if (data != null) {
                    val result = Boxing.getResult(data)
                    // Only the first picked item is used, and a missing result passes null through
                    // to insertImage.
                    val imagePath = result?.get(0)?.path
                    insertBitmap(imagePath)
                }
            }
        }
    }

    private fun insertBitmap(imagePath: String?) {
        richEditor.insertImage(imagePath)
    }

    // Example: with a root height of 2000 and a visible bottom of 1200, the keyboard is 800 tall.
    // If the focused view sits 1500 from the top with 20 of vertical padding, the root scrolls by
    // 1500 − 1200 + 20 = 320.
    private val mLayoutChangeListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val r = Rect()
            val decorView = window.decorView
            decorView.getWindowVisibleDisplayFrame(r)
            //获取屏幕的高度
            val screenHeight = window.decorView.rootView.height
            //计算键盘高度
            val keyboardHeight = screenHeight - r.bottom
            //目前焦点所在EditText
            val lastEdit = richEditor.focusChangeView
            val margin = lastEdit?.let { it.paddingTop + it.paddingBottom }

            val focusViewDeviation = richEditor.focusViewDistanceForTop - (screenHeight - keyboardHeight)
            val rootViewDeviation =
                    if (focusViewDeviation > 0) focusViewDeviation + (margin ?: 0) else 0F
            // A height above a third of the display counts as the keyboard being open. Smaller
            // gaps, such as a navigation bar, reset the scroll.
            if (keyboardHeight > resources.displayMetrics.heightPixels / 3) {
                rootView.scrollTo(0, rootViewDeviation.toInt())
                // A zero duration moves the button onto the keyboard's top edge immediately.
                // Returning to 0 uses the default animation.
                addImg.animate().translationY(-keyboardHeight.toFloat()).setDuration(0).start()
            } else {
                addImg.animate().translationY(0F).start()
                rootView.scrollTo(0, 0)
            }
        }
    }

    private val REQUEST_PHOTO_CODE = 1001

    val layoutId: Int
        get() = R.layout.activity_edit_graphic

    inner class MyConn : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast requires the bound binder to be OssUploadsService.MyBinder, meaning the
            // service runs in this process.
            val myBinder = service as OssUploadsService.MyBinder
            mOssUploadsService = myBinder.service
            mOssUploadsService?.setListener(object : OssUploadsService.UploadListener {

                override fun onSuccess(index: Int, ossUploadBean: OssUploadBean, requestCode: Int) {
                }

                // Each uploaded path is matched with indexOf, which uses equals against a fresh
                // GraphicBean(1, path). fixContent then gives that bean the remote ossPath.
                override fun onFinal(ossUploadBeanList: List<OssUploadBean>, requestCode: Int) {
                    if (!ossUploadBeanList.isEmpty()) {
                        ossUploadBeanList.forEach {
                            val index = contents.indexOf(GraphicBean(1, it.path))
                            contents[index].fixContent(it.ossPath)
                        }
                        // setResult and finish are posted to the main thread, since this
                        // listener's calling thread is not fixed here.
                        runOnUiThread {
                            val intent = Intent()
                            intent.putExtra("graphicTitle", "图文标题")
                            intent.putExtra("graphicContent", Gson().toJson(contents))
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                }

                override fun onProgress(index: Int, progress: Float, requestCode: Int) {
                    runOnUiThread {
                    }
                }

                override fun onFail(index: Int, info: String, requestCode: Int) {
                    // Shows a toast for each failed upload index, and no result is set.
                    toast(info)
                }
            })
        }

        override fun onBindingDied(name: ComponentName) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the connection bound in initService.
        unbindService(mMyConn!!)
    }
}
