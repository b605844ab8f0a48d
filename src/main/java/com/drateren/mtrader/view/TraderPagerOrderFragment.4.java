package com.drateren.mtrader.view;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.customwidget.AbstractSpinerAdapter;
import com.drateren.mtrader.customwidget.CustomChildViewPager;
import com.drateren.mtrader.customwidget.SpinerPopWindow;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.trader.TraderOrder;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.GuideUtil;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.TraderTag;
import com.drateren.mtrader.utils.Utils;
import com.drateren.mtrader.utils.language.AppLanguageUtils;
import java.util.ArrayList;
import java.util.Observer;

/**
 * Trading page that hosts the bottom pager of hold, pending, entrust, deal and fund pages and
 * handles every click on the page and its dialogs. It also takes close-position and auto-fill
 * callbacks from the child pages.
 */
public class TraderPagerOrderFragment extends Fragment implements Observer, ViewPager.OnPageChangeListener
        , View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener
        , CustomChildViewPager.OnSingleTouchListener, View.OnTouchListener
        , TraderPagerOrderHoldFragment.TraderClosePosition, TraderPagerOrderEntrustFragment.TraderAutoFillOrder
        , TraderPagerOrderDealFragment.TraderAutoFillOrder, TraderPagerOrderGuaDanFragment.TraderAutoFillOrder {

    private MarketContract mMarketInfo;
    private ContractInfo contractInfo;
    private EditText et_trader_order_myorder_tradition_price;
    private PopupWindow popupWindow;
    private String commodityNo;
    private Dialog alertDialog;
    private CheckBox cb_check;
    private PopupWindow bitcoinAlertPop;
    private int mIndexFragment = 0; //底部指标按钮索引。0:持仓,1:挂单,2:委托,3:成交,4:资金
    private TextView tv_trader_order_myorder_tradition_pricetype, tv_trader_order_myorder_tradition_validdate_textview;
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * 0 sends price type "1" with the price held in priceBuySell. Any other value is sent as the
     * price type itself, with the price read from the price input.
     */
    private int priceType = 0;
    private int validDate = 1;// 1:当日有效Day，2:取消前有效GTC
    private String priceBuySell;
    private CustomChildViewPager viewPager;
    private TraderDataFeed traderDataFeed;
    private TraderOrder mTraderOrder;
    private String contractCode = "";
    private ArrayList<OrderResponseInfo> mGuadanList;
    private EditText newPwdEditText;
    private EditText oldPwdEditText;
    private EditText newPwdConfirmEditText;
    private MyHandle myHandle;
    private Fragment holdFragment;
    private ArrayList<OrderStatusInfo> mHoldList;


    /**
     * Several checks here are plain ifs, not an else-if chain, so one click may match more than
     * one of them. The TraderTag block at the end runs on every click after the id checks.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_btn_bitcoin_cancel) {
            if (bitcoinAlertPop != null)
                bitcoinAlertPop.dismiss();
        }
        if (v.getId() == R.id.dialog_btn_bitcoin_confirm) {
            // The confirmation is stored only when the box is ticked. Otherwise the popup stays
            // open and a hint is shown.
            if (cb_check.isChecked()) {
                // The key joins account, exchange and commodity number, so the confirmation is
                // kept per account and per product.
                SharedPrefsUtil.putValue(Global.userAccount + contractInfo.getExchangeNo() + commodityNo, true);
                bitcoinAlertPop.dismiss();
                if (traderDataFeed != null)
                    traderDataFeed.sendBitcoinIsCheck(contractInfo.getContractNo(), Global.userAccount);
            } else {
                ToastUtil.showShort(StringUtils.getString(R.string.bitcoin_hint4));
            }
        }
        //底部指标按钮
        if (v.getId() == R.id.tv_trader_order_foot_iindicator_tab_hold) {
            // mIndexFragment, the pager page and the indicator colour must use the same index, in
            // the order given on the field.
            mIndexFragment = 0;
            viewPager.setCurrentItem(0);
            setIndicatorTextViewColor(0);
        }
        if (v.getId() == R.id.tv_trader_order_foot_indicator_tab_guadan) {
            mIndexFragment = 1;
            viewPager.setCurrentItem(1);
            setIndicatorTextViewColor(1);
        }
        if (v.getId() == R.id.tv_trader_order_foot_indicator_tab_entrust) {
            mIndexFragment = 2;
            viewPager.setCurrentItem(2);
            setIndicatorTextViewColor(2);
        }
        if (v.getId() == R.id.tv_trader_order_foot_indicator_tab_deal) {
            mIndexFragment = 3;
            viewPager.setCurrentItem(3);
            setIndicatorTextViewColor(3);
        }
        if (v.getId() == R.id.tv_trader_order_foot_indicator_tab_fund) {
            mIndexFragment = 4;
            viewPager.setCurrentItem(4);
            setIndicatorTextViewColor(4);
        }
        //普通模式下下拉框
        if (v.getId() == R.id.iv_trader_order_myorder_tradition_dropdown ||
                v.getId() == R.id.tv_trader_order_myorder_tradition_pricetype) {
            // getCurrentFocus() can return null. The exception is swallowed so that the dropdown
            // still opens.
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
            }
            // The dropdown is 100 px wider than the price-type label it hangs from.
            mSpinerPopWindow.setWidth(tv_trader_order_myorder_tradition_pricetype.getWidth() + 100);
            mSpinerPopWindow.showAsDropDown(tv_trader_order_myorder_tradition_pricetype);
        }

        //普通模式的买入和卖出按钮
        if (v.getId() == R.id.trader_order_trader_buy_button) {
            if (traderDataFeed != null && traderDataFeed.isConnrcted()) {
                // "1" is buy and "2" is sell, the same codes checked on buySale below.
                orderCheck("1");
            } else {
                ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
            }
        }
        if (v.getId() == R.id.trader_order_trader_sell_button) {
            if (traderDataFeed != null && traderDataFeed.isConnrcted()) {
                orderCheck("2");
            } else {
                ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
            }
        }

        if (v.getId() == R.id.tv_trader_order_myorder_tradition_validdate_textview) {
            // Toggles between 1 (Day) and 2 (GTC). The label text must follow the value.
            if (validDate == 1) {
                validDate = 2;
                tv_trader_order_myorder_tradition_validdate_textview.setText(StringUtils.getString(R.string.gtc));
            } else {
                validDate = 1;
                tv_trader_order_myorder_tradition_validdate_textview.setText(StringUtils.getString(R.string.day_valid));
            }
        } else if (v.getId() == R.id.flayout_point_price_foot_previous) { //点差交易模式跳转上一个持仓
            if (myHandle != null) {
                // 1 asks for the previous position and 2 for the next. A null result means there
                // is nothing to show, so no message is sent.
                OrderStatusInfo[] infos = findNeedShowOrderStatus(mergeChicang(mHoldList), 1);
                if (infos == null)
                    return;
                Message msg = myHandle.obtainMessage();
                msg.what = 8;
                msg.obj = infos;
                myHandle.sendMessage(msg);
            }
        } else if (v.getId() == R.id.flayout_point_price_foot_next) {//点差交易模式跳转下一个持仓
            if (myHandle != null) {
                OrderStatusInfo[] infos = findNeedShowOrderStatus(mergeChicang(mHoldList), 2);
                if (infos == null)
                    return;
                Message msg = myHandle.obtainMessage();
                msg.what = 8;
                msg.obj = infos;
                myHandle.sendMessage(msg);
            }
        } else if (v.getId() == R.id.tv_trader_order_title_indicator_tab_raditiont) {
            // 0 selects the traditional mode and 1 the point-price mode. The hold page is
            // refreshed so it matches the selected mode.
            Global.gInTraditionOrPointPrice = 0;
            setTitleIndicatorSelect(0);
            setTitleIndicatorSelectColor(0);
            if (holdFragment != null) {
                ((TraderPagerOrderHoldFragment) holdFragment).updateSelectedInfo();
            }
        } else if (v.getId() == R.id.tv_trader_order_title_indicator_tab_point_price) {
            Global.gInTraditionOrPointPrice = 1;
            setTitleIndicatorSelect(1);
            setTitleIndicatorSelectColor(1);
            // 刷新点差交易界面
            setPointPriceData(mMarketInfo);
            // 刷新点差交易持仓
            updateChiCang(findNeedShowOrderStatus(mergeChicang(mHoldList), 0));
            // The guide is shown only while "7" is absent from the shown list. The image is chosen
            // by system language.
            if (GuideUtil.getInstance().getHasShowGreenHand().indexOf("7") == -1) {
                if (AppLanguageUtils.judgeCurrentSystemLanguageIsCN(getActivity().getApplicationContext())) {
                    GuideUtil.getInstance().showGreenHand(getActivity(), "7", R.drawable.greenhand_7);
                } else {
                    GuideUtil.getInstance().showGreenHand(getActivity(), "7", R.drawable.greenhand_7_eng);
                }
            }
        } else if (v.getId() == R.id.bt_point_price_cancel_all_order) {
            // 一键撤销
            if (contractInfo.getExchangeNo().equals("LME")) {
                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint17));
                return;
            }
            if (mGuadanList == null || mGuadanList.isEmpty())
                return;
            // Only orders kept by filterOrderByName are sent. If none remain, no request is made.
            ArrayList<OrderResponseInfo> infolist = filterOrderByName(mGuadanList);
            if (!infolist.isEmpty())
                mTraderOrder.traderCancelOrderCheck(infolist, "0", "all", true);
        } else if (v.getId() == R.id.bt_point_price_all_pingcang) {
            // 一键平仓
            if (contractInfo.getExchangeNo().equals("LME")) {
                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint17));
                return;
            }
            ArrayList<OrderStatusInfo[]> mergelistInfos = mergeChicang(mHoldList);
            OrderStatusInfo[] infos = findNeedShowOrderStatus(mergelistInfos, 0);
            if (infos == null)
                return;
            // Each of the two entries is closed with its own request. A null entry is skipped.
            if (infos[0] != null) {
                mTraderOrder.traderAllPingCangOrderCheck(infos[0], 1, true);
            }
            if (infos[1] != null) {
                mTraderOrder.traderAllPingCangOrderCheck(infos[1], 1, true);
            }
        } else if (v.getId() == R.id.bt_point_price_title2_cancel_buy_order) {
            // 一键撤买
            if (contractInfo.getExchangeNo().equals("LME")) {
                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint17));
                return;
            }
            if (mGuadanList == null || mGuadanList.isEmpty())
                return;
            ArrayList<OrderResponseInfo> infolist = filterOrderByName(mGuadanList);
            if (!infolist.isEmpty()) {
                // The cancel-buy request is sent only if at least one filtered order has buySale
                // "1". The whole filtered list is still passed, with "1" as the side.
                boolean hasbuyorder = false;
                for (OrderResponseInfo info : infolist) {
                    if (info.buySale.equals("1")) {
                        hasbuyorder = true;
                        break;
                    }
                }
                if (hasbuyorder)
                    mTraderOrder.traderCancelOrderCheck(infolist, "1", "all", true);
            }
        } else if (v.getId() == R.id.bt_point_price_title2_cancel_sell_order) {
            // 一键撤卖
            if (contractInfo.getExchangeNo().equals("LME")) {
                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint17));
                return;
            }
            if (mGuadanList == null || mGuadanList.isEmpty())
                return;
            ArrayList<OrderResponseInfo> infolist = filterOrderByName(mGuadanList);
            if (!infolist.isEmpty()) {
                // Same rule for sells: the request goes out only if some filtered order has
                // buySale "2".
                boolean hassellorder = false;
                for (OrderResponseInfo info : infolist) {
                    if (info.buySale.equals("2")) {
                        hassellorder = true;
                        break;
                    }
                }
                if (hassellorder)
                    mTraderOrder.traderCancelOrderCheck(infolist, "2", "all", true);
            }
        }

        // The dialogs share the cancel and confirm button ids, so mType tells them apart. Views
        // without a TraderTag skip this block.
        TraderTag type = (TraderTag) v.getTag();
        if (type != null) {
            // 委托按钮的弹出框界面
            if (type.mType == 12) {
                if (v.getId() == R.id.dialog_btn_cancel) {// 取消按钮
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } else if (v.getId() == R.id.dialog_btn_confirm) {// 确认按钮
                    // The connection is checked again at confirm time because it may have dropped
                    // while the dialog was open.
                    if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
                        ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
                        return;
                    }
                    // Market data takes priority. Without it, both the contract code and the
                    // exchange must be present.
                    if (mMarketInfo != null) {
                        // With priceType 0 and priceBuySell "1234.5", this sends price type "1"
                        // and price "1234.5". With priceType 2 it sends "2" and the text typed in
                        // the price input.
                        order(mMarketInfo.code, mMarketInfo.exchangeCode, priceType == 0 ? "1" + "" : priceType + "", priceType == 0 ? priceBuySell : et_trader_order_myorder_tradition_price.getText().toString(), type.TRADER_TYPE_CONFIRM_ORDER_BUYSELL, validDate + "");
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    } else {
                        if (contractInfo == null || Utils.isEmpty(contractCode) || Utils.isEmpty(contractInfo.getExchangeNo())) {
                            ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint18));
                            return;
                        }
                        // Contract codes ending in Global.serialContractNoEnd cannot be ordered.
                        if (contractCode.endsWith(Global.serialContractNoEnd)) {
                            ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint16));
                            return;
                        }
                        order(contractCode, contractInfo.getExchangeNo(), priceType == 0 ? "1" + "" : priceType + "", priceType == 0 ? priceBuySell : et_trader_order_myorder_tradition_price.getText().toString(), type.TRADER_TYPE_CONFIRM_ORDER_BUYSELL, validDate + "");
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }
                }
            }
            // 修改密码的弹出界面
            if (type.mType == 49) {
                // This dialog is dismissed before the button is checked, so cancel needs no action
                // of its own.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (v.getId() == R.id.dialog_btn_cancel) {// 取消按钮：对话框已在上面关闭
                } else if (v.getId() == R.id.dialog_btn_confirm) {// 确认按钮
                    showModifyPwdPopupWindow();
                }
            }
            // 修改交易密码的弹出框
            if (type.mType == 47) {
                // This dialog lives in popupWindow, not alertDialog.
                if (v.getId() == R.id.dialog_btn_cancel) {// 取消按钮
                    try {
                        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                    }
                    if (popupWindow != null)
                        popupWindow.dismiss();
                } else if (v.getId() == R.id.dialog_btn_confirm) {// 确认按钮
                    if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
                        ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
                        return;
                    }
                    if (Utils.isEmpty(oldPwdEditText.getText().toString().trim())) {
                        ToastUtil.showShort(StringUtils.getString(R.string.old_password_empty));
                    } else if (Utils.isEmpty(newPwdEditText.getText().toString().trim())) {
                        ToastUtil.showShort(StringUtils.getString(R.string.new_password_empty));
                    } else if (Utils.isEmpty(newPwdConfirmEditText.getText().toString().trim())) {
                        ToastUtil.showShort(StringUtils.getString(R.string.confirm_password_empty));
                    } else {
                        String oldPwd = oldPwdEditText.getText().toString().trim(), newPwd = newPwdEditText.getText().toString().trim(), newPwdConfirm = newPwdConfirmEditText.getText().toString().trim();
                        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,30}$";//8-30位,至少一个数字，至少一个英文字符
                        // Letters and digits only, 8 to 30 characters, not all digits and not all
                        // letters. For example, "abc12345" passes, while "12345678" and "abcdefgh"
                        // fail. Both entries must pass before they are compared.
                        if (!newPwd.matches(regex) || !newPwdConfirm.matches(regex)) {
                            ToastUtil.showLong(StringUtils.getString(R.string.modify_password_hint1));
                            return;
                        }
                        if (newPwd.compareTo(newPwdConfirm) != 0) {
                            ToastUtil.showShort(StringUtils.getString(R.string.modify_password_hint2));
                            return;
                        }
                        // The old password is compared locally only when a stored password exists.
                        // Otherwise it goes to the server unchecked.
                        if (!Utils.isEmpty(Global.userPassWd) && oldPwd.compareTo(Global.userPassWd) != 0) {
                            ToastUtil.showShort(StringUtils.getString(R.string.old_password_error));
                            return;
                        }
                        // The popup closes only once the request is sent. On any validation
                        // failure it stays open so the input can be corrected.
                        traderDataFeed.sendModifyPWDMessage(oldPwd, newPwd);
                        if (popupWindow != null)
                            popupWindow.dismiss();


                    }
                }
            }
        }
    }
}
