/*
 * Feeds an expandable left-hand menu straight from shared Global data. Each group is an entry of
 * Global.exchangeList, and its children are looked up in Global.exchangeOptionChildList by that
 * group's exchange number. Row views are inflated once and reused through a holder kept in the
 * view tag. Highlighting reads the selected group and child indices from static fields of
 * MarketViewPageFragment, so the list must be redrawn after those indices or the Global
 * collections change. Group labels are localized and, when the system language is not Chinese,
 * stripped of Chinese characters.
 */
package com.drateren.mtrader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.bean.ExchangeInfo;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.OptionCommodityUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.Utils;
import com.drateren.mtrader.utils.language.AppLanguageUtils;
import com.drateren.mtrader.view.MarketViewPageFragment;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 类名称:LeftMenuAdapter 类描述: 左侧菜单
 */
public class LeftMenuAdapter extends BaseExpandableListAdapter {

	/**
	 * Kept for the system-language check in getGroupView and the dp-to-pixel conversion of child
	 * indents.
	 */
	private Context context;
	private LayoutInflater inflater;
	
	
	final static String regex ="[\\u4e00-\\u9fa5]+ *";//匹配中文字符的正则表达式
	/**
	 * Compiled once and shared by every adapter instance, since it is static.
	 */
	final static Pattern pattern = Pattern.compile(regex); // 编译正则表达式

	/**
	 * 构造函数
	 * 
	 */
	public LeftMenuAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 返回显示组的个数
	 * 
	 * @return int 组个数
	 */
	@Override
	public int getGroupCount() {
		// Reads the global list each time, so the count follows that list as soon as it changes
		// and notifyDataSetChanged is called.
		return Global.exchangeList.size();
	}

	/**
	 * 根据组下标返回子组的个数
	 * 
	 * @param groupPosition
	 *            -组下标
	 * @return int 子组个数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		//根据交易所编号获取子项list
		List<ExchangeInfo> list = Global.exchangeOptionChildList
				.get(Global.exchangeList.get(groupPosition).getExchangeNo());
		// A group whose exchange number has no entry in the child map counts as having no
		// children; getGroupView relies on this to hide the arrow.
		if(list==null){
			return 0;
		}
		return list.size();
	}

	/**
	 * 根据组下标返回该组的信息
	 * 
	 * @param groupPosition
	 *            -组下标
	 * @return ExchangeInfo 组信息
	 */
	@Override
	public ExchangeInfo getGroup(int groupPosition) {
		return Global.exchangeList.get(groupPosition);
	}

	/**
	 * 根据组下标和子组下标返回对子组的信息
	 * 
	 * @param groupPosition
	 *            -组下标
	 * @param childPosition
	 *            -子组下标
	 * @return ExchangeInfo 子组信息
	 */
	@Override
	public ExchangeInfo getChild(int groupPosition, int childPosition) {
		// Has no null check, unlike getChildrenCount; the list only asks for children below
		// getChildrenCount, which is 0 when the map has no entry for the group.
		return Global.exchangeOptionChildList.get(
				Global.exchangeList.get(groupPosition).getExchangeNo()).get(
				childPosition);
	}

