/*
 * Shows a modal second-step login check, where the user either answers a security question or
 * enters an SMS code, and hands the answer to a LoginVerifyPresenter. The presenter drives the
 * view through the LoginVerifyView callbacks: it fills in the question list and phone number,
 * switches modes, toggles the loading panel and reports failure. Callers build the dialog and then
 * call show(), which opens it and starts the presenter. Dismissing it releases the presenter. A
 * confirm press sets verifyIng until verifyFail or dismiss clears it, so repeated taps cannot
 * stack requests.
 */
package com.drateren.mtrader.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.nh.mtrader.start.R;
import com.drateren.beans.QuestionInfo;
import com.drateren.mtrader.adapter.SPQAAdapter;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.utils.ButtonCountdownUtil;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.LoginOutCountdownUtil;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.logininfoverify.LoginVerifyPresenter;
import com.drateren.mtrader.utils.logininfoverify.LoginVerifyView;
import com.drateren.mtrader.utils.logininfoverify.VerifyUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the view half of the login-verify pair; it holds widget references and mode flags, while
 * the requests and the SMS countdown work through the presenter.
 */
public class DoubleVerificationDialog implements LoginVerifyView{
    private static final String TAG = "DoubleVerificationDialog";
    TextView btMibao;
    TextView btSMS;
    View llMibao;
    View llSMS;
    View lineMibao;
    View lineSMS;
    EditText etPhone;
    EditText etVerifyCode;
    EditText etContext;
    Spinner spQA;
    Button btSendSMS;
    TextView btConfirm;
    TextView btCancel;
    TextView btSetQA;
    Checkable cbRemember;
    View llLoading;
    ImageView ivLoading;
    TextView tvLoadMsg;
    TextView tvReload;

    /**
     * Applied to the active tab's text and underline; colorUnSelected is used only for the
     * inactive tab's text, and the inactive underline becomes transparent.
     */
    int colorSelected = Color.parseColor("#ffa200");
    int colorUnSelected = Color.parseColor("#666666");

    /**
     * Decides which branch the confirm button takes: true sends a question answer, false an SMS
     * code; it starts true, so question mode is the default until showSMSVerify runs.
     */
    boolean isShowQa = true;
    /**
     * Set by the presenter through canShowQA; while false, taps on btMibao are ignored.
     */
    boolean canShowQA = true;
    /**
     * True while a confirm request is outstanding; cleared by verifyFail and dismiss.
     */
    boolean verifyIng = false;

    Dialog mDialog;
    Context mContext;
    SPQAAdapter adapter;

    /**
     * Same list that backs the spinner adapter, so a spinner position is a valid index into it.
     */
    List<QuestionInfo> qaList;
    DoubleVerificationChangDialog changDialog;

    //实际的逻辑类
    private LoginVerifyPresenter loginVerifyPresenter;

