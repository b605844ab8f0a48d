package com.drateren.beans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OrderTypeCheckTest {

    /** Limit everywhere; market day-only and on HKEX only with the flag; stop orders not on demo accounts. */
    @Test
    public void supportedOrderTypes() {
        assertTrue(OrderTypeCheck.checkIsSupportOrderType("HKEX", "HSI", 1, 2, true, false));
        assertTrue(OrderTypeCheck.checkIsSupportOrderType("CME", "CL", 2, 1, true, false));
        assertFalse(OrderTypeCheck.checkIsSupportOrderType("CME", "CL", 2, 2, false, true));
        assertTrue(OrderTypeCheck.checkIsSupportOrderType("HKEX", "HSI", 2, 1, false, true));
        assertFalse(OrderTypeCheck.checkIsSupportOrderType("HKEX", "HSI", 2, 1, false, false));
        assertTrue(OrderTypeCheck.checkIsSupportOrderType("CME", "CL", 3, 2, false, false));
        assertFalse(OrderTypeCheck.checkIsSupportOrderType("CME", "CL", 4, 1, true, true));
        assertFalse(OrderTypeCheck.checkIsSupportOrderType("CME", "CL", 0, 1, false, true));
    }
}
