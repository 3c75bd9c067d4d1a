/*
 * Stand-in for the quote service that the quote SDK (com.drateto) talks to: echo, auth, ping,
 * market info, quotes, rankings, charts, K-lines, F10 and news, from a small data file of stocks.
 *
 * Paths are "/v1/..." or "/v2/..." (the version is ignored); the SDK sends Token, Symbol and
 * Param as request headers. Every path but echo, auth and ping wants a token that auth gave out,
 * else 401 (the SDK then registers again). Bodies use the SDK's formats: 0x04 sections, 0x03
 * rows, 0x02 fields, Base93 numbers; the nf group answers JSON with upper-case keys.
 * The auth exchange is 3DES (DESede/CBC/PKCS5, the SDK's key) under Base64.
 */
package standin.quote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import standin.quote.Market.Day;
import standin.quote.Market.Sector;
import standin.quote.Market.Stock;

public class QuoteService implements HttpHandler {
	static final String F2 = "\u0002", F3 = "\u0003", F4 = "\u0004";
	/** rows per page of rankings and category lists */
	static final int PAGE_SIZE = 20;

	/** The SDK's 3DES key and IV (com.drateto.core.util.ThreeDES, libJNI_TripleDES). */
	private static final byte[] KEY = "DratetoQuoteAuth3DESKey!".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] IV = "drateto8".getBytes(StandardCharsets.US_ASCII);

	private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

	final Market market;
	final Documents documents;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	/** usage events by id (the SDK's EventRequest) */
	final Map<String, AtomicInteger> events = new ConcurrentHashMap<>();
	private final Gson gson = new Gson();

	public QuoteService() throws IOException {
		market = new Market();
		documents = new Documents(market);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/v\\d+", "");
			Headers h = ex.getRequestHeaders();
			String symbol = h.getFirst("Symbol"), param = h.getFirst("Param");
			switch (path) {
			case "/service/echo":
				echo(ex);
				return;
			case "/service/auth":
				auth(ex);
				return;
			case "/service/ping":
				send(ex, 200, "pong", null);
				return;
			default:
			}
			String token = h.getFirst("Token");
			if (token == null || !tokens.contains(token)) {
				send(ex, 401, "session失效", null);
				return;
			}
			Map<String, String> headers = new LinkedHashMap<>();
			Object body = route(ex, path, symbol, param, headers);
			if (body == null) {
				send(ex, 404, "", null);
			} else if (body instanceof byte[]) {
				sendBytes(ex, 200, (byte[]) body, "image/png", headers);
			} else {
				send(ex, 200, body.toString(), headers);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "业务异常", null);
		}
	}

	private Object route(HttpExchange ex, String path, String symbol, String param, Map<String, String> headers) {
		switch (path) {
		case "/service/marketinfo":
			return marketInfo();
		case "/service/event":
			events.computeIfAbsent(String.valueOf(symbol), k -> new AtomicInteger()).incrementAndGet();
			return "";
		case "/service/announcement":
			return documents.announcement();
		case "/service/chkVersion":
			return documents.checkVersion(baseUrl(ex));
		case "/service/appmenu":
			return documents.appMenu();
		case "/service/marketing":
			return documents.marketing(param, baseUrl(ex));
		case "/quote":
		case "/quotentrd1":
			return quote(symbol, "/quotentrd1".equals(path));
		case "/cateranking":
			return ranking(symbol, param, true, headers);
		case "/revcateranking":
			return ranking(symbol, param, false, headers);
		case "/catequote":
			return catequote(symbol, param, headers);
		case "/bankuairanking":
			return bankuaiRanking(symbol, param, headers);
		case "/cate":
			return documents.categories(param);
		case "/search":
			return search(param);
		case "/line":
			return line(symbol, param);
		case "/line5d":
			return line5d(symbol, param);
		case "/dayk":
		case "/weekk":
		case "/monthk":
			return kline(path.substring(1), symbol, param);
		case "/hk_brokerinfo":
			return brokers(symbol);
		case "/optionlist":
			return Options.list(this, headers);
		case "/optionquote":
			return Options.quote(this, symbol, param, headers);
		case "/optiontquote":
			return Options.tquote(this, symbol);
		case "/optionexpire":
			return Options.expire(this, symbol);
		case "/newsimage":
		case "/promo":
			return documents.image(symbol);
		default:
			if (path.startsWith("/promo/")) {
				return documents.image(path.substring(7));
			}
			return documents.f10OrNews(path, symbol, param);
		}
	}

	// ---- registration ----

	private void echo(HttpExchange ex) throws IOException {
		Map<String, String> headers = new LinkedHashMap<>();
		headers.put("t", market.clock.get().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
		headers.put("ex", market.tradeDate("sh").format(YMD) + "," + market.tradeDate("sz").format(YMD) + ","
				+ market.tradeDate("hk").format(YMD));
		send(ex, 200, "", headers);
	}

	private void auth(HttpExchange ex) throws IOException {
		JsonObject request;
		try {
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
			request = gson.fromJson(new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(body)),
					StandardCharsets.UTF_8), JsonObject.class);
		} catch (Exception e) {
			send(ex, 500, "业务异常", null);
			return;
		}
		if (!"M".equals(ex.getRequestHeaders().getFirst("Param")) || request == null
				|| !"00666".equals(str(request, "bid")) || str(request, "timestamp") == null) {
			send(ex, 401, "认证失败", null);
			return;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.add(token);
		// one URL per group, so the SDK needs no ping; nf first so it is there when sh and hk
		// complete the registration
		String base = baseUrl(ex);
		Map<String, Object> quote = new LinkedHashMap<>();
		for (String group : new String[] { "nf", "sh", "hk" }) {
			Map<String, String> server = new LinkedHashMap<>();
			server.put("ip", base);
			server.put("priority", "1");
			quote.put(group, Collections.singletonList(server));
		}
		Map<String, Object> service = new LinkedHashMap<>();
		service.put("quote", quote);
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("token", token);
		reply.put("service", service);
		try {
			byte[] enc = crypt(Cipher.ENCRYPT_MODE, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
			send(ex, 200, Base64.getEncoder().encodeToString(enc), null);
		} catch (Exception e) {
			send(ex, 500, "业务异常", null);
		}
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	static byte[] crypt(int mode, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY)),
				new IvParameterSpec(IV));
		return c.doFinal(data);
	}

	private String marketInfo() {
		Map<String, Object> info = new LinkedHashMap<>();
		for (String m : new String[] { "sh", "sz", "hk" }) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("power", "3");
			item.put("float", "hk".equals(m) ? "3" : "2");
			item.put("unit", "100");
			List<Map<String, String>> zones = new ArrayList<>();
			for (int[] s : Market.sessions(m)) {
				Map<String, String> z = new LinkedHashMap<>();
				z.put("open", String.format("%02d%02d", s[0] / 60, s[0] % 60));
				z.put("close", String.format("%02d%02d", s[1] / 60, s[1] % 60));
				zones.add(z);
			}
			item.put("timezone", zones);
			info.put(m, item);
		}
		// funds and options show three decimals
		for (String key : new String[] { "sh1100", "sz1100", "sh3002" }) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("float", "3");
			info.put(key, item);
		}
		return gson.toJson(info);
	}

	// ---- quotes ----

	/** The 63 quote fields (QuoteParser.ALL order) of a stock now. */
	String[] quoteFields(Stock s) {
		Day d = market.today(s);
		String[] f = new String[62];
		java.util.Arrays.fill(f, "");
		int bars = d.bars;
		int[] times = Market.barTimes(s.market);
		int t = bars > 0 ? times[bars - 1] : times[0] - 1;
		f[0] = "00";
		f[1] = s.id();
		f[2] = s.name;
		f[3] = enc(Long.parseLong(d.date.format(YMD)) * 1_000_000L + (t / 60) * 10_000L + (t % 60) * 100L);
		f[4] = s.pinyin;
		f[5] = s.market;
		f[6] = s.subtype;
		f[7] = enc(d.close);
		f[8] = enc(d.high);
		f[9] = enc(d.low);
		f[10] = enc(d.open);
		f[11] = enc(d.prevClose);
		f[12] = enc(Math.round(Math.abs(d.close - d.prevClose) * 10000.0 / d.prevClose));
		f[13] = enc(d.volume);
		f[14] = enc(bars > 0 ? d.vol[bars - 1] : 0);
		f[15] = enc(s.tradableShares > 0 ? d.volume * 10000 / s.tradableShares : 0);
		f[16] = encOrEmpty(market.limitUp(s, d.prevClose));
		f[17] = encOrEmpty(market.limitDown(s, d.prevClose));
		f[18] = enc(d.volume > 0 ? d.amount * 1000 / d.volume : d.close);
		f[19] = Long.toString(d.close - d.prevClose);
		f[20] = enc(d.amount);
		f[21] = enc(volumeRatio(s, d));
		long tick = s.tick();
		int levels = "hk".equals(s.market) ? 10 : 5;
		long[] depth = depthVolumes(s, d, levels * 2);
		f[22] = enc(d.close);
		f[23] = enc(d.close + tick);
		f[24] = enc(depth[0]);
		f[25] = enc(depth[levels]);
		f[26] = enc(s.totalShares);
		f[27] = enc(s.tradableShares);
		f[28] = zero(s.bvps) ? "" : s.bvps;
		f[29] = zero(s.eps) ? "" : enc(Math.round(d.close / Double.parseDouble(s.eps) / 10));
		f[30] = zero(s.bvps) ? "" : enc(Math.round(Double.parseDouble(s.eps) * 10000 / Double.parseDouble(s.bvps)));
		f[31] = enc(s.totalShares);
		f[32] = enc(s.tradableShares);
		if (!s.isIndex()) {
			StringBuilder bp = new StringBuilder(), bv = new StringBuilder(), sp = new StringBuilder(),
					sv = new StringBuilder();
			for (int i = 0; i < levels; i++) {
				String sep = i == 0 ? "" : ",";
				int b = levels - 1 - i; // bids go lowest first: the views take 买1 from the end
				bp.append(sep).append(enc(Math.max(tick, d.close - b * tick)));
				bv.append(sep).append(enc(depth[b])).append('|').append(enc(1 + depth[b] / 2000 % 50));
				sp.append(sep).append(enc(d.close + (i + 1) * tick));
				sv.append(sep).append(enc(depth[levels + i])).append('|').append(enc(1 + depth[levels + i] / 2000 % 50));
			}
			f[33] = bp.toString();
			f[34] = bv.toString();
			f[35] = sp.toString();
			f[36] = sv.toString();
		}
		f[37] = enc(Math.round((d.high - d.low) * 10000.0 / d.prevClose));
		f[38] = zero(s.eps) ? "" : s.eps;
		return f;
	}

	private static boolean zero(String v) {
		return v == null || Double.parseDouble(v) == 0;
	}

	/** Today's volume over the average volume of the last five days at the same bar, x100. */
	private long volumeRatio(Stock s, Day d) {
		if (d.bars == 0) {
			return 0;
		}
		List<Day> days = market.dayBars(s);
		long sum = 0;
		int n = 0;
		for (int i = days.size() - 2; i >= 0 && n < 5; i--, n++) {
			sum += days.get(i).volume;
		}
		double perBar = (double) sum / n / Market.barTimes(s.market).length;
		return perBar <= 0 ? 0 : Math.round(d.volume / (perBar * d.bars) * 100);
	}

	/** Order-book volumes for the current bar: bids then asks. */
	private long[] depthVolumes(Stock s, Day d, int n) {
		java.util.Random r = new java.util.Random(Market.mix(market.seed + s.id().hashCode() + d.bars * 131L));
		long base = Math.max(100, (d.bars > 0 ? d.vol[d.bars - 1] : 10000) / 4);
		long[] v = new long[n];
		for (int i = 0; i < n; i++) {
			v[i] = Math.max(100, Math.round(base * (0.3 + r.nextDouble())) / 100 * 100);
		}
		return v;
	}

	/** A stock of the data file or an option contract. */
	Stock find(String id) {
		Stock s = market.get(id);
		return s != null ? s : Options.lookup(this, id);
	}

	String quoteRow(Stock s) {
		return String.join(F2, quoteFields(s));
	}

	private String quote(String symbol, boolean detail) {
		List<Stock> list = new ArrayList<>();
		if (symbol != null) {
			for (String id : symbol.split(",")) {
				Stock s = find(id);
				if (s != null) {
					list.add(s);
				}
			}
		}
		if (list.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Stock s : list) {
			if (sb.length() > 0) {
				sb.append(F3);
			}
			Options.Contract c = s.isOption() ? Options.contracts(this).get(s.id()) : null;
			sb.append(c != null ? Options.row(this, c) : quoteRow(s));
		}
		if (detail) {
			Stock s = list.get(0);
			sb.append(F4).append(ticks(s)).append(F4);
			if (s.isIndex()) {
				sb.append(breadth(s));
			}
		}
		return sb.toString();
	}

	/** Last ten bars as trade ticks: seq, HHmmssSS, volume, price. */
	private String ticks(Stock s) {
		Day d = market.today(s);
		int[] times = Market.barTimes(s.market);
		StringBuilder sb = new StringBuilder();
		for (int i = d.bars - 1; i >= 0 && i >= d.bars - 10; i--) {
			if (sb.length() > 0) {
				sb.append(F3);
			}
			int t = times[i];
			sb.append(enc(i + 1)).append(F2).append(enc((t / 60) * 1_000_000L + (t % 60) * 10_000L)).append(F2)
					.append(enc(d.vol[i])).append(F2).append(enc(d.price[i]));
		}
		return sb.toString();
	}

	/** Up, same and down counts of the index's market (all of sh and sz for 399006 too). */
	private String breadth(Stock index) {
		int up = 0, same = 0, down = 0;
		for (Stock s : market.stocks) {
			if (s.isAShare() && s.market.equals(index.market)) {
				Day d = market.today(s);
				if (d.close > d.prevClose) {
					up++;
				} else if (d.close < d.prevClose) {
					down++;
				} else {
					same++;
				}
			}
		}
		return up + F2 + same + F2 + down;
	}

	// ---- lists ----

	/** The stocks a command id names (CateType / CateRankingType ids or a sector id). */
	List<Stock> category(String cmd) {
		List<Stock> out = new ArrayList<>();
		if (cmd == null) {
			return out;
		}
		for (Stock s : market.stocks) {
			if (inCategory(s, cmd)) {
				out.add(s);
			}
		}
		return out;
	}

	private static boolean inCategory(Stock s, String cmd) {
		boolean a = s.isAShare(), sh = "sh".equals(s.market), sz = "sz".equals(s.market), hk = "hk".equals(s.market);
		switch (cmd) {
		case "allstocks":
		case "SHASHEA":
			return a;
		case "SHAA":
			return a && sh;
		case "SHEA":
			return a && sz;
		case "Startup":
			return a && s.code.startsWith("300");
		case "MiddleNSmall":
			return a && s.code.startsWith("002");
		case "SHAIndex":
		case "SHTone":
			return s.isIndex() && sh;
		case "SHEIndex":
			return s.isIndex() && sz;
		case "SHAB":
		case "SHEB":
			return "1002".equals(s.subtype) && (sh == "SHAB".equals(cmd));
		case "SHAOption":
			return "3002".equals(s.subtype);
		case "HKAH":
		case "HKBlue":
		case "HKRed":
		case "HKNationCom":
		case "HKTone":
		case "HKStartup":
			return hk;
		default:
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(SHSZ|SH|SZ|HK)(\\d{4})").matcher(cmd);
		if (m.matches()) {
			String mk = m.group(1).toLowerCase();
			boolean inMarket = "shsz".equals(mk) ? sh || sz : s.market.equals(mk);
			String sub = m.group(2);
			return inMarket && ("1001".equals(sub) ? a : s.subtype.equals(sub) || ("1000".equals(sub) && hk));
		}
		return cmd.equals(s.sector) || s.concepts.contains(cmd);
	}

	static int page(String param) {
		try {
			return param == null ? 0 : Math.max(0, Integer.parseInt(param.trim()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** One page of rows, with Pages / TotalCount. */
	static <T> List<T> paged(List<T> all, String param, Map<String, String> headers) {
		int pages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		headers.put("Pages", Integer.toString(pages));
		headers.put("TotalCount", Integer.toString(all.size()));
		int from = page(param) * PAGE_SIZE;
		return from >= all.size() ? Collections.<T>emptyList()
				: all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	double changeRate(Stock s) {
		Day d = market.today(s);
		return (double) (d.close - d.prevClose) / d.prevClose;
	}

	private String ranking(String cmd, String param, boolean descending, Map<String, String> headers) {
		List<Stock> list = category(cmd);
		Map<Stock, Double> rate = new LinkedHashMap<>();
		for (Stock s : list) {
			rate.put(s, changeRate(s));
		}
		Comparator<Stock> byRate = Comparator.comparing(rate::get);
		list.sort((descending ? byRate.reversed() : byRate).thenComparing(Stock::id));
		return rows(paged(list, param, headers));
	}

	private String catequote(String cmd, String param, Map<String, String> headers) {
		List<Stock> list = category(cmd);
		list.sort(Comparator.comparing(Stock::id));
		return rows(paged(list, param, headers));
	}

	String rows(List<Stock> list) {
		StringBuilder sb = new StringBuilder();
		for (Stock s : list) {
			if (sb.length() > 0) {
				sb.append(F3);
			}
			sb.append(quoteRow(s));
		}
		return sb.toString();
	}

	/** Sectors by average change: bankname, BankID, bankpercent, bankup, bankupname, bankupid, bankuuppercent, bankuup. */
	private String bankuaiRanking(String kind, String param, Map<String, String> headers) {
		List<Object[]> rows = new ArrayList<>();
		for (Sector sec : market.sectors) {
			if (kind != null && (kind.equals("Trade") || kind.equals("Notion")) && !kind.equals(sec.kind)) {
				continue;
			}
			List<Stock> members = category(sec.id);
			if (members.isEmpty()) {
				continue;
			}
			double sum = 0;
			Stock lead = null;
			for (Stock s : members) {
				double r = changeRate(s);
				sum += r;
				if (lead == null || r > changeRate(lead)) {
					lead = s;
				}
			}
			rows.add(new Object[] { sec, sum / members.size(), lead });
		}
		rows.sort((x, y) -> Double.compare((Double) y[1], (Double) x[1]));
		StringBuilder sb = new StringBuilder();
		for (Object[] r : paged(rows, param, headers)) {
			Sector sec = (Sector) r[0];
			Stock lead = (Stock) r[2];
			Day d = market.today(lead);
			if (sb.length() > 0) {
				sb.append(F3);
			}
			sb.append(sec.name).append(F2).append(sec.id).append(F2).append(pct((Double) r[1])).append(F2)
					.append(price(d.close)).append(F2).append(lead.name).append(F2).append(lead.id()).append(F2)
					.append(pct(changeRate(lead))).append(F2).append(price(d.close - d.prevClose));
		}
		return sb.toString();
	}

	static String pct(double rate) {
		return String.format("%.2f", rate * 100);
	}

	static String price(long thousandths) {
		return String.format("%.2f", thousandths / 1000.0);
	}

	/** Securities whose code or pinyin starts with the keyword or whose name holds it; all without one. */
	private String search(String keyword) {
		String k = keyword == null ? "" : keyword.trim().toUpperCase();
		StringBuilder sb = new StringBuilder();
		for (Stock s : market.stocks) {
			if (k.isEmpty() || s.code.startsWith(k) || s.pinyin.startsWith(k) || s.name.contains(keyword.trim())) {
				if (sb.length() > 0) {
					sb.append(F3);
				}
				sb.append(s.id()).append(F2).append(s.name).append(F2).append(s.pinyin).append(F2).append(s.subtype);
			}
		}
		return sb.toString();
	}

	// ---- charts ----

	private String minuteRows(Stock s, Day d, int bars, String fromParam) {
		int[] times = Market.barTimes(s.market);
		long date = Long.parseLong(d.date.format(YMD));
		long from = fromParam == null || fromParam.trim().isEmpty() ? 0 : Long.parseLong(fromParam.trim());
		StringBuilder sb = new StringBuilder();
		long vol = 0, amount = 0;
		for (int i = 0; i < bars; i++) {
			vol += d.vol[i];
			amount += d.price[i] * d.vol[i];
			long dt = date * 10_000L + (times[i] / 60) * 100L + times[i] % 60;
			if (dt < from) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(F3);
			}
			sb.append(enc(d.price[i])).append(F2).append(enc(d.vol[i])).append(F2).append(enc(dt)).append(F2)
					.append(enc(amount / vol));
		}
		return sb.toString();
	}

	private String line(String symbol, String param) {
		Stock s = find(symbol);
		if (s == null) {
			return "";
		}
		Day d = market.today(s);
		// a Param of an earlier day asks for the whole of the trade date
		String from = param != null && param.trim().length() >= 8
				&& param.trim().substring(0, 8).equals(d.date.format(YMD)) ? param : null;
		return minuteRows(s, d, d.bars, from);
	}

	private String line5d(String symbol, String param) {
		Stock s = find(symbol);
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int back = 4; back >= 0; back--) {
			Day d = back == 0 ? market.today(s) : market.pastDayWithBars(s, back);
			String part = minuteRows(s, d, back == 0 ? d.bars : d.price.length, param);
			if (part.isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(F3);
			}
			sb.append(part);
		}
		return sb.toString();
	}

	/** Day bars, or week / month bars aggregated from them; rows from the Param date on. */
	private String kline(String type, String symbol, String param) {
		Stock s = find(symbol);
		if (s == null) {
			return "";
		}
		List<Day> days = market.dayBars(s);
		List<Day> bars = new ArrayList<>();
		for (Day d : days) {
			Day last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
			if (last != null && samePeriod(type, last.date, d.date)) {
				last.high = Math.max(last.high, d.high);
				last.low = Math.min(last.low, d.low);
				last.close = d.close;
				last.volume += d.volume;
				last.amount += d.amount;
				last.date = d.date;
			} else {
				Day b = new Day();
				b.date = d.date;
				b.prevClose = d.prevClose;
				b.open = d.open;
				b.high = d.high;
				b.low = d.low;
				b.close = d.close;
				b.volume = d.volume;
				b.amount = d.amount;
				bars.add(b);
			}
		}
		long from = param == null || param.trim().isEmpty() ? 0 : Long.parseLong(param.trim().substring(0, 8));
		StringBuilder sb = new StringBuilder();
		for (Day b : bars) {
			long date = Long.parseLong(b.date.format(YMD));
			if (date < from) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(F3);
			}
			sb.append(enc(date)).append(F2).append(enc(0)).append(F2).append(enc(b.open)).append(F2)
					.append(enc(b.high)).append(F2).append(enc(b.low)).append(F2).append(enc(b.close)).append(F2)
					.append(enc(b.volume)).append(F2).append(enc(b.prevClose)).append(F2).append(enc(b.amount));
		}
		return sb.toString();
	}

	private static boolean samePeriod(String type, LocalDate a, LocalDate b) {
		if ("weekk".equals(type)) {
			return a.with(java.time.DayOfWeek.MONDAY).equals(b.with(java.time.DayOfWeek.MONDAY));
		}
		if ("monthk".equals(type)) {
			return a.getYear() == b.getYear() && a.getMonth() == b.getMonth();
		}
		return false;
	}

	/** HK broker queues: section 0 the buy side, section 1 the sell side (id, corp, corporation). */
	private String brokers(String symbol) {
		Stock s = market.get(symbol);
		if (s == null || !"hk".equals(s.market)) {
			return "";
		}
		Day d = market.today(s);
		java.util.Random r = new java.util.Random(Market.mix(market.seed + s.id().hashCode() + d.bars));
		StringBuilder sb = new StringBuilder();
		for (int side = 0; side < 2; side++) {
			if (side > 0) {
				sb.append(F4);
			}
			List<String[]> queue = new ArrayList<>(market.brokers);
			Collections.shuffle(queue, r);
			int n = 6 + r.nextInt(queue.size() - 5);
			for (int i = 0; i < n; i++) {
				if (i > 0) {
					sb.append(F3);
				}
				String[] b = queue.get(i);
				sb.append(b[0]).append(F2).append(b[1]).append(F2).append(b[2]);
			}
		}
		return sb.toString();
	}

	// ---- wire ----

	static String enc(long v) {
		return Base93Codec.encode(Math.max(0, v));
	}

	static String encOrEmpty(long v) {
		return v <= 0 ? "" : Base93Codec.encode(v);
	}

	static String baseUrl(HttpExchange ex) {
		return "http://127.0.0.1:" + ex.getLocalAddress().getPort();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String body, Map<String, String> headers) throws IOException {
		sendBytes(ex, status, body.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8", headers);
	}

	private static void sendBytes(HttpExchange ex, int status, byte[] body, String type, Map<String, String> headers)
			throws IOException {
		Headers out = ex.getResponseHeaders();
		out.set("Content-Type", type);
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				putExact(out, e.getKey(), e.getValue());
			}
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
		ex.close();
	}

	private static Field headersMap;
	private static sun.misc.Unsafe unsafe;

	/**
	 * Puts a header under exactly this name. The SDK reads "t", "ex" and "TotalCount" with
	 * exact-case lookups, but com.sun.net.httpserver's Headers rewrites names to "T", "Ex",
	 * "Totalcount"; so the name goes straight into the Headers' own map (no API keeps the case).
	 */
	private static synchronized void putExact(Headers headers, String name, String value) {
		try {
			if (unsafe == null) {
				Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
				f.setAccessible(true);
				unsafe = (sun.misc.Unsafe) f.get(null);
				headersMap = Headers.class.getDeclaredField("map");
			}
			@SuppressWarnings("unchecked")
			Map<String, List<String>> map = (Map<String, List<String>>) unsafe.getObject(headers,
					unsafe.objectFieldOffset(headersMap));
			map.put(name, new ArrayList<>(Collections.singletonList(value)));
		} catch (ReflectiveOperationException | RuntimeException e) {
			headers.set(name, value);
		}
	}
}
