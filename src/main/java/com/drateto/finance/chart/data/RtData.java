/*
 * Keeps a minute-by-minute intraday series. Sections give index and time ranges, lst_info holds
 * the sampled price and volume points, and timelines mark where the hour, day, month or year
 * changes. An index maps to a time as the first section's start plus that many minutes, so the
 * earliest section must be added first. modify records each point and widens the running price and
 * volume extremes, while getInfo and findNearDataIndex binary-search lst_info, which they expect
 * to be ascending by index. length spans from the first section to the last, including any gap
 * between them, whereas size counts only the indices the sections cover.
 */
package com.drateto.finance.chart.data;

import com.drateto.finance.chart.ChartData;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 線上即時資料
 */
public class RtData extends ChartData {

	// 投資商品 - 目前定義
	public static final int CATEGORY_LIMIT   = 1;	// 有限制交易時間 (原:交易商品)
	public static final int CATEGORY_UNLIMIT = 2;	// 無限制交易時間 (原:投資商品)
	public static final int CATEGORY_MONITOR = 3;	// 其他商品 (盤勢走向)
	public static final int CATEGORY_NORMAL  = 4;	// 股票需要以(投資商品)去畫
	public static final int CATEGORY_HALF    = 5;	// 半盤商品
	/**
	 * Set only here; getCategory derives its answer from marketType and type and does not read
	 * this field.
	 */
	public int category = RtData.CATEGORY_NORMAL;
	public String date = "";
	public boolean dirty = false;
	public boolean isSequence = false;	// 是否為序號資料
	/**
	 * Both searches rely on this list being ascending by index, and modify appends new points at
	 * the end, so points must arrive with rising index to keep that order.
	 */
	public ArrayList<InfoMoment> lst_info;

	/**
	 * Kept in the order added; getTime, isInside and length treat the first entry as the earliest
	 * and the last as the latest.
	 */
	private ArrayList<Section> lst_section = new ArrayList<Section>();
	public double maxLimit = Double.NaN;
	public double maxPrice = Double.NaN;
	/**
	 * Starts at 0, so zero or negative volumes never change it.
	 */
	public long maxVolume = 0;
	public int minimumFractionDigits = 2;
	public double minLimit = Double.NaN;
	public double minPrice = Double.NaN;
	public String sec = "";
	public String secc = "";
	public int sectionSplit = 0;
	private ArrayList<TimeLine> timelines = new ArrayList<TimeLine>();
	public long totalVolume = 0;
	public String type;
	public boolean volumeVisibility = true;
	public double yClose = 0.0;
	public String stockId = "";
	public String marketType = "";

	public RtData(String stockId, String marketType, String type) {
		super(ChartData.Frequency.Minute);
		lst_info = new ArrayList<InfoMoment>();
		this.stockId = stockId;
		this.marketType = marketType;
		this.type = type;
	}

	@Override
	public void addSection(int index_start, int index_end, long time_start, long time_end) {
		// The section is appended before the loop because getTime below reads the first section's
		// start; on the very first call that is this section.
		Section section = new Section(index_start, index_end, time_start, time_end);
		lst_section.add(section);

		Calendar calendar = Calendar.getInstance();

		// 定義時間差(0:一天, 1:一週, 2:一月, 3:一年)

		String time_last = "-1", time_curr = "-1";
		// Each index inside the section starts a timeline entry when its hour, day, month or year
		// field differs from the previous index, so the first index of a section always starts
		// one.
		for (int index = section.index_start;index <= section.index_end;index++) {
			long time = getTime(index);
			// The epoch milliseconds from getTime are read through the calendar, and the hour,
			// day, month or year field is compared.
			calendar.setTimeInMillis(time);

			// With an intervalType outside these four cases, time_curr stays "-1", equal to
			// time_last, so this section adds no timeline at all.
			switch (intervalType) {
			case INTERVAL_HOUR: // 一天
				time_curr = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
				break;
			case INTERVAL_DAY: // 一週
				time_curr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
				break;
			case INTERVAL_MONTH: // 一月
				time_curr = String.valueOf(calendar.get(Calendar.MONTH));
				break;
			case INTERVAL_YEAR: // 一年
				time_curr = String.valueOf(calendar.get(Calendar.YEAR));
				break;
			}
			if (!time_last.equals(time_curr)) {
				timelines.add(new TimeLine(index, time));
				time_last = time_curr;
			}
		}
	}

