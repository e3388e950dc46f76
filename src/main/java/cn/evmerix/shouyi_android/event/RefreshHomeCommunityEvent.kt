/*
 * Field-free class; instances compare by identity, so only the type matters.
 */
package cn.evmerix.shouyi_android.event

class RefreshHomeCommunityEvent
