/*
 * View contract for the login security-check screen, adding nothing to VerifyUtils.View.
 */
package com.drateren.mtrader.utils.logininfoverify;

public interface LoginVerifyView extends VerifyUtils.View{
}
