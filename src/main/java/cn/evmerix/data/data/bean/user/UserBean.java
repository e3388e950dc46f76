/*
 * Mixes public fields, which are written directly, with private fields reached through getters and
 * a few setters. Reference-typed fields, such as the strings, birthday, reviewStatus and
 * isAttention, can stay null. The int and boolean fields always hold a value, 0 or false when the
 * reply omits them.
 */
package cn.evmerix.data.data.bean.user;

import cn.evmerix.data.data.bean.social.FollowBean;

/**
 * A user of user:users. A new UserBean with one field set is also the body of editing the own profile.
 */
public class UserBean {
    public int id;
    public String userName;
    public String avatarFull;
    public String nickName;
    /**
     * 0 not set, 1 男, 2 女
     */
    public int gender;
    /**
     * Long rather than long so an unset birthday stays null; setBirthday boxes its long into it.
     */
    public Long birthday;
    public String intro;

    /**
     * false when the account is banned
     */
    private boolean status;
    private String mobile;
    private String avatar;
    private String displayName;
    private String titleName;
    private String feedImage;
    private boolean userCreator;
    private boolean institutionsCreator;
    private boolean creator;
    /**
     * certification: null none, 0 under review, 1 passed, 2 refused
     */
    private Integer reviewStatus;
    private boolean profile;
    /**
     * The counters are plain ints; only attentionNumber has a setter, so it alone can be adjusted
     * in place.
     */
    private int fanNumber;
    private int attentionNumber;
    private int releaseNumber;
    private int favorNumber;
    /**
     * A follow record object, not a flag; setIsAttention replaces it.
     */
    private FollowBean isAttention;

    public boolean isStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getFeedImage() {
        return feedImage;
    }

    public void setFeedImage(String feedImage) {
        this.feedImage = feedImage;
    }

    public boolean isUserCreator() {
        return userCreator;
    }

    public boolean isInstitutionsCreator() {
        return institutionsCreator;
    }

    public boolean isCreator() {
        return creator;
    }

    public Integer getReviewStatus() {
        return reviewStatus;
    }

    public boolean isProfile() {
        return profile;
    }

    public int getFanNumber() {
        return fanNumber;
    }

    public int getAttentionNumber() {
        return attentionNumber;
    }

    public void setAttentionNumber(int attentionNumber) {
        this.attentionNumber = attentionNumber;
    }

    public int getReleaseNumber() {
        return releaseNumber;
    }

    public int getFavorNumber() {
        return favorNumber;
    }

    public FollowBean getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(FollowBean isAttention) {
        this.isAttention = isAttention;
    }
}
