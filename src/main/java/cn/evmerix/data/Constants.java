/*
 * Groups string keys under the nested SP class for values kept in SharedPreferences.
 */
package cn.evmerix.data;

public class Constants {

    /**
     * SharedPreferences keys
     */
    public static class SP {
        /**
         * Each value is the key stored on disk, so renaming a string orphans values already saved
         * under the old one.
         */
        public static final String USER_TOKEN = "user_token";
        public static final String USER_REFRESH_TOKEN = "user_refresh_token";
        public static final String WITHDRAW_ALI_PAY_ACCOUNT = "withdraw_ali_pay_account";
        public static final String WITHDRAW_WX_ACCOUNT = "withdraw_wx_account";
        public static final String USER_DATA = "user_data";
        public static final String FIRST_REGISTER = "first_register";
        public static final String FIRST_OPEN = "first_open";
        public static final String LOAD_ING_IMAGE = "load_ing_image";
    }
}
