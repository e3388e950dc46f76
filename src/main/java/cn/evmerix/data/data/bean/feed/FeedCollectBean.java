/*
 * Declares an empty bean with no fields or methods.
 */
package cn.evmerix.data.data.bean.feed;

public class FeedCollectBean {

}
