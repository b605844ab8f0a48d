/*
 * Keeps one line-based JSON connection to a trading server and a local copy of the account's data.
 * start builds a LOGIN message and runs a Connection on a new thread. Each request is a JSON
 * object whose "t" key names its type and is queued to the connection's single sender thread. Each
 * line read back goes through received, which updates the maps under their own locks and then
 * notifies observers with a TraderTag on the reader thread. A successful login fills the login map
 * and global flags, then asks for every list. stop, loginOut and a KICK push drop the connection
 * and clear the cached data.
 */
package com.drateren.mtrader.trader;

import android.content.Context;
import android.provider.Settings;

import com.drateren.MyLog;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.CancelInfo;
import com.drateren.beans.Constants;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.LoginHistoryIpInfo;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.ModifyInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.QuestionInfo;
import com.drateren.beans.YingSunListResponseInfo;
import com.drateren.beans.YingSunRequestInfo;
import com.drateren.beans.YingSunSetStatusInfo;
import com.drateren.mtrader.bean.JGTIpPort;
import com.drateren.mtrader.log.LogWriteFactory;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.TraderTag;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 交易连接：登录所选机构的交易服务器，保存登录、持仓、资金、委托、成交和止盈止损数据，
 * 以 TraderTag 通知观察者（在网络线程上）。协议见 stubs/server/java/standin/TradeServer.java：
 * 每行一个 JSON 对象，"t" 为类型。
 */
public class TraderDataFeed extends Observable {

    private final Gson gson = new Gson();
    private final Context context;
    private final TraderFloatingProfit floatingProfit;
    /**
     * Swapped only inside synchronized blocks; readers such as send take one local copy, so a
     * concurrent stop cannot null it between check and use.
     */
    private volatile Connection connection;

    /** 币种 -> 该币种的登录（资金账号） */
    private final HashMap<String, LoginResponseInfo> loginInfoMap = new HashMap<String, LoginResponseInfo>();
    /** 合约号 -> 持仓 */
    private final HashMap<String, OrderStatusInfo> chicangInfoMap = new HashMap<String, OrderStatusInfo>();
    /** 币种 -> 资金 */
    private final HashMap<String, AccountResponseInfo> zijinInfoMap = new HashMap<String, AccountResponseInfo>();
    /**
     * Replaced together with zijinInfoMap and under that map's lock, so the base totals match the
     * per-currency funds.
     */
    private AccountResponseInfo jibiInfo;
    /** 系统号 -> 委托 */
    private final LinkedHashMap<String, OrderResponseInfo> orderMap = new LinkedHashMap<String, OrderResponseInfo>();
    /**
     * Pushed fills are appended in arrival order; a FILLS reply replaces the whole list.
     */
    private final ArrayList<FilledResponseInfo> filledList = new ArrayList<FilledResponseInfo>();
    /** 止盈止损单号 -> 止盈止损单 */
    private final HashMap<String, YingSunListResponseInfo> yingsunListMap = new HashMap<String, YingSunListResponseInfo>();

    private final ArrayList<QuestionInfo> questionList = new ArrayList<QuestionInfo>();
    /**
     * existMac, hasSetQA and userMobile come from a LOGIN or VERIFY reply; hasSetQA also turns
     * true after a successful SETQA.
     */
    private boolean existMac;
    private boolean hasSetQA;
    private String userMobile = "";
    /**
     * Held until the PWD reply arrives, and copied to Global.userPassWd only if that reply
     * succeeds.
     */
    private String newPassword;

    public TraderDataFeed(Context context) {
        this.context = context;
        this.floatingProfit = new TraderFloatingProfit(context, this);
    }

