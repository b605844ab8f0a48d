/*
 * Shows the has-triggered YingSun entries from the shared TraderDataFeed in a sorted list under a
 * themed title row. onCreateView creates the handler and the list and subscribes to the feed, then
 * fills the list, sorts it and attaches the adapter. The list is rebuilt when the page becomes
 * visible to the user, and also when the feed sends a YingSun load or status-change tag while the
 * page is visible. For feed notifications, a new sorted list is built on the notifying thread and
 * posted through MyHandler, so the adapter's list is changed only on the handler's thread. The
 * observer is removed again in onDestroyView.
 */
package com.drateren.mtrader.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.YingSunListResponseInfo;
import com.drateren.mtrader.adapter.YingSunHasTriggerAdapter;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.utils.SortByYingSunNo;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.TraderTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Observable;
import java.util.Observer;

public class YingSunHasTriggerFragment extends Fragment implements Observer {

	private View view;
	private LinearLayout llayout_yingsun_has_trigger_title;
	private ListView listView;
	/**
	 * Created in initDate on the thread that runs onCreateView, so its messages are handled on
	 * that thread.
	 */
	private MyHandler handler;
	private TraderDataFeed traderDataFeed;
	/**
	 * The same list object is given to the adapter, so every refresh clears and refills it in
	 * place before calling notifyDataSetChanged.
	 */
	private ArrayList<YingSunListResponseInfo> mYingSunHasTriggerList;
	private YingSunHasTriggerAdapter adapter;
	private TextView tv_yingsun_has_trigger_title_contract;
	private TextView tv_yingsun_has_trigger_title_deal;
	private TextView tv_yingsun_has_trigger_title_type;
	private TextView tv_yingsun_has_trigger_title_ordernum;
	private TextView tv_yingsun_has_trigger_title_zhisun_triggerprice;
	private TextView tv_yingsun_has_trigger_title_zhisun_dot;
	private TextView tv_yingsun_has_trigger_title_zhiying_triggerprice;
	private TextView tv_yingsun_has_trigger_title_zhiying_dot;
	private TextView tv_yingsun_has_trigger_title_trigger_validdate;
	private TextView tv_yingsun_has_trigger_title_trigger_status;

