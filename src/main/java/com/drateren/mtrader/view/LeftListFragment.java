/*
 * Builds the slide-out left menu as an expandable list of exchanges, sending the user's choice to
 * the main screen through the SetMenuShow callback. Group taps switch the main view. Child taps
 * open one option product's contract list, first downloading its contracts through a confirm
 * dialog when the local record or database rows are missing. The selected group and child are kept
 * in static fields of MarketViewPageFragment, and downloaded previous-close prices are merged into
 * Global.oldCloseMap. onCreateView must run before any click because it creates dbManager and
 * resolves the server address.
 */
package com.drateren.mtrader.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.adapter.LeftMenuAdapter;
import com.drateren.mtrader.bean.ExchangeInfo;
import com.drateren.mtrader.bean.OptionCommodityInfo;
import com.drateren.mtrader.customwidget.MyProgressDialog;
import com.drateren.mtrader.http.HttpRespParser;
import com.drateren.mtrader.http.HttpUtil;
import com.drateren.mtrader.listener.SetMenuShow;
import com.drateren.mtrader.market.MarketDataFeedFactory;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.OptionCommodityUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 左边菜单Fragment
 */
@SuppressLint("ValidFragment")
public class LeftListFragment extends Fragment {

    private RelativeLayout rlayout_left_menu;

    private LinearLayout llayout_left_menu_actionbar;

    private ExpandableListView lv_left_menu;

    /**
     * Public so the hosting screen can refresh the menu.
     */
    public LeftMenuAdapter adapter;
    public int index = 0;

    /**
     * Assigned only by the one-argument constructor, and every click path that changes the view
     * calls it.
     */
    private SetMenuShow left;

    private DBManager dbManager;
    /**
     * Overwritten in onCreateView by Utils.selectTomcatIpAddr(), which supplies the base for the
     * download URL.
     */
    private String tomcatAddress = Global.HTTPREQBASEURL;

    public LeftListFragment() {
    }

