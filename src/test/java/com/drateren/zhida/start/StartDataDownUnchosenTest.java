package com.drateren.zhida.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drateren.mtrader.bean.JGTIpPort;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.view.SelectJGTActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.AppTestBase;
import standin.DataService;

public class StartDataDownUnchosenTest extends AppTestBase {

    @Override
    protected void beforeLaunch() throws Exception {
        stands.data.stop();
        // an earlier start stored the institution list and offered the choice, but the app was left there: none chosen
        JGTIpPort jgt = new JGTIpPort();
        jgt.setId(1301);
        jgt.setJgt_name("示范期货（新加坡）");
        jgt.setContract_ip(DataService.host());
        jgt.setContract_port("18082");
        jgt.setTrader_ip(DataService.host());
        jgt.setTrader_port("7004");
        jgt.setMoni_trader_ip("");
        jgt.setMoni_trader_port("");
        ArrayList<JGTIpPort> list = new ArrayList<JGTIpPort>();
        list.add(jgt);
        new DBManager(RuntimeEnvironment.getApplication()).updateJGTList(list);
    }

    /** The data service down, the institutions stored but none chosen yet: the choice from the stored list (not a hung start). */
    @Test
    public void storedInstitutionsOffered() {
        assertTrue("the start hangs on " + host.top() + ": " + host.screenText(),
                host.runUntil(SelectJGTActivity.class, 15000) instanceof SelectJGTActivity);
        awaitText("示范期货（新加坡）", 3000);
        through("@button_login");
        assertEquals(1301, SharedPrefsUtil.getValue(Global.SELECTJGTID, -1));
    }
}
