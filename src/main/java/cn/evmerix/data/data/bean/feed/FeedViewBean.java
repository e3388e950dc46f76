package cn.evmerix.data.data.bean.feed;

/**
 * One record of the recently viewed list (feed:views).
 */
public class FeedViewBean {
    private FeedBean feed;

    public FeedBean getFeed() {
        return feed;
    }
}
