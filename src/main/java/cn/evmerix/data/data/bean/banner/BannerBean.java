/*
 * Banner image address and its link, read-only once Gson fills them.
 */
package cn.evmerix.data.data.bean.banner;

public class BannerBean {
    private String imageFull;
    private String link;

    public String getImageFull() {
        return imageFull;
    }

    public String getLink() {
        return link;
    }
}
