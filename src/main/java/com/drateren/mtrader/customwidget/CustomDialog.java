/*
 * Builds Android dialogs for a trading screen from inflated layouts: a loading spinner, a
 * title-message dialog with two buttons, an order action list with up to three buttons, and an
 * order edit form. Each create method inflates its layout, copies the needed views into fields and
 * fills in texts, using string resources when a text is null. It then returns an unshown Dialog
 * styled with R.style.mydialog. The fields are shared by all builders, so the getters return views
 * from the most recent create call and stay null until one has run; callers create first, then
 * attach listeners or read input through the getters.
 */
package com.drateren.mtrader.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.Utils;

public class CustomDialog {
    private Context context;
    private TextView textView;
    /**
     * confirmBtn and cancelBtn are reassigned by every create method except createLoadDialog, so
     * they point at the buttons of the last dialog built; in createListDialog they are the top and
     * middle buttons.
     */
    private Button confirmBtn;
    private Button cancelBtn;
    /**
     * Set only by createListDialog; it still holds a button when that row was hidden because its
     * text was null.
     */
    private Button yingsunBtn;
    /**
     * The three order inputs and their rows are set only by createEditTextDialog and are null
     * before it runs.
     */
    private EditText orderPrice;
    private EditText orderNum;
    private EditText orderTrigger;
    private LinearLayout orderPriceLayout;
    private LinearLayout orderNumLayout;
    private LinearLayout orderTriggerLayout;
    /**
     * Callback run when a dialog from createListDialog is dismissed; it is read at dismiss time,
     * so it may be set before or after that call.
     */
    private DialogDismiss mDialogDismiss;

    public void setDialogDismiss(DialogDismiss dialogDismiss) {
        this.mDialogDismiss = dialogDismiss;
    }

    /**
     * Dismiss callback for createListDialog; the DialogInterface that the platform passes is not
     * forwarded.
     */
    public interface DialogDismiss {
        void onDismiss();
    }

    public CustomDialog(Context context) {
        this.context = context;
    }

    /**
     * @return 确认按钮
     */
    public Button getConfirmBtn() {
        return confirmBtn;
    }

    /**
     * @return 取消按钮
     */
    public Button getCancelBtn() {
        return cancelBtn;
    }

    /**
     * @return 列表对话框底部按钮
     */
    public Button getYingSunBtn() {
        return this.yingsunBtn;
    }

    /**
     * @return 进度条文字
     */
    public TextView getTextView() {
        return textView;
    }

    /**
     * @return 报单价位输入框
     */
    public EditText getOrderPrice() {
        return orderPrice;
    }

    /**
     * @return 委托数量输入框
     */
    public EditText getOrderNum() {
        return orderNum;
    }

    /**
     * @return 触发价位输入框
     */
    public EditText getOrderTrigger() {
        return orderTrigger;
    }

    /**
     * @return 价位输入行
     */
    public LinearLayout getOrderPriceLayout() {
        return orderPriceLayout;
    }

    /**
     * @return 委托数量输入行
     */
    public LinearLayout getOrderNumLayout() {
        return orderNumLayout;
    }

    /**
     * @return 触发价位输入行
     */
    public LinearLayout getOrderTriggerLayout() {
        return orderTriggerLayout;
    }

