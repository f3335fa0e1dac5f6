/*
 * getFloatValue trims padding before parsing, and returns 0 for text that is not a number and for
 * null.
 */
package com.valrera.android.xsbusi.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void getFloatValueIsZeroForWhatIsNoNumber() {
        assertEquals(12.5f, Utils.getFloatValue(" 12.5 "), 0);
        assertEquals(0f, Utils.getFloatValue("n/a"), 0);
        assertEquals(0f, Utils.getFloatValue(null), 0);
    }
}
