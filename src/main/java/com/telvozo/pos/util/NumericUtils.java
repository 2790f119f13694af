package com.telvozo.pos.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumericUtils {

    /**
     * Rounds an amount to 2 decimals, half up.
     */
    public static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
