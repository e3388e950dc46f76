/*
 * Describes one feed item: text and graphic content, video and cover references, pricing,
 * engagement counters, review and status flags, plus the author, tags, nested feeds, a discussion
 * page and follow/favor state. Almost every member is a plain accessor. getCoverImageFull is the
 * exception: it falls back to a snapshot frame of the video when no cover is stored. isAttention
 * is a public field with two accessor pairs, so callers can reach the same value three ways. Only
 * getCoverImageFull computes anything, and none of the setters check their input.
 */
package cn.evmerix.data.data.bean.feed;

import cn.evmerix.base.util.StringUtils;
import cn.evmerix.data.data.bean.discuss.DiscussPageBean;
import cn.evmerix.data.data.bean.social.FollowBean;
import cn.evmerix.data.data.bean.user.UserBean;

import java.util.List;

public class FeedBean {
    private int id;
    private int userId;
    private String title;
    private int plazaId;
    private String type;
    private long createTime;
    private long updateTime;
    private String content;
    private String graphicTitle;
    private String video;
    private String coverImage;
    /**
     * Read only through getCoverImageFull, which can return a video-derived URL instead of this
     * value.
     */
    private String coverImageFull;
    private String graphicContent;
    private String videoFull;
    private int videoDuration;
    private int period;
    private double tollPrice;
    private int favorCount;
    private int disfavorCount;
    private int discussCount;
    private int collectCount;
    private int shareCount;
    private int viewCount;
    private int gratuityCount;
    private int buyNumber;
    private int auditStatus;
    private boolean tollStatus;
    private boolean subtitleStatus;
    private boolean choiceStatus;
    private boolean commissionStatus;
    private boolean deleteStatus;
    private boolean audioStatus;
    private boolean status;
    /**
     * Nested author object kept alongside userId; nothing in this class keeps the two consistent.
     */
    private UserBean user;
    private List<SimpleFTagBean> tags;
    /**
     * A feed can hold a list of further FeedBean instances, so a serialized feed may nest to any
     * depth the data has.
     */
    private List<FeedBean> feedList;
    private DiscussPageBean discussPage;
    /**
     * Public, and also exposed through getIsAttention/setIsAttention and
     * isAttention()/setAttention. Writing through any of these replaces the same reference.
     */
    public FollowBean isAttention;
    private FeedFavorBean isFavor;
    private String introduction;
    private boolean showPlayLayout;
    /**
     * This and the next two flags have accessors without the "is" prefix on the setter, such as
     * isDiscuss()/setDiscuss, so their bean property names are discuss, playAnimation and buyFeed.
     */
    private boolean isDiscuss;
    private boolean isPlayAnimation;
    private boolean isBuyFeed;

    /**
     * Returns the isDiscuss flag; setDiscuss is its setter.
     */
    public boolean isDiscuss() {
        return isDiscuss;
    }

    public void setDiscuss(boolean discuss) {
        isDiscuss = discuss;
    }

    public boolean isShowPlayLayout() {
        return showPlayLayout;
    }

    public void setShowPlayLayout(boolean showPlayLayout) {
        this.showPlayLayout = showPlayLayout;
    }

    public FollowBean getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(FollowBean attention) {
        isAttention = attention;
    }

    public boolean isPlayAnimation() {
        return isPlayAnimation;
    }