	/**
	 * 组Id
	 * 
	 * @param groupPosition
	 *            -组下标
	 * @return long 组Id
	 */
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, so they shift when entries are added or removed; hasStableIds
		// returns false to match.
		return groupPosition;
	}

	/**
	 * 子组ID
	 * 
	 * @param groupPosition
	 *            -组下标
	 * @param childPosition
	 *            -子组下标
	 * @return long 子组ID
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * 组ID和对子组ID是否固定
	 * 
	 * @return boolean true表示固定
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 返回组的视图
	 * 
	 * @param groupPosition
	 *            -组下标
	 * @param isExpanded
	 *            -是否扩展
	 * @param convertView
	 *            - 视图原型
	 * @param parent
	 *            -关联组件
	 * @return View 组视图
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderGroup holder = null;
		// Inflates and caches the holder only for a new view; a recycled view already carries its
		// holder in the tag.
		if (convertView == null) {
			// 第一次初始化item view
			convertView = inflater.inflate(R.layout.leftmenu_item, parent, false);
			holder = new ViewHolderGroup();
			holder.llayout_left_menu_item = convertView
					.findViewById(R.id.llayout_left_menu_item);
			holder.tv_left_menu_item_exchangename = (TextView) convertView
					.findViewById(R.id.tv_left_menu_item_exchangename);
			holder.tv_left_menu_item_exchangeno = (TextView) convertView
					.findViewById(R.id.tv_left_menu_item_exchangeno);
			holder.iv_left_menu_item_show = (ImageView) convertView
					.findViewById(R.id.iv_left_menu_item_show);
			convertView.setTag(holder);
		} else {
			// 如果v不为空说明已经经历过初始化,从tag取出来避免在findviewById
			holder = (ViewHolderGroup) convertView.getTag();
		}
		// 判断是否有子项,如果没有子项就不画出箭头
		boolean chilen = this.getChildrenCount(groupPosition) != 0;
		// Arrow drawn only when the group has children; rotation 0 when expanded and 270 when
		// collapsed.
		if (chilen) {
			holder.iv_left_menu_item_show.setVisibility(View.VISIBLE);
			holder.iv_left_menu_item_show.setRotation(isExpanded?0:270);
		} else {
			holder.iv_left_menu_item_show.setVisibility(View.GONE);
		}
		// 得到当前组的信息,设置数值
		final ExchangeInfo info = this.getGroup(groupPosition);
		holder.tv_left_menu_item_exchangeno.setText(info.getExchangeNo());
		holder.tv_left_menu_item_exchangeno.setTextColor(ThemeChangeUtil
				.getColor("base_text_color",true));
		String showtext = info.getExchangeName();
		// Only these five fixed Chinese names are swapped for string resources; any other exchange
		// name is shown as stored.
		if("预警合约列表".equals(showtext)){
			showtext = StringUtils.getString(R.string.alert_contract_list);
		}else if("自选合约列表".equals(showtext)){
			showtext = StringUtils.getString(R.string.customized_list);
		}else if("主力合约列表".equals(showtext)){
			showtext = StringUtils.getString(R.string.dominant_list);
		}else if("选择期权".equals(showtext)){
			showtext = StringUtils.getString(R.string.select_option);
		}else if("跨期合约".equals(showtext)){
			showtext = StringUtils.getString(R.string.spread_contract);
		}
		boolean isCN = AppLanguageUtils.judgeCurrentSystemLanguageIsCN(context.getApplicationContext());
		// Stripping runs after the swap above, so a localized resource with no Chinese text passes
		// unchanged, while a mixed name keeps only its non-Chinese part.
		if(!isCN){
			showtext = pattern.matcher(showtext).replaceAll("");//从字符串中去掉中文字符
		}
		holder.tv_left_menu_item_exchangename.setText(showtext);
		holder.tv_left_menu_item_exchangename.setTextColor(ThemeChangeUtil.getColor("base_text_color",true));
		// The background must be set in both branches because a reused view may still carry the
		// highlight of another group.
		if (MarketViewPageFragment.leftmenucurrindex == groupPosition) {
			holder.llayout_left_menu_item
					.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_group_bg_color",true));
		} else {
			holder.llayout_left_menu_item
					.setBackgroundResource(R.color.full_transparent);
		}
		// The first two groups always get a fixed colour; this must come after the theme colour
		// set above, which it overrides.
		if(groupPosition<2){
			holder.tv_left_menu_item_exchangename
			.setTextColor(0xFFEA3D5B);
		}
		return convertView;
	}

	/**
	 * 返回子组的视图
	 * 
	 * @param groupPosition
	 *            -组下标
	 * @param childPosition
	 *            -子组下标
	 * @param isLastChild
	 *            -是否是最后一个子组
	 * @param convertView
	 *            -视图原型
	 * @param parent
	 *            -关联的组件
	 * @return View 子组的视图
	 */
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderItem holder = null;
		if (convertView == null) {
			// 第一次初始化item view
			convertView = inflater.inflate(R.layout.leftmenu_child_item, parent, false);
			holder = new ViewHolderItem();
			holder.llayout_left_menu_item = convertView.findViewById(R.id.llayout_left_menu_item);
			holder.tv_left_menu_item_exchangename = (TextView) convertView.findViewById(R.id.tv_left_menu_item_exchangename);
			holder.tv_left_menu_item_exchangeno = (TextView) convertView.findViewById(R.id.tv_left_menu_item_exchangeno);
			holder.llayout_left_menu_content=convertView.findViewById(R.id.llayout_left_menu_content);
			convertView.setTag(holder);
		} else {
			// 如果v不为空说明已经经历过初始化,从tag取出来避免在findviewById
			holder = (ViewHolderItem) convertView.getTag();
		}
		final ExchangeInfo info = this.getChild(groupPosition, childPosition);
		holder.tv_left_menu_item_exchangeno.setText(info.getExchangeNo());
		holder.tv_left_menu_item_exchangeno.setTextColor(ThemeChangeUtil
				.getColor("base_text_color",true));
		holder.tv_left_menu_item_exchangename.setText(info.getExchangeName());

		//设置交易所子项文字颜色
		int contractTextColor;
		// The commodity key is the name up to the first "("; for "ABC(2403)" the key is "ABC", and
		// a name without "(" is used whole. Already-downloaded commodities get the fixed highlight
		// colour.
		if (OptionCommodityUtil.isOptionCommodityAlreadyDownload(info.getExchangeName().split("\\(")[0])) {
			//当前品种已经订阅
			contractTextColor = 0xFFEA3D5B;
		} else {
			contractTextColor = ThemeChangeUtil
					.getColor("base_text_color",true);
		}

		holder.tv_left_menu_item_exchangename
				.setTextColor(contractTextColor);

		//控制内容位置
		if(info.getExchangeNo().equals("title")){
			holder.llayout_left_menu_content
					.setPadding(0, 0, 0, 0);
		} else{
			holder.llayout_left_menu_content
					.setPadding(Utils.dip2px(context, 20), 0, 0, 0);
		}

		// A child is highlighted only when both the selected child and group indices match and the
		// row is not a title row.
		if (MarketViewPageFragment.currindexchild == childPosition && !info.getExchangeNo().equals("title")
				&& MarketViewPageFragment.leftmenucurrindex == groupPosition) {
			holder.llayout_left_menu_item
					.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_group_bg_color",
							true));
		} else {
			holder.llayout_left_menu_item
					.setBackgroundResource(R.color.full_transparent);
		}

		return convertView;
	}

	/**
	 * 设置子组是否可以许选择
	 * 
	 * @param groupPosition
	 *            -组下标
	 * @param childPosition
	 *            -子组下标
	 * @return boolean 是否可以选择
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child, title rows included, reports itself selectable; click handling must skip
		// titles itself.
		return true;
	}

	/**
	 * 类名称:ViewHolderGroup 类描述: ViewHolder对象
	 * 
	 * @see LeftMenuAdapter
	 */
	private static class ViewHolderGroup {
		/**
		 * Shared holder fields for group rows; ViewHolderItem adds the content layout needed for
		 * child padding.
		 */
		public View llayout_left_menu_item;
		public TextView tv_left_menu_item_exchangename,
				tv_left_menu_item_exchangeno;
		public ImageView iv_left_menu_item_show;
	}
	/**
	 * Extends the group holder so child rows reuse the same text and background fields.
	 */
	private static class ViewHolderItem extends ViewHolderGroup{
		public View llayout_left_menu_content;
	}
}
