/*
 * Callbacks through which a main screen slides its side menus and refreshes views.
 */
package com.drateren.mtrader.listener;

/** 
 * 主界面控制Fragment左右菜单滑动显示隐藏
 */
public interface SetMenuShow {
	/**
	 * 设置滑出菜单
	 */
	void setLeft();
	/**
	 * 设置滑入菜单
	 */
	void setRight();
	void setView(int i,String str);
	void setView(int i);
	void updateView();
	boolean getLeftShow();
	boolean getRightShow();
}
