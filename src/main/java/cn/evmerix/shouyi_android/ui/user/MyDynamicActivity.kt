/*
 * Shows the current account's dynamic list under a collapsing header whose cover image the user
 * can replace. onCreate binds OssUploadsService, sets up the header, adds UserDynamicFragment for
 * the account's user id, and wires the click and scroll listeners. Picking a cover photo starts an
 * upload through the bound service. The service listener's onFinal passes the uploaded path to
 * submitImg, which saves it to the profile and redraws the header through setFeedImg. Picking a
 * video instead forwards the picker result to SendDynamicActivity, and the service binding lasts
 * from onCreate to onDestroy.
 */
package cn.evmerix.shouyi_android.ui.user

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import cn.evmerix.base.base.BaseActivity
import cn.evmerix.base.util.ThemeUtils
import cn.evmerix.base.util.ToastHelper
import cn.evmerix.data.data.bean.user.UserBean
import cn.evmerix.data.data.callBack.DataCallBack
import cn.evmerix.data.data.generalProvider.UserRepository
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.data.http.apiBean.ApiErrorBean
import cn.evmerix.libOss.oss.OssUploadBean
import cn.evmerix.libOss.oss.OssUploadType
import cn.evmerix.libOss.oss.OssUploadsService
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.ui.account.LoginActivity
import cn.evmerix.shouyi_android.ui.user.ta.UserDynamicFragment
import cn.evmerix.shouyi_android.utils.BitmapUtils
import cn.evmerix.shouyi_android.view.PerfectArcView
import cn.evmerix.view.GlideApp
import cn.evmerix.view.ImageLoaderHelper

import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.entity.impl.ImageMedia
import com.bilibili.photo.PhotoPickerHelper
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout

class MyDynamicActivity : BaseActivity() {

