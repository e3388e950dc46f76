package cn.evmerix.data.data.bean.feed;

/**
 * One block of an image-text course (the JSON list in FeedBean.graphicContent): type 0 is text, type 1 an
 * image whose content is its path, the local one until fixContent puts the uploaded one in.
 */
public class GraphicBean {
    private int type;
    private String content;
    private String absolutePath;

    public GraphicBean(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void fixContent(String ossPath) {
        content = ossPath;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GraphicBean)) {
            return false;
        }
        GraphicBean other = (GraphicBean) o;
        return type == other.type && (content == null ? other.content == null : content.equals(other.content));
    }

    @Override
    public int hashCode() {
        return 31 * type + (content == null ? 0 : content.hashCode());
    }
}
