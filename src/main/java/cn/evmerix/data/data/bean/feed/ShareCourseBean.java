package cn.evmerix.data.data.bean.feed;

import cn.evmerix.data.data.bean.social.ShareBean;

/**
 * Reply of feed:shares/lecturerShare, the same as ShareBean.
 */
public class ShareCourseBean extends ShareBean {
}
