/*
 * Holds the fields of a certification request: the reference strings businessLicense,
 * identityPositive and identityNegative, a contact mobile, a type string, and a nested
 * verification code with its id. The sample above shows the three references as short id strings
 * rather than file contents. Every field starts as null or 0 and is changed only through its
 * setter.
 */
package cn.evmerix.data.data.bean.social;

public class ApplyUserCertification {


    /**
     * businessLicense : A_202003311634226960612233
     * identityNegative : A_202003311634181340112236
     * identityPositive : A_202003311634131026812236
     * type : BUSINESS
     * userVerifyCodeApi : {"code":"404nper","id":0}
     */

    private String businessLicense;
    /**
     * contactMobile is absent from the sample above, so it stays null unless a caller sets it.
     */
    private String contactMobile;
    private String identityNegative;
    private String identityPositive;
    /**
     * The sample uses BUSINESS, but any string is accepted here with no check.
     */
    private String type;
    private UserVerifyCodeApiBean userVerifyCodeApi;

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getIdentityNegative() {
        return identityNegative;
    }

    public void setIdentityNegative(String identityNegative) {
        this.identityNegative = identityNegative;
    }

    public String getIdentityPositive() {
        return identityPositive;
    }

    public void setIdentityPositive(String identityPositive) {
        this.identityPositive = identityPositive;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UserVerifyCodeApiBean getUserVerifyCodeApi() {
        return userVerifyCodeApi;
    }

    public void setUserVerifyCodeApi(UserVerifyCodeApiBean userVerifyCodeApi) {
        this.userVerifyCodeApi = userVerifyCodeApi;
    }

    /**
     * Has the same two fields as ResetPhoneBean.UserVerifyCodeApiBean in the user package, but the
     * two are separate types, so one cannot be passed where the other is expected.
     */
    public static class UserVerifyCodeApiBean {
        /**
         * code : 404nper
         * id : 0
         */

        private String code;
        /**
         * A primitive int, so an id that is never set reads 0, the same value the sample shows.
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
