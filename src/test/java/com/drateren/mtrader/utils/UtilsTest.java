package com.drateren.mtrader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

public class UtilsTest {

    /** Prices show with the contract's decimals; 1/32 quotes convert to chart prices and back. */
    @Test
    public void formatsPricesAndConvertsTicks() {
        assertEquals("1234.50", Utils.dataFormat(Utils.dataFormatPattern(2, 1), "1234.5"));
        assertEquals("101", Utils.dataFormat(Utils.dataFormatPattern(0, 1), "100.5"));
        assertEquals("3.1416", Utils.dataFormat(Utils.dataFormatPattern(2, 2), "3.14159"));
        assertEquals("7.00", Utils.dataFormat(Utils.dataFormatPattern(-1, 1), "7"));

        // tick 32, 2 decimals: unit 0.32, "102.16" is 102 16/32
        double unit = ArithDecimal.div(32, Math.pow(10, 2));
        assertEquals(102.5f, Utils.getChartRealPrice(102.16f, 32, unit), 1e-4);
        assertEquals(102.16f, Utils.getChartDisplayPrice(102.5f, 32, unit), 1e-4);
        assertEquals(3456.5f, Utils.getChartRealPrice(3456.5f, 5, 1d), 0f);
    }

    /** Chart and quote times are GMT+8 whatever the device zone is. */
    @Test
    public void parsesTimesInGmt8() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Calendar bar = Utils.parseStringToCalendarForChart("2014/10/09/20:37:45");
            assertEquals(1412858265000L, bar.getTimeInMillis()); // 2014-10-09T12:37:45Z
            assertEquals(1412784000000L, // 2014-10-08T16:00:00Z
                    Utils.parseStringToCalendarForChart("2014/10/09 00:00").getTimeInMillis());
            Calendar quote = Utils.parseStringToCalendar("2024-03-10 09:00");
            assertEquals("2024-03-10 09:00:00", Utils.parseCalendarToString(quote));
            assertEquals("03/10-09:00", Utils.parseCalendarToStringByType("MM/dd-HH:mm", quote));

            // 23:30 and 00:10 next day in GMT+8 fall on one UTC day
            Calendar lateNight = Utils.parseStringToCalendar("2024-01-01 23:30");
            Calendar afterMidnight = Utils.parseStringToCalendar("2024-01-02 00:10");
            assertFalse(Utils.isSameDay(lateNight, afterMidnight));
            assertTrue(Utils.isSameDay(afterMidnight, Utils.parseStringToCalendar("2024-01-02 23:59")));
            assertEquals(40, Utils.getBetweenMinutes(afterMidnight, lateNight));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** Voice orders say the lot count in Chinese numerals. */
    @Test
    public void convertsChineseNumerals() {
        assertEquals("5", Utils.chnNum2Digit("五"));
        assertEquals("2", Utils.chnNum2Digit("两"));
        assertEquals("15", Utils.chnNum2Digit("十五"));
        assertEquals("20", Utils.chnNum2Digit("二十"));
        assertEquals("105", Utils.chnNum2Digit("一百零五"));
        assertEquals("2300", Utils.chnNum2Digit("两千三百"));
        assertEquals("12", Utils.chnNum2Digit("12"));
    }

    /** The saved password is AES-encrypted with the app's seed and only that seed opens it. */
    @Test
    public void aesRoundTripWithTheAppSeed() throws Exception {
        String encrypted = AESUtil.encrypt(Utils.getAESSeed(), "pass中文123");
        assertFalse(encrypted.contains("pass"));
        assertEquals("pass中文123", AESUtil.decrypt(Utils.getAESSeed(), encrypted));
        try {
            assertFalse("pass中文123".equals(AESUtil.decrypt("another seed", encrypted)));
        } catch (Exception expected) {
            // wrong key: bad padding
        }
    }
}
