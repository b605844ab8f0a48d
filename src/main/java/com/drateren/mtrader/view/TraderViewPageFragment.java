/*
 * Hosts the trading screen as a pager of order book, time-sharing chart, candlestick chart and
 * orders pages. A bottom tab bar and an action bar go with it, and the action bar's title, buttons
 * and cycle label change with the selected page. Tab clicks, onResume and logout handling switch
 * pages through setMenu; onPageSelected reworks the action bar and then calls setMenu as well. The
 * fragment watches the shared TraderDataFeed for logout events and a broadcast receiver for
 * network state; both are registered in onCreateView and removed in onDestroyView. Recognized
 * speech becomes an order request for TraderOrder, and the cycle popup rewrites the global K-line
 * cycle and reloads the candlestick page.
 */
package com.drateren.mtrader.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.nh.mtrader.start.R;
import com.drateren.beans.MarketConst;
import com.drateren.mtrader.adapter.TraderViewPagerAdapter;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.charts.ChartsDataFeedFactory;
import com.drateren.mtrader.customwidget.CustomNoScrollViewPager;
import com.drateren.mtrader.customwidget.CustomVoiceDialog;
import com.drateren.mtrader.customwidget.CyclePopupWindow;
import com.drateren.mtrader.customwidget.EllipsizeText;
import com.drateren.mtrader.listener.SetMenuShow;
import com.drateren.mtrader.listener.TraderContractChangelistener;
import com.drateren.mtrader.log.AppStatusManager;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.trader.TraderOrder;
import com.drateren.mtrader.utils.DialogUtils;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.JsonParser;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.TraderTag;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 交易界面左右滑动，即盘口页面，分时页面，K线页面，委托页面
 * 
 */
