/*
 * Multiplies or subtracts doubles as BigDecimals built from each value's shortest decimal string,
 * then converts back.
 */
package cn.evmerix.base.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for money amounts.
 */
public class AlgorithmUtil {

    public static double mul(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double sub(double a, double b) {
        // For example, sub(0.3, 0.1) gives 0.2, where plain double subtraction gives
        // 0.19999999999999998.
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }
}
