package com.drateren.mtrader.view;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.mtrader.adapter.TraderOrderMyorderPointPriceAdapter;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.bean.PointPriceEntity;
import com.drateren.mtrader.customwidget.AbstractSpinerAdapter;
import com.drateren.mtrader.customwidget.CustomChildViewPager;
import com.drateren.mtrader.customwidget.CustomObject;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Order screen fragment. It observes market and trading data, and child pages call back through
 * the implemented interfaces; those callbacks only post to myHandle.
 */
public class TraderPagerOrderFragment extends Fragment implements Observer, ViewPager.OnPageChangeListener,
		View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener, CustomChildViewPager.OnSingleTouchListener,
		View.OnTouchListener, TraderPagerOrderHoldFragment.TraderClosePosition,
		TraderPagerOrderEntrustFragment.TraderAutoFillOrder, TraderPagerOrderDealFragment.TraderAutoFillOrder,
		TraderPagerOrderGuaDanFragment.TraderAutoFillOrder {

	private ContractInfo contractInfo;

	private LinearLayout traderTextViewTriggerPriceLayoutgap;
	private LinearLayout traderTextViewTriggerPriceLayout;
	private LinearLayout traderTextViewPriceLayoutgap;
	private LinearLayout traderTextViewPriceLayout;

	private EditText et_trader_order_myorder_tradition_price,
			et_trader_order_myorder_tradition_triggerprice;

	private ArrayList<OrderResponseInfo> mGuadanList;

	private TraderOrderMyorderPointPriceAdapter pointPriceAdapter;

	private TextView tv_point_price_title3_total_buy_order;
	private TextView tv_point_price_title3_total_buy_quantity;
	private TextView tv_point_price_title3_total_sell_order;
	private TextView tv_point_price_title3_total_sell_quantity;

	private TextView tv_trader_order_foot_iindicator_tab_hold;
	private TextView tv_trader_order_foot_indicator_tab_deal;
	private TextView tv_trader_order_foot_indicator_tab_entrust;
	private TextView tv_trader_order_foot_indicator_tab_fund;
	private TextView tv_trader_order_foot_indicator_tab_guadan;

	private TextView tv_trader_order_myorder_tradition_pricetype;
	private List<CustomObject> spinnerDropList;

	private MyHandle myHandle;

	private TraderDataFeed traderDataFeed;
	private CustomChildViewPager viewPager;
	private ArrayList<PointPriceEntity> pointPriceDataList = new ArrayList<PointPriceEntity>();

	private boolean hasinorderfm = false;

	// 价格类型
	private int priceType = 0;

	/**
	 * Shows or hides the price and trigger price rows for the selected price type. 0 and 2 hide
	 * both, 1 shows price only, 3 shows both, and 4 shows the trigger price only. Any other value
	 * changes nothing.
	 */
	private void setTraderTextViewState(int itemposition) {

		if (itemposition == 0) {
			// The views may not be bound yet, so each group is touched only when its EditText
			// exists.
			if (et_trader_order_myorder_tradition_price != null) {
				et_trader_order_myorder_tradition_price.setEnabled(false);
				traderTextViewPriceLayoutgap.setVisibility(View.GONE);
				traderTextViewPriceLayout.setVisibility(View.GONE);
			}
			if (et_trader_order_myorder_tradition_triggerprice != null) {
				et_trader_order_myorder_tradition_triggerprice
						.setEnabled(false);
				traderTextViewTriggerPriceLayoutgap.setVisibility(View.GONE);
				traderTextViewTriggerPriceLayout.setVisibility(View.GONE);
			}
		}
		if (itemposition == 1) {
			if (et_trader_order_myorder_tradition_price != null) {
				et_trader_order_myorder_tradition_price.setEnabled(true);
				traderTextViewPriceLayoutgap.setVisibility(View.VISIBLE);
				traderTextViewPriceLayout.setVisibility(View.VISIBLE);
			}
			if (et_trader_order_myorder_tradition_triggerprice != null) {
				et_trader_order_myorder_tradition_triggerprice
						.setEnabled(false);
				traderTextViewTriggerPriceLayoutgap.setVisibility(View.GONE);
				traderTextViewTriggerPriceLayout.setVisibility(View.GONE);
			}
		}
		if (itemposition == 2) {
			if (et_trader_order_myorder_tradition_price != null) {
				et_trader_order_myorder_tradition_price.setEnabled(false);
				traderTextViewPriceLayoutgap.setVisibility(View.GONE);
				traderTextViewPriceLayout.setVisibility(View.GONE);
			}
			if (et_trader_order_myorder_tradition_triggerprice != null) {
				et_trader_order_myorder_tradition_triggerprice
						.setEnabled(false);
				traderTextViewTriggerPriceLayoutgap.setVisibility(View.GONE);
				traderTextViewTriggerPriceLayout.setVisibility(View.GONE);
			}
		}
		if (itemposition == 3) {
			if (et_trader_order_myorder_tradition_price != null) {
				et_trader_order_myorder_tradition_price.setEnabled(true);
				traderTextViewPriceLayoutgap.setVisibility(View.VISIBLE);
				traderTextViewPriceLayout.setVisibility(View.VISIBLE);
			}
			if (et_trader_order_myorder_tradition_triggerprice != null) {
				et_trader_order_myorder_tradition_triggerprice.setEnabled(true);
				traderTextViewTriggerPriceLayoutgap.setVisibility(View.VISIBLE);
				traderTextViewTriggerPriceLayout.setVisibility(View.VISIBLE);
			}
		}
		if (itemposition == 4) {
			if (et_trader_order_myorder_tradition_triggerprice != null) {
				et_trader_order_myorder_tradition_triggerprice
						.setEnabled(false);
				traderTextViewPriceLayoutgap.setVisibility(View.GONE);
				traderTextViewPriceLayout.setVisibility(View.GONE);
			}
			if (et_trader_order_myorder_tradition_triggerprice != null) {
				et_trader_order_myorder_tradition_triggerprice.setEnabled(true);
				traderTextViewTriggerPriceLayoutgap.setVisibility(View.VISIBLE);
				traderTextViewTriggerPriceLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * All five tabs are reset to the base colour first, so only one stays highlighted. 0 is hold,
	 * 1 guadan, 2 entrust, 3 deal and 4 fund; any other index leaves every tab in the base colour.
	 */
	private void setIndicatorTextViewColor(int itemIndex) {
		tv_trader_order_foot_iindicator_tab_hold
				.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
		tv_trader_order_foot_indicator_tab_guadan
				.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
		tv_trader_order_foot_indicator_tab_entrust
				.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
		tv_trader_order_foot_indicator_tab_deal
				.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
		tv_trader_order_foot_indicator_tab_fund
				.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

		switch (itemIndex) {
		case 0:

			tv_trader_order_foot_iindicator_tab_hold
					.setTextColor(getResources().getColor(R.color.indicator));
			break;
		case 1:
			tv_trader_order_foot_indicator_tab_guadan.setTextColor(getResources()
					.getColor(R.color.indicator));
			break;
		case 2:
			tv_trader_order_foot_indicator_tab_entrust.setTextColor(getResources()
					.getColor(R.color.indicator));
			break;
		case 3:
			tv_trader_order_foot_indicator_tab_deal.setTextColor(getResources()
					.getColor(R.color.indicator));
			break;
		case 4:
			tv_trader_order_foot_indicator_tab_fund.setTextColor(getResources()
					.getColor(R.color.indicator));
			break;
		default:

			break;
		}

	}

	@Override
	public void onItemClick(int pos) {

		// Positions outside the drop list are ignored.
		if (pos >= 0 && pos < spinnerDropList.size()) {

			CustomObject value = spinnerDropList.get(pos);

			if (tv_trader_order_myorder_tradition_pricetype != null) {
				tv_trader_order_myorder_tradition_pricetype.setText(value
						.toString());
			}

			// Old prices are cleared so a value typed for the previous price type is not carried
			// into the new one.
			if (et_trader_order_myorder_tradition_price != null) {
				et_trader_order_myorder_tradition_price.setText("");
			}

			if (et_trader_order_myorder_tradition_triggerprice != null) {
				et_trader_order_myorder_tradition_triggerprice.setText("");
			}

			// priceType is stored before setBuySalePrice runs, so it sees the new selection.
			priceType = pos;
			setTraderTextViewState(pos);

			// 设置本次委托默认买入卖出下单价格
			setBuySalePrice();
		}
	}

	@Override
	public void onSingleTouch(View v) {

	}

	@Override
	public void onDestroyView() {
		LogUtil.e("TraderPagerOrderFragment > onDestroyView");
		MarketDataFeedFactory.getInstances().deleteObserver(this);
		if (traderDataFeed != null && traderDataFeed.getFloatingProfit() != null) {
			traderDataFeed.getFloatingProfit().deleteObserver(this);
		}

		traderDataFeed.deleteObserver(this);
		// Reset so the flag is false again after the view is rebuilt.
		hasinorderfm = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		LogUtil.e("TraderPagerOrderFragment > onDestroy");
		super.onDestroy();
	}

	@Override
	public void closePosition(OrderStatusInfo info) {
		// Posting moves the work onto the handler's looper. If no handler exists yet the request
		// is dropped. The what codes 2 to 5 identify the callback to MyHandle.
		if (myHandle != null) {
			Message msg = myHandle.obtainMessage();
			msg.what = 2;
			msg.obj = info;
			myHandle.sendMessage(msg);
		}
	}

	@Override
	public void guadanAutoFillOrder(OrderResponseInfo info) {
		if (myHandle != null) {
			Message msg = myHandle.obtainMessage();
			msg.what = 3;
			msg.obj = info;
			myHandle.sendMessage(msg);
		}
	}

	@Override
	public void entrustAutoFillOrder(OrderResponseInfo info) {
		if (myHandle != null) {
			Message msg = myHandle.obtainMessage();
			msg.what = 4;
			msg.obj = info;
			myHandle.sendMessage(msg);
		}
	}

	@Override
	public void dealAutoFillOrder(FilledResponseInfo info) {
		if (myHandle != null) {
			Message msg = myHandle.obtainMessage();
			msg.what = 5;
			msg.obj = info;
			myHandle.sendMessage(msg);
		}
	}

	public int getCurrentItem() {
		// Returns -1 while the pager is not bound.
		return viewPager != null ? viewPager.getCurrentItem() : -1;
	}

	private boolean isCanShowMarketInfo = true;

	/**
	 * 更新行情报盘权限
	 */
	private void updateIsCanShowMarketInfo() {
		// With no contract, market data is hidden.
		if (contractInfo == null) {
			isCanShowMarketInfo = false;
			return;
		}

		// The secondary exchange code is used when it is not empty; otherwise the primary one is
		// used.
		String exchangeno = "";
		if (!contractInfo.getExchangeNo2().equals("")) {
			exchangeno = contractInfo.getExchangeNo2();
		} else {
			exchangeno = contractInfo.getExchangeNo();
		}

		// Each listed exchange code is hidden only while its Global flag is false. NYBOT and eCBOT
		// share one flag, and any code not listed is always shown.
		if (!Global.isCMEMarket && exchangeno.equals("CME")) {
			isCanShowMarketInfo = false;
		} else if (!Global.isCMECOMEXMarket && exchangeno.equals("CME_COMEX")) {
			isCanShowMarketInfo = false;
		} else if (!Global.isCMENYMEXMarket && exchangeno.equals("CME_NYMEX")) {
			isCanShowMarketInfo = false;
		} else if (!Global.isCMECBTMarket && exchangeno.equals("CME_CBT")) {
			isCanShowMarketInfo = false;
		} else if (!Global.isICEECMarket && exchangeno.equals("ICE")) {
			isCanShowMarketInfo = false;
		} else if (!Global.isICEEFMarket && exchangeno.equals("Liffe")) {
			isCanShowMarketInfo = false;
		} else if (!Global.isICEUSMarket
				&& (exchangeno.equals("NYBOT") || exchangeno.equals("eCBOT"))) {
			isCanShowMarketInfo = false;
		} else if (!Global.isHKEXMarket && exchangeno.equals("HKEX")) {
			isCanShowMarketInfo = false;
		} else if (!Global.isEurexMarket && exchangeno.equals("XEurex")) {
			isCanShowMarketInfo = false;
		} else {
			isCanShowMarketInfo = true;
		}
	}

	public void setPointPriceData(MarketContract mi) {
		pointPriceDataList.clear();

		// This view stands in for all four total views being bound; before that, nothing here runs
		// and the list stays empty.
		if (tv_point_price_title3_total_buy_quantity != null) {
			tv_point_price_title3_total_buy_order.setText(null);
			tv_point_price_title3_total_sell_order.setText(null);
			tv_point_price_title3_total_buy_quantity.setText(null);
			tv_point_price_title3_total_sell_quantity.setText(null);

			// Without a quote, ten blank rows keep the depth grid at its full size.
			if (mi == null) {
				for (int i = 0; i < 10; i++) {
					PointPriceEntity pointPrice = new PointPriceEntity();
					pointPriceDataList.add(pointPrice);
				}

				if (pointPriceAdapter != null) {
					pointPriceAdapter.notifyDataSetChanged();
				}
				updateOrderGua(mGuadanList);
			} else {

				// Any exception in this block ends the refresh. For example, contractInfo being
				// null or a non-numeric quantity reaching Integer.parseInt. Rows already added
				// stay in the list and updateOrderGua is not called.
				try {
					// Decimal places and tick come from the contract and are written into mi
					// before any price is formatted with FDotNum.
					mi.FDotNum = contractInfo.getFDotNum();
					mi.FLowerTick = contractInfo.getFLowerTick();

					// Without permission to show this exchange's data, the grid shows the same ten
					// blank rows as having no quote.
					if (!isCanShowMarketInfo) {
						for (int i = 0; i < 10; i++) {
							PointPriceEntity pointPrice = new PointPriceEntity();
							pointPriceDataList.add(pointPrice);
						}

						if (pointPriceAdapter != null) {
							pointPriceAdapter.notifyDataSetChanged();
						}
						updateOrderGua(mGuadanList);
					} else {
						PointPriceEntity pointPrice5 = new PointPriceEntity();
						pointPrice5.setPrice(mi.salePrice5.equals("") ? "--"
								: ArithDecimal.formatDouNum(mi.salePrice5,
										Integer.valueOf(mi.FDotNum)));
						pointPrice5.setSellAmout(mi.saleNumber5);
						pointPriceDataList.add(pointPrice5);

						PointPriceEntity pointPrice4 = new PointPriceEntity();
						pointPrice4.setPrice(mi.salePrice4.equals("") ? "--"
								: ArithDecimal.formatDouNum(mi.salePrice4,
										Integer.valueOf(mi.FDotNum)));
						pointPrice4.setSellAmout(mi.saleNumber4);
						pointPriceDataList.add(pointPrice4);

						PointPriceEntity pointPrice3 = new PointPriceEntity();
						pointPrice3.setPrice(mi.salePrice3.equals("") ? "--"
								: ArithDecimal.formatDouNum(mi.salePrice3,
										Integer.valueOf(mi.FDotNum)));
						pointPrice3.setSellAmout(mi.saleNumber3);
						pointPriceDataList.add(pointPrice3);

						PointPriceEntity pointPrice2 = new PointPriceEntity();
						pointPrice2.setPrice(mi.salePrice2.equals("") ? "--"
								: ArithDecimal.formatDouNum(mi.salePrice2,
										Integer.valueOf(mi.FDotNum)));
						pointPrice2.setSellAmout(mi.saleNumber2);
						pointPriceDataList.add(pointPrice2);

						PointPriceEntity pointPrice1 = new PointPriceEntity();
						pointPrice1.setPrice(mi.salePrice.equals("") ? "--"
								: ArithDecimal.formatDouNum(mi.salePrice,
										Integer.valueOf(mi.FDotNum)));
						pointPrice1.setSellAmout(mi.saleNumber);
						pointPriceDataList.add(pointPrice1);

						PointPriceEntity pointPrice_1 = new PointPriceEntity();
						pointPrice_1.setPrice(mi.buyPrice.equals("") ? "--"
								: ArithDecimal.formatDouNum(mi.buyPrice,
										Integer.valueOf(mi.FDotNum)));
						pointPrice_1.setBuyAmount(mi.buyNumber);
						pointPriceDataList.add(pointPrice_1);

						PointPriceEntity pointPrice_2 = new PointPriceEntity();
						pointPrice_2.setPrice(mi.buyPrice2.equals("") ? "--"
								: ArithDecimal.formatDouNum(mi.buyPrice2,
										Integer.valueOf(mi.FDotNum)));
						pointPrice_2.setBuyAmount(mi.buyNumber2);
						pointPriceDataList.add(pointPrice_2);

						PointPriceEntity pointPrice_3 = new PointPriceEntity();
						pointPrice_3.setPrice(mi.buyPrice3.equals("") ? "--"
								: ArithDecimal.formatDouNum(mi.buyPrice3,
										Integer.valueOf(mi.FDotNum)));
						pointPrice_3.setBuyAmount(mi.buyNumber3);
						pointPriceDataList.add(pointPrice_3);

						PointPriceEntity pointPrice_4 = new PointPriceEntity();
						pointPrice_4.setPrice(mi.buyPrice4.equals("") ? "--"
								: ArithDecimal.formatDouNum(mi.buyPrice4,
										Integer.valueOf(mi.FDotNum)));
						pointPrice_4.setBuyAmount(mi.buyNumber4);
						pointPriceDataList.add(pointPrice_4);

						PointPriceEntity pointPrice_5 = new PointPriceEntity();
						pointPrice_5.setPrice(mi.buyPrice5.equals("") ? "--"
								: ArithDecimal.formatDouNum(mi.buyPrice5,
										Integer.valueOf(mi.FDotNum)));
						pointPrice_5.setBuyAmount(mi.buyNumber5);
						pointPriceDataList.add(pointPrice_5);

						if (pointPriceAdapter != null) {
							pointPriceAdapter.notifyDataSetChanged();
						}

						String totalbuynumber = ""
								+ ((mi.buyNumber.equals("") ? 0 : Integer
										.parseInt(mi.buyNumber))
										+ (mi.buyNumber2.equals("") ? 0
												: Integer
														.parseInt(mi.buyNumber2))
										+ (mi.buyNumber3.equals("") ? 0
												: Integer
														.parseInt(mi.buyNumber3))
										+ (mi.buyNumber4.equals("") ? 0
												: Integer
														.parseInt(mi.buyNumber4)) + (mi.buyNumber5
										.equals("") ? 0
										: Integer.parseInt(mi.buyNumber5)));

						String totalsalenumber = ""
								+ ((mi.saleNumber.equals("") ? 0 : Integer
										.parseInt(mi.saleNumber))
										+ (mi.saleNumber2.equals("") ? 0
												: Integer
														.parseInt(mi.saleNumber2))
										+ (mi.saleNumber3.equals("") ? 0
												: Integer
														.parseInt(mi.saleNumber3))
										+ (mi.saleNumber4.equals("") ? 0
												: Integer
														.parseInt(mi.saleNumber4)) + (mi.saleNumber5
										.equals("") ? 0
										: Integer.parseInt(mi.saleNumber5)));

						// Totals are left blank for the exchange code tested here, although the
						// depth rows are still filled.
						if (tv_point_price_title3_total_buy_quantity != null
								&& !contractInfo.getExchangeNo().equals("LME")) {
							tv_point_price_title3_total_buy_quantity
									.setText(totalbuynumber);
							tv_point_price_title3_total_sell_quantity
									.setText(totalsalenumber);
						}

						updateOrderGua(mGuadanList);
					}
				} catch (Exception e) {
				}
			}
		}
	}

}
