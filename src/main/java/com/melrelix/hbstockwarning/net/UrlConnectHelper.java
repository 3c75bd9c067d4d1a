/*
 * Holds the backend addresses and request names the app uses, and switches a group of mutable base
 * paths between production, simulation and test servers. setEnvironment records the chosen code
 * and calls one of three setters. Each setter overwrites service_path, html_service_path,
 * VERSION_URL, head_image_path and accountstate_query_service_path together, and getServer and
 * getHTMLServer read back the first two. Until a setter runs, those fields keep their production
 * initializers. The remaining constants are host-less request names, often of the form
 * service.method, some ending in a query prefix for the caller to complete, plus absolute page
 * addresses that no setter changes.
 */
package com.melrelix.hbstockwarning.net;

import com.melrelix.hbstockwarning.tools.HBECLog;

/**
* 类介绍：连接URL
*/
public class UrlConnectHelper {

	 /**
     * 测试环境
     */
    public static final int ENVIRONMENT_TEST = 3;
    /**
     * 仿真环境
     */
    public static final int ENVIRONMENT_SIMULATION = 2;
    /**
     * 生产环境
     */
    public static final int ENVIRONMENT_PRODUCT = 1;
	
    
	/**
	 * Last code passed to setEnvironment. It stays 0 until that method is first called, and 0
	 * matches none of the three environment constants. An unknown code is stored too, so this
	 * field can name an environment that the path fields do not reflect.
	 */
	public static int CurrentEnvironmnet;
	/**
     * 存放在用户偏好设置中的key键值
     */
    public final static String DEFAULT_FLAG = "flag";
    
	/****************************-------androidIP&HTTP相关-------*********************************/
	// test测试环境
	public static final String test_service_path = "http://api.dev.stockapp.example:8089/";
	// production生产环境
	public static final String product_service_path = "https://api.stockapp.example/";
	// simulation仿真环境
	public static final String simulation_service_path = "http://api-wwwtest.stockapp.example/";
	/**
	 * H5 page base addresses; the environment setters copy exactly one of these three into
	 * html_service_path.
	 */
	public static final String html_product_service_path = "http://gupiao.stockapp.example/";
	/**
	 * The test H5 base is a bare IP address with no port, unlike the host names used for the other
	 * two environments.
	 */
	public static final String html_test_service_path = "http://10.0.30.227/";
	public static final String html_simulation_service_path = "http://gupiao-wwwtest.stockapp.example/";
	// VERSION升级
	public static final String product_h5_version_update = "http://e.stockapp.example/s/intro ";
	
	/**
	 * Test and simulation hold the same version-update string, so switching between those two
	 * environments leaves VERSION_URL with the same value.
	 */
	public static final String test_h5_version_update = "http://e-wwwtest.stockapp.example/s/intro";
	
	/**
	 * Only the production setter assigns a different VERSION_URL from this one.
	 */
	public static final String simulation_h5_version_update = "http://e-wwwtest.stockapp.example/s/intro";
	
	// 用户头像存放路径
	public static String URL_USER_HEADER_PHOTO_PRODUCT = "http://s.stockapp.example/fs/images/";
	/**
	 * Not final, unlike the service bases above. Both the test and the simulation setters copy
	 * this path into head_image_path, so the other avatar path is used only in production.
	 */
	public static String URL_USER_HEADER_PHOTO_SIMULATIONS = "http://s-wwwtest.stockapp.example/fs/images/";
	/************************* HTML **********************************/
	/**
	 * 风险揭示书
	 */
	public static final String HTML_RISK = "http://static.stockapp.example/m/qianqian/risk/risk.htm";
	
	/**
	 * 立即退市风险声明
	 */
	public static final String HTML_DELISTING_RISK = "http://static.stockapp.example/m/qianqian/risk/delisting_risk.htm";
	
	/**
	 * 常见问题
	 */
	public static final String HTML_FREQUENTLY_ASKED_QUESTIONS = "http://static.stockapp.example/m/qianqian/faq3.1/index.html";
	
