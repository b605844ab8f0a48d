/*
 * Declares the contracts of the login security-check screen: LoginVerifyPresenter and
 * FuturesLoginVerifyModel implement the presenter and model, and Call carries each asynchronous
 * result back.
 */
package com.drateren.mtrader.utils.logininfoverify;

import com.drateren.beans.QuestionInfo;

import java.util.List;

public class VerifyUtils {

    /**
     * hasSetMac and hasSetQA together decide whether the question-change entry may be shown;
     * hasSetQA alone picks question or SMS verification.
     */
    public interface Model {

        // 界面显示时接收交易回报，隐藏后停止
        void listen(boolean on);

        // 是否保存了设备信息
        boolean hasSetMac();

        // 是否设置了密保问题
        boolean hasSetQA();

        // 获取密保问题列表
        List<QuestionInfo> getQAList();

        // 获取订阅用户手机号码
        String getPhoneNumber();

        // 发送短信验证码
        void sendSMSMessage(Call call);

        // 问题回答验证
        void verifyQA(String qa, String context, boolean remember, Call call);

        // 短信验证码
        void verifySMS(String sms, boolean remember, Call call);

        // 加载密保问题
        void loadQA(Call call);

    }

    public interface View {

        // 显示手机号码
        void showVerifyPhoneNumber(String s);

        // 显示密保登录方式
        void showQAVerify();

        // 显示短信登录方式
        void showSMSVerify();

        // 显示密保问题列表
        void showQAList(List<QuestionInfo> qas);

        // 显示密保问题加载中
        void showQALoading();

        // 密保问题加载完成
        void hideQALoad();

        // 密保问题加载失败
        void showQALoadFaild();

        // 能否显示密保修改
        void canShowQAChang(boolean b);

        // 能否显示密保验证方式
        void canShowQA(boolean b);

        // 隐藏整个界面
        void dismiss();

        // 验证失败，重新认证
        void verifyFail();

        // 验证开始
        void verifyStart();

    }

    /**
     * init is expected before the other methods, since it starts the model listening for replies.
     */
    public interface Presenter {

        // 初始化视图
        void init();

        // 密保验证
        void verifyQA(String qa, String context, boolean remember);

        // 发送短信验证码
        void sendVerifySMS();
        // 短信验证码
        void verifySMS(String sms, boolean remember);

        // 加载密保问题
        void loadQA();

    }

    /**
     * fail receives either the server's error text or the disconnect text from a request that was
     * never sent.
     */
    public interface Call {

        void success();

        void fail(String msg);

    }

}
