/*
 * Mutable request body: the caller sets the reported user's id, the type, the reason and the
 * content before sending it. passiveUserId is an int, so an unset id goes out as 0.
 */
package cn.evmerix.data.data.bean.social;

/**
 * Body of a report (social:report).
 */
public class PostReportBean {
    private int passiveUserId;
    private String type;
    private String reason;
    private String content;

    public int getPassiveUserId() {
        return passiveUserId;
    }

    public void setPassiveUserId(int passiveUserId) {
        this.passiveUserId = passiveUserId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
