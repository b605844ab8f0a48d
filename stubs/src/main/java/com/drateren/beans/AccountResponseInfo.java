package com.drateren.beans;

// Replacement for the maker's separate library (not served): the funds of one currency account (or their base-currency total).
public class AccountResponseInfo {

    public String accountNo;
    public String currencyNo;
    /** filled in by the app from its database */
    public String currencyName;
    /** rate to the base currency */
    public String currencyRate;
    public double todayAmount;
    public double todayBalance;
    public double todayCanUse;
    public double balance;
    public double margin;
    public double freezenMoney;
    public double credit;
    public double FAddCapital;
    public double floatingProfit;
    public double unaccountProfit;
    public double unexpiredProfit;
    public double royalty;
    // summed by the app (TraderFloatingProfit) from the positions
    public double Profit;
    public double marketProfit;
    public double optionvalue;
}
