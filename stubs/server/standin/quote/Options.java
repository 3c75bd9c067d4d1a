/*
 * Options of the quote service: calls and puts on the ETFs of stocks.txt (510050, 510300), for the
 * next four expiry months, five strikes around the underlying's previous close. Each contract is
 * priced from its underlying (intrinsic value plus time value) and then moves through the day
 * like any other security of the Market.
 */
package standin.quote;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.quote.Market.Day;
import standin.quote.Market.Stock;

final class Options {
	static final String[] UNDERLYINGS = { "510050.sh", "510300.sh" };
	private static final int STRIKES = 5;
	private static final long STRIKE_STEP = 50; // thousandths

	static final class Contract {
		Stock stock;
		Stock underlying;
		String month; // yyyyMM
		boolean call;
		long strike;
		LocalDate expiry;
	}

	private static final Map<String, Map<String, Contract>> byDate = new LinkedHashMap<>();

	private Options() {
	}

	static List<String> months(LocalDate tradeDate) {
		List<String> m = new ArrayList<>();
		LocalDate d = tradeDate.withDayOfMonth(1);
		if (tradeDate.isAfter(expiry(d))) {
			d = d.plusMonths(1);
		}
		for (int i = 0; i < 4; i++) {
			m.add(d.plusMonths(i).format(DateTimeFormatter.ofPattern("yyyyMM")));
		}
		return m;
	}

	/** fourth Wednesday of the month */
	static LocalDate expiry(LocalDate month) {
		LocalDate d = month.withDayOfMonth(1);
		while (d.getDayOfWeek() != java.time.DayOfWeek.WEDNESDAY) {
			d = d.plusDays(1);
		}
		return d.plusWeeks(3);
	}

	/** All contracts of the trade date, by contract id. */
	static synchronized Map<String, Contract> contracts(QuoteService q) {
		LocalDate td = q.market.tradeDate("sh");
		return byDate.computeIfAbsent(td.toString(), k -> {
			Map<String, Contract> all = new LinkedHashMap<>();
			int seq = 0;
			for (String uid : UNDERLYINGS) {
				Stock u = q.market.get(uid);
				long atm = Math.round((double) u.preClose / STRIKE_STEP) * STRIKE_STEP;
				for (String month : months(td)) {
					LocalDate exp = expiry(LocalDate.parse(month + "01", DateTimeFormatter.ofPattern("yyyyMMdd")));
					long days = Math.max(1, exp.toEpochDay() - td.toEpochDay());
					for (int i = -(STRIKES / 2); i <= STRIKES / 2; i++) {
						long strike = atm + i * STRIKE_STEP;
						for (boolean call : new boolean[] { true, false }) {
							Contract c = new Contract();
							c.underlying = u;
							c.month = month;
							c.call = call;
							c.strike = strike;
							c.expiry = exp;
							Stock s = new Stock();
							s.code = String.format("1000%04d", ++seq);
							s.market = "sh";
							s.subtype = "3002";
							s.name = u.name.replace("ETF", "") + (call ? "购" : "沽") + Integer.parseInt(month.substring(4))
									+ "月" + strike;
							s.pinyin = (call ? "C" : "P") + month.substring(2) + strike;
							s.preClose = value(u.preClose, strike, call, days);
							// moves with its underlying, levered by its delta
							double delta = call ? 0.5 : -0.5;
							s.changePct = u.changePct * delta * u.preClose / s.preClose;
							s.changePct = Math.max(-60, Math.min(150, s.changePct));
							s.totalShares = 0;
							s.tradableShares = 2_000_000;
							s.eps = "0";
							s.bvps = "0";
							s.province = "-";
							s.listed = td.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
							s.sector = "-";
							c.stock = s;
							all.put(s.id(), c);
						}
					}
				}
			}
			return all;
		});
	}

	/** intrinsic plus time value, in thousandths */
	static long value(long spot, long strike, boolean call, long days) {
		long intrinsic = Math.max(0, call ? spot - strike : strike - spot);
		long time = Math.round(spot * 0.02 * Math.sqrt(days / 30.0));
		return Math.max(1, intrinsic + time);
	}

	static Stock lookup(QuoteService q, String id) {
		Contract c = contracts(q).get(id == null ? null : id.trim().toLowerCase());
		return c == null ? null : c.stock;
	}

