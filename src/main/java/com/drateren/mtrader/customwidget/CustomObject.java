/*
 * Wraps one string, empty by default, which toString returns unchanged.
 */
package com.drateren.mtrader.customwidget;

public class CustomObject {
    public String data = "";
    @Override
    public String toString()
    {
        return data;
    }
}
