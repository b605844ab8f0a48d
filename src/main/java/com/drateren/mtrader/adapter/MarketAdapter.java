/*
 * Shows watch-list rows of contracts, each with a name cell and three quote cells filled from live
 * quotes in Global.contractMarketMap. getView builds a whole row and caches it by position in
 * viewMap. updateView later refreshes only the quote cells of one visible row from a new quote,
 * using that cache. Quote cells are shown as "--" by getView, or left untouched by updateView,
 * when the market-permission flag for the row's exchange is off, and for some US exchanges before
 * login. insert also rewrites the stored order of the list through DBManager.
 */
package com.drateren.mtrader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.MarketInfo;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.customwidget.EllipsizeText;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.OptionCommodityUtil;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类名称:MarketAdapter 类描述:listviewadapter 路径:关联位置
 */
public class MarketAdapter extends ArrayAdapter<ContractInfo> {

	private LayoutInflater inflater;
	/**
	 * Row views keyed by adapter position; getView ignores the recycled view passed by the list
	 * and reuses this cache, and updateView reaches rows through it.
	 */
	private HashMap<Integer, View> viewMap;
	/**
	 * Used by updateView to find which positions are currently on screen.
	 */
	private ListView listView;

	/**
	 * Stores list order and resolves spread contracts to their main code.
	 */
	private DBManager dbManager;

	// 标识自选行情是否是期权内容
	private boolean isOptionContract = false;

	/**
	 * 构造函数
	 * 
	 * @param list
	 *            数据模型
	 * @param context
	 *            上下文
	 */
	public MarketAdapter(ArrayList<ContractInfo> list, Context context, ListView listView) {
		// Layout id 0 is passed because getView inflates its own row layout.
		super(context, 0, list);
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		viewMap = new HashMap<Integer, View>();
		dbManager = new DBManager(context.getApplicationContext());
	}


	/**
	 * 在指定位置插入数据
	 */
	@Override
	public void insert(ContractInfo object, int index) {
		// After inserting, the index parameter is reused as a counter that walks items from the
		// top while i counts down, so the first item gets the highest stored position. With items
		// A, B, C the stored positions are A=2, B=1, C=0.
		super.insert(object, index);
		index = 0;
		for (int i = this.getCount() - 1; i >= 0; i--) {
			dbManager.updateMyChosePosition(
					this.getItem(index++).getContractName(), i);
		}
	}
	

