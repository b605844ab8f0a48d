/*
 * Event codes and payload for the trading screens: each instance carries one code in the inherited
 * mType, chosen from the static constants, plus optional per-event data in public mutable fields.
 * The codes fall into ranges: 100–102 for server connection results, 229–233 for verification-code
 * exchanges, 10–51 for login, ordering, cancel and modify, position and account queries, YingSun
 * settings, password changes and login IP checks, and 334–335 for the HKEX multi-login fee choice.
 * The String fields hold error messages or a buy/sell marker and the YingSunSetStatusInfo field a
 * status object; all start null and must be assigned after construction, since the constructor
 * takes only the code.
 */
package com.drateren.mtrader.utils;

import com.drateren.beans.YingSunSetStatusInfo;

/**
 * The constructor accepts any int, so nothing ties an instance to the constants below; a receiver
 * should read mType first and then whichever payload fields were filled, since unset ones stay
 * null.
 */
public class TraderTag extends Tag {

    /** 连接服务器成功 */
    public static final int TRADER_SOCKET_SUCCESS = 100;
    /** 连接服务器失败 */
    public static final int TRADER_SOCKET_DISCON = 101;
    /** 连接服务器失败(弹出提示) */
    public static final int TRADER_SOCKET_CONNECTIONFAIL = 102;

    /** 验证码问题列表 */
    public static final int TRADER_SOCKET_VERIFY_QUESTIONLIST = 229;

    /** 请求验证码返回码 */
    public static final int TRADER_SOCKET_REQVERIFYCODE = 230;

    /** 安全验证返回码 */
    public static final int TRADER_SOCKET_SAFEVERIFY = 231;

    /** 设置验证码问题返回码 */
    public static final int TRADER_SOCKET_SETVERIFYQA = 232;

    /** gCanSubmit = 1时获取问题列表 */
    public static final int TRADER_SOCKET_ONLY_GET_QUESTION = 233;

    /** 错误信息 */
    public String TRADER_TYPE_ERROR_MSG;

    /** 请求验证码错误信息 */
    public String TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG;

    /** 安全验证返回值错误信息 */
    public String TRADER_SOCKET_SAFEVERIFY_ERROR_MSG;

    /** 设置验证码问题返回值错误信息 */
    public String TRADER_SOCKET_SETVERIFYQA_ERROR_MSG;

    /** 仅获取问题列表错误信息 */
    public String TRADER_SOCKET_ONLY_GET_QUESTION_ERROR_MSG;

    /** 错误 */
    public static final int TRADER_TYPE_ERROR = 10;

    /** 登录 */
    public static final int TRADER_TYPE_LOGIN = 11;

    /** 确认下单 */
    public static final int TRADER_TYPE_CONFIRM_ORDER = 12;

    /** 点击下单 */
    public static final int TRADER_TYPE_BUTTON_ORDER = 13;

    /** 开始记录时间下单 */
    public static final int TRADER_TYPE_ORDER = 14;

    /** 查询没成交或没成交撤单,返回为空退出登录 */
    public static final int TRADER_TYPE_LOGINRID_OUT = 15;

    /** 确认返回登录，退出所有的登录状态 */
    public static final int TRADER_TYPE_CONFIRM_LOGINRID_OUT = 16;

    /** 使用了FutureDB之后，状态为挂单 返回持仓列表 */
    public static final int TRADER_TYPE_HOLD = 17;

    /** 平仓确认接收到的消息 */
    public static final int TRADER_TYPE_CONFIRM_CLOSEORDER = 18;

    /** 平仓确认点击 */
    public static final int TRADER_TYPE_BUTTON_CLOSEORDER = 19;

    /** 持仓 */
    public static final int TRADER_TYPE_FILLEDCAST= 20;

    /** 查询资金帐户 */
    public static final int TRADER_TYPE_ACCOUNT = 21;

    /** 资金帐户返回为空 再次查询 */
    public static final int TRADER_TYPE_ACCOUNTLAST = 33;

    /** 登出 */
    public static final int TRADER_TYPE_LOGIN_OUT = 34;

    /** 撤单 */
    public static final int TRADER_TYPE_CANCLE = 22;

    /** 改单 */
    public static final int TRADER_TYPE_MODIFY = 23;

    /** 查询订单 */
    public static final int TRADER_TYPE_ORDERSEARCH = 24;

    /** 持仓查询 */
    public static final int TRADER_TYPE_FILLEDSEARCH = 25;

