/*
 * Runs a market screen as a pager of MarketPageFragment pages, one per entry of
 * Global.exchangeList, under a header that is either an exchange title or an option header. The
 * option header has a month dropdown, an option code dropdown, a put/call toggle and a five-field
 * quote panel for one underlying futures contract. Selecting a page runs showOption or
 * showExchange and then setPageData, which moves the market feed subscription from the previous
 * page to the new one, rebuilds the commodity buttons and sets the title. The fragment observes
 * MarketDataFeedFactory itself only while the option header is up; update() posts each MarketInfo
 * to MyHandler, which paints the panel only for mO2FContractInfo's contract when
 * isCanShowMarketInfo is true. The static pagerItemList and index fields are shared with other
 * screens, and everything onCreateView registers is undone in onDestroyView.
 */
package com.drateren.mtrader.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.MarketInfo;
import com.drateren.mtrader.adapter.MarketViewPageAdapter;
import com.drateren.mtrader.adapter.MarketViewPageDateAdapter;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.ExcComOptionCommodity;
import com.drateren.mtrader.bean.ExchangeInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.bean.OptionCommodityInfo;
import com.drateren.mtrader.customwidget.AbstractSpinerAdapter;
import com.drateren.mtrader.customwidget.CustomNoScrollViewPager;
import com.drateren.mtrader.customwidget.SpinerPopWindow;
import com.drateren.mtrader.listener.SetMenuShow;
import com.drateren.mtrader.market.ListTitleShowStatusSet;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.EventBusUtil;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.GuideUtil;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.OptionCommodityUtil;
import com.drateren.mtrader.utils.OptionTimeDateUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.Utils;
import com.drateren.mtrader.utils.language.AppLanguageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lint check is suppressed because the fragment is meant to be built with the two-argument
 * constructor, which supplies the menu callback, context and helpers that the listeners use.
 */
@SuppressLint("ValidFragment")
public class MarketViewPageFragment extends Fragment implements Observer {

    private CustomNoScrollViewPager mPager;
    private RelativeLayout rlayout_market_root;

    /**
     * Static and shared: onCreateView and the three-argument setViewPage rebuild it, and
     * hasOptionCommodity reads its entry at index 2, so pager position 2 is the only place an
     * option page can appear.
     */
    public static ArrayList<MarketPageFragment> pagerItemList = new ArrayList<MarketPageFragment>();
    /**
     * Position last applied by setPageData. It starts at 1, so a first view opens on the second
     * page. onResume, the refresh button, updateListViewItemData and setListViewSelectionPosition
     * all read it.
     */
    public static int currindex = 1;
    /**
     * Equals currindex, except that it is shifted up by one for pages at index 2 or higher when
     * option commodities exist but the pager holds no option page. For example, currindex 3 gives
     * 4.
     */
    public static int leftmenucurrindex = 1;
    /**
     * Index in Global.exchangeOptionChildList's "selectoption" list that matches the shown option
     * commodity. It stays -1 until showOption or the option code dropdown finds a match.
     */
    public static int currindexchild = -1;

    private TextView title_Name, title_No, list_title_contract, list_title_curr,
            list_title_zf, list_title_xl;
    /**
     * Page that currently observes the feed. setPageData unsubscribes this page before it records
     * the new index.
     */
    private int pageindex = 0;
    private ImageView showLeft, showRight, showMyChose, refresh, showSearch;
    private SetMenuShow pager;
    private LinearLayout Comlayout;
    private LinearLayout llayout_market_title;
    private RelativeLayout rlayout_market_head;
    private Context context;
    private HorizontalScrollView horizontal_commodity;
    private DBManager dbManager;
    /**
     * Created near the end of onCreateView; update() drops quotes while it is still null.
     */
    private MyHandler handler;
    /**
     * Passed to MarketPageFragment.countPosition. A user page change clears it, and it is set to
     * true again after the initial page selection in onCreateView, so the first setPageData from
     * onResume passes true.
     */
    private Boolean isFirstStart = true;
    private ListTitleShowStatusSet listTitleShowStatusSet;
    private UpdateUIReceiver updateUIReceiver;
    /**
     * Custom broadcast actions that UpdateUIReceiver listens for to switch the header between
     * normal and warning colours.
     */
    private static final String ACTION_NETCHANGE_BAD = "action.netchange.bad";
    private static final String ACTION_NETCHANGE_GOOD = "action.netchange.good";
    private static final String ACTION_NETCHANGE_DISCONNECT = "action.netchange.disconnect";
    private MarketViewPageAdapter mAdapter;
    private TextView tv_title_optionName;
    //期权品种代码
    private Button tv_option_code;
    private LinearLayout llayout_market_title_name;
    private ImageView iv_market_title_show;
    private Button tv_market_title_condition;
    private View llayout_market_view_pager_title_root;
    private View flayout_market_title;
    private TextView tv_market_view_pager_title_1;
    private TextView tv_market_view_pager_title_2;
    private TextView tv_market_view_pager_title_3;
    private TextView tv_market_view_pager_title_4;
    private TextView tv_market_view_pager_title_5;
    private TextView tv_market_view_pager_content_1;
    private TextView tv_market_view_pager_content_2;
    private TextView tv_market_view_pager_content_3;
    private TextView tv_market_view_pager_content_4;
    private TextView tv_market_view_pager_content_5;

    private OptionTimeDateUtil optionTimeDateUtil;

    /**
     * Futures contract behind the shown option month, chosen in showOption. It is null while the
     * exchange header is shown. Its exchange number decides isCanShowMarketInfo, and its contract
     * number is the only code MyHandler will render.
     */
    public ContractInfo mO2FContractInfo = null;

    /**
     * Written by both updateIsCanShowMarketInfo overloads, so it holds the result of whichever ran
     * last. MyHandler reads it before painting the quote panel.
     */
    private boolean isCanShowMarketInfo = false;

    /**
     * Leaves pager, context, listTitleShowStatusSet, the refresh animation and dbManager null;
     * only the two-argument constructor sets them.
     */
    public MarketViewPageFragment() {

    }