    /** 用 Global.userAccount/userPassWd 登录所选机构的实盘（gUseTraderIpPort 0）或模拟（1）交易地址 */
    public void start() {
        JGTIpPort jgt = Global.gSelectJGT;
        // A gUseTraderIpPort of 1 selects the simulated address; any other value selects the live
        // one.
        String ip = Global.gUseTraderIpPort == 1 ? jgt.getMoni_trader_ip() : jgt.getTrader_ip();
        String port = Global.gUseTraderIpPort == 1 ? jgt.getMoni_trader_port() : jgt.getTrader_port();
        // ANDROID_ID can be null, in which case an empty device string is sent.
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        JsonObject login = msg("LOGIN");
        login.addProperty("user", Global.userAccount);
        login.addProperty("pwd", Global.userPassWd);
        login.addProperty("device", device == null ? "" : device);
        // Integer.parseInt throws NumberFormatException for a non-numeric port, before any thread
        // starts.
        Connection c = new Connection(ip, Integer.parseInt(port), login);
        // Published under the same lock that stop and loginOut use to take it, so either of them
        // sees the new connection.
        synchronized (this) {
            connection = c;
        }
        new Thread(c, "TraderDataFeed").start();
    }

    /** 断开连接并清除登录数据，不通知 */
    public void stop() {
        Connection c;
        // Taking and clearing the field in one locked step means only one caller ever closes a
        // given connection.
        synchronized (this) {
            c = connection;
            connection = null;
        }
        if (c != null) {
            // close marks the connection closed before closing the socket, so the reader thread
            // does not report the end as a disconnect.
            c.close();
        }
        // Unlike loginOut, no observer is notified.
        Global.isLogin = false;
        clearData();
    }

    /** 登出：通知服务器后断开，通知 34 */
    public void loginOut() {
        Connection c;
        synchronized (this) {
            c = connection;
            connection = null;
        }
        if (c != null) {
            // LOGOUT is queued behind any pending sends, and the socket is closed only after it is
            // written.
            c.sendAndClose(msg("LOGOUT"));
        }
        Global.isLogin = false;
        clearData();
        // Observers get the logout tag, then the hold and funds tags so views recompute from the
        // now empty maps.
        notifyTag(new TraderTag(TraderTag.TRADER_TYPE_LOGIN_OUT));
        notifyCleared();
    }

    public boolean isConnrcted() {
        Connection c = connection;
        // connected is true only between a successful socket connect and close; it does not mean
        // the login succeeded.
        return c != null && c.connected;
    }

    public TraderFloatingProfit getFloatingProfit() {
        return floatingProfit;
    }

    public HashMap<String, LoginResponseInfo> getLoginInfoMap() {
        return loginInfoMap;
    }

    /** 持仓表，写入时锁住自身 */
    public HashMap<String, OrderStatusInfo> getChicangInfoMap() {
        return chicangInfoMap;
    }

    /** 资金表，写入时锁住自身 */
    public HashMap<String, AccountResponseInfo> getZijinInfoMap() {
        return zijinInfoMap;
    }

    /** 基币合计 */
    public AccountResponseInfo getJibiInfo() {
        return jibiInfo;
    }

    /** 挂单（未完成委托）的副本 */
    public ArrayList<OrderResponseInfo> getGuadanInfoList() {
        ArrayList<OrderResponseInfo> list = new ArrayList<OrderResponseInfo>();
        synchronized (orderMap) {
            for (OrderResponseInfo info : orderMap.values()) {
                // Working means one of three order states from Constants.
                if (isWorking(info.orderState)) {
                    list.add(info.deepCopy());
                }
            }
        }
        return list;
    }

    /** 全部委托的副本 */
    public ArrayList<OrderResponseInfo> getWeituoInfoList() {
        ArrayList<OrderResponseInfo> list = new ArrayList<OrderResponseInfo>();
        synchronized (orderMap) {
            for (OrderResponseInfo info : orderMap.values()) {
                list.add(info.deepCopy());
            }
        }
        return list;
    }

