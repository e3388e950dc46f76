package cn.evmerix.data.data.bean.user;

/**
 * A sent SMS code: its id goes back with the code the user types.
 */
public class VerifyCodeBean {
    private int id;
    private String code;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
