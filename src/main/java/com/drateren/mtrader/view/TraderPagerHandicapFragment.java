/*
 * Shows a five-level order book, quote statistics and an intraday minute chart for one contract
 * picked from Global.exchange_Contract_list, and lets a tap on a book row open an order popup
 * pre-filled with that level's price. initData selects the contract, sends the market request and
 * paints the cached snapshot; while the page is visible it also reloads minute data. update then
 * receives quote and minute-line notifications and repaints on the UI thread through setViewData,
 * updateOrderPrice and setHandicapTimesViewData. Much state lives in Global: the contract index,
 * cached quotes, old closes, holdings, login and per-exchange permission flags, and the shared
 * minute cache. onCreateView must run before any method that touches views; quote notifications
 * are subscribed from onCreateView to onDestroyView, and chart notifications from onResume to
 * onPause.
 */
package com.drateren.mtrader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.Constants;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.bean.TimesEntity;
import com.drateren.mtrader.charts.ChartsDataFeedFactory;
import com.drateren.mtrader.charts.MarketDataForAly;
import com.drateren.mtrader.charts.MarketMinute;
import com.drateren.mtrader.customwidget.HandicapTimesView;
import com.drateren.mtrader.customwidget.KeyContentPopupWindow;
import com.drateren.mtrader.listener.SetMenuShow;
import com.drateren.mtrader.listener.TraderContractChangelistener;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.trader.TraderOrder;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.GuideUtil;
import com.drateren.mtrader.utils.LineTag;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.TraderTag;
import com.drateren.mtrader.utils.Utils;
import com.drateren.mtrader.utils.language.AppLanguageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Suppresses the lint check against fragments with non-default constructors, because the
 * two-argument constructor below hands over the title and menu callbacks directly rather than
 * through arguments.
 */
