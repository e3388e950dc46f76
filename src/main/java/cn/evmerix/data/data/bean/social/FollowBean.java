package cn.evmerix.data.data.bean.social;

/**
 * A follow (or block) record of social:shield; its id is what deleteOrAttentionUser takes.
 */
public class FollowBean {
    private int id;

    public int getId() {
        return id;
    }
}
