/*
 * Specialises AbstractSpinerAdapter to CustomObject items, adding nothing but its constructor.
 */
package com.drateren.mtrader.customwidget;

import android.content.Context;

public class CustomSpinerAdapter extends AbstractSpinerAdapter<CustomObject> {

    public CustomSpinerAdapter(Context context)
    {
        super(context);
    }
}
