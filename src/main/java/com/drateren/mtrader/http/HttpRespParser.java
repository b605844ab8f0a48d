/*
 * Handles the response to one asynchronous HTTP request and routes it by the command type given at
 * construction. onSuccess reads the whole body as UTF-8 text and checks it for the "error#3" and
 * "error#1" markers. It then hands the text to a JSON parser, which builds beans, stores them
 * through DBManager and, for some types, fills shared lists in Global. Results go to two optional
 * listeners: UpdateFruitListener gets the command type and a success flag, and
 * HttpProgressListener gets the raw result, failures and progress. Listeners must be set before
 * the response arrives, or those events are not delivered.
 */
package com.drateren.mtrader.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nh.mtrader.start.R;
import com.drateren.mtrader.bean.ExcComContract;
import com.drateren.mtrader.bean.ExcComOptionCommodity;
import com.drateren.mtrader.bean.JGTIpPort;
import com.drateren.mtrader.listener.UpdateFruitListener;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance serves one request, because the command type and listeners are fixed per object
 * and read again when the callbacks run.
 */
public class HttpRespParser extends AsyncHttpResponseHandler {

    /**
     * Built from the constructor's context and used by every parser to store what it decoded.
     */
    private DBManager dbManager;
    /**
     * Chooses the onSuccess branch. An unmatched value parses nothing but still reports success to
     * the fruit listener.
     */
    private String cmdType;
    /**
     * Holds the outcome of the "error#3" check between the dispatch in onSuccess and the final
     * updateFruit call.
     */
    private boolean fruit = true;
    private UpdateFruitListener fruitListener;
    private HttpProgressListener mHttpProgressListener;

    public void setmHttpProgressListener(HttpProgressListener mHttpProgressListener) {
        this.mHttpProgressListener = mHttpProgressListener;
    }

    public HttpRespParser(String cmdType, Context context) {
        this.dbManager = new DBManager(context);
        this.cmdType = cmdType;
    }

