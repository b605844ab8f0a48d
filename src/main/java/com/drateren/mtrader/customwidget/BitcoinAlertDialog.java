/*
 * Builds a 280dp-wide alert popup from the pop_bitcoin_alert layout and dims the host activity
 * while it exists, restoring full opacity on dismiss. The checkbox and the two buttons are exposed
 * through getters so the caller can attach listeners, and they are only set once
 * createBitcoinAlertPop has run.
 */
package com.drateren.mtrader.customwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.utils.Utils;

public class BitcoinAlertDialog {

    private Context context;
    private TextView dialogBtnCancel;
    private TextView dialogBtnConfirm;

    /**
     * Null until createBitcoinAlertPop runs; each call replaces it and both buttons with the new
     * popup's views.
     */
    private CheckBox cbCheck;

    public BitcoinAlertDialog(Context context) {
        this.context = context;
    }

    public PopupWindow createBitcoinAlertPop() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_bitcoin_alert, null);

        cbCheck = (CheckBox) contentView.findViewById(R.id.cb_check);
        dialogBtnCancel = (TextView) contentView.findViewById(R.id.dialog_btn_bitcoin_cancel);
        dialogBtnConfirm = (TextView) contentView.findViewById(R.id.dialog_btn_bitcoin_confirm);

        // The width is given as 280dp and converted to pixels, and the height wraps the content.
        // The focusable flag passed here is turned off again just below.
        final PopupWindow alertPop = new PopupWindow(contentView, Utils.dip2px(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        alertPop.setTouchable(true);
        alertPop.setFocusable(false);
        alertPop.setOutsideTouchable(false);
        alertPop.setBackgroundDrawable(new BitmapDrawable());
        // Returning false leaves every touch to the popup's normal handling.
        alertPop.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        alertPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Dimming happens when the popup is built, not when it is shown; only an Activity context
        // can be dimmed. The dismiss listener restores alpha 1.
        if (context instanceof Activity) {
            Utils.setTranslucenceBg((Activity) context, 0.5f);
        }
        alertPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (context instanceof Activity) {
                    Utils.setTranslucenceBg((Activity) context, (float)1);
                }
            }
        });
        return alertPop;
    }

    public CheckBox getCbCheck() {
        return cbCheck;
    }

    public TextView getDialogBtnCancel() {
        return dialogBtnCancel;
    }

    public TextView getDialogBtnConfirm() {
        return dialogBtnConfirm;
    }
}
