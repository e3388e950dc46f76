package cn.evmerix.data.data.bean.social;

/**
 * Body of marking the messages of a receiver read (status true) or unread.
 */
public class UpdateMessageStatusBean {
    private int receiverUserId;
    private boolean status;

    public int getReceiverUserId() {
        return receiverUserId;
    }

    public void setReceiverUserId(int receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
