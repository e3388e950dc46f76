/*
 * Carries the fields of a post to be created: text, title and graphic content, video and cover
 * references, video duration and size, plaza id, toll price and status, commission proportion and
 * status, audio and subtitle flags, a bizGroup string and an introduction. It has no id, user or
 * counter fields, so it holds only input values. Every member is a plain field or accessor, and
 * nothing here validates or derives values.
 */
package cn.evmerix.data.data.bean.feed;

public class PostSocialBean {
    private String content;
    private String type;
    private String title;
    private String graphicTitle;
    private String graphicContent;
    private String video;
    private String coverImage;
    /**
     * A long here, while FeedBean stores videoDuration as an int; copying this into a FeedBean
     * needs a narrowing cast.
     */
    private long videoDuration;
    /**
     * Has no counterpart in FeedBean, so the size is not carried over to a feed.
     */
    private long videoSize;
    private int plazaId;
    private double tollPrice;
    /**
     * An integer proportion kept separate from commissionStatus; nothing ties one to the other.
     */
    private int commissionProportion;
    /**
     * These three flags are public as well as having accessors, so writes may bypass the setters.
     * tollStatus below stays private.
     */
    public boolean audioStatus;
    public boolean subtitleStatus;
    public boolean commissionStatus;
    private boolean tollStatus;
    /**
     * Plain string with no counterpart in FeedBean.
     */
    private String bizGroup;
    private String introduction;

    public boolean isSubtitleStatus() {
        return subtitleStatus;
    }

    public void setSubtitleStatus(boolean subtitleStatus) {
        this.subtitleStatus = subtitleStatus;
    }

    public boolean isAudioStatus() {
        return audioStatus;
    }

    public void setAudioStatus(boolean audioStatus) {
        this.audioStatus = audioStatus;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getBizGroup() {
        return bizGroup;
    }

    public void setBizGroup(String bizGroup) {
        this.bizGroup = bizGroup;
    }

    public int getCommissionProportion() {
        return commissionProportion;
    }

    public void setCommissionProportion(int commissionProportion) {
        this.commissionProportion = commissionProportion;
    }

    public boolean isCommissionStatus() {
        return commissionStatus;
    }

    public void setCommissionStatus(boolean commissionStatus) {
        this.commissionStatus = commissionStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getGraphicContent() {
        return graphicContent;
    }

    public void setGraphicContent(String graphicContent) {
        this.graphicContent = graphicContent;
    }

    public String getGraphicTitle() {
        return graphicTitle;
    }

    public void setGraphicTitle(String graphicTitle) {
        this.graphicTitle = graphicTitle;
    }

    public int getPlazaId() {
        return plazaId;
    }

    public void setPlazaId(int plazaId) {
        this.plazaId = plazaId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getTollPrice() {
        return tollPrice;
    }

    /**
     * Stores any double, including zero or negative values, regardless of tollStatus.
     */
    public void setTollPrice(double tollPrice) {
        this.tollPrice = tollPrice;
    }

    public boolean isTollStatus() {
        return tollStatus;
    }

    public void setTollStatus(boolean tollStatus) {
        this.tollStatus = tollStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }
}
