package cn.evmerix.data.data.bean.discuss;

/**
 * A like of a discussion; its id is what unFavorDiscuss takes.
 */
public class DiscussFavorBean {
    private int id;

    public int getId() {
        return id;
    }
}
