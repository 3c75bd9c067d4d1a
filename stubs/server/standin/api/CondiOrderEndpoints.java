/*
 * Part of the stand-in API server: the endpoints of one part of the app, answered from this
 * class's own state.
 */
package standin.api;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonObject;

/**
 * Conditional orders: each user's orders (monitoring, paused, triggered), the entrusts they
 * created when triggered, the messages about them, and the users who opened the service.
 */
public final class CondiOrderEndpoints {
	private CondiOrderEndpoints() {
	}

	/** One conditional order as CondiorderListItem / CondiorderDetailDataResponse show it. */
	static final class Order {
		int warnId;
		String owner;
		TradeEndpoints.Security sec;
		String strategyType;
		String strategyState = "1";
		String upOrDown;
		BigDecimal warnValue;
		int direction;
		int entrustAmount;
		BigDecimal entrustPrice;
		int orderType;
		int entrustStrategy;
		int exchangeMethod = 1;
		String availableDateBegin;
		String availableTimeBegin;
		String availableDateEnd;
		String availableTimeEnd;
		Map<String, Object> props = new LinkedHashMap<>();
		long triggerDate;
		final List<TradeEndpoints.Entrust> entrusts = new ArrayList<>();
	}

	static final class Msg {
		String owner;
		Order order;
		String content;
		long created;
		boolean read;
	}

	static final Map<Integer, Order> ORDERS = new ConcurrentHashMap<>();
	static final List<Msg> MESSAGES = new CopyOnWriteArrayList<>();
	static final Set<String> PERMITTED = ConcurrentHashMap.newKeySet();
	static final AtomicInteger WARN_IDS = new AtomicInteger(300);
	/** Most orders one user may have under monitoring. */
	static final int MONITOR_LIMIT = 30;

	static void register(ApiServer api) {
		api.on("stockAccountService.grantConditionTradePermission", CondiOrderEndpoints::grant);
		api.on("conditionTradeService.save", call -> save(call, "save"));
		api.on("conditionTradeService.saveGrid", call -> save(call, "grid"));
		api.on("conditionTradeService.saveTurnPoint", call -> save(call, "turn"));
		api.on("conditionTradeService.saveBatching", call -> save(call, "batch"));
		api.on("conditionTradeService.findMonitorPageWithMarket", CondiOrderEndpoints::monitorPage);
		api.on("conditionTradeService.findCurrentEntrust", CondiOrderEndpoints::currentEntrust);
		api.on("conditionTradeService.queryHistory", CondiOrderEndpoints::history);
		api.on("conditionTradeService.findPage", CondiOrderEndpoints::findPage);
		api.on("conditionTradeService.pause", call -> setState(call, "1", "2"));
		api.on("conditionTradeService.resume", call -> setState(call, "2", "1"));
		api.on("conditionTradeService.delete", CondiOrderEndpoints::delete);
		api.on("conditionTradeService.detail", CondiOrderEndpoints::detail);
		api.on("warnRemindService.listConditionMsg", CondiOrderEndpoints::listMsg);
		api.on("warnRemindService.emptyConditionMsg", CondiOrderEndpoints::emptyMsg);
		api.on("warnRemindService.markAsRead", CondiOrderEndpoints::markRead);
	}

	// ---- state access ----

	static String owner(ApiServer.Call call) {
		String c = AccountEndpoints.relatedCustomerNo(call.userId);
		return c != null ? c : call.userId == null ? "-" : call.userId;
	}

	/** Whether the user opened the conditional-order service (for findAccountInfo). */
	public static boolean hasPermission(String userId) {
		String c = AccountEndpoints.relatedCustomerNo(userId);
		return PERMITTED.contains(c != null ? c : userId == null ? "-" : userId);
	}