    /**
     * 成交的副本。totals 为 true 时按合约与买卖合计：filledNumber 为总手数，filledPrice 为成交金额
     * （价×手之和，界面除以手数得均价），commsion 为手续费之和。
     */
    public ArrayList<FilledResponseInfo> getChengjiaoInfoList(boolean totals) {
        ArrayList<FilledResponseInfo> list = new ArrayList<FilledResponseInfo>();
        synchronized (filledList) {
            if (!totals) {
                for (FilledResponseInfo info : filledList) {
                    list.add(info.deepCopy());
                }
                return list;
            }
            LinkedHashMap<String, FilledResponseInfo> sums = new LinkedHashMap<String, FilledResponseInfo>();
            for (FilledResponseInfo info : filledList) {
                // Fills group by contract code plus buy/sell side, e.g. buys of 2 at 10 and 3 at
                // 12 give filledNumber 5 and filledPrice 56, which the view shows as 11.2.
                String key = info.code + "," + info.buySale;
                FilledResponseInfo sum = sums.get(key);
                if (sum == null) {
                    // The first fill of a group supplies the fields that are not summed; the three
                    // summed fields restart from "0".
                    sum = info.deepCopy();
                    sum.filledNumber = "0";
                    sum.filledPrice = "0";
                    sum.commsion = "0";
                    sums.put(key, sum);
                }
                // BigDecimal keeps sums exact; a non-numeric string throws NumberFormatException.
                BigDecimal number = new BigDecimal(info.filledNumber);
                sum.filledNumber = new BigDecimal(sum.filledNumber).add(number).toPlainString();
                sum.filledPrice = new BigDecimal(sum.filledPrice)
                        .add(new BigDecimal(info.filledPrice).multiply(number)).toPlainString();
                sum.commsion = new BigDecimal(sum.commsion).add(new BigDecimal(info.commsion)).toPlainString();
            }
            list.addAll(sums.values());
        }
        return list;
    }

    public ArrayList<YingSunListResponseInfo> getYingSunInfoList() {
        synchronized (yingsunListMap) {
            // The list is new, but the entries in it are the same objects as in the map.
            return new ArrayList<YingSunListResponseInfo>(yingsunListMap.values());
        }
    }

    /** 止盈止损表，写入时锁住自身 */
    public HashMap<String, YingSunListResponseInfo> getYingsunListMap() {
        return yingsunListMap;
    }

    public boolean getExistMac() {
        return existMac;
    }

    public boolean getHasSetQA() {
        return hasSetQA;
    }

    public void setHasSetQA(boolean hasSetQA) {
        this.hasSetQA = hasSetQA;
    }

    public List<QuestionInfo> getQuestionList() {
        synchronized (questionList) {
            return new ArrayList<QuestionInfo>(questionList);
        }
    }

    public String getUserMobile() {
        return userMobile;
    }

    /******************************** 请求 ********************************/

    public void sendOrder(OrderInfo info) {
        JsonObject m = msg("ORDER");
        m.add("order", gson.toJsonTree(info));
        send(m);
    }

    public void sendCancel(CancelInfo info) {
        JsonObject m = msg("CANCEL");
        m.add("cancel", gson.toJsonTree(info));
        send(m);
    }

    public void sendModify(ModifyInfo info, String localNo, String systemNo) {
        JsonObject m = msg("MODIFY");
        m.add("modify", gson.toJsonTree(info));
        m.addProperty("localNo", localNo);
        m.addProperty("systemNo", systemNo);
        send(m);
    }

    /** 用户已确认比特币合约风险提示 */
    public void sendBitcoinIsCheck(String contractNo, String userId) {
        JsonObject m = msg("BITCOIN");
        m.addProperty("contractNo", contractNo);
        send(m);
    }

    /** 同意支付港交所多终端行情费用 */
    public void sendHKEXMarketCharge() {
        send(msg("HKEX"));
    }

    /** 设置（yingsunNo 为空）或修改止盈止损单 */
    public void sendYingSunSetOrderRequestMessage(String userId, YingSunRequestInfo info) {
        JsonObject m = msg("YS_SET");
        m.add("req", gson.toJsonTree(info));
        send(m);
    }

    public void sendYingSunDelRequestMessage(String userId, String yingsunNo) {
        JsonObject m = msg("YS_DEL");
        m.addProperty("yingsunNo", yingsunNo);
        send(m);
    }

    public void refreshHoldTotalList() {
        sendList("POSITIONS");
    }

