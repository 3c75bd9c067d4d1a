/*
 * The quote service's documents: F10 company pages (nf group, JSON with upper-case keys, "{}" when
 * a security has none), stock news / bulletins / reports and market news (lists paged by the
 * SDK's Param rules, "" when there are none), their images, categories, and the auth group's
 * announcement, version, menu and marketing replies. Everything is worked out from the Market:
 * share counts, EPS, book value, the day bars and the trade dates.
 */
package standin.quote;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import com.google.gson.Gson;

import standin.quote.Market.Day;
import standin.quote.Market.Sector;
import standin.quote.Market.Stock;

final class Documents {
	static final int NEWS_PAGE = 10;
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final String[] BULLETINS = { "年度报告", "第三季度报告", "半年度报告", "第一季度报告", "董事会决议公告",
			"股东大会决议公告", "权益分派实施公告", "关于股东减持股份的公告" };
	private static final String[] RATINGS = { "买入", "增持", "持有", "买入", "增持" };
	private static final String[] LEADERS = { "董事长", "总经理", "董事会秘书", "财务总监", "独立董事" };
	private static final String[] SURNAMES = { "王", "李", "张", "刘", "陈", "杨", "赵", "黄" };
	private static final String[] GIVEN = { "建国", "明", "晓东", "海涛", "丽华", "志强", "红", "永健" };

	private final Market market;
	private final Gson gson = new Gson();

	Documents(Market market) {
		this.market = market;
	}

	// ---- auth group ----

	String announcement() {
		LocalDate td = market.tradeDate("sh");
		Map<String, String> a = new LinkedHashMap<>();
		a.put("title", "交易时间提示");
		StringBuilder sb = new StringBuilder("沪深市场 ").append(td.format(DAY)).append(" 交易时段：");
		for (int[] s : Market.sessions("sh")) {
			sb.append(String.format(" %02d:%02d-%02d:%02d", s[0] / 60, s[0] % 60, s[1] / 60, s[1] % 60));
		}
		a.put("content", sb.toString());
		a.put("datetime", td.format(DateTimeFormatter.BASIC_ISO_DATE));
		return gson.toJson(a);
	}

	String checkVersion(String base) {
		Map<String, String> v = new LinkedHashMap<>();
		v.put("desc", "行情服务 " + market.stocks.size() + " 只证券");
		v.put("download", base + "/download/app.apk");
		v.put("ver", "1");
		v.put("status", "0");
		return gson.toJson(Collections.singletonMap("versioninfo", v));
	}

	String appMenu() {
		List<Map<String, String>> menu = new ArrayList<>();
		String[] names = { "行情", "自选", "资讯", "设置" };
		for (int i = 0; i < names.length; i++) {
			Map<String, String> m = new LinkedHashMap<>();
			m.put("id", Integer.toString(i + 1));
			m.put("name", names[i]);
			menu.add(m);
		}
		return gson.toJson(Collections.singletonMap("menu", menu));
	}

	/** Location "01" shows the day's top gainer, "02" the top loser. */
	String marketing(String location, String base) {
		Stock pick = null;
		for (Stock s : market.stocks) {
			if (!s.isAShare()) {
				continue;
			}
			if (pick == null || ("02".equals(location) ? rate(s) < rate(pick) : rate(s) > rate(pick))) {
				pick = s;
			}
		}
		List<Map<String, String>> list = new ArrayList<>();
		if (pick != null) {
			Map<String, String> m = new LinkedHashMap<>();
			m.put("image", base + "/v1/promo/" + pick.code);
			m.put("imageName", "promo_" + location + "_" + pick.code + ".png");
			m.put("title", pick.name + " " + String.format("%+.2f%%", rate(pick) * 100));
			m.put("type", "1");
			m.put("click", pick.id());
			list.add(m);
		}
		return gson.toJson(Collections.singletonMap("list", list));
	}

	private double rate(Stock s) {
		Day d = market.today(s);
		return (double) (d.close - d.prevClose) / d.prevClose;
	}