	/**
	 * 找離該索引最近資料的INDEX
	 * @param index 索引
	 */
	@Override
	public int findNearDataIndex(int index) {
		// An empty list yields -1. The loop keeps start and end around the target and stops when
		// they are adjacent or on an exact match; the value returned is the point's index field,
		// not its list position. Example with points at indices 0, 5 and 10 and index 7: middle 1
		// holds 5, start becomes 1, the loop ends, and 5 (distance 2) beats 10 (distance 3).
		if ( this.lst_info.size() != 0) {
			int start = 0;
			int end = this.lst_info.size() - 1;
			while (end - start > 1) {
				int middle = (end + start) / 2;
				int x = this.lst_info.get(middle).index;
				if (x > index)    end = middle;
				else if (x < index) start = middle;
				else              return x;
			}
			// When both distances are equal, the later point wins.
			if (Math.abs(this.lst_info.get(start).index - index) < Math.abs(this.lst_info.get(end).index - index)) {
				return this.lst_info.get(start).index;
			}
			else {
				return this.lst_info.get(end).index;
			}
		}
		return -1;
	}

	/**
	 * The unlimited codes are checked first, so a type of ZZ is unlimited whatever the market
	 * type, and anything unmatched is limited; calling equalsIgnoreCase on a null marketType or
	 * type throws.
	 */
	public int getCategory() {
		// HARR:07,08,09, TXO:ZZ
		if (marketType.equalsIgnoreCase("07") || marketType.equalsIgnoreCase("08") || marketType.equalsIgnoreCase("09") || type.equalsIgnoreCase("ZZ")) {
			return RtData.CATEGORY_UNLIMIT;
		}
		else if ((marketType.equalsIgnoreCase("03") || marketType.equalsIgnoreCase("04") || marketType.equalsIgnoreCase("05") || marketType.equalsIgnoreCase("06")) || type.equalsIgnoreCase("0C") || type.equalsIgnoreCase("0G")) {
			return RtData.CATEGORY_MONITOR;
		}
		else {
			return RtData.CATEGORY_LIMIT;
		}
	}

	/**
	 * Returns the point with exactly this index, or else the nearer of the two points around where
	 * the search stopped; returns null only when the list is null or empty.
	 */
	public InfoMoment getInfo(final int index) {
		if (lst_info != null && lst_info.size() > 0) {
			int small = 0;
			int large = lst_info.size() - 1;
			while (small < large) {
				int middle = (small + large) / 2;
				InfoMoment info = lst_info.get(middle);
				if (info.index > index) {
					large = middle - 1;
				}
				else if (info.index < index) {
					small = middle + 1;
				}
				else {
					return info;
				}
			}
			// After the loop, small may sit on either side of the target, so the neighbour on the
			// target's side is taken, or the point itself at either end of the list. Example with
			// points at 0, 5 and 10 and index 7: small ends at 2 (index 10), two is the point at
			// 5, and 5 wins with distance 2 against 3.
			InfoMoment one = lst_info.get(small);
			InfoMoment two = null;
			if (one.index > index) {
				if (small == 0) {
					two = one;
				}
				else {
					two = lst_info.get(small - 1);
				}
			}
			else if (one.index < index) {
				if (small == lst_info.size() - 1) {
					two = one;
				}
				else {
					two = lst_info.get(small + 1);
				}
			}
			else {
				return one;
			}

			// 取出離傳入的值較近的資料
			int dis1 = Math.abs(one.index - index);
			int dis2 = Math.abs(two.index - index);
			// Ties go to the neighbour two.
			if (dis1 < dis2) {
				two = null;
				return one;
			}
			else {
				one = null;
				return two;
			}
		}
		return null;
	}

