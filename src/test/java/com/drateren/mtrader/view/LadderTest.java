package com.drateren.mtrader.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.nh.mtrader.start.R;

import org.junit.Test;

/** The price ladder: sizes typed on the keypad (kept; ten digits refused), a buy and a sell at a row's price. */
public class LadderTest extends TraderJobTestBase {

    @Test
    public void keypadSizesAndOrdersAtARowsPrice() throws Exception {
        toMarket();
        login("10001", "abc12345");
        awaitText("Log out", 10000);
        through("@actionbar_bt_showRight");
        final String es = "ES" + listed("ES", 0);
        toOrderPage("小标普" + listed("ES", 0));

        through("Ladder", "@ll_greenhand", "^@et_point_price_title2_buy_value", "3", "@fl_key_close",
                "^@et_point_price_title2_sell_value", "2", "@fl_key_close");
        assertEquals(3, SharedPrefsUtil.getValue("point_price_buy_value", 0));
        assertEquals(2, SharedPrefsUtil.getValue("point_price_sell_value", 0));
        // ten digits are more than an int holds: a warning, and the size before again
        through("^@et_point_price_title2_buy_value", "9", "9", "9", "9", "9", "9", "9", "9", "9", "9", "@fl_key_close");
        awaitToast("The quantity is too large");
        assertEquals("3", ((TextView) host.top().findViewById(R.id.et_point_price_title2_buy_value)).getText().toString());
        assertEquals(3, SharedPrefsUtil.getValue("point_price_buy_value", 0));

        // the top row's price is above the market: the buy fills there, the sell rests
        through("^@tv_point_price_list_item_buy_quantity");
        awaitText("Side: Buy Order type: Limit", 5000);
        through("Order");
        awaitOrder("10001", o -> o.code.equals(es) && "1".equals(o.buySale) && "3".equals(o.orderNumber));
        through("^@tv_point_price_list_item_sell_quantity");
        awaitText("Side: Sell Order type: Limit", 5000);
        through("Order");
        awaitOrder("10001", o -> o.code.equals(es) && "2".equals(o.buySale)
                && "2".equals(o.orderNumber) && "2".equals(o.orderState));
        // the ladder counts it among my asks (the total row: bid sizes, Total, ask sizes, my asks)
        awaitMatch("\\| Total \\| \\d+ \\| 2 \\|");
    }
}
