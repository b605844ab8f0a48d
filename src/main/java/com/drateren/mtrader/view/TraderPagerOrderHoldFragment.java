/*
 * Shows the account's open positions in a list and lets the user close one or attach a
 * stop-loss/take-profit order to it. Positions come from the trader feed's floating-profit object;
 * update() receives feed and quote notifications on the notifying thread and forwards them to
 * MyHandler, which refreshes the list in place unless it is scrolling. A long press stores the row
 * in selectedInfo and contractInfo and opens a menu. onClick then walks a chain of dialogs whose
 * buttons carry a TraderTag naming the next step, and orderCheck stores the responseInfo that
 * order() later needs. The stop-loss/take-profit form takes input from a custom keypad wired in
 * onTouch, recomputes estimated amounts in calculateYingSun, and is sent by setYingSunOrder only
 * after a second confirmation.
 */
package com.drateren.mtrader.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.Constants;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.OrderTypeCheck;
import com.drateren.beans.YingSunListResponseInfo;
import com.drateren.beans.YingSunRequestInfo;
import com.drateren.mtrader.adapter.TraderPagerOrderHoldAdapter;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.customwidget.CustomDialog;
import com.drateren.mtrader.customwidget.CustomYingSunDialog;
import com.drateren.mtrader.customwidget.KeyContentPopupWindow;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.OptionGoodsUtils;
import com.drateren.mtrader.utils.SortByOrderNoHold;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.TraderTag;
import com.drateren.mtrader.utils.TranslateUtil;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the listener for its own list, buttons, labels and form fields, so onClick and onTouch
 * tell the sources apart by view id and by the TraderTag stored on each button. The same instance
 * is registered as an Observer of the trader feed, of its floating-profit object and, while the
 * stop-loss/take-profit form is open, of the market data feed.
 */
