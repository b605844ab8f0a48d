/*
 * View contract for the change screen, adding nothing to ChangeUtils.View.
 */
package com.drateren.mtrader.utils.logininfochange;

public interface ChangeView extends ChangeUtils.View {
}