    public LeftListFragment(SetMenuShow left) {
        this.left = left;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        dbManager = new DBManager(getActivity().getApplicationContext());
        tomcatAddress = Utils.selectTomcatIpAddr();
        View mLeftView = inflater.inflate(R.layout.leftmenu, null);

        rlayout_left_menu = (RelativeLayout) mLeftView.findViewById(R.id.rlayout_left_menu);
        llayout_left_menu_actionbar = (LinearLayout) mLeftView.findViewById(R.id.llayout_left_menu_actionbar);
        adapter = new LeftMenuAdapter(getActivity());
        lv_left_menu = (ExpandableListView) mLeftView.findViewById(R.id.lv_left_menu);
        lv_left_menu.setAdapter(adapter);

        lv_left_menu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Group positions index straight into Global.exchangeList, so the adapter's groups
                // must follow that list's order.
                ExchangeInfo info = Global.exchangeList.get(groupPosition);
                if (!info.getExchangeNo().equals("selectoption")) {
                    // 点击选择期权时不切换显示界面
                    int currIndex = groupPosition;
                    // The shift applies only when option products exist but none is chosen yet.
                    // Groups 0 to 2 map to the same view, and group 3 opens view 2, group 4 opens
                    // view 3, and so on.
                    if (Global.gOptionCommodityList != null && !Global.gOptionCommodityList.isEmpty() && !MarketViewPageFragment.hasOptionCommodity()) {
                        // 左菜单显示“期权点我选择期权”时，当点击常规菜单中的第四个及以上条目时需要将currIndex-1
                        if (currIndex > 2) {
                            currIndex = currIndex - 1;
                        }
                    }
                    left.setLeft();
                    left.setView(currIndex);
                    // Stores the raw list position, not the shifted view index, so the adapter can
                    // highlight the tapped row.
                    MarketViewPageFragment.leftmenucurrindex = groupPosition;
                }
                // Runs for the "selectoption" group too, so the highlight is redrawn even when the
                // view does not change.
                adapter.notifyDataSetChanged();
                // Returning false leaves the default expand and collapse behaviour in place.
                return false;
            }
        });

        lv_left_menu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                MarketViewPageFragment.leftmenucurrindex = groupPosition;
                MarketViewPageFragment.currindexchild = childPosition;
                adapter.notifyDataSetChanged();

                ExchangeInfo exchangeInfo = adapter.getChild(groupPosition, childPosition);
                // Children whose number is "title" are headers and open nothing.
                if (!exchangeInfo.getExchangeNo().equals("title")) {
                    openOptionContractList(groupPosition, exchangeInfo);
                }

                return false;
            }
        });

        lv_left_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            }

        });

        return mLeftView;
    }

    private void openOptionContractList(int groupPosition, ExchangeInfo exchangeInfo) {
        // Keeps the text before the first "(", so a name like "Gold(AU)" becomes "Gold"; this key
        // looks up the product's commodity numbers.
        String optionCommodityName = exchangeInfo.getExchangeName().split("\\(")[0];
        List<String> optionCommodityNo = Global.gNameCommodityNoListMap.get(optionCommodityName);

        boolean isHasDownloaded = OptionCommodityUtil.isOptionCommodityAlreadyDownload(optionCommodityName);
        // The database is queried only when the product is already recorded as downloaded, because
        // && short-circuits.
        boolean existContract = isHasDownloaded && dbManager.getOptionContractExist(optionCommodityNo);
        // Downloads when either check fails; otherwise it shows the stored contracts without a
        // network call.
        if (!isHasDownloaded || !existContract) {
            downOptionContract(groupPosition, optionCommodityName, exchangeInfo);
        } else {
            showOptionContract(groupPosition, optionCommodityName);
        }
    }

    private void downOptionContract(int groupPosition, String optionCommodityName, ExchangeInfo exchangeInfo) {
        final List<String> optionCommodityNo = Global.gNameCommodityNoListMap.get(optionCommodityName);
        StringBuffer sb = new StringBuffer();
        // Commodity numbers are joined with "@", so the list ["A","B"] gives
        // "...getOptionContract.action?reqDate=A@B".
        sb.append(tomcatAddress + "getOptionContract.action?reqDate=");
        for (int i = 0; i < optionCommodityNo.size(); i++) {
            if (i == 0)
                sb.append(optionCommodityNo.get(i));
            else
                sb.append("@" + optionCommodityNo.get(i));
        }
        final String url = sb.toString();
        // The "option_contract" tag tells the parser how to handle the response.
        final HttpRespParser respParser = new HttpRespParser("option_contract", getActivity());
        final MyProgressDialog myProgressDialog = new MyProgressDialog(getActivity());
        // The dialog first asks for confirmation; nothing is requested until the confirm button is
        // pressed.
        myProgressDialog.setMessageText(exchangeInfo.getExchangeName() + StringUtils.getString(R.string.option_hint8));
        myProgressDialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myProgressDialog.dismiss();
            }
        });
        myProgressDialog.setConfirmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built once, so a retry after failure posts the same request again.
                HttpUtil.post(url, respParser);
                myProgressDialog.setMessageText(StringUtils.getString(R.string.option_hint2));
                myProgressDialog.showProgressBar();
            }
        });
        respParser.setmHttpProgressListener(new HttpRespParser.HttpProgressListener() {
            @Override
            public void onProgress(int bytesWritten) {
            }

            @Override
            public void onFailure() {
                myProgressDialog.hideProgressBar();
                // The confirm button is relabelled as retry, and pressing it runs the same
                // listener and posts again.
                myProgressDialog.setMessageText(exchangeInfo.getExchangeName() + StringUtils.getString(R.string.option_hint4));
                myProgressDialog.setConfirmText(StringUtils.getString(R.string.retry));
            }

            @Override
            public void onSuccess(String msg) {
                myProgressDialog.dismiss();

                // Reads the contract months just stored for these commodity numbers.
                List<String> optionContractInfos = dbManager.getOptionCommodityContractMonths(optionCommodityNo, "0");
                String optionCommodityLastRegDate = OptionCommodityUtil.getOptionCommodityLastRegDate(Global.gOptionCommodityList, optionCommodityName);
                // The product is recorded as downloaded only when months were found, so an empty
                // result leaves that record unchanged.
                if (optionContractInfos != null && !optionContractInfos.isEmpty()) {
                    OptionCommodityUtil.addOptionCommodityInfoToDownloaded(optionCommodityName, optionContractInfos, optionCommodityLastRegDate);
                }

                HashMap<String, String> oldcloseMap = dbManager.getAllContract_Oldclose();
                if (oldcloseMap != null && !oldcloseMap.isEmpty()) {
                    for (Map.Entry<String, String> entry : oldcloseMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Existing entries are kept, so only contracts not yet in
                        // Global.oldCloseMap get the database value.
                        if (!Global.oldCloseMap.containsKey(key))
                            Global.oldCloseMap.put(key, value);
                    }
                }
                // Requests previous-close market data once the merged map is in place.
                MarketDataFeedFactory.getInstances().doreqMarketOldClose();
                left.setLeft();
                // This overload passes the product name so the main screen opens that product's
                // contracts.
                left.setView(groupPosition, optionCommodityName);
            }
        });
        // The dialog appears at once, but the request is sent only from the confirm listener.
        myProgressDialog.showDialog();
    }

    private void showOptionContract(int groupPosition, String optionCommodityName) {
        OptionCommodityInfo showInfo = OptionCommodityUtil.getOptionCommodityInfoByName(optionCommodityName);
        // Saves this product as the one on display before the main view switches to it.
        OptionCommodityUtil.saveShowOptionCommodityInfo(showInfo);
        left.setLeft();
        left.setView(groupPosition, optionCommodityName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setViewsColor() {
        // The views exist only after onCreateView; both layouts are found in the same pass, so
        // checking one is enough.
        if (rlayout_left_menu != null) {
            rlayout_left_menu.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_bg_color", true));
            llayout_left_menu_actionbar.setBackgroundColor(ThemeChangeUtil.getColor("actionbar", true));
        }
    }

}
