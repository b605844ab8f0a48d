package com.drateren.mtrader.view;

import android.app.Activity;
import android.graphics.drawable.PaintDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.adapter.TraderOrderViewPagerAdapter;
import com.drateren.mtrader.customwidget.AbstractSpinerAdapter;
import com.drateren.mtrader.customwidget.CustomChildViewPager;
import com.drateren.mtrader.customwidget.CustomIndicator;
import com.drateren.mtrader.customwidget.CustomObject;
import com.drateren.mtrader.customwidget.CustomSpinerAdapter;
import com.drateren.mtrader.customwidget.KeyContentPopupWindow;
import com.drateren.mtrader.customwidget.SpinerPopWindow;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Order screen with two entry modes, traditional and point price, chosen by the title indicator.
 * Below it, a pager shows the hold, pending, ticket, filled and fund pages. It implements the
 * child pages' callbacks so they can fill in the order form or ask for a position to be closed.
 */
public class TraderPagerOrderFragment extends Fragment implements
		ViewPager.OnPageChangeListener,
		CustomChildViewPager.OnSingleTouchListener,
		AbstractSpinerAdapter.IOnItemSelectListener,
		TraderPagerOrderGuaDanFragment.TraderAutoFillOrder,
		TraderPagerOrderEntrustFragment.TraderAutoFillOrder,
		TraderPagerOrderDealFragment.TraderAutoFillOrder, View.OnClickListener,
		View.OnTouchListener,
		Observer, TraderPagerOrderHoldFragment.TraderClosePosition {

	/**
	 * Pages of the foot pager, in the same order as titleList.
	 */
	private ArrayList<Fragment> fragmentList;
	/**
	 * Page titles, one per fragmentList entry at the same index.
	 */
	private ArrayList<String> titleList;
	private LinearLayout llayout_trader_order_root;
	private ImageButton iv_trader_order_myorder_tradition_dropdown;
	private View line_trader_order_1, line_trader_order_2,
			line_trader_order_myorder_tradition_1;
	private CustomIndicator ci_trader_order_title_indicator;
	private LinearLayout llayout_trader_order_raditiont;
	private LinearLayout llayout_trader_order_point_price;

	// 点价交易
	private View line_point_price_1, line_point_price_2, line_point_price_3,
			line_point_price_4;
	private Button bt_point_price_cancel_all_order, bt_point_price_all_pingcang;

	// 点价交易 --- 第一行布局
	private TextView tv_point_price_title_1, tv_point_price_title_2,
			tv_point_price_title_3, tv_point_price_title_4,
			tv_point_price_title_5;
	private View line_point_price_title_1, line_point_price_title_2,
			line_point_price_title_3, line_point_price_title_4;

	// 点价交易 --- 第二行布局
	private Button bt_point_price_title2_cancel_buy_order,
			bt_point_price_title2_cancel_sell_order;
	private EditText et_point_price_title2_buy_value,
			et_point_price_title2_sell_value;
	private LinearLayout llayout_point_price_title2_buy_value,
			llayout_point_price_title2_sell_value;
	private View line_point_price_title2_1, line_point_price_title2_2,
			line_point_price_title2_3, line_point_price_title2_4;
	/**
	 * Key panel popup, built in initView at full width and content height.
	 */
	private KeyContentPopupWindow keyContentPopupWindow;

	// 点价交易 --- 第三行布局
	private TextView tv_point_price_title3_total_buy_order,
			tv_point_price_title3_total_buy_quantity,
			tv_point_price_title3_total, tv_point_price_title3_total_sell_quantity,
			tv_point_price_title3_total_sell_order;
	private View line_point_price_title3_1, line_point_price_title3_2,
			line_point_price_title3_3, line_point_price_title3_4;

	private ListView lv_point_price;

	// 点价交易 --- 第四行布局
	private TextView tv_point_price_foot_title1, tv_point_price_foot_title2,
			tv_point_price_foot_title3, tv_point_price_foot_title4;
	private TextView tv_point_price_foot_info1_buysell_direction,
			tv_point_price_foot_info1_buysell_number,
			tv_point_price_foot_info1_buysell_price,
			tv_point_price_foot_info1_buysell_profit_loss;
	private TextView tv_point_price_foot_info2_buysell_direction,
			tv_point_price_foot_info2_buysell_number,
			tv_point_price_foot_info2_buysell_price,
			tv_point_price_foot_info2_buysell_profit_loss;
	private TextView tv_point_price_foot_none;
	private LinearLayout llayout_point_pirce_root,
			llayout_ponit_price_title3_root, llayout_point_price_foot_title,
			llayout_point_price_foot_info1, llayout_point_price_foot_info2;
	private FrameLayout flayout_point_price_foot_previous,
			flayout_point_price_foot_next;

	// 传统交易
	private LinearLayout llayout_trader_order_balance_and_canuse,
			llayout_trader_order_myorder_tradition_five_line;
	private EditText et_trader_order_myorder_tradition_num,
			et_trader_order_myorder_tradition_price,
			et_trader_order_myorder_tradition_triggerprice;

	private TextView traderTextViewBuyPrice;
	private TextView traderTextViewSellPrice;
	private LinearLayout traderOrderBuyButton;
	private LinearLayout traderOrderSellButton;
	private LinearLayout traderTextViewNumLayout;
	private LinearLayout traderTextViewPriceLayout;
	private LinearLayout traderTextViewPriceLayoutgap;
	private LinearLayout traderTextViewTriggerPriceLayout;
	private LinearLayout traderTextViewTriggerPriceLayoutgap;
	private LinearLayout traderValidDateLayout;
	private TextView tv_trader_buyText, tv_trader_currprice,
			tv_trader_buyprice1, tv_trader_buyNum1,
			tv_trader_buyNum2, tv_trader_buyNum3,
			tv_trader_buyNum4,
			tv_trader_buyNum5, tv_trader_buyText2, tv_trader_buyText3,
			tv_trader_buyText4, tv_trader_buyText5;

	/**
	 * The page fragments are kept in fields so they outlive a rebuild of this fragment's view.
	 * They are created only in initView when still null.
	 */
	private Fragment holdFragment;
	private Fragment guadanFragment;
	private Fragment entrustFragment;
	private Fragment dealFragment;

	private Fragment fundFragment;

	private CustomIndicator ci_trader_order_foot_indicator;

	// 下拉选择报价类型
	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * Entries for the price type drop-down. The list is handed to the spinner adapter in initView.
	 */
	private List<CustomObject> spinnerDropList;

	/**
	 * Looks up every view in the inflated layout, wires the listeners, and builds the foot pager,
	 * the price type drop-down and the key panel popup. fragmentList, titleList and
	 * spinnerDropList are all used here, so they must be non-null before it is called. Every call
	 * appends five more entries to each list.
	 */
	private void initView(View view) {

		this.llayout_trader_order_root = (LinearLayout) view
				.findViewById(R.id.llayout_trader_order_root);
		this.line_trader_order_1 = (View) view
				.findViewById(R.id.line_trader_order_1);
		this.line_trader_order_2 = (View) view
				.findViewById(R.id.line_trader_order_2);
		this.line_trader_order_myorder_tradition_1 = (View) view
				.findViewById(R.id.line_trader_order_myorder_tradition_1);

		// 传统交易和点价交易之间的指示器
		this.ci_trader_order_title_indicator = (CustomIndicator) view
				.findViewById(R.id.ci_trader_order_title_indicator);
		this.tv_trader_order_title_indicator_tab_raditiont = (TextView) view
				.findViewById(R.id.tv_trader_order_title_indicator_tab_raditiont);
		this.tv_trader_order_title_indicator_tab_point_price = (TextView) view
				.findViewById(R.id.tv_trader_order_title_indicator_tab_point_price);
		this.llayout_trader_order_raditiont = (LinearLayout) view
				.findViewById(R.id.llayout_trader_order_raditiont);
		this.llayout_trader_order_point_price = (LinearLayout) view
				.findViewById(R.id.llayout_trader_order_point_price);
		this.tv_trader_order_title_indicator_tab_raditiont
				.setOnClickListener(this);
		this.tv_trader_order_title_indicator_tab_point_price
				.setOnClickListener(this);

		// 初始化传统交易布局
		this.llayout_trader_order_balance_and_canuse = (LinearLayout) view
				.findViewById(R.id.llayout_trader_order_balance_and_canuse);
		this.tv_trader_order_balance_name = (TextView) view
				.findViewById(R.id.tv_trader_order_balance_name);
		this.tv_trader_order_canuse_name = (TextView) view
				.findViewById(R.id.tv_trader_order_canuse_name);
		this.tv_trader_order_balance = (TextView) view
				.findViewById(R.id.tv_trader_order_balance);
		this.tv_trader_order_canuse = (TextView) view
				.findViewById(R.id.tv_trader_order_canuse);
		this.tv_trader_order_myorder_tradition_num_name = (TextView) view
				.findViewById(R.id.tv_trader_order_myorder_tradition_num_name);
		this.et_trader_order_myorder_tradition_num = (EditText) view
				.findViewById(R.id.et_trader_order_myorder_tradition_num);

		this.et_trader_order_myorder_tradition_num.setOnTouchListener(this);
		// TYPE_NULL stops the system soft keyboard from opening when this field is tapped. Text
		// only reaches it through this fragment's touch handler, which is registered on the line
		// above. Restoring a normal input type would bring back the system keyboard.
		this.et_trader_order_myorder_tradition_num.setInputType(InputType.TYPE_NULL);
		this.tv_trader_order_myorder_tradition_pricetype_name = (TextView) view
				.findViewById(R.id.tv_trader_order_myorder_tradition_pricetype_name);
		this.tv_trader_order_myorder_tradition_pricetype = (TextView) view
				.findViewById(R.id.tv_trader_order_myorder_tradition_pricetype);
		this.iv_trader_order_myorder_tradition_dropdown = (ImageButton) view
				.findViewById(R.id.iv_trader_order_myorder_tradition_dropdown);
		this.tv_trader_order_myorder_tradition_pricetype
				.setOnClickListener(this);
		this.iv_trader_order_myorder_tradition_dropdown
				.setOnClickListener(this);

		// The price type text and its drop-down arrow get both click and touch handling, like the
		// foot tabs and the buy and sell buttons.
		this.tv_trader_order_myorder_tradition_pricetype
				.setOnTouchListener(this);
		this.iv_trader_order_myorder_tradition_dropdown
				.setOnTouchListener(this);

		this.tv_trader_order_myorder_tradition_price_name = (TextView) view
				.findViewById(R.id.tv_trader_order_myorder_tradition_price_name);
		this.et_trader_order_myorder_tradition_price = (EditText) view
				.findViewById(R.id.et_trader_order_myorder_tradition_price);

		this.et_trader_order_myorder_tradition_price.setOnTouchListener(this);
		// Same rule as the quantity field: no system keyboard, and input goes through the touch
		// handler set just above.
		this.et_trader_order_myorder_tradition_price.setInputType(InputType.TYPE_NULL);
		this.tv_trader_order_myorder_tradition_triggerprice_name = (TextView) view
				.findViewById(R.id.tv_trader_order_myorder_tradition_triggerprice_name);
		this.et_trader_order_myorder_tradition_triggerprice = (EditText) view
				.findViewById(R.id.et_trader_order_myorder_tradition_triggerprice);
		this.et_trader_order_myorder_tradition_triggerprice
				.setOnTouchListener(this);
		// Same rule for the trigger price: the system keyboard stays closed and the touch handler
		// is the only way in.
		this.et_trader_order_myorder_tradition_triggerprice.setInputType(InputType.TYPE_NULL);
		this.tv_trader_order_myorder_tradition_validdate_textview = (TextView) view
				.findViewById(R.id.tv_trader_order_myorder_tradition_validdate_textview);
		this.tv_trader_order_myorder_tradition_validdate_textview
				.setOnClickListener(this);

		this.llayout_trader_order_myorder_tradition_five_line = (LinearLayout) view
				.findViewById(R.id.llayout_trader_order_myorder_tradition_five_line);
		this.tv_trader_order_myorder_tradition_tradercurr_name = (TextView) view
				.findViewById(R.id.tv_trader_order_myorder_tradition_tradercurr_name);
		this.tv_trader_order_myorder_tradition_tradercurr_price = (TextView) view
				.findViewById(R.id.tv_trader_order_myorder_tradition_tradercurr_price);
		this.tv_trader_order_myorder_tradition_tradercurr_num = (TextView) view
				.findViewById(R.id.tv_trader_order_myorder_tradition_tradercurr_num);

		// 委托单, 委托,报单, 成交布局
		this.ci_trader_order_foot_indicator = (CustomIndicator) view
				.findViewById(R.id.ci_trader_order_foot_indicator);
		this.tv_trader_order_foot_iindicator_tab_hold = (TextView) view
				.findViewById(R.id.tv_trader_order_foot_iindicator_tab_hold);
		this.tv_trader_order_foot_indicator_tab_guadan = (TextView) view
				.findViewById(R.id.tv_trader_order_foot_indicator_tab_guadan);
		this.tv_trader_order_foot_indicator_tab_entrust = (TextView) view
				.findViewById(R.id.tv_trader_order_foot_indicator_tab_entrust);
		this.tv_trader_order_foot_indicator_tab_deal = (TextView) view
				.findViewById(R.id.tv_trader_order_foot_indicator_tab_deal);
		this.tv_trader_order_foot_indicator_tab_fund = (TextView) view
				.findViewById(R.id.tv_trader_order_foot_indicator_tab_fund);
		this.tv_trader_order_foot_iindicator_tab_hold.setOnClickListener(this);
		this.tv_trader_order_foot_indicator_tab_guadan.setOnClickListener(this);
		this.tv_trader_order_foot_indicator_tab_entrust.setOnClickListener(this);
		this.tv_trader_order_foot_indicator_tab_deal.setOnClickListener(this);
		this.tv_trader_order_foot_indicator_tab_fund.setOnClickListener(this);

		this.tv_trader_order_foot_iindicator_tab_hold.setOnTouchListener(this);
		this.tv_trader_order_foot_indicator_tab_guadan.setOnTouchListener(this);
		this.tv_trader_order_foot_indicator_tab_entrust.setOnTouchListener(this);
		this.tv_trader_order_foot_indicator_tab_deal.setOnTouchListener(this);
		this.tv_trader_order_foot_indicator_tab_fund.setOnTouchListener(this);

		// 点价指示器
		llayout_point_pirce_root = (LinearLayout) view
				.findViewById(R.id.llayout_point_pirce_root);
		line_point_price_1 = (View) view.findViewById(R.id.line_point_price_1);
		line_point_price_2 = (View) view.findViewById(R.id.line_point_price_2);
		line_point_price_3 = (View) view.findViewById(R.id.line_point_price_3);
		line_point_price_4 = (View) view.findViewById(R.id.line_point_price_4);
		// 点价指示器 第一行
		bt_point_price_cancel_all_order =(Button)view.findViewById(R.id.bt_point_price_cancel_all_order);
		bt_point_price_all_pingcang = (Button)view.findViewById(R.id.bt_point_price_all_pingcang);
		bt_point_price_cancel_all_order.setOnClickListener(this);
		bt_point_price_all_pingcang.setOnClickListener(this);
		tv_point_price_title_1 = (TextView) view
				.findViewById(R.id.tv_point_price_title_1);
		tv_point_price_title_2 = (TextView) view
				.findViewById(R.id.tv_point_price_title_2);
		tv_point_price_title_3 = (TextView) view
				.findViewById(R.id.tv_point_price_title_3);
		tv_point_price_title_4 = (TextView) view
				.findViewById(R.id.tv_point_price_title_4);
		tv_point_price_title_5 = (TextView) view
				.findViewById(R.id.tv_point_price_title_5);
		line_point_price_title_1 = (View) view
				.findViewById(R.id.line_point_price_title_1);
		line_point_price_title_2 = (View) view
				.findViewById(R.id.line_point_price_title_2);
		line_point_price_title_3 = (View) view
				.findViewById(R.id.line_point_price_title_3);
		line_point_price_title_4 = (View) view
				.findViewById(R.id.line_point_price_title_4);
		// 点价指示器 第二行
		this.bt_point_price_title2_cancel_buy_order = (Button) view
				.findViewById(R.id.bt_point_price_title2_cancel_buy_order);
		this.bt_point_price_title2_cancel_sell_order = (Button) view
				.findViewById(R.id.bt_point_price_title2_cancel_sell_order);
		this.et_point_price_title2_buy_value = (EditText) view
				.findViewById(R.id.et_point_price_title2_buy_value);
		this.et_point_price_title2_buy_value
				.setTextColor(Global.gMarketPriceRise);// 设置为默认的涨的颜色
		this.et_point_price_title2_sell_value = (EditText) view
				.findViewById(R.id.et_point_price_title2_sell_value);
		this.et_point_price_title2_sell_value
				.setTextColor(Global.gMarketPriceFall);// 设置为默认跌的颜色
		this.llayout_point_price_title2_buy_value = (LinearLayout) view
				.findViewById(R.id.llayout_point_price_title2_buy_value);
		this.llayout_point_price_title2_sell_value = (LinearLayout) view
				.findViewById(R.id.llayout_point_price_title2_sell_value);
		this.line_point_price_title2_1 = (View) view
				.findViewById(R.id.line_point_price_title2_1);
		this.line_point_price_title2_2 = (View) view
				.findViewById(R.id.line_point_price_title2_2);
		this.line_point_price_title2_3 = (View) view
				.findViewById(R.id.line_point_price_title2_3);
		this.line_point_price_title2_4 = (View) view
				.findViewById(R.id.line_point_price_title2_4);

		bt_point_price_title2_cancel_buy_order.setOnClickListener(this);
		bt_point_price_title2_cancel_sell_order.setOnClickListener(this);
		// Concatenating with an empty string turns the numeric globals into text. The fields
		// therefore show the values last stored globally, not a fixed default.
		et_point_price_title2_buy_value.setText(Global.gPointPriceBuyValue + "");
		et_point_price_title2_sell_value.setText(Global.gPointPriceSellValue
				+ "");
		this.et_point_price_title2_buy_value.setOnTouchListener(this);
		this.et_point_price_title2_sell_value.setOnTouchListener(this);
		// Both point-price value fields get no system keyboard. Their starting text comes from the
		// globals set a few lines up, and later edits arrive through the touch handler.
		this.et_point_price_title2_buy_value.setInputType(InputType.TYPE_NULL);
		this.et_point_price_title2_sell_value.setInputType(InputType.TYPE_NULL);
		// 点价指示器第三行
		this.llayout_ponit_price_title3_root = (LinearLayout) view
				.findViewById(R.id.llayout_ponit_price_title3_root);
		this.tv_point_price_title3_total_buy_order = (TextView) view
				.findViewById(R.id.tv_point_price_title3_total_buy_order);
		this.tv_point_price_title3_total_buy_quantity = (TextView) view
				.findViewById(R.id.tv_point_price_title3_total_buy_quantity);
		this.tv_point_price_title3_total = (TextView) view
				.findViewById(R.id.tv_point_price_title3_total);
		this.tv_point_price_title3_total_sell_quantity = (TextView) view
				.findViewById(R.id.tv_point_price_title3_total_sell_quantity);
		this.tv_point_price_title3_total_sell_order = (TextView) view
				.findViewById(R.id.tv_point_price_title3_total_sell_order);
		this.line_point_price_title3_1 = (View) view
				.findViewById(R.id.line_point_price_title3_1);
		this.line_point_price_title3_2 = (View) view
				.findViewById(R.id.line_point_price_title3_2);
		this.line_point_price_title3_3 = (View) view
				.findViewById(R.id.line_point_price_title3_3);
		this.line_point_price_title3_4 = (View) view
				.findViewById(R.id.line_point_price_title3_4);

		lv_point_price = (ListView) view.findViewById(R.id.lv_point_price);

		// 点价指示器 第四行
		llayout_point_price_foot_title = (LinearLayout) view
				.findViewById(R.id.llayout_point_price_foot_title);
		tv_point_price_foot_title1 = (TextView) view
				.findViewById(R.id.tv_point_price_foot_title1);
		tv_point_price_foot_title2 = (TextView) view
				.findViewById(R.id.tv_point_price_foot_title2);
		tv_point_price_foot_title3 = (TextView) view
				.findViewById(R.id.tv_point_price_foot_title3);
		tv_point_price_foot_title4 = (TextView) view
				.findViewById(R.id.tv_point_price_foot_title4);
		flayout_point_price_foot_previous = (FrameLayout) view
				.findViewById(R.id.flayout_point_price_foot_previous);
		flayout_point_price_foot_next = (FrameLayout) view
				.findViewById(R.id.flayout_point_price_foot_next);
		llayout_point_price_foot_info1 = (LinearLayout) view
				.findViewById(R.id.llayout_point_price_foot_info1);
		llayout_point_price_foot_info2 = (LinearLayout) view
				.findViewById(R.id.llayout_point_price_foot_info2);
		tv_point_price_foot_none = (TextView) view
				.findViewById(R.id.tv_point_price_foot_none);
		tv_point_price_foot_info1_buysell_direction = (TextView) view
				.findViewById(R.id.tv_point_price_foot_info1_buysell_direction);
		tv_point_price_foot_info1_buysell_number = (TextView) view
				.findViewById(R.id.tv_point_price_foot_info1_buysell_number);
		tv_point_price_foot_info1_buysell_price = (TextView) view
				.findViewById(R.id.tv_point_price_foot_info1_buysell_price);
		tv_point_price_foot_info1_buysell_profit_loss = (TextView) view
				.findViewById(R.id.tv_point_price_foot_info1_buysell_profit_loss);
		tv_point_price_foot_info2_buysell_direction = (TextView) view
				.findViewById(R.id.tv_point_price_foot_info2_buysell_direction);
		tv_point_price_foot_info2_buysell_number = (TextView) view
				.findViewById(R.id.tv_point_price_foot_info2_buysell_number);
		tv_point_price_foot_info2_buysell_price = (TextView) view
				.findViewById(R.id.tv_point_price_foot_info2_buysell_price);
		tv_point_price_foot_info2_buysell_profit_loss = (TextView) view
				.findViewById(R.id.tv_point_price_foot_info2_buysell_profit_loss);
		// These are the same views already stored in the flayout_point_price_foot_previous and
		// flayout_point_price_foot_next fields. They are looked up again only to attach the click
		// handler.
		view.findViewById(R.id.flayout_point_price_foot_previous)
				.setOnClickListener(this);
		view.findViewById(R.id.flayout_point_price_foot_next).setOnClickListener(
				this);

		setPointPriceListViewAdapter();

		// 设置交易界面为默认的传统交易转台
		Global.gInTraditionOrPointPrice = 0;
		setTitleIndicatorSelect(0);
		setTitleIndicatorSelectColor(0);

		viewPager = (CustomChildViewPager) view.findViewById(R.id.trader_order_viewpager);

		traderTextViewBuyPrice = (TextView) view.findViewById(R.id.trader_order_trader_buy_price);
		traderTextViewSellPrice = (TextView) view.findViewById(R.id.trader_order_trader_sell_price);
		traderOrderBuyButton = (LinearLayout) view.findViewById(R.id.trader_order_trader_buy_button);
		traderOrderSellButton = (LinearLayout) view.findViewById(R.id.trader_order_trader_sell_button);
		traderTextViewNumLayout = (LinearLayout) view.findViewById(R.id.trader_order_num_layout);
		traderTextViewPriceLayout = (LinearLayout) view.findViewById(R.id.trader_order_price_layout);
		traderTextViewPriceLayoutgap = (LinearLayout) view.findViewById(R.id.trader_order_price_layout_gap);
		traderTextViewTriggerPriceLayout = (LinearLayout) view.findViewById(R.id.trader_order_triggerprice_layout);
		traderTextViewTriggerPriceLayoutgap = (LinearLayout) view.findViewById(R.id.trader_order_triggerprice_layout_gap);
		traderValidDateLayout = (LinearLayout) view.findViewById(R.id.trader_order_validdate_layout);

		// This uses the same id as tv_trader_order_myorder_tradition_tradercurr_price, so both
		// fields point at one TextView. Text set through either field shows in the same place.
		tv_trader_currprice = (TextView) view.findViewById(R.id.tv_trader_order_myorder_tradition_tradercurr_price);
		tv_trader_buyprice1 = (TextView) view.findViewById(R.id.traderbuyPrice);
		tv_trader_buyNum1 = (TextView) view.findViewById(R.id.traderbuyNum);
		tv_trader_buyprice2 = (TextView) view.findViewById(R.id.traderbuyPrice2);
		tv_trader_buyNum2 = (TextView) view.findViewById(R.id.traderbuyNum2);
		tv_trader_buyprice3 = (TextView) view.findViewById(R.id.traderbuyPrice3);
		tv_trader_buyNum3 = (TextView) view.findViewById(R.id.traderbuyNum3);
		tv_trader_buyprice4 = (TextView) view.findViewById(R.id.traderbuyPrice4);
		tv_trader_buyNum4 = (TextView) view.findViewById(R.id.traderbuyNum4);
		tv_trader_buyprice5 = (TextView) view.findViewById(R.id.traderbuyPrice5);
		tv_trader_buyNum5 = (TextView) view.findViewById(R.id.traderbuyNum5);
		tv_trader_saleprice1 = (TextView) view.findViewById(R.id.tradersalePrice);
		tv_trader_saleNum1 = (TextView) view.findViewById(R.id.tradersaleNum);
		tv_trader_saleprice2 = (TextView) view.findViewById(R.id.tradersalePrice2);
		tv_trader_saleNum2 = (TextView) view.findViewById(R.id.tradersaleNum2);
		tv_trader_saleprice3 = (TextView) view.findViewById(R.id.tradersalePrice3);
		tv_trader_saleNum3 = (TextView) view.findViewById(R.id.tradersaleNum3);
		tv_trader_saleprice4 = (TextView) view.findViewById(R.id.tradersalePrice4);
		tv_trader_saleNum4 = (TextView) view.findViewById(R.id.tradersaleNum4);
		tv_trader_saleprice5 = (TextView) view.findViewById(R.id.tradersalePrice5);
		tv_trader_saleNum5 = (TextView) view.findViewById(R.id.tradersaleNum5);

		tv_trader_buyText = (TextView) view.findViewById(R.id.traderbuyText);
		tv_trader_buyText2 = (TextView) view.findViewById(R.id.traderbuyText2);
		tv_trader_buyText3 = (TextView) view.findViewById(R.id.traderbuyText3);
		tv_trader_buyText4 = (TextView) view.findViewById(R.id.traderbuyText4);
		tv_trader_buyText5 = (TextView) view.findViewById(R.id.traderbuyText5);
		tv_trader_saleText = (TextView) view.findViewById(R.id.tradersaleText);
		tv_trader_saleText2 = (TextView) view.findViewById(R.id.tradersaleText2);
		tv_trader_saleText3 = (TextView) view.findViewById(R.id.tradersaleText3);
		tv_trader_saleText4 = (TextView) view.findViewById(R.id.tradersaleText4);
		tv_trader_saleText5 = (TextView) view.findViewById(R.id.tradersaleText5);
		/**
		 * 买卖价格和下标字体颜色设置
		 */
		setFiveMarketColor();

		// The buy and sell areas are plain LinearLayouts. They only react because the click and
		// touch handlers are registered here.
		traderOrderBuyButton.setOnClickListener(this);
		traderOrderSellButton.setOnClickListener(this);
		traderValidDateLayout.setOnClickListener(this);

		traderOrderBuyButton.setOnTouchListener(this);
		traderOrderSellButton.setOnTouchListener(this);

		// The page fragments are created only when null. A repeated call while this fragment
		// instance lives reuses them instead of making new ones.
		if (holdFragment == null) {
			holdFragment = new TraderPagerOrderHoldFragment();
		}
		if (guadanFragment == null) {
			guadanFragment = new TraderPagerOrderGuaDanFragment();
		}
		if (entrustFragment == null) {
			entrustFragment = new TraderPagerOrderEntrustFragment();
		}
		if (dealFragment == null) {
			dealFragment = new TraderPagerOrderDealFragment();
		}

		if (fundFragment == null) {
			fundFragment = new TraderPagerOrderFundFragment();
		}
		// 平仓接口
		((TraderPagerOrderHoldFragment) holdFragment).setClosePosition(this);
		// 自动填单接口
		((TraderPagerOrderGuaDanFragment) guadanFragment).setAutoFillOrder(this);
		((TraderPagerOrderEntrustFragment) entrustFragment)
				.setAutoFillOrder(this);
		((TraderPagerOrderDealFragment) dealFragment).setAutoFillOrder(this);
		// fragmentList and titleList are parallel lists. Index i in each describes the same page,
		// so the adapter shows entry i of titleList as the title of entry i of fragmentList.
		// Adding, removing or reordering a page means changing both lists in the same order.
		fragmentList.add(holdFragment);// 对应持仓的布局
		fragmentList.add(guadanFragment);// 对应挂单的布局
		fragmentList.add(entrustFragment);// 对应委托的布局
		fragmentList.add(dealFragment);// 对应成交的布局

		fragmentList.add(fundFragment);// 对应资金的布局
		titleList.add(StringUtils.getString(R.string.hold));
		titleList.add(StringUtils.getString(R.string.pending));
		titleList.add(StringUtils.getString(R.string.ticket));
		titleList.add(StringUtils.getString(R.string.filled));
		titleList.add(StringUtils.getString(R.string.fund));
		// The pages are nested inside this fragment, so they have to be managed by the child
		// fragment manager rather than the activity's.
		viewPager.setAdapter(new TraderOrderViewPagerAdapter(
				getChildFragmentManager(), fragmentList, titleList));
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnSingleTouchListener(this);
		// There are five pages, and the limit counts pages on each side of the current one. A
		// limit of 5 therefore keeps every page alive. The child fragments are not torn down on
		// swipe and keep the callbacks wired above.
		viewPager.setOffscreenPageLimit(5);
		// Index 0 is the hold page, the first entry added to fragmentList, so the foot indicator
		// starts highlighted on the page the pager shows first.
		setIndicatorTextViewColor(0);// 设置默认选中第一个
		// 初始化下拉框的选择
		CustomSpinerAdapter mAdapter = new CustomSpinerAdapter(getActivity());
		// spinnerDropList is read here, so it must already be filled before initView runs.
		// Position 0 is passed as the starting position.
		mAdapter.refreshData(spinnerDropList, 0);
		mSpinerPopWindow = new SpinerPopWindow(getActivity());
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);

		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the layout parameters of the root element in
		// keycontent. The popup's size therefore comes only from the width and height given to its
		// constructor below.
		View keyContentPop = layoutInflater.inflate(R.layout.keycontent, null);

		// FILL_PARENT is the older name for MATCH_PARENT. The key panel spans the full width and
		// is only as tall as its content.
		keyContentPopupWindow = new KeyContentPopupWindow(keyContentPop,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Focusable lets the popup take key and touch focus away from the screen behind it.
		keyContentPopupWindow.setFocusable(true);
		// On older Android versions a PopupWindow needs a non-null background before outside
		// touches and the back key dismiss it. An empty PaintDrawable gives it one without drawing
		// anything visible.
		keyContentPopupWindow.setBackgroundDrawable(new PaintDrawable());
		// This value and the label set below belong together. Changing one without the other makes
		// the label disagree with the stored validity.
		validDate = 1;
		tv_trader_order_myorder_tradition_validdate_textview
				.setText(StringUtils.getString(R.string.day_valid));
	}


}
