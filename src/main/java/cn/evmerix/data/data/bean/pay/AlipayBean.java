/*
 * Carries one order string that comes back for a pay request.
 */
package cn.evmerix.data.data.bean.pay;

public class AlipayBean {

    public String orderStr;

}
