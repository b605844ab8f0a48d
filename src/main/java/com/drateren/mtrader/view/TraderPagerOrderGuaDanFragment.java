/*
 * Shows the account's working orders (the guadan list from the trader data feed) in a list sorted
 * by order time, and lets the user modify or cancel one of them. The fragment observes the trader
 * feed: on order-related notifications it reloads the list and posts it through a Handler, which
 * refreshes the list in place or waits until scrolling stops. A long click stores the order and
 * its contract in shared fields, then a choice dialog leads to a cancel confirmation or to a
 * modify popup filled from that order. onClick checks the modify entries against the contract's
 * tick sizes and stop-price rules before sending the request, and every list load also asks for
 * market data on the orders' contracts.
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
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.ModifyInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.mtrader.adapter.TraderPagerOrderGuaDanAdapter;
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
import java.util.Observable;
import java.util.Observer;

/**
 * 描述:委托挂单的界面
 */
public class TraderPagerOrderGuaDanFragment extends Fragment implements Observer, AdapterView.OnItemLongClickListener,
        View.OnClickListener, AbsListView.OnScrollListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    private LinearLayout llayout_trader_order_guadan_title_root;
    private TextView tv_trader_order_guadan_title_contract;
    private TextView tv_trader_order_guadan_title_deal;
    private TextView tv_trader_order_guadan_title_orderdprice;
    private TextView tv_trader_order_guadan_title_ordernum;
    private TextView tv_trader_order_guadan_title_guadannum;
    private View line_orader_order_guadan_title_1;
    private View line_orader_order_guadan_title_2;
    private View line_orader_order_guadan_title_3;
    private View line_orader_order_guadan_title_4;
    private View line_orader_order_guadan_1;

    private ListView lv_orader_order_guadan;

    /**
     * Backing list shared with the adapter: refreshes clear and refill this same instance and then
     * call notifyDataSetChanged, so the adapter never needs a new list.
     */
    private ArrayList<OrderResponseInfo> guadanList;

    /**
     * Holds whichever dialog is currently shown: first the modify/cancel choice, then the cancel
     * confirmation. Each new dialog replaces the reference, so only the latest one can be
     * dismissed through it.
     */
    private Dialog alertDialog;
    private PopupWindow popupWindow;

    private TraderDataFeed traderDataFeed;

    /**
     * Order picked by the last long click. The cancel, modify and popup-fill code all read it, so
     * it must be set before any of those dialogs open.
     */
    private OrderResponseInfo selectedInfo;
    /**
     * Contract of selectedInfo, looked up from the database on long click. It supplies the tick
     * values for the key popup and for the price checks in onClick.
     */
    private ContractInfo contractInfo;

    /**
     * Carries reloaded lists from update() to the thread that created it, where the list and
     * adapter are changed.
     */
    private MyHandler handler;

    private DownloadOptionUpdateUIReceiver downloadOptionUpdateUIReceiver;

    private DBManager dbManager;

    /**
     * Broadcast action that makes the receiver redraw the rows without reloading the list.
     */
    private static final String ACTION_DOWNLOADOPTION_UPDATEUI = "action.downloadoption.updateUI";

    /**
     * Callback that receives a tapped or long-clicked order so another screen can prefill its
     * order entry.
     */
    private TraderAutoFillOrder traderAutoFillOrder;

    // 键盘弹窗
    private KeyContentPopupWindow keyContentPopupWindow;

    /**
     * Root of this fragment's layout, also passed to the key popup in onTouch.
     */
    private View view;

    private TraderPagerOrderGuaDanAdapter adapter;

    // 用于listview滚动状态变化的数据刷新
    /** 是否滚动状态 */
    private boolean isScrollState = false;
    /** 处于滚动状态是否需要更新数据 */
    private boolean isNeedUpdate = false;

    /**
     * Price entry of the modify popup; this and the two fields and layouts below are reassigned
     * each time showModifyPopupWindow builds a new popup.
     */
    private EditText orderPrice;
    // 委托数量输入框
    private EditText orderNum;
    // 触发价格输入框
    private EditText orderTrigger;

    //委托价格的条状框linearlayout
    private LinearLayout orderPriceLayout;
    //委托数量的条状框linearlayout
    private LinearLayout orderNumLayout;
    //委托触发价格的条状框linearylayout
    private LinearLayout orderTriggerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The custom key popup is built once per view, before initDate and initView, so onTouch
        // and the modify flow always find it non-null.
        view = inflater.inflate(R.layout.trader_order_guadan_view, null);
        // 初始化键盘
        LayoutInflater inflater1 = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater1.inflate(R.layout.keycontent, null);
        keyContentPopupWindow = new KeyContentPopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initDate();
        initView(view);

        // 注册一个Receiver
        downloadOptionUpdateUIReceiver = new DownloadOptionUpdateUIReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DOWNLOADOPTION_UPDATEUI);
        // Registered here and unregistered in onDestroyView, so each created view has exactly one
        // registration to undo.
        getActivity().registerReceiver(downloadOptionUpdateUIReceiver,
                intentFilter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        setViewsColor();
    }

    @Override
    public void onDestroyView() {
        // Undoes the addObserver in initDate so the feed stops calling update() after the view is
        // gone.
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
        }
        // 取消注册
        if (downloadOptionUpdateUIReceiver != null) {
            getActivity().unregisterReceiver(downloadOptionUpdateUIReceiver);
        }
        super.onDestroyView();
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        // Created on the thread running onCreateView, so its messages are handled on that same
        // thread.
        handler = new MyHandler();

        dbManager = new DBManager(getActivity().getApplicationContext());

        guadanList = new ArrayList<OrderResponseInfo>();

        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity()
                .getApplicationContext());
        // From here on, update() can be called for each feed change, which is why the handler is
        // created before this line.
        traderDataFeed.addObserver(this);
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        llayout_trader_order_guadan_title_root = (LinearLayout) view
                .findViewById(R.id.llayout_trader_order_guadan_title_root);
        tv_trader_order_guadan_title_contract = (TextView) view
                .findViewById(R.id.tv_trader_order_guadan_title_contract);
        tv_trader_order_guadan_title_deal = (TextView) view
                .findViewById(R.id.tv_trader_order_guadan_title_deal);
        tv_trader_order_guadan_title_orderdprice = (TextView) view
                .findViewById(R.id.tv_trader_order_guadan_title_orderdprice);
        tv_trader_order_guadan_title_ordernum = (TextView) view
                .findViewById(R.id.tv_trader_order_guadan_title_ordernum);
        tv_trader_order_guadan_title_guadannum = (TextView) view
                .findViewById(R.id.tv_trader_order_guadan_title_guadannum);

        line_orader_order_guadan_title_1 = view
                .findViewById(R.id.line_orader_order_guadan_title_1);
        line_orader_order_guadan_title_2 = view
                .findViewById(R.id.line_orader_order_guadan_title_2);
        line_orader_order_guadan_title_3 = view
                .findViewById(R.id.line_orader_order_guadan_title_3);
        line_orader_order_guadan_title_4 = view
                .findViewById(R.id.line_orader_order_guadan_title_4);
        line_orader_order_guadan_1 = view
                .findViewById(R.id.line_orader_order_guadan_1);

        lv_orader_order_guadan = (ListView) view
                .findViewById(R.id.lv_orader_order_guadan);

        // The first load happens here, so the adapter starts with the feed's current orders sorted
        // by time.
        guadanList.addAll(loadGuadanList());

        if (guadanList != null) {
            adapter = new TraderPagerOrderGuaDanAdapter(getActivity(),
                    guadanList);
            lv_orader_order_guadan.setAdapter(adapter);
        }

        // A single tap only prefills via the callback; a long click opens the modify/cancel
        // choice. The touch listener on the list is the same onTouch used by the popup entries,
        // and it ignores views with other ids.
        lv_orader_order_guadan.setOnItemClickListener(this);
        lv_orader_order_guadan.setOnItemLongClickListener(this);
        //滚动监听
        lv_orader_order_guadan.setOnScrollListener(this);
        lv_orader_order_guadan.setOnTouchListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before onCreateView has run; the list-view check skips the reload
        // until the view exists. Each time the page becomes visible the list is reloaded from the
        // feed.
        if (getUserVisibleHint() && lv_orader_order_guadan != null) {
            guadanList.clear();
            guadanList.addAll(loadGuadanList());
            if (adapter == null) {
                adapter = new TraderPagerOrderGuaDanAdapter(getActivity(),
                        guadanList);
                lv_orader_order_guadan.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            if (guadanList != null) {
                // A deep copy is passed so the callback cannot change the element the adapter is
                // showing.
                OrderResponseInfo info = (OrderResponseInfo) guadanList.get(position).deepCopy();

                // The order is passed on only when its contract exists locally; otherwise a toast
                // is shown and nothing is filled.
                ContractInfo tempContractInfo = dbManager.getContractInfo(info.code);
                if (tempContractInfo == null) {
                    ToastUtil.showShort(R.string.contract_not_found);
                    return;
                }

                if (traderAutoFillOrder != null) {
                    traderAutoFillOrder.guadanAutoFillOrder(info);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Returns true after handling so the list consumes the long click; false is returned only
        // when the list is missing.
        synchronized (guadanList) {
            try {
                if (guadanList == null) {
                    return false;
                }

                // A disconnected feed stops the flow before any order is selected, so selectedInfo
                // keeps its earlier value.
                if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
                    ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
                    return true;
                }

                // The list element itself is kept, not a copy, and later cancel and modify
                // requests are built from it.
                selectedInfo = (OrderResponseInfo) (guadanList.get(position));
                contractInfo = dbManager.getContractInfo(selectedInfo.code);
                if (contractInfo == null) {
                    ToastUtil.showShort(R.string.contract_not_found);
                    return true;
                }

                if (traderAutoFillOrder != null) {
                    // The dialog only opens when a callback is set; without one the order is still
                    // selected but no choice is offered.
                    traderAutoFillOrder.guadanAutoFillOrder(selectedInfo);

                    // An older dialog still on screen is closed first so alertDialog always refers
                    // to the one shown.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }

                    CustomDialog customDialog = new CustomDialog(getActivity());
                    alertDialog = customDialog.createListDialog(
                            StringUtils.getString(R.string.modify_order), StringUtils.getString(R.string.cancel_order), null,
                            true);
                    customDialog.getConfirmBtn().setOnClickListener(this);
                    customDialog.getCancelBtn().setOnClickListener(this);
                    // 改单或撤单的选择
                    TraderTag tag = new TraderTag(TraderTag.TRADER_TYPE_ORDER_BUTTON);
                    customDialog.getConfirmBtn().setTag(tag);
                    customDialog.getCancelBtn().setTag(tag);

                    alertDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    }

    //滚动状态监听
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Together with MyHandler this defers list changes while the user touches or flings the list:
     * the handler only sets isNeedUpdate during scrolling, and the idle state here performs the
     * postponed reload once.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScrollState = false;
                if (isNeedUpdate) {
                    isNeedUpdate = false;

                    // The list is reloaded from the feed instead of using the handler's stored
                    // message, so the newest state is shown after scrolling.
                    guadanList.clear();
                    guadanList.addAll(loadGuadanList());
                    adapter.notifyDataSetChanged();
                }
                break;
            // 滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrollState = true;

                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                isScrollState = true;
                break;
            default:
                break;
        }
    }

    /**
     * Handles taps on the three entries of the modify popup. It marks the tapped entry as selected
     * and points the custom key popup at it, using the contract's tick values for the two price
     * entries. It returns false so the EditText still gets the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (v.getId() == R.id.dialog_edit_text_ordernum) {
                orderNum.setSelected(true);
                orderPrice.setSelected(false);
                orderTrigger.setSelected(false);
                if (keyContentPopupWindow != null) {
                    // Without a contract from the long click there are no tick values to give the
                    // key popup, so only a hint is shown.
                    if (contractInfo == null) {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                    } else {
                        keyContentPopupWindow.setKeyProperty(
                                StringUtils.getString(R.string.ticket_qty), orderNum, view);
                    }
                }
            } else if (v.getId() == R.id.dialog_edit_text_orderprice) {
                orderNum.setSelected(false);
                orderPrice.setSelected(true);
                orderTrigger.setSelected(false);
                if (keyContentPopupWindow != null) {
                    if (contractInfo == null) {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                    } else {
                        keyContentPopupWindow.setKeyProperty(
                                StringUtils.getString(R.string.order_price),
                                contractInfo.getFUpperTick(),
                                contractInfo.getFDotNum(),
                                contractInfo.getFLowerTick(), orderPrice, view,
                                contractInfo.getFTickPrice(),
                                contractInfo.getFUpperTick2());
                    }
                }
            } else if (v.getId() == R.id.dialog_edit_text_triggerprice) {
                orderNum.setSelected(false);
                orderPrice.setSelected(false);
                orderTrigger.setSelected(true);
                if (keyContentPopupWindow != null) {
                    if (contractInfo == null) {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                    } else {
                        keyContentPopupWindow.setKeyProperty(
                                StringUtils.getString(R.string.trigger_price),
                                contractInfo.getFUpperTick(),
                                contractInfo.getFDotNum(),
                                contractInfo.getFLowerTick(), orderTrigger, view,
                                contractInfo.getFTickPrice(),
                                contractInfo.getFUpperTick2());
                    }
                }
            }

        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Routes clicks by the TraderTag on the button: ORDER_BUTTON for the modify/cancel choice,
     * ORDER_BUTTON_CANCEL for the cancel confirmation and ORDER_BUTTON_MODIFY for the modify
     * popup. The tag type is checked with separate if blocks, each handling its own button ids.
     */
    @Override
    public void onClick(View v) {
        TraderTag type = (TraderTag) v.getTag();
        if (type != null) {
            // 改单或撤单的选择
            if (type.mType == TraderTag.TRADER_TYPE_ORDER_BUTTON) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                if (v.getId() == R.id.dialog_btn_top_order) {
                    // The popup must be built first because it assigns orderPrice, orderNum,
                    // orderTrigger and their layouts used below.
                    showModifyPopupWindow();

                    // 设置不能弹出默认键盘
                    orderPrice.setInputType(InputType.TYPE_NULL);
                    orderNum.setInputType(InputType.TYPE_NULL);
                    orderTrigger.setInputType(InputType.TYPE_NULL);
                    orderPrice.setOnTouchListener(this);
                    orderNum.setOnTouchListener(this);
                    orderTrigger.setOnTouchListener(this);

                    if (orderPrice == null
                            || orderNum == null
                            || orderTrigger == null
                            || orderPriceLayout == null
                            || orderNumLayout == null
                            || orderTriggerLayout == null
                            || selectedInfo == null) {
                        return;
                    }

                    int tickLength;
                    // Contracts missing from the tick-length map get -1, which is passed to
                    // Utils.dataFormatPattern to build the display pattern for the prices.
                    if (Global.tickLengthhashMap.get(selectedInfo.code) == null) {
                        tickLength = -1;
                    } else {
                        tickLength = Global.tickLengthhashMap.get(selectedInfo.code);
                    }
                    String pattern = Utils.dataFormatPattern(tickLength, 1);

                    // The order's price type decides which entries can be edited: limit allows
                    // price, market allows neither price nor trigger, stop-limit allows both,
                    // stop-market allows only trigger. Disabled entries are cleared, and the
                    // quantity is always filled. Other values leave the popup as inflated.
                    switch (Integer.parseInt(selectedInfo.priceType)) {

                        case 1:// 限价
                            orderPrice
                                    .setText(Utils.isEmpty(selectedInfo.orderPrice) ? ""
                                            : Utils.dataFormat(pattern, selectedInfo.orderPrice));
                            orderNum.setText(selectedInfo.orderNumber);
                            orderPrice.setEnabled(true);
                            orderPriceLayout.setEnabled(true);
                            orderTrigger.setText(null);
                            orderTrigger.setEnabled(false);
                            orderTriggerLayout.setEnabled(false);
                            break;
                        case 2:// 市价
                            orderNum.setText(selectedInfo.orderNumber);
                            orderTrigger.setText(null);
                            orderTrigger.setEnabled(false);
                            orderTriggerLayout.setEnabled(false);
                            orderPrice.setText(null);
                            orderPrice.setEnabled(false);
                            orderPriceLayout.setEnabled(false);
                            break;
                        case 3:// 限价止损
                            orderPrice
                                    .setText(Utils.isEmpty(selectedInfo.orderPrice) ? ""
                                            : Utils.dataFormat(pattern, selectedInfo.orderPrice));
                            orderNum.setText(selectedInfo.orderNumber);
                            orderTrigger
                                    .setText(Utils.isEmpty(selectedInfo.triggerPrice) ? ""
                                            : Utils.dataFormat(pattern, selectedInfo.triggerPrice));
                            orderTrigger.setEnabled(true);
                            orderTriggerLayout.setEnabled(true);
                            orderPrice.setEnabled(true);
                            orderPriceLayout.setEnabled(true);
                            break;
                        case 4:// 市价止损
                            orderNum.setText(selectedInfo.orderNumber);
                            orderTrigger
                                    .setText(Utils.isEmpty(selectedInfo.triggerPrice) ? ""
                                            : Utils.dataFormat(pattern, selectedInfo.triggerPrice));
                            orderTrigger.setEnabled(true);
                            orderTriggerLayout.setEnabled(true);
                            orderPrice.setText(null);
                            orderPrice.setEnabled(false);
                            orderPriceLayout.setEnabled(false);
                            break;

                        default:
                            break;
                    }
                } else if (v.getId() == R.id.dialog_btn_middle_order) {
                    CustomDialog customDialog = new CustomDialog(getActivity());
                    alertDialog = customDialog.createButtonDialog(StringUtils.getString(R.string.cancel_confirm),
                            StringUtils.getString(R.string.confirm_cancel),
                            StringUtils.getString(R.string.ok), StringUtils.getString(R.string.cancel),
                            3, false);
                    // The confirmation's buttons get the CANCEL tag so their clicks reach the
                    // cancel-confirmation block below.
                    alertDialog.setCancelable(true);

                    customDialog.getConfirmBtn().setOnClickListener(this);
                    customDialog.getCancelBtn().setOnClickListener(this);
                    // 撤单确认
                    TraderTag tag = new TraderTag(TraderTag.TRADER_TYPE_ORDER_BUTTON_CANCEL);
                    customDialog.getConfirmBtn().setTag(tag);
                    customDialog.getCancelBtn().setTag(tag);

                    alertDialog.show();
                }
            }

            // 撤单确认
            if (type.mType == TraderTag.TRADER_TYPE_ORDER_BUTTON_CANCEL) {
                if (v.getId() == R.id.dialog_btn_cancel) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } else if (v.getId() == R.id.dialog_btn_confirm) {
                    // Connection and selection are checked again here because the feed can drop,
                    // or no order be selected, between the long click and this confirmation.
                    if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
                        ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
                        return;
                    }

                    if (selectedInfo == null) {
                        ToastUtil
                                .showLong(StringUtils.getString(R.string.cancel_order_error_hint1));
                        return;
                    }
                    cancelOrder();

                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            }

            // 改单窗口
            if (type.mType == TraderTag.TRADER_TYPE_ORDER_BUTTON_MODIFY) {
                if (v.getId() == R.id.dialog_btn_cancel) {
                    //隐藏键盘
                    try {
                        // Any exception while hiding the keyboard, such as no focused view, is
                        // ignored so the popup is still dismissed.
                        InputMethodManager im = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(getActivity()
                                .getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {

                    }

                    if (popupWindow != null)
                        popupWindow.dismiss();
                } else if (v.getId() == R.id.dialog_btn_confirm) {
                    if (contractInfo == null) {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                        return;
                    }

                    if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
                        ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
                        return;
                    }

                    // Only enabled entries must be filled; the price type chosen when the popup
                    // opened decides which those are.
                    if (orderPrice.isEnabled()
                            && Utils.isEmpty(orderPrice.getText().toString().trim())) {
                        ToastUtil
                                .showShort(StringUtils.getString(R.string.modify_order_hint2));
                        return;
                    }
                    if (orderNum.isEnabled()
                            && Utils.isEmpty(orderNum.getText().toString().trim())) {
                        ToastUtil
                                .showShort(StringUtils.getString(R.string.modify_order_hint3));
                        return;
                    }
                    if (orderTrigger.isEnabled() && Utils.isEmpty(orderTrigger.getText().toString().trim())) {
                        ToastUtil
                                .showShort(StringUtils.getString(R.string.modify_order_hint4));
                        return;
                    }

                    String price = orderPrice.getText().toString().trim();
                    String num = orderNum.getText().toString().trim();
                    String triggerprice = orderTrigger.getText().toString().trim();

                    // Derives the price step from the contract: unit = lowerTick / 10^dotNum. For
                    // example lowerTick 5 with dotNum 2 gives unit 0.05. A zero unit would make
                    // the divisions below meaningless, so it stops here.
                    double unit = ArithDecimal.div(
                            contractInfo.getFLowerTick(),
                            Math.pow(10d, contractInfo.getFDotNum()));
                    if (unit == 0) {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint3));
                        return;
                    }

                    // Converts upperTick into the same scale as prices: integer part plus
                    // fractional part divided by unit. With upperTick 0.05 and unit 0.05 this is 0
                    // + 0.05/0.05 = 1. upperTick2 is scaled the same way.
                    double uppertick1 = ArithDecimal
                            .add(ArithDecimal.div(
                                    ArithDecimal.sub(contractInfo.getFUpperTick(),
                                            Math.floor(contractInfo.getFUpperTick())),
                                    unit), Math.floor(contractInfo.getFUpperTick()));

                    double uppertick2 = ArithDecimal.add(ArithDecimal.div(ArithDecimal.sub(contractInfo.getFUpperTick2(),
                            Math.floor(contractInfo.getFUpperTick2())), unit),
                            Math.floor(contractInfo.getFUpperTick2()));
                    double tickprice = contractInfo.getFTickPrice();

                    // The contract must have market data in the global map, because the stop
                    // checks below compare against its prices.
                    MarketContract mi = (MarketContract) Global.contractMarketMap
                            .get(contractInfo.getContractNo());
                    double mprice = 0;
                    double mtriggerPrice = 0;

                    // Read from the order itself, so the rules below follow the order's price type
                    // regardless of what the popup shows.
                    int pricetype = Integer.parseInt(selectedInfo.priceType);

                    if (mi == null) {
                        ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint9));
                        return;
                    }
                    dbManager.selectCommodityNo(mi.code);

                    if (orderPrice.isEnabled()) {
                        try {
                            mprice = Double.parseDouble(price);
                            // A price that is zero is rejected; text that cannot be parsed goes to
                            // the catch and gets its own toast.
                            if (mprice == 0) {
                                ToastUtil
                                        .showShort(StringUtils.getString(R.string.order_error_hint20));
                                return;
                            }

                            double tick = uppertick1;
                            // When both tickPrice and the second tick are positive, prices below
                            // tickPrice must fit the second tick and others the first; otherwise
                            // the first tick always applies.
                            if (tickprice > 0 && uppertick2 > 0) {
                                if (mprice < tickprice) {
                                    tick = uppertick2;
                                } else {
                                    tick = uppertick1;
                                }
                            }

                            // Scales the price as the ticks were and requires a whole multiple of
                            // the tick. With unit 0.05 and tick 1: 12.35 gives 12 + 0.35/0.05 =
                            // 19, 19/1 has no fraction and passes; 12.37 gives 19.4 and is
                            // rejected.
                            double basePrice = ArithDecimal.add(
                                    ArithDecimal.div(
                                            ArithDecimal.sub(mprice, (int) mprice),
                                            unit), (int) mprice);
                            double multiple = ArithDecimal.div(basePrice, tick);
                            if (ArithDecimal.sub(multiple, Math.floor(multiple)) != 0) {
                                ToastUtil
                                        .showLong(StringUtils.getString(R.string.order_error_hint21));
                                return;
                            }

                        } catch (Exception e) {
                            ToastUtil
                                    .showShort(StringUtils.getString(R.string.order_error_hint22));
                            return;
                        }
                    }
                    if (orderTrigger.isEnabled()) {

                        try {
                            // Same zero, tick and parse checks as for the price, applied to the
                            // trigger with its own messages. When the trigger is disabled
                            // mtriggerPrice stays 0.
                            mtriggerPrice = Double.parseDouble(triggerprice);
                            if (mtriggerPrice == 0) {
                                ToastUtil
                                        .showShort(StringUtils.getString(R.string.order_error_hint24));
                                return;
                            }
                            double tick = uppertick1;
                            if (tickprice > 0 && uppertick2 > 0) {
                                if (mtriggerPrice < tickprice) {
                                    tick = uppertick2;
                                } else {
                                    tick = uppertick1;
                                }
                            }

                            double basePrice = ArithDecimal.add(
                                    ArithDecimal.div(
                                            ArithDecimal.sub(mtriggerPrice,
                                                    (int) mtriggerPrice), unit),
                                    (int) mtriggerPrice);
                            double multiple = ArithDecimal.div(basePrice, tick);
                            if (ArithDecimal.sub(multiple, Math.floor(multiple)) != 0) {
                                ToastUtil
                                        .showLong(StringUtils.getString(R.string.order_error_hint25));
                                return;
                            }

                        } catch (Exception ex) {
                            ToastUtil
                                    .showShort(StringUtils.getString(R.string.order_error_hint26));
                            return;
                        }
                    }

                    // 限价止损或市价止损
                    if (pricetype == 3
                            || pricetype == 4) {
                        String currPrice = mi.currPrice;
                        String priceName = StringUtils.getString(R.string.last_price);

                        // 买入
                        if ("1".equals(selectedInfo.buySale)) {
                            if (Utils.isEmpty(currPrice)) {
                                currPrice = mi.salePrice;
                                priceName = StringUtils.getString(R.string.ask_price);
                            }
                            if (Utils.isEmpty(currPrice)) {
                                ToastUtil
                                        .showLong(StringUtils.getString(R.string.order_hint5));
                                return;
                            } else {
                                // A buy stop needs a trigger strictly above the reference; for
                                // example a trigger of 100 against a last price of 100 is refused,
                                // and the toast names the price used.
                                if (!Utils.isEmpty(currPrice)
                                        && mtriggerPrice <= Double
                                        .parseDouble(currPrice)) {
                                    ToastUtil.showLong(StringUtils
                                            .getString(R.string.order_hint3)
                                            + priceName);
                                    return;
                                }
                            }

                            // For a stop-limit buy the limit price may not be below the trigger.
                            // For stop-market the price entry is disabled, so mprice stays 0 and
                            // this check is skipped.
                            if (pricetype == 3) {
                                if (mprice < mtriggerPrice) {
                                    ToastUtil
                                            .showLong(StringUtils.getString(R.string.order_hint4));
                                    return;
                                }
                            }
                        }

                        // 卖出
                        if ("2".equals(selectedInfo.buySale)) {
                            if (Utils.isEmpty(currPrice)) {
                                currPrice = mi.buyPrice;
                                priceName = StringUtils.getString(R.string.bid_price);
                            }
                            if (Utils.isEmpty(currPrice)) {
                                ToastUtil
                                        .showLong(StringUtils.getString(R.string.order_hint5));
                                return;
                            } else {
                                // A sell stop needs a trigger strictly below the reference, and a
                                // stop-limit sell may not have a limit price above the trigger.
                                if (!Utils.isEmpty(currPrice)
                                        && mtriggerPrice >= Double
                                        .parseDouble(currPrice)) {
                                    ToastUtil.showLong(StringUtils
                                            .getString(R.string.order_hint1)
                                            + priceName);
                                    return;
                                }
                            }

                            if (pricetype == 3) {
                                if (mprice > mtriggerPrice) {
                                    ToastUtil
                                            .showLong(StringUtils.getString(R.string.order_hint2));
                                    return;
                                }
                            }
                        }
                    }

                    // The quantity must be at least 1; it is checked last, after all price rules
                    // passed.
                    if (Integer.parseInt(num) < 1) {
                        ToastUtil.showShort(StringUtils.getString(R.string.order_hint6));
                        return;
                    }

                    // The popup is closed only after the request is handed to the feed; every
                    // rejection above leaves it open with the user's entries.
                    modifyOrder(price, num, triggerprice);

                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }

                // Any click in the modify popup, including ones that stop on a failed check,
                // closes the custom key popup.
                if (keyContentPopupWindow != null) {
                    keyContentPopupWindow.dismiss();
                }
            }
        }
    }

    /**
     * 修改订单的popupWindow
     */
    private void showModifyPopupWindow() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_modify_order, null);

        ScrollView layout = (ScrollView) contentView.findViewById(R.id.dialog_edit_text_layout);
        layout.setBackgroundDrawable(null);

        Button confirmButton = (Button) contentView
                .findViewById(R.id.dialog_btn_confirm);
        Button cancelButton = (Button) contentView
                .findViewById(R.id.dialog_btn_cancel);
        confirmButton.setText(StringUtils.getString(R.string.modify_order));
        cancelButton.setText(StringUtils.getString(R.string.cancel));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // 给按钮设定一个标记
        TraderTag tag = new TraderTag(TraderTag.TRADER_TYPE_ORDER_BUTTON_MODIFY);
        confirmButton.setTag(tag);
        cancelButton.setTag(tag);

        TextView titleTextView = (TextView) contentView
                .findViewById(R.id.dialog_edit_text_title);
        titleTextView.setText(StringUtils.getString(R.string.modify_order));

        // 修改价格
        orderPrice = (EditText) contentView
                .findViewById(R.id.dialog_edit_text_orderprice);
        orderNum = (EditText) contentView
                .findViewById(R.id.dialog_edit_text_ordernum);
        orderTrigger = (EditText) contentView
                .findViewById(R.id.dialog_edit_text_triggerprice);

        orderPriceLayout = (LinearLayout) contentView.findViewById(R.id.dialog_edit_text_orderprice_layout);
        orderNumLayout = (LinearLayout) contentView.findViewById(R.id.dialog_edit_text_ordernum_layout);
        orderTriggerLayout = (LinearLayout) contentView.findViewById(R.id.dialog_edit_text_triggerprice_layout);

        // 创建PopupWindow实例
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);

        // 设置点击窗口外边窗口消失
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setOutsideTouchable(true);

        // 显示PopupWindow
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 50);
        // 设置背景半透明
        Utils.setTranslucenceBg(getActivity(), 0.5f);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Utils.setTranslucenceBg(getActivity(), 1f);
                if (keyContentPopupWindow != null) {
                    keyContentPopupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Keeps the key popup from staying on screen after the fragment pauses.
        if (keyContentPopupWindow != null && keyContentPopupWindow.isShowing()) {
            keyContentPopupWindow.dismiss();
        }
    }

    /**
     * Called by the trader feed for every change it announces. Only order-related tag types are
     * acted on, and only while the page is visible. The list is loaded and sorted here, then
     * handed to the handler as a separate list, so the adapter's list is only changed in
     * handleMessage.
     */
    @Override
    public void update(Observable observable, Object data) {
        try {
            TraderTag tag = (TraderTag) data;
            if (tag != null
                    && (tag.mType == TraderTag.TRADER_TYPE_QUEUESEARCH
                    || tag.mType == TraderTag.TRADER_TYPE_SYSTEMNOGET
                    || tag.mType == TraderTag.TRADER_TYPE_ORDER
                    || tag.mType == TraderTag.TRADER_TYPE_ORDERSTATUS
                    || tag.mType == TraderTag.TRADER_TYPE_CANCLE
                    || tag.mType == TraderTag.TRADER_TYPE_MODIFY)
                    && handler != null
                    && getUserVisibleHint()) {
                ArrayList<OrderResponseInfo> tempList = new ArrayList<OrderResponseInfo>();
                tempList.addAll(loadGuadanList());

                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = tempList;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the feed's guadan list, sorts it by order date and time, and requests market data for
     * its contracts before returning it. The sort is done on the list object the feed returns, and
     * null is returned when there is no feed.
     */
    private ArrayList<OrderResponseInfo> loadGuadanList() {
        ArrayList<OrderResponseInfo> mguadanList;
        if (traderDataFeed == null) {
            mguadanList = null;
        } else {
            mguadanList = traderDataFeed.getGuadanInfoList();

            // 按委托时间排序
            Collections.sort(mguadanList, new SortByOrderDateTime());
            reqGuaDanMarket(mguadanList);
        }
        return mguadanList;
    }

    /**
     * Applies lists posted by update(). If no adapter exists yet it creates one from the list;
     * then it either replaces the list contents now or, while scrolling, only records that a
     * reload is due.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (adapter == null) {
                        guadanList.addAll((ArrayList<OrderResponseInfo>) msg.obj);
                        adapter = new TraderPagerOrderGuaDanAdapter(
                                getActivity(), guadanList);
                        lv_orader_order_guadan.setAdapter(adapter);
                    }

                    if (isScrollState) {
                        isNeedUpdate = true;
                    } else {
                        isNeedUpdate = false;
                        guadanList.clear();
                        guadanList.addAll((ArrayList<OrderResponseInfo>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    // 查询某个合约的市价
    private void reqGuaDanMarket(ArrayList<OrderResponseInfo> list) {
        // Adds an "exchangeCode,code" key for each order to the global request list, skipping keys
        // already there. One market request is then sent when any key in that list is missing from
        // the list of contracts already requested.
        boolean needreqmarket = false;

        for (OrderResponseInfo temp : list) {
            String contract = temp.exchangeCode + "," + temp.code;
            if (!Global.reqTraderMarketDataList.contains(contract)) {
                Global.reqTraderMarketDataList.add(contract);
            }
        }

        for (String temp : Global.reqTraderMarketDataList) {
            if (!Global.reqMarketContractList.contains(temp)) {
                needreqmarket = true;
            }
        }

        if (needreqmarket) {
            MarketDataFeedFactory.getInstances().doreqMarket(
                    Global.MARKETTIMEINTERVAL);
        }
    }

    // 撤销订单
    private void cancelOrder() {
        CancelInfo cancelInfo = new CancelInfo();

        // The global account wins; otherwise the user id comes from the first login the map's
        // iteration yields, and with neither it stays unset.
        if (!Utils.isEmpty(Global.userAccount)) {
            cancelInfo.userId = Global.userAccount;
        }

        else if (traderDataFeed.getLoginInfoMap() != null
                && traderDataFeed.getLoginInfoMap().size() > 0) {
            for (LoginResponseInfo info : traderDataFeed.getLoginInfoMap()
                    .values()) {
                cancelInfo.userId = info.userId;
                break;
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
        cancelInfo.priceType = selectedInfo.priceType;
        cancelInfo.htsType = selectedInfo.htsType;
        cancelInfo.FIsRiskOrder = selectedInfo.FIsRiskOrder;

        traderDataFeed.sendCancel(cancelInfo);
    }

    // 修改订单
    private void modifyOrder(String price, String num, String triggerprice) {
        ModifyInfo modifyInfo = new ModifyInfo();

        if (!Utils.isEmpty(Global.userAccount)) {
            modifyInfo.userId = Global.userAccount;
        }

        else if (traderDataFeed.getLoginInfoMap() != null
                && traderDataFeed.getLoginInfoMap().size() > 0) {
            for (LoginResponseInfo info : traderDataFeed.getLoginInfoMap()
                    .values()) {
                modifyInfo.userId = info.userId;
                break;
            }
        }

        modifyInfo.orderNo = selectedInfo.orderNo;
        modifyInfo.exchangeCode = selectedInfo.exchangeCode;
        modifyInfo.code = selectedInfo.code;
        modifyInfo.buySale = selectedInfo.buySale;
        modifyInfo.orderNumber = selectedInfo.orderNumber;
        modifyInfo.orderPrice = selectedInfo.orderPrice;
        modifyInfo.filledNumber = selectedInfo.filledNumber;

        // 修改的信息
        modifyInfo.modifyNumber = num;
        modifyInfo.modifyPrice = price;

        // 委托类型
        modifyInfo.tradeType = selectedInfo.tradeType;
        modifyInfo.priceType = selectedInfo.priceType;
        modifyInfo.FIsRiskOrder = selectedInfo.FIsRiskOrder;

        modifyInfo.triggerPrice = selectedInfo.triggerPrice;
        modifyInfo.modifyTriggerPrice = triggerprice;
        modifyInfo.validDate = selectedInfo.validDate;
        modifyInfo.accountNo = selectedInfo.accountNo;
        traderDataFeed.sendModify(modifyInfo, selectedInfo.localNo,
                selectedInfo.systemNo);
    }

    /**
     * Implemented by the host to receive an order from a tap or long click, for example to prefill
     * an order form.
     */
    public interface TraderAutoFillOrder {
        public void guadanAutoFillOrder(OrderResponseInfo orderResponseInfo);

    }

    /**
     * Must be set for long clicks to open the modify/cancel dialog; without it taps and long
     * clicks fill nothing.
     */
    public void setAutoFillOrder(TraderAutoFillOrder autoFillOrder) {
        traderAutoFillOrder = autoFillOrder;
    }

    /**
     * Redraws the existing rows when the download-option broadcast arrives; the list is not
     * reloaded from the feed.
     */
    private class DownloadOptionUpdateUIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_DOWNLOADOPTION_UPDATEUI)) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Applies the current theme colors to the header, list and divider lines on each resume. The
     * root check skips this when the view has not been built.
     */
    private void setViewsColor() {
        if (llayout_trader_order_guadan_title_root != null) {
            llayout_trader_order_guadan_title_root.setBackgroundColor(ThemeChangeUtil.getColor("base_trader_order_foot_title2_bg_color", true));
            tv_trader_order_guadan_title_contract.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_guadan_title_deal.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_guadan_title_orderdprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_guadan_title_ordernum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_guadan_title_guadannum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            lv_orader_order_guadan.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            adapter.notifyDataSetChanged();
            line_orader_order_guadan_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_guadan_title_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_guadan_title_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_guadan_title_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_guadan_title_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        }
    }
}
