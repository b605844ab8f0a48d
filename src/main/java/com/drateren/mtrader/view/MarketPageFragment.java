/*
 * Shows the market quote list for one exchange, one of the special lists ("mychoseno",
 * "myremindno", "maincontract", "selectoption") or an option commodity, and refreshes the rows
 * that are on screen. initData fills three index-aligned lists from DBManager: the adapter's
 * ContractInfo rows, the request strings sent to the feed and the contract codes used to find
 * rows. Scrolling, selection and reloads go through countPosition or countCommodityPosition, which
 * set the shared start/end window, and reqMarket then publishes that window's requests through
 * Global.reqMarketMyScollList. Quotes come back through update, pass through MyHandler and are
 * matched to rows by contract code. The favourites list also supports drag reordering that moves
 * all three lists together.
 */
package com.drateren.mtrader.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nh.mtrader.start.R;
import com.drateren.beans.MarketInfo;
import com.drateren.mtrader.adapter.MarketAdapter;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.ExchangeInfo;
import com.drateren.mtrader.bean.OptionCommodityInfo;
import com.drateren.mtrader.customwidget.CustomMenuDialog;
import com.drateren.mtrader.customwidget.KeyContentPopupWindow;
import com.drateren.mtrader.customwidget.dragsort.DragSortController;
import com.drateren.mtrader.customwidget.dragsort.DragSortListView;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.market.MyRemindAdd;
import com.drateren.mtrader.market.MychoseMg;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.OptionCommodityUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 行情页面
 */
@SuppressLint("ValidFragment")
public class MarketPageFragment extends Fragment implements Observer{
	
	/**
	 * Falls back to getActivity() when the constructor or onCreateView gets no context.
	 */
	private Context context;
	public ExchangeInfo exchangeinfo;
	private DBManager dbManager;
	
	/** 存储交易所的行情合约 */
	private ArrayList<ContractInfo> contractInfoList;
	/** 这个交易所需要发送的请求合约代码 */
	private ArrayList<String> reqContractList;
	/** 合约编码 */
	private ArrayList<String> contractNoList;
	/** 交易所的品种和position */
	public Map<String, Integer> comMap;
	/** 交易所的所有品种 */
	public ArrayList<String> comList;
	
	private CustomMenuDialog customMenuDialog;
	
	private Dialog menuDialog;
	
	private MarketAdapter adapter;
	
	private DragSortListView listView;
	
	private View mFragmentView;
	
	/** 开始位置 */
	private int start = 0;
	/** 结束位置 */
	private int end = 0;
	
	/**
	 * Set when the long-press menu is built and read by onclickMychose to decide whether the
	 * favourite button removes or adds the pressed contract.
	 */
	private boolean iSmychose = false;
	
	/** 广播 接收添加提醒 */
	private UpdateUIReceiver updateUIReceiver;
	/**
	 * Action of the broadcast that UpdateUIReceiver listens for so the reminder list can reload.
	 */
	private static final String ACTION_REMIND_UPDATEUI = "action.remind.updateUI";
	
	/** 添加提醒 */
	private MyRemindAdd remindAdd; 
	
	/** 添加自选 */
	private MychoseMg mychoseManager;
	private KeyContentPopupWindow contentPopupWindow;//添加提醒使用的弹窗
	
	/** 是否期权合约 */
	private boolean isOption = false;
	/** 是否需要初始化期权请求行情 */
	private boolean isNeedInitOptionData = true;
	
	private String optionName;//期权品种名称
	
