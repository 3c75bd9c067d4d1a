/*
 * Part of the stand-in API server: the endpoints of one part of the app, answered from this
 * class's own state.
 *
 * Market part: watchlists (followStockService), price warnings (warnStrategyService), market lists
 * and search (stockService), the detail page's state (securityRelationService) and quotes
 * (structuredFundService), all computed from market-securities.txt, market-sectors.txt and the
 * per-user state below.
 */
package standin.api;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

public final class MarketEndpoints {

	/** One security (or sector) of the data file. */
	static final class Security {
		String code;
		String exchange;
		int securityType;
		String name;
		String pinyin;
		double previousClose;
		double changePercent;
		List<String> sectors = new ArrayList<>();
		int fundCategory;
		String sectorKind;

		double current() {
			return Math.round(previousClose * (1 + changePercent / 100) * 1000) / 1000.0;
		}

		String key() {
			return code + "." + exchange;
		}
	}

	/** One followed stock of one user. */
	static final class Follow {
		int followId;
		Security security;
	}

	/** One stored warning strategy. */
	static final class Warn {
		int warnId;
		String userId;
		Map<String, Object> fields = new LinkedHashMap<>();
	}

	private static final List<Security> SECURITIES = new ArrayList<>();
	private static final List<Security> SECTORS = new ArrayList<>();
	private static final Map<String, List<Follow>> FOLLOWS = new HashMap<>();
	private static final List<Warn> WARNS = new ArrayList<>();
	private static final AtomicInteger FOLLOW_IDS = new AtomicInteger(100);
	private static final AtomicInteger WARN_IDS = new AtomicInteger(500);

	private MarketEndpoints() {
	}

	static void register(ApiServer api) {
		load();
		api.on("followStockService.query", MarketEndpoints::followQuery);
		api.on("followStockService.follow", MarketEndpoints::follow);
		api.on("followStockService.unfollow", MarketEndpoints::unfollow);
		api.on("followStockService.stickStock", MarketEndpoints::stick);
		api.on("warnStrategyService.find", MarketEndpoints::warnFind);
		api.on("warnStrategyService.setUpStrategy", MarketEndpoints::warnSetUp);
		api.on("stockService.queryIndustryConceptChange", MarketEndpoints::industryConcept);
		api.on("stockService.queryChange", MarketEndpoints::sectorRanking);
		api.on("stockService.queryConstituentStocks", MarketEndpoints::constituents);
		api.on("stockService.queryStockList", MarketEndpoints::stockList);
		api.on("stockService.queryExchangeInsideFundList", MarketEndpoints::fundList);
		api.on("stockService.queryTopChangesFunds", MarketEndpoints::topFunds);
		api.on("stockService.queryRecommendedStocks", MarketEndpoints::recommended);
		api.on("stockService.searchVarietySecurity", MarketEndpoints::search);
		api.on("securityRelationService.getExistence", MarketEndpoints::existence);
		api.on("structuredFundService.queryRealTimeQuotes", MarketEndpoints::realTimeQuote);
		api.on("structuredFundService.queryFundMarketTimeSeries", call -> series(call, 241, 1));
		api.on("structuredFundService.queryFiveDayLine", call -> series(call, 5 * 49, 5));
		api.on("structuredFundService.queryDailyKLine", call -> series(call, 60, 0));
		api.on("structuredFundService.queryWeeklyKLine", call -> series(call, 60, -1));
		api.on("structuredFundService.queryNetValueLine", MarketEndpoints::netValueLine);
		api.on("financeData.queryEntites", MarketEndpoints::tradeDays);
		api.on("commonUtilsService.getCurrentDate", call -> answer(call, 1, System.currentTimeMillis()));
		api.on("newsService.queryNewsList", MarketEndpoints::news);
	}

	// ---------------------------------------------------------------- for the tests

	/** The codes a user follows, in the order the watchlist shows them. */
	public static synchronized List<String> followedCodes(String userId) {
		List<String> out = new ArrayList<>();
		for (Follow f : follows(userId)) {
			out.add(f.security.code);
		}
		return out;
	}