	/** Opens the service and saves one order as conditionTradeService.save would; returns its warnId or -1. */
	@SuppressWarnings("unchecked")
	public static int saveOrder(String userId, String json) {
		ApiServer.Call call = new ApiServer.Call(new LinkedHashMap<>(java.util.Collections.singletonMap("p", json)), userId);
		PERMITTED.add(owner(call));
		Map<String, Object> answer = (Map<String, Object>) save(call, "save");
		Object d = answer.get("data");
		return d == null ? -1 : (Integer) ((Map<String, Object>) d).get("warnId");
	}

	/** The codes of the entrusts an order placed when it triggered. */
	public static List<Integer> entrustCodes(int warnId) {
		List<Integer> l = new ArrayList<>();
		Order o = ORDERS.get(warnId);
		if (o != null) {
			for (TradeEndpoints.Entrust e : o.entrusts) {
				l.add(e.entrustCode);
			}
		}
		return l;
	}

	/** Takes the service away again (for the open-service path). */
	public static void revokePermission(String userId) {
		PERMITTED.remove(owner(new ApiServer.Call(new LinkedHashMap<>(), userId)));
	}

	/** The order's strategyState ("1" monitoring, "2" paused, "3" triggered), or null once deleted. */
	public static String state(int warnId) {
		Order o = ORDERS.get(warnId);
		return o == null ? null : o.strategyState;
	}

	public static List<Map<String, Object>> orders(String userId) {
		List<Map<String, Object>> l = new ArrayList<>();
		ApiServer.Call call = new ApiServer.Call(new LinkedHashMap<>(), userId);
		for (Order o : ORDERS.values()) {
			if (o.owner.equals(owner(call))) {
				l.add(view(o));
			}
		}
		return l;
	}

	// ---- answers ----

	static Map<String, Object> answer(Object result, String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", result);
		m.put("message", message);
		if (data != null) {
			m.put("data", data);
		}
		return m;
	}

