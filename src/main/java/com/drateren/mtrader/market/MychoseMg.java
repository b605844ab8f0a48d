/*
 * Adds or removes a contract on the watchlist, changing both Global.mychoseContractNoList and the
 * database through DBManager. Each change stores the database result in iSsuccess, which show()
 * then reads to choose between renumbering positions and a failure toast.
 */
package com.drateren.mtrader.market;

import android.content.Context;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ToastUtil;

import java.util.ArrayList;

public class MychoseMg {

	private Context context;

	private DBManager dbManager;

	private boolean iSsuccess = false;

	public MychoseMg(Context context) {
		this.context = context;
		dbManager = new DBManager(context.getApplicationContext());
	}

	/**
	 * 删除自选
	 */
	public void removeMychose(String contractNo) {
		// 清理自选列表
		Global.mychoseContractNoList.remove(contractNo);
		// 从数据库删除自选品种
		iSsuccess = dbManager.deleteMyChose(contractNo);
		show();
	}

	/**
	 * 加入自选
	 */
	public void addMychose(ContractInfo data) {

		String contractNo = data.getContractNo();

		// 更新自选列表
		Global.mychoseContractNoList.add(contractNo);
		// 收藏品种 将收藏的品种加入数据库
		iSsuccess = dbManager.insertMyContract(data);

		show();
	}

	/**
	 * 收藏结果
	 */
	public void show() {
		if (iSsuccess) {

			ArrayList<String> names = dbManager
					.getContractNames("mychoseno");

			if (names != null && !names.isEmpty()) {
				int j = 0;
				// Positions are assigned in reverse order: for names [A, B, C], A gets 2, B gets 1
				// and C gets 0.
				for (int i = names.size() - 1; i >= 0; i--) {
					dbManager.updateMyChosePosition(names.get(j), i);
					j++;
				}
			}

			ToastUtil.showShort(StringUtils.getString(R.string.operate_success));

			// Tells other screens the watchlist has changed.
			Global.isChangeMychose = true;

		} else {
			ToastUtil.showShort(StringUtils.getString(R.string.operate_fail));
		}
	}
}