	/** A user's warnings on one stock, as "strategyType/upOrDown=warnValue". */
	public static synchronized List<String> warnings(String userId, String stockCode) {
		List<String> out = new ArrayList<>();
		for (Warn w : WARNS) {
			if (w.userId.equals(userId) && stockCode.equals(w.fields.get("stockCode"))) {
				out.add(w.fields.get("strategyType") + "/" + w.fields.get("upOrDown") + "=" + w.fields.get("warnValue"));
			}
		}
		return out;
	}

	/** Forgets a user's watchlist and warnings. */
	public static synchronized void clear(String userId) {
		follows(userId).clear();
		WARNS.removeIf(w -> w.userId.equals(userId));
	}

	// ---------------------------------------------------------------- data

	private static synchronized void load() {
		if (!SECURITIES.isEmpty()) {
			return;
		}
		for (String[] f : rows("market-sectors.txt")) {
			Security s = new Security();
			s.code = f[0];
			s.sectorKind = f[1];
			s.name = f[2];
			s.pinyin = f[3];
			SECTORS.add(s);
		}
		for (String[] f : rows("market-securities.txt")) {
			Security s = new Security();
			s.code = f[0];
			s.exchange = f[1];
			s.securityType = Integer.parseInt(f[2]);
			s.name = f[3];
			s.pinyin = f[4];
			s.previousClose = Double.parseDouble(f[5]);
			s.changePercent = Double.parseDouble(f[6]);
			if (!"-".equals(f[7])) {
				for (String sec : f[7].split(",")) {
					s.sectors.add(sec.substring(sec.indexOf(':') + 1));
				}
			}
			s.fundCategory = "-".equals(f[8]) ? 0 : Integer.parseInt(f[8]);
			SECURITIES.add(s);
		}
	}

