/*
 * Turns a verification-code button into a 120-second countdown. A click starts a CountdownUtil
 * timer, disables the button and shows the seconds left on it, and completion re-enables it.
 * Running countdowns are registered under the tag, so a new button bound with the same tag takes
 * over the countdown still in progress.
 */
package com.drateren.mtrader.utils;

import android.widget.Button;

import com.jakewharton.rxbinding2.view.RxView;
import com.nh.mtrader.start.R;
import com.drateren.mtrader.utils.logininfoverify.VerifyUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 按钮倒计时工具类
 */

public class ButtonCountdownUtil {

    private ButtonCountdownUtil(){}

    /**
     * @param button 验证码按钮
     * @param TAG 以一种验证码形式作为 TAG 标记
     * @param sendSMS 发送验证码成功回调
     */
    public static void bindDountdown(final Button button,
                                     final String TAG, final VerifyUtils.Call sendSMS) {
        // A countdown for this tag is still running, so its observer is pointed at the new button
        // and the button is disabled; the remaining ticks then update this button.
        if (CountdownUtil.getInstance().hasTag(TAG)) {
            SMSConsumer smsConsumer = (SMSConsumer) CountdownUtil.getInstance().get(TAG);
            smsConsumer.setButton(button);//解绑在绑定数据
            button.setEnabled(false);
        }
        // throttleFirst passes only the first click in each two-second window, so a double tap
        // starts one countdown and one success callback.
        RxView.clicks(button)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        SMSConsumer consumer = new SMSConsumer(button, TAG);
                        // Subscribing calls onSubscribe at once, which disables the button; the
                        // first tick comes a second later, so the put below is done before
                        // onComplete can remove the tag.
                        CountdownUtil.getInstance().creatDountdown(120).subscribe(consumer);

                        consumer.setButton(button);
                        CountdownUtil.getInstance().put(TAG, consumer);

                        sendSMS.success();
                    }
                });
    }


    private static class SMSConsumer extends CountdownUtil.CountdownObserver {

        private Button button;

        public SMSConsumer(Button button, String TAG) {
            super(TAG);
            this.button = button;
        }

        public void setButton(Button button) {
            this.button = button;
        }

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            button.setEnabled(false);
        }

        @Override
        public void onNext(Long value) {
            super.onNext(value);
            if (button != null) {
                // Values run from 119 down to 0: 0 shows the bare hint text, and any other value
                // is appended to it, e.g. 5 gives hint(5).
                if(value==0){
                    button.setText(StringUtils.getString(R.string.verify_hint2));
                }else{
                    button.setText(StringUtils.getString(R.string.verify_hint2)+"("+value+")");
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            if (button != null) {
                button.setEnabled(true);
            }
        }
    }


}
