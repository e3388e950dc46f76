/*
 * Static wrappers over SpHelper key-value storage for the session: the access and refresh tokens,
 * the cached UserBean, two withdraw account strings and two first-run flags. Login state is never
 * stored on its own; it is derived from whether an access token is saved, and ApiBuild's
 * interceptor uses that to choose between bearer and basic authorization. clearUseData resets the
 * user, both tokens and the loading-image key, while the withdraw accounts and first-run flags are
 * left as they were.
 */
package cn.evmerix.data.data.generalProvider.base;

import android.text.TextUtils;

import cn.evmerix.data.Constants;
import cn.evmerix.data.data.SpHelper;
import cn.evmerix.data.data.bean.user.UserBean;

public class AccountRepository {

    /**
     * 是否登录
     */
    public static boolean isLogin() {
        // TextUtils.isEmpty treats null and "" alike, so both a never-written key and the ""
        // written by clearUseData count as logged out.
        return !TextUtils.isEmpty(getToken());
    }

    public static String getToken() {
        return SpHelper.getString(Constants.SP.USER_TOKEN);
    }

    public static void saveToken(String token) {
        SpHelper.saveData(Constants.SP.USER_TOKEN, token);
    }

    public static String getRefreshToken() {
        return SpHelper.getString(Constants.SP.USER_REFRESH_TOKEN);
    }

    public static void saveRefreshToken(String refreshToken) {
        SpHelper.saveData(Constants.SP.USER_REFRESH_TOKEN, refreshToken);
    }

    public static void saveWithdrawAlipayAccount(String account) {
        SpHelper.saveData(Constants.SP.WITHDRAW_ALI_PAY_ACCOUNT, account);
    }

    public static String getWithdrawAlipayAccount() {
        return SpHelper.getString(Constants.SP.WITHDRAW_ALI_PAY_ACCOUNT);
    }

    public static void saveWithdrawWxAccount(String account) {
        SpHelper.saveData(Constants.SP.WITHDRAW_WX_ACCOUNT, account);
    }

    public static String getWithdrawWxAccount() {
        return SpHelper.getString(Constants.SP.WITHDRAW_WX_ACCOUNT);
    }


    /**
     * 获取用户信息
     */
    public static UserBean getUser() {
        return SpHelper.getData(Constants.SP.USER_DATA, UserBean.class);
    }

    public static void saveUser(UserBean user) {
        SpHelper.saveData(Constants.SP.USER_DATA, user);
    }

    // 是否第一次注册
    public static void setFirstRegister(boolean firstRegister) {
        SpHelper.saveData(Constants.SP.FIRST_REGISTER, firstRegister);
    }

    public static boolean isFirstRegister() {
        return SpHelper.getBoolean(Constants.SP.FIRST_REGISTER);
    }

    public static void setFirstOpen(boolean firstOpen) {
        SpHelper.saveData(Constants.SP.FIRST_OPEN, firstOpen);
    }

    public static boolean getFirstOpen() {
        return SpHelper.getBoolean(Constants.SP.FIRST_OPEN);
    }

    /**
     * 清除用户的所有信息
     */
    public static void clearUseData() {
        // Keys are overwritten with empty strings rather than removed; for the two tokens this is
        // enough to make isLogin return false right away.
        SpHelper.saveData(Constants.SP.USER_DATA, "");
        SpHelper.saveData(Constants.SP.USER_TOKEN, "");
        SpHelper.saveData(Constants.SP.USER_REFRESH_TOKEN, "");

        SpHelper.saveData(Constants.SP.LOAD_ING_IMAGE, "");

    }
}
