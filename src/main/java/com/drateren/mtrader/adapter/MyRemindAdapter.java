/*
 * Lists price-alert entries (ToPriceRemind) with a swipe-to-reveal delete button. Each row is a
 * HorizontalScrollView whose content part is widened to the screen width, which pushes the action
 * part off-screen to the right. A touch listener snaps the row open or closed on release and
 * closes the previously touched row on the next press. Rows are recycled through a ViewHolder kept
 * in the view tag. The delete button opens a confirmation dialog that removes the entry from the
 * backing list, the DBManager record and the Global alert collections, then sets
 * Global.isChangeMyremind.
 */
package com.drateren.mtrader.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.bean.ToPriceRemind;
import com.drateren.mtrader.customwidget.CustomDialog;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.Utils;

import java.util.List;

public class MyRemindAdapter extends BaseAdapter {
	private Context mContext;
	
	/**
	 * The caller's list is kept as is; getCount, getItem and the delete path all read and change
	 * it directly.
	 */
	private List<ToPriceRemind> infolist = null;
	private DBManager dbManager;
	private Dialog alertDialog;
	/**
	 * Read once at construction and applied to each newly inflated row's content area.
	 */
	private int mScreentWidth;
	/**
	 * 点击的显示删除按钮的item
	 */
	private View view;