@SuppressLint("ValidFragment")
public class TraderViewPageFragment extends Fragment implements Observer,
		View.OnClickListener, ViewPager.OnPageChangeListener, TraderContractChangelistener {

	private RelativeLayout rlayout_trader_root;
	private RelativeLayout rlayout_trader_actionbar;

	private ImageView imageButtonBack;
	private ImageView imageButtonRefresh;
	private ImageView imageButtonMeun;
	private ImageView imageButtonTime;
	private ImageView imageButtonVoice;
	private LinearLayout layout_actionbar_title;
	private TextView tv_actionbar_title;
	private TextView tv_actionbar_cycle;
	private EllipsizeText tv_actionbar_contarctName;

	private CustomNoScrollViewPager viewPager;
	private LinearLayout trader_bottom_container;
	private LinearLayout trader_bottom_handicap;
	private LinearLayout trader_bottom_times;
	private LinearLayout trader_bottom_candlestick;
	private LinearLayout trader_bottom_order;

	private TraderDataFeed traderDataFeed;
	private TraderOrder mTraderOrder;

	/**
	 * Bottom tab views in page order. setMenu uses the list index as the pager index, so the order
	 * of adds must match the order of pages in viewContainter.
	 */
	private ArrayList<LinearLayout> linearlist;
	/**
	 * Pages handed to the adapter. The order page joins fourth only when logged in, and is later
	 * added or removed through the adapter rather than this list.
	 */
	private ArrayList<android.support.v4.app.Fragment> viewContainter;
	private TraderViewPagerAdapter viewPagerAdapter;

	/**
	 * Carries the refresh-button reset and the logout tab switch back to the thread that created
	 * it in onCreateView.
	 */
	private MyHandle myHandle;
	/**
	 * The refresh click sends what=1 as a literal, which this constant matches in MyHandle.
	 */
	private static final int HKEXTerminalCheck = 1;
	/**
	 * Loading spin shared by every refresh click; MyHandle cancels it when the delayed message
	 * arrives.
	 */
	Animation hyperspaceJumpAnimation;
	
	
	private DBManager dbManager;

	/**
	 * Kept as a field so the checkbox listener built in onClick stores the version code read at
	 * tap time.
	 */
	int currentVersion = 0;
	
	/**
	 * Last page handled by onPageSelected, only ever 0 to 3. Refresh, title updates and logout
	 * handling branch on it.
	 */
	private int indexPage;

	/**
	 * Stays -1 until setMenu first runs; onResume reselects this page when it is set.
	 */
	private int mSelectMenu = -1;

	private View mView;

	private Dialog voiceDialog;
	private CheckBox checkbox_nomore;
	private CustomVoiceDialog customvoiceDialog;

	private RecognizerDialog mIatDialog;

	private TraderPagerCandleStickFragment candleStickFragment;

	private UpdateUIReceiver updateUIReceiver;
	// 网络监控
	private static final String ACTION_NETCHANGE_GOOD = "action.netchange.good";
	private static final String ACTION_NETCHANGE_BAD = "action.netchange.bad";
	/**
	 * Read only in onCreateView, so setLoginSuccess must be called before the view is built for
	 * the terminal-count dialog there to appear.
	 */
	private boolean isLoginSuccess = false;
	private static final String ACTION_NETCHANGE_DISCONNECT = "action.netchange.disconnect";

	private SetMenuShow setMenuShow;
	private TraderPagerHandicapFragment handicapFragment;
	private TraderPagerTimesFragment timesFragment;
	private TraderPagerOrderFragment orderFragment;
	private CyclePopupWindow cyclePopupWindow;
	private Context context;

	public TraderViewPageFragment() {
		super();
	}

	/**
	 * Builds the voice guide dialog, its checkbox, the loading animation and the cycle popup from
	 * the passed context, so the context must be usable here. The no-arg constructor sets none of
	 * these fields, nor setMenuShow.
	 */
	public TraderViewPageFragment(SetMenuShow pager, Context context) {
		this.setMenuShow = pager;
		this.context = context;
		customvoiceDialog = new CustomVoiceDialog(context, this);
		voiceDialog = customvoiceDialog.creatVoiceDialog();
		checkbox_nomore = customvoiceDialog.getCheck_nomore();

		linearlist = new ArrayList<LinearLayout>();
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the popup created from it is sized to fill the screen both
		// ways.
		View contentView = inflater.inflate(R.layout.cycle_popup, null);
		cyclePopupWindow = new CyclePopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, itemsOnClick);
		
	}
	
	/**
	 * 语音回调监听器
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Any non-zero init code is shown to the user in a long toast, and nothing else is
			// done.
			if (code != 0) {
				ToastUtil.showLong("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 语音识别结果回调接口
	 */
	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

		// Every result callback is parsed, the partial ones as well as the final one, since isLast
		// is not checked.
		public void onResult(RecognizerResult results, boolean isLast) {
			analysisGrammarResult(results);
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			// Only error code 10119 closes the dialog with a toast; other errors are not handled
			// here.
			if (error.getErrorCode() == 10119) {
				mIatDialog.dismiss();
				ToastUtil.showShort("没有检测到说话");
			}
		}

	};
	
	/**
	 * Maps each popup item to a global K-line cycle and closes the popup before acting.
	 */
	private android.view.View.OnClickListener itemsOnClick = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			cyclePopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.txt_1_minute:
				Global.gKlineCycle = MarketConst.MIN01;
				break;
			case R.id.txt_3_minute:
				Global.gKlineCycle = MarketConst.MIN03;
				break;
			case R.id.txt_5_minute:
				Global.gKlineCycle = MarketConst.MIN05;
				break;
			case R.id.txt_10_minute:
				Global.gKlineCycle = MarketConst.MIN10;
				break;
			case R.id.txt_15_minute:
				Global.gKlineCycle = MarketConst.MIN15;
				break;
			case R.id.txt_30_minute:
				Global.gKlineCycle = MarketConst.MIN30;
				break;
			case R.id.txt_1_hour:
				Global.gKlineCycle = MarketConst.MIN60;
				break;
			case R.id.txt_2_hour:
				Global.gKlineCycle = MarketConst.MIN120;
				break;
			case R.id.txt_3_hour:
				Global.gKlineCycle = MarketConst.MIN180;
				break;
			case R.id.txt_4_hour:
				Global.gKlineCycle = MarketConst.MIN240;
				break;
			case R.id.txt_1_day:
				Global.gKlineCycle = MarketConst.DAY;
				break;
			case R.id.txt_1_week:
				Global.gKlineCycle = MarketConst.WEEK;
				break;
			case R.id.txt_1_month:
				Global.gKlineCycle = MarketConst.MONTH;
				break;
			default:
				break;
			}
			// Runs for every click, including ids matched by no case above, which store the
			// unchanged cycle again. dbManager is created in onCreateView, and the popup is only
			// opened from a view built there.
			dbManager.updateTSet("kline_cycle", Global.gKlineCycle);
			// Clears the chart first, then loads data for the new cycle.
			if(candleStickFragment != null){
				candleStickFragment.clearChartsView();
				candleStickFragment.loadKlineData();
			}
			// Keeps the action-bar label in step with the cycle just stored.
			setActionBarCycleText();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e("TraderViewPageFragment > onCreateView");

		mView = inflater.inflate(R.layout.trader_view_pager, null);

		rlayout_trader_root = (RelativeLayout) mView
				.findViewById(R.id.rlayout_trader_root);
		rlayout_trader_actionbar = (RelativeLayout) mView
				.findViewById(R.id.view_actionbar);

		imageButtonBack = (ImageView) mView.findViewById(R.id.image_button_back);
		imageButtonRefresh = (ImageView) mView.findViewById(R.id.image_button_refresh);
		imageButtonMeun = (ImageView) mView.findViewById(R.id.image_button_meun);
		imageButtonTime = (ImageView) mView.findViewById(R.id.image_button_time);
		imageButtonVoice = (ImageView) mView.findViewById(R.id.image_button_voice);
		
		layout_actionbar_title = (LinearLayout) mView.findViewById(R.id.actionbar_title_layout);
		tv_actionbar_title = (TextView) mView.findViewById(R.id.tv_actionbar_title_left);
		tv_actionbar_contarctName = (EllipsizeText) mView.findViewById(R.id.tv_actionbar_title_right);
		tv_actionbar_cycle = (TextView)mView.findViewById(R.id.actionbar_title_cycle);
		
		trader_bottom_container = (LinearLayout) mView .findViewById(R.id.view_menu);
		trader_bottom_handicap = (LinearLayout) mView .findViewById(R.id.trader_bottom_handicap);
		trader_bottom_times = (LinearLayout) mView .findViewById(R.id.trader_bottom_times);
		trader_bottom_candlestick = (LinearLayout) mView .findViewById(R.id.trader_bottom_candlestick);
		trader_bottom_order = (LinearLayout) mView.findViewById(R.id.trader_bottom_order);
		
		// The full constructor already creates the list; this covers the no-arg constructor.
		if (linearlist == null) {
			linearlist = new ArrayList<LinearLayout>();
		}
		// The add order fixes the tab indexes 0 to 3 that setMenu and onClick use.
		linearlist.add(trader_bottom_handicap);
		linearlist.add(trader_bottom_times);
		linearlist.add(trader_bottom_candlestick);
		linearlist.add(trader_bottom_order);

		viewPager = (CustomNoScrollViewPager)mView.findViewById(R.id.view_pager);
		
		imageButtonBack.setOnClickListener(this);
		imageButtonRefresh.setOnClickListener(this);
		imageButtonMeun.setOnClickListener(this);
		imageButtonTime.setOnClickListener(this);
		imageButtonVoice.setOnClickListener(this);

		trader_bottom_handicap.setOnClickListener(this);
		trader_bottom_times.setOnClickListener(this);
		trader_bottom_candlestick.setOnClickListener(this);
		trader_bottom_order.setOnClickListener(this);
		
		// All four pages are created each time the view is built, but the order page goes to the
		// adapter only when logged in; after a later login, onResume adds it.
		viewContainter = new ArrayList<Fragment>();
		handicapFragment = new TraderPagerHandicapFragment(this, setMenuShow);
		timesFragment = new TraderPagerTimesFragment(this, setMenuShow);
		candleStickFragment = new TraderPagerCandleStickFragment(this, setMenuShow);
		orderFragment = new TraderPagerOrderFragment(this);

		viewContainter.add(handicapFragment);
		viewContainter.add(timesFragment);
		viewContainter.add(candleStickFragment);
		if (Global.isLogin) {
			viewContainter.add(orderFragment);
		}
		
		viewPagerAdapter = new TraderViewPagerAdapter(getChildFragmentManager(),
				viewContainter);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOffscreenPageLimit(0);
		viewPager.setOnPageChangeListener(this);
		
		// Opens on the page recorded in Global.gEntryKlineOrTimesOrOrder, which the time-sharing
		// and candlestick tab clicks write.
		setMenu(Global.gEntryKlineOrTimesOrOrder);
		setActionBarCycleText();
		
		myHandle = new MyHandle();
		dbManager = new DBManager(getActivity().getApplicationContext());
		// 交易的观察对象注册
		traderDataFeed = TraderDataFeedFactory
				.getInstances(getActivity().getApplicationContext());
		// Logout tags from this feed reach update(); the observer is removed in onDestroyView.
		traderDataFeed.addObserver(this);
		// Same rule as onConfigurationChanged: bottom tabs and the menu button show only in
		// portrait.
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			trader_bottom_container.setVisibility(View.VISIBLE);
			imageButtonMeun.setVisibility(View.VISIBLE);
		} else {
			trader_bottom_container.setVisibility(View.GONE);
			imageButtonMeun.setVisibility(View.GONE);
		}
		
		mIatDialog = new RecognizerDialog(this.getActivity(), mInitListener);
		
		mTraderOrder = new TraderOrder(getActivity());
		
		updateUIReceiver = new UpdateUIReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_NETCHANGE_BAD);
		intentFilter.addAction(ACTION_NETCHANGE_GOOD);
		intentFilter.addAction(ACTION_NETCHANGE_DISCONNECT);
		// Listens for the three network actions declared above; unregistered in onDestroyView.
		getActivity().registerReceiver(updateUIReceiver, intentFilter);
		
		// 登陆时，检测是否有两个以上的设备来查行情，显示弹窗消息
		if(isLoginSuccess){
			// Yes sends the charge request over the trading feed; No clears Global.isHKEXMarket.
			if(Global.isHKEXIsOverMaxTerminal){
				DialogUtils
						.createAlertDialog(
							getActivity(),
							"您现已有设备在查看行情，是否准备开启此台设备同时查询。如是，则需要额外支付"+Global.HKEXOverMoney+"港币每月。是否查看？",
							"是", "否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick( DialogInterface dialog, int which) {
									traderDataFeed.sendHKEXMarketCharge();
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Global.isHKEXMarket = false;
								}
							});
			}
		}
		return mView;
	}

	/**
	 * 解析数据
	 * 
	 * @param results
	 */
	private void analysisGrammarResult(RecognizerResult results) {
		// A null result does nothing. Login is checked after parsing, so a logged-out user gets a
		// prompt instead of an order.
		if (results != null) {
			String text = JsonParser.parseGrammarResult(results
					.getResultString());

			if (!Global.isLogin) {//登录位置，说明未登陆
				ToastUtil.showShort("请先登陆账户");
				return;
			}
			// 对盘价 gives price type 0 and 市价 gives 2. Text with neither phrase ends here with the
			// retry toast.
			int pricetype = 0;
			if (text.contains("对盘价")) {
				pricetype = 0;
			} else if (text.contains("市价")) {
				pricetype = 2;
			} else {
				ToastUtil.showShort("识别失败请重试");
				return;
			}
			if (pricetype == -1 || pricetype == 1 || pricetype == 3
					|| pricetype == 4) {
				ToastUtil.showShort("不支持此订单类型");
				return;
			}
			
			String buySell = "";
			String num = "";
			try {
			// Two-character forms are tested before single characters. For 买入三手, testing 买 first
			// would slice after 买 and get 入三 rather than 三.
			if (text.contains("买入")) {
				buySell = "1";
				// buySell is 1 for buy and 2 for sell. The quantity is the slice between the
				// direction word and 手, passed through Utils.chnNum2Digit.
				num = Utils.chnNum2Digit(text.substring(
						text.indexOf("入") + 1, text.indexOf("手")));
			} else if (text.contains("卖出")) {
				buySell = "2";
				num = Utils.chnNum2Digit(text.substring(
						text.indexOf("出") + 1, text.indexOf("手")));
			} else if (text.contains("买")) {
				buySell = "1";
				num = Utils.chnNum2Digit(text.substring(
						text.indexOf("买") + 1, text.indexOf("手")));
			} else if (text.contains("卖")) {
				buySell = "2";
				num = Utils.chnNum2Digit(text.substring(
						text.indexOf("卖") + 1, text.indexOf("手")));
			} else {
				ToastUtil.showShort("识别失败请重试");
				return;
			}
			} catch (StringIndexOutOfBoundsException e) {
				ToastUtil.showShort("识别失败请重试");
				return;
			}
			// 跳转下单确认页面
			mTraderOrder.traderOrderingCheck("", pricetype, buySell, num, 0,true);// 默认价格
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// Any exception below, such as an empty or out-of-range Global.exchange_Contract_list,
		// lands in the catch at the end.
		try {
			String contractname = Global.exchange_Contract_list.get(
					Global.contract_Show_Num).getContractName();
			// 大于11个字符，则缩小字体
			if (!Utils.isEmpty(contractname) && tv_actionbar_contarctName != null) {
				// Example: a 12-character name is drawn at size 13, an 11-character one at 14.
				if (contractname.length() > 11) {
					tv_actionbar_contarctName.setTextSize(13);
				} else {
					tv_actionbar_contarctName.setTextSize(14);
				}
			}
			if (index == 0) {
				indexPage = index;
				
				// Each page anchors the title block to the left of a different action-bar view,
				// and sets its own set of visible buttons.
				RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) layout_actionbar_title.getLayoutParams();
				rll.addRule(RelativeLayout.LEFT_OF, R.id.image_button_refresh);					
				tv_actionbar_contarctName.setVisibility(View.VISIBLE);
				tv_actionbar_title.setText(Global.exchange_Contract_list.get(Global.contract_Show_Num).getExchangeNo());
				tv_actionbar_contarctName.setText(Global.exchange_Contract_list.get(Global.contract_Show_Num).getContractName());
				
				imageButtonRefresh.setVisibility(View.VISIBLE);
				imageButtonTime.setVisibility(View.GONE);
				imageButtonVoice.setVisibility(View.GONE);
				tv_actionbar_cycle.setVisibility(View.GONE);

				// Resets touch mode on the other chart pages when this page is chosen.
				if(timesFragment != null){
					timesFragment.resetTimesViewTouchMode();
				}
			} else if (index == 1) {
				indexPage = index;
				
				RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) layout_actionbar_title.getLayoutParams();
				rll.addRule(RelativeLayout.LEFT_OF, R.id.image_button_meun);			
				tv_actionbar_contarctName.setVisibility(View.VISIBLE);
				tv_actionbar_title.setText(Global.exchange_Contract_list.get(Global.contract_Show_Num).getExchangeNo());
				tv_actionbar_contarctName.setText(Global.exchange_Contract_list.get(Global.contract_Show_Num).getContractName());	
				
				imageButtonRefresh.setVisibility(View.GONE);
				imageButtonTime.setVisibility(View.GONE);
				imageButtonVoice.setVisibility(View.GONE);
				tv_actionbar_cycle.setVisibility(View.GONE);

				if (handicapFragment != null) {
					handicapFragment.resetHandicapTimesViewTouchMode(true);
				}
				if (candleStickFragment != null) {
					candleStickFragment.resetChartsViewTouchMode();
				}
			} else if (index == 2) {
				indexPage = index;

				RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) layout_actionbar_title.getLayoutParams();
				rll.addRule(RelativeLayout.LEFT_OF, R.id.actionbar_title_cycle);			
				tv_actionbar_contarctName.setVisibility(View.VISIBLE);
				tv_actionbar_title.setText(Global.exchange_Contract_list.get(Global.contract_Show_Num).getExchangeNo());
				tv_actionbar_contarctName.setText(Global.exchange_Contract_list.get(Global.contract_Show_Num).getContractName());
	
				imageButtonRefresh.setVisibility(View.GONE);
				imageButtonTime.setVisibility(View.VISIBLE);
				imageButtonVoice.setVisibility(View.GONE);
				tv_actionbar_cycle.setVisibility(View.VISIBLE);

				if (timesFragment != null) {
					timesFragment.resetTimesViewTouchMode();
				}
			} else if (index == 3) {
				indexPage = index;
				
				RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) layout_actionbar_title.getLayoutParams();
				rll.addRule(RelativeLayout.LEFT_OF, R.id.image_button_voice);			
				tv_actionbar_contarctName.setVisibility(View.GONE);
				// For a contract number ending in Global.serialContractNoEnd, the main code looked
				// up through dbManager goes on its own line above the name. An empty lookup leaves
				// the name alone.
				ContractInfo info = Global.exchange_Contract_list.get(Global.contract_Show_Num);
				String titlename = info.getContractName();
				if (info.getContractNo().endsWith(Global.serialContractNoEnd)) {
					String code = Utils.getSeriesMainCode(
							info.getContractNo(), dbManager);
					if (!Utils.isEmpty(code)) {
						titlename = code + "\n" + titlename;
					}
				}
				tv_actionbar_title.setText(titlename);
				
				imageButtonRefresh.setVisibility(View.VISIBLE);
				imageButtonTime.setVisibility(View.GONE);
				imageButtonVoice.setVisibility(View.GONE);
				tv_actionbar_cycle.setVisibility(View.GONE);
				
				// Tells the order page it is now the one on show.
				if(orderFragment != null){
					orderFragment.setHasInOrderfm(true);
				}
				if(candleStickFragment != null){
					candleStickFragment.resetChartsViewTouchMode();
				}
			}
		} catch (Exception e) {
			// 合约数据不可用时，停止数据服务并重启到行情页面（只执行一次）
			if (Global.gRestartOnce) {
				Global.gRestartOnce = false;

				LogUtil.e("trace----------TraderViewPageFragment kill restart");

				// Marks the app state and crash flag, stops all three data feeds and the market
				// service, then starts MarketActivity before finishing this activity.
				AppStatusManager.getInstance().setAppStatus(-1);
				Global.gIsCrashException = true;
				MarketDataFeedFactory.getInstances().stop();
				ChartsDataFeedFactory.getInstances().stop();
				TraderDataFeedFactory
						.getInstances(getActivity().getApplicationContext())
						.stop();
				getActivity().stopService(
						new Intent().setAction("MarketData.NH.Service").setPackage(getActivity().getPackageName()));

				Intent intent = new Intent(getActivity(), MarketActivity.class);
				startActivity(intent);
				getActivity().finish();

				// Returns before setMenu, since the activity is finishing.
				return;
			}
		}
		// Keeps the tab highlight and mSelectMenu in step with the page the pager reports.
		setMenu(index);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_button_meun) {
			setMenuShow.setRight();
		} else if (v.getId() == R.id.image_button_back) {
			// 隐藏键盘
			try {
				// Hiding the keyboard is best effort; any exception is swallowed so the back
				// action still runs.
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					getActivity();
					((InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									imageButtonBack.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
			} catch (Exception e) {
			}
			// When Utils.isScreenOrientationLandscape reports true, the activity is switched to
			// portrait and stays open. Otherwise it finishes.
			if (Utils.isScreenOrientationLandscape(getActivity())) {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				getActivity().finish();
			}
		} else if (v.getId() == R.id.trader_bottom_handicap) {
			// Unlike the time-sharing and candlestick tabs, this tab does not write
			// Global.gEntryKlineOrTimesOrOrder.
			setMenu(0);
		} else if (v.getId() == R.id.trader_bottom_times) {
			setMenu(1);
			Global.gEntryKlineOrTimesOrOrder = 1;
		} else if (v.getId() == R.id.trader_bottom_candlestick) {
			setMenu(2);
			Global.gEntryKlineOrTimesOrOrder = 2;
		} else if (v.getId() == R.id.trader_bottom_order) {
			// Logged-out users go to LoginActivity with request code 1, which onActivityResult
			// handles.
			if (Global.isLogin) {
				// Switches only once the order page and adapter exist; otherwise the tap does
				// nothing.
				if(orderFragment != null && viewContainter != null && viewPagerAdapter != null){
					setMenu(3);
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 1);
			}
		} else if (v.getId() == R.id.image_button_refresh) {
			// 交易界面
			if(indexPage == 3){
				if(orderFragment != null){
					if(Global.gInTraditionOrPointPrice == 0){
						int index = orderFragment.getCurrentItem();
						// A disconnected feed returns before the spinner starts, so the button
						// stays clickable.
						if(traderDataFeed == null || !traderDataFeed.isConnrcted()){
							ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
							return;
						}
						// The order page's current sub-tab picks the list: 0 holdings total, 1
						// queue, 2 orders, 3 fills, 4 account. Any other value gets a long toast
						// and no refresh.
						switch(index){
						case 0:
							ToastUtil.showShort(StringUtils.getString(R.string.trade_hint14));
							traderDataFeed.refreshHoldTotalList();
							break;
						case 1:
							ToastUtil.showShort(StringUtils.getString(R.string.trade_hint15));
							traderDataFeed.refreshQueueList();
							break;
						case 2:
							ToastUtil.showShort(StringUtils.getString(R.string.trade_hint16));
							traderDataFeed.refreshOrderList();
							break;
						case 3:
							ToastUtil.showShort(StringUtils.getString(R.string.trade_hint17));
							traderDataFeed.refreshFilledList();
							break;
						case 4:
							ToastUtil.showShort(StringUtils.getString(R.string.trade_hint18));
							traderDataFeed.refreshAccountList();
							break;
						default:
							ToastUtil.showLong(StringUtils.getString(R.string.trade_hint19));
							break;
						}
					} else {
						ToastUtil.showShort(StringUtils.getString(R.string.trade_hint20));
					}
				}
			} else {  // 行情界面
				MarketDataFeedFactory.getInstances().doreqMarket(
						Global.MARKETTIMEINTERVAL);
			}
			// The button spins and is disabled. After 3000 ms myHandle gets what=1, which restores
			// the icon and clickability, so taps in that window are ignored.
			imageButtonRefresh.setImageResource(R.drawable.load);
			imageButtonRefresh.startAnimation(hyperspaceJumpAnimation);
			imageButtonRefresh.setClickable(false);
			myHandle.sendEmptyMessageDelayed(1, 3000);
		} else if (v.getId() == R.id.image_button_time) {
			// Dims the window 150 ms after showing and restores full opacity 150 ms after
			// dismissal. A tap while the popup is open does nothing.
			if(! cyclePopupWindow.isShowing()){
				cyclePopupWindow.setTextColor();
				cyclePopupWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				this.getView().postDelayed(new Runnable() {
					public void run() {
						Utils.setTranslucenceBg(getActivity(), (float) 0.5);
					}
				}, 150);
				cyclePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						TraderViewPageFragment.this.getView().postDelayed(new Runnable() {
							public void run() {
								Utils.setTranslucenceBg(getActivity(), (float) 1);
							}
						}, 150);
					}
				});
			}
		} else if (v.getId() == R.id.image_button_voice) {
			// While the stored code is lower than the app's version code, the guide dialog shows
			// instead of recognition. Checking its box stores the current code, so the next tap
			// compares equal and goes straight to voice(); unchecking stores 0 again.
			currentVersion = Utils.getVersionCode();
			int prevVersion = SharedPrefsUtil.getValue(Global.VOICEVERSION_KEY, 0);
			if (currentVersion > prevVersion) {
				voiceDialog.show();
				checkbox_nomore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if (isChecked) {
							SharedPrefsUtil.putValue(Global.VOICEVERSION_KEY, currentVersion);
						} else {
							SharedPrefsUtil.putValue(Global.VOICEVERSION_KEY, 0);
						}
					}
				});
			} else {
				voice();
			}
		}
	}
	
	/**
	 * 语音识别
	 */
	public void voice(){
		// The listener and the recognition subject are set again on each call before the dialog
		// shows.
		mIatDialog.setListener(mRecognizerDialogListener);
		mIatDialog.setParameter("subject", "asr");
		mIatDialog.show();
	}

	private void setActionBarCycleText(){
		// A cycle matching none of these leaves the label text as it was.
		if(MarketConst.MIN01.equals(Global.gKlineCycle)){
			tv_actionbar_cycle.setText(StringUtils.getString(R.string.cycle_1_minute));
		} else if (MarketConst.MIN03.equals(Global.gKlineCycle)){
			tv_actionbar_cycle.setText(StringUtils.getString(R.string.cycle_3_minute));
		} else if (MarketConst.MIN05.equals(Global.gKlineCycle)){
			tv_actionbar_cycle.setText(StringUtils.getString(R.string.cycle_5_minute));
		} else if (MarketConst.MIN10.equals(Global.gKlineCycle)){
			tv_actionbar_cycle.setText(StringUtils.getString(R.string.cycle_10_minute));
		} else if (MarketConst.MIN15.equals(Global.gKlineCycle)){
			tv_actionbar_cycle.setText(StringUtils.getString(R.string.cycle_15_minute));
		} else if (MarketConst.MIN30.equals(Global.gKlineCycle)){
			tv_actionbar_cycle.setText(StringUtils.getString(R.string.cycle_30_minute));
		} else if (MarketConst.MIN60.equals(Global.gKlineCycle)){
			tv_actionbar_cycle.setText(StringUtils.getString(R.string.cycle_1_hour));
		} else if (MarketConst.MIN120.equals(Global.gKlineCycle)){
			tv_actionbar_cycle.setText(StringUtils.getString(R.string.cycle_2_hour));
		} else if (MarketConst.MIN180.equals(Global.gKlineCycle)){
			tv_actionbar_cycle.setText(StringUtils.getString(R.string.cycle_3_hour));
		} else if (MarketConst.MIN240.equals(Global.gKlineCycle)){
			tv_actionbar_cycle.setText(StringUtils.getString(R.string.cycle_4_hour));
		} else if (MarketConst.DAY.equals(Global.gKlineCycle)){
			tv_actionbar_cycle.setText(StringUtils.getString(R.string.day_line));
		} else if (MarketConst.WEEK.equals(Global.gKlineCycle)){
			tv_actionbar_cycle.setText(StringUtils.getString(R.string.week_ling));
		} else if (MarketConst.MONTH.equals(Global.gKlineCycle)){
			tv_actionbar_cycle.setText(StringUtils.getString(R.string.month_line));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e("TraderViewPageFragment > onResume");
		// Reapplies theme and network colors, which may have changed while the fragment was
		// paused.
		setViewsColor();
		// Restores the page chosen before the pause.
		if(mSelectMenu != -1){
			setMenu(mSelectMenu);
		}
		//交易Fragment可重新建立
		try {
			if (Global.isLogin && orderFragment != null && viewContainter != null && viewPagerAdapter != null) {
				// 判断Fragment是否已经被放过了
				boolean isadded = viewPagerAdapter.addView(orderFragment);
				if(isadded){
					viewPagerAdapter.notifyDataSetChanged();
					if (setMenuShow.getRightShow()) {
						setMenuShow.setRight();
					}
					setMenu(3);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMenu(int index) {
		// The tab whose index matches gets the theme highlight and every other tab gets the
		// action-bar color. An index outside the list leaves all tabs plain.
		for (int i = 0; i < linearlist.size(); i++) {
			if (i == index) {
				linearlist.get(i).setBackgroundColor(ThemeChangeUtil.getColor("base_trader_bottom_sel_color", true));
			} else {
				linearlist.get(i).setBackgroundResource(R.color.actionbar);
			}
		}
		mSelectMenu = index;
		// Jumps without smooth scrolling. When the page changes, the pager calls onPageSelected,
		// which calls setMenu again with the same index.
		viewPager.setCurrentItem(index, false);
	}
	
	@Override
	public void setTitleContractName(String exchange,String contract) {
		// Only pages 0 and 3 show a contract title; on other pages the call changes nothing.
		if(indexPage == 0){
			AnimationSet animationSet = new AnimationSet(true);
			// Slides in from 0.75 of the view's own height below to its resting place, over 300
			// ms.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0.75f,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			translateAnimation.setDuration(300);
			animationSet.addAnimation(translateAnimation);
			tv_actionbar_contarctName.startAnimation(animationSet);
			tv_actionbar_contarctName.setText(contract);
			// The exchange label animates only when the exchange differs from the one shown.
			if(!tv_actionbar_title.getText().equals(exchange)){
				tv_actionbar_title.startAnimation(animationSet);
				tv_actionbar_title.setText(exchange);
			}
		} else if(indexPage == 3) {
			if(!tv_actionbar_title.getText().equals(contract)){
				tv_actionbar_title.setText(contract);
			}
		}
	}

	/**
	 * Created on the thread that runs onCreateView, so both cases touch views there; update()
	 * posts here rather than changing views itself.
	 */
	class MyHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HKEXTerminalCheck:
				imageButtonRefresh.setImageResource(R.drawable.ic_refresh_new);
				imageButtonRefresh.setClickable(true);
				hyperspaceJumpAnimation.cancel();
				imageButtonRefresh.clearAnimation();
				break;
			// Logout: flags the time-sharing page when it is showing, removes the order page from
			// the adapter and falls back to page 1.
			case 0:
				//用户退出登录，切换tab
				if(orderFragment != null && viewContainter != null && viewPagerAdapter != null){
					if(timesFragment != null && indexPage == 1){
						timesFragment.setNoTimesView(true);
					}
					viewPagerAdapter.removeView(orderFragment);
					viewPagerAdapter.notifyDataSetChanged();
					setMenu(1);
				}
				break;
			}
		}
	}

	/**
	 * 更新UI
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Only the two logout tag types act; null data and other tags are ignored.
		TraderTag tag = (TraderTag) data;
		if (tag != null && (tag.mType == TraderTag.TRADER_TYPE_LOGINRID_OUT || tag.mType == TraderTag.TRADER_TYPE_LOGIN_OUT)) {
			if (myHandle != null) {
				myHandle.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void onDestroyView() {
		LogUtil.e("TraderViewPageFragment > onDestroyView");
		// Undoes the receiver and observer registrations made in onCreateView.
		if (updateUIReceiver != null) {
			getActivity().unregisterReceiver(updateUIReceiver);
		}
		if (traderDataFeed != null) {
			traderDataFeed.deleteObserver(this);
		}
		super.onDestroyView();
	}

	// 按当前主题和网络状态重新设置界面颜色
	private void setViewsColor() {
		// Does nothing before the view is built. The network flags choose the warning or normal
		// action-bar look, the same choice UpdateUIReceiver makes on each broadcast.
		if (rlayout_trader_root != null) {
			rlayout_trader_root.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
			if (Global.gIsNetBad || Global.gIsNetDisconnect) {
				rlayout_trader_actionbar.setBackgroundColor(ThemeChangeUtil.getColor("warning_color", false));
				imageButtonMeun.setImageResource(R.drawable.action_menu_warning);
			} else {
				rlayout_trader_actionbar.setBackgroundColor(ThemeChangeUtil.getColor("actionbar", true));
				imageButtonMeun.setImageResource(R.drawable.action_menu_nor);
			}
			tv_actionbar_title.setTextColor(ThemeChangeUtil.getColor("base_actionbar_text_orange_color", true));
			tv_actionbar_contarctName.setTextColor(ThemeChangeUtil.getColor("base_actionbar_text_orange_color", true));	
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In both orientations the entry chart page (1 time-sharing, 2 candlestick) is flagged and
		// the adapter refreshed. Only landscape closes the right menu and hides the tabs and menu
		// button.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (Global.gEntryKlineOrTimesOrOrder == 1) {
				if (timesFragment != null && viewPagerAdapter != null) {
					timesFragment.setNoTimesView(true);
					viewPagerAdapter.notifyDataSetChanged();
				}
			} else if (Global.gEntryKlineOrTimesOrOrder == 2) {
				if (candleStickFragment != null && viewPagerAdapter != null) {
					candleStickFragment.setNoKlineView(true);
					viewPagerAdapter.notifyDataSetChanged();
				}
			}
			trader_bottom_container.setVisibility(View.VISIBLE);
			imageButtonMeun.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (Global.gEntryKlineOrTimesOrOrder == 1) {
				if (timesFragment != null && viewPagerAdapter != null) {
					timesFragment.setNoTimesView(true);
					viewPagerAdapter.notifyDataSetChanged();
				}
			} else if (Global.gEntryKlineOrTimesOrOrder == 2) {
				if (candleStickFragment != null && viewPagerAdapter != null) {
					candleStickFragment.setNoKlineView(true);
					viewPagerAdapter.notifyDataSetChanged();
				}
			}
			if (setMenuShow.getRightShow()) {
				setMenuShow.setRight();
			}
			trader_bottom_container.setVisibility(View.GONE);
			imageButtonMeun.setVisibility(View.GONE);
		}
	}

	/**
	 * 广播接收更新UI
	 */

	private class UpdateUIReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Bad and disconnected both show the warning look; only good restores the normal
			// action bar.
			String action = intent.getAction();
			if (action.equals(ACTION_NETCHANGE_BAD) || action.equals(ACTION_NETCHANGE_DISCONNECT)) {
				if(rlayout_trader_actionbar != null){
					rlayout_trader_actionbar.setBackgroundColor(ThemeChangeUtil.getColor("warning_color", false));
					imageButtonMeun.setImageResource(R.drawable.action_menu_warning);
				}
			} else if (action.equals(ACTION_NETCHANGE_GOOD)) {
				if(rlayout_trader_actionbar != null){
					rlayout_trader_actionbar.setBackgroundColor(ThemeChangeUtil.getColor("actionbar", true));
					imageButtonMeun.setImageResource(R.drawable.action_menu_nor);
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 1, the login launch from the orders tab, is handled. It
		// shows the same terminal-count dialog as onCreateView.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 1: // 登录页面返回
				if(Global.isHKEXIsOverMaxTerminal){
					DialogUtils
							.createAlertDialog(
									getActivity(),
										"您现已有设备在查看行情，是否准备开启此台设备同时查询。如是，则需要额外支付"+Global.HKEXOverMoney+"港币每月。是否查看？",
									"是", "否",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick( DialogInterface dialog, int which) {
											traderDataFeed.sendHKEXMarketCharge();
										}
									}, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Global.isHKEXMarket = false;
										}
									});
				}
				break;
			default:
				break;
			}
		}
	}

	public void setLoginSuccess(boolean isLoginSuccess) {
		this.isLoginSuccess = isLoginSuccess;
	}

}
