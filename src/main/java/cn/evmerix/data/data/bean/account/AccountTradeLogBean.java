/*
 * Holds one page of account trade log entries; WalletDataBean nests it as accountTradeLogPage.
 */
package cn.evmerix.data.data.bean.account;

import java.util.ArrayList;

public class AccountTradeLogBean {

    private ArrayList<AccountTradeLogContentBean> content;

    public ArrayList<AccountTradeLogContentBean> getContent() {
        return content;
    }

    public void setContent(ArrayList<AccountTradeLogContentBean> content) {
        this.content = content;
    }
}
