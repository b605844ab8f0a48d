/*
 * Carries one contract record with exchange, commodity, contract, product, date, currency and tick
 * fields through plain getters and setters, and toString flattens every field into one
 * '@'-separated line. Some numeric fields share names with ContractInfo but not types. FLowerTick
 * is an int here and a double there, and FUpperTick is a primitive here but a boxed Double there,
 * so copying between the two needs conversion. Dates are kept as strings, so no format or order is
 * checked on set.
 */
package com.drateren.mtrader.bean;

public class ExcComContract {
    private String FExchangeNo;
    private String FExchangeName;
    private String FCommodityNo;
    private String FCommodityName;
    private String FContractCode;

    /**
     * FContractNo, FContractName and FContractCode are separate strings, and nothing in this class
     * ties them to each other or to FCommodityNo.
     */
    private String FContractNo;
    private String FContractName;
    private String FProductType;
    /**
     * FProductDot and FUpperTick are primitives that read as 0.0 until set, so a stored 0 cannot
     * be told apart from a missing value.
     */
    private double FProductDot;
    private double FUpperTick;
    private String FRegDate;
    private String FExpiryDate;
    /**
     * FDotNum and FLowerTick are ints defaulting to 0. Unlike ContractInfo.getFDotNum, the getter
     * here returns the stored value without deriving it.
     */
    private int FDotNum;
    private String FCurrencyNo;
    private String FCurrencyName;
    private int FLowerTick;
    /**
     * A second exchange code kept independently; nothing here compares it with FExchangeNo.
     */
    private String FExchangeNo2;

    //期转股品种
    private double FTickPrice;     //最小变动值（一个最小变动单位所对应的值，使用时需要转换成交易单位的值）
    private double FUpperTick2;    //交易单位
    private String FContractNameJP;//合约名称（日文）

    public String getFExchangeNo() {
        return FExchangeNo;
    }

    public void setFExchangeNo(String FExchangeNo) {
        this.FExchangeNo = FExchangeNo;
    }

    public String getFExchangeName() {
        return FExchangeName;
    }

    public void setFExchangeName(String FExchangeName) {
        this.FExchangeName = FExchangeName;
    }

    public String getFCommodityNo() {
        return FCommodityNo;
    }

    public void setFCommodityNo(String FCommodityNo) {
        this.FCommodityNo = FCommodityNo;
    }

    public String getFCommodityName() {
        return FCommodityName;
    }

    public void setFCommodityName(String FCommodityName) {
        this.FCommodityName = FCommodityName;
    }

    public String getFContractCode() {
        return FContractCode;
    }

    public void setFContractCode(String FContractCode) {
        this.FContractCode = FContractCode;
    }

    public String getFContractNo() {
        return FContractNo;
    }

    public void setFContractNo(String FContractNo) {
        this.FContractNo = FContractNo;
    }

    public String getFContractName() {
        return FContractName;
    }

    public void setFContractName(String FContractName) {
        this.FContractName = FContractName;
    }

    public String getFProductType() {
        return FProductType;
    }

    public void setFProductType(String FProductType) {
        this.FProductType = FProductType;
    }

    public double getFProductDot() {
        return FProductDot;
    }

    public void setFProductDot(double FProductDot) {
        this.FProductDot = FProductDot;
    }

    public double getFUpperTick() {
        return FUpperTick;
    }

    public void setFUpperTick(double FUpperTick) {
        this.FUpperTick = FUpperTick;
    }

    public String getFRegDate() {
        return FRegDate;
    }

    public void setFRegDate(String FRegDate) {
        this.FRegDate = FRegDate;
    }

    public String getFExpiryDate() {
        return FExpiryDate;
    }

    public void setFExpiryDate(String FExpiryDate) {
        this.FExpiryDate = FExpiryDate;
    }

    public int getFDotNum() {
        return FDotNum;
    }

    public void setFDotNum(int FDotNum) {
        this.FDotNum = FDotNum;
    }

    public String getFCurrencyNo() {
        return FCurrencyNo;
    }

    public void setFCurrencyNo(String FCurrencyNo) {
        this.FCurrencyNo = FCurrencyNo;
    }

    public String getFCurrencyName() {
        return FCurrencyName;
    }

    public void setFCurrencyName(String FCurrencyName) {
        this.FCurrencyName = FCurrencyName;
    }

    public int getFLowerTick() {
        return FLowerTick;
    }

    public void setFLowerTick(int FLowerTick) {
        this.FLowerTick = FLowerTick;
    }

    public String getFExchangeNo2() {
        return FExchangeNo2;
    }

    public void setFExchangeNo2(String FExchangeNo2) {
        this.FExchangeNo2 = FExchangeNo2;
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

    public String getFContractNameJP() {
        return FContractNameJP;
    }

    public void setFContractNameJP(String FContractNameJP) {
        this.FContractNameJP = FContractNameJP;
    }

    /**
     * Joins all 20 fields in declaration order with '@' and no escaping, so a string field that
     * itself contains '@' shifts every later position for anything that splits the line. Unset
     * strings appear as the text null. Doubles use Double.toString, so an FUpperTick of 10 prints
     * as 10.0 and an FTickPrice of 0.5 as 0.5.
     */
    @Override
    public String toString() {
        return FExchangeNo + "@" + FExchangeName + "@" + FCommodityNo + "@" + FCommodityName + "@" + FContractCode + "@" +
                FContractNo + "@" +
                FContractName + "@" +
                FProductType + "@" +
                FProductDot + "@" +
                FUpperTick + "@" +
                FRegDate + "@" +
                FExpiryDate + "@" +
                FDotNum + "@" +
                FCurrencyNo + "@" +
                FCurrencyName + "@" +
                FLowerTick + "@" +
                FExchangeNo2 + "@" +
                FTickPrice + "@" +
                FUpperTick2 + "@" +
                FContractNameJP;
    }
}
