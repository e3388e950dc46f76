package cn.evmerix.data.data.bean;

import cn.evmerix.data.data.bean.feed.FeedCollectBean;

/**
 * Reply of requests whose data is not used (DELETE, PATCH, some POST).
 */
public class EmptyBean extends FeedCollectBean {
}