	/**
	 * 委托失败说明
	 */
	public static final String HTML_ENTRUST_FAILED = "http://static.stockapp.example/m/qianqian/faq/faq_five_listsix.html";
	
	/**
	 * 帮助-协议协议
	 */
	public static final String HTML_AGREEMENT = "https://static.stockapp.example/page/account/h5/help/agreement.html";
	
	/** 公司简介 */
	public static final String HTML_Profiles = "news/profiles";
	/** 股东信息 */
	public static final String HTML_Shareholder = "news/shareholder";
	
	/**
	 * These mutable bases start at production values, so any read before setEnvironment is called
	 * returns the production addresses.
	 */
	public static String service_path = product_service_path;
	/**
	 * Read through getHTMLServer; changed only by the three environment setters or by direct
	 * assignment, since the field is public.
	 */
	public static String html_service_path = html_product_service_path;
	/**
	 * 用户图片路径
	 */
	public static String head_image_path = URL_USER_HEADER_PHOTO_PRODUCT;

	/**
	 * Starts on the production version page, matching the other initializers so that all five
	 * fields describe one environment at load time.
	 */
	public static String VERSION_URL = product_h5_version_update;
	
	/**
	 * The qualified class name lets this initializer refer to a constant declared further down the
	 * class. Because that constant is a compile-time String, its value is already fixed here and
	 * this field does not start out null.
	 */
	public static String accountstate_query_service_path = UrlConnectHelper.URL_QUERY_ACCOUNTOPEN_STATE_PRODUCT_SERVER;
	/**************************************************************************/
	
	
	/**
     * 设置环境变量
     * @param environment
     */
    public static void setEnvironment(int environment) {
    	
        // Assigned before the switch, so an unrecognised code still replaces the recorded
        // environment while every path stays unchanged.
        CurrentEnvironmnet = environment;

        // Example: setEnvironment(2) matches ENVIRONMENT_SIMULATION, calls
        // setEnvironmentSimulation and logs the simulation message. setEnvironment(4) reaches
        // default and changes no path.
        switch (environment) {
	        // Each case calls its setter before logging, so the log line appears only after the
	        // paths have been switched.
	        case ENVIRONMENT_PRODUCT:
	        	setEnvironmentProduct();
	            HBECLog.i("UrlConnectHelper", "当前为========生产环境");
	            break;
	        case ENVIRONMENT_SIMULATION:
	        	setEnvironmentSimulation();
	            HBECLog.i("UrlConnectHelper", "当前为========仿真环境");
	            break;
	        case ENVIRONMENT_TEST:
	        	setEnvironmentTest();
	            HBECLog.i("UrlConnectHelper", "当前为========测试环境");
	            break;
	        // Unknown codes leave every path as it was and write no log line.
	        default:
	        	break;
        }
    }
    
    /**
     * 设置生产环境
     */
    public static void setEnvironmentProduct(){
    	/** 请求服务器地址 */
		service_path = product_service_path;
		/** 请求服务器地址(H5) */
		html_service_path = html_product_service_path;

		// Each setter must assign all five fields. A field left out would keep the value from the
		// previously selected environment.
		VERSION_URL = product_h5_version_update;
		/**
		 * 用户图片路径
		 */
		head_image_path = URL_USER_HEADER_PHOTO_PRODUCT;
		// Production pairs with the production account-opening host, which, like the other two, is
		// stored separately from service_path.
		accountstate_query_service_path = URL_QUERY_ACCOUNTOPEN_STATE_PRODUCT_SERVER;
    }
    
    /**
     * 设置测试环境
     */
    public static void setEnvironmentTest(){
    	/** 请求服务器地址 */
		
		service_path = test_service_path;
		/** 请求服务器地址(H5) */
		html_service_path = html_test_service_path;
		// Test reuses the simulation version page and the simulation avatar path. Only its service
		// base, H5 base and account-state host differ from simulation.
		VERSION_URL = test_h5_version_update;
		/**
		 * 用户图片路径
		 */
		head_image_path = URL_USER_HEADER_PHOTO_SIMULATIONS;
		// The test account-state host is an internal IP address with an explicit port.
		accountstate_query_service_path = URL_QUERY_ACCOUNTOPEN_STATE_TEST_SERVER;
    }
    
