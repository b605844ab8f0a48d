package com.drateren.beans;

// Replacement for the maker's separate library (not served): a fill as the trade server reports it.
public class FilledResponseInfo implements Cloneable {

    public String filledNo;
    public String exchangeCode;
    public String code;
    /** filled in by the app from its database */
    public String contractName;
    /** "1" buy, "2" sell */
    public String buySale;
    public String filledNumber;
    public String filledPrice;
    public String filledTime;
    public String commsion;

    /** All fields are Strings, so a field copy is an independent copy. */
    public FilledResponseInfo deepCopy() {
        try {
            return (FilledResponseInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
