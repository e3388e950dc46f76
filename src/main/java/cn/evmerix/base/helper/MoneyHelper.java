/*
 * Two-decimal money helpers: format and formatTwoDecimal format with the pattern "0.00", while
 * formatDecimalNumber rounds a double half-up to two places.
 */
package cn.evmerix.base.helper;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MoneyHelper {

    public static String format(double money){
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(money);
    }

    public static double formatDecimalNumber(double v){
        // This uses the exact binary value, so 2.675, stored slightly below itself, rounds to
        // 2.67.
        BigDecimal bd = new BigDecimal(v);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    public static String formatTwoDecimal(double num){
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        return decimalFormat.format(num);
    }

}
