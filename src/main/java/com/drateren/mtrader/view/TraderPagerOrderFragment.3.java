package com.drateren.mtrader.view;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.Constants;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.customwidget.AbstractSpinerAdapter;
import com.drateren.mtrader.customwidget.CustomChildViewPager;
import com.drateren.mtrader.customwidget.CustomIndicator;
import com.drateren.mtrader.customwidget.KeyContentPopupWindow;
import com.drateren.mtrader.listener.TraderContractChangelistener;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.TraderTag;
import com.drateren.mtrader.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class TraderPagerOrderFragment extends Fragment implements Observer, ViewPager.OnPageChangeListener,
		View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener, CustomChildViewPager.OnSingleTouchListener,
		View.OnTouchListener, TraderPagerOrderHoldFragment.TraderClosePosition,
		TraderPagerOrderEntrustFragment.TraderAutoFillOrder, TraderPagerOrderDealFragment.TraderAutoFillOrder,
		TraderPagerOrderGuaDanFragment.TraderAutoFillOrder {
	private View view;
	private PopupWindow popupWindow;

	// 修改密码
	private EditText oldPwdEditText, newPwdEditText, newPwdConfirmEditText;

	/**
	 * Builds a focusable password dialog. Both buttons share TraderTag 47, so onClick tells them
	 * apart by view, not by tag.
	 */
	private void showModifyPwdPopupWindow() {
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_modify_pwd, null);

		ScrollView layout = (ScrollView) contentView
				.findViewById(R.id.dialog_edit_text_layout);
		layout.setBackgroundDrawable(null);

		Button confirmButton = (Button) contentView
				.findViewById(R.id.dialog_btn_confirm);
		Button cancelBtn = (Button) contentView
				.findViewById(R.id.dialog_btn_cancel);
		
		confirmButton.setText(StringUtils.getString(R.string.ok));// 确定
		cancelBtn.setText(StringUtils.getString(R.string.cancel));// 取消		

		confirmButton.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		TraderTag tag = new TraderTag(47);
		confirmButton.setTag(tag);
		cancelBtn.setTag(tag);
		
		TextView tv_title = (TextView) contentView
				.findViewById(R.id.dialog_edit_text_title);
		tv_title.setText(StringUtils.getString(R.string.modify_password));// 修改密码

		oldPwdEditText = (EditText) contentView
				.findViewById(R.id.dialog_edit_text_oldpwd);
		newPwdEditText = (EditText) contentView
				.findViewById(R.id.dialog_edit_text_newpwd);
		newPwdConfirmEditText = (EditText) contentView
				.findViewById(R.id.dialog_edit_text_newpwd_confirm);

		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// Returning false lets touches reach the dialog's own views.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				return false;
			}
		});
		popupWindow.setOutsideTouchable(true);

		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

		// The activity is dimmed to half opacity while the dialog is up. The dismiss listener
		// restores full opacity and also closes the keypad popup.
		Utils.setTranslucenceBg(getActivity(), 0.5f);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Utils.setTranslucenceBg(getActivity(), 1f);
				if (keyContentPopupWindow != null
						&& keyContentPopupWindow.isShowing()) {
					keyContentPopupWindow.dismiss();
				}
			}
		});
	}

	private TraderContractChangelistener contractChangelistener;

	private LinearLayout llayout_point_price_title2_buy_value,
			llayout_point_price_title2_sell_value;

	private EditText et_point_price_title2_buy_value,
			et_point_price_title2_sell_value;

	private TextView tv_trader_order_balance, tv_trader_order_canuse;

	/** 最后成交价等 */
	private MarketContract mMarketInfo;

	private ArrayList<OrderStatusInfo> mHoldList;

	/**
	 * 键盘记录popup
	 */
	private KeyContentPopupWindow keyContentPopupWindow;

	private int mIndexFragment = 0;

	private CustomIndicator ci_trader_order_foot_indicator;

	private EditText et_trader_order_myorder_tradition_price,
			et_trader_order_myorder_tradition_triggerprice,
			et_trader_order_myorder_tradition_num;

	private LinearLayout traderTextViewPriceLayout,
			traderTextViewTriggerPriceLayout, traderTextViewNumLayout;

	private TextView tv_trader_order_myorder_tradition_validdate_textview;

	/**
	 * 1 means valid for the day; fillOrderInfo resets it to this value.
	 */
	private int validDate = 1;

	private TraderDataFeed traderDataFeed;

	private MyHandle myHandle;

	/**
	 * Market pushes only replace the cached quote when the code matches the contract being shown.
	 * Exchange and code are then overwritten from the selected contract, but the code is kept when
	 * the selected code ends with Global.serialContractNoEnd.
	 */
	@Override
	public void update(Observable observable, Object data) {
		try {
			if (data instanceof MarketInfo) {
				if (mMarketInfo != null
						&& mMarketInfo.code
								.equals(((MarketContract) data).code)) {
					mMarketInfo = (MarketContract) data;
					if (contractInfo != null) {
						mMarketInfo.exchangeCode = contractInfo.getExchangeNo();
						if (!contractCode
								.endsWith(Global.serialContractNoEnd)) {
							mMarketInfo.code = contractCode;
						}
					}
					
					// While HKEX quotes may not be shown, the cache is dropped instead of
					// refreshed, so the handler is not asked to redraw.
					if (!isCanShowMarketInfo
							&& mMarketInfo.exchangeCode.equals("HKEX")) {
						mMarketInfo = null;
					} else {
						if (myHandle != null) {
							myHandle.sendEmptyMessage(0);
						}
					}
				}
			} else {
				// Any non-MarketInfo payload is treated as a TraderTag. Another type throws here
				// and is only printed by the catch below.
				TraderTag tag = (TraderTag) data;

				if (tag != null) {
					if (tag.mType == 21) {
						if (myHandle != null) {
							myHandle.sendEmptyMessage(1);
						}
					}

					// These tag types all refresh the pending-order list. The list is copied here
					// and handed to the handler as message 6, so the UI thread gets its own list.
					if (tag.mType == 30
							|| tag.mType == 14
							|| tag.mType == 29
							|| tag.mType == 22
							|| tag.mType == 23) {
						// 更新挂单数据
						if (myHandle != null && getUserVisibleHint()) {
							ArrayList<OrderResponseInfo> tmpInfoList = new ArrayList<OrderResponseInfo>();
							tmpInfoList.addAll(loadGuadanList());
							Message msg = myHandle.obtainMessage();
							msg.what = 6;
							msg.obj = tmpInfoList;
							myHandle.sendMessage(msg);
						}
					}

					// Tag 17 refreshes positions the same way, as message 7. Both refreshes are
					// skipped while this fragment is not visible to the user.
					if (tag.mType == 17) {
						// 更新持仓数据
						if (myHandle != null && getUserVisibleHint()) {
							ArrayList<OrderStatusInfo> tmpInfoList = new ArrayList<OrderStatusInfo>();
							tmpInfoList.addAll(loadChicangList());
							Message msg = myHandle.obtainMessage();
							msg.what = 7;
							msg.obj = tmpInfoList;
							myHandle.sendMessage(msg);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private DBManager dbManager;

	private ContractInfo contractInfo;
	
	private String contractCode = "";

	/**
	 * Cleared by updateIsCanShowMarketInfo; while false, HKEX quotes are discarded.
	 */
	private boolean isCanShowMarketInfo = true;
	
	/**
	 * Switches the order form to another contract. If the contract is not found in the database,
	 * nothing changes. Failures are swallowed silently.
	 */
	private void fillOrderInfo(String contractCode2, String contractName2,
			String buysale, String buyNum, String saleNum) {
		try {
			// The keypad is closed first so it does not keep writing into a field that is about to
			// be refilled.
			if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
				keyContentPopupWindow.dismiss();
			}

			ContractInfo tempContractInfo = null;
			if (dbManager != null) {
				tempContractInfo = dbManager.getContractInfo(contractCode2);
			}

			if (tempContractInfo != null) {
				contractInfo = tempContractInfo;
				contractCode = contractInfo.getContractNo();
				contractName2 = contractInfo.getContractName();

				Global.gContractInfoForOrder = contractInfo;

				updateIsCanShowMarketInfo();
				
				// The quote is looked up by the caller's code, not by the contract number read
				// from the database.
				mMarketInfo = (MarketContract) Global.contractMarketMap
						.get(contractCode2);
				
				if (!isCanShowMarketInfo
						&& contractInfo.getExchangeNo().equals("HKEX")) {
					mMarketInfo = null;
				}

				contractChangelistener.setTitleContractName(
						contractInfo.getExchangeNo(),
						contractInfo.getContractName());

				setViewData(mMarketInfo);
				setPointPriceData(mMarketInfo);

				ArrayList<OrderStatusInfo[]> mergelistInfos = mergeChicang(mHoldList);
				OrderStatusInfo[] tmpInfos = findNeedShowOrderStatus(
						mergelistInfos, 0);
				updateChiCang(tmpInfos);

				// A buy is prefilled at the ask (salePrice) and a sell at the bid (buyPrice). With
				// no quote, the price is cleared.
				boolean isBuy = Constants.TRADE_BUYSALE_BUY.equals(buysale);

				if (et_trader_order_myorder_tradition_price != null) {
					if (mMarketInfo != null) {
						if (isBuy) {
							et_trader_order_myorder_tradition_price
									.setText(mMarketInfo.salePrice);
						} else {
							et_trader_order_myorder_tradition_price
									.setText(mMarketInfo.buyPrice);
						}
					} else {
						et_trader_order_myorder_tradition_price.setText(null);
					}
				}
				if (et_trader_order_myorder_tradition_triggerprice != null) {
					et_trader_order_myorder_tradition_triggerprice
							.setText(null);
				}

				if (et_trader_order_myorder_tradition_num != null) {
					if (isBuy) {
						et_trader_order_myorder_tradition_num.setText(buyNum);
					} else {
						et_trader_order_myorder_tradition_num.setText(saleNum);
					}
				}

				// Runs after price and quantity are set, because it reads the freshly filled
				// fields.
				setBuySalePrice();

				// Validity is reset to "day valid" on every contract switch.
				validDate = 1; // 日期有效--默认有效
				if (tv_trader_order_myorder_tradition_validdate_textview != null) {
					tv_trader_order_myorder_tradition_validdate_textview
							.setText(StringUtils.getString(R.string.day_valid));// 当日有效
				}
				
				// The shared exchange list is replaced by exactly this one contract, and the shown
				// index goes back to 0.
				if (contractInfo != null) {
					Global.exchange_Contract_list.clear();
					if (checkedInfoList == null) {
						checkedInfoList = new ArrayList<ContractInfo>();
					} else {
						checkedInfoList.clear();
					}
					checkedInfoList.add(contractInfo);
					Global.exchange_Contract_list.addAll(checkedInfoList);
					Global.contract_Show_Num = 0;
				}
			}
		} catch (Exception e) {
		}

	}
	
	/** 选中的合约信息列表 */
	private ArrayList<ContractInfo> checkedInfoList;

	/**
	 * Shows balance and available funds with two decimals, e.g. 1234.5 becomes "1234.50".
	 */
	@SuppressWarnings("deprecation")
	private void updateZijinAtTopBar() {
		if (traderDataFeed != null && traderDataFeed.getFloatingProfit() != null) {
			AccountResponseInfo accountResponseInfo = traderDataFeed.getFloatingProfit().getJibiInfo();
			if (accountResponseInfo != null) {
				DecimalFormat df = new DecimalFormat("0.00");
				if (tv_trader_order_balance != null) {
					tv_trader_order_balance.setText(df
							.format(accountResponseInfo.todayBalance));
				}
				if (tv_trader_order_canuse != null) {
					tv_trader_order_canuse.setText(df
							.format(accountResponseInfo.todayCanUse));
				}
			}	
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Forwards the scroll offset so the footer indicator follows the finger.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		ci_trader_order_foot_indicator.scroll(arg0, arg1);
	}

	/**
	 * The selected page is remembered for later use, and the indicator labels are recolored.
	 */
	@Override
	public void onPageSelected(int arg0) {
		mIndexFragment = arg0;
		setIndicatorTextViewColor(arg0);
	}


	/**
	 * Always returns false, so the EditText still gets its normal touch handling after the keypad
	 * is set up.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// No action check here: every touch event on the quantity field clears it and re-binds the
		// keypad, not only ACTION_DOWN.
		if (v.getId() == R.id.et_trader_order_myorder_tradition_num) {
			traderTextViewNumLayout.setSelected(true);
			traderTextViewPriceLayout.setSelected(false);
			traderTextViewTriggerPriceLayout.setSelected(false);
			if (keyContentPopupWindow != null) {
				if (contractInfo == null) {
					ToastUtil.showLong(StringUtils
							.getString(R.string.order_error_hint4));// 请选择合约
				} else {
					et_trader_order_myorder_tradition_num.setText("");
					keyContentPopupWindow.setKeyProperty(
							StringUtils.getString(R.string.ticket_qty),
							et_trader_order_myorder_tradition_num,
							traderTextViewNumLayout, view);
				}
			}
		} else if (v.getId() == R.id.et_point_price_title2_buy_value) {
			llayout_point_price_title2_buy_value.setSelected(true);
			llayout_point_price_title2_sell_value.setSelected(false);
			if (keyContentPopupWindow != null) {
				// The quick-order sizes react only to ACTION_DOWN.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					et_point_price_title2_buy_value.setText("");
					keyContentPopupWindow.setKeyProperty(
							StringUtils.getString(R.string.bid_size),
							et_point_price_title2_buy_value,
							llayout_point_price_title2_buy_value, view,
							new KeyContentPopupWindow.KeyCloseListen() {
								// On close, an empty entry restores the previous size. More than
								// 10 characters shows a warning and restores it. Otherwise the
								// size is parsed, stored globally and persisted, e.g. "5" saves 5
								// under "point_price_buy_value".
								@Override
								public void closed() {
									if (et_point_price_title2_buy_value
											.getText().toString().equals("")) {
										et_point_price_title2_buy_value
												.setText(""
														+ Global.gPointPriceBuyValue);
										return;
									}
									if (et_point_price_title2_buy_value
											.getText().toString().length() > 10) {
										ToastUtil
												.showShort(StringUtils
														.getString(R.string.order_error_hint11));
										et_point_price_title2_buy_value
												.setText(""
														+ Global.gPointPriceBuyValue);
									} else {
										Global.gPointPriceBuyValue = Integer
												.parseInt(et_point_price_title2_buy_value
														.getText().toString());
										SharedPrefsUtil
												.putValue(
														"point_price_buy_value",
														Global.gPointPriceBuyValue);
									}
								}

							});
				}
			}
		} else if (v.getId() == R.id.et_point_price_title2_sell_value) {
			llayout_point_price_title2_buy_value.setSelected(false);
			llayout_point_price_title2_sell_value.setSelected(true);
			if (keyContentPopupWindow != null) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					et_point_price_title2_sell_value.setText("");
					keyContentPopupWindow.setKeyProperty(
							StringUtils.getString(R.string.ask_size),
							et_point_price_title2_sell_value,
							llayout_point_price_title2_sell_value, view,
							new KeyContentPopupWindow.KeyCloseListen() {

								// Same rules as the bid size, persisted under
								// "point_price_sell_value".
								@Override
								public void closed() {
									if (et_point_price_title2_sell_value
											.getText().toString().equals("")) {
										et_point_price_title2_sell_value
												.setText(""
														+ Global.gPointPriceSellValue);
										return;
									}
									if (et_point_price_title2_sell_value
											.getText().toString().length() > 10) {
										ToastUtil
												.showShort(StringUtils
														.getString(R.string.order_error_hint11));
										et_point_price_title2_sell_value
												.setText(""
														+ Global.gPointPriceSellValue);
									} else {
										Global.gPointPriceSellValue = Integer
												.parseInt(et_point_price_title2_sell_value
														.getText().toString());
										SharedPrefsUtil
												.putValue(
														"point_price_sell_value",
														Global.gPointPriceSellValue);
									}
								}
							});
				}
			}
		} else if (v.getId() == R.id.et_trader_order_myorder_tradition_price) {
			traderTextViewNumLayout.setSelected(false);
			traderTextViewPriceLayout.setSelected(true);
			traderTextViewTriggerPriceLayout.setSelected(false);
			if (keyContentPopupWindow != null) {
				// Prefill falls back from last price to previous close, then bid, then ask. If all
				// are empty, the field becomes "". This happens even when no contract is selected.
				if (mMarketInfo != null) {
					String tmpPrice = "";
					if (!Utils.isEmpty(mMarketInfo.currPrice)) {
						tmpPrice = mMarketInfo.currPrice;
					} else if (!Utils.isEmpty(mMarketInfo.oldClose)) {
						tmpPrice = mMarketInfo.oldClose;
					} else if (!Utils.isEmpty(mMarketInfo.buyPrice)) {
						tmpPrice = mMarketInfo.buyPrice;
					} else if (!Utils.isEmpty(mMarketInfo.salePrice)) {
						tmpPrice = mMarketInfo.salePrice;
					}
					et_trader_order_myorder_tradition_price.setText(tmpPrice);
				}
				if (contractInfo == null) {
					ToastUtil.showLong(StringUtils
							.getString(R.string.order_error_hint4));// 请选择合约
				} else {
					// The price keypad gets the contract's tick and decimal settings. Each value
					// change recomputes the buy/sell prices.
					keyContentPopupWindow.setKeyProperty(
							StringUtils.getString(R.string.order_price),
							contractInfo.getFUpperTick(),
							contractInfo.getFDotNum(),
							contractInfo.getFLowerTick(),
							et_trader_order_myorder_tradition_price,
							traderTextViewPriceLayout, view,
							contractInfo.getFTickPrice(),
							contractInfo.getFUpperTick2(),
							new KeyContentPopupWindow.KeyValueChangeListen() {

								@Override
								public void valuechange() {
									setBuySalePrice();
								}
							});
					// Also recomputed once right away, since the prefill above bypasses the change
					// listener.
					setBuySalePrice();
				}
			}
		} else if (v.getId() == R.id.et_trader_order_myorder_tradition_triggerprice) {
			traderTextViewNumLayout.setSelected(false);
			traderTextViewPriceLayout.setSelected(false);
			traderTextViewTriggerPriceLayout.setSelected(true);
			if (keyContentPopupWindow != null) {
				if (mMarketInfo != null) {
					String tmpPrice = "";
					if (!Utils.isEmpty(mMarketInfo.currPrice)) {
						tmpPrice = mMarketInfo.currPrice;
					} else if (!Utils.isEmpty(mMarketInfo.oldClose)) {
						tmpPrice = mMarketInfo.oldClose;
					} else if (!Utils.isEmpty(mMarketInfo.buyPrice)) {
						tmpPrice = mMarketInfo.buyPrice;
					} else if (!Utils.isEmpty(mMarketInfo.salePrice)) {
						tmpPrice = mMarketInfo.salePrice;
					}
					et_trader_order_myorder_tradition_triggerprice
							.setText(tmpPrice);
				}
				if (contractInfo == null) {
					ToastUtil.showLong(StringUtils
							.getString(R.string.order_error_hint4));// 请选择合约
				} else {
					// The trigger price keypad has no change listener, so editing it never
					// recomputes the buy/sell prices.
					keyContentPopupWindow.setKeyProperty(
							StringUtils.getString(R.string.trigger_price),
							contractInfo.getFUpperTick(),
							contractInfo.getFDotNum(),
							contractInfo.getFLowerTick(),
							et_trader_order_myorder_tradition_triggerprice,
							traderTextViewTriggerPriceLayout, view,
							contractInfo.getFTickPrice(),
							contractInfo.getFUpperTick2());
				}
			}
		} else {
			// A touch anywhere else clears every field highlight and closes the keypad.
			traderTextViewNumLayout.setSelected(false);
			traderTextViewPriceLayout.setSelected(false);
			traderTextViewTriggerPriceLayout.setSelected(false);
			llayout_point_price_title2_buy_value.setSelected(false);
			llayout_point_price_title2_sell_value.setSelected(false);
			if (keyContentPopupWindow != null) {
				keyContentPopupWindow.dismiss();
			}
		}

		return false;
	}

}