	@Override
	public void onResume() {
		super.onResume();
		setViewsColor();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.yingsun_has_trigger_view, null);
		// initDate must run first, because initView reads from traderDataFeed and fills the list
		// that initDate creates.
		initDate();
		initView(view);
		return view;
	}

	@Override
	public void onDestroyView() {

		if (traderDataFeed != null) {
			// Undoes the addObserver in initDate, so notifications stop reaching this fragment
			// once its views are gone.
			traderDataFeed.deleteObserver(this);
		}

		super.onDestroyView();
	}

	private void initDate() {
		handler = new MyHandler();
		mYingSunHasTriggerList = new ArrayList<YingSunListResponseInfo>();
		traderDataFeed = TraderDataFeedFactory
				.getInstances(getActivity().getApplicationContext());
		traderDataFeed.addObserver(this);
	}

	private void initView(View view) {

		llayout_yingsun_has_trigger_title = (LinearLayout) view
				.findViewById(R.id.llayout_yingsun_has_trigger_title);

		tv_yingsun_has_trigger_title_contract = (TextView) view
				.findViewById(R.id.tv_yingsun_has_trigger_title_contract);
		tv_yingsun_has_trigger_title_deal = (TextView) view
				.findViewById(R.id.tv_yingsun_has_trigger_title_deal);
		tv_yingsun_has_trigger_title_type = (TextView) view
				.findViewById(R.id.tv_yingsun_has_trigger_title_type);
		tv_yingsun_has_trigger_title_ordernum = (TextView) view
				.findViewById(R.id.tv_yingsun_has_trigger_title_ordernum);
		tv_yingsun_has_trigger_title_zhisun_triggerprice = (TextView) view
				.findViewById(R.id.tv_yingsun_has_trigger_title_zhisun_triggerprice);
		tv_yingsun_has_trigger_title_zhisun_dot = (TextView) view
				.findViewById(R.id.tv_yingsun_has_trigger_title_zhisun_dot);
		tv_yingsun_has_trigger_title_zhiying_triggerprice = (TextView) view
				.findViewById(R.id.tv_yingsun_has_trigger_title_zhiying_triggerprice);
		tv_yingsun_has_trigger_title_zhiying_dot = (TextView) view
				.findViewById(R.id.tv_yingsun_has_trigger_title_zhiying_dot);
		tv_yingsun_has_trigger_title_trigger_validdate = (TextView) view
				.findViewById(R.id.tv_yingsun_has_trigger_title_trigger_validdate);
		tv_yingsun_has_trigger_title_trigger_status = (TextView) view
				.findViewById(R.id.tv_yingsun_has_trigger_title_trigger_status);

		mYingSunHasTriggerList.addAll(loadYingSunHasTriggerList());

		listView = (ListView) view
				.findViewById(R.id.yingsun_has_trigger_listview);

		if (mYingSunHasTriggerList != null) {
			// SortByYingSunNo sets the order used at every place where this list is rebuilt.
			Collections.sort(mYingSunHasTriggerList, new SortByYingSunNo());
			adapter = new YingSunHasTriggerAdapter(getActivity(),
					mYingSunHasTriggerList);
			listView.setAdapter(adapter);
		}

	}

	/**
	 * Called when the page's visibility hint changes. listView is still null before onCreateView,
	 * so an early call does nothing and initView does the first fill.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

		// 已触发
		if (this.getUserVisibleHint()) {

			if (listView != null) {

				// Reloading when the page becomes visible catches changes that update skipped
				// while the page was hidden.
				mYingSunHasTriggerList.clear();
				mYingSunHasTriggerList.addAll(loadYingSunHasTriggerList());

				Collections.sort(mYingSunHasTriggerList, new SortByYingSunNo());
				if (adapter == null) {
					adapter = new YingSunHasTriggerAdapter(getActivity(),
							mYingSunHasTriggerList);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();

				}
			}
		}
	}

	public void update(Observable observable, Object data) {
		try {
			// MarketInfo notifications arrive through the same feed and are ignored. Any other
			// object that is not a TraderTag fails the cast and is caught below.
			if (data instanceof MarketInfo) {
				return;
			}

			TraderTag tag = (TraderTag) data;

			if (tag == null) {
				return;
			}

			// only trader message types 43 and 40 refresh the list
			if (tag.mType == TraderTag.TRADER_TYPE_YINGSUN_STATUS_CHANGE
					|| tag.mType == TraderTag.TRADER_TYPE_YINGSUN_LOAD) {

				// A hidden page skips the reload; setUserVisibleHint reloads it when it is shown.
				if (handler != null && this.getUserVisibleHint()) {

					// A fresh list is built here instead of changing mYingSunHasTriggerList, so
					// the adapter's list is touched only on the handler's thread.
					ArrayList<YingSunListResponseInfo> tempList = new ArrayList<YingSunListResponseInfo>();

					tempList.addAll(loadYingSunHasTriggerList());

					Collections.sort(tempList, new SortByYingSunNo());

					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = tempList;
					handler.sendMessage(message);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps only entries where both status and traceFlag differ from "1". For example, status "0"
	 * with traceFlag "1" is dropped. Returns null when traderDataFeed is null and an empty list when
	 * an exception is caught.
	 */
	private ArrayList<YingSunListResponseInfo> loadYingSunHasTriggerList() {
		try {

			ArrayList<YingSunListResponseInfo> list = null;

			if (traderDataFeed == null) {
				return list;
			}

			ArrayList<YingSunListResponseInfo> tempyingsunList = traderDataFeed
					.getYingSunInfoList();

			list = new ArrayList<YingSunListResponseInfo>();

			for (YingSunListResponseInfo yingsuninfo : tempyingsunList) {

				// equals is called on the fields themselves, so an entry with a null status or
				// traceFlag throws, and the whole call then returns the empty list from the catch.
				if (!yingsuninfo.status.equals("1")
						&& !yingsuninfo.traceFlag.equals("1")) {

					list.add(yingsuninfo);
				}

			}

			return list;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList<YingSunListResponseInfo>();
	}

	/**
	 * Applies a posted list on the handler's thread. A message with what 0 carries an ArrayList of
	 * YingSunListResponseInfo in obj; other codes are ignored.
	 */
	class MyHandler extends Handler {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				// 已触发
				if (adapter == null) {

					// With no adapter yet, the posted entries go into the shared list and a new
					// adapter is created over it.
					mYingSunHasTriggerList.addAll((Collection<? extends YingSunListResponseInfo>) msg.obj);

					adapter = new YingSunHasTriggerAdapter(getActivity(),
							mYingSunHasTriggerList);
					listView.setAdapter(adapter);
				} else {

					// Cleared first so that the posted list replaces the old entries instead of
					// being appended to them.
					mYingSunHasTriggerList.clear();
					mYingSunHasTriggerList.addAll((Collection<? extends YingSunListResponseInfo>) msg.obj);
					adapter.notifyDataSetChanged();
				}

				break;
			}
		}

	}

	/**
	 * Runs on each onResume. The null check on the title row skips the work if the views have not
	 * been found yet. The title row gets its own theme colour, and all ten labels share the theme
	 * text colour.
	 */
	private void setViewsColor() {

		if (llayout_yingsun_has_trigger_title != null) {

			llayout_yingsun_has_trigger_title
					.setBackgroundColor(ThemeChangeUtil.getColor(
							"base_my_manager_title_bg_color", true));

			tv_yingsun_has_trigger_title_contract.setTextColor(ThemeChangeUtil
					.getColor("base_text_color", true));
			
			tv_yingsun_has_trigger_title_deal.setTextColor(ThemeChangeUtil
					.getColor("base_text_color", true));
			
			tv_yingsun_has_trigger_title_type.setTextColor(ThemeChangeUtil
					.getColor("base_text_color", true));
			
			tv_yingsun_has_trigger_title_ordernum.setTextColor(ThemeChangeUtil
					.getColor("base_text_color", true));
			
			tv_yingsun_has_trigger_title_zhisun_triggerprice.setTextColor(ThemeChangeUtil
					.getColor("base_text_color", true));
			
			tv_yingsun_has_trigger_title_zhisun_dot.setTextColor(ThemeChangeUtil
					.getColor("base_text_color", true));
			
			tv_yingsun_has_trigger_title_zhiying_triggerprice.setTextColor(ThemeChangeUtil
					.getColor("base_text_color", true));
			
			tv_yingsun_has_trigger_title_zhiying_dot.setTextColor(ThemeChangeUtil
					.getColor("base_text_color", true));
			
			tv_yingsun_has_trigger_title_trigger_validdate.setTextColor(ThemeChangeUtil
					.getColor("base_text_color", true));
			
			tv_yingsun_has_trigger_title_trigger_status.setTextColor(ThemeChangeUtil
					.getColor("base_text_color", true));
		}
	}
}
