/*
 * Subtracts two doubles through BigDecimals built from their decimal strings, so 0.3 - 0.1 gives
 * 0.2, not 0.19999999999999998.
 */
package com.telnetor.sdk.utils;

import java.math.BigDecimal;

/**
 * 金额的精确运算
 */
public class Arith {

    /**
     * 精确减法 v1 - v2
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
}
