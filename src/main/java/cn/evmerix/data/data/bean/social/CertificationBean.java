package cn.evmerix.data.data.bean.social;

/**
 * A creator certification as read back from user:certification, the record ApplyUserCertification posts.
 */
public class CertificationBean extends ApplyUserCertification {
}
