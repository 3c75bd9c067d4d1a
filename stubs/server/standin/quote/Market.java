/*
 * The quote service's market: the stocks of stocks.txt and their prices, moved through each
 * trading day from the file's seed. Prices are integers in thousandths (MarketInfo power 3).
 * A day's path runs from its open to its close in one-minute bars; the day's close chains back
 * from the file's previous close, so every day, week and month bar comes from the same paths.
 */
package standin.quote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

final class Market {
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	/** trading days of history kept for K-lines */
	static final int HISTORY_DAYS = 320;

	static final class Stock {
		String code, market, subtype, name, pinyin, province, listed, sector;
		List<String> concepts = new ArrayList<>();
		long preClose; // thousandths
		double changePct;
		long totalShares, tradableShares;
		String eps, bvps;

		String id() {
			return code + "." + market;
		}

		boolean isIndex() {
			return "1400".equals(subtype);
		}

		boolean isFund() {
			return "1100".equals(subtype);
		}

		boolean isAShare() {
			return subtype.startsWith("100") && !"hk".equals(market);
		}

		/** price step in thousandths */
		long tick() {
			return isAShare() || isIndex() ? 10 : 1;
		}

		boolean isOption() {
			return "3002".equals(subtype);
		}

		double dailyVol() {
			return isOption() ? 0.06 : isIndex() || isFund() ? 0.011 : 0.019;
		}
	}

	static final class Sector {
		String id, kind, name;
	}

	/** One trading day of one stock, up to some bar. */
	static final class Day {
		LocalDate date;
		long prevClose, open, high, low, close, volume, amount;
		int bars;
		long[] price, vol; // per bar (null for days summarised from history)
	}

	final List<Stock> stocks = new ArrayList<>();
	final Map<String, Stock> byId = new LinkedHashMap<>();
	final List<Sector> sectors = new ArrayList<>();
	final List<String[]> brokers = new ArrayList<>();
	final List<String> media = new ArrayList<>();
	final List<String> firms = new ArrayList<>();
	long seed;
	/** "now" in the exchanges' time zone */
	Supplier<LocalDateTime> clock = () -> LocalDateTime.now(ZONE);

	private final Map<String, Day[]> history = new ConcurrentHashMap<>();

