/*
 * Holds one feed purchase order record: ids, order number, quantity, price and amount breakdown,
 * payment, commission and cancel flags, timestamps, and optional linked feed and plaza objects.
 * Every member is a plain field or accessor, so the class computes and checks nothing. Totals, zsb
 * amounts, real pay and deductions are never derived from one another; each holds only what its
 * setter received. The nested feed and plaza sit beside the numeric feedId and plazaId, and no
 * code here keeps the pairs in agreement.
 */
package cn.evmerix.data.data.bean.feed;

public class FeedOrderBean {

    private int id;
    private int feedId;
    private int userId;
    private int plazaId;
    private String orderNo;
    /**
     * An integer proportion; this class never applies it to price or commissionAmount.
     */
    private int proportion;
    private int quantity;
    private boolean useZsb;
    private boolean commissionStatus;
    private boolean payStatus;
    private boolean status;
    private boolean cancelStatus;
    /**
     * Price and all amount fields below are doubles with no rounding; any sum or difference among
     * them has to be computed by callers.
     */
    private double price;
    private double commissionAmount;
    private double totalAmount;
    private double zsbAmount;
    private double realPayAmount;
    private double deductionAmount;
    /**
     * Stored as an int code, unlike the String channel in AccountTradeLogContentBean, so the two
     * can't be compared without a mapping.
     */
    private int payChannel;
    private long payTime;
    private long updateTime;

    /**
     * Nested feed object kept alongside feedId; setting one does not update the other.
     */
    private FeedBean feed;

    /**
     * Nested plaza object kept alongside plazaId, likewise not synchronized.
     */
    private PlazaBean plaza;

    public boolean isPayStatus() {
        return payStatus;
    }

    public void setPayStatus(boolean payStatus) {
        this.payStatus = payStatus;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getPlazaId() {
        return plazaId;
    }

    public void setPlazaId(int plazaId) {
        this.plazaId = plazaId;
    }

    /**
     * Declared after several methods but still an ordinary instance field like the others.
     */
    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isCommissionStatus() {
        return commissionStatus;
    }

    public void setCommissionStatus(boolean commissionStatus) {
        this.commissionStatus = commissionStatus;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public boolean isCancelStatus() {
        return cancelStatus;
    }

    public void setCancelStatus(boolean cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getRealPayAmount() {
        return realPayAmount;
    }

    public void setRealPayAmount(double realPayAmount) {
        this.realPayAmount = realPayAmount;
    }

    public double getZsbAmount() {
        return zsbAmount;
    }

    public void setZsbAmount(double zsbAmount) {
        this.zsbAmount = zsbAmount;
    }

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public double getCommissionAmount() {
        return commissionAmount;
    }

    public void setCommissionAmount(double commissionAmount) {
        this.commissionAmount = commissionAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getProportion() {
        return proportion;
    }

    public void setProportion(int proportion) {
        this.proportion = proportion;
    }

    public boolean isUseZsb() {
        return useZsb;
    }

    public void setUseZsb(boolean useZsb) {
        this.useZsb = useZsb;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(double deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public FeedBean getFeed() {
        return feed;
    }

    public void setFeed(FeedBean feed) {
        this.feed = feed;
    }

    public PlazaBean getPlaza() {
        return plaza;
    }

    public void setPlaza(PlazaBean plaza) {
        this.plaza = plaza;
    }
}
