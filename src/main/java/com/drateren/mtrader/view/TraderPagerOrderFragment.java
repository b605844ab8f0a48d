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

/**
 * Order screen that observes the market feed, the trader feed and its floating profit, and
 * receives fill and close requests from the hold, entrust, deal and pending-order child fragments.
 */
public class TraderPagerOrderFragment extends Fragment implements Observer, ViewPager.OnPageChangeListener, 
																					 View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener, CustomChildViewPager.OnSingleTouchListener, View.OnTouchListener, 
																					 TraderPagerOrderHoldFragment.TraderClosePosition, TraderPagerOrderEntrustFragment.TraderAutoFillOrder,
																					 TraderPagerOrderDealFragment.TraderAutoFillOrder, TraderPagerOrderGuaDanFragment.TraderAutoFillOrder{

	private View view;
	private TraderOrder mTraderOrder;
	private MyHandle myHandle;
	private KeyContentPopupWindow keyContentPopupWindow;
	private ArrayList<OrderResponseInfo> mGuadanList;
	private ArrayList<OrderStatusInfo> mHoldList;

	private Fragment entrustFragment;
	private Fragment dealFragment;
	private Fragment fundFragment;
	private Fragment guadanFragment;
	private Fragment holdFragment;
	private ArrayList<Fragment> fragmentList;

	private View line_trader_order_1;
	private LinearLayout llayout_trader_order_root;
	private TextView tv_trader_buyText5,tv_trader_saleText5,tv_trader_buyprice5,tv_trader_saleprice5,tv_trader_buyNum5,tv_trader_saleNum5;
	private TextView tv_trader_buyText4,tv_trader_saleText4,tv_trader_buyprice4,tv_trader_saleprice4,tv_trader_buyNum4,tv_trader_saleNum4;
	private TextView tv_trader_buyText3,tv_trader_saleText3,tv_trader_buyprice3,tv_trader_saleprice3,tv_trader_buyNum3,tv_trader_saleNum3;
	private TextView tv_trader_buyText2,tv_trader_saleText2,tv_trader_buyprice2,tv_trader_saleprice2,tv_trader_buyNum2,tv_trader_saleNum2;
	private TextView traderTextViewBuyPrice;
	private TextView tv_trader_buyText,tv_trader_saleText,tv_trader_buyprice1,tv_trader_saleprice1,tv_trader_buyNum1,tv_trader_saleNum1;
	private TextView traderTextViewSellPrice;
	private TextView tv_trader_currprice;
	private LinearLayout llayout_trader_order_balance_and_canuse;
	private TextView tv_trader_order_balance, tv_trader_order_balance_name;
	private TextView tv_trader_order_canuse, tv_trader_order_canuse_name;
	private TextView tv_trader_order_foot_indicator_tab_entrust;
	private TextView tv_trader_order_foot_indicator_tab_deal;
	private TextView tv_trader_order_foot_iindicator_tab_hold;
	private TextView tv_trader_order_foot_indicator_tab_fund;
	private TextView tv_trader_order_foot_indicator_tab_guadan;
	private LinearLayout traderValidDateLayout;
	private EditText et_trader_order_myorder_tradition_price;
	private EditText et_trader_order_myorder_tradition_triggerprice;
	private EditText et_trader_order_myorder_tradition_num;
	private TextView tv_trader_order_myorder_tradition_num_name, tv_trader_order_myorder_tradition_price_name, tv_trader_order_myorder_tradition_triggerprice_name;
	private ImageButton iv_trader_order_myorder_tradition_dropdown;
	private TextView tv_trader_order_myorder_tradition_pricetype_name;
	private TextView tv_trader_order_myorder_tradition_pricetype;
	private LinearLayout llayout_trader_order_raditiont;
	private PopupWindow bitcoinAlertPop;

	private EditText oldPwdEditText;
	private EditText newPwdEditText;
	private EditText newPwdConfirmEditText;
	private PopupWindow popupWindow;
	private TextView tv_confirm;
	private TextView tv_cancel;
	private Dialog alertDialog;

	/**
	 * Only when this is true does onResume push the contract title to the listener and refresh the
	 * hold fragment's selection.
	 */
	private boolean hasinorderfm = false;
	private LoginResponseInfo responseInfo;

	
	private String commodityNo;
	private String priceBuySell;

	/**
	 * Index into the price-type spinner list; 0 is its first entry.
	 */
	private int priceType = 0;
	/**
	 * 1 is the value that goes with the day-valid label.
	 */
	private int validDate = 1;
	private TraderDataFeed traderDataFeed;
	private boolean isCross=false;
	private boolean isCanShowMarketInfo = true;


	private List<CustomObject> spinnerDropList;
	private SpinerPopWindow mSpinerPopWindow;

	private ContractInfo contractInfo;

	private MarketContract mMarketInfo;

	private ArrayList<ContractInfo> checkedInfoList;
	private CheckBox cb_check;
	private Button bt_point_price_cancel_all_order;
	private Button bt_point_price_all_pingcang;
	private Button bt_point_price_title2_cancel_buy_order;
	private Button bt_point_price_title2_cancel_sell_order;

	private TextView tv_point_price_title_1;
	private TextView tv_point_price_title_2;
	private TextView tv_point_price_title_3;
	private TextView tv_point_price_title_4;
	private TextView tv_point_price_title_5;

	private View line_point_price_title_1;
	private View line_point_price_title_2;
	private View line_point_price_title_3;
	private View line_point_price_title_4;

	private View line_point_price_1;
	private View line_point_price_2;
	private View line_point_price_3;
	private View line_point_price_4;

	private View line_point_price_title2_1;
	private View line_point_price_title2_2;
	private View line_point_price_title2_3;
	private View line_point_price_title2_4;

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
	private TextView tv_point_price_foot_title1;
	private TextView tv_point_price_foot_title2;
	private TextView tv_point_price_foot_title3;
	private TextView tv_point_price_foot_title4;
	private LinearLayout llayout_point_price_foot_title;

	private EditText et_point_price_title2_buy_value;
	private EditText et_point_price_title2_sell_value;

	private int buyValue = 1;
	private int sellValue = 1;

	private LinearLayout llayout_point_price_title2_buy_value;
	private LinearLayout llayout_point_price_title2_sell_value;

	private FrameLayout flayout_point_price_foot_previous;
	private FrameLayout flayout_point_price_foot_next;

	private ListView lv_point_price;
	private ArrayList<PointPriceEntity> pointPriceDataList = new ArrayList<PointPriceEntity>();
	private TraderOrderMyorderPointPriceAdapter pointPriceAdapter;

	private int mIndexFragment = 0;
	private LinearLayout llayout_point_pirce_root;
	private LinearLayout llayout_ponit_price_title3_root;
	private CustomIndicator ci_trader_order_title_indicator;
	private CustomIndicator ci_trader_order_foot_indicator;
	private ArrayList<String> titleList;

	private TextView tv_trader_order_title_indicator_tab_raditiont;
	private TextView tv_trader_order_title_indicator_tab_point_price;
	private CustomChildViewPager viewPager;
	private LinearLayout llayout_trader_order_point_price;
	private View line_trader_order_2;
	private View line_trader_order_myorder_tradition_1;

	private LinearLayout llayout_trader_order_myorder_tradition_five_line;
	private TextView tv_trader_order_myorder_tradition_tradercurr_num;
	private TextView tv_trader_order_myorder_tradition_tradercurr_price;
	private TextView tv_trader_order_myorder_tradition_tradercurr_name;

	private TextView tv_trader_order_myorder_tradition_validdate_textview;
	/**
	 * After a resume this may hold the resolved main code rather than
	 * contractInfo.getContractNo(), and market data is looked up by it.
	 */
	private String contractCode = "";
	private String contractName = "";
	private DBManager dbManager;
	private LinearLayout traderTextViewPriceLayout;
	private LinearLayout traderTextViewTriggerPriceLayout;
	private LinearLayout traderTextViewTriggerPriceLayoutgap;
	private LinearLayout traderTextViewPriceLayoutgap;
	private LinearLayout traderTextViewNumLayout;
	private LinearLayout traderOrderBuyButton,traderOrderSellButton;
	public TraderPagerOrderFragment() {
		super();

	}

	/**
	 * Only this constructor sets contractChangelistener. onResume calls it whenever hasinorderfm
	 * is true, so the listener must be set in that case.
	 */
	@SuppressLint("ValidFragment")
	public TraderPagerOrderFragment(TraderContractChangelistener traderlistener) {
		super();
		this.contractChangelistener=traderlistener;
	}

	private TraderContractChangelistener contractChangelistener;

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.e("TraderPagerOrderFragment > onPause");
		if (keyContentPopupWindow!=null&&keyContentPopupWindow.isShowing()) {
			keyContentPopupWindow.dismiss();
		}
		// These layouts have no null check, so onPause relies on the view having been built.
		llayout_point_price_title2_buy_value.setSelected(false);
		llayout_point_price_title2_sell_value.setSelected(false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		LogUtil.e("TraderPagerOrderFragment > setUserVisibleHint isVisibleToUser = " + isVisibleToUser);
		// Becoming visible in the pager calls onResume directly, so onResume can also run outside
		// the normal lifecycle. That is why it null-checks its views.
		if(isVisibleToUser){
			onResume();
			// The guide is shown only while the shown-guide record lacks "6". The image is picked
			// by system language.
			if(GuideUtil.getInstance().getHasShowGreenHand().indexOf("6")==-1){
				if(AppLanguageUtils.judgeCurrentSystemLanguageIsCN(getActivity().getApplicationContext())){
					GuideUtil.getInstance().showGreenHand(getActivity(), "6", R.drawable.greenhand_6);
				}else{
					GuideUtil.getInstance().showGreenHand(getActivity(), "6", R.drawable.greenhand_6_eng);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setViewsColor();
		LogUtil.e("TraderPagerOrderFragment > onResume");
		ContractInfo myContractInfo = Global.exchange_Contract_list.get(Global.contract_Show_Num);
		if (myContractInfo != null) {
			if(contractInfo!=null&&!contractCode.equals(myContractInfo.getContractNo())){
				if(et_trader_order_myorder_tradition_price!=null)
					et_trader_order_myorder_tradition_price.setText(null);
				if(et_trader_order_myorder_tradition_triggerprice!=null)
					et_trader_order_myorder_tradition_triggerprice.setText(null);
				priceType=0;
				onItemClick(priceType);
			}
			contractInfo = myContractInfo;
			Global.gContractInfoForOrder = contractInfo;
			updateIsCanShowMarketInfo();
			contractCode = contractInfo.getContractNo(); 
			contractName = contractInfo.getContractName();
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
			// A serial suffix that is still present means no main contract was resolved. The user
			// is told, and the serial code is used for the market lookup.
			if (contractCode.endsWith(Global.serialContractNoEnd)) {
				ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint16));
			}
			mMarketInfo = (MarketContract) Global.contractMarketMap.get(contractCode);

			// When updateIsCanShowMarketInfo has cleared isCanShowMarketInfo, HKEX quotes are
			// hidden. The null is passed on to setViewData and setPointPriceData.
			if(!isCanShowMarketInfo&&contractInfo.getExchangeNo().equals("HKEX")){
				mMarketInfo=null;
			}

			if (hasinorderfm) {
				// The title keeps the listed contract's own name. For serial contracts the main
				// code goes on a line above it.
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
			if (et_trader_order_myorder_tradition_num!=null) {
				// Every resume resets the quantity to the shared common trade number.
				et_trader_order_myorder_tradition_num.setText(Global.gCommonTraderNum);
			}

			setBuySalePrice();
			setViewData(mMarketInfo);
			setPointPriceData(mMarketInfo);
			updateChiCang(findNeedShowOrderStatus(mergeChicang(mHoldList), 0));
			// Every resume resets validity to 1, matching the day-valid label set below.
			validDate = 1;
			if(tv_trader_order_myorder_tradition_validdate_textview!=null)
				tv_trader_order_myorder_tradition_validdate_textview.setText(StringUtils.getString(R.string.day_valid));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.e("TraderPagerOrderFragment > onCreateView");
		// With a null parent, the layout params of the inflated root are not applied.
		view = inflater.inflate(R.layout.trader_order_view, null);
		mTraderOrder = new TraderOrder(getActivity());
		// initDate must run before initView so the lists, handler and dbManager exist when the
		// views are built.
		initDate();
		initView(view);
		// Applies the initial price type (0) to the new views.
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
			// Both buttons share this tag and this fragment as listener, so onClick handles them
			// through the tag.
			TraderTag tag = new TraderTag(49);
			customDialog.getConfirmBtn().setTag(tag);
			customDialog.getCancelBtn().setTag(tag);
			
			alertDialog.show();
		}
		return view;
	}

	/**
	 * Builds the working collections and the spinner entries, registers as observer of the data
	 * feeds, then loads pending orders and holdings.
	 */
	private void initDate() {
		fragmentList = new ArrayList<Fragment>();
		titleList = new ArrayList<String>();
		spinnerDropList=new ArrayList<>();
		myHandle=new MyHandle();
		// onResume may already have created dbManager on the serial-contract path, because it can
		// run before this view exists.
		if(dbManager==null){
			dbManager = new DBManager(getActivity().getApplicationContext());
		}
		mGuadanList =new ArrayList<>();
		mHoldList =new ArrayList<>();
		// One spinner entry per string in trader_price_type, in array order. priceType is passed
		// to the selection callback, so it is an index into this list.
		String [] types=getResources().getStringArray(R.array.trader_price_type);
		for (int i = 0; i < types.length; i++) {
			CustomObject object=new CustomObject();
			object.data=types[i];
			spinnerDropList.add(object);
		}
		// From here on this fragment receives notifications from all three sources through
		// update().
		MarketDataFeedFactory.getInstances().addObserver(this);
		traderDataFeed=TraderDataFeedFactory.getInstances(getActivity().getApplicationContext());
		traderDataFeed.getFloatingProfit().addObserver(this);
		traderDataFeed.addObserver(this);
		
		// The lists load after the observers are registered, so changes from that point on are
		// also reported.
		loadGuadanList();
		loadChicangList();
	}

}
