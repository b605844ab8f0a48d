/*
 * Checks, confirms and sends new orders, cancels of pending orders, and orders that close a whole
 * held position, showing a toast for each check that fails. Each public entry point checks its
 * input against the contract selected in Global, the market quotes cached in
 * Global.contractMarketMap and the login session matched to the contract's currency. It stores the
 * result in instance fields, then either sends at once or opens a confirmation dialog whose button
 * sends later. Sending goes through the shared trader data feed, as one OrderInfo or as one
 * CancelInfo per matching pending order. Dialog handlers read the fields when clicked, so one
 * instance serves one pending action at a time.
 */
package com.drateren.mtrader.trader;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.CancelInfo;
import com.drateren.beans.Constants;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.OrderTypeCheck;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.customwidget.BitcoinAlertDialog;
import com.drateren.mtrader.customwidget.CustomDialog;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class TraderOrder
  implements View.OnClickListener
{
  /**
   * Cancel side selector and cancel price, stored by traderCancelOrderCheck so that
   * traderCancelOrder can filter mGuadanList after the dialog is confirmed.
   */
  String mBuySaleOrAll;
  String mCancelPrice;
  private Context mContext;
  /**
   * The one dialog shared by all three confirmation flows; any earlier dialog still showing is
   * dismissed before a new one replaces it.
   */
  private Dialog mAlertDialog;
  private ContractInfo mContractInfo;
  private DBManager mDbManager;
  private TraderDataFeed mTraderDataFeed;
  /**
   * Login session whose key in the data feed's login map equals the contract's currency number;
   * traderOrderingSend copies the user, password, user type and account from it.
   */
  private LoginResponseInfo mResponseInfo;
  private MarketContract mMarketContract;
  private String mPriceBuySell;
  private String mOrderNum;
  /**
   * When true, traderOrderingSend puts a strategy marker in the order's htsType instead of an
   * empty string.
   */
  private boolean mIsCross = false;
  private String mBuySale;
  private int mPriceType;
  private int mTradeOrderType;
  private String mContractCode;
  private String mExchangeCode;
  private String commodityNo;
  ArrayList<OrderResponseInfo> mGuadanList;
  /**
   * Recomputed by updateIsCanShowMarketInfo on each order check; when false, price type 0 orders
   * are refused because they rely on live quotes.
   */
  private boolean isCanShowMarketInfo = true;
  private PopupWindow bitcoinAlertPop;
  private TextView tv_cancel;
  private TextView tv_confirm;
  private CheckBox cb_check;

  public TraderOrder(Context mContext)
  {
    this.mContext = mContext;
    // Both the data feed and the database helper are built from the application context, so they
    // do not depend on the Context passed in.
    mTraderDataFeed = TraderDataFeedFactory.getInstances(mContext.getApplicationContext());
    mDbManager = new DBManager(mContext.getApplicationContext());
  }

  /**
   * Runs the new-order checks in a fixed order and returns false at the first failure. It returns
   * true only when the confirmation dialog was shown; a direct send and the bitcoin alert path
   * both return false. With price type 0 the passed price is replaced by the opposite-side quote,
   * and the order is checked and sent as price type 1.
   */
  public boolean traderOrderingCheck(String pricebuysell, int pricetype, String buysale, String ordernum, int tradeordertype, boolean isorderconfirm)
  {
    mPriceType = pricetype;
    mBuySale = buysale;
    mOrderNum = ordernum;
    mPriceBuySell = pricebuysell;
    mTradeOrderType = tradeordertype;
    boolean flag = false;

    if ((mTraderDataFeed != null) && (!mTraderDataFeed.isConnrcted()))
    {
      ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
      return flag;
    }

    // With no contract selected for ordering, the check fails with no toast.
    if (Global.gContractInfoForOrder == null)
    {

      return flag;
    }

    mContractInfo = Global.gContractInfoForOrder;

    updateIsCanShowMarketInfo();
    if ((!isCanShowMarketInfo) && (pricetype == 0))
    {
      ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint9));
      return flag;
    }

    String contractNo = mContractInfo.getContractNo();

    // Contract numbers with the series suffix are mapped to their main contract code before the
    // quote lookup; if that mapping returns empty, the original number is kept.
    if (contractNo.endsWith(Global.serialContractNoEnd))
    {
      String contractNo_sub = Utils.getSeriesMainCode(contractNo, mDbManager);
      if (!Utils.isEmpty(contractNo_sub))
      {
        contractNo = contractNo_sub;
      }
    }
    if (Global.contractMarketMap.containsKey(contractNo))
    {
      mMarketContract = (MarketContract)Global.contractMarketMap.get(contractNo);
    }
    else {
      ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint9));
      return flag;
    }
    // The map can hold the key with a null value, so containsKey alone does not prove a quote
    // exists.
    if (mMarketContract == null)
    {
      ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint9));
      return flag;
    }

    if (Utils.isEmpty(mOrderNum))
    {
      ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint10));
      return flag;
    }

    // Nine characters at most keeps a digit string at or below 999999999, inside int range, before
    // parseInt below.
    if (mOrderNum.toString().trim().length() > 9)
    {
      ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint11));
      return flag;
    }
    // A quantity such as "000" parses to 0 and is refused here too.
    if (Integer.parseInt(mOrderNum) == 0)
    {
      ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint12));
      return flag;
    }

    // Price type 0 needs a quote on the opposite side: a buy ("1") uses salePrice and a sell ("2")
    // uses buyPrice, so an empty one means no price can be set.
    if ((mPriceType == 0) && (((("1".equals(mBuySale)) && (Utils.isEmpty(mMarketContract.salePrice))) || (
      ("2".equals(mBuySale)) && (Utils.isEmpty(mMarketContract.buyPrice)))))) {
      ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint13));
      return flag;
    }

    // Example: a price type 0 buy while salePrice is "3050.5" overrides the caller's price, so the
    // order goes out at "3050.5" as price type 1.
    if (mPriceType == 0) {
      if ("1".equals(mBuySale))
      {
        mPriceBuySell = new String(mMarketContract.salePrice);
      }
      if ("2".equals(mBuySale))
      {
        mPriceBuySell = new String(mMarketContract.buyPrice);
      }

    }

    mExchangeCode = mMarketContract.exchangeCode;
    mContractCode = mMarketContract.code;

    String FCurrencyNo = mDbManager.selectCurrencyNo(mMarketContract.code);

    // The session is picked by currency; if no login exists for that currency, the order cannot be
    // sent.
    if (mTraderDataFeed.getLoginInfoMap().containsKey(FCurrencyNo))
    {
      mResponseInfo = ((LoginResponseInfo)mTraderDataFeed.getLoginInfoMap().get(FCurrencyNo));
    }
    else {
      ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint15));
      return flag;
    }

    String FProductType = mDbManager.selectFProductType(mMarketContract.code);
    mIsCross = false;
    if (FProductType != null)
    {
      OrderStatusInfo info = (OrderStatusInfo)mTraderDataFeed.getChicangInfoMap().get(mMarketContract.code);
      // For product type "O", when the session's FSelAll is "0", a sell needs an existing position
      // with enough held buy quantity. Example: buyHoldNumber "3" and an order of "5" is refused
      // with hint 27.
      if (("O".equals(FProductType)) && ("0".equals(mResponseInfo.FSelAll)) && ("2".equals(mBuySale)))
      {
        if (info == null)
        {
          ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint14));
          return flag;
        }
        if (Integer.parseInt(info.buyHoldNumber) < Integer.parseInt(ordernum))
        {
          ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint27));
          return flag;
        }

      }

      // mIsCross is only set to true for product type "S". Otherwise it stays false.
      if ("S".equals(FProductType))
        mIsCross = true;
      else {
        mIsCross = false;
      }
    }

    commodityNo = mDbManager.selectCommodityNo(mMarketContract.code);

    // The session counts as simulated only when isSimulation is exactly "1"; any other value, null
    // included, counts as live.
    boolean isSimulation = false;
    if ("1".equals(mResponseInfo.isSimulation))
      isSimulation = true;
    else {
      isSimulation = false;
    }

    // Price type 0 is checked as 1 here, matching the value traderOrderingSend puts in the order.
    // The commodity number is used when the database has one, else the contract code.
    if (!OrderTypeCheck.checkIsSupportOrderType(mMarketContract.exchangeCode, commodityNo == null ? mMarketContract.code : commodityNo, mPriceType == 0 ? 1 : mPriceType, 1, isSimulation, Global.CanMarketOrderHKEXFlag))
    {
      ToastUtil.showShort(StringUtils.getString(R.string.invalid_order_type));
      return flag;
    }

    // For BTC on CME or XBT on CBOE, the first order per account, exchange and commodity shows an
    // alert popup and stops. The order is not queued; after the user confirms in onClick, the next
    // call passes this check because the stored flag is true.
    if (((this.mContractInfo.getExchangeNo().equals("CME")) && ("BTC".equals(commodityNo)))
            || ((mContractInfo.getExchangeNo().equals("CBOE")) && ("XBT".equals(commodityNo)))) {
      Boolean isAlert = SharedPrefsUtil.getValue(Global.userAccount + mContractInfo.getExchangeNo() + commodityNo, false);
      if (!isAlert) {
        BitcoinAlertDialog mBitcoinDialog = new BitcoinAlertDialog(mContext);
        bitcoinAlertPop = mBitcoinDialog.createBitcoinAlertPop();
        tv_cancel = mBitcoinDialog.getDialogBtnCancel();
        tv_confirm = mBitcoinDialog.getDialogBtnConfirm();
        cb_check = mBitcoinDialog.getCbCheck();
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        bitcoinAlertPop.showAtLocation(bitcoinAlertPop.getContentView(), Gravity.CENTER, 0, 0);
        return flag;
      }
    }

    // The dialog text lists exchange, code with contract name, side, order type and price,
    // quantity and validity. Price types 3 and 4 add no type or price line.
    if (isorderconfirm)
    {
      StringBuffer dialogMsgText = new StringBuffer();
      dialogMsgText.append(StringUtils.getString(R.string.exchange_colon) + mMarketContract.exchangeCode + "\n");
      dialogMsgText.append(StringUtils.getString(R.string.code_colon) + mMarketContract.code + "(" + mContractInfo.getContractName() + ")\n");
      if ("1".equals(mBuySale))
      {
        dialogMsgText.append(StringUtils.getString(R.string.action_buy) + "\n");
      }
      else
      {
        dialogMsgText.append(StringUtils.getString(R.string.action_sell) + "\n");
      }

      if (mPriceType == 0)
      {
        if ("1".equals(mBuySale))
        {
          dialogMsgText.append(StringUtils.getString(R.string.order_type_limit) + "\n");
          dialogMsgText.append(StringUtils.getString(R.string.order_price_colon) + mMarketContract.salePrice + "\n");
        }
        if ("2".equals(mBuySale))
        {
          dialogMsgText.append(StringUtils.getString(R.string.order_type_limit) + "\n");
          dialogMsgText.append(StringUtils.getString(R.string.order_price_colon) + mMarketContract.buyPrice + "\n");
        }
      }
      else if (mPriceType == 1)
      {
        dialogMsgText.append(StringUtils.getString(R.string.order_type_limit) + "\n");
        dialogMsgText.append(StringUtils.getString(R.string.order_price_colon) + mPriceBuySell + "\n");

      }
      else if (mPriceType == 2)
      {
        dialogMsgText.append(StringUtils.getString(R.string.order_type_market) + "\n");

      }
      else if (mPriceType == 3)
      {
      }
      else if (mPriceType == 4)
      {
      }

      dialogMsgText.append(StringUtils.getString(R.string.order_qty_colon) + mOrderNum + "\n");

      dialogMsgText.append(StringUtils.getString(R.string.valid_colon) + StringUtils.getString(R.string.day_valid));

      if ((mAlertDialog != null) && (mAlertDialog.isShowing())) {
        mAlertDialog.dismiss();
      }
      CustomDialog customDialog = new CustomDialog(mContext);
      mAlertDialog = customDialog.createButtonDialog(StringUtils.getString(R.string.order_confirm), dialogMsgText.toString(), StringUtils.getString(R.string.order), StringUtils.getString(R.string.cancel), 3, false);
      mAlertDialog.setCancelable(true);

      // The handler reads the fields when clicked, not when the dialog was built, so a later check
      // that changes them before the click changes what is sent.
      customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v) {
          if (mAlertDialog != null) mAlertDialog.dismiss();
          traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, mOrderNum, mBuySale, mTradeOrderType);
        }

      });
      customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v) {
          if (mAlertDialog != null) mAlertDialog.dismiss();
        }

      });
      mAlertDialog.show();

      flag = true;
    }
    else
    {
      traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, mOrderNum, mBuySale, mTradeOrderType);
    }

    return flag;
  }

  /**
   * Builds an OrderInfo from the arguments and the stored login session and passes it to the data
   * feed. The connection is checked again because time may pass while the confirmation dialog is
   * open. Only orders with trade order type 0 update the remembered common quantity.
   */
  private void traderOrderingSend(String contractCode, String exchangeCode, int pricetype, String pricebuysell, String num, String buysale, int tradeordertype)
  {
    OrderInfo orderInfo = new OrderInfo();

    if ((mTraderDataFeed != null) && (!mTraderDataFeed.isConnrcted()))
    {
      ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
      return;
    }

    if (mResponseInfo == null)
    {
      ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint15));
      return;
    }

    orderInfo.userId = mResponseInfo.userId;
    orderInfo.tradePwd = mResponseInfo.tradePwd;
    orderInfo.FIsRiskOrder = "";
    orderInfo.userType = mResponseInfo.userType;
    orderInfo.exchangeCode = exchangeCode;
    orderInfo.code = contractCode;
    orderInfo.buySale = buysale;
    orderInfo.orderNumber = num;
    orderInfo.orderPrice = pricebuysell;
    orderInfo.tradeType = "";
    // Price type 0 becomes "1" and other types pass through as text; for example 2 gives "2".
    orderInfo.priceType = (new StringBuilder()).append(pricetype == 0 ? 1 : pricetype).append("").toString();
    if (mIsCross)
      orderInfo.htsType = "STARTEGY";
    else {
      orderInfo.htsType = "";
    }
    orderInfo.flID = "";
    orderInfo.triggerPrice = "";
    orderInfo.validDate = "1";
    orderInfo.strategyId = "";
    orderInfo.addReduce = "1";
    orderInfo.accountNo = mResponseInfo.accountNo;

    mTraderDataFeed.sendOrder(orderInfo);

    // The quantity is kept in Global and also written to the database under "common_tradernum", so
    // it is remembered after a restart.
    if (tradeordertype == 0)
    {
      Global.gCommonTraderNum = orderInfo.orderNumber;
      mDbManager.updateTSet("common_tradernum", Global.gCommonTraderNum);
    }
  }

  /**
   * Stores the pending order list and the cancel selector: "0" cancels every listed order, "1" or
   * "2" with price "all" cancels that side, and any other pair cancels orders of side buysaleorall
   * at the given price. With confirmation, the cancel runs only from the dialog's confirm button.
   */
  public void traderCancelOrderCheck(ArrayList<OrderResponseInfo> guadanlist, String buysaleorall, String price, boolean isorderconfirm)
  {
    if ((mTraderDataFeed != null) && (!mTraderDataFeed.isConnrcted()))
    {
      ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
      return;
    }

    mGuadanList = guadanlist;
    mBuySaleOrAll = buysaleorall;
    mCancelPrice = price;

    if (isorderconfirm)
    {
      StringBuffer dialogMsgText = new StringBuffer();
      if (buysaleorall.equals("0"))
      {
        dialogMsgText.append(StringUtils.getString(R.string.confirm_cancel_all));
      }
      else if ((buysaleorall.equals("1")) && (price.equals("all")))
      {
        dialogMsgText.append(StringUtils.getString(R.string.confirm_cancel_bid));
      }
      else if ((buysaleorall.equals("2")) && (price.equals("all")))
      {
        dialogMsgText.append(StringUtils.getString(R.string.confirm_cancel_ask));
      }
      else
      {
        dialogMsgText.append(StringUtils.getString(R.string.confirm_cancel));
      }

      if ((mAlertDialog != null) && (mAlertDialog.isShowing())) {
        mAlertDialog.dismiss();
      }
      CustomDialog customDialog = new CustomDialog(mContext);
      mAlertDialog = customDialog.createButtonDialog(StringUtils.getString(R.string.cancel_confirm), dialogMsgText.toString(), StringUtils.getString(R.string.ok), StringUtils.getString(R.string.cancel), 3, false);
      mAlertDialog.setCancelable(true);

      customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v) {
          if (mAlertDialog != null) mAlertDialog.dismiss();
          traderCancelOrder();
        }

      });
      customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v) {
          if (mAlertDialog != null) mAlertDialog.dismiss();
        }

      });
      mAlertDialog.show();
    }
    else
    {
      traderCancelOrder();
    }
  }

  /**
   * Filters the stored list by the stored selector and sends one cancel request per matching
   * order; an empty list sends nothing. Example: selector "2" with price "9.20" cancels only sell
   * orders whose price compares equal to 9.2 in isSamePrice.
   */
  private void traderCancelOrder()
  {
    if ((mTraderDataFeed != null) && (!mTraderDataFeed.isConnrcted()))
    {
      ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
      return;
    }

    if (mGuadanList.isEmpty()) {
      return;
    }

    if (mBuySaleOrAll.equals("0"))
    {
      for (OrderResponseInfo info : mGuadanList)
        traderCancelOrderSend(info);
    }
    else if ((mBuySaleOrAll.equals("1")) && (mCancelPrice.equals("all")))
    {
      for (OrderResponseInfo info : mGuadanList)
        if (info.buySale.equals("1"))
          traderCancelOrderSend(info);
    }
    else if ((mBuySaleOrAll.equals("2")) && (mCancelPrice.equals("all")))
    {
      for (OrderResponseInfo info : mGuadanList)
        if (info.buySale.equals("2"))
          traderCancelOrderSend(info);
    }
    else
      for (OrderResponseInfo info : mGuadanList)
        if (isSamePrice(info.orderPrice, mCancelPrice))
          if (info.buySale.equals(mBuySaleOrAll))
            traderCancelOrderSend(info);
  }

  /**
   * Prices compare as numbers, so an order at "9.2" matches the ladder's "9.20"; an empty price
   * matches none.
   */
  public static boolean isSamePrice(String a, String b)
  {
    try
    {
      return Double.parseDouble(a) == Double.parseDouble(b);
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  /**
   * The user id comes from Global.userAccount when it is set, otherwise from the first session the
   * login map's iterator returns. If neither exists, userId stays as the new CancelInfo left it.
   * The other fields are copied from the pending order unchanged.
   */
  private void traderCancelOrderSend(OrderResponseInfo iteminfo)
  {
    CancelInfo cancelInfo = new CancelInfo();
    if (!Utils.isEmpty(Global.userAccount))
    {
      cancelInfo.userId = Global.userAccount;
    }
    else if ((mTraderDataFeed.getLoginInfoMap() != null) && (mTraderDataFeed.getLoginInfoMap().size() > 0))
    {
      Iterator iterator = mTraderDataFeed.getLoginInfoMap().values().iterator();
      if (iterator.hasNext())
      {
        LoginResponseInfo info = ((LoginResponseInfo)iterator.next());
        cancelInfo.userId = info.userId;
      }

    }

    cancelInfo.accountNo = iteminfo.accountNo;
    cancelInfo.systemNo = iteminfo.systemNo;
    cancelInfo.orderNo = iteminfo.orderNo;
    cancelInfo.exchangeCode = iteminfo.exchangeCode;
    cancelInfo.code = iteminfo.code;
    cancelInfo.buySale = iteminfo.buySale;
    cancelInfo.orderNumber = iteminfo.orderNumber;
    cancelInfo.orderPrice = iteminfo.orderPrice;
    cancelInfo.filledNumber = iteminfo.filledNumber;
    cancelInfo.tradeType = iteminfo.tradeType;
    cancelInfo.priceType = iteminfo.priceType;
    cancelInfo.htsType = iteminfo.htsType;
    cancelInfo.FIsRiskOrder = iteminfo.FIsRiskOrder;

    mTraderDataFeed.sendCancel(cancelInfo);
  }

  /**
   * Closes a whole position with one order on the opposite side. A buy position becomes a sell
   * ("2") at buyPrice for buyHoldNumber, and a sale position becomes a buy ("1") at salePrice for
   * saleHoldNumber. Unlike traderOrderingCheck, the price type is checked as given, without
   * mapping 0 to 1. Any exception thrown during the checks ends in the generic hint 8 toast.
   */
  public void traderAllPingCangOrderCheck(OrderStatusInfo info, int pricetype, boolean isorderconfirm)
  {
    try
    {
      String FCurrencyNo = mDbManager.selectCurrencyNo(info.contractNo);
      if (FCurrencyNo == null)
      {
        ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint6));
      }
      else
      {
        if (mTraderDataFeed.getLoginInfoMap().containsKey(FCurrencyNo))
        {
          mResponseInfo = ((LoginResponseInfo)mTraderDataFeed.getLoginInfoMap().get(FCurrencyNo));
        }
        else {
          ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint7));
          return;
        }
        String commodityNo = mDbManager.selectCommodityNo(info.contractNo);
        boolean isSimulation = false;
        if ("1".equals(mResponseInfo.isSimulation))
          isSimulation = true;
        else {
          isSimulation = false;
        }

        if (!OrderTypeCheck.checkIsSupportOrderType(info.exchangeNo, commodityNo == null ? info.contractNo : commodityNo, pricetype, 1, isSimulation, Global.CanMarketOrderHKEXFlag))
        {
          ToastUtil.showShort(StringUtils.getString(R.string.invalid_order_type));
          return;
        }

        if (Global.contractMarketMap.containsKey(info.contractNo))
        {
          mMarketContract = (MarketContract)Global.contractMarketMap.get(info.contractNo);
        }
        else {
          ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint9));
          return;
        }
        if (mMarketContract == null)
        {
          ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint9));
          return;
        }

        mExchangeCode = info.exchangeNo;
        mContractCode = info.contractNo;
        mPriceType = pricetype;
        // Trade order type 1 keeps traderOrderingSend from overwriting the remembered common
        // quantity with the position size.
        mTradeOrderType = 1;

        if (Constants.TRADE_BUYSALE_BUY.equals(info.buySale))
        {
          mBuySale = "2";

          mPriceBuySell = mMarketContract.buyPrice;
          mOrderNum = info.buyHoldNumber;
        }

        if (Constants.TRADE_BUYSALE_SALE.equals(info.buySale))
        {
          mBuySale = "1";
          mPriceBuySell = mMarketContract.salePrice;
          mOrderNum = info.saleHoldNumber;
        }

        if (isorderconfirm)
        {
          if ((mAlertDialog != null) && (mAlertDialog.isShowing())) {
            mAlertDialog.dismiss();
          }
          CustomDialog customDialog = new CustomDialog(mContext);
          mAlertDialog = customDialog.createButtonDialog(StringUtils.getString(R.string.close_confirm), StringUtils.getString(R.string.confirm_counterparty_close_all), StringUtils.getString(R.string.counterparty_close), StringUtils.getString(R.string.cancel), 3, false);
          mAlertDialog.setCancelable(true);

          customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener()
          {
            public void onClick(View v) {
              if (mAlertDialog != null) mAlertDialog.dismiss();
              traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, mOrderNum, mBuySale, mTradeOrderType);
            }

          });
          customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener()
          {
            public void onClick(View v) {
              if (mAlertDialog != null) mAlertDialog.dismiss();
            }

          });
          mAlertDialog.show();
        }
        else
        {
          traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, mOrderNum, mBuySale, mTradeOrderType);
        }
      }
    }
    catch (Exception e) {
      ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint8));
    }
  }

  /**
   * Uses getExchangeNo2 when it is not empty, else getExchangeNo. The result is false when that
   * exchange is one of the listed ones and its Global market flag is off, and true otherwise.
   * Example: "HKEX" with Global.isHKEXMarket false gives false, while an exchange not in the list
   * always gives true. The ICE US flag covers both "NYBOT" and "eCBOT". A missing contract gives
   * false.
   */
  private void updateIsCanShowMarketInfo()
  {
    if (mContractInfo == null)
    {
      isCanShowMarketInfo = false;
      return;
    }

    String exchangeno = "";
    if (!mContractInfo.getExchangeNo2().equals(""))
      exchangeno = mContractInfo.getExchangeNo2();
    else {
      exchangeno = mContractInfo.getExchangeNo();
    }

    if ((Global.isCMEMarket) || (!exchangeno.equals("CME")))
    {
      if ((Global.isCMECOMEXMarket) || (!exchangeno.equals("CME_COMEX")))
      {
        if ((Global.isCMENYMEXMarket) || (!exchangeno.equals("CME_NYMEX")))
        {
          if ((Global.isCMECBTMarket) || (!exchangeno.equals("CME_CBT")))
          {
            if ((Global.isICEECMarket) || (!exchangeno.equals("ICE")))
            {
              if ((Global.isICEEFMarket) || (!exchangeno.equals("Liffe")))
              {
                if ((Global.isICEUSMarket) || ((!exchangeno.equals("NYBOT")) && (!exchangeno.equals("eCBOT"))))
                {
                  if ((Global.isHKEXMarket) || (!exchangeno.equals("HKEX")))
                  {
                    if ((Global.isEurexMarket) || (!exchangeno.equals("XEurex")))
                      isCanShowMarketInfo = true;
                    else
                      isCanShowMarketInfo = false;
                  }
                  else
                    isCanShowMarketInfo = false;
                }
                else
                  isCanShowMarketInfo = false;
              }
              else
                isCanShowMarketInfo = false;
            }
            else
              isCanShowMarketInfo = false;
          }
          else
            isCanShowMarketInfo = false;
        }
        else
          isCanShowMarketInfo = false;
      }
      else
        isCanShowMarketInfo = false;
    }
    else
      isCanShowMarketInfo = false;
  }

  /**
   * Handles only the two bitcoin alert buttons. Cancel just closes the popup. Confirm works only
   * when the checkbox is ticked: it stores the per-account flag read in traderOrderingCheck,
   * closes the popup and reports the check to the data feed. It does not resend the order.
   */
  public void onClick(View view)
  {
    switch (view.getId()) {
    case R.id.dialog_btn_bitcoin_cancel:
      if (bitcoinAlertPop != null) {
        bitcoinAlertPop.dismiss();
      }
      break;
    case R.id.dialog_btn_bitcoin_confirm:
      if (cb_check.isChecked()) {
        SharedPrefsUtil.putValue(Global.userAccount + mContractInfo.getExchangeNo() + commodityNo, true);
        bitcoinAlertPop.dismiss();
        if (mTraderDataFeed != null)
        {
          mTraderDataFeed.sendBitcoinIsCheck(mContractInfo.getContractNo(), Global.userAccount);
        }
      } else {
        ToastUtil.showShort(StringUtils.getString(R.string.bitcoin_hint4));
      }break;
    }
  }
}
