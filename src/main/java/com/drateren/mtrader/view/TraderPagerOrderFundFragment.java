/*
 * Shows a list of account fund rows taken from a shared trader data feed and keeps it current by
 * observing the feed's floating-profit object. Each rebuild loads the rows through loadZijinList,
 * sorts them with SortByAccountNo and puts jibiInfo at index 0 when present. Observer callbacks
 * build a fresh list and post it to MyHandler, which copies it into zijinList unless the list is
 * scrolling; in that case a flag defers the reload until scrolling goes idle. The observer is
 * registered during onCreateView and removed in onDestroyView, and theme colours are reapplied on
 * every onResume.
 */
package com.drateren.mtrader.view;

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
import com.drateren.beans.AccountResponseInfo;
import com.drateren.mtrader.adapter.TraderPagerOrderFundAdapter;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.utils.SortByAccountNo;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.TraderTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Observable;
import java.util.Observer;

public class TraderPagerOrderFundFragment  extends Fragment implements Observer, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	
	/**
	 * The adapter holds this same list object, so every refresh clears and refills it in place and
	 * then calls notifyDataSetChanged; assigning a new list here would leave the adapter showing
	 * the old one.
	 */
	private ArrayList<AccountResponseInfo> zijinList;
	private TraderPagerOrderFundAdapter adapter;
	private MyHandler handler;
	/**
	 * isScrollState is true during touch scroll or fling; isNeedUpdate records that a refresh
	 * arrived while it was true and must be replayed when scrolling reaches idle.
	 */
	private boolean isScrollState = false, isNeedUpdate = false;
	/**
	 * Assigned as a side effect of loadZijinList, so each rebuild that prepends it must call
	 * loadZijinList first to get the current value.
	 */
	private AccountResponseInfo jibiInfo;
	private TraderDataFeed traderDataFeed;

	private View line_orader_order_fund_1;
	private View line_orader_order_fund_title_1;
	private View line_orader_order_fund_title_2;
	private View line_orader_order_fund_title_3;
	private View line_orader_order_fund_title_4;
	private View line_orader_order_fund_title_5;
	private View line_orader_order_fund_title_6;
	private View line_orader_order_fund_title_7;

	private ListView lv_trader_order_fund;
	private LinearLayout llayout_trader_order_fund_root;
	private TextView tv_trader_order_fund_title_currency,
			tv_trader_order_fund_title_balance,
			tv_trader_order_fund_title_canuse,
			tv_trader_order_fund_title_margin,
			tv_trader_order_fund_title_floatingprofit,
			tv_trader_order_fund_title_unaccountprofit,
			tv_trader_order_fund_title_royalty,
			tv_trader_order_fund_title_optionvalue;// 权利金，期权市值

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trader_order_fund_view, null);
		
		// Must run before initView, which reads zijinList and the data feed that this step
		// creates.
		initDate();
		initView(view);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setViewsColor();
	}
	
	@Override
	public void onDestroyView() {
		// Unregisters from the same floating-profit object that initDate registered with, so the
		// feed stops calling update on a fragment whose views are gone.
		if (traderDataFeed != null && traderDataFeed.getFloatingProfit() != null)  {
			traderDataFeed.getFloatingProfit().deleteObserver(this);
		}
		super.onDestroyView();
	}
	
	private void initDate() {
		handler = new MyHandler();
		zijinList = new ArrayList<AccountResponseInfo>();
		
		traderDataFeed = TraderDataFeedFactory.getInstances(getActivity().getApplicationContext());
		// From here on, update can be called whenever the feed's floating-profit object notifies
		// its observers.
		traderDataFeed.getFloatingProfit().addObserver(this);
	}

	private void initView(View view) {
		line_orader_order_fund_1 = view
				.findViewById(R.id.line_orader_order_fund_1);
		line_orader_order_fund_title_1 = view
				.findViewById(R.id.line_orader_order_fund_title_1);
		line_orader_order_fund_title_2 = view
				.findViewById(R.id.line_orader_order_fund_title_2);
		line_orader_order_fund_title_3 = view
				.findViewById(R.id.line_orader_order_fund_title_3);
		line_orader_order_fund_title_4 = view
				.findViewById(R.id.line_orader_order_fund_title_4);
		line_orader_order_fund_title_5 = view
				.findViewById(R.id.line_orader_order_fund_title_5);
		line_orader_order_fund_title_6 = view
				.findViewById(R.id.line_orader_order_fund_title_6);
		line_orader_order_fund_title_7 = view
				.findViewById(R.id.line_orader_order_fund_title_7);
		lv_trader_order_fund = (ListView) view
				.findViewById(R.id.lv_trader_order_fund);
		llayout_trader_order_fund_root = (LinearLayout) view
				.findViewById(R.id.llayout_trader_order_fund_root);
		tv_trader_order_fund_title_currency = (TextView) view
				.findViewById(R.id.tv_trader_order_fund_title_currency);
		tv_trader_order_fund_title_balance = (TextView) view
				.findViewById(R.id.tv_trader_order_fund_title_balance);
		tv_trader_order_fund_title_canuse = (TextView) view
				.findViewById(R.id.tv_trader_order_fund_title_canuse);
		tv_trader_order_fund_title_margin = (TextView) view
				.findViewById(R.id.tv_trader_order_fund_title_margin);
		tv_trader_order_fund_title_floatingprofit = (TextView) view
				.findViewById(R.id.tv_trader_order_fund_title_floatingprofit);
		tv_trader_order_fund_title_unaccountprofit = (TextView) view
				.findViewById(R.id.tv_trader_order_fund_title_unaccountprofit);
		tv_trader_order_fund_title_royalty = (TextView) view
				.findViewById(R.id.tv_trader_order_fund_title_royalty);
		tv_trader_order_fund_title_optionvalue = (TextView) view
				.findViewById(R.id.tv_trader_order_fund_title_optionvalue);
		zijinList.addAll(loadZijinList()); //从数据缓存中获取数据，在没有新的也可以及时显示旧数据!

		if (zijinList != null) {
			// Sorting happens before the insert at index 0, so jibiInfo stays first whatever its
			// account number: rows B, A become A, B and then jibi, A, B.
			Collections.sort(zijinList, new SortByAccountNo());
			if (jibiInfo != null) {
				zijinList.add(0, jibiInfo);
			}
			adapter = new TraderPagerOrderFundAdapter(getActivity(), zijinList);
			lv_trader_order_fund.setAdapter(adapter);
		}
		// Scroll state changes drive the deferred refresh in onScrollStateChanged.
		lv_trader_order_fund.setOnScrollListener(this);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This hint can arrive before onCreateView has built the list view, so the reload runs
		// only once lv_trader_order_fund exists.
		if (getUserVisibleHint() && lv_trader_order_fund != null) {
			zijinList.clear();
			zijinList.addAll(loadZijinList());
			Collections.sort(zijinList, new SortByAccountNo());
			if (jibiInfo != null) {
				zijinList.add(0, jibiInfo);
			}
			if (adapter == null) {
				adapter = new TraderPagerOrderFundAdapter(getActivity(), zijinList);
				lv_trader_order_fund.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void update(Observable observable, Object data) {
		try {
			TraderTag tag = (TraderTag) data;
			// Only account-type tags trigger a reload, and only while the page is visible to the
			// user; other tags are ignored.
			if (tag != null && tag.mType == TraderTag.TRADER_TYPE_ACCOUNT && handler != null && getUserVisibleHint()) {
				// A separate list is built and posted to the handler instead of touching zijinList
				// or the adapter here, because Observable calls update on whichever thread called
				// notifyObservers.
				ArrayList<AccountResponseInfo> tempList = new ArrayList<AccountResponseInfo>();
						
				tempList.addAll(loadZijinList());
				Collections.sort(tempList, new SortByAccountNo());
				if (jibiInfo != null) {
					tempList.add(0, jibiInfo);
				}
				Message message = handler.obtainMessage();
				message.what = 0;
				message.obj = tempList;
				handler.sendMessage(message);
			}
		} catch (Exception e){
			// A data object that is not a TraderTag fails the cast and ends up here, so the update
			// is dropped without a refresh.
			e.printStackTrace();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			isScrollState = false;

			// The deferred refresh reloads from the feed rather than reusing the list from the
			// skipped message, so it shows the latest data even if several updates were skipped.
			if (isNeedUpdate) {
				isNeedUpdate = false;
				zijinList.clear();
				zijinList.addAll(loadZijinList());
				Collections.sort(zijinList, new SortByAccountNo());
				if (jibiInfo != null) {
					zijinList.add(0, jibiInfo);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isScrollState = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			isScrollState = true;
			break;
		}
	}

	/**
	 * Returns null when the feed or its floating-profit object is missing or when either read
	 * throws; it also overwrites jibiInfo as a side effect.
	 */
	private ArrayList<AccountResponseInfo> loadZijinList() {
		ArrayList<AccountResponseInfo> list = null;
		try {
			if (traderDataFeed != null && traderDataFeed.getFloatingProfit() != null) {
				jibiInfo = traderDataFeed.getFloatingProfit().getJibiInfo();
				list = traderDataFeed.getFloatingProfit().getZijinList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Created with the no-argument Handler constructor in onCreateView, so messages are handled on
	 * the main thread, where the adapter and list view may be changed.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// If no adapter has been created yet, one is built here around zijinList filled
				// with the posted rows.
				if (adapter == null) {
					zijinList.addAll((Collection<AccountResponseInfo>) msg.obj);
					adapter = new TraderPagerOrderFundAdapter(getActivity(),
							zijinList);
					lv_trader_order_fund.setAdapter(adapter);
				}

				// while the list is scrolling, defer the refresh until it stops
				if (isScrollState) {
					isNeedUpdate = true;
				} else {
					isNeedUpdate = false;
					zijinList.clear();
					// msg.obj is always the ArrayList built in update, which is why this unchecked
					// cast holds.
					zijinList.addAll((Collection<AccountResponseInfo>) msg.obj);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	
	/**
	 * Runs on every onResume, so a theme change made while the fragment was paused takes effect
	 * when it returns; the root null check skips the work until initView has run.
	 */
	private void setViewsColor() {
		if (llayout_trader_order_fund_root != null) {
			llayout_trader_order_fund_root.setBackgroundColor(ThemeChangeUtil
					.getColor("base_trader_order_foot_title2_bg_color", true));
			tv_trader_order_fund_title_currency
					.setTextColor(ThemeChangeUtil.getColor("base_text_color",
							true));
			tv_trader_order_fund_title_balance
					.setTextColor(ThemeChangeUtil
							.getColor("base_text_color", true));
			tv_trader_order_fund_title_canuse
					.setTextColor(ThemeChangeUtil
							.getColor("base_text_color", true));
			tv_trader_order_fund_title_margin
					.setTextColor(ThemeChangeUtil
							.getColor("base_text_color", true));
			tv_trader_order_fund_title_floatingprofit
					.setTextColor(ThemeChangeUtil
							.getColor("base_text_color", true));
			tv_trader_order_fund_title_unaccountprofit
					.setTextColor(ThemeChangeUtil
							.getColor("base_text_color", true));
			tv_trader_order_fund_title_royalty
					.setTextColor(ThemeChangeUtil
							.getColor("base_text_color", true));
			tv_trader_order_fund_title_optionvalue
					.setTextColor(ThemeChangeUtil
							.getColor("base_text_color", true));
			lv_trader_order_fund.setBackgroundColor(ThemeChangeUtil.getColor(
					"base_bg_color", true));
			// Lets the rows redraw after the background and title colours above have changed.
			adapter.notifyDataSetChanged();

			// The divider lines all take the same line colour key, so they keep matching each
			// other under every theme.
			line_orader_order_fund_1.setBackgroundColor(ThemeChangeUtil
					.getColor("base_line_color", true));
			line_orader_order_fund_title_1.setBackgroundColor(ThemeChangeUtil
					.getColor("base_line_color", true));
			line_orader_order_fund_title_2.setBackgroundColor(ThemeChangeUtil
					.getColor("base_line_color", true));
			line_orader_order_fund_title_3.setBackgroundColor(ThemeChangeUtil
					.getColor("base_line_color", true));
			line_orader_order_fund_title_4.setBackgroundColor(ThemeChangeUtil
					.getColor("base_line_color", true));
			line_orader_order_fund_title_5.setBackgroundColor(ThemeChangeUtil
					.getColor("base_line_color", true));
			line_orader_order_fund_title_6.setBackgroundColor(ThemeChangeUtil
					.getColor("base_line_color", true));
			line_orader_order_fund_title_7.setBackgroundColor(ThemeChangeUtil
					.getColor("base_line_color", true));
		}
	}
}
