/*
 * Shows a dialog with two tabs, one for changing the login password and one for setting a security
 * question and answer, and passes checked input to a ChangePresenter that receives this object as
 * its ChangeView. init() inflates the layout, finds the views and wires the buttons once. show()
 * opens the dialog, calls presenter.init() and clears the inputs, and dismissing the dialog calls
 * presenter.release(). The isShowPassword flag, switched by the two tab methods, decides which
 * form the confirm button checks. The question list arrives through showQAList, and the loading
 * callbacks switch the list area between a spinning icon, a reload link and hidden.
 */
package com.drateren.mtrader.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.nh.mtrader.start.R;
import com.drateren.beans.QuestionInfo;
import com.drateren.mtrader.adapter.SPQAAdapter;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.Utils;
import com.drateren.mtrader.utils.logininfochange.ChangePresenter;
import com.drateren.mtrader.utils.logininfochange.ChangeView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

public class DoubleVerificationChangDialog implements ChangeView{

    Context mContext;

    ChangePresenter presenter;

    Dialog mDialog;
    TextView btPasswd,btQA;
    View llPasswd,llQA,llPy;
    View linePasswd,lineQA;
    EditText etOldPassword,etNewPassword,etNewRepasswd,etPyPassword;
    EditText etContext;
    Spinner spQA;
    TextView btConfirm,btCancel;
    /**
     * Stays null until showQAList runs; until then confirm leaves the question id as an empty
     * string.
     */
    List<QuestionInfo> qaList;


    //问题列表加载动画
    View llLoading;
    ImageView ivLoading;
    TextView tvLoadMsg;
    TextView tvReload;

    /**
     * Selected tab gets this color on its underline and its text; the other tab's text uses
     * colorUnSelected and its underline turns transparent.
     */
    int colorSelected = Color.parseColor("#ffa200");
    int colorUnSelected = Color.parseColor("#666666");

    SPQAAdapter adapter;
    /**
     * init() runs before the presenter exists, but the click lambdas read the presenter field only
     * when clicked, so they see it once it is assigned.
     */
    public DoubleVerificationChangDialog(Context context) {
        this.mContext = context;
        init();
        presenter = new ChangePresenter(this);
    }

    /**
     * Builds a new dialog on every call; nothing is cached.
     */
    public static DoubleVerificationChangDialog getInstances(Context context){
        return new DoubleVerificationChangDialog(context);
    }

