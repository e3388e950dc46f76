/*
 * Holds a feed id as an Int, not as a String.
 */
package cn.evmerix.shouyi_android.event

class FreshenImageTextEvent(val feedId: Int)
