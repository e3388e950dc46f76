/*
 * A discussion with its author, the user it replies to, and a like record; isFavor is a
 * DiscussFavorBean object, not a flag. Only favorCount and isFavor have setters, so those two can
 * be changed in place without reloading the discussion.
 */
package cn.evmerix.data.data.bean.discuss;

import cn.evmerix.data.data.bean.user.UserBean;

public class DiscussBean {
    private int id;
    private String content;
    private long createTime;
    private int favorCount;
    private UserBean user;
    private UserBean repliedUser;
    private DiscussFavorBean isFavor;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(int favorCount) {
        this.favorCount = favorCount;
    }

    public UserBean getUser() {
        return user;
    }

    public UserBean getRepliedUser() {
        return repliedUser;
    }

    public DiscussFavorBean getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(DiscussFavorBean isFavor) {
        this.isFavor = isFavor;
    }
}
