/*
 * Abstract list adapter for a price ladder in which each row shows a buy order cell, a buy
 * quantity cell, a price, a sell quantity cell and a sell order cell. getView inflates a row only
 * when no recycled view is given, sizes it to a tenth of listViewHeight, and keeps its child views
 * in a ViewHodler stored as the view tag. On every call it then repaints all cells from
 * ThemeChangeUtil and hands the item and holder to the subclass's bindItemView. Because colours
 * are reapplied on each bind, a recycled row picks up the current theme and the current
 * Global.gMarketPriceRise value.
 */
package com.drateren.mtrader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.ThemeChangeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: ListView适配器，根据gMarketPriceRise判断颜色
 */
public abstract class TraderOrderMyorderPointPriceAdapter<T> extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<T> dataList;

	/**
	 * Pixel height of the hosting list, used to size each row to a tenth of it; it stays 0 unless
	 * the three-argument constructor supplies it.
	 */
	private int listViewHeight;

	/**
	 * Starts with an empty list of its own and leaves listViewHeight at 0.
	 */
	public TraderOrderMyorderPointPriceAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		dataList = new ArrayList<T>();
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so items the caller adds to it appear
	 * after notifyDataSetChanged.
	 */
	public TraderOrderMyorderPointPriceAdapter(Context context,
											   List<T> dataList, int listViewHeight) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.listViewHeight = listViewHeight;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler mViewHodler;
		if (convertView == null) {
			// Passing parent with attachToRoot false gives the inflated root the layout params
			// from the item layout, which the next lines read and change.
			convertView = mInflater.inflate(
					R.layout.trader_order_myorder_point_price_item, parent,
					false);
			ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
			// Example: a list height of 800 px gives rows of 80 px; integer division drops the
			// remainder, so 805 px also gives 80.
			layoutParams.height = listViewHeight / 10;// 右侧ListView一页显示十个
			convertView.setLayoutParams(layoutParams);

			mViewHodler = new ViewHodler(convertView);
			convertView.setTag(mViewHodler);
		} else {
			mViewHodler = (ViewHodler) convertView.getTag();
		}

		// Colours are set before bindItemView, so any colour a subclass sets while binding
		// overrides these theme defaults.
		setViewsColor(mViewHodler);

		bindItemView(dataList.get(position), mViewHodler);

		return convertView;
	}

	/**
	 * 设置各个控件的颜色
	 *
	 * @param viewHodler
	 */
	private void setViewsColor(ViewHodler viewHodler) {
		// 买入按钮的背景色
		viewHodler.tv_point_price_list_item_buy_order
				.setBackgroundDrawable(ThemeChangeUtil
						.getDrawable(
								"button_trader_order_point_price_list_item_buy_order_selector",
								true));
		// 卖出按钮的背景色
		viewHodler.tv_point_price_list_item_sell_order
				.setBackgroundDrawable(ThemeChangeUtil
						.getDrawable(
								"button_trader_order_point_price_list_item_buy_order_selector",
								true));
		// When the rise colour equals the fixed value compared here, the buy quantity cell gets
		// the buy selector and the sell quantity cell the sell selector; otherwise the two
		// selectors are swapped between the cells.
		if (Global.gMarketPriceRise == -1426085) {
			// 买入列表背景色
			viewHodler.tv_point_price_list_item_buy_quantity
					.setBackgroundDrawable(ThemeChangeUtil
							.getDrawable("button_trader_order_point_price_buy_selector",
									true));
			// 卖出列表背景色
			viewHodler.tv_point_price_list_item_sell_quantity
					.setBackgroundDrawable(ThemeChangeUtil
							.getDrawable("button_trader_order_point_price_sell_selector",
									true));
		} else {
			viewHodler.tv_point_price_list_item_sell_quantity
					.setBackgroundDrawable(ThemeChangeUtil.getDrawable("button_trader_order_point_price_buy_selector", true));
			viewHodler.tv_point_price_list_item_buy_quantity
					.setBackgroundDrawable(ThemeChangeUtil.getDrawable("button_trader_order_point_price_sell_selector", true));
		}

		viewHodler.tv_point_price_list_item_buy_order
				.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
		viewHodler.tv_point_price_list_item_buy_quantity
				.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
		viewHodler.tv_point_price_list_item_price
				.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
		viewHodler.tv_point_price_list_item_sell_quantity
				.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
		viewHodler.tv_point_price_list_item_sell_order
				.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

		viewHodler.line_point_price_list_item_1
				.setBackgroundColor(ThemeChangeUtil.getColor(
						"base_line_color", true));
		viewHodler.line_point_price_list_item_2
				.setBackgroundColor(ThemeChangeUtil.getColor(
						"base_line_color", true));
		viewHodler.line_point_price_list_item_3
				.setBackgroundColor(ThemeChangeUtil.getColor(
						"base_line_color", true));
		viewHodler.line_point_price_list_item_4
				.setBackgroundColor(ThemeChangeUtil.getColor(
						"base_line_color", true));
	}

	/**
	 * Subclasses fill the row here; it is called once per getView with the item at that position
	 * and a holder that may be recycled and still show the previous item's state.
	 */
	public abstract void bindItemView(T t, ViewHodler viewHodler);

	/**
	 * Public and static so subclasses can write to its public fields from bindItemView.
	 */
	public static class ViewHodler {
		private View rootView;
		public Button tv_point_price_list_item_buy_order;
		public Button tv_point_price_list_item_buy_quantity;
		public TextView tv_point_price_list_item_price;
		public Button tv_point_price_list_item_sell_quantity;
		public Button tv_point_price_list_item_sell_order;

		public View line_point_price_list_item_1;
		public View line_point_price_list_item_2;
		public View line_point_price_list_item_3;
		public View line_point_price_list_item_4;

		/**
		 * Looks up each cell once per inflated row; the casts require the five cell ids to be four
		 * Buttons and one TextView in the item layout.
		 */
		public ViewHodler(View view) {
			this.rootView = view;

			this.tv_point_price_list_item_buy_order = (Button) view
					.findViewById(R.id.tv_point_price_list_item_buy_order);
			this.tv_point_price_list_item_buy_quantity = (Button) view
					.findViewById(R.id.tv_point_price_list_item_buy_quantity);
			this.tv_point_price_list_item_price = (TextView) view
					.findViewById(R.id.tv_point_price_list_item_price);
			this.tv_point_price_list_item_sell_quantity = (Button) view
					.findViewById(R.id.tv_point_price_list_item_sell_quantity);
			this.tv_point_price_list_item_sell_order = (Button) view
					.findViewById(R.id.tv_point_price_list_item_sell_order);

			this.line_point_price_list_item_1 = view
					.findViewById(R.id.line_point_price_list_item_1);
			this.line_point_price_list_item_2 = view
					.findViewById(R.id.line_point_price_list_item_2);
			this.line_point_price_list_item_3 = view
					.findViewById(R.id.line_point_price_list_item_3);
			this.line_point_price_list_item_4 = view
					.findViewById(R.id.line_point_price_list_item_4);

		}
	}
}
