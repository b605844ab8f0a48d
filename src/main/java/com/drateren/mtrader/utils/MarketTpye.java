/*
 * Lists the market kinds the app handles and folds them into two shared groups. generalType maps
 * ALL, OPTION and FUTURE to the FUTURE group, and the four stock markets to STOCK.
 */
package com.drateren.mtrader.utils;

/**
 * <p> 行情市场种类 </p>
 */
public enum MarketTpye {

    DEFAUTE,//默认
    ALL,//全部
    OPTION,//期权
    FUTURE,//期货
    //以下为股票
    HK,//港股
    US,//美股
    KR,//韩股
    SG;//新加坡

    //通用类型类型：用于各种操作的可分逻辑，减少了多条件判断等问题
    public enum GeneralType {
        FUTURE,//期货公用逻辑
        STOCK,//股票的公用逻辑
    }

    //由于股票的总类较多，所以判断变麻烦了，此为归类股票的类型
    public static GeneralType generalType(MarketTpye marketTpye){
        GeneralType generalType;
        switch (marketTpye){
            case ALL:
                generalType = GeneralType.FUTURE;
                break;
            case OPTION:
                generalType = GeneralType.FUTURE;
                break;
            case FUTURE:
                generalType = GeneralType.FUTURE;
                break;
            case HK:
                generalType = GeneralType.STOCK;
                break;
            case US:
                generalType = GeneralType.STOCK;
                break;
            case KR:
                generalType = GeneralType.STOCK;
                break;
            case SG:
                generalType = GeneralType.STOCK;
                break;
            // Only DEFAUTE reaches this branch, and it is treated as FUTURE. A null argument
            // throws NullPointerException at the switch.
            default:
                generalType = GeneralType.FUTURE;
        }

        return generalType;
    }
}