    /**
     * 设置仿真环境
     */
    public static void setEnvironmentSimulation(){
    	/** 请求服务器地址 */
		service_path = simulation_service_path;
		/** 请求服务器地址(H5) */
		html_service_path = html_simulation_service_path;

		// Same string as the test value, so this assignment and the test one leave VERSION_URL
		// identical.
		VERSION_URL = simulation_h5_version_update;
		/**
		 * 用户图片路径
		 */
		head_image_path = URL_USER_HEADER_PHOTO_SIMULATIONS;
		// Simulation uses its own internal account-state host, also with an explicit port, rather
		// than the test one.
		accountstate_query_service_path = URL_QUERY_ACCOUNTOPEN_STATE_SIMULATION_SERVER;
    }
	
	/**
	 * Request names from here down carry no scheme or host. getServer supplies a base address, but
	 * the shown code joins no name to it.
	 */
	public static final String URL_API_LOGIN = "apiLogin";
	
	/****************************-------login相关-------********************************/
	public static final String  URL_SEND_SMS = "mobileAccountService.sendVerifyCode"; //发送短信验证码
	/**
	 * The login group uses service.method names on a mobile account service; nothing in them
	 * changes with the environment.
	 */
	public static final String  URL_CHECK_VALIDATE_CODE = "mobileAccountService.checkVerifyCode"; //校验验证码
	public static final String  URL_RESET_LOGIN_PWD = "mobileAccountService.resetPassword"; //重置登录密码
	public static final String  URL_REGISTER = "mobileAccountService.regist";//注册
	public static final String  URL_RETRIEVE_LOGIN_PWD = "mobileAccountService.retrievePassword";//找回登录密码
	/**
	 * Absolute page addresses fixed to one host; no environment setter touches these two.
	 */
	public static final String  URL_ABOUT = "http://www.stockapp.example/mobile/intro/about";//关于
	public static final String  URL_DISCLAIMER = "http://www.stockapp.example/mobile/intro/disclaimer";//免责声明
	
	
	/* 昵称修改 */
	public static final String URL_RESET_NICKNAME = "accountService.updateNicknameByIdService";
	
	/* 服务器端获得当前时间 */
	public static final String URL_GET_CURRENT_DATE ="commonUtilsService.getCurrentDate";
	
	/* 头像修改*/
	public static final String URL_IMAGE_UPDATE = "uploadService.uploadImgService"; //头像上传

	/***************************query数据查询***************************/
	public static final String URL_QUERY_MYPROPERTYMAIN_DATA = "securityFinanceService.queryFinanceAccountWithProfit";//部分我的资产数据查询
	/**
	 * Mixed-case names such as this one are ordinary constants like the upper-case ones around
	 * them; callers must use them exactly as spelled.
	 */
	public static final String URL_QueryHoldPosition = "securityFinanceService.queryHoldPosition";//部分我的资产 个股查询历史持仓
	public static final String URL_GetExistence = "securityRelationService.getExistence";//担保券是否存在
	public static final String URL_QUERY_MYPROPERTYACCOUNTSIMPLE_DATA = "securityFinanceService.queryFinanceAccountSimple";//部分我的资产 查询轻量级信用账户
	public static final String URL_QUERY_MYPROPERTHOLDINGLIST_DATA = "securityFinanceService.queryHoldPositions";//部分我的资产 查询持仓列表
	public static final String URL_QUERY_STOCK_LIST = "stockService.queryStockList";//常用个股列表查询
	/**
	 * Sent after a photo is taken so that the server records the new image name; the upload itself
	 * uses URL_IMAGE_UPDATE.
	 */
	public static final String URL_NOTICE_SERVER_CHANGE_PHOTO = "accountService.updateAccountService";//拍照后，通知服务器图片名变换url
	/**
	 * Same stockService prefix as the stock list query above; only the method part differs.
	 */
	public static final String URL_TOPCHANGESSTOCKS = "stockService.queryTopChangesStocks";//涨幅排行
	
