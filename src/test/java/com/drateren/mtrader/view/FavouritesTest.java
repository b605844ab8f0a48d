package com.drateren.mtrader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A favourite is added and removed through the row menu, the search star and the right menu. */
public class FavouritesTest extends MarketJobTestBase {

    @Test
    public void addAndRemoveFavourites() {
        String cn = listed("CN", 0), next = listed("CN", 1);
        toMarket();
        toPage("SGX");
        through("~富时中国" + cn, "Add to favourites");
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        through("@actionbar_bt_search", "@et_search=CN" + next, "@iv_tomychoose");
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        through("<", "@actionbar_bt_showLeft", "Favourites");
        awaitRow("富时中国" + cn);
        awaitRow("富时中国" + next);
        DBManager db = new DBManager(host.top());
        assertEquals(Arrays.asList("CN" + cn, "CN" + next), db.getContractNos("mychoseno"));

        // the contract screen's right menu takes the next month out
        through("富时中国" + next, "@ll_greenhand", "@image_button_meun", "In favourites");
        awaitText("Add to favourites", 3000);
        through("<");
        // the row menu of the favourites page takes the front month out
        through("~富时中国" + cn, "Remove from favourites");
        host.run(500);
        assertFalse(host.screenText(), host.screenText().contains("富时中国"));
        assertEquals(0, db.getContractNos("mychoseno").size());
        assertEquals(0, Global.mychoseContractNoList.size());
    }
}
