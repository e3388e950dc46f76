/*
 * Carries a single int feedId, which reads 0 until it is set.
 */
package cn.evmerix.data.data.bean.social;

public class CreateBean {

    /**
     * feedId : 11111
     */

    private int feedId;

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }
}
