/*
 * A bottom dialog that shows two share-card pages, a white style and a green style, in a
 * ViewPager. Its buttons act on whichever page is current: saving that card's image to the
 * gallery, or sending it as an image to WeChat or Moments through ShareHelper. convertView creates
 * both fragments from the values stored by setData before it attaches the adapter. The adapter
 * returns those two fields by position, so the pager index decides whose getBgImage is used. A
 * reward line is shown only when the share amount is not 0.0.
 */
package cn.evmerix.shouyi_android.dialog

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.evmerix.base.dialog.BaseNiceBottomDialog
import cn.evmerix.base.dialog.ViewHolder
import cn.evmerix.libUmeng.helper.ShareHelper
import cn.evmerix.shouyi_android.FileConfig
import cn.evmerix.shouyi_android.R
import cn.evmerix.shouyi_android.transformer.ZoomOutPageTransformer
import cn.evmerix.shouyi_android.ui.course.share.ShareCodeStyleGreenFragment
import cn.evmerix.shouyi_android.ui.course.share.ShareCodeStyleWhiteFragment
import cn.evmerix.shouyi_android.utils.BitmapUtils

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareGalleryDialog : BaseNiceBottomDialog() {
    override fun setContext(): FragmentActivity? {
        return activity
    }

    private var mTvSaveImage: TextView? = null
    private var mTvWeChat: TextView? = null
    private var mTvFriendsCircle: TextView? = null
    private var mViewPagerAdapter: ViewPagerAdapter? = null

    private var mShareCodeStyleWhiteFragment: ShareCodeStyleWhiteFragment? = null
    private var mShareCodeStyleGreenFragment: ShareCodeStyleGreenFragment? = null
    private var mTvShareMoney: TextView? = null
    /**
     * The 0.0 default doubles as "no reward": convertView hides the reward line when this is
     * exactly 0.0.
     */
    private var mShareMoney = 0.0
    private var mCourseMoney= 0.0
    private var mImageUrl: String = ""
    private var mTitle: String = ""
    private var mShareUrl: String = ""
    /**
     * Reads the fields set by setData, so setData must run before the view is built. Otherwise the
     * pages get 0.0 amounts and empty strings.
     */
    override fun convertView(holder: ViewHolder?, dialog: BaseNiceBottomDialog?) {
        val viewPager: ViewPager? = holder?.getView(R.id.view_pager)
        mTvSaveImage = holder?.getView(R.id.tv_save_image)
        mTvWeChat = holder?.getView(R.id.tv_weChat)
        mTvFriendsCircle = holder?.getView(R.id.tv_friends_circle)
        mTvShareMoney = holder?.getView<TextView>(R.id.tv_share_money)
        val tvCancelImage: TextView? = holder?.getView(R.id.tv_cancel_image)



        // Only the white card receives the share amount; the green card gets the course amount,
        // image, title and URL. Both fragments are created anew each time convertView runs,
        // replacing earlier instances.
        mShareCodeStyleWhiteFragment = ShareCodeStyleWhiteFragment.getInstance(mCourseMoney,mShareMoney,mImageUrl,mTitle,mShareUrl)
        mShareCodeStyleGreenFragment = ShareCodeStyleGreenFragment.getInstance(mCourseMoney,mImageUrl,mTitle,mShareUrl)

        // This is an exact comparison, so any non-zero value, even 0.01 or a negative one, shows
        // the line. For example, 5.0 is shown as "5.0" inside the text, because %s formats the
        // Double through toString.
        if(mShareMoney == 0.0){
            mTvShareMoney?.visibility = View.GONE
        }else{
            mTvShareMoney?.visibility = View.VISIBLE
            mTvShareMoney?.text = String.format("分享邀请成功即可赚%s知我币",mShareMoney)
        }

        // pageMargin takes pixels, so the gap is 5 px regardless of screen density.
        viewPager?.pageMargin = 5
        //设置画廊特效
        viewPager?.setPageTransformer(true, ZoomOutPageTransformer())
        mViewPagerAdapter =
            ViewPagerAdapter(
                childFragmentManager
            )
        viewPager?.adapter = mViewPagerAdapter

        mTvSaveImage?.setOnClickListener {
            v ->
            var bitmap: Bitmap? = null
            // With getCount at 2, currentItem is 0 or 1. If the pager was not found, the subject
            // is null, no branch matches, and the tap does nothing.
            when(viewPager?.currentItem){
                0 -> {
                    bitmap = mShareCodeStyleWhiteFragment?.getBgImage()
                    // When the fragment returns no bitmap, nothing is saved and the dialog stays
                    // open, unlike the share buttons.
                    if (bitmap != null) {
                        BitmapUtils.saveImageToGallery(
                            activity,
                            bitmap,
                            FileConfig.storePath_image
                        )
                    }
                }
                1 -> {
                    bitmap = mShareCodeStyleGreenFragment?.getBgImage()
                    if (bitmap != null) {
                        BitmapUtils.saveImageToGallery(
                            activity,
                            bitmap,
                            FileConfig.storePath_image
                        )
                    }
                }
            }
        }

        mTvWeChat?.setOnClickListener {
            v ->
            var bitmap: Bitmap? = null
            when(viewPager?.currentItem){
                0 -> {
                    bitmap = mShareCodeStyleWhiteFragment?.getBgImage()
                    // The bitmap is taken from the fragment before dismiss, then handed to share
                    // with an empty URL.
                    dismiss()
                    share(bitmap,"",SHARE_MEDIA.WEIXIN)
                }
                1 -> {
                    bitmap = mShareCodeStyleGreenFragment?.getBgImage()
                    dismiss()
                    share(bitmap,"",SHARE_MEDIA.WEIXIN)
                }
            }
        }

        mTvFriendsCircle?.setOnClickListener {
            v ->
            var bitmap: Bitmap? = null
            // This is the same flow as the WeChat button, except the platform is WEIXIN_CIRCLE.
            when(viewPager?.currentItem){
                0 -> {
                    bitmap = mShareCodeStyleWhiteFragment?.getBgImage()
                    dismiss()
                    share(bitmap,"",SHARE_MEDIA.WEIXIN_CIRCLE)
                }
                1 -> {
                    bitmap = mShareCodeStyleGreenFragment?.getBgImage()
                    dismiss()
                    share(bitmap,"",SHARE_MEDIA.WEIXIN_CIRCLE)
                }
            }
        }


        tvCancelImage?.setOnClickListener {
            v ->  dismiss() }
    }


    /**
     * 分享邀请
     */
    private fun share(bitmap: Bitmap?, shareUrl: String,  share_media: SHARE_MEDIA) {
        // The bitmap is converted by ShareHelper.converImage, using mContext cast to Activity,
        // then sent to the chosen platform. The listener only logs each stage under its own tag.
        ShareHelper.openImageShareHelper(
            mContext as Activity?, ShareHelper.converImage(
                mContext as Activity?, bitmap
            ), share_media, object : UMShareListener {
                override fun onStart(share_media: SHARE_MEDIA) {
                    Log.e("tag_start", share_media.toString())
                }

                override fun onResult(share_media: SHARE_MEDIA) {
                    Log.e("tag_Result", share_media.toString())
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    Log.e("tag_onError", throwable.message)
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                    Log.e("tag_onCancel", share_media.toString())
                }
            }
        )

    }

    /**
     * Overridden only to narrow the return type, so chained calls keep the ShareGalleryDialog
     * type.
     */
    override fun setHeight(heightDimen: Int): ShareGalleryDialog {
        super.setHeight(heightDimen)
        return this
    }

    /**
     * Stores the amounts and strings for the next convertView and returns this for chaining.
     */
    fun setData(
        courseMoney: Double,
        shareMoney: Double,
        imageUrl: String,
        title: String,
        shareUrl: String
    ) : ShareGalleryDialog{
        mCourseMoney = courseMoney
        mShareMoney = shareMoney
        mImageUrl = imageUrl
        mTitle = title
        mShareUrl = shareUrl
        return this
    }

    override fun isExpanded(): Boolean {
        return true
    }

    override fun setLayoutRes(): Int {
        return R.layout.dialog_share_gallery
    }

    /**
     * FragmentPagerAdapter与FragmentStatePagerAdapter不同的是,针对不再需要的页面，
     * FragmentPagerAdapter会调用FragmentTransaction.detach(Fragment)方法而不是remove。
     */
    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * The !! calls require convertView to have created both fragments first; it does so before
         * it sets the adapter. Any position other than 0 or 1 falls back to the white card.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> mShareCodeStyleWhiteFragment!!
                1 -> mShareCodeStyleGreenFragment!!
                else -> mShareCodeStyleWhiteFragment!!
            }
        }

        //总共2个子界面
        override fun getCount(): Int = 2

    }
}
