/*
 * Wraps a single payResult flag, which reads false until it is set.
 */
package cn.evmerix.data.data.bean.pay;

public class SelfCoinBean {
    private boolean payResult;

    public boolean isPayResult() {
        return payResult;
    }

    public void setPayResult(boolean payResult) {
        this.payResult = payResult;
    }

}
