package cn.evmerix.data.data.bean.user;

/**
 * Body of setting a new password after a forgotten one: the account and the SMS code that proves the phone.
 */
public class ResetBean {
    private RegisterBean.UserApiPostBean userAccountApi = new RegisterBean.UserApiPostBean();
    private ResetPhoneBean.UserVerifyCodeApiBean userVerifyCodeApi = new ResetPhoneBean.UserVerifyCodeApiBean();

    public RegisterBean.UserApiPostBean getUserAccountApi() {
        return userAccountApi;
    }

    public ResetPhoneBean.UserVerifyCodeApiBean getUserVerifyCodeApi() {
        return userVerifyCodeApi;
    }
}
