package cn.evmerix.libOss.oss;

/**
 * Kind of file uploaded; it picks the folder of the object key.
 */
public enum OssUploadType {
    IMAGE,
    VIDEO
}