	/**获取指定日期的历史利润*/
	public static final String URL_QUERY_MYPROPERTY_PROFITHISTORY_RESULT = "dailyProfitService.queryLastDays";
	/***************************机构帐号***************************/
	/**查询股票账户*/
	public static final String URL_FIND_ACCOUNT_INFO = "stockAccountService.findAccountInfo";
	/**
	 * Enables trading permission on a stock account; it sits with the other stockAccountService
	 * requests.
	 */
	public static final String URL_activate_exchange_permission = "stockAccountService.activateExchangePermission";//股票账号开通交易权限接口
	/**校验交易密码*/
	public static final String URL_VERIFY_TRADE_PWD = "stockAccountService.verifyTradePassword";
	
	 /**关联证券账户*/
    public static final String URL_CONNECT_SECURITY_ACCOUNT = "stockAccountService.connectSecurityAccount";
    
    /**授予条件单交易权限*/
    public static final String URL_CONDIORDER_ACCEPT_SERVICECONTACT = "stockAccountService.grantConditionTradePermission";
	
	/***************************大字版股票***************************/
	/**三大指数*/
	public static final String URL_BIGTHREE_STOCK_DATA = "stockService.getMarketDP";
	/**行业概念涨跌列表*/
	public static final String URL_TYPESTOCK_LIST = "stockService.queryIndustryConceptChange";
	/**六类证券推荐*/
	public static final String URL_SIX_SYSTEM_STOCK = "stockService.queryRecommendedStocks";
	/***行情大类列表查询接口*/
    public static final String URL_Market_QueryChange = "stockService.queryChange";
    /***查询行情某个大类以外的所有分类列表*/
    public static final String URL_More_Fund_List = "stockService.queryExchangeInsideFundList";
    /**基金涨幅排行*/
    public static final String URL_Fund_Market = "stockService.queryTopChangesFunds";
    /**分级基金实时行情*/
    public static final String URL_Fund_Detail = "structuredFundService.queryRealTimeQuotes";
    /**分级基金分时数据*/
    public static final String URL_Fund_TimeSeries = "structuredFundService.queryFundMarketTimeSeries";
    /**分级基金日K线*/
    public static final String URL_Query_DailyKLine = "structuredFundService.queryDailyKLine";
    /**分级基金五日线*/
    public static final String URL_Query_FiveDayLine = "structuredFundService.queryFiveDayLine";
    /**分级基金净值线*/
    public static final String URL_Query_NetValueLine = "structuredFundService.queryNetValueLine";
    /**分级基金周K线*/
    public static final String URL_Query_WeeklyKLine = "structuredFundService.queryWeeklyKLine";
	/***板块成份股*/
	public static final String URL_Market_QueryCONSTITUENTSTOCKS = "stockService.queryConstituentStocks";
	
	/**行情大类新闻列表查询接口*/
    public static final String URL_News_List = "newsService.queryNewsList";
	/***财务概况*/
	public static final String URL_FINANCE_SEARCH = "searchService.searchFinance";
	/***查询股票备忘录列表接口*/
	public static final String getFollowStockList = "followStockService.query";
	/***添加股票备忘录接口*/
	public static final String URL_FOLLOW_STOCK = "followStockService.follow";
	/**取关股票*/
	public static final String URL_CANCEL_FOLLOW_STOCK = "followStockService.unfollow";
	/**取关股票(带参数)*/
	public static final String unFollowStock = "followStockService.unfollow?";
	/***置顶接口*/
	public static final String stickFollowStock = "followStockService.stickStock?";
	/**删除股票*/
	public final static String deleteFollowStock ="stockService.deleteFunds?portalfreefund=";
	/**查询个股是否已被关注接口*/
	public static final String URL_SEARCH_STORED_FOLLOW_STATE = "stockService.queryStockFollowState";
	/**查询股票数据接口*/
	public static final String URL_STOCK_SEARCH = "stockService.searchVarietySecurity";
	/**查询股票日K数据接口*/
	public static final String URL_GET_KLINE_DATA = "financeDataTimeSeries.queryTimeSeriesEntites?qJson=";
	/**查询股票分时数据接口*/
	public static final String URL_GET_TIMES_DATA = "financeData.queryMarket?qJson=";
	/**查询股票分时成交数据接口*/
	public static final String URL_QUERY_TRADE_TIME = "financeData.queryEntites?qJson=";
	
