/*
 * Shows the account's working orders in a list and lets the user modify or cancel one. The
 * fragment observes a shared trader data feed: update() rebuilds a sorted order list off the feed
 * and posts it to MyHandler, which swaps it into the adapter's list, or, while the list is
 * scrolling, only flags it so onScrollStateChanged reloads when scrolling stops. A long press
 * stores the chosen order and its contract data in selectedInfo and contractInfo, which the button
 * handlers in onClick and the keypad hookup in onTouch then read. onClick tells its buttons apart
 * by the TraderTag set on each view: it opens the modify popup or the cancel confirmation,
 * validates prices against the contract's tick sizes and the market price, and finally calls
 * modifyOrder or cancelOrder.
 */
package com.drateren.mtrader.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.CancelInfo;
import com.drateren.beans.Constants;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.ModifyInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.mtrader.adapter.TraderPagerOrderEntrustAdapter;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.customwidget.CustomDialog;
import com.drateren.mtrader.customwidget.KeyContentPopupWindow;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.SortByOrderDateTime;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.TraderTag;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as its own listener for list taps, long presses, scrolling and touches, for the dialog and
 * popup buttons, and for the price and quantity fields, and as an Observer of the trader data
 * feed.
 */
public class TraderPagerOrderEntrustFragment extends Fragment implements Observer, View.OnClickListener, AdapterView.OnItemLongClickListener,AbsListView.OnScrollListener,View.OnTouchListener,AdapterView.OnItemClickListener {
    /**
     * Root of the inflated layout, also passed to the custom keypad as the view it is shown
     * against.
     */
    private View view;
    private LinearLayout llayout_trader_order_entrust_root;
    private ListView lv_trader_order_entrust;
    private View line_orader_order_entrust_title_1,line_orader_order_entrust_title_2,line_orader_order_entrust_title_3;
    private View line_orader_order_entrust_title_4,line_orader_order_entrust_title_5,line_orader_order_entrust_title_6;
    private View line_orader_order_entrust_title_7,line_orader_order_entrust_title_8,line_orader_order_entrust_title_9;
    private TextView tv_trader_order_entrust_title_contract, tv_trader_order_entrust_title_state, tv_trader_order_entrust_title_deal;
    private TextView tv_trader_order_entrust_title_orderprice, tv_trader_order_entrust_title_triggerprice, tv_trader_order_entrust_title_ordernum;
    private TextView tv_trader_order_entrust_title_fillednum, tv_trader_order_entrust_title_validdate, tv_trader_order_entrust_title_ordertime;
    private TextView tv_trader_order_entrust_title_average_transaction_price;
    private TraderDataFeed traderDataFeed;
    /**
     * The one list instance the adapter wraps; refreshes clear and refill it instead of replacing
     * it, so the adapter keeps seeing the current rows.
     */
    private ArrayList<OrderResponseInfo> weituoList;
    private TraderPagerOrderEntrustAdapter adapter;
    /**
     * Order chosen by the last long press; the modify and cancel paths read every order field from
     * it.
     */
    private OrderResponseInfo selectedInfo;
    /**
     * Most recently shown dialog, either the modify/cancel choice or the cancel confirmation; it
     * is dismissed before a new one replaces it.
     */
    private Dialog alertDialog;
    private PopupWindow popupWindow;
    /**
     * Fields of the modify popup, bound again each time showModifyPopupWindow builds a new popup.
     */
    private EditText orderNum, orderPrice, orderTrigger;
    private LinearLayout orderPriceLayout, orderNumLayout, orderTriggerLayout;
    /**
     * True while the list is being dragged or flung; MyHandler checks it to decide whether to
     * refresh now or later.
     */
    private boolean isScrollState=false;
    /**
     * Set when a refresh arrived during scrolling, so the idle scroll state reloads the list once.
     */
    private boolean isNeedUpdate=false;
    //for keyboard
    private KeyContentPopupWindow keyContentPopupWindow;
    /**
     * Contract data for selectedInfo, loaded from the database on long press; tick validation and
     * the price keypad need it.
     */
    private ContractInfo contractInfo;
    private DBManager dbManager;
    private MyHandler handler;
    /**
     * Broadcast action on which the receiver redraws the rows.
     */
    private static final String ACTION_DOWNLOADOPTION_UPDATEUI="action.downloadoption.updateUI";
    /**
     * Host callback that gets the tapped or long-pressed order; it is null until setAutoFillOrder
     * is called.
     */
    private TraderAutoFillOrder traderAutoFillOrder;
    //广播接受者：下载完期权合约信息后刷新期权界面
    private DownloadOptionUpdateUIReceiver downloadOptionUpdateUIReceiver;
    /**
     * Hides the custom keypad popup if it is still showing when the fragment pauses.
     */
    public void onPause(){
        super.onPause();
        if(keyContentPopupWindow!=null && keyContentPopupWindow.isShowing()){
            keyContentPopupWindow.dismiss();
        }
    };

    /**
     * Applies the theme colours again on every resume, so a theme chosen elsewhere shows once the
     * page returns.
     */
    public void onResume() {
        super.onResume();
        setViewsColor();
    }

