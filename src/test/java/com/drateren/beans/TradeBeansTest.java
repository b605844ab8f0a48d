package com.drateren.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class TradeBeansTest {

    private static OrderResponseInfo order(String orderNo, String buySale, String price, String number) {
        OrderResponseInfo o = new OrderResponseInfo();
        o.orderNo = orderNo;
        o.code = "CLZ5";
        o.buySale = buySale;
        o.orderPrice = price;
        o.orderNumber = number;
        o.filledNumber = "0";
        return o;
    }

    /** Lists and the ladder work on copies: changing a copy leaves the feed's object as it was. */
    @Test
    public void deepCopyIsAnIndependentEqualCopy() {
        OrderResponseInfo order = order("7", "1", "61.20", "3");
        order.orderState = Constants.TRADE_STATUS_BUFEN;
        OrderResponseInfo orderCopy = order.deepCopy();
        orderCopy.orderNumber = "5";
        assertNotSame(order, orderCopy);
        assertEquals("7", orderCopy.orderNo);
        assertEquals(Constants.TRADE_STATUS_BUFEN, orderCopy.orderState);
        assertEquals("3", order.orderNumber);

        OrderStatusInfo hold = new OrderStatusInfo();
        hold.contractNo = "CLZ5";
        hold.buyHoldNumber = "2";
        hold.floatProfit = 40.0;
        OrderStatusInfo holdCopy = hold.deepCopy();
        holdCopy.floatProfit = -10.0;
        holdCopy.buyHoldNumber = "1";
        assertEquals("CLZ5", holdCopy.contractNo);
        assertEquals(40.0, hold.floatProfit, 0);
        assertEquals("2", hold.buyHoldNumber);

        FilledResponseInfo fill = new FilledResponseInfo();
        fill.filledNo = "F1";
        fill.filledPrice = "61.15";
        FilledResponseInfo fillCopy = fill.deepCopy();
        fillCopy.filledPrice = "0";
        assertEquals("F1", fillCopy.filledNo);
        assertEquals("61.15", fill.filledPrice);
    }

    /** The point-price ladder merges working orders of one contract, side and price into one row. */
    @Test
    public void ordersOfOneSideAndPriceAreEqual() {
        OrderResponseInfo a = order("1", "1", "61.20", "3");
        assertEquals(a, order("2", "1", "61.20", "4"));
        assertEquals(a.hashCode(), order("2", "1", "61.20", "4").hashCode());
        assertNotEquals(a, order("3", "2", "61.20", "3"));
        assertNotEquals(a, order("4", "1", "61.25", "3"));
        OrderResponseInfo otherContract = order("5", "1", "61.20", "3");
        otherContract.code = "CLF6";
        assertNotEquals(a, otherContract);
        assertTrue(new ArrayList<>(Collections.singletonList(a)).contains(order("6", "1", "61.20", "1")));
        assertFalse(a.equals(null));
    }
}
