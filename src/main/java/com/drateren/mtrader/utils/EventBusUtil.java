package com.drateren.mtrader.utils;

/**
 * EventBus的事件类型
 */
public class EventBusUtil {

    /**
     * 港交所多终端行情收费开通成功
     */
    public static class HKEXMultiLoginChargeSuccess {
    }
}
