package cn.evmerix.data.data.bean.message;

/**
 * A notice of msg:messages; type "system" has a page to open.
 */
public class MessageBean {
    private String type;
    private String title;
    private String text;
    private long updateTime;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
