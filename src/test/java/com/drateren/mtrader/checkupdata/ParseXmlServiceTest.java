/*
 * Parses a version.xml document given as UTF-8 bytes with ParseXmlService and checks that each
 * child of the root element comes back in the map under its tag name, with its text unchanged.
 */
package com.drateren.mtrader.checkupdata;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

public class ParseXmlServiceTest {

    /** version.xml gives the keys UpdateManager reads. */
    @Test
    public void parsesVersionXml() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
                + "  <version>1301</version>\n  <name>mtrader.apk</name>\n"
                + "  <url>http://127.0.0.1:18082/ZDMobileDataService/mtrader.apk</url>\n"
                + "  <message>修复问题\\n提升速度</message>\n  <forceupdate>true</forceupdate>\n</update>";
        HashMap<String, String> map = new ParseXmlService().parseXml(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        // The version is stored as text, and the caller parses it as an integer.
        assertEquals(1301, Integer.parseInt(map.get("version")));
        assertEquals("mtrader.apk", map.get("name"));
        assertEquals("http://127.0.0.1:18082/ZDMobileDataService/mtrader.apk", map.get("url"));
        // The message holds a backslash followed by n, not a line break, and the map keeps both
        // characters.
        assertEquals("修复问题\\n提升速度", map.get("message"));
        assertEquals("true", map.get("forceupdate"));
    }
}
