package cn.evmerix.data.data.bean.social;

import cn.evmerix.data.data.bean.feed.FeedBean;

/**
 * A feed (dynamic or course) as listed by feed:feeds/social-page and /self-page, the same as FeedBean.
 */
public class DynamicBean extends FeedBean {
}
