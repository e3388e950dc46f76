package cn.evmerix.data.data.bean.social;

import cn.evmerix.data.data.bean.user.UserBean;

/**
 * A social:shield record with its users: user is the follower (fan lists), blackUser the followed or blocked
 * one, isAttention my own follow record of that person.
 */
public class SocialUserBean {
    private int id;
    private int userId;
    private UserBean user;
    private UserBean blackUser;
    private FollowBean isAttention;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public UserBean getUser() {
        return user;
    }

    public UserBean getBlackUser() {
        return blackUser;
    }

    public FollowBean isAttention() {
        return isAttention;
    }

    public void setAttention(FollowBean attention) {
        isAttention = attention;
    }
}
