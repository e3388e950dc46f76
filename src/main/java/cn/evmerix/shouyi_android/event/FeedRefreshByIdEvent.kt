/*
 * Immutable holder for one feed id, kept as a String.
 */
package cn.evmerix.shouyi_android.event

class FeedRefreshByIdEvent(val feedBeanId: String)
