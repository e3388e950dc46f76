/*
 * Carries wallet summary figures together with one page of trade log entries. The figures are
 * income, balance and expenditure, each held as a separate rmb and zsb double. Nothing here
 * derives one figure from another; each value is only what its setter received.
 */
package cn.evmerix.data.data.bean.account;

public class WalletDataBean {

    private double rmbIncome;
    private double zsbIncome;
    private double zsbBalance;
    private double rmbBalance;
    private double rmbExpenditure;
    private double zsbExpenditure;
    /**
     * Its content list holds AccountTradeLogContentBean entries, whose getters turn stored codes
     * into labels and status numbers.
     */
    private AccountTradeLogBean accountTradeLogPage;

    public AccountTradeLogBean getAccountTradeLogPage() {
        return accountTradeLogPage;
    }

    public void setAccountTradeLogPage(AccountTradeLogBean accountTradeLogPage) {
        this.accountTradeLogPage = accountTradeLogPage;
    }

    public double getRmbIncome() {
        return rmbIncome;
    }

    public void setRmbIncome(double rmbIncome) {
        this.rmbIncome = rmbIncome;
    }

    public double getZsbIncome() {
        return zsbIncome;
    }

    public void setZsbIncome(double zsbIncome) {
        this.zsbIncome = zsbIncome;
    }

    public double getZsbBalance() {
        return zsbBalance;
    }

    public void setZsbBalance(double zsbBalance) {
        this.zsbBalance = zsbBalance;
    }

    public double getRmbBalance() {
        return rmbBalance;
    }

    public void setRmbBalance(double rmbBalance) {
        this.rmbBalance = rmbBalance;
    }

    public double getRmbExpenditure() {
        return rmbExpenditure;
    }

    public void setRmbExpenditure(double rmbExpenditure) {
        this.rmbExpenditure = rmbExpenditure;
    }

    public double getZsbExpenditure() {
        return zsbExpenditure;
    }

    public void setZsbExpenditure(double zsbExpenditure) {
        this.zsbExpenditure = zsbExpenditure;
    }
}
