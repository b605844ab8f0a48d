/*
 * Shows a numeric keypad in a popup anchored at the bottom of the screen, and edits the text of
 * whichever EditText the last setKeyProperty call passed in. A setKeyProperty overload must run
 * before any key is tapped, because it stores the target field, picks the mode in FUpperTick and
 * shows the window. onClick then parses the field's current text, applies the key and writes the
 * new text back, calling KeyValueChangeListen after most edits. In tick mode the up and down keys
 * step the price through getUpperTick and getRealPrice, and typed digits are filtered by isCheck
 * and checkIsCanInput. Closing goes through dismiss, which clears the selected LinearLayout and
 * calls KeyCloseListen.
 */
package com.drateren.mtrader.customwidget;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.Utils;

/**
 * The popup is its own click listener for every key, so all key handling goes through the single
 * switch in onClick.
 */
public class KeyContentPopupWindow extends PopupWindow implements
        	View.OnClickListener {

    /**
     * Stays null until a setKeyProperty overload runs, and onClick and getUpperTick read it
     * without a check, so setup must come before any key tap.
     */
    private EditText editText;
    /**
     * The overloads without a listener argument do not clear this, so a listener stored by an
     * earlier call keeps being notified.
     */
    private KeyValueChangeListen keyValueChangeListen;
    private KeyCloseListen keyCloseListen;
    /**
     * Row shown as selected while the keypad is open; only the overloads that take a LinearLayout
     * set it, and the close key and dismiss deselect it.
     */
    private LinearLayout layout;

    private String title = "";
    /**
     * The negative modes parse the field into Num and the other modes into price, and onClick
     * branches on these exact values.
     */
    private Double FUpperTick = -1.0;            // -1:不带小数点 -2:带小数点的数 >=0:tick值
    /**
     * FDotNum and FLowerTick are only written by the tick overloads, so after a switch to a plain
     * mode they keep their last tick values and still feed isCheck and checkIsCanInput.
     */
    private int FDotNum = 0;            // 小数点位数
    private Double FLowerTick = 0.0;             // 最小tick值的分子
    /**
     * price and Num are refreshed from the field at the start of each onClick; if parsing fails
     * they keep their previous values.
     */
    private Double price = 0.0;                  // 报价
    private Integer Num = 0;                 // 数量

    /**
     * The alternate step in FUpperTick2 applies only when both of these are positive; see
     * getUpperTick.
     */
    private double FTickPrice;          // 等tick的分界价格
    private double FUpperTick2;         // 高tick的分子

    /**
     * contentView must hold all the key views under these ids; the close image gets no listener of
     * its own and is reached through its FrameLayout.
     */
    public KeyContentPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);

        //获取控件
        llayout_key_root = (LinearLayout) contentView.findViewById(R.id.llayout_key_root);
        txt_title = (TextView) contentView.findViewById(R.id.title);
        num1 = (TextView) contentView.findViewById(R.id.txt_num1);
        num2 = (TextView) contentView.findViewById(R.id.txt_num2);
        num3 = (TextView) contentView.findViewById(R.id.txt_num3);
        num4 = (TextView) contentView.findViewById(R.id.txt_num4);
        num5 = (TextView) contentView.findViewById(R.id.txt_num5);
        num6 = (TextView) contentView.findViewById(R.id.txt_num6);
        num7 = (TextView) contentView.findViewById(R.id.txt_num7);
        num8 = (TextView) contentView.findViewById(R.id.txt_num8);
        num9 = (TextView) contentView.findViewById(R.id.txt_num9);
        num0 = (TextView) contentView.findViewById(R.id.txt_num0);
        num_ = (TextView) contentView.findViewById(R.id.txt_num_);
        num_back = (TextView) contentView.findViewById(R.id.txt_back);
        txt_Up = (TextView) contentView.findViewById(R.id.txt_up);
        txt_Down = (TextView) contentView.findViewById(R.id.txt_down);
        txt_Sub = (TextView) contentView.findViewById(R.id.txt_sub);
        img_close = (ImageView) contentView.findViewById(R.id.img_close);
        fl_key_close = (FrameLayout) contentView
                .findViewById(R.id.fl_key_close);

        //添加监听
        num1.setOnClickListener(this);
        num2.setOnClickListener(this);
        num3.setOnClickListener(this);
        num4.setOnClickListener(this);
        num5.setOnClickListener(this);
        num6.setOnClickListener(this);
        num7.setOnClickListener(this);
        num8.setOnClickListener(this);
        num9.setOnClickListener(this);
        num0.setOnClickListener(this);
        num_.setOnClickListener(this);
        num_back.setOnClickListener(this);
        txt_Up.setOnClickListener(this);
        txt_Down.setOnClickListener(this);
        txt_Sub.setOnClickListener(this);
        fl_key_close.setOnClickListener(this);
        setAnimationStyle(R.style.PopupAnimation);
    }

    /**
     * Every call clears the stored layout's selection and then notifies the close listener,
     * whatever triggered the dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (layout != null)
            layout.setSelected(false);
        if (keyCloseListen != null)
            keyCloseListen.closed();
    }

    @Override
    public void onClick(View v) {
        // The text is parsed before the switch so that up and down step from the value currently
        // shown; an empty field or a lone minus counts as zero.
        String txt = editText.getText().toString().trim();
        try {
            if ("".equals(txt) || txt.equals("-")) {
                price = 0.0;
                Num = 0;
            } else {
                // Any parse failure is swallowed by the empty catch, and the earlier price or Num
                // stays in use.
                if (FUpperTick < 0)
                    Num = Integer.parseInt(txt);
                else
                    price = Double.parseDouble(txt);
            }
        } catch (Exception e) {
        }
        String finaltxt = "";
        switch (v.getId()) {
            case R.id.txt_num1:
                // Each digit key follows one pattern: isCheck refuses the tap when the decimal
                // places are full or the text is a bare zero, checkIsCanInput refuses results
                // whose fraction breaks the tick rule, and only then are the text and listener
                // updated. Example with FDotNum 2: '12.3' plus '4' gives '12.34', and a further
                // digit is refused.
                if (isCheck(txt)) {
                    finaltxt = txt + "1";
                    if (checkIsCanInput(finaltxt, FLowerTick, FDotNum)) {
                        editText.setText(finaltxt);
                        if (keyValueChangeListen != null)
                            keyValueChangeListen.valuechange();
                    }
                }
                break;
            case R.id.txt_num2:
                if (isCheck(txt)) {
                    finaltxt = txt + "2";
                    if (checkIsCanInput(finaltxt, FLowerTick, FDotNum)) {
                        editText.setText(finaltxt);
                        if (keyValueChangeListen != null)
                            keyValueChangeListen.valuechange();
                    }
                }
                break;
            case R.id.txt_num3:
                if (isCheck(txt)) {
                    finaltxt = txt + "3";
                    if (checkIsCanInput(finaltxt, FLowerTick, FDotNum)) {
                        editText.setText(finaltxt);
                        if (keyValueChangeListen != null)
                            keyValueChangeListen.valuechange();
                    }
                }
                break;
            case R.id.txt_num4:
                if (isCheck(txt)) {
                    finaltxt = txt + "4";
                    if (checkIsCanInput(finaltxt, FLowerTick, FDotNum)) {
                        editText.setText(finaltxt);
                        if (keyValueChangeListen != null)
                            keyValueChangeListen.valuechange();
                    }
                }
                break;
            case R.id.txt_num5:
                if (isCheck(txt)) {
                    finaltxt = txt + "5";
                    if (checkIsCanInput(finaltxt, FLowerTick, FDotNum)) {
                        editText.setText(finaltxt);
                        if (keyValueChangeListen != null)
                            keyValueChangeListen.valuechange();
                    }
                }
                break;
            case R.id.txt_num6:
                if (isCheck(txt)) {
                    finaltxt = txt + "6";
                    if (checkIsCanInput(finaltxt, FLowerTick, FDotNum)) {
                        editText.setText(finaltxt);
                        if (keyValueChangeListen != null)
                            keyValueChangeListen.valuechange();
                    }
                }
                break;
            case R.id.txt_num7:
                if (isCheck(txt)) {
                    finaltxt = txt + "7";
                    if (checkIsCanInput(finaltxt, FLowerTick, FDotNum)) {
                        editText.setText(finaltxt);
                        if (keyValueChangeListen != null)
                            keyValueChangeListen.valuechange();
                    }
                }
                break;
            case R.id.txt_num8:
                if (isCheck(txt)) {
                    finaltxt = txt + "8";
                    if (checkIsCanInput(finaltxt, FLowerTick, FDotNum)) {
                        editText.setText(finaltxt);
                        if (keyValueChangeListen != null)
                            keyValueChangeListen.valuechange();
                    }
                }
                break;
            case R.id.txt_num9:
                if (isCheck(txt)) {
                    finaltxt = txt + "9";
                    if (checkIsCanInput(finaltxt, FLowerTick, FDotNum)) {
                        editText.setText(finaltxt);
                        if (keyValueChangeListen != null)
                            keyValueChangeListen.valuechange();
                    }
                }
                break;
            case R.id.txt_num0:
                if (isCheck(txt)) {
                    // Zero skips checkIsCanInput because appending 0 never raises the fractional
                    // part; in decimal mode it also refuses to turn '-' into '-0'.
                    if (!txt.equals("-") || FUpperTick != -2.0) {
                        editText.setText(txt + "0");
                        if (keyValueChangeListen != null)
                            keyValueChangeListen.valuechange();
                    }
                }
                break;
            case R.id.txt_num_:
                // A dot is added only after a number with no dot yet, and the listener is not
                // called. The key reacts only in tick mode, because the plain overloads detach its
                // listener.
                if (txt.length() != 0 && txt.indexOf(".") == -1
                        && !txt.equals("-"))
                    editText.setText(txt + ".");
                break;
            case R.id.txt_sub:
                // Minus works in tick and decimal modes but not in quantity mode. It adds a sign
                // but never removes one, leaves '0' unchanged, and notifies the listener even when
                // the text did not change.
                if (FUpperTick >= 0 || FUpperTick == -2.0) {
                    if (txt.equals("")) {
                        editText.setText("-");
                    } else if (txt.equals("0")) {
                    } else if (txt.indexOf("-") == -1) {
                        editText.setText("-" + txt);
                    }
                    if (keyValueChangeListen != null)
                        keyValueChangeListen.valuechange();
                }
                break;
            case R.id.txt_back:
                if (txt.length() != 0) {
                    // Backspace drops the last character, so '-5' becomes '-' and then empty.
                    editText.setText(txt.substring(0, txt.length() - 1));
                    if (keyValueChangeListen != null)
                        keyValueChangeListen.valuechange();
                }
                break;
            case R.id.txt_up:
                // Both negative modes add one to the parsed Num.
                if (FUpperTick == -2.0) // 不限价的Tick
                    editText.setText("" + (Num + 1));
                else if (FUpperTick < 0) // 非不限价的数量加一
                    editText.setText("" + (Num + 1));
                else {
                    // The step is chosen from the text before it changes, and getRealPrice applies
                    // it to the parsed price, formatted to FDotNum places.
                    double uppertick = getUpperTick(1);
                    editText.setText(ArithDecimal.formatDouNum(getRealPrice(
                            price, FLowerTick, FDotNum, uppertick, 1), FDotNum));
                    // The title shows the step just used, which changes once the price crosses
                    // FTickPrice.
                    txt_title.setText(title + "("
                            + StringUtils.getString(R.string.tick)
                            + ArithDecimal.formatDotZero(uppertick)
                            + ")");
                }
                if (keyValueChangeListen != null)
                    keyValueChangeListen.valuechange();
                break;
            case R.id.txt_down:
                if (FUpperTick == -2.0) // 不限价的Tick
                    editText.setText("" + (Num - 1));
                else if (FUpperTick < 0) // 非不限价的数量减一
                {
                    // Quantity mode stops at 1, while decimal mode can go to zero and below.
                    if (Num > 1)
                        editText.setText("" + (Num - 1));
                } else {
                    // Going down uses direct 0, which picks the step with <= at the boundary price
                    // instead of the < used going up.
                    double uppertick = getUpperTick(0);
                    editText.setText(ArithDecimal.formatDouNum(getRealPrice(
                            price, FLowerTick, FDotNum, uppertick, 0), FDotNum));
                    txt_title.setText(title + "("
                            + StringUtils.getString(R.string.tick)
                            + ArithDecimal.formatDotZero(uppertick)
                            + ")");
                }
                if (keyValueChangeListen != null)
                    keyValueChangeListen.valuechange();
                break;
            case R.id.fl_key_close:
                // The layout is also deselected inside dismiss, which then calls the close
                // listener.
                if (layout != null)
                    layout.setSelected(false);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Returns false when the text already has FDotNum or more digits after its dot, or is exactly
     * '0' or '-0'. A leading zero can therefore never be followed by more digits and must be
     * deleted first. With FDotNum 0, any text containing a dot is refused.
     */
    public Boolean isCheck(String txt) {
        if (txt.indexOf(".") != -1
                && txt.length() - txt.indexOf(".") - 1 >= FDotNum)
            return false;
        return !(txt.equals("0") || txt.equals("-0"));
    }

    /**
     * 给键盘设置的属性
     */

    public void setKeyProperty(String title, EditText editText, View parent,
                               KeyValueChangeListen keyListen) {
        // Stores the change listener, then delegates to the overload below.
        this.keyValueChangeListen = keyListen;
        setKeyProperty(title, editText, parent);
    }

    /**
     * Integer quantity mode: FUpperTick is reset to -1, but FDotNum, FLowerTick and layout stay as
     * earlier calls left them. The dot key is detached, the window is shown only if it is not
     * already up, and theme colors are reapplied on every call.
     */
    public void setKeyProperty(String title, EditText editText, View parent) {
        this.title = title;
        txt_title.setText(title);
        FUpperTick = -1.0;
        this.editText = editText;
        num_.setOnClickListener(null);
        if (!isShowing())
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setViewsColor();
    }

    public void setKeyProperty(String title, EditText editText, View parent,
                               boolean isDot, KeyValueChangeListen keyListen) {
        // Stores the change listener, then delegates to the isDot overload.
        this.keyValueChangeListen = keyListen;
        setKeyProperty(title, editText, parent, isDot);
    }

    /**
     * Same as the quantity overload, except that isDot selects decimal mode -2, which enables the
     * minus key and lets the down key go below 1; the dot key is still detached.
     */
    public void setKeyProperty(String title, EditText editText, View parent,
                               boolean isDot) {
        this.title = title;
        txt_title.setText(title);
        if (isDot)
            FUpperTick = -2.0;
        else
            FUpperTick = -1.0;
        this.editText = editText;
        num_.setOnClickListener(null);
        if (!isShowing())
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setViewsColor();
    }

    public void setKeyProperty(String title, EditText editText,
                               LinearLayout layout, View parent, KeyCloseListen keyListen) {
        // Stores the close listener, then delegates to the layout overload.
        this.keyCloseListen = keyListen;
        setKeyProperty(title, editText, layout, parent);
    }

    public void setKeyProperty(String title, EditText editText,
                               LinearLayout layout, View parent) {
        // Quantity mode that also records the layout to deselect when the keypad closes.
        this.title = title;
        txt_title.setText(title);
        FUpperTick = -1.0;
        this.editText = editText;
        this.layout = layout;
        num_.setOnClickListener(null);
        if (!isShowing())
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setViewsColor();
    }

    public void setKeyProperty(String title, Double FUpperTick,
                               Integer FDotNum, Double FLowerTick, EditText editText,
                               View parent, double FTickPrice, double FUpperTick2, KeyValueChangeListen keyListen) {
        this.keyValueChangeListen = keyListen;
        setKeyProperty(title, FUpperTick, FDotNum, FLowerTick, editText, parent, FTickPrice, FUpperTick2);
    }

    /**
     * 给键盘设置的属性
     */
    public void setKeyProperty(String title, Double FUpperTick,
                               Integer FDotNum, Double FLowerTick, EditText editText,
                               View parent, double FTickPrice, double FUpperTick2) {
        // Tick mode: FUpperTick is the default step, and FTickPrice with FUpperTick2 gives an
        // optional alternate step. The dot key is reattached here. The title's step is computed
        // with direct 1 from the field's current text, so editText must be stored before that
        // call.
        this.FUpperTick = FUpperTick;
        this.editText = editText;
        num_.setOnClickListener(this);
        this.FDotNum = FDotNum;
        this.FLowerTick = FLowerTick;

        this.FTickPrice = FTickPrice;
        this.FUpperTick2 = FUpperTick2;

        this.title = title;
        double uppertick = getUpperTick(1);
        txt_title.setText(title + "("
                + StringUtils.getString(R.string.tick)
                + ArithDecimal.formatDotZero(uppertick)
                + ")");

        if (!isShowing())
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setViewsColor();
    }

    public void setKeyProperty(String title, Double FUpperTick,
                               Integer FDotNum, Double FLowerTick, EditText editText,
                               LinearLayout layout, View parent, double FTickPrice, double FUpperTick2,
                               KeyValueChangeListen keyListen) {
        this.keyValueChangeListen = keyListen;
        setKeyProperty(title, FUpperTick, FDotNum, FLowerTick, editText, layout, parent, FTickPrice, FUpperTick2);
    }

    public void setKeyProperty(String title, Double FUpperTick,
                               Integer FDotNum, Double FLowerTick, EditText editText,
                               LinearLayout layout, View parent, double FTickPrice, double FUpperTick2) {
        // Same as the tick overload above, plus the layout to deselect when the keypad closes.
        this.FUpperTick = FUpperTick;
        this.editText = editText;
        this.layout = layout;
        num_.setOnClickListener(this);
        this.FDotNum = FDotNum;
        this.FLowerTick = FLowerTick;

        this.FTickPrice = FTickPrice;
        this.FUpperTick2 = FUpperTick2;

        this.title = title;
        double uppertick = getUpperTick(1);
        txt_title.setText(title + "("
                + StringUtils.getString(R.string.tick)
                + ArithDecimal.formatDotZero(uppertick)
                + ")");

        if (!isShowing())
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setViewsColor();
    }

    /**
     * 获取上面或下面多少个Tick的tick值
     */
    private Double getUpperTick(int direct) {
        // Example with FTickPrice 100, FUpperTick 0.5, FUpperTick2 0.2 and FLowerTick 0. From 100,
        // up uses 0.5 and gives 100.5, and down uses 0.2 and gives 99.8. From 100.5, down uses 0.5
        // and lands back on 100.
        double uppertick = FUpperTick;
        String editprice = editText.getText().toString().trim();
        // An empty or unparsable field keeps the default FUpperTick.
        if (FTickPrice > 0 && FUpperTick2 > 0) // 不同范围显示不同的tick
        {
            try {
                if (!Utils.isEmpty(editprice)
                        && Double.parseDouble(editprice) < FTickPrice && direct == 1)
                    uppertick = FUpperTick2;
                else if (!Utils.isEmpty(editprice)
                        && Double.parseDouble(editprice) <= FTickPrice
                        && direct == 0)
                    uppertick = FUpperTick2;
            } catch (NumberFormatException e) {
                // 输入不完整（如只有"-"）时沿用默认tick
            }
        }
        return uppertick;
    }

    // 根据tick算出加减后的值
    private double getRealPrice(double price, double lowertick, int dotnum,
                                double uppertick, int direct) {
        double retprice = price;
        // unit is one lowest tick, FLowerTick divided by 10 to the power dotnum; for example,
        // FLowerTick 5 with dotnum 2 gives 0.05.
        double unit = ArithDecimal.div(lowertick, Math.pow(10, dotnum));
        if (unit == 1.0 || lowertick == 0 || unit == 0.1)// 如果是1的话tick拍不拍都无所谓，因为是0.1,要在小数点后面累加
        {
            // When unit is 1 or 0.1, or lowertick is 0, the step is a plain decimal add or
            // subtract.
            if (direct == 1)
                retprice = ArithDecimal.add(price, uppertick);
            else if (direct == 0)
                retprice = ArithDecimal.sub(price, uppertick);
        } else {
            // In the other case the integer part of the text counts whole units and the fraction
            // is a remainder below one unit, and this line converts that to a real value. Example
            // with unit 0.05, price 12.03 and step 0.05: 12*0.05+0.03 = 0.63, and adding the step
            // gives 0.68.
            double realprice = ArithDecimal.add(
                    ArithDecimal.mul((int) price, unit), ArithDecimal.sub(
                            price, (int) price));// 算到点前最小的整数tick值
            if (direct == 1)
                realprice = ArithDecimal.add(realprice, uppertick);
            else if (direct == 0)
                realprice = ArithDecimal.sub(realprice, uppertick);
            // Converts back to the text form: 0.68/0.05 truncates to 13 whole units with 0.03 left
            // over, so the result is 13.03.
            int intpart = (int) ArithDecimal.div(realprice, unit);
            retprice = ArithDecimal.add(intpart, ArithDecimal.sub(realprice,
                    ArithDecimal.mul(intpart, unit)));
        }
        return retprice;
    }

    // 判断价格是否能输入，等于1或0.1的都可以输入
    private boolean checkIsCanInput(String str, double lowertick, int dotnum) {
        // Uses the same encoding as getRealPrice: a typed value passes only when its fractional
        // part is below one unit. With unit 0.05, '12.04' passes and '12.07' fails. Any non-empty
        // text passes when unit is 1 or 0.1 or lowertick is 0. Empty or unparsable text fails.
        double unit = ArithDecimal.div(lowertick, Math.pow(10, dotnum));
        try {
            if (Utils.isEmpty(str))
                return false;
            else if (unit == 1.0 || lowertick == 0 || unit == 0.1) {
                return true;
            } else {
                double price = Double.parseDouble(str);
                price = ArithDecimal.sub(price, (int) price);
                if (price < unit)
                    return true;
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called after the digit, zero, minus, backspace, up and down keys change or may have changed
     * the field; the dot key does not call it.
     */
    public interface KeyValueChangeListen {
        void valuechange();
    }

    /**
     * Called from dismiss after the popup has closed and the layout has been deselected.
     */
    public interface KeyCloseListen {
        void closed();
    }

    /**
     * Looked up once in the constructor from contentView.
     */
    private LinearLayout llayout_key_root;
    private TextView txt_title, num1, num2, num3, num4, num5, num6, num7, num8,
            num9, num0, num_, num_back, txt_Up, txt_Down, txt_Sub;
    private ImageView img_close;
    private FrameLayout fl_key_close;

    /**
     * Pulls drawables and colors from ThemeChangeUtil by resource name. It runs at the end of
     * every setKeyProperty overload, so a theme change takes effect the next time the keypad is
     * set up.
     */
    private void setViewsColor() {
        img_close.setImageDrawable(ThemeChangeUtil.getDrawable
                ("ic_input_close_btn_pre", true));
        fl_key_close
                .setBackgroundDrawable(ThemeChangeUtil.getDrawable("key_shrink_selector", true));
        llayout_key_root
                .setBackgroundColor(ThemeChangeUtil.getColor("base_keyboard_bg_color", true));
        txt_title.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        num1.setBackgroundDrawable(ThemeChangeUtil.getDrawable("key_number_selector", true));
        num2.setBackgroundDrawable(ThemeChangeUtil.getDrawable("key_number_selector", true));
        num3.setBackgroundDrawable(ThemeChangeUtil.getDrawable("key_number_selector", true));
        num4.setBackgroundDrawable(ThemeChangeUtil.getDrawable("key_number_selector", true));
        num5.setBackgroundDrawable(ThemeChangeUtil.getDrawable("key_number_selector", true));
        num6.setBackgroundDrawable(ThemeChangeUtil.getDrawable("key_number_selector", true));
        num7.setBackgroundDrawable(ThemeChangeUtil.getDrawable("key_number_selector", true));
        num8.setBackgroundDrawable(ThemeChangeUtil.getDrawable("key_number_selector", true));
        num9.setBackgroundDrawable(ThemeChangeUtil.getDrawable("key_number_selector", true));
        num0.setBackgroundDrawable(ThemeChangeUtil.getDrawable("key_number_selector", true));
        num_.setBackgroundDrawable(ThemeChangeUtil.getDrawable("key_control_selector", true));
        num_back.setBackgroundDrawable(ThemeChangeUtil
                .getDrawable("key_control_selector", true));
        txt_Up.setBackgroundDrawable(ThemeChangeUtil.getDrawable("key_control_selector", true));
        txt_Down.setBackgroundDrawable(ThemeChangeUtil.getDrawable("key_control_selector", true));
        txt_Sub.setBackgroundDrawable(ThemeChangeUtil.getDrawable("key_control_selector", true));

        num1.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        num2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        num3.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        num4.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        num5.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        num6.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        num7.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        num8.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        num9.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        num0.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        num_.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        num_back.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        txt_Up.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        txt_Down.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        txt_Sub.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
    }

}
