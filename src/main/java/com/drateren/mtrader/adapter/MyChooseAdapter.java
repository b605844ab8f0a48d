/*
 * Backs the favorites-management list, where each row shows one contract name with a button to
 * move it to the top and a button to delete it. The names live in the list given to the
 * ArrayAdapter super constructor, and the list field holds the same reference. Adapter calls such
 * as remove and insert and the direct list edit in the delete path therefore act on the same data.
 * Deleting goes through a confirmation dialog and then updates the list, the DBManager record and,
 * when infolist knows the name, Global.mychoseContractNoList. Both actions set
 * Global.isChangeMychose.
 */
package com.drateren.mtrader.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.customwidget.CustomDialog;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;

import java.util.List;
import java.util.Map;

/**
 * 类说明 自选管理设置的adapter
 */
public class MyChooseAdapter extends ArrayAdapter<String> {
	private Context context;
	/**
	 * Holds the dialog from the most recent delete click. Its confirm and cancel listeners dismiss
	 * whatever this field holds when they run.
	 */
	private Dialog alertDialog;
	private List<String> list;
	/**
	 * Maps a contract name to its ContractInfo. A name with no entry here is deleted from the
	 * database by name instead of by contract number.
	 */
	private Map<String, ContractInfo> infolist;
	private DBManager dbManager;

	public MyChooseAdapter(final Context context, List<String> objects,
			Map<String, ContractInfo> infolist) {
		// Resource id 0 is never inflated by ArrayAdapter because getView is overridden. objects
		// is the same reference stored in list.
		super(context, 0, objects);
		this.list = objects;
		this.context = context;
		this.infolist = infolist;
		dbManager = new DBManager(context.getApplicationContext());
	}

	/**
	 * Returns the list in its current order, including reorders and deletions made through the
	 * rows.
	 */
	public List<String> getList() {
		return list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so each row's colors,
		// icons and listeners are set from scratch.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.my_choose_manager_item_view, null);

		LinearLayout llayout_item_root = (LinearLayout) view
				.findViewById(R.id.llayout_item_root);

		View line_mychose_item_1 = view.findViewById(R.id.line_mychose_item_1);
		View line_mychose_item_2 = view.findViewById(R.id.line_mychose_item_2);
		View line_mychose_item_3 = view.findViewById(R.id.line_mychose_item_3);
        View line_mychose_item_4 = view.findViewById(R.id.line_mychose_item_4);

		TextView tv_mychose_item_name = (TextView) view
				.findViewById(R.id.tv_mychose_item_name);

		ImageView iv_mychose_item_delete = (ImageView) view
				.findViewById(R.id.iv_mychose_item_delete);
		ImageView iv_mychose_item_up = (ImageView) view
				.findViewById(R.id.iv_mychose_item_up);
		ImageView iv_mychose_item_move = (ImageView) view
				.findViewById(R.id.iv_mychose_item_move);

		// Background, divider, text colors and icons are looked up by key in ThemeChangeUtil on
		// every bind, so a theme switch shows on the next redraw.
		llayout_item_root.setBackgroundColor(ThemeChangeUtil.getColor(
				"base_my_manager_list_item_bg_color", true));

		line_mychose_item_1.setBackgroundColor(ThemeChangeUtil.getColor(
				"base_my_manager_list_item_line_color", true));
		line_mychose_item_2.setBackgroundColor(ThemeChangeUtil.getColor(
				"base_my_manager_list_item_line_color", true));
		line_mychose_item_3.setBackgroundColor(ThemeChangeUtil.getColor(
				"base_my_manager_list_item_line_color", true));
        line_mychose_item_4.setBackgroundColor(ThemeChangeUtil.getColor(
                "base_my_manager_list_item_line_color", true));

		tv_mychose_item_name.setTextColor(ThemeChangeUtil.getColor(
				"base_my_manager_list_item_text_color", true));

		iv_mychose_item_up.setImageDrawable(ThemeChangeUtil.getDrawable(
				"ic_mychose_top", true));

		iv_mychose_item_move.setImageDrawable(ThemeChangeUtil.getDrawable(
				"ic_mychose_move", true));

		tv_mychose_item_name.setText(getItem(position));
		iv_mychose_item_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row 0 is already on top, so the click does nothing there. For position 3, for
				// example, the name is removed and reinserted at index 0, and the old rows 0 to 2
				// shift down by one; ArrayAdapter's remove and insert trigger the redraw.
				if (position != 0) {
					Global.isChangeMychose=true;
					String str = getItem(position);
					remove(str);
					insert(str, 0);
				}
			}
		});

		iv_mychose_item_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CustomDialog customDialog = new CustomDialog(context);
				alertDialog = customDialog.createButtonDialog(
						StringUtils.getString(R.string.delete_notice),
						StringUtils.getString(R.string.sure_to_delete_mychoose)
								+ " '" + getItem(position) + "' ?", StringUtils
								.getString(R.string.ok), StringUtils
								.getString(R.string.cancel), Gravity.CENTER,
						false);
				// The dialog can only be closed through its confirm or cancel button.
				alertDialog.setCancelable(false);
				customDialog.getConfirmBtn().setTag(getItem(position));
				customDialog.getConfirmBtn().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The name is read at confirm time through position, which is the
								// row index captured when this row was built.
								Global.isChangeMychose=true;
								// 点击的时候获取该item对应的合约信息
								final String contractName = getItem(position);
								// 删除list集合中的合约名称
								list.remove(contractName);
								// 刷新适配器内容
								notifyDataSetChanged();
								// 在数据库中删除合约信息
								ContractInfo contractInfo = infolist
										.get(contractName);
								// With a ContractInfo, the record is deleted by contract number,
								// and the same number is dropped from the global favorites list.
								if (contractInfo != null) {
									// 在数据库中删除该合约信息
									dbManager.deleteMyChose(contractInfo
											.getContractNo());
									// 在全局的我的自选合约编码集合中删除该合约编码
									Global.mychoseContractNoList
											.remove(contractInfo
													.getContractNo());
								} else {
									// Without a ContractInfo there is no contract number, so the
									// record is deleted by name and Global.mychoseContractNoList
									// is left unchanged.
									dbManager.deleteMyChoseByContractName(contractName);
								}

								if (alertDialog != null) {
									alertDialog.dismiss();
								}
							}
						});
				customDialog.getCancelBtn().setOnClickListener(
						new View.OnClickListener() {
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
		return view;
	}
}
