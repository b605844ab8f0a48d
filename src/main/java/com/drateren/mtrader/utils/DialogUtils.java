/*
 * Shows alert dialogs that cannot be cancelled, with a message and either one confirm button or a
 * confirm and cancel pair, using default or caller-given button texts and listeners.
 */
package com.drateren.mtrader.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog 工具类
 */

public class DialogUtils {

    /**
     * 创建提示框，只带确认按钮
     */
    public static void createAlertDialog(Context context,String msg){
        // Because of setCancelable(false), the back key and touches outside do not close the
        // dialog; only a button does, and the button still closes it with a null listener.
        new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setMessage(msg)
                .setPositiveButton("确认", null)
                .setCancelable(false)
                .create().show();
    }


    /**
     * 创建提示框，带确认和取消按钮 ，需设置按钮文字
     */
    public static void createAlertDialog(Context context, String msg,String positiveButtonText,String negativeButton,
                                         DialogInterface.OnClickListener onClickListener,DialogInterface.OnClickListener onClickListener2){
        // Either listener may be null and the dialog still closes when its button is tapped; the
        // context must be able to show a window, such as an Activity.
        new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setMessage(msg)
                .setPositiveButton(positiveButtonText, onClickListener)
                .setNegativeButton(negativeButton, onClickListener2)
                .setCancelable(false)
                .create().show();
    }

    /**
     * 创建提示框，带确认和取消按钮 ，按钮文字为"确认" "取消"
     */
    public static void createAlertDialog(Context context, String msg,
                                         DialogInterface.OnClickListener onClickListener,DialogInterface.OnClickListener onClickListener2){
        new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setMessage(msg)
                .setPositiveButton("确认", onClickListener)
                .setNegativeButton("取消", onClickListener2)
                .setCancelable(false)
                .create().show();
    }

}
