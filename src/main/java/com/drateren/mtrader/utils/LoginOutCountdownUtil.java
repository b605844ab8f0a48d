/*
 * Shows a loading dialog during login and runs a 10-second countdown. If the countdown completes,
 * the trading connection is stopped through TraderDataFeedFactory and a toast is shown. A single
 * holder-created instance keeps the latest context and the current observer. stop() ends the
 * countdown and also stops the connection, while cancel() ends it and only dismisses the dialog.
 * Both act only while the current observer's subscription is still undisposed.
 */
package com.drateren.mtrader.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.customwidget.CustomDialog;
import com.drateren.mtrader.trader.TraderDataFeedFactory;

import io.reactivex.disposables.Disposable;

public class LoginOutCountdownUtil {

    private static final String TAG = LoginOutCountdownUtil.class.getSimpleName();

    private LoginOutObserver loginOutObserver;
    private Context context;

    private LoginOutCountdownUtil() {

    }

    public static LoginOutCountdownUtil getInstance(Context context) {
        // Each call overwrites the stored context, so the next start() builds its dialog against
        // whichever context was passed last.
        HolderClass.loginOutCountdownUtil.setContext(context);
        return HolderClass.loginOutCountdownUtil;
    }

    private static class HolderClass {
        private static final LoginOutCountdownUtil loginOutCountdownUtil = new LoginOutCountdownUtil();
    }

    private void setContext(Context context) {
        this.context = context;
    }

    //显示loading，倒计时10S结束后停止交易连接并提示
    public void start() {
        // Each start replaces the observer reference, so stop and cancel only reach the countdown
        // started most recently.
        loginOutObserver = new LoginOutObserver(context, TAG);
        CountdownUtil.getInstance().creatDountdown(10).subscribe(loginOutObserver);
    }

    //显示loading，文字为msg，倒计时10S结束后停止交易连接并提示
    public void start(String msg) {
        loginOutObserver = new LoginOutObserver(context, TAG);
        loginOutObserver.setMessage(msg);
        CountdownUtil.getInstance().creatDountdown(10).subscribe(loginOutObserver);
    }


    public void stop() {
        if (loginOutObserver != null && !loginOutObserver.getDisposable().isDisposed()) {
            loginOutObserver.dispose();
        }
    }

    //取消loading，不停止交易连接
    public void cancel() {
        if (loginOutObserver != null && !loginOutObserver.getDisposable().isDisposed()) {
            loginOutObserver.cancel();
        }
    }

    private static class LoginOutObserver extends CountdownUtil.CountdownObserver {
        private Context context;
        private Dialog loginDialog;

        public LoginOutObserver(Context context, String TAG) {
            super(TAG);
            this.context = context;
            CustomDialog customDialog = new CustomDialog(context);
            loginDialog = customDialog.createLoadDialog(context.getString(R.string.logining), false);
        }

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            // The context is cast to Activity, so it must be an Activity; the dialog is skipped if
            // that Activity is already finishing.
            if (!((Activity) context).isFinishing()){
                loginDialog.show();
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Calls the private stop(), which stops the trading feed and dismisses the dialog
            // before the timeout toast is shown.
            stop();
            ToastUtil.showShort(context.getString(R.string.login_error_hint3));
        }

        public void dispose() {
            getDisposable().dispose();
            stop();
        }

        /**
         * Unlike dispose(), this leaves the trading connection running.
         */
        public void cancel() {
            getDisposable().dispose();
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
        }

        private void stop() {
            TraderDataFeedFactory.getInstances(context).stop();
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
        }

        /**
         * Requires the loading dialog's layout to contain dialog_load_tips; the constructor must
         * run first so that loginDialog exists.
         */
        public void setMessage(String msg) {
            TextView textView = (TextView) loginDialog.findViewById(R.id.dialog_load_tips);
            textView.setText(msg);
        }
    }
}
