package cn.evmerix.data.data.bean;

/**
 * Reply of oss:oss/videoTranscoding: address of the transcoded video.
 */
public class TransCodingBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