	private static List<String[]> rows(String file) {
		List<String[]> rows = new ArrayList<>();
		InputStream in = MarketEndpoints.class.getResourceAsStream(file);
		if (in == null) {
			throw new IllegalStateException(file + " missing");
		}
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = r.readLine()) != null) {
				if (!line.startsWith("#") && !line.trim().isEmpty()) {
					rows.add(line.split("\t"));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(file, e);
		}
		return rows;
	}

	private static Security find(String code, String exchange, Integer securityType) {
		for (Security s : SECURITIES) {
			if (!s.code.equals(code)) {
				continue;
			}
			if (exchange != null && !exchange.isEmpty() && !s.exchange.equalsIgnoreCase(exchange)) {
				continue;
			}
			if (securityType != null && securityType != 0 && s.securityType != securityType) {
				continue;
			}
			return s;
		}
		return null;
	}

	private static List<Security> constituentsOf(String sectorCode) {
		List<Security> out = new ArrayList<>();
		for (Security s : SECURITIES) {
			if (s.sectors.contains(sectorCode)) {
				out.add(s);
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- request helpers

	private static String param(ApiServer.Call call, String key) {
		String v = call.get(key);
		if (v != null && v.matches(".*%[0-9A-Fa-f]{2}.*")) {
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception ignored) {
				// keep as sent
			}
		}
		return v;
	}

	/** Parses the app's JSON-in-URL values, which use single quotes. */
	private static JsonElement json(ApiServer.Call call, String key) {
		String v = param(call, key);
		if (v == null || v.isEmpty()) {
			return new JsonObject();
		}
		JsonReader reader = new JsonReader(new StringReader(v));
		reader.setLenient(true);
		return JsonParser.parseReader(reader);
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static int num(JsonObject o, String key, int def) {
		String s = str(o, key);
		if (s == null || s.isEmpty()) {
			return def;
		}
		try {
			return (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String user(ApiServer.Call call, String given) {
		if (call.userId != null) {
			return call.userId;
		}
		return given == null || given.isEmpty() || "null".equals(given) ? null : given;
	}

	/**
	 * The app's envelope. result goes out as a string ("1"): the flag transport re-emits the JSON
	 * through a Map, which would turn a number into "1.0", and several beans compare the string.
	 */
	private static Map<String, Object> answer(ApiServer.Call call, Object result, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", String.valueOf(result));
		m.put("message", "1".equals(String.valueOf(result)) ? "success" : "failed");
		if (call.get("flag") != null) {
			m.put("flag", call.get("flag"));
		}
		m.put("data", data);
		return m;
	}

	private static Map<String, Object> fail(ApiServer.Call call, String message) {
		Map<String, Object> m = answer(call, 0, null);
		m.put("message", message);
		return m;
	}

	private static synchronized List<Follow> follows(String userId) {
		return FOLLOWS.computeIfAbsent(userId, k -> new ArrayList<>());
	}

	private static synchronized Follow followOf(String userId, Security s) {
		if (userId == null) {
			return null;
		}
		for (Follow f : follows(userId)) {
			if (f.security == s) {
				return f;
			}
		}
		return null;
	}

	private static synchronized boolean hasWarn(String userId, Security s) {
		for (Warn w : WARNS) {
			if (w.userId.equals(userId) && s.code.equals(w.fields.get("stockCode"))
					&& String.valueOf(s.securityType).equals(String.valueOf(w.fields.get("securityType")))) {
				return true;
			}
		}
		return false;
	}

	/** Whether the user has conditional orders under monitoring or paused on the security. */
	private static boolean hasCondition(String userId, Security s) {
		for (CondiOrderEndpoints.Order o : CondiOrderEndpoints.mine(new ApiServer.Call(new LinkedHashMap<>(), userId), s.code, true)) {
			if (o.sec.exchange.equalsIgnoreCase(s.exchange)) {
				return true;
			}
		}
		return false;
	}

	/** A StockBean as the app reads it (field names of bean.StockBean). */
	private static Map<String, Object> stockBean(Security s, String userId) {
		Map<String, Object> m = new LinkedHashMap<>();
		double cur = s.current();
		m.put("stockCode", s.code);
		m.put("stockName", s.name);
		m.put("exchange", s.exchange);
		m.put("securityType", s.securityType);
		m.put("pinYinAbbr", s.pinyin);
		m.put("previousPrice", s.previousClose);
		m.put("currentPrice", cur);
		m.put("closePrice", cur);
		m.put("changes", Math.round((cur - s.previousClose) * 1000) / 1000.0);
		m.put("changesPercent", s.changePercent);
		m.put("wave", Math.abs(s.changePercent) + 1.0);
		m.put("haltState", "0");
		m.put("securityState", 0);
		Follow f = followOf(userId, s);
		m.put("follow", f != null ? 1 : 0);
		m.put("followId", f != null ? f.followId : 0);
		return m;
	}

	private static Map<String, Object> page(List<?> all, int pageNo, int pageSize) {
		int from = Math.max(0, (Math.max(pageNo, 1) - 1) * pageSize);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("count", all.size());
		m.put("pageNo", pageNo);
		m.put("pageSize", pageSize);
		m.put("hasNextPage", from + pageSize < all.size());
		m.put("list", new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size()))));
		return m;
	}

	/** desc 1 = gainers first, 0 = losers first (the app's ascending/"领涨" flag). */
	private static void sortByChange(List<Security> list, int desc) {
		Comparator<Security> c = Comparator.comparingDouble(s -> s.changePercent);
		list.sort(desc == 1 ? c.reversed() : c);
	}

	// ---------------------------------------------------------------- watchlist

	private static Object followQuery(ApiServer.Call call) {
		String userId = user(call, param(call, "userId"));
		if (userId == null) {
			return fail(call, "not logged in");
		}
		List<Map<String, Object>> list = new ArrayList<>();
		synchronized (MarketEndpoints.class) {
			int sort = 0;
			for (Follow f : follows(userId)) {
				Map<String, Object> m = stockBean(f.security, userId);
				m.put("followId", f.followId);
				m.put("isHasWarn", hasWarn(userId, f.security) ? 1 : 0);
				m.put("sort", sort++);
				list.add(m);
			}
		}
		return answer(call, 1, list);
	}

	private static Object follow(ApiServer.Call call) {
		JsonObject p = json(call, "p").getAsJsonObject();
		String userId = user(call, str(p, "userId"));
		if (userId == null) {
			return fail(call, "not logged in");
		}
		Security s = find(str(p, "stockCode"), str(p, "exchange"), num(p, "securityType", 0));
		if (s == null) {
			return fail(call, "no such security");
		}
		synchronized (MarketEndpoints.class) {
			Follow f = followOf(userId, s);
			if (f == null) {
				f = new Follow();
				f.followId = FOLLOW_IDS.incrementAndGet();
				f.security = s;
				follows(userId).add(0, f);
			}
			return answer(call, 1, f.followId);
		}
	}

	private static Object unfollow(ApiServer.Call call) {
		String userId = user(call, param(call, "userId"));
		if (userId == null) {
			return fail(call, "not logged in");
		}
		JsonArray ids = json(call, "followIds").getAsJsonArray();
		boolean removed = false;
		synchronized (MarketEndpoints.class) {
			for (JsonElement id : ids) {
				int followId = id.getAsInt();
				removed |= follows(userId).removeIf(f -> f.followId == followId);
			}
		}
		return answer(call, 1, removed);
	}

	private static Object stick(ApiServer.Call call) {
		String userId = user(call, param(call, "userId"));
		if (userId == null) {
			return fail(call, "not logged in");
		}
		int followId = Integer.parseInt(param(call, "followId"));
		synchronized (MarketEndpoints.class) {
			List<Follow> list = follows(userId);
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).followId == followId) {
					list.add(0, list.remove(i));
					return answer(call, 1, true);
				}
			}
		}
		return answer(call, 1, false);
	}

	// ---------------------------------------------------------------- warnings

	private static Object warnFind(ApiServer.Call call) {
		JsonObject model = json(call, "model").getAsJsonObject();
		String userId = user(call, str(model, "userId"));
		if (userId == null) {
			return fail(call, "not logged in");
		}
		String code = str(model, "stockCode");
		String type = String.valueOf(num(model, "securityType", 0));
		List<Map<String, Object>> list = new ArrayList<>();
		synchronized (MarketEndpoints.class) {
			for (Warn w : WARNS) {
				if (w.userId.equals(userId) && code != null && code.equals(w.fields.get("stockCode"))
						&& type.equals(String.valueOf(w.fields.get("securityType")))) {
					Map<String, Object> m = new LinkedHashMap<>(w.fields);
					m.put("warnId", w.warnId);
					m.put("userId", userId);
					m.put("enable", true);
					list.add(m);
				}
			}
		}
		return answer(call, "1", list);
	}

	private static Object warnSetUp(ApiServer.Call call) {
		JsonArray list = json(call, "list").getAsJsonArray();
		String userId = user(call, null);
		synchronized (MarketEndpoints.class) {
			for (JsonElement e : list) {
				JsonObject o = e.getAsJsonObject();
				String owner = userId != null ? userId : str(o, "userId");
				if (owner == null) {
					return fail(call, "not logged in");
				}
				int type = num(o, "type", 1);
				int warnId = num(o, "warnId", 0);
				if (type == 1) {
					Warn w = new Warn();
					w.warnId = WARN_IDS.incrementAndGet();
					w.userId = owner;
					copy(o, w);
					WARNS.add(w);
					continue;
				}
				Warn found = null;
				for (Warn w : WARNS) {
					if (w.warnId == warnId && w.userId.equals(owner)) {
						found = w;
					}
				}
				if (found == null) {
					return answer(call, "1", false);
				}
				if (type == 3) {
					WARNS.remove(found);
				} else {
					copy(o, found);
				}
			}
		}
		return answer(call, "1", true);
	}

	private static void copy(JsonObject o, Warn w) {
		for (String k : new String[] {"stockCode", "stockName", "exchange", "strategyType", "upOrDown", "unit",
				"deviceId", "deviceType"}) {
			if (str(o, k) != null) {
				w.fields.put(k, str(o, k));
			}
		}
		w.fields.put("securityType", num(o, "securityType", 0));
		String v = str(o, "warnValue");
		w.fields.put("warnValue", v == null ? 0.0 : Double.parseDouble(v));
	}

	// ---------------------------------------------------------------- market lists

	private static Map<String, Object> sectorBean(Security sector, boolean asStockBean) {
		List<Security> members = constituentsOf(sector.code);
		double sum = 0;
		Security lead = null;
		for (Security s : members) {
			sum += s.changePercent;
			if (lead == null || s.changePercent > lead.changePercent) {
				lead = s;
			}
		}
		double change = members.isEmpty() ? 0 : Math.round(sum / members.size() * 100) / 100.0;
		Map<String, Object> m = new LinkedHashMap<>();
		if (asStockBean) {
			m.put("stockCode", sector.code);
			m.put("stockName", sector.name);
			m.put("changesPercent", change);
		} else {
			m.put("code", sector.code);
			m.put("name", sector.name);
		}
		m.put("changePercent", String.format(Locale.US, "%.2f%%", change));
		if (lead != null) {
			m.put("advancerCode", lead.code);
			m.put("advancerName", lead.name);
			m.put("advancerCurrentPrice", asStockBean ? (Object) lead.current()
					: String.format(Locale.US, "%.2f", lead.current()));
			m.put("advancerChg", String.format(Locale.US, "%.2f%%", lead.changePercent));
		}
		m.put("sortKey", change);
		return m;
	}

	private static List<Map<String, Object>> sectors(String kind, boolean asStockBean, int desc) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Security sector : SECTORS) {
			if (sector.sectorKind.equals(kind)) {
				out.add(sectorBean(sector, asStockBean));
			}
		}
		Comparator<Map<String, Object>> c = Comparator.comparingDouble(m -> (Double) m.get("sortKey"));
		out.sort(desc == 1 ? c.reversed() : c);
		for (Map<String, Object> m : out) {
			m.remove("sortKey");
		}
		return out;
	}

	private static Object industryConcept(ApiServer.Call call) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("industry", sectors("industry", true, 1));
		data.put("concept", sectors("concept", true, 1));
		return answer(call, 1, data);
	}

	private static Object sectorRanking(ApiServer.Call call) {
		JsonObject model = json(call, "model").getAsJsonObject();
		int desc = num(model, "desc", 1);
		Map<String, Object> data = page(sectors(String.valueOf(str(model, "queryType")), false, desc),
				num(model, "pageNo", 1), num(model, "pageSize", 15));
		data.put("desc", desc);
		return answer(call, 1, data);
	}

	private static Object constituents(ApiServer.Call call) {
		JsonObject model = json(call, "model").getAsJsonObject();
		String userId = user(call, str(model, "userId"));
		List<Security> list = constituentsOf(str(model, "code"));
		sortByChange(list, num(model, "desc", 1));
		return answer(call, 1, page(beans(list, userId), num(model, "pageNo", 1), num(model, "pageSize", 15)));
	}

	private static List<Map<String, Object>> beans(List<Security> list, String userId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Security s : list) {
			out.add(stockBean(s, userId));
		}
		return out;
	}

	private static Object stockList(ApiServer.Call call) {
		JsonObject p = json(call, "p").getAsJsonObject();
		String userId = user(call, str(p, "userId"));
		List<Security> list = new ArrayList<>();
		for (Security s : SECURITIES) {
			if (s.securityType == 4) {
				list.add(s);
			}
		}
		int desc = num(p, "desc", 1);
		if ("wave".equals(str(p, "sortBy"))) {
			Comparator<Security> c = Comparator.comparingDouble(s -> Math.abs(s.changePercent));
			list.sort(desc == 1 ? c.reversed() : c);
		} else {
			sortByChange(list, desc);
		}
		return answer(call, 1, page(beans(list, userId), num(p, "pageNumber", 1), num(p, "pageSize", 15)));
	}

	/** fundTopCategory: 1 all graded, 2 index funds, 3 graded A, 4 graded B. */
	private static List<Security> funds(int category) {
		List<Security> list = new ArrayList<>();
		for (Security s : SECURITIES) {
			boolean graded = s.fundCategory == 3 || s.fundCategory == 4;
			if (category == 1 ? graded : s.fundCategory == category) {
				list.add(s);
			}
		}
		return list;
	}

	private static Object fundList(ApiServer.Call call) {
		JsonObject p = json(call, "p").getAsJsonObject();
		String userId = user(call, str(p, "userId"));
		List<Security> list = funds(num(p, "fundTopCategory", 1));
		sortByChange(list, num(p, "desc", 1));
		return answer(call, 1, page(beans(list, userId), num(p, "pageNumber", 1), num(p, "pageSize", 15)));
	}

	private static Object topFunds(ApiServer.Call call) {
		String userId = user(call, param(call, "userId"));
		List<Security> graded = funds(1);
		List<Security> index = funds(2);
		sortByChange(graded, 1);
		sortByChange(index, 1);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("topRiseGradedFunds", beans(graded.subList(0, Math.min(3, graded.size())), userId));
		data.put("topRiseNonGradedFunds", beans(index.subList(0, Math.min(3, index.size())), userId));
		return answer(call, 1, data);
	}

	// ---------------------------------------------------------------- search

	private static Object recommended(ApiServer.Call call) {
		String userId = user(call, param(call, "userId"));
		List<Security> list = new ArrayList<>();
		for (Security s : SECURITIES) {
			if (s.securityType == 4 && list.size() < 6) {
				list.add(s);
			}
		}
		return answer(call, 1, beans(list, userId));
	}

	private static Object search(ApiServer.Call call) {
		String userId = user(call, param(call, "userId"));
		String key = param(call, "key");
		List<Map<String, Object>> out = new ArrayList<>();
		if (key != null && !key.trim().isEmpty()) {
			String k = key.trim().toUpperCase(Locale.ROOT);
			for (Security s : SECURITIES) {
				if (s.code.startsWith(k) || s.pinyin.startsWith(k) || s.name.contains(key.trim())) {
					Map<String, Object> m = stockBean(s, userId);
					m.put("type", s.securityType == 5 ? 1 : 2);
					out.add(m);
				}
			}
		}
		return answer(call, 1, out);
	}

	// ---------------------------------------------------------------- detail

	private static Object existence(ApiServer.Call call) {
		String userId = user(call, param(call, "userId"));
		String type = param(call, "securityType");
		Security s = find(param(call, "code"), null, type == null ? null : Integer.valueOf(type));
		Map<String, Object> data = new LinkedHashMap<>();
		Follow f = s == null ? null : followOf(userId, s);
		data.put("followId", f == null ? 0 : f.followId);
		data.put("hasWarn", s != null && userId != null && hasWarn(userId, s));
		data.put("hasCondition", s != null && userId != null && hasCondition(userId, s));
		return answer(call, 1, data);
	}

	private static Object realTimeQuote(ApiServer.Call call) {
		String userId = user(call, param(call, "userId"));
		String type = param(call, "securityType");
		Security s = find(param(call, "code"), null, type == null ? null : Integer.valueOf(type));
		if (s == null) {
			return fail(call, "no such security");
		}
		Map<String, Object> m = stockBean(s, userId);
		double cur = s.current();
		m.put("openPrice", s.previousClose);
		m.put("upPrice", Math.max(cur, s.previousClose));
		m.put("lowPrice", Math.min(cur, s.previousClose));
		m.put("totalNum", 1000000.0);
		m.put("totalAmt", cur * 1000000.0);
		m.put("buyOnePrice", cur);
		m.put("saleOnePrice", Math.round((cur + 0.01) * 100) / 100.0);
		m.put("buyOneNum", 100);
		m.put("saleOneNum", 100);
		return answer(call, 1, m);
	}
	// ---------------------------------------------------------------- charts of the old detail page

	/** The last trading days (Monday to Friday), newest first. */
	private static List<String> tradeDayList(int count) {
		List<String> days = new ArrayList<>();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		while (days.size() < count) {
			int dow = c.get(Calendar.DAY_OF_WEEK);
			if (dow != Calendar.SATURDAY && dow != Calendar.SUNDAY) {
				days.add(f.format(c.getTime()));
			}
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return days;
	}

	/**
	 * A price path from the previous close to today's price. days 1: today's minutes (241 points from
	 * 09:30), 5: five days of 49 points, 0: daily K-lines, -1: weekly K-lines (oldest first).
	 */
	private static Object series(ApiServer.Call call, int points, int days) {
		Security s = find(param(call, "code"), null, null);
		if (s == null) {
			return fail(call, "no such security");
		}
		List<String> dates = tradeDayList(days < 0 ? points * 5 : Math.max(days, 1) + points);
		List<Map<String, Object>> out = new ArrayList<>();
		double prev = s.previousClose;
		for (int i = 0; i < points; i++) {
			double t = (i + 1) / (double) points;
			double wave = Math.sin(i * 0.7 + s.code.hashCode() % 7) * s.previousClose * 0.004;
			double price = Math.round((s.previousClose + (s.current() - s.previousClose) * t + wave) * 1000) / 1000.0;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("stockCode", s.code);
			m.put("currentPrice", price);
			m.put("closePrice", price);
			m.put("openPrice", prev);
			m.put("upPrice", Math.max(prev, price) * 1.002);
			m.put("lowPrice", Math.min(prev, price) * 0.998);
			m.put("previousPrice", s.previousClose);
			m.put("totalNum", 10000.0 + (i * 37 % 100) * 100);
			String time;
			if (days >= 1) {
				int perDay = points / days;
				int minute = i % perDay * (days == 1 ? 1 : 5);
				int hhmm = minute <= 120 ? 930 + minute / 60 * 100 + minute % 60 : 1300 + (minute - 121) / 60 * 100 + (minute - 121) % 60;
				hhmm = hhmm % 100 >= 60 ? hhmm + 40 : hhmm;
				time = dates.get(days - 1 - i / perDay) + String.format(Locale.US, " %02d:%02d:00", hhmm / 100, hhmm % 100);
			} else {
				time = dates.get((points - 1 - i) * (days < 0 ? 5 : 1)) + " 00:00:00";
			}
			m.put("tradeDate", time);
			m.put("theDate", time);
			out.add(m);
			prev = price;
		}
		return answer(call, 1, out);
	}

	private static Object netValueLine(ApiServer.Call call) {
		Security s = find(param(call, "code"), null, null);
		if (s == null) {
			return fail(call, "no such security");
		}
		List<String> dates = tradeDayList(30);
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = 29; i >= 0; i--) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("netVaule", Math.round(s.previousClose * (1 + Math.sin(i) * 0.01) * 1000) / 1000.0);
			m.put("tradeDate", dates.get(i) + " 00:00:00");
			out.add(m);
		}
		return answer(call, 1, out);
	}

	private static Object tradeDays(ApiServer.Call call) {
		Map<String, Object> entities = new LinkedHashMap<>();
		List<String> days = tradeDayList(2);
		for (int i = 0; i < days.size(); i++) {
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("theStringDate", days.get(i));
			entities.put(String.valueOf(i), d);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("entities", entities);
		return answer(call, 1, data);
	}

	private static Object news(ApiServer.Call call) {
		String code = param(call, "code");
		Security s = code == null ? null : find(code, null, null);
		List<Map<String, Object>> list = new ArrayList<>();
		if (s != null) {
			List<String> days = tradeDayList(5);
			for (int i = 0; i < days.size(); i++) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("newsId", s.code + "-" + i);
				m.put("title", s.name + (s.changePercent >= 0 ? "走强" : "走弱") + "，成交活跃（" + days.get(i) + "）");
				m.put("date", days.get(i));
				list.add(m);
			}
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("count", list.size());
		data.put("list", list);
		return answer(call, 1, data);
	}
}