    /**
     * Builds the view, the keypad popup and the broadcast receiver; the receiver is unregistered
     * again in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.trader_order_entrust_view, null);
        LayoutInflater ll = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View keyContentView = ll.inflate(R.layout.keycontent, null);
        // One full-width keypad popup per created view, shared by all three fields of the modify
        // popup.
        keyContentPopupWindow = new KeyContentPopupWindow(keyContentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // initDate must run first: initView fills weituoList from traderDataFeed, and both are
        // created there.
        initDate();
        initView(view);
        //注册期权下载完成后刷新界面的广播接收者
        downloadOptionUpdateUIReceiver = new DownloadOptionUpdateUIReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DOWNLOADOPTION_UPDATEUI);
        // Registered on the activity, so the activity must still be attached when onDestroyView
        // unregisters it.
        getActivity().registerReceiver(downloadOptionUpdateUIReceiver, intentFilter);
        return view;
    }

    /**
     * Stops observing the feed and drops the receiver, so update() and onReceive no longer reach a
     * fragment whose view is gone.
     */
    @Override
    public void onDestroyView() {
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
        }
        if(downloadOptionUpdateUIReceiver !=null){
            getActivity().unregisterReceiver(downloadOptionUpdateUIReceiver);
        }

        super.onDestroyView();
    }

    /**
     * Creates the UI-thread handler, database helper, empty list and feed, then subscribes to the
     * feed; from then on update() can run.
     */
    private void initDate() {
        handler = new MyHandler();
        dbManager = new DBManager(getActivity().getApplicationContext());
        weituoList = new ArrayList<OrderResponseInfo>();
        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity().getApplicationContext());
        traderDataFeed.addObserver(TraderPagerOrderEntrustFragment.this);
    }

    /**
     * Looks up the header cells and divider lines that setViewsColor themes, fills the list once,
     * and wires the list's listeners to this fragment.
     */
    private void initView(View view) {
        llayout_trader_order_entrust_root =(LinearLayout)view.findViewById(R.id.llayout_trader_order_entrust_root);
        lv_trader_order_entrust = (ListView) view.findViewById(R.id.lv_trader_order_entrust);
        line_orader_order_entrust_title_1 = view.findViewById(R.id.line_orader_order_entrust_title_1);
        line_orader_order_entrust_title_2 = view.findViewById(R.id.line_orader_order_entrust_title_2);
        line_orader_order_entrust_title_3 = view.findViewById(R.id.line_orader_order_entrust_title_3);
        line_orader_order_entrust_title_4 = view.findViewById(R.id.line_orader_order_entrust_title_4);
        line_orader_order_entrust_title_5 = view.findViewById(R.id.line_orader_order_entrust_title_5);
        line_orader_order_entrust_title_6 = view.findViewById(R.id.line_orader_order_entrust_title_6);
        line_orader_order_entrust_title_7 = view.findViewById(R.id.line_orader_order_entrust_title_7);
        line_orader_order_entrust_title_8 = view.findViewById(R.id.line_orader_order_entrust_title_8);
        line_orader_order_entrust_title_9 = view.findViewById(R.id.line_orader_order_entrust_title_9);
        tv_trader_order_entrust_title_contract = (TextView) view.findViewById(R.id.tv_trader_order_entrust_title_contract);
        tv_trader_order_entrust_title_state = (TextView) view.findViewById(R.id.tv_trader_order_entrust_title_state);
        tv_trader_order_entrust_title_deal = (TextView) view.findViewById(R.id.tv_trader_order_entrust_title_deal);
        tv_trader_order_entrust_title_orderprice = (TextView) view.findViewById(R.id.tv_trader_order_entrust_title_orderprice);
        tv_trader_order_entrust_title_triggerprice = (TextView) view.findViewById(R.id.tv_trader_order_entrust_title_triggerprice);
        tv_trader_order_entrust_title_ordernum = (TextView) view.findViewById(R.id.tv_trader_order_entrust_title_ordernum);
        tv_trader_order_entrust_title_fillednum = (TextView) view.findViewById(R.id.tv_trader_order_entrust_title_fillednum);
        tv_trader_order_entrust_title_validdate = (TextView) view.findViewById(R.id.tv_trader_order_entrust_title_validdate);
        tv_trader_order_entrust_title_ordertime = (TextView) view.findViewById(R.id.tv_trader_order_entrust_title_ordertime);
        tv_trader_order_entrust_title_average_transaction_price = (TextView) view.findViewById(R.id.tv_trader_order_entrust_title_average_transaction_price);
        // The adapter below wraps this same list object, so later clear/addAll plus
        // notifyDataSetChanged is enough to refresh it.
        weituoList.addAll(loadWeituoList());
        if (weituoList != null) {
            adapter = new TraderPagerOrderEntrustAdapter(getActivity(), weituoList);
            lv_trader_order_entrust.setAdapter(adapter);
        }
        lv_trader_order_entrust.setOnItemClickListener(this);
        lv_trader_order_entrust.setOnItemLongClickListener(this);
        lv_trader_order_entrust.setOnScrollListener(this);
        // The touch listener on the list matches none of the ids onTouch checks, so it returns
        // false and scrolling works as usual.
        lv_trader_order_entrust.setOnTouchListener(this);
    }
    /**
     * Dispatches on the TraderTag on the clicked view: ORDER_BUTTON comes from the long-press
     * choice dialog, ORDER_BUTTON_CANCEL from the cancel confirmation, ORDER_BUTTON_MODIFY from
     * the modify popup. A view without a tag is ignored, and because each dialog tags both of its
     * buttons alike, one click runs only one block.
     */
    @Override
    public void onClick(View v) {
        TraderTag type = (TraderTag)v.getTag();
        if(type!=null){
            if(type.mType==TraderTag.TRADER_TYPE_ORDER_BUTTON){
                // The choice dialog is closed before either action, so at most one dialog is on
                // screen.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if (v.getId() == R.id.dialog_btn_top_order) {// 修改
                    try {
                        // The popup must be built first, because it creates the EditText fields
                        // used in the next lines.
                        showModifyPopupWindow();
                        // TYPE_NULL keeps the system keyboard away; the touch listeners set next
                        // open the custom keypad instead.
                        orderPrice.setInputType(InputType.TYPE_NULL);//软键盘不弹出
                        orderNum.setInputType(InputType.TYPE_NULL);//软键盘不弹出
                        orderTrigger.setInputType(InputType.TYPE_NULL);
                        orderPrice.setOnTouchListener(this);
                        orderNum.setOnTouchListener(this);
                        orderTrigger.setOnTouchListener(this);
                        if (orderPrice == null || orderNum == null || orderTrigger == null || orderPriceLayout == null || orderNumLayout == null
                                || orderTriggerLayout == null || selectedInfo == null || selectedInfo.priceType == null) {
                            return;
                        }
                        // Decimal places for this contract, or -1 when the map has no entry;
                        // Utils.dataFormatPattern turns it into the pattern used to show prices.
                        int digit=Global.tickLengthhashMap.get(selectedInfo.code)==null?-1:Global.tickLengthhashMap.get(selectedInfo.code);
                        String pattern = Utils.dataFormatPattern(digit,1);
                        // priceType chooses which fields can be edited: 1 price and quantity, 2
                        // quantity only, 3 price, trigger and quantity, 4 trigger and quantity.
                        // The confirm branch validates exactly the enabled fields, so these
                        // switches also decide what gets checked.
                        switch (Integer.parseInt(selectedInfo.priceType)) {
                            case 1:
                                orderPrice.setText(Utils.isEmpty(selectedInfo.orderPrice)?"":Utils.dataFormat(pattern,selectedInfo.orderPrice));
                                orderNum.setText(selectedInfo.orderNumber);
                                orderPrice.setEnabled(true);
                                orderPriceLayout.setEnabled(true);
                                orderTrigger.setText(null);
                                orderTrigger.setEnabled(false);
                                orderTriggerLayout.setEnabled(false);
                                break;
                            case 2:
                                orderNum.setText(selectedInfo.orderNumber);
                                orderTrigger.setText(null);
                                orderTrigger.setEnabled(false);
                                orderTriggerLayout.setEnabled(false);
                                orderPrice.setText(null);
                                orderPrice.setEnabled(false);
                                orderPriceLayout.setEnabled(false);
                                break;
                            case 3:
                                orderPrice.setText(Utils.isEmpty(selectedInfo.orderPrice)?"":Utils.dataFormat(pattern,selectedInfo.orderPrice));
                                orderNum.setText(selectedInfo.orderNumber);
                                orderTrigger.setText(Utils.isEmpty(selectedInfo.triggerPrice)?"":Utils.dataFormat(pattern,selectedInfo.triggerPrice));
                                orderTrigger.setEnabled(true);
                                orderTriggerLayout.setEnabled(true);
                                orderPrice.setEnabled(true);
                                orderPriceLayout.setEnabled(true);
                                break;
                            case 4:
                                orderNum.setText(selectedInfo.orderNumber);
                                orderTrigger.setText(Utils.isEmpty(selectedInfo.triggerPrice)?"":Utils.dataFormat(pattern,selectedInfo.triggerPrice));
                                orderTrigger.setEnabled(true);
                                orderTriggerLayout.setEnabled(true);
                                orderPrice.setText(null);
                                orderPrice.setEnabled(false);
                                orderPriceLayout.setEnabled(false);
                                break;
                        }
                    } catch (Exception e) {
                        ToastUtil.showShort(StringUtils.getString(R.string.modify_order_hint1));
                    }
                } else if (v.getId() == R.id.dialog_btn_middle_order) {// 取消
                    CustomDialog customDialog = new CustomDialog(getActivity());
                    alertDialog = customDialog.createButtonDialog(StringUtils.getString(R.string.cancel_confirm), StringUtils.getString(R.string.confirm_cancel), StringUtils.getString(R.string.ok),
                            StringUtils.getString(R.string.cancel), 3, false);
                    alertDialog.setCancelable(true);
                    customDialog.getConfirmBtn().setOnClickListener(this);
                    customDialog.getCancelBtn().setOnClickListener(this);
                    TraderTag tag = new TraderTag(TraderTag.TRADER_TYPE_ORDER_BUTTON_CANCEL);
                    customDialog.getConfirmBtn().setTag(tag);
                    customDialog.getCancelBtn().setTag(tag);
                    alertDialog.show();
                }
            }
            if(type.mType==TraderTag.TRADER_TYPE_ORDER_BUTTON_CANCEL){
                if (v.getId() == R.id.dialog_btn_cancel) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } else if (v.getId() == R.id.dialog_btn_confirm) {
                    // A cancel is only sent while the feed reports a connection; otherwise the
                    // confirmation stays open and a toast is shown.
                    if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
                        ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
                    } else {
                        if (selectedInfo == null) {
                            ToastUtil.showLong(StringUtils.getString(R.string.cancel_order_error_hint1));
                            return;
                        } else {
                            cancelOrder();
                        }
                        // The dialog is dismissed only after a cancel was sent.
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }
                }
            }
            if(type.mType==TraderTag.TRADER_TYPE_ORDER_BUTTON_MODIFY){
                if (v.getId() == R.id.dialog_btn_cancel) {
                    // Hides any system soft keyboard; getCurrentFocus may be null, so the
                    // exception is swallowed and the popup still closes.
                    try {
                        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {

                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } else if (v.getId() == R.id.dialog_btn_confirm) {
                    // Without contract data there is no tick size to validate against, so the
                    // modify request stops here.
                    if(contractInfo==null){
                        ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                        return;
                    }
                    if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
                        ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
                        return;
                    } else {
                        // Only enabled fields must be filled; a disabled field is empty on purpose
                        // for that price type.
                        if (orderPrice.isEnabled() && Utils.isEmpty(orderPrice.getText().toString().trim())) {
                            ToastUtil.showShort(StringUtils.getString(R.string.modify_order_hint2));
                            return;
                        } else if (orderNum.isEnabled() && Utils.isEmpty(orderNum.getText().toString().trim())) {
                            ToastUtil.showShort(StringUtils.getString(R.string.modify_order_hint3));
                            return;
                        } else if (orderTrigger.isEnabled() && Utils.isEmpty(orderTrigger.getText().toString().trim())) {
                            ToastUtil.showShort(StringUtils.getString(R.string.modify_order_hint4));
                            return;
                        }
                        String price = orderPrice.getText().toString().trim();
                        String num = orderNum.getText().toString().trim();
                        String triggerprice = orderTrigger.getText().toString().trim();
                        //下单tick校验
                        double tick = ArithDecimal.div(contractInfo.getFLowerTick(),
                                Math.pow(10,contractInfo.getFDotNum()));
                        // tick is the smallest price step, FLowerTick divided by 10 to the power
                        // FDotNum; for example FLowerTick 25 with FDotNum 2 gives 0.25. A zero
                        // tick would make every later division meaningless, so the order is
                        // refused.
                        if(tick ==0){
                            ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint3));
                            return;
                        }
                        //将Tick小数部分换算为最小变动单位的倍数
                        double uppertick1=ArithDecimal.add(ArithDecimal.div(ArithDecimal.sub(contractInfo.getFUpperTick(),
                                Math.floor(contractInfo.getFUpperTick())),tick),Math.floor(contractInfo.getFUpperTick()));
                        // Both upper ticks are turned into counts of tick units by keeping the
                        // whole part and dividing only the fractional part by tick; with tick
                        // 0.25, an FUpperTick of 0.5 gives 0 + 0.5 / 0.25 = 2 units. uppertick2 is
                        // the same for FUpperTick2.
                        double uppertick2=ArithDecimal.add(ArithDecimal.div(ArithDecimal.sub(contractInfo.getFUpperTick2(),
                                Math.floor(contractInfo.getFUpperTick2())),tick),Math.floor(contractInfo.getFUpperTick2()));
                        // Price level that chooses between the two tick sizes when a second one
                        // exists.
                        double tickprice=contractInfo.getFTickPrice();
                        // Latest market snapshot for the contract; the trigger checks below
                        // compare against its last, ask or bid price.
                        MarketContract mi=(MarketContract)Global.contractMarketMap.get(contractInfo.getContractNo());
                        double mprice=0,mtriggerPrice=0;
                        int pricetype=Integer.parseInt(selectedInfo.priceType);
                        if(mi==null){
                            ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint9));
                            return;
                        }else{
                            dbManager.selectCommodityNo(mi.code);
                        }
                        // The limit price must be non-zero and lie on the tick grid that applies
                        // at its level.
                        if (orderPrice.isEnabled()) {
                            try {
                                mprice = Double.parseDouble(price);
                                if (mprice==0) {
                                    ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint20));
                                    return;
                                }
                                double firstPart=0,fTick;
                                // With a split price and a second tick, prices below tickprice use
                                // uppertick2 and the rest uppertick1; otherwise uppertick1 always
                                // applies.
                                if(tickprice>0&&uppertick2>0){//含拆单价
                                    if(mprice<tickprice){
                                        fTick = uppertick2;//Tick小于拆单价，取其tick值
                                    }else{
                                        fTick = uppertick1;//Tick大于或等于拆单价，取其tick值
                                    }
                                }else{//取其tick值
                                    fTick = uppertick1;
                                }
                                //报价换算为最小变动单位后，判断是否为Tick的整数倍
                                double basePrice = ArithDecimal.add(ArithDecimal.div(ArithDecimal.sub(mprice,(int)mprice),tick),(int)mprice);
                                // basePrice uses the same unit conversion as the upper ticks; with
                                // tick 0.25 and fTick 2, 12.75 gives 12 + 3 = 15, and 15 / 2 = 7.5
                                // is refused, while 12.5 gives 14 and 14 / 2 = 7 is accepted.
                                firstPart= ArithDecimal.div(basePrice,fTick);
                                if (ArithDecimal.sub(firstPart,Math.floor(firstPart))!=0) {
                                    ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint21));
                                    return;
                                }
                            } catch (Exception e) {
                                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint22));
                                return;
                            }
                        }
                        // The trigger price gets the same zero and tick-grid checks as the limit
                        // price, with its own messages.
                        if (orderTrigger.isEnabled()) {
                            try {
                                mtriggerPrice = Double.parseDouble(triggerprice);
                                if (mtriggerPrice==0) {
                                    ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint24));
                                    return;
                                }
                                double firstPart=0,fTick;
                                if(tickprice>0&&uppertick2>0){//含拆单价
                                    if(mtriggerPrice<tickprice){
                                        fTick = uppertick2;//Tick小于拆单价，取其tick值
                                    }else{
                                        fTick = uppertick1;//Tick大于或等于拆单价，取其tick值
                                    }
                                }else{//取其tick值
                                    fTick = uppertick1;
                                }
                                //报价换算为最小变动单位后，判断是否为Tick的整数倍
                                double basePrice = ArithDecimal.add(ArithDecimal.div(ArithDecimal.sub(mtriggerPrice,(int)mtriggerPrice),tick),(int)mtriggerPrice);
                                // Same conversion and whole-number test as for the limit price.
                                firstPart= ArithDecimal.div(basePrice,fTick);
                                if (ArithDecimal.sub(firstPart,Math.floor(firstPart))!=0) {
                                    ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint25));
                                    return;
                                }
                            } catch (Exception e) {
                                ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint26));
                                return;
                            }
                        }
                        // Stop types are checked against the market. For a buy ("1") the trigger
                        // must be above the last price, or the ask when there is no last price,
                        // and for type 3 the limit must not be below the trigger. For a sell ("2")
                        // the trigger must be below the last price or the bid, and the type 3
                        // limit must not be above the trigger.
                        if(pricetype==3||pricetype==4){
                            String currPrice=mi.currPrice;
                            // priceName is added to the error toast so the user sees which market
                            // price the trigger was compared with.
                            String priceName=StringUtils.getString(R.string.last_price);
                            if("1".equals(selectedInfo.buySale)){
                                if(Utils.isEmpty(currPrice)){
                                    currPrice=mi.salePrice;
                                    priceName=StringUtils.getString(R.string.ask_price);
                                }
                                // When neither the last price nor the fallback quote is available,
                                // the trigger cannot be checked and the request is refused.
                                if(Utils.isEmpty(currPrice)){
                                    ToastUtil.showLong(StringUtils.getString(R.string.order_hint5));
                                    return;
                                }

                                if(!Utils.isEmpty(currPrice)){
                                    if(mtriggerPrice<=Double.parseDouble(currPrice)){
                                        ToastUtil.showLong(StringUtils.getString(R.string.order_hint3)+priceName);
                                        return;
                                    }
                                }
                                if(pricetype==3){
                                    if(mprice<mtriggerPrice){
                                        ToastUtil.showLong(StringUtils.getString(R.string.order_hint4));
                                        return;
                                    }
                                }
                            }
                            if("2".equals(selectedInfo.buySale)){
                                if(Utils.isEmpty(currPrice)){
                                    currPrice=mi.buyPrice;
                                    priceName=StringUtils.getString(R.string.bid_price);
                                }
                                if(Utils.isEmpty(currPrice)){
                                    ToastUtil.showLong(StringUtils.getString(R.string.order_hint5));
                                    return;
                                }
                                if(!Utils.isEmpty(currPrice)){
                                    if(mtriggerPrice>=Double.parseDouble(currPrice)){
                                        ToastUtil.showLong(StringUtils.getString(R.string.order_hint1)+priceName);
                                        return;
                                    }
                                }
                                if(pricetype==3){
                                    if(mprice>mtriggerPrice){
                                        ToastUtil.showLong(StringUtils.getString(R.string.order_hint2));
                                        return;
                                    }
                                }
                            }
                        }
                        //若下单数量 < 1，则提示“下单数量必须大于等于1。”
                        if(Integer.parseInt(num)<1){
                            // Quantities such as 0 or negatives are refused here.
                            ToastUtil.showShort(StringUtils.getString(R.string.order_hint6));
                            return;
                        }
                        // The request is sent with the trimmed text values; the popup closes only
                        // after a request was sent.
                        modifyOrder(price, num, triggerprice);
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                }
                //键盘显示时点击事件
                if (keyContentPopupWindow != null){
                    keyContentPopupWindow.dismiss();
                }
            }
        }
    }

    /**
     * Scroll position is not needed; only the scroll state matters here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Works with MyHandler: refreshes are held back while the list moves, so rows are not replaced
     * while the user is scrolling, and they are done once it stops.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            //当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScrollState=false;
                if(isNeedUpdate){
                    //自动执行刷新
                    isNeedUpdate=false;
                    // Reloads from the feed instead of keeping the message that was skipped, so
                    // the newest state is shown.
                    weituoList.clear();
                    weituoList.addAll(loadWeituoList());
                    adapter.notifyDataSetChanged();
                }
                break;
            //当开始滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrollState=true;
                break;
            //当滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                isScrollState=true;
                break;
            default:
                break;
        }
    }

    /**
     * Touches on the three modify fields mark that field as selected and point the custom keypad
     * at it; the price fields pass the contract's tick data so the keypad can step prices, while
     * quantity uses the plain overload. Returning false lets the EditText handle the touch as
     * well, and exceptions are swallowed so a touch can never crash the page.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (v.getId() == R.id.dialog_edit_text_ordernum){
                orderNum.setSelected(true);
                orderPrice.setSelected(false);
                orderTrigger.setSelected(false);
                if(keyContentPopupWindow != null){
                    // Without contract data the keypad is not attached and only a hint is shown.
                    if(contractInfo==null){
                        ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                    }
                    else{
                        keyContentPopupWindow.setKeyProperty(StringUtils.getString(R.string.ticket_qty),orderNum,view);
                    }
                }
            }
            else if (v.getId() == R.id.dialog_edit_text_orderprice){
                orderNum.setSelected(false);
                orderPrice.setSelected(true);
                orderTrigger.setSelected(false);
                if(keyContentPopupWindow != null){
                    if(contractInfo==null){
                        ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                    }
                    else{
                        keyContentPopupWindow.setKeyProperty(StringUtils.getString(R.string.order_price),contractInfo.getFUpperTick(),contractInfo.getFDotNum(),contractInfo.getFLowerTick(),orderPrice,view,contractInfo.getFTickPrice(),contractInfo.getFUpperTick2());
                    }
                }
            }
            else if (v.getId() == R.id.dialog_edit_text_triggerprice){
                orderNum.setSelected(false);
                orderPrice.setSelected(false);
                orderTrigger.setSelected(true);
                if(keyContentPopupWindow != null){
                    if(contractInfo==null){
                        ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                    }
                    else{
                        keyContentPopupWindow.setKeyProperty(StringUtils.getString(R.string.trigger_price),contractInfo.getFUpperTick(),contractInfo.getFDotNum(),contractInfo.getFLowerTick(),orderTrigger,view,contractInfo.getFTickPrice(),contractInfo.getFUpperTick2());
                    }
                }
            }
            //若是false，不消费，事件向下传递
            //若是true，消费，拦截事件
        }catch (Exception e){

        }
        return false;
    }

    /**
     * A tap hands the order to the auto-fill callback, but only when its contract exists in the
     * local database; errors such as a stale position are swallowed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            if(weituoList!=null){
                OrderResponseInfo info=(OrderResponseInfo)weituoList.get(position).deepCopy();

                ContractInfo tempContractInfo = dbManager.getContractInfo(info.code);
                if(tempContractInfo ==null){
                    ToastUtil.showShort(R.string.contract_not_found);
                }else{
                    if(traderAutoFillOrder!=null){
                        traderAutoFillOrder.entrustAutoFillOrder(info);
                    }
                }
            }


        }catch (Exception e){

        }

    }
    /**
     * A long press locks the list, checks the connection, stores the order and its contract for
     * later modify or cancel, and sends the order to the auto-fill callback. The modify/cancel
     * dialog only appears when a callback is set and the order is in one of three working states.
     * Returning true consumes the gesture, so no tap follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        synchronized(weituoList) {
            try {
                if(weituoList==null){
                    return false;
                }else if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
                    ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
                    return true;
                } else {
                    // selectedInfo is set before the contract lookup, so it changes even when the
                    // lookup then fails.
                    selectedInfo = weituoList.get(position);
                    contractInfo = dbManager.getContractInfo(selectedInfo.code);
                    if (contractInfo == null) {

                        ToastUtil.showShort(R.string.contract_not_found);
                        return true;
                    }else{
                        if(traderAutoFillOrder!=null){
                            traderAutoFillOrder.entrustAutoFillOrder(selectedInfo);
                            if (Constants.TRADE_STATUS_YIQINGQIU.equals(selectedInfo.orderState) || Constants.TRADE_STATUS_YIPAIDUI.equals(selectedInfo.orderState) || Constants.TRADE_STATUS_BUFEN.equals(selectedInfo.orderState)) {
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                                //弹出对话框，进行修改或取消操作
                                CustomDialog customDialog = new CustomDialog(getActivity());
                                // Both buttons carry ORDER_BUTTON, so onClick routes them to its
                                // first block, which tells modify from cancel by view id.
                                alertDialog = customDialog.createListDialog(StringUtils.getString(R.string.modify_order), StringUtils.getString(R.string.cancel_order), null, true);
                                customDialog.getConfirmBtn().setOnClickListener(this);
                                customDialog.getCancelBtn().setOnClickListener(this);
                                TraderTag tag = new TraderTag(TraderTag.TRADER_TYPE_ORDER_BUTTON);
                                customDialog.getConfirmBtn().setTag(tag);
                                customDialog.getCancelBtn().setTag(tag);
                                alertDialog.show();
                            }
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Builds a new modify popup on every call and rebinds the field references to it. Both buttons
     * carry the MODIFY tag. The popup is focusable, centred with a 50 pixel vertical offset, and
     * the activity is dimmed to 0.5. The dismiss listener restores full opacity and closes the
     * keypad, however the popup closes.
     */
    private void showModifyPopupWindow() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_modify_order, null);
        ScrollView layoutScrollView = (ScrollView) layout.findViewById(R.id.dialog_edit_text_layout);
        layoutScrollView.setBackgroundDrawable(null);
        Button confirmBtn = (Button) layout.findViewById(R.id.dialog_btn_confirm);
        Button cancelBtn = (Button) layout.findViewById(R.id.dialog_btn_cancel);
        confirmBtn.setText(StringUtils.getString(R.string.modify_order));
        cancelBtn.setText(StringUtils.getString(R.string.cancel));
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        TraderTag tag = new TraderTag(TraderTag.TRADER_TYPE_ORDER_BUTTON_MODIFY);
        confirmBtn.setTag(tag);
        cancelBtn.setTag(tag);
        TextView titleTextView = (TextView) layout.findViewById(R.id.dialog_edit_text_title);
        titleTextView.setText(StringUtils.getString(R.string.modify_order));
        orderPrice = (EditText) layout.findViewById(R.id.dialog_edit_text_orderprice);
        orderNum = (EditText) layout.findViewById(R.id.dialog_edit_text_ordernum);
        orderTrigger = (EditText) layout.findViewById(R.id.dialog_edit_text_triggerprice);
        orderPriceLayout = (LinearLayout) layout.findViewById(R.id.dialog_edit_text_orderprice_layout);
        orderNumLayout = (LinearLayout) layout.findViewById(R.id.dialog_edit_text_ordernum_layout);
        orderTriggerLayout = (LinearLayout) layout.findViewById(R.id.dialog_edit_text_triggerprice_layout);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // An interceptor that always returns false leaves touch handling to the popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 50);
        Utils.setTranslucenceBg(getActivity(), 0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Utils.setTranslucenceBg(getActivity(), 1.0f);
                if(keyContentPopupWindow != null && keyContentPopupWindow.isShowing()){
                    keyContentPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * When the page becomes visible it reloads, covering the updates update() skips while the page
     * is hidden. This can be called before the view exists, hence the check on the list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getUserVisibleHint()){
            if (lv_trader_order_entrust!=null) {
                weituoList.clear();
                weituoList.addAll(loadWeituoList());
                if (adapter == null) {
                    adapter = new TraderPagerOrderEntrustAdapter(getActivity(), weituoList);
                    lv_trader_order_entrust.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }


    /**
     * Only order-related feed events cause a refresh, and only while the page is visible. The list
     * is built on the notifying thread and passed to the handler, which was created in initDate on
     * the thread running onCreateView, so the adapter's list changes only on that thread. A data
     * object that is not a TraderTag ends in the catch.
     */
    @Override
    public void update(Observable observable, Object data) {

        try {
            TraderTag type = (TraderTag) data;
            if (type != null) {
                switch (type.mType) {
                    case TraderTag.TRADER_TYPE_ORDERSEARCH:
                    case TraderTag.TRADER_TYPE_SYSTEMNOGET:
                    case TraderTag.TRADER_TYPE_ORDER:
                    case TraderTag.TRADER_TYPE_ORDERSTATUS:
                    case TraderTag.TRADER_TYPE_CANCLE:
                    case TraderTag.TRADER_TYPE_MODIFY:
                        if (handler!=null&&getUserVisibleHint()) {
                            // A separate list, so weituoList itself is never changed here.
                            ArrayList<OrderResponseInfo> tempList = new ArrayList<OrderResponseInfo>();
                            tempList.addAll(loadWeituoList());
                            Message message = handler.obtainMessage();
                            message.what = 0;
                            message.obj = tempList;
                            handler.sendMessage(message);
                        }
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the feed's order list sorted by SortByOrderDateTime, or null when there is no feed.
     * The list the feed returns is sorted in place, and its contracts are queued for market data.
     */
    private ArrayList<OrderResponseInfo> loadWeituoList() {
        ArrayList<OrderResponseInfo> mweituoList = null;
        if (traderDataFeed == null) {
            return null;
        }
        mweituoList = traderDataFeed.getWeituoInfoList();
        // 排序，时间先后
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(mweituoList, new SortByOrderDateTime());
        reqWeituoMarket(mweituoList);
        return mweituoList;
    }

    /**
     * Adds an "exchange,code" key for each order to the shared request list, once each; for
     * example exchangeCode E with code C gives "E,C". If any key on that list is not yet in
     * reqMarketContractList, it starts one market data request with Global.MARKETTIMEINTERVAL.
     */
    private void reqWeituoMarket(ArrayList<OrderResponseInfo> list) {
        boolean needreqmarket = false;
        for (OrderResponseInfo temp : list) {
            String contract = temp.exchangeCode + "," + temp.code;
            if (!Global.reqTraderMarketDataList.contains(contract)) {
                Global.reqTraderMarketDataList.add(contract);
            }
        }
        for (String temp : Global.reqTraderMarketDataList) {
            if (Global.reqMarketContractList.contains(temp)) {
                continue;
            }
            needreqmarket = true;
        }
        if (needreqmarket) {
            MarketDataFeedFactory.getInstances().doreqMarket(Global.MARKETTIMEINTERVAL);
        }
    }

    /**
     * Builds the cancel from selectedInfo, so it must only run after a long press set it. The user
     * id comes from Global.userAccount, otherwise from the first entry the login map iterates to;
     * with neither, it stays at the default.
     */
    private void cancelOrder() {
        CancelInfo cancelInfo = new CancelInfo();
        if (!Utils.isEmpty(Global.userAccount)) {
            cancelInfo.userId = Global.userAccount;
        } else if (traderDataFeed.getLoginInfoMap() != null && traderDataFeed.getLoginInfoMap().size() > 0) {
            Iterator<LoginResponseInfo> iterator = traderDataFeed.getLoginInfoMap().values().iterator();
            if (iterator.hasNext()) {
                LoginResponseInfo info = iterator.next();
                cancelInfo.userId = info.userId;
            }
        }
        cancelInfo.accountNo = selectedInfo.accountNo;
        cancelInfo.systemNo = selectedInfo.systemNo;
        cancelInfo.orderNo = selectedInfo.orderNo;
        cancelInfo.exchangeCode = selectedInfo.exchangeCode;
        cancelInfo.code = selectedInfo.code;
        cancelInfo.buySale = selectedInfo.buySale;
        cancelInfo.orderNumber = selectedInfo.orderNumber;
        cancelInfo.orderPrice = selectedInfo.orderPrice;
        cancelInfo.filledNumber = selectedInfo.filledNumber;
        cancelInfo.tradeType = selectedInfo.tradeType;
        cancelInfo.priceType=selectedInfo.priceType;
        cancelInfo.htsType=selectedInfo.htsType;
        cancelInfo.FIsRiskOrder = selectedInfo.FIsRiskOrder;

        traderDataFeed.sendCancel(cancelInfo);
    }

    /**
     * Same user id rule as cancelOrder. The request carries the original number, price and trigger
     * next to the new values, and localNo and systemNo are passed to sendModify separately.
     */
    private void modifyOrder(String price, String num, String triggerprice) {
        ModifyInfo modifyInfo = new ModifyInfo();
        if (!Utils.isEmpty(Global.userAccount)) {
            modifyInfo.userId= Global.userAccount;
        } else if (traderDataFeed.getLoginInfoMap() != null && traderDataFeed.getLoginInfoMap().size() > 0) {
            Iterator<LoginResponseInfo> iterator = traderDataFeed.getLoginInfoMap().values().iterator();
            if (iterator.hasNext()) {
                LoginResponseInfo info = iterator.next();
                modifyInfo.userId = info.userId;
            }
        }
        modifyInfo.orderNo = selectedInfo.orderNo;
        modifyInfo.exchangeCode= selectedInfo.exchangeCode;
        modifyInfo.code = selectedInfo.code;
        modifyInfo.buySale = selectedInfo.buySale;
        modifyInfo.orderNumber= selectedInfo.orderNumber;
        modifyInfo.orderPrice = selectedInfo.orderPrice;
        modifyInfo.filledNumber = selectedInfo.filledNumber;
        modifyInfo.modifyNumber= num;
        modifyInfo.modifyPrice= price;
        modifyInfo.tradeType = selectedInfo.tradeType;
        modifyInfo.priceType=selectedInfo.priceType;
        modifyInfo.FIsRiskOrder= selectedInfo.FIsRiskOrder;
        modifyInfo.triggerPrice= selectedInfo.triggerPrice;
        modifyInfo.modifyTriggerPrice = triggerprice;
        modifyInfo.validDate= selectedInfo.validDate;
        modifyInfo.accountNo = selectedInfo.accountNo;
        traderDataFeed.sendModify(modifyInfo, selectedInfo.localNo, selectedInfo.systemNo);
    }

    /**
     * Runs on the thread the handler was created on and applies lists posted by update().
     */
    class MyHandler extends Handler {
        /**
         * Only what == 0 is used. On the first delivery with no adapter, the list is wrapped in a
         * new adapter. While scrolling, the posted list is dropped and only isNeedUpdate is set;
         * onScrollStateChanged reloads later.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (adapter == null) {
                        weituoList.addAll((ArrayList<OrderResponseInfo>) msg.obj);
                        adapter = new TraderPagerOrderEntrustAdapter(getActivity(), weituoList);
                        lv_trader_order_entrust.setAdapter(adapter);
                    }
                    if(isScrollState){
                        //若正在滚动，则记录，停止后自动刷新
                        isNeedUpdate=true;
                    }else {
                        //若停止滚动，则直接刷新
                        isNeedUpdate=false;
                        weituoList.clear();
                        weituoList.addAll((ArrayList<OrderResponseInfo>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Until the host sets this, taps do nothing and long presses show no modify/cancel dialog.
     */
    public void setAutoFillOrder(TraderAutoFillOrder autoFillOrder) {
        this.traderAutoFillOrder=autoFillOrder;
    }
    /**
     * Receives the order chosen by a tap or long press.
     */
    public interface TraderAutoFillOrder{
        void entrustAutoFillOrder(OrderResponseInfo orderInfo);
    }
    /**
     * Does nothing before the view exists, because the root is null. Otherwise it colours the
     * header, lines and list from theme keys and asks the adapter to redraw its rows.
     */
    private void setViewsColor() {
        if(llayout_trader_order_entrust_root !=null){
            llayout_trader_order_entrust_root.setBackgroundColor(ThemeChangeUtil.getColor("base_trader_order_foot_title2_bg_color", true));
            tv_trader_order_entrust_title_contract.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_entrust_title_state.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_entrust_title_deal.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_entrust_title_orderprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_entrust_title_triggerprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_entrust_title_ordernum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_entrust_title_fillednum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_entrust_title_validdate.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_entrust_title_ordertime.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_entrust_title_average_transaction_price.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            lv_trader_order_entrust.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            adapter.notifyDataSetChanged();
            line_orader_order_entrust_title_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_entrust_title_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_entrust_title_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_entrust_title_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_entrust_title_5.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_entrust_title_6.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_entrust_title_7.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_entrust_title_8.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_entrust_title_9.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        }
    }
    //广播接受者实现
    private class DownloadOptionUpdateUIReceiver extends BroadcastReceiver {
        /**
         * Redraws the rows without reloading the list; the filter registered in onCreateView only
         * carries this one action.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ACTION_DOWNLOADOPTION_UPDATEUI)){
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }
}
