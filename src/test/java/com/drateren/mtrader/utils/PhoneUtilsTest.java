/*
 * Checks PhoneUtils.fromtPhone, which stars the middle of a phone number and keeps its ends; a
 * five-digit input comes back unchanged.
 */
package com.drateren.mtrader.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhoneUtilsTest {

    /** The double-verification dialog shows the account's phone masked. */
    @Test
    public void masksTheMiddleOfAPhoneNumber() {
        assertEquals("123****8901", PhoneUtils.fromtPhone("12345678901"));
        // Seven digits keep two in front and three behind, with two stars.
        assertEquals("12**567", PhoneUtils.fromtPhone("1234567"));
        assertEquals("12345", PhoneUtils.fromtPhone("12345"));
    }
}
