/*
 * Shows filled trade records in a list, either one row per fill or one summary row per contract,
 * depending on Global.isShowMingXi. The rows come from the shared TraderDataFeed, which this
 * fragment observes. On a fill-related update it loads a sorted list and posts it to MyHandler.
 * MyHandler either applies the list to the adapter or, while the list is scrolling, sets
 * isNeedUpdate so onScrollStateChanged reloads once scrolling stops. Each load adds the listed
 * contracts to the global market-request list, and tapping a row passes a copy of that fill to a
 * TraderAutoFillOrder callback.
 */
package com.drateren.mtrader.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.mtrader.adapter.TraderPagerOrderFilledAdapter;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.utils.SortByFilledCodeDeal;
import com.drateren.mtrader.utils.SortByFilledNoDeal;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.TraderTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Observable;
import java.util.Observer;

/**
 * 成交版
 */
public class TraderPagerOrderDealFragment extends Fragment implements Observer,
        AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener,
        View.OnClickListener {

    private LinearLayout llayout_trader_order_deal_root;
    private ListView lv_trader_order_deal;
    private View line_orader_order_deal_1;
    private View line_orader_order_deal_title_1;
    private View line_orader_order_deal_title_2;
    private View line_orader_order_deal_title_3;
    private View line_orader_order_deal_title_4;

    private TextView tv_trader_order_deal_title_contract;
    private TextView tv_trader_order_deal_title_deal;
    private TextView tv_trader_order_deal_title_fillednum;
    private TextView tv_trader_order_deal_title_filledprice;
    private TextView tv_trader_order_deal_title_filledtime;
    private TraderPagerOrderFilledAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps reading the same instance.
     */
    private ArrayList<FilledResponseInfo> chengjiaoList;
    private TraderDataFeed traderDataFeed;

    private DBManager dbManager;

    /**
     * True while the user drags or flings the list; feed updates arriving then are deferred
     * instead of applied.
     */
    private boolean isScrollState = false;
    /**
     * Marks a deferred refresh that onScrollStateChanged performs when the list returns to idle.
     */
    private boolean isNeedUpdate = false;

    private MyHandler handler;
    private DownloadOptionUpdateUIReceiver downloadOptionUpdateUIReceiver;
    /**
     * The receiver only reacts to broadcasts carrying exactly this action string.
     */
    private final static String ACTION_DOWNLOADOPTION_UPDATEUI = "action.downloadoption.updateUI";

    //--------------------------------从单处理
    public interface TraderAutoFillOrder {
        /**
         * Receives a deep copy of the tapped fill, so changes made by the implementer do not alter
         * the row being displayed.
         */
        public void dealAutoFillOrder(FilledResponseInfo filledResponseInfo);
    }

    /**
     * Set through setAutoFillOrder; while it is null, a tap only performs the contract lookup.
     */
    private TraderAutoFillOrder traderAutoFillOrder;

    private TextView tvSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trader_order_deal_view, null);

        // initDate must run before initView, because initView fills chengjiaoList and loads
        // through traderDataFeed, and initDate creates both.
        initDate();
        initView(view);

        downloadOptionUpdateUIReceiver = new DownloadOptionUpdateUIReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DOWNLOADOPTION_UPDATEUI);
        // Registered against the activity here and unregistered in onDestroyView, so each created
        // view pairs one register with one unregister.
        getActivity().registerReceiver(downloadOptionUpdateUIReceiver, intentFilter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Theme colors are reapplied on every resume, so a theme change made on another screen
        // shows when the user returns.
        setViewsColor();
    }

    @Override
    public void onDestroyView() {
        if (traderDataFeed != null) {
            // Detaches from the shared feed so update callbacks stop once this view is gone.
            traderDataFeed.deleteObserver(this);
        }

        if (downloadOptionUpdateUIReceiver != null) {
            getActivity().unregisterReceiver(downloadOptionUpdateUIReceiver);
        }
        super.onDestroyView();
    }

    private void initDate() {
        // Built with the no-argument constructor on the thread running onCreateView, so its
        // messages are handled on that thread.
        handler = new MyHandler();
        dbManager = new DBManager(getActivity().getApplicationContext());
        chengjiaoList = new ArrayList<FilledResponseInfo>();
        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity().getApplicationContext());
        traderDataFeed.addObserver(this);
    }

    private void initView(View view) {
        llayout_trader_order_deal_root = (LinearLayout) view.findViewById(R.id.llayout_trader_order_deal_root);
        lv_trader_order_deal = (ListView) view.findViewById(R.id.lv_trader_order_deal);
        line_orader_order_deal_1 = view.findViewById(R.id.line_orader_order_deal_1);
        line_orader_order_deal_title_1 = view.findViewById(R.id.line_orader_order_deal_title_1);
        line_orader_order_deal_title_2 = view.findViewById(R.id.line_orader_order_deal_title_2);
        line_orader_order_deal_title_3 = view.findViewById(R.id.line_orader_order_deal_title_3);
        line_orader_order_deal_title_4 = view.findViewById(R.id.line_orader_order_deal_title_4);

        tv_trader_order_deal_title_contract = (TextView) view.findViewById(R.id.tv_trader_order_deal_title_contract);
        tv_trader_order_deal_title_deal = (TextView) view.findViewById(R.id.tv_trader_order_deal_title_deal);
        tv_trader_order_deal_title_filledprice = (TextView) view.findViewById(R.id.tv_trader_order_deal_title_filledprice);
        tv_trader_order_deal_title_fillednum = (TextView) view.findViewById(R.id.tv_trader_order_deal_title_fillednum);
        tv_trader_order_deal_title_filledtime = (TextView) view.findViewById(R.id.tv_trader_order_deal_title_filledtime);
        tvSwitch = (TextView) view.findViewById(R.id.tv_switch);
        tvSwitch.setOnClickListener(this);
        // In detail mode the last two headers show fill price and fill time; in total mode they
        // show average price and fee.
        if (Global.isShowMingXi) {
            tvSwitch.setText(StringUtils.getString(R.string.filled_details));
            tv_trader_order_deal_title_filledprice.setText(StringUtils.getString(R.string.filled_price));
            tv_trader_order_deal_title_filledtime.setText(StringUtils.getString(R.string.filled_time));
        } else {
            tvSwitch.setText(StringUtils.getString(R.string.filled_total));
            tv_trader_order_deal_title_filledprice.setText(StringUtils.getString(R.string.filled_price_avg));
            tv_trader_order_deal_title_filledtime.setText(StringUtils.getString(R.string.filled_fee));
        }


        // First load of rows; loadChengjiaoList also triggers market requests for the contracts it
        // returns.
        chengjiaoList.addAll(loadChengjiaoList());
        if (chengjiaoList != null) {
            adapter = new TraderPagerOrderFilledAdapter(getActivity(), chengjiaoList);
            lv_trader_order_deal.setAdapter(adapter);
        }

        lv_trader_order_deal.setOnItemClickListener(this);
        lv_trader_order_deal.setOnScrollListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads from the feed each time the page becomes visible. Before onCreateView the list
        // view is still null, so nothing happens and initView performs the first load instead.
        if (getUserVisibleHint()) {
            if (lv_trader_order_deal != null) {
                chengjiaoList.clear();
                chengjiaoList.addAll(loadChengjiaoList());
                if (adapter == null) {
                    adapter = new TraderPagerOrderFilledAdapter(getActivity(), chengjiaoList);
                    lv_trader_order_deal.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception here, including a position outside the list, is caught and ignored, so the
        // tap simply has no effect.
        try {
            if (chengjiaoList != null) {

                FilledResponseInfo filledResponseInfo = (FilledResponseInfo) chengjiaoList.get(position).deepCopy();
                // The contract is looked up in the local database by code alone; when none is
                // found a short toast appears and the callback is not called.
                ContractInfo tempContractInfo = dbManager.getContractInfo(filledResponseInfo.code);
                if (tempContractInfo == null) {
                    ToastUtil.showShort(R.string.contract_not_found);
                } else if (traderAutoFillOrder != null) {
                    traderAutoFillOrder.dealAutoFillOrder(filledResponseInfo);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Leaving scroll mode applies a deferred update by reloading from the feed, not by
            // reusing the list from the deferred message.
            case SCROLL_STATE_IDLE:
                isScrollState = false;
                if (isNeedUpdate) {
                    isNeedUpdate = false;
                    chengjiaoList.clear();
                    chengjiaoList.addAll(loadChengjiaoList());
                    adapter.notifyDataSetChanged();
                }
                break;
            // Touch scrolling and flinging both count as scrolling, and both defer incoming
            // updates.
            case SCROLL_STATE_TOUCH_SCROLL:
                isScrollState = true;
                break;
            case SCROLL_STATE_FLING:
                isScrollState = true;
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            // Data that is not a TraderTag makes this cast throw; the catch below prints the stack
            // trace and the update is dropped.
            TraderTag tag = (TraderTag) data;
            if (tag != null) {
                // 成交相关的更新类型
                if (tag.mType == 20 || tag.mType == TraderTag.TRADER_TYPE_FILLEDSEARCH) {
                    // Pages that are not visible skip the reload here and catch up through
                    // setUserVisibleHint when shown.
                    if (handler != null && getUserVisibleHint()) {
                        // The list is loaded on the thread that notifies observers and handed to
                        // MyHandler, so the shared list and the adapter are only changed on the
                        // handler's thread.
                        ArrayList<FilledResponseInfo> tempList = new ArrayList<FilledResponseInfo>();
                        tempList.addAll(loadChengjiaoList());
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        message.obj = tempList;
                        handler.sendMessage(message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only what == 0, whose obj is a freshly loaded list of fills built in update.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // When no adapter exists yet, one is created over the filled list. If the list
                    // is idle, the code below then clears and refills it with the same data.
                    if (adapter == null) {
                        chengjiaoList.addAll((ArrayList<FilledResponseInfo>) msg.obj);
                        adapter = new TraderPagerOrderFilledAdapter(getActivity(), chengjiaoList);
                        lv_trader_order_deal.setAdapter(adapter);
                    }
                    // While scrolling, the list in this message is discarded and only the
                    // deferred-refresh flag is set.
                    if (isScrollState) {
                        isNeedUpdate = true;
                    } else {
                        isNeedUpdate = false;
                        chengjiaoList.clear();
                        chengjiaoList.addAll((ArrayList<FilledResponseInfo>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_switch:
                // Flips the global display mode, which loadChengjiaoList and initView also read.
                if (Global.isShowMingXi) {
                    Global.isShowMingXi = false;
                } else {
                    Global.isShowMingXi = true;
                }
                afterSwitchMingXi();
                break;
        }

    }

    private void afterSwitchMingXi() {
        chengjiaoList.clear();
        if (Global.isShowMingXi) {
            tvSwitch.setText(StringUtils.getString(R.string.filled_details));
            tv_trader_order_deal_title_filledprice.setText(StringUtils.getString(R.string.filled_price));
            tv_trader_order_deal_title_filledtime.setText(StringUtils.getString(R.string.filled_time));
            // Stores the chosen mode under "isshow_mingxi" so it can be restored later.
            SharedPrefsUtil.putValue("isshow_mingxi", true);
        } else {
            tvSwitch.setText(StringUtils.getString(R.string.filled_total));
            tv_trader_order_deal_title_filledprice.setText(StringUtils.getString(R.string.filled_price_avg));
            tv_trader_order_deal_title_filledtime.setText(StringUtils.getString(R.string.filled_fee));
            SharedPrefsUtil.putValue("isshow_mingxi", false);
        }

        // Reloads using the flag just changed, so the rows switch between detail and summary form
        // together with the headers.
        chengjiaoList.addAll(loadChengjiaoList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null when there is no feed. Otherwise it asks the feed for detail records (false)
     * sorted by SortByFilledNoDeal, or for summary records (true) sorted by SortByFilledCodeDeal.
     * The list returned by the feed is sorted in place.
     */
    private ArrayList<FilledResponseInfo> loadChengjiaoList() {
        ArrayList<FilledResponseInfo> mchengjiaoList = null;
        if (traderDataFeed == null) {
            return null;
        }
        if (Global.isShowMingXi) {
            mchengjiaoList = traderDataFeed.getChengjiaoInfoList(false);
            Collections.sort(mchengjiaoList, new SortByFilledNoDeal());
        } else {
            mchengjiaoList = traderDataFeed.getChengjiaoInfoList(true);
            Collections.sort(mchengjiaoList, new SortByFilledCodeDeal());
        }
        reqChengjiaoMarket(mchengjiaoList);
        return mchengjiaoList;
    }

    /**
     * Each contract key has the form exchangeCode + "," + code, for example "X,Y" for exchange X
     * and code Y. New keys are added to Global.reqTraderMarketDataList without duplicates.
     */
    private void reqChengjiaoMarket(ArrayList<FilledResponseInfo> chengjiaoList) {
        boolean needreqmarket = false;

        for (FilledResponseInfo temp : chengjiaoList) {
            String contract = temp.exchangeCode + "," + temp.code;
            if (!Global.reqTraderMarketDataList.contains(contract)) {
                Global.reqTraderMarketDataList.add(contract);
            }
        }

        // A single missing key is enough to request market data. For example, with trader keys {A,
        // B} and market keys {A}, key B is missing, so doreqMarket runs once.
        for (String temp : Global.reqTraderMarketDataList) {
            if (!Global.reqMarketContractList.contains(temp)) {
                needreqmarket = true;
            }
        }

        if (needreqmarket) {
            MarketDataFeedFactory.getInstances().doreqMarket(Global.MARKETTIMEINTERVAL);
        }
    }

    /**
     * 设置从单处理
     */
    public void setAutoFillOrder(TraderAutoFillOrder traderAutoFillOrder) {
        // Replaces any earlier callback; pass null to stop forwarding taps.
        this.traderAutoFillOrder = traderAutoFillOrder;
    }

    private class DownloadOptionUpdateUIReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only repaints the existing rows through the adapter; the list itself is not
            // reloaded.
            if (intent.getAction().equals(ACTION_DOWNLOADOPTION_UPDATEUI)) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void setViewsColor() {
        // Guards against a call made before initView has assigned the views; the root is set there
        // together with the other views.
        if (llayout_trader_order_deal_root != null) {
            llayout_trader_order_deal_root.setBackgroundColor(ThemeChangeUtil.getColor("base_trader_order_foot_title2_bg_color", true));
            tv_trader_order_deal_title_contract.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_deal_title_deal.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_deal_title_filledprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_deal_title_fillednum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_deal_title_filledtime.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));


            lv_trader_order_deal.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            // Notifies the adapter so existing rows redraw with the current theme colors.
            adapter.notifyDataSetChanged();
            line_orader_order_deal_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_deal_title_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_deal_title_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_deal_title_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_deal_title_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));

        }
    }
}
