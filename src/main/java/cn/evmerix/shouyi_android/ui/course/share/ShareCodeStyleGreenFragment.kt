/*
 * Renders a green-styled share card. The companion factory packs price, image URL, title and share
 * URL into the fragment arguments, and onViewCreated reads them back to fill a brush-font price
 * line, a cover image, the course title and a QR code. The QR code is built only after iv_code has
 * been laid out, so it matches the view's real size. getBgImage then snapshots the rl_bg_green
 * container as a Bitmap, which needs the view to exist.
 */
package cn.evmerix.shouyi_android.ui.course.share

import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import cn.evmerix.base.base.BaseFragment
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.utils.BitmapUtils
import cn.evmerix.shouyi_android.utils.CodeUtils
import cn.evmerix.shouyi_android.utils.SpannableUtil
import cn.evmerix.view.ImageLoaderHelper

import kotlinx.android.synthetic.main.fragment_share_code_style_green.*

class ShareCodeStyleGreenFragment : BaseFragment() {
    private var mMoney: Double = 0.toDouble()
    private var mImageUrl: String? = ""
    private var mTitle: String? = ""
    private var mShareUrl: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_share_code_style_green, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getDouble returns a primitive, so the null check only catches missing arguments; an
        // absent "money" key still yields 0.0 from getDouble itself.
        mMoney = if (arguments?.getDouble("money") != null) arguments?.getDouble("money")!! else 0.0
        mImageUrl = if (arguments?.getString("imageUrl") != null) arguments?.getString("imageUrl") else ""
        mTitle = if (arguments?.getString("title") != null) arguments?.getString("title") else ""
        mShareUrl = if (arguments?.getString("shareUrl") != null) arguments?.getString("shareUrl") else ""
        var faceU = Typeface.createFromAsset(activity?.assets, "font/Muyao-Softbrush.ttf")
        tv_title.setTypeface(faceU)
        // With money 19.9 this gives "仅需19.9元" (length 7), and the span from 2 to 6 styles just
        // the number between the two-character prefix and the one-character suffix.
        val str = String.format("仅需%s元", mMoney)
        // Without an attached activity the highlight color falls back to 0.
        tv_title.setText(SpannableUtil.setSpannableStyle(str, activity?.let { ContextCompat.getColor(it, R.color.yellow1) } ?: 0, 2, str.length - 1))
        ImageLoaderHelper.loadImage(activity, mImageUrl, iv_img, R.drawable.default_my_wallet_bg)
        tv_course.setText(mTitle)
        // Posting waits for layout so width and height are non-zero; mShareUrl cannot be null here
        // because a missing string was already replaced with an empty one.
        iv_code.post {
            val qrImage = CodeUtils.createQRImage(mShareUrl!!, iv_code.width, iv_code.height)
            iv_code.setImageBitmap(qrImage)
        }
    }

    fun getBgImage(): Bitmap {
        return BitmapUtils.converView2Bitmap(rl_bg_green)
    }

    companion object {

        /**
         * The bundle keys written here must match the keys read in onViewCreated.
         */
        fun getInstance(money: Double, imageUrl: String, title: String, shareUrl: String): ShareCodeStyleGreenFragment {
            val fragment = ShareCodeStyleGreenFragment()
            val bundle = Bundle()
            bundle.putDouble("money", money)
            bundle.putString("imageUrl", imageUrl)
            bundle.putString("title", title)
            bundle.putString("shareUrl", shareUrl)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
