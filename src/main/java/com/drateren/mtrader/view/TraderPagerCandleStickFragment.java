/*
 * Shows a candlestick chart and a live quote panel for whichever contract is selected in the
 * global contract list at the global show index. The fragment observes two feeds: quote snapshots
 * arrive while its view exists, and chart data arrives while it is resumed. onResume calls
 * initData to bind the contract and tick settings, and loadKlineData asks the shared MarketKLine
 * for bars. When the feed signals base or update data, setChartsViewData converts the bars into
 * OHLCEntity objects on the UI thread, and setViewData refreshes the price and volume texts from a
 * MarketContract snapshot.
 */
package com.drateren.mtrader.view;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.Constants;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.bean.OHLCEntity;
import com.drateren.mtrader.charts.ChartsDataFeedFactory;
import com.drateren.mtrader.charts.MarketDataForAly;
import com.drateren.mtrader.charts.MarketKLine;
import com.drateren.mtrader.customwidget.KChartsView;
import com.drateren.mtrader.listener.SetMenuShow;
import com.drateren.mtrader.listener.TraderContractChangelistener;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.GuideUtil;
import com.drateren.mtrader.utils.LineTag;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.Utils;
import com.drateren.mtrader.utils.language.AppLanguageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 图表界面
 * 
 */
