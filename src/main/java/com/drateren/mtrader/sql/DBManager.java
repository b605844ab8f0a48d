/*
 * Stores and queries the app's local SQLite data through the helper returned by
 * DBOpenHelper.getInstance: settings, contracts, main contracts, the chosen list, price reminders,
 * option data and an IP/port list. Every method locks on that helper, opens the database, runs its
 * SQL and closes everything in finally, so the shared database and cursor fields only hold live
 * handles during a call. Batch writes run in a transaction and upsert by updating first, then
 * inserting when no row matched. Errors are printed and turned into false, null or an empty
 * string. The chosen-list and reminder expiry cleanups read expiry dates from the contract tables,
 * so they must run before those contract rows are deleted.
 */
package com.drateren.mtrader.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.ExcComContract;
import com.drateren.mtrader.bean.ExcComOptionCommodity;
import com.drateren.mtrader.bean.ExchangeInfo;
import com.drateren.mtrader.bean.JGTIpPort;
import com.drateren.mtrader.bean.ToPriceRemind;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库管理类
 */
public class DBManager {

    /**
     * Scratch value for getSetValue only; it is written and read under the helper lock, so
     * concurrent callers cannot see each other's value through it.
     */
    private String result;

    /**
     * Reassigned at the start of every method and closed in its finally block; between calls it
     * may still reference a closed database, so no method relies on its earlier value.
     */
    private SQLiteDatabase database;

    /**
     * Serves as both the source of database handles and the monitor every method synchronizes on,
     * which serializes access to the shared database and cursor fields across all managers holding
     * the same helper object.
     */
    private DBOpenHelper openHelper;

    /**
     * Like database, reassigned per query and closed in finally; the write-only methods never set
     * it, so their finally blocks leave any earlier cursor alone.
     */
    private Cursor cursor;

    /**
     * Only fetches the helper; no database is opened until a method is called.
     */
    public DBManager(Context context) {
        openHelper = DBOpenHelper.getInstance(context);
    }