    /**
     * A transport failure never reaches any parser, so no database or Global state is touched.
     * Both listeners simply hear of the failure.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (fruitListener != null) {
            fruitListener.updateFruit(cmdType, false);
        }
        if (mHttpProgressListener != null) {
            mHttpProgressListener.onFailure();
        }
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
        // Passes totalSize divided by bytesWritten in integer arithmetic, not a percentage. For
        // example, 250 of 1000 bytes gives 4, and 1000 of 1000 gives 1. A bytesWritten of zero
        // would throw ArithmeticException here.
        if (mHttpProgressListener != null) {
            mHttpProgressListener.onProgress(totalSize / bytesWritten);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        DataInputStream dataInputStream = null;
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(responseBody);
            dataInputStream = new DataInputStream(byteArrayInputStream);
            // For a ByteArrayInputStream, available() is the count of unread bytes, so the buffer
            // is sized to the whole body. A null body throws in the stream constructor; the catch
            // logs it and reports a failure to both listeners.
            byte[] date = new byte[dataInputStream.available()];
            // Each read lowers available(), so the loop ends once l has counted every byte. A
            // ByteArrayInputStream returns all remaining bytes on the first read, and an empty
            // body skips the loop and yields an empty result.
            int l = 0;
            while (l < dataInputStream.available()) {
                l += dataInputStream.read(date, l, dataInputStream.available() - l);
            }
            String result = new String(date, "UTF-8");
            LogUtil.e("HttpRespParser > onSuccess result begin-----" + result + "-----end");

            // A marker anywhere in the text counts, not only at the start. A body with "error#3"
            // is never parsed and is reported as a failure to both listeners.
            if (result.indexOf("error#3") != -1) {
                fruit = false;
                if (mHttpProgressListener != null) {
                    mHttpProgressListener.onFailure();
                }
            } else {
                fruit = true;
                if (cmdType.equals("contract")) {
                    // A body containing "error#1" skips parsing, but fruit stays true, so the
                    // fruit listener still sees success.
                    if (result.indexOf("error#1") == -1) {
                        parserContract(result);
                    }
                } else if (cmdType.equals("main_contract")) {
                    if (result.indexOf("error#1") == -1) {
                        parserContract(result);
                    }
                } else if (cmdType.equals("time")) {
                    // Stores the raw body unparsed and without an "error#1" check.
                    Global.SYSTEM_TIME = result;
                } else if (cmdType.equals("option_commodity")) {
                    if (result.indexOf("error#1") == -1) {
                        parserOptionCommodity(result);
                    }
                } else if (cmdType.equals("option_contract")) {
                    if (result.indexOf("error#1") == -1) {
                        preserOptionContract(result);
                    }
                } else if (cmdType.equals("option_commodity_update")) {
                    // The raw text is handed to the progress listener unparsed, and nothing is
                    // stored here.
                    if (result.indexOf("error#1") == -1) {
                        if (mHttpProgressListener != null) {
                            mHttpProgressListener.onSuccess(result);
                        }
                    }
                } else if (cmdType.equals("jgtlist")) {
                    // This branch has no "error#1" check. Any body that is not a JSON array fails
                    // inside parserJGTList and is handled there.
                    parserJGTList(result);
                }
            }
            // The parser methods catch their own exceptions, so a parse failure still reports
            // fruit as true here. An exception thrown earlier in this method skips this call and
            // is reported as a failure from the catch below.
            if (fruitListener != null) {
                fruitListener.updateFruit(cmdType, fruit);
            }
        } catch (Exception e) {
            // Only reached by failures outside the parsers, such as a null body or a null cmdType.
            // Both listeners then report failure.
            e.printStackTrace();
            if (fruitListener != null) {
                fruitListener.updateFruit(cmdType, false);
            }
            if (mHttpProgressListener != null) {
                mHttpProgressListener.onFailure();
            }
        } finally {
            // Closing byte-array streams frees nothing external. The null checks cover a failure
            // before the streams were created.
            try {
                if (dataInputStream != null)
                    dataInputStream.close();
                if (byteArrayInputStream != null)
                    byteArrayInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setFruitListener(UpdateFruitListener fruitListener) {
        this.fruitListener = fruitListener;
    }

    /**
     * 解析选项合约代码表
     *
     * @param result
     */
    public void preserOptionContract(String result) {
        // Any missing key or wrong value type throws before updateOptionContract runs, so a bad
        // element drops the whole batch. Unlike parserContract, this method reports to the
        // progress listener on both success and failure and does not read FContractNameJP.
        try {
            ArrayList<ExcComContract> list = new ArrayList<ExcComContract>();
            JSONArray jArr = new JSONArray(result);
            for (int i = 0; i < jArr.length(); i++) {
                // Each array element must be a JSON object. Anything else throws
                // ClassCastException, which the catch below handles like a parse error.
                JSONObject temp = (JSONObject) jArr.get(i);

                ExcComContract comContract = new ExcComContract();
                comContract.setFExchangeNo(temp.getString("FExchangeNo"));
                comContract.setFExchangeName(temp.getString("FExchangeName"));
                comContract.setFCommodityNo(temp.getString("FCommodityNo"));
                comContract.setFCommodityName(temp.getString("FCommodityName"));
                comContract.setFContractCode(temp.getString("FContractCode"));
                comContract.setFContractNo(temp.getString("FContractNo"));
                comContract.setFContractName(temp.getString("FContractName"));
                comContract.setFProductType(temp.getString("FProductType"));
                comContract.setFProductDot(temp.getDouble("FProductDot"));
                comContract.setFUpperTick(temp.getDouble("FUpperTick"));
                comContract.setFRegDate(temp.getString("FRegDate"));
                comContract.setFExpiryDate(temp.getString("FExpiryDate"));
                comContract.setFDotNum(temp.getInt("FDotNum"));
                comContract.setFCurrencyNo(temp.getString("FCurrencyNo"));
                comContract.setFCurrencyName(temp.getString("FCurrencyName"));
                comContract.setFLowerTick(temp.getInt("FLowerTick"));
                comContract.setFExchangeNo2(temp.getString("FExchangeNo2"));
                comContract.setFTickPrice(temp.getDouble("FTickPrice"));
                comContract.setFUpperTick2(temp.getDouble("FUpperTick2"));

                list.add(comContract);
            }

            // Runs only after every element was decoded. The raw text, not the list, then goes to
            // the progress listener.
            dbManager.updateOptionContract(list);

            if (mHttpProgressListener != null) {
                mHttpProgressListener.onSuccess(result);
            }
        } catch (Exception e) {
            // The toast is shown before the listener is told, and the exception is not rethrown,
            // so onSuccess still reports fruit as true.
            ToastUtil.showLong(StringUtils.getString(R.string.obtain_contract_failed_hint2));
            e.printStackTrace();
            if (mHttpProgressListener != null) {
                mHttpProgressListener.onFailure();
            }
        }

    }

