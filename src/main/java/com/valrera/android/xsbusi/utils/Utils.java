package com.valrera.android.xsbusi.utils;

public class Utils {

    /**
     * The number in the string; 0 when it is null, empty or not a number.
     */
    public static float getFloatValue(String value) {
        // Trimming lets " 12.5 " parse as 12.5.
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            // "NaN" and "Infinity" still parse, so the result may not be finite.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
