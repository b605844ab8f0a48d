/*
 * Holds the app's process-wide settings and state as static members: server hosts and URL parts
 * built once at class load through host(), request paths and key names, user options with their
 * defaults, and lists and maps of market, contract and account data that other classes read and
 * write directly. Nothing here persists a value, so every field starts again from its initializer
 * whenever the class is loaded. None of the collections use locking, so access from several
 * threads has to be coordinated by the callers.
 */
package com.drateren.mtrader.utils;

import com.drateren.beans.LoginHistoryIpInfo;
import com.drateren.beans.MarketConst;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.bean.ExcComOptionCommodity;
import com.drateren.mtrader.bean.ExchangeInfo;
import com.drateren.mtrader.bean.JGTIpPort;
import com.drateren.mtrader.bean.ToPriceRemind;
import com.drateren.mtrader.charts.CommodityTradeTimeInfo;
import com.drateren.mtrader.charts.DstInfo;
import com.drateren.mtrader.charts.MarketKLine;
import com.drateren.mtrader.charts.MarketMinute;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Global {

	/***************************************** 行情、图表 ************************************************/

	/** ACTIONBAR高度 */
	public static final int ACTIONBAR_HEIGHT = 40;

	/** 页码，1为行情，2为期权，3为交易，4为查询，5为我的 */
	public static final int gOptionLocatePage = 2;

	/**
	 * Three distinct socket status codes, 0, 1 and 2, so a status can be compared against them
	 * with ==.
	 */
	public static final int MARKETSOCKETSUCCESS = 0;
	public static final int MARKETSOCKETDISCON = 1;
	public static final int SOCKETCONNECTIONFAIL = 2;

	/** 服务器地址：系统属性 mtrader.host 设置时替换所给地址（所有服务器地址都经此读取） */
	public static String host(String named) {
		// System.getProperty returns the mtrader.host value when it is set, otherwise the given
		// default. The static finals below call this once while Global initializes, so the
		// property must be set before the class is first used; a later change does not affect
		// them.
		return System.getProperty("mtrader.host", named);
	}

	/**
	 * MARKETIP feeds both HTTPREQBASEURL and HTTPREQBASEURLIP, so one override changes the host in
	 * both.
	 */
	public static final String MARKETIP = host("203.0.113.10");
	/** 行情主站点服务目录 */
	public static final String HTTPREQBASEURL = "http://"
			+ MARKETIP + ":18082/ZDMobileDataService/";
	public static final String HTTPREQBASEURLIP = MARKETIP;

	/** 选线行情站点服务目录 */
	public static final String HTTPREQBASEURLSELECT1IP = host("203.0.113.20");
	/**
	 * Same port and service path as HTTPREQBASEURL, differing only in host; with mtrader.host set,
	 * the two URLs become identical.
	 */
	public static final String HTTPREQBASEURLSELECT1 = "http://"
			+ HTTPREQBASEURLSELECT1IP + ":18082/ZDMobileDataService/";

	/**
	 * MARKETPOTR is final, while CHARTSPOTR below can be reassigned at runtime; both hold ports as
	 * strings.
	 */
	public static final String MARKETPOTR = "9011";
	public static String CHARTSPOTR = "18606";

	/** 图表站点 */
	public static final String CHARTSIP = host("203.0.113.30");


	/** ip:port目录 */
	public static final String HTTPREQJGTIPPORTURL = "http://" + host("203.0.113.40") + ":18080/"
			+ "ZDDataServiceForMobile/";
	/** ip:port目录 */
	public static final String HTTPREQJGTIP = host("203.0.113.40");

	/** ip:port目录 */
	public static final String HTTPREQJGTIP1 = host("203.0.113.20");

	/** ip:port目录 */
	public static final String HTTPREQJGTIPPORTURL1 = "http://"
			+ HTTPREQJGTIP1 + ":8080/" + "ZDDataServiceForMobile/";

	/** 普通合约链接路径 */
	public static final String HTTPREQCONTRACTURI = "getSeriesContract.action";
	/** 主力合约链接路径 */
	public static final String HTTPREQMAINCONTRACTURI = "getMainContract.action";
	/** 期权品种链接路径 */
	public static final String HTTPREQOPTIONCOMMODITY = "getOptionCommodity.action";
	/** 当前时间链接路径 */
	public static final String HTTPREQTIMEURI = "getDate.action";
	/** 期权合约 */
	public static final String HTTPREOQPTIONCONTRACT = "getOptionContract.action?reqDate=";
	/** log日志上传路径 */
	public static final String HTTPREQLOGUPLOADURI = "LogUploadServlet";
	/** JGT 地址列表 */
	public static final String HTTPACTIONJGTIPPORT = "getJGTList.action";

	public static final int DEBUGLEVEL = 6;

	/**
	 * HTTPREQJGTTESTIPLIST holds bare hosts and HTTPREQJGTSELECTLIST holds full URLs for the same
	 * two hosts in the same order, on ports 18080 and 8080, matching HTTPREQJGTIPPORTURL and
	 * HTTPREQJGTIPPORTURL1.
	 */
	public static final String[] HTTPREQJGTTESTIPLIST = { host("203.0.113.40"),
			host("203.0.113.20") };

	public static final String[] HTTPREQJGTSELECTLIST = {
			"http://" + host("203.0.113.40") + ":18080/ZDDataServiceForMobile/",
			"http://" + host("203.0.113.20") + ":8080/ZDDataServiceForMobile/" };

	/**
	 * Bare-host and full-URL lists for the market data service, also in the same order: index 0
	 * gives the same URL as HTTPREQBASEURL and index 1 the same as HTTPREQBASEURLSELECT1.
	 */
	public static final String[] HTTPREQBASEURLTESTIPLIST = {
			host("203.0.113.10"), host("203.0.113.20") };

	public static final String[] HTTPREQBASEURLSELECTLIST = {
			"http://" + host("203.0.113.10") + ":18082/ZDMobileDataService/",
			"http://" + host("203.0.113.20") + ":18082/ZDMobileDataService/" };

	/**log文件路径*/
	public static String LOGFILEPATH = "/JGT_NH/log";
	/**
	 * LOGFILEPATH and TARDERLOGFILEPATH can be reassigned, while LOGFILEPATHSTRING and
	 * TARDERLOGFILEPATHSTRING below keep the same default text as finals.
	 */
	public static String TARDERLOGFILEPATH = "/JGT_NH/tarderLog";

	/**
	 * Three trader hosts, matched by position with the three ports in TRADERPOTRLIST;
	 * gUseTraderIpPort starts at 0, the first pair. With mtrader.host set, all three hosts become
	 * that one value and only the ports differ.
	 */
	public static final String[] TRADERIPLIST = {
			host("203.0.113.10"), host("203.0.113.50"), host("192.168.1.215") };
	public static final String[] TRADERPOTRLIST = {"7004", "6787", "9787"};
	public static int gUseTraderIpPort = 0;
	public static final String USE_TRADERIPPORT = "use_traderipport";
	public static final String SELECTOPTION = "selectoption";
	public static final String STARTEGY = "startegy";

	/** log日志文件路径 */
	public static final String LOGFILEPATHSTRING = "/JGT_NH/log";

	/** 交易日志文件路径 */
	public static final String TARDERLOGFILEPATHSTRING = "/JGT_NH/tarderLog";

	/** 日志邮件 */
	public static final String sendFrom = "logsender@mail.example";
	public static final String sendPswd = "YOUR_MAIL_PASSWORD";
	public static final String emailTo = "dev1@mail.example, dev2@mail.example, dev3@mail.example, dev4@mail.example";
	public static final String copyTo = "reviewer@mail.example";
	/** 日志保留天数 */
	public static final int retentionDays = 7;


	/** 期货主力合约 */
	public static final String MAINCONTRACT = "maincontract";
	/** 期货自选线合约 */
	public static final String MYCHOSENO = "mychoseno";
	/** 我的提醒合约 */
	public static final String MYREMINDNO = "myremindno";
	/**
	 * These lists and maps start empty and are shared by every class in the process.
	 */
	public static ArrayList<String> reqMarketContractList = new ArrayList<String>();
	public static ArrayList<String> reqMarketRemindList = new ArrayList<String>();
	public static ArrayList<String> reqMarketMyScollList = new ArrayList<String>();
	/**
	 * Maps a String key to a ToPriceRemind; putting the same key again replaces the earlier
	 * reminder.
	 */
	public static Map<String, ToPriceRemind> remindMap = new HashMap<String, ToPriceRemind>();

	/* 昨结算 */

	public static HashMap<String, String> oldCloseMap = new HashMap<String,String>();
	/**
	 * Unlike COMMON_TRADERNUM below, CONTRACT_UPDATE_TIME is not final, so its key text can be
	 * reassigned.
	 */
	public static String CONTRACT_UPDATE_TIME = "contractUpdateTime";
	/**
	 * Key name that goes with gCommonTraderNum, which defaults to the text "1", a String rather
	 * than a number.
	 */
	public static final String COMMON_TRADERNUM = "common_tradernum";

	/** 当前系统时间 */
	public static String SYSTEM_TIME = new String();

	public static ArrayList<ExchangeInfo> exchangeList = new ArrayList<ExchangeInfo>();
	public static HashMap<String, ArrayList<ExchangeInfo>> exchangeOptionChildList = new HashMap<String, ArrayList<ExchangeInfo>>();
	public static ArrayList<ExcComOptionCommodity> gOptionCommodityList = new ArrayList<ExcComOptionCommodity>();
	public static HashMap<String, List<String>> gNameCommodityNoListMap = new HashMap<String, List<String>>();

	public static String reqO2FContract = "";

	/**
	 * A second put for the same contract number replaces its earlier MarketInfo, so the map holds
	 * only the latest data per contract.
	 */
	public static HashMap<String, MarketInfo> contractMarketMap = new HashMap<String, MarketInfo>();// <合约号,行情数据>

	/**
	 * Account name and password are kept as static strings, empty until assigned; userSaveKey and
	 * userPassKey below are separate key names, not these values.
	 */
	public static String userAccount = "";
	public static String userPassWd = "";

	public static String userSaveKey = "userID";
	public static String userPassKey = "userPass";

	public static boolean isLogin = false;

	/** 提示用户是否可用按市价下单 */
	public static boolean CanMarketOrderHKEXFlag = true;

	public static long localSystemNo = -1;
	/**挂单的合约号*/
	public static ArrayList<String> reqholdContractList = new ArrayList<String>();

	/** 交易合约列表是否显示 涨跌 */
	public static boolean isShowRose = false;
	/** 二级委托是否显示 已成/还有 */
	public static boolean isShowfilledNum = false;
	/** 交易合约是为按 合约中文名称显示 true：合约中文名称；false：合约代码显示 */
	public static boolean isShowcontractName_code = true;
	/** 交易合约列表上拉加载一页的数量 */
	public static int MARKETLISTSHOWITEMSIZE = 20;
	/** 我的自选线合约有做改变 */
	public static boolean isChangeMychose = false;
	/** 我的提醒有做改变 */
	public static boolean isChangeMyremind = false;
	public static ArrayList<String> mychoseContractNoList = new ArrayList<String>();
	/**行情刷新时间间隔*/
	public static int MARKETTIMEINTERVAL = 500;

	public static ArrayList<ContractInfo> exchange_Contract_list = new ArrayList<ContractInfo>();
	public static int contract_Show_Num = -1;

	/**
	 * Entrust, deal and cancel events each have a sound flag and a vibrate flag; all three start
	 * with sound off and vibration on, as do the warning flags below.
	 */
	public static boolean EntrustSound = false;
	public static boolean EntrustVibrator = true;
	public static boolean DealSound = false;
	public static boolean DealVibrator = true;
	public static boolean CancleSound = false;
	public static boolean CancleVibrator = true;
	// 预警声音
	public static boolean isYujingSound = false;
	// 预警振动
	public static boolean isYujingVibrator = true;
	// 行情常亮
	public static boolean isScreenBright = true;

	/**
	 * The feeds write the trade logs (MyLog), which the log upload screen mails.
	 */
	public static boolean WriteLog = true;

	public static boolean gRestartOnce = true;
	/**
	 * Built with host() like the finals but not final, so it can be replaced at runtime; by
	 * default it uses the same host, port and service path as HTTPREQBASEURL.
	 */
	public static String updatetUrl = "http://" + host("203.0.113.10") + ":18082/ZDMobileDataService/version.xml";
	public static String Version = "";
	/** 最新小数位 (找不到对应字段名则默认2位小数)*/
	public static HashMap<String, Integer> tickLengthhashMap = new HashMap<String, Integer>();
	/**字段key 为合约名称，value为短名（中文）*/
	public static HashMap<String,String>  contractCHSNameMap = new HashMap<String,String>();
	public static HashMap<String,String>  currencyCHSNameMap = new HashMap<String,String>();			//汇率对应市场名称
	public static ArrayList<CommodityTradeTimeInfo> lstTradeTimeInfo = new ArrayList<CommodityTradeTimeInfo>();
	public static ArrayList<DstInfo> lstDstInfo = new ArrayList<DstInfo>();
	/**
	 * tradeDay, like gStartupTime, gMarketMinute, gMarketKLine, gContractInfoForOrder and
	 * gSelectJGT, starts as null, so readers must handle the unset case.
	 */
	public static Calendar tradeDay = null;
	/*****************************************k线全局变量**********************************************/
	public static final String KLINE_CYCLE = "kline_cycle";
	/**
	 * Key names that go with gKlineCycle, which defaults to MarketConst.DAY, and gKlineIndicator,
	 * which defaults to 0.
	 */
	public static final String KLINE_INDICATOR = "kline_indicator";
	/** 周期 */
	public static String gKlineCycle = MarketConst.DAY;
	/** 指标 */
	public static int gKlineIndicator = 0;
	// 记录盘口、分时、K线开关
	public static int gEntryKlineOrTimesOrOrder = 1;	//0:没有初始化、-1:在多合约中, 1:Kline图, 2:分时图, 3:挂单
	/** 分时数据 */
	public static MarketMinute gMarketMinute = null;
	/** K线历史数据 */
	public static MarketKLine gMarketKLine = null;
	/**
	 * Both intervals default to 1000, twice the 500 of MARKETTIMEINTERVAL.
	 */
	public static int chartTimeInterval = 1000;
	public static int profitTimeInterval = 1000;
	public static boolean isInPankouFragment = false ;//盘口界面布局隐藏 与 显示 判断，只显示 买卖卖卖 。4个委托价格
	/**
	 * 是否在盘口、分时、K线界面
	 */
	public static boolean isInTimeFragment = false;
	/**
	 * isInPankouFragment, isInTimeFragment and isInKlineFragment all start false, as do the three
	 * hasReceive flags below.
	 */
	public static boolean isInKlineFragment = false;
	/**
	 *  是否收到分时图基本信息
	 */
	public static boolean hasReceiveHandicapTimeBase = false;

	public static boolean hasReceiveTimeBase = false;
	public static boolean hasReceiveKlineBase = false;
	/*******************************设置止盈止损本地最后一条 no<存入Preference>***********************************/
	/** 存储key */
	public static String yingSunLocalNoSaveKey = "yingSunLocalNo";
	public  static int gWhereSetYingSun=0;	//0:不知道在哪里设置的 	1:分时图 	2:Kline图 	3:盘口掛单		4:交易-挂单详情 5:查询 6:我的
	/*******************************各个交易所是否hasSignData***********************************************/
	public static boolean isCMEMarket = false;
	/**
	 * Every exchange flag from isCMEMarket through isNeedNotifyEurexMarket starts false.
	 */
	public static boolean isCMECOMEXMarket = false;
	public static boolean isCMENYMEXMarket = false;
	public static boolean isCMECBTMarket = false;
	public static boolean isICEUSMarket = false;
	public static boolean isICEECMarket = false;
	public static boolean isICEEFMarket = false;
	public static boolean isHKEXMarket = false;
	public static boolean isNeedNotifyHKEXMarket = false;
	public static boolean hasHintNotifyHKEXMarket = false;
	public static boolean isEurexMarket = false;
	public static boolean isNeedNotifyEurexMarket = false;
	/*****************************港交所风控相关*********************************************/
	public static boolean isHKEXIsOverMaxTerminal = false;
	public static String HKEXOverMoney = "";
	/****************************用户密码到期相关***********************************************/
	/** 密码是否过时 */
	public static boolean ispasswdOverdue = false;
	/** 是否已经提示过用户密码过期了 */
	public static boolean ispasswdOverdueTipOff = false;

	public static ContractInfo gContractInfoForOrder = null;

	/*******************************接收上次登录信息相关***********************************************/
	public static String LastLoginInfo = "";
	public static ArrayList<LoginHistoryIpInfo> LoginSameIpList = new ArrayList<LoginHistoryIpInfo>();

	/***************************key保存全局交易借口号********************************************/
	public static String gCommonTraderNum = "1";

	/*************************是否需要下单确认*************************/
	public static boolean gNeedOrderComfirm = true;		//需要下单确认
	/**
	 * Key name that goes with gNeedOrderComfirm, whose default of true leaves order confirmation
	 * on until it is changed.
	 */
	public static final String ORDER_COMFIRM = "order_comfirm";

	public static String VERSIONCODE_KEY = "versioncode";
	/**
	 * VERSIONCODE_KEY and VOICEVERSION_KEY are not final, unlike ORDER_COMFIRM, so their key text
	 * can be reassigned.
	 */
	public static String VOICEVERSION_KEY = "voiceversion";
	/** 第一次登录取完持仓后，需要更新交易界面 */
	public static boolean gNeedUpdateChiCang = true;
	/** 是否出现crash */
	public static boolean gIsCrashException = false;

	/*************************记住密码**********************************/
	public static String REMEMBER_PASS_KEY = "rememberpass";
	/**
	 * gRememberPass starts false; REMEMBER_PASS_KEY holds its key name.
	 */
	public static boolean gRememberPass = false;

	/*************************启动时间**********************************/
	public static Calendar gStartupTime = null;

	/*************************系统时间重复提示**********************************/
	public static boolean isResetSysDialogShow = false;

	/***********************是否4个星期限制重新设置止盈止损*********************************/
	public static boolean gYingSunHasSet = false;
	/** 点击了第几页fragment 1啊为行情，2为期权，3为交易，4为查询，5为我的 */
	public static int gFragmentIndex = 0;

	/** 持仓列表 */
	public static ArrayList<OrderStatusInfo> gChiCangList = new ArrayList<OrderStatusInfo>();


	/*************************行情刷新 控制 **********************************/
	public static ArrayList<String> reqTraderMarketDataList = new ArrayList<String>();

	/*************************价格Listview height**********************************/
	public static int gPointPriceListViewHeight = 0;
	public static final String POINT_PRICE_LIST_VIEW_HEIGHT_TAG = "point_price_list_view_height_tag";

	/** 指点式下单时，买入下单份数 */
	public static int gPointPriceBuyValue = 1;
	/** 指点式下单时，卖出下单份数 */
	public static int gPointPriceSellValue = 1;
	/**
	 * Key names for gPointPriceBuyValue and gPointPriceSellValue, which both default to 1.
	 */
	public static final String POINT_PRICE_BUY_VALUE = "point_price_buy_value";
	public static final String POINT_PRICE_SELL_VALUE = "point_price_sell_value";
	public static int gInTraditionOrPointPrice = 0;			//只在盘口界面用到

	/** 主题选择 */
	public static int gThemeSelectValue = 0;
	/**
	 * Key name for gThemeSelectValue, which defaults to 0.
	 */
	public static final String THEME_SELECT_VALUE = "theme_select_value";


	/*************************网络连接**********************************/
	/**	判断网路是否被监听一次, 第一次认为没有网络*/
	public static boolean gIsNetBad = false;
	/**断网提醒*/
	public static boolean gIsNetDisconnect = false;

	/** true:刚启动，需要下载期权，不能弹框，控制gLoadChiCang*/
	public static boolean gIsDownloadOptionInChicang = false;
	/** 在后台 */
	public static boolean gIsInBackGround = false;
	/** 是否需要重新查询昨结算 */
	public static boolean gIsNeedReloadOldClose = true;
	/** true:用户登录，false:用户未登录 */
	public static boolean hasEnterApp = false;
	public static String serialContractNoEnd = "0000";

	/*************************引导**********************************/
	/** 连续非主力合约到各合约最新KEY */
	public static HashMap<String, String> gSeries2MainCodeMap = new HashMap<String, String>();
	/** 记录是否已经显示过引导页 */
	public static String HAS_SHOW_GREENHAND_KEY = "hasshowgreenhand";
	/** 记录是否显示过引导页 */
	public static String gHasShowGreenHand = "";

	/*************************防止不及时请求**********************************/
	public static boolean gChiCangInitIsOK = false;
	/** 资金是否初始化成功 */
	public static boolean gZiJinInitIsOK = false;

	/*************************自选线右滑 **********************************/
	/** 自选线里 点击了 右滑设置 */
	 public static boolean isShowMingXi = true ;

	/*************************常量**********************************/
	public static int gMarketPriceRise = -1426085;
	public static int gMarketPriceFall = -16733054;

	/*************************JGT 地址列表**********************************/
	public static ArrayList<JGTIpPort> gJGTList = new ArrayList<JGTIpPort>();
	/**
	 * gSelectJGT stays null until assigned, even when gJGTList has entries, since nothing in this
	 * class links the two.
	 */
	public static JGTIpPort gSelectJGT = null;

	public static final String SELECTJGTID = "selectjgtid";
	public static int gJGTSelectId = 1300;


}