	static int intOf(String s, int def) {
		try {
			return s == null ? def : (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static Map<String, Object> page(List<?> all, String pager) {
		JsonObject p = AccountEndpoints.model(pager);
		int pageNo = Math.max(1, intOf(AccountEndpoints.str(p, "pageNo"), 1));
		int pageSize = Math.max(1, intOf(AccountEndpoints.str(p, "pageSize"), 10));
		int from = Math.min(all.size(), (pageNo - 1) * pageSize);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize))));
		d.put("pageNo", pageNo);
		d.put("pageSize", pageSize);
		d.put("count", all.size());
		return d;
	}

	static Map<String, Object> view(Order o) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("warnId", o.warnId);
		m.put("stockName", o.sec.name);
		m.put("stockCode", o.sec.code);
		m.put("exchange", o.sec.exchange.toUpperCase());
		m.put("securityType", o.sec.securityType);
		m.put("warnValue", o.warnValue);
		m.put("upOrDown", o.upOrDown);
		m.put("strategyType", o.strategyType);
		m.put("strategyState", o.strategyState);
		m.put("direction", o.direction);
		m.put("entrustAmount", o.entrustAmount);
		m.put("entrustAmountLimit", intOf(String.valueOf(o.props.getOrDefault("entrustAmountLimit", "0")), 0));
		m.put("entrustPrice", o.entrustPrice);
		m.put("orderType", o.orderType);
		m.put("exchangeState", o.triggerDate > 0 ? 1 : 0);
		m.put("entrustStrategy", o.entrustStrategy);
		m.put("exchangeMethod", o.exchangeMethod);
		m.put("availableDateBegin", o.availableDateBegin);
		m.put("availableTimeBegin", o.availableTimeBegin);
		m.put("availableDateEnd", o.availableDateEnd);
		m.put("availableTimeEnd", o.availableTimeEnd);
		m.put("currentPrice", o.sec.price);
		m.put("changesPercent", TradeEndpoints.changePercent(o.sec));
		m.put("strategyProperties", o.props);
		m.put("turnBackPercent", o.props.get("turnBackPercent"));
		m.put("formattedTriggerDate", o.triggerDate > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(o.triggerDate)) : null);
		return m;
	}

	// ---- the service ----

	static Object grant(ApiServer.Call call) {
		if (call.userId != null && AccountEndpoints.relatedCustomerNo(call.userId) == null) {
			return answer("-4", "请先关联证券账户", "0");
		}
		PERMITTED.add(owner(call));
		return answer("1", "开通成功", "1");
	}

	/** Validates and stores (or changes) one order; answers ConditionalOrderSaveResponse. */
	static synchronized Object save(ApiServer.Call call, String kind) {
		String owner = owner(call);
		if (!PERMITTED.contains(owner)) {
			return answer(-4, "您尚未开通条件单服务", null);
		}
		JsonObject p = AccountEndpoints.model(call.get("p"));
		TradeEndpoints.Security sec = TradeEndpoints.security(AccountEndpoints.str(p, "stockCode"), AccountEndpoints.str(p, "exchange"));
		if (sec == null) {
			return answer(0, "证券代码不存在", null);
		}
		Order old = null;
		int warnId = intOf(AccountEndpoints.str(p, "warnId"), 0);
		if (warnId > 0) {
			old = ORDERS.get(warnId);
			if (old == null || !old.owner.equals(owner) || !"1".equals(old.strategyState) && !"2".equals(old.strategyState)) {
				return answer(0, "条件单不存在或已触发", null);
			}
		} else {
			int monitoring = 0;
			for (Order o : ORDERS.values()) {
				if (o.owner.equals(owner) && ("1".equals(o.strategyState) || "2".equals(o.strategyState))) {
					monitoring++;
				}
			}
			if (monitoring >= MONITOR_LIMIT) {
				return answer(0, "监控中的条件单已达上限", null);
			}
		}
		Order o = new Order();
		o.owner = owner;
		o.sec = sec;
		o.warnValue = TradeEndpoints.decimal(AccountEndpoints.str(p, "warnValue"));
		o.upOrDown = AccountEndpoints.str(p, "upOrDown");
		o.availableDateBegin = AccountEndpoints.str(p, "availableDateBegin");
		o.availableTimeBegin = AccountEndpoints.str(p, "availableTimeBegin");
		o.availableDateEnd = AccountEndpoints.str(p, "availableDateEnd");
		o.availableTimeEnd = AccountEndpoints.str(p, "availableTimeEnd");
		String error;
		if ("grid".equals(kind)) {
			o.strategyType = "9";
			o.direction = 3;
			BigDecimal upper = TradeEndpoints.decimal(AccountEndpoints.str(p, "upperLimitPrice"));
			BigDecimal lower = TradeEndpoints.decimal(AccountEndpoints.str(p, "lowerLimitPrice"));
			o.entrustAmount = intOf(AccountEndpoints.str(p, "entrustAmount"), 0);
			error = upper == null || lower == null || lower.signum() <= 0 || upper.compareTo(lower) <= 0 ? "价格区间不正确"
					: o.warnValue == null || o.warnValue.compareTo(lower) < 0 || o.warnValue.compareTo(upper) > 0 ? "基准价须在价格区间内"
					: TradeEndpoints.decimal(AccountEndpoints.str(p, "increase")) == null || TradeEndpoints.decimal(AccountEndpoints.str(p, "decrease")) == null ? "请设置涨跌幅"
					: o.entrustAmount <= 0 || o.entrustAmount % 100 != 0 ? "委托数量须为100的整数倍" : null;
			for (String k : new String[] {"upperLimitPrice", "lowerLimitPrice", "increase", "decrease", "reactionRatio", "rallyRatio", "aboveUpperPriceSettings", "belowLimitPriceSettings", "buyQuantityLimit", "buyStrategy", "sellStrategy"}) {
				BigDecimal v = TradeEndpoints.decimal(AccountEndpoints.str(p, k));
				o.props.put(k, v == null ? null : v.doubleValue());
			}
			o.props.put("basePrice", o.warnValue == null ? null : o.warnValue.doubleValue());
			o.props.put("entrustAmount", o.entrustAmount);
		} else {
			o.strategyType = "turn".equals(kind) ? "7" : "batch".equals(kind) ? "8" : AccountEndpoints.str(p, "strategyType");
			o.direction = intOf(AccountEndpoints.str(p, "direction"), 0);
			o.entrustAmount = intOf(AccountEndpoints.str(p, "entrustAmount"), 0);
			o.entrustPrice = TradeEndpoints.decimal(AccountEndpoints.str(p, "entrustPrice"));
			o.orderType = intOf(AccountEndpoints.str(p, "orderType"), 0);
			o.entrustStrategy = intOf(AccountEndpoints.str(p, "entrustStrategy"), 0);
			error = validate(o, p, kind);
		}
		if (error != null) {
			return answer(0, error, null);
		}
		if (old != null) {
			o.warnId = old.warnId;
			o.strategyState = old.strategyState;
		} else {
			o.warnId = WARN_IDS.incrementAndGet();
		}
		ORDERS.put(o.warnId, o);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("warnId", o.warnId);
		d.put("strategyState", Integer.parseInt(o.strategyState));
		return answer(1, "提交成功", d);
	}

	static String validate(Order o, JsonObject p, String kind) {
		if (o.direction != 1 && o.direction != 2) {
			return "买卖方向不正确";
		}
		if (o.entrustAmount <= 0 || (o.direction == 1 && o.entrustAmount % 100 != 0)) {
			return "委托数量须为100的整数倍";
		}
		if (o.warnValue == null) {
			return "请设置触发条件";
		}
		String type = o.strategyType == null ? "" : o.strategyType;
		switch (type) {
			case "1":
				if (o.warnValue.signum() <= 0) {
					return "触发价格须大于0";
				}
				break;
			case "3":
				if (o.warnValue.signum() == 0 || o.warnValue.abs().compareTo(new BigDecimal(10)) > 0) {
					return "涨跌幅须在-10%到10%之间且不为0";
				}
				break;
			case "5":
			case "4":
				break;
			case "6":
				if (o.direction != 2) {
					return "止盈止损只能卖出";
				}
				break;
			case "7": {
				BigDecimal turn = TradeEndpoints.decimal(AccountEndpoints.str(p, "turnBackPercent"));
				if (o.warnValue.signum() <= 0 || turn == null || turn.signum() == 0) {
					return "请设置基准价和回落/反弹幅度";
				}
				o.props.put("basePrice", o.warnValue);
				o.props.put("turnBackPercent", turn);
				o.props.put("state", 0);
				break;
			}
			case "8": {
				BigDecimal change = TradeEndpoints.decimal(AccountEndpoints.str(p, "changesPercent"));
				if (o.warnValue.signum() <= 0 || change == null || change.signum() == 0) {
					return "请设置基准价和每次涨跌幅";
				}
				o.props.put("basePrice", o.warnValue);
				o.props.put("changesPercent", change);
				o.props.put("entrustAmountLimit", intOf(AccountEndpoints.str(p, "entrustAmountLimit"), 0));
				o.props.put("state", 0);
				break;
			}
			default:
				return "策略类型不正确";
		}
		if (o.availableDateEnd != null && !o.availableDateEnd.isEmpty()) {
			String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
			if (o.availableDateEnd.compareTo(today) < 0) {
				return "有效期不能早于今天";
			}
		}
		return null;
	}

	/** Triggers the user's monitoring price, change and time orders whose condition now holds. */
	static synchronized void evaluate(ApiServer.Call call) {
		String owner = owner(call);
		for (Order o : ORDERS.values()) {
			if (!o.owner.equals(owner) || !"1".equals(o.strategyState)) {
				continue;
			}
			boolean up = "1".equals(o.upOrDown);
			boolean hit;
			if ("1".equals(o.strategyType)) {
				hit = up ? o.sec.price.compareTo(o.warnValue) >= 0 : o.sec.price.compareTo(o.warnValue) <= 0;
			} else if ("3".equals(o.strategyType)) {
				BigDecimal ch = TradeEndpoints.changePercent(o.sec);
				hit = o.warnValue.signum() > 0 ? ch.compareTo(o.warnValue) >= 0 : ch.compareTo(o.warnValue) <= 0;
			} else if ("5".equals(o.strategyType) && o.availableDateBegin != null && o.availableTimeBegin != null) {
				// the time comes as "9:30:00" or "13:00:00"
				hit = !LocalDateTime.parse(o.availableDateBegin + " " + o.availableTimeBegin,
						DateTimeFormatter.ofPattern("yyyy-MM-dd H:mm:ss")).isAfter(LocalDateTime.now());
			} else {
				continue;
			}
			if (!hit) {
				continue;
			}
			o.triggerDate = System.currentTimeMillis();
			o.strategyState = "3";
			BigDecimal price = o.entrustPrice != null && o.entrustPrice.signum() > 0 ? o.entrustPrice : o.sec.price;
			StringBuilder err = new StringBuilder();
			TradeEndpoints.Entrust e = TradeEndpoints.entrust(TradeEndpoints.account(call), o.sec, o.direction, price, o.entrustAmount, err);
			Msg m = new Msg();
			m.owner = owner;
			m.order = o;
			m.created = o.triggerDate;
			if (e != null) {
				o.entrusts.add(e);
				m.content = o.sec.name + "条件单已触发，委托" + (o.direction == 1 ? "买入" : "卖出") + o.entrustAmount + "股，委托价" + price;
			} else {
				m.content = o.sec.name + "条件单已触发，委托失败：" + err;
			}
			MESSAGES.add(0, m);
		}
	}

	static List<Order> mine(ApiServer.Call call, String code, boolean active) {
		List<Order> l = new ArrayList<>();
		String owner = owner(call);
		for (Order o : ORDERS.values()) {
			boolean isActive = "1".equals(o.strategyState) || "2".equals(o.strategyState);
			if (o.owner.equals(owner) && isActive == active && !"9".equals(o.strategyState)
					&& (code == null || code.isEmpty() || o.sec.code.equals(code))) {
				l.add(o);
			}
		}
		l.sort((a, b) -> b.warnId - a.warnId);
		return l;
	}

	static Object monitorPage(ApiServer.Call call) {
		evaluate(call);
		List<Object> l = new ArrayList<>();
		for (Order o : mine(call, call.get("code"), true)) {
			l.add(view(o));
		}
		return answer("1", "", page(l, call.get("pager")));
	}

	static Object history(ApiServer.Call call) {
		evaluate(call);
		List<Object> l = new ArrayList<>();
		for (Order o : mine(call, call.get("stockCode"), false)) {
			l.add(view(o));
		}
		return answer("1", "", page(l, call.get("pager")));
	}

	static Map<String, Object> entrustView(Order o, TradeEndpoints.Entrust e) {
		Map<String, Object> m = TradeEndpoints.orderView(e);
		m.put("warnId", o.warnId);
		m.put("stockName", e.sec.name);
		m.put("stockCode", e.sec.code);
		m.put("direction", e.entrustType);
		m.put("content", "触发" + e.resultMsg);
		m.put("createTime", e.entrustDate);
		m.put("abossCode", e.resultCode);
		m.put("abossMsg", e.resultMsg);
		m.put("hasRevoke", e.resultCode == 2); // still revocable
		return m;
	}

	static Object currentEntrust(ApiServer.Call call) {
		evaluate(call);
		long today = TradeEndpoints.today();
		List<Object> l = new ArrayList<>();
		for (Order o : mine(call, call.get("stockCode"), false)) {
			for (TradeEndpoints.Entrust e : o.entrusts) {
				if (e.entrustDate >= today) {
					l.add(entrustView(o, e));
				}
			}
		}
		return answer("1", "", page(l, call.get("pager")));
	}

	/** The old list: strategyState 1 waits, 3 triggered; ConditionalOrderResponse. */
	static Object findPage(ApiServer.Call call) {
		evaluate(call);
		String state = call.get("strategyState");
		List<Object> l = new ArrayList<>();
		for (Order o : mine(call, null, !"3".equals(state))) {
			l.add(view(o));
		}
		Map<String, Object> d = page(l, call.get("pager"));
		d.put("activeLimit", MONITOR_LIMIT);
		d.put("hasNextPage", ((List<?>) d.get("list")).size() + ((int) d.get("pageNo") - 1) * (int) d.get("pageSize") < l.size());
		return answer(1, "", d);
	}

	static Order orderOf(ApiServer.Call call) {
		Order o = ORDERS.get(intOf(call.get("warnId"), -1));
		return o != null && o.owner.equals(owner(call)) && !"9".equals(o.strategyState) ? o : null;
	}

	static synchronized Object setState(ApiServer.Call call, String from, String to) {
		Order o = orderOf(call);
		if (o == null || !from.equals(o.strategyState)) {
			return answer("1", "条件单状态已变化", 0);
		}
		o.strategyState = to;
		return answer("1", "", 1);
	}

	static synchronized Object delete(ApiServer.Call call) {
		Order o = orderOf(call);
		if (o == null) {
			return answer(0, "条件单不存在", 0);
		}
		ORDERS.remove(o.warnId);
		return answer(1, "删除成功", 1);
	}

	static Object detail(ApiServer.Call call) {
		evaluate(call);
		Order o = ORDERS.get(intOf(call.get("warnId"), -1));
		if (o == null || !o.owner.equals(owner(call))) {
			return answer("0", "条件单不存在", null);
		}
		Map<String, Object> d = view(o);
		d.put("isDelete", "0");
		List<Object> entrusts = new ArrayList<>();
		for (TradeEndpoints.Entrust e : o.entrusts) {
			entrusts.add(entrustView(o, e));
		}
		d.put("entrusts", entrusts);
		return answer("1", "", d);
	}

	// ---- messages ----

	static Object listMsg(ApiServer.Call call) {
		evaluate(call);
		String owner = owner(call);
		List<Object> l = new ArrayList<>();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		for (Msg m : MESSAGES) {
			if (!m.owner.equals(owner)) {
				continue;
			}
			Map<String, Object> v = new LinkedHashMap<>();
			v.put("stockCode", m.order.sec.code);
			v.put("stockName", m.order.sec.name);
			v.put("createdDateFormat", f.format(new Date(m.created)));
			v.put("alert", m.content);
			v.put("strategyType", m.order.strategyType);
			v.put("exchange", m.order.sec.exchange.toUpperCase());
			v.put("warnId", m.order.warnId);
			v.put("direction", m.order.direction);
			v.put("upOrDown", intOf(m.order.upOrDown, 0));
			v.put("securityType", m.order.sec.securityType);
			v.put("content", m.content);
			l.add(v);
		}
		return answer("1", "", page(l, call.get("pager")));
	}

	public static int unread(String userId) {
		String owner = owner(new ApiServer.Call(new LinkedHashMap<>(), userId));
		int n = 0;
		for (Msg m : MESSAGES) {
			if (m.owner.equals(owner) && !m.read) {
				n++;
			}
		}
		return n;
	}

	/** How many messages the user has, read or not. */
	public static int messages(String userId) {
		String owner = owner(new ApiServer.Call(new LinkedHashMap<>(), userId));
		int n = 0;
		for (Msg m : MESSAGES) {
			if (m.owner.equals(owner)) {
				n++;
			}
		}
		return n;
	}

	static Object emptyMsg(ApiServer.Call call) {
		String owner = owner(call);
		MESSAGES.removeIf(m -> m.owner.equals(owner));
		return answer(1, "", 1);
	}

	static Object markRead(ApiServer.Call call) {
		String owner = owner(call);
		for (Msg m : MESSAGES) {
			if (m.owner.equals(owner)) {
				m.read = true;
			}
		}
		return answer(1, "", 1);
	}

	static BigDecimal scale(BigDecimal v) {
		return v == null ? null : v.setScale(2, RoundingMode.HALF_UP);
	}
}
