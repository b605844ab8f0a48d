/*
 * Inflates a form layout into a modal popup, shows it near the screen center and dims the host
 * Activity until the popup is dismissed. The views and both buttons are looked up only inside
 * createEditTextDialog, so every getter returns null until it has run, and each later call
 * replaces them with the views of a new popup. Callers fill and read the form through the getters,
 * attach their own click handlers to the confirm and cancel buttons, and may register a
 * DialogDismiss that runs when the popup closes.
 */
package com.drateren.mtrader.customwidget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.Utils;

public class CustomYingSunDialog {
    private TextView yingsunContractTextView; //合约
    private TextView yingsunBuySellTextView; // 多空
    /**
     * Optional callback that is read when the popup closes, not when it is built, so setting it
     * after createEditTextDialog still takes effect.
     */
    private DialogDismiss mDialogDismiss;
    private EditText yingsunZhiSunPriceEditText; //止损触发价
    private EditText yingsunZhiSunDotEditText; //止损偏移点
    private EditText yingsunZhiYingPriceEditText; //止赢触发价
    private EditText yingsunZhiYingDotEditText; //止赢偏移点
    private TextView yingsunPriceTextView; //价格类型
    private EditText yingsunNumEditText; //委托数量
    private TextView yingsunOrderTypeTextView; //交易指令
    private TextView yingsunValidityTextView; //委托有效期
    private TextView yingsunZhiSunMoneyTextView; //止损预计盈亏
    private TextView yingsunZhiYingMoneyTextView; //止盈预计盈亏

    /**
     * Both buttons only get their text here; no click handling is set in this class, so callers
     * add it through the getters.
     */
    private Button confirmBtn;
    private Button cancelBtn;
    /**
     * Used to inflate the layout and, only when it is an Activity, to dim and restore the window
     * background.
     */
    private Context context;

    public void setDialogDismiss(DialogDismiss dialogDismiss) {
        this.mDialogDismiss = dialogDismiss;
    }

    public interface DialogDismiss {
        void onDismiss();
    }

    public CustomYingSunDialog(Context context){
        this.context = context;
    }
    /**
     * Like every getter below, this returns null before createEditTextDialog has been called.
     */
    public Button getConfirmBtn() {
        return confirmBtn;
    }

    public Button getCancelBtn() {
        return cancelBtn;
    }

    public TextView getYingsunContractTextView() {
        return yingsunContractTextView;
    }

    public TextView getYingsunBuySellTextView() {
        return yingsunBuySellTextView;
    }

    public TextView getYingsunPriceTextView() {
        return yingsunPriceTextView;
    }

    public EditText getYingsunZhiSunPriceEditText() {
        return yingsunZhiSunPriceEditText;
    }

    public EditText getYingsunZhiSunDotEditText() {
        return yingsunZhiSunDotEditText;
    }

    public EditText getYingsunZhiYingPriceEditText() {
        return yingsunZhiYingPriceEditText;
    }

    public EditText getYingsunZhiYingDotEditText() {
        return yingsunZhiYingDotEditText;
    }

    public EditText getYingsunNumEditText() {
        return yingsunNumEditText;
    }

    public TextView getYingsunOrderTypeTextView() {
        return yingsunOrderTypeTextView;
    }

