package cn.evmerix.data.data.bean.feed;

/**
 * A like of a feed; its id is what unFavorFeed takes.
 */
public class FeedFavorBean {
    private int id;

    public int getId() {
        return id;
    }
}
