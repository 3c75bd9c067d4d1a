/*
 * Part of the stand-in API server: the endpoints of one part of the app, answered from this
 * class's own state.
 */
package standin.api;

import static standin.api.AccountEndpoints.model;
import static standin.api.AccountEndpoints.str;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonObject;

/**
 * Ordinary trade, orders, property and bank transfers: each securities account keeps its cash,
 * holdings, entrusts, transfers, opened exchange permissions and daily profits.
 */
public final class TradeEndpoints {
	private TradeEndpoints() {
	}

	/** A security of market-securities.txt with its current price. */
	public static final class Security {
		public final String code;
		public final String exchange;
		public final int securityType;
		public final String name;
		public final BigDecimal previousClose;
		public final BigDecimal price;

		Security(String code, String exchange, int securityType, String name, BigDecimal previousClose, BigDecimal changePercent) {
			this.code = code;
			this.exchange = exchange;
			this.securityType = securityType;
			this.name = name;
			this.previousClose = previousClose;
			// The price is computed once, as the file's previous close moved by its change percent
			// (to 3 places for security type 3, else 2), and it never changes afterwards. A live
			// market quote moves during the session; here every quote, limit check, valuation and
			// deal reads this one fixed value.
			this.price = previousClose.multiply(BigDecimal.ONE.add(changePercent.movePointLeft(2))).setScale(securityType == 3 ? 3 : 2, RoundingMode.HALF_UP);
		}
	}

	static final class Holding {
		final Security sec;
		int amount;
		int sellAvailable;
		BigDecimal cost = BigDecimal.ZERO;

		Holding(Security sec) {
			this.sec = sec;
		}
	}

	/** One entrust as OrderBean shows it. */
	static final class Entrust {
		Security sec;
		int entrustType;
		int entrustAmount;
		BigDecimal entrustPrice;
		int entrustCode;
		int resultCode;
		String resultMsg;
		String note = "";
		long entrustDate;
		int transacAmount;
		BigDecimal transacPrice = BigDecimal.ZERO;
		long transacDate;
		int revokeAmount;
		BigDecimal frozen = BigDecimal.ZERO;
		BigDecimal commission = BigDecimal.ZERO;
		BigDecimal stampTax = BigDecimal.ZERO;
		BigDecimal transferFee = BigDecimal.ZERO;
	}

	static final class Transfer {
		String applyNumber;
		int type;
		BigDecimal amount;
		BigDecimal balance;
		long applyTime;
	}

	/** One securities account: funds, holdings, entrusts, transfers. */
	public static final class Account {
		/**
		 * Every new account starts with the same fixed funds: 100000.00 cash, 50000.00 in the
		 * bank, and 123456 as both its bank and finance password. A real brokerage account carries
		 * its own balances and passwords.
		 */
		BigDecimal cash = new BigDecimal("100000.00");
		BigDecimal frozen = BigDecimal.ZERO;
		BigDecimal bank = new BigDecimal("50000.00");
		final Map<String, Holding> holdings = new LinkedHashMap<>();
		final List<Entrust> entrusts = new ArrayList<>();
		final List<Transfer> transfers = new ArrayList<>();
		final Set<Integer> permissions = ConcurrentHashMap.newKeySet();
		/** Closed days' profit, oldest first (yyyy-MM-dd midnight → profit). */
		final Map<Long, BigDecimal> dailyProfits = new LinkedHashMap<>();
		String bankPassword = "123456";
		String financePassword = "123456";
	}

	static final Map<String, Security> SECURITIES = new LinkedHashMap<>();
	static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
	/** Account-opening applications by mobile number and their state (RelatingAccountFragment.ACCOUNTOPEN_STATE_*). */
	static final Map<String, Integer> OPEN_APPLICATIONS = new ConcurrentHashMap<>();
	static final AtomicInteger ENTRUST_CODES = new AtomicInteger(5000);
	static final AtomicInteger APPLY_NUMBERS = new AtomicInteger(880000);

	/** Opened exchange permissions (RiskTipActivity types). */
	public static final int PERMISSION_GEM = 12;
	public static final int PERMISSION_RWM = 21;
	/** The delisting board of either exchange: the app opens 31 from both of its codes (-3, -4). */
	public static final int PERMISSION_DFM = 31;

