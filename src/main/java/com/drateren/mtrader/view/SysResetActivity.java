/*
 * A blocking confirm screen that resets the market-side state. On confirm it clears the dialog
 * flag, closes the old market connection, empties (or creates) the trade-time and DST lists,
 * requests both again, refreshes every trade list when logged in, stamps the reset time and
 * closes. Back presses are ignored, so confirming is the only exit.
 */
package com.drateren.mtrader.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.BaseActivity;
import com.drateren.mtrader.charts.ChartsDataFeedFactory;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.utils.Global;

import java.util.ArrayList;

//客户端行情 系统框架初始化
public class SysResetActivity extends BaseActivity{
    
	private Button bt_confilm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysreset);
		bt_confilm=(Button)findViewById(R.id.dialog_btn_confirm);
		bt_confilm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The flag is cleared first, before any of the reset steps run.
				Global.isResetSysDialogShow = false;
				//1. 关闭旧的行情连接
				MarketDataFeedFactory.getInstances().doreqMarketOldClose();
				
				//2.清空TradeTime
				if( Global.lstTradeTimeInfo != null)
					Global.lstTradeTimeInfo.clear();
				else
					Global.lstTradeTimeInfo = new ArrayList<>();
				//3.清空DST
				if( Global.lstDstInfo != null)
					Global.lstDstInfo.clear();
				else
					Global.lstDstInfo = new ArrayList<>();
				//4.重新请求DST和交易时间信息
				ChartsDataFeedFactory.getInstances().sendDstInfoReq();
				// Both lists were made non-null and empty just above, so these requests start from
				// a blank state rather than adding to old entries.
				ChartsDataFeedFactory.getInstances().sendTradeTimeInfoReq();
				
				//5.已登录时刷新交易数据
				if( Global.isLogin ){
					// Trade data is refreshed only when logged in; otherwise this block is skipped
					// entirely.
					TraderDataFeed traderDataFeed = TraderDataFeedFactory.getInstances(getApplicationContext());
					traderDataFeed.refreshHoldTotalList();
					traderDataFeed.refreshQueueList();
					traderDataFeed.refreshOrderList();
					traderDataFeed.refreshFilledList();
					traderDataFeed.refreshAccountList();
					traderDataFeed.refreshYingSunList();
				}
				//6.记录重置时间
                Global.gStartupTime.setTimeInMillis(System.currentTimeMillis());
				finish();
			}
			
		});
	}
	
	/**
	 * The empty override swallows back presses, so the reset has to be confirmed.
	 */
	@Override
	public void onBackPressed() {
	}
 
}
