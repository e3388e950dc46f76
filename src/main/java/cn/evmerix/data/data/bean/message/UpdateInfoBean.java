/*
 * Holds the server's answer to an update check: whether a newer version exists, whether the update
 * is forced, a review-mode flag and a string map of app settings, with the newest version's
 * details nested in LastVersionBean. Gson fills the public fields by their own names, except
 * auditMode, which it reads from the JSON key appDistribStatus.
 */
package cn.evmerix.data.data.bean.message;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class UpdateInfoBean {
    /**
     * Its value is the same text as its name, and nothing in this class reads it.
     */
    public static String REQIURE_BIND_MOBILE = "REQIURE_BIND_MOBILE";

    /**
     * 当前有可更新版本
     * 是否有新版本
     */
    public boolean hasNew;

    /**
     * Both keys and values are kept as strings, and this class reads no particular key.
     */
    public Map<String, String> appConfig;
    /**
     * 软件版本
     */
    public LastVersionBean lastVersion;

    /**
     * 当前版本为强制更新
     */
    public boolean forceFlag;

    /**
     * 是否处于审核状态
     */
    @SerializedName("appDistribStatus")
    public boolean auditMode;


    /**
     * Its forceFlag is a separate field from the outer forceFlag, and no code here keeps the two
     * in step.
     */
    public static class LastVersionBean {
        /**
         * 版本号
         */
        public int versionCode;
        /**
         * 版本名
         */
        public String versionName;
        /**
         * 版本更新说明
         */
        public String versionNote;
        /**
         * 版本发布时间
         */
        public String publishTime;
        /**
         * 版本更新时间
         */
        public String updateTime;
        /**
         * 版本创建时间
         */
        public String createTime;
        /**
         * 版本所在的平台
         */
        public String type;
        /**
         * 当前版本为强制更新
         */
        public boolean forceFlag;
        /**
         * 升级链接地址
         */
        public String url;
        /**
         * ID
         */
        public int id;

    }
}
