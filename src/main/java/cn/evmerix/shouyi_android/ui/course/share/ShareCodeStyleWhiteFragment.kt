/*
 * Renders a white-styled share card from arguments packed by the companion factory: the course
 * price in a display font, the title, a cover image with rounded top corners and a QR code for the
 * share URL. onViewCreated reads every argument, falling back to 0.0 or an empty string, then
 * fills the views. The QR code is created in a posted block so it uses iv_code's laid-out size.
 * getBgImage snapshots the rl_bg_white container as a Bitmap and needs the view to exist.
 */
package cn.evmerix.shouyi_android.ui.course.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.evmerix.base.base.BaseFragment
import cn.evmerix.base.util.CommonUtil
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.utils.BitmapUtils
import cn.evmerix.shouyi_android.utils.CodeUtils
import cn.evmerix.view.GlideApp
import cn.evmerix.view.transformation.GlideRoundedCornersTransform

import com.bumptech.glide.load.engine.DiskCacheStrategy

import kotlinx.android.synthetic.main.fragment_share_code_style_white.*

class ShareCodeStyleWhiteFragment : BaseFragment() {
    private var mCourseMoney: Double = 0.toDouble()
    private var mShareMoney: Double = 0.toDouble()
    private var mImageUrl: String? = ""
    private var mTitle: String? = ""
    private var mShareUrl: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_share_code_style_white, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing key gives 0.0 from getDouble; the null check only matters when there are no
        // arguments at all.
        mCourseMoney = if (arguments?.getDouble("courseMoney") != null) arguments?.getDouble("courseMoney")!! else 0.0
        mShareMoney = if (arguments?.getDouble("shareMoney") != null) arguments?.getDouble("shareMoney")!! else 0.0
        mImageUrl = if (arguments?.getString("imageUrl") != null) arguments?.getString("imageUrl") else ""
        mTitle = if (arguments?.getString("title") != null) arguments?.getString("title") else ""
        mShareUrl = if (arguments?.getString("shareUrl") != null) arguments?.getString("shareUrl") else ""
        var faceU = Typeface.createFromAsset(activity?.assets, "font/PangMenZhengDaoBiaoTiTi-1.ttf")
        tv_right_money.setTypeface(faceU);
        // The template prints Double's default form, so a price of 99 shows as "99.0".
        tv_right_money.setText("${mCourseMoney}")
        tv_title.setText(mTitle)
        // The cover image is not loaded at all when the fragment is not attached to an activity.
        activity?.let {
            loadImageBitmap(it, mImageUrl!!, iv_img, R.drawable.default_my_dynamic_page_bg)
        }
        // Deferred until layout so the QR bitmap matches the view's measured size; mShareUrl was
        // already defaulted to an empty string.
        iv_code.post {
            val qrImage = CodeUtils.createQRImage(mShareUrl!!, iv_code.width, iv_code.height)
            iv_code.setImageBitmap(qrImage)
        }
    }

    // An empty URL shows the placeholder resource directly. Otherwise Glide rounds the top-left
    // and top-right corners by 8dp, converted with the fragment's activity rather than the passed
    // context, caches the transformed result on disk and skips the fade-in.
    fun loadImageBitmap(context: Context, url: String, imageView: ImageView, imageResourceId: Int) {
        val roundedCornersTransform = GlideRoundedCornersTransform(CommonUtil.convertDpToPixel(8f, activity), GlideRoundedCornersTransform.CornerType.TOP_LEFT_TOP_RIGHT)
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(imageResourceId)
        } else {
            GlideApp.with(context).load(url)
                    .transform(roundedCornersTransform)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .into(imageView)
        }
    }

    fun getBgImage(): Bitmap {
        return BitmapUtils.converView2Bitmap(rl_bg_white)
    }

    companion object {

        /**
         * Keys written here must match the keys read in onViewCreated.
         */
        fun getInstance(courseMoney: Double, shareMoney: Double, imageUrl: String, title: String, shareUrl: String): ShareCodeStyleWhiteFragment {
            val fragment = ShareCodeStyleWhiteFragment()
            val bundle = Bundle()
            bundle.putDouble("courseMoney", courseMoney)
            bundle.putDouble("shareMoney", shareMoney)
            bundle.putString("imageUrl", imageUrl)
            bundle.putString("title", title)
            bundle.putString("shareUrl", shareUrl)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