	/**
	 * 更新视图
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int pos = position;
		// Looks up the cached row for this position rather than using the recycled view.
		View v = viewMap.get(position);
		ContractInfo contractInfo = this.getItem(pos);
		// An empty slot returns the cached view, which is null if the row was never built.
		if (contractInfo == null) {
			return v;
		}
		if (v == null) {
			v = inflater.inflate(R.layout.market_fragment_item_view, parent ,false);
			// Stored in the shared hodler field so clearHodler can reach the same holder later in
			// this call.
			hodler = new ViewHodler();
			hodler.markettv1 = (EllipsizeText) v.findViewById(R.id.markettv1);
			hodler.markettvget2 = (TextView) v.findViewById(R.id.markettv2);
			hodler.markettvget3 = (TextView) v.findViewById(R.id.markettv3);
			hodler.markettvget4 = (TextView) v.findViewById(R.id.markettv4);
			v.setTag(hodler);
			viewMap.put(position, v);
		} else {
			hodler = (ViewHodler) v.getTag();
		}

		// Resets the size first because cached rows keep whatever size the previous pass set.
		hodler.markettv1.setTextSize(16);
		if (Global.isShowcontractName_code) {

			String oText = contractInfo.getContractName().trim();
			String contractNo = contractInfo.getContractNo();

			// A row counts as an option row when option mode is set, or when Global.gFragmentIndex
			// is 2 and the name contains 看涨 or 看跌.
			if (isOptionContract || (Global.gFragmentIndex == 2 && (oText.contains("看涨") || oText.contains("看跌")))) {

				// 交易所代码为 KRX 时按合约名称拆分,其余按合约代码拆分
				String optionCommodityMonth = OptionCommodityUtil.getShowOptionCommodityInfo().getmOptionCommodityShowMonth().trim();
                String optionText[];
                // KRX rows split the name by the shown option month; others split the contract
                // number at "_P" plus the month, then at "_C" plus the month if that gave one
                // piece. With month "2403", "ABC_C2403100" yields ["ABC", "100"], so "100" is
                // shown.
                if (contractInfo.getExchangeNo().trim().equals("KRX")) {
                    optionText = oText.split(optionCommodityMonth);
                } else {
                    optionText = contractNo.split("_P" + optionCommodityMonth);
                    if (optionText.length == 1) {
                        optionText = contractNo.split("_C" + optionCommodityMonth);
                    }
                }

				// With fewer than two pieces the full trimmed text is kept.
				if (optionText != null && optionText.length >= 2){
					oText = optionText[1];
				}
				// Seven leading spaces indent option rows under their commodity.
				oText = "       " + oText;
			}

			// Text over 15 characters, leading spaces included, drops to 15sp so it fits the cell.
			if (oText.length() > 15) {
				hodler.markettv1.setTextSize(15);
			} else {
				hodler.markettv1.setTextSize(16);
			}
			hodler.markettv1.setText(oText);
		} else {

			// With names hidden, non-option rows show the trimmed contract number while option
			// rows show the same indented strike text as above; size stays at 16.
			String oText = contractInfo.getContractName().trim();
			String contractNo = contractInfo.getContractNo();

			if (isOptionContract || (Global.gFragmentIndex == 2 && (oText.contains("看涨") || oText.contains("看跌")))) {
				// 交易所代码 为 KRX
				String optionCommodityMonth = OptionCommodityUtil.getShowOptionCommodityInfo().getmOptionCommodityShowMonth().trim();
                String optionText[];
                if (contractInfo.getExchangeNo().trim().equals("KRX")) {
                    optionText = oText.split(optionCommodityMonth);
                } else {
                    optionText = contractNo.split("_P" + optionCommodityMonth);
                    if (optionText.length == 1) {
                        optionText = contractNo.split("_C" + optionCommodityMonth);
                    }
                }

                if (optionText != null && optionText.length >= 2){
                    oText = optionText[1];
                }
                oText = "       " + oText;
                hodler.markettv1.setText(oText);
            }
            else {
                hodler.markettv1.setText(contractNo.trim());
            }
        }

		hodler.markettv1.setTextColor(ThemeChangeUtil.getColor(
				"base_text_orange_color", true));

		MarketContract mi = null;

		String contractcode = contractInfo.getContractNo();

		// Numbers ending with Global.serialContractNoEnd are looked up by their main code; an
		// empty main code keeps the original number.
		if ((contractcode).endsWith(Global.serialContractNoEnd)) {// 判断是否为组合合约

			String contract = Utils.getSeriesMainCode(contractcode, dbManager);// 获得组合合约的主码

			if (!Utils.isEmpty(contract)) {
				contractcode = contract;
			}
		}

		// No quote in the map leaves mi null, which leads to "--" cells below.
		if (Global.contractMarketMap.containsKey(contractcode)) {

			mi = (MarketContract) Global.contractMarketMap.get(contractcode);

			// 更新小数位数和最小变动精度
			mi.FDotNum = contractInfo.getFDotNum();
			mi.FLowerTick = contractInfo.getFLowerTick();

			// Called for their effect before fallrise and rose are read below; the return values
			// are not used.
			mi.getFallrise();
			mi.getRose();

		}

		// 未登陆前，美国的期货交易所只显示合约名称
		if (Global.isLogin || mi == null
				|| !(mi.exchangeCode.equals("CME")
						|| mi.exchangeCode.equals("CME_CBT")
						|| mi.exchangeCode.equals("ICE")
						|| mi.exchangeCode.equals("Liffe")
						|| mi.exchangeCode.equals("NYBOT") || mi.exchangeCode
						.equals("eCBOT"))) {

			String exchangeno = "";

			// The secondary exchange number takes precedence when it is non-empty.
			if (!(contractInfo.getExchangeNo2()).equals("")) {
				exchangeno = contractInfo.getExchangeNo2();
			} else {
				exchangeno = contractInfo.getExchangeNo();
			}

			// Each exchange whose market-permission flag is off gets blank cells; NYBOT and eCBOT
			// share one flag.
			if (!Global.isCMEMarket && exchangeno.equals("CME")) {
				clearHodler();
			} else if (!Global.isCMECOMEXMarket && exchangeno.equals("CME_COMEX")) {
				clearHodler();
			} else if (!Global.isCMENYMEXMarket && exchangeno.equals("CME_NYMEX")) {
				clearHodler();
			} else if (!Global.isCMECBTMarket && exchangeno.equals("CME_CBT")) {
				clearHodler();
			} else if (!Global.isICEECMarket && exchangeno.equals("ICE")) {
				clearHodler();
			} else if (!Global.isICEEFMarket && exchangeno.equals("Liffe")) {
				clearHodler();
			} else if (!Global.isICEUSMarket
					&& (exchangeno.equals("NYBOT") || exchangeno
							.equals("eCBOT"))) {
				clearHodler();
			} else if (!Global.isHKEXMarket && exchangeno.equals("HKEX")) {
				clearHodler();
			} else if (!Global.isEurexMarket && exchangeno.equals("XEurex")) {
				clearHodler();
			}  else {
				if (mi != null) {
					// Any exception, such as a number that fails to parse, is swallowed, leaving
					// the cells as set before it.
					try {

						// Empty price shows "--"; otherwise it is formatted with FDotNum decimal
						// places.
						hodler.markettvget2.setText(mi.currPrice.equals("") ? "--"
								: ArithDecimal.formatDouNum(mi.currPrice,Integer.valueOf(mi.FDotNum)));

						hodler.markettvget2.setTextColor(mi.getColor(mi.currPrice));

						hodler.markettvget3.setTextColor(mi.getColor(mi.currPrice));

						// With isShowRose the third cell shows fallrise, otherwise the percentage
						// rose.
						if (Global.isShowRose) {

							hodler.markettvget3.setText(mi.fallrise);

							// "--" is skipped before parsing; a change that parses to zero turns
							// both price and change to the neutral theme colour.
							if (!mi.fallrise.equals("--")) {
								Double fallrise = Double
										.parseDouble(mi.fallrise);
								if (fallrise == 0) {
									hodler.markettvget3
											.setTextColor(ThemeChangeUtil
													.getColor("base_text_color",true));

									hodler.markettvget2
											.setTextColor(ThemeChangeUtil
													.getColor("base_text_color",true));
								}
							}

						} else {

							hodler.markettvget3.setText(mi.rose);

							// Only the exact string "0.00%" counts as no change here.
							if (mi.rose.equals("0.00%")) {
								hodler.markettvget3
										.setTextColor(ThemeChangeUtil
												.getColor("base_text_color",true));

								hodler.markettvget2
										.setTextColor(ThemeChangeUtil
												.getColor("base_text_color",true));
							}
						}

						// Cells showing "--" are always shown in the neutral colour, whatever
						// colour the quote gave them.
						if (hodler.markettvget2.getText().equals("--")) {
							hodler.markettvget2
									.setTextColor(ThemeChangeUtil
											.getColor("base_text_color",true));
						}
						if (hodler.markettvget3.getText().equals("--")) {
							hodler.markettvget3
									.setTextColor(ThemeChangeUtil
											.getColor("base_text_color",true));
						}

						// When isShowfilledNum is set the fourth cell shows holdNum, otherwise
						// filledNum; empty values show "--".
						if (Global.isShowfilledNum) {

							hodler.markettvget4.setText(mi.holdNum
									.equals("") ? "--" : mi.holdNum);

						} else {

							hodler.markettvget4
									.setText(mi.filledNum.equals("") ? "--"
											: mi.filledNum);
						}

						hodler.markettvget4.setTextColor(ThemeChangeUtil
								.getColor("base_text_color",true));

					} catch (Exception e1) {
					}
				} else {
					// No quote found: every quote cell shows "--" in the neutral colour.
					hodler.markettvget2.setText("--");

					hodler.markettvget2.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));

					hodler.markettvget3.setText("--");

					hodler.markettvget3.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));

					hodler.markettvget4.setText("--");

					hodler.markettvget4.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
				}
			}

		} else {
			// Before login, rows on the listed US exchanges always show blank quote cells.
			clearHodler();
		}

		return v;
	}

	/**
	 * Set by getView on each call and read by clearHodler, so clearHodler only affects the row
	 * getView is building.
	 */
	private ViewHodler hodler;