	// 取得清單中最後一筆InfoMoment
	public InfoMoment getLastInfo() {
		return (lst_info.size() == 0) ? null : lst_info.get(lst_info.size() - 1);
	}

	@Override
	public Section getSection(int index) {
		return lst_section.get(index);
	}

	@Override
	public int getSectionSize() {
		return lst_section.size();
	}

	@Override
	public int getSectionSplit() {
		return sectionSplit;
	}

	@Override
	public long getTime(int index) {
		// With no section, every index maps to time 0. Example: index 30 gives the first section's
		// start plus 1,800,000 ms.
		if (lst_section == null || lst_section.size() == 0) {
			return 0;
		}
		else {
			return lst_section.get(0).time_start + index * 60 * 1000;
		}
	}

	@Override
	public ArrayList<TimeLine> getTimeLineList() {
		return timelines;
	}

	/**
	 * Fields are decimal strings with a 1-based month, and a null or empty field counts as 0.
	 * Returns true when that minute lies between the first section's start and the last section's
	 * end, inclusive, and false when there is no section or a field fails to parse.
	 */
	public boolean isInside(String year, String month, String day, String hour, String minute) {
		try {
			if (lst_section.size() == 0) {
				return false;
			}
			else {
				Calendar calendar = Calendar.getInstance();
				long time_start = lst_section.get(0).time_start;
				long time_end = lst_section.get(lst_section.size() - 1).time_end;

				int _year = 0;
				int _month = 0;
				int _day = 0;
				int _hour = 0;
				int _minute = 0;
				if (year != null && year.length() > 0) {
					_year = Integer.parseInt(year);
				}
				if (month != null && month.length() > 0) {
					_month = Integer.parseInt(month) - 1;
				}
				if (day != null && day.length() > 0) {
					_day = Integer.parseInt(day);
				}
				if (hour != null && hour.length() > 0) {
					_hour = Integer.parseInt(hour);
				}
				if (minute != null && minute.length() > 0) {
					_minute = Integer.parseInt(minute);
				}
				// set leaves the seconds and milliseconds at the values getInstance took from the
				// current clock, so the checked instant carries them.
				calendar.set(_year, _month, _day, _hour, _minute);
				long time_check = calendar.getTimeInMillis();

				if (time_start <= time_check && time_check <= time_end) {
					return true;
				}
				else {
					return false;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public int length() {
		if (lst_section == null || lst_section.size() == 0) {
			return 0;
		}
		else {
			// Counts every index from the first section's start to the last section's end, gaps
			// included. Example: sections 0–269 and 300–359 give 360, while size gives 270 + 60 =
			// 330.
			return lst_section.get(lst_section.size() - 1).index_end - lst_section.get(0).index_start + 1;
		}
	}

	public void modify(final int index, final long time, final double price, final long volume) {
		// A NaN starting value is replaced by the first price.
		if (Double.isNaN(maxPrice) || maxPrice < price) {
			maxPrice = price;
		}
		if (Double.isNaN(minPrice) || minPrice > price) {
			minPrice = price;
		}
		if (maxVolume < volume) {
			maxVolume = volume;
		}

		InfoMoment info = getInfo(index);
		// getInfo may return a nearby point, so the index is compared again. Only an exact match
		// is overwritten; otherwise a new point goes at the end of the list.
		if (info != null && info.index == index) {
			info.time = time;
			info.price = price;
			info.volume = volume;
		}
		else {
			lst_info.add(new InfoMoment(index, time, price, volume));
		}
	}

	@Override
	public int size() {
		int size = 0;
		if (lst_section != null && lst_section.size() != 0) {
			for (Section section : lst_section) {
				size += section.size();
			}
		}
		return size;
	}
}
