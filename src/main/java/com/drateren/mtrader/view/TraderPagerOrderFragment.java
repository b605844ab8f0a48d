/*
 * Runs the trading order screen: a traditional ticket with five-level depth and a point-price
 * ladder, picked with the top indicator, above a pager of hold, pending, ticket, filled and fund
 * pages. initDate registers the fragment with the market feed, the trader feed and its floating
 * profit; update() turns each notification into a MyHandle message, and handleMessage refreshes
 * quotes, funds, resting orders or the position footer. The selected contract is held in
 * contractInfo, contractCode and mMarketInfo. onResume sets them from
 * Global.exchange_Contract_list, fillOrderInfo sets them when a child page calls back, and most
 * rendering methods read them. A buy or sell click runs orderCheck, which validates the ticket and
 * then either shows a confirmation dialog, whose confirm click reaches order() through onClick, or
 * calls order() directly to send an OrderInfo through the trader feed. onDestroyView removes the
 * three observer registrations that initDate adds.
 */
package com.drateren.mtrader.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.mtrader.adapter.TraderOrderMyorderPointPriceAdapter;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.bean.PointPriceEntity;
import com.drateren.mtrader.customwidget.AbstractSpinerAdapter;
import com.drateren.mtrader.customwidget.CustomChildViewPager;
import com.drateren.mtrader.customwidget.CustomDialog;
import com.drateren.mtrader.customwidget.CustomIndicator;
import com.drateren.mtrader.customwidget.CustomObject;
import com.drateren.mtrader.customwidget.KeyContentPopupWindow;
import com.drateren.mtrader.customwidget.SpinerPopWindow;
import com.drateren.mtrader.listener.TraderContractChangelistener;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.trader.TraderOrder;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.GuideUtil;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.TraderTag;
import com.drateren.mtrader.utils.Utils;
import com.drateren.mtrader.utils.language.AppLanguageUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.Constants;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderTypeCheck;
import com.drateren.mtrader.adapter.TraderOrderViewPagerAdapter;
import com.drateren.mtrader.customwidget.BitcoinAlertDialog;
import com.drateren.mtrader.customwidget.CustomSpinerAdapter;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.DataCastUtil;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.utils.SortByOrderDateTime;
import com.drateren.mtrader.utils.SortByOrderNoHold;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.TranslateUtil;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Observable;

/**
 * Order screen that observes the market feed, the trader feed and its floating profit, and
 * receives fill and close requests from the hold, entrust, deal and pending-order child fragments.
 *
 * Order screen with two entry modes, traditional and point price, chosen by the title indicator.
 * Below it, a pager shows the hold, pending, ticket, filled and fund pages. It implements the
 * child pages' callbacks so they can fill in the order form or ask for a position to be closed.
 *
 * Trading page that hosts the bottom pager of hold, pending, entrust, deal and fund pages and
 * handles every click on the page and its dialogs. It also takes close-position and auto-fill
 * callbacks from the child pages.
 *
 * Order entry page: orderCheck validates the ticket step by step, stopping at the first failure
 * with a toast, and then shows a confirmation or sends the order through order().
 *
 * Order screen fragment. It observes market and trading data, and child pages call back through
 * the implemented interfaces; those callbacks only post to myHandle.
 *
 * This fragment shows the current price, five-level buy and sell depth and a point-price list for
 * the selected contract. It also receives close-position and auto-fill callbacks from the hold,
 * entrust, deal and working-order fragments.
 *
 * Hosts the order area's two tabs, 0 the traditional layout and 1 the point-price list, and fills
 * that list's pending-order columns and position footer.
 *
 * Trading order screen that switches between traditional and point-price entry. It also receives
 * page, click, touch and spinner events, plus callbacks from the hold, entrust, deal and
 * pending-order child fragments.
 */
