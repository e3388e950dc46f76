/*
 * isCheck lives outside the constructor, so equals and copy ignore it.
 */
package cn.evmerix.shouyi_android.bean

/**
 * 投诉原因：cause 显示文字，reason 提交的类型
 */
data class CauseBean(val cause: String, val reason: String) {
    var isCheck: Boolean = false
}
