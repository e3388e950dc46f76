/*
 * Holds one account trade log entry, with an optional linked feed and plaza, and turns its stored
 * codes into display values when read. getChannel and getTradeTypeContent map the channel and
 * tradeType codes to Chinese labels and return an empty string for codes they don't list.
 * getStatus maps the same tradeType codes to small integers. All three switch on a String, so
 * calling them before channel or tradeType is set throws NullPointerException. The feed field is
 * reached through two getter/setter pairs that share one reference.
 */
package cn.evmerix.data.data.bean.account;

import cn.evmerix.data.data.bean.feed.FeedBean;
import cn.evmerix.data.data.bean.feed.PlazaBean;

public class AccountTradeLogContentBean {

    private int id;
    private int userId;
    private String bizOrderNo;
    private String profileType;
    private String flowType;
    private String tradeType;
    private String tradeRemark;
    /**
     * Amount and balance are plain doubles; this class does no rounding or arithmetic on them.
     */
    private double amount;
    private double balance;
    private String payType;
    private String channel;
    private String extras;
    private String no;
    private long createTime;

    /**
     * Read and written both by getFeed/setFeed and by getBean/setBean, so a value set through one
     * pair is returned by the other.
     */
    private FeedBean feed;

    private PlazaBean plaza;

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

    /**
     * Alias of getFeed: it returns the same feed reference, not a separate bean.
     */
    public FeedBean getBean() {
        return feed;
    }

    public void setBean(FeedBean bean) {
        this.feed = bean;
    }

    /**
     * Returns a display label, not the stored code. Three codes have labels; "ALI_PAY" yields the
     * first, and any other code, such as "CASH", yields "". The raw value passed to setChannel
     * cannot be read back through this class.
     */
    public String getChannel() {
        String payChannel = "";
        switch (channel) {
            case "ALI_PAY":
                payChannel = "支付宝";
                break;
            case "WX_PAY":
                payChannel = "微信";
                break;
            case "BANK_CARD":
                payChannel = "余额";
                break;
            default:
                break;
        }
        return payChannel;
    }

    /**
     * Stores the raw channel code that getChannel later translates.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getBizOrderNo() {
        return bizOrderNo;
    }

    public void setBizOrderNo(String bizOrderNo) {
        this.bizOrderNo = bizOrderNo;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTradeRemark() {
        return tradeRemark;
    }

    public void setTradeRemark(String tradeRemark) {
        this.tradeRemark = tradeRemark;
    }

    /**
     * Uses the same nine tradeType codes as getStatus. For example, "HANDLING_FEE" yields its
     * label here and 3 from getStatus. An unlisted code yields "", and a null tradeType throws
     * NullPointerException.
     */
    public String getTradeTypeContent() {
        String content = "";
        switch (tradeType) {
            case "LESSONINCOME":
                content = "微课收入";
                break;
            case "WITHDRAW":
                content = "提现申请";
                break;
            case "WITHDRAW_SUCCESS":
                content = "提现成功";
                break;
            case "WITHDRAW_RETURN":
                content = "提现退款";
                break;
            case "HANDLING_FEE":
                content = "手续费";
                break;
            case "ZSBPAY":
                content = "知我币支付";
                break;
            case "ZSBINCOME":
                content = "知我币收入";
                break;
            case "WXPAY":
                content = "微信支付";
                break;
            case "ALIPAY":
                content = "支付宝支付";
                break;
            default:
                break;
        }
        return content;
    }

    /**
     * The listed codes map to -1 through 7 in the order they appear. "LESSONINCOME" and any
     * unlisted code both give -1, so the result alone cannot tell them apart. For example,
     * "WITHDRAW_RETURN" gives 2 and "ALIPAY" gives 7.
     */
    public int getStatus() {
        int status = -1;
        switch (tradeType) {
            case "LESSONINCOME":
                status = -1;
                break;
            case "WITHDRAW":
                status = 0;
                break;
            case "WITHDRAW_SUCCESS":
                status = 1;
                break;
            case "WITHDRAW_RETURN":
                status = 2;
                break;
            case "HANDLING_FEE":
                status = 3;
                break;
            case "ZSBPAY":
                status = 4;
                break;
            case "ZSBINCOME":
                status = 5;
                break;
            case "WXPAY":
                status = 6;
                break;
            case "ALIPAY":
                status = 7;
                break;
            default:
                break;
        }
        return status;
    }
}
