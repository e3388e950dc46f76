/*
 * Implementers supply two Int values, one through onAvatarDefault and one through onImageDefault.
 */
package cn.evmerix.shouyi_android.view

interface OnBaseView {
    fun onAvatarDefault():Int
    fun onImageDefault():Int

}