	/** /cate: [{n, m:[{s, n, t}]}] for Trade (industries), Notion (concepts) or Area (provinces). */
	String categories(String kind) {
		List<Map<String, Object>> groups = new ArrayList<>();
		if ("Area".equals(kind)) {
			Map<String, List<Map<String, String>>> byProvince = new TreeMap<>();
			for (Stock s : market.stocks) {
				if (s.isAShare()) {
					byProvince.computeIfAbsent(s.province, k -> new ArrayList<>()).add(item(s.id(), s.name, "Area"));
				}
			}
			for (Map.Entry<String, List<Map<String, String>>> e : byProvince.entrySet()) {
				Map<String, Object> g = new LinkedHashMap<>();
				g.put("n", e.getKey());
				g.put("m", e.getValue());
				groups.add(g);
			}
		} else {
			Map<String, Object> g = new LinkedHashMap<>();
			g.put("n", "Notion".equals(kind) ? "概念板块" : "行业板块");
			List<Map<String, String>> items = new ArrayList<>();
			for (Sector sec : market.sectors) {
				if (kind == null || sec.kind.equals(kind)) {
					items.add(item(sec.id, sec.name, sec.kind));
				}
			}
			g.put("m", items);
			groups.add(g);
		}
		return gson.toJson(groups);
	}