    /**
     * Reads one value from the TSet key-value table; returns "" when the key is absent or the
     * query fails, and the value of the last matching row if several share the key.
     */
    public String getSetValue(String key) {
        synchronized (openHelper) {
            try {
                // Reset first because the field keeps whatever the previous call left in it.
                result = "";
                // 数据库处于可读状态
                database = openHelper.getReadableDatabase();
                String sql = "select * from TSet where FSetName=?";
                cursor = database.rawQuery(sql, new String[]{key});

                // The loop keeps overwriting, so with duplicate keys the last row returned wins;
                // if the stored value is NULL the result becomes null rather than "".
                while (cursor.moveToNext()) {
                    result = cursor.getString(cursor.getColumnIndex("FSetValue"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return result;
        }
    }

    /**
     * Upsert on TSet keyed by FSetName: an update that touches zero rows means the key is new, so
     * the same values are inserted. Returns false only if an exception was thrown; the insert's
     * own return value is not checked.
     */
    public boolean updateTSet(String key, String value) {
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("FSetName", key);
                values.put("FSetValue", value);

                int rows = database.update("TSet", values, "FSetName=?", new String[]{key});
                if (rows == 0)
                    database.insert("TSet", null, values);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Upserts a batch of contracts into TContract when contracttype is "contract", or replaces
     * TMainContract entirely when it is "main_contract". A null or empty list returns false
     * without touching the database. The whole batch runs in one transaction, so any failure rolls
     * back every row, including the main-contract clear.
     */
    public boolean updateExcComContract(ArrayList<ExcComContract> list, String contracttype) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                // Starting the transaction before the DELETE below makes clearing TMainContract
                // and refilling it one unit; if any insert throws, endTransaction without success
                // restores the old rows.
                database.beginTransaction();

                String tablename = null;
                if (contracttype.equals("contract"))
                    tablename = "TContract";
                else if (contracttype.equals("main_contract")) {
                    tablename = "TMainContract";
                    database.execSQL("DELETE FROM TMainContract");
                }

                // Rows are matched on FContractCode, so if the list holds two entries with the
                // same code the second update overwrites the first and the table ends with one row
                // for that code.
                for (ExcComContract comcontract : list) {
                    ContentValues values = new ContentValues();
                    values.put("FExchangeNo", comcontract.getFExchangeNo());
                    values.put("FExchangeName", comcontract.getFExchangeName());
                    values.put("FCommodityNo", comcontract.getFCommodityNo());
                    values.put("FCommodityName", comcontract.getFCommodityName());
                    values.put("FContractNo", comcontract.getFContractNo());
                    values.put("FContractName", comcontract.getFContractName());
                    values.put("FContractCode", comcontract.getFContractCode());
                    values.put("FProductType", comcontract.getFProductType());
                    values.put("FProductDot", comcontract.getFProductDot());
                    values.put("FUpperTick", comcontract.getFUpperTick());
                    values.put("FExpiryDate", comcontract.getFExpiryDate());
                    values.put("FDotNum", comcontract.getFDotNum());
                    values.put("FCurrencyNo", comcontract.getFCurrencyNo());
                    values.put("FCurrencyName", comcontract.getFCurrencyName());
                    values.put("FLowerTick", comcontract.getFLowerTick());
                    values.put("FExchangeNo2", comcontract.getFExchangeNo2());
                    values.put("FTickPrice", comcontract.getFTickPrice());
                    values.put("FUpperTick2", comcontract.getFUpperTick2());
                    values.put("FContractNameJP", comcontract.getFContractNameJP());

                    int rows = database.update(tablename, values, "FContractCode=?",
                            new String[]{comcontract.getFContractCode()});
                    if (rows == 0) {
                        database.insert(tablename, null, values);
                    }
                }
                // Must be the last step in the try: endTransaction in finally commits only when
                // this flag was set, otherwise it rolls back.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    // endTransaction has to run before close; it is reached on both the success
                    // and the exception path.
                    database.endTransaction();
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Returns "exchange,contractCode" strings for one view. The argument is either a keyword or an
     * exchange number: "mychoseno" reads the chosen list by FNum descending, "myremindno" reads
     * reminders not yet triggered by insertion time, "startegy" reads TContract rows with product
     * type 'S', "maincontract" reads TMainContract, and anything else is treated as an exchange
     * number and excludes type 'S'. Returns null on failure.
     */
    public ArrayList<String> getReqContract(String exchangeno) {
        synchronized (openHelper) {
            try {
                ArrayList<String> list = new ArrayList<String>();

                database = openHelper.getReadableDatabase();

                String sql = "select FExchangeNo,FContractCode from ";
                String[] args = null;
                if ("mychoseno".equals(exchangeno)) {
                    sql += " TMyContract order by FNum desc";
                } else if ("myremindno".equals(exchangeno)) {
                    sql += " TToPrice where FTriggerPrice isnull order by FInsertTime";
                } else if ("startegy".equals(exchangeno)) {
                    sql += " TContract where  FProductType='S' order by FContractCode";
                } else if ("maincontract".equals(exchangeno)) {
                    sql += " TMainContract order by FExchangeNo, FContractCode";
                } else {
                    // Only this branch uses a bind argument; the keyword branches pass null args
                    // to rawQuery, which is valid because their SQL has no placeholders.
                    sql += " TContract where FExchangeNo=?"
                            + " and FProductType!='S' order by FContractCode";
                    args = new String[]{exchangeno};
                }
                cursor = database.rawQuery(sql, args);

                while (cursor.moveToNext()) {
                    // Joining with a comma gives, for exchange "E1" and code "C1", the string
                    // "E1,C1"; callers that split on the comma get exchange then code.
                    String data = cursor.getString(cursor.getColumnIndex("FExchangeNo"))
                            + ","
                            + cursor.getString(cursor.getColumnIndex("FContractCode"));
                    list.add(data);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Same keyword dispatch as getReqContract, but returns full ContractInfo objects with tick and
     * decimal data. For the chosen list and reminders, display data comes from an inner join on
     * FContractCode with the union of TContract and TOptionContract, so entries whose code exists
     * in neither table are dropped from the result.
     */
    public ArrayList<ContractInfo> getContractInfos(String exchangeno) {
        synchronized (openHelper) {
            try {
                ArrayList<ContractInfo> list = new ArrayList<ContractInfo>();

                database = openHelper.getReadableDatabase();

                String sql = "";
                String[] args = null;
                if ("mychoseno".equals(exchangeno)) {
                    sql += "select tm.FExchangeNo,tm.FContractCode,tm.FContractName,tc.FDotNum,tc.FLowerTick,tc.FUpperTick,"
                            + "tc.FExchangeNo2,tc.FTickPrice,tc.FUpperTick2 from TMyContract as tm inner join "
                            + "(select * from TContract union select * from TOptionContract) as tc "
                            + "on tm.FContractCode=tc.FContractCode order by tm.FNum desc";
                } else if ("myremindno".equals(exchangeno)) {
                    // The FTriggerPrice isnull test sits in the join condition rather than a
                    // WHERE, which for an inner join filters the same rows: only reminders that
                    // have not fired are listed.
                    sql += "select tt.FExchangeNo,tt.FContractCode,tt.FContractName,tc.FDotNum,tc.FLowerTick,tc.FUpperTick,"
                            + "tc.FExchangeNo2,tc.FTickPrice,tc.FUpperTick2 from TToPrice as tt inner join "
                            + "(select * from TContract union select * from TOptionContract) as tc "
                            + "on FTriggerPrice isnull and tt.FContractCode=tc.FContractCode order by tt.FInsertTime";
                } else if ("startegy".equals(exchangeno)) {
                    sql += "select FExchangeNo,FContractCode,FContractName,FDotNum,FLowerTick,FUpperTick,FExchangeNo2,"
                            + "FTickPrice,FUpperTick2 from TContract where FProductType='S' order by FContractCode";
                } else if ("maincontract".equals(exchangeno)) {
                    sql += "select FExchangeNo,FContractCode,FContractName,FDotNum,FLowerTick,FUpperTick,FExchangeNo2,"
                            + "FTickPrice,FUpperTick2 from TMainContract order by FExchangeNo, FContractCode";
                } else {
                    sql += "select FExchangeNo,FContractCode,FContractName,FDotNum,FLowerTick,FUpperTick,FExchangeNo2,"
                            + "FTickPrice,FUpperTick2 from TContract where FExchangeNo=?"
                            + " and FProductType!='S' order by FContractCode";
                    args = new String[]{exchangeno};
                }

                cursor = database.rawQuery(sql, args);

                while (cursor.moveToNext()) {

                    ContractInfo contractInfo = new ContractInfo();
                    contractInfo.setExchangeNo(cursor.getString(cursor.getColumnIndex("FExchangeNo")));
                    contractInfo.setContractNo(cursor.getString(cursor.getColumnIndex("FContractCode")));
                    // Embedded newlines are stripped from the name here; getMyContractInfos below
                    // does not do this.
                    contractInfo.setContractName(cursor.getString(cursor.getColumnIndex("FContractName")).replace("\n", ""));
                    // Same "exchange,code" format that getReqContract produces, so the two results
                    // can be matched string for string.
                    contractInfo.setExchange_Contract(cursor.getString(cursor.getColumnIndex("FExchangeNo")) + "," + cursor.getString(cursor.getColumnIndex("FContractCode")));
                    contractInfo.setFDotNum(cursor.getInt(cursor.getColumnIndex("FDotNum")));
                    contractInfo.setFLowerTick(cursor.getDouble(cursor.getColumnIndex("FLowerTick")));
                    contractInfo.setFUpperTick(cursor.getDouble(cursor.getColumnIndex("FUpperTick")));
                    contractInfo.setExchangeNo2(cursor.getString(cursor.getColumnIndex("FExchangeNo2")));
                    contractInfo.setFTickPrice(cursor.getDouble(cursor.getColumnIndex("FTickPrice")));
                    contractInfo.setFUpperTick2(cursor.getDouble(cursor.getColumnIndex("FUpperTick2")));

                    list.add(contractInfo);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Builds a map from contract name to ContractInfo for the chosen list, using the same join as
     * the "mychoseno" branch of getContractInfos. If two chosen rows share a name, the one read
     * later replaces the earlier in the map.
     */
    public Map<String, ContractInfo> getMyContractInfos() {
        synchronized (openHelper) {
            try {
                Map<String, ContractInfo> map = new HashMap<>();

                database = openHelper.getReadableDatabase();

                // FUpperTick is not selected here, so the returned objects never have
                // setFUpperTick called; it stays at whatever ContractInfo starts with.
                String sql = "select tm.FExchangeNo,tm.FContractCode,tm.FContractName,tc.FDotNum,tc.FLowerTick,"
                        + "tc.FExchangeNo2,tc.FTickPrice,tc.FUpperTick2 from TMyContract as tm inner join "
                        + "(select * from TContract union select * from TOptionContract) as tc "
                        + "on tm.FContractCode=tc.FContractCode order by tm.FNum desc";

                cursor = database.rawQuery(sql, null);

                while (cursor.moveToNext()) {

                    ContractInfo contractInfo = new ContractInfo();
                    contractInfo.setExchangeNo(cursor.getString(cursor.getColumnIndex("FExchangeNo")));
                    contractInfo.setContractNo(cursor.getString(cursor.getColumnIndex("FContractCode")));
                    contractInfo.setContractName(cursor.getString(cursor.getColumnIndex("FContractName")));
                    contractInfo.setExchange_Contract(cursor.getString(cursor.getColumnIndex("FExchangeNo")) + ","
                            + cursor.getString(cursor.getColumnIndex("FContractCode")));
                    contractInfo.setFDotNum(cursor.getInt(cursor.getColumnIndex("FDotNum")));
                    contractInfo.setFLowerTick(cursor.getDouble(cursor.getColumnIndex("FLowerTick")));
                    contractInfo.setExchangeNo2(cursor.getString(cursor.getColumnIndex("FExchangeNo2")));
                    contractInfo.setFTickPrice(cursor.getDouble(cursor.getColumnIndex("FTickPrice")));
                    contractInfo.setFUpperTick2(cursor.getDouble(cursor.getColumnIndex("FUpperTick2")));

                    // Keyed by the raw name, newlines included, so lookups must use the name
                    // exactly as stored in TMyContract.
                    map.put(contractInfo.getContractName(), contractInfo);
                }

                return map;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Same dispatch as getReqContract, returning just the contract codes in the same order, so
     * index i here matches index i of getReqContract for the same argument.
     */
    public ArrayList<String> getContractNos(String exchangeno) {
        synchronized (openHelper) {
            try {
                ArrayList<String> list = new ArrayList<String>();

                database = openHelper.getReadableDatabase();

                String sql = "select FContractCode from ";
                String[] args = null;
                if ("mychoseno".equals(exchangeno)) {
                    sql += " TMyContract order by FNum desc";
                } else if ("myremindno".equals(exchangeno)) {
                    sql += " TToPrice where FTriggerPrice isnull order by FInsertTime";
                } else if ("startegy".equals(exchangeno)) {
                    sql += " TContract where FProductType='S' order by FContractCode";
                } else if ("maincontract".equals(exchangeno)) {
                    sql += " TMainContract order by FExchangeNo, FContractCode";
                } else {
                    sql += " TContract where FExchangeNo=?"
                            + " and FProductType!='S' order by FContractCode";
                    args = new String[]{exchangeno};
                }
                cursor = database.rawQuery(sql, args);

                while (cursor.moveToNext()) {
                    String data = cursor.getString(cursor.getColumnIndex("FContractCode"));
                    list.add(data);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Contract names for the chosen list, for pending reminders, or for an exchange. Unlike the
     * other lookups, "startegy" and "maincontract" are not special here: they fall to the exchange
     * branch, and that branch does not exclude product type 'S' and sorts by FCommodityNo.
     */
    public ArrayList<String> getContractNames(String exchangeno) {
        synchronized (openHelper) {
            try {
                ArrayList<String> list = new ArrayList<String>();

                database = openHelper.getReadableDatabase();

                String sql = "select FContractName from ";
                String[] args = null;
                if ("mychoseno".equals(exchangeno)) {
                    sql += " TMyContract order by FNum desc";
                } else if ("myremindno".equals(exchangeno)) {
                    sql += " TToPrice where FTriggerPrice isnull order by FInsertTime";
                } else {
                    sql += " TContract where FExchangeNo=? order by FCommodityNo";
                    args = new String[]{exchangeno};
                }
                cursor = database.rawQuery(sql, args);

                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex("FContractName")));
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Maps each commodity name to the running count of contracts before it, i.e. the index where
     * that commodity's first contract starts in a list built group by group in this order. With
     * commodity A having 3 contracts and B having 2, A maps to 0 and B to 3.
     */
    public Map<String, Integer> getCommodityPosition(String exchangeno) {
        synchronized (openHelper) {
            try {
                Map<String, Integer> map = new HashMap<String, Integer>();

                database = openHelper.getReadableDatabase();

                // count(FCommodityName) gives the number of contracts per commodity group; it
                // becomes the step added to num after each row.
                String sql = "select FCommodityName,count(FCommodityName) as position from TContract where ";
                String[] args = null;
                if ("startegy".equals(exchangeno)) {
                    sql += " FProductType='S'";
                } else {
                    sql += " FProductType!='S' and FExchangeNo=?";
                    args = new String[]{exchangeno};
                }

                // The ORDER BY uses a bare FContractCode, which in a grouped SQLite query comes
                // from one of the group's rows, so the group order follows that chosen contract
                // code.
                sql += "  group by FCommodityNo order by FContractCode";

                cursor = database.rawQuery(sql, args);

                int num = 0;
                while (cursor.moveToNext()) {
                    // The current offset is stored before adding this group's count, which is what
                    // makes the first commodity start at 0; a repeated name overwrites its earlier
                    // offset.
                    map.put(cursor.getString(cursor.getColumnIndex("FCommodityName")), num);
                    num += cursor.getInt(cursor.getColumnIndex("position"));
                }
                return map;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * One commodity name per FCommodityNo for an exchange (excluding type 'S') or for the 'S'
     * products when passed "startegy", in the same group order as getCommodityPosition.
     */
    public ArrayList<String> getCommoditys(String exchangeno) {
        synchronized (openHelper) {
            try {
                ArrayList<String> list = new ArrayList<>();

                database = openHelper.getReadableDatabase();

                String sql = "select FCommodityName from TContract where ";
                String[] args = null;
                if ("startegy".equals(exchangeno)) {
                    sql += " FProductType='S'";
                } else {
                    sql += " FProductType!='S' and FExchangeNo=?";
                    args = new String[]{exchangeno};
                }

                sql += " group by FCommodityNo order by FContractCode";

                cursor = database.rawQuery(sql, args);

                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor.getColumnIndex("FCommodityName")));
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Deletes TContract rows whose FExpiryDate compares below the given value under SQLite's
     * ordering, so today must be written in the same format as the stored dates. Run
     * checkMyContract and checkRemind first, since they find expired codes in this table.
     */
    public boolean checkContract(String today) {
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                database.delete("TContract", "FExpiryDate<?", new String[]{today});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Removes chosen-list entries whose contract has expired in either contract table. It relies
     * on those contract rows still existing, so calling it after checkContract or
     * checkOptionContract would find nothing to remove.
     */
    public boolean checkMyContract(String today) {
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                // The same date is bound twice, once for each half of the UNION, which is why the
                // argument array repeats today.
                database.execSQL("DELETE FROM TMyContract where FContractCode in(select FContractCode from TContract where FExpiryDate<?"
                        + " UNION select FContractCode from TOptionContract where FExpiryDate<?)", new Object[]{today, today});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Clears the whole chosen list; FNum ordering data is lost with it.
     */
    public boolean deleteAllMyChose() {
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                database.execSQL("DELETE FROM TMyContract");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Clears every reminder, both pending and already triggered.
     */
    public boolean deleteAllMyRemind() {
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                database.execSQL("DELETE FROM TToPrice");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Removes every chosen-list row with this code; deleting a code that is absent still returns
     * true.
     */
    public boolean deleteMyChose(String contractcode) {
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                database.delete("TMyContract", "FContractCode=?", new String[]{contractcode});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Same as deleteMyChose but matched on the name, so all rows sharing the name go, whatever
     * their code.
     */
    public boolean deleteMyChoseByContractName(String contractname) {
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                database.delete("TMyContract", "FContractName=?", new String[]{contractname});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Fills in FNum for chosen rows that have none, counting down from the total row count. With 5
     * rows of which the 2nd and 4th are empty, the 2nd gets 5 and the 4th gets 4, in the order the
     * cursor returns rows, which this query does not fix; since lists sort by FNum descending,
     * filled rows come first.
     */
    public boolean settleMyChose() {
        synchronized (openHelper) {
            try {
                // A writable handle is opened because the loop both reads the cursor and writes
                // updates through the same database.
                database = openHelper.getWritableDatabase();
                String sql = "select * from TMyContract";

                cursor = database.rawQuery(sql, null);

                // num starts at the count of all rows, not just the empty ones, so the assigned
                // values can collide with FNum values already set on other rows.
                int num = cursor.getCount();
                while (cursor.moveToNext()) {
                    String str = cursor.getString(cursor.getColumnIndex("FNum"));
                    String FContractCode = cursor.getString(cursor.getColumnIndex("FContractCode"));
                    // Utils.isEmpty decides which rows need a number; rows already holding an FNum
                    // are skipped and keep their value.
                    if (Utils.isEmpty(str)) {
                        ContentValues values = new ContentValues();
                        values.put("FNum", num);
                        // The update is keyed by contract code, so every row sharing this code
                        // receives the same FNum.
                        database.update("TMyContract", values, "FContractCode=?", new String[]{FContractCode});

                        num--;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Removes chosen entries whose code no longer appears in TContract or TOptionContract, for
     * example after the contract tables have been refilled with a different set.
     */
    public boolean deleteMyContractNoContractWhenUpgrade() {
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                database.execSQL("DELETE FROM TMyContract where FContractCode not in (select FContractCode from TContract UNION select FContractCode from TOptionContract)");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Deletes the reminder for a code whatever its trigger state, so a triggered history row for
     * that code goes too.
     */
    public boolean deleteMyRemind(String contractcode) {
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                database.delete("TToPrice", "FContractCode=?", new String[]{contractcode});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Adds one chosen-list row with exchange, code and name only; FNum is not set, which is the
     * case settleMyChose later fills. Nothing stops a code being inserted twice, and the result of
     * insert is not checked.
     */
    public boolean insertMyContract(ContractInfo info) {
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("FExchangeNo", info.getExchangeNo());
                values.put("FContractCode", info.getContractNo());
                values.put("FContractName", info.getContractName());
                database.insert("TMyContract", null, values);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Sets FNum for chosen rows matched by name; every row sharing the name gets the same position
     * value.
     */
    public boolean updateMyChosePosition(String name, int nnum) {
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("FNum", nnum);
                database.update("TMyContract", values, "FContractName=?", new String[]{name});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Looks up one contract by code in both contract tables. Returns null when neither table has
     * it or on failure. UNION drops identical rows, but if the two tables disagree on any selected
     * column two rows come back, and the loop keeps the later one in FContractCode order.
     */
    public ContractInfo getContractInfo(String contractcode) {
        synchronized (openHelper) {
            try {
                ContractInfo contractInfo = null;

                database = openHelper.getReadableDatabase();

                String sql = "select FExchangeNo,FContractCode,FContractName,FDotNum,FLowerTick,FUpperTick,"
                        + "FExchangeNo2,FTickPrice,FUpperTick2 from TContract where FContractCode=?"
                        + " UNION select FExchangeNo,FContractCode,FContractName,"
                        + "FDotNum,FLowerTick,FUpperTick,FExchangeNo2,FTickPrice,FUpperTick2 from TOptionContract where "
                        + "FContractCode=?"
                        + " order by FContractCode";

                cursor = database.rawQuery(sql, new String[]{contractcode, contractcode});

                while (cursor.moveToNext()) {

                    contractInfo = new ContractInfo();
                    contractInfo.setExchangeNo(cursor.getString(cursor.getColumnIndex("FExchangeNo")));
                    contractInfo.setContractNo(cursor.getString(cursor.getColumnIndex("FContractCode")));
                    contractInfo.setContractName(cursor.getString(cursor.getColumnIndex("FContractName")).replace("\n", ""));
                    contractInfo.setExchange_Contract(cursor.getString(cursor.getColumnIndex("FExchangeNo")) + ","
                            + cursor.getString(cursor.getColumnIndex("FContractCode")));
                    contractInfo.setFDotNum(cursor.getInt(cursor.getColumnIndex("FDotNum")));
                    contractInfo.setFLowerTick(cursor.getDouble(cursor.getColumnIndex("FLowerTick")));
                    contractInfo.setFUpperTick(cursor.getDouble(cursor.getColumnIndex("FUpperTick")));
                    contractInfo.setExchangeNo2(cursor.getString(cursor.getColumnIndex("FExchangeNo2")));
                    contractInfo.setFTickPrice(cursor.getDouble(cursor.getColumnIndex("FTickPrice")));
                    contractInfo.setFUpperTick2(cursor.getDouble(cursor.getColumnIndex("FUpperTick2")));
                }
                return contractInfo;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    public boolean updateOldClose(String[] old) {
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                database.beginTransaction();
                // Collected separately and copied into the global map only after the loop
                // succeeds, so Global.oldCloseMap never receives entries from a batch that rolled
                // back.
                HashMap<String, String> mapped = new HashMap<>();
                for (int i = 0; i < old.length; i++) {
                    String[] old2 = old[i].split("@");
                    ContentValues values = new ContentValues();
                    values.put("FOldClose", old2[1]);
                    // 更新数据
                    int rows = database.update("TContract", values, "FContractCode=?", new String[]{old2[0]});
                    // Codes with no TContract row are not added to the map, so the global map only
                    // mirrors codes that exist in the table.
                    if (rows != 0) {
                        //增加oldClosemap
                        mapped.put(old2[0], old2[1]);
                    }
                }
                database.setTransactionSuccessful();
                // Runs after setTransactionSuccessful but before endTransaction commits, so the
                // in-memory map is updated just ahead of the actual commit in finally.
                Global.oldCloseMap.putAll(mapped);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Returns the TContract codes whose FOldClose is not null; every value in the map is "", so
     * only the key set carries information even though FOldClose is selected.
     */
    public HashMap<String, String> getAllOldClose() {
        synchronized (openHelper) {
            try {
                database = openHelper.getReadableDatabase();
                HashMap<String, String> reqset = new HashMap<>();
                String sql = "select FContractCode,FOldClose from TContract where FOldClose not null";

                cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    reqset.put(cursor.getString(cursor.getColumnIndex("FContractCode")), "");
                }
                return reqset;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Collects every contract code from both contract tables as keys with "" values. Because the
     * UNION compares code and FOldClose together, a code in both tables with different FOldClose
     * produces two rows, which the map merges into one key.
     */
    public HashMap<String, String> getAllContract_Oldclose() {
        synchronized (openHelper) {
            try {
                database = openHelper.getReadableDatabase();
                HashMap<String, String> reqset = new HashMap<>();
                String sql = "select FContractCode,FOldClose from TContract UNION select "
                        + "FContractCode,FOldClose from TOptionContract";

                cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    reqset.put(cursor.getString(cursor.getColumnIndex("FContractCode")), "");
                }
                return reqset;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Returns the stored FOldClose of a TContract code, "" when there is no row or the query
     * fails, and null when the row exists but the column is NULL, since Cursor.getString returns
     * null for NULL.
     */
    public String getOldClose(String contract) {
        synchronized (openHelper) {
            String oldClose;
            try {
                oldClose = "";
                database = openHelper.getReadableDatabase();
                String sql = "select FOldClose from TContract where FContractCode=?";

                cursor = database.rawQuery(sql, new String[]{contract});

                while (cursor.moveToNext()) {
                    oldClose = cursor.getString(cursor.getColumnIndex("FOldClose"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return oldClose;
        }
    }

    /**
     * Builds a map from contract code to its pending reminder (FTriggerPrice still NULL). Codes
     * are unique keys, so if several pending rows share a code the last one in code order is kept.
     */
    public Map<String, ToPriceRemind> getReqRemindInfo() {
        synchronized (openHelper) {
            try {
                Map<String, ToPriceRemind> map = new HashMap<>();

                database = openHelper.getReadableDatabase();

                String sql = "select * from TToPrice  where FTriggerPrice isnull order by FContractCode ";

                cursor = database.rawQuery(sql, null);

                while (cursor.moveToNext()) {

                    ToPriceRemind toPriceRemind = new ToPriceRemind();
                    String key = cursor.getString(cursor.getColumnIndex("FContractCode"));
                    toPriceRemind.setFExchangeNo(cursor.getString(cursor.getColumnIndex("FExchangeNo")));
                    toPriceRemind.setFContractCode(cursor.getString(cursor.getColumnIndex("FContractCode")));
                    toPriceRemind.setFContractName(cursor.getString(cursor.getColumnIndex("FContractName")));
                    toPriceRemind.setFHighPrice(cursor.getString(cursor.getColumnIndex("FHighPrice")));
                    toPriceRemind.setFLowPrice(cursor.getString(cursor.getColumnIndex("FLowPrice")));
                    toPriceRemind.setFLastPrice(cursor.getString(cursor.getColumnIndex("FLastPrice")));
                    toPriceRemind.setFTriggerPrice(cursor.getString(cursor.getColumnIndex("FTriggerPrice")));
                    toPriceRemind.setFTriggerTime(cursor.getString(cursor.getColumnIndex("FTriggerTime")));
                    toPriceRemind.setFInsertTime(cursor.getString(cursor.getColumnIndex("FInsertTime")));

                    map.put(key, toPriceRemind);
                }
                return map;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Returns all reminders, pending and triggered, newest FInsertTime first, with every column
     * read as a string.
     */
    public ArrayList<ToPriceRemind> getAllRemindInfo() {
        synchronized (openHelper) {
            try {
                ArrayList<ToPriceRemind> list = new ArrayList<>();

                database = openHelper.getReadableDatabase();

                String sql = "select * from TToPrice order by FInsertTime desc";

                cursor = database.rawQuery(sql, null);

                while (cursor.moveToNext()) {

                    ToPriceRemind toPriceRemind = new ToPriceRemind();
                    toPriceRemind.setFExchangeNo(cursor.getString(cursor.getColumnIndex("FExchangeNo")));
                    toPriceRemind.setFContractCode(cursor.getString(cursor.getColumnIndex("FContractCode")));
                    toPriceRemind.setFContractName(cursor.getString(cursor.getColumnIndex("FContractName")));
                    toPriceRemind.setFHighPrice(cursor.getString(cursor.getColumnIndex("FHighPrice")));
                    toPriceRemind.setFLowPrice(cursor.getString(cursor.getColumnIndex("FLowPrice")));
                    toPriceRemind.setFLastPrice(cursor.getString(cursor.getColumnIndex("FLastPrice")));
                    toPriceRemind.setFTriggerPrice(cursor.getString(cursor.getColumnIndex("FTriggerPrice")));
                    toPriceRemind.setFTriggerTime(cursor.getString(cursor.getColumnIndex("FTriggerTime")));
                    toPriceRemind.setFInsertTime(cursor.getString(cursor.getColumnIndex("FInsertTime")));

                    list.add(toPriceRemind);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Upserts one reminder keyed by FContractCode, so a code has at most one reminder row when
     * written through this method. Writing a non-null trigger price moves it out of the pending
     * queries, which test FTriggerPrice isnull.
     */
    public boolean updateToPrice(ToPriceRemind toPrice) {
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();

                ContentValues values = new ContentValues();

                values.put("FExchangeNo", toPrice.getFExchangeNo());
                values.put("FContractCode", toPrice.getFContractCode());
                values.put("FContractName", toPrice.getFContractName());
                values.put("FHighPrice", toPrice.getFHighPrice());
                values.put("FLowPrice", toPrice.getFLowPrice());
                values.put("FLastPrice", toPrice.getFLastPrice());
                values.put("FInsertTime", toPrice.getFInsertTime());
                values.put("FTriggerPrice", toPrice.getFTriggerPrice());
                values.put("FTriggerTime", toPrice.getFTriggerTime());

                int rows = database.update("TToPrice", values, "FContractCode=?",
                        new String[]{toPrice.getFContractCode()});
                if (rows == 0) {
                    database.insert("TToPrice", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Pending reminders as "exchange,code" strings, in the format getReqContract uses, with no
     * ordering.
     */
    public ArrayList<String> getReqToPriceList() {
        synchronized (openHelper) {
            try {
                ArrayList<String> list = new ArrayList<String>();

                database = openHelper.getReadableDatabase();

                String sql = "select FExchangeNo,FContractCode from TToPrice where FTriggerPrice isnull";

                cursor = database.rawQuery(sql, null);

                while (cursor.moveToNext()) {
                    String data = cursor.getString(cursor.getColumnIndex("FExchangeNo"))
                            + ","
                            + cursor.getString(cursor.getColumnIndex("FContractCode"));
                    list.add(data);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Deletes reminders whose contract has expired in either contract table; like checkMyContract
     * it must run while the expired contract rows still exist.
     */
    public boolean checkRemind(String today) {
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                database.execSQL("DELETE FROM TToPrice where FContractCode in(select "
                        + "FContractCode from TContract where FExpiryDate<?"
                        + " UNION select FContractCode from TOptionContract where FExpiryDate<?)", new Object[]{today, today});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * One ExchangeInfo per distinct FExchangeNo in TContract, ordered by number; the name comes
     * from one of that exchange's rows, so it is only consistent if all its rows carry the same
     * name.
     */
    public ArrayList<ExchangeInfo> getExchangeInfo() {
        synchronized (openHelper) {
            try {
                ArrayList<ExchangeInfo> list = new ArrayList<ExchangeInfo>();

                database = openHelper.getReadableDatabase();

                String sql = "select FExchangeNo,FExchangeName from TContract group by FExchangeNo order by FExchangeNo";
                cursor = database.rawQuery(sql, null);

                while (cursor.moveToNext()) {
                    ExchangeInfo exchangeInfo = new ExchangeInfo();
                    exchangeInfo.setExchangeNo(cursor.getString(cursor.getColumnIndex("FExchangeNo")));
                    exchangeInfo.setExchangeName(cursor.getString(cursor.getColumnIndex("FExchangeName")));

                    list.add(exchangeInfo);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Returns the commodity number of a code from either contract table, taking the first row of
     * the UNION, or null if there is none or the query fails.
     */
    public String selectCommodityNo(String FContractCode) {
        synchronized (openHelper) {
            try {
                database = openHelper.getReadableDatabase();
                String sql = "select FCommodityNo FROM TContract WHERE FContractCode=?"
                        + " UNION" + " select FCommodityNo FROM TOptionContract WHERE FContractCode=?";
                String FCommodityNo = null;

                cursor = database.rawQuery(sql, new String[]{FContractCode, FContractCode});

                if (cursor.moveToFirst()) {
                    FCommodityNo = cursor.getString(cursor.getColumnIndex("FCommodityNo"));
                }
                return FCommodityNo;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            } finally {
                // The cursor and database are closed without the null checks used elsewhere.
                cursor.close();
                database.close();
            }
        }
    }

    /**
     * Product type of a code from either contract table; first row of the UNION or null. A result
     * of "S" puts the code in the "startegy" views.
     */
    public String selectFProductType(String FContractCode) {
        synchronized (openHelper) {
            try {
                database = openHelper.getReadableDatabase();
                String sql = "select FProductType FROM TContract WHERE FContractCode=?"
                        + " UNION" + " select FProductType FROM TOptionContract WHERE FContractCode=?";
                String FProductType = null;

                cursor = database.rawQuery(sql, new String[]{FContractCode, FContractCode});

                if (cursor.moveToFirst()) {
                    FProductType = cursor.getString(cursor.getColumnIndex("FProductType"));
                }

                return FProductType;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            } finally {
                cursor.close();
                database.close();
            }
        }
    }

    /**
     * Currency number of a code from either contract table, read the same way as
     * selectCommodityNo.
     */
    public String selectCurrencyNo(String FContractCode) {
        synchronized (openHelper) {
            try {
                database = openHelper.getReadableDatabase();
                String sql = "select FCurrencyNo FROM TContract WHERE FContractCode=?"
                        + " UNION" + " select FCurrencyNo FROM TOptionContract WHERE FContractCode=?";
                String FCurrencyNo = null;

                cursor = database.rawQuery(sql, new String[]{FContractCode, FContractCode});

                if (cursor.moveToFirst()) {
                    FCurrencyNo = cursor.getString(cursor.getColumnIndex("FCurrencyNo"));
                }
                return FCurrencyNo;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            } finally {
                cursor.close();
                database.close();
            }
        }
    }

    /**
     * Returns four strings per matching row, in the fixed order upper tick, product dot, lower
     * tick, dot count, so a single match gives a list of size 4 and no match an empty list.
     * Callers index into it by position.
     */
    public List<String> selectDotListByContract(String FContractCode, boolean useaddtickmap) {
        synchronized (openHelper) {
            try {
                List<String> list = new ArrayList<>();
                database = openHelper.getReadableDatabase();
                String sql = "SELECT FUpperTick,FProductDot,FLowerTick,FDotNum,FTickPrice,FUpperTick2 FROM TContract where "
                        + "FContractCode=?"
                        + " UNION SELECT FUpperTick,"
                        + "FProductDot,FLowerTick,FDotNum,FTickPrice,FUpperTick2 FROM TOptionContract where "
                        + "FContractCode=?";

                cursor = database.rawQuery(sql, new String[]{FContractCode, FContractCode});

                while (cursor.moveToNext()) {
                    // These columns are read as strings so the stored text form is passed on
                    // unchanged, while the two values tested below are read as doubles.
                    String FUpperTick = cursor.getString(cursor.getColumnIndex("FUpperTick"));
                    String FProductDot = cursor.getString(cursor.getColumnIndex("FProductDot"));
                    String FLowerTick = cursor.getString(cursor.getColumnIndex("FLowerTick"));
                    String FDotNum = cursor.getString(cursor.getColumnIndex("FDotNum"));
                    double FTickPrice = cursor.getDouble(cursor.getColumnIndex("FTickPrice"));
                    double FUpperTick2 = cursor.getDouble(cursor.getColumnIndex("FUpperTick2"));
                    // When requested, and only if both FTickPrice and FUpperTick2 are positive,
                    // the dot count is replaced by the number of digits after "." in the formatted
                    // FUpperTick2: "0.25" has length 4 and "." at index 1, giving 4 - 1 - 1 = 2.
                    // If the text has no ".", indexOf is -1 and the result equals the text length.
                    if (useaddtickmap) {
                        if (FTickPrice > 0d && FUpperTick2 > 0d) {
                            String uppertick2 = ArithDecimal.formatDotZero(FUpperTick2);
                            int fdotnum = uppertick2.length() - uppertick2.indexOf(".") - 1;
                            FDotNum = fdotnum + "";
                        }
                    }

                    list.add(FUpperTick);
                    list.add(FProductDot);
                    list.add(FLowerTick);
                    list.add(FDotNum);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Contract name of a code from either table; the loop keeps the last row, and null means not
     * found or failure.
     */
    public String selectContractCHSName(String FContractCode) {
        synchronized (openHelper) {
            try {
                database = openHelper.getReadableDatabase();
                String sql = "select FContractName from TContract WHERE FContractCode=?"
                        + " UNION" + " select FContractName from TOptionContract WHERE FContractCode=?";
                String FContractName = null;

                cursor = database.rawQuery(sql, new String[]{FContractCode, FContractCode});
                while (cursor.moveToNext()) {
                    FContractName = cursor.getString(cursor.getColumnIndex("FContractName"));
                }
                return FContractName;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Currency name from TContract only, taken from the last row with that currency number; option
     * contracts are not consulted.
     */
    public String selectCurrenyCHSName(String FCurrencyNo) {
        synchronized (openHelper) {
            try {
                database = openHelper.getReadableDatabase();
                String sql = "select FCurrencyName from TContract WHERE FCurrencyNo=?";
                String FCurrencyName = null;

                cursor = database.rawQuery(sql, new String[]{FCurrencyNo});
                while (cursor.moveToNext()) {
                    FCurrencyName = cursor.getString(cursor.getColumnIndex("FCurrencyName"));
                }

                return FCurrencyName;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * 更新期权品种表
     */
    public boolean updateOptionCommodity(ArrayList<ExcComOptionCommodity> list) {
        // This local shadows the result field and is only used for the early false return.
        boolean result = false;
        if (list == null || list.isEmpty()) {
            return result;
        }
        // The table is emptied by a separate call before this method takes the lock and opens its
        // own transaction, so the delete is committed on its own; if an insert below fails, the
        // rollback leaves the table empty rather than restoring the old rows.
        deleteOptionCommodity();
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                database.beginTransaction();

                // Plain inserts without an update first, since the table was just emptied;
                // duplicates in the list become duplicate rows.
                for (ExcComOptionCommodity excOptionContract : list) {
                    ContentValues values = new ContentValues();
                    values.put("FExchangeNo", excOptionContract.getFExchangeNo());
                    values.put("FExchangeName", excOptionContract.getFExchangeName());
                    values.put("FCommodityNo", excOptionContract.getFCommodityNo());
                    values.put("FCommodityName", excOptionContract.getFCommodityName());
                    values.put("FFutureNo", excOptionContract.getFFutureNo());
                    values.put("FLastMonth", excOptionContract.getFLastMonth());
                    values.put("FLastRegDate", excOptionContract.getFLastRegDate());

                    database.insert("TOptionCommodity", null, values);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * 清空期权品种表
     */
    public boolean deleteOptionCommodity() {
        // Clears TOptionCommodity outside any transaction; also called at the start of
        // updateOptionCommodity.
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                database.execSQL("DELETE FROM TOptionCommodity");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * 读取期权品种表
     */
    public ArrayList<ExcComOptionCommodity> getOptionCommodity() {
        // Reads every option commodity row in storage order with all fields as strings; returns an
        // empty list when the table is empty and null on failure.
        synchronized (openHelper) {
            try {
                ArrayList<ExcComOptionCommodity> list = new ArrayList<ExcComOptionCommodity>();

                database = openHelper.getReadableDatabase();

                String sql = "select * from TOptionCommodity";
                cursor = database.rawQuery(sql, null);

                while (cursor.moveToNext()) {
                    ExcComOptionCommodity excOptionContract = new ExcComOptionCommodity();
                    excOptionContract.setFExchangeNo(cursor.getString(cursor.getColumnIndex("FExchangeNo")));
                    excOptionContract.setFExchangeName(cursor.getString(cursor.getColumnIndex("FExchangeName")));
                    excOptionContract.setFCommodityNo(cursor.getString(cursor.getColumnIndex("FCommodityNo")));
                    excOptionContract.setFCommodityName(cursor.getString(cursor.getColumnIndex("FCommodityName")));
                    excOptionContract.setFFutureNo(cursor.getString(cursor.getColumnIndex("FFutureNo")));
                    excOptionContract.setFLastMonth(cursor.getString(cursor.getColumnIndex("FLastMonth")));
                    excOptionContract.setFLastRegDate(cursor.getString(cursor.getColumnIndex("FLastRegDate")));

                    list.add(excOptionContract);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 更新期权合约表
     */
    public boolean updateOptionContract(ArrayList<ExcComContract> list) {
        // Upserts option contracts into TOptionContract by FContractCode in one transaction, like
        // the "contract" case of updateExcComContract, except that FContractNameJP is not written.
        // Existing rows not in the list are left in place.
        if (list == null || list.isEmpty()) {
            return false;
        }
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                database.beginTransaction();

                for (ExcComContract comcontract : list) {
                    ContentValues values = new ContentValues();
                    values.put("FExchangeNo", comcontract.getFExchangeNo());
                    values.put("FExchangeName", comcontract.getFExchangeName());
                    values.put("FCommodityNo", comcontract.getFCommodityNo());
                    values.put("FCommodityName", comcontract.getFCommodityName());
                    values.put("FContractNo", comcontract.getFContractNo());
                    values.put("FContractName", comcontract.getFContractName());
                    values.put("FContractCode", comcontract.getFContractCode());
                    values.put("FProductType", comcontract.getFProductType());
                    values.put("FProductDot", comcontract.getFProductDot());
                    values.put("FUpperTick", comcontract.getFUpperTick());
                    values.put("FExpiryDate", comcontract.getFExpiryDate());
                    values.put("FDotNum", comcontract.getFDotNum());
                    values.put("FCurrencyNo", comcontract.getFCurrencyNo());
                    values.put("FCurrencyName", comcontract.getFCurrencyName());
                    values.put("FLowerTick", comcontract.getFLowerTick());
                    values.put("FExchangeNo2", comcontract.getFExchangeNo2());
                    values.put("FTickPrice", comcontract.getFTickPrice());
                    values.put("FUpperTick2", comcontract.getFUpperTick2());

                    int rows = database.update("TOptionContract", values, "FContractCode=?",
                            new String[]{comcontract.getFContractCode()});
                    if (rows == 0)
                        database.insert("TOptionContract", null, values);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
            }
            return true;
        }

    }

    /**
     * 清空过期期权合约表
     */
    public boolean checkOptionContract(String today) {
        // Deletes expired option contracts with the same date comparison as checkContract; run
        // checkMyContract and checkRemind before this.
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                database.delete("TOptionContract", "FExpiryDate<?", new String[]{today});
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * 判断期权品种的期权合约是否已经存在
     */
    public boolean getOptionContractExist(List<String> FCommodityNos) {
        // Returns true when at least one TOptionContract row has any of the given commodity
        // numbers, false when none or on any exception.
        boolean result = false;
        synchronized (openHelper) {
            try {
                database = openHelper.getReadableDatabase();

                // The loop appends "?" for the first element and " OR FCommodityNo=?" for each
                // later one, so two numbers give "FCommodityNo=? OR FCommodityNo=?", matching one
                // bind argument per element. With an empty list no placeholder is added, the query
                // fails, and false is returned.
                String sql = "select FContractNo from TOptionContract WHERE FCommodityNo=";
                boolean first = true;

                for (String FCommodityNo : FCommodityNos) {
                    if (first) {
                        sql += "?";
                        first = false;
                        continue;
                    }
                    sql += " OR FCommodityNo=?";
                }
                // LIMIT 1 is enough because only whether the count is above zero is used.
                sql += " LIMIT 1";
                cursor = database.rawQuery(sql, FCommodityNos.toArray(new String[0]));

                int num = cursor.getCount();
                if (num > 0) {
                    result = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return result;
        }
    }

    /**
     * 获取期权合约表，全部或指定期权品种
     */
    public ArrayList<ContractInfo> getOptionContractInfos(boolean isall, List<String> FCommodityNos, String updown,
                                                          String contracttime) {
        // With isall true, every TOptionContract row is returned and the other arguments are
        // ignored. Otherwise rows are limited to the filtered commodity numbers and to names
        // containing contracttime followed by a space, ordered by code length then code, so "A95"
        // comes before "A100" where a plain text sort would reverse them.
        synchronized (openHelper) {
            try {
                ArrayList<ContractInfo> list = new ArrayList<ContractInfo>();
                ArrayList<String> searchcommoditynolist = new ArrayList<>();
                database = openHelper.getReadableDatabase();

                String sql = "select * from TOptionContract";
                String[] args = null;
                // 非全部时按品种和月份筛选
                if (!isall) {
                    sql += " WHERE FCommodityNo IN(";
                    for (String FCommodityNo : FCommodityNos) {
                        // When updown is "0", only numbers containing "_P" or "301" are kept; for
                        // any other value, only those containing "_C" or "201". The same filter
                        // appears in the three methods below, so they all select the same
                        // commodity set for the same arguments.
                        if ("0".equals(updown)) {
                            if (FCommodityNo.contains("_P") || FCommodityNo.contains("301")) {
                                searchcommoditynolist.add(FCommodityNo);
                            }
                        } else {
                            if (FCommodityNo.contains("_C") || FCommodityNo.contains("201")) {
                                searchcommoditynolist.add(FCommodityNo);
                            }
                        }
                    }
                    // One "?" per kept number, comma separated; if none were kept the list is
                    // "IN()", which SQLite treats as an empty list, so no rows match.
                    boolean first = true;
                    for (String FCommodityNo : searchcommoditynolist) {
                        if (first) {
                            sql += "?";
                            first = false;
                            continue;
                        }
                        sql += ",?";
                    }
                    sql += ") AND FContractName LIKE ? order by length(FContractCode),FContractCode";
                    ArrayList<String> params = new ArrayList<>(searchcommoditynolist);
                    // The pattern "%" + contracttime + " %" requires the time text to be followed
                    // by a space inside the name; the params list holds the commodity numbers
                    // first, then this pattern, matching the placeholder order in the SQL.
                    params.add("%" + contracttime + " %");
                    args = params.toArray(new String[0]);
                }

                cursor = database.rawQuery(sql, args);

                while (cursor.moveToNext()) {
                    ContractInfo contractInfo = new ContractInfo();
                    contractInfo.setExchangeNo(cursor.getString(cursor.getColumnIndex("FExchangeNo")));
                    contractInfo.setContractNo(cursor.getString(cursor.getColumnIndex("FContractCode")));
                    contractInfo.setContractName(cursor.getString(cursor.getColumnIndex("FContractName")).replace("\n", ""));
                    contractInfo.setExchange_Contract(cursor.getString(cursor.getColumnIndex("FExchangeNo")) + ","
                            + cursor.getString(cursor.getColumnIndex("FContractCode")));
                    contractInfo.setFDotNum(cursor.getInt(cursor.getColumnIndex("FDotNum")));
                    contractInfo.setFLowerTick(cursor.getDouble(cursor.getColumnIndex("FLowerTick")));
                    contractInfo.setFUpperTick(cursor.getDouble(cursor.getColumnIndex("FUpperTick")));
                    contractInfo.setExchangeNo2(cursor.getString(cursor.getColumnIndex("FExchangeNo2")));
                    contractInfo.setFTickPrice(cursor.getDouble(cursor.getColumnIndex("FTickPrice")));
                    contractInfo.setFUpperTick2(cursor.getDouble(cursor.getColumnIndex("FUpperTick2")));

                    list.add(contractInfo);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 获取期权品种的合约月份列表
     */
    public ArrayList<String> getOptionCommodityContractMonths(List<String> FCommodityNos, String updown) {
        // Lists the distinct month labels of the filtered option commodities. Each label is the
        // part of the contract name before its first space, with everything up to and including
        // "看" followed by "涨" (updown "1") or "跌" (otherwise) cut off, then sorted. A label
        // lacking that marker makes the split index 1 throw, and the method returns null.
        synchronized (openHelper) {
            try {
                ArrayList<String> list = new ArrayList<>();
                ArrayList<String> searchcommoditynolist = new ArrayList<>();
                database = openHelper.getReadableDatabase();

                for (String FCommodityNo : FCommodityNos) {
                    if ("0".equals(updown)) {
                        if (FCommodityNo.contains("_P") || FCommodityNo.contains("301")) {
                            searchcommoditynolist.add(FCommodityNo);
                        }
                    } else {
                        if (FCommodityNo.contains("_C") || FCommodityNo.contains("201")) {
                            searchcommoditynolist.add(FCommodityNo);
                        }
                    }
                }

                // Two queries get the same leading word of the name. This branch swaps each space
                // for 50 spaces, keeps the first 50 characters, and trims in Java: "AB CD" becomes
                // "AB" followed by padding, trimmed to "AB". A first word longer than 50
                // characters is cut at 50.
                if (Build.VERSION.SDK_INT <= 21) {
                    String sql = "select SUBSTR(replace(trim(FContractName), ' ', '                                                  '), 1, 50) as namestr from TOptionContract WHERE FCommodityNo IN(";
                    boolean first = true;
                    for (String FCommodityNo : searchcommoditynolist) {
                        if (first) {
                            sql += "?";
                            first = false;
                            continue;
                        }
                        sql += ",?";
                    }
                    sql += ") GROUP BY namestr";

                    cursor = database.rawQuery(sql, searchcommoditynolist.toArray(new String[0]));

                    while (cursor.moveToNext()) {
                        String str = cursor.getString(cursor.getColumnIndex("namestr"));
                        // Trimming removes the padding the SQL added; the other branch needs no
                        // trim because INSTR stops exactly before the space.
                        str = str.trim();
                        String clause = updown.equals("1") ? "涨" : "跌";
                        // For a name starting "X看涨M1 ..." with updown "1", namestr is "X看涨M1", the
                        // split gives ["X", "M1"], and "M1" is added.
                        list.add(str.split("看" + clause)[1]);
                    }
                } else {
                    // INSTR finds the first space and SUBSTR keeps what comes before it; GROUP BY
                    // then collapses names sharing that word into one row, so each label appears
                    // once.
                    String sql = "select SUBSTR(FContractName, 1, INSTR(FContractName, ' ')-1) as namestr from TOptionContract WHERE FCommodityNo IN(";
                    boolean first = true;
                    for (String FCommodityNo : searchcommoditynolist) {
                        if (first) {
                            sql += "?";
                            first = false;
                            continue;
                        }
                        sql += ",?";
                    }
                    sql += ") GROUP BY namestr";

                    cursor = database.rawQuery(sql, searchcommoditynolist.toArray(new String[0]));

                    while (cursor.moveToNext()) {
                        String str = cursor.getString(cursor.getColumnIndex("namestr"));
                        String clause = updown.equals("1") ? "涨" : "跌";
                        list.add(str.split("看" + clause)[1]);
                    }
                }

                // Sorted with String.compareTo, i.e. by UTF-16 code units, not by any numeric
                // month order.
                Collections.sort(list, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                });
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 用于请求行情，某品种m和它的某个月份m，课程请求这个品种某个月份的全部合约
     */
    public ArrayList<String> getReqOptionContract(List<String> FCommodityNos, String updown, String contracttime) {
        // Returns "exchange,code" strings for the option contracts of the filtered commodities
        // whose name contains contracttime plus a space, using the same filter, SQL condition and
        // ordering as the non-isall case of getOptionContractInfos, so the two lists line up index
        // for index.
        synchronized (openHelper) {
            try {
                ArrayList<String> list = new ArrayList<>();
                ArrayList<String> searchcommoditynolist = new ArrayList<>();
                database = openHelper.getReadableDatabase();

                String sql = "select FExchangeNo,FContractCode from TOptionContract WHERE FCommodityNo IN(";

                for (String FCommodityNo : FCommodityNos) {
                    if ("0".equals(updown)) {
                        if (FCommodityNo.contains("_P") || FCommodityNo.contains("301")) {
                            searchcommoditynolist.add(FCommodityNo);
                        }
                    } else {
                        if (FCommodityNo.contains("_C") || FCommodityNo.contains("201")) {
                            searchcommoditynolist.add(FCommodityNo);
                        }
                    }
                }

                boolean first = true;
                for (String FCommodityNo : searchcommoditynolist) {
                    if (first) {
                        sql += "?";
                        first = false;
                        continue;
                    }
                    sql += ",?";
                }
                sql += ") AND FContractName LIKE ? order by length(FContractCode),FContractCode";
                ArrayList<String> params = new ArrayList<>(searchcommoditynolist);
                params.add("%" + contracttime + " %");

                cursor = database.rawQuery(sql, params.toArray(new String[0]));

                while (cursor.moveToNext()) {
                    String data = cursor.getString(cursor.getColumnIndex("FExchangeNo"))
                            + ","
                            + cursor.getString(cursor.getColumnIndex("FContractCode"));
                    list.add(data);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 用于菜单某个月份合约，获取合约编号列表
     */
    public ArrayList<String> getOptionContractNos(List<String> FCommodityNos, String updown, String contracttime) {
        // Same query as getReqOptionContract returning just the contract codes in the same order,
        // so index i matches between the two results.
        synchronized (openHelper) {
            try {
                ArrayList<String> list = new ArrayList<>();
                ArrayList<String> searchcommoditynolist = new ArrayList<>();
                database = openHelper.getReadableDatabase();

                String sql = "select FContractCode from TOptionContract WHERE FCommodityNo IN(";

                for (String FCommodityNo : FCommodityNos) {
                    if ("0".equals(updown)) {
                        if (FCommodityNo.contains("_P") || FCommodityNo.contains("301")) {
                            searchcommoditynolist.add(FCommodityNo);
                        }
                    } else {
                        if (FCommodityNo.contains("_C") || FCommodityNo.contains("201")) {
                            searchcommoditynolist.add(FCommodityNo);
                        }
                    }
                }

                boolean first = true;
                for (String FCommodityNo : searchcommoditynolist) {
                    if (first) {
                        sql += "?";
                        first = false;
                        continue;
                    }
                    sql += ",?";
                }
                sql += ") AND FContractName LIKE ? order by length(FContractCode),FContractCode";
                ArrayList<String> params = new ArrayList<>(searchcommoditynolist);
                params.add("%" + contracttime + " %");

                cursor = database.rawQuery(sql, params.toArray(new String[0]));

                while (cursor.moveToNext()) {
                    String FContractCode = cursor.getString(cursor.getColumnIndex("FContractCode"));
                    list.add(FContractCode);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Searches TContract by substring in code, name or FContractNameJP; an empty input returns
     * null without querying. The input is placed inside LIKE wildcards, so any "%" or "_" it
     * contains also act as wildcards. Option contracts are not searched.
     */
    public List<ContractInfo> getSearchResult(String str) {
        List<ContractInfo> list = null;
        if (Utils.isEmpty(str)) {
            return list;
        }

        synchronized (openHelper) {
            try {
                list = new ArrayList<>();
                database = openHelper.getReadableDatabase();

                String sql = "select * from TContract WHERE FContractCode LIKE ? OR FContractName LIKE ?"
                        + " OR FContractNameJP LIKE ? order by FExchangeNo, FContractCode";
                // The same pattern is bound three times, once per LIKE; searching "AU" becomes
                // "%AU%".
                String pattern = "%" + str + "%";

                cursor = database.rawQuery(sql, new String[]{pattern, pattern, pattern});

                int step = 0;
                while (cursor.moveToNext()) {
                    step++;

                    ContractInfo info = new ContractInfo();
                    info.setExchangeNo(cursor.getString(cursor.getColumnIndex("FExchangeNo")));
                    info.setContractNo(cursor.getString(cursor.getColumnIndex("FContractCode")));
                    info.setContractName(cursor.getString(cursor.getColumnIndex("FContractName")).replace("\n", ""));
                    info.setExchange_Contract(cursor.getString(cursor.getColumnIndex("FExchangeNo")) + ","
                            + cursor.getString(cursor.getColumnIndex("FContractCode")));
                    info.setFDotNum(cursor.getInt(cursor.getColumnIndex("FDotNum")));
                    info.setFLowerTick(cursor.getDouble(cursor.getColumnIndex("FLowerTick")));
                    info.setFUpperTick(cursor.getDouble(cursor.getColumnIndex("FUpperTick")));
                    info.setExchangeNo2(cursor.getString(cursor.getColumnIndex("FExchangeNo2")));
                    info.setFTickPrice(cursor.getDouble(cursor.getColumnIndex("FTickPrice")));
                    info.setFUpperTick2(cursor.getDouble(cursor.getColumnIndex("FUpperTick2")));
                    // Only this method also fills the exchange name, since the query selects every
                    // column.
                    info.setExchangeName(cursor.getString(cursor.getColumnIndex("FExchangeName")));

                    list.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Set to null so a failure is distinguishable from a search that found nothing,
                // which returns an empty list.
                list = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return list;
        }
    }

    /**
     * 获取主连合约的合约代码
     */
    public String getSerialContractNo(String FExchangeNo, String FCommodityNo) {
        // Returns the TMainContract code for one exchange and commodity, taking the first matching
        // row; null when none match or the query fails. Note the bind order is commodity then
        // exchange, matching the SQL.
        synchronized (openHelper) {
            try {
                database = openHelper.getReadableDatabase();
                String sql = "select FContractCode from TMainContract WHERE FCommodityNo=? and "
                        + "FExchangeNo=?";

                cursor = database.rawQuery(sql, new String[]{FCommodityNo, FExchangeNo});

                while (cursor.moveToNext()) {
                    // Returning from inside the loop still runs the finally block, so the cursor
                    // and database are closed before the value reaches the caller.
                    return cursor.getString(cursor.getColumnIndex("FContractCode"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return null;
        }
    }

    /**
     * 获取主连合约的合约名称
     */
    public String getSerialContractName(String FExchangeNo, String FCommodityNo) {
        // Same lookup as getSerialContractNo but returns the main contract's name.
        synchronized (openHelper) {
            try {
                database = openHelper.getReadableDatabase();
                String sql = "select FContractName from TMainContract WHERE FCommodityNo=? and "
                        + "FExchangeNo=?";

                cursor = database.rawQuery(sql, new String[]{FCommodityNo, FExchangeNo});

                while (cursor.moveToNext()) {
                    return cursor.getString(cursor.getColumnIndex("FContractName"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return null;
        }
    }

    /**
     * 获取serial2mainMap
     */
    public HashMap<String, String> getSeries2MainMap() {
        // Maps each TMainContract commodity number, trimmed and suffixed with "0000", to its
        // contract code: commodity "ABC" with code "C1" gives the entry "ABC0000" to "C1". Rows
        // sharing a commodity number across exchanges collide, and the later row wins.
        synchronized (openHelper) {
            try {
                database = openHelper.getReadableDatabase();
                HashMap<String, String> serial2mainMap = new HashMap<>();
                String sql = "select FContractCode,FCommodityNo from TMainContract";

                cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    // Trimming before appending keeps stray padding in FCommodityNo from ending up
                    // inside the key.
                    serial2mainMap.put(cursor.getString(cursor.getColumnIndex("FCommodityNo")).trim() + "0000",
                            cursor.getString(cursor.getColumnIndex("FContractCode")));
                }
                return serial2mainMap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 更新JGT的IP和端口列表
     */
    public boolean updateJGTList(ArrayList<JGTIpPort> jgtlist) {
        // Replaces the TJGTIpPort list. The DELETE runs before the transaction starts, so it is
        // committed even if an insert later fails or the list is null, leaving the table empty
        // while false is returned. Within the batch, an entry whose id repeats an earlier one
        // updates that row, so the last entry per id is kept.
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                database.execSQL("DELETE FROM TJGTIpPort");
                database.beginTransaction();

                int rows;
                for (JGTIpPort jgttemp : jgtlist) {
                    ContentValues values = new ContentValues();
                    values.put("FJGTId", jgttemp.getId());
                    values.put("FJGTName", jgttemp.getJgt_name());
                    values.put("FContractIp", jgttemp.getContract_ip());
                    values.put("FContractPort", jgttemp.getContract_port());
                    values.put("FTraderIp", jgttemp.getTrader_ip());
                    values.put("FTraderPort", jgttemp.getTrader_port());
                    values.put("FMoniTraderIp", jgttemp.getMoni_trader_ip());
                    values.put("FMoniTraderPort", jgttemp.getMoni_trader_port());

                    // The id is bound as text via String.valueOf; after the clear above, this
                    // update only matches rows inserted earlier in this same loop.
                    rows = database.update("TJGTIpPort", values, "FJGTId=?", new String[]{String.valueOf(jgttemp.getId())});
                    if (rows == 0)
                        database.insert("TJGTIpPort", null, values);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
            }
            return true;
        }
    }

    /**
     * Reads every stored IP/port entry back into JGTIpPort objects, ids as ints and the rest as
     * strings; the list is empty if nothing is stored and null on failure.
     */
    public ArrayList<JGTIpPort> getJGTList() {
        synchronized (openHelper) {
            try {
                ArrayList<JGTIpPort> jgttemplist = new ArrayList<>();

                database = openHelper.getReadableDatabase();

                String sql = "select * from TJGTIpPort";

                cursor = database.rawQuery(sql, null);

                while (cursor.moveToNext()) {
                    JGTIpPort jgttemp = new JGTIpPort();
                    jgttemp.setId(cursor.getInt(cursor.getColumnIndex("FJGTId")));
                    jgttemp.setJgt_name(cursor.getString(cursor.getColumnIndex("FJGTName")));
                    jgttemp.setContract_ip(cursor.getString(cursor.getColumnIndex("FContractIp")));
                    jgttemp.setContract_port(cursor.getString(cursor.getColumnIndex("FContractPort")));
                    jgttemp.setTrader_ip(cursor.getString(cursor.getColumnIndex("FTraderIp")));
                    jgttemp.setTrader_port(cursor.getString(cursor.getColumnIndex("FTraderPort")));
                    jgttemp.setMoni_trader_ip(cursor.getString(cursor.getColumnIndex("FMoniTraderIp")));
                    jgttemp.setMoni_trader_port(cursor.getString(cursor.getColumnIndex("FMoniTraderPort")));
                    jgttemplist.add(jgttemp);
                }

                return jgttemplist;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * Empties TContract outright; chosen and reminder rows are untouched, and the expiry checks
     * can no longer find their codes there afterwards.
     */
    public boolean deleteTContract() {
        synchronized (openHelper) {
            try {
                database = openHelper.getWritableDatabase();
                database.execSQL("DELETE FROM TContract");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return true;
        }
    }

}
