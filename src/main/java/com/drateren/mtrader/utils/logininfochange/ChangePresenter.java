/*
 * Drives the password and security-question change screen by passing user input to a
 * FuturesChangeModel it creates itself, then turning the model's asynchronous success or failure
 * callbacks into view updates and toasts. init must run first because it turns on the model's
 * listening, and without it no server reply reaches the callbacks; release turns listening off. A
 * successful question change also marks the question as set and posts an UpdateQAShowEvent, so the
 * login-verify screen can hide its question-change entry.
 */
package com.drateren.mtrader.utils.logininfochange;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.logininfoverify.UpdateQAShowEvent;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class ChangePresenter implements ChangeUtils.Presenter {

    private ChangeUtils.View view;
    private ChangeUtils.Model model;

    /**
     * Accepts one or more ASCII digits, ASCII letters or characters in the CJK ideograph range;
     * "abc123" passes, while an empty answer or "a b" fails because of the space.
     */
    String qap = "^[0-9a-zA-Z\u3400-\u9FFF]+$"; // 密保答案格式

    public ChangePresenter(ChangeUtils.View presenter) {
        view = presenter;
        model = new FuturesChangeModel();
    }

    @Override
    public void init() {
        model.listen(true);
        view.showChangePassword();
        // The list is shown even when it is empty; the branch below only chooses between the
        // loaded and failed indicators.
        view.showQAList(model.getQAList());
        if (model.getQAList().isEmpty()) {
            view.showQALoadFaild();
        } else {
            view.hideQALoad();
        }
    }

    // 界面隐藏后不再接收交易回报
    public void release() {
        model.listen(false);
    }

    @Override
    public void changePassword(String oldPasswd, String newPasswd) {
        model.changePassword(oldPasswd, newPasswd, new ChangeUtils.Call() {
            @Override
            public void success() {
                view.dismiss();
            }

            @Override
            public void fail(String msg) {
                // MarketDataService shows the server's answer (message 14); only a lost connection is shown here.
                if (StringUtils.getString(R.string.trader_has_disconnect).equals(msg)) {
                    ToastUtil.showShort(msg);
                }
            }
        });
    }

    @Override
    public void changeQA(String pyPasswd, String q, String a) {
        // 答案可以为三种：数字、字母、文字
        if (!Pattern.matches(qap, a)) {
            ToastUtil.showShort(StringUtils.getString(R.string.verify_hint8));
        } else {
            model.changeQA(pyPasswd, q, a, new ChangeUtils.Call() {
                @Override
                public void success() {
                    view.dismiss();
                    // The feed's flag must be set before the event is posted, because the
                    // subscriber reads that flag to decide whether to hide the change entry.
                    model.chanedQA();
                    EventBus.getDefault().post(new UpdateQAShowEvent());
                    ToastUtil.showShort(StringUtils.getString(R.string.verify_hint9));
                }

                @Override
                public void fail(String msg) {
                    ToastUtil.showShort(msg);
                }
            });
        }
    }

    @Override
    public void loadQA() {
        view.showQALoading();
        model.loadQA(new ChangeUtils.Call() {
            @Override
            public void success() {
                view.hideQALoad();
                view.showQAList(model.getQAList());
            }

            @Override
            public void fail(String msg) {
                view.showQALoadFaild();
            }
        });
    }
}
