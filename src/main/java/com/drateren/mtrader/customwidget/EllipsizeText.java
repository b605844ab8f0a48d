package com.drateren.mtrader.customwidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of contract names. openOrderEllipsize keeps the text on one line and ends text that
 * does not fit with an ellipsis (order, position and fund rows).
 */
public class EllipsizeText extends TextView {

    public EllipsizeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void openOrderEllipsize() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