    public void refreshQueueList() {
        sendList("QUEUE");
    }

    public void refreshOrderList() {
        sendList("ORDERS");
    }

    public void refreshFilledList() {
        sendList("FILLS");
    }

    public void refreshAccountList() {
        sendList("FUNDS");
    }

    public void refreshYingSunList() {
        sendList("YINGSUN");
    }

    public void sendModifyPWDMessage(String oldPwd, String newPwd) {
        // Stored before sending so the reply handler can apply it; a second request before the
        // reply overwrites it.
        newPassword = newPwd;
        JsonObject m = msg("PWD");
        m.addProperty("old", oldPwd);
        m.addProperty("new", newPwd);
        send(m);
    }

    /** 请服务器向绑定手机发送短信验证码 */
    public void sendReqVerifyCode() {
        send(msg("SMS"));
    }

    public void sendQuestionListSearch() {
        send(msg("QUESTIONS"));
    }

    public void sendSetVerifyQA(String pwd, String questionId, String answer) {
        JsonObject m = msg("SETQA");
        m.addProperty("pwd", pwd);
        m.addProperty("questionId", questionId);
        m.addProperty("answer", answer);
        send(m);
    }

    /** kind "1" 密保问题（questionId, answer），"2" 短信（mobile, sms）；remember "1" 记住本设备 */
    public void sendSafeVerify(String kind, String questionId, String answer, String mobile, String sms,
                               String remember) {
        JsonObject m = msg("SAFEVERIFY");
        m.addProperty("kind", kind);
        m.addProperty("questionId", questionId);
        m.addProperty("answer", answer);
        m.addProperty("mobile", mobile);
        m.addProperty("sms", sms);
        m.addProperty("remember", remember);
        send(m);
    }

    /**
     * Every refresh uses one LIST message; QUEUE and ORDERS replies both arrive as "ORDERS" and
     * are told apart by "kind".
     */
    private void sendList(String kind) {
        JsonObject m = msg("LIST");
        m.addProperty("kind", kind);
        send(m);
    }

    private void send(JsonObject m) {
        // When no connection exists, the message is dropped without notice.
        Connection c = connection;
        if (c != null) {
            c.send(m);
        }
    }

    private static JsonObject msg(String type) {
        JsonObject m = new JsonObject();
        m.addProperty("t", type);
        return m;
    }

    /******************************** 应答与推送（网络线程） ********************************/

