/*
 * Lets callers check the login and redirect in one call; with a null context it still returns
 * false but opens nothing.
 */
package cn.evmerix.shouyi_android.help

import android.content.Context
import cn.evmerix.data.data.generalProvider.base.AccountRepository
import cn.evmerix.shouyi_android.ui.account.LoginActivity

object CommonHelper {

    /**
     * 是否登录，未登录时打开登录页
     */
    fun isLogin(context: Context?): Boolean {
        if (AccountRepository.isLogin()) return true
        context?.let { LoginActivity.start(it) }
        return false
    }
}
