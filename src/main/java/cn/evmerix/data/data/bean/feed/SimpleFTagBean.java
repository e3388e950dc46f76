package cn.evmerix.data.data.bean.feed;

/**
 * A tag of a feed; nothing of it is shown.
 */
public class SimpleFTagBean {

}