	private static Map<String, String> item(String s, String n, String t) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("s", s);
		m.put("n", n);
		m.put("t", t);
		return m;
	}

	/** A small PNG whose colour comes from the id. */
	byte[] image(String id) {
		int h = String.valueOf(id).hashCode();
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(h & 0xffffff));
		g.fillRect(0, 0, 64, 48);
		g.dispose();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- nf group ----

	Object f10OrNews(String path, String symbol, String param) {
		switch (path) {
		case "/stocknewslist":
			return list(stockNews(market.get(symbol)), param);
		case "/stockbulletinlist":
			return list(bulletins(market.get(symbol)), param);
		case "/stockreportlist":
			return list(reports(market.get(symbol)), param);
		case "/newslist":
			return list(marketNews(), param);
		case "/stocknews":
		case "/stockbulletin":
		case "/stockreport":
		case "/news":
			return detail(path, symbol);
		default:
		}
		Stock s = market.get(symbol);
		boolean has = s != null && s.isAShare();
		Object doc;
		switch (path) {
		case "/companymain":
			doc = has ? company(s) : null;
			break;
		case "/corebusiness":
			doc = has ? coreBusiness(s) : null;
			break;
		case "/leaderposition":
			doc = has ? leaders(s) : null;
			break;
		case "/latestindex":
			doc = has ? latestIndex(s) : null;
			break;
		case "/bigevent":
			doc = has ? bigEvents(s) : null;
			break;
		case "/dividend":
			doc = has ? dividends(s) : null;
			break;
		case "/tradingdetail":
			doc = has ? margin(s) : null;
			break;
		case "/forecastyear":
			doc = has ? forecast(s) : null;
			break;
		case "/forecastrating":
			doc = has ? ratings(s) : null;
			break;
		case "/mainfinaindexnas":
			doc = has ? finIndex(s) : null;
			break;
		case "/mainfinadatanas":
			doc = has ? finData(s) : null;
			break;
		case "/newsharechange":
			doc = has ? shareInfo(s) : null;
			break;
		case "/sharechange":
			doc = has ? shareChanges(s) : null;
			break;
		case "/shnumber":
			doc = has ? holderCounts(s) : null;
			break;
		case "/holdashareur10":
			doc = has ? topHolders(s, true) : null;
			break;
		case "/holdashareurnew10":
			doc = has ? topHolders(s, false) : null;
			break;
		case "/fundshareholder":
			doc = has ? fundHolders(s) : null;
			break;
		default:
			return null;
		}
		return doc == null ? "{}" : gson.toJson(doc);
	}

	private static double d(String v) {
		return Double.parseDouble(v);
	}

	private static String f2(double v) {
		return String.format("%.2f", v);
	}

	private static String f4(double v) {
		return String.format("%.4f", v);
	}

	private LocalDate td(Stock s) {
		return market.tradeDate(s.market);
	}

	/** Last reported quarter end before the trade date. */
	private static LocalDate reportDate(LocalDate td, int back) {
		LocalDate q = td.withDayOfMonth(1).minusMonths((td.getMonthValue() - 1) % 3 + 1 + 3L * back);
		return q.withDayOfMonth(q.lengthOfMonth());
	}

	private static String reportTitle(LocalDate q) {
		int m = q.getMonthValue();
		return q.getYear() + (m == 3 ? "一季报" : m == 6 ? "中报" : m == 9 ? "三季报" : "年报");
	}

	/** EPS of the report (the year's EPS pro rata by quarter). */
	private static double quarterEps(Stock s, LocalDate q) {
		return d(s.eps) * q.getMonthValue() / 12.0;
	}

	private static String person(Stock s, int i) {
		int h = Math.abs((s.id() + i).hashCode());
		return SURNAMES[h % SURNAMES.length] + GIVEN[(h / 8) % GIVEN.length];
	}

	private Map<String, Object> company(Stock s) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("CHINAME", s.name + "股份有限公司");
		m.put("LEGALREPR", person(s, 0));
		m.put("PROVINCENAME", s.province);
		m.put("LISTINGDATE", LocalDate.parse(s.listed, DateTimeFormatter.BASIC_ISO_DATE).format(DAY));
		m.put("REGCAPITAL", f2(s.totalShares / 10000.0));
		m.put("INDUNAMESW", sectorName(s));
		m.put("COREBUSINESS", sectorName(s) + "相关业务");
		m.put("BUSINESSSCOPE", "经营" + sectorName(s) + "及相关业务，以主管部门核准的经营范围为准。");
		m.put("REGADDRESS", s.province + "省(市)");
		return m;
	}

	private String sectorName(Stock s) {
		for (Sector sec : market.sectors) {
			if (sec.id.equals(s.sector) || (s.sector.equals("-") && s.concepts.contains(sec.id))) {
				return sec.name;
			}
		}
		return "综合";
	}

	/** net profit of the year, in yuan */
	private static double profit(Stock s) {
		return d(s.eps) * s.totalShares;
	}

	private List<Map<String, Object>> coreBusiness(Stock s) {
		LocalDate q = reportDate(td(s), 0);
		double revenue = profit(s) * 4 * q.getMonthValue() / 12.0;
		String[] parts = { sectorName(s) + "主营业务", "其他业务" };
		double[] share = { 0.86, 0.14 };
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = 0; i < parts.length; i++) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("BUSSINESSNATURE", parts[i]);
			m.put("OPERREVENUE", f2(revenue * share[i]));
			m.put("OPERCOST", f2(revenue * share[i] * 0.62));
			m.put("OPERPROFIT", f2(revenue * share[i] * 0.38));
			m.put("OPERREVENUETOTOR", f2(share[i] * 100));
			m.put("ENDDATE", q.format(DAY));
			list.add(m);
		}
		return list;
	}

	private List<Map<String, Object>> leaders(Stock s) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = 0; i < LEADERS.length; i++) {
			int h = Math.abs((s.id() + i).hashCode());
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("POSITIONNAME", LEADERS[i]);
			m.put("LEADERNAME", person(s, i));
			m.put("AGE", Integer.toString(42 + h % 20));
			m.put("GENDER", h % 4 == 0 ? "女" : "男");
			m.put("EDUCATION", h % 3 == 0 ? "博士" : h % 3 == 1 ? "硕士" : "本科");
			list.add(m);
		}
		return list;
	}

	private Map<String, Object> latestIndex(Stock s) {
		LocalDate q = reportDate(td(s), 0);
		double eps = quarterEps(s, q), growth = s.changePct * 3;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("REPTITLE", reportTitle(q));
		m.put("BASICEPS", f4(eps));
		m.put("CUTBASICEPS", f4(eps * 0.97));
		m.put("BVPS", s.bvps);
		m.put("RESERVEPS", f4(d(s.bvps) * 0.2));
		m.put("RETAINEDEARNINGPS", f4(d(s.bvps) * 0.45));
		m.put("NETCASHFLOWOPERPS", f4(eps * 1.1));
		m.put("ANNUROE", f2(d(s.eps) / d(s.bvps) * 100));
		m.put("GROSSPROFITMARGIN", f2(38));
		m.put("NETPROFITPARENTCOM", f2(eps * s.totalShares));
		m.put("NETPROFITPARENTCOMYOY", f2(growth));
		m.put("NETPROFITCUTPARENTCOM", f2(eps * 0.97 * s.totalShares));
		m.put("NETPROFITCUTPARENTCOMYOY", f2(growth * 0.9));
		m.put("OPERREVENUE", f2(eps * s.totalShares * 4));
		m.put("OPERREVENUEYOY", f2(growth * 0.7));
		m.put("TOTALSHARE", Long.toString(s.totalShares / 10000));
		m.put("TOTALSHAREL", Long.toString(s.tradableShares / 10000));
		return m;
	}

	private List<Map<String, Object>> dividendRows(Stock s) {
		List<Map<String, Object>> list = new ArrayList<>();
		int year = td(s).getYear();
		for (int i = 1; i <= 3; i++) {
			double cash = d(s.eps) * 0.3 * 10 * (1 - 0.08 * i);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("DIVISCHEME", (year - i) + "年度 10派" + f2(cash) + "元(含税)");
			m.put("NOTICEDATE", LocalDate.of(year - i + 1, 6, 10 + i).format(DAY));
			m.put("EXDIVIDATE", LocalDate.of(year - i + 1, 6, 20 + i).format(DAY));
			m.put("PUBDATE", m.get("NOTICEDATE"));
			list.add(m);
		}
		return list;
	}

	private List<Map<String, Object>> dividends(Stock s) {
		return dividendRows(s);
	}

	private List<Map<String, Object>> bigEvents(Stock s) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> m : dividendRows(s)) {
			Map<String, Object> e = new LinkedHashMap<>();
			e.put("DIVISCHEME", "分红：" + m.get("DIVISCHEME"));
			e.put("PUBDATE", m.get("PUBDATE"));
			list.add(e);
		}
		LocalDate q = reportDate(td(s), 0);
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("DIVISCHEME", "披露" + reportTitle(q));
		e.put("PUBDATE", q.plusMonths(1).format(DAY));
		list.add(0, e);
		return list;
	}

	private Map<String, Object> margin(Stock s) {
		List<Day> days = market.dayBars(s);
		Day last = days.get(days.size() - 2);
		Map<String, Object> m = new LinkedHashMap<>();
		double amount = last.amount;
		m.put("TRADINGDAY", last.date.format(DAY));
		m.put("AMOUNTFINA", f2(amount * 1.8));
		m.put("BUYAMOUNTFINA", f2(amount * 0.12));
		m.put("PAYAMOUNTFINA", f2(amount * 0.11));
		m.put("AMOUNTSTOCK", f2(amount * 0.02));
		m.put("SELLVOLSTOCK", Long.toString(last.volume / 500));
		m.put("PAYVOLSTOCK", Long.toString(last.volume / 520));
		return m;
	}

	private Map<String, Object> forecast(Stock s) {
		int year = td(s).getYear();
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("FORECASTYEAR", Integer.toString(year));
		m.put("FORECASTYYYY", Integer.toString(year));
		m.put("STATISTICDATE", td(s).minusDays(7).format(DAY));
		m.put("FORECASTCOUNT", Integer.toString(5 + Math.abs(s.id().hashCode()) % 20));
		m.put("NETEPS", f4(d(s.eps) * 1.08));
		m.put("AVGPROFIT", f2(profit(s) * 1.08 / 1e4));
		m.put("AVGCOREREVENUE", f2(profit(s) * 4.3 / 1e4));
		return m;
	}

	private Map<String, Object> ratings(Stock s) {
		Map<String, Object> m = new LinkedHashMap<>();
		List<Map<String, Object>> list = new ArrayList<>();
		int buy = 0;
		for (int i = 0; i < market.firms.size(); i++) {
			String r = RATINGS[Math.abs((s.id() + i).hashCode()) % RATINGS.length];
			if ("买入".equals(r)) {
				buy++;
			}
			Map<String, Object> e = new LinkedHashMap<>();
			e.put("CHINAMEABBR", market.firms.get(i));
			e.put("WRITINGDATE", td(s).minusDays(3 + i * 6).format(DAY));
			e.put("INVRATINGDESC", r);
			e.put("LAST_INVRATINGDESC", RATINGS[(Math.abs((s.id() + i).hashCode()) + 1) % RATINGS.length]);
			list.add(e);
		}
		m.put("RATINGFLAG", buy * 2 >= list.size() ? "1" : "2");
		m.put("RATINGDEC", buy * 2 >= list.size() ? "买入" : "增持");
		m.put("DATETITLE", "近30日");
		m.put("list", list);
		return m;
	}

	private Map<String, Object> finIndex(Stock s) {
		LocalDate q = reportDate(td(s), 0);
		double eps = quarterEps(s, q), bvps = d(s.bvps), g = s.changePct * 3;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("REPORTTITLE", reportTitle(q));
		m.put("BASICEPS", f4(eps));
		m.put("RESERVEPS", f4(bvps * 0.2));
		m.put("BVPS", f4(bvps));
		m.put("TOTALOPERINCOMEPS", f4(eps * 4));
		m.put("EBITPS", f4(eps * 1.3));
		m.put("RETAINEDEARNINGPS", f4(bvps * 0.45));
		m.put("NETCASHFLOWOPERPS", f4(eps * 1.1));
		m.put("NETCASHFLOWPS", f4(eps * 0.4));
		m.put("WEIGHTEDROE", f2(eps / bvps * 100));
		m.put("ROA_EBIT", f2(eps / bvps * 100 / 6));
		m.put("GROSSPROFITMARGIN", f2(38));
		m.put("PROFITMARGIN", f2(25));
		m.put("TLTOTA", f2(58));
		m.put("TATOSHE", f2(2.4));
		m.put("CURRENTRATIO", f2(1.6));
		m.put("QUICKRATIO", f2(1.1));
		m.put("EBITTOIE", f2(9.5));
		m.put("INVENTORYTURNOVER", f2(4.2));
		m.put("ACCOUNTRECTURNOVER", f2(7.8));
		m.put("FIXEDASSETTURNOVER", f2(3.1));
		m.put("TOTALASSETTURNOVER", f2(0.6));
		m.put("OPERREVENUEYOY", f2(g * 0.7));
		m.put("OPERPROFITYOY", f2(g * 0.9));
		m.put("NETPROFITPARENTCOMYOY", f2(g));
		m.put("NETCASHFLOWOPERYOY", f2(g * 1.2));
		m.put("ROEYOY", f2(g * 0.3));
		m.put("NETASSETYOY", f2(8.5));
		m.put("TOTALASSETYOY", f2(9.2));
		return m;
	}

	private Map<String, Object> finData(Stock s) {
		LocalDate q = reportDate(td(s), 0);
		double eps = quarterEps(s, q), bvps = d(s.bvps), shares = s.totalShares;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("REPORTTITLE", reportTitle(q));
		m.put("BASICEPS", f4(eps));
		m.put("RESERVEPS", f4(bvps * 0.2));
		m.put("BVPS", f4(bvps));
		m.put("NETCASHFLOWOPERPS", f4(eps * 1.1));
		m.put("WEIGHTEDROE", f2(eps / bvps * 100));
		m.put("ROA", f2(eps / bvps * 100 / 2.4));
		m.put("TOTALOPERREVENUE", f2(eps * shares * 4));
		m.put("OPERPROFIT", f2(eps * shares * 1.3));
		m.put("NETPROFIT", f2(eps * shares));
		m.put("TOTALSHEQUITY", f2(bvps * shares));
		m.put("TOTALASSET", f2(bvps * shares * 2.4));
		m.put("TOTALLIAB", f2(bvps * shares * 1.4));
		m.put("NETCASHFLOWOPER", f2(eps * shares * 1.1));
		m.put("NETCASHFLOWINV", f2(-eps * shares * 0.5));
		m.put("NETCASHFLOWFINA", f2(-eps * shares * 0.2));
		m.put("CASHEQUINETINCR", f2(eps * shares * 0.4));
		return m;
	}

	private Map<String, Object> shareInfo(Stock s) {
		double total = s.totalShares, tradable = s.tradableShares, restricted = total - tradable;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("TOTALSHARE", Long.toString(s.totalShares / 10000));
		m.put("TOTALSHAREL", Long.toString(s.tradableShares / 10000));
		m.put("LRATIO", f2(tradable / total * 100));
		m.put("TOTALSHAREUL", Long.toString((long) restricted / 10000));
		m.put("ULRATIO", f2(restricted / total * 100));
		m.put("ALISTEDSHARE", Long.toString(s.tradableShares / 10000));
		m.put("ARATIO", f2(tradable / total * 100));
		m.put("BLISTEDSHARE", "0");
		m.put("BRATIO", "0.00");
		m.put("HTOTALSHARE", "0");
		m.put("HRATIO", "0.00");
		m.put("TOTALSHAREUR", Long.toString((long) restricted / 10000));
		m.put("URRATIO", f2(restricted / total * 100));
		return m;
	}

	private List<Map<String, Object>> shareChanges(Stock s) {
		List<Map<String, Object>> list = new ArrayList<>();
		long total = s.totalShares, listed = s.tradableShares;
		for (int i = 0; i < 3; i++) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("LASTCHANGEDATE", td(s).minusYears(i).withDayOfYear(120).format(DAY));
			m.put("TOTALSHARE", Long.toString(total / 10000));
			m.put("ALISTEDSHARE", Long.toString(listed / 10000));
			m.put("CONSTDESC", i == 0 ? "限售股份上市流通" : "送转股");
			list.add(m);
			total = Math.round(total / 1.1);
			listed = Math.round(listed / 1.12);
		}
		return list;
	}

	/** Holder counts at the last four quarter ends, with the close of each date. */
	private List<Map<String, Object>> holderCounts(Stock s) {
		List<Day> days = market.dayBars(s);
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			LocalDate q = reportDate(td(s), i);
			Day at = days.get(0);
			for (Day d : days) {
				if (!d.date.isAfter(q)) {
					at = d;
				}
			}
			long holders = 200_000 + Math.abs(Market.mix((s.id() + i).hashCode()) % 400_000);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("ENDDATE", q.format(DAY));
			m.put("TOTALSH", Long.toString(holders));
			m.put("AVGSHARE", Long.toString(s.tradableShares / holders));
			m.put("AVGSHAREM", f2(s.tradableShares / holders * at.close / 1000.0 / 10000));
			m.put("PCTOFTOTALSH", f2((i - 1.5) * 2.3));
			m.put("CLOSINGPRICE", f2(at.close / 1000.0));
			list.add(m);
		}
		return list;
	}

	private List<Map<String, Object>> topHolders(Stock s, boolean tradable) {
		String[] kinds = { "集团有限公司", "香港中央结算有限公司", "中国证券金融股份有限公司", "社保基金组合", "人寿保险股份有限公司",
				"投资有限公司", "中央汇金资产管理有限责任公司", "证券投资基金", "资产管理计划", "信托有限责任公司" };
		long base = tradable ? s.tradableShares : s.totalShares;
		List<Map<String, Object>> list = new ArrayList<>();
		double pct = 28;
		for (int i = 0; i < 10; i++) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("SHNO", Integer.toString(i + 1));
			m.put("SHNAME", (i == 0 ? s.name.substring(0, 2) : SURNAMES[i % SURNAMES.length] + "氏") + kinds[i]);
			m.put("SHCODE", String.format("8%07d", Math.abs((s.id() + i).hashCode()) % 10_000_000));
			m.put("PCTTOTALSHAREUR", f2(pct));
			m.put("HOLDASHAREUR", Long.toString(Math.round(base * pct / 100)));
			int diff = (Math.abs((s.id() + i + tradable).hashCode()) % 3) - 1;
			m.put("DIFF", diff > 0 ? "增持" : diff < 0 ? "减持" : "不变");
			m.put("ENDDATE", reportDate(td(s), 0).format(DAY));
			list.add(m);
			pct = pct * 0.55;
		}
		return list;
	}

	private Map<String, Object> fundHolders(Stock s) {
		List<Map<String, Object>> list = new ArrayList<>();
		double pct = 1.8;
		for (Stock f : market.stocks) {
			if (!f.isFund()) {
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("CHINAMEABBR", f.name);
			m.put("PCTTOTALESHARE", f2(pct));
			m.put("HOLDINGVOL", Long.toString(Math.round(s.tradableShares * pct / 100)));
			list.add(m);
			pct *= 0.6;
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("COUNT", Integer.toString(list.size()));
		m.put("ENDDATE", reportDate(td(s), 0).format(DAY));
		m.put("list", list);
		return m;
	}

	// ---- news ----

	/** One list entry plus its body; newest first in each list. */
	static final class Doc {
		Map<String, Object> entry = new LinkedHashMap<>();
		Map<String, Object> body = new LinkedHashMap<>();
	}

	private final Map<String, List<Doc>> lists = new java.util.concurrent.ConcurrentHashMap<>();

	private List<Doc> cached(String key, java.util.function.Supplier<List<Doc>> make) {
		return lists.computeIfAbsent(key + "@" + market.tradeDate("sh"), k -> make.get());
	}

	/** Day-by-day market reports of a stock, from its day bars. */
	private List<Doc> stockNews(Stock s) {
		if (s == null) {
			return Collections.emptyList();
		}
		return cached("N" + s.id(), () -> {
			List<Day> days = market.dayBars(s);
			List<Doc> docs = new ArrayList<>();
			for (int i = days.size() - 2, n = 0; i > 0 && n < 24; i--, n++) {
				Day d = days.get(i);
				double r = (double) (d.close - d.prevClose) / d.prevClose * 100;
				String id = "SN" + s.code + s.market + String.format("%04d", i);
				String media = market.media.get(i % market.media.size());
				String title = s.name + "(" + s.code + ")" + d.date.format(DateTimeFormatter.ofPattern("M月d日"))
						+ (r >= 0 ? "上涨" : "下跌") + String.format("%.2f%%", Math.abs(r));
				String text = title + "，收报" + QuoteService.price(d.close) + "元，成交" + (d.volume / 100) + "手，成交额"
						+ String.format("%.2f", d.amount / 1e8) + "亿元，振幅"
						+ String.format("%.2f%%", (d.high - d.low) * 100.0 / d.prevClose) + "。";
				Doc doc = new Doc();
				String time = d.date.format(DAY) + " 15:3" + (i % 10) + ":00";
				doc.entry.put("ID", id);
				doc.entry.put("INIPUBDATE", time);
				doc.entry.put("REPORTTITLE", title);
				doc.entry.put("REPORTLEVEL", "1");
				doc.entry.put("MEDIANAME", media);
				doc.entry.put("STOCKNAME", s.name);
				doc.body.put("ID", id);
				doc.body.put("INIPUBDATE", time);
				doc.body.put("MEDIANAME", media);
				doc.body.put("ABSTRACT", text);
				doc.body.put("ABSTRACTFORMAT", "0");
				docs.add(doc);
			}
			return docs;
		});
	}

	private List<Doc> bulletins(Stock s) {
		if (s == null || !s.isAShare()) {
			return Collections.emptyList();
		}
		return cached("B" + s.id(), () -> {
			List<Doc> docs = new ArrayList<>();
			LocalDate td = market.tradeDate(s.market);
			for (int i = 0; i < BULLETINS.length; i++) {
				String id = "SB" + s.code + s.market + String.format("%04d", i);
				String date = td.minusDays(5L * i + 1).format(DAY);
				String title = s.name + BULLETINS[i];
				Doc doc = new Doc();
				doc.entry.put("ID", id);
				doc.entry.put("PUBDATE", date);
				doc.entry.put("TITLE", title);
				doc.entry.put("STOCKNAME", s.name);
				doc.body.put("ID", id);
				doc.body.put("PUBDATE", date);
				doc.body.put("CONTENT", s.name + "股份有限公司董事会及全体董事保证本公告内容不存在任何虚假记载。" + title + "详见全文。"
						+ "公司总股本" + (s.totalShares / 10000) + "万股。");
				doc.body.put("CONTENTFORMAT", "0");
				docs.add(doc);
			}
			return docs;
		});
	}

	private List<Doc> reports(Stock s) {
		if (s == null || !s.isAShare()) {
			return Collections.emptyList();
		}
		return cached("R" + s.id(), () -> {
			List<Doc> docs = new ArrayList<>();
			LocalDate td = market.tradeDate(s.market);
			long last = market.today(s).prevClose;
			for (int i = 0; i < market.firms.size(); i++) {
				String id = "SR" + s.code + s.market + String.format("%04d", i);
				String firm = market.firms.get(i);
				String rating = RATINGS[Math.abs((s.id() + i).hashCode()) % RATINGS.length];
				String target = QuoteService.price(Math.round(last * (1.1 + 0.05 * i)));
				String date = td.minusDays(3L + i * 6).format(DAY);
				Doc doc = new Doc();
				doc.entry.put("ID", id);
				doc.entry.put("PUBDATE", date);
				doc.entry.put("REPORTTITLE", s.name + "：维持" + rating + "评级，目标价" + target + "元");
				doc.entry.put("REPORTLEVEL", "1");
				doc.entry.put("COMNAME", firm);
				doc.entry.put("STOCKNAME", s.name);
				doc.body.put("ID", id);
				doc.body.put("PUBDATE", date);
				doc.body.put("ComName", firm);
				doc.body.put("ABSTRACT", firm + "预计" + s.name + "全年每股收益" + f2(d(s.eps) * 1.08) + "元，按"
						+ QuoteService.price(last) + "元计算市盈率" + f2(last / 1000.0 / d(s.eps)) + "倍，给予" + rating + "评级。");
				doc.body.put("ABSTRACTFORMAT", "0");
				docs.add(doc);
			}
			return docs;
		});
	}

	/** Market news: one wrap-up per index per day. */
	private List<Doc> marketNews() {
		return cached("M", () -> {
			List<Doc> docs = new ArrayList<>();
			List<Stock> indices = new ArrayList<>();
			for (Stock s : market.stocks) {
				if (s.isIndex()) {
					indices.add(s);
				}
			}
			List<List<Day>> bars = new ArrayList<>();
			for (Stock s : indices) {
				bars.add(market.dayBars(s));
			}
			int n = bars.get(0).size();
			for (int back = 2; back < 12 && n - back > 0; back++) {
				StringBuilder title = new StringBuilder(), text = new StringBuilder();
				Day first = null;
				for (int k = 0; k < indices.size(); k++) {
					Day d = bars.get(k).get(n - back);
					first = first == null ? d : first;
					double r = (double) (d.close - d.prevClose) / d.prevClose * 100;
					if (k == 0) {
						title.append(d.date.format(DateTimeFormatter.ofPattern("M月d日"))).append(indices.get(k).name)
								.append(r >= 0 ? "收涨" : "收跌").append(String.format("%.2f%%", Math.abs(r)));
					}
					text.append(indices.get(k).name).append("报").append(QuoteService.price(d.close)).append("点，")
							.append(String.format("%+.2f%%", r)).append("；");
				}
				String id = "MN" + first.date.format(DateTimeFormatter.BASIC_ISO_DATE);
				String time = first.date.format(DAY) + " 15:05:00";
				Doc doc = new Doc();
				doc.entry.put("ID", id);
				doc.entry.put("INIPUBDATE", time);
				doc.entry.put("REPORTTITLE", title.toString());
				doc.entry.put("MEDIANAME", market.media.get(back % market.media.size()));
				doc.entry.put("ABSTRACTFORMAT", "0");
				doc.body.put("ID", id);
				doc.body.put("INIPUBDATE", time);
				doc.body.put("MEDIANAME", doc.entry.get("MEDIANAME"));
				doc.body.put("ABSTRACT", text.toString());
				doc.body.put("ABSTRACTFORMAT", "0");
				docs.add(doc);
			}
			return docs;
		});
	}

	/**
	 * Param "-1" = the newest page; "&lt;id&gt;" = the page after that item (load more);
	 * "-1,&lt;id&gt;" = the items newer than that item (refresh). Cnt is the list's size; "" when the
	 * security has no such list.
	 */
	private String list(List<Doc> docs, String param) {
		if (docs.isEmpty()) {
			return "";
		}
		int from = 0, to = Math.min(NEWS_PAGE, docs.size());
		String p = param == null ? "-1" : param.trim();
		if (p.startsWith("-1,")) {
			int at = indexOf(docs, p.substring(3));
			from = 0;
			to = at < 0 ? Math.min(NEWS_PAGE, docs.size()) : at;
		} else if (!p.equals("-1") && !p.isEmpty()) {
			int at = indexOf(docs, p);
			from = at < 0 ? docs.size() : at + 1;
			to = Math.min(docs.size(), from + NEWS_PAGE);
		}
		List<Object> page = new ArrayList<>();
		for (int i = from; i < to; i++) {
			page.add(docs.get(i).entry);
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("List", page);
		out.put("OverPage", "false");
		out.put("Cnt", Integer.toString(docs.size()));
		return gson.toJson(out);
	}

	private static int indexOf(List<Doc> docs, String id) {
		for (int i = 0; i < docs.size(); i++) {
			if (id.equals(docs.get(i).entry.get("ID"))) {
				return i;
			}
		}
		return -1;
	}

	/** A news body by id ("" when unknown). */
	private String detail(String path, String id) {
		if (id == null || id.length() < 3) {
			return "";
		}
		List<Doc> docs;
		if (id.startsWith("MN")) {
			docs = marketNews();
		} else {
			Stock s = market.get(id.substring(2, id.length() - 4).replaceFirst("(\\d+)(sh|sz|hk)$", "$1.$2"));
			docs = id.startsWith("SN") ? stockNews(s) : id.startsWith("SB") ? bulletins(s) : reports(s);
		}
		int at = indexOf(docs, id);
		return at < 0 ? "" : gson.toJson(docs.get(at).body);
	}
}