    private void init() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_double_verification_chang, null);
        View contentLayout = contentView.findViewById(R.id.layout);
        btPasswd = (TextView) contentView.findViewById(R.id.bt_passwd);
        btQA = (TextView) contentView.findViewById(R.id.bt_qa);
        llPasswd = contentView.findViewById(R.id.ll_passwd);
        llQA = contentView.findViewById(R.id.ll_qa);
        llPy = contentView.findViewById(R.id.ll_py_password);
        linePasswd = contentView.findViewById(R.id.line_passwd);
        lineQA = contentView.findViewById(R.id.line_qa);

        etOldPassword = (EditText) contentView.findViewById(R.id.et_old_passwd);
        etNewPassword = (EditText) contentView.findViewById(R.id.et_new_passwd);
        etNewRepasswd = (EditText) contentView.findViewById(R.id.et_new_repasswd);
        etPyPassword = (EditText) contentView.findViewById(R.id.et_py_passwd);
        etContext = (EditText) contentView.findViewById(R.id.et_context);
        spQA = (Spinner) contentView.findViewById(R.id.sp_qa);
        btConfirm = (TextView) contentView.findViewById(R.id.bt_confirm);
        btCancel = (TextView) contentView.findViewById(R.id.bt_cancel);

        //加载中图标
        llLoading = contentView.findViewById(R.id.ll_laoding);
        ivLoading = (ImageView) contentView.findViewById(R.id.iv_loading);
        tvLoadMsg = (TextView) contentView.findViewById(R.id.tv_laod_msg);
        tvReload = (TextView) contentView.findViewById(R.id.tv_reload);

        // Only the inner view with id layout becomes the dialog content, sized to wrap its
        // content.
        mDialog = new Dialog(mContext, R.style.dialog_market);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(contentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This later call wins over the true set above, so touching outside does not close the
        // dialog.
        mDialog.setCanceledOnTouchOutside(false);
        // The presenter takes trade replies only while the dialog shows (from init()).
        mDialog.setOnDismissListener(d -> presenter.release());

        btPasswd.setOnClickListener(v->{showChangePassword();});
        btQA.setOnClickListener(v->{showChangeQA();});
        //取消按钮
        RxView.clicks(btCancel)
                .subscribe((Object obj) -> {
                    dismiss();
                });

        //确认按钮
        RxView.clicks(btConfirm)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(v->{
                    if(isShowPassword){
                        String oldPwd = etOldPassword.getText().toString();
                        String newPwd = etNewPassword.getText().toString();
                        String newRePwd = etNewRepasswd.getText().toString();
                        //旧密码判断非空
                        if (StringUtils.isEmpty(oldPwd.trim())) {
                            ToastUtil.showShort(R.string.old_password_empty);
                            return;
                        }
                        //新密码判断非空
                        if (StringUtils.isEmpty(newPwd.trim())) {
                            ToastUtil.showShort(R.string.new_password_empty);
                            return;
                        }
                        //判断确认密码非空
                        if(StringUtils.isEmpty(newRePwd.toString().trim())){
                            ToastUtil.showShort(R.string.confirm_password_empty);
                            return;
                        }
                        //判断密码合法性
                        String regx = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,30}$";
                        if (!newPwd.matches(regx)) {
                            ToastUtil.showLong(R.string.modify_password_hint1);
                            return;
                        }
                        //判断密码是否一致
                        if(newPwd.compareTo(newRePwd)!=0){
                            ToastUtil.showShort(R.string.modify_password_hint2);
                            return;
                        }
                        //判断原密码是否一致
                        if(!StringUtils.isEmpty(Global.userPassWd)
                                &&oldPwd.compareTo(Global.userPassWd)!=0){
                            ToastUtil.showShort(R.string.old_password_error);
                            return;
                        }

                        presenter.changePassword(oldPwd,newPwd);

                    }else {
                        // Question form: the password, the chosen question id and the answer must
                        // all be non-empty, checked in that order with one toast for the first
                        // failure.
                        String pyPwd = etPyPassword.getText().toString();
                        String qaId = "";
                        if (qaList != null && !qaList.isEmpty()) {
                            // The spinner position indexes qaList directly, which holds because
                            // the adapter in showQAList is built from the same list.
                            qaId = qaList.get(spQA.getSelectedItemPosition()).id;
                        }
                        String qaContext = etContext.getText().toString();

                        // Length is taken on the raw text, so an input of only spaces passes this
                        // check.
                        if (pyPwd.length() <= 0) {
                            ToastUtil.showShort(R.string.verify_hint11);
                            return;
                        }
                        if (Utils.isEmpty(qaId)) {
                            ToastUtil.showShort(R.string.verify_hint3);
                            return;
                        }
                        if (qaContext.length() <= 0) {
                            ToastUtil.showShort(R.string.verify_hint4);
                            return;
                        }

                        presenter.changeQA(pyPwd,qaId,qaContext);
                    }

                });
    }

    /**
     * Must be set before show() to take effect; nothing here resets it to false.
     */
    boolean isSetQAModel = false;
    public void setSetQAModel(){
        isSetQAModel = true;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
        presenter.init();

        // Inputs are cleared on every show so earlier entries do not remain.
        etNewPassword.setText("");
        etOldPassword.setText("");
        etNewRepasswd.setText("");
        etPyPassword.setText("");
        etContext.setText("");

        // In set-question mode the password tab and the password row are hidden, and the hidden
        // password field is refilled after the clearing above so the question form's non-empty
        // check passes.
        if(isSetQAModel){
            showChangeQA();
            btQA.setText(R.string.verify_set_question);
            etPyPassword.setText(Global.userPassWd);
            llPy.setVisibility(View.GONE);
            btPasswd.setVisibility(View.GONE);
            lineQA.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        if (mDialog != null) {
            // The keyboard is hidden with the focused view's window token; with nothing focused
            // this step is skipped.
            View view = mDialog.getCurrentFocus();
            if (view != null) { //软键盘管理器
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            mDialog.dismiss();
        }

    }
    boolean isShowPassword = true;
    @Override
    public void showChangePassword() {
        isShowPassword = true;
        llPasswd.setVisibility(View.VISIBLE);
        llQA.setVisibility(View.GONE);

        linePasswd.setBackgroundColor(colorSelected);
        lineQA.setBackgroundColor(Color.TRANSPARENT);
        btPasswd.setTextColor(colorSelected);
        btQA.setTextColor(colorUnSelected);

    }

    @Override
    public void showChangeQA() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // An offset of 0 is taken to mean the dropdown is not yet sized, so a listener is
            // added; once the offset is set, later calls add none.
            if (spQA.getDropDownVerticalOffset() == 0) {
                ViewTreeObserver vto = spQA.getViewTreeObserver();
                ViewTreeObserver.OnGlobalLayoutListener obsListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on the first layout pass, then sizes the
                        // dropdown from the laid-out spinner: a spinner 48 px tall opens its list
                        // 48 px lower, just below itself and as wide as it.
                        spQA.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            spQA.setDropDownWidth(spQA.getWidth());
                            spQA.setDropDownVerticalOffset(spQA.getHeight());
                        }
                    }
                };
                vto.addOnGlobalLayoutListener(obsListener);
            }
        }

        // Switching tabs keeps both forms' text; only visibility and the tab colors change.
        isShowPassword = false;
        llQA.setVisibility(View.VISIBLE);
        llPasswd.setVisibility(View.GONE);
        lineQA.setBackgroundColor(colorSelected);
        linePasswd.setBackgroundColor(Color.TRANSPARENT);
        btPasswd.setTextColor(colorUnSelected);
        btQA.setTextColor(colorSelected);
    }

    @Override
    public void showQAList(List<QuestionInfo> questionList) {
        qaList = questionList;
        // A new adapter is made for each list, and the selection listener tells that adapter which
        // row is chosen.
        adapter = new SPQAAdapter(questionList, mContext);
        spQA.setAdapter(adapter);

        spQA.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //选中的index
                adapter.setSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void showQALoading() {
        // Rotation animation with a linear interpolator for constant speed; the reload link is
        // hidden and its click listener cleared while loading.
        Animation circle_anim = AnimationUtils.loadAnimation(mContext, R.anim.loading);  // 设置动画
        LinearInterpolator interpolator = new LinearInterpolator();  // 设置匀速旋转
        circle_anim.setInterpolator(interpolator);
        if (circle_anim != null) {
            ivLoading.startAnimation(circle_anim);  // 开始动画
        }
        llLoading.setVisibility(View.VISIBLE);
        tvReload.setVisibility(View.GONE);
        tvReload.setOnClickListener(null);
        ivLoading.setVisibility(View.VISIBLE);

    }

    @Override
    public void showQALoadFaild() {
        ivLoading.clearAnimation();
        tvReload.setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.GONE);
        // Each reload tap, throttled to one per 2 seconds, asks the presenter to load the
        // questions again.
        RxView.clicks(tvReload)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(v->{
                    presenter.loadQA();
                });
    }

    @Override
    public void hideQALoad() {
        // Hides the whole loading area and stops the rotation once loading ends.
        llLoading.setVisibility(View.GONE);
        ivLoading.clearAnimation();
    }


}