public class TraderPagerOrderFragment extends Fragment implements Observer, ViewPager.OnPageChangeListener, 
																					 View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener, CustomChildViewPager.OnSingleTouchListener, View.OnTouchListener, 
																					 TraderPagerOrderHoldFragment.TraderClosePosition, TraderPagerOrderEntrustFragment.TraderAutoFillOrder,
																					 TraderPagerOrderDealFragment.TraderAutoFillOrder, TraderPagerOrderGuaDanFragment.TraderAutoFillOrder{

	/**
	 * Root view inflated in onCreateView; onTouch also passes it to every setKeyProperty call on
	 * the key-entry popup.
	 */
	private View view;
	/**
	 * Created in onCreateView with the activity; the point-price ladder and buttons send their
	 * order, cancel and close-all requests through it.
	 */
	private TraderOrder mTraderOrder;
	/**
	 * Created in initDate. Every observer and child-page callback posts here instead of touching
	 * views directly, and each poster first checks it is not null.
	 */
	private MyHandle myHandle;
	/**
	 * 键盘记录popup
	 */
	private KeyContentPopupWindow keyContentPopupWindow;
	/**
	 * Resting-order snapshot sorted by SortByOrderDateTime. loadGuadanList fills it at start and
	 * message 6 replaces it; the cancel buttons, ladder touch handlers and updateOrderGua read it.
	 */
	private ArrayList<OrderResponseInfo> mGuadanList;
	/**
	 * Position snapshot sorted by SortByOrderNoHold. loadChicangList fills it at start and message
	 * 7 replaces it; mergeChicang pairs its entries before the footer or the previous/next buttons
	 * use it.
	 */
	private ArrayList<OrderStatusInfo> mHoldList;

	/**
	 * Child pages are created in initView only while still null, so a recreated view reuses these
	 * instances; they are added to fragmentList as hold, pending, ticket, filled, fund, which
	 * matches foot tab indices 0 to 4.
	 */
	private Fragment entrustFragment;
	private Fragment dealFragment;
	private Fragment fundFragment;
	private Fragment guadanFragment;
	private Fragment holdFragment;
	/**
	 * Pager pages in tab order; built in initDate as empty and filled in initView, so initDate
	 * must run first.
	 */
	private ArrayList<Fragment> fragmentList;

	private View line_trader_order_1;
	private LinearLayout llayout_trader_order_root;
	/**
	 * Five-level depth views: each level has a label, a price and a quantity for the buy and the
	 * sale side. setViewData writes them, clearViewData blanks them and setFiveMarketColor paints
	 * buy ones with the rise colour and sale ones with the fall colour.
	 */
	private TextView tv_trader_buyText5,tv_trader_saleText5,tv_trader_buyprice5,tv_trader_saleprice5,tv_trader_buyNum5,tv_trader_saleNum5;
	private TextView tv_trader_buyText4,tv_trader_saleText4,tv_trader_buyprice4,tv_trader_saleprice4,tv_trader_buyNum4,tv_trader_saleNum4;
	private TextView tv_trader_buyText3,tv_trader_saleText3,tv_trader_buyprice3,tv_trader_saleprice3,tv_trader_buyNum3,tv_trader_saleNum3;
	private TextView tv_trader_buyText2,tv_trader_saleText2,tv_trader_buyprice2,tv_trader_saleprice2,tv_trader_buyNum2,tv_trader_saleNum2;
	/**
	 * Price shown on the buy button; setBuySalePrice chooses its text from the price type and the
	 * current quote.
	 */
	private TextView traderTextViewBuyPrice;
	private TextView tv_trader_buyText,tv_trader_saleText,tv_trader_buyprice1,tv_trader_saleprice1,tv_trader_buyNum1,tv_trader_saleNum1;
	/**
	 * Price shown on the sell button; setBuySalePrice fills it together with the buy button price.
	 */
	private TextView traderTextViewSellPrice;
	/**
	 * Bound to the same view id as tv_trader_order_myorder_tradition_tradercurr_price; setViewData
	 * writes the last price here, or "--" without a quote.
	 */
	private TextView tv_trader_currprice;
	// 传统交易
	private LinearLayout llayout_trader_order_balance_and_canuse;
	/**
	 * Balance and usable funds; updateZijinAtTopBar writes both with two decimals when funds data
	 * arrives.
	 */
	private TextView tv_trader_order_balance, tv_trader_order_balance_name;
	private TextView tv_trader_order_canuse, tv_trader_order_canuse_name;
	/**
	 * Foot indicator tabs. A click on one sets mIndexFragment and the pager item to its index, 0
	 * hold through 4 fund, and recolours the tabs.
	 */
	private TextView tv_trader_order_foot_indicator_tab_entrust;
	private TextView tv_trader_order_foot_indicator_tab_deal;
	private TextView tv_trader_order_foot_iindicator_tab_hold;
	private TextView tv_trader_order_foot_indicator_tab_fund;
	private TextView tv_trader_order_foot_indicator_tab_guadan;
	/**传统委托-有效期*/
	private LinearLayout traderValidDateLayout;
	/**
	 * Ticket inputs. initView gives each InputType.TYPE_NULL, so their text comes only from the
	 * key-entry popup opened in onTouch or from code such as fillOrderInfo and onResume.
	 */
	private EditText et_trader_order_myorder_tradition_price;
	private EditText et_trader_order_myorder_tradition_triggerprice;
	private EditText et_trader_order_myorder_tradition_num;
	/**传统委托-数量*/
	/**传统委托-委托价*/
	/**传统委托-触发价*/
	private TextView tv_trader_order_myorder_tradition_num_name, tv_trader_order_myorder_tradition_price_name, tv_trader_order_myorder_tradition_triggerprice_name;
	/**
	 * Dropdown arrow beside the price type text; a click on either opens mSpinerPopWindow under
	 * the price type text.
	 */
	private ImageButton iv_trader_order_myorder_tradition_dropdown;
	/**传统委托-类型*/
	private TextView tv_trader_order_myorder_tradition_pricetype_name;
	//底部指标按钮索引。0:持仓,1:挂单,2:委托,3:成交,4:资金
	private TextView tv_trader_order_myorder_tradition_pricetype;
	/**
	 * Container of the traditional ticket; setTitleIndicatorSelect shows it for index 0 and hides
	 * it for index 1.
	 */
	private LinearLayout llayout_trader_order_raditiont;
	/**
	 * Acknowledgement popup that orderCheck shows before the first order on two specific exchange
	 * and commodity pairs; its cancel and confirm buttons are handled at the top of onClick.
	 */
	private PopupWindow bitcoinAlertPop;

	// 修改密码
	private EditText oldPwdEditText;
	/**
	 * Password-change inputs, rebound each time showModifyPwdPopupWindow inflates its layout;
	 * onClick reads them when that popup's confirm button is pressed.
	 */
	private EditText newPwdEditText;
	private EditText newPwdConfirmEditText;
	/**
	 * Password-change popup; both its buttons carry a TRADER_TYPE_BUTTON_MODIFY_PWD tag, which is
	 * how onClick tells them apart from the other dialogs' buttons.
	 */
	private PopupWindow popupWindow;
	/**
	 * Buttons of the acknowledgement popup, assigned each time orderCheck creates that popup.
	 */
	private TextView tv_confirm;
	private TextView tv_cancel;
	/**
	 * Shared by the password-expiry prompt and the order confirmation. orderCheck dismisses a
	 * showing one before replacing it, so only one of them is open through this field.
	 */
	private Dialog alertDialog;

	/**
	 * Set by setHasInOrderfm and cleared in onDestroyView. While true, onResume pushes the
	 * contract title to contractChangelistener and refreshes the hold page's selection.
	 */
	private boolean hasinorderfm = false;
	/**
	 * Login entry for the currency of the contract being ordered, picked in orderCheck from the
	 * trader feed's login map; order() refuses to send while it is null.
	 */
	private LoginResponseInfo responseInfo;

	
	/**
	 * Commodity number of the contract, read from dbManager in orderCheck; it feeds the order-type
	 * support check and the acknowledgement popup's preference key.
	 */
	private String commodityNo;
	// 1:当日有效Day，2:取消前有效GTC
	//品种号
	private String priceBuySell;

	/**
	 * Order type as used below: 0 rival price, 1 limit, 2 market, 3 stop limit, 4 stop market.
	 */
	// 价格类型
	private int priceType = 0;
	/**
	 * Validity sent with an order: 1 for day orders, 2 for good-till-cancelled. The validity view
	 * toggles it, and onResume, initView and fillOrderInfo reset it to 1 with the matching label.
	 */
	private int validDate = 1;
	/**
	 * Trader feed obtained in initDate from the application context; it supplies connection state,
	 * login info, resting orders and positions, and receives orders and password changes.
	 */
	private TraderDataFeed traderDataFeed;
	/**
	 * Set by orderCheck when the contract's product type is "S"; order() then sends htsType
	 * "STARTEGY", otherwise an empty htsType.
	 */
	private boolean isCross=false;
	/**
	 * Cleared by updateIsCanShowMarketInfo; while false, HKEX quotes are discarded.
	 */
	//市场行情信息
	private boolean isCanShowMarketInfo = true;


	/**
	 * Price type entries read from R.array.trader_price_type. An entry's position is the priceType
	 * value, so the array order must match the codes 0 to 4 used throughout.
	 */
	private List<CustomObject> spinnerDropList;
	// 下拉选择报价类型
	private SpinerPopWindow mSpinerPopWindow;

	/**
	 * Contract the ticket is built for; onResume takes it from the global list and fillOrderInfo
	 * from the database.
	 */
	private ContractInfo contractInfo;

	/** 最后成交价等 */
	private MarketContract mMarketInfo;

	/** 选中的合约信息列表 */
	private ArrayList<ContractInfo> checkedInfoList;
	/**
	 * Checkbox of the acknowledgement popup; confirming is refused until it is ticked.
	 */
	private CheckBox cb_check;
	/**
	 * Cancel-all and close-all buttons of the point-price view, handled in onClick for the current
	 * contract only.
	 */
	private Button bt_point_price_cancel_all_order;
	private Button bt_point_price_all_pingcang;
	// 点价交易 --- 第二行布局
	private Button bt_point_price_title2_cancel_buy_order;
	/**
	 * Cancel-buy and cancel-sell buttons of the point-price view; each sends a cancel only when a
	 * resting order of that side exists for the contract.
	 */
	private Button bt_point_price_title2_cancel_sell_order;

	// 点价交易 --- 第一行布局
	private TextView tv_point_price_title_1;
	private TextView tv_point_price_title_2;
	private TextView tv_point_price_title_3;
	private TextView tv_point_price_title_4;
	private TextView tv_point_price_title_5;

	private View line_point_price_title_1;
	private View line_point_price_title_2;
	private View line_point_price_title_3;
	private View line_point_price_title_4;

	// 点价交易
	private View line_point_price_1;
	private View line_point_price_2;
	private View line_point_price_3;
	private View line_point_price_4;

	private View line_point_price_title2_1;
	private View line_point_price_title2_2;
	private View line_point_price_title2_3;
	private View line_point_price_title2_4;

	// 点价交易 --- 第三行布局
	private TextView tv_point_price_title3_total_buy_order;
	private TextView tv_point_price_title3_total_sell_order;
	private View line_point_price_title3_1;
	private View line_point_price_title3_2;
	private View line_point_price_title3_3;
	private View line_point_price_title3_4;
	private TextView tv_point_price_title3_total_buy_quantity;
	private TextView tv_point_price_title3_total_sell_quantity;
	private TextView tv_point_price_title3_total;

	private LinearLayout llayout_point_price_foot_info1;
	private LinearLayout llayout_point_price_foot_info2;

	private TextView tv_point_price_foot_info1_buysell_direction;
	private TextView tv_point_price_foot_info1_buysell_number;
	private TextView tv_point_price_foot_info1_buysell_price;
	private TextView tv_point_price_foot_info1_buysell_profit_loss;

	private TextView tv_point_price_foot_info2_buysell_direction;
	private TextView tv_point_price_foot_info2_buysell_number;
	private TextView tv_point_price_foot_info2_buysell_price;
	private TextView tv_point_price_foot_info2_buysell_profit_loss;

	private TextView tv_point_price_foot_none;
	// 点价交易 --- 第四行布局
	private TextView tv_point_price_foot_title1;
	private TextView tv_point_price_foot_title2;
	private TextView tv_point_price_foot_title3;
	private TextView tv_point_price_foot_title4;
	private LinearLayout llayout_point_price_foot_title;

	private EditText et_point_price_title2_buy_value;
	private EditText et_point_price_title2_sell_value;

	/**
	 * Sizes copied from Global.gPointPriceBuyValue and Global.gPointPriceSellValue on each
	 * touch-down in the ladder, then used when that touch is released.
	 */
	private int buyValue = 1;
	private int sellValue = 1;

	private LinearLayout llayout_point_price_title2_buy_value;
	private LinearLayout llayout_point_price_title2_sell_value;

	private FrameLayout flayout_point_price_foot_previous;
	private FrameLayout flayout_point_price_foot_next;

	private ListView lv_point_price;
	/**
	 * Ten ladder rows: ask levels 5 to 1, then bid levels 1 to 5. setPointPriceData rebuilds it on
	 * each quote and updateOrderGua writes resting-order counts into its rows.
	 */
	private ArrayList<PointPriceEntity> pointPriceDataList = new ArrayList<PointPriceEntity>();
	/**
	 * Stays null until the ladder's height is known; setPointPriceListViewAdapter creates it once
	 * Global.gPointPriceListViewHeight is non-zero.
	 */
	private TraderOrderMyorderPointPriceAdapter pointPriceAdapter;

	/**
	 * Current foot tab index, kept so setViewsColor can re-highlight the right tab after a theme
	 * change.
	 */
	private int mIndexFragment = 0;
	/** 点价委托*/
	private LinearLayout llayout_point_pirce_root;
	private LinearLayout llayout_ponit_price_title3_root;
	/** （顶部）下单类型指示标题*/
	private CustomIndicator ci_trader_order_title_indicator;
	/** （底部）下单类型指示标题*/
	private CustomIndicator ci_trader_order_foot_indicator;
	/**
	 * Tab titles passed to the pager adapter with fragmentList, in the same order.
	 */
	private ArrayList<String> titleList;

	// 步骤指示条
	private TextView tv_trader_order_title_indicator_tab_raditiont;
	private TextView tv_trader_order_title_indicator_tab_point_price;
	/**
	 * Bottom pager; this fragment listens to its page changes to move the foot indicator.
	 */
	private CustomChildViewPager viewPager;
	private LinearLayout llayout_trader_order_point_price;
	private View line_trader_order_2;
	private View line_trader_order_myorder_tradition_1;

	/**传统委托-5档行情*/
	private LinearLayout llayout_trader_order_myorder_tradition_five_line;
	private TextView tv_trader_order_myorder_tradition_tradercurr_num;
	private TextView tv_trader_order_myorder_tradition_tradercurr_price;
	private TextView tv_trader_order_myorder_tradition_tradercurr_name;

	private TextView tv_trader_order_myorder_tradition_validdate_textview;
	/**
	 * Contract number the screen quotes and orders; for a serial contract onResume replaces it
	 * with its main contract code when the database has one.
	 */
	private String contractCode = "";
	private String contractName = "";
	/**
	 * Created in initDate or onResume if still null; used for contract, currency, product type and
	 * commodity lookups and to store the last quantity.
	 */
	private DBManager dbManager;
	private LinearLayout traderTextViewPriceLayout;
	private LinearLayout traderTextViewTriggerPriceLayout;
	private LinearLayout traderTextViewTriggerPriceLayoutgap;
	private LinearLayout traderTextViewPriceLayoutgap;
	private LinearLayout traderTextViewNumLayout;
	/**
	 * Buy and sell buttons; each has a click listener that starts orderCheck and a touch listener
	 * that clears field selection.
	 */
	private LinearLayout traderOrderBuyButton,traderOrderSellButton;
	/**
	 * No-argument constructor; it leaves contractChangelistener unset, while the other constructor
	 * supplies the listener that onResume and fillOrderInfo call.
	 */
	public TraderPagerOrderFragment() {
		super();

	}

	/**
	 * Keeps the listener that receives the exchange and contract title from onResume and
	 * fillOrderInfo.
	 */
	@SuppressLint("ValidFragment")
	public TraderPagerOrderFragment(TraderContractChangelistener traderlistener) {
		super();
		this.contractChangelistener=traderlistener;
	}

	/**
	 * Title listener; onResume calls it only while hasinorderfm is true, fillOrderInfo whenever a
	 * contract is found.
	 */
	private TraderContractChangelistener contractChangelistener;

	/**
	 * Leaving the screen closes the key-entry popup and unselects both point-price size boxes, so
	 * no half-entered value stays open.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LogUtil.e("TraderPagerOrderFragment > onPause");
		if (keyContentPopupWindow!=null&&keyContentPopupWindow.isShowing()) {
			keyContentPopupWindow.dismiss();
		}
		llayout_point_price_title2_buy_value.setSelected(false);
		llayout_point_price_title2_sell_value.setSelected(false);
	}

	/**
	 * When the fragment becomes visible it calls onResume itself, so the contract and quotes are
	 * refreshed on each switch back; then it shows guide "6" if the shown-guide string lacks it,
	 * with the image chosen by system language.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.e("TraderPagerOrderFragment > setUserVisibleHint isVisibleToUser = " + isVisibleToUser);
		if(isVisibleToUser){
			onResume();
			if(GuideUtil.getInstance().getHasShowGreenHand().indexOf("6")==-1){
				if(AppLanguageUtils.judgeCurrentSystemLanguageIsCN(getActivity().getApplicationContext())){
					GuideUtil.getInstance().showGreenHand(getActivity(), "6", R.drawable.greenhand_6);
				}else{
					GuideUtil.getInstance().showGreenHand(getActivity(), "6", R.drawable.greenhand_6_eng);
				}
			}
		}
	}

	/**
	 * Reloads the selected contract from Global.exchange_Contract_list at
	 * Global.contract_Show_Num, resolves a serial contract to its main contract, looks up its
	 * quote and redraws the ticket, the depth, the ladder and the position footer.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setViewsColor();
		LogUtil.e("TraderPagerOrderFragment > onResume");
		// The index must be valid for the global list; fillOrderInfo keeps this consistent by
		// storing a single contract and index 0.
		ContractInfo myContractInfo = Global.exchange_Contract_list.get(Global.contract_Show_Num);
		if (myContractInfo != null) {
			// When the contract differs from the last one shown, the price fields are cleared and
			// the price type goes back to 0 through onItemClick, so a price typed for another
			// contract is never kept.
			if(contractInfo!=null&&!contractCode.equals(myContractInfo.getContractNo())){
				if(et_trader_order_myorder_tradition_price!=null)
					et_trader_order_myorder_tradition_price.setText(null);
				if(et_trader_order_myorder_tradition_triggerprice!=null)
					et_trader_order_myorder_tradition_triggerprice.setText(null);
				priceType=0;
				onItemClick(priceType);
			}
			contractInfo = myContractInfo;
			// Global.gContractInfoForOrder is what filterOrderByName matches resting orders
			// against, so it must follow contractInfo.
			Global.gContractInfoForOrder = contractInfo;
			// Permission is recomputed before the quote is read, because the quote is dropped
			// below when it is false for the restricted exchange.
			updateIsCanShowMarketInfo();
			contractCode = contractInfo.getContractNo(); 
			contractName = contractInfo.getContractName();
			// For a serial contract the code becomes the main contract code. The name lookup then
			// uses that code minus its last four characters, so a 10-character code passes its
			// first 6 characters.
			if (contractCode.endsWith(Global.serialContractNoEnd)) {// serial contract: resolve to its main contract
				if (dbManager == null) {
					dbManager = new DBManager(getActivity().getApplicationContext());
				}
				String code = Utils.getSeriesMainCode(contractCode, dbManager);
				if (!Utils.isEmpty(code)) {
					contractCode = code;
				}
				String name = dbManager.getSerialContractName(contractInfo.getExchangeNo(), 
						contractCode.substring(0, contractCode.length() - 4));
				if (!Utils.isEmpty(name)) {
					contractName = name;
				}
			}
			// Still serial after the lookup means no main contract was found; the toast warns that
			// it cannot be ordered, and orderCheck refuses it later too.
			if (contractCode.endsWith(Global.serialContractNoEnd)) {
				ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint16));
			}
			// Quote cached by the market feed for this contract; null until one arrives, in which
			// case update() accepts the first quote whose code equals contractCode.
			mMarketInfo = (MarketContract) Global.contractMarketMap.get(contractCode);

			if(!isCanShowMarketInfo&&contractInfo.getExchangeNo().equals("HKEX")){
				mMarketInfo=null;
			}

			// The title for a serial contract gets its main code on a first line above the name.
			if (hasinorderfm) {
				String titlename = contractInfo.getContractName();
				if (contractInfo.getContractNo().endsWith(Global.serialContractNoEnd)) {
					String code = Utils.getSeriesMainCode(contractInfo.getContractNo(), dbManager);
					if (!Utils.isEmpty(code)){
						titlename = code + "\n" + titlename;
					}
				}
				contractChangelistener.setTitleContractName(contractInfo.getExchangeNo(), titlename);
				if (holdFragment != null) {
					((TraderPagerOrderHoldFragment) holdFragment).updateSelectedInfo();
				}
			}
			// Quantity is refilled from Global.gCommonTraderNum, which order() sets to the
			// quantity of the last order sent.
			if (et_trader_order_myorder_tradition_num!=null) {
				et_trader_order_myorder_tradition_num.setText(Global.gCommonTraderNum);
			}

			// Redraw order: button prices, depth, ladder, then the footer group whose first entry
			// matches contractCode.
			setBuySalePrice();
			setViewData(mMarketInfo);
			setPointPriceData(mMarketInfo);
			updateChiCang(findNeedShowOrderStatus(mergeChicang(mHoldList), 0));
			// Validity goes back to day orders each time the screen resumes.
			validDate = 1;
			if(tv_trader_order_myorder_tradition_validdate_textview!=null)
				tv_trader_order_myorder_tradition_validdate_textview.setText(StringUtils.getString(R.string.day_valid));
		}

	}

	/**
	 * initDate must run before initView, because initView fills the lists and uses the spinner
	 * entries that initDate creates; onItemClick then applies priceType once the views exist.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.e("TraderPagerOrderFragment > onCreateView");
		view = inflater.inflate(R.layout.trader_order_view, null);
		mTraderOrder = new TraderOrder(getActivity());
		initDate();
		initView(view);
		onItemClick(priceType);
		updateZijinAtTopBar();
		// prompt once when the password has expired
		if(Global.ispasswdOverdue && !Global.ispasswdOverdueTipOff){
			Global.ispasswdOverdueTipOff=true;
			CustomDialog customDialog = new CustomDialog(getActivity());
			alertDialog = customDialog.createButtonDialog(StringUtils.getString(R.string.modify_password_hint3), 
					StringUtils.getString(R.string.modify_password_hint4), StringUtils.getString(R.string.ok),
					StringUtils.getString(R.string.cancel), 3, false);
			
			alertDialog.setCancelable(true);
			customDialog.getConfirmBtn().setOnClickListener(this);
			customDialog.getCancelBtn().setOnClickListener(this);
			TraderTag tag = new TraderTag(TraderTag.TRADER_TYPE_OVERDUE_MODIFY_PWD);
			customDialog.getConfirmBtn().setTag(tag);
			customDialog.getCancelBtn().setTag(tag);
			
			alertDialog.show();
		}
		return view;
	}

	/**
	 * Creates the shared lists and MyHandle, loads the spinner entries, registers three observers
	 * and takes the first resting-order and position snapshots. Each call adds the observers
	 * again, and onDestroyView removes them.
	 */
	private void initDate() {
		fragmentList = new ArrayList<Fragment>();
		titleList = new ArrayList<String>();
		spinnerDropList=new ArrayList<>();
		// Handler() binds to the looper of the creating thread; created here during onCreateView,
		// it runs handleMessage on the main thread.
		myHandle=new MyHandle();
		if(dbManager==null){
			dbManager = new DBManager(getActivity().getApplicationContext());
		}
		mGuadanList =new ArrayList<>();
		mHoldList =new ArrayList<>();
		// One CustomObject per price type string, so spinner position equals priceType.
		String [] types=getResources().getStringArray(R.array.trader_price_type);
		for (int i = 0; i < types.length; i++) {
			CustomObject object=new CustomObject();
			object.data=types[i];
			spinnerDropList.add(object);
		}
		// From here on update() receives quotes, trader tags and floating-profit changes; these
		// three registrations are exactly the ones onDestroyView removes.
		MarketDataFeedFactory.getInstances().addObserver(this);
		traderDataFeed=TraderDataFeedFactory.getInstances(getActivity().getApplicationContext());
		traderDataFeed.getFloatingProfit().addObserver(this);
		traderDataFeed.addObserver(this);
		
		// Initial snapshots, so the first render has resting orders and positions before any
		// trader notification arrives.
		loadGuadanList();
		loadChicangList();
	}

	/**
	 * Binds every view, attaches click and touch listeners, builds the ladder adapter, the five
	 * child pages and pager, the price type dropdown and the key-entry popup, and starts in
	 * traditional mode with day validity.
	 */
	private void initView(View view) {

		this.llayout_trader_order_root = (LinearLayout) view
				.findViewById(R.id.llayout_trader_order_root);
		this.line_trader_order_1 = view
				.findViewById(R.id.line_trader_order_1);
		this.line_trader_order_2 = view
				.findViewById(R.id.line_trader_order_2);
		this.line_trader_order_myorder_tradition_1 = view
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

		// TYPE_NULL keeps the soft keyboard away; the touch listener opens the key-entry popup
		// instead. The same pattern is used for the price, trigger and point-price size fields.
		this.et_trader_order_myorder_tradition_num.setOnTouchListener(this);
		this.et_trader_order_myorder_tradition_num.setInputType(InputType.TYPE_NULL);
		this.tv_trader_order_myorder_tradition_pricetype_name = (TextView) view
				.findViewById(R.id.tv_trader_order_myorder_tradition_pricetype_name);
		this.tv_trader_order_myorder_tradition_pricetype = (TextView) view
				.findViewById(R.id.tv_trader_order_myorder_tradition_pricetype);
		this.iv_trader_order_myorder_tradition_dropdown = (ImageButton) view
				.findViewById(R.id.iv_trader_order_myorder_tradition_dropdown);
		// The price type text and the arrow both open the dropdown on click; their touch listener
		// goes through onTouch's final branch, which clears field selection and closes the keypad.
		this.tv_trader_order_myorder_tradition_pricetype
				.setOnClickListener(this);
		this.iv_trader_order_myorder_tradition_dropdown
				.setOnClickListener(this);

		this.tv_trader_order_myorder_tradition_pricetype
				.setOnTouchListener(this);
		this.iv_trader_order_myorder_tradition_dropdown
				.setOnTouchListener(this);

		this.tv_trader_order_myorder_tradition_price_name = (TextView) view
				.findViewById(R.id.tv_trader_order_myorder_tradition_price_name);
		this.et_trader_order_myorder_tradition_price = (EditText) view
				.findViewById(R.id.et_trader_order_myorder_tradition_price);

		this.et_trader_order_myorder_tradition_price.setOnTouchListener(this);
		this.et_trader_order_myorder_tradition_price.setInputType(InputType.TYPE_NULL);
		this.tv_trader_order_myorder_tradition_triggerprice_name = (TextView) view
				.findViewById(R.id.tv_trader_order_myorder_tradition_triggerprice_name);
		this.et_trader_order_myorder_tradition_triggerprice = (EditText) view
				.findViewById(R.id.et_trader_order_myorder_tradition_triggerprice);
		this.et_trader_order_myorder_tradition_triggerprice
				.setOnTouchListener(this);
		this.et_trader_order_myorder_tradition_triggerprice.setInputType(InputType.TYPE_NULL);
		this.tv_trader_order_myorder_tradition_validdate_textview = (TextView) view
				.findViewById(R.id.tv_trader_order_myorder_tradition_validdate_textview);
		// Tapping the validity text toggles between day and good-till-cancelled in onClick.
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
		// Foot tabs get click listeners to switch pages and touch listeners so a tap also clears
		// selection and closes the keypad.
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
		line_point_price_1 = view.findViewById(R.id.line_point_price_1);
		line_point_price_2 = view.findViewById(R.id.line_point_price_2);
		line_point_price_3 = view.findViewById(R.id.line_point_price_3);
		line_point_price_4 = view.findViewById(R.id.line_point_price_4);
		// 点价指示器 第一行
		bt_point_price_cancel_all_order =(Button)view.findViewById(R.id.bt_point_price_cancel_all_order);
		bt_point_price_all_pingcang = (Button)view.findViewById(R.id.bt_point_price_all_pingcang);
		// Cancel-all and close-all act only on the contract in contractInfo; onClick handles both.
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
		line_point_price_title_1 = view
				.findViewById(R.id.line_point_price_title_1);
		line_point_price_title_2 = view
				.findViewById(R.id.line_point_price_title_2);
		line_point_price_title_3 = view
				.findViewById(R.id.line_point_price_title_3);
		line_point_price_title_4 = view
				.findViewById(R.id.line_point_price_title_4);
		// 点价指示器 第二行
		this.bt_point_price_title2_cancel_buy_order = (Button) view
				.findViewById(R.id.bt_point_price_title2_cancel_buy_order);
		this.bt_point_price_title2_cancel_sell_order = (Button) view
				.findViewById(R.id.bt_point_price_title2_cancel_sell_order);
		this.et_point_price_title2_buy_value = (EditText) view
				.findViewById(R.id.et_point_price_title2_buy_value);
		// Default colours; setViewsColor does not change these two size fields later.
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
		this.line_point_price_title2_1 = view
				.findViewById(R.id.line_point_price_title2_1);
		this.line_point_price_title2_2 = view
				.findViewById(R.id.line_point_price_title2_2);
		this.line_point_price_title2_3 = view
				.findViewById(R.id.line_point_price_title2_3);
		this.line_point_price_title2_4 = view
				.findViewById(R.id.line_point_price_title2_4);

		bt_point_price_title2_cancel_buy_order.setOnClickListener(this);
		bt_point_price_title2_cancel_sell_order.setOnClickListener(this);
		// Sizes start from the global values, which the key popups' close listeners persist under
		// point_price_buy_value and point_price_sell_value.
		et_point_price_title2_buy_value.setText(Global.gPointPriceBuyValue + "");
		et_point_price_title2_sell_value.setText(Global.gPointPriceSellValue
				+ "");
		this.et_point_price_title2_buy_value.setOnTouchListener(this);
		this.et_point_price_title2_sell_value.setOnTouchListener(this);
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
		this.line_point_price_title3_1 = view
				.findViewById(R.id.line_point_price_title3_1);
		this.line_point_price_title3_2 = view
				.findViewById(R.id.line_point_price_title3_2);
		this.line_point_price_title3_3 = view
				.findViewById(R.id.line_point_price_title3_3);
		this.line_point_price_title3_4 = view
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
		view.findViewById(R.id.flayout_point_price_foot_previous)
				.setOnClickListener(this);
		view.findViewById(R.id.flayout_point_price_foot_next).setOnClickListener(
				this);

		// Builds the adapter only if the ladder height was measured earlier; otherwise
		// setTitleIndicatorSelect(1) measures it and calls this again.
		setPointPriceListViewAdapter();

		// 设置交易界面为默认的传统交易转台
		Global.gInTraditionOrPointPrice = 0;
		// Global.gInTraditionOrPointPrice is read by updateOrderGua and setViewsColor, so it is
		// reset together with the indicator and its colours.
		setTitleIndicatorSelect(0);
		setTitleIndicatorSelectColor(0);

		// The pager is set up further down, after the child pages exist.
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

		// The validity layout shares the click listener, but onClick only reacts to the validity
		// text's id.
		traderOrderBuyButton.setOnClickListener(this);
		traderOrderSellButton.setOnClickListener(this);
		traderValidDateLayout.setOnClickListener(this);

		traderOrderBuyButton.setOnTouchListener(this);
		traderOrderSellButton.setOnTouchListener(this);

		// Pages are created only if missing, so a view rebuilt from the same fragment instance
		// keeps the existing child fragments and callbacks.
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
		// Insertion order defines the page indices used by onClick's tab handlers and
		// setIndicatorTextViewColor.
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
		// Child fragment manager, so the pages are owned by this fragment.
		viewPager.setAdapter(new TraderOrderViewPagerAdapter(
				getChildFragmentManager(), fragmentList, titleList));
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnSingleTouchListener(this);
		// A limit of 5 with five pages keeps every page alive instead of rebuilding it on each
		// swipe.
		viewPager.setOffscreenPageLimit(5);
		// Tab 0, hold, starts highlighted, matching the pager's first page.
		setIndicatorTextViewColor(0);// 设置默认选中第一个
		// 初始化下拉框的选择
		CustomSpinerAdapter mAdapter = new CustomSpinerAdapter(getActivity());
		mAdapter.refreshData(spinnerDropList, 0);
		mSpinerPopWindow = new SpinerPopWindow(getActivity());
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);

		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View keyContentPop = layoutInflater.inflate(R.layout.keycontent, null);

		// One key-entry popup reused by all fields; onTouch rebinds it to a field with
		// setKeyProperty each time.
		keyContentPopupWindow = new KeyContentPopupWindow(keyContentPop,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		keyContentPopupWindow.setFocusable(true);
		keyContentPopupWindow.setBackgroundDrawable(new PaintDrawable());
		// Validity starts as day orders with its label set to match.
		validDate = 1;
		tv_trader_order_myorder_tradition_validdate_textview
				.setText(StringUtils.getString(R.string.day_valid));
	}

	/**
	 * Builds and shows a new password-change popup on each call, dims the window to 0.5 while it
	 * is open and restores 1 on dismiss. Its buttons are tagged TRADER_TYPE_BUTTON_MODIFY_PWD so
	 * onClick validates or closes it.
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

		TraderTag tag = new TraderTag(TraderTag.TRADER_TYPE_BUTTON_MODIFY_PWD);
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
		// Returning false passes every touch on to the popup's views.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				return false;
			}
		});
		popupWindow.setOutsideTouchable(true);

		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

		// The dismiss listener below restores the background and also closes any keypad left open
		// from the password fields.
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

	/**
	 * Observer callback for all three sources. A quote for the current contract is stored and
	 * posted as message 0. Trader tags post funds, resting-order or position messages, the last
	 * two only while the fragment is visible. Any exception is printed and dropped.
	 */
	@Override
	public void update(Observable observable, Object data) {
		try {
			if (data instanceof MarketInfo) {
				// A quote is accepted when it matches the stored quote's code, or, with no quote
				// yet, when it matches contractCode; quotes for other contracts are ignored.
				if ((mMarketInfo != null
						&& mMarketInfo.code
								.equals(((MarketContract) data).code))
						|| (mMarketInfo == null
								&& contractCode.equals(((MarketContract) data).code))) {
					mMarketInfo = (MarketContract) data;
					if (contractInfo != null) {
						// The quote is stamped with this contract's exchange and, unless the
						// contract is serial, its code; orderCheck and the confirm click later
						// read both from mMarketInfo.
						mMarketInfo.exchangeCode = contractInfo.getExchangeNo();
						if (!contractCode
								.endsWith(Global.serialContractNoEnd)) {
							mMarketInfo.code = contractCode;
						}
					}
					
					// Without market permission, a quote on the restricted exchange is dropped, so
					// the screen keeps showing "--" for it.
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
				// Anything that is not a quote is treated as a TraderTag; a different type throws
				// and is caught below.
				TraderTag tag = (TraderTag) data;

				if (tag != null) {
					if (tag.mType == TraderTag.TRADER_TYPE_ACCOUNT) {
						if (myHandle != null) {
							myHandle.sendEmptyMessage(1);
						}
					}

					// Each of these five tag types refreshes the resting-order list the same way.
					if (tag.mType == TraderTag.TRADER_TYPE_QUEUESEARCH
							|| tag.mType == TraderTag.TRADER_TYPE_ORDER
							|| tag.mType == TraderTag.TRADER_TYPE_ORDERSTATUS
							|| tag.mType == TraderTag.TRADER_TYPE_CANCLE
							|| tag.mType == TraderTag.TRADER_TYPE_MODIFY) {
						// 更新挂单数据
						if (myHandle != null && getUserVisibleHint()) {
							// A fresh list is filled and sorted here, so the handler receives its
							// own snapshot rather than the feed's list.
							ArrayList<OrderResponseInfo> tmpInfoList = new ArrayList<OrderResponseInfo>();
							tmpInfoList.addAll(traderDataFeed.getGuadanInfoList());
							Collections.sort(tmpInfoList, new SortByOrderDateTime());
							Message msg = myHandle.obtainMessage();
							msg.what = 6;
							msg.obj = tmpInfoList;
							myHandle.sendMessage(msg);
						}
					}

					// Position updates come through the floating-profit object's list, sorted so
					// mergeChicang can pair entries.
					if (tag.mType == TraderTag.TRADER_TYPE_HOLD) {
						// 更新持仓数据
						if (myHandle != null && getUserVisibleHint()) {
							ArrayList<OrderStatusInfo> tmpInfoList = new ArrayList<OrderStatusInfo>();
							tmpInfoList.addAll(traderDataFeed.getFloatingProfit().getChicangList());
							Collections.sort(tmpInfoList, new SortByOrderNoHold());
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
	
	/**
	 * Loads the contract named by a child page, makes it current everywhere, redraws quotes and
	 * footer, and prefills the ticket: price from the opposite side of the book, quantity from the
	 * side's count. An unknown code changes nothing, and any exception is dropped.
	 */
	private void fillOrderInfo(String contractCode2, String contractName2,
			String buysale, String buyNum, String saleNum) {
		try {
			// The key-entry popup is closed first, so it does not keep writing into a field this
			// method overwrites.
			if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
				keyContentPopupWindow.dismiss();
			}

			ContractInfo tempContractInfo = null;
			if (dbManager != null) {
				tempContractInfo = dbManager.getContractInfo(contractCode2);
			}

			if (tempContractInfo != null) {
				// Contract, code and the global order contract are replaced together, as onResume
				// does, so filterOrderByName and the footer follow the new contract.
				contractInfo = tempContractInfo;
				contractCode = contractInfo.getContractNo();
				contractName2 = contractInfo.getContractName();

				Global.gContractInfoForOrder = contractInfo;

				updateIsCanShowMarketInfo();
				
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

				// Example: a buy prefills the ask (salePrice) and the buy count, a sell prefills
				// the bid (buyPrice) and the sell count.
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
				// The trigger price is always cleared, so a stop type needs a new trigger after
				// auto-fill.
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

				setBuySalePrice();

				// Validity is reset to day orders along with the other ticket fields.
				validDate = 1; // 日期有效--默认有效
				if (tv_trader_order_myorder_tradition_validdate_textview != null) {
					tv_trader_order_myorder_tradition_validdate_textview
							.setText(StringUtils.getString(R.string.day_valid));// 当日有效
				}
				
				// The global list becomes this single contract at index 0, so the next onResume
				// shows the contract chosen here.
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

	/**
	 * Writes today's balance and usable funds with "0.00", so 1234.5 shows as "1234.50"; with no
	 * feed, no funds data or no views nothing changes.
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
	 * The foot indicator follows the swipe offset as it happens, not only when a page settles.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		ci_trader_order_foot_indicator.scroll(arg0, arg1);
	}

	/**
	 * Records the tab and recolours the titles when a swipe lands on a page.
	 */
	@Override
	public void onPageSelected(int arg0) {
		mIndexFragment = arg0;
		setIndicatorTextViewColor(arg0);
	}


	/**
	 * Opens and binds the key-entry popup for the touched input, marks its box as selected and
	 * prefills prices from the quote; touches on the other registered views clear selection and
	 * close the popup. It always returns false, so the view's own click handling still runs.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Unlike the point-price size boxes, this branch reacts to every touch event, not only
		// ACTION_DOWN, clearing the quantity before the popup opens.
		if (v.getId() == R.id.et_trader_order_myorder_tradition_num) {
			traderTextViewNumLayout.setSelected(true);
			traderTextViewPriceLayout.setSelected(false);
			traderTextViewTriggerPriceLayout.setSelected(false);
			if (keyContentPopupWindow != null) {
				// Without a contract only a toast is shown; the field is not cleared.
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
				// Only ACTION_DOWN clears the box and opens the popup, so a single tap reopens it
				// once.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					et_point_price_title2_buy_value.setText("");
					keyContentPopupWindow.setKeyProperty(
							StringUtils.getString(R.string.bid_size),
							et_point_price_title2_buy_value,
							llayout_point_price_title2_buy_value, view,
							new KeyContentPopupWindow.KeyCloseListen() {
								// On close, an empty entry restores the previous size. More than
								// 9 characters shows a warning and restores it. Otherwise the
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
											.getText().toString().length() > 9) {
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

								@Override
								public void closed() {
									// Same rules as the bid size: empty keeps the old size, more
									// than 9 characters warns and restores, otherwise the value is
									// parsed and saved under point_price_sell_value.
									if (et_point_price_title2_sell_value
											.getText().toString().equals("")) {
										et_point_price_title2_sell_value
												.setText(""
														+ Global.gPointPriceSellValue);
										return;
									}
									// Nine digits at most keeps Integer.parseInt within int range;
									// 999999999 fits, ten digits may not.
									if (et_point_price_title2_sell_value
											.getText().toString().length() > 9) {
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
				// The price is prefilled from the first non-empty of last price, previous close,
				// bid and ask; e.g. no trade yet but a previous close of 98.5 gives "98.5".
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
					// The popup gets the contract's tick parameters, and its value-change listener
					// refreshes the button prices on every keypad change.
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
					// Button prices are refreshed at once, so the prefilled price shows before any
					// key is pressed.
					setBuySalePrice();
				}
			}
		} else if (v.getId() == R.id.et_trader_order_myorder_tradition_triggerprice) {
			traderTextViewNumLayout.setSelected(false);
			traderTextViewPriceLayout.setSelected(false);
			traderTextViewTriggerPriceLayout.setSelected(true);
			if (keyContentPopupWindow != null) {
				// The trigger field is prefilled by the same fallback order as the price field.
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
					// Unlike the price popup, no value-change listener is passed, because trigger
					// edits do not change the button prices.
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
			// Any other view with this listener, such as tabs, price type and buy/sell buttons,
			// clears all field selection and closes the keypad.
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


    /**
     * Dispatches clicks for this screen and its dialogs. The first checks are separate ifs and the
     * validity branch starts an else-if chain, so one click can match at most one id there; the
     * tag dispatch at the end then runs for any view carrying a TraderTag.
     */
    @Override
    public void onClick(View v) {
        // Cancel on the acknowledgement popup only closes it, so no order is sent.
        if (v.getId() == R.id.dialog_btn_bitcoin_cancel) {
            if (bitcoinAlertPop != null)
                bitcoinAlertPop.dismiss();
        }
        if (v.getId() == R.id.dialog_btn_bitcoin_confirm) {
            // Confirm needs the checkbox; the flag is then stored under account, exchange and
            // commodity, so orderCheck skips the popup next time, and the feed is told. The order
            // is not sent here; the user presses buy or sell again.
            if (cb_check.isChecked()) {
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
            // The soft keyboard is hidden first; getCurrentFocus may be null, and the catch
            // absorbs that case.
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
            }
            // The dropdown is 100 pixels wider than the price type text and opens under it.
            mSpinerPopWindow.setWidth(tv_trader_order_myorder_tradition_pricetype.getWidth() + 100);
            mSpinerPopWindow.showAsDropDown(tv_trader_order_myorder_tradition_pricetype);
        }

        //普通模式的买入和卖出按钮
        if (v.getId() == R.id.trader_order_trader_buy_button) {
            if (traderDataFeed != null && traderDataFeed.isConnrcted()) {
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

        // Toggles 1 to 2 and back, with the label changing between day_valid and gtc.
        if (v.getId() == R.id.tv_trader_order_myorder_tradition_validdate_textview) {
            if (validDate == 1) {
                validDate = 2;
                tv_trader_order_myorder_tradition_validdate_textview.setText(StringUtils.getString(R.string.gtc));
            } else {
                validDate = 1;
                tv_trader_order_myorder_tradition_validdate_textview.setText(StringUtils.getString(R.string.day_valid));
            }
        } else if (v.getId() == R.id.flayout_point_price_foot_previous) { //点差交易模式跳转上一个持仓
            // Previous and next step through the paired positions with wrap-around (commands 1 and
            // 2); message 8 then loads the chosen contract and shows its rows.
            if (myHandle != null) {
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
            // Back to traditional mode; the hold page refreshes its selected row.
            Global.gInTraditionOrPointPrice = 0;
            setTitleIndicatorSelect(0);
            setTitleIndicatorSelectColor(0);
            if (holdFragment != null) {
                ((TraderPagerOrderHoldFragment) holdFragment).updateSelectedInfo();
            }
        } else if (v.getId() == R.id.tv_trader_order_title_indicator_tab_point_price) {
            // Point-price mode redraws the ladder and footer from the current quote and positions,
            // then shows guide "7" if not yet shown.
            Global.gInTraditionOrPointPrice = 1;
            setTitleIndicatorSelect(1);
            setTitleIndicatorSelectColor(1);
            // 刷新点差交易界面
            setPointPriceData(mMarketInfo);
            // 刷新点差交易持仓
            updateChiCang(findNeedShowOrderStatus(mergeChicang(mHoldList), 0));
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
                // Point-price cancel and close actions stop with this toast for that one exchange.
                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint17));
                return;
            }
            // Only resting orders of the contract in Global.gContractInfoForOrder are sent,
            // passing "0" where the side-specific buttons pass "1" and "2".
            if (mGuadanList == null || mGuadanList.isEmpty())
                return;
            ArrayList<OrderResponseInfo> infolist = filterOrderByName(mGuadanList);
            if (!infolist.isEmpty())
                mTraderOrder.traderCancelOrderCheck(infolist, "0", "all", true);
        } else if (v.getId() == R.id.bt_point_price_all_pingcang) {
            // 一键平仓
            if (contractInfo.getExchangeNo().equals("LME")) {
                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint17));
                return;
            }
            // Both paired positions of the current contract are passed separately to the close-all
            // check; no position means nothing happens.
            ArrayList<OrderStatusInfo[]> mergelistInfos = mergeChicang(mHoldList);
            OrderStatusInfo[] infos = findNeedShowOrderStatus(mergelistInfos, 0);
            if (infos == null)
                return;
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
            // A cancel is sent only when at least one of the contract's resting orders is a buy
            // ("1").
            if (mGuadanList == null || mGuadanList.isEmpty())
                return;
            ArrayList<OrderResponseInfo> infolist = filterOrderByName(mGuadanList);
            if (!infolist.isEmpty()) {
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
            // Same as cancel-buy, but looking for a resting sell order ("2").
            if (mGuadanList == null || mGuadanList.isEmpty())
                return;
            ArrayList<OrderResponseInfo> infolist = filterOrderByName(mGuadanList);
            if (!infolist.isEmpty()) {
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

        // Buttons of the confirmation, expiry and password dialogs are told apart by their tag
        // type, then by button id.
        TraderTag type = (TraderTag) v.getTag();
        if (type != null) {
            // 委托按钮的弹出框界面
            if (type.mType == TraderTag.TRADER_TYPE_CONFIRM_ORDER) {
                if (v.getId() == R.id.dialog_btn_cancel) {// 取消按钮
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } else if (v.getId() == R.id.dialog_btn_confirm) {// 确认按钮
                    if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
                        ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
                        return;
                    }
                    // The confirm click repeats orderCheck's code choice. Price type 0 is sent as
                    // type "1" with priceBuySell, the side's price captured in orderCheck; other
                    // types send their own code and the price field. The side comes from the tag.
                    if (mMarketInfo != null) {
                        order(mMarketInfo.code, mMarketInfo.exchangeCode, priceType == 0 ? "1" + "" : priceType + "", priceType == 0 ? priceBuySell : et_trader_order_myorder_tradition_price.getText().toString(), type.TRADER_TYPE_CONFIRM_ORDER_BUYSELL, validDate + "");
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    } else {
                        // Without a quote, the contract's own code and exchange are used, and a
                        // serial contract is still refused.
                        if (contractInfo == null || Utils.isEmpty(contractCode) || Utils.isEmpty(contractInfo.getExchangeNo())) {
                            ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint18));
                            return;
                        }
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
            if (type.mType == TraderTag.TRADER_TYPE_OVERDUE_MODIFY_PWD) {
                // Both buttons of the expiry prompt close it; only confirm opens the password
                // popup.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                if (v.getId() == R.id.dialog_btn_cancel) {// 取消按钮：对话框已在上面关闭
                } else if (v.getId() == R.id.dialog_btn_confirm) {// 确认按钮
                    showModifyPwdPopupWindow();
                }
            }
            // 修改交易密码的弹出框
            if (type.mType == TraderTag.TRADER_TYPE_BUTTON_MODIFY_PWD) {
                // Cancel hides the keyboard if any view has focus and closes the popup without
                // sending anything.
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
                    // Checks run in order: connection, three non-empty fields, format, match, old
                    // password; the first failure shows a toast and keeps the popup open.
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
                        // Example: "abc12345" passes; "12345678" and "abcdefgh" fail, as does any
                        // string under 8 or over 30 characters or one with symbols.
                        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,30}$";//8-30位,至少一个数字，至少一个英文字符
                        if (!newPwd.matches(regex) || !newPwdConfirm.matches(regex)) {
                            ToastUtil.showLong(StringUtils.getString(R.string.modify_password_hint1));
                            return;
                        }
                        if (newPwd.compareTo(newPwdConfirm) != 0) {
                            ToastUtil.showShort(StringUtils.getString(R.string.modify_password_hint2));
                            return;
                        }
                        // The old password is compared only when Global.userPassWd is non-empty;
                        // otherwise any old password is sent.
                        if (!Utils.isEmpty(Global.userPassWd) && oldPwd.compareTo(Global.userPassWd) != 0) {
                            ToastUtil.showShort(StringUtils.getString(R.string.old_password_error));
                            return;
                        }
                        // The popup closes as soon as the change request is sent; the result
                        // arrives through the trader feed.
                        traderDataFeed.sendModifyPWDMessage(oldPwd, newPwd);
                        if (popupWindow != null)
                            popupWindow.dismiss();


                    }
                }
            }
        }
    }



    /**
     * Validates the traditional ticket for buy ("1") or sell ("2"), stopping at the first failure
     * with a toast. It captures the rival price, login info and product flags, then shows the
     * acknowledgement popup, a confirmation dialog or calls order() directly.
     */
    private void orderCheck(String buySale) {

        if (traderDataFeed != null && traderDataFeed.isConnrcted()) {
            // Quantity checks run first: non-empty, at most 9 characters so parseInt fits in int,
            // then non-zero.
            if (Utils.isEmpty(et_trader_order_myorder_tradition_num.getText()
                    .toString().trim())) {
                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint10));
                return;

            }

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

            // Rival price (type 0) needs a quote, and the side's opposite price must be present: a
            // buy needs an ask, a sell a bid.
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

            // The rival price is captured now: ask for a buy, bid for a sell. order() and the
            // later confirm click send this value for type 0.
            if ("1".equals(buySale) && mMarketInfo != null) {
                priceBuySell = new String(mMarketInfo.salePrice);
            }
            if ("2".equals(buySale) && mMarketInfo != null) {
                priceBuySell = new String(mMarketInfo.buyPrice);
            }


            // Limit (1) and stop limit (3) need a price before tick checks.
            if (priceType == 1 || priceType == 3) {
                if (Utils.isEmpty(et_trader_order_myorder_tradition_price.getText()
                        .toString().trim())) {
                    ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint19));
                    return;
                }
            }


            // Code and exchange come from the quote when there is one, otherwise from the
            // contract; a serial contract without a quote is refused.
            String code = "";
            String exchangecode = "";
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
            // The contract's currency selects the login entry; with no login for that currency the
            // order is refused.
            String FCurrencyNo = dbManager.selectCurrencyNo(code);
            if (traderDataFeed.getLoginInfoMap().containsKey(FCurrencyNo)) {
                responseInfo = (LoginResponseInfo) traderDataFeed.getLoginInfoMap().get(FCurrencyNo);

            } else {
                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint15));
                return;
            }

            // isCross is reset before the product type is read, so a missing type leaves it false.
            String FProductType = dbManager.selectFProductType(code);
            isCross = false;
            if (FProductType != null) {

                OrderStatusInfo info = (OrderStatusInfo) traderDataFeed.getChicangInfoMap().get(code);

                // For product type "O" with FSelAll "0", a sell needs a held buy position at least
                // as large: holding 3 and selling 5 is refused.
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
                // order()). When FProductType is null, isCross is false.
                if ("S".equals(FProductType)) {

                    isCross = true;


                } else {
                    isCross = false;
                }
            }

            // Commodity number is used below for the support check, and the code is used instead
            // when it is null.
            commodityNo = dbManager.selectCommodityNo(code);

            /** 校验是否支持该下单类型 */
            boolean isSimulation = false;
            if ("1".equals(responseInfo.isSimulation)) {
                isSimulation = true;
            } else {
                isSimulation = false;
            }


            // Type 0 is checked as type 1, matching what is sent; HKEX market permission comes
            // from Global.CanMarketOrderHKEXFlag.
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
            // unit = FLowerTick / 10^FDotNum; e.g. FLowerTick 25 with FDotNum 2 gives 0.25. A zero
            // unit stops the order before any division by it.
            double unit = 1;
            unit = ArithDecimal.div(contractInfo.getFLowerTick(), Math.pow(base, contractInfo.getFDotNum()));

            if (unit == 0) {
                ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint3));
                return;
            }
            // Each gap is the fractional part divided by unit plus the integer part; with unit
            // 0.25, a value of 1 stays 1 and 2.5 becomes 0.5/0.25 + 2 = 4.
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
            // When both FTickPrice and uppertick2 are positive, prices below FTickPrice are
            // checked with uppertick2 and the rest with uppertick.
            double FTickPrice = contractInfo.getFTickPrice();
            double gap;
            double price = 0.0;
            // The price check rewrites the price as integer part plus fraction/unit and requires
            // that value divided by gap to be whole. With unit 0.25 and gap 1: 101.75 gives 104,
            // accepted; 101.30 gives 102.2, refused.
            if (priceType == 1
                    || priceType == 3) {
                try {
                    price = Double.parseDouble(et_trader_order_myorder_tradition_price
                            .getText().toString());

                    // A zero price is refused before the tick test; a non-numeric price throws and
                    // gets the hint22 toast.
                    if (price == 0){
                        ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint20));
                        return;

                    }

                    if (FTickPrice > 0 && uppertick2 > 0) {
                        if (price < FTickPrice) {
                            gap = uppertick2;
                        } else {
                            gap = uppertick;
                        }
                    } else {
                        gap = uppertick;
                    }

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
            // Stop types (3, 4) need a trigger, checked against ticks the same way as the price.
            if (priceType == 3
                    || priceType == 4) {
                if (Utils.isEmpty(et_trader_order_myorder_tradition_triggerprice
                        .getText().toString().trim())) {
                    ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint23));
                    return;
                }

                String info = "";

                // The trigger is compared with the last price; if that is empty, a buy falls back
                // to the ask and a sell to the bid, and the label in the toast changes to match.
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

                    // A buy trigger must be above the reference: with a last price of 100, a
                    // trigger of 100 or lower is refused.
                    if (!Utils.isEmpty(info)
                            && price1 <= Double.parseDouble(info)) {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_hint3)
                                + kinds);
                        return;
                    }

                    // For a buy stop limit the limit price may not be below the trigger: trigger
                    // 101 with limit 100.5 is refused.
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


                    // A sell trigger must be below the reference, and a sell stop limit's price
                    // may not be above its trigger.
                    if (!Utils.isEmpty(info)
                            && price1 >= Double.parseDouble(info)) {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_hint1)
                                + kinds);
                        return;
                    }

                    if (priceType == 3
                            && price > price1) {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_hint2));
                        return;
                    }

                }

            }

            // For these two exchange and commodity pairs, the first order per account shows the
            // acknowledgement popup and stops here; onClick stores the flag once it is confirmed.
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
                    return;
                }
            }

            // 选择是否弹出确认框
            if (Global.gNeedOrderComfirm) {

                // The confirmation text lists exchange, code and name, side, type with its prices,
                // quantity and validity, one per line.
                StringBuffer dialogMsgText = new StringBuffer();
                dialogMsgText.append(StringUtils.getString(R.string.exchange_colon) + exchangecode + "\n");
                dialogMsgText.append(StringUtils.getString(R.string.code_colon) + code +
                        "(" + contractInfo.getContractName() + ")" + "\n");
                if ("1".equals(buySale)) {
                    dialogMsgText.append(StringUtils.getString(R.string.action_buy) + "\n");
                } else {
                    dialogMsgText.append(StringUtils.getString(R.string.action_sell) + "\n");

                }

                    // Type 0 shows the rival price of the side: the ask for a buy, the bid for a
                    // sell.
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
                    // Any confirmation still showing is closed before a new one replaces
                    // alertDialog.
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

                    // The side travels in the tag, so the confirm click in onClick knows what to
                    // send.
                    TraderTag tag = new TraderTag(TraderTag.TRADER_TYPE_CONFIRM_ORDER);
                    tag.TRADER_TYPE_CONFIRM_ORDER_BUYSELL = buySale;
                    customDialog.getConfirmBtn().setTag(tag);

                    customDialog.getCancelBtn().setTag(tag);
                    alertDialog.show();

                } else {
                    // With confirmation turned off, the order goes out at once with the same
                    // arguments the confirm click uses.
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
     * Builds an OrderInfo from the login entry, the arguments and the ticket fields and sends it
     * through the trader feed, then stores the quantity as the default for the next ticket. A
     * disconnected feed or missing login entry shows a toast instead.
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
            // Quantity and trigger are read from the fields at send time; the trigger is empty for
            // types without one, since onItemClick clears it.
            info.orderNumber = et_trader_order_myorder_tradition_num.getText()
                    .toString();
            info.orderPrice = priceed;
            info.tradeType = "";
            info.priceType = pricetypestr;
            // isCross comes from the product type check in orderCheck.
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
            // addReduce is always "1" and the other optional fields are empty strings.
            info.addReduce = "1";
            info.accountNo = responseInfo.accountNo;
            traderDataFeed.sendOrder(info);

            // The quantity is kept in Global.gCommonTraderNum and in the settings table, so
            // onResume prefills it next time.
            Global.gCommonTraderNum = info.orderNumber;
            dbManager.updateTSet("common_tradernum",
                    Global.gCommonTraderNum);
        }

    }

	/**
	 * Shows or hides the price and trigger price rows for the selected price type. 0 and 2 hide
	 * both, 1 shows price only, 3 shows both, and 4 shows the trigger price only. A shown field is
	 * enabled and a hidden one disabled. Any other value changes nothing.
	 */
	private void setTraderTextViewState(int itemposition) {

		if (itemposition == 0) {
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
			if (et_trader_order_myorder_tradition_price != null) {
				et_trader_order_myorder_tradition_price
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
	 * Resets all five foot tabs to the base text colour, then colours the selected one with
	 * R.color.indicator; an index outside 0 to 4 leaves all five in the base colour.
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

	/**
	 * Called by the dropdown and by code with the chosen price type. Positions outside the list
	 * are ignored; otherwise both price fields are cleared, priceType takes the position, and the
	 * rows and button prices follow.
	 */
	@Override
	public void onItemClick(int pos) {

		if (pos >= 0 && pos < spinnerDropList.size()) {

			CustomObject value = spinnerDropList.get(pos);

			if (tv_trader_order_myorder_tradition_pricetype != null) {
				tv_trader_order_myorder_tradition_pricetype.setText(value
						.toString());
			}

			if (et_trader_order_myorder_tradition_price != null) {
				et_trader_order_myorder_tradition_price.setText("");
			}

			if (et_trader_order_myorder_tradition_triggerprice != null) {
				et_trader_order_myorder_tradition_triggerprice.setText("");
			}

			priceType = pos;
			setTraderTextViewState(pos);

			// 设置本次委托默认买入卖出下单价格
			setBuySalePrice();
		}
	}

	/**
	 * Single taps on the pager need no handling here.
	 */
	@Override
	public void onSingleTouch(View v) {

	}

	/**
	 * Removes the observers initDate added and clears hasinorderfm, so no feed keeps calling into
	 * this fragment's views after they are gone.
	 */
	@Override
	public void onDestroyView() {
		LogUtil.e("TraderPagerOrderFragment > onDestroyView");
		MarketDataFeedFactory.getInstances().deleteObserver(this);
		if (traderDataFeed != null && traderDataFeed.getFloatingProfit() != null) {
			traderDataFeed.getFloatingProfit().deleteObserver(this);
		}

		traderDataFeed.deleteObserver(this);
		hasinorderfm = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		LogUtil.e("TraderPagerOrderFragment > onDestroy");
		super.onDestroy();
	}

	/**
	 * Child page callbacks only post messages; message 2 fills the ticket from the position with
	 * its buy and sell hold counts.
	 */
	@Override
	public void closePosition(OrderStatusInfo info) {
		if (myHandle != null) {
			Message msg = myHandle.obtainMessage();
			msg.what = 2;
			msg.obj = info;
			myHandle.sendMessage(msg);
		}
	}

	/**
	 * Message 3 fills the ticket from a pending order, using its order quantity for either side.
	 */
	@Override
	public void guadanAutoFillOrder(OrderResponseInfo info) {
		if (myHandle != null) {
			Message msg = myHandle.obtainMessage();
			msg.what = 3;
			msg.obj = info;
			myHandle.sendMessage(msg);
		}
	}

	/**
	 * Message 4 fills the ticket from an entrusted order, using its order quantity for either
	 * side.
	 */
	@Override
	public void entrustAutoFillOrder(OrderResponseInfo info) {
		if (myHandle != null) {
			Message msg = myHandle.obtainMessage();
			msg.what = 4;
			msg.obj = info;
			myHandle.sendMessage(msg);
		}
	}

	/**
	 * Message 5 fills the ticket from a fill, using the filled quantity for either side.
	 */
	@Override
	public void dealAutoFillOrder(FilledResponseInfo info) {
		if (myHandle != null) {
			Message msg = myHandle.obtainMessage();
			msg.what = 5;
			msg.obj = info;
			myHandle.sendMessage(msg);
		}
	}

	/**
	 * Returns -1 before initView has bound the pager.
	 */
	public int getCurrentItem() {
		return viewPager != null ? viewPager.getCurrentItem() : -1;
	}

	/**
	 * 更新行情报盘权限
	 */
	private void updateIsCanShowMarketInfo() {
		// Without a contract, market data is treated as not permitted.
		if (contractInfo == null) {
			isCanShowMarketInfo = false;
			return;
		}

		// The second exchange code is used when non-empty; each branch pairs a Global permission
		// flag with one or two exchange codes, and any code not listed is permitted.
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

	/**
	 * Rebuilds the ten ladder rows from a quote, fills the total bid and ask quantities, then
	 * reapplies resting orders. With no quote, no permission or views not yet bound, the rows stay
	 * blank or the list stays empty.
	 */
	public void setPointPriceData(MarketContract mi) {
		// Rows are rebuilt from scratch, so any resting-order counts must be written again by
		// updateOrderGua at the end.
		pointPriceDataList.clear();

		// Before initView the totals views are null, so the list is only cleared.
		if (tv_point_price_title3_total_buy_quantity != null) {
			tv_point_price_title3_total_buy_order.setText(null);
			tv_point_price_title3_total_sell_order.setText(null);
			tv_point_price_title3_total_buy_quantity.setText(null);
			tv_point_price_title3_total_sell_quantity.setText(null);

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

				try {
					// The contract's decimals and tick are stamped on the quote before formatting;
					// a quote without contractInfo throws and the catch leaves the list partly
					// built.
					mi.FDotNum = contractInfo.getFDotNum();
					mi.FLowerTick = contractInfo.getFLowerTick();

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
						// Rows run from ask level 5 at the top down to ask 1, then bid 1 to bid 5;
						// an empty price shows "--", otherwise it is formatted to FDotNum
						// decimals.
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

						// Each total sums five levels, counting an empty level as 0; bids
						// "3","","2","0","5" give "10".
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

						// For the one exchange excluded from point-price rows, the totals stay
						// blank.
						if (tv_point_price_title3_total_buy_quantity != null
								&& !contractInfo.getExchangeNo().equals("LME")) {
							tv_point_price_title3_total_buy_quantity
									.setText(totalbuynumber);
							tv_point_price_title3_total_sell_quantity
									.setText(totalsalenumber);
						}

						// Resting orders are matched to the new rows by price after the adapter
						// refresh.
						updateOrderGua(mGuadanList);
					}
				} catch (Exception e) {
				}
			}
		}
	}//是否可以展示五档行情

    /**
     * Writes the last price and five-level depth of a quote; a null quote or missing permission
     * shows "--". Without permission the last price is still shown, and any exception leaves the
     * rest unchanged.
     */
    public void setViewData(MarketContract mi) {
        if (mi == null) {
            if(tv_trader_currprice != null){
                tv_trader_currprice.setText("--");
            }
            clearViewData();
            return;
        } else {
            try {
                //处理价格格式
                mi.FDotNum = contractInfo.getFDotNum();
                mi.FLowerTick = contractInfo.getFLowerTick();

                if(tv_trader_currprice != null){
                    tv_trader_currprice.setText(mi.currPrice.equals("")?"--": ArithDecimal.formatDouNum(mi.currPrice, Integer.valueOf(mi.FDotNum)));
                }
                //判断是否有权限看五档行情
                if(!isCanShowMarketInfo){
                    clearViewData();
                    return;
                } else{
                    //五档行情买
                    if(tv_trader_buyNum1 != null){
                        tv_trader_buyNum1.setText(mi.buyNumber.equals("")?"--":mi.buyNumber);
                    }
                    if(tv_trader_buyprice1 != null) {
                        tv_trader_buyprice1.setText(mi.buyPrice.equals("")?"--": ArithDecimal.formatDouNum(mi.buyPrice, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_buyNum2 != null){
                        tv_trader_buyNum2.setText(mi.buyNumber2.equals("")?"--":mi.buyNumber2);
                    }
                    if(tv_trader_buyprice2 != null) {
                        tv_trader_buyprice2.setText(mi.buyPrice2.equals("") ? "--" : ArithDecimal.formatDouNum(mi.buyPrice2, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_buyNum3 != null){
                        tv_trader_buyNum3.setText(mi.buyNumber3.equals("")?"--":mi.buyNumber3);
                    }
                    if(tv_trader_buyprice3 != null) {
                        tv_trader_buyprice3.setText(mi.buyPrice3.equals("") ? "--" : ArithDecimal.formatDouNum(mi.buyPrice3, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_buyNum4 != null){
                        tv_trader_buyNum4.setText(mi.buyNumber4.equals("")?"--":mi.buyNumber4);
                    }
                    if(tv_trader_buyprice4 != null) {
                        tv_trader_buyprice4.setText(mi.buyPrice4.equals("") ? "--" : ArithDecimal.formatDouNum(mi.buyPrice4, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_buyNum5 != null){
                        tv_trader_buyNum5.setText(mi.buyNumber5.equals("")?"--":mi.buyNumber5);
                    }
                    if(tv_trader_buyprice5 != null) {
                        tv_trader_buyprice5.setText(mi.buyPrice5.equals("") ? "--" : ArithDecimal.formatDouNum(mi.buyPrice5, Integer.valueOf(mi.FDotNum)));
                    }
                    //五档行情卖
                    if(tv_trader_saleNum1 != null){
                        tv_trader_saleNum1.setText(mi.saleNumber.equals("")?"--":mi.saleNumber);
                    }
                    if(tv_trader_saleprice1 != null) {
                        tv_trader_saleprice1.setText(mi.salePrice.equals("")?"--": ArithDecimal.formatDouNum(mi.salePrice, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_saleNum2 != null){
                        tv_trader_saleNum2.setText(mi.saleNumber2.equals("")?"--":mi.saleNumber2);
                    }
                    if(tv_trader_saleprice2 != null) {
                        tv_trader_saleprice2.setText(mi.salePrice2.equals("") ? "--" : ArithDecimal.formatDouNum(mi.salePrice2, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_saleNum3 != null){
                        tv_trader_saleNum3.setText(mi.saleNumber3.equals("")?"--":mi.saleNumber3);
                    }
                    if(tv_trader_saleprice3 != null) {
                        tv_trader_saleprice3.setText(mi.salePrice3.equals("") ? "--" : ArithDecimal.formatDouNum(mi.salePrice3, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_saleNum4 != null){
                        tv_trader_saleNum4.setText(mi.saleNumber4.equals("")?"--":mi.saleNumber4);
                    }
                    if(tv_trader_saleprice4 != null) {
                        tv_trader_saleprice4.setText(mi.salePrice4.equals("") ? "--" : ArithDecimal.formatDouNum(mi.salePrice4, Integer.valueOf(mi.FDotNum)));
                    }
                    if(tv_trader_saleNum5 != null){
                        tv_trader_saleNum5.setText(mi.saleNumber5.equals("")?"--":mi.saleNumber5);
                    }
                    if(tv_trader_saleprice5 != null) {
                        tv_trader_saleprice5.setText(mi.salePrice5.equals("") ? "--" : ArithDecimal.formatDouNum(mi.salePrice5, Integer.valueOf(mi.FDotNum)));
                    }
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * 清空行情数据
     */
    private void clearViewData(){
        // Every depth price and quantity becomes "--"; the last-price view is left to the caller.
        if (tv_trader_buyprice1 != null) {
            tv_trader_buyprice1.setText("--");
        }
        if (tv_trader_buyNum1 != null) {
            tv_trader_buyNum1.setText("--");
        }
        if (tv_trader_buyprice2 != null) {
            tv_trader_buyprice2.setText("--");
        }
        if (tv_trader_buyNum2 != null) {
            tv_trader_buyNum2.setText("--");
        }
        if (tv_trader_buyprice3 != null) {
            tv_trader_buyprice3.setText("--");
        }
        if (tv_trader_buyNum3 != null) {
            tv_trader_buyNum3.setText("--");
        }
        if (tv_trader_buyprice4 != null) {
            tv_trader_buyprice4.setText("--");
        }
        if (tv_trader_buyNum4 != null) {
            tv_trader_buyNum4.setText("--");
        }
        if (tv_trader_buyprice5 != null) {
            tv_trader_buyprice5.setText("--");
        }
        if (tv_trader_buyNum5 != null) {
            tv_trader_buyNum5.setText("--");
        }
        if (tv_trader_saleprice1 != null) {
            tv_trader_saleprice1.setText("--");
        }
        if (tv_trader_saleNum1 != null) {
            tv_trader_saleNum1.setText("--");
        }
        if (tv_trader_saleprice2 != null) {
            tv_trader_saleprice2.setText("--");
        }
        if (tv_trader_saleNum2 != null) {
            tv_trader_saleNum2.setText("--");
        }
        if (tv_trader_saleprice3 != null) {
            tv_trader_saleprice3.setText("--");
        }
        if (tv_trader_saleNum3 != null) {
            tv_trader_saleNum3.setText("--");
        }
        if (tv_trader_saleprice4 != null) {
            tv_trader_saleprice4.setText("--");
        }
        if (tv_trader_saleNum4 != null) {
            tv_trader_saleNum4.setText("--");
        }
        if (tv_trader_saleprice5 != null) {
            tv_trader_saleprice5.setText("--");
        }
        if (tv_trader_saleNum5 != null) {
            tv_trader_saleNum5.setText("--");
        }
    }

    /**
     * Set by the host; onResume uses it to decide whether to push the title and refresh the hold
     * page.
     */
    public void setHasInOrderfm(boolean value) {
        hasinorderfm = value;
    }

    /**
     * @描述 设置点价列表fm
     */
    private void setPointPriceListViewAdapter() {
        // Builds the ladder adapter with row height from the measured list height minus 10; while
        // the height is still 0 no adapter is made. Each bound row is reset and then, except for
        // the one excluded exchange, filled and given touch handlers.
        if (Global.gPointPriceListViewHeight != 0) {
            pointPriceAdapter = new TraderOrderMyorderPointPriceAdapter<PointPriceEntity>(getActivity(), pointPriceDataList, Global.gPointPriceListViewHeight -10) {
                @Override
                public void bindItemView(final PointPriceEntity data,final ViewHodler viewHodler) {
                    // Listeners and texts are reset first, because rows are reused and may still
                    // carry another row's handlers.
                    viewHodler.tv_point_price_list_item_buy_order.setOnTouchListener(null);
                    viewHodler.tv_point_price_list_item_buy_quantity.setOnTouchListener(null);
                    viewHodler.tv_point_price_list_item_sell_order.setOnTouchListener(null);
                    viewHodler.tv_point_price_list_item_sell_quantity.setOnTouchListener(null);
                    viewHodler.tv_point_price_list_item_price.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
                    viewHodler.tv_point_price_list_item_buy_order.setText("");
                    viewHodler.tv_point_price_list_item_buy_quantity.setText("");
                    viewHodler.tv_point_price_list_item_price.setText("--");
                    viewHodler.tv_point_price_list_item_sell_order.setText("");
                    viewHodler.tv_point_price_list_item_sell_quantity.setText("");
                    //LME交易所不显示点价
                    if (!contractInfo.getExchangeNo().equals("LME")) {
                        viewHodler.tv_point_price_list_item_buy_order.setText(data.getBuyOrders());
                        viewHodler.tv_point_price_list_item_buy_quantity.setText(data.getBuyAmount());
                        viewHodler.tv_point_price_list_item_price.setText(data.getPrice());
                        viewHodler.tv_point_price_list_item_sell_order.setText(data.getSellOrders());
                        viewHodler.tv_point_price_list_item_sell_quantity.setText(data.getSellAmout());
                        // The row whose price string equals the last price string is highlighted,
                        // so "9.2" and "9.20" do not match here.
                        if (mMarketInfo != null && mMarketInfo.currPrice.equals(data.getPrice())) {
                            viewHodler.tv_point_price_list_item_price.setTextColor(0xFFEA3D5B);
                        }
                        // Touch-down on the bid quantity shows the buy label with the current
                        // size; a size of 0 only toasts. Release restores the quantity and, on a
                        // real price row, sends a buy at that price; cancel restores the text
                        // only.
                        viewHodler.tv_point_price_list_item_buy_quantity.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    buyValue = Global.gPointPriceBuyValue;
                                    if (buyValue == 0) {
                                        ToastUtil.showShort(StringUtils.getString(R.string.set_bid_size));
                                        return false;
                                    } else {
                                        viewHodler.tv_point_price_list_item_buy_quantity.setText(StringUtils.getString(R.string.buy) + buyValue + StringUtils.getString(R.string.size));
                                    }
                                } else {
                                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                        viewHodler.tv_point_price_list_item_buy_quantity.setText(data.getBuyAmount() == null ? "" : data.getBuyAmount());
                                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                        viewHodler.tv_point_price_list_item_buy_quantity.setText(data.getBuyAmount() == null ? "" : data.getBuyAmount());
                                        if (data.getPrice() == null || data.getPrice().equals("") || data.getPrice().equals("--")) {//如果不是点盘口，直接return
                                            return false;
                                        } else {
                                            mTraderOrder.traderOrderingCheck(data.getPrice(), 1, "1", buyValue + "", 1, true);
                                        }
                                    }
                                }
                                return false;
                            }
                        });
                        // Same flow for the ask quantity, sending a sell with the sell size.
                        viewHodler.tv_point_price_list_item_sell_quantity.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    sellValue = Global.gPointPriceSellValue;
                                    if (sellValue == 0) {
                                        ToastUtil.showShort(StringUtils.getString(R.string.set_ask_size));
                                        return false;
                                    } else {
                                        viewHodler.tv_point_price_list_item_sell_quantity.setText(StringUtils.getString(R.string.sell) + sellValue + StringUtils.getString(R.string.size));
                                    }
                                } else {
                                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                        viewHodler.tv_point_price_list_item_sell_quantity.setText(data.getSellAmout() == null ? "" : data.getSellAmout());
                                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                        viewHodler.tv_point_price_list_item_sell_quantity.setText(data.getSellAmout() == null ? "" : data.getSellAmout());
                                        if (data.getPrice() == null || data.getPrice().equals("") || data.getPrice().equals("--")) {//如果不是点盘口，直接return
                                            return false;
                                        } else {
                                            mTraderOrder.traderOrderingCheck(data.getPrice(), 1, "2", sellValue + "", 1, true);
                                        }
                                    }
                                }
                                return false;
                            }
                        });
                        // Releasing on a row's buy-order count cancels this contract's buy orders
                        // at that row price; empty rows, no count or no resting orders do nothing.
                        viewHodler.tv_point_price_list_item_buy_order.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN ||
                                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                                } else {
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        //如果是点盘口，那么才进行下面的操作
                                        if (data.getPrice() == null || data.getPrice().equals("")) {
                                            return false;
                                        }
                                        if (data.getBuyOrders() == null || data.getBuyOrders().equals("")) {
                                            return false;
                                        }
                                        if (mGuadanList == null || mGuadanList.isEmpty()) {
                                            return false;
                                        }
                                        ArrayList<OrderResponseInfo> list = filterOrderByName(mGuadanList);
                                        if (list.isEmpty()) {
                                            return false;
                                        }
                                        //点击盘口挂单
                                        mTraderOrder.traderCancelOrderCheck(list, "1", data.getPrice(), true);
                                    }
                                }
                                return false;
                            }
                        });
                        // Releasing on a row's sell-order count cancels this contract's sell
                        // orders at that row price.
                        viewHodler.tv_point_price_list_item_sell_order.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN ||
                                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                                } else {
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        //如果是点盘口，那么才进行下面的操作
                                        if (data.getPrice() == null || data.getPrice().equals("")) {
                                            return false;
                                        }
                                        if (data.getSellOrders() == null || data.getSellOrders().equals("")) {
                                            return false;
                                        }
                                        if (mGuadanList == null || mGuadanList.isEmpty()) {
                                            return false;
                                        }
                                        ArrayList<OrderResponseInfo> list = filterOrderByName(mGuadanList);
                                        if (list.isEmpty()) {
                                            return false;
                                        }
                                        mTraderOrder.traderCancelOrderCheck(list, "2", data.getPrice(), true);
                                    }
                                }
                                return false;
                            }
                        });
                    }
            }
        };
            lv_point_price.setAdapter(pointPriceAdapter);
        }
    }

    /**
     * 重置指示条
     *
     * @param which
     */
    private void setTitleIndicatorSelect(int which) {
        // Moves the top indicator and shows one layout. Index 1 also waits for the ladder's first
        // layout to measure it, then every field selection is cleared and the keypad closed.
        ci_trader_order_title_indicator.scroll(which, 0);
        switch (which) {
            case 0:
                llayout_trader_order_raditiont.setVisibility(View.VISIBLE);
                llayout_trader_order_point_price.setVisibility(View.GONE);
                break;
            case 1:
                llayout_trader_order_raditiont.setVisibility(View.GONE);
                llayout_trader_order_point_price.setVisibility(View.VISIBLE);
                //在切换到"报价"时，进行测量listview 的高度
                ViewTreeObserver vto = lv_point_price.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // The listener removes itself, so the measurement runs once per switch.
                        lv_point_price.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        // Height is saved to Global and preferences only the first time; later
                        // switches keep it and the existing adapter.
                        if (Global.gPointPriceListViewHeight == 0) {
                            Global.gPointPriceListViewHeight = lv_point_price.getHeight();
                            SharedPrefsUtil.putValue("point_price_list_view_height_tag",
                                    Global.gPointPriceListViewHeight);
                            setPointPriceListViewAdapter();
                        }
                    }
                });
                break;
        }
        // Clearing all selections avoids a box staying highlighted from the mode just left.
        if (traderTextViewNumLayout != null) {
            traderTextViewNumLayout.setSelected(false);
        }
        if (traderTextViewPriceLayout != null) {
            traderTextViewPriceLayout.setSelected(false);
        }
        if (traderTextViewTriggerPriceLayout != null) {
            traderTextViewTriggerPriceLayout.setSelected(false);
        }
        if (llayout_point_price_title2_sell_value != null) {
            llayout_point_price_title2_sell_value.setSelected(false);
        }
        if (llayout_point_price_title2_buy_value != null) {
            llayout_point_price_title2_buy_value.setSelected(false);
        }
        if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }
    }

    /**
     * 设置当前指示条上的文本颜色
     *
     * @param which
     */
    private void setTitleIndicatorSelectColor(int which) {
        //先全部置为默认色，然后再根据位置直操作选中的文本颜色
        tv_trader_order_title_indicator_tab_raditiont.setTextColor(ThemeChangeUtil.getColor("base_trader_order_balance_and_canuse_text_color", true));
        tv_trader_order_title_indicator_tab_point_price.setTextColor(ThemeChangeUtil.getColor("base_trader_order_balance_and_canuse_text_color", true));
        // Only 0 and 1 change a colour; any other index leaves both tabs in the default colour.
        switch (which) {
            case 0:
                tv_trader_order_title_indicator_tab_raditiont.setTextColor(getResources().getColor(R.color.indicator));
                break;
            case 1:
                tv_trader_order_title_indicator_tab_point_price.setTextColor(getResources().getColor(R.color.indicator));
                break;
        }
    }

    /**
     * 更新"挂单"
     */
    private void updateOrderGua(ArrayList<OrderResponseInfo> mguadanLists) {

        // Writes resting-order totals and per-row counts for the current contract into the ladder;
        // it does nothing before views exist, in traditional mode or for a null list.
        if (tv_point_price_title3_total_buy_order == null ||
                tv_point_price_title3_total_sell_order == null) {
            return;
        }
        //如果是传统功能，不更新,容错
        if (Global.gInTraditionOrPointPrice == 0) {
            return;
        }
        //容错
        if (mguadanLists == null) {
            return;
        }
        //筛选商品
        ArrayList<OrderResponseInfo> guaDanLists = filterOrderByName(mguadanLists);
        // No resting orders for this contract clears every row's counts and both totals.
        if (guaDanLists.isEmpty()) {
            //重置报价协议中buyOrders 和 sellOrders
            for (int i = 0; i < pointPriceDataList.size(); i++) {
                PointPriceEntity pointPriceEntity = pointPriceDataList.get(i);
                pointPriceEntity.setBuyOrders("");
                pointPriceEntity.setSellOrders("");
            }
            tv_point_price_title3_total_buy_order.setText("");
            tv_point_price_title3_total_sell_order.setText("");
            if (pointPriceAdapter != null) {
                pointPriceAdapter.notifyDataSetChanged();
            }
            return;
        }

        //如果是LME，报价内没有挂单
        if (contractInfo.getExchangeNo().equals("LME")) {
            // For the excluded exchange only the totals are blanked and row counts are left as
            // they are.
            tv_point_price_title3_total_buy_order.setText(null);
            tv_point_price_title3_total_sell_order.setText(null);
            return;
        }

        //计算总的买单和总的卖单
        int[] orderBuySell = buySellGuaDanTotal(guaDanLists);
        // Totals are remaining quantities; zero shows an empty text rather than "0".
        if (orderBuySell[0] == 0) {
            tv_point_price_title3_total_buy_order.setText("");
        } else {
            tv_point_price_title3_total_buy_order.setText(orderBuySell[0] + "");
        }
        if (orderBuySell[1] == 0) {
            tv_point_price_title3_total_sell_order.setText("");
        } else {
            tv_point_price_title3_total_sell_order.setText(orderBuySell[1] + "");
        }
        //合并相同的单子
        ArrayList<OrderResponseInfo> orderResponseInfos = mergeNumberByPrice(guaDanLists);
        //接着更新协议里的
        for (int i = 0; i < pointPriceDataList.size(); i++) {
            // Each row is cleared, then gets remaining = orderNumber - filledNumber from each
            // merged order at an equal price; merged order 5 with 2 filled shows "3".
            PointPriceEntity pointPriceEntity = pointPriceDataList.get(i);
            String pointPrice = pointPriceEntity.getPrice();
            pointPriceEntity.setBuyOrders("");
            pointPriceEntity.setSellOrders("");
            //容错
            if (Utils.isEmpty(pointPrice)) {
                continue;
            }
            for (int j = 0; j < orderResponseInfos.size(); j++) {
                OrderResponseInfo orderResponseInfo = orderResponseInfos.get(j);
                // Prices are compared as numbers, so an order at "9.2" matches
                // a row priced "9.20".
                String orderPrice = orderResponseInfo.orderPrice;
                //容错
                if (Utils.isEmpty(orderPrice)) {
                    continue;
                }
                //注意数值相等，例如orderPrice = 9.2, pointprice = 9.20
                if (TraderOrder.isSamePrice(pointPrice, orderPrice)) {
                    if ("1".equals(orderResponseInfo.buySale)) {
                        pointPriceEntity.setBuyOrders((DataCastUtil.stringToInt(orderResponseInfo.orderNumber) -
                                DataCastUtil.stringToInt(orderResponseInfo.filledNumber)) + "");
                    } else {
                        pointPriceEntity.setSellOrders((DataCastUtil.stringToInt(orderResponseInfo.orderNumber) -
                                DataCastUtil.stringToInt(orderResponseInfo.filledNumber)) + "");
                    }
                }
            }
        }
        //更新
        if (pointPriceAdapter != null) {
            // One refresh after all rows are updated.
            pointPriceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据报价进行合并
     *
     * @return
     */
    private ArrayList<OrderResponseInfo> mergeNumberByPrice(ArrayList<OrderResponseInfo> filerGuaDanLists) {
        // Returns null for an empty list; updateOrderGua calls it only after its own empty check.
        if (filerGuaDanLists.isEmpty()) {
            return null;
        }
        ArrayList<OrderResponseInfo> mergeResonseInfos = new ArrayList<OrderResponseInfo>();

        for (int i = 0; i < filerGuaDanLists.size(); i++) {
            OrderResponseInfo orderResponseInfo = filerGuaDanLists.get(i);
            //是否包含元素
            if (mergeResonseInfos.contains(orderResponseInfo)) {
                for (int j = 0; j < mergeResonseInfos.size(); j++) {
                    OrderResponseInfo mergeInfo = mergeResonseInfos.get(j);
                    if (mergeInfo.equals(orderResponseInfo)) {
                        //合并orderNumber, filledNumber
                        mergeInfo.orderNumber = DataCastUtil.stringToInt(mergeInfo.orderNumber) + DataCastUtil.stringToInt(orderResponseInfo.orderNumber) + "";
                        mergeInfo.filledNumber = DataCastUtil.stringToInt(mergeInfo.filledNumber) + DataCastUtil.stringToInt(orderResponseInfo.filledNumber) + "";
                    }
                }
            } else {
                try {
                    mergeResonseInfos.add((OrderResponseInfo) orderResponseInfo.deepCopy());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mergeResonseInfos;
    }

    /**
     * Takes the feed's resting orders, sorts that list by SortByOrderDateTime and copies them into
     * mGuadanList; without a feed it returns null and leaves mGuadanList empty.
     */
    private ArrayList<OrderResponseInfo> loadGuadanList() {
        if (traderDataFeed == null) {
            return null;
        }
        ArrayList<OrderResponseInfo> guadanInfoList = traderDataFeed.getGuadanInfoList();
        Collections.sort(guadanInfoList, new SortByOrderDateTime());
        mGuadanList.clear();
        mGuadanList.addAll(guadanInfoList);
        return guadanInfoList;
    }

    /**
     * 计算买单与卖单总和
     *
     * @param mguadanList
     * @return int[2]表示总买单（index = 0） ，总卖单（index = 1）
     */
    private int[] buySellGuaDanTotal(ArrayList<OrderResponseInfo> mguadanList) {
        // Index 0 holds remaining buy quantity and index 1 the rest; any side other than "1"
        // counts as a sell. Buys 5 with 2 filled and 1 with 0 filled give 4.
        int[] sumTotal = new int[2];
        sumTotal[0] = 0;
        sumTotal[1] = 0;

        for (int i = 0; i < mguadanList.size(); i++) {
            OrderResponseInfo responseInfo = mguadanList.get(i);
            if (responseInfo.buySale.equals("1")) {
                //买单
                sumTotal[0] += (DataCastUtil.stringToInt(responseInfo.orderNumber) - DataCastUtil.stringToInt(responseInfo.filledNumber));
            } else {
                //卖单
                sumTotal[1] += (DataCastUtil.stringToInt(responseInfo.orderNumber) - DataCastUtil.stringToInt(responseInfo.filledNumber));
            }
        }

        return sumTotal;
    }

    /**
     * 筛选挂单信息
     *
     * @param mguadanList
     * @return
     */
    private ArrayList<OrderResponseInfo> filterOrderByName(ArrayList<OrderResponseInfo> mguadanList) {
        // Keeps orders whose code equals the contract number in Global.gContractInfoForOrder; a
        // null global or null entry is skipped, so the result may be empty but is never null.
        ArrayList<OrderResponseInfo> filterGuaDanList = new ArrayList<OrderResponseInfo>();
        try {
            for (int i = 0; i < mguadanList.size(); i++) {
                OrderResponseInfo guadanInfo = mguadanList.get(i);
                // guadanInfo.code == ContractNo
                if (Global.gContractInfoForOrder == null
                        || guadanInfo == null) {
                    continue;
                }
                if (guadanInfo.code.equals(Global.gContractInfoForOrder.getContractNo())) {
                    filterGuaDanList.add(guadanInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterGuaDanList;
    }

    /**
     * Like loadGuadanList but for positions from the floating-profit object, sorted by
     * SortByOrderNoHold; returns null without a feed or profit object, or when an exception is
     * printed.
     */
    private ArrayList<OrderStatusInfo> loadChicangList() {
        try {
            if (traderDataFeed == null) {
                return null;
            }
            if (traderDataFeed.getFloatingProfit() == null) {
                return null;
            }
            ArrayList<OrderStatusInfo> chicangList = traderDataFeed.getFloatingProfit().getChicangList();
            Collections.sort(chicangList, new SortByOrderNoHold());
            mHoldList.clear();
            mHoldList.addAll(chicangList);
            return chicangList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 更新持仓,在报价中进行更新持仓
     *
     * @param mergelistInfos
     */
    private void updateChiCang(OrderStatusInfo[] mergelistInfos) {

        // 容错
        if (tv_point_price_foot_none == null) {
            return;
        }

        // 默认显示为无持仓
        tv_point_price_foot_none.setVisibility(View.VISIBLE);
        // Starts from the no-position state, so a null group leaves only the "none" text showing.
        tv_point_price_foot_info1_buysell_direction.setText("");
        tv_point_price_foot_info1_buysell_number.setText("");
        tv_point_price_foot_info1_buysell_price.setText("");
        tv_point_price_foot_info1_buysell_profit_loss.setText("");
        tv_point_price_foot_info2_buysell_direction.setText("");
        tv_point_price_foot_info2_buysell_number.setText("");
        tv_point_price_foot_info2_buysell_price.setText("");
        tv_point_price_foot_info2_buysell_profit_loss.setText("");
        llayout_point_price_foot_info1.setVisibility(View.GONE);
        llayout_point_price_foot_info2.setVisibility(View.GONE);

        // 容错
        if (mergelistInfos == null) {
            return;
        }

        tv_point_price_foot_none.setVisibility(View.GONE);
        llayout_point_price_foot_info1.setVisibility(View.VISIBLE);

        // Both rows use the first entry's tick length, or -1 when none is stored, to build the
        // price format.
        int tickLength = Global.tickLengthhashMap.get(mergelistInfos[0].contractNo) == null ? -1
                : Global.tickLengthhashMap.get(mergelistInfos[0].contractNo);
        String format = Utils.dataFormatPattern(tickLength, 2);
        // 买卖
        if (Constants.TRADE_BUYSALE_BUY.equals(mergelistInfos[0].buySale)) {
            tv_point_price_foot_info1_buysell_direction
                    .setTextColor(Global.gMarketPriceRise);
        } else {
            tv_point_price_foot_info1_buysell_direction
                    .setTextColor(Global.gMarketPriceFall);
        }
        // Direction uses the rise colour for a buy and the fall colour otherwise.
        tv_point_price_foot_info1_buysell_direction
                .setText(TranslateUtil
                        .getBuySell(mergelistInfos[0].buySale));

        // 手数/价格
        if (Constants.TRADE_BUYSALE_BUY
                .equals(mergelistInfos[0].buySale)) {
            // Quantity and open price come from the buy or the sale fields according to the
            // entry's side.
            tv_point_price_foot_info1_buysell_number
                    .setText(mergelistInfos[0].buyHoldNumber);
            tv_point_price_foot_info1_buysell_price
                    .setText(Utils.dataFormat(format,
                            mergelistInfos[0].buyHoldOpenPrice));
        } else {
            tv_point_price_foot_info1_buysell_number
                    .setText(mergelistInfos[0].saleHoldNumber);
            tv_point_price_foot_info1_buysell_price
                    .setText(Utils.dataFormat(format,
                            mergelistInfos[0].saleHoldOpenPrice));
        }
        // 浮动盈亏
        // 默认为系统色
        tv_point_price_foot_info1_buysell_profit_loss
                .setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        // Profit starts in the base colour and turns to rise or fall only when it is non-zero.
        if (mergelistInfos[0].floatProfit > 0) {
            // 盈利
            tv_point_price_foot_info1_buysell_profit_loss
                    .setTextColor(Global.gMarketPriceRise);
        } else if (mergelistInfos[0].floatProfit < 0) {
            // 亏损
            tv_point_price_foot_info1_buysell_profit_loss
                    .setTextColor(Global.gMarketPriceFall);
        }
        // Profit shows four decimals; 12.5 displays as "12.5000".
        tv_point_price_foot_info1_buysell_profit_loss
                .setText(Utils.dataFormat("0.0000", mergelistInfos[0].floatProfit + ""));
        // 第二条持仓
        if (mergelistInfos[1] != null) {
            // The second row appears only when mergeChicang paired a second entry for the same
            // contract.
            llayout_point_price_foot_info2.setVisibility(View.VISIBLE);
            // 买卖
            if (Constants.TRADE_BUYSALE_BUY.equals(mergelistInfos[1].buySale)) {
                tv_point_price_foot_info2_buysell_direction
                        .setTextColor(Global.gMarketPriceRise);
            } else {
                tv_point_price_foot_info2_buysell_direction
                        .setTextColor(Global.gMarketPriceFall);
            }
            tv_point_price_foot_info2_buysell_direction
                    .setText(TranslateUtil
                            .getBuySell(mergelistInfos[1].buySale));
            // 手数/价格
            if (Constants.TRADE_BUYSALE_BUY
                    .equals(mergelistInfos[1].buySale)) {
                tv_point_price_foot_info2_buysell_number
                        .setText(mergelistInfos[1].buyHoldNumber);
                tv_point_price_foot_info2_buysell_price
                        .setText(Utils.dataFormat(format,
                                mergelistInfos[1].buyHoldOpenPrice));
            } else {
                tv_point_price_foot_info2_buysell_number
                        .setText(mergelistInfos[1].saleHoldNumber);
                tv_point_price_foot_info2_buysell_price
                        .setText(Utils.dataFormat(format,
                                mergelistInfos[1].saleHoldOpenPrice));
            }
            // 浮动盈亏
            // 默认为系统色
            tv_point_price_foot_info2_buysell_profit_loss
                    .setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            if (mergelistInfos[1].floatProfit > 0) {
                // 盈利
                tv_point_price_foot_info2_buysell_profit_loss
                        .setTextColor(Global.gMarketPriceRise);
            } else if (mergelistInfos[1].floatProfit < 0) {
                // 亏损
                tv_point_price_foot_info2_buysell_profit_loss
                        .setTextColor(Global.gMarketPriceFall);
            }
            tv_point_price_foot_info2_buysell_profit_loss
                    .setText(Utils.dataFormat("0.0000", mergelistInfos[1].floatProfit + ""));
        }

    }

    /**
     * 在chicang list中寻找需要显示的合约，并返回
     *
     * @param mergelistInfos
     * @param command
     * @return
     */
    private OrderStatusInfo[] findNeedShowOrderStatus(ArrayList<OrderStatusInfo[]> mergelistInfos, int command) {
        // Picks a position group: command 0 finds the group for contractCode, 1 the previous one
        // and 2 the next, both wrapping around. A null or empty list, or any other command, gives
        // null.
        if (mergelistInfos == null || mergelistInfos.isEmpty()) {
            return null;
        }
        // Command 0 matches only the first entry of each group and returns null when the contract
        // has no position.
        if (command == 0) {
            if (contractInfo != null) {
                OrderStatusInfo[] needInfo = null;
                for (OrderStatusInfo[] infos : mergelistInfos) {
                    if (infos[0].contractNo.equals(contractCode)) {
                        needInfo = infos;
                        return needInfo;
                    }
                }
                return null;
            }
            return null;
        } else if (command == 1) {
            // Previous: at index 0 it wraps to the last group; if the contract is not found the
            // last group is returned. With three groups and the current at index 0, the result is
            // index 2.
            int listSize = mergelistInfos.size();
            OrderStatusInfo[] seekOrderStatusInfo = null;
            for (int i = 0; i < listSize; i++) {
                OrderStatusInfo[] orderStatusInfoss = mergelistInfos.get(i);
                if (orderStatusInfoss[0].contractNo.equals(contractCode)) {
                    //第一位，应该继续往上走
                    if (i == 0) {
                        seekOrderStatusInfo = mergelistInfos.get(listSize - 1);
                    } else {
                        seekOrderStatusInfo = mergelistInfos.get(i - 1);
                    }
                    return seekOrderStatusInfo;
                }
            }
            return mergelistInfos.get(listSize - 1);
        } else if (command == 2) {
            // Next: at the last index it wraps to the first group; if the contract is not found
            // the first group is returned.
            int listSize = mergelistInfos.size();
            OrderStatusInfo[] seekOrderStatusInfo = null;
            for (int i = 0; i < listSize; i++) {
                OrderStatusInfo[] orderStatusInfoss = mergelistInfos.get(i);
                if (orderStatusInfoss[0].contractNo.equals(contractCode)) {
                    //如果是最后一位，需要继续往下走
                    if (i == (listSize - 1)) {
                        seekOrderStatusInfo = mergelistInfos.get(0);
                    } else {
                        seekOrderStatusInfo = mergelistInfos.get(i + 1);
                    }
                    return seekOrderStatusInfo;
                }
            }
            return mergelistInfos.get(0);
        }
        return null;
    }

    /** 持仓表：相邻同一合约的两条记录合并为一组*/
    private ArrayList<OrderStatusInfo[]> mergeChicang(ArrayList<OrderStatusInfo> orderStatusInfos){
        // Pairs neighbouring entries with equal contractNo into two-element arrays; [A,A,B] gives
        // [A,A] and [B,null], while [A,B,A] gives three groups. Groups whose first entry has an
        // empty contract name are dropped, and null or empty input returns null.
        ArrayList<OrderStatusInfo[]> merge = null;
        if(orderStatusInfos != null && !orderStatusInfos.isEmpty()){
            merge = new ArrayList<OrderStatusInfo[]>();
            int index = 0;
            while ( index < orderStatusInfos.size()) {
                OrderStatusInfo[] dataOrder = new OrderStatusInfo[2];
                OrderStatusInfo src = orderStatusInfos.get(index);
                OrderStatusInfo des = null;
                if(index+1< orderStatusInfos.size()){
                    if(orderStatusInfos.get(index+1).contractNo.equals(src.contractNo)){
                        des = orderStatusInfos.get(index + 1);
                        index+= 2;
                    }else{
                        index+=1;
                    }
                }else{
                    index+=1;
                }
                dataOrder[0] = src;
                dataOrder[1] = des;
                if(!Utils.isEmpty(dataOrder[0].contractName)){
                    merge.add(dataOrder);
                }
            }

        }
        return merge;
    }



    /**
     * Applies theme colours and drawables to every bound view, re-highlights the current title and
     * foot tab and refreshes the ladder. Before initView the themed block is skipped, but the
     * button backgrounds and depth colours still run with their own null checks.
     */
    private void setViewsColor(){

        if(llayout_point_pirce_root != null){
            //背景色
            llayout_trader_order_root.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            //分割线颜色
            line_trader_order_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_trader_order_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_trader_order_myorder_tradition_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));

            //其他-下单类型-指示背景色
            ci_trader_order_title_indicator.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            //其他-下单类型-选择指示字体色
            setTitleIndicatorSelectColor(Global.gInTraditionOrPointPrice);
            //传统委托-第一行颜色
            llayout_trader_order_balance_and_canuse.setBackgroundColor(ThemeChangeUtil.getColor("base_trader_order_myorder_tradition_five_line_bg_color", true));
            tv_trader_order_balance_name.setTextColor(ThemeChangeUtil.getColor("base_trader_order_balance_and_canuse_text_color", true));
            tv_trader_order_canuse_name.setTextColor(ThemeChangeUtil.getColor("base_trader_order_balance_and_canuse_text_color", true));
            tv_trader_order_balance.setTextColor(ThemeChangeUtil.getColor("base_trader_order_balance_and_canuse_text_color", true));
            tv_trader_order_canuse.setTextColor(ThemeChangeUtil.getColor("base_trader_order_balance_and_canuse_text_color", true));
            //传统委托-数量
            tv_trader_order_myorder_tradition_num_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            et_trader_order_myorder_tradition_num.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            traderTextViewNumLayout.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke_transparency", true));
            //传统委托-类型
            tv_trader_order_myorder_tradition_pricetype_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_myorder_tradition_pricetype.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            //传统委托-委托价格
            tv_trader_order_myorder_tradition_price_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            et_trader_order_myorder_tradition_price.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            traderTextViewPriceLayout.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke_transparency", true));
            //传统委托-触发价格
            tv_trader_order_myorder_tradition_triggerprice_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            et_trader_order_myorder_tradition_triggerprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            traderTextViewTriggerPriceLayout.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke_transparency", true));
            //传统委托-有效期
            tv_trader_order_myorder_tradition_validdate_textview.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            Drawable img = ThemeChangeUtil.getDrawable("change_orange", true);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            tv_trader_order_myorder_tradition_validdate_textview.setCompoundDrawables(null, null, img, null);
            traderValidDateLayout.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke_transparency", true));
            //传统委托-5档行情
            llayout_trader_order_myorder_tradition_five_line.setBackgroundColor(ThemeChangeUtil.getColor("base_trader_order_myorder_tradition_five_line_bg_color", true));
            tv_trader_order_myorder_tradition_tradercurr_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_myorder_tradition_tradercurr_price.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_myorder_tradition_tradercurr_num.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            //other-底部事件和资金
            ci_trader_order_foot_indicator.setBackgroundColor(ThemeChangeUtil.getColor("base_trader_order_foot_title1_bg_color", true));
            setIndicatorTextViewColor(mIndexFragment);
            //点价委托-the line2
            llayout_point_pirce_root.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            line_point_price_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            bt_point_price_cancel_all_order.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            bt_point_price_all_pingcang.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            bt_point_price_cancel_all_order.setBackgroundDrawable(ThemeChangeUtil.getDrawable("button_trader_order_point_price_selector", true));
            bt_point_price_all_pingcang.setBackgroundDrawable(ThemeChangeUtil.getDrawable("button_trader_order_point_price_selector", true));
            //点价委托-the line3
            tv_point_price_title_1.setTextColor(ThemeChangeUtil.getColor("base_point_price_title_text_color", true));
            tv_point_price_title_2.setTextColor(ThemeChangeUtil.getColor("base_point_price_title_text_color", true));
            tv_point_price_title_3.setTextColor(ThemeChangeUtil.getColor("base_point_price_title_text_color", true));
            tv_point_price_title_4.setTextColor(ThemeChangeUtil.getColor("base_point_price_title_text_color", true));
            tv_point_price_title_5.setTextColor(ThemeChangeUtil.getColor("base_point_price_title_text_color", true));
            line_point_price_title_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            //点价委托-the line4
            bt_point_price_title2_cancel_buy_order.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            bt_point_price_title2_cancel_sell_order.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            bt_point_price_title2_cancel_buy_order.setBackgroundDrawable(ThemeChangeUtil.getDrawable("button_trader_order_point_price_selector", true));
            bt_point_price_title2_cancel_sell_order.setBackgroundDrawable(ThemeChangeUtil.getDrawable("button_trader_order_point_price_selector", true));
            llayout_point_price_title2_buy_value.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke_transparency", true));
            llayout_point_price_title2_sell_value.setBackgroundDrawable(ThemeChangeUtil.getDrawable("rectangle_stroke_transparency", true));
            line_point_price_title2_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title2_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title2_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title2_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            //点价委托-the buy-sell line
            llayout_ponit_price_title3_root.setBackgroundColor(ThemeChangeUtil.getColor("base_point_price_title3_bg_color", true));
            tv_point_price_title3_total_buy_order.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_title3_total_buy_quantity.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_title3_total.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_title3_total_sell_quantity.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_title3_total_sell_order.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            line_point_price_title3_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title3_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title3_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_point_price_title3_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            //点价委托-the buy-sell market list
            lv_point_price.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            if(pointPriceAdapter != null){
                pointPriceAdapter.notifyDataSetChanged();
            }
            //点价委托-底部事件和资金
            llayout_point_price_foot_title.setBackgroundColor(ThemeChangeUtil.getColor("base_point_price_foot_title_bg_color", true));
            tv_point_price_foot_title1.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_title2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_title3.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_title4.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_none.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_info1_buysell_number.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_info1_buysell_price.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_info2_buysell_number.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_point_price_foot_info2_buysell_price.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        }
        //下单buy-sell：按涨跌颜色设置交换买卖按钮背景
        if(Global.gMarketPriceRise == -1426085){
            // When the rise colour equals this value the buy button gets the buy selector;
            // otherwise the two backgrounds are swapped, so each button's background follows the
            // rise and fall colours.
            if(traderOrderBuyButton != null && traderOrderSellButton != null){
                traderOrderBuyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_trader_buy_selector));
                traderOrderSellButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_trader_sell_selector));
            }
        }else {
            if(traderOrderBuyButton != null && traderOrderSellButton != null){
                traderOrderSellButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_trader_buy_selector));
                traderOrderBuyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_trader_sell_selector));
            }
        }
        // Depth colours are reapplied, since the rise and fall colours may have changed.
        setFiveMarketColor();
    }

    // Shows the prices on the buy and sell buttons according to the selected price type
    private void setBuySalePrice() {
        // Returns until initView has bound the views. Without a quote, types 2 and 4 show the
        // market label and the others "--"; the switch below then sets the final texts.
        if (traderTextViewBuyPrice == null || traderTextViewSellPrice == null || et_trader_order_myorder_tradition_price == null) {

            return;
        }

        if (mMarketInfo == null) {

            if (priceType == 2 || priceType == 4) {//市价
                traderTextViewBuyPrice.setText(StringUtils.getString(R.string.market));
                traderTextViewSellPrice.setText(StringUtils.getString(R.string.market));
            } else {
                traderTextViewBuyPrice.setText("--");
                traderTextViewSellPrice.setText("--");
            }
        }
        // Text longer than 7 characters uses size 15, otherwise 18; "12345.678" has 9 characters
        // and gets 15.
        switch (priceType) {
            case 0: {
                // Type 0 shows what a rival order would pay: the ask on the buy button and the bid
                // on the sell button.
                if (mMarketInfo != null && !Utils.isEmpty(mMarketInfo.salePrice)) {
                    if (mMarketInfo.salePrice.length() > 7) {
                        traderTextViewBuyPrice.setTextSize(15);
                    } else {
                        traderTextViewBuyPrice.setTextSize(18);
                    }

                    traderTextViewBuyPrice.setText(mMarketInfo.salePrice);
                } else {
                    traderTextViewBuyPrice.setText("--");
                }
                if (mMarketInfo != null && !Utils.isEmpty(mMarketInfo.buyPrice)) {
                    if (mMarketInfo.buyPrice.length() > 7) {
                        traderTextViewSellPrice.setTextSize(15);
                    } else {
                        traderTextViewSellPrice.setTextSize(18);
                    }
                    traderTextViewSellPrice.setText(mMarketInfo.buyPrice);
                } else {
                    traderTextViewSellPrice.setText("--");
                }
                break;
            }
            case 1: {
                // Types 1 and 3 show the typed price on both buttons; with an empty field the buy
                // button shows the bid and the sell button the ask.
                String price = et_trader_order_myorder_tradition_price.getText().toString();
                if (Utils.isEmpty(price)) {
                    if (mMarketInfo != null && !Utils.isEmpty(mMarketInfo.buyPrice)) {
                        if (mMarketInfo.buyPrice.length() > 7) {
                            traderTextViewBuyPrice.setTextSize(15);
                        } else {
                            traderTextViewBuyPrice.setTextSize(18);
                        }
                        traderTextViewBuyPrice.setText(mMarketInfo.buyPrice);
                    } else {
                        traderTextViewBuyPrice.setText("--");
                    }
                    if (mMarketInfo != null && !Utils.isEmpty(mMarketInfo.salePrice)) {
                        if (mMarketInfo.salePrice.length() > 7) {
                            traderTextViewSellPrice.setTextSize(15);
                        } else {
                            traderTextViewSellPrice.setTextSize(18);
                        }
                        traderTextViewSellPrice.setText(mMarketInfo.salePrice);
                    } else {
                        traderTextViewSellPrice.setText("--");
                    }
                } else {
                    if (price.length() > 7) {
                        traderTextViewBuyPrice.setTextSize(15);
                    } else {
                        traderTextViewBuyPrice.setTextSize(18);
                    }
                    traderTextViewBuyPrice.setText(price);
                    if (price.length() > 7) {
                        traderTextViewSellPrice.setTextSize(15);
                    } else {
                        traderTextViewSellPrice.setTextSize(18);
                    }
                    traderTextViewSellPrice.setText(price);
                }
                break;
            }
            case 2: {
                // Market types 2 and 4 show the market label on both buttons whatever the quote.
                traderTextViewBuyPrice.setText(StringUtils.getString(R.string.market));
                traderTextViewSellPrice.setText(StringUtils.getString(R.string.market));
                break;
            }
            case 3: {
                String price = et_trader_order_myorder_tradition_price.getText().toString();
                if (Utils.isEmpty(price)) {
                    if (mMarketInfo != null && !Utils.isEmpty(mMarketInfo.buyPrice)) {
                        if (mMarketInfo.buyPrice.length() > 7) {
                            traderTextViewBuyPrice.setTextSize(15);
                        } else {
                            traderTextViewBuyPrice.setTextSize(18);
                        }
                        traderTextViewBuyPrice.setText(mMarketInfo.buyPrice);
                    } else {
                        traderTextViewBuyPrice.setText("--");
                    }
                    if (mMarketInfo != null && !Utils.isEmpty(mMarketInfo.salePrice)) {
                        if (mMarketInfo.salePrice.length() > 7) {
                            traderTextViewSellPrice.setTextSize(15);
                        } else {
                            traderTextViewSellPrice.setTextSize(18);
                        }
                        traderTextViewSellPrice.setText(mMarketInfo.salePrice);
                    } else {
                        traderTextViewSellPrice.setText("--");
                    }
                } else {
                    if (price.length() > 7) {
                        traderTextViewBuyPrice.setTextSize(15);
                    } else {
                        traderTextViewBuyPrice.setTextSize(18);
                    }
                    traderTextViewBuyPrice.setText(price);
                    if (price.length() > 7) {
                        traderTextViewSellPrice.setTextSize(15);
                    } else {
                        traderTextViewSellPrice.setTextSize(18);
                    }
                    traderTextViewSellPrice.setText(price);
                }
                break;
            }
            case 4: {
                traderTextViewBuyPrice.setText(StringUtils.getString(R.string.market));
                traderTextViewSellPrice.setText(StringUtils.getString(R.string.market));
                break;
            }

        }

    }

    private void setFiveMarketColor() {
        // Returns before initView; afterwards every buy label, price and quantity gets the rise
        // colour and every sale one the fall colour.
        if (tv_trader_buyText == null) {
            return;
        }
        tv_trader_buyText.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyText2.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyText3.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyText4.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyText5.setTextColor(Global.gMarketPriceRise);
        tv_trader_saleText.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleText2.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleText3.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleText4.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleText5.setTextColor(Global.gMarketPriceFall);

        tv_trader_buyprice1.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyprice2.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyprice3.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyprice4.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyprice5.setTextColor(Global.gMarketPriceRise);
        tv_trader_saleprice1.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleprice2.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleprice3.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleprice4.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleprice5.setTextColor(Global.gMarketPriceFall);

        tv_trader_buyNum1.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyNum2.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyNum3.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyNum4.setTextColor(Global.gMarketPriceRise);
        tv_trader_buyNum5.setTextColor(Global.gMarketPriceRise);
        tv_trader_saleNum1.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleNum2.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleNum3.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleNum4.setTextColor(Global.gMarketPriceFall);
        tv_trader_saleNum5.setTextColor(Global.gMarketPriceFall);
    }

    // Applies quote, funds, order, fill, resting-order and position updates on the UI thread by message code
    class MyHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 0 quote, 1 funds, 2 to 5 auto-fill from position, pending order,
            // entrust and fill, 6 resting-order list, 7 position list, 8 previous or next
            // position. Unknown codes are ignored.
            switch (msg.what) {
                case 0: {
                    // A quote refreshes button prices, depth and ladder from mMarketInfo as stored
                    // by update().
                    setBuySalePrice();
                    setViewData(mMarketInfo);
                    setPointPriceData(mMarketInfo);

                    break;
                }
                case 1: {
                    updateZijinAtTopBar();
                    break;
                }
                case 2: {
                    OrderStatusInfo orderStatusInfo = (OrderStatusInfo) msg.obj;
                    if (orderStatusInfo != null) {
                        fillOrderInfo(orderStatusInfo.contractNo, orderStatusInfo.contractName, orderStatusInfo.buySale, orderStatusInfo.buyHoldNumber, orderStatusInfo.saleHoldNumber);
                    }
                    break;
                }
                case 3: {
                    OrderResponseInfo orderResponseInfo = (OrderResponseInfo) msg.obj;
                    if (orderResponseInfo != null) {
                        fillOrderInfo(orderResponseInfo.code, orderResponseInfo.contractName, orderResponseInfo.buySale, orderResponseInfo.orderNumber, orderResponseInfo.orderNumber);
                    }
                    break;
                }
                case 4: {
                    OrderResponseInfo orderResponseInfo = (OrderResponseInfo) msg.obj;
                    if (orderResponseInfo != null) {
                        fillOrderInfo(orderResponseInfo.code, orderResponseInfo.contractName, orderResponseInfo.buySale, orderResponseInfo.orderNumber, orderResponseInfo.orderNumber);
                    }
                    break;
                }
                case 5: {
                    FilledResponseInfo filledResponseInfo = (FilledResponseInfo) msg.obj;
                    if (filledResponseInfo != null) {
                        // A fill gives the filled quantity for both sides, so fillOrderInfo uses
                        // it whichever side applies.
                        fillOrderInfo(filledResponseInfo.code, filledResponseInfo.contractName, filledResponseInfo.buySale, filledResponseInfo.filledNumber, filledResponseInfo.filledNumber);
                    }
                    break;
                }
                // The list is replaced before updateOrderGua runs, so the ladder and the cancel
                // buttons see the same snapshot.
                case 6: {
                    ArrayList<OrderResponseInfo> infoArrayList = (ArrayList<OrderResponseInfo>) msg.obj;
                    mGuadanList.clear();
                    mGuadanList.addAll(infoArrayList);
                    updateOrderGua(mGuadanList);
                    break;
                }
                // mHoldList is replaced so that the previous/next buttons and close-all use the
                // latest positions.
                case 7: {
                    ArrayList<OrderStatusInfo> orderStatusInfos = (ArrayList<OrderStatusInfo>) msg.obj;
                    mHoldList.clear();
                    mHoldList.addAll(orderStatusInfos);
                    ArrayList<OrderStatusInfo[]> mergelistInfos = mergeChicang(orderStatusInfos);
                    updateChiCang(findNeedShowOrderStatus(mergelistInfos, 0));
                    break;
                }
                // Totals are cleared before switching contract; fillOrderInfo redraws the ladder,
                // and updateChiCang then shows the chosen group directly.
                case 8: {
                    tv_point_price_title3_total_buy_order.setText(null);
                    tv_point_price_title3_total_sell_order.setText(null);
                    tv_point_price_title3_total_buy_quantity.setText(null);
                    tv_point_price_title3_total_sell_quantity.setText(null);
                    OrderStatusInfo[] orderStatusInfos = (OrderStatusInfo[]) msg.obj;
                    if (orderStatusInfos != null) {
                        fillOrderInfo(orderStatusInfos[0].contractNo, orderStatusInfos[0].contractName, orderStatusInfos[0].buySale, orderStatusInfos[0].buyHoldNumber, orderStatusInfos[0].saleHoldNumber);
                        updateChiCang(orderStatusInfos);
                    }
                    break;
                }
            }
        }
    }
}
