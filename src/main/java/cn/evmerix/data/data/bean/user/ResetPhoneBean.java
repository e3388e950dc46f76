/*
 * Holds the fields of a mobile-change request: a userId, the itac string, a mobile string and a
 * nested verification code with its numeric id. Each field is set and read only through its own
 * getter and setter.
 */
package cn.evmerix.data.data.bean.user;

public class ResetPhoneBean {
    private String userId;
    /**
     * Kept exactly as given; nothing here checks or changes it.
     */
    private String itac;
    private String mobile;
    private UserVerifyCodeApiBean userVerifyCodeApi;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getItac() {
        return itac;
    }

    public void setItac(String itac) {
        this.itac = itac;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public UserVerifyCodeApiBean getUserVerifyCodeApi() {
        return userVerifyCodeApi;
    }

    public void setUserVerifyCodeApi(UserVerifyCodeApiBean userVerifyCodeApi) {
        this.userVerifyCodeApi = userVerifyCodeApi;
    }

    /**
     * Separate from ApplyUserCertification.UserVerifyCodeApiBean, though the fields match.
     */
    public static class UserVerifyCodeApiBean {
        /**
         * code : 1234
         * id : 234789324
         */

        private String code;
        /**
         * An int, so the sample 234789324 fits, but an id above 2147483647 cannot be held.
         */
        private int id;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
