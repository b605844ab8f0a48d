package com.drateren.beans;

// Replacement for the maker's separate library (not served): a status change of a stop-loss/take-profit order.
public class YingSunSetStatusInfo {

    public String yingsunNo;
    public String contractName;
    public String status;
    /** the status as text */
    public String statusCHS;
}
