/*
 * Holds the fields of a pay request: an order number, the two trade-type strings aliTradeType and
 * wxTradeType, and the useZsb flag, each behind a plain getter and setter.
 */
package cn.evmerix.data.data.bean.pay;

public class PostPayParmBean {
    private String aliTradeType;
    private String orderNo;
    private boolean useZsb;
    /**
     * Left unset, the two trade types read null and useZsb reads false.
     */
    private String wxTradeType;

    public String getAliTradeType() {
        return aliTradeType;
    }

    public void setAliTradeType(String aliTradeType) {
        this.aliTradeType = aliTradeType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public boolean isUseZsb() {
        return useZsb;
    }

    public void setUseZsb(boolean useZsb) {
        this.useZsb = useZsb;
    }

    public String getWxTradeType() {
        return wxTradeType;
    }

    public void setWxTradeType(String wxTradeType) {
        this.wxTradeType = wxTradeType;
    }
}