	/**
	 * Maps a main contract code resolved from a serial contract code to the row index of that
	 * serial contract, so one quote can update both rows.
	 */
	private HashMap<String, Integer> serialContractMap;
	
	
	public MarketPageFragment(){
		
	}
	/**
	 * Only this constructor creates the lists, menu dialog, favourites manager and handler; with
	 * the no-argument constructor the handler stays null and update drops every quote.
	 */
	public MarketPageFragment(ExchangeInfo info, Context ctx) {
		this.exchangeinfo = info;
		if (ctx == null) {
			ctx = getActivity();
		}
		this.context = ctx;
		this.dbManager = new DBManager(context.getApplicationContext());
	
		contractInfoList = new ArrayList<ContractInfo>();
		reqContractList  = new ArrayList<String>();
		contractNoList = new ArrayList<String>();
	
		comMap = new HashMap<String, Integer>();
		comList = new ArrayList<String>();
		
		customMenuDialog = new CustomMenuDialog(context);
		
		mychoseManager = new MychoseMg(context);
		handler = new MyHandler();
		
		serialContractMap = new HashMap<String, Integer>();

	}
	
	public boolean isOption() {
		return isOption;
	}
	public void setOption(boolean isOption) {
		this.isOption = isOption;
	}
	
	/**
	 * Switches the page to option mode. With isNeedInitData it reloads and requests quotes every
	 * time; otherwise the data is loaded only on the first call and later calls just redraw.
	 */
	public void setOptionName(String s, boolean isNeedInitData){
		this.optionName = s;
		this.isOption = true;
		
		if(adapter != null){
			adapter.setOptionContract(isOption);
		}
		
		if(isNeedInitData){
			this.updateListViewData();
		}else{
			this.updateListViewWithInitData();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built only once and then reused, so listeners and the popup are set up only
		// on the first call.
		if (mFragmentView == null) {
			
			LogUtil.e("sky----------MarketPageFragment onCreateView");
			
			View v = inflater.inflate(R.layout.market_page_view, container, false);
			mFragmentView = v;
			
			// The reminder popup is built once and keeps a reference to the cached fragment view.
			if (null == remindAdd) {
				if (context == null) {
					context = getActivity();
				}
				
				LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        View contentView = layoutInflater.inflate(R.layout.keycontent, null); 
		        
		        contentPopupWindow = new KeyContentPopupWindow(
		        		contentView,
		                ViewGroup.LayoutParams.MATCH_PARENT,
		                ViewGroup.LayoutParams.WRAP_CONTENT);
				
				remindAdd = new MyRemindAdd(context, contentPopupWindow, mFragmentView);
			}
			
			listView = (DragSortListView) v.findViewById(R.id.market_pageview_listView);
			// The adapter holds contractInfoList itself, so clearing or refilling that list
			// changes what is shown once notifyDataSetChanged runs.
			adapter = new MyAdapter(contractInfoList, context, listView);
			listView.setAdapter(adapter);
			
			if (null != exchangeinfo) {
				// Only the favourites list gets drag-to-reorder.
				if (exchangeinfo. getExchangeNo() .equals("mychoseno")) {
					listView.setDropListener(new DragSortListView.DropListener() {
						
						@Override
						public void drop(int from, int to) {
							// All three parallel lists are moved the same way. For example, with
							// [A,B,C], from=0 and to=2 removes A to give [B,C] and inserts it at 2
							// to give [B,C,A].
							if (from != to) {
								ContractInfo item = (ContractInfo)adapter.getItem(from);
								adapter.remove(item);
								adapter.insert(item, to);
								
								String code = reqContractList.remove(from);
								reqContractList.add(to, code);
								
								String code2 = contractNoList.remove(from);
								contractNoList.add(to, code2);
								
								// Row indices change after a move, so the serial-to-main map is
								// rebuilt from the new contractNoList order.
								serialContractMap.clear();
								for (int i = 0; i < contractNoList.size(); i ++) {
									String contractno = contractNoList.get(i);
									
									if (contractno.endsWith(Global.serialContractNoEnd)) {
										String serialContractNo = Utils.getSeriesMainCode(contractno, dbManager);
										if (!Utils.isEmpty(serialContractNo)) {
											serialContractMap.put(serialContractNo, i);
										}
									}
								}
								
								// Marks the favourites order as changed so other pages reload it
								// on resume.
								Global.isChangeMychose = true;
							} else {
								// A drop back in the same place still redraws, so the dragged row
								// shows again.
								adapter.notifyDataSetChanged();
							}
						}
					});
					
					if (null == myDSController) {
						myDSController = new MyDSController(listView);
					}
					listView.setFloatViewManager(myDSController);
					listView.setOnTouchListener(myDSController);
					listView.setDragEnabled(true);
				}	
			}
			
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Quotes are requested again only when scrolling stops, not on every onScroll.
					if (scrollState == SCROLL_STATE_IDLE) {
						countPosition(false);
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					
				}
			});
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	
	        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        			
	        			// The whole list and the tapped index are passed through Global so the
	        			// next screen can page through the same contracts; mode 1 here and 3 in
	        			// the long-press order button choose what that screen opens.
	        			Global.exchange_Contract_list.clear();
	        			Global.exchange_Contract_list.addAll(contractInfoList);
	        			Global.contract_Show_Num = position;
	        			Global.gEntryKlineOrTimesOrOrder = 1;
	        			
	        			Intent intent = new Intent();
	        			intent.setClass(MarketPageFragment.this.getActivity(), TraderActivity.class);
	        			startActivity(intent);
	        	    }
	        });
			
			this.initListviewMenu();	
			
		}
		
		// onDestroy releases the receiver, and the pager may add this fragment again.
		if (updateUIReceiver == null) {
			 /*****注册广播******/		      		       		    	      
	    	 updateUIReceiver = new UpdateUIReceiver();
 	   	     IntentFilter intentFilter = new IntentFilter();
 	   	     intentFilter.addAction(ACTION_REMIND_UPDATEUI);
 	   	     getActivity().registerReceiver(updateUIReceiver, intentFilter);
 	   	     
 	    	/*****注册广播******/ 	   	     
		}
		
		return mFragmentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// After a restart with no exchange info, only the one-time flag is cleared and nothing is
		// loaded.
		if (exchangeinfo == null && Global.gRestartOnce) {
				
				Global.gRestartOnce = false;
				
				LogUtil.e("sky----------MarketPageFragment kill restart-----2");
				if (null != exchangeinfo) {
					if (exchangeinfo. getExchangeNo() .equals("mychoseno")) {
						LogUtil.e("sky----------MarketPageFragment crash");
					}
				}
			}  else if (Global.isChangeMychose && exchangeinfo != null && exchangeinfo. getExchangeNo() .equals("mychoseno")) {
				// Reloads and requests quotes only when another page has marked the favourites or
				// reminders as changed, then clears that flag.
				updateListViewData();
				Global.isChangeMychose = false;
			} else if (Global.isChangeMyremind && exchangeinfo != null && exchangeinfo. getExchangeNo() .equals("myremindno")) {
				updateListViewData();
				Global.isChangeMyremind = false;
			} else {
				// Other pages only refill the lists here, without redrawing the adapter or sending
				// a new request.
				initData();
			}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// The reminder popup is closed when the page leaves the screen.
		if (null != contentPopupWindow && contentPopupWindow.isShowing()) {
			contentPopupWindow.dismiss();
		}
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view is detached from its old parent so onCreateView can return it again.
		if (mFragmentView != null) {
			((ViewGroup)mFragmentView.getParent()).removeView(mFragmentView);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering and nulling the receiver lets onCreateView register a new one if the
		// fragment is used again.
		if (updateUIReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(updateUIReceiver);
			updateUIReceiver = null;
		}
	}
	
	
	/**
	 * Full refresh: reload from the database, redraw, then request quotes for the rows now
	 * visible.
	 */
	public void updateListViewData() {
		initData();
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
		countPosition(false);
	}
	
	
	/**
	 * Used in option mode so that switching back to an option page already loaded does not query
	 * the database again.
	 */
	public void updateListViewWithInitData() {
		if (isNeedInitOptionData) {
			this.initData();
			this.isNeedInitOptionData = false;
		}
		
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	public void initListviewMenu(){
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id){
            	
            		// The menu is skipped while the drag handle is pressed, so a long press on the
            		// handle starts a drag instead.
            		if (myDSController == null || !myDSController.getIsDragHandlePress()) {
	            		String code = contractNoList.get(position);
	            		String remindcode = contractNoList.get(position);
	                	
	            		// A reminder is stored under the main contract, so a serial code is
	            		// resolved before the reminder map is checked.
	            		if (remindcode.endsWith(Global.serialContractNoEnd)) {
	            			remindcode = Utils.getSeriesMainCode(remindcode, dbManager);
	            		}
	            		
	            		String remind;
	            		if (Global.remindMap.containsKey(remindcode)) {
	            			remind = StringUtils.getString(R.string.modify_notice);
	            		} else {
	            			remind = StringUtils.getString(R.string.add_notice);
	            		}
	            		
	            		
	            		// The first button's label, and iSmychose, depend on whether the pressed
	            		// contract is already a favourite.
	            		if (Global.mychoseContractNoList.contains(code)) {
	            			code = StringUtils.getString(R.string.cancel_customized);
	            			iSmychose = true;
	            		} else {
	            			code = StringUtils.getString(R.string.add_to_customized);
	            			iSmychose = false;
	            		}
	
	            		
	            		// The same dialog object is reused for every long press, and each press
	            		// sets new click listeners bound to the pressed position.
	            		menuDialog = customMenuDialog.createMenuDialog("操作菜单", code, remind,
	            				StringUtils.getString(R.string.order));
	            		menuDialog.setCancelable(true); 
	            		customMenuDialog.getMychoseBtn().setOnClickListener(new View.OnClickListener(){
	                    	public void onClick(View v){
	                    		onclickMychose(contractInfoList.get(position));
	                    		dialodMenuDismmiss();
	                    	}
	                    });
	            		
	            		customMenuDialog.getRemindBtn().setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								onclickRemind(contractInfoList.get(position));
								dialodMenuDismmiss();
							}
						});
	            		
	            		customMenuDialog.getOrderBtn().setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialodMenuDismmiss();
								
								Global.exchange_Contract_list.clear();
			        			Global.exchange_Contract_list.addAll(contractInfoList);
			        			Global.contract_Show_Num = position;
			        			Global.gEntryKlineOrTimesOrOrder = 3;//下单跳往交易界面

			        			Intent intent = new Intent();
			        			// When not logged in, the login screen opens with an extra flag
			        			// marking an order started from a long press.
			        			if (Global.isLogin) {
				        			intent.setClass(MarketPageFragment.this.getActivity(), TraderActivity.class);
				        			startActivity(intent);
			        			} else {
			        				intent.putExtra("isLongPressOrder", true);
			        				intent.setClass(MarketPageFragment.this.getActivity(), LoginActivity.class);
			        				startActivity(intent);
			        			}
							}
						});
	            		menuDialog.show();
            		}
            	// Always consumes the long press, so no item click follows it.
            	return true;
            }
        });
		
	}
	
	public void onclickMychose(ContractInfo data) {
		if (iSmychose) {
			mychoseManager.removeMychose(data.getContractNo());
		} else {
			mychoseManager.addMychose(data);
		}
		
		// Only the favourites page reloads at once, and only when the manager has set the change
		// flag.
		if (exchangeinfo. getExchangeNo() .equals("mychoseno")) {
			if (Global.isChangeMychose) {
				updateListViewData();
			}
		}
		
	}
	
	public void onclickRemind(ContractInfo data) {
		remindAdd.addMyRemind(data);
	}
	
	public void onclickOrder() {
		
	}
	
	public void dialodMenuDismmiss() {
		if (menuDialog != null) {
			menuDialog.dismiss();
		}
	}
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		
		try {
			
			LogUtil.e("MarketPageFragment > initData");
			// All three lists are cleared together so they stay index-aligned; an exception empties
			// them.
			contractInfoList.clear();
			reqContractList.clear();
			contractNoList.clear();
			
			// Option pages take their rows from the option tables; comMap and comList are left as
			// they were.
			if(isOption){
				getOptionInitData();
			}else{
				// With no exchange info, an empty exchange number is used for the queries.
				String exchangeNo = "";
				if (null != exchangeinfo) {
					exchangeNo = exchangeinfo .getExchangeNo();
				}
				
				ArrayList<ContractInfo> saclist = dbManager.getContractInfos(exchangeNo);
				if (saclist != null) {
					contractInfoList.addAll(saclist);
					
					// The map is rebuilt while the rows are added, so each value is the row index
					// in contractInfoList.
					serialContractMap.clear();
					
					for (int i = 0; i < saclist.size(); i ++) {
						ContractInfo contractinfo = saclist.get(i);
						String contractno = contractinfo.getContractNo();
						
						if (contractno.endsWith(Global.serialContractNoEnd)) {
							String serialContractNo = Utils.getSeriesMainCode(contractno, dbManager);
							if (!Utils.isEmpty(serialContractNo)) {
								serialContractMap.put(serialContractNo, i);
							}
						}
					}
				}
				
				ArrayList<String> sal2 = dbManager.getReqContract(exchangeNo);
				if (sal2 != null) {
					reqContractList.addAll(sal2);
				}
				
				ArrayList<String> lalist = dbManager.getContractNos(exchangeNo);
				if (lalist != null) {
					contractNoList.addAll(lalist);
				}
				
				comMap.clear();
				comList.clear();
				
				// The special lists have no commodity index, so comMap and comList stay empty for
				// them.
				if (exchangeNo.equals("mychoseno") || exchangeNo.equals("myremindno") 
						|| exchangeNo.equals("maincontract") || exchangeNo.equals("selectoption")) {
					
				} else {
					Map<String, Integer> temp = dbManager.getCommodityPosition(exchangeNo);
					if (null != temp) {
						comMap.putAll(temp);
					}
					
					ArrayList<String> temp2 = dbManager.getCommoditys(exchangeNo);
					if (null != temp2) {
						comList.addAll(temp2);
					}
				}
			}	
		} catch (Exception e) {
			LogUtil.e("MarketPageFragment > initData " + e);
			// If loading fails partway, the lists are emptied so that no partly filled lists stay
			// out of step.
			if (contractInfoList != null) {
				contractInfoList.clear();
				reqContractList.clear();
				contractNoList.clear();
				serialContractMap.clear();
			}
		}	
	}
	
	/**
	 * 是期权日期品种行情，需读取。
	 */
	private void getOptionInitData(){
		// The commodity codes are looked up by optionName, and the see status and show month
		// chosen in OptionCommodityUtil filter all three queries.
		OptionCommodityInfo optioncommodityinfo = OptionCommodityUtil.getShowOptionCommodityInfo();
		List<String> FCommodityNos = Global.gNameCommodityNoListMap.get(optionName);

		//期权合约信息
		List<ContractInfo> infos = dbManager.getOptionContractInfos(false, FCommodityNos, optioncommodityinfo.getmSeeStatus(), 
				optioncommodityinfo.getmOptionCommodityShowMonth());
		// handleMessage and the click handlers use one list's index in another, so these three
		// queries need to return contracts in the same order.
		if(infos != null){
			contractInfoList.addAll(infos);
		}

		//期权合约请求行情
		ArrayList<String> sal2 = dbManager.getReqOptionContract(FCommodityNos, optioncommodityinfo.getmSeeStatus(),
				optioncommodityinfo.getmOptionCommodityShowMonth());
		if(sal2 != null){
			reqContractList.addAll(sal2);
		}

		//期权合约编码
		ArrayList<String> lalist = dbManager.getOptionContractNos(FCommodityNos, optioncommodityinfo.getmSeeStatus(),
				optioncommodityinfo.getmOptionCommodityShowMonth());
		if(lalist != null){
			contractNoList.addAll(lalist);
		}
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void update(Observable observer, Object data) {
		// Quotes come from the feed's Observable; the handler passes them to the thread that built
		// the fragment before any row is touched.
		if (data instanceof MarketInfo) {
			if (handler == null) {
				return;
			} else {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		}
		
	}
	
	/**
	 * 计算ListView可见的开始和结束位置，然后请求这些合约的行情
	 */
	public void countPosition(Boolean isInitData) {

		// With true, the lists are reloaded first, but the adapter is not redrawn here.
		if (isInitData) {
			this.initData();
		}

		// An empty list sends no request, so the last published request list stays as it was.
		if (null == reqContractList || reqContractList.size() ==0) {
			return;
		} 
		
		if (null != listView) {
			start = listView.getFirstVisiblePosition();
			// The window starts at the first visible row and covers MARKETLISTSHOWITEMSIZE rows;
			// reqMarket cuts it to the list size.
			end = start + Global.MARKETLISTSHOWITEMSIZE;
		} else {
			start = 0;
			end = Global.MARKETLISTSHOWITEMSIZE;
		}
		
		reqMarket();

	}
	
	
	/**
	 * 请求start到end之间合约的行情
	 */
	public void reqMarket() {

			// Clamps end to the list size; if start is not below end, no contract is added and the
			// published list stays empty.
			end = reqContractList.size()  > end ? end : reqContractList.size();
			
			Global.reqMarketMyScollList.clear();
			
			for (int i = start; i < end; i ++) {
				String reqcontract = reqContractList.get(i);
				// Serial requests have the form "exchange,code"; each is rewritten to the resolved
				// main code so the feed quotes the main contract, and the original is kept if it
				// cannot be resolved.
				if (reqcontract.endsWith(Global.serialContractNoEnd)) {
					String[] temp = reqcontract.split(",");
					String exchangeno = temp[0];
					String code = temp[1];
					String zlcode = Utils.getSeriesMainCode(code, dbManager);
					if (!Utils.isEmpty(zlcode)) {
						reqcontract = exchangeno + "," + zlcode;
					}	
				}
				// Two serial rows can resolve to the same main contract, so duplicates are
				// skipped.
				if (!Global.reqMarketMyScollList.contains(reqcontract)) {
					Global.reqMarketMyScollList.add(reqcontract);
				}
			}
		
		// The factory reads the shared Global request list filled above, so this call must come
		// after the loop.
		MarketDataFeedFactory.getInstances().doreqMarket(Global.MARKETTIMEINTERVAL);
		LogUtil.e("MarketPageFragment > reqMarket " + exchangeinfo .getExchangeNo()  +" > 行请请求 > " + Global.reqMarketMyScollList.size());
	}
	
	
	/**
	 * Created only for the favourites list, so it stays null elsewhere and long presses are never
	 * blocked there.
	 */
	MyDSController myDSController;
	
	public void updateListViewAdapter() {
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setListSelection(final int index) {
		if (null != listView && null != adapter) {
			// Posted so that the selection is applied after the list has finished its pending
			// layout.
			listView.post(new Runnable() {  
			    @Override  
			    public void run() {  
			        listView.setSelection(index); //set show top  
			    }  
			});
			
			adapter.notifyDataSetChanged();
			// Requests quotes for the rows around the new selection at once instead of waiting for
			// a scroll to end.
			countCommodityPosition(index);
		}
	}
	
	
	/**
	 * Starts the window one row above index and widens it by one row. For example, with a window
	 * size of 8 and 10 contracts, index 5 gives start 4 and end 13; end is past 10, so the window
	 * shifts to start 2 and end 10.
	 */
	public void countCommodityPosition(int index) {
		if (index > 0) {
			start = index - 1;
		} else {
			start = 0;
		}
		
		end = start + Global.MARKETLISTSHOWITEMSIZE + 1;
		
		 
		if (end > reqContractList.size()) {
			start = reqContractList.size() - Global.MARKETLISTSHOWITEMSIZE;
			end = reqContractList.size();
		}
		
		// A list shorter than the window makes start negative, so it is clamped to 0.
		if (start < 0) {
			start = 0;
		}

		reqMarket();
	}
	
	
	/**
	 * Drags start only from the R.id.markettv1 handle and only in the left third of the list.
	 */
	private class MyDSController extends DragSortController  {

		DragSortListView mDslv;
		public MyDSController(DragSortListView dslv) {
			super(dslv);
			setDragHandleId(R.id.markettv1);
			setDragInitMode(2);
			mDslv = dslv;
		}
		
		//重写这个方法设置选中条目背景的样式
		@Override
		public View onCreateFloatView(int position){
			// The floating row is built from the adapter's own row view and given an orange
			// background so it stands out while it moves.
			View v = adapter.getView(position, null, mDslv);
			
			v.setBackgroundResource(R.color.orange);
			
			v.getBackground().setLevel(10000);
			
			return v;
		}
		
		@Override
		public void onDestroyFloatView(View v){
		}	
		
		@Override
		public int startDragPosition(MotionEvent ev) {
			// For example, on a list 900 pixels wide, a touch at x=300 or more returns -1 and no
			// drag starts.
			int res = super.dragHandleHitPosition(ev);  
			int width=mDslv.getWidth();
			// 只有点在左侧三分之一区域时才允许拖动
		    if ((int) ev.getX() >= width / 3) {  
		        res = -1;  
		    }  
		    return res;  
		}		
	}

	/**
	 * Every row is made visible and given a transparent background, since rows come back through
	 * the drag-sort list.
	 */
	private class MyAdapter extends MarketAdapter {

		public MyAdapter(ArrayList<ContractInfo> list, Context context, ListView listView) {
			super(list, context, listView);
			
		}
		
		 @Override  
	     public View getView(int position, View rowView, ViewGroup parent) { 
			 
			 View v =  super.getView(position, rowView, parent);
			 
			 int visibillity = v.getVisibility();
			 if (visibillity != View.VISIBLE) {
				 v.setVisibility(View.VISIBLE);
			 }
			 
			 v.setBackgroundColor(Color.parseColor("#00000000"));
			 
			 v.getBackground().setLevel(3000);
				 
			 return v;
		 }

	}
	
	
	/** 
	 * 用于接收 添加提醒
	 */ 
	private class UpdateUIReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

            // Reloads only on the reminder page, only while the reminder change flag is set, and
            // only when Global.gFragmentIndex is 0; the flag is cleared later in onResume.
            if (intent.getAction().equals(ACTION_REMIND_UPDATEUI)) {
           	 
            	if (exchangeinfo. getExchangeNo() .equals("myremindno") ) {
            		if (Global.isChangeMyremind) {
                        if (Global.gFragmentIndex == 0) {
                        	updateListViewData();
                        }
            		}
            	}
            }
		}
	}
	 
	 /**
	  * Created in the constructor, so messages are handled on that thread's looper.
	  */
	 class  MyHandler extends Handler{
			
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				case 1:
					MarketInfo info = (MarketInfo) msg.obj;
					// A quote updates the row whose code matches it and, through
					// serialContractMap, the serial row that resolved to it, so one quote can
					// redraw two rows.
					int position = contractNoList.indexOf(info.code);
					if (null != adapter && position >= 0) {
						adapter.updateView(info, position);
					} 

					if (null != adapter && serialContractMap.containsKey(info.code)) {
						adapter.updateView(info, serialContractMap.get(info.code));
					}
					
					break;
				}
			}
		}

	 /**
	  * Null after the no-argument constructor; update then drops every quote.
	  */
	 private MyHandler handler;
}