    private void received(JsonObject m) {
        String type = m.get("t").getAsString();
        // A reply without "code" counts as success.
        String code = m.has("code") ? m.get("code").getAsString() : ErrorCode.SUCCESS;
        boolean ok = ErrorCode.SUCCESS.equals(code);
        // 失败时的文字；成功时 null
        String error = ok ? null : (m.has("msg") ? m.get("msg").getAsString() : code);
        // 验证类应答：成功为 ErrorCode.SUCCESS，失败为错误文字
        String result = ok ? ErrorCode.SUCCESS : error;
        TraderTag tag;
        switch (type) {
            case "LOGIN":
                if (ok) {
                    loginSuccess(m);
                } else {
                    // A failed login only clears the flag; the connection stays open.
                    Global.isLogin = false;
                    tag = new TraderTag(TraderTag.TRADER_TYPE_LOGIN_ERROR);
                    tag.TRADER_TYPE_ERROR_MSG = error;
                    notifyTag(tag);
                }
                break;
            case "VERIFY":
                // 需要双重验证
                verifyInfo(m);
                // The flags come from the same reply fields that a successful login reads.
                notifyTag(new TraderTag(TraderTag.TRADER_SOCKET_VERIFY_QUESTIONLIST));
                break;
            case "SMS":
                tag = new TraderTag(TraderTag.TRADER_SOCKET_REQVERIFYCODE);
                tag.TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG = result;
                notifyTag(tag);
                break;
            case "SAFEVERIFY":
                tag = new TraderTag(TraderTag.TRADER_SOCKET_SAFEVERIFY);
                tag.TRADER_SOCKET_SAFEVERIFY_ERROR_MSG = result;
                notifyTag(tag);
                break;
            case "QUESTIONS":
                if (ok) {
                    // On failure the question list is kept, but the tag is still sent with the
                    // error text.
                    setQuestions(m.get("questions"));
                }
                tag = new TraderTag(TraderTag.TRADER_SOCKET_ONLY_GET_QUESTION);
                tag.TRADER_SOCKET_ONLY_GET_QUESTION_ERROR_MSG = result;
                notifyTag(tag);
                break;
            case "SETQA":
                if (ok) {
                    hasSetQA = true;
                }
                tag = new TraderTag(TraderTag.TRADER_SOCKET_SETVERIFYQA);
                tag.TRADER_SOCKET_SETVERIFYQA_ERROR_MSG = result;
                notifyTag(tag);
                break;
            case "PWD":
                if (ok) {
                    Global.userPassWd = newPassword;
                    Global.ispasswdOverdue = false;
                }
                tag = new TraderTag(TraderTag.TRADER_TYPE_MODIFY_PWD);
                tag.TRADER_TYPE_ERROR_MSG = result;
                notifyTag(tag);
                break;
            case "ORDER":
                if (ok) {
                    // The new order goes in the map before observers hear of it; a null error
                    // tells them it succeeded.
                    putOrder(gson.fromJson(m.get("order"), OrderResponseInfo.class));
                }
                notifyError(TraderTag.TRADER_TYPE_ORDER, error);
                break;
            case "CANCEL":
                notifyError(TraderTag.TRADER_TYPE_CANCLE, error);
                break;
            case "MODIFY":
                notifyError(TraderTag.TRADER_TYPE_MODIFY, error);
                break;
            case "YS_SET":
                notifyError(TraderTag.TRADER_TYPE_YINGSUN_SET, error);
                break;
            case "YS_DEL":
                notifyError(TraderTag.TRADER_TYPE_YINGSUN_DEL, error);
                break;
            case "HKEX":
                // "accepted" is read only when the reply succeeded, because && stops at a false
                // ok.
                notifyTag(new TraderTag(ok && m.get("accepted").getAsBoolean()
                        ? TraderTag.HKEX_MULTI_LOGIN_OVER_FEE_SUCCESS : TraderTag.HKEX_MULTI_LOGIN_OVER_FEE_FAIL));
                break;
            case "POSITIONS":
                OrderStatusInfo[] positions = gson.fromJson(m.get("positions"), OrderStatusInfo[].class);
                synchronized (chicangInfoMap) {
                    // The map is replaced wholesale, so contracts missing from the reply
                    // disappear.
                    chicangInfoMap.clear();
                    for (OrderStatusInfo info : positions) {
                        chicangInfoMap.put(info.contractNo, info);
                    }
                }
                notifyTag(new TraderTag(TraderTag.TRADER_TYPE_HOLDSTATUS));
                break;
            case "ORDERS":
                OrderResponseInfo[] orders = gson.fromJson(m.get("orders"), OrderResponseInfo[].class);
                synchronized (orderMap) {
                    orderMap.clear();
                    for (OrderResponseInfo info : orders) {
                        orderMap.put(info.systemNo, info);
                    }
                }
                // Both QUEUE and ORDERS replies replace the same orderMap; only the tag sent
                // differs.
                notifyTag(new TraderTag("QUEUE".equals(m.get("kind").getAsString())
                        ? TraderTag.TRADER_TYPE_QUEUESEARCH : TraderTag.TRADER_TYPE_ORDERSEARCH));
                break;
            case "ORDERSTATE":
                // A pushed order state inserts or replaces by system number.
                putOrder(gson.fromJson(m.get("order"), OrderResponseInfo.class));
                notifyTag(new TraderTag(TraderTag.TRADER_TYPE_ORDERSTATUS));
                break;
            case "FILL":
                synchronized (filledList) {
                    filledList.add(gson.fromJson(m.get("fill"), FilledResponseInfo.class));
                }
                notifyTag(new TraderTag(TraderTag.TRADER_TYPE_FILLEDCAST));
                break;
            case "FILLS":
                FilledResponseInfo[] fills = gson.fromJson(m.get("fills"), FilledResponseInfo[].class);
                synchronized (filledList) {
                    filledList.clear();
                    filledList.addAll(Arrays.asList(fills));
                }
                notifyTag(new TraderTag(TraderTag.TRADER_TYPE_FILLEDSEARCH));
                break;
            case "FUNDS":
                AccountResponseInfo[] accounts = gson.fromJson(m.get("accounts"), AccountResponseInfo[].class);
                synchronized (zijinInfoMap) {
                    zijinInfoMap.clear();
                    for (AccountResponseInfo info : accounts) {
                        zijinInfoMap.put(info.currencyNo, info);
                    }
                    // The base totals are set inside the funds lock, so anyone locking
                    // zijinInfoMap sees both updated together.
                    jibiInfo = gson.fromJson(m.get("base"), AccountResponseInfo.class);
                }
                notifyTag(new TraderTag(TraderTag.TRADER_TYPE_ACCOUNTLAST));
                break;
            case "YINGSUN":
                YingSunListResponseInfo[] items = gson.fromJson(m.get("items"), YingSunListResponseInfo[].class);
                synchronized (yingsunListMap) {
                    yingsunListMap.clear();
                    for (YingSunListResponseInfo info : items) {
                        yingsunListMap.put(info.yingsunNo, info);
                    }
                }
                notifyTag(new TraderTag(TraderTag.TRADER_TYPE_YINGSUN_LOAD));
                break;
            case "YS_STATE":
                tag = new TraderTag(TraderTag.TRADER_TYPE_YINGSUN_STATUS_CHANGE);
                tag.TRADER_TYPE_YINGSUN_STATUS = gson.fromJson(m.get("status"), YingSunSetStatusInfo.class);
                notifyTag(tag);
                break;
            case "KICK":
                // 账号在别处登录，本连接被服务器踢出
                stop();
                tag = new TraderTag(TraderTag.TRADER_TYPE_LOGINRID_OUT);
                tag.TRADER_TYPE_ERROR_MSG = m.has("msg") ? m.get("msg").getAsString() : null;
                notifyTag(tag);
                // Views are told to recompute holdings and funds from the cleared maps.
                notifyCleared();
                break;
            default:
                break;
        }
    }

