/*
 * Popup menu of thirteen cycle items that come from a caller-supplied content view; every click is
 * sent to one caller-supplied listener, and the item matching the global Global.gKlineCycle value
 * is highlighted. The constructor finds the items, wires the listener and applies theme colors
 * through setTextColor, then makes the popup focusable with an animation and a background
 * drawable. setTextColor reads the global cycle and theme at call time, and because it is public
 * it can be called again to refresh the highlight and colors. A touch released above the
 * pop_layout child closes the menu.
 */
package com.drateren.mtrader.customwidget;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.MarketConst;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.ThemeChangeUtil;

public class CyclePopupWindow extends PopupWindow {
    /**
     * Fixed orange for the selected item; unlike NORMAL_COLOR it never comes from the theme.
     */
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#F37B11");
    /**
     * Static and reassigned from the theme on every setTextColor call, so the initial white lasts
     * only until the first call, and all instances share the most recent theme color.
     */
    private static int NORMAL_COLOR = Color.parseColor("#FFFFFF");
    private View mMenuView;
    private TextView txt_1_minute;
    private TextView txt_3_minute;
    private TextView txt_5_minute;
    private TextView txt_10_minute;
    private TextView txt_15_minute;
    private TextView txt_30_minute;
    private TextView txt_1_hour;
    private TextView txt_2_hour;
    private TextView txt_3_hour;
    private TextView txt_4_hour;
    private TextView txt_1_day;
    private TextView txt_1_week;
    private TextView txt_1_month;
    /**
     * Only its background color is themed; it gets no click listener.
     */
    private View v_cycle_inflated;

