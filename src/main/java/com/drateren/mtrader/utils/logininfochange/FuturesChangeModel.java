/*
 * Sends password, security-question and question-list requests through the shared TraderDataFeed
 * and reports each result to a callback. Each request method stores its callback in a per-request
 * field, then either fails at once with the disconnect text or sends the request. The reply
 * arrives later as a TraderTag through the java.util.Observer update, which moves it to the
 * Android main thread and dispatches it by tag type. Replies are only seen while listen(true) is
 * in effect.
 */
package com.drateren.mtrader.utils.logininfochange;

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

public class FuturesChangeModel implements ChangeUtils.Model, Observer {

    private TraderDataFeed dataFeed;

    /**
     * Each field holds the most recent callback for its kind of request; a newer call replaces it,
     * so only the latest caller hears the reply, and the field stays set afterwards.
     */
    private ChangeUtils.Call changePasswordCall;
    private ChangeUtils.Call changeQACall;
    private ChangeUtils.Call loadQACall;

    public FuturesChangeModel() {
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

    // 获取密保问题列表
    public List<QuestionInfo> getQAList() {
        return dataFeed.getQuestionList();
    }

    // 修改密码
    public void changePassword(String oldPasswd, String newPasswd, ChangeUtils.Call call) {
        changePasswordCall = call;

        // The disconnect text passed here is the exact string ChangePresenter compares against
        // when deciding whether to toast.
        if (!dataFeed.isConnrcted()) {
            changePasswordCall.fail(StringUtils.getString(R.string.trader_has_disconnect));
        } else {
            dataFeed.sendModifyPWDMessage(oldPasswd, newPasswd);
        }
    }

    // 修改密保问题
    public void changeQA(String pyPasswd, String q, String a, ChangeUtils.Call call) {
        changeQACall = call;

        if (!dataFeed.isConnrcted()) {
            changeQACall.fail(StringUtils.getString(R.string.trader_has_disconnect));
        } else {
            dataFeed.sendSetVerifyQA(pyPasswd, q, a);
        }
    }

    // 加载密保问题
    public void loadQA(ChangeUtils.Call call) {
        loadQACall = call;

        if (!dataFeed.isConnrcted()) {
            loadQACall.fail(StringUtils.getString(R.string.trader_has_disconnect));
        } else {
            dataFeed.sendQuestionListSearch();
        }
    }

    public void chanedQA() {
        // Sets the feed-wide flag that FuturesLoginVerifyModel.hasSetQA reads.
        dataFeed.setHasSetQA(true);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Other notification objects from the feed are ignored; TraderTag replies are moved to the
        // main thread so callbacks may touch views.
        if (arg instanceof TraderTag) {
            io.reactivex.Observable.just((TraderTag) arg).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(traderTag -> handleTag(traderTag));
        }
    }

    private void handleTag(TraderTag traderTag) {
        String msg;

        // Tag types other than the three handled here pass through without effect, and the null
        // checks drop a reply that arrives before any matching request.
        switch (traderTag.mType) {

            // 修改密码结果
            case TraderTag.TRADER_TYPE_MODIFY_PWD:
                msg = traderTag.TRADER_TYPE_ERROR_MSG;

                if (msg.equals(ErrorCode.SUCCESS)) {
                    // 成功
                    if (changePasswordCall != null) {
                        changePasswordCall.success();
                    }
                } else {
                    if (changePasswordCall != null) {
                        changePasswordCall.fail(msg);
                    }
                }

                break;

            // 设置密保问题结果
            case TraderTag.TRADER_SOCKET_SETVERIFYQA:
                msg = traderTag.TRADER_SOCKET_SETVERIFYQA_ERROR_MSG;

                if (msg.equals(ErrorCode.SUCCESS)) {
                    // 成功
                    if (changeQACall != null) {
                        changeQACall.success();
                    }
                } else {
                    if (changeQACall != null) {
                        changeQACall.fail(msg);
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