    /**
     * Keeps the menu callback and context and builds the helpers that later methods need. The
     * database manager gets the application context rather than the given one.
     */
    public MarketViewPageFragment(SetMenuShow pager, Context context) {
        this.pager = pager;
        this.context = context;
        listTitleShowStatusSet = new ListTitleShowStatusSet(context);
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,
                R.anim.loading);
        dbManager = new DBManager(context.getApplicationContext());
    }

    /**
     * Order matters here: views are looked up first, because the header toggles, the page list,
     * the pager listener and the initial selection all use them. The handler and the broadcast
     * receiver are only set up after the first page has been selected.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.e("MarketViewPageFragment > onCreateView");
        View mView = inflater.inflate(R.layout.market_view_pager, container, false);

        rlayout_market_root = (RelativeLayout) mView.findViewById(R.id.rlayout_market_root);
        rlayout_market_head = (RelativeLayout) mView.findViewById(R.id.rlayout_market_head);
        llayout_market_title = (LinearLayout) mView.findViewById(R.id.llayout_market_title);
        showLeft = (ImageView) mView.findViewById(R.id.actionbar_bt_showLeft);
        showRight = (ImageView) mView.findViewById(R.id.actionbar_bt_showRight);
        showMyChose = (ImageView) mView.findViewById(R.id.actionbar_bt_showMyChose);
        showSearch = (ImageView) mView.findViewById(R.id.actionbar_bt_search);
        refresh = (ImageView) mView.findViewById(R.id.actionbar_bt_refresh);
        mPager = (CustomNoScrollViewPager) mView.findViewById(R.id.view_pager);
        mPager.setNoScroll(false);
        title_Name = (TextView) mView.findViewById(R.id.tv_title_exchangeName);
        title_No = (TextView) mView.findViewById(R.id.tv_title_exchangeNo);
        list_title_contract = (TextView) mView.findViewById(R.id.tv_list_title_contract);
        list_title_curr = (TextView) mView.findViewById(R.id.tv_list_title_currprice);
        list_title_zf = (TextView) mView.findViewById(R.id.tv_list_title_ZF);
        list_title_xl = (TextView) mView.findViewById(R.id.tv_list_title_Num);
        horizontal_commodity = (HorizontalScrollView) mView.findViewById(R.id.horizontal_commodity);
        Comlayout = (LinearLayout) mView.findViewById(R.id.linearlayout_commodity);
        tv_title_optionName = (TextView) mView.findViewById(R.id.tv_title_optionName);
        tv_option_code = (Button) mView.findViewById(R.id.tv_option_code);
        llayout_market_title_name = (LinearLayout) mView.findViewById(R.id.llayout_market_title_name);
        iv_market_title_show = (ImageView) mView.findViewById(R.id.iv_market_title_show);
        tv_market_title_condition = (Button) mView.findViewById(R.id.tv_market_title_condition);
        llayout_market_view_pager_title_root = mView.findViewById(R.id.llayout_market_view_pager_title_root);
        flayout_market_title = mView.findViewById(R.id.flayout_market_title);
        tv_market_view_pager_title_1 = (TextView) mView.findViewById(R.id.tv_market_view_pager_title_1);
        tv_market_view_pager_title_2 = (TextView) mView.findViewById(R.id.tv_market_view_pager_title_2);
        tv_market_view_pager_title_3 = (TextView) mView.findViewById(R.id.tv_market_view_pager_title_3);
        tv_market_view_pager_title_4 = (TextView) mView.findViewById(R.id.tv_market_view_pager_title_4);
        tv_market_view_pager_title_5 = (TextView) mView.findViewById(R.id.tv_market_view_pager_title_5);
        tv_market_view_pager_content_1 = (TextView) mView.findViewById(R.id.tv_market_view_pager_content_1);
        tv_market_view_pager_content_2 = (TextView) mView.findViewById(R.id.tv_market_view_pager_content_2);
        tv_market_view_pager_content_3 = (TextView) mView.findViewById(R.id.tv_market_view_pager_content_3);
        tv_market_view_pager_content_4 = (TextView) mView.findViewById(R.id.tv_market_view_pager_content_4);
        tv_market_view_pager_content_5 = (TextView) mView.findViewById(R.id.tv_market_view_pager_content_5);

        // Lets EventMainThread receive HKEX charge events. onDestroyView unregisters it, and
        // greenrobot EventBus rejects a second registration of the same object.
        EventBus.getDefault().register(this);

        // Switches the change column between absolute change and change percent through the global
        // Global.isShowRose flag. updateListViewItemData then redraws the current page and saves
        // every column flag.
        list_title_zf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Global.isShowRose) {
                    Global.isShowRose = false;
                    list_title_zf
                            .setText(StringUtils.getString(R.string.change_percent));
                } else {
                    Global.isShowRose = true;
                    list_title_zf
                            .setText(StringUtils.getString(R.string.change));
                }

                updateListViewItemData();

            }
        });

        // Same toggle pattern for the last column, switching between volume and position through
        // Global.isShowfilledNum.
        list_title_xl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Global.isShowfilledNum) {
                    Global.isShowfilledNum = false;
                    list_title_xl.setText(StringUtils.getString(R.string.volume));
                } else {
                    Global.isShowfilledNum = true;
                    list_title_xl.setText(StringUtils.getString(R.string.position));
                }

                updateListViewItemData();

            }
        });

        // Labels are taken from the global flags, so a recreated view shows the mode chosen
        // earlier.
        if (Global.isShowRose) {
            list_title_zf.setText(StringUtils.getString(R.string.change));
        } else {
            list_title_zf.setText(StringUtils.getString(R.string.change_percent));
        }

        if (Global.isShowfilledNum) {
            list_title_xl.setText(StringUtils.getString(R.string.position));
        } else {
            list_title_xl.setText(StringUtils.getString(R.string.volume));
        }

        // The current price header has no toggle.
        list_title_curr.setOnClickListener(null);

        titleClickON();

        // The shared list is rebuilt from scratch on each view creation, so pages from an earlier
        // view are never reused; an old page stops observing the feed.
        for (MarketPageFragment oldPage : pagerItemList) {
            MarketDataFeedFactory.getInstances().deleteObserver(oldPage);
        }
        pagerItemList.clear();
        // An entry at index 2 numbered "selectoption" becomes an option page only when
        // OptionCommodityUtil.showOptionCommodity() allows it. Otherwise it is skipped, and the
        // later pages shift down: six entries give five pages, and pager index 2 holds entry 3.
        for (int i = 0; i < Global.exchangeList.size(); i++) {
            if (i == 2 && Global.exchangeList.get(i).getExchangeNo().equals("selectoption")) {
                if (OptionCommodityUtil.showOptionCommodity()) {
                    MarketPageFragment page = new MarketPageFragment(Global.exchangeList.get(i), context);
                    page.setOption(true);
                    pagerItemList.add(page);
                }
            } else {
                MarketPageFragment page = new MarketPageFragment(Global.exchangeList.get(i), context);
                pagerItemList.add(page);
            }
        }

        // Uses the child fragment manager because the pages are nested inside this fragment.
        mAdapter = new MarketViewPageAdapter(getChildFragmentManager(), pagerItemList);
        mPager.setAdapter(mAdapter);
        mPager.setOffscreenPageLimit(1);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Called for each scroll frame so that optionShowHide can move the column header
            // smoothly between the exchange and option layouts.
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                optionShowHide(i, v);
            }

            @Override
            public void onPageSelected(int position) {
                // On page 2, if the pager already has an option page and the
                // Global.gIsDownloadOptionInChicang flag is off, the header is shown without
                // forcing a page update. Otherwise showOption(true) runs, which may rebuild the
                // pager, and the flag is cleared so the forced update happens once.
                if (position == 2) {
                    if (hasOptionCommodity() && !Global.gIsDownloadOptionInChicang) {
                        showOption(false);
                    } else {
                        showOption(true);
                        Global.gIsDownloadOptionInChicang = false;
                    }
                } else {
                    showExchange();
                }
                // The header switch runs before setPageData, so setPageData's title and button
                // changes are the last ones applied to the header.
                setPageData(position);

                isFirstStart = false;

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Restores the saved page without animation.
        setViewPage(currindex);
        isFirstStart = true;

        handler = new MyHandler();

        updateUIReceiver = new UpdateUIReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NETCHANGE_BAD);
        intentFilter.addAction(ACTION_NETCHANGE_GOOD);
        intentFilter.addAction(ACTION_NETCHANGE_DISCONNECT);
        // Registered on the hosting activity, so onDestroyView must unregister it from the same
        // activity.
        getActivity().registerReceiver(updateUIReceiver, intentFilter);

        return mView;
    }

    /**
     * Makes the contract column toggle between contract name and code again through
     * Global.isShowcontractName_code. The background drawable marks the header as clickable.
     */
    private void titleClickON() {
        list_title_contract.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Global.isShowcontractName_code) {

                    Global.isShowcontractName_code = false;
                    list_title_contract
                            .setText(StringUtils.getString(R.string.contract_code));

                } else {
                    Global.isShowcontractName_code = true;
                    list_title_contract
                            .setText(StringUtils.getString(R.string.contract_name));
                }

                updateListViewItemData();

            }
        });

        if (Global.isShowcontractName_code) {
            list_title_contract
                    .setText(StringUtils.getString(R.string.contract_name));
        } else {
            list_title_contract
                    .setText(StringUtils.getString(R.string.contract_code));
        }

        list_title_contract.setBackgroundResource(R.drawable.market_list_title_change);
    }

    /**
     * Used on the option page: the first column shows strike prices, so it gets a fixed strike
     * label, no click handler and a transparent background.
     */
    private void titleClickOFF() {
        list_title_contract.setOnClickListener(null);
        list_title_contract.setText(StringUtils.getString(R.string.strike));
        list_title_contract.setBackgroundResource(R.color.full_transparent);
    }

    /**
     * Tears down the option header: hides its controls, removes their click handlers, brings back
     * the exchange title and search, and restores the contract toggle.
     */
    private void showExchange() {
        tv_option_code.setVisibility(View.GONE);
        llayout_market_title_name.setBackgroundResource(R.color.full_transparent);
        iv_market_title_show.setVisibility(View.GONE);
        tv_market_title_condition.setVisibility(View.GONE);
        flayout_market_title.setVisibility(View.GONE);
        title_Name.setVisibility(View.VISIBLE);
        showSearch.setVisibility(View.VISIBLE);
        llayout_market_title_name.setOnClickListener(null);
        tv_option_code.setOnClickListener(null);
        tv_market_title_condition.setOnClickListener(null);
        titleClickON();

        // Stops quotes for the option panel. Removing an observer that is not registered has no
        // effect with java.util.Observable.
        MarketDataFeedFactory.getInstances().deleteObserver(this);

        // Clearing the contract makes MyHandler ignore any quote that is still queued.
        mO2FContractInfo = null;
        Global.reqO2FContract = "";
    }

    /**
     * 选择期权
     */
    public void showOption(boolean needUpdate) {
        if (Global.gOptionCommodityList == null || Global.gOptionCommodityList.isEmpty()) {
            return;
        }

        final OptionCommodityInfo info = OptionCommodityUtil.getShowOptionCommodityInfo();
        if (info == null) {
            return;
        }

        //期权日期
        if (optionTimeDateUtil == null) {
            optionTimeDateUtil = new OptionTimeDateUtil(getActivity(), dbManager);
        }
        // The listener is replaced on each call. onUpdated calls showOption(true) again through
        // updateOptionCommodityPage. toDayNotNeedUpdte only re-requests market data.
        optionTimeDateUtil.setOptionUpdateListener(new OptionTimeDateUtil.OptionUpdateListener() {

            @Override
            public void onUpdated() {
                //月份更新了:修改月份和更新页面
                updateOptionCommodityPage();
            }

            @Override
            public void toDayNotNeedUpdte() {
                MarketDataFeedFactory.getInstances().doreqMarket(Global.MARKETTIMEINTERVAL);
            }
        });
        optionTimeDateUtil.updateByDay();

        // Reads the contract months stored in the database for the futures numbers mapped to this
        // option commodity name.
        List<String> FCommodityNos = Global.gNameCommodityNoListMap.get(info.getmOptionCommodityName());
        List<String> monthList = dbManager.getOptionCommodityContractMonths(FCommodityNos, "0");
        String showmonth = info.getmOptionCommodityShowMonth();
        //从sp读取的不为空，但sp中的实际上不在数据库中，所以重新设置一次
        if (monthList != null && !monthList.isEmpty() && !monthList.get(0).contains(info.getmOptionCommodityMonthList().get(0))) {
            //截取掉前2位
            for (int i = 0; i < monthList.size(); i++) {
                String month = monthList.get(i);
                // Months longer than four characters lose their first two, so "202406" becomes
                // "2406". The entry is removed and reinserted at the same index, so the loop
                // position stays valid.
                if (month.length() > 4) {
                    monthList.remove(i);
                    month = month.substring(2, month.length());
                    monthList.add(i, month);
                }
            }
            info.setmOptionCommodityMonthList(monthList);
            // The saved display month is kept if it is still listed; otherwise the first database
            // month replaces it before the info is saved.
            if (!monthList.contains(showmonth)) {
                //改为数据库中的第一个
                info.setmOptionCommodityShowMonth(monthList.get(0));
            }
            OptionCommodityUtil.saveShowOptionCommodityInfo(info);

        }

        //选中与当前期权品种对应的子项
        if (Global.exchangeOptionChildList != null && !Global.exchangeOptionChildList.isEmpty()) {
            List<ExchangeInfo> exchangeInfoList = Global.exchangeOptionChildList.get("selectoption");
            if (exchangeInfoList != null && !exchangeInfoList.isEmpty()) {
                for (int i = 0; i < exchangeInfoList.size(); i++) {
                    if (exchangeInfoList.get(i).getExchangeName().contains(info.getmOptionCommodityName())) {
                        currindexchild = i;
                        break;
                    }
                }
            }
        }

        mO2FContractInfo = null;
        Global.reqO2FContract = "";

        // Blanks the quote panel before a new contract is chosen, so quotes for the previous month
        // are no longer shown.
        clearMarketViewData();

        MarketDataFeedFactory.getInstances().addObserver(this);

        ExcComOptionCommodity showoptioncommodity = null;
        if (Global.gOptionCommodityList != null && !Global.gOptionCommodityList.isEmpty()) {
            for (int i = 0; i < Global.gOptionCommodityList.size(); i++) {
                ExcComOptionCommodity excComOptionCommodity = Global.gOptionCommodityList.get(i);
                // Takes the first option commodity whose trimmed name starts with the trimmed
                // selected name.
                if (excComOptionCommodity.getFCommodityName().trim().startsWith(info.getmOptionCommodityName().trim())) {
                    showoptioncommodity = excComOptionCommodity;
                    break;
                }
            }
        }

        if (showoptioncommodity != null) {
            ArrayList<ContractInfo> infos = dbManager.getContractInfos(showoptioncommodity.getFExchangeNo());
            if (infos != null) {
                for (int j = 0; j < infos.size(); j++) {
                    ContractInfo contractinfo = infos.get(j);
                    //普通的是不包含“-”的，当品种和合约一样的时候，只显示品种的
                    if (contractinfo.getContractNo().trim().startsWith(showoptioncommodity.getFFutureNo().trim())
                            && !contractinfo.getContractNo().trim().startsWith(showoptioncommodity.getFFutureNo().trim() + "-")) {
                        // Among the remaining contracts, the first one whose name contains the
                        // display month becomes the underlying contract. Global.reqO2FContract
                        // gets its exchange-contract string. For example, with future number "F",
                        // "F2406" is checked and "F-2406" is skipped.
                        if (contractinfo.getContractName().contains(info.getmOptionCommodityShowMonth())) {
                            mO2FContractInfo = contractinfo;
                            Global.reqO2FContract = mO2FContractInfo.getExchange_Contract();
                            break;
                        }
                    }
                }
            }
        }

        // Has to run after mO2FContractInfo is chosen, because the no-argument overload reads that
        // contract's exchange.
        updateIsCanShowMarketInfo();

        // Selects page 2, rebuilding the pager first if it has no option page yet, and passes the
        // option name to that page.
        setViewPage(2, info.getmOptionCommodityName(), needUpdate);

        tv_option_code.setVisibility(View.VISIBLE);
        iv_market_title_show.setVisibility(View.VISIBLE);
        tv_market_title_condition.setVisibility(View.VISIBLE);
        flayout_market_title.setVisibility(View.VISIBLE);
        title_Name.setVisibility(View.GONE);
        showSearch.setVisibility(View.GONE);
        //期权时间
        if (Global.gIsNetBad || Global.gIsNetDisconnect) {
            llayout_market_title_name.setBackgroundColor(ThemeChangeUtil.getColor("option_month_warning_color", false));
        } else {
            llayout_market_title_name.setBackgroundColor(ThemeChangeUtil.getColor("base_main_title_bg", true));
        }

        updateSeeStatus();

        // The two popups are rebuilt on each showOption, so they always reflect the saved info and
        // the current downloads.
        initTitlePop();
        initOptionCodePop();
        titleClickOFF();

        // Shows guide "2" only while "2" is absent from the string of shown guides, using an image
        // chosen by system language.
        if (GuideUtil.getInstance().getHasShowGreenHand().indexOf("2") == -1) {
            if (AppLanguageUtils.judgeCurrentSystemLanguageIsCN(getActivity().getApplicationContext())) {
                GuideUtil.getInstance().showGreenHand(getActivity(), "2", R.drawable.greenhand_2);
            } else {
                GuideUtil.getInstance().showGreenHand(getActivity(), "2", R.drawable.greenhand_2_eng);
            }
        }

    }

    /**
     * A see status of "0" means put and anything else means call. A click flips the value on the
     * captured info, saves it and re-runs showOption(true), which calls this method again with a
     * fresh info.
     */
    private void updateSeeStatus() {
        final OptionCommodityInfo info = OptionCommodityUtil.getShowOptionCommodityInfo();
        if (info.getmSeeStatus().equals("0")) {
            tv_market_title_condition.setText(StringUtils.getString(R.string.option_put));
        } else {
            tv_market_title_condition.setText(StringUtils.getString(R.string.option_call));
        }
        tv_market_title_condition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (info.getmSeeStatus().equals("0")) {
                    info.setmSeeStatus("1");
                    tv_market_title_condition.setText(StringUtils.getString(R.string.option_call));
                } else {
                    info.setmSeeStatus("0");
                    tv_market_title_condition.setText(StringUtils.getString(R.string.option_put));
                }
                OptionCommodityUtil.saveShowOptionCommodityInfo(info);
                updateOptionCommodityPage();
            }
        });
    }

    /**
     * 重选之后，下面的筛选框同时出来或者隐藏掉
     *
     * @param i      position
     * @param offset 偏移量
     */
    private void optionShowHide(int i, float offset) {

        //llayout_market_title根据偏移量进行设置Margin从40～100
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llayout_market_title.getLayoutParams();
        int topPx = Utils.dip2px(getActivity(), 40.0f);
        if (i == 1) {
            //当前位于1的右边,模拟变大的过程
            int spx = Utils.dip2px(getActivity(), 60f);
            topPx = topPx + (int) (spx * offset);
            params.setMargins(0, topPx, 0, 0);
            llayout_market_title.setLayoutParams(params);
        } else if (i == 2) {
            //当前位于2的左边,模拟变大的过程
            int spx = Utils.dip2px(getActivity(), 60);
            topPx = topPx + (int) (spx * (1.0f - offset));
            params.setMargins(0, topPx, 0, 0);
            llayout_market_title.setLayoutParams(params);
        } else {
            params.setMargins(0, topPx, 0, 0);
        }

        // Without an option page, the margin is forced back to 40 dp whatever the scroll position.
        if (!hasOptionCommodity()) {
            //没有期权商品,将margin设置为40
            params.setMargins(0, Utils.dip2px(getActivity(), 40.0f), 0, 0);
        }
        llayout_market_title.setLayoutParams(params);
    }

    /**
     * 第一行日期选择
     */
    private void initTitlePop() {
        final OptionCommodityInfo info = OptionCommodityUtil.getShowOptionCommodityInfo();
        tv_title_optionName.setText(info.getmOptionCommodityShowMonth());
        final List<String> monthList = info.getmOptionCommodityMonthList();

        final MarketViewPageDateAdapter adapter = new MarketViewPageDateAdapter(getActivity());
        adapter.refreshData(monthList, 0);

        final SpinerPopWindow spinerPopWindow = new SpinerPopWindow(getActivity());
        spinerPopWindow.setAdatper(adapter);

        spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

            @Override
            public void onItemClick(int pos) {
                adapter.refreshData(monthList, pos);
                String month = monthList.get(pos);
                //保存
                info.setmOptionCommodityShowMonth(month);
                OptionCommodityUtil.saveShowOptionCommodityInfo(info);

                tv_title_optionName.setText(month);

                //月份变了: 修改月份和更新页面
                updateOptionCommodityPage();
            }
        });

        llayout_market_title_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The width is matched to the header each time the popup opens, so it follows
                // layout changes.
                spinerPopWindow.setWidth(llayout_market_title_name.getWidth());
                spinerPopWindow.showAsDropDown(llayout_market_title_name);
            }
        });
    }

    /**
     * 第二行代码选择
     */
    private void initOptionCodePop() {
        List<OptionCommodityInfo> infoList = OptionCommodityUtil.getDownloadedOptionCommodityList();
        if (infoList == null || infoList.size() == 0) {
            return;
        }

        tv_option_code.setText(OptionCommodityUtil.getShowOptionCommodityInfo().getmOptionCommodityName());

        final ArrayList<String> list = new ArrayList<String>();
        for (OptionCommodityInfo info : infoList) {
            list.add(info.getmOptionCommodityName());
        }

        final MarketViewPageDateAdapter adapter = new MarketViewPageDateAdapter(getActivity());
        adapter.refreshData(list, 0);

        final SpinerPopWindow spinerPopWindow = new SpinerPopWindow(getActivity());
        spinerPopWindow.setAdatper(adapter);

        spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

            @Override
            public void onItemClick(int pos) {
                adapter.refreshData(list, pos);

                String OptionCommodityName = list.get(pos);
                OptionCommodityInfo showInfo = OptionCommodityUtil.getOptionCommodityInfoByName(OptionCommodityName);

                //保存
                OptionCommodityUtil.saveShowOptionCommodityInfo(showInfo);

                tv_option_code.setText(OptionCommodityName);

                //更新页面
                updateOptionCommodityPage();

                // This runs after showOption's contains-based match, so an exact match on the name
                // before the first "(" wins. For example, "ABC(X)" compares as "ABC".
                List<ExchangeInfo> exchangeInfoList = Global.exchangeOptionChildList.get("selectoption");
                for (int i = 0; i < exchangeInfoList.size(); i++) {
                    if (exchangeInfoList.get(i).getExchangeName().split("\\(")[0].equals(OptionCommodityName)) {
                        currindexchild = i;
                        break;
                    }
                }

            }
        });

        tv_option_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                spinerPopWindow.setWidth(tv_option_code.getWidth());
                spinerPopWindow.showAsDropDown(tv_option_code);
            }
        });

    }

    /**
     * Single entry point for redrawing after a month, code or put/call change; it always forces
     * the page update.
     */
    private void updateOptionCommodityPage() {
        showOption(true);
    }

    /**
     * Undoes the receiver, feed and EventBus registrations made in onCreateView. Page observers
     * stay registered until a page change or the next onCreateView removes them.
     */
    @Override
    public void onDestroyView() {
        if (updateUIReceiver != null) {
            getActivity().unregisterReceiver(updateUIReceiver);
        }
        MarketDataFeedFactory.getInstances().deleteObserver(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Replaces the horizontal strip with one button per name in page.comList. A click looks up the
     * button's trimmed text in page.comMap and scrolls the current page's list to that position.
     */
    private void setGridView(final MarketPageFragment page) {
        int size = page.comList.size();
        Comlayout.removeAllViews();
        for (int i = 0; i < size; i++) {

            Button btMenuItem = new Button(context);
            btMenuItem.setHeight(context.getResources().getDimensionPixelSize(R.dimen.activity_action_height));
            btMenuItem.setGravity(Gravity.CENTER);
            btMenuItem.setTextSize(16);
            btMenuItem.setTextColor(Color.WHITE);
            btMenuItem.setBackgroundResource(R.drawable.commodity_menu_change);
            btMenuItem.setText(page.comList.get(i));
            btMenuItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Button t = (Button) v;
                    setListViewSelectionPosition(page.comMap
                            .get(t.getText().toString().trim()));
                }
            });
            Comlayout.addView(btMenuItem);
        }
    }

    /**
     * Loaded in the two-argument constructor; it spins the refresh icon until MyHandler receives
     * message 0.
     */
    Animation hyperspaceJumpAnimation;

    /**
     * Wires the action bar buttons. The views come from onCreateView, which runs earlier in the
     * fragment lifecycle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Utils.isFastDoubleClick drops repeated taps so the side menu is not toggled
                // twice.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                pager.setLeft();

            }
        });

        showRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                pager.setRight();

            }
        });

        showMyChose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // title_No holds the current page's exchange number, set by setPageData, so this
                // button opens the favourites manager or the alert manager depending on which list
                // is shown.
                if (title_No.getText().toString().trim().equals("mychoseno")) {
                    Intent intent = new Intent();
                    intent.setClass(context, MyChooseManagerActivity.class);
                    startActivity(intent);
                } else if (title_No.getText().toString().trim().equals("myremindno")) {
                    Intent intent = new Intent();
                    intent.setClass(context, MyRemindManagerActivity.class);
                    startActivity(intent);
                }
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows a spinner and disables the button, and MyHandler restores both after 3000
                // ms. On the option page a date update is forced; other pages re-request market
                // data.
                refresh.setImageResource(R.drawable.load);
                refresh.startAnimation(hyperspaceJumpAnimation);
                refresh.setClickable(false);
                handler.sendEmptyMessageDelayed(0, 3000);

                if (optionTimeDateUtil != null && currindex == 2) {
                    optionTimeDateUtil.forceUpdate();
                } else {
                    MarketDataFeedFactory.getInstances().doreqMarket(Global.MARKETTIMEINTERVAL);
                }
            }
        });

        showSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(
                        context.getApplicationContext(), SearchActivity.class));
            }
        });
    }

    /**
     * 设置选择页
     *
     * @param currindex
     */
    public void setViewPage(int currindex) {
        mPager.setCurrentItem(currindex, false);
    }

    /**
     * 设置选择页
     *
     * @param currindex 页的位置
     * @param optionName  期权品种
     */
    public void setViewPage(int currindex, String optionName, boolean needUpdate) {
        if (!hasOptionCommodity()) {
            //原本没有期权品种, 现在有了
            if (OptionCommodityUtil.showOptionCommodity()) {
                for (MarketPageFragment oldPage : pagerItemList) {
                    MarketDataFeedFactory.getInstances().deleteObserver(oldPage);
                }
                pagerItemList.clear();
                for (int i = 0; i < Global.exchangeList.size(); i++) {
                    MarketPageFragment pageFragment = new MarketPageFragment(Global.exchangeList.get(i), context);
                    if (i == 2) {
                        pageFragment.setOption(true);
                    }
                    pagerItemList.add(pageFragment);
                }
                mAdapter = new MarketViewPageAdapter(getChildFragmentManager(), pagerItemList);
                mPager.setAdapter(mAdapter);
                // Moves the column header straight to the option layout: offset 0 on page 2 gives
                // 100 dp.
                optionShowHide(2, 0);
                mPager.setCurrentItem(currindex, false);
                pagerItemList.get(currindex).setOptionName(optionName, needUpdate);
            }
        } else {
            mPager.setCurrentItem(currindex, false);
            pagerItemList.get(currindex).setOptionName(optionName, needUpdate);
        }
    }

    /**
     * True only when there are more than two pages and page 2 is flagged as an option page.
     */
    public static boolean hasOptionCommodity() {
        return pagerItemList != null && pagerItemList.size() > 2 ?
                pagerItemList.get(2).isOption() : false;
    }

    /**
     * Applies page i: rebuilds its buttons, moves the feed observer from pageindex to i, updates
     * the shared indexes, refreshes the list and sets the title and button visibility. Any
     * exception inside the try ends the method and skips the remaining steps.
     */
    public void setPageData(int i) {
        try {
            MarketPageFragment page = pagerItemList.get(i);
            setGridView(page);
            MarketDataFeedFactory.getInstances().deleteObserver(pagerItemList.get(pageindex));
            pageindex = i;
            currindex = i;
            leftmenucurrindex = i;
            // Example: with option commodities downloaded but no option page, selecting page 3
            // sets leftmenucurrindex to 4.
            if (Global.gOptionCommodityList != null && !Global.gOptionCommodityList.isEmpty()
                    && !hasOptionCommodity() && leftmenucurrindex >= 2) {
                leftmenucurrindex++;
            }
            Global.gFragmentIndex = i;
            MarketDataFeedFactory.getInstances().addObserver(page);
            page.countPosition(isFirstStart);
            page.updateListViewAdapter();

            String exchangeName = page.exchangeinfo.getExchangeName();
            // Known built-in list names are replaced with localized strings; other exchange names
            // are kept as they are.
            if ("预警合约列表".equals(exchangeName)) {
                exchangeName = StringUtils.getString(R.string.alert_contract_list);
            } else if ("自选合约列表".equals(exchangeName)) {
                exchangeName = StringUtils.getString(R.string.customized_list);
            } else if ("主力合约列表".equals(exchangeName)) {
                exchangeName = StringUtils.getString(R.string.dominant_list);
            } else if ("选择期权".equals(exchangeName)) {
                exchangeName = StringUtils.getString(R.string.select_option);
            } else if ("跨期合约".equals(exchangeName)) {
                exchangeName = StringUtils.getString(R.string.spread_contract);
            }

            if (!AppLanguageUtils.judgeCurrentSystemLanguageIsCN(getActivity().getApplicationContext())) {
                // The pattern deletes each run of CJK ideographs together with the spaces that
                // follow it.
                exchangeName = pattern.matcher(exchangeName).replaceAll("");//去除汉字
            }

            //国际
            String titleName;
            // For these international exchanges the title adds a login prompt when logged out, or
            // a second prompt when logged in without that market enabled. CME_COMEX and CME_NYMEX
            // are not in this list, so their titles are never suffixed.
            if (page.exchangeinfo.getExchangeNo().equals("CME") || page.exchangeinfo.getExchangeNo().equals("CME_CBT")
                    || page.exchangeinfo.getExchangeNo().equals("ICE") || page.exchangeinfo.getExchangeNo().equals("Liffe")
                    || page.exchangeinfo.getExchangeNo().equals("NYBOT") || page.exchangeinfo.getExchangeNo().equals("eCBOT")
                    || page.exchangeinfo.getExchangeNo().equals("HKEX") || page.exchangeinfo.getExchangeNo().equals("XEurex")) {

                if (!Global.isLogin) {
                    titleName = exchangeName + StringUtils.getString(R.string.please_login);
                } else {
                    updateIsCanShowMarketInfo(page.exchangeinfo.getExchangeNo());
                    if (!isCanShowMarketInfo) {
                        titleName = exchangeName + StringUtils.getString(R.string.please_login2);
                    } else {
                        titleName = exchangeName;
                    }
                }
            } else {
                titleName = exchangeName;
            }
            title_Name.setText(titleName);

            title_No.setText(page.exchangeinfo.getExchangeNo());
            // The favourites and alert lists are reloaded only when another screen has flagged a
            // change; the flag is then cleared so the reload happens once.
            if (page.exchangeinfo.getExchangeNo().equals("mychoseno")
                    && Global.isChangeMychose) {
                page.updateListViewData();
                Global.isChangeMychose = false;
            }
            if (page.exchangeinfo.getExchangeNo().equals("myremindno")
                    && Global.isChangeMyremind) {
                page.updateListViewData();
                Global.isChangeMyremind = false;
            }

            // Shows guide "1" the first time the favourites page is seen.
            if (page.exchangeinfo.getExchangeNo().equals("mychoseno")
                    && GuideUtil.getInstance().getHasShowGreenHand().indexOf("1") == -1) {
                if (AppLanguageUtils.judgeCurrentSystemLanguageIsCN(getActivity().getApplicationContext())) {
                    GuideUtil.getInstance().showGreenHand(getActivity(), "1", R.drawable.greenhand_1);
                } else {
                    GuideUtil.getInstance().showGreenHand(getActivity(), "1", R.drawable.greenhand_1_eng);
                }
            }

            setViewShow(page.exchangeinfo.getExchangeName());
        } catch (Exception e) {
        }

    }

    /***
     * 设置是否显示九宫格商品选择按钮组以及自选、预警按钮组
     *
     * @param exchageName
     */

    public void setViewShow(String exchageName) {
        if (!exchageName.equals("自选合约列表")
                && !exchageName.equals("预警合约列表")) {
            showMyChose.setVisibility(View.GONE);
            horizontal_commodity.setVisibility(View.VISIBLE);
        } else {
            showMyChose.setVisibility(View.VISIBLE);
            horizontal_commodity.setVisibility(View.GONE);
        }
        if (exchageName.equals("选择期权")
                || exchageName.equals("主力合约列表"))
            horizontal_commodity.setVisibility(View.GONE);
    }

    /*****
     * 列表显示模式切换时触发更新
     */
    public void updateListViewItemData() {
        try {
            MarketPageFragment page = pagerItemList.get(currindex);
            page.updateListViewAdapter();
            listTitleShowStatusSet.saveAllStatus();
        } catch (Exception e) {
            Log.e("MarketViewPageFragment", "updateListViewItemData > pagerItemList is null");
        }
    }

    public void setListViewSelectionPosition(int index) {
        try {
            MarketPageFragment page = pagerItemList.get(currindex);
            page.setListSelection(index);
        } catch (Exception e) {
            Log.e("MarketViewPageFragment", "setListViewSelectionPosition > pagerItemList is null");
        }
    }

    /**
     * Recolours the views for the theme and network state, runs any pending forced option refresh,
     * re-evaluates market permission, and re-applies the current page so it observes the feed
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("MarketViewPageFragment > onResume currindex = " + currindex);
        setViewsColor();
        if (currindex == 2 && Global.gIsDownloadOptionInChicang) {
            showOption(true);
            Global.gIsDownloadOptionInChicang = false;
        }
        updateIsCanShowMarketInfo();
        setPageData(currindex);
    }

    /**
     * Deny-list check for the option contract. It is false only when the contract's exchange is
     * listed here and the matching global market flag is off; any other exchange gives true.
     * ExchangeNo2 is used when it is non-empty. For example, "HKEX" with isHKEXMarket false gives
     * false.
     */
    private void updateIsCanShowMarketInfo() {
        if (mO2FContractInfo == null) {
            isCanShowMarketInfo = false;
        } else {
            String exchangeno;
            if (!mO2FContractInfo.getExchangeNo2().equals("")) {
                exchangeno = mO2FContractInfo.getExchangeNo2();
            } else {
                exchangeno = mO2FContractInfo.getExchangeNo();
            }

            //国际行情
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
            } else if (!Global.isICEUSMarket && (exchangeno.equals("NYBOT") || exchangeno.equals("eCBOT"))) {
                isCanShowMarketInfo = false;
            } else if (!Global.isHKEXMarket && exchangeno.equals("HKEX")) {
                isCanShowMarketInfo = false;
            } else if (!Global.isEurexMarket && exchangeno.equals("XEurex")) {
                isCanShowMarketInfo = false;
            } else {
                isCanShowMarketInfo = true;
            }
        }
    }

    /**
     * Allow-list check for a page's exchange: true only when the exchange is listed and its market
     * flag is on. A null or unlisted exchange gives false, the opposite default from the
     * no-argument overload.
     */
    private void updateIsCanShowMarketInfo(String exchangeno) {

        if (exchangeno == null) {
            isCanShowMarketInfo = false;
        }
        //国际行情
        else if (Global.isCMEMarket && exchangeno.equals("CME")) {
            isCanShowMarketInfo = true;
        } else if (Global.isCMECOMEXMarket && exchangeno.equals("CME_COMEX")) {
            isCanShowMarketInfo = true;
        } else if (Global.isCMENYMEXMarket && exchangeno.equals("CME_NYMEX")) {
            isCanShowMarketInfo = true;
        } else if (Global.isCMECBTMarket && exchangeno.equals("CME_CBT")) {
            isCanShowMarketInfo = true;
        } else if (Global.isICEECMarket && exchangeno.equals("ICE")) {
            isCanShowMarketInfo = true;
        } else if (Global.isICEEFMarket && exchangeno.equals("Liffe")) {
            isCanShowMarketInfo = true;
        } else if (Global.isICEUSMarket && (exchangeno.equals("NYBOT") || exchangeno.equals("eCBOT"))) {
            isCanShowMarketInfo = true;
        } else if (Global.isHKEXMarket && exchangeno.equals("HKEX")) {
            isCanShowMarketInfo = true;
        } else if (Global.isEurexMarket && exchangeno.equals("XEurex")) {
            isCanShowMarketInfo = true;
        } else {
            isCanShowMarketInfo = false;
        }
    }

    /**
     * Each field shows "--" when its string is empty and is otherwise formatted to FDotNum
     * decimals. The first view's null check stands for all five, since onCreateView finds them
     * together. The previous-close field keeps its current colour.
     */
    public void setMarketViewData(MarketContract mi) {
        if (tv_market_view_pager_content_1 != null) {
            tv_market_view_pager_content_1.setText(mi.currPrice.equals("") ? "--" : ArithDecimal.formatDouNum(mi.currPrice,
                    Integer.valueOf(mi.FDotNum)));
            tv_market_view_pager_content_1.setTextColor(mi.currPrice.equals("") ?
                    ThemeChangeUtil.getColor("base_text_color", true) : mi.getColor(mi.currPrice));


            tv_market_view_pager_content_2.setText(mi.open.equals("") ? "--" : ArithDecimal.formatDouNum(mi.open,
                    Integer.valueOf(mi.FDotNum)));
            tv_market_view_pager_content_2.setTextColor(mi.open.equals("") ?
                    ThemeChangeUtil.getColor("base_text_color", true) : mi.getColorByPrice(mi.open));

            tv_market_view_pager_content_3.setText(mi.high.equals("") ? "--" : ArithDecimal.formatDouNum(mi.high,
                    Integer.valueOf(mi.FDotNum)));
            tv_market_view_pager_content_3.setTextColor(mi.high.equals("") ?
                    ThemeChangeUtil.getColor("base_text_color", true) : mi.getColorByPrice(mi.high));

            tv_market_view_pager_content_4.setText(mi.low.equals("") ? "--" : ArithDecimal.formatDouNum(mi.low,
                    Integer.valueOf(mi.FDotNum)));
            tv_market_view_pager_content_4.setTextColor(mi.low.equals("") ?
                    ThemeChangeUtil.getColor("base_text_color", true) : mi.getColorByPrice(mi.low));

            tv_market_view_pager_content_5.setText(mi.oldClose.equals("") ? "--" : ArithDecimal.formatDouNum(mi.oldClose,
                    Integer.valueOf(mi.FDotNum)));
        }
    }

    /**
     * Resets all five fields to "--" in the base text colour; before the view exists it does
     * nothing.
     */
    private void clearMarketViewData() {
        if (tv_market_view_pager_content_1 != null) {
            tv_market_view_pager_content_1.setText("--");
            tv_market_view_pager_content_1.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));


            tv_market_view_pager_content_2.setText("--");
            tv_market_view_pager_content_2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            tv_market_view_pager_content_3.setText("--");
            tv_market_view_pager_content_3.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            tv_market_view_pager_content_4.setText("--");
            tv_market_view_pager_content_4.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            tv_market_view_pager_content_5.setText("--");
            tv_market_view_pager_content_5.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        }
    }

    /**
     * 设置页面颜色
     */
    private void setViewsColor() {
        if (rlayout_market_root != null) {
            mPager.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            if (!Global.gIsNetBad && !Global.gIsNetDisconnect) {
                rlayout_market_head.setBackgroundColor(ThemeChangeUtil.getColor("actionbar", true));
                //期权日期
                llayout_market_title_name.setBackgroundColor(ThemeChangeUtil.getColor("base_main_title_bg", true));
                showRight.setImageResource(R.drawable.action_menu_nor);
            } else {
                rlayout_market_head.setBackgroundColor(ThemeChangeUtil.getColor("warning_color", false));
                //期权日期
                llayout_market_title_name.setBackgroundColor(ThemeChangeUtil.getColor("option_month_warning_color", false));
                showRight.setImageResource(R.drawable.action_menu_warning);
            }

            llayout_market_title.setBackgroundColor(ThemeChangeUtil.getColor("base_title_bg_color", true));
            list_title_contract.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            list_title_curr.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            list_title_zf.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            list_title_xl.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            llayout_market_view_pager_title_root.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            tv_market_view_pager_title_1.setTextColor(ThemeChangeUtil.getColor("base_main_title_text_color", true));
            tv_market_view_pager_title_2.setTextColor(ThemeChangeUtil.getColor("base_main_title_text_color", true));
            tv_market_view_pager_title_3.setTextColor(ThemeChangeUtil.getColor("base_main_title_text_color", true));
            tv_market_view_pager_title_4.setTextColor(ThemeChangeUtil.getColor("base_main_title_text_color", true));
            tv_market_view_pager_title_5.setTextColor(ThemeChangeUtil.getColor("base_main_title_text_color", true));

            tv_market_view_pager_content_1.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_market_view_pager_content_2.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_market_view_pager_content_3.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_market_view_pager_content_4.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_market_view_pager_content_5.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        }
    }

    /**
     * Can be called from the feed's thread, so quotes go to the handler, which was created on the
     * main thread, as message 1. Objects that are not MarketInfo are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MarketInfo) {
            if (handler != null) {
                Message message = new Message();
                message.what = 1;
                message.obj = data;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Recolours the header when the network broadcasts arrive. The null check skips the work
     * before onCreateView has found the views.
     */
    private class UpdateUIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_NETCHANGE_BAD) || action.equals(ACTION_NETCHANGE_DISCONNECT)) {
                if (rlayout_market_head != null) {
                    rlayout_market_head.setBackgroundColor(ThemeChangeUtil.getColor("warning_color", false));
                    //期权日期
                    llayout_market_title_name.setBackgroundColor(ThemeChangeUtil.getColor("option_month_warning_color", false));
                    showRight.setImageResource(R.drawable.action_menu_warning);
                }
            } else if (action.equals(ACTION_NETCHANGE_GOOD)) {
                if (rlayout_market_head != null) {
                    rlayout_market_head.setBackgroundColor(ThemeChangeUtil.getColor("actionbar", true));
                    //期权日期
                    llayout_market_title_name.setBackgroundColor(ThemeChangeUtil.getColor("base_main_title_bg", true));
                    showRight.setImageResource(R.drawable.action_menu_nor);
                }
            }
        }
    }

    /**
     * Message 0 ends the refresh spinner. Message 1 paints a quote only if an underlying contract
     * is set, its code matches the quote and the market is allowed. Before painting, the
     * contract's FDotNum and FLowerTick are copied onto the quote.
     */
    class MyHandler extends Handler {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refresh.setImageResource(R.drawable.ic_refresh_new);
                    refresh.setClickable(true);
                    hyperspaceJumpAnimation.cancel();
                    refresh.clearAnimation();
                    break;
                case 1:
                    MarketContract info = (MarketContract) msg.obj;
                    if (info != null && mO2FContractInfo != null && !Utils.isEmpty(mO2FContractInfo.getContractNo())
                            && mO2FContractInfo.getContractNo().equals(info.code) && isCanShowMarketInfo) {
                        //MarketContract中重新设置合约
                        info.FDotNum = mO2FContractInfo.getFDotNum();
                        info.FLowerTick = mO2FContractInfo.getFLowerTick();
                        setMarketViewData(info);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same title rule as setPageData for the page at currindex, but without the built-in name
     * mapping. It is used when only the HKEX permission state has changed.
     */
    private void updateTopTitle() {
        MarketPageFragment page = pagerItemList.get(currindex);
        String exchangeName = page.exchangeinfo.getExchangeName();
        if (!AppLanguageUtils.judgeCurrentSystemLanguageIsCN(getActivity().getApplicationContext())) {
            exchangeName = pattern.matcher(exchangeName).replaceAll("");//去除汉字
        }
        //国际
        String titleName;
        if (page.exchangeinfo.getExchangeNo().equals("CME") || page.exchangeinfo.getExchangeNo().equals("CME_CBT")
                || page.exchangeinfo.getExchangeNo().equals("ICE") || page.exchangeinfo.getExchangeNo().equals("Liffe")
                || page.exchangeinfo.getExchangeNo().equals("NYBOT") || page.exchangeinfo.getExchangeNo().equals("eCBOT")
                || page.exchangeinfo.getExchangeNo().equals("HKEX") || page.exchangeinfo.getExchangeNo().equals("XEurex")) {

            if (!Global.isLogin) {
                titleName = exchangeName + StringUtils.getString(R.string.please_login);
            } else {
                updateIsCanShowMarketInfo(page.exchangeinfo.getExchangeNo());
                if (!isCanShowMarketInfo) {
                    titleName = exchangeName + StringUtils.getString(R.string.please_login2);
                } else {
                    titleName = exchangeName;
                }
            }
        } else {
            titleName = exchangeName;
        }
        title_Name.setText(titleName);
    }

    /**
     * Delivered on the main thread, so the title can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventMainThread(EventBusUtil.HKEXMultiLoginChargeSuccess success) {
        //更新顶部title显示(港交所单独使用)
        updateTopTitle();
    }

    /**
     * One or more characters in the basic CJK ideograph range, plus any spaces after them.
     */
    static final String regex = "[\\u4e00-\\u9fa5]+ *";
    static final Pattern pattern = Pattern.compile(regex);
}
