/*
 * Read-only column record filled by Gson: owner id, name, full image address, creation time, and
 * post and view counts. ProgramBean extends it with its list flags.
 */
package cn.evmerix.data.data.bean.feed;

/**
 * A column ("专栏", feed:plazas).
 */
public class PlazaBean {
    private int id;
    private int userId;
    private String name;
    private String imageFull;
    private long createTime;
    private int postCount;
    private int viewCount;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getImageFull() {
        return imageFull;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getViewCount() {
        return viewCount;
    }
}
