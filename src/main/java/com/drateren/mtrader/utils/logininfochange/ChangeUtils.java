/*
 * Groups the model, view, presenter and callback contracts of the change screen; ChangePresenter
 * is the presenter and FuturesChangeModel the model.
 */
package com.drateren.mtrader.utils.logininfochange;

import com.drateren.beans.QuestionInfo;

import java.util.List;

public class ChangeUtils {

    public interface Model {

        // 界面显示时接收交易回报，隐藏后停止
        void listen(boolean on);

        // 获取密保问题列表
        List<QuestionInfo> getQAList();

        // 修改密码
        void changePassword(String oldPasswd, String newPasswd, Call call);

        // 修改密保问题
        void changeQA(String pyPasswd, String q, String a, Call call);

        // 加载密保问题
        void loadQA(Call call);

        // 修改成功后更改一个标识
        void chanedQA();
    }

    public interface View {

        // 显示更改密码界面
        void showChangePassword();

        // 显示更改密保问题界面
        void showChangeQA();

        // 显示密保问题列表
        void showQAList(List<QuestionInfo> qas);

        // 显示密保问题正在加载
        void showQALoading();

        // 显示密保问题加载完成
        void hideQALoad();

        // 显示密保问题加载失败
        void showQALoadFaild();

        // 隐藏界面
        void dismiss();

    }

    public interface Presenter {

        /**
         * Must be called before the other methods so the model starts receiving replies.
         */
        void init();

        // 处理点击密码修改
        void changePassword(String oldPasswd, String newPasswd);

        // 修改密保问题
        void changeQA(String pyPasswd, String q, String a);

        void loadQA();

    }

    /**
     * Result callback for one request: success on a server success code, fail with either the
     * server's message or the disconnect text when the request was never sent.
     */
    public interface Call {

        void success();

        void fail(String msg);

    }

}