    public TextView getYingsunValidityTextView() {
        return yingsunValidityTextView;
    }
    public TextView getYingsunZhiSunMoneyTextView() {
        return yingsunZhiSunMoneyTextView;
    }
    public TextView getYingsunZhiYingMoneyTextView() {
        return yingsunZhiYingMoneyTextView;
    }
    /**
     * 创建弹框
     *
     * @param message               dialog显示信息
     * @param confirmText           确定按钮显示内容，如"确定"、"更改"等，默认：确定
     */
    public PopupWindow createEditTextDialog(String message,
                                            String confirmText,
                                            String cancel_text,
                                            final boolean isCanceledOnTouchOutside) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_yingsun_order, null);

        ScrollView popupLayout = (ScrollView) view.findViewById(R.id.dialog_edit_text_layout);
        popupLayout.setBackgroundDrawable(null);

        confirmBtn = (Button) view.findViewById(R.id.dialog_btn_confirm);
        cancelBtn = (Button) view.findViewById(R.id.dialog_btn_cancel);

        // Only null falls back to the resource string; any other value, including an empty one, is
        // shown exactly as given.
        if (confirmText == null){
            confirmBtn.setText(StringUtils.getString(R.string.ok));
        } else {
            confirmBtn.setText(confirmText);
        }
        if (cancel_text == null){
            cancelBtn.setText(StringUtils.getString(R.string.cancel));
        } else {
            cancelBtn.setText(cancel_text);
        }
        TextView tempTextView = (TextView) view.findViewById(R.id.dialog_edit_text_title);
        tempTextView.setText(message);

        yingsunContractTextView = (TextView) view.findViewById(R.id.dialog_text_view_yingsun_contract);
        yingsunBuySellTextView = (TextView) view.findViewById(R.id.dialog_text_view_yingsun_buy_sell);
        yingsunPriceTextView = (TextView) view.findViewById(R.id.dialog_text_view_price);
        yingsunZhiSunPriceEditText = (EditText) view.findViewById(R.id.dialog_edit_text_zhisun_price);
        yingsunZhiSunDotEditText = (EditText) view.findViewById(R.id.dialog_edit_text_zhisun_dot);
        yingsunZhiYingPriceEditText = (EditText) view.findViewById(R.id.dialog_edit_text_zhiying_price);
        yingsunZhiYingDotEditText = (EditText) view.findViewById(R.id.dialog_edit_text_zhiying_dot);
        yingsunNumEditText = (EditText) view.findViewById(R.id.dialog_edit_text_yingsun_num);
        yingsunOrderTypeTextView = (TextView) view.findViewById(R.id.dialog_text_traderordertype);
        yingsunValidityTextView = (TextView) view.findViewById(R.id.dialog_text_tradervalidity);
        yingsunZhiSunMoneyTextView = (TextView) view.findViewById(R.id.dialog_tv_zhisun_money);
        yingsunZhiYingMoneyTextView = (TextView) view.findViewById(R.id.dialog_tv_zhiying_money);

        // The final true makes the popup focusable, which the edit fields need to receive keyboard
        // input; WRAP_CONTENT sizes the window to the form.
        PopupWindow popupWindow = new PopupWindow(popupLayout, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        // When outside taps may not cancel, touches outside the popup are consumed here; every
        // other touch returns false and gets the popup's normal handling, so field input is kept.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                //在这里可以移除其他popupwindow
                if (!isCanceledOnTouchOutside) {
                    // Outside events and DOWN events beyond the view's bounds are both consumed,
                    // so neither can close the popup; for example, with a 600-pixel-wide view a
                    // DOWN at x = -5 or x = 600 is swallowed, while x = 599 passes through.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) return true;
                    if (event.getAction() == MotionEvent.ACTION_DOWN
                            && (event.getX() < 0 || event.getX() >= v.getWidth()
                            || event.getY() < 0 || event.getY() >= v.getHeight())) return true;
                }
                return false;
            }
        });
        // Uses the same flag as the interceptor, so the two settings agree on whether taps outside
        // the form may close it.
        popupWindow.setOutsideTouchable(isCanceledOnTouchOutside);
        // With Gravity.CENTER the offsets are measured from the center, so -160 moves the popup
        // 160 pixels up from the vertical middle.
        popupWindow.showAtLocation(popupLayout, Gravity.CENTER, 0, -160);
        // Dims the Activity to half opacity while the popup is showing; the dismiss listener sets
        // it back to 1f, and a non-Activity context gets neither change.
        if (context instanceof Activity) Utils.setTranslucenceBg((Activity) context, 0.5f);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // The caller's callback runs before the background is restored.
                if (mDialogDismiss != null)
                    mDialogDismiss.onDismiss();
                if (context instanceof Activity)
                    Utils.setTranslucenceBg((Activity) context, 1f);
            }
        });
        // The popup is returned already showing, so the caller can dismiss it directly or keep it
        // for later use.
        return popupWindow;
    }

}