	public MyRemindAdapter(Context context, List<ToPriceRemind> array) {
		this.mContext = context;
		this.infolist = array;
		this.mScreentWidth=Utils.getScreenWidth(mContext);
		dbManager = new DBManager(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return infolist.size();
	}

	@Override
	public ToPriceRemind getItem(int position) {
		return infolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ToPriceRemind bean = infolist.get(position);
		final ViewHolder viewHolder;
		// convertView is null only for a fresh row. The holder is created and the content width
		// set only then, and recycled rows keep both.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_remind_manager_item_view, parent, false);
			viewHolder = new ViewHolder();
			
			viewHolder.hsv_my_remind_item_root = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv_my_remind_item_root);
			
			viewHolder.llayout_my_remind_item_action = convertView
					.findViewById(R.id.llayout_my_remind_item_action);
			
			viewHolder.bt_my_remind_item_del = (Button) convertView
					.findViewById(R.id.bt_my_remind_item_del);
			
			viewHolder.tv_my_remind_item_name = (TextView) convertView
					.findViewById(R.id.tv_my_remind_item_name);
			
			viewHolder.tv_my_remind_item_up = (TextView) convertView
					.findViewById(R.id.tv_my_remind_item_up);
			
			viewHolder.tv_my_remind_item_down = (TextView) convertView
					.findViewById(R.id.tv_my_remind_item_down);
			
			viewHolder.tv_my_remind_item_remind = (TextView) convertView
					.findViewById(R.id.tv_my_remind_item_remind);
			
			viewHolder.llayout_my_remind_item_content = convertView
					.findViewById(R.id.llayout_my_remind_item_content);
			
			viewHolder.line_my_remind_item = convertView
					.findViewById(R.id.line_my_remind_item);
			
			//设置内容区域的宽度为手机屏幕的宽度，这样才能将事件区域隐藏起来
			ViewGroup.LayoutParams lp = viewHolder.llayout_my_remind_item_content.getLayoutParams();
			// With the content exactly one screen wide, scrollX 0 shows only the content, and
			// scrolling by the action area's width reveals the delete button.
			lp.width = mScreentWidth;
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//初始化View颜色
		setViewsColor(viewHolder);
		// The position tag is refreshed on every bind because a recycled row can now stand for a
		// different position.
		viewHolder.bt_my_remind_item_del.setTag(position);
		
		// The listener is replaced on each bind. The field view records the row touched last, so
		// the next ACTION_DOWN on any row can close it.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// On a press, the previously touched row is scrolled back shut. There is no
					// break, so ACTION_DOWN then also runs the ACTION_UP code.
					if (view != null) {
						ViewHolder holder = (ViewHolder) view.getTag();
						holder.hsv_my_remind_item_root.smoothScrollTo(0, 0);
					}
				// Snaps by how far the row was dragged. With an action width of 160 px the
				// threshold is 160 / 8 = 20, so scrollX 15 closes the row and scrollX 40 opens it
				// fully to 160.
				case MotionEvent.ACTION_UP:
					ViewHolder holder = (ViewHolder) v.getTag();
					view = v;
					int scrollX = holder.hsv_my_remind_item_root.getScrollX();
					//获取操作区域View的宽度
                    int actionW = holder.llayout_my_remind_item_action.getWidth();
					if (scrollX < actionW / 8) {
						holder.hsv_my_remind_item_root.smoothScrollTo(0, 0);
					} else {
						holder.hsv_my_remind_item_root.smoothScrollTo(actionW, 0);
					}
					// DOWN and UP are reported as handled; every other action reaches return
					// false.
					return true;
				}
				return false;
			}
		});
		// A recycled row may still be scrolled open from its previous item, so it is reset at once
		// with scrollTo instead of being animated.
		if (viewHolder.hsv_my_remind_item_root.getScrollX() != 0) { // 复用的item恢复到未滑动的位置
			viewHolder.hsv_my_remind_item_root.scrollTo(0, 0);
		}
		viewHolder.tv_my_remind_item_name.setText(bean.getFContractName());
		// A null or empty high or low price shows the "none" string instead of a blank.
		String text=bean.getFHighPrice();
		if(text==null||text.equals("")){
			text=StringUtils.getString(R.string.none);
		}
		viewHolder.tv_my_remind_item_up.setText(text);
		
		text=bean.getFLowPrice();
		if(text==null||text.equals("")){
			text=StringUtils.getString(R.string.none);
		}
		viewHolder.tv_my_remind_item_down.setText(text);
		
		text=bean.getFTriggerPrice();
		// Only presence counts for the trigger price. Any non-empty value shows "yes", null or
		// empty shows "no", and the price itself is not shown.
		if(text!=null&&!text.equals("")){
			text=StringUtils.getString(R.string.yes);
		}else{
			text=StringUtils.getString(R.string.no);
		}
		viewHolder.tv_my_remind_item_remind.setText(text);
	
		viewHolder.bt_my_remind_item_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The entry is fetched at click time from the position captured in this
						// bind. Its contract code names it in the dialog and keys the deletions.
						final ToPriceRemind bean=getItem(position);
						CustomDialog customDialog = new CustomDialog(mContext);
						alertDialog = customDialog.createButtonDialog(
								StringUtils.getString(R.string.delete_notice),
								StringUtils.getString(R.string.sure_to_delete_remind) +
								" '" + bean.getFContractCode() + "' ?",
								StringUtils.getString(R.string.ok),
								StringUtils.getString(R.string.cancel),
								Gravity.CENTER, false);
						// The dialog is not cancelable, so only the confirm or cancel button
						// closes it.
						alertDialog.setCancelable(false);

						customDialog.getConfirmBtn().setTag(getItem(position));
						customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Global.isChangeMyremind=true;
										// Removes by index, using the position captured when the
										// row was bound, then redraws with notifyDataSetChanged.
										infolist.remove(position);
										notifyDataSetChanged();
										//删除数据库中记录
										dbManager.deleteMyRemind(bean.getFContractCode());
										//删除Global中记录
										Global.remindMap.remove(bean.getFContractCode());
										// Entries in this list are keyed as exchange number, a
										// comma, then contract code; exchange E and code C give
										// "E,C".
										Global.reqMarketRemindList.remove(bean.getFExchangeNo()+","+bean.getFContractCode());
										if (alertDialog != null) {
											alertDialog.dismiss();
										}
									}
								});
						customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										if (alertDialog != null) {
											alertDialog.dismiss();
										}
									}
								});

						alertDialog.show();
					}
				});
		return convertView;
	}
	
	/**
	 * Runs on every bind, including recycled rows, so the colors follow the current theme. The
	 * divider uses the general base_line_color key, and the other views use the list-item keys.
	 */
	private void setViewsColor(ViewHolder holder){
		holder.hsv_my_remind_item_root
		.setBackgroundColor(ThemeChangeUtil
				.getColor(
						"base_my_manager_list_item_bg_color",
						true));

        holder.tv_my_remind_item_name
                .setTextColor(ThemeChangeUtil
                        .getColor(
                                "base_my_manager_list_item_text_color",
                                true));
        holder.tv_my_remind_item_up
                .setTextColor(ThemeChangeUtil
                        .getColor(
                                "base_my_manager_list_item_text_color",
                                true));
        holder.tv_my_remind_item_down
                .setTextColor(ThemeChangeUtil
                        .getColor(
                                "base_my_manager_list_item_text_color",
                                true));
        holder.tv_my_remind_item_remind
                .setTextColor(ThemeChangeUtil
                        .getColor(
                                "base_my_manager_list_item_text_color",
                                true));
        holder.line_my_remind_item
        .setBackgroundColor(ThemeChangeUtil
                .getColor(
                        "base_line_color",
                        true));
	}
	
	/**
	 * Caches a row's child views in its convertView tag. The touch listener also reads the holder
	 * back from the touched view's tag.
	 */
	class ViewHolder {

		public HorizontalScrollView hsv_my_remind_item_root;
		public View llayout_my_remind_item_action;
		public Button bt_my_remind_item_del;
		public TextView tv_my_remind_item_name;
		public TextView tv_my_remind_item_up;
		public TextView tv_my_remind_item_down;
		public TextView tv_my_remind_item_remind;
		public View llayout_my_remind_item_content;
		public View line_my_remind_item;

	}
}
