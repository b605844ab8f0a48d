package com.drateren.beans;

// Replacement for the maker's separate library (not served): one login of the trade account, per currency.
public class LoginResponseInfo {

    public String userId;
    public String tradePwd;
    public String userType;
    public String accountNo;
    /** "1": simulation (demo) account */
    public String isSimulation;
    /** "0": options may only be sold up to the quantity held long */
    public String FSelAll;
}
