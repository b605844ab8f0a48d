package com.drateren.mtrader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J6: a favourite is added and removed through the row menu, the search star and the right menu. */
public class FavouritesTest extends MarketJobTestBase {

    @Test
    public void addAndRemoveFavourites() {
        toMarket();
        toPage("SGX");
        through("~富时中国2612", "Add to favourites");
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        through("@actionbar_bt_search", "@et_search=CN2701", "@iv_tomychoose");
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        through("<", "@actionbar_bt_showLeft", "Favourites");
        awaitRow("富时中国2612");
        awaitRow("富时中国2701");
        DBManager db = new DBManager(host.top());
        assertEquals(Arrays.asList("CN2612", "CN2701"), db.getContractNos("mychoseno"));

        // the contract screen's right menu takes 2701 out
        through("富时中国2701", "@ll_greenhand", "@image_button_meun", "In favourites");
        awaitText("Add to favourites", 3000);
        through("<");
        // the row menu of the favourites page takes 2612 out
        through("~富时中国2612", "Remove from favourites");
        host.run(500);
        assertFalse(host.screenText(), host.screenText().contains("富时中国"));
        assertEquals(0, db.getContractNos("mychoseno").size());
        assertEquals(0, Global.mychoseContractNoList.size());
    }
}