    /** 登录成功：登录表、各全局标志，通知 11（及 50、51），再查询各列表 */
    private void loginSuccess(JsonObject m) {
        // Keyed by currency, matching the loginInfoMap field.
        Map<String, LoginResponseInfo> logins = gson.fromJson(m.get("logins"),
                new TypeToken<Map<String, LoginResponseInfo>>() {
                }.getType());
        synchronized (loginInfoMap) {
            loginInfoMap.clear();
            loginInfoMap.putAll(logins);
        }
        // The verification fields also come in the login reply.
        verifyInfo(m);

        // Each market flag is true when its code appears in this list.
        List<String> markets = Arrays.asList(gson.fromJson(m.get("markets"), String[].class));
        boolean hkexOverMax = m.get("hkexOverMax").getAsBoolean();
        Global.isCMEMarket = markets.contains("CME");
        Global.isCMECOMEXMarket = markets.contains("CME_COMEX");
        Global.isCMENYMEXMarket = markets.contains("CME_NYMEX");
        Global.isCMECBTMarket = markets.contains("CME_CBT");
        Global.isICEUSMarket = markets.contains("ICEUS");
        Global.isICEECMarket = markets.contains("ICEEC");
        Global.isICEEFMarket = markets.contains("ICEEF");
        Global.isEurexMarket = markets.contains("XEurex");
        // This market counts as available only if listed and not over its terminal limit; the two
        // "notify" flags are true when a market is absent.
        Global.isHKEXMarket = markets.contains("HKEX") && !hkexOverMax;
        Global.isNeedNotifyHKEXMarket = !markets.contains("HKEX");
        Global.isNeedNotifyEurexMarket = !markets.contains("XEurex");
        Global.isHKEXIsOverMaxTerminal = hkexOverMax;
        Global.HKEXOverMoney = m.get("hkexFee").getAsString();
        Global.CanMarketOrderHKEXFlag = m.get("hkexMarketOrder").getAsBoolean();
        Global.ispasswdOverdue = m.get("pwdOverdue").getAsBoolean();
        Global.ispasswdOverdueTipOff = false;
        Global.LastLoginInfo = m.get("lastLogin").getAsString();
        Global.LoginSameIpList.clear();
        Global.LoginSameIpList.addAll(Arrays.asList(gson.fromJson(m.get("sameIp"), LoginHistoryIpInfo[].class)));
        // Set before any notification, so observers of the login tag already see it true.
        Global.isLogin = true;

        notifyTag(new TraderTag(TraderTag.TRADER_TYPE_LOGIN));
        if (Global.LastLoginInfo.length() > 0) {
            notifyTag(new TraderTag(TraderTag.TRADER_TYPE_LOGON_IP_LAST));
        }
        if (Global.LoginSameIpList.size() > 0) {
            notifyTag(new TraderTag(TraderTag.TRADER_TYPE_LOGON_IP_SAME));
        }

        // Six list requests are queued in this order; their replies come back later as separate
        // messages.
        refreshHoldTotalList();
        refreshOrderList();
        refreshQueueList();
        refreshFilledList();
        refreshAccountList();
        refreshYingSunList();
    }