public class TraderPagerCandleStickFragment extends Fragment implements
		Observer {

	private DBManager dbManager;

	private TextView tv_topnum;
	private TextView tv_floornum;
	private TextView tv_toptext;
	private TextView tv_floortext;
	private TextView tv_floorprice;
	private TextView tv_topprice;
	private View v_divide_line_1;
	private View v_divide_line_2;
	private View v_divide_line_3;
	private View v_divide_line_4;
	private View v_divide_line_5;
	private View v_divide_line_6;
	private View v_divide_line_7;
	private TextView tv_turnover_name;
	private ImageView iv_kline_tolandscreen;

	private TextView tv_turnover; // 成交量
	private TextView tv_change; // 涨跌
	private TextView tv_currentprice;

	private KChartsView mKChartsView;

	/**
	 * Converted bars handed to the chart view, rebuilt from scratch on each accepted refresh and
	 * guarded by its own monitor while it is filled.
	 */
	List<OHLCEntity> mOhlcList = new ArrayList<OHLCEntity>();

	private float mCurrentPosY, mPosY;

	/**
	 * Set true in onCreateView and false in onDestroyView; setUserVisibleHint checks it so it
	 * never touches views that do not exist yet.
	 */
	private boolean klinefmhascreate = false; // 标记k线fm是否已经创建
	/**
	 * Set when the page becomes visible before its view exists, so the next initData clears the
	 * chart and requests bars once.
	 */
	private boolean noklineview = false; // 标记k线是看不见的
	/**
	 * Computed by updateIsCanShowMarketInfo from the contract's exchange and the global
	 * per-exchange flags; when false, setViewData blanks the quote panel.
	 */
	private boolean isCanShowMarketInfo = false; // 当前合约是右显示行情（CME，CES等）
	private boolean isLandScape = false; // 当前是竖屏

	/**
	 * Decimal count, minimum tick and derived unit of the current contract, set in initData and
	 * used in every price conversion for the chart.
	 */
	private int mKlineDotNum = 0;
	private double mKlineLowerTick = 0;
	private double mKlineUnit = 1;
	private String contractCode;
	private String commodityNo;

	private TraderContractChangelistener traderlistener;
	@SuppressWarnings("unused")
	private SetMenuShow setMenuShow;

	/**
	 * Size, last close and last volume of the most recent bar list drawn; setChartsViewData skips
	 * a redraw when all three match, and base-data events reset them to 0 to force one.
	 */
	private int klineListSize = 0; // K线list的大小
	private float klineClose = 0; // K线list的最后一个close值
	private float klineTradeVol = 0; // K线list的最后一个成交量

	/**
	 * Set after the guide overlay is shown so that the next initData clears the chart and reloads
	 * bars.
	 */
	private boolean hasShowGreenHand = false; // 是否已经显示了新手指导图

	public ContractInfo contractInfo;

	public TraderPagerCandleStickFragment() {
		super();
	}

	/**
	 * Only this constructor stores the listeners; an instance built through the no-argument
	 * constructor, as the framework does on recreation, keeps both null.
	 */
	@SuppressLint("ValidFragment")
	public TraderPagerCandleStickFragment(
			TraderContractChangelistener traderlistener, SetMenuShow setMenuShow) {
		super();
		this.traderlistener = traderlistener;
		this.setMenuShow = setMenuShow;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e("TraderPagerCandleStickFragment > onCreateView");
		// The layout is inflated without a parent, so the container's layout params are not
		// applied to the root.
		View view = inflater.inflate(R.layout.trader_candlestick_view, null);
		v_divide_line_1 = view.findViewById(R.id.v_divide_line_1);
		v_divide_line_2 = view.findViewById(R.id.v_divide_line_2);
		v_divide_line_3 = view.findViewById(R.id.v_divide_line_3);
		v_divide_line_4 = view.findViewById(R.id.v_divide_line_4);
		v_divide_line_5 = view.findViewById(R.id.v_divide_line_5);
		v_divide_line_6 = view.findViewById(R.id.v_divide_line_6);
		v_divide_line_7 = view.findViewById(R.id.v_divide_line_7);
		tv_topprice = (TextView) view.findViewById(R.id.topprice);
		tv_floorprice = (TextView) view.findViewById(R.id.floorprice);
		tv_topnum = (TextView) view.findViewById(R.id.topnum);
		tv_floornum = (TextView) view.findViewById(R.id.floornum);
		tv_toptext = (TextView) view.findViewById(R.id.toptext);
		tv_floortext = (TextView) view.findViewById(R.id.floortext);
		tv_turnover_name = (TextView) view.findViewById(R.id.turnover_name);
		tv_turnover = (TextView) view.findViewById(R.id.turnover);
		tv_currentprice = (TextView) view.findViewById(R.id.currentprice);
		tv_change = (TextView) view.findViewById(R.id.change);
		// Orientation is read once here and decides both the expand button below and the price and
		// change text layout in setViewData.
		isLandScape = Utils.isScreenOrientationLandscape(getActivity());

		mKChartsView = (KChartsView) view.findViewById(R.id.k_charts_view);

		klinefmhascreate = true;

		// Quote updates are observed for the life of the view, until onDestroyView removes this
		// observer, not just while the fragment is resumed.
		MarketDataFeedFactory.getInstances().addObserver(this);

		// The expand button is wired only in portrait; tapping it asks the activity to switch to
		// landscape.
		if (!isLandScape) {
			iv_kline_tolandscreen = (ImageView) view
					.findViewById(R.id.iv_blowup);
			iv_kline_tolandscreen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			});
		}

		return view;
	}

	/**
	 * Colours the upper row, which holds the sale side, with the fall colour and the lower row,
	 * which holds the buy side, with the rise colour.
	 */
	private void setBuySaleColor() {
		tv_topprice.setTextColor(Global.gMarketPriceFall);
		tv_floorprice.setTextColor(Global.gMarketPriceRise);
		tv_topnum.setTextColor(Global.gMarketPriceFall);
		tv_floornum.setTextColor(Global.gMarketPriceRise);
		tv_toptext.setTextColor(Global.gMarketPriceFall);
		tv_floortext.setTextColor(Global.gMarketPriceRise);
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.e("TraderPagerCandleStickFragment > onPause");

		// Ends any touch or crosshair mode on the chart before the chart feed is detached, so
		// nothing stale remains when the page returns.
		resetChartsViewTouchMode();

		ChartsDataFeedFactory.getInstances().deleteObserver(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e("TraderPagerCandleStickFragment > onResume");
		// Registration mirrors onPause, so chart events are delivered only between onResume and
		// onPause.
		ChartsDataFeedFactory.getInstances().addObserver(this);
		setBuySaleColor();
		initData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		LogUtil.e("TraderPagerCandleStickFragment > setUserVisibleHint " + "isVisibleToUser = " + isVisibleToUser);
		if (isVisibleToUser) {
			Global.isInKlineFragment = true;
			ContractInfo tempContractInfo = null;

			// With a null or empty contract list, tempContractInfo stays null and a created view
			// returns early below, which also skips the guide.
			if (Global.exchange_Contract_list != null
					&& Global.exchange_Contract_list.size() > 0) {
				tempContractInfo = (ContractInfo) Global.exchange_Contract_list
						.get(Global.contract_Show_Num);
			}

			// With no view yet, the reload is deferred by flagging noklineview for initData.
			if (!klinefmhascreate) {
				noklineview = true;
			} else if (tempContractInfo == null) {
				return;
			} else {

				if (contractInfo != null) {

					// A different contract than the one last bound clears the chart and rebinds
					// before bars are requested; the same contract only requests bars again.
					if (!contractInfo.getContractNo().equals(
							tempContractInfo.getContractNo())) { // 和之前选中的合约号不同，更新图表

						clearChartsView();
						initData();

					}
				}
				loadKlineData();
			}

			updateIsCanShowMarketInfo();

			// The guide overlay with key "5" is shown only while that key is absent from the
			// recorded string; the image depends on whether the system language is Chinese.
			if (GuideUtil.getInstance().getHasShowGreenHand().indexOf("5") == -1) {

				if (AppLanguageUtils.judgeCurrentSystemLanguageIsCN(getActivity().getApplicationContext())) {

					GuideUtil.getInstance().showGreenHand(getActivity(), "5",
							R.drawable.greenhand_5);
				} else {
					GuideUtil.getInstance().showGreenHand(getActivity(), "5",
							R.drawable.greenhand_5_eng);
				}

				hasShowGreenHand = true;
			}

		} else {
			Global.isInKlineFragment = false;
		}
	}

	@Override
	public void update(Observable observable, Object data) {

		try {
			if (data instanceof MarketInfo) {
				final MarketContract info = (MarketContract) data;
				// Quotes for other contracts are ignored; contractCode may already hold the main
				// contract resolved from a continuous code in initData.
				if (!Utils.isEmpty(contractCode) && contractCode.equals(info.code)) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setViewData(info);
						}
					});
				}
			} else if (data instanceof LineTag) {

				LineTag tag = (LineTag) data;

				if (tag == null) {
					return;
				}

				// Base data resets the redraw cache so the first full list is always drawn, then
				// marks base data as received both on the view and globally.
				if (tag.mType == LineTag.LINE_TYPE_BASE_KLINE) { // K线基础数据回来了
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {

					klineListSize = 0;
					klineClose = 0;
					klineTradeVol = 0;

					setChartsViewData();

					mKChartsView.setIsReceiveBaseData(true);
					Global.hasReceiveKlineBase = true;
						}
					});

				}

				// Incremental updates are drawn only after some base data has been received, as
				// recorded in Global.hasReceiveKlineBase.
				if (tag.mType == LineTag.LINE_TYPE_UPDATE_KLINE) { // K线历史数据和实时数据回来了

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (Global.hasReceiveKlineBase) {
								setChartsViewData();
							}
						}
					});

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Precondition: the global contract list is non-null and contract_Show_Num is a valid index,
	 * because get is called without a check. The host activity must be a TraderActivity for the
	 * cast below.
	 */
	public void initData() {

		ContractInfo myContractInfo = (ContractInfo) Global.exchange_Contract_list
				.get(Global.contract_Show_Num);
		if (myContractInfo != null) {
			contractInfo = myContractInfo;

			contractCode = contractInfo.getContractNo();

			updateIsCanShowMarketInfo();

			// Publishes the bound contract globally for order entry and to the host activity, so
			// other screens follow this selection.
			Global.gContractInfoForOrder = contractInfo;

			dbManager = new DBManager(getActivity().getApplicationContext());

			((TraderActivity) getActivity()).setContractInfo(contractInfo);

			// A code ending in the continuous-contract suffix is replaced by its main contract
			// from the database when one is found, so quotes are read for the traded month.
			if (contractCode.endsWith(Global.serialContractNoEnd)) { //连续合约处理
				String contract = Utils.getSeriesMainCode(contractCode, dbManager);
				if (!Utils.isEmpty(contract)) {
					contractCode = contract;
				}
			}

			MarketContract mi;
			// Without a cached snapshot, an empty MarketContract is passed; its null exchangeCode
			// makes setViewData blank the panel.
			if (Global.contractMarketMap.containsKey(contractCode)) {
				mi = (MarketContract) Global.contractMarketMap.get(contractCode);
			} else {
				mi = new MarketContract();
			}

			setViewData(mi);

			mKlineLowerTick = contractInfo.getFLowerTick();
			mKlineDotNum = contractInfo.getFDotNum();
			// The chart unit comes from the tick and ten to the power of the decimal count; a
			// result of exactly 0.1 is then replaced by 1.
			mKlineUnit = ArithDecimal.div(mKlineLowerTick,Math.pow(10, mKlineDotNum));

			if (mKlineUnit == 0.1) {
				mKlineUnit = 1;
			}

			mKChartsView.setKlineFDotNumAndFLowerTick(mKlineDotNum,
					mKlineLowerTick, mKlineUnit);
			mKChartsView.setStatusBarHeight(Utils
					.getStatusBarHeight(getActivity()));
			// The chart view receives screen, status bar and a 40 dp action bar height here,
			// before any bars are drawn.
			mKChartsView.setActionBarHeight(Utils.dip2px(getActivity(), 40));
			mKChartsView.setScreenHeight(Utils.getScreenHeight(getActivity()));
			mKChartsView.setScreenWidth(Utils.getScreenWidth(getActivity()));

			commodityNo = dbManager.selectCommodityNo(contractInfo.getContractNo());

			// A pending guide reload takes priority; in both branches the chart is cleared and
			// bars requested once, then the flag is cleared.
			if (hasShowGreenHand) {


				clearChartsView();
				loadKlineData();

				hasShowGreenHand = false;
			} else if (noklineview) {

				clearChartsView();
				loadKlineData();

				noklineview = false;
			}

		}
	}

	public void clearChartsView() {
		if (mKChartsView != null) {
			mKChartsView.ViewReset();
		}
	}

	public void setNoKlineView(boolean visible) {
		this.noklineview = visible;
	}

	public void resetChartsViewTouchMode() {
		if (mKChartsView != null) {
			mKChartsView.ViewResetTouchMode();
		}
	}

	/**
	 * Lazily creates the shared MarketKLine, routes its results to the chart feed this fragment
	 * observes, and requests bars for the global cycle.
	 */
	public void loadKlineData() {

		if (Global.gMarketKLine == null) {
			Global.gMarketKLine = new MarketKLine();
		}

		Global.gMarketKLine.setChartsListener(ChartsDataFeedFactory.getInstances());

		boolean issuccess = Global.gMarketKLine.sendKlineMarketDataReq(
				getActivity().getApplicationContext(), contractInfo.getExchangeNo(),
				commodityNo, contractInfo.getContractNo(), Global.gKlineCycle, 0, false);

		// On a failed request the view is told base data has arrived instead of starting the
		// loading animation.
		if (!issuccess) {
			mKChartsView.setIsReceiveBaseData(true);
		} else {
			mKChartsView.startProgressAnim();
		}
	}

	/**
	 * Reads the cached bars for the current contract and global cycle. It returns without drawing
	 * if the list is empty or unchanged: for example, two calls that both see 120 bars whose last
	 * close and volume match leave the chart as is.
	 */
	public void setChartsViewData() {
		
		List<MarketDataForAly> chartslist = Global.gMarketKLine.getkLineDataMap(
				contractInfo.getContractNo(), Global.gKlineCycle, 0);
		if (chartslist == null || chartslist.size() <= 0) {
			return;
		}
		MarketDataForAly klinechartsitem = chartslist.get(chartslist.size() - 1);
		if (chartslist.size() == klineListSize
				&& klinechartsitem.close == klineClose
				&& klinechartsitem.tradeVol == klineTradeVol) {
			return;
		} else {
			klineListSize = chartslist.size();
			klineClose = klinechartsitem.close;
			klineTradeVol = klinechartsitem.tradeVol;
		}

		synchronized (mOhlcList) {

			mOhlcList.clear();

			// Walks the source list from its end, so mOhlcList holds the bars in the reverse order
			// of chartslist.
			for (int i = chartslist.size() - 1; i >= 0; i--) {
				MarketDataForAly chartsitem = chartslist.get(i);

				float open = Utils.getChartRealPrice(chartsitem.open,
						mKlineLowerTick, mKlineUnit);
				float high = Utils.getChartRealPrice(chartsitem.high,
						mKlineLowerTick, mKlineUnit);
				float low = Utils.getChartRealPrice(chartsitem.low,
						mKlineLowerTick, mKlineUnit);
				float close = Utils.getChartRealPrice(chartsitem.close,
						mKlineLowerTick, mKlineUnit);

				OHLCEntity ohlcitem = new OHLCEntity(ArithDecimal.float2double(
						open, mKlineLowerTick, mKlineUnit),
						ArithDecimal.float2double(high, mKlineLowerTick, mKlineUnit),
						ArithDecimal.float2double(low, mKlineLowerTick, mKlineUnit),
						ArithDecimal.float2double(close, mKlineLowerTick, mKlineUnit),
						chartsitem.tradeVol, chartsitem.marketTime);

				// Bars with a close of zero or below are dropped, so the view may receive fewer
				// bars than the feed holds.
				if (ohlcitem.getClose() > 0) {
					mOhlcList.add(ohlcitem);
				}
			}

			if ((mOhlcList == null) || mOhlcList.isEmpty()) {
				return;
			}

			String contractNo = contractInfo.getContractNo();
			if (contractNo.endsWith(Global.serialContractNoEnd)) {//连续合约处理
				String code = Utils.getSeriesMainCode(contractNo, dbManager);
				if (!Utils.isEmpty(code)) {
					contractNo = code;
				}
			}
			// Position lookup uses the main code for continuous contracts, matching how quotes are
			// resolved in initData.
			OrderStatusInfo chicanginfo = getChiCangInfo(contractNo);
			if (chicanginfo != null) {
				try {
					// A long position is marked with type 1 and a short one with type 2, each with
					// its quantity and open price converted like the bars; a parse failure or a
					// position matching neither branch leaves the marker as it was.
					if (Constants.TRADE_BUYSALE_BUY.equals(chicanginfo.buySale)
							&& !Utils.isEmpty(chicanginfo.buyHoldNumber)
							&& !Utils.isEmpty(chicanginfo.buyHoldOpenPrice)) {

						mKChartsView.setChiCangInfo(true, 1, Integer
								.parseInt(chicanginfo.buyHoldNumber), Utils
								.getChartRealPrice(Float
										.parseFloat(chicanginfo.buyHoldOpenPrice),
										mKlineLowerTick, mKlineUnit));

					} else if (Constants.TRADE_BUYSALE_SALE.equals(chicanginfo.buySale)
							&& !Utils.isEmpty(chicanginfo.saleHoldNumber)
							&& !Utils.isEmpty(chicanginfo.saleHoldOpenPrice)) {

						mKChartsView.setChiCangInfo(true, 2, Integer
								.parseInt(chicanginfo.saleHoldNumber), Utils
								.getChartRealPrice(Float
										.parseFloat(chicanginfo.saleHoldOpenPrice),
										mKlineLowerTick, mKlineUnit));

					}
				} catch (Exception e) {
				}

			} else {
				// Without a position the marker is cleared with zeros.
				mKChartsView.setChiCangInfo(false, 0, 0, 0);
			}

			mKChartsView.setOHLCData(mOhlcList);
			mKChartsView.setKlineDataLoadStatus(true);

		}

	}

	/**
	 * Fills the quote panel from one snapshot; it runs from initData and from quote updates.
	 */
	public void setViewData(MarketContract mi) {

		// Divider and label colours are reapplied only when the views exist, so theme changes take
		// effect on the next quote.
		if (v_divide_line_1 != null) {
			v_divide_line_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
			v_divide_line_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
			v_divide_line_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
			v_divide_line_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
			v_divide_line_5.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
			v_divide_line_6.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
			v_divide_line_7.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));

			tv_turnover_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

		}

		if (mi.exchangeCode == null) {
			// 清空数据
			clearViewData();
		} else {

			// The snapshot object is given the contract's decimal count and tick before its texts
			// are formatted; when it comes from the global map, the cached entry itself is
			// changed.
			mi.FDotNum = contractInfo.getFDotNum();
			mi.FLowerTick = contractInfo.getFLowerTick();

			if (!isCanShowMarketInfo) {
				clearViewData();
				return;
			}

			try {

				int currpricecolor = mi.getColor(mi.currPrice);
				// The price turns neutral when the change parses as zero or the percent reads
				// "0.00%"; a change of "--" skips the parse.
				if ((!mi.fallrise.equals("--") && Double.parseDouble(mi.fallrise) == 0)
						|| mi.getRose().equals("0.00%")) {
					currpricecolor = ThemeChangeUtil.getColor("base_text_color", true);
				}

				// Empty fields show "--"; prices are formatted to the contract's decimal count,
				// and any exception while formatting leaves the panel partly updated.
				tv_topprice.setText(mi.salePrice.equals("") ? "--" : ArithDecimal.formatDouNum(mi.salePrice, Integer.valueOf(mi.FDotNum)));
				tv_topnum.setText(mi.saleNumber.equals("") ? "--"
						: mi.saleNumber);
				tv_floorprice.setText(mi.buyPrice.equals("") ? "--" : ArithDecimal.formatDouNum(mi.buyPrice, Integer.valueOf(mi.FDotNum)));
				tv_floornum.setText(mi.buyNumber.equals("") ? "--"
						: mi.buyNumber);
				tv_turnover.setText(mi.filledNum.equals("") ? "--"
						: mi.filledNum);
				tv_turnover.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

				String curprice;
				if (mi.currPrice.equals("")) {
					curprice = "--";
				} else {
					curprice = ArithDecimal.formatDouNum(mi.currPrice,mi.FDotNum);
				}

				// In portrait, prices longer than seven characters get a smaller text size so they
				// fit.
				if (curprice.length() > 7 && !isLandScape) {
					tv_currentprice.setTextSize(36);
				}
				tv_currentprice.setText(curprice);
				tv_currentprice.setTextColor(mi.currPrice.equals("") ? ThemeChangeUtil.getColor("base_text_color", true)
						: currpricecolor);

				// Landscape stacks the change and percent on two lines; portrait joins them with a
				// slash.
				if (isLandScape) {
					tv_change.setText(mi.getFallrise() + "\n" + mi.getRose());
				} else {
					tv_change.setText(mi.getFallrise() + "/" + mi.getRose());
				}
				tv_change.setTextColor(mi.currPrice.equals("") ? ThemeChangeUtil.getColor("base_text_color", true) : currpricecolor);

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Resets every quote text to "--" in the neutral text colour.
	 */
	private void clearViewData() {
		tv_topprice.setText("--");
		tv_topnum.setText("--");
		tv_floorprice.setText("--");
		tv_floornum.setText("--");
		tv_turnover.setText("--");
		tv_turnover.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
		tv_currentprice.setText("--");
		tv_currentprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
		tv_change.setText("--");
		tv_change.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
	}

	@Override
	public void onDestroyView() {
		LogUtil.e("TraderPagerCandleStickFragment > onDestroyView");
		MarketDataFeedFactory.getInstances().deleteObserver(this);
		// Cleared so that later visibility changes defer loading until a new view is created.
		klinefmhascreate = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		LogUtil.e("TraderPagerCandleStickFragment > onDestroy");
		super.onDestroy();
	}

	/**
	 * The secondary exchange number takes precedence when it is non-empty. Each listed exchange is
	 * shown only when its global flag is set, so a CME contract with Global.isCMEMarket false
	 * hides its quotes, while exchanges not listed always show them.
	 */
	private void updateIsCanShowMarketInfo() {

		if (contractInfo == null) {

			isCanShowMarketInfo = false;

			return;

		}

		String exchangeno = "";

		if (!contractInfo.getExchangeNo2().equals("")) {
			exchangeno = contractInfo.getExchangeNo2();
		} else {
			exchangeno = contractInfo.getExchangeNo();
		}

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

		} else if (!Global.isICEUSMarket &&
				(exchangeno.equals("NYBOT")
						|| exchangeno.equals("eCBOT"))) {

			isCanShowMarketInfo = false;

		} else if (!Global.isHKEXMarket && exchangeno.equals("HKEX")) {

			isCanShowMarketInfo = false;

		} else if (!Global.isEurexMarket && exchangeno.equals("XEurex")) {

			isCanShowMarketInfo = false;

		} else {

			isCanShowMarketInfo = true;

		}

	}

	/**
	 * 获取合约的持仓信息
	 * 
	 * @param contractno
	 * @return
	 */
	private OrderStatusInfo getChiCangInfo(String contractno) {

		if (Global.gChiCangList == null || Global.gChiCangList.isEmpty()) {
			return null;
		}

		for (OrderStatusInfo info : Global.gChiCangList) {

			if (info.contractNo.equals(contractno)) {
				return info;
			}

		}

		return null;
	}

}