	static {
		try (InputStream in = TradeEndpoints.class.getResourceAsStream("market-securities.txt")) {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = r.readLine()) != null) {
				if (line.startsWith("#") || line.trim().isEmpty()) {
					continue;
				}
				String[] f = line.split("\t");
				Security s = new Security(f[0], f[1], Integer.parseInt(f[2]), f[3], new BigDecimal(f[5]), new BigDecimal(f[6]));
				SECURITIES.put(key(s.code, s.exchange), s);
			}
		} catch (Exception e) {
			throw new IllegalStateException("market-securities.txt", e);
		}
	}

	static void register(ApiServer api) {
		api.on("ServiceAction/com.clientIdSynch.action.qqStockOpenAccAction", TradeEndpoints::openAccountState);
		api.on("stockAccountService.activateExchangePermission", TradeEndpoints::activatePermission);
		api.on("securityFinanceService.queryFinanceAccountWithProfit", TradeEndpoints::accountWithProfit);
		api.on("securityFinanceService.queryFinanceAccountSimple", TradeEndpoints::accountSimple);
		api.on("securityFinanceService.queryHoldPositions", TradeEndpoints::holdPositions);
		api.on("securityFinanceService.queryHoldPosition", TradeEndpoints::holdPosition);
		api.on("dailyProfitService.queryLastDays", TradeEndpoints::lastDays);
		api.on("stockExchangeService.queryAvailableNum", TradeEndpoints::availableNum);
		api.on("stockExchangeService.queryAvailableNum ", TradeEndpoints::availableNum);
		api.on("stockExchangeService.entrustStock", TradeEndpoints::entrustStock);
		api.on("orderService.queryEntrustRecords", TradeEndpoints::entrustRecords);
		api.on("orderService.queryRevokingRecord", TradeEndpoints::revokingRecords);
		api.on("orderService.revokeEntrust", TradeEndpoints::revokeEntrust);
		api.on("bankSecurityService.queryBankSecurityRelation", TradeEndpoints::bankRelation);
		api.on("bankSecurityService.transferBank2Security", call -> transfer(call, true));
		api.on("bankSecurityService.transferSecurity2Bank", call -> transfer(call, false));
		api.on("bankSecurityService.queryLastMonthsBankApplyHistory", TradeEndpoints::transferHistory);
	}

	// ---- state access for tests and the other parts ----

	static String key(String code, String exchange) {
		return code + "." + (exchange == null ? "" : exchange.toLowerCase());
	}

	public static Security security(String code, String exchange) {
		Security s = SECURITIES.get(key(code, exchange));
		if (s == null && exchange == null) {
			for (Security x : SECURITIES.values()) {
				if (x.code.equals(code) && x.securityType != 5) {
					return x;
				}
			}
		}
		return s;
	}

	/** The account of the caller's related customer number (or of the user, or a shared one). */
	public static Account account(ApiServer.Call call) {
		String owner = call == null ? null : AccountEndpoints.relatedCustomerNo(call.userId);
		if (owner == null) {
			owner = call == null || call.userId == null ? "-" : call.userId;
		}
		return ACCOUNTS.computeIfAbsent(owner, k -> newAccount());
	}

	private static Account newAccount() {
		Account a = new Account();
		// Every new account is seeded with the same two holdings and seven days of fixed daily
		// profits, all dated back from today, rather than with any real history.
		Holding h = new Holding(security("600000", "sh"));
		h.amount = 1000;
		h.sellAvailable = 1000;
		h.cost = new BigDecimal("9500.00");
		a.holdings.put(key(h.sec.code, h.sec.exchange), h);
		Holding h2 = new Holding(security("000002", "sz"));
		h2.amount = 500;
		h2.sellAvailable = 500;
		h2.cost = new BigDecimal("4250.00");
		a.holdings.put(key(h2.sec.code, h2.sec.exchange), h2);
		long today = today();
		// the buys the holdings came from, in the history records
		a.entrusts.add(bought(h2, today - 40 * 86400000L));
		a.entrusts.add(bought(h, today - 20 * 86400000L));
		int[] profits = {120, -80, 45, 210, -30, 60, -150};
		for (int i = profits.length; i >= 1; i--) {
			a.dailyProfits.put(today - i * 86400000L, new BigDecimal(profits[profits.length - i]));
		}
		return a;
	}

	/** A dealt buy of a whole holding at its cost price, at 10:00 of the given day. */
	private static Entrust bought(Holding h, long day) {
		Entrust e = new Entrust();
		e.sec = h.sec;
		e.entrustType = 1;
		e.entrustAmount = h.amount;
		e.entrustPrice = h.cost.divide(new BigDecimal(h.amount), 2, RoundingMode.HALF_UP);
		e.entrustCode = ENTRUST_CODES.incrementAndGet();
		e.entrustDate = day + 10 * 3600000L;
		e.transacAmount = h.amount;
		e.transacPrice = e.entrustPrice;
		e.transacDate = e.entrustDate;
		e.resultCode = 6;
		e.resultMsg = "已成交";
		return e;
	}

	public static int holdingAmount(ApiServer.Call call, String code, String exchange) {
		Holding h = account(call).holdings.get(key(code, exchange));
		return h == null ? 0 : h.amount;
	}

	public static BigDecimal cash(ApiServer.Call call) {
		return account(call).cash;
	}

	/** Net assets (holdings at the current price, cash and frozen funds) as the overview shows it. */
	public static BigDecimal assetsEquity(ApiServer.Call call) {
		return (BigDecimal) overview(account(call)).get("assetsEquity");
	}

	public static BigDecimal todayProfit(ApiServer.Call call) {
		return todayProfit(account(call));
	}

	public static int transferCount(ApiServer.Call call) {
		return account(call).transfers.size();
	}

	/** Whether the account opened the given exchange permission (RiskTipActivity types). */
	public static boolean hasPermission(ApiServer.Call call, int type) {
		return account(call).permissions.contains(type);
	}

	/** Makes a bank transfer as bankSecurityService would, with the account's passwords. */
	public static Object bankTransfer(String userId, String amount, boolean toSecurity) {
		Map<String, String> p = new LinkedHashMap<>();
		p.put("amount", amount);
		p.put("bankPassword", "123456");
		p.put("financePassword", "123456");
		return transfer(new ApiServer.Call(p, userId), toSecurity);
	}

	public static BigDecimal bankBalance(ApiServer.Call call) {
		return account(call).bank;
	}

	/** Places an entrust as the app would (for tests that need one to revoke); returns its code. */
	public static int placeEntrust(ApiServer.Call call, String code, String exchange, int type, String price, int num) {
		Entrust e = entrust(account(call), security(code, exchange), type, new BigDecimal(price), num, new StringBuilder());
		return e == null ? -1 : e.entrustCode;
	}

	/** The result code of an entrust (2 pending, 6 dealt, 8 revoked), or -1. */
	public static int entrustState(ApiServer.Call call, int entrustCode) {
		for (Entrust e : account(call).entrusts) {
			if (e.entrustCode == entrustCode) {
				return e.resultCode;
			}
		}
		return -1;
	}

	/**
	 * Creates an entrust (for the app's orders and triggered conditional orders); returns it, or
	 * null when it is refused, which stays in the records as 委托失败 with the reason.
	 */
	static synchronized Entrust entrust(Account a, Security sec, int entrustType, BigDecimal price, int num, StringBuilder error) {
		Entrust e = new Entrust();
		e.sec = sec;
		e.entrustType = entrustType;
		e.entrustAmount = num;
		e.entrustPrice = price;
		e.entrustCode = ENTRUST_CODES.incrementAndGet();
		e.entrustDate = System.currentTimeMillis();
		if (num <= 0 || (entrustType == 1 && num % 100 != 0)) {
			error.append("委托数量不正确");
			return refused(a, e, error);
		}
		// The price band is ±10% of the previous close for every security, whatever its board or
		// name. The exchanges set different limits for different boards.
		if (price.signum() <= 0 || price.compareTo(sec.previousClose.multiply(new BigDecimal("1.1"))) > 0
				|| price.compareTo(sec.previousClose.multiply(new BigDecimal("0.9"))) < 0) {
			error.append("委托价格超出涨跌停范围");
			return refused(a, e, error);
		}
		BigDecimal money = price.multiply(new BigDecimal(num)).setScale(2, RoundingMode.HALF_UP);
		Holding h = a.holdings.get(key(sec.code, sec.exchange));
		if (entrustType == 1) {
			if (money.compareTo(a.cash) > 0) {
				error.append("可用资金不足");
				return refused(a, e, error);
			}
			a.cash = a.cash.subtract(money);
			a.frozen = a.frozen.add(money);
			e.frozen = money;
		} else {
			if (h == null || h.sellAvailable < num) {
				error.append("可卖数量不足");
				return refused(a, e, error);
			}
			h.sellAvailable -= num;
		}
		a.entrusts.add(e);
		// A buy at or above the current price, or a sell at or below it, deals at once.
		boolean deals = entrustType == 1 ? price.compareTo(sec.price) >= 0 : price.compareTo(sec.price) <= 0;
		if (deals) {
			deal(a, e);
		} else {
			e.resultCode = 2;
			e.resultMsg = "已报";
		}
		return e;
	}

	private static Entrust refused(Account a, Entrust e, StringBuilder error) {
		e.resultCode = 3;
		e.resultMsg = "委托失败";
		e.note = error.toString();
		a.entrusts.add(e);
		return null;
	}

	private static void deal(Account a, Entrust e) {
		BigDecimal money = e.entrustPrice.multiply(new BigDecimal(e.entrustAmount)).setScale(2, RoundingMode.HALF_UP);
		e.commission = money.multiply(new BigDecimal("0.0003")).max(new BigDecimal("5")).setScale(2, RoundingMode.HALF_UP);
		e.transferFee = e.sec.exchange.equals("sh") ? money.multiply(new BigDecimal("0.00002")).setScale(2, RoundingMode.HALF_UP) : BigDecimal.ZERO;
		String k = key(e.sec.code, e.sec.exchange);
		Holding h = a.holdings.get(k);
		if (e.entrustType == 1) {
			a.frozen = a.frozen.subtract(e.frozen);
			a.cash = a.cash.subtract(e.commission).subtract(e.transferFee);
			if (h == null) {
				h = new Holding(e.sec);
				a.holdings.put(k, h);
			}
			h.amount += e.entrustAmount;
			h.cost = h.cost.add(money).add(e.commission).add(e.transferFee);
		} else {
			e.stampTax = money.multiply(new BigDecimal("0.001")).setScale(2, RoundingMode.HALF_UP);
			BigDecimal costPart = h.cost.multiply(new BigDecimal(e.entrustAmount)).divide(new BigDecimal(h.amount), 2, RoundingMode.HALF_UP);
			h.amount -= e.entrustAmount;
			h.cost = h.cost.subtract(costPart);
			a.cash = a.cash.add(money).subtract(e.commission).subtract(e.transferFee).subtract(e.stampTax);
			if (h.amount == 0) {
				a.holdings.remove(k);
			}
		}
		e.frozen = BigDecimal.ZERO;
		e.transacAmount = e.entrustAmount;
		e.transacPrice = e.entrustPrice;
		e.transacDate = System.currentTimeMillis();
		e.resultCode = 6;
		e.resultMsg = "已成交";
	}

	/** Revokes a pending entrust; returns the message, or null when it was revoked. */
	static synchronized String revoke(Account a, int entrustCode) {
		for (Entrust e : a.entrusts) {
			if (e.entrustCode != entrustCode) {
				continue;
			}
			if (e.resultCode != 2) {
				return "该委托不可撤销";
			}
			if (e.entrustType == 1) {
				a.frozen = a.frozen.subtract(e.frozen);
				a.cash = a.cash.add(e.frozen);
			} else {
				Holding h = a.holdings.get(key(e.sec.code, e.sec.exchange));
				if (h != null) {
					h.sellAvailable += e.entrustAmount;
				}
			}
			e.frozen = BigDecimal.ZERO;
			e.revokeAmount = e.entrustAmount;
			e.resultCode = 8;
			e.resultMsg = "已撤单";
			return null;
		}
		return "委托不存在";
	}

	static Map<String, Object> orderView(Entrust e) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", e.sec.code);
		m.put("name", e.sec.name);
		m.put("exchange", e.sec.exchange.toUpperCase());
		m.put("securityType", e.sec.securityType);
		m.put("currentPrice", e.sec.price);
		m.put("changesPercent", changePercent(e.sec));
		m.put("entrustType", e.entrustType);
		m.put("entrustAmount", e.entrustAmount);
		m.put("entrustPrice", e.entrustPrice);
		m.put("entrustCode", e.entrustCode);
		m.put("entrustResultCode", e.resultCode);
		m.put("entrustResultMsg", e.resultMsg);
		m.put("entrustDate", e.entrustDate);
		m.put("transacAmount", e.transacAmount);
		m.put("transacPrice", e.transacPrice);
		m.put("transacDate", e.transacDate);
		m.put("revokeAmount", e.revokeAmount);
		m.put("frozen", e.frozen);
		m.put("realCommission", e.commission);
		m.put("stampTax", e.stampTax);
		m.put("transferFee", e.transferFee);
		// The clearing fee is always zero here, and the commission is 0.03% with a 5.00 minimum.
		// No real fee schedule is consulted.
		m.put("clearingFee", BigDecimal.ZERO);
		m.put("entrustNote", e.note);
		return m;
	}

	static BigDecimal changePercent(Security s) {
		return s.price.subtract(s.previousClose).multiply(new BigDecimal(100)).divide(s.previousClose, 2, RoundingMode.HALF_UP);
	}

	// ---- answers ----

	static Map<String, Object> answer(int result, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", result);
		m.put("message", message);
		return m;
	}

	/** Gateway envelope: {result:"1", data:{result, message[, data]}}. */
	static Map<String, Object> gateway(int result, String message, Object data) {
		Map<String, Object> inner = answer(result, message);
		if (data != null) {
			inner.put("data", data);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", "1");
		m.put("data", inner);
		return m;
	}

	static BigDecimal decimal(String s) {
		try {
			return s == null || s.trim().isEmpty() ? null : new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static long today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	// ---- permissions ----

	static Object activatePermission(ApiServer.Call call) {
		int type;
		try {
			type = Integer.parseInt(call.get("permission").trim());
		} catch (RuntimeException e) {
			return gateway(0, "权限类型不正确", null);
		}
		if (type != PERMISSION_GEM && type != PERMISSION_RWM && type != PERMISSION_DFM) {
			return gateway(0, "权限类型不正确", null);
		}
		account(call).permissions.add(type);
		return gateway(1, "开通成功", null);
	}

	/** 0 when the account may trade the security, else the app's no-permission code (-1..-4). */
	static int permissionCode(Account a, Security s) {
		if (s.code.startsWith("300") && !a.permissions.contains(PERMISSION_GEM)) {
			return -1;
		}
		if (s.name.contains("退")) {
			if (!a.permissions.contains(PERMISSION_DFM)) {
				return "sh".equals(s.exchange) ? -3 : -4;
			}
		} else if (s.name.contains("ST") && !a.permissions.contains(PERMISSION_RWM)) {
			return -2;
		}
		return 0;
	}

	// ---- property ----

	static BigDecimal marketValue(Account a) {
		BigDecimal v = BigDecimal.ZERO;
		for (Holding h : a.holdings.values()) {
			v = v.add(h.sec.price.multiply(new BigDecimal(h.amount)));
		}
		return v.setScale(2, RoundingMode.HALF_UP);
	}

	static BigDecimal todayProfit(Account a) {
		BigDecimal v = BigDecimal.ZERO;
		for (Holding h : a.holdings.values()) {
			v = v.add(h.sec.price.subtract(h.sec.previousClose).multiply(new BigDecimal(h.amount)));
		}
		return v.setScale(2, RoundingMode.HALF_UP);
	}

	static BigDecimal holdingProfit(Account a) {
		BigDecimal v = BigDecimal.ZERO;
		for (Holding h : a.holdings.values()) {
			v = v.add(h.sec.price.multiply(new BigDecimal(h.amount)).subtract(h.cost));
		}
		return v.setScale(2, RoundingMode.HALF_UP);
	}

	static Map<String, Object> overview(Account a) {
		Map<String, Object> o = new LinkedHashMap<>();
		BigDecimal mv = marketValue(a);
		o.put("totalMarketValue", mv);
		o.put("assetsEquity", mv.add(a.cash).add(a.frozen));
		o.put("cashAvailable", a.cash);
		o.put("useAvailable", a.cash);
		o.put("frozen", a.frozen);
		return o;
	}

	static Object accountWithProfit(ApiServer.Call call) {
		Account a = account(call);
		Map<String, Object> hold = new LinkedHashMap<>();
		hold.put("todayProfit", todayProfit(a));
		hold.put("totalHoldingProfit", holdingProfit(a));
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("overview", overview(a));
		d.put("stockHold", hold);
		return gateway(1, "", d);
	}

	static Object accountSimple(ApiServer.Call call) {
		Account a = account(call);
		BigDecimal dealt = BigDecimal.ZERO;
		int count = 0;
		long today = today();
		for (Entrust e : a.entrusts) {
			if (e.resultCode == 6 && e.transacDate >= today) {
				count++;
				dealt = dealt.add(e.transacPrice.multiply(new BigDecimal(e.transacAmount)));
			}
		}
		Map<String, Object> ts = new LinkedHashMap<>();
		ts.put("count", count);
		ts.put("amount", dealt.setScale(2, RoundingMode.HALF_UP));
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("customerNo", AccountEndpoints.relatedCustomerNo(call.userId));
		d.put("overview", overview(a));
		d.put("tradeSummary", ts);
		return gateway(1, "", d);
	}

	static Map<String, Object> holdingView(Holding h) {
		Map<String, Object> m = new LinkedHashMap<>();
		BigDecimal mv = h.sec.price.multiply(new BigDecimal(h.amount)).setScale(2, RoundingMode.HALF_UP);
		BigDecimal profit = mv.subtract(h.cost).setScale(2, RoundingMode.HALF_UP);
		m.put("code", h.sec.code);
		m.put("exchange", h.sec.exchange.toUpperCase());
		m.put("name", h.sec.name);
		m.put("amount", h.amount);
		m.put("sellAvailable", h.sellAvailable);
		m.put("securityType", h.sec.securityType);
		// The security state is always 0 for every holding, so no suspension or other state is
		// ever reported.
		m.put("securityState", 0);
		m.put("costPrice", h.amount == 0 ? BigDecimal.ZERO : h.cost.divide(new BigDecimal(h.amount), 3, RoundingMode.HALF_UP));
		m.put("cost", h.cost);
		m.put("marketValue", mv);
		m.put("profit", profit);
		m.put("profitPercent", h.cost.signum() == 0 ? BigDecimal.ZERO : profit.multiply(new BigDecimal(100)).divide(h.cost, 2, RoundingMode.HALF_UP));
		return m;
	}

	static Object holdPositions(ApiServer.Call call) {
		Account a = account(call);
		List<Object> list = new ArrayList<>();
		for (Holding h : a.holdings.values()) {
			list.add(holdingView(h));
		}
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("totalHoldingProfit", holdingProfit(a));
		d.put("holdList", list);
		return gateway(1, "", d);
	}

	/** SingleStockQueryResponse: {result, message, data:{costPrice}}. */
	static Object holdPosition(ApiServer.Call call) {
		Holding h = account(call).holdings.get(key(call.get("stockCode"), call.get("exchange")));
		Map<String, Object> m = answer(1, "");
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("costPrice", h == null || h.amount == 0 ? 0 : h.cost.divide(new BigDecimal(h.amount), 3, RoundingMode.HALF_UP));
		m.put("data", d);
		return m;
	}

	static Object lastDays(ApiServer.Call call) {
		Account a = account(call);
		int days;
		try {
			days = Integer.parseInt(call.get("days").trim());
		} catch (RuntimeException e) {
			days = 7;
		}
		List<Map<String, Object>> all = new ArrayList<>();
		for (Map.Entry<Long, BigDecimal> e : a.dailyProfits.entrySet()) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("tradeDate", e.getKey());
			m.put("profit", e.getValue());
			all.add(m);
		}
		Map<String, Object> now = new LinkedHashMap<>();
		now.put("tradeDate", today());
		now.put("profit", todayProfit(a));
		all.add(now);
		List<Map<String, Object>> list = new ArrayList<>(all.subList(Math.max(0, all.size() - days), all.size()));
		return gateway(1, "", list);
	}

	// ---- trade ----

	static Object availableNum(ApiServer.Call call) {
		Account a = account(call);
		Security s = security(call.get("stockCode"), call.get("exchange"));
		if (s == null) {
			return gateway(0, "证券代码不存在", null);
		}
		BigDecimal price = decimal(call.get("price"));
		if (price == null || price.signum() <= 0) {
			price = s.price;
		}
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("availableFund", a.cash);
		d.put("buyableNum", a.cash.divide(price, 0, RoundingMode.DOWN).longValue() / 100 * 100);
		Holding h = a.holdings.get(key(s.code, s.exchange));
		d.put("vendibleNum", h == null ? 0 : h.sellAvailable);
		Map<String, Object> quote = new LinkedHashMap<>();
		quote.put("code", s.code);
		quote.put("name", s.name);
		quote.put("exchange", s.exchange);
		quote.put("securityType", s.securityType);
		quote.put("currentPrice", s.price);
		quote.put("previousClose", s.previousClose);
		quote.put("changesPercent", changePercent(s));
		quote.put("changes", s.price.subtract(s.previousClose));
		quote.put("previousPrice", s.previousClose);
		// The open price is simply the previous close, and the five levels on each side are
		// generated rather than taken from the market. Each level sits one tick further from the
		// fixed price: bids use 100, 200, 300, 400 and 500 shares, and asks use 200 to 600.
		quote.put("openPrice", s.previousClose);
		quote.put("limitUpPrice", s.previousClose.multiply(new BigDecimal("1.1")).setScale(2, RoundingMode.HALF_UP));
		quote.put("limitDownPrice", s.previousClose.multiply(new BigDecimal("0.9")).setScale(2, RoundingMode.HALF_UP));
		String[] levels = {"One", "Two", "Three", "Four", "Five"};
		BigDecimal tick = s.securityType == 3 ? new BigDecimal("0.001") : new BigDecimal("0.01");
		for (int i = 0; i < levels.length; i++) {
			quote.put("buy" + levels[i] + "Price", s.price.subtract(tick.multiply(new BigDecimal(i + 1))));
			quote.put("buy" + levels[i] + "Num", 100 * (i + 1));
			quote.put("sale" + levels[i] + "Price", s.price.add(tick.multiply(new BigDecimal(i + 1))));
			quote.put("sale" + levels[i] + "Num", 100 * (i + 2));
		}
		d.put("stockMarket", quote);
		return gateway(1, "", d);
	}

	static Object entrustStock(ApiServer.Call call) {
		JsonObject m = model(call.get("model"));
		Account a = account(call);
		String customerNo = AccountEndpoints.relatedCustomerNo(call.userId);
		if (call.userId != null && customerNo == null) {
			return gateway(-10, "未开通交易权限", null);
		}
		AccountEndpoints.SecAccount sa = customerNo == null ? null : AccountEndpoints.SEC_ACCOUNTS.get(customerNo);
		if (sa != null && !sa.tradePassword.equals(str(m, "tradePassword"))) {
			return gateway(0, "交易密码错误", null);
		}
		Security s = security(str(m, "stockCode"), str(m, "exchange"));
		if (s == null) {
			return gateway(0, "证券代码不存在", null);
		}
		int perm = permissionCode(a, s);
		if (perm != 0) {
			return gateway(perm, "无该板块交易权限", null);
		}
		BigDecimal price = decimal(str(m, "price"));
		int num;
		int type;
		try {
			num = Integer.parseInt(str(m, "num"));
			type = Integer.parseInt(str(m, "entrustType"));
		} catch (RuntimeException e) {
			return gateway(0, "委托参数不正确", null);
		}
		if (price == null || (type != 1 && type != 2)) {
			return gateway(0, "委托参数不正确", null);
		}
		StringBuilder error = new StringBuilder();
		Entrust e = entrust(a, s, type, price, num, error);
		if (e == null) {
			return gateway(0, error.toString(), null);
		}
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("entrustCode", String.valueOf(e.entrustCode));
		d.put("entrustBatchCode", String.valueOf(e.entrustCode));
		return gateway(1, "委托成功", d);
	}

	static Object entrustRecords(ApiServer.Call call) {
		Account a = account(call);
		boolean deal = "deal".equals(call.get("entrustType"));
		boolean history = "history".equals(call.get("queryType"));
		long today = today();
		Map<String, List<Object>> byMonth = new LinkedHashMap<>();
		List<Entrust> all = new ArrayList<>(a.entrusts);
		java.util.Collections.reverse(all);
		for (Entrust e : all) {
			if (deal && e.resultCode != 6) {
				continue;
			}
			long date = deal ? e.transacDate : e.entrustDate;
			if (history != (date < today)) {
				continue;
			}
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(date);
			// the list reads the month as a number: 0 for today, else the month (yyyy-MM keeps years apart)
			String month = history ? String.format("%04d-%d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1) : "0";
			byMonth.computeIfAbsent(month, k -> new ArrayList<>()).add(orderView(e));
		}
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, List<Object>> en : byMonth.entrySet()) {
			Map<String, Object> g = new LinkedHashMap<>();
			g.put("month", en.getKey().substring(en.getKey().indexOf('-') + 1));
			g.put("entrustVOList", en.getValue());
			list.add(g);
		}
		return gateway(1, "", list);
	}

	static Object revokingRecords(ApiServer.Call call) {
		List<Object> list = new ArrayList<>();
		for (Entrust e : account(call).entrusts) {
			if (e.resultCode == 2) {
				list.add(orderView(e));
			}
		}
		return gateway(1, "", list);
	}

	static Object revokeEntrust(ApiServer.Call call) {
		int code;
		try {
			code = Integer.parseInt(call.get("entrustCode").trim());
		} catch (RuntimeException e) {
			return gateway(-1, "委托编号不正确", null);
		}
		String error = revoke(account(call), code);
		return error == null ? gateway(1, "撤单已提交", null) : gateway(-1, error, null);
	}

	// ---- bank transfers ----

	static Object bankRelation(ApiServer.Call call) {
		Map<String, Object> d = new LinkedHashMap<>();
		// The call is ignored, so every caller gets the same bank, the same masked account and the
		// same flags back.
		d.put("needCheckBankPsd", true);
		d.put("bankCode", "ICBC");
		d.put("bankBrief", "工商银行");
		d.put("bankAccount", "6222****0001");
		d.put("currencyType", "RMB");
		d.put("isTradeFundPsdSync", true);
		return gateway(1, "", d);
	}

	static synchronized Object transfer(ApiServer.Call call, boolean toSecurity) {
		Account a = account(call);
		BigDecimal amount = decimal(call.get("amount"));
		if (amount == null || amount.signum() <= 0) {
			return gateway(0, "请输入正确的转账金额", null);
		}
		if (!a.bankPassword.equals(call.get("bankPassword")) && toSecurity) {
			return gateway(0, "银行密码错误", null);
		}
		if (!toSecurity && !a.financePassword.equals(call.get("financePassword"))) {
			return gateway(0, "资金密码错误", null);
		}
		if (toSecurity ? amount.compareTo(a.bank) > 0 : amount.compareTo(a.cash) > 0) {
			return gateway(0, toSecurity ? "银行余额不足" : "可取资金不足", null);
		}
		// A transfer moves the money at once and always succeeds once its checks pass. No bank is
		// involved, and the transfer is not left waiting for a bank's answer.
		if (toSecurity) {
			a.bank = a.bank.subtract(amount);
			a.cash = a.cash.add(amount);
		} else {
			a.bank = a.bank.add(amount);
			a.cash = a.cash.subtract(amount);
		}
		Transfer t = new Transfer();
		t.applyNumber = String.valueOf(APPLY_NUMBERS.incrementAndGet());
		t.type = toSecurity ? 1 : 2;
		t.amount = amount.setScale(2, RoundingMode.HALF_UP);
		t.balance = a.cash;
		t.applyTime = System.currentTimeMillis();
		a.transfers.add(0, t);
		return gateway(1, "转账申请已提交", transferView(t));
	}

	static Map<String, Object> transferView(Transfer t) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("applyNumber", t.applyNumber);
		// The result code 111 and the note 成功 are fixed, so every recorded transfer reads as
		// completed.
		m.put("transactionResult", 111);
		m.put("originalApplyNumber", t.applyNumber);
		m.put("transactionType", t.type);
		m.put("transferAmount", t.amount);
		m.put("transactionNote", "成功");
		m.put("transferredBalance", t.balance);
		m.put("applyTime", t.applyTime);
		return m;
	}

	static Object transferHistory(ApiServer.Call call) {
		Account a = account(call);
		int months;
		try {
			months = Integer.parseInt(call.get("months").trim());
		} catch (RuntimeException e) {
			months = 3;
		}
		Calendar from = Calendar.getInstance();
		from.add(Calendar.MONTH, -months);
		Map<String, Map<String, Object>> pairs = new LinkedHashMap<>();
		for (Transfer t : a.transfers) {
			if (t.applyTime < from.getTimeInMillis()) {
				continue;
			}
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(t.applyTime);
			int y = c.get(Calendar.YEAR);
			int mo = c.get(Calendar.MONTH) + 1;
			Map<String, Object> p = pairs.computeIfAbsent(y + "-" + mo, k -> {
				Map<String, Object> n = new LinkedHashMap<>();
				n.put("year", y);
				n.put("month", mo);
				n.put("transactionList", new ArrayList<Object>());
				return n;
			});
			@SuppressWarnings("unchecked")
			List<Object> l = (List<Object>) p.get("transactionList");
			l.add(transferView(t));
		}
		return gateway(1, "", new ArrayList<>(pairs.values()));
	}

	/** Records the state an account-opening application of this mobile number has reached. */
	public static void openAccountApplication(String mobileNo, int state) {
		OPEN_APPLICATIONS.put(mobileNo, state);
	}

	/** step=queryAccStat: 5 (passed) once the number's user has a related account, else its application's state, else 0. */
	static Object openAccountState(ApiServer.Call call) {
		Map<String, Object> m = new LinkedHashMap<>();
		String phone = call.get("mobileNo");
		if (!"queryAccStat".equals(call.get("step")) || phone == null || phone.isEmpty()) {
			m.put("errorNo", -1);
			m.put("errorMsg", "参数错误");
			return m;
		}
		SessionEndpoints.User u = SessionEndpoints.byPhone(phone);
		// A number whose user already has a related customer number always reports 5. Otherwise
		// the state comes only from what openAccountApplication() recorded, or 0 if nothing was
		// recorded. No account-opening process advances that state by itself.
		int state = u != null && AccountEndpoints.relatedCustomerNo(u.userId()) != null ? 5 : OPEN_APPLICATIONS.getOrDefault(phone, 0);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("status", String.valueOf(state));
		Map<String, Object> results = new LinkedHashMap<>();
		results.put("dataSet", data);
		m.put("errorNo", 0);
		m.put("errorMsg", "");
		m.put("results", results);
		return m;
	}
}
