/*
 * Switches three columns of the SGX quote list by tapping the list title, then checks the switched
 * row against the quote tape. It also checks that DBManager stored the choices and that
 * ListTitleShowStatusSet reads them back into the Global flags. Those flags are what a later start
 * would use.
 */
package com.drateren.mtrader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateren.mtrader.market.ListTitleShowStatusSet;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;

import org.junit.Test;

import java.util.regex.Matcher;

/** The list's title switches its columns, and the choice is saved for the next start. */
public class ListColumnsTest extends MarketJobTestBase {

    @Test
    public void titleClicksSwitchColumnsAndAreSaved() {
        String cn = listed("CN", 0);
        toMarket();
        toPage("SGX");
        awaitRow("富时中国" + cn);
        // Each tap switches one column. The header awaited next shows name turned to code, change
        // % to change, and volume to open interest.
        through("Name", "Change %", "Volume");
        awaitText("Code | last price | Change | Open int.", 3000);
        double settlement = Double.parseDouble(stands.tape.settlement("CN" + cn));
        String oi = null;
        Matcher m = null;
        long end = System.currentTimeMillis() + 5000;
        // oi starts as null, so the first comparison fails and the loop always runs once. The row
        // is then read again until its third column equals the tape's latest value, or until 5 s
        // have passed.
        while (System.currentTimeMillis() < end && !(m = awaitRow("CN" + cn)).group(3).equals(oi)) {
            oi = stands.tape.row("CN")[4];
            host.run(200);
        }
        assertEquals("open interest", oi, m.group(3));
        // The change is last minus settlement, to one decimal. For example, 13250.0 against
        // 13240.0 must show "10.0".
        assertEquals("change", String.format("%.1f", Double.parseDouble(m.group(1)) - settlement), m.group(2));

        DBManager db = new DBManager(host.top());
        assertEquals("1", db.getSetValue("code_name"));
        assertEquals("0", db.getSetValue("rose_fallrise"));
        assertEquals("0", db.getSetValue("fillednum_holdnum"));
        // the next start reads them back
        Global.isShowcontractName_code = true;
        Global.isShowRose = false;
        Global.isShowfilledNum = false;
        new ListTitleShowStatusSet(host.top()).getAllStatus();
        assertFalse(Global.isShowcontractName_code);
        assertTrue(Global.isShowRose);
        assertTrue(Global.isShowfilledNum);
    }
}