    /**
     * init() runs before the presenter exists, but its click handlers read loginVerifyPresenter
     * only when tapped, so the field is set by then.
     */
    public DoubleVerificationDialog(Context context) {
        mContext = context;
        changDialog = DoubleVerificationChangDialog.getInstances(context);
        init();
        loginVerifyPresenter = new LoginVerifyPresenter(this);

        //##################### 将下拉框的宽度设置与spQA一样宽
        ViewTreeObserver vto = spQA.getViewTreeObserver();
        // The spinner's width and height are zero until layout, so the dropdown size is set from
        // the first global layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the sizing runs once, not on every later layout.
                spQA.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // setDropDownWidth and setDropDownVerticalOffset need API 16; older devices keep
                // the default dropdown size.
                if (Build.VERSION.SDK_INT >= 16) {
                    spQA.setDropDownWidth(spQA.getWidth());
                    // Offsetting by the spinner's own height opens the list below the spinner
                    // instead of over it.
                    spQA.setDropDownVerticalOffset(spQA.getHeight());
                }
            }
        });

    }

    /**
     * Builds a new dialog on every call rather than returning a shared one.
     */
    public static DoubleVerificationDialog getInstances(Context context){
        return new DoubleVerificationDialog(context);
    }

    private void init(){

        // Inflated without a parent; only the child with id layout becomes the dialog content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_double_verification, null);
        View layout = view.findViewById(R.id.layout);
        btMibao = (TextView) view.findViewById(R.id.bt_mibao);
        btSMS = (TextView) view.findViewById(R.id.bt_sms);
        llMibao = view.findViewById(R.id.ll_mibao);
        llSMS = view.findViewById(R.id.ll_sms);
        lineMibao = view.findViewById(R.id.line_mibao);
        lineSMS = view.findViewById(R.id.line_sms);
        etPhone = (EditText) view.findViewById(R.id.et_phone);
        etVerifyCode = (EditText) view.findViewById(R.id.et_verify_code);
        etContext = (EditText) view.findViewById(R.id.et_context);
        spQA = (Spinner) view.findViewById(R.id.sp_qa);
        btSendSMS = (Button) view.findViewById(R.id.bt_sendSMS);
        btConfirm = (TextView) view.findViewById(R.id.bt_confirm);
        btCancel = (TextView) view.findViewById(R.id.bt_cancel);
        btSetQA = (TextView) view.findViewById(R.id.bt_setQA);
        cbRemember = (Checkable) view.findViewById(R.id.cb_remember);
        llLoading = view.findViewById(R.id.ll_laoding);
        ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        tvLoadMsg = (TextView) view.findViewById(R.id.tv_laod_msg);
        tvReload = (TextView) view.findViewById(R.id.tv_reload);

        // throttleFirst drops further taps within 2 seconds, so a quick double tap opens the
        // question-setting dialog once.
        RxView.clicks(btSetQA)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(o -> {
                    changDialog.setSetQAModel();
                    changDialog.show();
                });

        Dialog dialog = new Dialog(mContext, R.style.dialog_market);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // This later call wins, so taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        mDialog = dialog;
        // The presenter takes bus events and trade replies only while the dialog shows (from init()).
        dialog.setOnDismissListener(d -> loginVerifyPresenter.release());
        btSMS.setOnClickListener((v)->{
            showSMSVerify();
        });
        btMibao.setOnClickListener((v)->{
            if(canShowQA){
                showQAVerify();
            }
        });
        // Stopping the trader feed before dismissing means that backing out of the check also ends
        // the pending login; dismissal then releases the presenter.
        btCancel.setOnClickListener((v)->{
            //取消 退出所有登录
            TraderDataFeedFactory.getInstances(mContext).stop();
            dismiss();
        });

        btConfirm.setOnClickListener((v)->{
            //确定提交登录
            if(verifyIng){
                // Extra taps while a request is in flight end here.
                return;
            }

            // The flag is raised before validation, so every early-exit branch below must call
            // verifyFail, or the confirm button would stay locked.
            verifyStart();

            if(isShowQa){

                // A null or empty list means no questions have arrived yet or loading failed, so
                // there is nothing to answer.
                if(qaList==null||qaList.isEmpty()){
                    ToastUtil.showShort(R.string.verify_hint3);
                    verifyFail();
                    return;
                }

                QuestionInfo questionInfo = qaList.get(spQA.getSelectedItemPosition());

                String context = etContext.getText().toString();

                if(context.length()==0){
                    ToastUtil.showShort(R.string.verify_hint4);
                    verifyFail();
                    return;
                }
                // Sends the question id, the typed answer and the remember choice; the presenter
                // reports failure back through verifyFail.
                loginVerifyPresenter.verifyQA(questionInfo.id,context,cbRemember.isChecked());

            }else {

                // The phone field is only checked for text here; verifySMS receives just the code
                // and the remember flag.
                String phone = etPhone.getText().toString();
                if(phone.length()<=0){
                    ToastUtil.showShort(R.string.verify_hint12);
                    verifyFail();
                    return;
                }

                String verifyCode = etVerifyCode.getText().toString();
                if (verifyCode.length()<=0){
                    ToastUtil.showShort(R.string.verify_hint6);
                    verifyFail();
                    return;
                }

                loginVerifyPresenter.verifySMS(verifyCode,cbRemember.isChecked());

            }
        });
    }

    /**
     * mContext must be an Activity or the cast throws; when the activity is finishing the window
     * is not shown, but the presenter is still initialised below.
     */
    public void show(){
        if(mDialog!=null){
            if(!((Activity)mContext).isFinishing()){
                mDialog.show();
            }
        }
        // Reset on each show, so "remember" starts checked regardless of the last choice.
        cbRemember.setChecked(true);//默认记住
        // The countdown utility is handed over before init() so it is in place when the presenter
        // starts.
        loginVerifyPresenter.setLoginOutCountdownUtil(LoginOutCountdownUtil.getInstance(mContext));
        loginVerifyPresenter.init();

    }
    @Override
    public void dismiss(){
        if(mDialog!=null){
            // Dismissing fires the dismiss listener set in init(), which releases the presenter.
            mDialog.dismiss();
        }
        // Cleared so that the next show() starts with the confirm button unlocked.
        verifyIng = false;

    }

    @Override
    public void verifyStart() {
        verifyIng = true;
    }

    @Override
    public void verifyFail() {
        verifyIng = false;
    }

    @Override
    public void canShowQA(boolean canShowQA) {
        // Passing false forces SMS mode at once and blocks switching back through btMibao.
        this.canShowQA = canShowQA;
        if(!canShowQA){
            showSMSVerify();
        }
    }

    @Override
    public void canShowQAChang(boolean canShow) {
        // Shows or hides the entry point for setting security questions.
        if(canShow){
            btSetQA.setVisibility(View.VISIBLE);
        }else {
            btSetQA.setVisibility(View.GONE);
        }
    }

    @Override
    public void showQAVerify(){
        // Switches to the question tab: its panel shows, its underline and text take the selected
        // colour, and any earlier answer is cleared.
        isShowQa =true;
        llMibao.setVisibility(View.VISIBLE);
        llSMS.setVisibility(View.GONE);
        lineMibao.setBackgroundColor(colorSelected);
        lineSMS.setBackgroundColor(Color.TRANSPARENT);
        btMibao.setTextColor(colorSelected);
        btSMS.setTextColor(colorUnSelected);
        etContext.setText("");
    }
    @Override
    public void showSMSVerify(){
        // Mirror of showQAVerify for SMS; the phone field keeps its text, while the code field is
        // focused and emptied.
        isShowQa =false;
        llSMS.setVisibility(View.VISIBLE);
        llMibao.setVisibility(View.GONE);
        lineSMS.setBackgroundColor(colorSelected);
        lineMibao.setBackgroundColor(Color.TRANSPARENT);
        btMibao.setTextColor(colorUnSelected);
        btSMS.setTextColor(colorSelected);
        etVerifyCode.requestFocus();
        etVerifyCode.setText("");
    }
    @Override
    public void showQAList(List<QuestionInfo> qaList){
        // Replaces both the list and the adapter; the listener keeps adapter.setSelected in step
        // with the spinner's current item.
        this.qaList = qaList;
        spQA.setAdapter(adapter = new SPQAAdapter(qaList,mContext));
        spQA.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setSelected(i);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void showVerifyPhoneNumber(String phoneNumber) {
        etPhone.setText(phoneNumber);

        if(phoneNumber.length()>0){
            // With a known number, the send button runs a countdown registered under the key
            // "verify", and its success callback asks the presenter to send the SMS.
            ButtonCountdownUtil.bindDountdown(btSendSMS, "verify", new VerifyUtils.Call() {
                @Override
                public void success() {
                    LogUtil.d(TAG,"sendSMSSuccess");
                    loginVerifyPresenter.sendVerifySMS();
                }
                @Override
                public void fail(String msg) {

                }
            });
        }else {
            // With no number, the send button only shows the missing-phone hint, at most once per
            // 2 seconds.
            RxView.clicks(btSendSMS)
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe((o)->{
                        ToastUtil.showShort(R.string.verify_hint12);
                    });
        }
    }

    @Override
    public void showQALoading() {
        Animation circle_anim = AnimationUtils.loadAnimation(mContext, R.anim.loading);
        LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
        circle_anim.setInterpolator(interpolator);
        if (circle_anim != null) {
            ivLoading.startAnimation(circle_anim);  //开始动画
        }
        llLoading.setVisibility(View.VISIBLE);
        tvReload.setVisibility(View.GONE);
        // RxView.clicks works through the view's click listener, so setting null detaches any
        // retry handler left by an earlier failure.
        tvReload.setOnClickListener(null);
        ivLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showQALoadFaild() {
        ivLoading.clearAnimation();
        tvReload.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.GONE);
        RxView.clicks(tvReload)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(o->{
                    loginVerifyPresenter.loadQA();
                });
    }

    @Override
    public void hideQALoad() {
        // Hides the whole panel and stops the rotation so the animation does not keep running off
        // screen.
        llLoading.setVisibility(View.GONE);
        ivLoading.clearAnimation();
    }


}
