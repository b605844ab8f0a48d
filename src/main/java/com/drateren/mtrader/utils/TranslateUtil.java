/*
 * Turns raw trade codes and server error codes into display text taken from the app's string
 * resources. Each static method compares its input against fixed values from Constants or
 * ErrorCode in an if-else chain. It passes the R.string id of the first match to
 * StringUtils.getString. The methods share no state, call one another nowhere, and can be used in
 * any order. They differ in what unmatched input gives: direction and order type fall back to a
 * default label, order status returns the input unchanged, and error codes yield an empty string.
 */
package com.drateren.mtrader.utils;

import com.nh.mtrader.start.R;
import com.drateren.beans.Constants;
import com.drateren.beans.ErrorCode;

/**
 * Every method shown is static and reads no fields, so callers use the class name and need no
 * instance or setup call first.
 */
public class TranslateUtil {

    /**
     * 买卖方向
     */
    public static String getBuySell(String buysell){
        // The label is chosen by a single equality test, so the result is always one of exactly
        // two strings.
        String returnstr;
        // The constant is the receiver of equals, so a null buysell does not throw; it simply
        // fails the test and takes the sell branch.
        if(Constants.TRADE_BUYSALE_BUY.equals(buysell)){
            // The label is resolved at call time from the R.string id through
            // StringUtils.getString rather than stored in this class.
            returnstr = StringUtils.getString(R.string.buy);
        }else{
            // Every value other than the buy constant is shown as sell, including null, an empty
            // string, or a code in different letter case, since equals compares exact content.
            returnstr = StringUtils.getString(R.string.sell);
        }
        return returnstr;
    }

    /**
     * 订单类型
     */
    public static String getOrderType(String type){
        // As with getBuySell, only one value is tested and everything else shares the fallback
        // label.
        String returnstr;
        // The constant on the left keeps a null type from throwing; null fails the test like any
        // unknown value.
        if(Constants.TRADE_ORDERTYPE_MARKET.equals(type)){
            returnstr = StringUtils.getString(R.string.market);
        }else{
            // Any type that is not the market constant, for example null or an unrecognised code,
            // is labelled limit, so a new order type would display as limit until a branch is
            // added.
            returnstr = StringUtils.getString(R.string.limit);
        }
        return returnstr;
    }

    /**
     * 订单状态，未知状态原样返回
     */
    public static String getOrderStatus(String status){
        // Starting from the input means an unmatched status is shown as the raw code itself, and a
        // null status comes back as null instead of throwing.
        String returnstr = status;
        // Branches are tested top to bottom and the first equal constant wins, so if two status
        // constants held the same value only the earlier branch could ever be reached.
        if(Constants.TRADE_STATUS_YIQINGQIU.equals(status)){
            //已请求
            returnstr = StringUtils.getString(R.string.trade_status1);
        }else if(Constants.TRADE_STATUS_YIPAIDUI.equals(status)){
            //已派队
            returnstr = StringUtils.getString(R.string.trade_status2);
        }else if(Constants.TRADE_STATUS_BUFEN.equals(status)){
            //部分成交
            returnstr = StringUtils.getString(R.string.trade_status3);
        } else if(Constants.TRADE_STATUS_WANQUAN.equals(status)){
            //完全成交
            returnstr = StringUtils.getString(R.string.trade_status4);
        } else if(Constants.TRADE_STATUS_YICHEYUDAN.equals(status)){
            //已撤余单
            returnstr = StringUtils.getString(R.string.trade_status5);
        } else if(Constants.TRADE_STATUS_YICHEDAN.equals(status)){
            //已撤单
            returnstr = StringUtils.getString(R.string.trade_status6);
        } else if(Constants.TRADE_STATUS_ZHILING_FAIL.equals(status)){
            //指令失败
            returnstr = StringUtils.getString(R.string.trade_status7);
        }
        // The result is either resource text or the untouched input, never the empty default that
        // getErrorMsgByCode uses for unknown codes.
        return returnstr;
    }

