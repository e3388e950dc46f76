/*
 * Immutable holder for a FollowBean and a UserBean, both nullable.
 */
package cn.evmerix.shouyi_android.event

import cn.evmerix.data.data.bean.social.FollowBean
import cn.evmerix.data.data.bean.user.UserBean

class AddFollowRefreshEvent(val followBean: FollowBean?, val userBean: UserBean?)
