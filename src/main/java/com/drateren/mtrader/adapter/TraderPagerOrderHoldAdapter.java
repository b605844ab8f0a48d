/*
 * Backs the list of held positions on the order screen. It keeps its own list of rows and
 * highlights the row whose contract matches the contract currently chosen for ordering; a spread
 * contract is first mapped to its first-leg code through the database. Each row shows side,
 * quantity, average open price, margin and floating profit. New data comes in through
 * notifyForChanged, which then tracks the selected position: setSelectedInfo takes a snapshot of
 * the matching row, and later refreshes scroll to that row only when its held quantity changes.
 * Scrolling is posted to the fragment's list view so that it runs on the UI thread.
 */
package com.drateren.mtrader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.Constants;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.YingSunListResponseInfo;
import com.drateren.mtrader.customwidget.EllipsizeText;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.TranslateUtil;
import com.drateren.mtrader.utils.Utils;
import com.drateren.mtrader.view.TraderPagerOrderHoldFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TraderPagerOrderHoldAdapter extends BaseAdapter {

	/**
	 * 全局上下文对象
	 */
	private Context context;

	/**
	 * Owner of lv_orader_order_hold, the list view that the scroll and selection steps move; while
	 * that view is null, those steps do nothing.
	 */
	private TraderPagerOrderHoldFragment fragment;

	/**
	 * 持仓综合信息
	 */
	private ArrayList<OrderStatusInfo> list = new ArrayList<OrderStatusInfo>();

	/**
	 * Reassigned on every getView call, so it only refers to the row being bound in that call.
	 */
	private ViewHolder holder;

	/**
	 * 持仓调整索引
	 */
	private int moveIndex = 0;

	/**
	 * 当前选中合约的持仓记录
	 */
	private OrderStatusInfo recordInfo;

	/**
	 * LME 时有 两条数据
	 */
	private OrderStatusInfo recordInfoLME;

	/**
	 * Resolves spread contract codes to their first-leg code and looks up contract display names
	 * that are not yet cached.
	 */
	private DBManager dbManager;

	public TraderPagerOrderHoldAdapter(TraderPagerOrderHoldFragment fragment, Context context, ArrayList<OrderStatusInfo> holdInfoList) {
		this.context = context;
		// Rows are copied into the adapter's own list, so later changes to the caller's list do
		// not alter what is shown until notifyForChanged is called.
		list.clear();
		list.addAll(holdInfoList);
		this.fragment = fragment;
		dbManager = new DBManager(context.getApplicationContext());
	}

	/**
	 * 设置选中的不同对象
	 */
	public void setSelectedInfo() {
		// Both snapshots are cleared first, so when no row matches the current contract nothing is
		// tracked, and the next hold change runs this search again.
		recordInfo = null;
		recordInfoLME = null;
		for (int i = 0; i < list.size(); i++) {
			OrderStatusInfo info = list.get(i);
			String contractNo = Global.gContractInfoForOrder.getContractNo();
			// 判断是否是套利合约, 如果是套利合约,需要从数据库中查询对应的第一腿的合约号
			if (contractNo.endsWith(Global.serialContractNoEnd)){
				String tempContractNo = Utils.getSeriesMainCode(contractNo, dbManager);
				if (!Utils.isEmpty(tempContractNo)){
					contractNo = tempContractNo;
				}
			}
			if (info.contractNo.equals(contractNo)) {
				scrollToDisplayOrderStatusInfoPosition(i);
				try {
					// This copy is the baseline that notifyDataSetChanged(true) compares
					// quantities against. If copying throws, recordInfo stays null and the next
					// hold refresh repeats this search.
					recordInfo = (OrderStatusInfo) info.deepCopy();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An LME contract can occupy two consecutive rows with the same contract code; the
				// second row is tracked separately in recordInfoLME.
				if (info.exchangeNo.equals("LME") && i + 1 < list.size()) {
					OrderStatusInfo infoTwo = list.get(i + 1);
					if (infoTwo.contractNo.equals(info.contractNo)) {

						if (fragment.lv_orader_order_hold == null) {
							return;
						}
						if (i < 0) {
							return;
						}
						final int index = i;
						// Selects a row two above the match so the match sits near the top: index
						// 5 gives setSelection(3), and any index of 2 or less selects row 0.
						fragment.lv_orader_order_hold.post(new Runnable() {
							@Override
							public void run() {
								moveIndex = 0;
								if (index > 2) {
									moveIndex = index - 2;
								}
								fragment.lv_orader_order_hold.setSelection(moveIndex);
							}
						});
						try {
							recordInfoLME = (OrderStatusInfo) infoTwo.deepCopy();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Only the first row with a matching contract is used.
				break;
			}
		}

		// Passing false only redraws; passing true here while recordInfo is null would call
		// setSelectedInfo again.
		notifyDataSetChanged(false);
	}

	/**
	 * 持仓信息有变化时,更新界面显示
	 * 
	 * @param data 持仓综合信息
	 */
	public void notifyForChanged(List<OrderStatusInfo> data) {
		list.clear();
		list.addAll(data);
		// Passing true makes the adapter re-check the tracked position against the new rows before
		// redrawing.
		notifyDataSetChanged(true);
	}

	/**
	 * 持仓信息实时价格有变化时,更新界面显示
	 * 
	 * @param isHoldChanged true:持仓有变化;false:实时价格有变化
	 */
	public void notifyDataSetChanged(boolean isHoldChanged) {
		// A price-only update just redraws, leaving the tracked snapshots as they are.
		if (!isHoldChanged) {
			notifyDataSetChanged();
		} else {
			// With no tracked row yet, a full search by the current contract is done instead of a
			// change check.
			if (recordInfo == null) {
				setSelectedInfo();
			} else {
				if (list != null && !list.isEmpty()) {
					OrderStatusInfo info;
					for (int i = 0; i < list.size(); i++) {
						info = list.get(i);
						// Scrolls only when the tracked contract's held quantity on its side
						// differs from the snapshot, e.g. buy 2 to buy 3. The snapshot is then
						// refreshed, and because of the break only the first changed match is
						// handled.
						if (recordInfo != null && info.contractNo.equals(recordInfo.contractNo)
								&& holdHasChanged(info, recordInfo)) {
							scrollToDisplayOrderStatusInfoPosition(i);
							try {
								recordInfo = (OrderStatusInfo) info.deepCopy();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						} else if (recordInfoLME != null && info.contractNo.equals(recordInfoLME.contractNo)
								&& holdHasChanged(info, recordInfoLME)) {
							scrollToDisplayOrderStatusInfoPosition(i);
							try {
								recordInfoLME = (OrderStatusInfo) info.deepCopy();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					}

					// 判断记录是否还有
					if (!isListContainRecordInfo(recordInfo)) {
						// The contract is gone from the list, so tracking is dropped and the next
						// hold change re-searches through setSelectedInfo.
						recordInfo = null;
					}
					if (!isListContainRecordInfo(recordInfoLME)) {
						recordInfoLME = null;
					}

					notifyDataSetChanged();
				} else {
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 判断list是否包含recordInfo
	 */
	private boolean isListContainRecordInfo(OrderStatusInfo recordinfo) {
		// A null record gives false, so a null recordInfoLME simply stays null.
		if (recordinfo != null && list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				OrderStatusInfo info = list.get(i);
				if (info.contractNo.equals(recordinfo.contractNo)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断两个对象的持仓情况是否相同
	 * 
	 * @return boolean true 不同 false 相同
	 */
	public static boolean holdHasChanged(OrderStatusInfo one, OrderStatusInfo two) {

		// Rows on different sides always give false. On the same side, the buy or sell hold-number
		// strings are compared with equals, so "2" and "2.0" count as different.
		boolean result = false;
		boolean oneIsBuy = Constants.TRADE_BUYSALE_BUY.equals(one.buySale);
		boolean twoIsBuy = Constants.TRADE_BUYSALE_BUY.equals(two.buySale);
		if (oneIsBuy == twoIsBuy) {
			if (oneIsBuy) {
				if (!two.buyHoldNumber.equals(one.buyHoldNumber)) {
					result = true;
				}
			} else {
				if (!two.saleHoldNumber.equals(one.saleHoldNumber)) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 滚动到可显示的坐标位置
	 */
	private void scrollToDisplayOrderStatusInfoPosition(final int position) {
		if (fragment.lv_orader_order_hold == null) {
			return;
		}
		if (position < 0) {
			return;
		}
		fragment.lv_orader_order_hold.post(new Runnable() {
			@Override
			public void run() {
				int moveIndex = position;
				// Past row 4 the target moves two rows further down, e.g. position 6 scrolls to 8,
				// so the row is not left at the bottom edge.
				if (position > 4) {
					moveIndex = position + 2;
				}
				fragment.lv_orader_order_hold.smoothScrollToPosition(moveIndex);
			}
		});
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (context == null || list == null) {
			return null;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		final OrderStatusInfo info = list.get(position);
		double floatProfit = 0.0d;
		// A new row view gets its child views looked up once and stored in its tag; a recycled
		// view reuses the stored holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trader_order_hold_content, null);
			holder = new ViewHolder();
			holder.traderHoldYingSunIcon = (ImageView) convertView.findViewById(R.id.trader_order_hold_content_yingsunicon);
			holder.traderHoldContract = (TextView) convertView.findViewById(R.id.trader_order_hold_content_contract);
			holder.traderHoldBuySell = (TextView) convertView.findViewById(R.id.trader_order_hold_content_deal);
			holder.traderHoldNum = (TextView) convertView.findViewById(R.id.trader_order_hold_content_holdnum);
			holder.traderHoldOpenPrice = (TextView) convertView.findViewById(R.id.trader_order_hold_content_holdopenprice);
			holder.traderHoldProfit = (TextView) convertView.findViewById(R.id.trader_order_hold_content_holdprofit);
            holder.trader_order_hold_content_margin = (TextView) convertView.findViewById(R.id.trader_order_hold_content_margin);
			holder.line_trader_order_hold_content_1 = convertView.findViewById(R.id.line_trader_order_hold_content_1);
			holder.line_trader_order_hold_content_2 = convertView.findViewById(R.id.line_trader_order_hold_content_2);
			holder.line_trader_order_hold_content_3 = convertView.findViewById(R.id.line_trader_order_hold_content_3);
			holder.line_trader_order_hold_content_4 = convertView.findViewById(R.id.line_trader_order_hold_content_4);
			holder.line_trader_order_hold_content_5 = convertView.findViewById(R.id.line_trader_order_hold_content_5);
			holder.llayout_trader_order_hold_root = (LinearLayout) convertView.findViewById(R.id.llayout_trader_order_hold_root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置被选择的item的背景
		String contractNo = Global.gContractInfoForOrder.getContractNo();
		// 判断是否是套利合约, 如果是套利合约,需要从数据库中查询对应的第一腿的合约号
		if (contractNo.endsWith(Global.serialContractNoEnd)){
			String tempContractNo = Utils.getSeriesMainCode(contractNo, dbManager);
			if (!Utils.isEmpty(tempContractNo)){
				contractNo = tempContractNo;
			}
		}
		// The background is set on every bind in both branches, because a recycled row may still
		// carry the highlight from its previous contract.
		if (list.get(position).contractNo.equals(contractNo)) {
			// 当前被选择的合约,显示选中背景色
			holder.llayout_trader_order_hold_root.setBackgroundColor(context.getResources().getColor(R.color.orange));
		} else {
			// 其他合约,显示透明背景
			holder.llayout_trader_order_hold_root.setBackgroundColor(Color.parseColor("#00000000"));
		}
		holder.traderHoldContract.setTextSize(13);
		((EllipsizeText) holder.traderHoldContract).openOrderEllipsize();
		if (info != null) {

			// 设置文字颜色
			setViewsColor(holder);

			int tickLength;
			String pattern;
			// A contract with no known tick length passes -1 to dataFormatPattern.
			if (Global.tickLengthhashMap.get(info.contractNo) == null) {
				tickLength = -1;
			} else {
				tickLength = Global.tickLengthhashMap.get(info.contractNo);
			}
			pattern = Utils.dataFormatPattern(tickLength, 2);

			if (hasSetYingSun(info)) {
				holder.traderHoldYingSunIcon.setImageDrawable(ThemeChangeUtil.getDrawable("ic_trader_yingsun", true));
			} else {
				holder.traderHoldYingSunIcon.setImageResource(R.drawable.ic_transparent);
			}
			
			// Names are cached in Global.contractCHSNameMap. A null result is not cached, so the
			// database is queried again on the next bind.
			if (!Global.contractCHSNameMap.containsKey(info.contractNo)) {
				info.contractName = dbManager.selectContractCHSName(info.contractNo);
				if (info.contractName != null) {
					Global.contractCHSNameMap.put(info.contractNo, info.contractName);
				}
			} else {
				info.contractName = Global.contractCHSNameMap.get(info.contractNo);
			}
			// Falls back to the contract code when no display name is found.
			if (info.contractName != null && !Utils.isEmpty(info.contractName)) {
				holder.traderHoldContract.setText(info.contractName);
			} else {
				holder.traderHoldContract.setText(info.contractNo);
			}
			// 买卖
			if (Constants.TRADE_BUYSALE_BUY.equals(info.buySale)) {
				holder.traderHoldBuySell.setTextColor(Global.gMarketPriceRise);
			} else {
				holder.traderHoldBuySell.setTextColor(Global.gMarketPriceFall);
			}
			holder.traderHoldBuySell.setText(TranslateUtil.getBuySell(info.buySale));
			// 持仓数量、开仓均价、保证金
			if (Constants.TRADE_BUYSALE_BUY.equals(info.buySale)) {
				holder.traderHoldNum.setText(info.buyHoldNumber);
				holder.traderHoldOpenPrice.setText(Utils.dataFormat(pattern, info.buyHoldOpenPrice));
                holder.trader_order_hold_content_margin.setText(Utils.dataFormat("0.00","" + info.holdMarginBuy));
			} else {
				holder.traderHoldNum.setText(info.saleHoldNumber);
				holder.traderHoldOpenPrice.setText(Utils.dataFormat(pattern, info.saleHoldOpenPrice));
                holder.trader_order_hold_content_margin.setText(Utils.dataFormat("0.00","" + info.holdMarginSale));
			}
			// 浮动盈亏
			floatProfit = info.floatProfit;
			// A profit of exactly zero keeps the base text color that setViewsColor applied just
			// before.
			if (floatProfit > 0.0d) {
				holder.traderHoldProfit.setTextColor(Global.gMarketPriceRise);
			} else if (floatProfit < 0.0d) {
				holder.traderHoldProfit.setTextColor(Global.gMarketPriceFall);
			}

			// Floating profit is always shown with four decimals.
			holder.traderHoldProfit.setText(Utils.dataFormat("0.0000", "" + floatProfit));
		}
		return convertView;
	}

	/**
	 * 判断商品是否已经设置止损止盈
	 * 
	 * @return true:设置止损止盈 false:未设置止损止盈
	 */
	private boolean hasSetYingSun(OrderStatusInfo info) {
		try {
			// The map is locked while it is iterated because it belongs to the shared data-feed
			// instance.
			HashMap<String, YingSunListResponseInfo> yingSunMap = TraderDataFeedFactory.getInstances(context.getApplicationContext()).getYingsunListMap();
			synchronized (yingSunMap) {
				Iterator<YingSunListResponseInfo> iterator = yingSunMap.values().iterator();
				while (iterator.hasNext()) {
					YingSunListResponseInfo yingsuninfo = iterator.next();
					// The row's side name is converted with getBuySaleByName before comparing it
					// with the entry's buySale. Only entries whose status is "1" count as set.
					if (info.contractNo.compareTo(yingsuninfo.contractNo) == 0 && Constants.getBuySaleByName(info.buySale).compareTo(yingsuninfo.buySale) == 0) {
						// 有效委托
						if (yingsuninfo.status.equals("1")) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception during the lookup is reported as not set, so the icon stays
			// transparent.
			return false;
		}
		return false;
	}

	/**
	 * 设置控件应该显示的颜色信息
	 */
	private void setViewsColor(ViewHolder holder) {
		// Base colors are reapplied on every bind, since a recycled row may keep rise or fall
		// colors from an earlier row.
		holder.traderHoldContract.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
		holder.traderHoldNum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
		holder.traderHoldOpenPrice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        holder.trader_order_hold_content_margin.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
		holder.traderHoldProfit.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
		holder.line_trader_order_hold_content_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
		holder.line_trader_order_hold_content_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
		holder.line_trader_order_hold_content_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
		holder.line_trader_order_hold_content_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
		holder.line_trader_order_hold_content_5.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
	}

	/**
	 * Caches one row's child views so getView skips findViewById for recycled rows.
	 */
	private class ViewHolder {
		TextView traderHoldContract;
		TextView traderHoldBuySell;
		TextView traderHoldNum;
		TextView traderHoldOpenPrice;
		TextView traderHoldProfit;
        TextView trader_order_hold_content_margin;
		ImageView traderHoldYingSunIcon;
		View line_trader_order_hold_content_1;
		View line_trader_order_hold_content_2;
		View line_trader_order_hold_content_3;
		View line_trader_order_hold_content_4;
		View line_trader_order_hold_content_5;
		LinearLayout llayout_trader_order_hold_root;
	}
}