    /**
     * 根据错误码返回错误信息，未知错误码返回空串
     */
    public static String getErrorMsgByCode(String errorCode){
        // The empty string is what an unmatched code returns, so a caller can tell an unrecognised
        // code from a known one by checking for emptiness.
        String msg = "";
        // Unlike the methods above, the argument is the receiver of equals, so errorCode must be
        // non-null; a null argument throws NullPointerException at this first comparison. Matching
        // is exact, so a code with a trailing space or different case matches nothing.
        if(errorCode.equals(ErrorCode.SUCCESS)){
            // SUCCESS has its own message, so even a success code returns non-empty text and
            // cannot be told apart from an error by emptiness alone.
            msg = StringUtils.getString(R.string.success_msg);
        }else if(errorCode.equals(ErrorCode.ERR_COMMON_0001)){
            msg = StringUtils.getString(R.string.err_common_0001_msg);
        }else if(errorCode.equals(ErrorCode.ERR_COMMON_0002)){
            msg = StringUtils.getString(R.string.err_common_0002_msg);
        }else if(errorCode.equals(ErrorCode.ERR_LOGIN_0001)){
            msg = StringUtils.getString(R.string.err_login_0001_msg);
        }else if(errorCode.equals(ErrorCode.ERR_LOGIN_0002)){
            msg = StringUtils.getString(R.string.err_login_0002_msg);
        }else if(errorCode.equals(ErrorCode.ERR_LOGIN_0003)){
            msg = StringUtils.getString(R.string.err_login_0003_msg);
        }else if(errorCode.equals(ErrorCode.ERR_LOGIN_0004)){
            msg = StringUtils.getString(R.string.err_login_0004_msg);
        }else if(errorCode.equals(ErrorCode.ERR_LOGIN_0005)){
            msg = StringUtils.getString(R.string.err_login_0005_msg);
        }else if(errorCode.equals(ErrorCode.ERR_LOGIN_0006)){
            msg = StringUtils.getString(R.string.err_login_0006_msg);
        }else if(errorCode.equals(ErrorCode.ERR_LOGIN_0007)){
            msg = StringUtils.getString(R.string.err_login_0007_msg);
        }else if(errorCode.equals(ErrorCode.ERR_LOGIN_0008)){
            msg = StringUtils.getString(R.string.err_login_0008_msg);
        }else if(errorCode.equals(ErrorCode.ERR_LOGIN_0009)){
            msg = StringUtils.getString(R.string.err_login_0009_msg);
        }else if(errorCode.equals(ErrorCode.ERR_LOGIN_0010)){
            msg = StringUtils.getString(R.string.err_login_0010_msg);
        }else if(errorCode.equals(ErrorCode.ERR_LOGIN_0011)){
            msg = StringUtils.getString(R.string.err_login_0011_msg);
        }else if(errorCode.equals(ErrorCode.ERR_LOGIN_0012)){
            msg = StringUtils.getString(R.string.err_login_0012_msg);
        }else if(errorCode.equals(ErrorCode.ERR_LOGIN_0013)){
            msg = StringUtils.getString(R.string.err_login_0013_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0000)){
            msg = StringUtils.getString(R.string.err_order_0000_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0001)){
            msg = StringUtils.getString(R.string.err_order_0001_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0002)){
            msg = StringUtils.getString(R.string.err_order_0002_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0003)){
            msg = StringUtils.getString(R.string.err_order_0003_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0004)){
            msg = StringUtils.getString(R.string.err_order_0004_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0005)){
            msg = StringUtils.getString(R.string.err_order_0005_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0006)){
            msg = StringUtils.getString(R.string.err_order_0006_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0007)){
            msg = StringUtils.getString(R.string.err_order_0007_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0008)){
            msg = StringUtils.getString(R.string.err_order_0008_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0009)){
            msg = StringUtils.getString(R.string.err_order_0009_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0010)){
            msg = StringUtils.getString(R.string.err_order_0010_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0011)){
            msg = StringUtils.getString(R.string.err_order_0011_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0012)){
            msg = StringUtils.getString(R.string.err_order_0012_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0013)){
            msg = StringUtils.getString(R.string.err_order_0013_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0014)){
            msg = StringUtils.getString(R.string.err_order_0014_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0015)){
            msg = StringUtils.getString(R.string.err_order_0015_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0016)){
            msg = StringUtils.getString(R.string.err_order_0016_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0017)){
            msg = StringUtils.getString(R.string.err_order_0017_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0018)){
            msg = StringUtils.getString(R.string.err_order_0018_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0019)){
            msg = StringUtils.getString(R.string.err_order_0019_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0020)){
            msg = StringUtils.getString(R.string.err_order_0020_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0021)){
            msg = StringUtils.getString(R.string.err_order_0021_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0022)){
            msg = StringUtils.getString(R.string.err_order_0022_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0023)){
            msg = StringUtils.getString(R.string.err_order_0023_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0024)){
            msg = StringUtils.getString(R.string.err_order_0024_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0025)){
            msg = StringUtils.getString(R.string.err_order_0025_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0026)){
            msg = StringUtils.getString(R.string.err_order_0026_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0027)){
            msg = StringUtils.getString(R.string.err_order_0027_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0028)){
            msg = StringUtils.getString(R.string.err_order_0028_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0029)){
            msg = StringUtils.getString(R.string.err_order_0029_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0030)){
            msg = StringUtils.getString(R.string.err_order_0030_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0031)){
            msg = StringUtils.getString(R.string.err_order_0031_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0032)){
            msg = StringUtils.getString(R.string.err_order_0032_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0033)){
            msg = StringUtils.getString(R.string.err_order_0033_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0034)){
            msg = StringUtils.getString(R.string.err_order_0034_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0035)){
            msg = StringUtils.getString(R.string.err_order_0035_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0036)){
            msg = StringUtils.getString(R.string.err_order_0036_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0045)){
            msg = StringUtils.getString(R.string.err_order_0045_msg);
        }else if(errorCode.equals(ErrorCode.ERR_ORDER_0046)){
            msg = StringUtils.getString(R.string.err_order_0046_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0000)){
            msg = StringUtils.getString(R.string.err_server_0000_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0001)){
            msg = StringUtils.getString(R.string.err_server_0001_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0002)){
            msg = StringUtils.getString(R.string.err_server_0002_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0003)){
            msg = StringUtils.getString(R.string.err_server_0003_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0004)){
            msg = StringUtils.getString(R.string.err_server_0004_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0005)){
            msg = StringUtils.getString(R.string.err_server_0005_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0006)){
            msg = StringUtils.getString(R.string.err_server_0006_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0007)){
            msg = StringUtils.getString(R.string.err_server_0007_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0008)){
            msg = StringUtils.getString(R.string.err_server_0008_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0009)){
            msg = StringUtils.getString(R.string.err_server_0009_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0010)){
            msg = StringUtils.getString(R.string.err_server_0010_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0011)){
            msg = StringUtils.getString(R.string.err_server_0011_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0012)){
            msg = StringUtils.getString(R.string.err_server_0012_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0013)){
            msg = StringUtils.getString(R.string.err_server_0013_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0014)){
            msg = StringUtils.getString(R.string.err_server_0014_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0015)){
            msg = StringUtils.getString(R.string.err_server_0015_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0016)){
            msg = StringUtils.getString(R.string.err_server_0016_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0017)){
            msg = StringUtils.getString(R.string.err_server_0017_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0018)){
            msg = StringUtils.getString(R.string.err_server_0018_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0019)){
            msg = StringUtils.getString(R.string.err_server_0019_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0020)){
            msg = StringUtils.getString(R.string.err_server_0020_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0021)){
            msg = StringUtils.getString(R.string.err_server_0021_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0022)){
            msg = StringUtils.getString(R.string.err_server_0022_msg);
        }else if(errorCode.equals(ErrorCode.ERR_SERVER_0023)){
            msg = StringUtils.getString(R.string.err_server_0023_msg);
        }else if(errorCode.equals(ErrorCode.ERR_GUITAI_0001)){
            msg = StringUtils.getString(R.string.err_guitai_0001_msg);
        }else if(errorCode.equals(ErrorCode.ERR_GUITAI_0002)){
            msg = StringUtils.getString(R.string.err_guitai_0002_msg);
        }else if(errorCode.equals(ErrorCode.ERR_INOUT_0003)){
            msg = StringUtils.getString(R.string.err_inout_0003_msg);
        }
        // Returns the text for the first matching code, or the initial empty string when no branch
        // matched.
        return msg;
    }
}
