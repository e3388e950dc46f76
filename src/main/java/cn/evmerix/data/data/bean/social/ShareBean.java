/*
 * Carries a share result: a url, a numeric commission, the feedId it belongs to and a short code
 * string, each behind a getter and setter.
 */
package cn.evmerix.data.data.bean.social;

public class ShareBean {
    /**
     * commission : 0.9
     * feedId : 123
     * code : BQW1X8R8
     */

    private String url;
    /**
     * Stored as a double, like the sample's 0.9, and it reads 0.0 until set. url is missing from
     * the sample and reads null.
     */
    private double commission;
    private int feedId;
    private String code;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
