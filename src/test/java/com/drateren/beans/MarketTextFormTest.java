package com.drateren.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

public class MarketTextFormTest {

    /** The stand-in quote server writes quotes with MyToString; MarketDataFeed reads them back. */
    @Test
    public void quoteSurvivesItsTextForm() throws Exception {
        assertNull(new MarketInfo().exchangeCode);
        MarketInfo q = new MarketInfo();
        int n = 0;
        for (Field f : MarketInfo.class.getFields())
            if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers()))
                f.set(q, f.getName().startsWith("time") ? "2024-01-02 09:30:00" : "v" + n++);
        MarketInfo r = new MarketInfo();
        r.MyReadString(q.MyToString());
        for (Field f : MarketInfo.class.getFields())
            if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers()))
                assertEquals(f.getName(), f.get(q), f.get(r));

        // a partial quote leaves no field null
        r.MyReadString("CME,CL1912");
        for (Field f : MarketInfo.class.getFields())
            if (f.getType() == String.class)
                assertNotNull(f.getName(), f.get(r));
    }

    /** An implied price enters the book at its place; an equal level stays. */
    @Test
    public void hidePriceMergesIntoTheBook() {
        MarketInfo q = new MarketInfo();
        q.MyReadString("CME,CL1912,,,,,,,,,,,10,1,9,2,8,3,,,,,11,4,12,5,,,,,,,10.5,12");
        q.mergeHidePrice("");
        assertEquals("10.5|10|9|8|", q.buyPrice + "|" + q.buyPrice2 + "|" + q.buyPrice3 + "|" + q.buyPrice4 + "|" + q.buyPrice5);
        assertEquals("|1|2|3", q.buyNumber + "|" + q.buyNumber2 + "|" + q.buyNumber3 + "|" + q.buyNumber4);
        assertEquals("11|12|", q.salePrice + "|" + q.salePrice2 + "|" + q.salePrice3);
    }

    /** ChartsDateFeed sends a MessageInfo inside a NetInfo and reads replies the same way. */
    @Test
    public void netInfoCarriesAMessageInfo() {
        MessageInfo m = new MessageInfo();
        m.msgID = "7";
        m.msgType = "M";
        m.msgTitle = "REQ";
        m.insertTime = "TT2024-01-02 09:00:00,";
        m.msgDetail = "2024/01/02/09:00:00,1,2,3,0.5,10;2024|x,1,2,3,4,5;";
        NetInfo n = new NetInfo();
        n.code = "SNDMSG01";
        n.infoT = m.MyToString();

        NetInfo rn = new NetInfo();
        rn.MyReadString(n.MyToString());
        assertEquals("SNDMSG01", rn.code);
        assertEquals("", rn.accountNo);
        MessageInfo rm = new MessageInfo();
        rm.MyReadString(rn.infoT);
        assertEquals(m.MyToString(), rm.MyToString());
        assertEquals(m.msgDetail, rm.msgDetail);
        assertEquals(m.insertTime, rm.insertTime);
    }
}
