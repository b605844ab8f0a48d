package standin;

import com.drateren.beans.OrderInfo;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.trader.TraderDataFeedFactory;

import org.robolectric.RuntimeEnvironment;

/**
 * A trading job test: from the start to the order page of 小标普2612, logged in; from there the prices stand
 * still until the test plays the next tape step (step()).
 */
public abstract class TradeTestBase extends AppTestBase {

    protected TraderDataFeed feed() {
        return TraderDataFeedFactory.getInstances(RuntimeEnvironment.getApplication());
    }

    /** Market → CME → 小标普2612 → Trade → log in (account in stubs/data/trade_accounts.json). */
    protected void toTrade(String user, String password) {
        toMarket();
        through(">");
        awaitText("小标普2612", 30000);
        through("小标普2612", "@ll_greenhand", "@trader_bottom_order",
                "@et_login_username=" + user, "@et_login_passwrd=" + password, "@bt_login_login", "@ll_greenhand");
        awaitText("Positions", 15000);
        stands.tape.stop();
        host.run(1000);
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
