package cn.evmerix.data.data.bean.user;

/**
 * Body of changing the password; both are MD5 values.
 */
public class ChangePasswordBean {
    private String oldPassword;
    private String password;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
