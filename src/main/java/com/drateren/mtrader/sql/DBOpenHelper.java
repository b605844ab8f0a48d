/*
 * Builds and migrates the app's local SQLite database file, which holds the contract tables
 * TContract, TOptionContract and TMainContract, as well as TMyContract, TToPrice, TSet,
 * TOptionCommodity and TJGTIpPort. SQLiteOpenHelper decides which hook runs when a connection is
 * first requested. onCreate builds every table on a fresh install, and onUpgrade brings a file
 * stored at an older version up to the current schema. onOpen then runs on each opened connection.
 * getInstance hands out one shared helper, so most callers share a single connection pool.
 */
package com.drateren.mtrader.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drateren.mtrader.utils.Global;

/**
 * SQLiteOpenHelper runs onCreate and onUpgrade inside a transaction, so a failing statement in
 * either rolls back the whole step and the stored version stays unchanged.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    // INTEGER PRIMARY KEY makes FJGTId the SQLite rowid, so an insert without an id gets one
    // assigned. Ports are kept as text, not numbers. onCreate and onUpgrade both run it.
    private static final String SQL_JGT_IP_PORT = "CREATE TABLE IF NOT EXISTS TJGTIpPort (" +
            "FJGTId INTEGER PRIMARY KEY,"+
            "FJGTName varchar(20) not null," +
            "FContractIp varchar(20) not null," +
            "FContractPort varchar(10) not null," +
            "FTraderIp varchar(20) not null," +
            "FTraderPort varchar(10) not null," +
            "FMoniTraderIp varchar(20)," +
            "FMoniTraderPort varchar(10)" +
            ")";

    /**
     * This is a file name, so the database lives in the app's private databases directory under
     * this name.
     */
    private final static String DB_NAME = "mtrader.db";
    /**
     * Raising this makes existing installs run onUpgrade with their stored version as oldVersion.
     * Fresh installs only run onCreate, so a schema change must be written into both methods.
     */
    private final static int version = 9;
    /**
     * This is null until the first getInstance call and is then kept for the life of the process.
     */
    private static DBOpenHelper mInstance = null;

    /**
     * Creating the helper opens nothing. The file is opened, and created or upgraded, only when a
     * database is first requested from it. Because this constructor is public, callers can also
     * build helpers separate from the shared one.
     */
    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, version);
    }

    /**
     * The first call fixes the context the shared helper keeps. Later calls ignore their argument
     * and return that same object.
     */
    public static DBOpenHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBOpenHelper(context);
        }
        return mInstance;
    }

    /*
* @TContract 期貨資料
* FExchangeNo交易所代碼,FCommodityNo商品代碼
* FExchangeName交易所名稱,FCommodityName商品名稱
* FContractNo合約商品代碼,FContractName合約名稱,FContractCode合約代碼
* FProductType商品類別,FProductDot商品點數
* FUpperTick歸屬Tick,FLowerTick最小跳動點
 * FExchangeNo2收盤日參考市場
 * FTickPrice每Tick單價,FUpperTick2一級貨幣潤飾點
* FOldClose昨收盤價
* FExpiryDate到期日
* FDotNum 報價小數碼數
* FCurrencyNo貨幣代碼
* FCurrencyName貨幣名稱
* FContractNameJP 合約名稱(日語)
    * */

    /*
* @TMyContract 條件單部位
* FExchangeNo交易所代碼
* FContractCode合約代碼
* FContractName合約名稱,FNum部位倉
* */

    /*
* @TToPrice 條件單
* FExchangeNo交易所代碼,FContractCode合約代碼,FContractName合約名稱
 * FHighPrice最高價,FLowPrice最低價,FLastPrice最新價,FTriggerPrice觸發成交價
* FInsertTime建立時間,FTriggerTime觸發時間
*/

    /*
* @TSet MTrader設定值資料表
* FSetName設定名稱,FSetValue設定值
* */

    /*
* @TOptionCommodity
* 交易所代碼,交易所名稱,商品代碼,商品名稱
* 期貨商品代碼,最後交易月,最後註冊日
* */

    /*
* @TOptionContract
* 商品檔
* 交易所代碼,交易所名稱
* 商品代碼,商品名稱,合約商品代碼,合約名稱,合約代碼
* 商品類別,商品點數,歸屬Tick,最小跳動點
 * 參考市場,Tick單價,一級貨幣潤飾點,昨收盤價
* 到期日,小數碼數,貨幣代碼,貨幣名稱
* 合約名稱(日語)
* */

    /*
    * @TMainContract 主力合約
    * */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // FContractCode is the primary key, so a second row with the same code conflicts unless
        // the caller picks a conflict strategy. TOptionContract and TMainContract use this exact
        // column list, as do the copies in onUpgrade, so a change here must be repeated there.
        String sql = "CREATE TABLE IF NOT EXISTS TContract (FExchangeNo varchar(10) not null" +
                ",FExchangeName varchar(20) not null" +
                ",FCommodityNo varchar(10) not null" +
                ",FCommodityName varchar(40) not null" +
                ",FContractNo varchar(50) not null" +
                ",FContractName varchar(50) not null" +
                ",FContractCode varchar(60) PRIMARY KEY" +
                ",FProductType varchar(2) not null" +
                ",FProductDot float" +
                ",FUpperTick float" +
                ",FExpiryDate varchar(8) not null" +
                ",FDotNum INTEGER not null" +
                ",FCurrencyNo varchar(10) not null" +
                ",FCurrencyName varchar(20) not null" +
                ",FLowerTick INTEGER not null" +
                ",FExchangeNo2 varchar(10) not null" +
                ",FTickPrice float" +
                ",FUpperTick2 float" +
                ",FOldClose float" +
                ",FContractNameJP varchar(50)" +
                ")";
        // Each execSQL call runs one statement, which is why every table gets its own call.
        db.execSQL(sql);

        // One row per FContractCode. FNum is the only column that may be left empty.
        String sqlMyContract = "CREATE TABLE IF NOT EXISTS TMyContract (FExchangeNo varchar(10) not null" +
                ",FContractCode varchar(60) PRIMARY KEY" +
                ",FContractName varchar(50) not null" +
                ",FNum INTEGER" +
                ")";
        db.execSQL(sqlMyContract);

        // The four price columns have TEXT affinity, so prices are stored and compared as strings.
        // FInsertTime must be given on insert, while FTriggerTime may stay NULL.
        String sqlToPrice = "CREATE TABLE IF NOT EXISTS TToPrice (FExchangeNo varchar(10) not null" +
                ",FContractCode varchar(60) PRIMARY KEY" +
                ",FContractName varchar(50) not null" +
                ",FHighPrice varchar(30)" +
                ",FLowPrice varchar(30)" +
                ",FLastPrice varchar(30)" +
                ",FTriggerPrice varchar(30)" +
                ",FTriggerTime datetime" +
                ",FInsertTime datetime not null" +
                ")";
        db.execSQL(sqlToPrice);

        // A name/value store: the primary key allows one value per FSetName, and onUpgrade deletes
        // one of these rows by name.
        String sqlSet = "CREATE TABLE IF NOT EXISTS TSet (FSetName varchar(50) PRIMARY KEY" +
                ",FSetValue varchar(50) not null" +
                ")";
        db.execSQL(sqlSet);

        // Keyed by FCommodityNo. onUpgrade drops and recreates this table on every version change,
        // so its rows never survive an upgrade.
        String sqlOptionCommodity = "CREATE TABLE IF NOT EXISTS TOptionCommodity (FExchangeNo varchar(10) not null" +
                ",FExchangeName varchar(20) not null" +
                ",FCommodityNo varchar(10) PRIMARY KEY" +
                ",FCommodityName varchar(40) not null" +
                ",FFutureNo varchar(10) not null" +
                ",FLastMonth varchar(10) not null" +
                ",FLastRegDate varchar(10) not null" +
                ")";
        db.execSQL(sqlOptionCommodity);

        // Same columns and key as TContract.
        String sqlOptionContract = "CREATE TABLE IF NOT EXISTS TOptionContract (FExchangeNo varchar(10) not null" +
                ",FExchangeName varchar(20) not null" +
                ",FCommodityNo varchar(10) not null" +
                ",FCommodityName varchar(40) not null" +
                ",FContractNo varchar(50) not null" +
                ",FContractName varchar(50) not null" +
                ",FContractCode varchar(60) PRIMARY KEY" +
                ",FProductType varchar(2) not null" +
                ",FProductDot float" +
                ",FUpperTick float" +
                ",FExpiryDate varchar(8) not null" +
                ",FDotNum INTEGER not null" +
                ",FCurrencyNo varchar(10) not null" +
                ",FCurrencyName varchar(20) not null" +
                ",FLowerTick INTEGER not null" +
                ",FExchangeNo2 varchar(10) not null" +
                ",FTickPrice float" +
                ",FUpperTick2 float" +
                ",FOldClose float" +
                ",FContractNameJP varchar(50)" +
                ")";
        db.execSQL(sqlOptionContract);

        // Same columns and key as TContract.
        String sqlMainContract = "CREATE TABLE IF NOT EXISTS TMainContract (FExchangeNo varchar(10) not null" +
                ",FExchangeName varchar(20) not null" +
                ",FCommodityNo varchar(10) not null" +
                ",FCommodityName varchar(40) not null" +
                ",FContractNo varchar(50) not null" +
                ",FContractName varchar(50) not null" +
                ",FContractCode varchar(60) PRIMARY KEY" +
                ",FProductType varchar(2) not null" +
                ",FProductDot float" +
                ",FUpperTick float" +
                ",FExpiryDate varchar(8) not null" +
                ",FDotNum INTEGER not null" +
                ",FCurrencyNo varchar(10) not null" +
                ",FCurrencyName varchar(20) not null" +
                ",FLowerTick INTEGER not null" +
                ",FExchangeNo2 varchar(10) not null" +
                ",FTickPrice float" +
                ",FUpperTick2 float" +
                ",FOldClose float" +
                ",FContractNameJP varchar(50)" +
                ")";
        db.execSQL(sqlMainContract);

        // The shared constant keeps TJGTIpPort identical whether it comes from a fresh install or
        // an upgrade.
        db.execSQL(SQL_JGT_IP_PORT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this only when the stored version is lower, so this check always
        // passes. From 6 to 9: the TSet row is removed, TOptionCommodity is rebuilt empty,
        // FContractNameJP is added by ALTER, and TMainContract and TJGTIpPort are created. From 8,
        // only the first two steps and the TJGTIpPort step run.
        if (newVersion > oldVersion) {
            // The name comes from Global.CONTRACT_UPDATE_TIME and is spliced into the SQL text,
            // not bound as a parameter. Deleting a row that is absent is not an error, so this
            // runs for every old version.
            String deleteSql = "delete from TSet where FSetName='" + Global.CONTRACT_UPDATE_TIME + "'";
            sqLiteDatabase.execSQL(deleteSql);

            // IF EXISTS keeps this from failing on an install that lacks the table. Any stored
            // rows are discarded.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS TOptionCommodity");

            String sqlOptionCommodity = "CREATE TABLE IF NOT EXISTS TOptionCommodity (FExchangeNo varchar(10) not null" +
                    ",FExchangeName varchar(20) not null" +
                    ",FCommodityNo varchar(10) PRIMARY KEY" +
                    ",FCommodityName varchar(40) not null" +
                    ",FFutureNo varchar(10) not null" +
                    ",FLastMonth varchar(10) not null" +
                    ",FLastRegDate varchar(10) not null" +
                    ")";
            sqLiteDatabase.execSQL(sqlOptionCommodity);

            // Example: oldVersion 5. Both contract tables are rebuilt with FContractNameJP already
            // in their definition, so the else-if skips the ALTER statements, which would
            // otherwise fail on a duplicate column. The later oldVersion <= 7 check still adds
            // TMainContract.
            if (oldVersion <= 5 && newVersion > 5) {
                // Dropping the table loses every stored contract row, and the recreated table
                // starts empty.
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS TContract");
                String sqlContract = "CREATE TABLE IF NOT EXISTS TContract (FExchangeNo varchar(10) not null" +
                        ",FExchangeName varchar(20) not null" +
                        ",FCommodityNo varchar(10) not null" +
                        ",FCommodityName varchar(40) not null" +
                        ",FContractNo varchar(50) not null" +
                        ",FContractName varchar(50) not null" +
                        ",FContractCode varchar(60) PRIMARY KEY" +
                        ",FProductType varchar(2) not null" +
                        ",FProductDot float" +
                        ",FUpperTick float" +
                        ",FExpiryDate varchar(8) not null" +
                        ",FDotNum INTEGER not null" +
                        ",FCurrencyNo varchar(10) not null" +
                        ",FCurrencyName varchar(20) not null" +
                        ",FLowerTick INTEGER not null" +
                        ",FExchangeNo2 varchar(10) not null" +
                        ",FTickPrice float" +
                        ",FUpperTick2 float" +
                        ",FOldClose float" +
                        ",FContractNameJP varchar(50)" +
                        ")";
                sqLiteDatabase.execSQL(sqlContract);

                // Rebuilt the same way as TContract, and its rows are lost too.
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS TOptionContract");
                String sqlOptionContract = "CREATE TABLE IF NOT EXISTS TOptionContract (FExchangeNo varchar(10) not null" +
                        ",FExchangeName varchar(20) not null" +
                        ",FCommodityNo varchar(10) not null" +
                        ",FCommodityName varchar(40) not null" +
                        ",FContractNo varchar(50) not null" +
                        ",FContractName varchar(50) not null" +
                        ",FContractCode varchar(60) PRIMARY KEY" +
                        ",FProductType varchar(2) not null" +
                        ",FProductDot float" +
                        ",FUpperTick float" +
                        ",FExpiryDate varchar(8) not null" +
                        ",FDotNum INTEGER not null" +
                        ",FCurrencyNo varchar(10) not null" +
                        ",FCurrencyName varchar(20) not null" +
                        ",FLowerTick INTEGER not null" +
                        ",FExchangeNo2 varchar(10) not null" +
                        ",FTickPrice float" +
                        ",FUpperTick2 float" +
                        ",FOldClose float" +
                        ",FContractNameJP varchar(50)" +
                        ")";
                sqLiteDatabase.execSQL(sqlOptionContract);
            } else if (oldVersion <= 7 && newVersion > 7) {
                // Only oldVersion 6 or 7 reaches this step. Existing rows get NULL in the new
                // column. SQLite fails this ALTER if the column already exists, which is why it is
                // kept out of the version 5 and earlier path.
                sqLiteDatabase.execSQL("ALTER TABLE TContract ADD COLUMN FContractNameJP varchar(50)");
                sqLiteDatabase.execSQL("ALTER TABLE TOptionContract ADD COLUMN FContractNameJP varchar(50)");
            }
            // This is a separate if, not part of the chain above, so both the version 5 and
            // earlier path and the version 6 to 7 path reach it. A version 8 install skips it.
            if (oldVersion <= 7) {
                String sqlMainContract = "CREATE TABLE IF NOT EXISTS TMainContract (FExchangeNo varchar(10) not null" +
                        ",FExchangeName varchar(20) not null" +
                        ",FCommodityNo varchar(10) not null" +
                        ",FCommodityName varchar(40) not null" +
                        ",FContractNo varchar(50) not null" +
                        ",FContractName varchar(50) not null" +
                        ",FContractCode varchar(60) PRIMARY KEY" +
                        ",FProductType varchar(2) not null" +
                        ",FProductDot float" +
                        ",FUpperTick float" +
                        ",FExpiryDate varchar(8) not null" +
                        ",FDotNum INTEGER not null" +
                        ",FCurrencyNo varchar(10) not null" +
                        ",FCurrencyName varchar(20) not null" +
                        ",FLowerTick INTEGER not null" +
                        ",FExchangeNo2 varchar(10) not null" +
                        ",FTickPrice float" +
                        ",FUpperTick2 float" +
                        ",FOldClose float" +
                        ",FContractNameJP varchar(50)" +
                        ")";
                sqLiteDatabase.execSQL(sqlMainContract);
            }
            // Any earlier version may lack TJGTIpPort. IF NOT EXISTS leaves an existing table as is.
            sqLiteDatabase.execSQL(SQL_JGT_IP_PORT);
        }
    }

    /**
     * Called on every connection open, after any create or upgrade step has finished.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // foreign_keys is a per-connection SQLite setting that is off by default, so it has to be
        // turned on again at each open. Here it is set only on writable connections.
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }
}
