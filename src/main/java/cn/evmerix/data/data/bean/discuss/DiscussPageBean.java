package cn.evmerix.data.data.bean.discuss;

/**
 * The discussions attached to a feed (attachDiscussesCount); nothing of it is shown.
 */
public class DiscussPageBean {

}
