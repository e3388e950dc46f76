package cn.evmerix.data.data.bean.protocol;

/**
 * A text of info:protocols (announcement, agreement, about, help); for help items content is the video address.
 */
public class ProtocolBean {
    private String title;
    private String content;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