@SuppressLint("ValidFragment")
public class TraderPagerHandicapFragment extends Fragment implements Observer, View.OnClickListener,
        View.OnTouchListener {
    /**
     * Contract on screen now. initData replaces it from Global.exchange_Contract_list, but keeps
     * the previous value when that list is null or empty. While it is null, most of initData is
     * skipped.
     */
    public ContractInfo contractInfo = null;
    /**
     * Code used to match incoming quotes in update and to look up Global.contractMarketMap. For a
     * contract ending in Global.serialContractNoEnd it holds the resolved main code, so it can
     * differ from contractInfo.getContractNo().
     */
    private String contractCode;
    private View view;
    /**
     * The ..._name labels are recolored from the theme in setViewData. The buy and sale number,
     * price and text views form the five-level book. The rest show current price, current volume,
     * total volume, high, low, hold, open, rise, change and old close.
     */
    private TextView tv_currprice_name, tv_currnum_name, tv_fillednum_name, tv_high_name, tv_low_name, tv_holdnum_name,
            tv_open_name, tv_rose_name, tv_fallrise_name, tv_oldclose_name, tv_buyNum1, tv_buyprice1, tv_buyNum2,
            tv_buyprice2, tv_buyNum3, tv_buyprice3, tv_buyNum4, tv_buyprice4, tv_buyNum5, tv_buyprice5, tv_saleNum1,
            tv_saleprice1, tv_saleNum2, tv_saleprice2, tv_saleNum3, tv_saleprice3, tv_saleNum4, tv_saleprice4,
            tv_saleNum5, tv_saleprice5, tv_buyText, tv_buyText2, tv_buyText3, tv_buyText4, tv_buyText5, tv_saleText,
            tv_saleText2, tv_saleText3, tv_saleText4, tv_saleText5, tv_currprice, tv_currnum, tv_fillednum, tv_high,
            tv_low, tv_holdnum, tv_open, tv_rose, tv_fallrise, tv_oldclose;

    /**
     * Separator lines, recolored from the theme on every setViewData call once they are bound.
     */
    private View v_divide_line_1, v_divide_line_2, v_divide_line_3, v_divide_line_4, v_divide_line_5,
            v_divide_line_6, v_divide_line_7, v_divide_line_8, v_divide_line_9, v_divide_line_10, v_divide_line_11,
            v_divide_line_12, v_divide_line_13, v_divide_line_14, v_divide_line_15, v_divide_line_16;

    /**
     * Clickable book rows. onClick maps llsale1 to llsale5 to direction 2 and llbuy1 to llbuy5 to
     * direction 1, with the row number as the level.
     */
    private LinearLayout ll_sale5, ll_sale4, ll_sale3, ll_sale2, ll_sale1, ll_buy1, ll_buy2, ll_buy3, ll_buy4, ll_buy5;

    // popupwindow
    private PopupWindow popupWindow;
    /**
     * Input fields of the current order popup. Each showHandicapOrderPopupWindow call replaces
     * them, and they stay null until the first popup opens; onTouch and the confirm path depend on
     * them.
     */
    private EditText orderPrice;
    private EditText orderNum;
    private TextView orderDirection;
    /**
     * Created in onCreateView. On confirm, its traderOrderingCheck receives the popup's price and
     * quantity, and its boolean result tells whether another dialog follows.
     */
    private TraderOrder mTraderOrder;
    /**
     * Built on the application context; used to resolve serial contract codes to main codes and to
     * look up commodity numbers.
     */
    private DBManager dbManager;
    private int mDirection = 0;// 1 buy 2 sale
    /**
     * Book depth, 1 to 5, that the popup price follows. It is 0 when no popup is open or once the
     * user has touched the price field.
     */
    private int mLevel = 0;
    /**
     * Direction the popup was opened with. updateOrderPrice compares it with mDirection to detect
     * a buy/sell toggle.
     */
    private int mDirectionSave = 0;

    // 分时view数据
    private HandicapTimesView mHandicapTimesView = null;
    /**
     * Reused list of chart points. setHandicapTimesViewData rebuilds it under its own lock and
     * passes it to the chart view by reference.
     */
    List<TimesEntity> mHandicapTimesList = new ArrayList<TimesEntity>();
    private int mHandicapDotNum = 0;// 小数位数
    private double mHandicapLowerTick = 0;// 最小变动价位
    /**
     * Divisor passed to Utils.getChartRealPrice. initData derives it from tick and decimals and
     * turns an exact 0.1 into 1.
     */
    private double mHandicapUnit = 1;// 价格换算系数
    /**
     * Reference price given to the chart. initData tries Global.oldCloseMap first, then the
     * snapshot's old close, then its open; if all are empty it stays empty.
     */
    private String mHandicapOldClosePrice = "";// 昨收价
    // 自定义键盘
    private KeyContentPopupWindow keyContentPopupWindow;

    // 视图是否已创建
    private boolean pankoufmhascreate = false;

    // 用于刷新合约标题
    private TraderContractChangelistener traderlistener;
    // 是否要设置右边菜单可见
    private SetMenuShow setMenuShow;

    // 保存现在的Y坐标
    private float mCurrentPosY;
    /**
     * Y of the last ACTION_DOWN on the root view; together with mCurrentPosY it measures a
     * vertical swipe. mCurrentPosY is reset to 0 after each ACTION_UP, so a tap without any move
     * fails the mCurrentPosY > 0 test.
     */
    private float mPosY;

    /**
     * No-argument constructor for re-creation by the framework. It leaves traderlistener and
     * setMenuShow null, and initData dereferences both.
     */
    public TraderPagerHandicapFragment() {
    }

    /**
     * Takes the callback that refreshes the contract title and the one that sets the side menu
     * view. initData calls both each time it loads a contract.
     */
    public TraderPagerHandicapFragment(TraderContractChangelistener traderlistener, SetMenuShow setMenuShow) {
        this.traderlistener = traderlistener;
        this.setMenuShow = setMenuShow;
    }

    /**
     * Inflates the layout, builds the custom keypad popup, binds every view field, wires the
     * book-row clicks and the swipe gesture, then subscribes to the quote feed. It must run before
     * initData, setViewData or clearViewData, which all use these fields. pankoufmhascreate is set
     * last, so setUserVisibleHint loads chart data only after the chart view is bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtil.e("TraderPagerHandicapFragment > onCreateView");

        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        view = inflater.inflate(R.layout.trader_handicap_view, null);

        // 初始化自定义键盘
        View contentView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.keycontent, null);
        // One keypad popup per created view. Each time a popup field is touched, setKeyProperty
        // points the keypad at that field.
        keyContentPopupWindow = new KeyContentPopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        v_divide_line_1 = view.findViewById(R.id.v_divide_line_1);
        v_divide_line_2 = view.findViewById(R.id.v_divide_line_2);
        v_divide_line_3 = view.findViewById(R.id.v_divide_line_3);
        v_divide_line_4 = view.findViewById(R.id.v_divide_line_4);
        v_divide_line_5 = view.findViewById(R.id.v_divide_line_5);
        v_divide_line_6 = view.findViewById(R.id.v_divide_line_6);
        v_divide_line_7 = view.findViewById(R.id.v_divide_line_7);
        v_divide_line_8 = view.findViewById(R.id.v_divide_line_8);
        v_divide_line_9 = view.findViewById(R.id.v_divide_line_9);
        v_divide_line_10 = view.findViewById(R.id.v_divide_line_10);
        v_divide_line_11 = view.findViewById(R.id.v_divide_line_11);
        v_divide_line_12 = view.findViewById(R.id.v_divide_line_12);
        v_divide_line_13 = view.findViewById(R.id.v_divide_line_13);
        v_divide_line_14 = view.findViewById(R.id.v_divide_line_14);
        v_divide_line_15 = view.findViewById(R.id.v_divide_line_15);
        v_divide_line_16 = view.findViewById(R.id.v_divide_line_16);

        // Labels here keep their theme color through setViewData; value views get market colors or
        // neutral text there and in clearViewData.
        tv_currprice_name = (TextView) view.findViewById(R.id.currPrice_name);
        tv_currnum_name = (TextView) view.findViewById(R.id.currnum_name);
        tv_fillednum_name = (TextView) view.findViewById(R.id.filledNum_name);
        tv_high_name = (TextView) view.findViewById(R.id.high_name);
        tv_low_name = (TextView) view.findViewById(R.id.low_name);
        tv_holdnum_name = (TextView) view.findViewById(R.id.holdNum_name);
        tv_open_name = (TextView) view.findViewById(R.id.open_name);
        tv_rose_name = (TextView) view.findViewById(R.id.rose_name);
        tv_fallrise_name = (TextView) view.findViewById(R.id.fallrise_name);
        tv_oldclose_name = (TextView) view.findViewById(R.id.oldClose_name);
        tv_buyNum1 = (TextView) view.findViewById(R.id.buyNum);
        tv_buyprice1 = (TextView) view.findViewById(R.id.buyPrice);
        tv_buyNum2 = (TextView) view.findViewById(R.id.buyNum2);
        tv_buyprice2 = (TextView) view.findViewById(R.id.buyPrice2);
        tv_buyNum3 = (TextView) view.findViewById(R.id.buyNum3);
        tv_buyprice3 = (TextView) view.findViewById(R.id.buyPrice3);
        tv_buyNum4 = (TextView) view.findViewById(R.id.buyNum4);
        tv_buyprice4 = (TextView) view.findViewById(R.id.buyPrice4);
        tv_buyNum5 = (TextView) view.findViewById(R.id.buyNum5);
        tv_buyprice5 = (TextView) view.findViewById(R.id.buyPrice5);
        tv_saleNum1 = (TextView) view.findViewById(R.id.saleNum);
        tv_saleprice1 = (TextView) view.findViewById(R.id.salePrice);
        tv_saleNum2 = (TextView) view.findViewById(R.id.saleNum2);
        tv_saleprice2 = (TextView) view.findViewById(R.id.salePrice2);
        tv_saleNum3 = (TextView) view.findViewById(R.id.saleNum3);
        tv_saleprice3 = (TextView) view.findViewById(R.id.salePrice3);
        tv_saleNum4 = (TextView) view.findViewById(R.id.saleNum4);
        tv_saleprice4 = (TextView) view.findViewById(R.id.salePrice4);
        tv_saleNum5 = (TextView) view.findViewById(R.id.saleNum5);
        tv_saleprice5 = (TextView) view.findViewById(R.id.salePrice5);
        tv_buyText = (TextView) view.findViewById(R.id.buytext);
        tv_buyText2 = (TextView) view.findViewById(R.id.buytext2);
        tv_buyText3 = (TextView) view.findViewById(R.id.buytext3);
        tv_buyText4 = (TextView) view.findViewById(R.id.buytext4);
        tv_buyText5 = (TextView) view.findViewById(R.id.buytext5);
        tv_saleText = (TextView) view.findViewById(R.id.saletext);
        tv_saleText2 = (TextView) view.findViewById(R.id.saletext2);
        tv_saleText3 = (TextView) view.findViewById(R.id.saletext3);
        tv_saleText4 = (TextView) view.findViewById(R.id.saletext4);
        tv_saleText5 = (TextView) view.findViewById(R.id.saletext5);
        tv_currprice = (TextView) view.findViewById(R.id.currPrice);
        tv_currnum = (TextView) view.findViewById(R.id.currnum);
        tv_fillednum = (TextView) view.findViewById(R.id.filledNum);
        tv_high = (TextView) view.findViewById(R.id.high);
        tv_low = (TextView) view.findViewById(R.id.low);
        tv_holdnum = (TextView) view.findViewById(R.id.holdNum);
        tv_open = (TextView) view.findViewById(R.id.open);
        tv_rose = (TextView) view.findViewById(R.id.rose);
        tv_fallrise = (TextView) view.findViewById(R.id.fallrise);
        tv_oldclose = (TextView) view.findViewById(R.id.oldClose);

        ll_sale5 = (LinearLayout) view.findViewById(R.id.llsale5);
        ll_sale4 = (LinearLayout) view.findViewById(R.id.llsale4);
        ll_sale3 = (LinearLayout) view.findViewById(R.id.llsale3);
        ll_sale2 = (LinearLayout) view.findViewById(R.id.llsale2);
        ll_sale1 = (LinearLayout) view.findViewById(R.id.llsale1);
        ll_buy1 = (LinearLayout) view.findViewById(R.id.llbuy1);
        ll_buy2 = (LinearLayout) view.findViewById(R.id.llbuy2);
        ll_buy3 = (LinearLayout) view.findViewById(R.id.llbuy3);
        ll_buy4 = (LinearLayout) view.findViewById(R.id.llbuy4);
        ll_buy5 = (LinearLayout) view.findViewById(R.id.llbuy5);

        // The fragment handles these row clicks itself. onClick sends any click whose tag is not a
        // TraderTag to the book-row branch.
        ll_sale5.setOnClickListener(this);
        ll_sale4.setOnClickListener(this);
        ll_sale3.setOnClickListener(this);
        ll_sale2.setOnClickListener(this);
        ll_sale1.setOnClickListener(this);
        ll_buy1.setOnClickListener(this);
        ll_buy2.setOnClickListener(this);
        ll_buy3.setOnClickListener(this);
        ll_buy4.setOnClickListener(this);
        ll_buy5.setOnClickListener(this);

        // Vertical swipe on the root view cycles through Global.exchange_Contract_list. This
        // anonymous listener handles the root view, while the fragment's own onTouch serves the
        // popup fields.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        mPosY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        mCurrentPosY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:

                        // A downward drag of more than 200 pixels steps to the previous contract.
                        // For example, down at 100 and last move at 350 gives 250 > 200, so
                        // contract_Show_Num drops by one and wraps from 0 to size - 1.
                        if (mCurrentPosY - mPosY > 200 && mCurrentPosY > 0) {
                            Global.contract_Show_Num--;
                            if (Global.contract_Show_Num < 0) {
                                Global.contract_Show_Num = Global.exchange_Contract_list.size() - 1;
                            }
                            // initData loads the newly selected contract, replaces the market
                            // request and refreshes the chart when this page is visible.
                            initData();
                        } else if (mPosY - mCurrentPosY > 200 && mCurrentPosY > 0) {
                            Global.contract_Show_Num++;
                            if (Global.contract_Show_Num >= Global.exchange_Contract_list.size()) {
                                Global.contract_Show_Num = 0;
                            }
                            initData();
                        }
                        // Cleared so that a later tap without any move cannot reuse this gesture's
                        // position.
                        mCurrentPosY = 0;
                        break;

                }
                // Returning true keeps the MOVE and UP events of the gesture coming to this
                // listener; the root view consumes every touch it receives.
                return true;
            }
        });

        // This quote-feed subscription lasts for the view's lifetime and is removed in
        // onDestroyView. The chart feed is subscribed separately in onResume and removed in
        // onPause.
        MarketDataFeedFactory.getInstances().addObserver(this); // 注册Observable
        mTraderOrder = new TraderOrder(getActivity());
        dbManager = new DBManager(getActivity().getApplicationContext());

        // 保存分时图对象
        mHandicapTimesView = (HandicapTimesView) view.findViewById(R.id.handicap_times_view);
        // From here on, setUserVisibleHint may load minute data into the bound chart view.
        pankoufmhascreate = true;
        return view;
    }

    /**
     * Colors the whole buy side, including its text labels, with Global.gMarketPriceRise and the
     * sale side with Global.gMarketPriceFall. onResume calls it, so the colors follow the current
     * Global values each time the page resumes.
     */
    private void setFiveMarketColor() {
        tv_buyNum1.setTextColor(Global.gMarketPriceRise);
        tv_buyprice1.setTextColor(Global.gMarketPriceRise);
        tv_buyNum2.setTextColor(Global.gMarketPriceRise);
        tv_buyprice2.setTextColor(Global.gMarketPriceRise);
        tv_buyNum3.setTextColor(Global.gMarketPriceRise);
        tv_buyprice3.setTextColor(Global.gMarketPriceRise);
        tv_buyNum4.setTextColor(Global.gMarketPriceRise);
        tv_buyprice4.setTextColor(Global.gMarketPriceRise);
        tv_buyNum5.setTextColor(Global.gMarketPriceRise);
        tv_buyprice5.setTextColor(Global.gMarketPriceRise);
        tv_buyText.setTextColor(Global.gMarketPriceRise);
        tv_buyText2.setTextColor(Global.gMarketPriceRise);
        tv_buyText3.setTextColor(Global.gMarketPriceRise);
        tv_buyText4.setTextColor(Global.gMarketPriceRise);
        tv_buyText5.setTextColor(Global.gMarketPriceRise);

        tv_saleNum1.setTextColor(Global.gMarketPriceFall);
        tv_saleprice1.setTextColor(Global.gMarketPriceFall);
        tv_saleNum2.setTextColor(Global.gMarketPriceFall);
        tv_saleprice2.setTextColor(Global.gMarketPriceFall);
        tv_saleNum3.setTextColor(Global.gMarketPriceFall);
        tv_saleprice3.setTextColor(Global.gMarketPriceFall);
        tv_saleNum4.setTextColor(Global.gMarketPriceFall);
        tv_saleprice4.setTextColor(Global.gMarketPriceFall);
        tv_saleNum5.setTextColor(Global.gMarketPriceFall);
        tv_saleprice5.setTextColor(Global.gMarketPriceFall);
        tv_saleText.setTextColor(Global.gMarketPriceFall);
        tv_saleText2.setTextColor(Global.gMarketPriceFall);
        tv_saleText3.setTextColor(Global.gMarketPriceFall);
        tv_saleText4.setTextColor(Global.gMarketPriceFall);
        tv_saleText5.setTextColor(Global.gMarketPriceFall);
    }

    /**
     * Pairs with onResume. It stops chart notifications while paused and resets the chart's touch
     * mode with a redraw. Quote notifications keep arriving until onDestroyView.
     */
    @Override
    public void onPause() {
        super.onPause();

        LogUtil.e("TraderPagerHandicapFragment > onPause");

        // 重置touchmode
        resetHandicapTimesViewTouchMode(true);

        // Quote notifications can still reach update after this, but LineTag payloads from the
        // chart feed no longer do.
        ChartsDataFeedFactory.getInstances().deleteObserver(this);
    }

    /**
     * Re-applies book colors, resubscribes to chart updates and reloads the current contract
     * through initData, which also sends a fresh market request.
     */
    @Override
    public void onResume() {
        super.onResume();

        setFiveMarketColor();

        LogUtil.e("TraderPagerHandicapFragment > onResume");

        // 注册Observable
        ChartsDataFeedFactory.getInstances().addObserver(this);

        initData();
    }

    /**
     * The pager can call this when visibility changes, possibly before onCreateView.
     * Global.isInPankouFragment gates chart work in update and initData, and pankoufmhascreate
     * keeps loadHandicapTimesData away from an unbound chart view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        LogUtil.e("TraderPagerHandicapFragment > setUserVisibleHint isVisibleToUser = " + isVisibleToUser);

        if (isVisibleToUser) {
            Global.isInPankouFragment = true;
            if (pankoufmhascreate) {
                loadHandicapTimesData();
            }
            // Shows guide image "3" once. The guide string records the ids already shown, and the
            // check skips the guide when "3" is present. The image chosen depends on whether the
            // system language is Chinese.
            if (GuideUtil.getInstance().getHasShowGreenHand().indexOf("3") == -1) {
                if (AppLanguageUtils.judgeCurrentSystemLanguageIsCN(getActivity().getApplicationContext())) {
                    GuideUtil.getInstance().showGreenHand(getActivity(), "3", R.drawable.greenhand_3);
                } else {
                    GuideUtil.getInstance().showGreenHand(getActivity(), "3", R.drawable.greenhand_3_eng);
                }
            }
        } else {
            // Once hidden, update ignores minute-line tags and initData stops reloading the chart,
            // although quotes still repaint the book.
            Global.isInPankouFragment = false;
        }
    }

    /**
     * Observer callback shared by both feeds. A MarketInfo payload is cast to MarketContract and
     * used only if its code matches contractCode. A LineTag payload drives the minute chart while
     * this page is visible. View work is posted with runOnUiThread, and any exception thrown here,
     * including a failed cast, is printed and dropped.
     */
    @Override
    public void update(Observable observable, final Object data) {
        try {
            if (data instanceof MarketInfo) {
                final MarketContract info = (MarketContract) data;
                // contractCode holds the main code for serial contracts, so quotes are matched
                // under the resolved code.
                if (!Utils.isEmpty(contractCode) && contractCode.equals(info.code)) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both steps read the same snapshot: setViewData repaints the book,
                            // and updateOrderPrice moves an open popup's price to the level it
                            // tracks.
                            setViewData(info);
                            updateOrderPrice(info);
                        }
                    });
                }
            } else if (data instanceof LineTag) {
                LineTag tag = (LineTag) data;
                if (null != tag) {
                    // A base-minute tag sets up the chart from scratch; update-minute tags below
                    // only refresh data.
                    if (tag.mType == LineTag.LINE_TYPE_BASE_MINUTE) {
                        if (Global.isInPankouFragment) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Zeroing the change-detection cache forces
                                    // setHandicapTimesViewData to rebuild, even when the bar count
                                    // and last bar happen to match what the previous contract
                                    // drew.
                                    handicapTimeListSize = 0;
                                    handicapTimeClose = 0;
                                    handicapTimeTradeVol = 0;

                                    // Chart bounds come from the shared Global.gMarketMinute: the
                                    // bar count for the listed contract number, the rest time, and
                                    // the day's start and end times.
                                    mHandicapTimesView.setMaxCount(Global.gMarketMinute.getTraderMinuteCount(contractInfo
                                            .getContractNo()));
                                    mHandicapTimesView.setRestTime(Global.gMarketMinute.getRestTime());
                                    mHandicapTimesView.setTimesTodayFrom(Global.gMarketMinute.getStartTime());
                                    mHandicapTimesView.setTimesTodayTo(Global.gMarketMinute.getEndTime());
                                    setHandicapTimesViewData();
                                    // Also tells the chart its base data has arrived, the same
                                    // flag loadHandicapTimesData sets when its request fails.
                                    mHandicapTimesView.setTimesIsReceiveBaseData(true);

                                    // Gates later update-minute tags: incremental refreshes are
                                    // ignored until a base line has been received.
                                    Global.hasReceiveHandicapTimeBase = true;
                                }
                            });
                        }
                    }

                    if (tag.mType == LineTag.LINE_TYPE_UPDATE_MINUTE) {
                        if (Global.isInPankouFragment) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips incremental data until base data has arrived, because
                                    // the chart's bar count and time range are set only in the
                                    // base branch.
                                    if (Global.hasReceiveHandicapTimeBase) {
                                        setHandicapTimesViewData();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only printed; the UI keeps whatever it last showed.
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Takes the contract at Global.contract_Show_Num. With a null or empty list, contractInfo
        // keeps its previous value, and a null contract skips everything below.
        if (Global.exchange_Contract_list != null && Global.exchange_Contract_list.size() > 0) {
            contractInfo = Global.exchange_Contract_list.get(Global.contract_Show_Num);
        }
        if (contractInfo != null) {
            Global.gContractInfoForOrder = contractInfo;

            // contractCode starts as the listed number and may be replaced by a main code below.
            // The cast that follows requires the host to be a TraderActivity, and traderlistener
            // must be non-null.
            contractCode = contractInfo.getContractNo();

            ((TraderActivity) getActivity()).setContractInfo(contractInfo);
            // traderlistener 用于刷新上边合约标题
            traderlistener.setTitleContractName(contractInfo.getExchangeNo(), contractInfo.getContractName());

            // 行情请求
            if (contractCode.endsWith(Global.serialContractNoEnd)) {

                // For a serial contract the main code is read from the database; if the lookup
                // returns empty, the serial number stays in use.
                String contract = Utils.getSeriesMainCode(contractCode, dbManager);
                if (!Utils.isEmpty(contract)) {
                    contractCode = contract;
                }

            }
            // The request list is replaced, not extended, so only this contract is requested, as a
            // single entry of exchange number, a comma, and code.
            Global.reqMarketMyScollList.clear();
            Global.reqMarketMyScollList.add(contractInfo.getExchangeNo() + "," + contractCode);

            // Sends the request with the Global.MARKETTIMEINTERVAL interval; replies reach update
            // as MarketInfo payloads filtered by contractCode.
            MarketDataFeedFactory.getInstances().doreqMarket(Global.MARKETTIMEINTERVAL);// 发送行情

            setMenuShow.setView(1);

            MarketContract mi;
            // Paints the last cached snapshot at once, or an empty MarketContract when none is
            // cached, before live quotes arrive through update.
            if (Global.contractMarketMap.containsKey(contractCode)) {
                mi = (MarketContract) Global.contractMarketMap.get(contractCode);
            } else {
                mi = new MarketContract();
            }
            setViewData(mi);

            // 分时图相关
            mHandicapOldClosePrice = "";
            // The old-close map is keyed by the listed contract number, not the resolved code. The
            // fallbacks to the snapshot's old close and open apply only while the price is still
            // empty.
            if (Global.oldCloseMap.containsKey(contractInfo.getContractNo())) {
                mHandicapOldClosePrice = Global.oldCloseMap.get(contractInfo.getContractNo());
            }
            if (Utils.isEmpty(mHandicapOldClosePrice) && !Utils.isEmpty(mi.oldClose)) {
                // 静态昨收
                mHandicapOldClosePrice = mi.oldClose;
            }
            if (Utils.isEmpty(mHandicapOldClosePrice) && !Utils.isEmpty(mi.open)) {
                // 静态开盘价
                mHandicapOldClosePrice = mi.open;
            }
            // 最小变动价位
            mHandicapLowerTick = contractInfo.getFLowerTick();
            // 合约小数位数
            mHandicapDotNum = contractInfo.getFDotNum();
            // 价格系数 最小变动价位除以10的合约精度次方
            mHandicapUnit = ArithDecimal.div(mHandicapLowerTick, Math.pow(10, mHandicapDotNum));
            // For example, a lower tick of 1 with 1 decimal divides to 0.1, which is replaced by
            // 1. A lower tick of 0.25 with 2 decimals gives 0.25 / 100 = 0.0025 and stays. The
            // test is an exact comparison of doubles against 0.1.
            if (mHandicapUnit == 0.1) {
                mHandicapUnit = 1;
            }
            // Passes the same decimals, tick and unit that setHandicapTimesViewData later uses
            // with Utils.getChartRealPrice.
            mHandicapTimesView.setFDotNumAndFLowerTick(mHandicapDotNum, mHandicapLowerTick, mHandicapUnit);

            mHandicapTimesView.setOldClosePrice(mHandicapOldClosePrice);

            // Status bar height, a fixed 40 dp action bar converted to pixels, and the screen size
            // all go to the chart view.
            mHandicapTimesView.setStatusBarHeight(Utils.getStatusBarHeight(getActivity()));
            mHandicapTimesView.setActionBarHeight(Utils.dip2px(getActivity(), 40));
            mHandicapTimesView.setScreenHeight(Utils.getScreenHeight(getActivity()));
            mHandicapTimesView.setScreenWidth(Utils.getScreenWidth(getActivity()));

            // Chart work runs only while this page is visible. Otherwise setUserVisibleHint loads
            // the data when the page appears.
            if (Global.isInPankouFragment) {
                // Resets touch mode without asking for a redraw, since clearing and reloading
                // follow right after.
                resetHandicapTimesViewTouchMode(false);
                // 先清除原有的数据
                clearHandicapTimesView();
                // 分时图相关
                // 发送线数据请求，创建一个缓存用的分时线类
                loadHandicapTimesData();
            }
        }
    }

    /**
     * Requests minute-line data for contractInfo through the shared Global.gMarketMinute, creating
     * it on first use; contractInfo must be non-null. If the request reports failure, the chart is
     * told its base data has arrived. On success its progress animation starts, and update's
     * base-line branch later sets the same flag.
     */
    public void loadHandicapTimesData() {
        if (Global.gMarketMinute == null) {
            Global.gMarketMinute = new MarketMinute();
        }

        // The commodity number is looked up in the database by the listed contract number, not the
        // resolved main code.
        String commodityNo = dbManager.selectCommodityNo(contractInfo.getContractNo());

        // Points the minute cache at the chart-feed singleton, the same Observable that onResume
        // subscribes this fragment to.
        Global.gMarketMinute.setChartsListener(ChartsDataFeedFactory.getInstances());
        boolean issuccess = Global.gMarketMinute.sendMinuteLineMarketDataReq(getActivity().getApplicationContext(),
                contractInfo.getExchangeNo(), commodityNo, contractInfo.getContractNo(), false);

        if (!issuccess) {
            mHandicapTimesView.setTimesIsReceiveBaseData(true);
        } else {
            mHandicapTimesView.startTimesProgressAnim();
        }
    }

    /**
     * Last bar count, close and volume drawn. setHandicapTimesViewData compares against them to
     * skip unchanged data, and update zeroes them on a base line.
     */
    private int handicapTimeListSize = 0;
    private float handicapTimeClose = 0;
    private float handicapTimeTradeVol = 0;

    /**
     * Rebuilds chart points from Global.gMarketMinute's list for the listed contract number,
     * attaches holding info and hands the list to the chart. Nothing happens for a null or empty
     * list, or when the count, last close and last volume all match the cache. For example, 120
     * bars whose last volume grew from 30 to 35 trigger a full rebuild of all 120 points.
     */
    public void setHandicapTimesViewData() {
        List<MarketDataForAly> chartslist = Global.gMarketMinute.getMinuteLineDataMap(contractInfo.getContractNo());
        if (chartslist != null && chartslist.size() > 0) {

            // Only the last bar is compared, so a change in an earlier bar alone does not trigger
            // a redraw.
            MarketDataForAly handicaptimechartsitem = chartslist.get(chartslist.size() - 1);

            // 数据有变化时才刷新
            if (chartslist.size() != handicapTimeListSize || handicaptimechartsitem.close != handicapTimeClose
                    || handicaptimechartsitem.tradeVol != handicapTimeTradeVol) {
                // 赋值
                handicapTimeListSize = chartslist.size();
                handicapTimeClose = handicaptimechartsitem.close;
                handicapTimeTradeVol = handicaptimechartsitem.tradeVol;

                // The same list object is held by the chart view, and this lock keeps the
                // clear-and-refill from being seen half done by other code that synchronizes on
                // it.
                synchronized (mHandicapTimesList) {
                    mHandicapTimesList.clear();

                    float totalprice = 0;
                    float totaltradevol = 0;
                    // Builds a point for every bar in order; the running average depends on that
                    // order.
                    for (int i = 0; i < chartslist.size(); i++) {
                        MarketDataForAly chartsitem = chartslist.get(i);

                        // 实际价格
                        float realclose = Utils.getChartRealPrice(chartsitem.close, mHandicapLowerTick, mHandicapUnit);

                        // 均价
                        totalprice += (chartsitem.tradeVol * realclose);
                        totaltradevol += chartsitem.tradeVol;
                        float avgprice;
                        if (totaltradevol > 0) {
                            avgprice = totalprice / totaltradevol;
                        } else {
                            avgprice = realclose;
                        }

                        // The close is converted to a display price with the tick and unit set in
                        // initData, while open, high and low are passed on as stored.
                        TimesEntity timesitem = new TimesEntity(
                                // 开 高 低
                                chartsitem.open, chartsitem.high, chartsitem.low,
                                // 收
                                realclose,
                                // 成交量
                                chartsitem.tradeVol,
                                // 时间
                                chartsitem.marketTime,
                                // 均价
                                avgprice);
                        mHandicapTimesList.add(timesitem);
                    }

                    // The list has just been filled from a non-empty source, so this block runs on
                    // every rebuild.
                    if (mHandicapTimesList != null && !mHandicapTimesList.isEmpty()) {

                        // 持仓
                        String contractNo = contractInfo.getContractNo();
                        // Holdings are matched by main code for serial contracts, as quotes are in
                        // initData.
                        if (contractNo.endsWith(Global.serialContractNoEnd)) {
                            String code = Utils.getSeriesMainCode(contractNo, dbManager);
                            if (!Utils.isEmpty(code)) {
                                contractNo = code;
                            }
                        }

                        // First holding entry with this contract number; null clears the chart's
                        // holding marker.
                        OrderStatusInfo chicanginfo = getChiCangInfo(contractNo);
                        if (chicanginfo != null) {
                            try {
                                // A buy-side holding sends flag 1, the buy quantity and the open
                                // price, converted the same way as closes; the sale side sends 2
                                // and the sale fields. If neither side has all its fields, or
                                // parsing throws, the chart keeps its previous holding info.
                                if (Constants.TRADE_BUYSALE_BUY.equals(chicanginfo.buySale)
                                        && !Utils.isEmpty(chicanginfo.buyHoldNumber)
                                        && !Utils.isEmpty(chicanginfo.buyHoldOpenPrice)) {
                                    mHandicapTimesView
                                            .setChiCangInfo(true, 1, Integer.parseInt(chicanginfo.buyHoldNumber),
                                                    Utils.getChartRealPrice(
                                                            Float.parseFloat(chicanginfo.buyHoldOpenPrice),
                                                            mHandicapLowerTick, mHandicapUnit));
                                } else if (Constants.TRADE_BUYSALE_SALE.equals(chicanginfo.buySale)
                                        && !Utils.isEmpty(chicanginfo.saleHoldNumber)
                                        && !Utils.isEmpty(chicanginfo.saleHoldOpenPrice)) {
                                    mHandicapTimesView
                                            .setChiCangInfo(true, 2, Integer.parseInt(chicanginfo.saleHoldNumber),
                                                    Utils.getChartRealPrice(
                                                            Float.parseFloat(chicanginfo.saleHoldOpenPrice),
                                                            mHandicapLowerTick, mHandicapUnit));
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            // No holding for this contract: the chart's holding marker is switched
                            // off.
                            mHandicapTimesView.setChiCangInfo(false, 0, 0, 0);
                        }

                        // Hands the list by reference, then marks the data as loaded.
                        mHandicapTimesView.setTimesList(mHandicapTimesList);
                        mHandicapTimesView.setTimesDataLoadStatus(true);

                    }
                }

            }
        }
    }

    /**
     * 清除分时图，用于合约初始化
     */
    public void clearHandicapTimesView() {
        // Does nothing before the chart view has been bound.
        if (mHandicapTimesView != null) {
            mHandicapTimesView.timesViewReset();
        }
    }

    /**
     * needinvalidate is true from onPause and false from initData, where a reset and reload
     * follow.
     */
    public void resetHandicapTimesViewTouchMode(boolean needinvalidate) {
        if (mHandicapTimesView != null) {
            mHandicapTimesView.timesViewResetTouchMode(needinvalidate);
        }
    }

    /**
     * Repaints theme colors and the book from snapshot mi. Everything is blanked with
     * clearViewData when mi has no exchange code, when a gated exchange is shown while logged out,
     * or when the displayed exchange lacks its permission flag. FDotNum and FLowerTick are written
     * from contractInfo into mi, which may be the cached object in Global.contractMarketMap.
     * contractInfo must be non-null whenever mi has an exchange code.
     */
    public void setViewData(MarketContract mi) {
        // Checking v_divide_line_1 alone relies on every view having been bound together in
        // onCreateView.
        if (v_divide_line_1 != null) {
            v_divide_line_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_5.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_6.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_7.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_8.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_9.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_10.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_11.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_12.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_13.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_14.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_15.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));
            v_divide_line_16.setBackgroundColor(ThemeChangeUtil.getColor("base_line_yellow_color", true));

            tv_currprice_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_currnum_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_fillednum_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_high_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_low_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_holdnum_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_open_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_rose_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_fallrise_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_oldclose_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        }

        // A snapshot without an exchange code, such as a fresh MarketContract from initData when
        // nothing is cached, blanks the book.
        if (mi.exchangeCode == null) {// 异常时
            clearViewData();
        } else {
            mi.FDotNum = contractInfo.getFDotNum();
            mi.FLowerTick = contractInfo.getFLowerTick();

            // While logged out, quotes from six listed exchange codes are blanked whatever the
            // permission flags say.
            if (!Global.isLogin && mi.exchangeCode != null && (mi.exchangeCode.equals("CME")
                    || mi.exchangeCode.equals("CME_CBT") || mi.exchangeCode.equals("ICE")
                    || mi.exchangeCode.equals("Liffe") || mi.exchangeCode.equals("NYBOT")
                    || mi.exchangeCode.equals("eCBOT"))) {
                clearViewData();// CME等未登录时
            } else {
                // 如果未授权 不能显示
                String exchangeno;
                // The permission check prefers the second exchange number when it is non-empty, so
                // a contract can be gated under a different code than the one its quote carries.
                if (!contractInfo.getExchangeNo2().equals("")) {
                    exchangeno = contractInfo.getExchangeNo2();
                } else {
                    exchangeno = contractInfo.getExchangeNo();
                }
                // Each Global flag gates one exchange code, except the last-but-two, which covers
                // two codes. An exchange with no flag here is shown without any permission check.
                if (!Global.isCMEMarket && exchangeno.equals("CME")) {
                    clearViewData();// 未授权CME
                } else if (!Global.isCMECOMEXMarket && exchangeno.equals("CME_COMEX")) {
                    clearViewData();// 未授权COMEX
                } else if (!Global.isCMENYMEXMarket && exchangeno.equals("CME_NYMEX")) {
                    clearViewData();// 未授权NYMEX
                } else if (!Global.isCMECBTMarket && exchangeno.equals("CME_CBT")) {
                    clearViewData();// 未授权CBT
                } else if (!Global.isICEECMarket && exchangeno.equals("ICE")) {
                    clearViewData();// 未授权ICE
                } else if (!Global.isICEEFMarket && exchangeno.equals("Liffe")) {
                    clearViewData();// 未授权Liffe
                } else if (!Global.isICEUSMarket && (exchangeno.equals("NYBOT") || exchangeno.equals("eCBOT"))) {
                    clearViewData();// 未授权 NYBOT/eCBOT
                } else if (!Global.isHKEXMarket && exchangeno.equals("HKEX")) {
                    clearViewData();// 未授权HKEX
                } else if (!Global.isEurexMarket && exchangeno.equals("XEurex")) {
                    clearViewData();// 未授权Eurex
                } else {

                    // Each empty field becomes "--". Prices are formatted to FDotNum decimals, and
                    // quantities are shown as received. An exception from any field, such as a
                    // null string, stops the fill and leaves the later views with their old text.
                    try {
                        // 买一手数
                        tv_buyNum1.setText(mi.buyNumber.equals("") ? "--" : mi.buyNumber);
                        // 买一价
                        tv_buyprice1.setText(mi.buyPrice.equals("") ? "--" : ArithDecimal.formatDouNum(mi.buyPrice,
                                mi.FDotNum));

                        // 买二手数
                        tv_buyNum2.setText(mi.buyNumber2.equals("") ? "--" : mi.buyNumber2);
                        // 买二价
                        tv_buyprice2.setText(mi.buyPrice2.equals("") ? "--" : ArithDecimal.formatDouNum(mi.buyPrice2,
                                mi.FDotNum));

                        // 买三手数
                        tv_buyNum3.setText(mi.buyNumber3.equals("") ? "--" : mi.buyNumber3);
                        // 买三价
                        tv_buyprice3.setText(mi.buyPrice3.equals("") ? "--" : ArithDecimal.formatDouNum(mi.buyPrice3,
                                mi.FDotNum));

                        // 买四手数
                        tv_buyNum4.setText(mi.buyNumber4.equals("") ? "--" : mi.buyNumber4);
                        // 买四价
                        tv_buyprice4.setText(mi.buyPrice4.equals("") ? "--" : ArithDecimal.formatDouNum(mi.buyPrice4,
                                mi.FDotNum));

                        // 买五手数
                        tv_buyNum5.setText(mi.buyNumber5.equals("") ? "--" : mi.buyNumber5);
                        // 买五价
                        tv_buyprice5.setText(mi.buyPrice5.equals("") ? "--" : ArithDecimal.formatDouNum(mi.buyPrice5,
                                mi.FDotNum));

                        // 卖一手数
                        tv_saleNum1.setText(mi.saleNumber.equals("") ? "--" : mi.saleNumber);
                        // 卖一价
                        tv_saleprice1.setText(mi.salePrice.equals("") ? "--" : ArithDecimal.formatDouNum(mi.salePrice,
                                mi.FDotNum));

                        // 卖二手数
                        tv_saleNum2.setText(mi.saleNumber2.equals("") ? "--" : mi.saleNumber2);
                        // 卖二价
                        tv_saleprice2.setText(mi.salePrice2.equals("") ? "--" : ArithDecimal.formatDouNum(
                                mi.salePrice2, mi.FDotNum));

                        // 卖三手数
                        tv_saleNum3.setText(mi.saleNumber3.equals("") ? "--" : mi.saleNumber3);
                        // 卖三价
                        tv_saleprice3.setText(mi.salePrice3.equals("") ? "--" : ArithDecimal.formatDouNum(
                                mi.salePrice3, mi.FDotNum));

                        // 卖四手数
                        tv_saleNum4.setText(mi.saleNumber4.equals("") ? "--" : mi.saleNumber4);
                        // 卖四价
                        tv_saleprice4.setText(mi.salePrice4.equals("") ? "--" : ArithDecimal.formatDouNum(
                                mi.salePrice4, mi.FDotNum));

                        // 卖五手数
                        tv_saleNum5.setText(mi.saleNumber5.equals("") ? "--" : mi.saleNumber5);
                        // 卖五价
                        tv_saleprice5.setText(mi.salePrice5.equals("") ? "--" : ArithDecimal.formatDouNum(
                                mi.salePrice5, mi.FDotNum));

                        // 现价
                        int currpricecolor = mi.getColor(mi.currPrice);
                        // Neutral color when the change parses to zero or the rise reads "0.00%".
                        // For example, fallrise "0.0" gives neutral, while fallrise "--" with rise
                        // "1.25%" keeps mi.getColor's result. A non-numeric fallrise other than
                        // "--" throws here, after the book levels are already written.
                        if ((!mi.fallrise.equals("--") && Double.parseDouble(mi.fallrise) == 0)
                                || mi.getRose().equals("0.00%")) {
                            currpricecolor = ThemeChangeUtil.getColor("base_text_color", true);
                        }

                        // The current price and each statistic below use currpricecolor, except
                        // empty values, which use the neutral text color.
                        tv_currprice.setText(mi.currPrice.equals("") ? "--" : ArithDecimal.formatDouNum(mi.currPrice,
                                mi.FDotNum));
                        tv_currprice.setTextColor(mi.currPrice.equals("") ? ThemeChangeUtil
                                .getColor("base_text_color", true) : currpricecolor);

                        // 现手
                        tv_currnum.setText(mi.currNumber.equals("") ? "--" : mi.currNumber);
                        tv_currnum.setTextColor(mi.currNumber.equals("") ? ThemeChangeUtil.getColor(
                                "base_text_color", true) : currpricecolor);

                        // 总量
                        tv_fillednum.setText(mi.filledNum.equals("") ? "--" : mi.filledNum);
                        tv_fillednum.setTextColor(mi.filledNum.equals("") ? ThemeChangeUtil.getColor(
                                "base_text_color", true) : currpricecolor);

                        // 最高
                        tv_high.setText(mi.high.equals("") ? "--" : ArithDecimal.formatDouNum(mi.high, mi.FDotNum));
                        tv_high.setTextColor(mi.high.equals("") ? ThemeChangeUtil.getColor("base_text_color", true)
                                : currpricecolor);

                        // 最低
                        tv_low.setText(mi.low.equals("") ? "--" : ArithDecimal.formatDouNum(mi.low, mi.FDotNum));
                        tv_low.setTextColor(mi.low.equals("") ? ThemeChangeUtil.getColor("base_text_color", true)
                                : currpricecolor);

                        // 持仓量
                        tv_holdnum.setText(mi.holdNum.equals("") ? "--" : mi.holdNum);
                        tv_holdnum.setTextColor(mi.holdNum.equals("") ? ThemeChangeUtil.getColor("base_text_color",
                                true) : currpricecolor);

                        // 开盘
                        tv_open.setText(mi.open.equals("") ? "--" : ArithDecimal.formatDouNum(mi.open, mi.FDotNum));
                        tv_open.setTextColor(mi.open.equals("") ? ThemeChangeUtil.getColor("base_text_color", true)
                                : currpricecolor);

                        // 涨幅
                        tv_rose.setText(mi.getRose());
                        // Rise and change turn neutral when currPrice is empty, not when their own
                        // text is empty.
                        tv_rose.setTextColor(mi.currPrice.equals("") ? ThemeChangeUtil.getColor("base_text_color",
                                true) : currpricecolor);

                        // 涨跌
                        tv_fallrise.setText(mi.getFallrise());
                        tv_fallrise.setTextColor(mi.currPrice.equals("") ? ThemeChangeUtil.getColor(
                                "base_text_color", true) : currpricecolor);

                        // 昨收
                        tv_oldclose.setText(mi.oldClose.equals("") ? "--" : ArithDecimal.formatDouNum(mi.oldClose,
                                mi.FDotNum));
                        // Old close is painted in the neutral color whatever the market direction.
                        tv_oldclose.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
                    } catch (Exception e) {
                    }
                }

            }// end 如果未授权 不能显示

        }// end 异常时
    }

    /**
     * 设置五档默认数据为--
     */
    private void clearViewData() {
        // 买一价
        tv_buyprice1.setText("--");
        // Resets all ten book levels and all ten statistics to "--" in the neutral color; labels
        // and separator lines keep the colors setViewData gave them. It checks no views for null,
        // so onCreateView must have run.
        tv_buyprice1.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 买一手数
        tv_buyNum1.setText("--");
        tv_buyNum1.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 买二价
        tv_buyprice2.setText("--");
        tv_buyprice2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 买二手数
        tv_buyNum2.setText("--");
        tv_buyNum2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 买三价
        tv_buyprice3.setText("--");
        tv_buyprice3.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 买三手数
        tv_buyNum3.setText("--");
        tv_buyNum3.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 买四价
        tv_buyprice4.setText("--");
        tv_buyprice4.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 买四手数
        tv_buyNum4.setText("--");
        tv_buyNum4.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 买五价
        tv_buyprice5.setText("--");
        tv_buyprice5.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 买五手数
        tv_buyNum5.setText("--");
        tv_buyNum5.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 卖一价
        tv_saleprice1.setText("--");
        tv_saleprice1.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 卖一手数
        tv_saleNum1.setText("--");
        tv_saleNum1.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 卖二价
        tv_saleprice2.setText("--");
        tv_saleprice2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 卖二手数
        tv_saleNum2.setText("--");
        tv_saleNum2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 卖三价
        tv_saleprice3.setText("--");
        tv_saleprice3.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 卖三手数
        tv_saleNum3.setText("--");
        tv_saleNum3.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 卖四价
        tv_saleprice4.setText("--");
        tv_saleprice4.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 卖四手数
        tv_saleNum4.setText("--");
        tv_saleNum4.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 卖五价
        tv_saleprice5.setText("--");
        tv_saleprice5.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 卖五手数
        tv_saleNum5.setText("--");
        tv_saleNum5.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 现价
        tv_currprice.setText("--");
        tv_currprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 现手
        tv_currnum.setText("--");
        tv_currnum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 总量
        tv_fillednum.setText("--");
        tv_fillednum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 最高
        tv_high.setText("--");
        tv_high.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 最低
        tv_low.setText("--");
        tv_low.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 持仓量
        tv_holdnum.setText("--");
        tv_holdnum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 开盘
        tv_open.setText("--");
        tv_open.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 涨幅
        tv_rose.setText("--");
        tv_rose.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 涨跌
        tv_fallrise.setText("--");
        tv_fallrise.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

        // 昨收
        tv_oldclose.setText("--");
        tv_oldclose.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
    }

    @Override
    public void onDestroyView() {
        LogUtil.e("TraderPagerHandicapFragment > onDestroyView");

        // Removes the quote subscription made in onCreateView. The flag is cleared before the view
        // goes, so a later visibility change does not load chart data into a destroyed view.
        MarketDataFeedFactory.getInstances().deleteObserver(this); // 删除Observable

        pankoufmhascreate = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtil.e("TraderPagerHandicapFragment > onDestroy");

        super.onDestroy();
    }

    /**
     * Handles two kinds of clicks. Controls tagged with a TraderTag of type 38, which
     * showHandicapOrderPopupWindow puts on the popup's buttons and direction text, are one kind;
     * book rows, which open that popup, are the other. Book-row clicks are dropped when
     * Utils.isFastDoubleClick reports a rapid repeat.
     */
    @Override
    public void onClick(View v) {

        if (v.getTag() instanceof TraderTag) {
            TraderTag type = (TraderTag) v.getTag();
            if (type != null && type.mType == 38) {// 下单窗口内的点击
                // 切换 多空方向

                if (v.getId() == R.id.dialog_text_traderdirection) {
                    int pricecolor;
                    String buysale;
                    // Any direction other than 2 becomes 2, so 1 flips to 2 and 2 flips to 1.
                    // mDirectionSave is left alone, which pauses price tracking in
                    // updateOrderPrice until the direction is toggled back.
                    if (mDirection == 2) {
                        mDirection = 1;
                        pricecolor = Global.gMarketPriceRise;
                        buysale = StringUtils.getString(R.string.buy);

                    } else {
                        mDirection = 2;
                        pricecolor = Global.gMarketPriceFall;
                        buysale = StringUtils.getString(R.string.sell);
                    }
                    orderDirection.setText(buysale);
                    orderDirection.setTextColor(pricecolor);
                    orderPrice.setTextColor(pricecolor);
                }

                // The direction text also reaches these checks, but its id matches neither button,
                // so it stops at the toggle above.
                if (v.getId() == R.id.dialog_btn_cancel) {// 取消
                    dismissHandicapOrderPopupWindow();
                } else if (v.getId() == R.id.dialog_btn_confirm) {// 下单
                    // The order is checked only while the popup shows with its fields bound;
                    // otherwise nothing is checked and the popup still closes.
                    boolean isshowconfirmdialog = false;
                    if (popupWindow != null && popupWindow.isShowing() && orderPrice != null && orderNum != null) {
                        String price = orderPrice.getText().toString().trim();
                        String ordernum = orderNum.getText().toString().trim();

                        // Price, mDirection as a string and quantity go to traderOrderingCheck
                        // together with Global.gNeedOrderComfirm. A true result means another
                        // dialog follows.
                        isshowconfirmdialog = mTraderOrder.traderOrderingCheck(price, 1, mDirection + "", ordernum, 0,
                                Global.gNeedOrderComfirm);
                    }

                    // Closing with the flag set tells onDismiss to keep the background dimmed for
                    // the dialog that follows.
                    dismissHandicapOrderPopupWindow(isshowconfirmdialog);
                }

            }
        } else if (!Utils.isFastDoubleClick()) {

            String price;

            // The price comes from the row's displayed text, so a row showing "--" opens nothing.
            // Sale rows pass direction 2, buy rows 1, and the row number is the level.
            if (v.getId() == R.id.llsale5) {
                price = tv_saleprice5.getText().toString().trim();
                showHandicapOrderPopupWindow(2, 5, price);
            }

            if (v.getId() == R.id.llsale4) {
                price = tv_saleprice4.getText().toString().trim();
                showHandicapOrderPopupWindow(2, 4, price);
            }

            if (v.getId() == R.id.llsale3) {
                price = tv_saleprice3.getText().toString().trim();
                showHandicapOrderPopupWindow(2, 3, price);
            }

            if (v.getId() == R.id.llsale2) {
                price = tv_saleprice2.getText().toString().trim();
                showHandicapOrderPopupWindow(2, 2, price);
            }

            if (v.getId() == R.id.llsale1) {
                price = tv_saleprice1.getText().toString().trim();
                showHandicapOrderPopupWindow(2, 1, price);
            }

            if (v.getId() == R.id.llbuy1) {
                price = tv_buyprice1.getText().toString().trim();
                showHandicapOrderPopupWindow(1, 1, price);
            }

            if (v.getId() == R.id.llbuy2) {
                price = tv_buyprice2.getText().toString().trim();
                showHandicapOrderPopupWindow(1, 2, price);
            }

            if (v.getId() == R.id.llbuy3) {
                price = tv_buyprice3.getText().toString().trim();
                showHandicapOrderPopupWindow(1, 3, price);
            }

            if (v.getId() == R.id.llbuy4) {
                price = tv_buyprice4.getText().toString().trim();
                showHandicapOrderPopupWindow(1, 4, price);
            }

            if (v.getId() == R.id.llbuy5) {
                price = tv_buyprice5.getText().toString().trim();
                showHandicapOrderPopupWindow(1, 5, price);
            }
        }
    }

    /**
     * Touch handler for the popup's two input fields, whose system input is disabled. Touching a
     * field selects it and points the custom keypad at it. Returning false lets the field handle
     * the touch as usual, and exceptions are ignored.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (v.getId() == R.id.dialog_edit_text_ordernum) {// 手数
                setOrderNumSelected();
            } else if (v.getId() == R.id.dialog_edit_text_orderprice) {// 价格
                setOrderPriceSelected();
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 显示下单窗口 1 buy 2 sale
     *
     * @param direction
     * @param level
     *            1~5
     */
    private void showHandicapOrderPopupWindow(int direction, int level, String price) {
        // Nothing opens for an empty or "--" price, and a logged-out user only gets a hint.
        if (!Utils.isEmpty(price) && !price.equals("--")) {

            if (!Global.isLogin) {
                ToastUtil.showShort(StringUtils.getString(R.string.trade_hint11));
            } else {
                // Each call inflates a fresh popup and replaces popupWindow, orderPrice, orderNum
                // and orderDirection; the shared tag routes its controls to the popup branch of
                // onClick.
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_handicap_order, null);
                ScrollView dialog_edit_text_layout = (ScrollView) contentView
                        .findViewById(R.id.dialog_edit_text_layout);
                dialog_edit_text_layout.setBackgroundDrawable(null);
                Button confirmButton = (Button) contentView.findViewById(R.id.dialog_btn_confirm);
                Button cancelButton = (Button) contentView.findViewById(R.id.dialog_btn_cancel);
                confirmButton.setText(StringUtils.getString(R.string.order));
                cancelButton.setText(StringUtils.getString(R.string.cancel));
                confirmButton.setOnClickListener(this);
                cancelButton.setOnClickListener(this);
                // One TraderTag instance is shared by both buttons and the direction text.
                TraderTag tag = new TraderTag(38);
                confirmButton.setTag(tag);
                cancelButton.setTag(tag);

                orderPrice = (EditText) contentView.findViewById(R.id.dialog_edit_text_orderprice);
                orderDirection = (TextView) contentView.findViewById(R.id.dialog_text_traderdirection);
                orderNum = (EditText) contentView.findViewById(R.id.dialog_edit_text_ordernum);

                int pricecolor;
                String buysale;

                if (direction == 1) {
                    pricecolor = Global.gMarketPriceRise;
                    buysale = StringUtils.getString(R.string.buy);
                } else {
                    pricecolor = Global.gMarketPriceFall;
                    buysale = StringUtils.getString(R.string.sell);
                }

                // TYPE_NULL keeps the system keyboard away, and onTouch opens the custom keypad
                // instead.
                orderPrice.setInputType(InputType.TYPE_NULL);
                orderPrice.setOnTouchListener(this);
                orderPrice.setText(price);
                orderPrice.setTextColor(pricecolor);

                orderDirection.setText(buysale);
                orderDirection.setTextColor(pricecolor);
                orderDirection.setOnClickListener(this);
                orderDirection.setTag(tag);

                orderNum.setInputType(InputType.TYPE_NULL);
                orderNum.setOnTouchListener(this);
                // The quantity starts from Global.gCommonTraderNum, and the price from the clicked
                // row's text.
                orderNum.setText(Global.gCommonTraderNum);

                // The fourth argument makes the popup focusable.
                popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                // The content view's Boolean tag is the next-dialog flag read by onDismiss. It
                // must be set before the first dismiss, which unboxes it.
                popupWindow.getContentView().setTag(false);
                // 设置点击窗口外边窗口消失
                popupWindow.setTouchable(true);
                // An interceptor returning false lets every touch through to the popup.
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

                // Background translucence drops to 0.5 while the popup shows.
                Utils.setTranslucenceBg(getActivity(), 0.5f);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // When another dialog follows, the flag is cleared and the background
                        // stays at 0.5; otherwise it returns to 1. dismissHandicapOrderPopupWindow
                        // then closes the keypad if it shows and zeroes the direction and level.
                        Boolean isNextDialog = (Boolean) popupWindow.getContentView().getTag();
                        if (isNextDialog) {
                            popupWindow.getContentView().setTag(!isNextDialog);
                        } else {
                            Utils.setTranslucenceBg(getActivity(), 1f);
                        }
                        dismissHandicapOrderPopupWindow();
                    }
                });

                // Set last, so updateOrderPrice tracks this level from the next matching quote,
                // with direction and saved direction starting equal.
                mDirection = direction;// 1买2卖
                mDirectionSave = direction;
                mLevel = level;
            }
        }
    }

    /**
     * @param isNextDialog
     *            关闭后是否接着弹出下个dialog
     */
    private void dismissHandicapOrderPopupWindow(boolean isNextDialog) {
        // Stores the flag on the content view before dismissing, so onDismiss can read it.
        if (popupWindow != null) {
            popupWindow.getContentView().setTag(isNextDialog);
        }
        dismissHandicapOrderPopupWindow();
    }

    /**
     * Closes the keypad and the popup if they show, and clears direction, saved direction and
     * level, which stops updateOrderPrice. It runs from cancel or confirm and again from the
     * dismiss listener.
     */
    private void dismissHandicapOrderPopupWindow() {
        if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        mDirection = 0;
        mDirectionSave = 0;
        mLevel = 0;
    }

    private void setOrderPriceSelected() {
        // The user takes the price over, so book updates no longer replace it.
        mLevel = 0;
        // Selection marks which field the keypad edits. setKeyProperty receives the price label,
        // the contract's tick values and decimals, the price field and the root view; a null
        // contractInfo shows an error hint instead.
        orderPrice.setSelected(true);
        orderNum.setSelected(false);
        if (keyContentPopupWindow != null) {
            if (contractInfo == null) {
                ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
            } else {
                keyContentPopupWindow.setKeyProperty(StringUtils.getString(R.string.order_price),
                        contractInfo.getFUpperTick(), contractInfo.getFDotNum(), contractInfo.getFLowerTick(),
                        orderPrice, view, contractInfo.getFTickPrice(), contractInfo.getFUpperTick2());
            }
        }
    }

    /**
     * Selects the quantity field and clears it before the keypad opens, so entry starts from
     * empty. Unlike the price path, mLevel is left alone, so the price keeps following the book.
     */
    private void setOrderNumSelected() {
        orderNum.setSelected(true);
        orderPrice.setSelected(false);
        if (keyContentPopupWindow != null) {
            if (contractInfo == null) {
                ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
            } else {
                orderNum.setText("");
                keyContentPopupWindow.setKeyProperty(StringUtils.getString(R.string.ticket_qty), orderNum, view);
            }
        }
    }

    private void updateOrderPrice(MarketContract mi) {
        String price = "";
        // Refreshes the popup price only while the direction still matches the one it was opened
        // with. After the user toggles buy/sell, mDirection no longer equals mDirectionSave, so
        // the typed or picked price stays fixed. mLevel 0 or mDirection 0 means no popup is
        // active or the user has touched the price.
        if (mDirection != 0 && mLevel != 0 && mDirection == mDirectionSave) {
            // 赋小数点位数
            mi.FDotNum = contractInfo.getFDotNum();

            if (popupWindow != null && popupWindow.isShowing()) {
                // For example, a popup opened from the third sale row has direction 2 and level 3,
                // so each matching quote writes salePrice3, formatted to the contract's decimals.
                if (mDirection == 2 && mLevel == 5) { // sale5
                    price = mi.salePrice5;
                } else if (mDirection == 2 && mLevel == 4) { // sale4
                    price = mi.salePrice4;
                } else if (mDirection == 2 && mLevel == 3) { // sale3
                    price = mi.salePrice3;
                } else if (mDirection == 2 && mLevel == 2) { // sale2
                    price = mi.salePrice2;
                } else if (mDirection == 2 && mLevel == 1) { // sale1
                    price = mi.salePrice;
                } else if (mDirection == 1 && mLevel == 1) { // buy1
                    price = mi.buyPrice;
                } else if (mDirection == 1 && mLevel == 2) { // buy2
                    price = mi.buyPrice2;
                } else if (mDirection == 1 && mLevel == 3) { // buy3
                    price = mi.buyPrice3;
                } else if (mDirection == 1 && mLevel == 4) { // buy4
                    price = mi.buyPrice4;
                } else if (mDirection == 1 && mLevel == 5) { // buy5
                    price = mi.buyPrice5;
                }

                // An empty price, from a level outside 1 to 5 or a level with no quote, leaves the
                // text unchanged.
                if (!Utils.isEmpty(price) && orderPrice != null) {
                    // 格式化下单价格
                    orderPrice.setText(ArithDecimal.formatDouNum(price, mi.FDotNum));
                }
            }
        }
    }

    // 获取合约持仓量
    private OrderStatusInfo getChiCangInfo(String contractno) {
        // Linear search of Global.gChiCangList that returns the first entry with an equal contract
        // number; null for a null or empty list or when nothing matches.
        if (Global.gChiCangList != null && !Global.gChiCangList.isEmpty()) {
            for (OrderStatusInfo info : Global.gChiCangList) {
                if (info.contractNo.equals(contractno)) {
                    return info;
                }
            }
        }
        return null;
    }
}
