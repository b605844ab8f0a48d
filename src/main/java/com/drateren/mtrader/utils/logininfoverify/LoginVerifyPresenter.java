/*
 * Runs the login security-check screen on top of FuturesLoginVerifyModel. init registers for
 * EventBus events, starts listening to the feed, cancels any running logout countdown and picks
 * question or SMS verification; release undoes the registration and the listening. Each
 * verification attempt builds a LoginVerify callback whose constructor starts the logout
 * countdown, and a failure cancels it again. setLoginOutCountdownUtil must be called before init
 * or any verification, because both use that object.
 */
package com.drateren.mtrader.utils.logininfoverify;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.LoginOutCountdownUtil;
import com.drateren.mtrader.utils.PhoneUtils;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginVerifyPresenter implements VerifyUtils.Presenter {
    private static final String TAG = LoginVerifyPresenter.class.getSimpleName();

    private VerifyUtils.View view;
    private VerifyUtils.Model model;

    private LoginOutCountdownUtil loginOutCountdownUtil;

    public void setLoginOutCountdownUtil(LoginOutCountdownUtil loginOutCountdownUtil){
        this.loginOutCountdownUtil = loginOutCountdownUtil;
    }

    public LoginVerifyPresenter(VerifyUtils.View presenter) {
        view = presenter;
        model = new FuturesLoginVerifyModel();
    }

    @Override
    public void init() {
        // EventBus rejects registering the same subscriber twice, so this check guards a repeated
        // init.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        model.listen(true);
        loginOutCountdownUtil.cancel();

        String phone = model.getPhoneNumber();
        // 格式化手机号码
        phone = PhoneUtils.fromtPhone(phone);

        view.showVerifyPhoneNumber(phone);

        // The handler ignores its event argument, so calling it with null applies the same
        // visibility rule at start-up.
        onNeedUpdateQAShowStatusEvent(null);// 询问界面是否需要显示密保修改

        // Question verification is offered only when a question has been set; otherwise SMS
        // verification is shown.
        if (model.hasSetQA()) {
            view.showQAVerify();
        } else {
            view.showSMSVerify();
        }

        if (model.getQAList().isEmpty()) {
            view.showQALoadFaild();
        } else {
            view.hideQALoad();
        }

        view.showQAList(model.getQAList());
    }

    // 界面隐藏后不再接收事件和交易回报
    public void release() {
        EventBus.getDefault().unregister(this);
        model.listen(false);
    }

    // 验证密保
    @Override
    public void verifyQA(String qa, String context, boolean remember) {

        // Without a set question no request is sent and no countdown starts; the view is reset
        // straight away.
        if (!model.hasSetQA()) {
            ToastUtil.showShort(StringUtils.getString(R.string.verify_hint5));
            view.verifyFail();
        } else {
            model.verifyQA(qa, context, remember, new LoginVerify());
        }
    }

    // 发送短信验证码
    @Override
    public void sendVerifySMS() {
        model.sendSMSMessage(new VerifyUtils.Call() {
            @Override
            public void success() {
                LogUtil.d(TAG, "验证码发送成功");
                ToastUtil.showShort(StringUtils.getString(R.string.verify_hint13));
            }

            @Override
            public void fail(String msg) {
                LogUtil.d(TAG, "验证码发送失败:" + msg);
                ToastUtil.showShort(msg);
            }
        });
    }

    // 短信验证码
    @Override
    public void verifySMS(String sms, boolean remember) {
        model.verifySMS(sms, remember, new LoginVerify());
    }

    // 加载密保问题
    @Override
    public void loadQA() {
        view.showQALoading();

        model.loadQA(new VerifyUtils.Call() {
            @Override
            public void success() {
                view.showQAList(model.getQAList());
                view.hideQALoad();
            }

            @Override
            public void fail(String msg) {
                view.showQALoadFaild();
            }
        });
    }

    public class LoginVerify implements VerifyUtils.Call {
        public LoginVerify() {
            // Starting the countdown in the constructor ties it to each attempt. If the model is
            // disconnected it calls fail synchronously, so the countdown is started and cancelled
            // within the same call.
            loginOutCountdownUtil.start(StringUtils.getString(R.string.verify_hint7));
        }

        @Override
        public void success() {
            // 隐藏界面
            ToastUtil.showShort(StringUtils.getString(R.string.verify_hint14));
            view.dismiss();
        }

        @Override
        public void fail(String msg) {
            ToastUtil.showShort(msg);
            loginOutCountdownUtil.cancel();
            view.verifyFail();
        }
    }


    @Subscribe
    public void onNeedUpdateQAShowStatusEvent(UpdateQAShowEvent event) {
        // The change entry is shown only when neither device information nor a question is saved;
        // for example, after a question change sets the flag and posts UpdateQAShowEvent, this
        // hides the entry.
        if (model.hasSetMac() || model.hasSetQA()) {
            view.canShowQAChang(false);
        } else {
            view.canShowQAChang(true);
        }
    }
}
