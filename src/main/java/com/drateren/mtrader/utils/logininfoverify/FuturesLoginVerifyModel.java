/*
 * Backs the login security check by reading device, question and phone state from the shared
 * TraderDataFeed and sending SMS-code, verification and question-list requests through it. As in
 * the change model, each request keeps its callback in a field. Replies arrive as TraderTag
 * objects through the Observer update, are moved to the main thread and are routed by tag type in
 * handleTag. listen must be on for any reply to be delivered.
 */
package com.drateren.mtrader.utils.logininfoverify;

import com.nh.mtrader.start.R;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.QuestionInfo;
import com.drateren.mtrader.App;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.TraderTag;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FuturesLoginVerifyModel implements VerifyUtils.Model, Observer {

    private TraderDataFeed dataFeed;

    private VerifyUtils.Call sendSMSCall;
    /**
     * Shared by verifyQA and verifySMS because both produce the same safe-verify reply; whichever
     * was called last receives it.
     */
    private VerifyUtils.Call loginVerify;
    private VerifyUtils.Call loadQACall;

    public FuturesLoginVerifyModel() {
        dataFeed = TraderDataFeedFactory.getInstances(App.getInstance());
    }

    // 界面显示时接收交易回报，隐藏后停止
    public void listen(boolean on) {
        if (on) {
            dataFeed.addObserver(this);
        } else {
            dataFeed.deleteObserver(this);
        }
    }

    // 是否保存了设备信息
    public boolean hasSetMac() {
        return dataFeed.getExistMac();
    }

    // 是否设置了密保问题
    public boolean hasSetQA() {
        return dataFeed.getHasSetQA();
    }

    // 获取密保问题列表
    public List<QuestionInfo> getQAList() {
        return dataFeed.getQuestionList();
    }

    // 获取订阅用户手机号码
    public String getPhoneNumber() {
        return dataFeed.getUserMobile();
    }

    // 发送短信验证码
    public void sendSMSMessage(VerifyUtils.Call call) {
        // There is no connection check here, so no immediate failure callback is made when the
        // feed is disconnected.
        dataFeed.sendReqVerifyCode();
        sendSMSCall = call;
    }

    // 问题回答验证
    public void verifyQA(String qa, String context, boolean remember, VerifyUtils.Call call) {

        loginVerify = call;

        if (!dataFeed.isConnrcted()) {
            loginVerify.fail(StringUtils.getString(R.string.trader_has_disconnect));
        } else {
            // The first argument selects the question path (the SMS path passes "2"); fields this
            // path does not use are empty strings, and remember is sent as "1" or "0".
            dataFeed.sendSafeVerify("1", qa, context, "", "", remember ? "1" : "0");
        }
    }

    // 短信验证码
    public void verifySMS(String sms, boolean remember, VerifyUtils.Call call) {
        loginVerify = call;

        if (!dataFeed.isConnrcted()) {
            loginVerify.fail(StringUtils.getString(R.string.trader_has_disconnect));
        } else {
            // The phone number comes from the feed rather than the caller and fills the slots the
            // question path leaves empty.
            dataFeed.sendSafeVerify("2", "", "", getPhoneNumber(), sms, remember ? "1" : "0");
        }
    }

    // 加载密保问题
    public void loadQA(VerifyUtils.Call call) {
        loadQACall = call;

        if (!dataFeed.isConnrcted()) {
            loadQACall.fail(StringUtils.getString(R.string.trader_has_disconnect));
        } else {
            dataFeed.sendQuestionListSearch();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof TraderTag) {
            io.reactivex.Observable.just((TraderTag) arg).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(traderTag -> handleTag(traderTag));
        }
    }

    /**
     * Each case reads its own error-message field on the tag and compares it with
     * ErrorCode.SUCCESS; unhandled tag types are ignored.
     */
    private void handleTag(TraderTag traderTag) {

        String msg;
        switch (traderTag.mType) {

            // 手机号码验证码发送结果
            case TraderTag.TRADER_SOCKET_REQVERIFYCODE:
                msg = traderTag.TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG;

                // Without a prior sendSMSMessage call the reply is dropped.
                if (sendSMSCall != null) {
                    if (msg.equals(ErrorCode.SUCCESS)) {
                        sendSMSCall.success();
                    } else {
                        sendSMSCall.fail(msg);
                    }
                }

                break;

            // 安全验证结果
            case TraderTag.TRADER_SOCKET_SAFEVERIFY:
                msg = traderTag.TRADER_SOCKET_SAFEVERIFY_ERROR_MSG;

                if (loginVerify != null) {
                    if (msg.equals(ErrorCode.SUCCESS)) {
                        // 验证成功
                        loginVerify.success();
                    } else {
                        loginVerify.fail(msg);
                    }
                }
                break;

            // 密保问题加载
            case TraderTag.TRADER_SOCKET_ONLY_GET_QUESTION:
                msg = traderTag.TRADER_SOCKET_ONLY_GET_QUESTION_ERROR_MSG;
                if (loadQACall != null) {
                    if (msg.equals(ErrorCode.SUCCESS)) {
                        loadQACall.success();
                    } else {
                        loadQACall.fail(msg);
                    }
                }
                break;
        }
    }

}
