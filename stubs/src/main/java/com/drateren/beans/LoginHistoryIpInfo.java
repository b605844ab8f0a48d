package com.drateren.beans;

// Replacement for the maker's separate library (not served): another login of the same account.
public class LoginHistoryIpInfo {

    /** ip and port that login came from */
    public String IpPort;
}