    /**
     * 创建 进度条对话框
     * @param showTextMsg 进度条文字
     * @param isHiddenBg 是否隐藏背景
     * @return 对话框
     */
    public Dialog createLoadDialog(String showTextMsg, boolean isHiddenBg) {
        // Inflated without a parent, so the root's own layout params are dropped; the dialog gets
        // MATCH_PARENT params below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_load, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_load_view);
        // With isHiddenBg true, only the spinner and tip text are drawn, without the container's
        // background.
        if (isHiddenBg) {
            // 是否隐藏背景
            layout.setBackgroundDrawable(null);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_load_img);
        // Kept in the field so getTextView can change the tip text while the dialog is showing.
        textView = (TextView) view.findViewById(R.id.dialog_load_tips);

        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);
        // The spinner animation is attached here, so the returned dialog needs no further setup
        // before show().
        imageView.startAnimation(hyperspaceJumpAnimation);
        textView.setText(showTextMsg);
        Dialog dialog = new Dialog(context, R.style.mydialog);
        // Outside touches do not dismiss the loading dialog, but setCancelable is left at its
        // default, so the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        return dialog;
    }

    /**
     * 创建 标题+文字消息+两个按钮 对话框
     * @param title 标题
     * @param msg 文字
     * @param confirmBtnText 确认按钮文字
     * @param cancelBtnText 取消按钮文字
     * @param msgTextGravity 文字消息的对齐方式
     * @param isCanceledOnTouchOutside 是否触摸屏幕取消
     * @return 对话框
     */
    public Dialog createButtonDialog(final String title, final String msg, final String confirmBtnText, final String cancelBtnText, final int msgTextGravity, boolean isCanceledOnTouchOutside) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_button, null);
        ScrollView layout = (ScrollView) view.findViewById(R.id.dialog_button_layout);

        // The background is always cleared here; createLoadDialog is the only builder that makes
        // this optional.
        layout.setBackgroundDrawable(null);

        confirmBtn = (Button) view.findViewById(R.id.dialog_btn_confirm);
        cancelBtn = (Button) view.findViewById(R.id.dialog_btn_cancel);

        // Only null falls back to the resource text; an empty string is shown as given. Example:
        // confirmBtnText null and cancelBtnText "Later" label the buttons with R.string.ok and
        // "Later".
        if (confirmBtnText == null) {
            confirmBtn.setText(StringUtils.getString(R.string.ok));
        } else {
            confirmBtn.setText(confirmBtnText);
        }
        if (cancelBtnText == null) {
            cancelBtn.setText(StringUtils.getString(R.string.cancel));
        } else {
            cancelBtn.setText(cancelBtnText);
        }
        TextView titleTextView = (TextView) view.findViewById(R.id.dialog_btn_title);
        TextView msgTextView = (TextView) view.findViewById(R.id.dialog_btn_msg);
        // msgTextGravity takes android.view.Gravity flags such as Gravity.CENTER or Gravity.LEFT
        // and applies only to the message, not the title.
        msgTextView.setGravity(msgTextGravity);
        titleTextView.setText(title);
        msgTextView.setText(msg);

        Dialog dialog = new Dialog(context, R.style.mydialog);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // On any dismissal (dismiss(), back key or outside touch), setTranslucenceBg is called
        // with 1.0f, but only when the context is an Activity. A Dialog keeps one dismiss
        // listener, so a caller setting its own replaces this one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context instanceof Activity) {
                    Utils.setTranslucenceBg((Activity) context, 1.0f);
                }
            }
        });

        return dialog;
    }

    /**
     * Builds the order action list: top button confirmBtn (default R.string.modify_order), middle
     * cancelBtn (default R.string.cancel_order) and bottom yingsunBtn. A null bottom text hides
     * that whole row instead of using a default; for example, (null, null, null, true) gives two
     * buttons with default texts.
     */
    public Dialog createListDialog(final String modifyBtnText, final String cancelBtnText, final String yinsunBtnText, boolean isCanceledOnTouchOutside) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list_trader, null);
        ScrollView layout = (ScrollView) view.findViewById(R.id.dialog_list_layout);
        layout.setBackgroundDrawable(null);

        confirmBtn = (Button) view.findViewById(R.id.dialog_btn_top_order);
        cancelBtn = (Button) view.findViewById(R.id.dialog_btn_middle_order);
        yingsunBtn = (Button) view.findViewById(R.id.dialog_btn_bottom_order);
        LinearLayout bottom_layout = (LinearLayout) view.findViewById(R.id.dialog_btn_bottom_order_layout);

        if (modifyBtnText == null) {
            confirmBtn.setText(StringUtils.getString(R.string.modify_order));
        } else {
            confirmBtn.setText(modifyBtnText);
        }

        if (cancelBtnText == null) {
            cancelBtn.setText(StringUtils.getString(R.string.cancel_order));
        } else {
            cancelBtn.setText(cancelBtnText);
        }

        if (yinsunBtnText == null) {
            bottom_layout.setVisibility(View.GONE);
        } else {
            yingsunBtn.setText(yinsunBtnText);
        }

        Dialog dialog = new Dialog(context, R.style.mydialog);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        // A null mDialogDismiss is skipped, so dismissal is silent when no callback was set.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDialogDismiss != null) {
                    mDialogDismiss.onDismiss();
                }
            }
        });
        // Uses WRAP_CONTENT, unlike the MATCH_PARENT of the load and button dialogs, so the list
        // sizes to its buttons.
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return dialog;
    }

    /**
     * 创建 标题+编辑框+两个按钮 对话框
     * @param title 标题
     * @param confirmBtnText 确认按钮文字
     * @param cancelBtnText 取消按钮文字
     * @param isCanceledOnTouchOutside 是否触摸屏幕取消
     * @return 对话框
     */
    public Dialog createEditTextDialog(String title, String confirmBtnText, String cancelBtnText, boolean isCanceledOnTouchOutside) {
        // Title and button defaults work as in createButtonDialog; the three order inputs and
        // their rows are stored for the getters.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_modify_order, null);
        ScrollView layout = (ScrollView) view.findViewById(R.id.dialog_edit_text_layout);

        layout.setBackgroundDrawable(null);

        confirmBtn = (Button) view.findViewById(R.id.dialog_btn_confirm);
        cancelBtn = (Button) view.findViewById(R.id.dialog_btn_cancel);

        if (confirmBtnText == null) {
            confirmBtn.setText(StringUtils.getString(R.string.ok));
        } else {
            confirmBtn.setText(confirmBtnText);
        }
        if (cancelBtnText == null) {
            cancelBtn.setText(StringUtils.getString(R.string.cancel));
        } else {
            cancelBtn.setText(cancelBtnText);
        }
        TextView titleTextView = (TextView) view.findViewById(R.id.dialog_edit_text_title);
        titleTextView.setText(title);

        //报单价格输入框
        orderPrice = (EditText) view.findViewById(R.id.dialog_edit_text_orderprice);

        //委托数量输入框
        orderNum = (EditText) view.findViewById(R.id.dialog_edit_text_ordernum);

        //触发价输入框
        orderTrigger = (EditText) view.findViewById(R.id.dialog_edit_text_triggerprice);

        //报单价格输入layout
        orderPriceLayout = (LinearLayout) view.findViewById(R.id.dialog_edit_text_orderprice_layout);

        //委托数量输入layout
        orderNumLayout = (LinearLayout) view.findViewById(R.id.dialog_edit_text_ordernum_layout);

        //触发价输入layout
        orderTriggerLayout = (LinearLayout) view.findViewById(R.id.dialog_edit_text_triggerprice_layout);

        // Nothing is read or validated here; the values are read later through getOrderPrice,
        // getOrderNum and getOrderTrigger. No dismiss listener is set.
        Dialog dialog = new Dialog(context, R.style.mydialog);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return dialog;
    }

    /**
     * 创建 标题+文字消息+两个按钮 对话框（可设置返回键是否取消）
     * @param title 标题
     * @param msg 文字
     * @param confirmBtnText 确认按钮文字
     * @param cancelBtnText 取消按钮文字
     * @param msgTextGravity 文字消息的对齐方式
     * @param isCanceledOnTouchOutside 是否触摸屏幕取消
     * @param isCanCancel 按返回是否可以取消对话框
     * @return 对话框
     */
    public Dialog createUpdateButtonDialog(String title, String msg, String confirmBtnText, String cancelBtnText, int msgTextGravity, boolean isCanceledOnTouchOutside, boolean isCanCancel) {
        // Same layout and text handling as createButtonDialog, but no dismiss listener is set, so
        // setTranslucenceBg is not called when this dialog closes.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_button, null);
        ScrollView layout = (ScrollView) view.findViewById(R.id.dialog_button_layout);

        layout.setBackgroundDrawable(null);

        confirmBtn = (Button) view.findViewById(R.id.dialog_btn_confirm);
        cancelBtn = (Button) view.findViewById(R.id.dialog_btn_cancel);

        if (confirmBtnText == null) {
            confirmBtn.setText(StringUtils.getString(R.string.ok));
        } else {
            confirmBtn.setText(confirmBtnText);
        }
        if (cancelBtnText == null) {
            cancelBtn.setText(StringUtils.getString(R.string.cancel));
        } else {
            cancelBtn.setText(cancelBtnText);
        }
        TextView titleTextView = (TextView) view.findViewById(R.id.dialog_btn_title);
        TextView msgTextView = (TextView) view.findViewById(R.id.dialog_btn_msg);
        msgTextView.setGravity(msgTextGravity);
        titleTextView.setText(title);
        msgTextView.setText(msg);

        Dialog dialog = new Dialog(context, R.style.mydialog);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        // Must come after setCanceledOnTouchOutside, because
        // Dialog.setCanceledOnTouchOutside(true) turns cancelable back on. In this order,
        // isCanCancel false blocks both the back key and outside touches.
        dialog.setCancelable(isCanCancel);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        return dialog;
    }


}
