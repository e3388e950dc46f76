/*
 * Holds one picked media item. The constructor sets only the URL and preview paths. Duration, type
 * and size are filled in afterward through setters. None of the setters checks its value, so a
 * bean built only through the constructor keeps duration and size at 0 and type at null until they
 * are set.
 */
package com.bilibili.boxing_impl;

public class MediaBean {
    //URL
    private String urlPath;
    //预览图
    private String previewPath;
    //时长
    private long videoDuration;
    //类型
    private MediaType MediaBeanType;
    //图片大小
    private long size;

    public MediaBean(String urlPath, String previewPath) {
        this.urlPath = urlPath;
        this.previewPath = previewPath;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public MediaType getMediaBeanType() {
        return MediaBeanType;
    }

    public void setMediaBeanType(MediaType mediaBeanType) {
        // The field name starts with a capital letter, so it never clashes with the lowercase
        // parameter and needs no this. prefix.
        MediaBeanType = mediaBeanType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
