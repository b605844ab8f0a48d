/*
 * Lists the yingsun entries whose status is "1" and traceFlag is "0", and lets the user modify or
 * delete one after a long press on its row. The fragment observes the shared trader feed for list
 * changes, and observes the market feed for quotes only while the edit popup is open. Both
 * observer callbacks pass their results to MyHandler, so the list, the adapter and the popup views
 * change on the thread that created the fragment. onClick routes each click by the TraderTag
 * stored on the clicked view: the long-press dialog leads to the edit popup, the popup's confirm
 * validates the input and opens a summary dialog, and that dialog's confirm sends the request.
 * calculateYingSun recomputes the money shown beside the ZhiSun and ZhiYing prices after every
 * edit, using per-contract tick data cached in productDots.
 */
package com.drateren.mtrader.view;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.Constants;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.OrderTypeCheck;
import com.drateren.beans.YingSunListResponseInfo;
import com.drateren.beans.YingSunRequestInfo;
import com.drateren.mtrader.adapter.YingSunNotTriggerAdapter;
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
import com.drateren.mtrader.utils.SortByYingSunNo;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.TraderTag;
import com.drateren.mtrader.utils.TranslateUtil;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The fragment is its own Observer, click, long-click and touch listener. That is why update,
 * onClick and onTouch must tell their sources apart, by the type of the data, by the TraderTag on
 * the view, or by the view id.
 */
