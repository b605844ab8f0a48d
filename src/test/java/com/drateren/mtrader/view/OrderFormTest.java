/*
 * Sends three orders through the order form as account 10001 and checks each one on the trade
 * server through awaitOrder. The first is a resting limit order with GTC validity, the second a
 * market order that the form accepts only as a day order, and the third a bitcoin futures order
 * after its risk notice.
 */
package com.drateren.mtrader.view;

import org.junit.Test;

/** Orders from the form: limit GTC rests, market is a day order only and fills, the bitcoin notice first. */
public class OrderFormTest extends TraderJobTestBase {

    @Test
    public void limitGtcMarketDayAndBitcoinNotice() throws Exception {
        toMarket();
        login("10001", "abc12345");
        awaitText("Log out", 10000);
        through("@actionbar_bt_showRight");
        final String month = listed("ES", 0), es = "ES" + month;
        toOrderPage("小标普" + month);

        // The button labelled "Day" switches the validity. The summary awaited next then shows
        // GTC.
        through("@tv_trader_order_myorder_tradition_pricetype", "Limit", "@et_trader_order_myorder_tradition_num=2",
                "@et_trader_order_myorder_tradition_price=5590.00", "Day", "Buy");
        // The summary dialog must show before "Order" is tapped, or the tap would miss.
        awaitText("Order type: Limit Price: 5590.00 Quantity: 2 Validity: GTC", 5000);
        through("Order");
        awaitToast("Order sent");
        awaitOrder("10001", o -> o.code.equals(es) && "1".equals(o.buySale) && "1".equals(o.priceType)
                && "5590".equals(o.orderPrice) && "2".equals(o.orderNumber) && "2".equals(o.validDate)
                && "2".equals(o.orderState));

        // a market order is for the day only
        through("@tv_trader_order_myorder_tradition_pricetype", "Market", "@et_trader_order_myorder_tradition_num=1",
                "Sell");
        // The form refuses a market order while GTC is still set. Tapping the button now labelled
        // "GTC" switches to Day, and Sell is tried again.
        awaitToast("This order type is not supported for this contract");
        through("GTC", "Sell");
        awaitText("Order type: Market Quantity: 1 Validity: Day", 5000);
        through("Order");
        awaitOrder("10001", o -> o.code.equals(es) && "2".equals(o.buySale) && "2".equals(o.priceType)
                && "1".equals(o.validDate) && "4".equals(o.orderState));

        // bitcoin futures: the risk notice is acknowledged once before the first order
        final String btcMonth = listed("BTC", 0), btc = "BTC" + btcMonth;
        // Leaves the ES contract for the bitcoin contract's trade tab, where the first Buy brings
        // up the notice.
        through("@image_button_back", "比特币" + btcMonth, "@trader_bottom_order", "Buy");
        awaitText("Bitcoin futures risk notice", 5000);
        through("@dialog_btn_bitcoin_confirm");
        // Confirming without the box ticked is refused. Once it is ticked, Buy and Order send the
        // order.
        awaitToast("Tick the box to confirm that you have read the risk notice");
        through("@cb_check", "@dialog_btn_bitcoin_confirm", "Buy", "Order");
        awaitOrder("10001", o -> o.code.equals(btc) && "1".equals(o.buySale));
    }
}
