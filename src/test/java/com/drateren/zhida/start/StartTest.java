/*
 * Runs a first start with no institution saved: the institution is chosen, the guide pages are
 * passed, and the app reaches MarketActivity. The test then compares what the start loaded with
 * what DataService serves for today. That covers the order of Global.exchangeList, the contracts
 * DBManager stores per exchange, and the counts of main contracts and option commodities.
 */
package com.drateren.zhida.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateren.mtrader.bean.ExchangeInfo;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.view.MarketActivity;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import standin.AppTestBase;
import standin.DataService;

public class StartTest extends AppTestBase {

    /**
     * The first start asks for the institution; the choice is stored, and the start goes on with its data
     * service (date, contracts, main contracts, option commodities) to the quote screen and its exchange groups.
     */
    @Test
    public void firstStartChoosesInstitutionThenQuotes() {
        // The four ">" taps page through the guide and "Start" ends it. "@ll_greenhand" closes the
        // first-use hint and "Later" declines the prompt after it.
        through("@spinneraccounttype", "示范期货（新加坡）", "@button_login", ">", ">", ">", ">", "Start", "@ll_greenhand", "Later");
        assertTrue(host.top() instanceof MarketActivity);
        assertEquals(1301, SharedPrefsUtil.getValue(Global.SELECTJGTID, -1));
        assertEquals(1301, Global.gSelectJGT.getId());

        String today = DataService.today();
        TreeSet<String> exchanges = new TreeSet<String>();
        TreeSet<String> contracts = new TreeSet<String>();
        // TreeSets keep the exchanges sorted and without duplicates. The contracts are kept as
        // "exchange,code" so they can be compared with the stored ones.
        for (JsonElement c : DataService.seriesContracts(today)) {
            exchanges.add(c.getAsJsonObject().get("FExchangeNo").getAsString());
            contracts.add(c.getAsJsonObject().get("FExchangeNo").getAsString() + "," + c.getAsJsonObject().get("FContractCode").getAsString());
        }
        // Expected order: four fixed groups, then the exchanges sorted by name, then "startegy"
        // last.
        List<String> groups = new ArrayList<String>(Arrays.asList("myremindno", "mychoseno", "selectoption", "maincontract"));
        groups.addAll(exchanges);
        groups.add("startegy");
        List<String> shown = new ArrayList<String>();
        for (ExchangeInfo e : Global.exchangeList) {
            shown.add(e.getExchangeNo());
        }
        assertEquals(groups, shown);

        DBManager db = new DBManager(host.top());
        TreeSet<String> stored = new TreeSet<String>();
        for (String ex : exchanges) {
            stored.addAll(db.getReqContract(ex));
        }
        // Compared as sets, so the order of storage does not matter.
        assertEquals(contracts, stored);
        // Only the counts are compared for the main contracts and the option commodities.
        assertEquals(DataService.mainContracts(today).size(), db.getReqContract("maincontract").size());
        assertEquals(DataService.optionCommodities(today).size(), db.getOptionCommodity().size());

        // no option downloaded yet: no option page, the main contracts follow the favourites
        through(">");
        awaitText("Main contracts", 5000);
    }
}