    /** 双重验证所需：是否记住了本设备、是否设置了密保、绑定手机、密保问题列表 */
    private void verifyInfo(JsonObject m) {
        existMac = m.get("existMac").getAsBoolean();
        hasSetQA = m.get("hasSetQA").getAsBoolean();
        userMobile = m.get("mobile").getAsString();
        // Questions are optional here; the previous list is kept when they are absent.
        if (m.has("questions")) {
            setQuestions(m.get("questions"));
        }
    }

    private void setQuestions(JsonElement questions) {
        QuestionInfo[] list = gson.fromJson(questions, QuestionInfo[].class);
        synchronized (questionList) {
            questionList.clear();
            questionList.addAll(Arrays.asList(list));
        }
    }

    private void putOrder(OrderResponseInfo info) {
        synchronized (orderMap) {
            orderMap.put(info.systemNo, info);
        }
    }

    private static boolean isWorking(String orderState) {
        return Constants.TRADE_STATUS_YIQINGQIU.equals(orderState)
                || Constants.TRADE_STATUS_YIPAIDUI.equals(orderState)
                || Constants.TRADE_STATUS_BUFEN.equals(orderState);
    }

    private void clearData() {
        synchronized (loginInfoMap) {
            loginInfoMap.clear();
        }
        synchronized (chicangInfoMap) {
            chicangInfoMap.clear();
        }
        synchronized (zijinInfoMap) {
            zijinInfoMap.clear();
            jibiInfo = null;
        }
        synchronized (orderMap) {
            orderMap.clear();
        }
        synchronized (filledList) {
            filledList.clear();
        }
        synchronized (yingsunListMap) {
            yingsunListMap.clear();
        }
    }

    /** 数据已清除：持仓与资金重算 */
    private void notifyCleared() {
        notifyTag(new TraderTag(TraderTag.TRADER_TYPE_HOLDSTATUS));
        notifyTag(new TraderTag(TraderTag.TRADER_TYPE_ACCOUNTLAST));
    }

    private void notifyError(int type, String error) {
        TraderTag tag = new TraderTag(type);
        tag.TRADER_TYPE_ERROR_MSG = error;
        notifyTag(tag);
    }

    private void notifyTag(TraderTag tag) {
        // Observable notifies only after setChanged; observers run at once on the calling thread,
        // usually the reader thread.
        setChanged();
        notifyObservers(tag);
    }

