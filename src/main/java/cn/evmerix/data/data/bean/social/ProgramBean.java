package cn.evmerix.data.data.bean.social;

import cn.evmerix.data.data.bean.feed.PlazaBean;

/**
 * A column in the column lists, with the list's own flags: chosen, and the "create a column" card.
 */
public class ProgramBean extends PlazaBean {
    private boolean check;
    public boolean createItem;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isCreateItem() {
        return createItem;
    }
}
