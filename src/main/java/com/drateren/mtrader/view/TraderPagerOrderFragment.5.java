package com.drateren.mtrader.view;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.OrderTypeCheck;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.customwidget.AbstractSpinerAdapter;
import com.drateren.mtrader.customwidget.BitcoinAlertDialog;
import com.drateren.mtrader.customwidget.CustomChildViewPager;
import com.drateren.mtrader.customwidget.CustomDialog;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.TraderTag;
import com.drateren.mtrader.utils.Utils;
import java.util.Observer;

/**
 * Order entry page: orderCheck validates the ticket step by step, stopping at the first failure
 * with a toast, and then shows a confirmation or sends the order through order().
 */
public class TraderPagerOrderFragment extends Fragment implements Observer,
        ViewPager.OnPageChangeListener, View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener, CustomChildViewPager.OnSingleTouchListener,
        View.OnTouchListener, TraderPagerOrderHoldFragment.TraderClosePosition, TraderPagerOrderEntrustFragment.TraderAutoFillOrder, TraderPagerOrderDealFragment.TraderAutoFillOrder, TraderPagerOrderGuaDanFragment.TraderAutoFillOrder{

    private ContractInfo contractInfo;

    private MarketContract mMarketInfo;
    private LoginResponseInfo responseInfo;

    /**
     * Order type as used below: 0 rival price, 1 limit, 2 market, 3 stop limit, 4 stop market.
     */
    private int priceType = 0;
    /**
     * 1 means valid for the day; any other value is shown as good till cancelled.
     */
    private int validDate = 1;

    private String commodityNo;//品种号

    private String priceBuySell;

    private EditText et_trader_order_myorder_tradition_price;
    private EditText et_trader_order_myorder_tradition_triggerprice;
    private EditText et_trader_order_myorder_tradition_num;

    private TraderDataFeed traderDataFeed = null;
    private boolean isCross = false;
    private Dialog alertDialog;
    private PopupWindow bitcoinAlertPop;
    private CheckBox cb_check;

    private TextView tv_cancel,tv_confirm;

    private DBManager dbManager;

    private String contractCode = "";



    /**
     * buySale is "1" for buy and "2" for sell. Nothing is sent unless every check passes, and each
     * failure returns right after its toast.
     */
    private void orderCheck(String buySale) {

        if (traderDataFeed != null && traderDataFeed.isConnrcted()) {
            if (Utils.isEmpty(et_trader_order_myorder_tradition_num.getText()
                    .toString().trim())) {
                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint10));
                return;

            }

            // The nine-digit cap comes before parseInt so the quantity fits in an int: 999999999
            // is below the int maximum of 2147483647.
            if (et_trader_order_myorder_tradition_num.getText()
                    .toString().trim().length() > 9) {
                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint11));
                return;

            }

            if (Integer.parseInt(et_trader_order_myorder_tradition_num.getText()
                    .toString().trim()) == 0) {
                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint12));
                return;
            }

            // A rival price order takes the opposite side of the book, so it needs live market
            // data. A buy uses the ask (salePrice) and a sell uses the bid (buyPrice).
            if (priceType == 0 && mMarketInfo == null) {
                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint13));
                return;
            }

            if (priceType == 0) {
                if (("1".equals(buySale) && Utils.isEmpty(mMarketInfo.salePrice)) ||
                        ("2".equals(buySale) && Utils.isEmpty(mMarketInfo.buyPrice))) {
                    ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint13));
                    return;
                }
            }

            // This is copied for every order type, but only a rival price order (priceType 0)
            // sends it.
            if ("1".equals(buySale) && mMarketInfo != null) {
                priceBuySell = new String(mMarketInfo.salePrice);
            }
            if ("2".equals(buySale) && mMarketInfo != null) {
                priceBuySell = new String(mMarketInfo.buyPrice);
            }


            if (priceType == 1 || priceType == 3) {
                if (Utils.isEmpty(et_trader_order_myorder_tradition_price.getText()
                        .toString().trim())) {
                    ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint19));
                    return;
                }
            }


            String code = "";
            String exchangecode = "";
            // Live market data takes precedence. The contract code and exchange are only used when
            // no quote is present.
            if (mMarketInfo != null){
                code = mMarketInfo.code;
                exchangecode = mMarketInfo.exchangeCode;
            }else if (contractInfo != null && (!Utils.isEmpty(contractCode)) && (!Utils.isEmpty(contractInfo.getExchangeNo()))){

                //套利合约不可下单
                if(contractCode.endsWith(Global.serialContractNoEnd)) {
                    ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint16));
                    return;
                }

                code = contractCode;
                exchangecode = contractInfo.getExchangeNo();
            }

            if (Utils.isEmpty(code) || Utils.isEmpty(exchangecode)){
                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint18));
                return;
            }
            // The login session is chosen by the contract's currency. responseInfo set here is
            // later read by order().
            String FCurrencyNo = dbManager.selectCurrencyNo(code);
            if (traderDataFeed.getLoginInfoMap().containsKey(FCurrencyNo)) {
                responseInfo = (LoginResponseInfo) traderDataFeed.getLoginInfoMap().get(FCurrencyNo);

            } else {
                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint15));
                return;
            }

            String FProductType = dbManager.selectFProductType(code);
            if (FProductType != null) {

                OrderStatusInfo info = (OrderStatusInfo) traderDataFeed.getChicangInfoMap().get(code);

                // For product type "O" with FSelAll "0", a sell may not exceed the quantity held
                // long for this code. With no position at all, the sell is refused.
                if ("O".equals(FProductType) && "0".equals(responseInfo.FSelAll) && "2".equals(buySale)) {
                    if (info == null) {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint14));
                        return;
                    } else {
                        if (Integer.parseInt(info.buyHoldNumber) < Integer.parseInt(et_trader_order_myorder_tradition_num.getText().toString().trim())) {
                            ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint27));
                            return;
                        }


                    }
                }

                // Product type "S" marks the order as a strategy order (htsType "STARTEGY" in
                // order()). When FProductType is null, isCross keeps its value from the previous
                // call.
                if ("S".equals(FProductType)) {

                    isCross = true;


                } else {
                    isCross = false;
                }
            }

            commodityNo = dbManager.selectCommodityNo(code);

            /** 校验是否支持该下单类型 */
            boolean isSimulation = false;
            if ("1".equals(responseInfo.isSimulation)) {
                isSimulation = true;
            } else {
                isSimulation = false;
            }


            // A rival price order is checked as a limit order (type 1), because it is sent as a
            // limit order at the rival price.
            if (!OrderTypeCheck.checkIsSupportOrderType(exchangecode,
                    (commodityNo == null ? code : commodityNo),
                    priceType == 0 ? 1 : priceType, validDate,
                    isSimulation,
                    Global.CanMarketOrderHKEXFlag)) {
                ToastUtil.showShort(StringUtils.getString(R.string.invalid_order_type));
                return;
            }


            // 下单价格跳动点检查
            double base = 10;
            double unit = 1;
            // unit is the smallest price step: FLowerTick / 10^FDotNum, so FLowerTick 25 with
            // FDotNum 2 gives 0.25. A zero unit is rejected below because every later step divides
            // by it.
            unit = ArithDecimal.div(contractInfo.getFLowerTick(), Math.pow(base, contractInfo.getFDotNum()));

            if (unit == 0) {
                ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint3));
                return;
            }
            // Only the fractional part of the upper tick is turned into a count of units; the
            // integer part is added back unscaled. With FUpperTick 0.25 and unit 0.25 this gives
            // 0.25/0.25 + 0 = 1.
            double uppertick = ArithDecimal.sub(contractInfo.getFUpperTick(), Math
                    .floor(contractInfo.getFUpperTick()));
            uppertick = ArithDecimal.div(uppertick, unit);
            uppertick = ArithDecimal.add(uppertick, Math.floor(contractInfo
                    .getFUpperTick()));
            double uppertick2 = ArithDecimal.sub(contractInfo.getFUpperTick2(), Math
                    .floor(contractInfo.getFUpperTick2()));
            uppertick2 = ArithDecimal.div(uppertick2, unit);
            uppertick2 = ArithDecimal.add(uppertick2, Math.floor(contractInfo
                    .getFUpperTick2()));
            double FTickPrice = contractInfo.getFTickPrice();
            double gap;
            // This stays 0.0 for type 4. The stop limit comparisons further down only read it when
            // priceType is 3.
            double price = 0.0;
            if (priceType == 1
                    || priceType == 3) {
                try {
                    price = Double.parseDouble(et_trader_order_myorder_tradition_price
                            .getText().toString());

                    if (price == 0){
                        ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint20));
                        return;

                    }

                    // When FTickPrice and the second tick are both set, prices below FTickPrice
                    // must follow uppertick2 and the rest must follow uppertick.
                    if (FTickPrice > 0 && uppertick2 > 0) {
                        if (price < FTickPrice) {
                            gap = uppertick2;
                        } else {
                            gap = uppertick;
                        }
                    } else {
                        gap = uppertick;
                    }

                    // The price is converted the same way as the ticks and must be a whole
                    // multiple of gap. With unit 0.25 and gap 1, price 1.75 gives 0.75/0.25 + 1 =
                    // 4, which passes. Price 1.80 gives 4.2, which is rejected.
                    double gapprice = ArithDecimal.sub(price, (int) price);
                    gapprice = ArithDecimal.div(gapprice,unit);
                    gapprice = ArithDecimal.add(gapprice, (int) price);
                    double gapprice1 = ArithDecimal.div(gapprice, gap);
                    double gapprice2 = ArithDecimal.sub(gapprice1, Math
                            .floor(gapprice1));
                    if (gapprice2 != 0) {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint21));
                        return;
                    }
                } catch (Exception e) {
                    ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint22));
                    return;
                }
            }
            if (priceType == 3
                    || priceType == 4) {
                if (Utils.isEmpty(et_trader_order_myorder_tradition_triggerprice
                        .getText().toString().trim())) {
                    ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint23));
                    return;
                }

                String info = "";

                // The reference price is the last price. Only when that is empty does it fall back
                // to the ask for a buy or the bid for a sell, and the label in the toast changes
                // to match.
                String kinds = StringUtils.getString(R.string.last_price);
                if (mMarketInfo != null)
                    info = mMarketInfo.currPrice;


                double price1;
                try {
                    price1 = Double
                            .parseDouble(et_trader_order_myorder_tradition_triggerprice.getText().toString());

                    if (price1 == 0){
                        ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint24));
                        return;
                    }

                    if (FTickPrice > 0 && uppertick2 > 0) {
                        if (price1 < FTickPrice) {
                            gap = uppertick2;
                        } else {
                            gap = uppertick;
                        }
                    } else {
                        gap = uppertick;
                    }
                    double gapprice = ArithDecimal.sub(price1,
                            (int) price1);
                    gapprice = ArithDecimal.div(gapprice,unit);
                    gapprice = ArithDecimal.add(gapprice, (int) price1);
                    double gapprice1 = ArithDecimal.div(gapprice, gap);
                    double gapprice2 = ArithDecimal.sub(gapprice1, Math
                            .floor(gapprice1));
                    if (gapprice2 != 0) {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint25));
                        return;
                    }
                } catch (Exception e) {
                    ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint26));
                    return;
                }
                if ("1".equals(buySale)) {

                    if (Utils.isEmpty(info)) {
                        if (mMarketInfo != null) {
                            info = mMarketInfo.salePrice;
                        }

                        kinds = StringUtils.getString(R.string.ask_price);
                    }

                    // A buy stop must trigger strictly above the reference price.
                    if (!Utils.isEmpty(info)
                            && price1 <= Double.parseDouble(info)) {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_hint3)
                                + kinds);
                        return;
                    }

                    // For a buy stop limit, the limit price may not be below the trigger price.
                    if (priceType == 3
                            && price < price1) {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_hint4));
                        return;
                    }

                }

                if ("2".equals(buySale)) {
                    if (Utils.isEmpty(info)) {

                        if (mMarketInfo != null) {
                            info = mMarketInfo.buyPrice;
                        }

                        kinds = StringUtils.getString(R.string.bid_price);
                    }


                    // A sell stop must trigger strictly below the reference price.
                    if (!Utils.isEmpty(info)
                            && price1 >= Double.parseDouble(info)) {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_hint1)
                                + kinds);
                        return;
                    }

                    // For a sell stop limit, the limit price may not be above the trigger price.
                    if (priceType == 3
                            && price > price1) {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_hint2));
                        return;
                    }

                }

            }

            // Bitcoin futures (CME BTC or CBOE XBT) show a risk notice first. The flag is stored
            // per account, exchange and commodity, so once it is set true the notice is skipped.
            if ((contractInfo.getExchangeNo().equals("CME")&&"BTC".equals(commodityNo))||
                    (contractInfo.getExchangeNo().equals("CBOE")&&"XBT".equals(commodityNo))) {

                boolean isAlert = SharedPrefsUtil.getValue(Global.userAccount + contractInfo.getExchangeNo() + commodityNo, false);
                if (!isAlert) {
                    BitcoinAlertDialog dialog = new BitcoinAlertDialog(getActivity());
                    bitcoinAlertPop = dialog.createBitcoinAlertPop();

                    //获取弹框上控件并设置监听事件
                    tv_cancel = dialog.getDialogBtnCancel();
                    tv_confirm = dialog.getDialogBtnConfirm();
                    cb_check = dialog.getCbCheck();
                    tv_cancel.setOnClickListener(this);
                    tv_confirm.setOnClickListener(this);

                    bitcoinAlertPop.showAtLocation(bitcoinAlertPop.getContentView(), Gravity.CENTER, 0, 0);
                    // No order is sent on this pass. The popup's buttons are handled by this
                    // fragment's onClick.
                    return;
                }
            }

            // 选择是否弹出确认框
            if (Global.gNeedOrderComfirm) {

                // The confirmation text repeats the ticket: exchange, code and name, side, type,
                // prices, quantity and validity.
                StringBuffer dialogMsgText = new StringBuffer();
                dialogMsgText.append(StringUtils.getString(R.string.exchange_colon) + exchangecode + "\n");
                dialogMsgText.append(StringUtils.getString(R.string.code_colon) + code +
                        "(" + contractInfo.getContractName() + ")" + "\n");
                if ("1".equals(buySale)) {
                    dialogMsgText.append(StringUtils.getString(R.string.action_buy) + "\n");
                } else {
                    dialogMsgText.append(StringUtils.getString(R.string.action_sell) + "\n");

                }

                    if (priceType == 0) {
                        if ("1".equals(buySale)) {
                            dialogMsgText.append(StringUtils.getString(R.string.order_type) + ": "
                                    + StringUtils.getString(R.string.rival_price) + "\n");
                            dialogMsgText.append(StringUtils.getString(R.string.order_price_colon) +
                                    mMarketInfo.salePrice + "\n");
                        }
                        if ("2".equals(buySale)) {
                            dialogMsgText.append(StringUtils.getString(R.string.order_type) + ": " + StringUtils.getString(R.string.rival_price) + "\n");
                            dialogMsgText.append(StringUtils.getString(R.string.order_price_colon) + mMarketInfo.buyPrice + "\n");
                        }
                    } else if (priceType == 1) {
                        dialogMsgText.append(StringUtils.getString(R.string.order_type_limit) + "\n");
                        dialogMsgText.append(StringUtils.getString(R.string.order_price_colon) + et_trader_order_myorder_tradition_price.getText().toString() + "\n");
                    } else if (priceType == 2) {
                        dialogMsgText.append(StringUtils.getString(R.string.order_type_market) + "\n");
                    } else if (priceType == 3) {

                        dialogMsgText.append(StringUtils.getString(R.string.order_type_stop_limit) + "\n");
                        dialogMsgText.append(StringUtils.getString(R.string.order_price_colon) + et_trader_order_myorder_tradition_price.getText().toString() + "\n");
                        dialogMsgText.append(StringUtils.getString(R.string.trigger_price_colon) + et_trader_order_myorder_tradition_triggerprice.getText().toString() + "\n");

                    } else if (priceType == 4) {
                        dialogMsgText.append(StringUtils.getString(R.string.order_type_stop_market) + "\n");
                        dialogMsgText.append(StringUtils.getString(R.string.trigger_price_colon) + et_trader_order_myorder_tradition_triggerprice.getText().toString() + "\n");
                    }
                    dialogMsgText.append(StringUtils.getString(R.string.order_qty_colon) + et_trader_order_myorder_tradition_num.getText().toString() + "\n");
                    String validdatestr = "";
                    if (validDate == 1) {
                        validdatestr = StringUtils.getString(R.string.day_valid);
                    } else {
                        validdatestr = StringUtils.getString(R.string.gtc);
                    }
                    dialogMsgText.append(StringUtils.getString(R.string.valid_colon) + validdatestr);
                    // Any earlier confirmation still on screen is closed so that only one is open
                    // at a time.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    CustomDialog customDialog = new CustomDialog(getActivity());
                    alertDialog = customDialog.createButtonDialog(
                            StringUtils.getString(R.string.order_confirm),
                            dialogMsgText.toString(),
                            StringUtils.getString(R.string.order),
                            StringUtils.getString(R.string.cancel),Gravity.LEFT,false);
                    alertDialog.setCancelable(true);
                    customDialog.getConfirmBtn().setOnClickListener(this);
                    customDialog.getCancelBtn().setOnClickListener(this);

                    // Both buttons carry the side, so the click handler knows whether the
                    // confirmed order is a buy or a sell.
                    TraderTag tag = new TraderTag(12);
                    tag.TRADER_TYPE_CONFIRM_ORDER_BUYSELL = buySale;
                    customDialog.getConfirmBtn().setTag(tag);

                    customDialog.getCancelBtn().setTag(tag);
                    alertDialog.show();

                } else {
                    // Without confirmation the order goes out at once. A rival price order is sent
                    // as type "1" at the copied quote price, and every other type is sent with the
                    // price field's text.
                    order(code,
                            exchangecode, priceType == 0 ? 1 + ""
                                    : priceType + "",
                            priceType == 0 ? priceBuySell
                                    : et_trader_order_myorder_tradition_price
                                    .getText().toString(), buySale, validDate + "");

                   if (alertDialog != null) {
                        alertDialog.dismiss();
                   }
                }


        } else {
            ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
        }

    }

    /**
     * Quantity and trigger price are read from the fields here, at send time, not passed in with
     * the validated values. responseInfo must already have been set by orderCheck.
     */
    private void order(String code, String exchangecode, String pricetypestr,
                       String priceed, String buySale, String validdate) {
        OrderInfo info = new OrderInfo();
        if (traderDataFeed != null && !traderDataFeed.isConnrcted()) {
            ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
        } else if (responseInfo == null) {
            ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint15));
        } else {
            info.userId = responseInfo.userId;
            info.tradePwd = responseInfo.tradePwd;
            info.FIsRiskOrder = "";
            info.userType = responseInfo.userType;
            info.exchangeCode = exchangecode;
            info.code = code;
            info.buySale = buySale;
            info.orderNumber = et_trader_order_myorder_tradition_num.getText()
                    .toString();
            info.orderPrice = priceed;
            info.tradeType = "";
            info.priceType = pricetypestr;
            // Set by orderCheck from the product type "S".
            if (isCross) {
                info.htsType = "STARTEGY";
            } else {
                info.htsType = "";
            }
            info.flID = "";
            info.triggerPrice = et_trader_order_myorder_tradition_triggerprice
                    .getText().toString();
            info.validDate = validdate;
            info.strategyId = "";
            info.addReduce = "1";
            info.accountNo = responseInfo.accountNo;
            traderDataFeed.sendOrder(info);

            // The sent quantity is kept both in Global and in the database under
            // "common_tradernum".
            Global.gCommonTraderNum = info.orderNumber;
            dbManager.updateTSet("common_tradernum",
                    Global.gCommonTraderNum);
        }

    }


}
