package com.drateren.beans;

// Replacement for the maker's separate library (not served): the trade server's result codes.
// Not the app's own com.drateren.mtrader.utils.ErrorCode. Each code is its name without "ERR_".
public class ErrorCode {

    public static final String SUCCESS = "0000";

    public static final String ERR_COMMON_0001 = "COMMON_0001";
    public static final String ERR_COMMON_0002 = "COMMON_0002";

    public static final String ERR_LOGIN_0001 = "LOGIN_0001";
    public static final String ERR_LOGIN_0002 = "LOGIN_0002";
    public static final String ERR_LOGIN_0003 = "LOGIN_0003";
    public static final String ERR_LOGIN_0004 = "LOGIN_0004";
    public static final String ERR_LOGIN_0005 = "LOGIN_0005";
    public static final String ERR_LOGIN_0006 = "LOGIN_0006";
    public static final String ERR_LOGIN_0007 = "LOGIN_0007";
    public static final String ERR_LOGIN_0008 = "LOGIN_0008";
    public static final String ERR_LOGIN_0009 = "LOGIN_0009";
    public static final String ERR_LOGIN_0010 = "LOGIN_0010";
    public static final String ERR_LOGIN_0011 = "LOGIN_0011";
    public static final String ERR_LOGIN_0012 = "LOGIN_0012";
    public static final String ERR_LOGIN_0013 = "LOGIN_0013";
    /** The server's texts of the two wrong-password codes. */
    public static final String ERR_LOGIN_0001_MSG = "账号或密码错误";
    public static final String ERR_LOGIN_0002_MSG = "密码错误";

    public static final String ERR_ORDER_0000 = "ORDER_0000";
    public static final String ERR_ORDER_0001 = "ORDER_0001";
    public static final String ERR_ORDER_0002 = "ORDER_0002";
    public static final String ERR_ORDER_0003 = "ORDER_0003";
    public static final String ERR_ORDER_0004 = "ORDER_0004";
    public static final String ERR_ORDER_0005 = "ORDER_0005";
    public static final String ERR_ORDER_0006 = "ORDER_0006";
    public static final String ERR_ORDER_0007 = "ORDER_0007";
    public static final String ERR_ORDER_0008 = "ORDER_0008";
    public static final String ERR_ORDER_0009 = "ORDER_0009";
    public static final String ERR_ORDER_0010 = "ORDER_0010";
    public static final String ERR_ORDER_0011 = "ORDER_0011";
    public static final String ERR_ORDER_0012 = "ORDER_0012";
    public static final String ERR_ORDER_0013 = "ORDER_0013";
    public static final String ERR_ORDER_0014 = "ORDER_0014";
    public static final String ERR_ORDER_0015 = "ORDER_0015";
    public static final String ERR_ORDER_0016 = "ORDER_0016";
    public static final String ERR_ORDER_0017 = "ORDER_0017";
    public static final String ERR_ORDER_0018 = "ORDER_0018";
    public static final String ERR_ORDER_0019 = "ORDER_0019";
    public static final String ERR_ORDER_0020 = "ORDER_0020";
    public static final String ERR_ORDER_0021 = "ORDER_0021";
    public static final String ERR_ORDER_0022 = "ORDER_0022";
    public static final String ERR_ORDER_0023 = "ORDER_0023";
    public static final String ERR_ORDER_0024 = "ORDER_0024";
    public static final String ERR_ORDER_0025 = "ORDER_0025";
    public static final String ERR_ORDER_0026 = "ORDER_0026";
    public static final String ERR_ORDER_0027 = "ORDER_0027";
    public static final String ERR_ORDER_0028 = "ORDER_0028";
    public static final String ERR_ORDER_0029 = "ORDER_0029";
    public static final String ERR_ORDER_0030 = "ORDER_0030";
    public static final String ERR_ORDER_0031 = "ORDER_0031";
    public static final String ERR_ORDER_0032 = "ORDER_0032";
    public static final String ERR_ORDER_0033 = "ORDER_0033";
    public static final String ERR_ORDER_0034 = "ORDER_0034";
    public static final String ERR_ORDER_0035 = "ORDER_0035";
    public static final String ERR_ORDER_0036 = "ORDER_0036";
    public static final String ERR_ORDER_0045 = "ORDER_0045";
    public static final String ERR_ORDER_0046 = "ORDER_0046";

    public static final String ERR_SERVER_0000 = "SERVER_0000";
    public static final String ERR_SERVER_0001 = "SERVER_0001";
    public static final String ERR_SERVER_0002 = "SERVER_0002";
    public static final String ERR_SERVER_0003 = "SERVER_0003";
    public static final String ERR_SERVER_0004 = "SERVER_0004";
    public static final String ERR_SERVER_0005 = "SERVER_0005";
    public static final String ERR_SERVER_0006 = "SERVER_0006";
    public static final String ERR_SERVER_0007 = "SERVER_0007";
    public static final String ERR_SERVER_0008 = "SERVER_0008";
    public static final String ERR_SERVER_0009 = "SERVER_0009";
    public static final String ERR_SERVER_0010 = "SERVER_0010";
    public static final String ERR_SERVER_0011 = "SERVER_0011";
    public static final String ERR_SERVER_0012 = "SERVER_0012";
    public static final String ERR_SERVER_0013 = "SERVER_0013";
    public static final String ERR_SERVER_0014 = "SERVER_0014";
    public static final String ERR_SERVER_0015 = "SERVER_0015";
    public static final String ERR_SERVER_0016 = "SERVER_0016";
    public static final String ERR_SERVER_0017 = "SERVER_0017";
    public static final String ERR_SERVER_0018 = "SERVER_0018";
    public static final String ERR_SERVER_0019 = "SERVER_0019";
    public static final String ERR_SERVER_0020 = "SERVER_0020";
    public static final String ERR_SERVER_0021 = "SERVER_0021";
    public static final String ERR_SERVER_0022 = "SERVER_0022";
    public static final String ERR_SERVER_0023 = "SERVER_0023";

    public static final String ERR_GUITAI_0001 = "GUITAI_0001";
    public static final String ERR_GUITAI_0002 = "GUITAI_0002";

    public static final String ERR_INOUT_0003 = "INOUT_0003";
}
