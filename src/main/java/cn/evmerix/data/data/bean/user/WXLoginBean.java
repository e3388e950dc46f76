package cn.evmerix.data.data.bean.user;

/**
 * Reply of the WeChat login check: the account name and the password to get a token with.
 */
public class WXLoginBean {
    private LoginCertBean loginCert;

    public LoginCertBean getLoginCert() {
        return loginCert;
    }

    public static class LoginCertBean {
        private String userName;
        private String weakPassword;

        public String getUserName() {
            return userName;
        }

        public String getWeakPassword() {
            return weakPassword;
        }
    }
}