    /**
     * 解析完整列表
     *
     * @param result
     */
    public void parserOptionCommodity(String result) {
        // The shared Global list is filled in place and then passed as-is to the database.
        // Clearing it at the start and again on failure leaves it either fully rebuilt or empty,
        // never holding a partial batch. No listener is told of the outcome.
        try {
            Global.gOptionCommodityList.clear();

            JSONArray jArr = new JSONArray(result);
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject temp = (JSONObject) jArr.get(i);

                ExcComOptionCommodity comOptionCommodity = new ExcComOptionCommodity();
                comOptionCommodity.setFExchangeNo(temp.getString("FExchangeNo"));
                comOptionCommodity.setFExchangeName(temp.getString("FExchangeName"));
                comOptionCommodity.setFCommodityNo(temp.getString("FCommodityNo"));
                comOptionCommodity.setFCommodityName(temp.getString("FCommodityName"));
                comOptionCommodity.setFFutureNo(temp.getString("FFutureNo"));
                comOptionCommodity.setFLastMonth(temp.getString("FLastMonth"));
                comOptionCommodity.setFLastRegDate(temp.getString("FLastRegDate"));

                Global.gOptionCommodityList.add(comOptionCommodity);
            }
            dbManager.updateOptionCommodity(Global.gOptionCommodityList);
        } catch (Exception e) {
            Global.gOptionCommodityList.clear();
            e.printStackTrace();
        }

    }

    /**
     * 解析合约
     *
     * @param result
     */
    public void parserContract(String result) {
        // Reads the same fields as preserOptionContract plus FContractNameJP. It passes cmdType
        // on, so "contract" and "main_contract" responses share this parser while the database
        // call can tell them apart.
        try {
            ArrayList<ExcComContract> list = new ArrayList<ExcComContract>();
            JSONArray jArr = new JSONArray(result);
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject temp = (JSONObject) jArr.get(i);

                ExcComContract comContract = new ExcComContract();
                comContract.setFExchangeNo(temp.getString("FExchangeNo"));
                comContract.setFExchangeName(temp.getString("FExchangeName"));
                comContract.setFCommodityNo(temp.getString("FCommodityNo"));
                comContract.setFCommodityName(temp.getString("FCommodityName"));
                comContract.setFContractCode(temp.getString("FContractCode"));
                comContract.setFContractNo(temp.getString("FContractNo"));
                comContract.setFContractName(temp.getString("FContractName"));
                comContract.setFProductType(temp.getString("FProductType"));
                comContract.setFProductDot(temp.getDouble("FProductDot"));
                comContract.setFUpperTick(temp.getDouble("FUpperTick"));
                comContract.setFRegDate(temp.getString("FRegDate"));
                comContract.setFExpiryDate(temp.getString("FExpiryDate"));
                comContract.setFDotNum(temp.getInt("FDotNum"));
                comContract.setFCurrencyNo(temp.getString("FCurrencyNo"));
                comContract.setFCurrencyName(temp.getString("FCurrencyName"));
                comContract.setFLowerTick(temp.getInt("FLowerTick"));
                comContract.setFExchangeNo2(temp.getString("FExchangeNo2"));
                comContract.setFTickPrice(temp.getDouble("FTickPrice"));
                comContract.setFUpperTick2(temp.getDouble("FUpperTick2"));
                comContract.setFContractNameJP(temp.getString("FContractNameJP"));

                list.add(comContract);
            }

            dbManager.updateExcComContract(list, cmdType);
        } catch (Exception e) {
            // On any failure the entry under Global.CONTRACT_UPDATE_TIME is overwritten and a
            // toast is shown. No listener hears of it, and onSuccess still reports fruit as true.
            dbManager.updateTSet(Global.CONTRACT_UPDATE_TIME, "");
            ToastUtil.showLong(StringUtils.getString(R.string.obtain_contract_failed_hint1));
            e.printStackTrace();
        }

    }

    public void parserJGTList(String result) {
        // Appends to Global.gJGTList without clearing it first, so entries already in the list
        // stay there and are stored again together with the new ones.
        try {
            JSONArray jArr = new JSONArray(result);
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject temp = (JSONObject) jArr.get(i);

                JGTIpPort jgttemp = new JGTIpPort();
                // The id must be numeric and every other field must be present. A missing field
                // throws and abandons the rest of the array.
                jgttemp.setId(temp.getInt("id"));
                jgttemp.setJgt_name(temp.getString("jgt_name"));
                jgttemp.setContract_ip(temp.getString("contract_ip"));
                jgttemp.setContract_port(temp.getString("contract_port"));
                jgttemp.setTrader_ip(temp.getString("trader_ip"));
                jgttemp.setTrader_port(temp.getString("trader_port"));

                // Both moni fields are optional and default to an empty string, so later readers
                // of the list never see null for them.
                if (temp.has("moni_trader_ip")) {
                    jgttemp.setMoni_trader_ip(temp.getString("moni_trader_ip"));
                }else{
                    jgttemp.setMoni_trader_ip("");
                }
                if (temp.has("moni_trader_port")) {
                    jgttemp.setMoni_trader_port(temp.getString("moni_trader_port"));
                }else{
                    jgttemp.setMoni_trader_port("");
                }

                LogUtil.e("dbg----------jgttemp = " + jgttemp.getJgt_name());
                Global.gJGTList.add(jgttemp);
            }

            // Logs every entry now in the shared list, including entries from earlier calls, with
            // a running index.
            int i = 0;
            for (JGTIpPort temp : Global.gJGTList) {
                LogUtil.e("dbg----------i = " + i + " Global.gJGTList id = " + temp.getId() + " name = " + temp.getJgt_name()
                        + " contract_ip = " + temp.getContract_ip() + " contract_port = " + temp.getContract_port()
                        + " trader_ip = " + temp.getTrader_ip() + " trader_port = " + temp.getTrader_port()
                        + " moni_trader_ip = " + temp.getMoni_trader_ip() + " moni_trader_port = " + temp.getMoni_trader_port());
                i++;
            }

            // The whole shared list is written, not just the entries decoded in this call.
            dbManager.updateJGTList(Global.gJGTList);

        } catch (Exception e) {
            LogUtil.e("dbg----------exception Global.gJGTList.clear()");
            // A failure on any element clears the whole shared list. This drops entries added
            // earlier in this call and any that were there before it.
            Global.gJGTList.clear();
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for callers that need the raw result. onSuccess fires only for the option_contract
     * and option_commodity_update types.
     */
    public interface HttpProgressListener {
        void onSuccess(String result);

        void onFailure();

        /**
         * Receives the total-to-written quotient computed in this class's onProgress, not a
         * percentage.
         */
        void onProgress(int progress);
    }
}
