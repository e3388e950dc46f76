package cn.evmerix.data.data.bean.user;

/**
 * Body of registering (user:users): the account and the SMS code that proves the phone.
 */
public class RegisterBean {
    private UserApiPostBean userApiPost = new UserApiPostBean();
    private ResetPhoneBean.UserVerifyCodeApiBean userVerifyCodeApi = new ResetPhoneBean.UserVerifyCodeApiBean();

    public UserApiPostBean getUserApiPost() {
        return userApiPost;
    }

    public ResetPhoneBean.UserVerifyCodeApiBean getUserVerifyCodeApi() {
        return userVerifyCodeApi;
    }

    /**
     * Phone (area code itac, e.g. "+86", and number) with the MD5 of the password.
     */
    public static class UserApiPostBean {
        private String itac;
        private String mobile;
        private String password;

        public void setItac(String itac) {
            this.itac = itac;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