	/**////////////////////////////////////////////////////交易////////////////////////////////////////////////////**/
	/** 交易下单 */
	public static final String URL_ENTRUST_STOCK = "stockExchangeService.entrustStock";
	/** 交易查询快速财务概况 */
	public static final String URL_QUERY_QUICK_FINANCIAL_OVERVIEW = "stockExchangeService.queryAvailableNum";
	
	/** 撤单 */
	public static final String URL_REVOKE_ENTRUST = "orderService.revokeEntrust";
	/** 撤单查询页面 */
	public static final String URL_Revoking_Record_List = "orderService.queryRevokingRecord";
	/** 委托查询 */
	public static final String URL_QUERY_ENTRUST_RECORDS = "orderService.queryEntrustRecords";
	
	/**查询银证关系*/
    public static final String URL_QUERY_TRANSACCOUNT_QUIRERELATION_DATA = "bankSecurityService.queryBankSecurityRelation";
    /**近6个月资金流水查询*/
    public static final String URL_QUERY_TRANSACCOUNT_LASTMONTHS_BANKAPPLY_LISTRESULST_DATA = "bankSecurityService.queryLastMonthsBankApplyHistory";
    /**查询银行资金余额*/
    public static final String URL_QUERY_TRANSACCOUNT_QUIRERRANKREMAINING_DATA = "bankSecurityService.queryBankBalance";
    /**银行转证券*/
    public static final String URL_QUERY_TRANSACCOUNT_RANK2SEC_RESULST_DATA = "bankSecurityService.transferBank2Security";
    /**证券转银行*/
    public static final String URL_QUERY_TRANSACCOUNT_SEC2RANK_RESULST_DATA = "bankSecurityService.transferSecurity2Bank";
    
    /* 更新推送别名 */
    public static final String URL_PUSH_ALIAS = "warnSettingService.updateDeviceALias";
    
   /* 推送模块 */
    public static final String selStrategy = "warnStrategyService.find?model=";
    /**
     * Names ending in = expect the caller to append one parameter value directly after the string.
     * Names ending in ? expect the caller to append a whole query string.
     */
    public static final String warnStrategySetup = "warnStrategyService.setUpStrategy?list=";
    public static final String selRemindMessage = "warnRemindService.findPage?model=";
    /**
     * Holds the same string as selRemindMessage, so both constants produce one and the same
     * request.
     */
    public static final String selRemindIndexMessage = "warnRemindService.findPage?model=";
    /**
     * Uses list rather than findPage on the same service, and it also takes the model parameter
     * appended after the =.
     */
    public static final String selRemindListMessage = "warnRemindService.list?model=";
    public static final String remindDeleteAll = "warnRemindService.remindDeleteAll?model=";
    /**
     * Ends with ? alone, so the caller builds all the parameter pairs itself.
     */
    public static final String remindDeleteByType = "warnRemindService.deleteByType?";
    public static final String remindGetUnReadMsgsCount = "warnRemindService.countMsgNum?";
    /**
     * Ends with neither ? nor =, so nothing in the string shows how parameters are attached.
     */
    public static final String URL_MOBILE_TERMINAL_INFO = "warnTerminalInfoService.getMobileTerminalInfo";
    /**
     * Query and update of the settings share the model= suffix and differ only in the method name.
     */
    public static final String URL_SETTING_SEL = "warnSettingService.find?model=";//查询设置信息
    public static final String URL_SETTING_UPDATE = "warnSettingService.update?model=";//全局设置信息
    
    
    /**开户状态查询*/
    public static final String URL_QUERY_ACCOUNTOPEN_STATE_DATA = "ServiceAction/com.clientIdSynch.action.qqStockOpenAccAction?";
    /**开户状态查询地址*/
    public static final String URL_QUERY_ACCOUNTOPEN_STATE_PRODUCT_SERVER = "http://mk.stockapp.example/";
    /**开户状态查询仿真地址*/
    public static final String URL_QUERY_ACCOUNTOPEN_STATE_SIMULATION_SERVER = "http://10.0.30.15:8080/";
    /**开户状态查询测试地址*/
    public static final String URL_QUERY_ACCOUNTOPEN_STATE_TEST_SERVER = "http://10.0.31.36:8080/";
    