public class TraderPagerOrderHoldFragment extends Fragment implements Observer, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener,
        View.OnTouchListener {

    /**
     * Position list; it stays null until initView runs, which is why setUserVisibleHint checks it
     * before touching the rows.
     */
    public ListView lv_orader_order_hold;
    private TraderPagerOrderHoldAdapter orderHoldadapter;
    /**
     * Backing list given to the adapter at construction. Every refresh clears and refills this
     * same object instead of assigning a new list, so the adapter and the long-press lock keep
     * working on the instance they already hold.
     */
    private ArrayList<OrderStatusInfo> chicangList;
    private TraderDataFeed traderDataFeed;
    /**
     * Created in initDate on the thread that runs onCreateView, so messages sent to it from
     * update() are handled on that thread's looper; what 0 carries a sorted position list, what 1
     * asks for the form's price to be refreshed.
     */
    private MyHandler handler;
    /**
     * Host callback set through setClosePosition; while it is null, taps and long presses stop
     * after the contract lookup and no menu is shown.
     */
    private TraderClosePosition closePosition;
    /**
     * Position picked by the last long press. The close branches, the stop-loss/take-profit form,
     * calculateYingSun, getCanUseHoldNum and setYingSunOrder all read it, and it is cleared after
     * the final stop-loss/take-profit confirmation. A plain tap does not set it.
     */
    private OrderStatusInfo selectedInfo;
    private DBManager dbManager;
    /**
     * Contract record of selectedInfo, loaded at long press; its tick fields drive the price
     * validation in onClick and the keypad setup in onTouch, and a null value makes the keypad
     * refuse to open.
     */
    private ContractInfo contractInfo;
    /**
     * Login record matched to the contract's currency by orderCheck. order() reads user id,
     * password, user type and account from it, so a close order can only be built after orderCheck
     * has succeeded in the same flow.
     */
    private LoginResponseInfo responseInfo;
    /**
     * Set while the list is being dragged or flung; MyHandler checks it and only marks
     * isNeedUpdate instead of changing rows under the user's finger.
     */
    private boolean isScrollState = false;
    /**
     * Records that a refresh arrived during scrolling; onScrollStateChanged reloads the positions
     * when the list comes to rest and then clears it.
     */
    private boolean isNeedUpdate = false;
    /**
     * Holds whichever dialog of the close or confirmation chain was shown last. Each new dialog
     * overwrites the reference, so code that shows one first dismisses the previous one if it is
     * still showing.
     */
    private Dialog alertDialog;
    /**
     * Custom numeric keypad created once in initView and pointed at a different form field by each
     * setKeyProperty call in onTouch; it is dismissed when the form closes.
     */
    private KeyContentPopupWindow keyContentPopupWindow;
    /**
     * Root view inflated in onCreateView; passed to the keypad as its anchor.
     */
    private View view;

    //盈损单
    private PopupWindow popupWindow;

    /**
     * The form widgets below are fetched from the CustomYingSunDialog each time the form is
     * opened, so they point at the most recent form, and onTouch and calculateYingSun assume they
     * have been set.
     */
    private TextView yingsunContractTextView;
    private TextView yingsunBuySellTextView;
    private TextView yingsunPriceTextView;

    /**
     * Trigger price and tolerance fields for the stop-loss side; the tolerance field is only
     * enabled while the order type is 1.
     */
    private EditText yingsunZhiSunPriceEditText;
    private EditText yingsunZhiSunDotEditText;

    private EditText yingsunZhiYingPriceEditText;
    private EditText yingsunZhiYingDotEditText;

    /**
     * Quantity field; prefilled with the free quantity and capped at it by the keypad listener.
     */
    private EditText yingsunNumEditText;

    private TextView yingsunOrderTypeTextView;
    private TextView yingsunValidityTextView;
    private TextView yingsunZhiSunMoneyTextView;
    /**
     * Labels showing the estimated amount at each trigger price, written by calculateYingSun in
     * the rise, fall or black colour according to sign.
     */
    private TextView yingsunZhiYingMoneyTextView;


    /**
     * Counter for each request's localNo, formed from Utils.getDate() followed by "001" and
     * increased after every send; it restarts at 001 when the stored value does not contain the
     * current date text.
     */
    private long yingsunLocalNo;
    /**
     * Order type of the stop-loss/take-profit request: 2 is shown with the market label and 1 with
     * the limit label. It is reset to 2 whenever the form opens and toggled by the order-type
     * label.
     */
    private int yingsunOrderType = 2;
    /**
     * Sent as isPermanent; 0 shows the day-valid text and 1 the gtc text. Reset to 0 when the form
     * opens and toggled by the validity label.
     */
    private int yingsunValidData = 0;   //当日有效
    //用于调节手数
    private int canUseHoldNum = 0;
    //用于标记当前最新价是否能显示
    private boolean isCanShowMarketInfo = true;

    /**
     * Request built by the first confirm of the form and sent only when the summary dialog is
     * confirmed; set back to null once that confirm gets past the connection and quantity checks.
     */
    private YingSunRequestInfo info;

    /**
     * Latest quote for selectedInfo's contract, stored by update(). It is set to null for the
     * exchange code checked in update() while its market flag is off, and when the form is opened
     * for a contract other than the one it belongs to.
     */
    private MarketContract mi;

    //主题设置
    private LinearLayout llayout_trader_order_hold_title_root;
    private TextView tv_trader_order_hold_title_name;
    private TextView tv_trader_order_hold_title_deal;
    private TextView tv_trader_order_hold_title_holdnum;
    private TextView tv_trader_order_hold_title_holdopenprice;
    private TextView tv_trader_order_hold_title_holdprofit;
    private TextView tv_trader_order_hold_title_margin;
    private View line_orader_order_hold_1;
    private View line_orader_order_hold_title_1;
    private View line_orader_order_hold_title_2;
    private View line_orader_order_hold_title_3;
    private View line_orader_order_hold_title_4;
    private View line_orader_order_hold_title_5;

    /**
     * Per-contract cache of the tick values calculateYingSun reads from the database, so keypad
     * edits do not query the database on every keystroke.
     */
    private HashMap<String, ProductDot> productDots;

    /**
     * initDate must run before initView, because initView fills chicangList and reads
     * traderDataFeed, both created there. The layout is inflated without a parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.trader_order_hold_view, null);
        initDate();
        initView(view);
        return view;
    }

    /**
     * Reapplies theme colours on every resume, so a theme changed on another screen shows up here,
     * and refreshes the adapter's selection.
     */
    @Override
    public void onResume() {
        super.onResume();
        setViewsColor();
        updateSelectedInfo();
    }

    /**
     * Undoes the registrations made in initDate and any market-feed registration left from an open
     * form. initDate registers again on every onCreateView, so without this an old view would keep
     * observing and posting to its handler. The trader-side removals only run when the
     * floating-profit object exists.
     */
    @Override
    public void onDestroyView() {
        if (traderDataFeed != null) {
            if (traderDataFeed.getFloatingProfit() != null) {//容错
                traderDataFeed.deleteObserver(this);
                traderDataFeed.getFloatingProfit().deleteObserver(this);
            }
        }
        MarketDataFeedFactory.getInstances().deleteObserver(this);
        super.onDestroyView();
    }

    /**
     * Sets up the handler, database helper, backing list and cache, subscribes to the trader feed
     * and its floating-profit object, and restores the local-number counter. Example: a stored
     * value that contains today's date text is continued; no stored value, or one from another
     * date, restarts at the date text followed by 001.
     */
    private void initDate() {
        handler = new MyHandler();
        dbManager = new DBManager(getActivity().getApplicationContext());
        chicangList = new ArrayList<OrderStatusInfo>();
        productDots = new HashMap<>();
        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity().getApplicationContext());
        traderDataFeed.addObserver(this);
        traderDataFeed.getFloatingProfit().addObserver(this);
        String yingsunNo = dbManager.getSetValue(Global.yingSunLocalNoSaveKey);
        if (Utils.isEmpty(yingsunNo)) {
            yingsunLocalNo = Long.parseLong(Utils.getDate() + "001");
        } else {
            if (yingsunNo.indexOf(Utils.getDate()) == -1) {
                yingsunLocalNo = Long.parseLong(Utils.getDate() + "001");
            } else {
                yingsunLocalNo = Long.parseLong(yingsunNo);
            }
        }
    }

    /**
     * Binds the header and divider views used by setViewsColor, builds the list and keypad, starts
     * the goods check and starts quote polling; all of this runs once per created view.
     */
    private void initView(View view) {
        llayout_trader_order_hold_title_root = (LinearLayout) view.findViewById(R.id.llayout_trader_order_hold_title_root);
        tv_trader_order_hold_title_name = (TextView) view.findViewById(R.id.tv_trader_order_hold_title_name);
        tv_trader_order_hold_title_deal = (TextView) view.findViewById(R.id.tv_trader_order_hold_title_deal);
        tv_trader_order_hold_title_holdnum = (TextView) view.findViewById(R.id.tv_trader_order_hold_title_holdnum);
        tv_trader_order_hold_title_holdopenprice = (TextView) view.findViewById(R.id.tv_trader_order_hold_title_holdopenprice);
        tv_trader_order_hold_title_holdprofit = (TextView) view.findViewById(R.id.tv_trader_order_hold_title_holdprofit);
        tv_trader_order_hold_title_margin = (TextView) view.findViewById(R.id.tv_trader_order_hold_title_margin);
        line_orader_order_hold_1 = view.findViewById(R.id.line_orader_order_hold_1);
        line_orader_order_hold_title_1 = view.findViewById(R.id.line_orader_order_hold_title_1);
        line_orader_order_hold_title_2 = view.findViewById(R.id.line_orader_order_hold_title_2);
        line_orader_order_hold_title_3 = view.findViewById(R.id.line_orader_order_hold_title_3);
        line_orader_order_hold_title_4 = view.findViewById(R.id.line_orader_order_hold_title_4);
        line_orader_order_hold_title_5 = view.findViewById(R.id.line_orader_order_hold_title_5);

        lv_orader_order_hold = (ListView) view.findViewById(R.id.lv_orader_order_hold);
        // The list is filled and sorted before the adapter is created, so the first layout already
        // shows rows in SortByOrderNoHold order.
        chicangList.addAll(loadChicangList());
        if (chicangList != null) {
            Collections.sort(chicangList, new SortByOrderNoHold());
            orderHoldadapter = new TraderPagerOrderHoldAdapter(this, getActivity(), chicangList);
            lv_orader_order_hold.setAdapter(orderHoldadapter);
        }
        lv_orader_order_hold.setOnItemLongClickListener(this);
        lv_orader_order_hold.setOnItemClickListener(this);
        lv_orader_order_hold.setOnScrollListener(this);

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The keypad layout is inflated once and shared by all five form fields.
        View contentView = layoutInflater.inflate(R.layout.keycontent, null);
        keyContentPopupWindow = new KeyContentPopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Starts the goods check across positions, pending orders, orders and fills; its callback
        // redraws this list when the download finishes.
        loadAllOptions();


        // Asks the market feed to start polling quotes at Global.MARKETTIMEINTERVAL so the form
        // can show a current price.
        MarketDataFeedFactory.getInstances().doreqMarket(Global.MARKETTIMEINTERVAL);
    }

    /**
     * A pager can call this before onCreateView, so the list view check skips the refresh until
     * the views exist. When the page becomes visible the positions are reloaded and sorted in
     * place, and the adapter is created here if initView did not create one.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (lv_orader_order_hold != null) {
                chicangList.clear();
                chicangList.addAll(loadChicangList());
                Collections.sort(chicangList, new SortByOrderNoHold());
                if (orderHoldadapter == null) {
                    orderHoldadapter = new TraderPagerOrderHoldAdapter(this, getActivity(), chicangList);
                    lv_orader_order_hold.setAdapter(orderHoldadapter);
                } else {
                    orderHoldadapter.notifyForChanged(chicangList);
                }
                updateSelectedInfo();
            }
        }
    }

    /**
     * Receives notifications from two kinds of source. A quote is kept in mi only when it belongs
     * to selectedInfo's contract, and then what 1 is posted so the form's price label is written
     * on the handler thread. A TraderTag for holdings or a stop-loss/take-profit change triggers a
     * reload, but only while the page is visible. Any exception, including a failed cast of an
     * unexpected object, is printed and dropped.
     */
    @Override
    public void update(Observable observable, Object data) {
        try {
            if (data instanceof MarketInfo) {
                if (selectedInfo != null && selectedInfo.contractNo.equals(((MarketContract) data).code)) {
                    mi = (MarketContract) data;
                    // For the exchange code compared here the quote is discarded while the
                    // matching global market flag is false, so the form keeps its price blank and
                    // no refresh is posted.
                    if (selectedInfo.exchangeNo.equals("HKEX") && !Global.isHKEXMarket) {
                        mi = null;
                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            } else {
                TraderTag tag = (TraderTag) data;
                if (tag != null) {
                    if (tag.mType == TraderTag.TRADER_TYPE_HOLD || tag.mType == TraderTag.TRADER_TYPE_YINGSUN_SET) {
                        if (handler != null && getUserVisibleHint()) {
                            // A fresh, sorted copy is built on the notifying thread and handed
                            // over in message.obj, so MyHandler swaps it in without reading the
                            // feed again.
                            ArrayList<OrderStatusInfo> tempList = new ArrayList<OrderStatusInfo>();
                            tempList.addAll(loadChicangList());
                            Collections.sort(tempList, new SortByOrderNoHold());
                            Message message = handler.obtainMessage();
                            message.what = 0;
                            message.obj = tempList;
                            handler.sendMessage(message);
                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Touch scrolling and flinging both set isScrollState. On return to idle, a deferred refresh
     * reloads the positions from the feed rather than reusing the list carried by the skipped
     * message, so the rows reflect the state at that moment.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
                isScrollState = true;
            }
            break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                isScrollState = false;
                if (isNeedUpdate) {
                    isNeedUpdate = false;
                    chicangList.clear();
                    chicangList.addAll(loadChicangList());
                    Collections.sort(chicangList, new SortByOrderNoHold());
                    orderHoldadapter.notifyForChanged(chicangList);
                }
            }
            break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                isScrollState = true;
            }
            break;
        }
    }

    /**
     * Returns the floating-profit object's own position list, or null when the feed or that object
     * is missing or the call throws. Callers copy it with addAll instead of keeping the returned
     * reference.
     */
    private ArrayList<OrderStatusInfo> loadChicangList() {
        ArrayList<OrderStatusInfo> list = null;
        try {
            if (traderDataFeed != null) {
                if (traderDataFeed.getFloatingProfit() != null) {  //容错
                    list = traderDataFeed.getFloatingProfit().getChicangList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 核对持仓、挂单、委托及成交中的商品数据，下载完成后刷新界面
     */
    private void loadAllOptions() {
        // Passes the current position, pending, order and fill lists to OptionGoodsUtils.checkAll.
        // On completion the adapter redraws, Global.gIsDownloadOptionInChicang is set and the
        // broadcast action "action.downloadoption.updateUI" is sent so other screens listening for
        // it can refresh. Nothing happens when the feed or its floating-profit object is missing.
        if (traderDataFeed != null) {
            if (traderDataFeed.getFloatingProfit() != null) {//容错
                List<OrderStatusInfo> chicangList = traderDataFeed.getFloatingProfit().getChicangList();
                List<OrderResponseInfo> guadanList = traderDataFeed.getGuadanInfoList();
                List<OrderResponseInfo> weituoList = traderDataFeed.getWeituoInfoList();
                List<FilledResponseInfo> chengjiaoList = traderDataFeed.getChengjiaoInfoList(false);
                OptionGoodsUtils.checkAll(chicangList, guadanList, weituoList, chengjiaoList,
                        getActivity(), dbManager, new OptionGoodsUtils.OptionDownloadedListener() {
                            @Override
                            public void onDownloaded() {
                                if (orderHoldadapter != null) {
                                    orderHoldadapter.notifyDataSetChanged();
                                }
                                Global.gIsDownloadOptionInChicang = true;
                                Intent intent = new Intent();
                                intent.setAction("action.downloadoption.updateUI");
                                getActivity().sendBroadcast(intent);
                            }
                        });
            }

        }
    }

    /**
     * A tap hands a deep copy of the row to the host, so changes the host makes cannot alter the
     * list entry. The contract is looked up first and published in Global.gContractInfoForOrder
     * for the order screen; a missing contract shows a toast and stops. The tap does not touch
     * selectedInfo or contractInfo, and exceptions are swallowed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (chicangList != null) {
                OrderStatusInfo Info = (OrderStatusInfo) chicangList.get(position).deepCopy();
                if (dbManager != null) {
                    ContractInfo tempContractInfo = dbManager.getContractInfo(Info.contractNo);
                    if (tempContractInfo == null) {
                        ToastUtil.showShort(R.string.contract_not_found);
                        return;
                    }
                    Global.gContractInfoForOrder = tempContractInfo;

                }
                if (closePosition != null) {
                    closePosition.closePosition(Info);
                    updateSelectedInfo();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * A long press opens the close menu. It locks the backing list while reading the row, refuses
     * with a toast when the trader connection is down, stores the row in selectedInfo and its
     * contract in contractInfo, and then builds a three-button dialog. It returns true on every
     * path past the null check, so the press is consumed and no item click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        synchronized (chicangList) {
            try {
                if (chicangList == null) {
                    return false;
                }
                if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
                    ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
                    return true;
                }
                selectedInfo = chicangList.get(position);
                contractInfo = dbManager.getContractInfo(selectedInfo.contractNo);

                if (contractInfo == null) {
                    ToastUtil.showShort(R.string.contract_not_found);
                    return true;
                }

                // The menu is only shown when the host has registered a close callback; the
                // callback also receives the row, and the contract is published for the order
                // screen.
                if (closePosition != null) {
                    closePosition.closePosition(selectedInfo);
                    Global.gContractInfoForOrder = contractInfo;
                    updateSelectedInfo();
                    if (alertDialog != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                    // Must run after contractInfo is assigned, since it decides from that
                    // contract's exchange whether onTouch may prefill quotes.
                    updateIsCanShowMarketInfo();
                    CustomDialog customDialog = new CustomDialog(getActivity());
                    alertDialog = customDialog.createListDialog(StringUtils.getString(R.string.counterparty_close),
                            StringUtils.getString(R.string.market_close),
                            StringUtils.getString(R.string.stop_loss_profit), true);
                    customDialog.getConfirmBtn().setOnClickListener(this);
                    customDialog.getCancelBtn().setOnClickListener(this);
                    customDialog.getYingSunBtn().setOnClickListener(this);
                    // All three buttons carry TRADER_TYPE_ORDER_CHICANG, which routes their clicks
                    // to the first branch of onClick, where the view id picks the action.
                    TraderTag tag = new TraderTag(TraderTag.TRADER_TYPE_ORDER_CHICANG);
                    customDialog.getConfirmBtn().setTag(tag);
                    customDialog.getCancelBtn().setTag(tag);
                    customDialog.getYingSunBtn().setTag(tag);
                    alertDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Dispatches on the TraderTag stored on the clicked view, then on the view id. Each step shows
     * the next dialog with buttons tagged for the following step: menu, close confirmation and
     * send; or menu, stop-loss/take-profit form, summary and send. Views without a tag are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        TraderTag type = (TraderTag) v.getTag();
        if (type != null) {
            if (type.mType == TraderTag.TRADER_TYPE_ORDER_CHICANG) {
                // The menu is closed before any choice is handled, so only one dialog of the chain
                // is visible at a time.
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                }
                if (v.getId() == R.id.dialog_btn_top_order) {//对盘平仓
                    // Counterparty close is refused for the exchange code compared here while its
                    // market flag is off; the confirm step prices this order from the cached
                    // quote. orderCheck with 1 then checks that this price type is allowed and
                    // stores responseInfo for the later send.
                    if (selectedInfo.exchangeNo.equals("HKEX") && !Global.isHKEXMarket) {
                        ToastUtil.showLong(StringUtils.getString(R.string.counterparty_close_no_access));
                        return;
                    }
                    if (orderCheck(selectedInfo, 1)) {
                        CustomDialog customDialog = new CustomDialog(getActivity());
                        alertDialog =
                                customDialog.createButtonDialog(
                                        StringUtils.getString(R.string.close_confirm),
                                        StringUtils.getString(R.string.confirm_counterparty_close),
                                        StringUtils.getString(R.string.counterparty_close),
                                        StringUtils.getString(R.string.cancel), 3, false);
                        alertDialog.setCancelable(true);
                        customDialog.getConfirmBtn().setOnClickListener(this);
                        customDialog.getCancelBtn().setOnClickListener(this);
                        // The confirm dialog's buttons carry
                        // TRADER_TYPE_ORDER_BUTTON_DUIJIAPINGCANG, so their clicks reach the
                        // counterparty-close send branch.
                        TraderTag tag = new TraderTag(TraderTag.TRADER_TYPE_ORDER_BUTTON_DUIJIAPINGCANG);
                        customDialog.getConfirmBtn().setTag(tag);
                        customDialog.getCancelBtn().setTag(tag);
                        alertDialog.show();

                    }
                } else if (v.getId() == R.id.dialog_btn_middle_order) {//市价平仓
                    // Market close checks price type 2 with orderCheck, which also stores
                    // responseInfo; this path needs no quote.
                    if (orderCheck(selectedInfo, 2)) {
                        CustomDialog customDialog = new CustomDialog(getActivity());
                        alertDialog =
                                customDialog.createButtonDialog(
                                        StringUtils.getString(R.string.close_confirm),
                                        StringUtils.getString(R.string.confirm_market_close),
                                        StringUtils.getString(R.string.market_close),
                                        StringUtils.getString(R.string.cancel), 3, false);
                        alertDialog.setCancelable(true);
                        customDialog.getConfirmBtn().setOnClickListener(this);
                        customDialog.getCancelBtn().setOnClickListener(this);
                        TraderTag tag = new TraderTag(TraderTag.TRADER_TYPE_ORDER_BUTTON_SHIJIAPINGCANG);
                        customDialog.getConfirmBtn().setTag(tag);
                        customDialog.getCancelBtn().setTag(tag);
                        alertDialog.show();
                    }
                } else if (v.getId() == R.id.dialog_btn_bottom_order) {//止损止盈
                    // Opening the form resets order type to 2 and validity to 0 so settings from a
                    // previous form do not carry over. It also reads the quantity still free after
                    // active stop-loss/take-profit orders.
                    try {
                        canUseHoldNum = getCanUseHoldNum();
                        yingsunOrderType = 2;
                        yingsunValidData = 0;
                        // With no free quantity, including the -1 returned on failure, the user is
                        // sent to YingSunActivity instead of the form.
                        if (canUseHoldNum <= 0) {
                            /**
                             * 可用持仓<=0时跳转到止盈止损页面
                             */
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), YingSunActivity.class);
                            startActivity(intent);
                            return;
                        }

                        /**
                         * 提示框提示，部分商品类型或LME合约不能设置止损止盈
                         */
                        String FProductType = dbManager.selectFProductType(selectedInfo.contractNo);
                        // Contracts whose product type is "O" are refused with a hint. So are
                        // contracts on the exchange code compared below, and any attempt while
                        // Global.gYingSunHasSet is true, which setYingSunOrder sets after each
                        // send. An exception in these checks is printed, and the form still opens.
                        if (!Utils.isEmpty(FProductType)) {
                            if ("O".equals(FProductType)) {
                                ToastUtil.showLong(StringUtils.getString(R.string.stop_lp_trigger_hint3));
                                return;
                            }
                        }
                        if (selectedInfo.exchangeNo.equals("LME")) {
                            ToastUtil.showLong(StringUtils.getString(R.string.stop_lp_trigger_hint4));
                            return;
                        }

                        if (Global.gYingSunHasSet) {
                            ToastUtil.showLong(StringUtils.getString(R.string.stop_lp_trigger_hint5));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Market quotes are observed only while the form is open, so that update() can
                    // refresh its price. The observer is removed at the end of the 44 branch and
                    // when the form is dismissed.
                    MarketDataFeedFactory.getInstances().addObserver(this);

                    // The form is a popup whose add and cancel buttons, plus the order-type and
                    // validity labels, carry TRADER_TYPE_ORDER_BUTTON_YINGSUN; its dismiss
                    // listener also hides the keypad however the popup closes.
                    CustomYingSunDialog customYingSunDialog = new CustomYingSunDialog(getActivity());

                    popupWindow = customYingSunDialog.createEditTextDialog(StringUtils.getString(R.string.stop_loss_profit), StringUtils.getString(R.string.add), StringUtils.getString(R.string.cancel), true);
                    customYingSunDialog.getConfirmBtn().setOnClickListener(this);
                    customYingSunDialog.getCancelBtn().setOnClickListener(this);
                    customYingSunDialog.setDialogDismiss(new CustomYingSunDialog.DialogDismiss() {
                        @Override
                        public void onDismiss() {
                            if (keyContentPopupWindow != null) {
                                keyContentPopupWindow.dismiss();
                            }
                            MarketDataFeedFactory.getInstances().deleteObserver(TraderPagerOrderHoldFragment.this);
                        }
                    });
                    TraderTag tag = new TraderTag(TraderTag.TRADER_TYPE_ORDER_BUTTON_YINGSUN);
                    customYingSunDialog.getConfirmBtn().setTag(tag);
                    customYingSunDialog.getCancelBtn().setTag(tag);
                    //获取相关控件
                    yingsunContractTextView = customYingSunDialog.getYingsunContractTextView();
                    // References are taken from this dialog instance, so later handlers and
                    // calculateYingSun work on the widgets of the form now open.
                    yingsunBuySellTextView = customYingSunDialog.getYingsunBuySellTextView();
                    yingsunPriceTextView = customYingSunDialog.getYingsunPriceTextView();
                    yingsunZhiSunPriceEditText = customYingSunDialog.getYingsunZhiSunPriceEditText();
                    yingsunZhiSunDotEditText = customYingSunDialog.getYingsunZhiSunDotEditText();
                    yingsunZhiYingPriceEditText = customYingSunDialog.getYingsunZhiYingPriceEditText();
                    yingsunZhiYingDotEditText = customYingSunDialog.getYingsunZhiYingDotEditText();
                    yingsunNumEditText = customYingSunDialog.getYingsunNumEditText();
                    yingsunOrderTypeTextView = customYingSunDialog.getYingsunOrderTypeTextView();
                    yingsunValidityTextView = customYingSunDialog.getYingsunValidityTextView();
                    yingsunZhiSunMoneyTextView = customYingSunDialog.getYingsunZhiSunMoneyTextView();
                    yingsunZhiYingMoneyTextView = customYingSunDialog.getYingsunZhiYingMoneyTextView();

                    // Input type is cleared so touching a field does not raise the system
                    // keyboard; digits come only from the custom keypad set up in onTouch.
                    yingsunZhiSunPriceEditText.setInputType(InputType.TYPE_NULL);
                    yingsunZhiSunDotEditText.setInputType(InputType.TYPE_NULL);
                    yingsunZhiYingPriceEditText.setInputType(InputType.TYPE_NULL);
                    yingsunZhiYingDotEditText.setInputType(InputType.TYPE_NULL);
                    yingsunNumEditText.setInputType(InputType.TYPE_NULL);

                    yingsunZhiSunPriceEditText.setOnTouchListener(this);
                    yingsunZhiSunDotEditText.setOnTouchListener(this);
                    yingsunZhiYingPriceEditText.setOnTouchListener(this);
                    yingsunZhiYingDotEditText.setOnTouchListener(this);
                    yingsunNumEditText.setOnTouchListener(this);

                    yingsunOrderTypeTextView.setOnClickListener(this);
                    yingsunOrderTypeTextView.setTag(tag);
                    yingsunValidityTextView.setOnClickListener(this);
                    yingsunValidityTextView.setTag(tag);


                    //初始化相关控件
                    if (selectedInfo != null) {
                        // A stored quote for a different contract is dropped. When
                        // Global.contractMarketMap has a quote, its current price fills the price
                        // label and both trigger fields. For the exchange code compared here with
                        // its market flag off, all three are left blank.
                        if (mi != null) {
                            if (mi.code.compareTo(selectedInfo.contractNo) != 0) {
                                mi = null;
                            }
                        }
                        if (Global.contractMarketMap.containsKey(selectedInfo.contractNo)) {
                            String currPrice = Global.contractMarketMap.get(selectedInfo.contractNo).currPrice;
                            if (selectedInfo.exchangeNo.equals("HKEX") && !Global.isHKEXMarket) {
                                currPrice = "";
                            }
                            updateYingSunPrice(selectedInfo.contractNo, currPrice);
                            yingsunZhiSunPriceEditText.setText(currPrice);
                            yingsunZhiYingPriceEditText.setText(currPrice);
                        }
                        yingsunContractTextView.setText(selectedInfo.contractName);

                        // Long positions show the side in the rise colour and short ones in the
                        // fall colour; both prefill the quantity with the free amount.
                        if (selectedInfo.buySale.compareTo(Constants.TRADE_BUYSALE_BUY) == 0) {
                            yingsunBuySellTextView.setTextColor(Global.gMarketPriceRise);
                            yingsunNumEditText.setText(canUseHoldNum + "");
                        } else {
                            yingsunBuySellTextView.setTextColor(Global.gMarketPriceFall);
                            yingsunNumEditText.setText(canUseHoldNum + "");
                        }
                        yingsunBuySellTextView.setText(TranslateUtil.getBuySell(selectedInfo.buySale));
                        // Computes the initial estimated amounts from the prefilled prices and
                        // quantity.
                        calculateYingSun();
                    }
                }
            } else if (type.mType == TraderTag.TRADER_TYPE_ORDER_BUTTON_DUIJIAPINGCANG) {
                // Confirming a counterparty close rechecks the connection, then needs a cached
                // quote for the contract. A long position becomes buySale "2" at the quote's
                // buyPrice for buyHoldNumber lots; a short one becomes "1" at salePrice for
                // saleHoldNumber lots. Example: long 3 lots with buyPrice 101.5 sends side "2",
                // price "101.5" and quantity "3" with price type "1".
                if (v.getId() == R.id.dialog_btn_cancel) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } else if (v.getId() == R.id.dialog_btn_confirm) {
                    if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
                        ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
                        return;
                    }
                    if (selectedInfo != null) {
                        String buySale = "";
                        String orderNum = "";
                        String price = "";
                        if (Global.contractMarketMap.containsKey(selectedInfo.contractNo)) {
                            MarketInfo marketInfo = Global.contractMarketMap.get(selectedInfo.contractNo);
                            if (Constants.TRADE_BUYSALE_BUY.equals(selectedInfo.buySale)) {//买转卖
                                buySale = "2";
                                price = marketInfo.buyPrice;
                                orderNum = selectedInfo.buyHoldNumber;
                            }
                            if (Constants.TRADE_BUYSALE_SALE.equals(selectedInfo.buySale)) {
                                buySale = "1";
                                price = marketInfo.salePrice;
                                orderNum = selectedInfo.saleHoldNumber;
                            }
                            order(selectedInfo.contractNo, selectedInfo.exchangeNo, "1", price, orderNum, buySale);
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        } else {

                            ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint1));
                        }
                    } else {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint2));
                    }
                }
            } else if (type.mType == TraderTag.TRADER_TYPE_ORDER_BUTTON_SHIJIAPINGCANG) {
                // Market close builds the same side and quantity as the counterparty close but
                // sends price type "2" with an empty price, so no cached quote is required.
                if (v.getId() == R.id.dialog_btn_cancel) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } else if (v.getId() == R.id.dialog_btn_confirm) {
                    if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
                        ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
                        return;
                    }
                    if (selectedInfo != null) {
                        String buySale = "";
                        String orderNum = "";
                        if (Constants.TRADE_BUYSALE_BUY.equals(selectedInfo.buySale)) {//买转卖
                            buySale = "2";
                            orderNum = selectedInfo.buyHoldNumber;
                        }
                        if (Constants.TRADE_BUYSALE_SALE.equals(selectedInfo.buySale)) {
                            buySale = "1";
                            orderNum = selectedInfo.saleHoldNumber;
                        }
                        order(selectedInfo.contractNo, selectedInfo.exchangeNo, "2", "", orderNum, buySale);
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    } else {
                        ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint2));
                    }
                }
            } else if (type.mType == TraderTag.TRADER_TYPE_ORDER_BUTTON_YINGSUN) {
                // The cancel button only hides the soft keyboard; a missing focused view throws
                // and is ignored. It then falls through to the shared close code after this chain
                // of branches.
                if (v.getId() == R.id.dialog_btn_cancel) {//取消按钮
                    try {
                        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                    }
                } else if (v.getId() == R.id.dialog_btn_confirm) {//确定按钮
                    // Each validation failure returns early, leaving the form open with a hint.
                    // Passing all checks shows a summary dialog and then falls through to close
                    // the form.
                    try {
                        String yingsunNum = yingsunNumEditText.getText().toString().trim();
                        String yingsunZhiSunPrice = yingsunZhiSunPriceEditText.getText().toString().trim();
                        String yingsunZhiSunDot = yingsunZhiSunDotEditText.getText().toString().trim();
                        String yingsunZhiYingPrice = yingsunZhiYingPriceEditText.getText().toString().trim();
                        String yingsunZhiYingDot = yingsunZhiYingDotEditText.getText().toString().trim();

                        // Free quantity is read again because holdings or active orders may have
                        // changed since the form opened.
                        canUseHoldNum = getCanUseHoldNum();
                        if (Utils.isEmpty(yingsunNum)) {
                            ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint1));
                            return;
                        }
                        if (yingsunNum.compareTo("0") == 0) {
                            ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint2));
                            return;
                        }
                        // A quantity that is not a whole number makes parseInt throw, which the
                        // outer catch turns into the stop_lp_hint15 toast.
                        if (Integer.parseInt(yingsunNum) > canUseHoldNum) {
                            ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint3) + canUseHoldNum + StringUtils.getString(R.string.size));
                            return;
                        }

                        // At least one of the two trigger prices is required; for order type 1
                        // each given price also needs its tolerance.
                        if (Utils.isEmpty(yingsunZhiSunPrice) && Utils.isEmpty(yingsunZhiYingPrice)) {
                            ToastUtil.showLong(StringUtils.getString(R.string.stop_lp_hint4));
                            return;
                        }

                        if (yingsunOrderType == 1) {

                            if (!Utils.isEmpty(yingsunZhiSunPrice) && Utils.isEmpty(yingsunZhiSunDot)) {
                                ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint5));
                                return;
                            }

                            if (!Utils.isEmpty(yingsunZhiYingPrice) && Utils.isEmpty(yingsunZhiYingDot)) {
                                ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint6));
                                return;
                            }
                        }

                        // unit is FLowerTick divided by 10 to the power FDotNum: 5 with 1 digit
                        // gives 0.5, and 10 with 1 digit gives 1, the value parseToDecimal and
                        // parseToOriginal pass through unchanged. A zero unit would make the later
                        // divisions fail, so it is rejected here.
                        double unit = ArithDecimal.div((double) contractInfo.getFLowerTick(), Math.pow(10, contractInfo.getFDotNum()));
                        if (unit == 0) {
                            ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint3));
                            return;
                        }

                        // Each upper tick is converted to the scale used for entered prices:
                        // integer part plus fractional part divided by unit. Example with unit
                        // 0.5: an upper tick of 0.25 becomes 0 + 0.25 / 0.5 = 0.5.
                        double uppertick1 = ArithDecimal.add((ArithDecimal.div(ArithDecimal.sub(contractInfo.getFUpperTick().doubleValue(), Math.floor(contractInfo.getFUpperTick().doubleValue())), unit)), Math.floor(contractInfo.getFUpperTick()));  //第一小单位
                        double uppertick2 = ArithDecimal.add((ArithDecimal.div(ArithDecimal.sub(contractInfo.getFUpperTick2(), Math.floor(contractInfo.getFUpperTick2())), unit)), Math.floor(contractInfo.getFUpperTick2()));  //第二小单位
                        // FTickPrice is the price at which the tick size switches; it only matters
                        // when both it and the second upper tick are positive.
                        double tickprice = contractInfo.getFTickPrice();    //分界线
                        if (!Utils.isEmpty(yingsunZhiSunPrice)) {
                            try {
                                double mprice = Double.parseDouble(yingsunZhiSunPrice);
                                if (mprice == 0) {
                                    ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint7));
                                    return;
                                }

                                double tick = uppertick1;
                                //这一块来判定最小变动价位
                                if (tickprice > 0 && uppertick2 > 0) {
                                    // Below the switch price the second tick applies, otherwise
                                    // the first.
                                    if (mprice < tickprice) {
                                        tick = uppertick2;
                                    } else {
                                        tick = uppertick1;
                                    }
                                }
                                // The entered price is converted the same way and must be a whole
                                // multiple of the tick. Example with unit 1 and tick 0.25: 100.5
                                // gives 402 and passes, 100.3 gives 401.2 and is rejected.
                                double basePrice = ArithDecimal.add((ArithDecimal.div((ArithDecimal.sub(mprice, (int) mprice)), unit)), (int) mprice);
                                double multiple = ArithDecimal.div(basePrice, tick);
                                if (ArithDecimal.sub(multiple, Math.floor(multiple)) != 0) {
                                    ToastUtil.showLong(StringUtils.getString(R.string.stop_lp_hint8));
                                    return;
                                }
                            } catch (Exception e) {
                                // A non-numeric price, or any error in the arithmetic, is reported
                                // with its own hint and keeps the form open.
                                ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint9));
                                return;
                            }
                        }

                        // The take-profit price goes through the same zero, tick and format
                        // checks, with its own hints.
                        if (!Utils.isEmpty(yingsunZhiYingPrice)) {
                            try {
                                double mprice = Double.parseDouble(yingsunZhiYingPrice);
                                if (mprice == 0) {
                                    ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint10));
                                    return;
                                }

                                double tick = uppertick1;
                                //这一块来判定最小变动价位
                                if (tickprice > 0 && uppertick2 > 0) {
                                    if (mprice < tickprice) {
                                        tick = uppertick2;
                                    } else {
                                        tick = uppertick1;
                                    }
                                }
                                double basePrice = ArithDecimal.add((ArithDecimal.div((ArithDecimal.sub(mprice, (int) mprice)), unit)), (int) mprice);
                                double multiple = ArithDecimal.div(basePrice, tick);
                                if (ArithDecimal.sub(multiple, Math.floor(multiple)) != 0) {
                                    ToastUtil.showLong(StringUtils.getString(R.string.stop_lp_hint11));
                                    return;
                                }
                            } catch (Exception e) {
                                ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint12));
                                return;
                            }
                        }

                        double orderPriceZhiSun = 0;
                        double orderPriceZhiYing = 0;

                        String compareNameZhiSun; // 止损比较名
                        String compareNameZhiYing; // 止赢比较名
                        String buySaleName; // 买卖名
                        double stopLossPrice; // 止损价格
                        double stopProfitPrice; // 止盈价格
                        double minPriceChange; // 最小变动价位
                        double stopLossDot; // 止损点数
                        double stopProfitDot; // 止盈点数
                        int tickLength; // 最小变动点
                        // Digit count for formatting the limit price in the summary; -1 when
                        // Global.tickLengthhashMap has no entry for the contract.
                        if (Global.tickLengthhashMap.get(selectedInfo.contractNo) == null) {
                            tickLength = -1;
                        } else {
                            tickLength = Global.tickLengthhashMap.get(selectedInfo.contractNo);
                        }
                        String pattern = Utils.dataFormatPattern(tickLength, 1); // 格式化样式

                        // For a long position the protective order is a sell: the stop-loss
                        // triggers at or below its price and the take-profit at or above it. With
                        // type 1 each limit price is the trigger moved down by tolerance times
                        // FUpperTick, converted with parseToDecimal and back with parseToOriginal.
                        // Example with unit 1: stop 100, tolerance 2 and upper tick 0.25 give
                        // 99.5.
                        if (selectedInfo.buySale.compareTo(Constants.TRADE_BUYSALE_BUY) == 0) {
                            compareNameZhiSun = "<=";
                            compareNameZhiYing = ">=";
                            buySaleName = TranslateUtil.getBuySell(Constants.TRADE_BUYSALE_SALE) + " ";

                            stopLossPrice = Double.parseDouble(Utils.isEmpty(yingsunZhiSunPrice) ? "0" : yingsunZhiSunPrice);
                            stopProfitPrice = Double.parseDouble(Utils.isEmpty(yingsunZhiYingPrice) ? "0" : yingsunZhiYingPrice);
                            minPriceChange = contractInfo.getFUpperTick();
                            if (stopLossPrice < 0) {
                                ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint13));
                                return;
                            }
                            if (stopProfitPrice < 0) {
                                ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint14));
                                return;
                            }
                            if (yingsunOrderType == 1) {
                                stopLossDot = Double.parseDouble(Utils.isEmpty(yingsunZhiSunDot) ? "0" : yingsunZhiSunDot);
                                stopProfitDot = Double.parseDouble(Utils.isEmpty(yingsunZhiYingDot) ? "0" : yingsunZhiYingDot);

                                orderPriceZhiSun = parseToOriginal(parseToDecimal(stopLossPrice, unit) - stopLossDot * minPriceChange, unit);
                                orderPriceZhiYing = parseToOriginal(parseToDecimal(stopProfitPrice, unit) - stopProfitDot * minPriceChange, unit);
                            }

                            // When the form shows a last price, a long stop-loss must be below it
                            // and a take-profit above it. With a blank price label, such as when
                            // no quote is available, this check is skipped.
                            String currPrice = yingsunPriceTextView.getText().toString().trim();
                            if (!Utils.isEmpty(currPrice)) {
                                double marketPrice = Double.parseDouble(currPrice);
                                if (!Utils.isEmpty(yingsunZhiSunPrice) && marketPrice <= stopLossPrice) {
                                    ToastUtil.showLong(StringUtils.getString(R.string.stop_l_trigger_buy) + yingsunZhiSunPrice
                                            + StringUtils.getString(R.string.must_lower) + StringUtils.getString(R.string.market_last_price));
                                    return;
                                }
                                if (!Utils.isEmpty(yingsunZhiYingPrice) && marketPrice >= stopProfitPrice) {
                                    ToastUtil.showLong(StringUtils.getString(R.string.stop_p_trigger_buy) + yingsunZhiYingPrice
                                            + StringUtils.getString(R.string.must_higher) + StringUtils.getString(R.string.market_last_price));
                                    return;
                                }
                            }

                        } else {
                            // A short position mirrors the long case: the closing order is a buy,
                            // the stop-loss triggers at or above its price and the take-profit at
                            // or below it, and limit prices move up by the tolerance. Example with
                            // unit 1: stop 100, tolerance 2 and upper tick 0.25 give 100.5.
                            compareNameZhiSun = ">=";
                            compareNameZhiYing = "<=";
                            buySaleName = TranslateUtil.getBuySell(Constants.TRADE_BUYSALE_BUY) + " ";

                            stopLossPrice = Double.parseDouble(Utils.isEmpty(yingsunZhiSunPrice) ? "0" : yingsunZhiSunPrice);
                            stopProfitPrice = Double.parseDouble(Utils.isEmpty(yingsunZhiYingPrice) ? "0" : yingsunZhiYingPrice);
                            minPriceChange = contractInfo.getFUpperTick();
                            if (stopLossPrice < 0) {
                                ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint13));
                                return;
                            }
                            if (stopProfitPrice < 0) {
                                ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint14));
                                return;
                            }
                            if (yingsunOrderType == 1) {
                                stopLossDot = Double.parseDouble(Utils.isEmpty(yingsunZhiSunDot) ? "0" : yingsunZhiSunDot);
                                stopProfitDot = Double.parseDouble(Utils.isEmpty(yingsunZhiYingDot) ? "0" : yingsunZhiYingDot);

                                orderPriceZhiSun = parseToOriginal(parseToDecimal(stopLossPrice, unit) + stopLossDot * minPriceChange, unit);
                                orderPriceZhiYing = parseToOriginal(parseToDecimal(stopProfitPrice, unit) + stopProfitDot * minPriceChange, unit);
                            }

                            // For a short position the stop-loss must be above the shown last
                            // price and the take-profit below it.
                            String currPrice = yingsunPriceTextView.getText().toString().trim();
                            if (!Utils.isEmpty(currPrice)) {
                                double marketPrice = Double.parseDouble(currPrice);
                                if (!Utils.isEmpty(yingsunZhiSunPrice) && marketPrice >= stopLossPrice) {
                                    ToastUtil.showLong(StringUtils.getString(R.string.stop_l_trigger_sell) + yingsunZhiSunPrice
                                            + StringUtils.getString(R.string.must_higher) + StringUtils.getString(R.string.market_last_price));
                                    return;
                                }
                                if (!Utils.isEmpty(yingsunZhiYingPrice) && marketPrice <= stopProfitPrice) {
                                    ToastUtil.showLong(StringUtils.getString(R.string.stop_p_trigger_sell) + yingsunZhiYingPrice
                                            + StringUtils.getString(R.string.must_lower) + StringUtils.getString(R.string.market_last_price));
                                    return;
                                }
                            }
                        }

                        // The order type is checked against the commodity number, or the contract
                        // number when the database has none, with the simulation and market-order
                        // flags passed as false.
                        String commodityNo = dbManager.selectCommodityNo(selectedInfo.contractNo);
                        if (!OrderTypeCheck.checkIsSupportOrderType(selectedInfo.exchangeNo,
                                commodityNo == null ? selectedInfo.contractNo : commodityNo, yingsunOrderType, 1, false, false)) {
                            ToastUtil.showLong(StringUtils.getString(R.string.invalid_order_type));
                            return;
                        }

                        // The request keeps the entered strings as typed. For type 2 the
                        // order-price variables stay 0, so both order prices are sent as "0.0";
                        // buySale is the code Constants.getBuySaleByName returns for the held
                        // side.
                        info = new YingSunRequestInfo();
                        info.buySale = Constants.getBuySaleByName(selectedInfo.buySale);
                        info.contractNo = selectedInfo.contractNo;
                        info.exchangeNo = selectedInfo.exchangeNo;
                        info.orderQuantity = yingsunNum;
                        info.stopLossDot = yingsunZhiSunDot;
                        info.stopLossPrice = yingsunZhiSunPrice;
                        info.stopProfitDot = yingsunZhiYingDot;
                        info.stopProfitPrice = yingsunZhiYingPrice;
                        info.orderType = yingsunOrderType + "";
                        info.stopLossOrderPrice = orderPriceZhiSun + "";
                        info.stopProfitOrderPrice = orderPriceZhiYing + "";
                        info.isPermanent = yingsunValidData + "";

                        // The summary lists each trigger that was entered: its condition against
                        // the last price, the order it places (with the formatted limit price for
                        // type 1), side, quantity, contract and validity.
                        String validdatatext;
                        if (yingsunValidData == 0) {
                            validdatatext = StringUtils.getString(R.string.day_valid);
                        } else {
                            validdatatext = StringUtils.getString(R.string.gtc);
                        }
                        String ordertypestr = TranslateUtil.getOrderType(Constants.getOrderTypeByCode(yingsunOrderType + "")) + " ";
                        StringBuffer dialogMsgText = new StringBuffer();
                        if (!Utils.isEmpty(yingsunZhiSunPrice)) {
                            dialogMsgText.append(StringUtils.getString(R.string.stop_l_trigger_set) + "\n");
                            dialogMsgText.append("\t" + StringUtils.getString(R.string.market_last_price) + compareNameZhiSun
                                    + yingsunZhiSunPrice + StringUtils.getString(R.string.triggered_to_place_order) + "\n\n");
                            if (yingsunOrderType == 1) {
                                dialogMsgText.append("\t\t" + ordertypestr + Utils.dataFormat(pattern,
                                        orderPriceZhiSun + "") + " " + buySaleName + yingsunNum + StringUtils.getString(R.string.size)
                                        + selectedInfo.contractNo + "," + validdatatext + "\n");
                            } else {
                                dialogMsgText.append("\t\t" + ordertypestr + buySaleName + yingsunNum + StringUtils.getString(R.string.size)
                                        + selectedInfo.contractNo + "," + validdatatext + "\n");
                            }
                            dialogMsgText.append(StringUtils.getString(R.string.stop_lp_trigger_hint1) + "\n\n\n");
                        }
                        if (!Utils.isEmpty(yingsunZhiYingPrice)) {
                            dialogMsgText.append(StringUtils.getString(R.string.stop_p_trigger_set) + "\n");
                            dialogMsgText.append("\t" + StringUtils.getString(R.string.market_last_price) + compareNameZhiYing + yingsunZhiYingPrice + StringUtils.getString(R.string.triggered_to_place_order) + "\n\n");
                            if (yingsunOrderType == 1) {
                                dialogMsgText.append("\t\t" + ordertypestr + Utils.dataFormat(pattern, orderPriceZhiYing + "") + " " + buySaleName + yingsunNum + StringUtils.getString(R.string.size) + selectedInfo.contractNo + "," + validdatatext + "\n");
                            } else {
                                dialogMsgText.append("\t\t" + ordertypestr + buySaleName + yingsunNum + StringUtils.getString(R.string.size) + selectedInfo.contractNo + "," + validdatatext + "\n");
                            }
                            dialogMsgText.append(StringUtils.getString(R.string.stop_lp_trigger_hint1) + "\n\n");
                        }
                        dialogMsgText.append(StringUtils.getString(R.string.the_stop_lp_set) + validdatatext + "\n\n");
                        dialogMsgText.append(StringUtils.getString(R.string.stop_lp_trigger_hint2));
                        // Any dialog still showing is closed before the summary appears; its
                        // buttons carry TRADER_TYPE_ORDER_BUTTON_YINGSUN_CONFIRM, so the final
                        // send is handled by the next outer branch.
                        if (alertDialog != null) {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                        CustomDialog customDialog = new CustomDialog(getActivity());
                        alertDialog =
                                customDialog.createButtonDialog(StringUtils.getString(R.string.stop_lp_set_confirm),
                                        dialogMsgText.toString(),
                                        StringUtils.getString(R.string.ok),
                                        StringUtils.getString(R.string.cancel), 3, false);
                        alertDialog.setCancelable(true);
                        customDialog.getConfirmBtn().setOnClickListener(this);
                        customDialog.getCancelBtn().setOnClickListener(this);
                        TraderTag temTag = new TraderTag(TraderTag.TRADER_TYPE_ORDER_BUTTON_YINGSUN_CONFIRM);
                        customDialog.getConfirmBtn().setTag(temTag);
                        customDialog.getCancelBtn().setTag(temTag);
                        alertDialog.show();
                    } catch (Exception e) {
                        // An unexpected error anywhere in validation or summary building shows one
                        // generic hint and keeps the form open.
                        ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint15));
                        return;
                    }
                } else if (v.getId() == R.id.dialog_text_traderordertype) {//切换订单类型
                    // Switching to market (2) clears and disables both tolerance fields; switching
                    // to limit (1) enables them with 0. Estimates are recomputed, and returning
                    // here keeps the form open.
                    if (yingsunOrderType == 1) {
                        yingsunOrderType = 2;
                        yingsunOrderTypeTextView.setText(StringUtils.getString(R.string.market));
                        yingsunZhiSunDotEditText.setEnabled(false);
                        yingsunZhiYingDotEditText.setEnabled(false);
                        yingsunZhiSunDotEditText.setText(null);
                        yingsunZhiYingDotEditText.setText(null);
                    } else {
                        yingsunOrderType = 1;
                        yingsunOrderTypeTextView.setText(StringUtils.getString(R.string.limit));
                        yingsunZhiSunDotEditText.setEnabled(true);
                        yingsunZhiYingDotEditText.setEnabled(true);
                        yingsunZhiSunDotEditText.setText("0");
                        yingsunZhiYingDotEditText.setText("0");
                    }
                    calculateYingSun();
                    return;
                } else if (v.getId() == R.id.dialog_text_tradervalidity) {//切换有效期
                    // Toggles between 0, shown with the day-valid text, and 1, shown with the gtc
                    // text; returning keeps the form open.
                    if (yingsunValidData == 0) {
                        yingsunValidData = 1;
                        yingsunValidityTextView.setText(StringUtils.getString(R.string.gtc));
                    } else {
                        yingsunValidData = 0;
                        yingsunValidityTextView.setText(StringUtils.getString(R.string.day_valid));
                    }
                    return;
                }
                // Shared close for cancel and for a confirm that passed validation: hides the
                // keypad and dismisses the form.
                if (keyContentPopupWindow != null) {
                    keyContentPopupWindow.dismiss();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                MarketDataFeedFactory.getInstances().deleteObserver(this);
            } else if (type.mType == TraderTag.TRADER_TYPE_ORDER_BUTTON_YINGSUN_CONFIRM) {
                // Cancelling the summary hides the keyboard and closes it; the form was already
                // dismissed, so the user starts again from the list.
                if (v.getId() == R.id.dialog_btn_cancel) {
                    try {
                        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                    }
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                } else if (v.getId() == R.id.dialog_btn_confirm) {
                    // A lost connection or a quantity above the freshly read free amount returns
                    // before anything is cleared, so the same summary can be confirmed again.
                    // Otherwise the request is sent and the request, selected position and price
                    // label reference are cleared, which stops updateYingSunPrice from writing to
                    // the closed form.
                    if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
                        ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
                        return;
                    }
                    if (info != null) {
                        canUseHoldNum = getCanUseHoldNum();
                        if (Integer.parseInt(info.orderQuantity.trim()) > canUseHoldNum) {
                            ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint3) + canUseHoldNum + StringUtils.getString(R.string.size));
                            return;
                        }
                        setYingSunOrder(info);
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    } else {
                        ToastUtil.showLong(StringUtils.getString(R.string.stop_lp_hint16));
                    }
                    info = null;
                    selectedInfo = null;

                    yingsunPriceTextView = null;
                }
            }
        }
    }

    /**
     * Completes and sends a stop-loss/take-profit request. userId comes from Global.userAccount
     * or, when that is empty, from the first login record the feed's map yields. localNo is "YSM"
     * followed by the counter, which is then increased: counter value N produces "YSM" plus N and
     * leaves N plus 1. It reads selectedInfo, so the caller clears that only afterwards.
     */
    private void setYingSunOrder(YingSunRequestInfo info) {
        if (!Utils.isEmpty(Global.userAccount)) {
            info.userId = Global.userAccount;
        } else {//容错
            if (traderDataFeed.getLoginInfoMap() != null && traderDataFeed.getLoginInfoMap().size() > 0) {
                Iterator<LoginResponseInfo> iterator = traderDataFeed.getLoginInfoMap().values().iterator();
                if (iterator.hasNext()) {
                    LoginResponseInfo loginResponseInfo = iterator.next();
                    info.userId = loginResponseInfo.userId;
                }
            }
        }
        info.accountNo = selectedInfo.accountNo;
        info.localNo = "YSM" + yingsunLocalNo++;
        info.status = "0";
        info.traceFlag = "0";
        info.tracePriceDiff = "";
        info.openPrice = "";
        info.triggerType = "1";
        info.yingsunNo = "";
        info.closeFlag = "1";
        info.activeDateTime = "";
        info.triggerCondition = "1";
        // Global.gYingSunHasSet is set before sending; while it stays true, the menu refuses to
        // open another stop-loss/take-profit form.
        Global.gWhereSetYingSun = 0;
        Global.gYingSunHasSet = true;
        traderDataFeed.sendYingSunSetOrderRequestMessage(Global.userAccount, info);
        if (dbManager != null) {
            // The increased counter is stored after each send, so a later instance continues from
            // it on the same date.
            dbManager.updateTSet(Global.yingSunLocalNoSaveKey, yingsunLocalNo + "");
        }


    }

    //结合当前持仓及盈损单数量获取当前可用持仓
    private int getCanUseHoldNum() {
        // Returns the position's lot count minus the lots of matching stop-loss/take-profit orders
        // whose status is "1". Example: 5 held with such orders of 2 and 1 gives 2. It returns -1
        // when the feed is missing or anything throws, for example with no selected position; a
        // contract and side not found among holdings counts as 0 held.
        int canUseHoldNum = -1;
        try {
            if (traderDataFeed != null) {
                int holdBuySaleNum = 0;//持仓数量

                //在持仓信息中判断是否存在此完全一致的持仓信息
                ArrayList<OrderStatusInfo> tempholdList = new ArrayList<OrderStatusInfo>();
                // The holdings are copied before scanning; if the same contract and side appear
                // more than once, the last match wins.
                tempholdList.addAll(loadChicangList());
                for (OrderStatusInfo holdinfo : tempholdList) {
                    if (selectedInfo.contractNo.compareTo(holdinfo.contractNo) == 0) {
                        if (selectedInfo.buySale.compareTo(holdinfo.buySale) == 0) {
                            if (holdinfo.buySale.compareTo(Constants.TRADE_BUYSALE_BUY) == 0) {
                                holdBuySaleNum = Integer.parseInt(holdinfo.buyHoldNumber);
                            } else {
                                holdBuySaleNum = Integer.parseInt(holdinfo.saleHoldNumber);
                            }
                        }
                    }
                }

                //在盈损单信息中判定此持仓信息的手数
                HashMap<String, YingSunListResponseInfo> yingSunMap = traderDataFeed.getYingsunListMap();
                // The feed's map is locked while it is iterated; only orders with the same
                // contract and side code count toward the subtraction.
                int yingsunNum = 0;
                synchronized (yingSunMap) {
                    for (YingSunListResponseInfo yingsuninfo : yingSunMap.values()) {
                        if (selectedInfo.contractNo.compareTo(yingsuninfo.contractNo) == 0) {
                            if (Constants.getBuySaleByName(selectedInfo.buySale).compareTo(yingsuninfo.buySale) == 0) {

                                //只记录状态为"1"的盈损单的手数
                                if (yingsuninfo.status.equals("1")) {
                                    yingsunNum += Integer.parseInt(yingsuninfo.orderQuantity.trim());
                                }

                            }
                        }
                    }
                    canUseHoldNum = holdBuySaleNum - yingsunNum;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canUseHoldNum;
    }

    //十进制处理
    private double parseToDecimal(double price, double unit) {
        // Converts a price to decimal scale: fractional part plus integer part times unit. Example
        // with unit 0.5: 3.1 becomes 0.1 + 1.5 = 1.6. A unit of 1 returns the price unchanged;
        // callers make sure unit is not 0.
        if (unit != 1) {
            double temp = ArithDecimal.add((ArithDecimal.sub(price, (int) price)), ArithDecimal.mul(((int) price), unit));//将以10进制显示
            return temp;
        } else {
            return price;
        }
    }

    //原始进制处理
    private double parseToOriginal(double price, double unit) {
        // Reverses parseToDecimal: whole multiples of unit become the integer part and the
        // remainder stays fractional. Example with unit 0.5: 1.6 gives intpart 3, and 3 + (1.6 -
        // 1.5) = 3.1.
        if (unit != 1) {
            int intpart = (int) ArithDecimal.div(price, unit);
            return ArithDecimal.add(intpart, (ArithDecimal.sub(price, ArithDecimal.mul(intpart, unit))));
        } else {
            return price;
        }
    }

    /**
     * Handles touches on the five form fields. The touched field is marked selected and the shared
     * keypad is pointed at it, with a change listener that enforces that field's limits and
     * recomputes estimates; touching any other view hides the keypad. It returns false so the
     * field still receives the event. The keypad is not shown while contractInfo is null.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.dialog_edit_text_yingsun_num) {
            yingsunZhiSunPriceEditText.setSelected(false);
            yingsunZhiSunDotEditText.setSelected(false);
            yingsunZhiYingPriceEditText.setSelected(false);
            yingsunZhiYingDotEditText.setSelected(false);
            yingsunNumEditText.setSelected(true);
            if (keyContentPopupWindow != null) {//显示数字键盘
                if (contractInfo == null) {
                    ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                } else {
                    // The quantity field is emptied on touch, and the listener resets any value
                    // above the free quantity to that quantity.
                    yingsunNumEditText.setText("");
                    calculateYingSun();
                    keyContentPopupWindow.setKeyProperty(StringUtils.getString(R.string.quantity),
                            yingsunNumEditText, view, new KeyContentPopupWindow.KeyValueChangeListen() {
                                @Override
                                public void valuechange() {
                                    String numstring = yingsunNumEditText.getText().toString().trim();
                                    if (!Utils.isEmpty(numstring)) {
                                        if (Integer.parseInt(numstring) > canUseHoldNum) {
                                            ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint3)
                                                    + canUseHoldNum + StringUtils.getString(R.string.size));
                                            yingsunNumEditText.setText(canUseHoldNum + "");
                                        }
                                    }
                                    calculateYingSun();
                                }
                            });
                }
            }
        } else if (v.getId() == R.id.dialog_edit_text_zhisun_price) {//输入止损
            yingsunZhiSunPriceEditText.setSelected(true);
            yingsunZhiSunDotEditText.setSelected(false);
            yingsunZhiYingPriceEditText.setSelected(false);
            yingsunZhiYingDotEditText.setSelected(false);
            yingsunNumEditText.setSelected(false);
            if (keyContentPopupWindow != null) {
                // An empty stop-loss field is prefilled with the stored quote when quotes may be
                // shown for this contract.
                if (mi != null && Utils.isEmpty(yingsunZhiSunPriceEditText.getText().toString().trim()) && isCanShowMarketInfo) {
                    yingsunZhiSunPriceEditText.setText(mi.currPrice);
                }
                if (contractInfo == null) {
                    ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                } else {
                    calculateYingSun();
                    // The keypad gets the contract's tick data to step prices. Its listener
                    // compares the value with a reference: the quote, else the short open price,
                    // else the long open price. A value over ten times the reference loses its
                    // last character; with reference 100, typing 1005 reverts to 100. A lone "-"
                    // is not compared.
                    keyContentPopupWindow.setKeyProperty(StringUtils.getString(R.string.stop_loss_p),
                            contractInfo.getFUpperTick(),
                            contractInfo.getFDotNum(),
                            contractInfo.getFLowerTick(),
                            yingsunZhiSunPriceEditText,
                            view, contractInfo.getFTickPrice(), contractInfo.getFUpperTick2(),
                            new KeyContentPopupWindow.KeyValueChangeListen() {
                                @Override
                                public void valuechange() {
                                    String zhisunstr = yingsunZhiSunPriceEditText.getText().toString().trim();
                                    String comparestr = "";
                                    if (mi != null) {
                                        comparestr = mi.currPrice;
                                    }
                                    if (comparestr.equals("") && selectedInfo != null) {
                                        comparestr = selectedInfo.saleHoldOpenPrice;
                                    }
                                    if (comparestr.equals("") && selectedInfo != null) {
                                        comparestr = selectedInfo.buyHoldOpenPrice;
                                    }
                                    if (!Utils.isEmpty(zhisunstr)) {
                                        if (!zhisunstr.equals("-")) {
                                            if (!Utils.isEmpty(comparestr)) {
                                                double zhisunprice = Double.parseDouble(zhisunstr);
                                                double compareprice = Double.parseDouble(comparestr);
                                                if (Math.abs(zhisunprice) > 10 * compareprice) {
                                                    ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint5));
                                                    yingsunZhiSunPriceEditText.setText(zhisunstr.substring(0, zhisunstr.length() - 1));
                                                }
                                            }
                                        }
                                    }
                                    calculateYingSun();
                                }
                            });

                }
            }
        } else if (v.getId() == R.id.dialog_edit_text_zhisun_dot) {//输入止损幅度
            yingsunZhiSunPriceEditText.setSelected(false);
            yingsunZhiSunDotEditText.setSelected(true);
            yingsunZhiYingPriceEditText.setSelected(false);
            yingsunZhiYingDotEditText.setSelected(false);
            yingsunNumEditText.setSelected(false);
            if (keyContentPopupWindow != null) {
                if (contractInfo == null) {
                    ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                } else {
                    // Tolerance fields are cleared on touch, and the listener drops the last
                    // character once the text exceeds six characters.
                    yingsunZhiSunDotEditText.setText("");
                    calculateYingSun();
                    keyContentPopupWindow.setKeyProperty(StringUtils.getString(R.string.loss_tolerance),
                            yingsunZhiSunDotEditText,
                            view, true, new KeyContentPopupWindow.KeyValueChangeListen() {
                                @Override
                                public void valuechange() {
                                    String zsdotstr = yingsunZhiSunDotEditText.getText().toString().trim();
                                    if (zsdotstr.length() > 6) {
                                        ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint17));
                                        yingsunZhiSunDotEditText.setText(zsdotstr.substring(0, zsdotstr.length() - 1));
                                    }
                                    calculateYingSun();
                                }
                            });
                }
            }
        } else if (v.getId() == R.id.dialog_edit_text_zhiying_price) {//输入止赢
            yingsunZhiSunPriceEditText.setSelected(false);
            yingsunZhiSunDotEditText.setSelected(false);
            yingsunZhiYingPriceEditText.setSelected(true);
            yingsunZhiYingDotEditText.setSelected(false);
            yingsunNumEditText.setSelected(false);
            if (keyContentPopupWindow != null) {
                // The take-profit field follows the same prefill rule and ten-times limit as the
                // stop-loss field.
                if (mi != null && Utils.isEmpty(yingsunZhiYingPriceEditText.getText().toString().trim()) && isCanShowMarketInfo) {
                    yingsunZhiYingPriceEditText.setText(mi.currPrice);
                }
                if (contractInfo == null) {
                    ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                } else {
                    calculateYingSun();
                    keyContentPopupWindow.setKeyProperty(StringUtils.getString(R.string.take_profit_p),
                            contractInfo.getFUpperTick(),
                            contractInfo.getFDotNum(),
                            contractInfo.getFLowerTick(),
                            yingsunZhiYingPriceEditText,
                            view, contractInfo.getFTickPrice(), contractInfo.getFUpperTick2(),
                            new KeyContentPopupWindow.KeyValueChangeListen() {
                                @Override
                                public void valuechange() {
                                    String zhiyingstr = yingsunZhiYingPriceEditText.getText().toString().trim();
                                    String comparestr = "";
                                    if (mi != null) {
                                        comparestr = mi.currPrice;
                                    }
                                    if (comparestr.equals("") && selectedInfo != null) {
                                        comparestr = selectedInfo.saleHoldOpenPrice;
                                    }
                                    if (comparestr.equals("") && selectedInfo != null) {
                                        comparestr = selectedInfo.buyHoldOpenPrice;
                                    }
                                    if (!Utils.isEmpty(zhiyingstr)) {
                                        if (!zhiyingstr.equals("-")) {
                                            if (!Utils.isEmpty(comparestr)) {
                                                double zhiyingprice = Double.parseDouble(zhiyingstr);
                                                double compareprice = Double.parseDouble(comparestr);
                                                if (Math.abs(zhiyingprice) > 10 * compareprice) {
                                                    ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint5));
                                                    yingsunZhiYingPriceEditText.setText(zhiyingstr.substring(0, zhiyingstr.length() - 1));
                                                }
                                            }
                                        }
                                    }
                                    calculateYingSun();
                                }
                            });
                }
            }
        } else if (v.getId() == R.id.dialog_edit_text_zhiying_dot) {//输入止赢幅度
            yingsunZhiSunPriceEditText.setSelected(false);
            yingsunZhiSunDotEditText.setSelected(false);
            yingsunZhiYingPriceEditText.setSelected(false);
            yingsunZhiYingDotEditText.setSelected(true);
            yingsunNumEditText.setSelected(false);
            if (keyContentPopupWindow != null) {
                if (contractInfo == null) {
                    ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                } else {
                    yingsunZhiYingDotEditText.setText("");
                    calculateYingSun();
                    keyContentPopupWindow.setKeyProperty(StringUtils.getString(R.string.profit_tolerance),
                            yingsunZhiYingDotEditText, view, true, new KeyContentPopupWindow.KeyValueChangeListen() {
                                @Override
                                public void valuechange() {
                                    String zydotstr = yingsunZhiYingDotEditText.getText().toString().trim();
                                    if (zydotstr.length() > 6) {
                                        ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint17));
                                        yingsunZhiYingDotEditText.setText(zydotstr.substring(0, zydotstr.length() - 1));
                                    }
                                    calculateYingSun();
                                }
                            });
                }
            }
        } else {
            // Any other touched view clears every selection mark and hides the keypad.
            yingsunZhiSunPriceEditText.setSelected(false);
            yingsunZhiSunDotEditText.setSelected(false);
            yingsunZhiYingPriceEditText.setSelected(false);
            yingsunZhiYingDotEditText.setSelected(false);
            yingsunNumEditText.setSelected(false);
            if (keyContentPopupWindow != null) {//隐藏数字键盘
                keyContentPopupWindow.dismiss();
            }
        }
        return false;
    }

    /**
     * Runs on the looper of the thread that created it in initDate. Message 0 installs a refreshed
     * position list: it creates the adapter if there is none, and while the list scrolls it only
     * sets isNeedUpdate, leaving the reload to onScrollStateChanged. Message 1 copies mi's current
     * price into the form.
     */
    class MyHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (orderHoldadapter == null) {
                        // On first delivery without an adapter the list is filled and the adapter
                        // created; the code below then replaces the same contents again.
                        chicangList.addAll((Collection<? extends OrderStatusInfo>) msg.obj);
                        orderHoldadapter = new TraderPagerOrderHoldAdapter(TraderPagerOrderHoldFragment.this,
                                getActivity(), chicangList);
                        lv_orader_order_hold.setAdapter(orderHoldadapter);
                    }
                    if (isScrollState) {
                        isNeedUpdate = true;
                    } else {
                        isNeedUpdate = false;
                        // Contents are replaced inside the existing list object, and the adapter
                        // is told through notifyForChanged.
                        chicangList.clear();
                        chicangList.addAll((Collection<? extends OrderStatusInfo>) msg.obj);
                        orderHoldadapter.notifyForChanged(chicangList);
                    }
                    break;
                case 1:
                    if (mi != null) {
                        updateYingSunPrice(mi.code, mi.currPrice);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks that a close at the given price type is allowed. The contract's currency must map to
     * a login record in the feed; that record is stored in responseInfo for order(), and its
     * simulation flag and the global market-order flag are passed to OrderTypeCheck. Each failure
     * shows its own hint and returns false, as does any exception.
     */
    private boolean orderCheck(OrderStatusInfo info, int priceType) {
        try {
            String FCurrencyNo = dbManager.selectCurrencyNo(info.contractNo);
            if (FCurrencyNo == null) {
                ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint6));
                return false;
            } else {
                if (traderDataFeed.getLoginInfoMap().containsKey(FCurrencyNo)) {
                    responseInfo = traderDataFeed.getLoginInfoMap().get(FCurrencyNo);
                    String commodityNo = dbManager.selectCommodityNo(info.contractNo);
                    if (!OrderTypeCheck.checkIsSupportOrderType(info.exchangeNo,
                            commodityNo == null ? info.contractNo : commodityNo, priceType, 1,
                            "1".equals(responseInfo.isSimulation) ? true : false, Global.CanMarketOrderHKEXFlag)) {
                        ToastUtil.showShort(StringUtils.getString(R.string.invalid_order_type));
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint7));
                    return false;
                }
            }

        } catch (Exception e) {
            ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint8));
            return false;
        }

    }

    /**
     * Builds an order from responseInfo's user id, password, user type and account with the given
     * contract, exchange, side, quantity, price and price type, then hands it to the feed.
     * validDate and addReduce are "1" and the remaining fields empty. Without a stored login
     * record only a hint is shown.
     */
    private void order(String contractCode, String exchangeCode, String priceType, String price, String num,
                       String buySale) {
        if (responseInfo == null) {
            ToastUtil.showShort(StringUtils.getString(R.string.order_error_hint7));
        } else {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.userId = responseInfo.userId;
            orderInfo.tradePwd = responseInfo.tradePwd;
            orderInfo.FIsRiskOrder = "";
            orderInfo.userType = responseInfo.userType;
            orderInfo.exchangeCode = exchangeCode;
            orderInfo.code = contractCode;
            orderInfo.buySale = buySale;
            orderInfo.orderNumber = num;
            orderInfo.orderPrice = price;
            orderInfo.tradeType = "";
            orderInfo.priceType = priceType;
            orderInfo.htsType = "";
            orderInfo.flID = "";
            orderInfo.triggerPrice = "";
            orderInfo.validDate = "1";
            orderInfo.strategyId = "";
            orderInfo.addReduce = "1";
            orderInfo.accountNo = responseInfo.accountNo;
            traderDataFeed.sendOrder(orderInfo);
        }
    }

    /**
     * Host registration for row taps and long presses; until it is called, neither opens anything.
     */
    public void setClosePosition(TraderClosePosition closePosition) {
        this.closePosition = closePosition;
    }

    /**
     * Decides whether quotes may prefill the form's price fields. The contract's second exchange
     * code is used when non-empty, otherwise the first. The result is false when there is no
     * contract, or when that code is one of those listed and its Global market flag is false; it
     * is true otherwise.
     */
    private void updateIsCanShowMarketInfo() {
        if (contractInfo == null) {
            isCanShowMarketInfo = false;
        } else {
            String exchangeno = "";
            if (!contractInfo.getExchangeNo2().equals("")) {
                exchangeno = contractInfo.getExchangeNo2();
            } else {
                exchangeno = contractInfo.getExchangeNo();
            }
            if (!Global.isCMEMarket && exchangeno.equals("CME")) {// CME交易所
                isCanShowMarketInfo = false;
            } else if (!Global.isCMECOMEXMarket && exchangeno.equals("CME_COMEX")) {// COMEX交易所
                isCanShowMarketInfo = false;
            } else if (!Global.isCMENYMEXMarket && exchangeno.equals("CME_NYMEX")) {// NYMEX交易所
                isCanShowMarketInfo = false;
            } else if (!Global.isCMECBTMarket && exchangeno.equals("CME_CBT")) {// CBT交易所
                isCanShowMarketInfo = false;
            } else if (!Global.isICEECMarket && exchangeno.equals("ICE")) {// ICEEC交易所
                isCanShowMarketInfo = false;
            } else if (!Global.isICEEFMarket && exchangeno.equals("Liffe")) {// ICEEF交易所
                isCanShowMarketInfo = false;
            } else if (!Global.isICEUSMarket && (exchangeno.equals("NYBOT") || exchangeno.equals("eCBOT"))) {// ICEUS交易所
                isCanShowMarketInfo = false;
            } else if (!Global.isHKEXMarket && exchangeno.equals("HKEX")) {
                isCanShowMarketInfo = false;
            } else if (!Global.isEurexMarket && exchangeno.equals("XEurex")) {
                isCanShowMarketInfo = false;
            } else {
                isCanShowMarketInfo = true;
            }
        }
    }

    /**
     * Values cached for one contract by calculateYingSun; unit is lowerTick divided by 10 to the
     * power dotNum.
     */
    private class ProductDot {

        double dotValue = 0;
        double lowerTick = 0;
        double upperTick = 0;
        int dotNum = 0;
        double unit = 0; // 最小单位（lowerTick小单位，dotNum点单位）
    }

    /**
     * 计算盈损值
     */
    private void calculateYingSun() {
        // Recomputes the estimated amounts for both triggers. Tick data comes from productDots or,
        // the first time, from the database list read as upper tick, product dot, lower tick and
        // digit count, with dotValue = product dot / upper tick. Nothing is written when unit is
        // 0, as without database data, or when any price or tolerance is a lone "-". Empty
        // quantity or prices count as 0.
        if (selectedInfo != null && dbManager != null) {
            double dotValue = 0; // 合约点值
            double upperTick = 0; // 上小区点数
            double lowerTick = 0; // 下小区点数
            int dotNum = 0; // 点数差
            double unit = 0; // 最小单位（lowerTick小单位，dotNum点单位）

            if (productDots.containsKey(selectedInfo.contractNo)) {
                ProductDot dot = productDots.get(selectedInfo.contractNo);
                dotValue = (double) dot.dotValue;
                lowerTick = (double) dot.lowerTick;
                upperTick = (double) dot.upperTick;
                dotNum = (int) dot.dotNum;
                unit = (double) dot.unit;
            } else {
                List<String> dotList = dbManager.selectDotListByContract(selectedInfo.contractNo, false);
                if (dotList != null && dotList.size() != 0) {
                    // Example: values 0.5, 12.5, 5 and 1 give dotValue 12.5 / 0.5 = 25 and unit 5
                    // / 10 = 0.5.
                    upperTick = Double.parseDouble(dotList.get(0));
                    double FProductDot = Double.parseDouble(dotList.get(1));
                    lowerTick = Double.parseDouble(dotList.get(2));
                    dotNum = Integer.parseInt(dotList.get(3));
                    dotValue = ArithDecimal.div(FProductDot, upperTick);
                    unit = ArithDecimal.div(lowerTick, Math.pow(10, dotNum));
                    ProductDot dot = new ProductDot();
                    dot.lowerTick = lowerTick;
                    dot.upperTick = upperTick;
                    dot.dotNum = dotNum;
                    dot.dotValue = dotValue;
                    dot.unit = unit;
                    productDots.put(selectedInfo.contractNo, dot);
                }
            }

            if (unit != 0) {
                String yingsunNum = yingsunNumEditText.getText().toString().trim();
                String yingsunZhiSunPrice = yingsunZhiSunPriceEditText.getText().toString().trim();
                String yingsunZhiSunDot = yingsunZhiSunDotEditText.getText().toString().trim();
                String yingsunZhiYingPrice = yingsunZhiYingPriceEditText.getText().toString().trim();
                String yingsunZhiYingDot = yingsunZhiYingDotEditText.getText().toString().trim();
                if (!yingsunZhiSunPrice.equals("-")) {
                    if (!yingsunZhiSunDot.equals("-")) {
                        if (!yingsunZhiYingPrice.equals("-")) {
                            if (!yingsunZhiYingDot.equals("-")) {
                                if (Utils.isEmpty(yingsunNum)) {
                                    yingsunNum = "0";
                                }
                                double yingsunNumber = Double.parseDouble(yingsunNum);
                                double stopLossPrice = Double.parseDouble(Utils.isEmpty(yingsunZhiSunPrice) ? "0"
                                        : yingsunZhiSunPrice);
                                double stopProfitPrice = Double.parseDouble(Utils.isEmpty(yingsunZhiYingPrice) ? "0"
                                        : yingsunZhiYingPrice);

                                double orderPriceZhiSun = parseToDecimal(stopLossPrice, unit);
                                double orderPriceZhiYing = parseToDecimal(stopProfitPrice, unit);

                                // For type 1 the order price is shifted by tolerance times upper
                                // tick: up for a short position, down for a long one.
                                if (yingsunOrderType == 1) {
                                    if (Utils.isEmpty(yingsunZhiSunDot)) {
                                        yingsunZhiSunDot = "0";
                                    }
                                    double stopLossDot = Double.parseDouble(yingsunZhiSunDot);
                                    if (Utils.isEmpty(yingsunZhiYingDot)) {
                                        yingsunZhiYingDot = "0";
                                    }
                                    double stopProfitDot = Double.parseDouble(yingsunZhiYingDot);
                                    if (Constants.TRADE_BUYSALE_SALE.equals(selectedInfo.buySale)) {
                                        orderPriceZhiSun = parseToDecimal(stopLossPrice, unit) + stopLossDot * upperTick;
                                        orderPriceZhiYing = parseToDecimal(stopProfitPrice, unit) + stopProfitDot * upperTick;
                                    } else {
                                        orderPriceZhiSun = parseToDecimal(stopLossPrice, unit) - stopLossDot * upperTick;
                                        orderPriceZhiYing = parseToDecimal(stopProfitPrice, unit) - stopProfitDot * upperTick;
                                    }
                                }

                                double sunshimoney; // 止损盈损额
                                double yinglimoney; // 止赢盈损额
                                // Short positions gain when the order price is below the open
                                // price: dotValue times quantity times (open minus order). Long
                                // positions use the negated product, dotValue times quantity times
                                // (order minus open). Example long with unit 1: open 100, stop 98,
                                // quantity 2 and dotValue 10 give -40, shown in the fall colour.
                                // Amounts are rounded to two decimals.
                                if (Constants.TRADE_BUYSALE_SALE.equals(selectedInfo.buySale)) {
                                    double saleHoldOpenPrice = Double.parseDouble(selectedInfo.saleHoldOpenPrice); // 持仓均价
                                    saleHoldOpenPrice = parseToDecimal(saleHoldOpenPrice, unit);
                                    sunshimoney = ArithDecimal.round(ArithDecimal.mul(dotValue, ArithDecimal.mul(yingsunNumber, ArithDecimal.sub(saleHoldOpenPrice, orderPriceZhiSun))), 2);
                                    yinglimoney = ArithDecimal.round(ArithDecimal.mul(dotValue, ArithDecimal.mul(yingsunNumber, ArithDecimal.sub(saleHoldOpenPrice, orderPriceZhiYing))), 2);
                                } else {
                                    double buyHoldOpenPrice = Double.parseDouble(selectedInfo.buyHoldOpenPrice); // 持仓均价
                                    buyHoldOpenPrice = parseToDecimal(buyHoldOpenPrice, unit);
                                    sunshimoney = ArithDecimal.round(-ArithDecimal.mul(dotValue, ArithDecimal.mul(yingsunNumber, ArithDecimal.sub(buyHoldOpenPrice, orderPriceZhiSun))), 2);
                                    yinglimoney = ArithDecimal.round(-ArithDecimal.mul(dotValue, ArithDecimal.mul(yingsunNumber, ArithDecimal.sub(buyHoldOpenPrice, orderPriceZhiYing))), 2);
                                }

                                String sunshimoneystr = sunshimoney + "";
                                String yinglimoneystr = yinglimoney + "";

                                if (sunshimoney > 0) {
                                    yingsunZhiSunMoneyTextView.setTextColor(Global.gMarketPriceRise);
                                } else if (sunshimoney < 0) {
                                    yingsunZhiSunMoneyTextView.setTextColor(Global.gMarketPriceFall);
                                } else {
                                    yingsunZhiSunMoneyTextView.setTextColor(Color.BLACK);
                                }

                                if (yinglimoney > 0) {
                                    yingsunZhiYingMoneyTextView.setTextColor(Global.gMarketPriceRise);
                                } else if (yinglimoney < 0) {
                                    yingsunZhiYingMoneyTextView.setTextColor(Global.gMarketPriceFall);
                                } else {
                                    yingsunZhiYingMoneyTextView.setTextColor(Color.BLACK);
                                }

                                // Amount strings longer than ten characters switch to a smaller
                                // text size.
                                if (sunshimoneystr.length() > 10) {
                                    yingsunZhiSunMoneyTextView.setTextSize(12);
                                } else {
                                    yingsunZhiSunMoneyTextView.setTextSize(14);
                                }
                                if (yinglimoneystr.length() > 10) {
                                    yingsunZhiYingMoneyTextView.setTextSize(12);
                                } else {
                                    yingsunZhiYingMoneyTextView.setTextSize(14);
                                }

                                if (yingsunZhiSunMoneyTextView != null) {
                                    yingsunZhiSunMoneyTextView.setText(sunshimoney + "");
                                }
                                if (yingsunZhiYingMoneyTextView != null) {
                                    yingsunZhiYingMoneyTextView.setText(yinglimoney + "");
                                }

                                // A blank trigger price blanks its amount, even though 0 was used
                                // for it in the calculation.
                                if (Utils.isEmpty(yingsunZhiSunPrice)) {
                                    yingsunZhiSunMoneyTextView.setText("");
                                }
                                if (Utils.isEmpty(yingsunZhiYingPrice)) {
                                    yingsunZhiYingMoneyTextView.setText("");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateYingSunPrice(String contractNo, String price) {
        // Writes the price into the form only while the page is visible, the label still exists, a
        // dialog has been created and a position is selected; after the final confirm the label
        // reference is null, so late quotes are ignored.
        if (getUserVisibleHint()) {
            if (yingsunPriceTextView != null) {
                if (alertDialog != null) {
                    if (selectedInfo != null) {
                        yingsunPriceTextView.setText(price);
                    }
                }
            }
        }
    }

    public void updateSelectedInfo() {
        // Forwards to the adapter's setSelectedInfo when the adapter exists; called on resume, on
        // visibility refresh and after each row handed to the host.
        if (orderHoldadapter != null) {
            orderHoldadapter.setSelectedInfo();
        }
    }

    /**
     * Implemented by the host to receive the row to close: a deep copy on tap, the list's own
     * entry on long press.
     */
    public interface TraderClosePosition {
        void closePosition(OrderStatusInfo info);
    }

    //更新颜色方案
    private void setViewsColor() {
        // Applies the current theme's colours to the header, list background and divider lines,
        // and redraws rows through the adapter. The root check skips everything until initView has
        // bound the views.
        if (llayout_trader_order_hold_title_root != null) {
            llayout_trader_order_hold_title_root.setBackgroundColor(ThemeChangeUtil.getColor("base_trader_order_foot_title2_bg_color", true));
            tv_trader_order_hold_title_name.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_hold_title_deal.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_hold_title_holdnum.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_hold_title_holdopenprice.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_hold_title_holdprofit.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_trader_order_hold_title_margin.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            lv_orader_order_hold.setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            orderHoldadapter.notifyDataSetChanged();
            line_orader_order_hold_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_hold_title_1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_hold_title_2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_hold_title_3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_hold_title_4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line_orader_order_hold_title_5.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
        }

    }
}