	private class ViewHodler {
		EllipsizeText markettv1;
		TextView markettvget2;
		TextView markettvget3;
		TextView markettvget4;
	}

	/**
	 * 更新当前页面view
	 * 
	 * @param mi
	 *            当前数据
	 * @param index
	 *            下标
	 */
	public void updateView(MarketInfo mi, int index) {
		// Rows off screen are skipped; their next getView pass reads the latest quote from the
		// global map.
		int visiblefirstPosition = listView.getFirstVisiblePosition();
		int visiblelastPosition = listView.getLastVisiblePosition();
		if (index >= visiblefirstPosition
				&& index <= visiblelastPosition) {
			View v = viewMap.get(index);
			ViewHodler h = (ViewHodler) v.getTag();
			if (h == null) {
				return;
			}

			// The incoming quote is cast to MarketContract and gets the contract's decimal count
			// and tick before formatting.
			MarketContract newmi = (MarketContract)mi;
			ContractInfo contractInfo = this.getItem(index);
			if (contractInfo == null) {
				return;
			}

			//更新小数位数和最小精度
			newmi.FDotNum = contractInfo.getFDotNum();
			newmi.FLowerTick = contractInfo.getFLowerTick();

			// 未登陆前，美国的期货交易所只显示合约名称
			if (Global.isLogin || newmi == null
					|| !(newmi.exchangeCode.equals("CME") 
							|| newmi.exchangeCode.equals("CME_CBT")
							|| newmi.exchangeCode.equals("ICE")
							|| newmi.exchangeCode.equals("Liffe")
							|| newmi.exchangeCode.equals("NYBOT") 
							|| newmi.exchangeCode.equals("eCBOT"))) {
				
	
				String exchangeno = "";
	
				if (!(contractInfo.getExchangeNo2()).equals("")) {
					exchangeno = contractInfo.getExchangeNo2();
				} else {
					exchangeno = contractInfo.getExchangeNo();
				}
	
				// The same permission checks as getView, written as one condition; if any fails,
				// the row's cells are left as they are instead of blanked.
				if ((Global.isCMEMarket || !exchangeno.equals("CME"))
						&& (Global.isCMECOMEXMarket || !exchangeno.equals("CME_COMEX"))
						&& (Global.isCMENYMEXMarket || !exchangeno.equals("CME_NYMEX"))
						&& (Global.isCMECBTMarket || !exchangeno.equals("CME_CBT")) 
						&& (Global.isICEECMarket || !exchangeno.equals("ICE"))
						&& (Global.isICEEFMarket || !exchangeno.equals("Liffe"))
						&& (Global.isICEUSMarket
								|| !(exchangeno.equals("NYBOT") || exchangeno.equals("eCBOT"))) 
						&& (Global.isHKEXMarket || !exchangeno.equals("HKEX"))
						&& (Global.isEurexMarket || !exchangeno.equals("XEurex"))) {
	
					try {
						h.markettvget2.setText(newmi.currPrice.equals("") ? "--"
								: ArithDecimal.formatDouNum(newmi.currPrice,Integer.valueOf(newmi.FDotNum)));

						// Here the derived change values are recomputed after the price is
						// written, before they are read below.
						newmi.getFallrise();
						newmi.getRose();

						// Colour is derived from the incoming quote's current price.
						h.markettvget2.setTextColor(newmi.getColor(mi.currPrice));

						h.markettvget3.setTextColor(newmi.getColor(mi.currPrice));

						if (Global.isShowRose) {

							h.markettvget3.setText(newmi.fallrise);

							if (!newmi.fallrise.equals("--")) {
								Double fallrise = Double
										.parseDouble(newmi.fallrise);
								if (fallrise == 0) {
									h.markettvget3
											.setTextColor(ThemeChangeUtil
													.getColor("base_text_color",true));

									h.markettvget2
											.setTextColor(ThemeChangeUtil
													.getColor("base_text_color",true));
								}
							}

						} else {

							h.markettvget3.setText(newmi.rose);

							if (newmi.rose.equals("0.00%")) {
								h.markettvget3
										.setTextColor(ThemeChangeUtil
												.getColor("base_text_color",true));

								h.markettvget2
										.setTextColor(ThemeChangeUtil
												.getColor("base_text_color",true));
							}
						}

						if (h.markettvget2.getText().equals("--")) {
							h.markettvget2
									.setTextColor(ThemeChangeUtil
											.getColor("base_text_color",true));
						}
						if (h.markettvget3.getText().equals("--")) {
							h.markettvget3
									.setTextColor(ThemeChangeUtil
											.getColor("base_text_color",true));
						}

						if (Global.isShowfilledNum) {

							h.markettvget4.setText(newmi.holdNum
									.equals("") ? "--" : newmi.holdNum);

						} else {

							h.markettvget4
									.setText(newmi.filledNum.equals("") ? "--"
											: newmi.filledNum);
						}

						h.markettvget4.setTextColor(ThemeChangeUtil
								.getColor("base_text_color",true));

					} catch (Exception e1) {
					}

				}

			}
		}
	}

	/**
	 * Blanks the three quote cells of the holder last set by getView, in the neutral colour.
	 */
	private void clearHodler() {
        hodler.markettvget2.setText("--");
        hodler.markettvget2
                .setTextColor(ThemeChangeUtil
                        .getColor("base_text_color",true));
        hodler.markettvget3.setText("--");
        hodler.markettvget3
                .setTextColor(ThemeChangeUtil
                        .getColor("base_text_color",true));
        hodler.markettvget4.setText("--");
        hodler.markettvget4
                .setTextColor(ThemeChangeUtil
                        .getColor("base_text_color",true));
	}

	
	/**
	 * Takes effect on the next getView pass; forces every row to be drawn as an option row.
	 */
	public void setOptionContract(boolean optionContract) {
		isOptionContract = optionContract;
	}
}
