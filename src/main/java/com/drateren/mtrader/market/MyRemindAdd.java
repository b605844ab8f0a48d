/*
 * Shows a price-alert dialog for one contract and saves the chosen upper and lower alert prices.
 * addMyRemind maps a continuous contract code to its main contract, reads the latest price from
 * Global.contractMarketMap, pre-fills any alert already in Global.remindMap, and wires the confirm
 * and cancel buttons. The shared KeyContentPopupWindow keypad is re-targeted to whichever price
 * field is touched, through setUpEditText or setDownEditText. On confirm the bounds are checked
 * against the current price, formatted to the contract's decimal places, written through DBManager
 * and Global.remindMap, and the contract is queued for market pushes before both popups close.
 */
package com.drateren.mtrader.market;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.ToPriceRemind;
import com.drateren.mtrader.customwidget.CustomRemindPopupWindow;
import com.drateren.mtrader.customwidget.KeyContentPopupWindow;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.Utils;

public class MyRemindAdd {

	private Context context;

	private CustomRemindPopupWindow customRemindPopupWindow;

	private KeyContentPopupWindow contentPopupWindow;


	/**
	 * Checkbox states copied in on each confirm click; a bound whose box is unchecked is saved as
	 * an empty string.
	 */
	private boolean iSupPrice=false;
	private boolean iSdownPrice=false;

	// 上限提醒价格
	private String upprice="";
	// 下限提醒价格
	private String downprice="";

	/**
	 * Latest price captured by addMyRemind; the confirm listener reads this field at click time,
	 * and an empty value skips the range checks and is saved as an empty last price.
	 */
	private String currprice="";

	private InputMethodManager manager;

	private DBManager dbManager;

	private View parentView;

	private Handler handler;

	/**
	 * Inflates the alert layout with no parent and wraps it in a popup sized to fill the screen;
	 * the keypad popup and parent view come from the caller.
	 */
	public MyRemindAdd(Context context,KeyContentPopupWindow contentPopupWindow,View parentView) {
		this.context = context;
		dbManager = new DBManager(context.getApplicationContext());

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View contentView = inflater.inflate(R.layout.dialog_list_remind, null);

		customRemindPopupWindow = new CustomRemindPopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		this.contentPopupWindow = contentPopupWindow;
		this.parentView = parentView;
	}


	/**
	 * Same as the three-argument form, but the handler is sent message 1 after each successful
	 * save.
	 */
	public MyRemindAdd(Context context,KeyContentPopupWindow contentPopupWindow,View parentView,Handler handler){
		this(context,contentPopupWindow,parentView);
		this.handler = handler;
	}