    /**条件单消息提醒消息清空地址*/
    public static final String URL_DELETE_CONDIORDER_MSGLIST_DATA = "warnRemindService.emptyConditionMsg?";
    /**条件单消息标记已读地址*/
    public static final String URL_CLSUNREAD_CONDIORDER_MSGLIST_DATA = "warnRemindService.markAsRead?";
    /**条件单消息列表查询地址*/
    public static final String URL_QUERY_CONDIORDER_MSGLIST_DATA = "warnRemindService.listConditionMsg?";
    
    /**条件单消息未读消息地址*/
    public static final String clsUnReadMsgStatus = "warnRemindService.updateMessageStatus?";
    
    /**********************   条件单   START   **********************/
	public static String URL_HEALTH_CHECK = "hbec/healthCheck.htm";
	/**
	 * Condition-order requests all call one conditionTradeService with different methods. Only the
	 * first, the paged query, has a comment naming its purpose.
	 */
	public static final String URL_ConditionalOrder = "conditionTradeService.findPage";//条件单分页查询
	/**
	 * Holds the same string as URL_ConditioTrade_SaveBatching further down, so either constant
	 * yields the same request.
	 */
	public static final String URL_ConditionalTradeFacadeSaveTurnBatching = "conditionTradeService.saveBatching";
	public static final String URL_ConditionalTradeFacadeSaveTurnPoint = "conditionTradeService.saveTurnPoint";// 拐点单保存
	public static final String URL_ConditionalTradeFacadeSave = "conditionTradeService.save";
	public static final String URL_Delete_Conditinal_Order = "conditionTradeService.delete";
	/**
	 * Same request name as URL_CONDIORDER_ENTRUST_MANUAL except that this one has no trailing ?.
	 */
	public static final String URL_Conditinal_Entrust_Manual = "conditionTradeService.entrustManual";
	public static final String URL_ConditioTrade_SaveGrid = "conditionTradeService.saveGrid";
	public static final String URL_ConditioTrade_SaveBatching = "conditionTradeService.saveBatching";
	/**
	 * Pause and resume form a pair on the same service and take no query suffix in the string
	 * itself.
	 */
	public static final String URL_PAUSE_CONDIORDER_DATA = "conditionTradeService.pause";//暂停挂单接口
    public static final String URL_RESUME_CONDIORDER_DATA = "conditionTradeService.resume";//恢复挂单接口
    public static final String URL_QUERY_CONDIORDER_MONITORLIST_DATA = "conditionTradeService.findMonitorPageWithMarket";//条件单监控页面,查询列表接口
    public static final String URL_QUERY_CONDIORDER_ENTRUSTLIST_DATA = "conditionTradeService.findCurrentEntrust";//条件单当日委托列表
    public static final String URL_QUERY_CONDIORDER_HISTORYLIST_DATA = "conditionTradeService.queryHistory";//条件单历史委托列表
    /**
     * Adds a trailing ? to the manual-entrust name, so the caller appends the query string
     * directly.
     */
    public static final String URL_CONDIORDER_ENTRUST_MANUAL = "conditionTradeService.entrustManual?";//条件单转手动接口
    /**
     * Detail query for the condition orders of a single stock; the name has no parameter suffix.
     */
    public static final String URL_QUERY_SINGLESTOCK_CONDIORDER_ENTRUSTLIST_DATA = "conditionTradeService.detail";
	/**********************  条件单   END   *************************/
	
	public static String getServer() {
		// Returns whatever the last environment setter wrote, or the production base if no setter
		// has run.
		return service_path;
	}
	
	/**
	 * Same pattern as getServer, but for the H5 page base. Test returns the IP-based address, and
	 * the other two return host names.
	 */
	public static String getHTMLServer(){
		return html_service_path;
	}
	
}