    /** 点击挂单列表，显示 */
    public static final int TRADER_TYPE_ORDER_BUTTON = 26;

    /** 点击加，减，触发按钮 */
    public static final int TRADER_TYPE_ORDER_BUTTON_CANCEL = 27;

    /** 点击加，减，触发按钮，关闭显示，开始发送撤单或改单消息并改变,canCancel, canModify, delayCancel, delayModify 的状态 */
    public static final int TRADER_TYPE_ORDER_BUTTON_MODIFY = 28;

    /** 查询并更新订单状态 */
    public static final int TRADER_TYPE_ORDERSTATUS = 29;

    /** 查询订单排队 */
    public static final int TRADER_TYPE_QUEUESEARCH = 30;

    /** 系统无返回，重新查询订单 */
    public static final int TRADER_TYPE_SYSTEMNOGET = 31;

    /** 查询成功后更新需要更新的下单数据，包括：订单状态，canCancel或canModify， 是否提示用户是否进行修改或者撤单，排队 */
    public static final int TRADER_TYPE_HOLDSTATUS = 32;

    /** 持仓 */
    public static final int TRADER_TYPE_ORDER_CHICANG = 35;

    /** 持仓点击对家平仓 市价平仓 */
    public static final int TRADER_TYPE_ORDER_BUTTON_DUIJIAPINGCANG = 36;

    /** 持仓点击 市价平仓 限价平仓 */
    public static final int TRADER_TYPE_ORDER_BUTTON_SHIJIAPINGCANG = 37;

    /** 盘口 */
    public static final int TRADER_TYPE_ORDER_BUTTON_HANDICAP = 38;

    /** 查询盈损 */
    public static final int TRADER_TYPE_YINGSUN_LOAD = 40;

    /** 设置盈损 */
    public static final int TRADER_TYPE_YINGSUN_SET = 41;

    /** 删除盈损 */
    public static final int TRADER_TYPE_YINGSUN_DEL = 42;

    /** 点击持仓按钮，进行更改盈损状态 */
    public static final int TRADER_TYPE_YINGSUN_STATUS_CHANGE = 43;

    /**
     * Per-instance payload rather than a code, despite sharing the TRADER_TYPE_ naming of the
     * static constants; it holds a YingSunSetStatusInfo object and is null until assigned.
     */
    public YingSunSetStatusInfo TRADER_TYPE_YINGSUN_STATUS;

    /** 点击确认盈损 */
    public static final int TRADER_TYPE_ORDER_BUTTON_YINGSUN = 44;

    /** 点击确认盈损 */
    public static final int TRADER_TYPE_ORDER_BUTTON_YINGSUN_CONFIRM = 45;

    /** 点击盈损管理 */
    public static final int TRADER_TYPE_YINGSUN_MANAGER = 46;

    /** 修改密码 点击确认修改密码按钮*/
    public static final int TRADER_TYPE_BUTTON_MODIFY_PWD = 47;

    /** 修改密码 服务器返回*/
    public static final int TRADER_TYPE_MODIFY_PWD = 48;

    /** 密码修改成功后再次更改密码 */
    public static final int TRADER_TYPE_OVERDUE_MODIFY_PWD = 49;

    /** 查询上一次登录IP */
    public static final int TRADER_TYPE_LOGON_IP_LAST= 50;

    /** 查询同IP同样登录 */
    public static final int TRADER_TYPE_LOGON_IP_SAME= 51;

    /** 登陆失败 */
    public static final int TRADER_TYPE_LOGIN_ERROR = 38;

    /** 确认下单确认buysell tag */
    public String TRADER_TYPE_CONFIRM_ORDER_BUYSELL;

    /** 平仓确认下单确认buysell tag */
    public String TRADER_TYPE_CONFIRM_CLOSEORDER_BUYSELL;

    /** 港交所免登陆费用，未勾选 */
    public static final int HKEX_MULTI_LOGIN_OVER_FEE_FAIL = 335;

    /** 港交所免登陆费用，勾选 */
    public static final int HKEX_MULTI_LOGIN_OVER_FEE_SUCCESS = 334;

    /**
     * Takes only the event code; error messages, buy/sell markers and the YingSun status have to
     * be set on the new object afterwards.
     */
    public TraderTag(int type) {
        // Delegates to Tag, which stores the code in the final mType so it cannot change later,
        // unlike the payload fields.
        super(type);
    }
}