	/**
	 * 添加提醒
	 */
	public void addMyRemind(final ContractInfo data) {

		String contractNo = data.getContractNo();
		String tempName = data.getContractName();

		//合约代码以连续合约后缀结尾时，换成对应的主力合约
		if(contractNo.endsWith(Global.serialContractNoEnd)){
			// The series name is looked up with the code's final four characters removed from the
			// contract code.
			tempName = dbManager.getSerialContractName(data.getExchangeNo(), contractNo.substring(0,contractNo.length()-4));
			//找出对应主力合约
			contractNo = Utils.getSeriesMainCode(contractNo, dbManager);
			// Without a main contract there is no code to key the alert on, so the dialog is not
			// shown and a toast is raised instead.
			if(Utils.isEmpty(contractNo)) {
				ToastUtil.showShort("没有找到对应主力合约");
				return;
			}
		}

		// A contract with no entry in the market map leaves currprice empty, which later skips the
		// range checks.
		if(Global.contractMarketMap.containsKey(contractNo)){
			currprice = Global.contractMarketMap.get(contractNo).currPrice;
		}else {
			currprice = "";
		}

		// For HKEX contracts while Global.isHKEXMarket is false, the price is blanked so it is
		// neither shown nor used in validation.
		if(!Global.isHKEXMarket && data.getExchangeNo().equals("HKEX")){
			currprice = "";
		}

		customRemindPopupWindow.createRemindDialog(tempName, currprice, null, null, parentView);

		// The keypad starts out bound to the upper-price field.
		setUpEditText(data);

		// Each touch re-targets the keypad to this field; returning false lets the field still
		// handle the touch normally.
		customRemindPopupWindow.getUpprice().setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						setUpEditText(data);
						return false;
					}
				});

		customRemindPopupWindow.getDownprice().setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						setDownEditText(data);
						return false;
					}
				});

		// An existing alert pre-fills only the bounds it actually has, and each filled bound also
		// ticks its checkbox.
		if (Global.remindMap.containsKey(contractNo)) {
			ToPriceRemind toPriceRemind = Global.remindMap
					.get(contractNo);

			if (toPriceRemind.getFLowPrice() != null
					&& !toPriceRemind.getFLowPrice().equals("")) {
				customRemindPopupWindow.getDownprice().setText(
						toPriceRemind.getFLowPrice());
				customRemindPopupWindow.getCheckDown().setChecked(true);
			}

			if (toPriceRemind.getFHighPrice() != null
					&& !toPriceRemind.getFHighPrice().equals("")) {
				customRemindPopupWindow.getUpprice().setText(
						toPriceRemind.getFHighPrice());
				customRemindPopupWindow.getCheckUp().setChecked(true);
			}
		}

		customRemindPopupWindow.getConfirmBtn().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						iSupPrice = customRemindPopupWindow.getCheckUp().isChecked();
						iSdownPrice = customRemindPopupWindow.getCheckDown().isChecked();

						if (!iSupPrice && !iSdownPrice) {
							ToastUtil.showLong(StringUtils
									.getString(R.string.no_selected_notice));
							return;
						} else {
							if (iSupPrice) {
								upprice = customRemindPopupWindow.getUpprice()
										.getText().toString().trim();
								// A lone minus sign is rejected like an empty field. The upper
								// bound must be strictly above the current price: at a current
								// price of 100, 100 is rejected and 100.5 accepted.
								if ("".equals(upprice)||"-".equals(upprice)) {
									ToastUtil.showShort(StringUtils
											.getString(R.string.invalid_upper_limit));
									return;
								} else if (!currprice.equals("")
										&& (Double.parseDouble(currprice) >= Double
												.parseDouble(upprice))) {
									ToastUtil.showLong(StringUtils.getString(R.string.price_highest));
									return;
								}
							} else {
								upprice = "";
							}

							if (iSdownPrice) {
								downprice = customRemindPopupWindow.getDownprice()
										.getText().toString().trim();
								// Mirror of the upper check: the lower bound must be strictly
								// below the current price, so at 100 a bound of 100 is rejected
								// and 99.5 accepted.
								if ("".equals(downprice)||"-".equals(downprice)) {
									ToastUtil.showShort(StringUtils
											.getString(R.string.invalid_lowest));
									return;
								} else if (!currprice.equals("")
										&& (Double.parseDouble(currprice) <= Double
												.parseDouble(downprice))) {
									ToastUtil.showLong(StringUtils
											.getString(R.string.price_lowest));
									return;
								}
							} else {
								downprice = "";
							}

						}

						String contractNo = data.getContractNo();
						String contractName = data.getContractName();

						// The mapping to the main contract is repeated here because the listener
						// only holds the original ContractInfo.
						if(contractNo.endsWith(Global.serialContractNoEnd)){
							contractName = dbManager.getSerialContractName(data.getExchangeNo(), contractNo.substring(0,contractNo.length()-4));
							//找出对应主力合约
							contractNo = Utils.getSeriesMainCode(contractNo, dbManager);
						}


						ToPriceRemind remind = new ToPriceRemind();
						remind.setFExchangeNo(data.getExchangeNo());
						remind.setFContractCode(contractNo);
						remind.setFContractName(contractName);

						// Prices are formatted with the contract's decimal-place count; empty
						// values are skipped so they stay empty.
						if (!currprice.equals("")) {
							currprice = ArithDecimal.formatDouNum(currprice,data.getFDotNum());
						}
						if(!upprice.equals("")) {
							upprice = ArithDecimal.formatDouNum(upprice, data.getFDotNum());
						}
						if(!downprice.equals("")) {
							downprice = ArithDecimal.formatDouNum(downprice, data.getFDotNum());
						}

						remind.setFLastPrice(currprice);
						remind.setFHighPrice(upprice);
						remind.setFLowPrice(downprice);

						remind.setFInsertTime(Utils.getTime());

						// The record is persisted and then put into Global.remindMap under the
						// main contract code, replacing any earlier alert for that code.
						dbManager.updateToPrice(remind);

						Global.remindMap.put(contractNo, remind);

						//加入到行情推送请求队列
						String exchange_contract = data.getExchange_Contract();
						// For a continuous contract the queue key is rebuilt as exchange, comma,
						// main code so pushes are requested for the main contract.
						if(exchange_contract.endsWith(Global.serialContractNoEnd)){
							exchange_contract = data.getExchangeNo() + "," + contractNo;
						}
						// The contains check keeps each key in the request list only once.
						if(!Global.reqMarketRemindList.contains(exchange_contract)){
							Global.reqMarketRemindList.add(exchange_contract);
						}

						ToastUtil.showShort(StringUtils
								.getString(R.string.operate_success));

						// Flags that the alert list has changed.
						Global.isChangeMyremind = true;

						if (handler != null) {
							handler.sendEmptyMessage(1);
						}

						dialodRemindDismmiss(v);
					}
				});

		customRemindPopupWindow.getCancelBtn().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialodRemindDismmiss(v);
					}
				});
	}

	/**
	 * 关闭Dialog
	 */
	public void dialodRemindDismmiss(View v) {
		// Closes the keypad popup first, then the alert dialog, each only if it is showing, so
		// repeated calls are harmless.
		if (contentPopupWindow.isShowing()) {
			contentPopupWindow.dismiss();
		}

		if (customRemindPopupWindow.isShowing()) {
			customRemindPopupWindow.dismiss();
		}
	}

	/**
	 * 为键盘设置属性
	 */
	public void setUpEditText(ContractInfo data) {
		// Binds the shared keypad to the upper-price field with this contract's tick values and
		// decimal-place count, titled with the upper-setting string.
		contentPopupWindow.setKeyProperty(
				StringUtils.getString(R.string.upper_setting),
				data.getFUpperTick(),
				Integer.valueOf(data.getFDotNum()),
				Double.valueOf(data.getFLowerTick()),
				customRemindPopupWindow.getUpprice(),
				parentView,
				data.getFTickPrice(),data.getFUpperTick2());
	}

	/**
	 * Same keypad binding as setUpEditText, but aimed at the lower-price field with the
	 * lower-setting title.
	 */
	public void setDownEditText(ContractInfo data) {
		contentPopupWindow.setKeyProperty(
				StringUtils.getString(R.string.low_setting),
				data.getFUpperTick(),
				Integer.valueOf(data.getFDotNum()),
				Double.valueOf(data.getFLowerTick()),
				customRemindPopupWindow.getDownprice(),
				parentView,
				data.getFTickPrice(),data.getFUpperTick2());
	}
}