	static String row(QuoteService q, Contract c) {
		String[] f = q.quoteFields(c.stock);
		Day u = q.market.today(c.underlying);
		DateTimeFormatter ymd = DateTimeFormatter.ofPattern("yyyyMMdd");
		long start = Long.parseLong(c.stock.listed), end = Long.parseLong(c.expiry.format(ymd));
		f[39] = c.underlying.code + (c.call ? "C" : "P") + c.month.substring(2) + "M" + String.format("%05d", c.strike);
		f[40] = c.underlying.id();
		f[41] = c.stock.pinyin;
		f[42] = c.call ? "C" : "P";
		f[43] = QuoteService.enc(10000);
		f[44] = QuoteService.enc(c.strike);
		f[45] = QuoteService.enc(start);
		f[46] = QuoteService.enc(end);
		f[47] = QuoteService.enc(end);
		f[48] = QuoteService.enc(Long.parseLong(c.expiry.plusDays(1).format(ymd)));
		f[49] = QuoteService.enc(end);
		f[50] = QuoteService.enc(1);
		f[51] = QuoteService.enc(c.stock.preClose);
		f[52] = String.valueOf(c.stock.preClose);
		f[53] = QuoteService.enc(c.underlying.preClose);
		f[54] = QuoteService.enc(u.close);
		f[55] = "N";
		f[56] = String.valueOf(Math.round(c.stock.preClose * 10000 * 0.12));
		f[57] = "1";
		long intrinsic = Math.max(0, c.call ? u.close - c.strike : c.strike - u.close);
		f[58] = String.valueOf(intrinsic);
		f[59] = String.valueOf(Math.max(0, q.market.today(c.stock).close - intrinsic));
		long interest = 1000 + Math.abs(c.stock.code.hashCode() % 9000);
		f[60] = String.valueOf(interest);
		f[61] = String.valueOf(interest + q.market.today(c.stock).volume / 100 % 500);
		return String.join(QuoteService.F2, f);
	}

	/** /optionlist: the underlyings. */
	static String list(QuoteService q, Map<String, String> headers) {
		List<Stock> u = new ArrayList<>();
		for (String id : UNDERLYINGS) {
			u.add(q.market.get(id));
		}
		return q.rows(QuoteService.paged(u, null, headers));
	}

	/**
	 * /optionquote: contracts of one underlying ("510050.sh", or "510050.sh_CALL" / "_PUT" for one
	 * side), paged by Param; each page leads with the underlying's row, which the list drops.
	 */
	static String quote(QuoteService q, String underlying, String page, Map<String, String> headers) {
		String id = String.valueOf(underlying).trim(), side = "";
		if (id.endsWith("_CALL") || id.endsWith("_PUT")) {
			side = id.substring(id.lastIndexOf('_') + 1);
			id = id.substring(0, id.lastIndexOf('_'));
		}
		List<Contract> list = new ArrayList<>();
		for (Contract c : contracts(q).values()) {
			if (c.underlying.id().equalsIgnoreCase(id) && (side.isEmpty() || c.call == side.equals("CALL"))) {
				list.add(c);
			}
		}
		List<Contract> rows = QuoteService.paged(list, page, headers);
		return list.isEmpty() ? "" : q.rows(Collections.singletonList(list.get(0).underlying)) + QuoteService.F3
				+ join(q, rows);
	}

	/** /optiontquote: Symbol "underlying_yyyyMM", calls and puts by strike. */
	static String tquote(QuoteService q, String symbol) {
		if (symbol == null || !symbol.contains("_")) {
			return "";
		}
		String uid = symbol.substring(0, symbol.lastIndexOf('_')), month = symbol.substring(symbol.lastIndexOf('_') + 1);
		List<Contract> list = new ArrayList<>();
		for (Contract c : contracts(q).values()) {
			if (c.underlying.id().equalsIgnoreCase(uid) && c.month.equals(month)) {
				list.add(c);
			}
		}
		return join(q, list);
	}

	/** /optionexpire: the expiry months of an underlying. */
	static String expire(QuoteService q, String underlying) {
		if (q.market.get(underlying) == null) {
			return "";
		}
		return String.join(QuoteService.F2, months(q.market.tradeDate("sh")));
	}

	private static String join(QuoteService q, List<Contract> list) {
		StringBuilder sb = new StringBuilder();
		for (Contract c : list) {
			if (sb.length() > 0) {
				sb.append(QuoteService.F3);
			}
			sb.append(row(q, c));
		}
		return sb.toString();
	}
}
