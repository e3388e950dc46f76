package cn.evmerix.data.data.bean.user;

/**
 * Whether the user may change the title now.
 */
public class TitleUpDateBean {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
