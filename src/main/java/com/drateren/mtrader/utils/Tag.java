/*
 * Integer code holder: the static constants name dialog button styles and system update or
 * uninstall actions, and each instance carries one code in mType.
 */
package com.drateren.mtrader.utils;

public class Tag {

	/** 对话框中间按钮方式1 */
	public static final int DIALOG_BUTTON_TYPE_A = 0;

	/** 对话框中间按钮方式2 */
	public static final int DIALOG_BUTTON_TYPE_B = 1;

	/** 对话框中间按钮方式3 */
	public static final int DIALOG_BUTTON_TYPE_C = 2;

	/** 对话框中间按钮方式4 */
	public static final int DIALOG_BUTTON_TYPE_D = 3;

	/** 对话框中间按钮方式5 */
	public static final int DIALOG_BUTTON_TYPE_E = 4;

	/** 对话框中间按钮方式金投通 */
	public static final int DIALOG_BUTTON_TYPE_JGT = 20;

	/** 更新 */
	public static final int SYSTEM_UPDATE = 5;

	/** 卸载 */
	public static final int SYSTEM_UNINSTALL = 6;

	/**
	 * Public and final, so receivers read it directly; it is fixed once the constructor runs.
	 */
	public final int mType;

	public Tag(int type) {
		mType = type;
	}

}