    /**
     * contentView must contain all thirteen item ids plus v_cycle_inflated and pop_layout, because
     * each lookup result is used without a null check.
     */
    public CyclePopupWindow(View contentView, int width, int height,
                            View.OnClickListener itemsOnClick) {
        super(contentView, width, height);
        this.mMenuView = contentView;

        txt_1_minute = (TextView) mMenuView.findViewById(R.id.txt_1_minute);
        txt_3_minute = (TextView) mMenuView.findViewById(R.id.txt_3_minute);
        txt_5_minute = (TextView) mMenuView.findViewById(R.id.txt_5_minute);
        txt_10_minute = (TextView) mMenuView.findViewById(R.id.txt_10_minute);
        txt_15_minute = (TextView) mMenuView.findViewById(R.id.txt_15_minute);
        txt_30_minute = (TextView) mMenuView.findViewById(R.id.txt_30_minute);
        txt_1_hour = (TextView) mMenuView.findViewById(R.id.txt_1_hour);
        txt_2_hour = (TextView) mMenuView.findViewById(R.id.txt_2_hour);
        txt_3_hour = (TextView) mMenuView.findViewById(R.id.txt_3_hour);
        txt_4_hour = (TextView) mMenuView.findViewById(R.id.txt_4_hour);
        txt_1_day = (TextView) mMenuView.findViewById(R.id.txt_1_day);
        txt_1_week = (TextView) mMenuView.findViewById(R.id.txt_1_week);
        txt_1_month = (TextView) mMenuView.findViewById(R.id.txt_1_month);
        v_cycle_inflated = mMenuView.findViewById(R.id.v_cycle_inflated);


        // 设置按钮监听
        txt_1_minute.setOnClickListener(itemsOnClick);
        // The listener is shared by all items, so it has to tell them apart by the clicked view,
        // for example by its id.
        txt_3_minute.setOnClickListener(itemsOnClick);
        txt_5_minute.setOnClickListener(itemsOnClick);
        txt_10_minute.setOnClickListener(itemsOnClick);
        txt_15_minute.setOnClickListener(itemsOnClick);
        txt_30_minute.setOnClickListener(itemsOnClick);
        txt_1_hour.setOnClickListener(itemsOnClick);
        txt_2_hour.setOnClickListener(itemsOnClick);
        txt_3_hour.setOnClickListener(itemsOnClick);
        txt_4_hour.setOnClickListener(itemsOnClick);
        txt_1_day.setOnClickListener(itemsOnClick);
        txt_1_week.setOnClickListener(itemsOnClick);
        txt_1_month.setOnClickListener(itemsOnClick);

        // Runs only after every item field has been assigned, because it touches each of them.
        setTextColor();

        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Compares the top of pop_layout within its parent with the touch y relative to
                // mMenuView; for example, with a top of 120 a release at y = 40 dismisses the menu
                // and one at y = 130 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Only ACTION_UP is checked, so a press that starts above the menu and ends inside
                // it does not close it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch is consumed, including those that do not dismiss the menu.
                return true;
            }
        });

    }

    /**
     * Resets all items to the themed normal color before highlighting at most one, so an earlier
     * highlight never survives a cycle change, and an unmatched cycle leaves every item in the
     * normal color.
     */
    public void setTextColor(){
        // Backgrounds are themed on every call as well, so calling this again after a theme switch
        // refreshes them too.
        txt_1_minute.setBackgroundDrawable(ThemeChangeUtil.getDrawable("cycle_item_change_selector", true));
        txt_3_minute.setBackgroundDrawable(ThemeChangeUtil.getDrawable("cycle_item_change_selector", true));
        txt_5_minute.setBackgroundDrawable(ThemeChangeUtil.getDrawable("cycle_item_change_selector", true));
        txt_10_minute.setBackgroundDrawable(ThemeChangeUtil.getDrawable("cycle_item_change_selector", true));
        txt_15_minute.setBackgroundDrawable(ThemeChangeUtil.getDrawable("cycle_item_change_selector", true));
        txt_30_minute.setBackgroundDrawable(ThemeChangeUtil.getDrawable("cycle_item_change_selector", true));
        txt_1_hour.setBackgroundDrawable(ThemeChangeUtil.getDrawable("cycle_item_change_selector", true));
        txt_2_hour.setBackgroundDrawable(ThemeChangeUtil.getDrawable("cycle_item_change_selector", true));
        txt_3_hour.setBackgroundDrawable(ThemeChangeUtil.getDrawable("cycle_item_change_selector", true));
        txt_4_hour.setBackgroundDrawable(ThemeChangeUtil.getDrawable("cycle_item_change_selector", true));
        txt_1_day.setBackgroundDrawable(ThemeChangeUtil.getDrawable("cycle_item_change_selector", true));
        txt_1_week.setBackgroundDrawable(ThemeChangeUtil.getDrawable("cycle_item_change_selector", true));
        txt_1_month.setBackgroundDrawable(ThemeChangeUtil.getDrawable("cycle_item_change_selector", true));

        v_cycle_inflated.setBackgroundColor(ThemeChangeUtil.getColor("base_keyboard_number_bg_color", true));

        NORMAL_COLOR = ThemeChangeUtil.getColor("base_text_color", true);

        txt_1_minute.setTextColor(NORMAL_COLOR);
        txt_3_minute.setTextColor(NORMAL_COLOR);
        txt_5_minute.setTextColor(NORMAL_COLOR);
        txt_10_minute.setTextColor(NORMAL_COLOR);
        txt_15_minute.setTextColor(NORMAL_COLOR);
        txt_30_minute.setTextColor(NORMAL_COLOR);
        txt_1_hour.setTextColor(NORMAL_COLOR);
        txt_2_hour.setTextColor(NORMAL_COLOR);
        txt_3_hour.setTextColor(NORMAL_COLOR);
        txt_4_hour.setTextColor(NORMAL_COLOR);
        txt_1_day.setTextColor(NORMAL_COLOR);
        txt_1_week.setTextColor(NORMAL_COLOR);
        txt_1_month.setTextColor(NORMAL_COLOR);

        // The constants are the receivers of equals, so a null gKlineCycle matches nothing instead
        // of throwing; the chain stops at the first match.
        if(MarketConst.MIN01.equals(Global.gKlineCycle)){
            txt_1_minute.setTextColor(HIGHLIGHT_COLOR);
        }else if(MarketConst.MIN03.equals(Global.gKlineCycle)){
            txt_3_minute.setTextColor(HIGHLIGHT_COLOR);
        }else if(MarketConst.MIN05.equals(Global.gKlineCycle)){
            txt_5_minute.setTextColor(HIGHLIGHT_COLOR);
        }else if(MarketConst.MIN10.equals(Global.gKlineCycle)){
            txt_10_minute.setTextColor(HIGHLIGHT_COLOR);
        }else if(MarketConst.MIN15.equals(Global.gKlineCycle)){
            txt_15_minute.setTextColor(HIGHLIGHT_COLOR);
        }else if(MarketConst.MIN30.equals(Global.gKlineCycle)){
            txt_30_minute.setTextColor(HIGHLIGHT_COLOR);
        }else if(MarketConst.MIN60.equals(Global.gKlineCycle)){
            txt_1_hour.setTextColor(HIGHLIGHT_COLOR);
        }else if(MarketConst.MIN120.equals(Global.gKlineCycle)){
            txt_2_hour.setTextColor(HIGHLIGHT_COLOR);
        }else if(MarketConst.MIN180.equals(Global.gKlineCycle)){
            txt_3_hour.setTextColor(HIGHLIGHT_COLOR);
        }else if(MarketConst.MIN240.equals(Global.gKlineCycle)){
            txt_4_hour.setTextColor(HIGHLIGHT_COLOR);
        }else if (MarketConst.DAY.equals(Global.gKlineCycle)) {
            txt_1_day.setTextColor(HIGHLIGHT_COLOR);
        }else if(MarketConst.WEEK.equals(Global.gKlineCycle)){
            txt_1_week.setTextColor(HIGHLIGHT_COLOR);
        }else if(MarketConst.MONTH.equals(Global.gKlineCycle)){
            txt_1_month.setTextColor(HIGHLIGHT_COLOR);
        }
    }




}
