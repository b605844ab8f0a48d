package com.drateren.mtrader.view;

import org.junit.Test;

/** Modify a working order: its price and quantity change; moved across the market it fills. */
public class ModifyTest extends TraderJobTestBase {

    @Test
    public void modifyPriceAndQuantityThenAcrossTheMarket() throws Exception {
        toMarket();
        login("10001", "abc12345");
        awaitText("Log out", 10000);
        through("@actionbar_bt_showRight");
        toOrderPage("小标普" + listed("ES", 0));
        limitOrders("Buy", "5590.00");

        through("Working", "~@lv_orader_order_guadan/5590.00", "Modify order", "@dialog_edit_text_orderprice=5591.00",
                "@dialog_edit_text_ordernum=3", "@dialog_btn_confirm");
        awaitToast("Modify request sent");
        awaitOrder("10001", o -> "5591".equals(o.orderPrice) && "3".equals(o.orderNumber) && "2".equals(o.orderState));
        awaitText("| Buy | 5591.00 | 3 | 3", 5000);

        // above every ask of the book: it fills
        through("~@lv_orader_order_guadan/5591.00", "Modify order", "@dialog_edit_text_orderprice=5610.00",
                "@dialog_btn_confirm");
        awaitOrder("10001", o -> "5610".equals(o.orderPrice) && "4".equals(o.orderState));
    }
}