    /**
     * 一次连接：线程内连接、发送登录、逐行读取；发送经单线程执行器，不在调用者线程上做网络 I/O。
     */
    private class Connection implements Runnable {
        private final String host;
        private final int port;
        private final JsonObject login;
        /**
         * A single thread keeps writes in call order, and the login, queued first, is the first
         * line sent.
         */
        private final ExecutorService sender = Executors.newSingleThreadExecutor();
        /**
         * Chosen once when the connection is created, from the Global.WriteLog setting at that
         * moment.
         */
        private final MyLog log = Global.WriteLog ? LogWriteFactory.getInstances() : null;
        private volatile Socket socket;
        /**
         * Set by run before the first write is queued, and written only from the sender thread
         * after that.
         */
        private BufferedWriter out;
        volatile boolean connected;
        private volatile boolean closed;

        Connection(String host, int port, JsonObject login) {
            this.host = host;
            this.port = port;
            this.login = login;
        }

        @Override
        public void run() {
            BufferedReader in;
            try {
                socket = new Socket();
                // Connection attempts give up after 10000 ms.
                socket.connect(new InetSocketAddress(host, port), 10000);
                out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                log(1, "connect", host + ":" + port + " " + e);
                // If stop marked this connection closed during the attempt, the failure is not
                // reported.
                if (!closed) {
                    notifyTag(new TraderTag(TraderTag.TRADER_SOCKET_CONNECTIONFAIL));
                    notifyTag(new TraderTag(TraderTag.TRADER_TYPE_LOGIN_ERROR));
                }
                close();
                return;
            }
            // stop may have run while connecting; the thread then closes the new socket and exits
            // without sending SUCCESS.
            if (closed) {
                close();
                return;
            }
            connected = true;
            notifyTag(new TraderTag(TraderTag.TRADER_SOCKET_SUCCESS));
            send(login);
            try {
                String line;
                // readLine returns null when the server closes the stream, and throws when the
                // socket is closed locally.
                while ((line = in.readLine()) != null) {
                    log(4, "received", line);
                    if (!closed) {
                        // Any exception while handling a line leaves the loop through the catch
                        // below, and reading stops.
                        received(JsonParser.parseString(line).getAsJsonObject());
                    }
                }
            } catch (Exception e) {
                log(1, "received", e.toString());
            }
            // Only an end not caused by close, stop, loginOut or a KICK is reported as a
            // disconnect.
            if (!closed) {
                // 连接意外断开
                close();
                Global.isLogin = false;
                notifyTag(new TraderTag(TraderTag.TRADER_SOCKET_DISCON));
            }
        }

        void send(final JsonObject m) {
            // Once closed, new messages are dropped rather than queued.
            if (closed) {
                return;
            }
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    write(m);
                }
            });
        }

        /** 最后一条：先标记关闭（服务器随后断开不算意外断开），已排队的发送与它完成后再关闭 */
        void sendAndClose(final JsonObject m) {
            if (closed) {
                return;
            }
            // Marked closed before queueing, so later sends are dropped and the server's following
            // disconnect is not treated as unexpected.
            closed = true;
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    write(m);
                    close();
                }
            });
        }

        private void write(JsonObject m) {
            String type = m.get("t").getAsString();
            // 带密码或验证信息的请求只记类型
            boolean secret = type.equals("LOGIN") || type.equals("PWD") || type.equals("SETQA")
                    || type.equals("SAFEVERIFY");
            log(4, "send", secret ? type : m.toString());
            try {
                out.write(m.toString());
                out.write('\n');
                out.flush();
            } catch (Exception e) {
                log(1, "send", e.toString());
            }
        }

        void close() {
            closed = true;
            connected = false;
            // shutdown lets already queued writes run but rejects new tasks; a queued write that
            // finds the socket closed logs its exception.
            sender.shutdown();
            try {
                if (socket != null) {
                    // Closing the socket unblocks the pending readLine in run.
                    socket.close();
                }
            } catch (IOException e) {
                // 已关闭
            }
        }

        private void log(int level, String method, String text) {
            if (log != null) {
                log.log(level, "TraderDataFeed", method, text);
            }
        }
    }
}