public class YingSunNotTriggerFragment extends Fragment implements Observer,
        View.OnClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {

    /**
     * Created in initDate, so it is bound to the thread that runs onCreateView. Until then it is
     * null, which is why update checks it before posting.
     */
    private MyHandler handler;
    /**
     * Source of contract info, product type, commodity number, currency number and the tick/dot
     * list that calculateYingSun reads. Built from the application context, so it does not hold on
     * to the activity.
     */
    private DBManager dbManager;
    private View view;
    private ListView listView;
    private TraderDataFeed traderDataFeed;
    private Dialog alertDialog;
    /**
     * This same list instance is handed to the adapter. Every refresh therefore clears and refills
     * it in place and then notifies the adapter. Assigning a new list to this field would leave
     * the adapter showing the old one. onItemLongClick also locks on it.
     */
    private ArrayList<YingSunListResponseInfo> mYingSunList;
    private YingSunNotTriggerAdapter adapter;
    /**
     * Set by a long press and read by the modify, delete and quantity code. It is cleared after a
     * successful submit or delete confirm. MyHandler closes the open dialogs when a refreshed list
     * no longer contains an entry with this yingsunNo.
     */
    private YingSunListResponseInfo selectedInfo;
    /**
     * Looked up from the database for the selected contract on each long press. When it is null
     * the keypads refuse to open and market prices are never prefilled.
     */
    private ContractInfo contractInfo;
    /**
     * Cache of tick data per contract number, filled the first time calculateYingSun sees a
     * contract, so the database is read once per contract for the fragment's life.
     */
    private HashMap<String, ProductDot> productDots;
    /**
     * The edit popup returned by CustomYingSunDialog. It is dismissed at the shared exit of the
     * popup branch and by MyHandler when the selected entry disappears.
     */
    private PopupWindow popupWindow;
    /**
     * Holds the request built by the popup's confirm until the summary dialog's confirm sends it.
     * It is reset to null after that confirm, so a stale request cannot be sent twice.
     */
    private YingSunRequestInfo mYingSuninfo;
    private TextView yingsunContractTextView;
    private TextView yingsunBuySellTextView;
    private TextView yingsunPriceTextView;
    /**
     * The open position that matches the selected entry's contract and side. calculateYingSun
     * returns at once while it is null, so the money fields keep their old text.
     */
    private OrderStatusInfo selectedOrderStatusInfo;
    private EditText yingsunZhiSunPriceEditText;
    private EditText yingsunZhiSunDotEditText;
    private EditText yingsunZhiYingPriceEditText;
    private EditText yingsunZhiYingDotEditText;
    private EditText yingsunNumEditText;
    private TextView yingsunOrderTypeTextView;
    private TextView yingsunValidityTextView;
    private TextView yingsunZhiSunMoneyTextView;
    private TextView yingsunZhiYingMoneyTextView;
    /**
     * Last MarketContract received in update for the selected contract. It is read when prices are
     * prefilled, by the range checks in the keypad listeners, and by MyHandler's case 1.
     */
    private MarketContract mi;
    /**
     * 1 selects the limit label and enables the dot fields, and 2 selects the market label. The
     * value is also sent as the request's orderType string.
     */
    private int yingsunOrderType = 2;
    /**
     * 0 shows day_valid and 1 shows gtc. The value is sent as the request's isPermanent field.
     */
    private int yingsunValidData = 0;
    /**
     * Quantity still free for this entry, from getCanUseHoldNum. It is refreshed when the popup
     * opens and again on both confirms, because positions and other entries can change in between.
     */
    private int canUseHoldNum = 0;
    /**
     * Custom keypad shared by every numeric field of the edit popup. onTouch rebinds it to
     * whichever field was touched.
     */
    private KeyContentPopupWindow keyContentPopupWindow;
    /**
     * Computed by updateIsCanShowMarketInfo on each long press. It decides whether an empty price
     * field is prefilled with the last market price when touched.
     */
    private boolean isCanShowMarketInfo = true;
    private LinearLayout llayout_yingsun_not_trigger_title;
    private TextView tv_yingsun_not_trigger_title_contract;
    private TextView tv_yingsun_not_trigger_title_deal;
    private TextView tv_yingsun_not_trigger_title_type;
    private TextView tv_yingsun_not_trigger_title_ordernum;
    private TextView tv_yingsun_not_trigger_title_zhisun_triggerprice;
    private TextView tv_yingsun_not_trigger_title_zhisun_dot;
    private TextView tv_yingsun_not_trigger_title_zhiying_triggerprice;
    private TextView tv_yingsun_not_trigger_title_zhiying_dot;
    private TextView tv_yingsun_not_trigger_title_validdate;

    /**
     * Colours are reapplied on every resume, so a theme change made on another screen shows up
     * when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        setViewsColor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initDate must run before initView, because initView fills mYingSunList and reads entries
        // through traderDataFeed.
        view = inflater.inflate(R.layout.yingsun_not_trigger_view, null);
        initDate();
        initView(view);
        return view;
    }

    /**
     * The trader and market feeds are shared instances; without this they would keep calling
     * update on a fragment whose views are gone.
     */
    @Override
    public void onDestroyView() {
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
        }
        MarketDataFeedFactory.getInstances().deleteObserver(this);
        super.onDestroyView();
    }

    /**
     * Builds the per-view state: the handler, the database helper, the empty list, the dot cache
     * and the trader feed subscription.
     */
    private void initDate() {
        handler = new MyHandler();
        dbManager = new DBManager(getActivity().getApplicationContext());
        mYingSunList = new ArrayList<YingSunListResponseInfo>();
        productDots = new HashMap<String, ProductDot>();
        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity()
                .getApplicationContext());
        // Once registered, update runs for every trader event until onDestroyView removes the
        // observer.
        traderDataFeed.addObserver(this);
    }

    /**
     * Binds the header views that setViewsColor recolours. It loads and sorts the list, attaches
     * the adapter and long-press listener, and prepares the keypad popup.
     */
    private void initView(View view) {
        llayout_yingsun_not_trigger_title = view.findViewById(R.id.llayout_yingsun_not_trigger_title);
        tv_yingsun_not_trigger_title_contract = view.findViewById(R.id.tv_yingsun_not_trigger_title_contract);
        tv_yingsun_not_trigger_title_deal = view.findViewById(R.id.tv_yingsun_not_trigger_title_deal);
        tv_yingsun_not_trigger_title_type = view.findViewById(R.id.tv_yingsun_not_trigger_title_type);
        tv_yingsun_not_trigger_title_ordernum = view.findViewById(R.id.tv_yingsun_not_trigger_title_ordernum);
        tv_yingsun_not_trigger_title_zhisun_triggerprice = view.findViewById(R.id.tv_yingsun_not_trigger_title_zhisun_triggerprice);
        tv_yingsun_not_trigger_title_zhisun_dot = view.findViewById(R.id.tv_yingsun_not_trigger_title_zhisun_dot);
        tv_yingsun_not_trigger_title_zhiying_triggerprice = view.findViewById(R.id.tv_yingsun_not_trigger_title_zhiying_triggerprice);
        tv_yingsun_not_trigger_title_zhiying_dot = view.findViewById(R.id.tv_yingsun_not_trigger_title_zhiying_dot);
        tv_yingsun_not_trigger_title_validdate = view.findViewById(R.id.tv_yingsun_not_trigger_title_validdate);
        // The list is sorted with SortByYingSunNo before it reaches the adapter, so rows appear in
        // yingsunNo order. Every later refresh sorts the same way.
        mYingSunList.addAll(loadYingSunNotTriggerList());
        listView = (ListView) view
                .findViewById(R.id.yingsun_not_trigger_listview);
        // mYingSunList is created in initDate and never reassigned, so this branch always runs
        // once initDate has completed.
        if (mYingSunList != null) {
            Collections.sort(mYingSunList, new SortByYingSunNo());
            adapter = new YingSunNotTriggerAdapter(getActivity(), mYingSunList);
            listView.setAdapter(adapter);
        }
        listView.setOnItemLongClickListener(this);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The keypad is inflated once per view and sized to the full width with wrapped height.
        // onTouch only rebinds it to a field and never recreates it.
        View popupView = layoutInflater.inflate(R.layout.keycontent, null);
        keyContentPopupWindow = new KeyContentPopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The pager calls this before and after the view exists. When listView is still null, the
     * first load is left to initView. Otherwise the list is reloaded each time the page becomes
     * visible, because update skips refreshes while the page is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && listView != null) {
            mYingSunList.clear();
            mYingSunList.addAll(loadYingSunNotTriggerList());
            Collections.sort(mYingSunList, new SortByYingSunNo());
            if (adapter == null) {
                adapter = new YingSunNotTriggerAdapter(getActivity(),
                        mYingSunList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs on whatever thread the feed notifies from. All work that touches views is therefore
     * handed to the handler instead of being done here.
     */
    @Override
    public void update(Observable observable, Object data) {
        try {
            // Quotes are used only for the contract of the selected entry, and only while one is
            // selected. Other contracts and quotes arriving with no selection are ignored.
            if (data instanceof MarketInfo) {
                if (selectedInfo != null
                        && selectedInfo.contractNo.equals(((MarketContract) data).code)) {
                    mi = (MarketContract) data;
                    if (handler != null) {
                        // Message 1 makes MyHandler copy mi's current price into the popup's price
                        // view.
                        handler.sendEmptyMessage(1);
                    }
                }
            } else {
                TraderTag tag = (TraderTag) data;
                if (tag != null) {
                    // Only set, delete, status-change and load events change the list. Other
                    // trader events fall through without a refresh.
                    if (tag.mType == TraderTag.TRADER_TYPE_YINGSUN_SET
                            || tag.mType == TraderTag.TRADER_TYPE_YINGSUN_DEL
                            || tag.mType == TraderTag.TRADER_TYPE_YINGSUN_STATUS_CHANGE
                            || tag.mType == TraderTag.TRADER_TYPE_YINGSUN_LOAD) {
                        // While the page is hidden no refresh is posted. setUserVisibleHint
                        // reloads the list when the page is shown again.
                        if (handler != null && getUserVisibleHint()) {
                            // A fresh list is filled and sorted here, so the adapter's own list is
                            // only changed inside the handler.
                            ArrayList<YingSunListResponseInfo> tempList = new ArrayList<YingSunListResponseInfo>();
                            tempList.addAll(loadYingSunNotTriggerList());
                            Collections.sort(tempList, new SortByYingSunNo());
                            Message message = handler.obtainMessage();
                            message.what = 0;
                            message.obj = tempList;
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps entries whose status is "1" and whose traceFlag is "0", the same traceFlag this screen
     * sends when modifying. Returns null when there is no feed, and an empty list when reading
     * fails or nothing matches.
     */
    private ArrayList<YingSunListResponseInfo> loadYingSunNotTriggerList() {
        try {
            ArrayList<YingSunListResponseInfo> list = null;
            if (traderDataFeed == null) {
                return null;
            }
            ArrayList<YingSunListResponseInfo> tempyingsunList = traderDataFeed
                    .getYingSunInfoList();
            list = new ArrayList<YingSunListResponseInfo>();
            // Entries are filtered one by one. An entry with a null status or traceFlag throws
            // here, and the catch then returns an empty list.
            for (YingSunListResponseInfo yingsuninfo : tempyingsunList) {
                if (yingsuninfo.status.equals("1")
                        && yingsuninfo.traceFlag.equals("0")) {
                    list.add(yingsuninfo);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<YingSunListResponseInfo>();
    }

    /**
     * Returns the position list held by the feed's floating-profit object. It returns null when
     * there is no feed, no floating-profit object, or an exception.
     */
    private ArrayList<OrderStatusInfo> loadChiCangList() {
        try {
            if (traderDataFeed == null) {
                return null;
            }
            if (traderDataFeed.getFloatingProfit() != null) {
                return traderDataFeed.getFloatingProfit().getChicangList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Free quantity = held quantity on the selected entry's contract and side, minus the
     * orderQuantity of every other entry with status "1" on the same contract and side. The
     * selected entry is excluded by yingsunNo, so its own quantity counts as free. Example: 5 held
     * and two other entries of 2 and 1 give 5 - 3 = 2. Any failure, including a null position
     * list, makes it return -1.
     */
    private int getCanUseHoldNum() {
        try {
            if (traderDataFeed == null) {
                return -1;
            }
            int holdBuySaleNum = 0;
            ArrayList<OrderStatusInfo> tempholdList = new ArrayList<OrderStatusInfo>();
            // If loadChiCangList returns null, addAll throws and the method ends in the catch with
            // -1.
            tempholdList.addAll(loadChiCangList());
            for (OrderStatusInfo holdinfo : tempholdList) {
                // selectedInfo.buySale is compared with the code for the position's buySale name.
                // If several positions match, the held quantity comes from the last one in the
                // list, not from their sum.
                if (selectedInfo.contractNo.compareTo(holdinfo.contractNo) == 0
                        && selectedInfo.buySale.compareTo(Constants
                        .getBuySaleByName(holdinfo.buySale)) == 0) {
                    // A buy position reports its size in buyHoldNumber and a sale position in
                    // saleHoldNumber.
                    if (holdinfo.buySale
                            .compareTo(Constants.TRADE_BUYSALE_BUY) == 0) {
                        holdBuySaleNum = Integer.parseInt(holdinfo.buyHoldNumber);
                    } else {
                        holdBuySaleNum = Integer.parseInt(holdinfo.saleHoldNumber);
                    }
                }
            }
            HashMap<String, YingSunListResponseInfo> yingSunMap = traderDataFeed
                    .getYingsunListMap();
            int yingsunNum = 0;
            // The map's monitor is held for the whole iteration and the return, so the sum is
            // taken over one view of the map.
            synchronized (yingSunMap) {
                Iterator<YingSunListResponseInfo> iterator = yingSunMap
                        .values().iterator();
                while (iterator.hasNext()) {
                    YingSunListResponseInfo yingsuninfo = iterator.next();
                    if (selectedInfo.contractNo
                            .compareTo(yingsuninfo.contractNo) == 0
                            && selectedInfo.buySale
                            .compareTo(yingsuninfo.buySale) == 0
                            && selectedInfo.yingsunNo
                            .compareTo(yingsuninfo.yingsunNo) != 0
                            && yingsuninfo.status.equals("1")) {
                        // orderQuantity is trimmed before parsing. A non-numeric quantity throws
                        // and the method returns -1.
                        yingsunNum = yingsunNum
                                + Integer.parseInt(yingsuninfo.orderQuantity
                                .trim());
                    }
                }
                // The result can be negative when other entries already cover more than is held.
                // Every confirm then fails the quantity check.
                return holdBuySaleNum - yingsunNum;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * First open position on the selected entry's contract and side, found with the same match as
     * getCanUseHoldNum. It returns null when nothing matches or the list cannot be read.
     */
    private OrderStatusInfo getSelectedOrderStatusInfo() {
        try {
            if (traderDataFeed == null) {
                return null;
            }
            ArrayList<OrderStatusInfo> tempholdList = new ArrayList<OrderStatusInfo>();
            tempholdList.addAll(loadChiCangList());
            for (OrderStatusInfo info : tempholdList) {
                if (selectedInfo.contractNo.compareTo(info.contractNo) == 0
                        && selectedInfo.buySale.compareTo(Constants
                        .getBuySaleByName(info.buySale)) == 0) {
                    return info;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Locks the list so the row at this position is read from a consistent list.
        synchronized (mYingSunList) {
            try {
                if (mYingSunList != null) {
                    // Nothing is selected while the trader link is down, so every later dialog
                    // step starts from a connected state.
                    if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
                        ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
                        return false;
                    }
                    // The position indexes mYingSunList directly, because that list is the one
                    // backing the adapter.
                    selectedInfo = mYingSunList.get(position);
                    contractInfo = dbManager
                            .getContractInfo(selectedInfo.contractNo);
                    // Any dialog still open from an earlier step is closed first, because
                    // alertDialog is about to be replaced.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    // Runs after contractInfo is loaded for this row, because the result depends
                    // on that contract's exchange.
                    updateIsCanShowMarketInfo();
                    CustomDialog customDialog = new CustomDialog(getActivity());
                    alertDialog = customDialog.createListDialog(
                            StringUtils.getString(R.string.modify),
                            StringUtils.getString(R.string.cancel1), null, true);
                    customDialog.getConfirmBtn().setOnClickListener(this);
                    customDialog.getCancelBtn().setOnClickListener(this);
                    customDialog.getYingSunBtn().setOnClickListener(this);
                    // All three buttons share one TYPE_YINGSUN_MANAGER tag. onClick then tells
                    // Modify from delete by the button id.
                    TraderTag tag = new TraderTag(TraderTag.TRADER_TYPE_YINGSUN_MANAGER);
                    customDialog.getConfirmBtn().setTag(tag);
                    customDialog.getCancelBtn().setTag(tag);
                    customDialog.getYingSunBtn().setTag(tag);

                    alertDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false leaves the long press unconsumed for any other handling of the row.
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a TraderTag are ignored. Each branch below handles the views of one
        // dialog, identified by the tag type set when that dialog was built.
        TraderTag type = (TraderTag) v.getTag();
        if (type != null) {
            if (type.mType == TraderTag.TRADER_TYPE_YINGSUN_MANAGER) {
                // The manager dialog always closes first, whichever of its buttons was pressed.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if (v.getId() == R.id.dialog_btn_top_order) {// 修改
                    // tickLength falls back to -1 when the contract has no entry in
                    // Global.tickLengthhashMap. Utils.dataFormatPattern turns it into the number
                    // pattern used to show both prices.
                    int tickLength;
                    if (Global.tickLengthhashMap.get(selectedInfo.contractNo) == null) {
                        tickLength = -1;
                    } else {
                        tickLength = Global.tickLengthhashMap
                                .get(selectedInfo.contractNo);
                    }
                    String pattern = Utils.dataFormatPattern(tickLength, 1);
                    try {
                        String FProductType = dbManager
                                .selectFProductType(selectedInfo.contractNo);
                        // Editing is refused for product type "O", for exchange LME, and while
                        // Global.gYingSunHasSet is true. setYingSunOrder and delYingSunOrder both
                        // set that flag.
                        if (!Utils.isEmpty(FProductType)
                                && "O"
                                .equals(FProductType)) {
                            ToastUtil.showLong(StringUtils.getString(R.string.stop_lp_trigger_hint3));
                            return;
                        } else {
                            if (selectedInfo.exchangeNo.equals("LME")) {
                                ToastUtil.showLong(StringUtils.getString(R.string.stop_lp_trigger_hint4));
                                return;
                            } else {
                                if (Global.gYingSunHasSet) {
                                    ToastUtil.showLong(StringUtils.getString(R.string.stop_lp_trigger_hint5));
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Quotes are subscribed only while the edit popup is open. The subscription
                    // ends at the shared exit of the type 44 branch, and at onDestroyView.
                    MarketDataFeedFactory.getInstances().addObserver(this);// 注册监听
                    // A new popup is built on each Modify, and its views replace the ones stored
                    // in the fields below. Older popups' views are no longer referenced here.
                    CustomYingSunDialog customDialog = new CustomYingSunDialog(
                            getActivity());
                    popupWindow = customDialog.createEditTextDialog(
                            StringUtils.getString(R.string.stop_loss_profit),
                            StringUtils.getString(R.string.modify),
                            StringUtils.getString(R.string.cancel), true);
                    customDialog.getConfirmBtn().setOnClickListener(this);
                    customDialog.getCancelBtn().setOnClickListener(this);
                    customDialog
                            .setDialogDismiss(new CustomYingSunDialog.DialogDismiss() {

                                @Override
                                public void onDismiss() {
                                    if (keyContentPopupWindow != null) {
                                        keyContentPopupWindow.dismiss();
                                    }
                                }
                            });
                    // The popup's buttons and its two toggle texts share this tag. onClick then
                    // routes them by view id inside the TYPE_ORDER_BUTTON_YINGSUN branch.
                    TraderTag tag = new TraderTag(
                            TraderTag.TRADER_TYPE_ORDER_BUTTON_YINGSUN);// 止盈止损下单提交
                    customDialog.getConfirmBtn().setTag(tag);
                    customDialog.getCancelBtn().setTag(tag);
                    yingsunContractTextView = customDialog
                            .getYingsunContractTextView();
                    yingsunBuySellTextView = customDialog
                            .getYingsunBuySellTextView();
                    yingsunPriceTextView = customDialog.getYingsunPriceTextView();
                    yingsunZhiSunPriceEditText = customDialog
                            .getYingsunZhiSunPriceEditText();
                    yingsunZhiSunDotEditText = customDialog
                            .getYingsunZhiSunDotEditText();
                    yingsunZhiYingPriceEditText = customDialog
                            .getYingsunZhiYingPriceEditText();
                    yingsunZhiYingDotEditText = customDialog
                            .getYingsunZhiYingDotEditText();
                    yingsunNumEditText = customDialog.getYingsunNumEditText();
                    yingsunOrderTypeTextView = customDialog
                            .getYingsunOrderTypeTextView();
                    yingsunValidityTextView = customDialog
                            .getYingsunValidityTextView();
                    yingsunZhiSunMoneyTextView = customDialog
                            .getYingsunZhiSunMoneyTextView();
                    yingsunZhiYingMoneyTextView = customDialog
                            .getYingsunZhiYingMoneyTextView();
                    // TYPE_NULL keeps the system keyboard from opening on these fields. Input
                    // comes only from the keypad popup, which the touch listener opens.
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
                    // 初始化数据
                    if (selectedInfo != null) {
                        // A quote cached for some other contract is dropped. Otherwise its price
                        // could be prefilled or used in range checks for this one.
                        if (mi != null
                                && mi.code.compareTo(selectedInfo.contractNo) != 0) {
                            mi = null;
                        }
                        // The popup's price view starts from the last price known in
                        // Global.contractMarketMap. Later quotes arrive through update and
                        // MyHandler.
                        if (Global.contractMarketMap
                                .containsKey(selectedInfo.contractNo)) {
                            String comparePrice = Global.contractMarketMap
                                    .get(selectedInfo.contractNo).currPrice;
                            updateYingSunPrice(selectedInfo.contractNo,
                                    comparePrice);
                        }
                        yingsunContractTextView
                                .setText(selectedInfo.contractName);
                        // Stored prices are reformatted with the contract's pattern, so they show
                        // with the tick's number of decimals.
                        yingsunZhiSunPriceEditText.setText(Utils.dataFormat(
                                pattern, selectedInfo.stopLossPrice));
                        yingsunZhiYingPriceEditText.setText(Utils.dataFormat(
                                pattern, selectedInfo.stopProfitPrice));
                        // orderType "1" restores the stored dot values with the fields enabled.
                        // Any other value shows market and leaves the dot fields empty and
                        // disabled.
                        if ("1"
                                .equals(selectedInfo.orderType)) {
                            yingsunOrderType = 1;
                            yingsunOrderTypeTextView
                                    .setText(StringUtils.getString(R.string.limit));
                            yingsunZhiSunDotEditText.setEnabled(true);
                            yingsunZhiYingDotEditText.setEnabled(true);
                            yingsunZhiSunDotEditText
                                    .setText(selectedInfo.stopLossDot);
                            yingsunZhiYingDotEditText
                                    .setText(selectedInfo.stopProfitDot);
                        } else {
                            yingsunOrderType = 2;
                            yingsunOrderTypeTextView
                                    .setText(StringUtils.getString(R.string.market));
                            yingsunZhiSunDotEditText.setEnabled(false);
                            yingsunZhiYingDotEditText.setEnabled(false);
                            yingsunZhiSunDotEditText.setText(null);
                            yingsunZhiYingDotEditText.setText(null);
                        }
                        yingsunNumEditText.setText(selectedInfo.orderQuantity);
                        // The side text gets the rise colour for the buy code and the fall colour
                        // otherwise.
                        if (selectedInfo.buySale.compareTo(Constants
                                .getBuySaleByName(Constants.TRADE_BUYSALE_BUY)) == 0) {
                            yingsunBuySellTextView
                                    .setTextColor(Global.gMarketPriceRise);
                        } else {
                            yingsunBuySellTextView
                                    .setTextColor(Global.gMarketPriceFall);
                        }
                        yingsunBuySellTextView
                                .setText("1"
                                        .equals(selectedInfo.buySale) ? StringUtils
                                        .getString(R.string.buy) : StringUtils
                                        .getString(R.string.sell));
                        // isPermanent "1" maps to gtc and anything else to day_valid.
                        // yingsunValidData records the choice for the request.
                        if ("1"
                                .equals(selectedInfo.isPermanent)) {// 永久有效
                            yingsunValidData = 1;
                            yingsunValidityTextView.setText(StringUtils.getString(R.string.gtc));// 永久有效
                        } else {
                            yingsunValidData = 0;
                            yingsunValidityTextView.setText(StringUtils.getString(R.string.day_valid));// 当日有效
                        }
                        // Both values must be set before calculateYingSun, which returns early
                        // while selectedOrderStatusInfo is null.
                        canUseHoldNum = getCanUseHoldNum();
                        selectedOrderStatusInfo = getSelectedOrderStatusInfo();
                        calculateYingSun();
                    }
                } else if (v.getId() == R.id.dialog_btn_middle_order) {// 删单
                    // A delete is refused while a request is pending, just as a Modify is.
                    // Otherwise a confirmation dialog tagged TYPE_YINGSUN_DEL is shown.
                    if (Global.gYingSunHasSet) {
                        ToastUtil.showLong(StringUtils.getString(R.string.stop_lp_trigger_hint5));
                        return;
                    } else {
                        CustomDialog customDialog = new CustomDialog(
                                getActivity());
                        alertDialog = customDialog.createButtonDialog(
                                StringUtils.getString(R.string.cancel1_confirm),
                                StringUtils.getString(R.string.confirm_cancel1),
                                StringUtils.getString(R.string.ok),
                                StringUtils.getString(R.string.cancel), 3, false);
                        alertDialog.setCancelable(true);
                        customDialog.getConfirmBtn().setOnClickListener(this);
                        customDialog.getCancelBtn().setOnClickListener(this);

                        TraderTag tag = new TraderTag(TraderTag.TRADER_TYPE_YINGSUN_DEL);
                        customDialog.getConfirmBtn().setTag(tag);
                        customDialog.getCancelBtn().setTag(tag);

                        alertDialog.show();
                    }
                }
            } else {
                // Handles the edit popup's buttons and its two toggle texts. The toggles return
                // early, so the popup stays open. Cancel, and a confirm that passes every check,
                // fall through to the shared exit that closes the popup.
                if (type.mType == TraderTag.TRADER_TYPE_ORDER_BUTTON_YINGSUN) {// 止盈止损下单提交
                    if (v.getId() == R.id.dialog_btn_cancel) {
                        try {
                            // Hides the soft keyboard. Any exception, such as when no view has
                            // focus, is ignored, so cancel still reaches the shared exit.
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.
                                    INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity()
                                    .getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                        }
                    } else if (v.getId() == R.id.dialog_btn_confirm) {// 确定
                        // Each failed check shows a toast and returns before the shared exit, so
                        // the popup stays open for correction. An exception anywhere in this block
                        // shows stop_lp_hint15 and also leaves the popup open.
                        try {
                            String yingsunNum = yingsunNumEditText.getText()
                                    .toString().trim();
                            String yingsunZhiSunPrice = yingsunZhiSunPriceEditText
                                    .getText().toString().trim();
                            String yingsunZhiSunDot = yingsunZhiSunDotEditText
                                    .getText().toString().trim();
                            String yingsunZhiYingPrice = yingsunZhiYingPriceEditText
                                    .getText().toString().trim();
                            String yingsunZhiYingDot = yingsunZhiYingDotEditText
                                    .getText().toString().trim();
                            // Recomputed here because other entries or the position may have
                            // changed since the popup opened.
                            canUseHoldNum = getCanUseHoldNum();
                            if (Utils.isEmpty(yingsunNum)) {
                                ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint1));
                                return;
                            }
                            if (yingsunNum.compareTo("0") == 0) {
                                ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint2));
                                return;
                            }
                            // The quantity must not exceed the free quantity. Example: with 2
                            // free, entering 3 gives stop_lp_hint3 followed by 2 and the size
                            // label.
                            if (Integer.parseInt(yingsunNum) > canUseHoldNum) {
                                ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint3)
                                        + canUseHoldNum + StringUtils.getString(R.string.size));
                                return;
                            }
                            // At least one of the two prices is required. Either one alone is
                            // enough.
                            if (Utils.isEmpty(yingsunZhiSunPrice)
                                    && Utils.isEmpty(yingsunZhiYingPrice)) {
                                ToastUtil.showLong(StringUtils.getString(R.string.stop_lp_hint4));
                                return;
                            }
                            // For limit orders each given price needs its dot value, because the
                            // order price is derived from it below.
                            if (yingsunOrderType == 1) {// 限价
                                if (!Utils.isEmpty(yingsunZhiSunPrice)
                                        && Utils.isEmpty(yingsunZhiSunDot)) {
                                    ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint5));
                                    return;
                                }
                                if (!Utils.isEmpty(yingsunZhiYingPrice)
                                        && Utils.isEmpty(yingsunZhiYingDot)) {
                                    ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint6));
                                    return;
                                }
                            }
                            // unit = lowerTick / 10^dotNum. For example, FLowerTick 100 with
                            // FDotNum 2 gives 1, and FLowerTick 32 with FDotNum 2 gives 0.32. A
                            // zero unit would make the divisions below meaningless, so the order
                            // is refused.
                            double unit = ArithDecimal.div(
                                    contractInfo.getFLowerTick(),
                                    Math.pow(10, contractInfo.getFDotNum()));
                            if (unit == 0) {
                                ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint3));
                                return;
                            }
                            // Converts FUpperTick into the same scale as the converted price: its
                            // fraction is divided by unit and its whole part is added back. With
                            // unit 1 the tick is unchanged. For example, 0.25 stays 0.25.
                            double uppertick1 = ArithDecimal
                                    .add(ArithDecimal.div(ArithDecimal.sub(
                                            contractInfo.getFUpperTick(),
                                            Math
                                                    .floor(contractInfo.getFUpperTick())), unit),
                                            Math.floor(contractInfo.getFUpperTick()));
                            double uppertick2 = ArithDecimal.add(ArithDecimal
                                    .div(ArithDecimal.sub(contractInfo.getFUpperTick2(),
                                            Math.floor(contractInfo
                                                    .getFUpperTick2())), unit),
                                    Math.floor(contractInfo.getFUpperTick2()));
                            // When FTickPrice and the second tick are both positive, prices below
                            // FTickPrice are checked against uppertick2 and all other prices
                            // against uppertick1.
                            double tickprice = contractInfo.getFTickPrice();
                            if (!Utils.isEmpty(yingsunZhiSunPrice)) {
                                try {
                                    double mprice = Double
                                            .parseDouble(yingsunZhiSunPrice);
                                    if (mprice == 0) {
                                        ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint7));
                                        return;
                                    }
                                    double tick = uppertick1;
                                    if (tickprice > 0 && uppertick2 > 0) {
                                        if (mprice < tickprice) {
                                            tick = uppertick2;
                                        } else {
                                            tick = uppertick1;
                                        }
                                    }
                                    // The price is converted (whole part plus fraction / unit) and
                                    // divided by the tick, and any remainder rejects it. With unit
                                    // 1 and tick 0.25, price 10.5 gives 10.5 / 0.25 = 42 with
                                    // remainder 0 and passes, while 10.3 gives 41.2 with remainder
                                    // 0.2 and shows stop_lp_hint8.
                                    double m = (int) mprice;
                                    double k = ArithDecimal.div(
                                            ArithDecimal.sub(mprice, m), unit);
                                    k = ArithDecimal.add(k, m);
                                    m = (double) ArithDecimal.div(k, tick);
                                    k = ArithDecimal.sub(
                                            (double) ArithDecimal.div(k, tick),
                                            Math.floor(m));
                                    if (k != 0) {
                                        ToastUtil.showLong(StringUtils.getString(R.string.stop_lp_hint8));
                                        return;
                                    }
                                } catch (Exception e) {
                                    ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint9));
                                    return;
                                }
                            }
                            // Same zero and tick checks for the ZhiYing price, with their own
                            // messages.
                            if (!Utils.isEmpty(yingsunZhiYingPrice)) {
                                try {
                                    double mprice = Double
                                            .parseDouble(yingsunZhiYingPrice);
                                    if (mprice == 0) {
                                        ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint10));
                                        return;
                                    }
                                    double tick = uppertick1;
                                    if (tickprice > 0 && uppertick2 > 0) {
                                        if (mprice < tickprice) {
                                            tick = uppertick2;
                                        } else {
                                            tick = uppertick1;
                                        }
                                    }
                                    double m = (int) mprice;
                                    double k = ArithDecimal.div(
                                            ArithDecimal.sub(mprice, m), unit);
                                    k = ArithDecimal.add(k, m);
                                    m = (double) ArithDecimal.div(k, tick);
                                    k = ArithDecimal.sub(
                                            (double) ArithDecimal.div(k, tick),
                                            Math.floor(m));
                                    if (k != 0) {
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
                            int tickLength;
                            if (Global.tickLengthhashMap
                                    .get(selectedInfo.contractNo) == null) {
                                tickLength = -1;
                            } else {
                                tickLength = Global.tickLengthhashMap
                                        .get(selectedInfo.contractNo);
                            }
                            // Same format pattern as when the popup opened, used in the summary
                            // lines for limit order prices.
                            String pattern = Utils.dataFormatPattern(
                                    tickLength, 1);
                            String compareNameZhiSun = "";
                            String compareNameZhiYing = "";
                            String buySaleName = "";
                            // For an entry with the buy code, the order placed on trigger is a
                            // sale. ZhiSun then fires at last price <= its price and ZhiYing at
                            // last price >= its price.
                            if (selectedInfo.buySale
                                    .compareTo(Constants
                                            .getBuySaleByName(Constants.TRADE_BUYSALE_BUY)) == 0) {
                                compareNameZhiSun = "<=";
                                compareNameZhiYing = ">=";
                                buySaleName = TranslateUtil.getBuySell(Constants.TRADE_BUYSALE_SALE)
                                        + " ";
                                // An empty price is read as 0 so the sign checks can run. Whether
                                // it was entered is still tested on the original string later.
                                double stopLossPrice = Double
                                        .parseDouble(Utils
                                                .isEmpty(yingsunZhiSunPrice) ? "0"
                                                : yingsunZhiSunPrice);
                                double stopProfitPrice = Double
                                        .parseDouble(Utils
                                                .isEmpty(yingsunZhiYingPrice) ? "0"
                                                : yingsunZhiYingPrice);
                                // The raw FUpperTick is the size of one dot when deriving limit
                                // prices. It is not the converted uppertick1 used in the tick
                                // check.
                                double minPriceChange = (double) contractInfo
                                        .getFUpperTick();
                                if (stopLossPrice < 0) {
                                    ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint13));
                                    return;
                                }
                                if (stopProfitPrice < 0) {
                                    ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint14));
                                    return;
                                }
                                // Limit price for the buy code = trigger price minus dot × tick,
                                // computed in converted form and turned back. With unit 1, tick
                                // 0.25, ZhiSun 10.5 and 2 dots: 10.5 - 0.5 = 10.0. Market orders
                                // keep 0 for both prices.
                                if (yingsunOrderType == 1) {
                                    double stopLossDot = Double
                                            .parseDouble(Utils
                                                    .isEmpty(yingsunZhiSunDot) ? "0"
                                                    : yingsunZhiSunDot);
                                    double stopProfitDot = Double
                                            .parseDouble(Utils
                                                    .isEmpty(yingsunZhiYingDot) ? "0"
                                                    : yingsunZhiYingDot);
                                    orderPriceZhiSun = parseToOriginal(
                                            parseToDecimal(stopLossPrice, unit)
                                                    - stopLossDot * minPriceChange,
                                            unit);
                                    orderPriceZhiYing = parseToOriginal(
                                            parseToDecimal(stopProfitPrice,
                                                    unit) - stopProfitDot
                                                    * minPriceChange, unit);
                                }
                                // The current price is read from the popup's price view. When it
                                // is empty, the direction checks against the market are skipped.
                                String currPrice = yingsunPriceTextView
                                        .getText().toString().trim();
                                if (!Utils.isEmpty(currPrice)) {
                                    double marketPrice = Double
                                            .parseDouble(currPrice);
                                    // For the buy code the ZhiSun price must be strictly below the
                                    // last price and the ZhiYing price strictly above it. A price
                                    // equal to the last price is refused.
                                    if (!Utils.isEmpty(yingsunZhiSunPrice)
                                            && marketPrice <= stopLossPrice) {
                                        ToastUtil.showLong(StringUtils.getString(R.string.stop_l_trigger_buy)
                                                + yingsunZhiSunPrice
                                                + StringUtils.getString(R.string.must_lower)
                                                + StringUtils.getString(R.string.market_last_price));
                                        return;
                                    }
                                    if (!Utils.isEmpty(yingsunZhiYingPrice)
                                            && marketPrice >= stopProfitPrice) {
                                        ToastUtil.showLong(StringUtils.getString(R.string.stop_p_trigger_buy)
                                                + yingsunZhiYingPrice
                                                + StringUtils.getString(R.string.must_higher)
                                                + StringUtils.getString(R.string.market_last_price));
                                        return;
                                    }
                                }
                            } else {
                                // For the sale code the order placed on trigger is a buy. The
                                // comparisons flip: ZhiSun fires at >= and ZhiYing at <=, and
                                // limit prices add dot × tick instead of subtracting it.
                                compareNameZhiSun = ">=";
                                compareNameZhiYing = "<=";
                                buySaleName = TranslateUtil.getBuySell(Constants.TRADE_BUYSALE_BUY)
                                        + " ";
                                double stopLossPrice = Double
                                        .parseDouble(Utils
                                                .isEmpty(yingsunZhiSunPrice) ? "0"
                                                : yingsunZhiSunPrice);
                                double stopProfitPrice = Double
                                        .parseDouble(Utils
                                                .isEmpty(yingsunZhiYingPrice) ? "0"
                                                : yingsunZhiYingPrice);
                                double minPriceChange = (double) contractInfo
                                        .getFUpperTick();
                                if (stopLossPrice < 0) {
                                    ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint13));
                                    return;
                                }
                                if (stopProfitPrice < 0) {
                                    ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint14));
                                    return;
                                }
                                if (yingsunOrderType == 1) {
                                    double stopLossDot = Double
                                            .parseDouble(Utils
                                                    .isEmpty(yingsunZhiSunDot) ? "0"
                                                    : yingsunZhiSunDot);
                                    double stopProfitDot = Double
                                            .parseDouble(Utils
                                                    .isEmpty(yingsunZhiYingDot) ? "0"
                                                    : yingsunZhiYingDot);
                                    // With unit 1, tick 0.25, ZhiSun 10.5 and 2 dots, the
                                    // sale-side limit price is 10.5 + 0.5 = 11.0.
                                    orderPriceZhiSun = parseToOriginal(
                                            parseToDecimal(stopLossPrice, unit)
                                                    + stopLossDot * minPriceChange,
                                            unit);
                                    orderPriceZhiYing = parseToOriginal(
                                            parseToDecimal(stopProfitPrice,
                                                    unit) + stopProfitDot
                                                    * minPriceChange, unit);
                                }
                                String currPrice = yingsunPriceTextView
                                        .getText().toString().trim();
                                if (!Utils.isEmpty(currPrice)) {
                                    double marketPrice = Double
                                            .parseDouble(currPrice);
                                    // For the sale code the ZhiSun price must be strictly above
                                    // the last price and the ZhiYing price strictly below it.
                                    if (!Utils.isEmpty(yingsunZhiSunPrice)
                                            && marketPrice >= stopLossPrice) {
                                        ToastUtil.showLong(StringUtils.getString(R.string.stop_l_trigger_sell)
                                                + yingsunZhiSunPrice
                                                + StringUtils.getString(R.string.must_higher)
                                                + StringUtils.getString(R.string.market_last_price));
                                        return;
                                    }
                                    if (!Utils.isEmpty(yingsunZhiYingPrice)
                                            && marketPrice <= stopProfitPrice) {
                                        ToastUtil.showLong(StringUtils.getString(R.string.stop_p_trigger_sell)
                                                + yingsunZhiYingPrice
                                                + StringUtils.getString(R.string.must_lower)
                                                + StringUtils.getString(R.string.market_last_price));
                                        return;
                                    }
                                }
                            }

                            // The support check uses the contract's commodity number when the
                            // database has one, and falls back to the contract number otherwise.
                            String commodityNo = dbManager.selectCommodityNo(selectedInfo.contractNo);
                            if (!OrderTypeCheck.checkIsSupportOrderType(selectedInfo.exchangeNo,
                                    commodityNo == null ? selectedInfo.contractNo : commodityNo,
                                    yingsunOrderType,
                                    1, false, false)) {
                                ToastUtil.showShort(StringUtils.getString(R.string.invalid_order_type));
                                return;
                            }

                            // The request keeps the entry's identity (localNo, yingsunNo, status,
                            // contract, exchange, side) and takes everything else from the popup.
                            // Account fields are added in setYingSunOrder.
                            mYingSuninfo = new YingSunRequestInfo();
                            mYingSuninfo.buySale = selectedInfo.buySale;
                            mYingSuninfo.contractNo = selectedInfo.contractNo;
                            mYingSuninfo.exchangeNo = selectedInfo.exchangeNo;
                            mYingSuninfo.orderQuantity = yingsunNum;
                            mYingSuninfo.stopLossDot = yingsunZhiSunDot;
                            mYingSuninfo.stopLossPrice = yingsunZhiSunPrice;
                            mYingSuninfo.stopProfitDot = yingsunZhiYingDot;
                            mYingSuninfo.stopProfitPrice = yingsunZhiYingPrice;
                            // Prices, dots and quantity are sent as the trimmed text from the
                            // fields. Derived limit prices are sent as the plain string of the
                            // double, so market orders send "0.0".
                            mYingSuninfo.orderType = yingsunOrderType + "";
                            mYingSuninfo.stopLossOrderPrice = orderPriceZhiSun
                                    + "";
                            mYingSuninfo.stopProfitOrderPrice = orderPriceZhiYing
                                    + "";
                            mYingSuninfo.localNo = selectedInfo.localNo;
                            mYingSuninfo.yingsunNo = selectedInfo.yingsunNo;
                            mYingSuninfo.status = selectedInfo.status;
                            mYingSuninfo.isPermanent = yingsunValidData + "";
                            String validdatatext = "";
                            if (yingsunValidData == 0) {
                                validdatatext = StringUtils.getString(R.string.day_valid);
                            } else {
                                validdatatext = StringUtils.getString(R.string.gtc);
                            }
                            // The order type label comes from the numeric type through
                            // Constants.getOrderTypeByCode, followed by a trailing space for the
                            // summary line.
                            String ordertypestr = TranslateUtil.getOrderType(Constants
                                    .getOrderTypeByCode(yingsunOrderType + ""))
                                    + " ";
                            // The summary has one block per entered price: trigger condition, the
                            // order it places, and stop_lp_trigger_hint1. Only limit orders show a
                            // price in their block. The validity line and stop_lp_trigger_hint2
                            // close the text.
                            StringBuffer dialogMsgText = new StringBuffer();
                            if (!Utils.isEmpty(yingsunZhiSunPrice)) {
                                dialogMsgText.append(StringUtils.getString(R.string.stop_l_trigger_set) + "\n");
                                dialogMsgText.append("\t"
                                        + StringUtils.getString(R.string.market_last_price)
                                        + compareNameZhiSun + yingsunZhiSunPrice
                                        + StringUtils.getString(R.string.triggered_to_place_order) + "\n\n");
                                if (yingsunOrderType == 1) {
                                    dialogMsgText
                                            .append("\t\t"
                                                            + ordertypestr
                                                            + Utils.dataFormat(pattern, orderPriceZhiSun + "")
                                                            + " " + buySaleName + yingsunNum
                                                            + StringUtils.getString(R.string.size) + selectedInfo.contractNo
                                                            + "," + validdatatext + "\n"
                                            );
                                } else {
                                    dialogMsgText
                                            .append("\t\t" + ordertypestr + buySaleName
                                                            + yingsunNum + StringUtils.getString(R.string.size)
                                                            + selectedInfo.contractNo + "," + validdatatext
                                                            + "\n");
                                }
                                dialogMsgText.append(StringUtils.getString(R.string.stop_lp_trigger_hint1) + "\n\n\n");
                            }
                            if (!Utils.isEmpty(yingsunZhiYingPrice)) {
                                dialogMsgText.append(StringUtils.getString(R.string.stop_p_trigger_set) + "\n");
                                dialogMsgText.append("\t"
                                        + StringUtils.getString(R.string.market_last_price)
                                        + compareNameZhiYing + yingsunZhiYingPrice
                                        + StringUtils.getString(R.string.triggered_to_place_order) + "\n\n");
                                if (yingsunOrderType == 1) {
                                    dialogMsgText
                                            .append("\t\t"
                                                            + ordertypestr
                                                            + Utils.dataFormat(pattern, orderPriceZhiYing + "")
                                                            + " " + buySaleName + yingsunNum
                                                            + StringUtils.getString(R.string.size) + selectedInfo.contractNo
                                                            + "," + validdatatext + "\n");
                                } else {
                                    dialogMsgText
                                            .append("\t\t" + ordertypestr + buySaleName
                                                            + yingsunNum + StringUtils.getString(R.string.size)
                                                            + selectedInfo.contractNo + "," + validdatatext
                                                            + "\n");
                                }
                                dialogMsgText.append(StringUtils.getString(R.string.stop_lp_trigger_hint1) + "\n\n");
                            }
                            dialogMsgText.append(StringUtils.getString(R.string.the_stop_lp_set)
                                    + validdatatext + "\n\n");
                            dialogMsgText.append(StringUtils.getString(R.string.stop_lp_trigger_hint2));
                            // The summary replaces alertDialog. After this the block ends and
                            // falls through to the shared exit, which closes the popup while the
                            // summary stays open.
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            CustomDialog customDialog = new CustomDialog(
                                    getActivity());
                            alertDialog = customDialog
                                    .createButtonDialog(
                                            StringUtils.getString(R.string.stop_lp_set_confirm),
                                            dialogMsgText.toString(),
                                            StringUtils.getString(R.string.ok),
                                            StringUtils.getString(R.string.cancel), 3, false);
                            alertDialog.setCancelable(true);
                            customDialog.getConfirmBtn().setOnClickListener(
                                    this);
                            customDialog.getCancelBtn()
                                    .setOnClickListener(this);
                            // The summary's buttons carry TYPE_ORDER_BUTTON_YINGSUN_CONFIRM, so
                            // their clicks go to the branch that sends the request.
                            TraderTag tag = new TraderTag(
                                    TraderTag.TRADER_TYPE_ORDER_BUTTON_YINGSUN_CONFIRM);// 止盈止损下单确认
                            customDialog.getConfirmBtn().setTag(tag);
                            customDialog.getCancelBtn().setTag(tag);
                            alertDialog.show();
                        } catch (Exception e) {
                            ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint15));
                            return;
                        }
                    } else {
                        // Switching type keeps the popup open through the early return. Going to
                        // market clears and disables the dot fields. Going to limit restores the
                        // stored dots or puts "0" where none are stored.
                        if (v.getId() == R.id.dialog_text_traderordertype) {// 下单类型
                            if (yingsunOrderType == 1) {
                                yingsunOrderType = 2;
                                yingsunOrderTypeTextView
                                        .setText(StringUtils.getString(R.string.market));
                                yingsunZhiSunDotEditText.setEnabled(false);
                                yingsunZhiYingDotEditText.setEnabled(false);
                                yingsunZhiSunDotEditText.setText(null);
                                yingsunZhiYingDotEditText.setText(null);
                            } else {
                                yingsunOrderType = 1;
                                yingsunOrderTypeTextView
                                        .setText(StringUtils.getString(R.string.limit));
                                yingsunZhiSunDotEditText.setEnabled(true);
                                yingsunZhiYingDotEditText.setEnabled(true);
                                if (Utils.isEmpty(selectedInfo.stopLossDot)) {
                                    yingsunZhiSunDotEditText.setText("0");
                                } else {
                                    yingsunZhiSunDotEditText.setText(selectedInfo.stopLossDot);
                                }
                                if (Utils.isEmpty(selectedInfo.stopProfitDot)) {
                                    yingsunZhiYingDotEditText.setText("0");
                                } else {
                                    yingsunZhiYingDotEditText.setText(selectedInfo.stopProfitDot);
                                }
                            }
                            // The money preview depends on the order type, so it is recomputed
                            // before returning.
                            calculateYingSun();
                            return;
                        } else if (v.getId() == R.id.dialog_text_tradervalidity) {// 当日有效或者永久有效
                            // Toggles between day_valid (0) and gtc (1) without touching the money
                            // preview.
                            if (yingsunValidData == 0) {// 当日有效
                                yingsunValidData = 1;
                                yingsunValidityTextView.setText(StringUtils.getString(R.string.gtc));// 永久有效
                                return;
                            }
                            yingsunValidData = 0;
                            yingsunValidityTextView.setText(StringUtils.getString(R.string.day_valid));// 当日有效
                            return;
                        }
                    }
                    // Shared exit for cancel and a successful confirm: the keypad and popup close,
                    // and quotes are no longer received. Every failed check returned before this
                    // point, so the popup stays open in those cases.
                    if (keyContentPopupWindow != null) {
                        keyContentPopupWindow.dismiss();
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    MarketDataFeedFactory.getInstances().deleteObserver(this);
                }
                // Handles the summary dialog. Cancel only hides the keyboard, and both buttons end
                // by closing the dialog.
                if (type.mType == TraderTag.TRADER_TYPE_ORDER_BUTTON_YINGSUN_CONFIRM) {
                    if (v.getId() == R.id.dialog_btn_cancel) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.
                                    INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity()
                                    .getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                        }
                    } else if (v.getId() == R.id.dialog_btn_confirm) {// 确定
                        // The link is checked again, because time may have passed while the
                        // summary was shown.
                        if (traderDataFeed == null || !traderDataFeed.isConnrcted()) {
                            ToastUtil.showShort(StringUtils.getString(R.string.trader_has_disconnect));
                            return;
                        }
                        if (mYingSuninfo != null) {
                            // The free quantity is checked once more right before sending, in case
                            // positions or other entries changed while the summary was open.
                            canUseHoldNum = getCanUseHoldNum();
                            if (Integer.parseInt(mYingSuninfo.orderQuantity
                                    .trim()) > canUseHoldNum) {
                                ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint3)
                                        + canUseHoldNum + StringUtils.getString(R.string.size));
                                return;
                            }
                            setYingSunOrder(mYingSuninfo);
                        }
                        // The selection and price view are cleared even when no request was built.
                        // That makes updateYingSunPrice a no-op and lets MyHandler's next refresh
                        // close any leftover dialog.
                        mYingSuninfo = null;
                        selectedInfo = null;
                        yingsunPriceTextView = null;
                    }
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
                // Delete confirmation. It sends the delete for the selected entry and then clears
                // the selection. Cancel only hides the keyboard, and both buttons close the
                // dialog.
                if (type.mType == TraderTag.TRADER_TYPE_YINGSUN_DEL) {// 确定删单
                    if (v.getId() == R.id.dialog_btn_cancel) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.
                                    INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity()
                                    .getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                        }
                    } else if (v.getId() == R.id.dialog_btn_confirm) {
                        if (selectedInfo != null) {
                            delYingSunOrder(selectedInfo);
                        }
                        selectedInfo = null;
                    }
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Tick data cached per contract in productDots, with the same meaning as the locals in
     * calculateYingSun.
     */
    private class ProductDot {
        double dotValue = 0.0;
        double lowerTick = 0.0;
        double upperTick = 0.0;
        int dotNum = 0;
        double unit = 0.0;
    }

    /**
     * Created on the thread that runs onCreateView. Messages from update are handled there, so
     * list and view changes stay on one thread. Message 0 carries a sorted list, and message 1
     * asks for a price refresh.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ArrayList<YingSunListResponseInfo> tempList = (ArrayList<YingSunListResponseInfo>) msg.obj;
                    boolean hasselected = false;
                    // The dialogs stay open only while the refreshed list still holds an entry
                    // with the selected yingsunNo. With no selection, hasselected stays false and
                    // any open dialog or popup is closed.
                    for (YingSunListResponseInfo yingsuninfo : tempList) {
                        if (selectedInfo != null && yingsuninfo != null
                                && yingsuninfo.yingsunNo
                                .equals(selectedInfo.yingsunNo)) {
                            hasselected = true;
                        }
                    }
                    if (!hasselected) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    // When no adapter exists yet, the list is appended without clearing and a new
                    // adapter is attached. Otherwise the adapter's list is cleared, refilled and
                    // redrawn.
                    if (adapter == null) {
                        mYingSunList.addAll((ArrayList<YingSunListResponseInfo>) msg.obj);
                        adapter = new YingSunNotTriggerAdapter(getActivity(),
                                mYingSunList);
                        listView.setAdapter(adapter);
                    } else {
                        mYingSunList.clear();
                        mYingSunList.addAll((ArrayList<YingSunListResponseInfo>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    // mi is set in update just before the message is sent, so this shows the
                    // latest quote for the selected contract.
                    if (mi != null) {
                        updateYingSunPrice(mi.code, mi.currPrice);
                    }
                    break;
            }
        }

    }

    // 下单
    private void setYingSunOrder(YingSunRequestInfo info) {
        // userId comes from Global.userAccount when that is not empty, and otherwise from the
        // first login entry. Only one entry is read because of the break.
        if (!Utils.isEmpty(Global.userAccount)) {
            info.userId = Global.userAccount;
        } else if (traderDataFeed.getLoginInfoMap() != null
                && traderDataFeed.getLoginInfoMap().size() > 0) {
            Iterator<LoginResponseInfo> iterator = traderDataFeed
                    .getLoginInfoMap().values().iterator();
            while (iterator.hasNext()) {
                LoginResponseInfo loginResponseInfo = iterator.next();
                info.userId = loginResponseInfo.userId;
                break;
            }
        }
        // accountNo starts from the first login entry and is then replaced by the entry keyed by
        // the contract's currency number, when the map holds that key.
        if (traderDataFeed.getLoginInfoMap() != null
                && traderDataFeed.getLoginInfoMap().size() > 0) {
            Iterator<LoginResponseInfo> iterator = traderDataFeed
                    .getLoginInfoMap().values().iterator();
            while (iterator.hasNext()) {
                LoginResponseInfo loginResponseInfo = iterator.next();
                info.accountNo = loginResponseInfo.accountNo;
                break;
            }
        }
        String FCurrencyNo = "";
        if (!Utils.isEmpty(selectedInfo.contractNo)) {
            FCurrencyNo = dbManager
                    .selectCurrencyNo(selectedInfo.contractNo);
        }
        if (!Utils.isEmpty(FCurrencyNo)
                && traderDataFeed.getLoginInfoMap().containsKey(FCurrencyNo)) {
            info.accountNo = ((LoginResponseInfo) traderDataFeed.getLoginInfoMap().get(FCurrencyNo)).accountNo;
        }
        // Fixed values for this kind of request. The traceFlag "0" matches the filter in
        // loadYingSunNotTriggerList, so the modified entry stays on this screen.
        info.traceFlag = "0";// 止损止盈
        info.tracePriceDiff = "";// 跟踪价位
        info.openPrice = "";// 开仓价
        info.triggerType = "1";
        info.closeFlag = "1";
        info.activeDateTime = "";
        info.triggerCondition = "1";
        // Both globals are set before sending. While gYingSunHasSet is true, Modify and delete
        // refuse to start.
        Global.gWhereSetYingSun = 1;
        Global.gYingSunHasSet = true;
        traderDataFeed.sendYingSunSetOrderRequestMessage(Global.userAccount,
                info);
    }

    // 删单
    private void delYingSunOrder(YingSunListResponseInfo selectinfo) {
        // Sets the same pending flag as a modify, so no other change can start from this screen
        // until the flag is cleared.
        Global.gYingSunHasSet = true;
        traderDataFeed.sendYingSunDelRequestMessage(Global.userAccount,
                selectinfo.yingsunNo);
    }

    /**
     * Turns a price into its converted form: fraction + whole part × unit. With unit 0.32, price
     * 101.16 gives 0.16 + 32.32 = 32.48. When unit is 1 the price is returned unchanged.
     */
    private double parseToDecimal(double price, double unit) {
        if (unit != 1) {
            return ArithDecimal.add(ArithDecimal.sub(price, (int) price),
                    ArithDecimal.mul((int) price, unit));
        } else {
            return price;
        }
    }

    /**
     * Inverse of parseToDecimal: the whole part is the integer quotient by unit, and the rest is
     * added back as the fraction. With unit 0.32, 32.48 gives quotient 101.5 → 101, then 101 +
     * (32.48 - 32.32) = 101.16.
     */
    private double parseToOriginal(double price, double unit) {
        if (unit != 1) {
            int intpart = (int) ArithDecimal.div(price, unit);
            return ArithDecimal.add(intpart,
                    ArithDecimal.sub(price, ArithDecimal.mul(intpart, unit)));
        } else {
            return price;
        }
    }

    private void updateYingSunPrice(String contractNo, String price) {
        // The price is written only while the page is visible and an edit session exists. After
        // the summary confirm clears yingsunPriceTextView or selectedInfo, quotes have no effect
        // here.
        if (!getUserVisibleHint() || yingsunPriceTextView == null
                || alertDialog == null || selectedInfo == null) {
            return;
        }
        yingsunPriceTextView.setText(price);
    }

    /**
     * Each of the five fields, when touched, becomes the only selected field, binds the keypad to
     * itself, and refreshes the money preview. Any other view clears every selection and closes
     * the keypad.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.dialog_edit_text_yingsun_num) {// 数量
            yingsunZhiSunPriceEditText.setSelected(false);
            yingsunZhiSunDotEditText.setSelected(false);
            yingsunZhiYingPriceEditText.setSelected(false);
            yingsunZhiYingDotEditText.setSelected(false);
            yingsunNumEditText.setSelected(true);
            if (keyContentPopupWindow != null) {
                // Without contract info there is no tick data for the keypad, so it is not opened.
                if (contractInfo == null) {
                    ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                    return false;
                } else {
                    // The quantity is cleared before typing starts, so each touch begins a new
                    // entry instead of appending to the old one.
                    yingsunNumEditText.setText("");
                    calculateYingSun();
                    keyContentPopupWindow
                            .setKeyProperty(
                                    StringUtils.getString(R.string.quantity),
                                    yingsunNumEditText,
                                    view,
                                    new KeyContentPopupWindow.KeyValueChangeListen() {

                                        @Override
                                        public void valuechange() {
                                            // A quantity above the free quantity is replaced by
                                            // the free quantity itself, with a toast. Example:
                                            // with 2 free, typing 5 leaves "2".
                                            String numstring = yingsunNumEditText
                                                    .getText().toString()
                                                    .trim();
                                            if (!Utils.isEmpty(numstring)
                                                    && Integer
                                                    .parseInt(numstring) > canUseHoldNum) {
                                                ToastUtil
                                                        .showShort(
                                                                StringUtils.getString(R.string.stop_lp_hint3)
                                                                        + canUseHoldNum
                                                                        + StringUtils.getString(R.string.size));
                                                yingsunNumEditText.setText(""
                                                        + canUseHoldNum);
                                            }
                                            calculateYingSun();
                                        }
                                    });
                }
            }
        } else if (v.getId() == R.id.dialog_edit_text_zhisun_price) {// 止损触发价
            yingsunZhiSunPriceEditText.setSelected(true);
            yingsunZhiSunDotEditText.setSelected(false);
            yingsunZhiYingPriceEditText.setSelected(false);
            yingsunZhiYingDotEditText.setSelected(false);
            yingsunNumEditText.setSelected(false);
            if (keyContentPopupWindow != null) {
                // An empty price field is prefilled with the last quote when a quote is cached and
                // this contract's exchange allows showing market data.
                if (mi != null && Utils.isEmpty(yingsunZhiSunPriceEditText.getText().toString().trim()) && isCanShowMarketInfo) {
                    yingsunZhiSunPriceEditText.setText(mi.currPrice);
                }
                if (contractInfo == null) {
                    ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                    return false;
                } else {
                    calculateYingSun();
                    // This keypad is given the contract's tick values, FTickPrice and the second
                    // tick, the same values the confirm uses for its tick check.
                    keyContentPopupWindow.setKeyProperty(StringUtils.getString(R.string.stop_loss_p),
                            contractInfo.getFUpperTick(),
                            contractInfo.getFDotNum(),
                            contractInfo.getFLowerTick(),
                            yingsunZhiSunPriceEditText, view,
                            contractInfo.getFTickPrice(),
                            contractInfo.getFUpperTick2(),
                            new KeyContentPopupWindow.KeyValueChangeListen() {

                                @Override
                                public void valuechange() {
                                    String zhisunstr = yingsunZhiSunPriceEditText
                                            .getText().toString().trim();
                                    // The reference price is the last quote when present. When it
                                    // is empty, the position's saleHoldOpenPrice is used, then its
                                    // buyHoldOpenPrice.
                                    String comparestr = "";
                                    if (mi != null) {
                                        comparestr = mi.currPrice;
                                    }
                                    if (comparestr.equals("")
                                            && selectedOrderStatusInfo != null) {
                                        comparestr = selectedOrderStatusInfo.saleHoldOpenPrice;
                                    }
                                    if (comparestr.equals("")
                                            && selectedOrderStatusInfo != null) {
                                        comparestr = selectedOrderStatusInfo.buyHoldOpenPrice;
                                    }
                                    // A lone "-" is skipped, because it is a sign still being
                                    // typed and cannot be parsed yet.
                                    if (!Utils.isEmpty(zhisunstr)
                                            && !zhisunstr.equals("-")
                                            && !Utils.isEmpty(comparestr)) {
                                        double zhisunprice = Double
                                                .parseDouble(zhisunstr);
                                        double compareprice = Double
                                                .parseDouble(comparestr);
                                        // A price whose size exceeds ten times the reference loses
                                        // its last typed character. Example: with reference 50,
                                        // typing 5001 (above 500) trims it back to 500.
                                        if (Math.abs(zhisunprice) > compareprice * 10) {
                                            ToastUtil
                                                    .showShort(StringUtils.getString(R.string.order_error_hint5));
                                            yingsunZhiSunPriceEditText
                                                    .setText(zhisunstr
                                                            .substring(
                                                                    0,
                                                                    zhisunstr
                                                                            .length() - 1));
                                        }
                                    }
                                    calculateYingSun();
                                }
                            });
                }
            }
        } else if (v.getId() == R.id.dialog_edit_text_zhisun_dot) {// 止损点数
            yingsunZhiSunPriceEditText.setSelected(false);
            yingsunZhiSunDotEditText.setSelected(true);
            yingsunZhiYingPriceEditText.setSelected(false);
            yingsunZhiYingDotEditText.setSelected(false);
            yingsunNumEditText.setSelected(false);
            if (keyContentPopupWindow != null) {
                if (contractInfo == null) {
                    ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                    return false;
                } else {
                    // The dot field is cleared on touch. The extra true argument is passed only
                    // for the two dot keypads.
                    yingsunZhiSunDotEditText.setText("");
                    calculateYingSun();
                    keyContentPopupWindow.setKeyProperty(StringUtils.getString(R.string.loss_tolerance),
                            yingsunZhiSunDotEditText, view, true,
                            new KeyContentPopupWindow.KeyValueChangeListen() {

                                @Override
                                public void valuechange() {
                                    String zsdotstr = yingsunZhiSunDotEditText
                                            .getText().toString().trim();
                                    // A dot value longer than six characters loses its last
                                    // character with a toast, so at most six characters are kept.
                                    if (zsdotstr.length() > 6) {
                                        ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint17));
                                        yingsunZhiSunDotEditText
                                                .setText(zsdotstr.substring(0,
                                                        zsdotstr.length() - 1));
                                    }
                                    calculateYingSun();
                                }
                            });
                }
            }
        } else if (v.getId() == R.id.dialog_edit_text_zhiying_price) {// 止盈触发价
            yingsunZhiSunPriceEditText.setSelected(false);
            yingsunZhiSunDotEditText.setSelected(false);
            yingsunZhiYingPriceEditText.setSelected(true);
            yingsunZhiYingDotEditText.setSelected(false);
            yingsunNumEditText.setSelected(false);
            if (keyContentPopupWindow != null) {
                // Same prefill, keypad and reference checks as the ZhiSun price field, applied to
                // the ZhiYing price field.
                if (mi != null && Utils.isEmpty(yingsunZhiYingPriceEditText.getText().toString().trim()) && isCanShowMarketInfo) {
                    yingsunZhiYingPriceEditText.setText(mi.currPrice);
                }
                if (contractInfo == null) {
                    ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                    return false;
                } else {
                    calculateYingSun();
                    keyContentPopupWindow.setKeyProperty(StringUtils.getString(R.string.take_profit_p),
                            contractInfo.getFUpperTick(),
                            contractInfo.getFDotNum(),
                            contractInfo.getFLowerTick(),
                            yingsunZhiYingPriceEditText,
                            view, contractInfo.getFTickPrice(),
                            contractInfo.getFUpperTick2(),
                            new KeyContentPopupWindow.KeyValueChangeListen() {

                                @Override
                                public void valuechange() {
                                    String zhiyingstr = yingsunZhiYingPriceEditText
                                            .getText().toString().trim();
                                    String comparestr = "";
                                    if (mi != null) {
                                        comparestr = mi.currPrice;
                                    }
                                    if (comparestr.equals("")
                                            && selectedOrderStatusInfo != null) {
                                        comparestr = selectedOrderStatusInfo.saleHoldOpenPrice;
                                    }
                                    if (comparestr.equals("")
                                            && selectedOrderStatusInfo != null) {
                                        comparestr = selectedOrderStatusInfo.buyHoldOpenPrice;
                                    }
                                    if (!Utils.isEmpty(zhiyingstr)
                                            && !zhiyingstr.equals("-")
                                            && !Utils.isEmpty(comparestr)) {
                                        double zhiyingprice = Double
                                                .parseDouble(zhiyingstr);
                                        double compareprice = Double
                                                .parseDouble(comparestr);
                                        if (Math.abs(zhiyingprice) > compareprice * 10) {
                                            ToastUtil
                                                    .showShort(StringUtils.getString(R.string.order_error_hint5));
                                            yingsunZhiYingPriceEditText
                                                    .setText(zhiyingstr
                                                            .substring(
                                                                    0,
                                                                    zhiyingstr
                                                                            .length() - 1));
                                        }
                                    }
                                    calculateYingSun();
                                }
                            });
                }
            }
        } else if (v.getId() == R.id.dialog_edit_text_zhiying_dot) {// 止盈点数
            yingsunZhiSunPriceEditText.setSelected(false);
            yingsunZhiSunDotEditText.setSelected(false);
            yingsunZhiYingPriceEditText.setSelected(false);
            yingsunZhiYingDotEditText.setSelected(true);
            yingsunNumEditText.setSelected(false);
            if (keyContentPopupWindow != null) {
                if (contractInfo == null) {
                    ToastUtil.showLong(StringUtils.getString(R.string.order_error_hint4));
                    return false;
                } else {
                    // Same clearing and six-character limit as the ZhiSun dot field.
                    yingsunZhiYingDotEditText.setText("");
                    calculateYingSun();
                    keyContentPopupWindow.setKeyProperty(StringUtils.getString(R.string.profit_tolerance),
                            yingsunZhiYingDotEditText, view, true,
                            new KeyContentPopupWindow.KeyValueChangeListen() {

                                @Override
                                public void valuechange() {
                                    String zydotstr = yingsunZhiYingDotEditText
                                            .getText().toString().trim();
                                    if (zydotstr.length() > 6) {
                                        ToastUtil.showShort(StringUtils.getString(R.string.stop_lp_hint17));
                                        yingsunZhiYingDotEditText
                                                .setText(zydotstr.substring(0,
                                                        zydotstr.length() - 1));
                                    }
                                    calculateYingSun();
                                }
                            });
                }
            }
        } else {
            yingsunZhiSunPriceEditText.setSelected(false);
            yingsunZhiSunDotEditText.setSelected(false);
            yingsunZhiYingPriceEditText.setSelected(false);
            yingsunZhiYingDotEditText.setSelected(false);
            yingsunNumEditText.setSelected(false);
            if (keyContentPopupWindow != null) {
                keyContentPopupWindow.dismiss();
            }
        }
        // Returning false lets the touch continue to the view's default handling.
        return false;
    }

    /**
     * Allows showing market prices only when contract info exists and the contract's exchange has
     * its Global market flag set. An exchange not named in any of the checks is allowed.
     */
    private void updateIsCanShowMarketInfo() {
        if (contractInfo == null) {
            isCanShowMarketInfo = false;
            return;
        }
        String exchangeno = "";
        // ExchangeNo2 takes precedence when it is not empty. Otherwise the plain exchange number
        // is used.
        if (!contractInfo.getExchangeNo2().equals("")) {
            exchangeno = contractInfo.getExchangeNo2();
        } else {
            exchangeno = contractInfo.getExchangeNo();
        }
        if (!Global.isCMEMarket && exchangeno.equals("CME")) {
            isCanShowMarketInfo = false;
            return;
        }
        if (!Global.isCMECOMEXMarket && exchangeno.equals("CME_COMEX")) {
            isCanShowMarketInfo = false;
            return;
        }
        if (!Global.isCMENYMEXMarket && exchangeno.equals("CME_NYMEX")) {
            isCanShowMarketInfo = false;
            return;
        }
        if (!Global.isCMECBTMarket && exchangeno.equals("CME_CBT")) {
            isCanShowMarketInfo = false;
            return;
        }
        if (!Global.isICEECMarket && exchangeno.equals("ICE")) {
            isCanShowMarketInfo = false;
            return;
        }
        if (!Global.isICEEFMarket && exchangeno.equals("Liffe")) {
            isCanShowMarketInfo = false;
            return;
        }
        // NYBOT and eCBOT are both governed by the same Global.isICEUSMarket flag.
        if (!Global.isICEUSMarket && (exchangeno.equals("NYBOT") || exchangeno.equals("eCBOT"))) {
            isCanShowMarketInfo = false;
            return;
        }
        if (!Global.isHKEXMarket && exchangeno.equals("HKEX")) {
            isCanShowMarketInfo = false;
            return;
        }
        if (!Global.isEurexMarket && exchangeno.equals("XEurex")) {
            isCanShowMarketInfo = false;
            return;
        }
        isCanShowMarketInfo = true;
    }

    /**
     * Money for each price = dotValue × quantity × (open price - order price), with both prices in
     * converted form. It is negated for a buy position. Example: buy, open 10.0, ZhiSun 9.5,
     * quantity 2, dotValue 10 gives -(10 × 2 × 0.5) = -10.0, shown in the fall colour.
     */
    private void calculateYingSun() {
        if (selectedOrderStatusInfo == null || dbManager == null) {
            return;
        }
        double dotValue = 0.0;
        double lowerTick = 0.0;
        double upperTick = 0.0;
        int dotNum = 0;
        double unit = 0.0;
        // The database is read only for contracts not yet cached. The cached unit is reused, so a
        // contract whose unit is 0 returns below on every call.
        if (productDots.containsKey(selectedOrderStatusInfo.contractNo)) {
            ProductDot dot = productDots
                    .get(selectedOrderStatusInfo.contractNo);
            dotValue = dot.dotValue;
            lowerTick = dot.lowerTick;
            upperTick = dot.upperTick;
            dotNum = dot.dotNum;
            unit = dot.unit;
        } else {
            List<String> dotList = dbManager.selectDotListByContract(selectedOrderStatusInfo.contractNo, false);
            if (dotList == null || dotList.size() == 0) {
                return;
            }
            // The dot list is read by position: 0 is the upper tick, 1 the product dot, 2 the
            // lower tick and 3 the number of digits. A shorter non-empty list throws here.
            upperTick = Double.parseDouble(dotList.get(0));
            double FProductDot = Double.parseDouble(dotList.get(1));
            lowerTick = Double.parseDouble(dotList.get(2));
            dotNum = Integer.parseInt(dotList.get(3));
            // dotValue is the product dot per unit of upper tick. For example, a product dot of
            // 12.5 and an upper tick of 0.25 give 50 per converted price unit.
            dotValue = ArithDecimal.div(FProductDot, upperTick);
            unit = ArithDecimal.div(lowerTick, Math.pow(10, dotNum));// 最小变动转换为实际最小变动
            ProductDot dot = new ProductDot();
            dot.lowerTick = lowerTick;
            dot.upperTick = upperTick;
            dot.dotNum = dotNum;
            dot.dotValue = dotValue;
            dot.unit = unit;
            productDots.put(selectedOrderStatusInfo.contractNo, dot);
        }
        if (unit == 0.0) {
            return;
        }
        String yingsunNum = yingsunNumEditText.getText().toString().trim();
        String yingsunZhiSunPrice = yingsunZhiSunPriceEditText.getText()
                .toString().trim();
        String yingsunZhiSunDot = yingsunZhiSunDotEditText.getText().toString()
                .trim();
        String yingsunZhiYingPrice = yingsunZhiYingPriceEditText.getText()
                .toString().trim();
        String yingsunZhiYingDot = yingsunZhiYingDotEditText.getText()
                .toString().trim();
        // A field holding only "-" is still being typed, so the preview keeps its previous values.
        if (yingsunZhiSunPrice.equals("-") || yingsunZhiSunDot.equals("-")
                || yingsunZhiYingPrice.equals("-")
                || yingsunZhiYingDot.equals("-")) {
            return;
        }
        // An empty quantity counts as 0, which gives 0 money, and empty prices count as 0 before
        // conversion.
        if (Utils.isEmpty(yingsunNum)) {
            yingsunNum = "0";
        }
        double yingsunNumber = Double.parseDouble(yingsunNum);
        double stopLossPrice = Double
                .parseDouble(Utils.isEmpty(yingsunZhiSunPrice) ? "0"
                        : yingsunZhiSunPrice);
        double stopProfitPrice = Double
                .parseDouble(Utils.isEmpty(yingsunZhiYingPrice) ? "0"
                        : yingsunZhiYingPrice);
        double orderPriceZhiSun = parseToDecimal(stopLossPrice, unit);
        double orderPriceZhiYing = parseToDecimal(stopProfitPrice, unit);
        // For limit orders the preview uses the derived order price rather than the trigger price:
        // plus dots × upper tick for a sale position and minus for a buy position. Market orders
        // use the trigger price.
        if (yingsunOrderType == 1) {// 限价
            if (Utils.isEmpty(yingsunZhiSunDot)) {
                yingsunZhiSunDot = "0";
            }
            double stopLossDot = Double.parseDouble(yingsunZhiSunDot);
            if (Utils.isEmpty(yingsunZhiYingDot)) {
                yingsunZhiYingDot = "0";
            }
            double stopProfitDot = Double.parseDouble(yingsunZhiYingDot);
            if (Constants.TRADE_BUYSALE_SALE
                    .equals(selectedOrderStatusInfo.buySale)) {// 卖
                orderPriceZhiSun = parseToDecimal(stopLossPrice, unit)
                        + stopLossDot * upperTick;
                orderPriceZhiYing = parseToDecimal(stopProfitPrice, unit)
                        + stopProfitDot * upperTick;
            } else {// 买
                orderPriceZhiSun = parseToDecimal(stopLossPrice, unit)
                        - stopLossDot * upperTick;
                orderPriceZhiYing = parseToDecimal(stopProfitPrice, unit)
                        - stopProfitDot * upperTick;
            }
        }
        double sunshimoney, yinglimoney;
        if (Constants.TRADE_BUYSALE_SALE
                .equals(selectedOrderStatusInfo.buySale)) {// 卖
            double saleHoldOpenPrice = Double
                    .parseDouble(selectedOrderStatusInfo.saleHoldOpenPrice);
            saleHoldOpenPrice = parseToDecimal(saleHoldOpenPrice, unit);
            // Both amounts are rounded to 2 decimals before they are shown.
            sunshimoney = ArithDecimal.round(ArithDecimal.mul(
                    dotValue,
                    ArithDecimal.mul(yingsunNumber, ArithDecimal.sub(
                            saleHoldOpenPrice, orderPriceZhiSun))), 2);
            yinglimoney = ArithDecimal.round(ArithDecimal.mul(
                    dotValue,
                    ArithDecimal.mul(yingsunNumber, ArithDecimal.sub(
                            saleHoldOpenPrice, orderPriceZhiYing))), 2);
        } else {// 买
            double buyHoldOpenPrice = Double
                    .parseDouble(selectedOrderStatusInfo.buyHoldOpenPrice);
            buyHoldOpenPrice = parseToDecimal(buyHoldOpenPrice, unit);
            sunshimoney = ArithDecimal.round(-ArithDecimal
                    .mul(dotValue, ArithDecimal.mul(yingsunNumber, ArithDecimal
                            .sub(buyHoldOpenPrice, orderPriceZhiSun))), 2);
            yinglimoney = ArithDecimal.round(-ArithDecimal
                    .mul(dotValue, ArithDecimal.mul(yingsunNumber, ArithDecimal
                            .sub(buyHoldOpenPrice, orderPriceZhiYing))), 2);
        }
        String sunshimoneystr = sunshimoney + "";
        String yinglimoneystr = yinglimoney + "";
        // Positive amounts get the rise colour, negative amounts the fall colour, and zero is
        // black.
        if (sunshimoney > 0.0D) {
            yingsunZhiSunMoneyTextView.setTextColor(Global.gMarketPriceRise);
        } else if (sunshimoney < 0.0D) {
            yingsunZhiSunMoneyTextView.setTextColor(Global.gMarketPriceFall);
        } else {
            yingsunZhiSunMoneyTextView.setTextColor(Color.BLACK);
        }
        if (yinglimoney > 0.0D) {
            yingsunZhiYingMoneyTextView.setTextColor(Global.gMarketPriceRise);
        } else if (yinglimoney < 0.0D) {
            yingsunZhiYingMoneyTextView.setTextColor(Global.gMarketPriceFall);
        } else {
            yingsunZhiYingMoneyTextView.setTextColor(Color.BLACK);
        }
        // Strings longer than 10 characters use size 12 instead of 14 so they fit in the field.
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
        // A price that was not entered leaves its money field blank. The 0 used in the calculation
        // is never shown.
        if (Utils.isEmpty(yingsunZhiSunPrice)) {
            yingsunZhiSunMoneyTextView.setText("");
        }
        if (Utils.isEmpty(yingsunZhiYingPrice)) {
            yingsunZhiYingMoneyTextView.setText("");
        }
    }

    /**
     * Applies the current theme's header background and text colours. The null check skips
     * everything until initView has bound the header views.
     */
    private void setViewsColor(){
        if (llayout_yingsun_not_trigger_title != null) {
            llayout_yingsun_not_trigger_title.setBackgroundColor(ThemeChangeUtil
                    .getColor("base_my_manager_title_bg_color", true));

            tv_yingsun_not_trigger_title_contract.setTextColor(ThemeChangeUtil
                    .getColor("base_text_color", true));
            tv_yingsun_not_trigger_title_deal.setTextColor(ThemeChangeUtil
                    .getColor("base_text_color", true));
            tv_yingsun_not_trigger_title_type.setTextColor(ThemeChangeUtil
                    .getColor("base_text_color", true));
            tv_yingsun_not_trigger_title_ordernum.setTextColor(ThemeChangeUtil
                    .getColor("base_text_color", true));
            tv_yingsun_not_trigger_title_zhisun_triggerprice.setTextColor(ThemeChangeUtil
                    .getColor("base_text_color", true));
            tv_yingsun_not_trigger_title_zhisun_dot.setTextColor(ThemeChangeUtil
                    .getColor("base_text_color", true));
            tv_yingsun_not_trigger_title_zhiying_triggerprice.setTextColor(ThemeChangeUtil
                    .getColor("base_text_color", true));
            tv_yingsun_not_trigger_title_zhiying_dot.setTextColor(ThemeChangeUtil
                    .getColor("base_text_color", true));
            tv_yingsun_not_trigger_title_validdate.setTextColor(ThemeChangeUtil
                    .getColor("base_text_color", true));
        }
    }
}
