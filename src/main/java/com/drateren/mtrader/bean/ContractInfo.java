/*
 * Holds one contract's exchange and naming strings plus the tick fields used to format its prices,
 * behind plain accessors, except that getFDotNum can derive the decimal count instead of returning
 * the stored value. The fields form two parallel groups: FLowerTick with FUpperTick, and
 * ExchangeNo2 with FTickPrice and FUpperTick2. Only the second group feeds that derivation.
 */
package com.drateren.mtrader.bean;

import com.drateren.mtrader.utils.ArithDecimal;

public class ContractInfo {

    private String ExchangeNo;
    private String ExchangeName;
    private String ContractNo;
    private String ContractName;
    private String Exchange_Contract;
    //需要用到的补充字段
    private int FDotNum;//计算点位
    private double FLowerTick;//最小变动单位
    /**
     * Boxed Double, so unlike the other numeric fields it stays null until set.
     */
    private Double FUpperTick;//交易单位

    private String ExchangeNo2;
    private double FTickPrice;//最小变动值（一个最小变动单位所对应的值，使用时需要转换成交易单位的值）
    private double FUpperTick2;//交易单位

    public String getExchangeName() {
        return ExchangeName;
    }

    public void setExchangeName(String exchangeName) {
        ExchangeName = exchangeName;
    }

    public ContractInfo() {
    }

    public String getExchangeNo() {
        return ExchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        ExchangeNo = exchangeNo;
    }

    public String getExchangeNo2() {
        return ExchangeNo2;
    }

    public void setExchangeNo2(String exchangeNo2) {
        ExchangeNo2 = exchangeNo2;
    }

    public String getContractNo() {
        return ContractNo;
    }

    public void setContractNo(String contractNo) {
        this.ContractNo = contractNo;
    }

    public String getContractName() {
        return ContractName;
    }

    public void setContractName(String contractName) {
        ContractName = contractName;
    }

    public String getExchange_Contract() {
        return Exchange_Contract;
    }

    public void setExchange_Contract(String exchange_Contract) {
        Exchange_Contract = exchange_Contract;
    }

    /**
     * When FTickPrice and FUpperTick2 are both positive, the field is overwritten with the number
     * of characters after the first '.' in ArithDecimal.formatDotZero(FUpperTick2). A value passed
     * to setFDotNum therefore survives only while either of those two is zero or negative. For a
     * formatted string of "0.01" the count is 4 - 1 - 1 = 2.
     */
    public int getFDotNum() {
        if(FTickPrice > 0 && FUpperTick2 > 0) {
            String uppertick2 = ArithDecimal.formatDotZero(FUpperTick2);
            FDotNum = uppertick2.length() - uppertick2.indexOf(".") - 1;
        }

        return FDotNum;
    }

    public void setFDotNum(int FDotNum) {
        this.FDotNum = FDotNum;
    }

    public double getFLowerTick() {
        return FLowerTick;
    }

    public void setFLowerTick(double FLowerTick) {
        this.FLowerTick = FLowerTick;
    }

    public Double getFUpperTick() {
        return FUpperTick;
    }

    public void setFUpperTick(Double FUpperTick) {
        this.FUpperTick = FUpperTick;
    }

    public double getFTickPrice() {
        return FTickPrice;
    }

    public void setFTickPrice(double FTickPrice) {
        this.FTickPrice = FTickPrice;
    }

    public double getFUpperTick2() {
        return FUpperTick2;
    }

    public void setFUpperTick2(double FUpperTick2) {
        this.FUpperTick2 = FUpperTick2;
    }
}
