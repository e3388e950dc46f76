/*
 * Immutable holder for one FeedBean reference, which cannot be null.
 */
package cn.evmerix.shouyi_android.event

import cn.evmerix.data.data.bean.feed.FeedBean

class FeedRefreshEvent(val feedBean: FeedBean)
