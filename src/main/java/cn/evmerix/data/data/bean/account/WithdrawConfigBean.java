package cn.evmerix.data.data.bean.account;

/**
 * Withdrawal settings: withdrawRebate is the fee in percent.
 */
public class WithdrawConfigBean {
    private double withdrawRebate;

    public double getWithdrawRebate() {
        return withdrawRebate;
    }
}