    /**
     * Created once in initService and kept, so onDestroy can unbind the same connection object.
     */
    private var mMyConn: ServiceConnection? = null
    /**
     * Stays null until onServiceConnected runs, so a photo result that arrives before binding
     * finishes starts no upload because of the safe call in onActivityResult.
     */
    private var mOssUploadsService: OssUploadsService? = null
    private val REQUEST_VIDEO_CODE = 111
    private val CHOOSE_PHOTO = 100
    /**
     * Tags the cover upload so onFinal submits only uploads that this screen started.
     */
    internal val UP_IMG_CODE = 11
    private var mUserRepositor = UserRepository()

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, MyDynamicActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * initService runs first so the binding is under way before the user can pick a photo.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_dynamic)
        initService()
        initHead()
        initFragment()
        initListener()
    }

    private fun initFragment() {
        val userId = AccountRepository.getUser().id.toString()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.frame, UserDynamicFragment.newInstance(userId))
        transaction.commit()
    }

    /**
     * Sets the immersive theme, the toolbar without a title and a white window background, then
     * waits for layout before loading the cover.
     */
    private fun initHead() {
        ThemeUtils.setImmersionTheme(mContext)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(mContext, R.color.white)))
        // Waits for a layout pass so iv_top has its measured size before setFeedImg passes the
        // view to BitmapUtils.createFitBitmap.
        findViewById<PerfectArcView>(R.id.iv_top).viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removes itself at once, so the cover loads only once per layout setup
                        // and not on every later layout pass.
                        findViewById<PerfectArcView>(R.id.iv_top).viewTreeObserver
                                .removeOnGlobalLayoutListener(this)
                        println("iv_top.height-->${findViewById<PerfectArcView>(R.id.iv_top).height}" + "  " +
                                findViewById<PerfectArcView>(R.id.iv_top).measuredHeight)
                        setFeedImg()
                    }
                })
    }

    /**
     * Chooses between the placeholder raDefaultNon and the arc view based on the stored feedImage.
     * Submitting a new image calls this again, after the new user has been saved.
     */
    private fun setFeedImg() {
        val url = AccountRepository.getUser().feedImage
        if (!url.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.raDefaultNon).visibility = View.GONE
            findViewById<PerfectArcView>(R.id.iv_top).visibility = View.VISIBLE
            val options = RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.LOW)
            GlideApp.with(mContext).asBitmap().apply(options).load(ImageLoaderHelper.httpHead(url))
                    .addListener(object : RequestListener<Bitmap> {
                        // Fits the bitmap to the arc view here. Returning false lets Glide go on
                        // to deliver the bitmap to the target below.
                        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            findViewById<PerfectArcView>(R.id.iv_top).setImage(BitmapUtils.createFitBitmap(findViewById<PerfectArcView>(R.id.iv_top), resource))
                            return false
                        }

                        // Returning false leaves failure handling to Glide, and the arc view keeps
                        // whatever image it had.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                            return false
                        }
                    })
                    // The bitmap is applied in the listener; this target only drives the load.
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap,
                                                     transition: Transition<in Bitmap>?) {
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
        } else {
            findViewById<ImageView>(R.id.raDefaultNon).visibility = View.VISIBLE
            findViewById<PerfectArcView>(R.id.iv_top).visibility = View.GONE
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_send).setOnClickListener {
            // Posting a dynamic needs a logged-in account. Otherwise the login screen opens
            // instead of the video picker.
            if (AccountRepository.isLogin())
                PhotoPickerHelper.chooseMedia(this@MyDynamicActivity, REQUEST_VIDEO_CODE, true,
                        PhotoPickerHelper.Mode.VIDEO)
            else
                LoginActivity.start(this@MyDynamicActivity)
        }
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(
                object : AppBarLayout.OnOffsetChangedListener {
                    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                        // verticalOffset is 0 when the bar is expanded and grows more negative as
                        // it collapses. With totalScrollRange 300, an offset of -300 shows the
                        // title and an offset of -120 hides it. A null bar gives a range of 0, so
                        // the title shows.
                        if (Math.abs(verticalOffset) >= (appBarLayout?.totalScrollRange ?: 0))
                            findViewById<android.widget.TextView>(R.id.tvTitle).visibility = View.VISIBLE
                        else
                            findViewById<android.widget.TextView>(R.id.tvTitle).visibility = View.GONE
                    }
                })

        // The placeholder and the cover image both open the same single-image picker under
        // CHOOSE_PHOTO.
        findViewById<ImageView>(R.id.raDefaultNon).setOnClickListener {
            PhotoPickerHelper.chooseMedia(mContext, CHOOSE_PHOTO, 1, PhotoPickerHelper.Mode.SINGLE_IMG, true, false)
        }
        findViewById<PerfectArcView>(R.id.iv_top).setOnClickListener {
            PhotoPickerHelper.chooseMedia(mContext, CHOOSE_PHOTO, 1, PhotoPickerHelper.Mode.SINGLE_IMG, true, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without data are ignored for both request codes.
        if (data == null || resultCode != RESULT_OK) return
        if (requestCode == REQUEST_VIDEO_CODE)
            SendDynamicActivity.start(mContext, data)
        else if (requestCode == CHOOSE_PHOTO) {
            // Only the first picked item is used. If it is not an ImageMedia, the cast yields null
            // and no upload starts.
            val imageMedia = Boxing.getResult(data)!![0] as? ImageMedia
            if (imageMedia != null)
                // Uploads one path under the user's id and tags it with UP_IMG_CODE, which onFinal
                // checks.
                mOssUploadsService?.startUpload(AccountRepository.getUser().id.toString(), arrayOf(imageMedia.path), OssUploadType.IMAGE, UP_IMG_CODE)
        }
    }

    /**
     * Reuses an existing connection. BIND_AUTO_CREATE starts the service if it is not already
     * running.
     */
    private fun initService() {
        if (mMyConn == null) {
            mMyConn = object : ServiceConnection {
                override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                    val binder = iBinder as OssUploadsService.MyBinder
                    mOssUploadsService = binder.service
                    // Each callback below that touches dialogs or toasts is wrapped in
                    // runOnUiThread.
                    binder.service.setListener(object : OssUploadsService.UploadListener {
                        override fun onSuccess(index: Int, bean: OssUploadBean, requestCode: Int) {

                        }

                        override fun onFinal(ossUploadBeanList: List<OssUploadBean>?, requestCode: Int) {
                            if (ossUploadBeanList.isNullOrEmpty()) return
                            // Only the first bean's ossPath is used, which matches the single path
                            // sent by startUpload.
                            val upUrl = ossUploadBeanList[0].ossPath
                            if (requestCode == UP_IMG_CODE)
                                runOnUiThread {
                                    dismissProgressDialog()
                                    // Swaps the upload progress dialog for a non-cancelable
                                    // "submitting" dialog before the profile update.
                                    showProgressDialog("正在提交", false)
                                    submitImg(upUrl)
                                }
                        }

                        override fun onProgress(index: Int, progress: Float, requestCode: Int) {
                            // The progress float is cut to an int, so 42.7 shows as "上传中42 %".
                            runOnUiThread { showProgressDialog(String.format("上传中%s %%", progress.toInt()), false) }
                        }

                        // Shows the service's message and closes the progress dialog.
                        override fun onFail(index: Int, info: String, requestCode: Int) {
                            runOnUiThread {
                                ToastHelper.ShowToast(info, mContext)
                                dismissProgressDialog()
                            }
                        }
                    })
                }

                override fun onNullBinding(name: ComponentName) {

                }

                override fun onBindingDied(name: ComponentName) {

                }

                override fun onServiceDisconnected(componentName: ComponentName) {

                }
            }
        }

        val service = Intent(this, OssUploadsService::class.java)
        bindService(service, mMyConn, Context.BIND_AUTO_CREATE)
    }

    /**
     * Sends a UserBean holding only feedImage to editUserInfo. On success the returned user is
     * saved first, so setFeedImg reads the new URL.
     */
    internal fun submitImg(upUrl: String?) {
        showProgressDialog()
        val bean = UserBean()
        bean.feedImage = upUrl
        mUserRepositor.editUserInfo(bean, object : DataCallBack<UserBean> {
            override fun onSuccess(data: UserBean?) {
                AccountRepository.saveUser(data)
                setFeedImg()
                ToastHelper.ShowCenterToast("修改成功", this@MyDynamicActivity)
            }

            // Shows the server's info text and closes the dialog; onComplete also closes it.
            override fun onError(response: ApiErrorBean?) {
                ToastHelper.ShowCenterToast(response?.info, this@MyDynamicActivity)
                dismissProgressDialog()
            }

            override fun onComplete() {
                dismissProgressDialog()
            }
        })
    }


    /**
     * Unbinds the connection that was bound in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        unbindService(mMyConn)
    }

}
