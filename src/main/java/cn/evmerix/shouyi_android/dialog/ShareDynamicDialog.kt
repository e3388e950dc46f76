/*
 * A bottom dialog fragment that shares a web link to WeChat chat or WeChat Moments through Umeng's
 * ShareAction, with a title, description and thumbnail. Callers chain setData before showing so
 * the strings are stored. convertView then finds the three buttons in the dialog_share_dynamic
 * layout. Each share button dismisses the dialog and passes its platform to share, which builds
 * the link from the stored fields. The cancel button only dismisses.
 */
package cn.evmerix.shouyi_android.dialog

import android.content.Context
import android.widget.TextView

import cn.evmerix.base.dialog.BaseNiceBottomDialog
import cn.evmerix.base.dialog.ViewHolder
import cn.evmerix.shouyi_android.R

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareDynamicDialog : BaseNiceBottomDialog() {

    private var mTvWeChat: TextView? = null
    private var mTvFriendsCircle: TextView? = null
    private var mTvCancelImage: TextView? = null

    /**
     * These three are set only by setData. If the dialog is shown without it, they stay null and
     * share passes the nulls on to UMImage and UMWeb.
     */
    private var mShareDynamicTitle: String? = null
    private var mShareIntroduce: String? = null
    private var mShareThumbnail: String? = null

    override fun setContext() : Context?{
        return activity
    }

    /**
     * holder is nullable. When it is null every lookup yields null, and the ?. calls below leave
     * the buttons without handlers.
     */
    override fun convertView(holder: ViewHolder?, dialog: BaseNiceBottomDialog?) {
        mTvWeChat = holder?.getView(R.id.tv_weChat)
        mTvFriendsCircle = holder?.getView(R.id.tv_friends_circle)
        mTvCancelImage = holder?.getView(R.id.tv_cancel_image)


        mTvCancelImage?.setOnClickListener {
            v ->  dismiss() }

        // The dialog is dismissed first, then share reads the fields stored by setData. The two
        // share buttons differ only in the SHARE_MEDIA value passed.
        mTvFriendsCircle?.setOnClickListener {
            v -> dismiss()
             share(SHARE_MEDIA.WEIXIN_CIRCLE)
        }

        mTvWeChat?.setOnClickListener {
            v -> dismiss()
            share(SHARE_MEDIA.WEIXIN)
        }
    }
    /**
     * 分享动态
     */
    private fun share(shareMedia: SHARE_MEDIA) {
        // The thumbnail string goes into a UMImage, which becomes the thumb of the UMWeb link
        // below.
        val image = UMImage(activity, mShareThumbnail)//缩略图
        val web = UMWeb("https://www.pgyer.com/shouyiRelease")
        web.setTitle(mShareDynamicTitle)//标题
        web.setDescription(mShareIntroduce)//描述
        web.setThumb(image)  //缩略图
        // The callback's four methods are empty, so start, success, cancel and error all end
        // without any action here.
        ShareAction(activity)
            .setPlatform(shareMedia)
            .withMedia(web)
            .setCallback(object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA?) {
                }

                override fun onResult(platform: SHARE_MEDIA?) {
                }

                override fun onCancel(platform: SHARE_MEDIA?) {
                }

                override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                }

            })
            .share()
    }
    /**
     * Returns this so it can be chained before showing. The values are read only later, when a
     * share button is tapped.
     */
    fun setData(shareDynamicTitle: String, shareIntroduce: String, shareThumbnail: String) : ShareDynamicDialog{
        mShareDynamicTitle = shareDynamicTitle
        mShareIntroduce = shareIntroduce
        mShareThumbnail = shareThumbnail
        return this
    }

    /**
     * Returns true to the base dialog for every instance.
     */
    override fun isExpanded(): Boolean {
        return true
    }

    override fun setLayoutRes(): Int {
        return R.layout.dialog_share_dynamic
    }
}
