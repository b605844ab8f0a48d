/*
 * Drives TraderDataFeed against a TradeServer on loopback whose price tape moves only when the
 * test calls step(). setUp writes the contract, tick and account files into a temporary folder and
 * starts the server on them. It then points Global's trader address at the server and queues every
 * TraderTag the feed notifies. Each test logs in through Global's credentials, sends requests,
 * then blocks in await for the tag type that answers each one. It reads the feed's lists and maps
 * only once that tag arrives. Because await drops tags of other types, the awaits must follow the
 * order in which the feed emits the tags.
 */
package com.drateren.mtrader.trader;

import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.CancelInfo;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.ModifyInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.YingSunRequestInfo;
import com.drateren.mtrader.bean.JGTIpPort;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.TraderTag;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.DataService;
import standin.TradeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** TraderDataFeed against the stand-in trade server on loopback, its prices stepped by the test. */
@RunWith(RobolectricTestRunner.class)
public class TraderDataFeedTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private TradeServer server;
    private TraderDataFeed feed;
    /**
     * Filled by the observer and drained by await; the blocking queue lets the test thread wait up
     * to ten seconds for tags the feed delivers.
     */
    private final LinkedBlockingQueue<TraderTag> tags = new LinkedBlockingQueue<TraderTag>();

    @Before
    public void setUp() throws Exception {
        // All three files must be in the folder before TradeServer.start reads it.
        write("contracts.json", "{commodities:[{FExchangeNo:'CME',FCommodityNo:'ES',FCommodityName:'ES',"
                + "FProductDot:50,FUpperTick:0.25,FCurrencyNo:'USD'}]}");
        // last, then one level bid,bidQty,ask,askQty; step 2 offers 5598.75, step 4 trades 5589
        write("ticks.csv", "1,ES,5600,0,0,5599.75,10,5600.25,10\n2,ES,5599,0,0,5598.5,10,5598.75,10\n"
                + "3,ES,5595,0,0,5594.75,10,5595.25,10\n4,ES,5589,0,0,5588.75,10,5589.25,10\n"
                + "5,ES,5585,0,0,5584.75,10,5585.25,10\n");
        // The test reckons commission at 2.5 per lot and margin at rate 0.1; u1 starts with one
        // USD balance of 1,000,000.
        write("trade_accounts.json", "{baseCurrency:'CNY',marginRate:0.1,commission:2.5,questions:[],accounts:["
                + "{user:'u1',password:'pw123456',simulation:'0',mobile:'',questionId:'',passwordDate:'',"
                + "markets:['CME'],hkexFee:'0',currencies:[{currency:'USD',rate:7,balance:1000000}]}]}");
        // The port the server really listens on is read back through port() below.
        server = TradeServer.start(0, dir.getRoot(), 0);
        JGTIpPort jgt = new JGTIpPort();
        jgt.setTrader_ip(DataService.host());
        jgt.setTrader_port(String.valueOf(server.port()));
        // Global's selected trader entry is pointed at the server before the feed is created or
        // started.
        Global.gSelectJGT = jgt;
        Global.gUseTraderIpPort = 0;
        feed = new TraderDataFeed(RuntimeEnvironment.getApplication());
        feed.addObserver((o, tag) -> tags.add((TraderTag) tag));
    }

    @After
    public void tearDown() {
        feed.stop();
        server.stop();
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        login("pw000000");
        assertEquals(ErrorCode.ERR_LOGIN_0002_MSG, await(TraderTag.TRADER_TYPE_LOGIN_ERROR).TRADER_TYPE_ERROR_MSG);
        assertFalse(Global.isLogin);
    }

    @Test
    public void limitOrderRestsAndFillsThenStopLossTriggersOnce() throws Exception {
        login("pw123456");
        await(TraderTag.TRADER_TYPE_LOGIN);
        assertTrue(Global.isLogin);
        // YINGSUN_LOAD must come after LOGIN, since the first await discards everything up to the
        // login tag.
        await(TraderTag.TRADER_TYPE_YINGSUN_LOAD);

        OrderInfo order = new OrderInfo();
        order.accountNo = feed.getLoginInfoMap().get("USD").accountNo;
        order.code = "ES2512";
        order.buySale = "1";
        order.orderNumber = "2";
        // A two-lot limit buy at 5599 sits below the first ask of 5600.25, so it rests. Step 2's
        // ask of 5598.75 is under the limit, so the fill is at 5598.75.
        order.orderPrice = "5599";
        order.priceType = "1";
        order.validDate = "2";
        feed.sendOrder(order);
        assertNull(await(TraderTag.TRADER_TYPE_ORDER).TRADER_TYPE_ERROR_MSG);
        // Before any step the order is in the working list in state "2". This ACCOUNTLAST is
        // consumed so that the next await waits for the one the step causes.
        assertEquals("2", feed.getGuadanInfoList().get(0).orderState);
        await(TraderTag.TRADER_TYPE_ACCOUNTLAST);

        server.step();
        await(TraderTag.TRADER_TYPE_ACCOUNTLAST);
        OrderResponseInfo filled = feed.getWeituoInfoList().get(0);
        assertEquals("4", filled.orderState);
        assertTrue(feed.getGuadanInfoList().isEmpty());
        assertEquals("2", feed.getChicangInfoMap().get("ES2512").buyHoldNumber);
        assertEquals("5598.75", feed.getChicangInfoMap().get("ES2512").buyHoldOpenPrice);
        AccountResponseInfo usd = feed.getZijinInfoMap().get("USD");
        // Commission is 2 lots × 2.5 = 5 off the balance. Margin is 2 × 5598.75 × 200 × 0.1 =
        // 223,950.
        assertEquals(1000000 - 5, usd.todayAmount, 1e-6);
        assertEquals(2 * 5598.75 * 200 * 0.1, usd.margin, 1e-6);

        CancelInfo cancel = new CancelInfo();
        cancel.systemNo = filled.systemNo;
        feed.sendCancel(cancel);
        // Cancelling an order that has left the working list returns an error message, and its
        // state stays "4".
        assertNotNull(await(TraderTag.TRADER_TYPE_CANCLE).TRADER_TYPE_ERROR_MSG);
        assertEquals("4", feed.getWeituoInfoList().get(0).orderState);

        YingSunRequestInfo stop = new YingSunRequestInfo();
        stop.contractNo = "ES2512";
        stop.buySale = "1";
        stop.orderQuantity = "1";
        stop.orderType = "2";
        // A one-lot stop at 5590 against the two lots held.
        stop.stopLossPrice = "5590";
        stop.isPermanent = "1";
        feed.sendYingSunSetOrderRequestMessage("u1", stop);
        assertNull(await(TraderTag.TRADER_TYPE_YINGSUN_SET).TRADER_TYPE_ERROR_MSG);

        // Steps 3 and 4 take the last price from 5595 to 5589, below 5590, and the stop's status
        // tag then reports "0".
        server.step();
        server.step();
        assertEquals("0", await(TraderTag.TRADER_TYPE_YINGSUN_STATUS_CHANGE).TRADER_TYPE_YINGSUN_STATUS.status);
        server.step();
        // Both account updates are awaited so the closing trade is in before the lists are read:
        // two trades in all and one lot left.
        await(TraderTag.TRADER_TYPE_ACCOUNTLAST);
        await(TraderTag.TRADER_TYPE_ACCOUNTLAST);
        assertEquals(2, feed.getChengjiaoInfoList(false).size());
        assertEquals("1", feed.getChicangInfoMap().get("ES2512").buyHoldNumber);
        usd = feed.getZijinInfoMap().get("USD");
        // Three lots of commission, 7.5, plus one lot closed at step 4's bid of 5588.75 against
        // its 5598.75 open. That is −10 × 200 = −2000, giving 997,992.5.
        assertEquals(1000000 - 7.5 + (5588.75 - 5598.75) * 200, usd.todayAmount, 1e-6);
    }

    @Test
    public void modifyChangesTheRestingOrderAndIsRefusedOnceFilled() throws Exception {
        login("pw123456");
        await(TraderTag.TRADER_TYPE_YINGSUN_LOAD);
        OrderInfo order = new OrderInfo();
        order.accountNo = feed.getLoginInfoMap().get("USD").accountNo;
        order.code = "ES2512";
        order.buySale = "1";
        order.orderNumber = "2";
        order.orderPrice = "5599";
        order.priceType = "1";
        order.validDate = "1";
        feed.sendOrder(order);
        assertNull(await(TraderTag.TRADER_TYPE_ORDER).TRADER_TYPE_ERROR_MSG);
        OrderResponseInfo resting = feed.getGuadanInfoList().get(0);

        ModifyInfo modify = new ModifyInfo();
        modify.modifyNumber = "3";
        modify.modifyPrice = "5598.75";
        // Three lots at 5598.75, sent while the ask is still 5600.25, so the order keeps resting
        // in state "2".
        feed.sendModify(modify, resting.localNo, resting.systemNo);
        assertNull(await(TraderTag.TRADER_TYPE_MODIFY).TRADER_TYPE_ERROR_MSG);
        // The working list is read only after ORDERSTATUS, which comes after the MODIFY reply.
        await(TraderTag.TRADER_TYPE_ORDERSTATUS);
        OrderResponseInfo changed = feed.getGuadanInfoList().get(0);
        assertEquals("5598.75", changed.orderPrice);
        assertEquals("3", changed.orderNumber);
        assertEquals("2", changed.orderState);

        server.step(); // the ask comes down to 5598.75
        await(TraderTag.TRADER_TYPE_ORDERSTATUS);
        assertEquals("4", feed.getWeituoInfoList().get(0).orderState);
        // The same modify, sent after the order has left the working list, must come back with an
        // error.
        feed.sendModify(modify, resting.localNo, resting.systemNo);
        assertNotNull(await(TraderTag.TRADER_TYPE_MODIFY).TRADER_TYPE_ERROR_MSG);
    }

    /**
     * Credentials go into Global before start(), which takes none as arguments.
     */
    private void login(String password) {
        Global.userAccount = "u1";
        Global.userPassWd = password;
        feed.start();
    }

    /**
     * Returns the first queued tag of the given type and drops all others. It fails only when no
     * tag at all comes within ten seconds, so a chatty feed can make it wait longer in total.
     */
    private TraderTag await(int type) throws InterruptedException {
        while (true) {
            TraderTag tag = tags.poll(10, TimeUnit.SECONDS);
            assertNotNull("no tag " + type, tag);
            if (tag.mType == type) {
                return tag;
            }
        }
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(dir.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
