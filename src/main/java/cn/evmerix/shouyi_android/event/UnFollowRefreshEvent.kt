/*
 * Immutable holder for one UserBean, which may be null.
 */
package cn.evmerix.shouyi_android.event

import cn.evmerix.data.data.bean.user.UserBean

class UnFollowRefreshEvent(val userBean: UserBean?)
