/*
 * Adds three SGX contracts to favourites, reorders them by dragging on the favourites page, then
 * moves one to the top, deletes one and clears them all in the manager. After each change it
 * checks both the order DBManager keeps under mychoseno and the order the screen shows.
 */
package com.drateren.mtrader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.drateren.mtrader.sql.DBManager;
import com.nh.mtrader.start.R;

import org.junit.Test;

import java.util.Arrays;

/** Favourites reordered by drag on their page, then to top, delete and clear in the manager. */
public class FavouritesOrderTest extends MarketJobTestBase {

    @Test
    public void dragThenManage() {
        String cn = listed("CN", 0), next = listed("CN", 1);
        toMarket();
        toPage("SGX");
        through("~富时中国连续", "Add to favourites", "~富时中国" + cn, "Add to favourites", "~富时中国" + next, "Add to favourites");
        through("@actionbar_bt_showLeft", "Favourites");
        awaitRow("富时中国" + next);
        // They were added as CN0000, front month, next month. Dragging the next month onto the
        // continuous row puts it first: next, CN0000, front.
        through("富时中国" + next + "=>富时中国连续");
        DBManager db = new DBManager(host.top());
        assertEquals(Arrays.asList("CN" + next, "CN0000", "CN" + cn), db.getContractNos("mychoseno"));
        String screen = host.screenText();
        assertTrue(screen, screen.indexOf("富时中国" + next) < screen.indexOf("富时中国连续"));
        assertTrue("a press on the handle drags, no menu", !screen.contains("[dialog]"));

        through("@actionbar_bt_showMyChose");
        ListView list = (ListView) host.top().findViewById(R.id.dv_mychoose_list);
        // The rows read next, CN0000, front, so child 2 is the front month. After it moves up the
        // rows read front, next, CN0000, so child 1 holds the next month.
        list.getChildAt(2).findViewById(R.id.iv_mychose_item_up).performClick(); // the front month to top
        host.run(300);
        list.getChildAt(1).findViewById(R.id.iv_mychose_item_delete).performClick(); // the next month
        through("OK", "@iv_mychoose_back");
        assertEquals(Arrays.asList("CN" + cn, "CN0000"), db.getContractNos("mychoseno"));
        awaitRow("富时中国" + cn);
        screen = host.screenText();
        assertTrue(screen, !screen.contains("富时中国" + next) && screen.indexOf("富时中国" + cn) < screen.indexOf("富时中国连续"));

        // Clearing all empties the stored list.
        through("@actionbar_bt_showMyChose", "@tv_mychose_alldel", "OK");
        assertEquals(0, db.getContractNos("mychoseno").size());
    }
}
