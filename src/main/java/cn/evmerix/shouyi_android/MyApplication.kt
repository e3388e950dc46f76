/*
 * Sets up the app's shared libraries once per process start: enables the video player's debug
 * output, then initialises the photo picker, the data layer and Umeng with WeChat credentials, and
 * sets the video display type.
 */
package cn.evmerix.shouyi_android

import android.app.Application
import cn.evmerix.data.data.DataInterface
import cn.evmerix.libUmeng.libUmengInterface
import com.bilibili.photo.PhotoPickerHelper
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

class MyApplication : Application() {
    /**
     * A per-object property, not static, so it can only be read through an existing reference;
     * null until onCreate runs.
     */
    var instance: MyApplication? = null
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        Debuger.enable()
        PhotoPickerHelper.init(this)
        DataInterface.init(this, "", "")
        libUmengInterface.init(this, "UMENG_APP_KEY_PLACEHOLDER", "")
        libUmengInterface.setWeixin("WEIXIN_APP_ID_PLACEHOLDER", "WEIXIN_APP_SECRET_PLACEHOLDER")
        // 设置视频显示类型
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL, true, GSYVideoType.SCREEN_TYPE_DEFAULT)
    }

}