	Market() throws IOException {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				Market.class.getResourceAsStream("stocks.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				switch (f[0]) {
				case "seed":
					seed = Long.parseLong(f[1]);
					break;
				case "sector":
					Sector s = new Sector();
					s.id = f[1];
					s.kind = f[2];
					s.name = f[3];
					sectors.add(s);
					break;
				case "broker":
					brokers.add(new String[] { f[1], f[2], f[3] });
					break;
				case "media":
					media.addAll(Arrays.asList(f).subList(1, f.length));
					break;
				case "firm":
					firms.addAll(Arrays.asList(f).subList(1, f.length));
					break;
				default:
					Stock st = new Stock();
					st.code = f[0];
					st.market = f[1];
					st.subtype = f[2];
					st.name = f[3];
					st.pinyin = f[4];
					st.preClose = new BigDecimal(f[5]).movePointRight(3).longValueExact();
					st.changePct = Double.parseDouble(f[6]);
					st.totalShares = Long.parseLong(f[7]);
					st.tradableShares = Long.parseLong(f[8]);
					st.eps = f[9];
					st.bvps = f[10];
					st.province = f[11];
					st.listed = f[12];
					st.sector = f[13];
					if (!"-".equals(f[14])) {
						st.concepts.addAll(Arrays.asList(f[14].split(",")));
					}
					stocks.add(st);
					byId.put(st.id(), st);
				}
			}
		}
	}

	Stock get(String id) {
		return id == null ? null : byId.get(id.trim().toLowerCase());
	}

	// ---- calendar ----

	/** Sessions of a market as [open, close] minutes of the day. */
	static int[][] sessions(String market) {
		return "hk".equals(market) ? new int[][] { { 570, 720 }, { 780, 960 } }
				: new int[][] { { 570, 690 }, { 780, 900 } };
	}

	/** Bar times (minutes of the day, bar = the minute ending at that time) of a full day. */
	static int[] barTimes(String market) {
		List<Integer> t = new ArrayList<>();
		for (int[] s : sessions(market)) {
			for (int m = s[0] + 1; m <= s[1]; m++) {
				t.add(m);
			}
		}
		int[] a = new int[t.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = t.get(i);
		}
		return a;
	}

	static boolean isTradingDay(LocalDate d) {
		return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
	}

	static LocalDate previousTradingDay(LocalDate d) {
		LocalDate p = d.minusDays(1);
		while (!isTradingDay(p)) {
			p = p.minusDays(1);
		}
		return p;
	}

	/** The day the market shows now: today once its first bar has closed, else the last day. */
	LocalDate tradeDate(String market) {
		LocalDateTime now = clock.get();
		LocalDate d = now.toLocalDate();
		if (isTradingDay(d) && minuteOfDay(now) >= barTimes(market)[0]) {
			return d;
		}
		return previousTradingDay(d);
	}

	/** Bars of the trade date that have closed by now. */
	int barsNow(String market) {
		LocalDateTime now = clock.get();
		int[] times = barTimes(market);
		if (!tradeDate(market).equals(now.toLocalDate())) {
			return times.length;
		}
		int m = minuteOfDay(now), n = 0;
		while (n < times.length && times[n] <= m) {
			n++;
		}
		return n;
	}

	private static int minuteOfDay(LocalDateTime t) {
		return t.getHour() * 60 + t.getMinute();
	}

	List<LocalDate> tradingDaysUpTo(LocalDate last, int count) {
		List<LocalDate> days = new ArrayList<>();
		LocalDate d = last;
		while (days.size() < count) {
			days.add(d);
			d = previousTradingDay(d);
		}
		Collections.reverse(days);
		return days;
	}

	// ---- prices ----

	private Random random(Stock s, LocalDate d, int salt) {
		return new Random(mix(seed * 1_000_003L + s.id().hashCode() * 7_919L + d.toEpochDay() * 31L + salt));
	}

	/** spreads nearby seeds apart (java.util.Random's first draws follow the seed closely) */
	static long mix(long z) {
		z = (z ^ (z >>> 33)) * 0xff51afd7ed558ccdL;
		z = (z ^ (z >>> 33)) * 0xc4ceb9fe1a85ec53L;
		return z ^ (z >>> 33);
	}

	/** Daily closes of the days up to the trade date (last = target close of the trade date). */
	private long[] closes(Stock s, List<LocalDate> days) {
		int n = days.size();
		long[] c = new long[n];
		c[n - 1] = Math.round(s.preClose * (1 + s.changePct / 100));
		if (n > 1) {
			c[n - 2] = s.preClose;
		}
		for (int i = n - 2; i > 0; i--) {
			double r = random(s, days.get(i), 1).nextGaussian() * s.dailyVol();
			r = Math.max(-0.095, Math.min(0.095, r));
			c[i - 1] = Math.max(s.tick(), Math.round(c[i] / (1 + r)));
		}
		for (int i = 0; i < n; i++) {
			c[i] = roundTick(s, c[i]);
		}
		return c;
	}

	static long roundTick(Stock s, long p) {
		long t = s.tick();
		return Math.max(t, Math.round((double) p / t) * t);
	}

	long limitUp(Stock s, long prevClose) {
		return s.isAShare() ? roundTick(s, Math.round(prevClose * 1.1)) : 0;
	}

	long limitDown(Stock s, long prevClose) {
		return s.isAShare() ? roundTick(s, Math.round(prevClose * 0.9)) : 0;
	}

	/** The full minute path of one day from open to close. */
	private Day path(Stock s, LocalDate date, long prevClose, long close) {
		Random rnd = random(s, date, 2);
		int n = barTimes(s.market).length;
		double vol = s.dailyVol();
		long open = roundTick(s, Math.round(prevClose * (1 + rnd.nextGaussian() * vol * 0.3)));
		double[] w = new double[n + 1];
		for (int k = 1; k <= n; k++) {
			w[k] = w[k - 1] + rnd.nextGaussian() * vol * 0.6 / Math.sqrt(n);
		}
		Day d = new Day();
		d.date = date;
		d.prevClose = prevClose;
		d.price = new long[n];
		d.vol = new long[n];
		long up = limitUp(s, prevClose), down = limitDown(s, prevClose);
		double dayTurnover = s.isIndex() ? 0 : (s.isFund() || s.isOption() ? 0.02 : 0.008) * (0.6 + rnd.nextDouble());
		double dayVolume = s.isIndex() ? indexVolume(s) * (0.7 + 0.6 * rnd.nextDouble())
				: s.tradableShares * dayTurnover;
		for (int k = 1; k <= n; k++) {
			double bridge = w[k] - (double) k / n * w[n];
			long p = Math.round(open + (close - open) * (double) k / n + bridge * prevClose);
			if (k == n) {
				p = close;
			}
			p = roundTick(s, p);
			if (up > 0) {
				p = Math.min(up, Math.max(down, p));
			}
			d.price[k - 1] = p;
			// more trading after the open and before the close
			double x = (double) (k - 1) / (n - 1);
			double shape = 0.6 + 1.6 * (x - 0.5) * (x - 0.5) * 4;
			long v = Math.round(dayVolume / n * shape * (0.5 + rnd.nextDouble()));
			d.vol[k - 1] = Math.max(100, v / 100 * 100);
		}
		d.open = open;
		return d;
	}

	private static double indexVolume(Stock s) {
		return "sh".equals(s.market) ? 2.4e10 : "399006".equals(s.code) ? 1.1e10 : 3.0e10;
	}

	/** Summarises the first bars of a path. */
	private static Day cut(Day full, int bars) {
		Day d = new Day();
		d.date = full.date;
		d.prevClose = full.prevClose;
		d.bars = bars;
		d.price = full.price;
		d.vol = full.vol;
		d.open = full.open;
		d.high = 0;
		d.low = Long.MAX_VALUE;
		for (int i = 0; i < bars; i++) {
			d.high = Math.max(d.high, full.price[i]);
			d.low = Math.min(d.low, full.price[i]);
			d.volume += full.vol[i];
			d.amount += full.price[i] * full.vol[i] / 1000;
		}
		d.high = Math.max(d.high, d.open);
		d.low = Math.min(d.low, d.open);
		d.close = bars > 0 ? full.price[bars - 1] : d.open;
		return d;
	}

	/** Full days before the trade date (oldest first), from the cache. */
	private Day[] pastDays(Stock s, LocalDate tradeDate) {
		return history.computeIfAbsent(s.id() + "@" + tradeDate, k -> {
			List<LocalDate> days = tradingDaysUpTo(tradeDate, HISTORY_DAYS);
			long[] c = closes(s, days);
			Day[] out = new Day[days.size() - 1];
			for (int i = 0; i < out.length; i++) {
				long prev = i == 0 ? roundTick(s, Math.round(c[0] / (1 + 0.002))) : c[i - 1];
				Day full = cut(path(s, days.get(i), prev, c[i]), barTimes(s.market).length);
				full.price = null;
				full.vol = null;
				out[i] = full;
			}
			return out;
		});
	}

	/** The trade date of the stock's market, cut at the bars closed by now. */
	Day today(Stock s) {
		LocalDate td = tradeDate(s.market);
		long close = Math.round(s.preClose * (1 + s.changePct / 100));
		return cut(path(s, td, s.preClose, roundTick(s, close)), barsNow(s.market));
	}

	/** A full past day with its minute bars (index from the end: 1 = day before the trade date). */
	Day pastDayWithBars(Stock s, int back) {
		LocalDate td = tradeDate(s.market);
		Day[] past = pastDays(s, td);
		Day summary = past[past.length - back];
		long close = back == 1 ? s.preClose : summary.close;
		return cut(path(s, summary.date, summary.prevClose, close), barTimes(s.market).length);
	}

	/** Day bars, oldest first, ending with the trade date so far. */
	List<Day> dayBars(Stock s) {
		LocalDate td = tradeDate(s.market);
		List<Day> list = new ArrayList<>(Arrays.asList(pastDays(s, td)));
		list.add(today(s));
		return list;
	}
}
