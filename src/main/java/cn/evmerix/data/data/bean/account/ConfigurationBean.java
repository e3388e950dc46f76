/*
 * Gson fills both contact strings; they stay null when the reply lacks them.
 */
package cn.evmerix.data.data.bean.account;

/**
 * Customer service contact (sys:setting/configuration).
 */
public class ConfigurationBean {
    private String wechatNumber;
    private String wechatCode;

    public String getWechatNumber() {
        return wechatNumber;
    }

    public String getWechatCode() {
        return wechatCode;
    }
}