    public void setPlayAnimation(boolean playAnimation) {
        isPlayAnimation = playAnimation;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPlazaId() {
        return plazaId;
    }

    public void setPlazaId(int plazaId) {
        this.plazaId = plazaId;
    }

    public boolean isChoiceStatus() {
        return choiceStatus;
    }

    public void setChoiceStatus(boolean choiceStatus) {
        this.choiceStatus = choiceStatus;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public boolean isDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(boolean deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(int favorCount) {
        this.favorCount = favorCount;
    }

    public int getDisfavorCount() {
        return disfavorCount;
    }

    public void setDisfavorCount(int disfavorCount) {
        this.disfavorCount = disfavorCount;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    public boolean isTollStatus() {
        return tollStatus;
    }

    public void setTollStatus(boolean tollStatus) {
        this.tollStatus = tollStatus;
    }

    public boolean isBuyFeed() {
        return isBuyFeed;
    }

    public void setBuyFeed(boolean buyFeed) {
        isBuyFeed = buyFeed;
    }

    public boolean isCommissionStatus() {
        return commissionStatus;
    }

    public void setCommissionStatus(boolean commissionStatus) {
        this.commissionStatus = commissionStatus;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getGratuityCount() {
        return gratuityCount;
    }

    public void setGratuityCount(int gratuityCount) {
        this.gratuityCount = gratuityCount;
    }

    public int getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(int buyNumber) {
        this.buyNumber = buyNumber;
    }

    /**
     * Resolves a cover URL in three steps. If coverImageFull is non-empty per StringUtils.isEmpty,
     * it is returned as is. Otherwise, if videoFull is non-empty, the result is videoFull plus an
     * OSS video snapshot query asking for a JPEG frame near 200 ms in fast mode with auto
     * rotation, e.g. "v.mp4" becomes "v.mp4?x-oss-process=video/snapshot,...". Otherwise it
     * returns null. The plain coverImage field is never consulted here.
     */
    public String getCoverImageFull() {
        if (!StringUtils.isEmpty(coverImageFull)) {
            return coverImageFull;
        } else if (!StringUtils.isEmpty(videoFull)) {
            return videoFull + "?x-oss-process=video/snapshot,t_200,f_jpg,m_fast,ar_auto";
        } else {
            return null;
        }
    }

    /**
     * Stores the value as given; getCoverImageFull still falls back to the video frame when this
     * is empty.
     */
    public void setCoverImageFull(String coverImageFull) {
        this.coverImageFull = coverImageFull;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getTollPrice() {
        return tollPrice;
    }

    public void setTollPrice(double tollPrice) {
        this.tollPrice = tollPrice;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Returns the raw stored value; getCoverImageFull appends the snapshot query only to its own
     * result.
     */
    public String getVideoFull() {
        return videoFull;
    }

    public void setVideoFull(String videoFull) {
        this.videoFull = videoFull;
    }

    public List<SimpleFTagBean> getTags() {
        return tags;
    }

    public void setTags(List<SimpleFTagBean> tags) {
        this.tags = tags;
    }

    public List<FeedBean> getFeedList() {
        return feedList;
    }

    public void setFeedList(List<FeedBean> feedList) {
        this.feedList = feedList;
    }

    public DiscussPageBean getDiscussPage() {
        return discussPage;
    }

    public void setDiscussPage(DiscussPageBean discussPage) {
        this.discussPage = discussPage;
    }

    /**
     * Second getter for the public isAttention field; it returns the same object as
     * getIsAttention.
     */
    public FollowBean isAttention() {
        return isAttention;
    }

    /**
     * Second setter for the public isAttention field, equivalent to setIsAttention.
     */
    public void setAttention(FollowBean attention) {
        isAttention = attention;
    }

    public String getGraphicTitle() {
        return graphicTitle;
    }

    public void setGraphicTitle(String graphicTitle) {
        this.graphicTitle = graphicTitle;
    }

    public String getGraphicContent() {
        return graphicContent;
    }

    public void setGraphicContent(String graphicContent) {
        this.graphicContent = graphicContent;
    }

    public boolean isAudioStatus() {
        return audioStatus;
    }

    public void setAudioStatus(boolean audioStatus) {
        this.audioStatus = audioStatus;
    }

    public boolean isSubtitleStatus() {
        return subtitleStatus;
    }

    public void setSubtitleStatus(boolean subtitleStatus) {
        this.subtitleStatus = subtitleStatus;
    }

    /**
     * Holds favor state as a FeedFavorBean object rather than a boolean, so callers must
     * null-check it before use.
     */
    public FeedFavorBean getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(FeedFavorBean favor) {
        isFavor = favor;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
