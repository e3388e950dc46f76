/*
 * Data-free marker class, distinguishable only by its type.
 */
package cn.evmerix.shouyi_android.event

class UserInfoLoadSuccessEvent
