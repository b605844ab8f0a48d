package standin;

import com.drateren.beans.OrderInfo;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.TraderTag;

import org.robolectric.RuntimeEnvironment;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Observer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A trading job test: from the start to the order page of 小标普 (the front month), logged in; from there the prices
 * stand still until the test plays the next tape step (step()).
 */
public abstract class TradeTestBase extends AppTestBase {

    protected TraderDataFeed feed() {
        return TraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
    }

    /** Market → CME → 小标普 (the front month) → Trade → log in (account in stubs/data/trade_accounts.json). */
    protected void toTrade(String user, String password) {
        String es = "小标普" + listed("ES", 0);
        toMarket();
        toPage("CME");
        awaitText(es, 30000);
        through(es, "@ll_greenhand", "@trader_bottom_order",
                "@et_login_username=" + user, "@et_login_passwrd=" + password, "@bt_login_login", "@ll_greenhand");
        awaitText("Positions", 15000);
        stands.tape.stop();
        host.run(1000);
    }

    /**
     * Market → HKEX → 恒指 (the front month) → Trade → demo account, log in as 20001 (HKEX rights, no terminal left) up
     * to the prompt for the extra terminal fee. Setup first, through TraderDataFeed: 20001's security question is set
     * and this device verified and remembered, so that the login asks no double verification.
     */
    protected void toHkexFeePrompt() throws InterruptedException {
        String hsi = "恒指" + listed("HSI", 0);
        toMarket();
        toPage("HKEX");
        awaitText(hsi, 30000);
        through(hsi, "@ll_greenhand", "@trader_bottom_order", "@llayout_login_account_switch");
        LinkedBlockingQueue<Integer> tags = new LinkedBlockingQueue<Integer>();
        Observer o = (feed, tag) -> tags.add(((TraderTag) tag).mType);
        feed().addObserver(o);
        Global.userAccount = "20001";
        Global.userPassWd = "demo2024";
        feed().start();
        while (tags.poll(15, TimeUnit.SECONDS) != TraderTag.TRADER_SOCKET_VERIFY_QUESTIONLIST) {
        }
        feed().sendSetVerifyQA("demo2024", "1", "上海");
        feed().sendSafeVerify("1", "1", "上海", "", "", "1");
        while (tags.poll(15, TimeUnit.SECONDS) != TraderTag.TRADER_TYPE_LOGIN) {
        }
        feed().deleteObserver(o);
        feed().stop();
        through("@et_login_username=20001", "@et_login_passwrd=demo2024", "@bt_login_login");
        awaitText("额外支付120港币每月", 15000);
    }

    /** Setup only: a market order of the account's contract sent through TraderDataFeed. */
    protected void order(String account, String exchange, String code, String buySale, int qty) {
        OrderInfo o = new OrderInfo();
        o.accountNo = account;
        o.exchangeCode = exchange;
        o.code = code;
        o.buySale = buySale;
        o.orderNumber = String.valueOf(qty);
        o.priceType = "2";
        o.validDate = "1";
        feed().sendOrder(o);
        host.run(1000);
    }

    /** A number as the app shows it: the pattern, rounded half up. */
    protected static DecimalFormat format(String pattern) {
        DecimalFormat f = new DecimalFormat(pattern);
        f.setRoundingMode(RoundingMode.HALF_UP);
        return f;
    }

    /** The last price the quote server shows now. */
    protected double last(String exchange, String code) {
        return Double.parseDouble(stands.tape.quote(exchange, code).currPrice);
    }

    /** Plays the next tape step and lets the app take in the quotes. */
    protected void step() {
        stands.tape.step();
        host.run(1500);
    }
}
