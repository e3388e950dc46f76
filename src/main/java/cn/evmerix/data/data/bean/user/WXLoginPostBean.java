/*
 * Request body for the WeChat login check: the caller fills an OauthTokenBean through its setters,
 * wraps it here, and Gson writes the fields by name as nested JSON.
 */
package cn.evmerix.data.data.bean.user;

/**
 * Body of the WeChat login check: {"oauthToken":{"openId":..,"accessToken":..}}.
 */
public class WXLoginPostBean {
    private OauthTokenBean oauthToken;

    public WXLoginPostBean(OauthTokenBean oauthToken) {
        this.oauthToken = oauthToken;
    }

    public static class OauthTokenBean {
        private String openId;
        private String accessToken;

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
