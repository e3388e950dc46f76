package cn.evmerix.libOss.oss;

/**
 * One finished upload: the local file and the object key it was stored under.
 */
public class OssUploadBean {
    //本地路径
    public String path;
    //上传后的对象路径
    public String ossPath;

    public OssUploadBean(String path, String ossPath) {
        this.path = path;
        this.ossPath = ossPath;
    }
}
