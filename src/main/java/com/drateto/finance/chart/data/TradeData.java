/*
 * Stores one row per time (open, close, high, low and volume) in six parallel arrays that grow
 * together, with used counting the filled rows and one section spanning them all. add expects
 * times in ascending order: an equal time overwrites the last row, a later time appends, and an
 * earlier time is dropped. Times are longs whose decimal digits are read by position, digits 0–4,
 * 4–6, 6–8, 8–10 and 10–12 serving as year, month, day, hour and minute, both for timeline breaks
 * in add and for labels in getShortTimeString. The getters answer out-of-range indices with 0 or a
 * placeholder string instead of throwing.
 */
package com.drateto.finance.chart.data;

import com.drateto.finance.chart.ChartData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 線上即時資料
 */
public class TradeData extends ChartData {

	private Section section = new Section();
	private ArrayList<TimeLine> timelines = new ArrayList<TimeLine>();
	/**
	 * Count of filled rows; every array slot at or beyond it is unused.
	 */
	private int used = 0;
	private long[] time_list;
	private double[] open_list;
	private double[] close_list;
	private double[] hi_list;
	private double[] low_list;
	private long[] volume_list;
	private String mStockId = "";
	/**
	 * Starts with at most total fraction digits and no trailing zeros, so with total 4 the value
	 * 1.5 shows as 1.5; setDigitShown replaces it with a fixed-digit pattern.
	 */
	private DecimalFormat df = new DecimalFormat("#.##");
	private int digitShown = 2;
	private SimpleDateFormat sdf;
	/**
	 * Selects month/day labels over hour:minute labels in getShortTimeString.
	 */
	private boolean timeFormatIsDate;
		
	public TradeData(Frequency frequency, String stockId, int total) {
		super(frequency);
		mStockId = stockId;
		df.setMaximumFractionDigits(total);
		time_list = new long[10];
		open_list = new double[10];
		close_list = new double[10];
		hi_list = new double[10];
		low_list = new double[10];
		volume_list = new long[10];

		// 定義時間差(0:一天, 1:一週, 2:一月, 3:一年)
		switch (intervalType) {
		case INTERVAL_HOUR:
		case INTERVAL_DAY:
			sdf = new SimpleDateFormat("HH:mm");
			timeFormatIsDate = false;
			break;
		case INTERVAL_MONTH:
		case INTERVAL_YEAR:
			sdf = new SimpleDateFormat("MM/dd");
			timeFormatIsDate = true;
			break;
		default:
			assert false;
		}
		
	}

	public void add(long time, double open, double close, double hi, double low, long volume) {
		// Room is reserved before the branches so the append below always has a free slot at
		// position used.
		checkCapacity(1);

		// time_start is taken from the first row only.
		if (used == 0) {
			section.time_start = time;
		}
		
		// A repeat of the latest time replaces that row in place, and used does not change.
		if (section.time_end == time) {
			open_list[used - 1] = open;
			close_list[used - 1] = close;
			hi_list[used - 1] = hi;
			low_list[used - 1] = low;
			volume_list[used - 1] = volume;
		}
		
		// A later time appends at position used and moves the section's end to it. A time earlier
		// than time_end matches neither branch and is dropped.
		if (section.time_end < time) {
			section.time_end = time;
			section.index_end = used;
	
			time_list[used] = time;
			open_list[used] = open;
			close_list[used] = close;
			hi_list[used] = hi;
			low_list[used] = low;
			volume_list[used] = volume;
	
			// The first row never starts a timeline here. Each later row starts one when the
			// chosen digit field differs from the previous row's. Example with INTERVAL_HOUR: if
			// digits 8–10 go from 10 to 11, a TimeLine is added at this row.
			if (used > 0) {
				String time_lastStr = String.valueOf(time_list[used - 1]);
				String time_currStr = String.valueOf(time_list[used]);
				String time_last = "-1", time_curr = "-1";
		
				// 定義時間差(0:一天, 1:一週, 2:一月, 3:一年)
				switch (intervalType) {
					case INTERVAL_HOUR:
						time_last = time_lastStr.substring(8, 10);
						time_curr = time_currStr.substring(8, 10);
						break;
					case INTERVAL_DAY:
						time_last = time_lastStr.substring(6, 8);
						time_curr = time_currStr.substring(6, 8);
						break;
					case INTERVAL_MONTH:
						time_last = time_lastStr.substring(4, 6);
						time_curr = time_currStr.substring(4, 6);
						break;
					case INTERVAL_YEAR:
						time_last = time_lastStr.substring(0, 4);
						time_curr = time_currStr.substring(0, 4);
						break;
				}
		
				if (!time_last.equals(time_curr)) {
					timelines.add(new TimeLine(used, time));
				}
			}
			used++;
		}
	}

	@Override
	public void addSection(int index_start, int index_end, long time_start, long time_end) {
	}

	/**
	 * Overwrites one row directly, without checking the index against used and without touching
	 * section or timelines.
	 */
	public void change(int index, long time, double open, double close, double hi, double low, long volume) {
		time_list[index] = time;
		open_list[index] = open;
		close_list[index] = close;
		hi_list[index] = hi;
		low_list[index] = low;
		volume_list[index] = volume;
	}

	private void checkCapacity(int capacity) {
		// Growing as soon as used + capacity equals the length keeps one spare slot. Example: a
		// length of 10 grows to max(22, used + capacity) = 22, and only the first used entries of
		// each array are copied.
		if (used + capacity >= time_list.length) {
			int size = Math.max((time_list.length + 1) * 2, used + capacity);

			long[] time_tmp = new long[size];
			System.arraycopy(time_list, 0, time_tmp, 0, used);
			time_list = time_tmp;

			double[] open_tmp = new double[size];
			System.arraycopy(open_list, 0, open_tmp, 0, used);
			open_list = open_tmp;

			double[] close_tmp = new double[size];
			System.arraycopy(close_list, 0, close_tmp, 0, used);
			close_list = close_tmp;

			double[] hi_tmp = new double[size];
			System.arraycopy(hi_list, 0, hi_tmp, 0, used);
			hi_list = hi_tmp;

			double[] low_tmp = new double[size];
			System.arraycopy(low_list, 0, low_tmp, 0, used);
			low_list = low_tmp;

			long[] volume_tmp = new long[size];
			System.arraycopy(volume_list, 0, volume_tmp, 0, used);
			volume_list = volume_tmp;
		}
	}

	@Override
	public int findNearDataIndex(int index) {
		// Every row below used holds data, so each index is its own nearest.
		return index;
	}

	public double getClose(final int index) {
		if (index < 0 || index >= used) {
			return 0;
		}
		return close_list[index];
	}
	
	public String getCloseStr(final int index) {
		if (index < 0 || index >= used) {
			// Out-of-range rows show this placeholder character instead of a number.
			return "一";
		}
		return df.format(close_list[index]);
	}
	
	public double getHi(final int index) {
		if (index < 0 || index >= used) {
			return 0;
		}
		return hi_list[index];
	}

	public String getHiStr(final int index) {
		if (index < 0 || index >= used) {
			return "一";
		}
		return df.format(hi_list[index]);
	}
	
	public double getLow(final int index) {
		if (index < 0 || index >= used) {
			return 0;
		}
		return low_list[index];
	}

	public String getLowStr(final int index) {
		if (index < 0 || index >= used) {
			return "一";
		}
		return df.format(low_list[index]);
	}
	
	public double getOpen(final int index) {
		if (index < 0 || index >= used) {
			return 0;
		}
		return open_list[index];
	}

	public String getOpenStr(final int index) {
		if (index < 0 || index >= used) {
			return "一";
		}
		return df.format(open_list[index]);
	}	
	
	@Override
	public Section getSection(int index) {
		// The argument is ignored, since all rows form one section.
		return section;
	}

	@Override
	public int getSectionSize() {
		return 1;
	}

	@Override
	public int getSectionSplit() {
		return 0;
	}

	@Override
	public long getTime(final int index) {
		if (index < 0 || index >= used) {
			return 0;
		}
		return time_list[index];
	}	

	public String getShortTimeString(final int index) {
		if (index < 0 || index >= used) {
			return "";
		} else {
			String time = String.valueOf(time_list[index]);

			// An 8-digit value gets four zeros appended, so the hour and minute substrings exist
			// and read 00:00.
			if (time.length() == 8)
				time += "0000";

			if (timeFormatIsDate) {
				return time.substring(4, 6) + "/" + time.substring(6, 8);
			} else {
				return time.substring(8, 10) + ":" + time.substring(10, 12);
			}
		}
	}

	@Override
	public ArrayList<TimeLine> getTimeLineList() {
		return timelines;
	}

	public long getVolume(final int index) {
		if (index < 0 || index >= used) {
			return 0;
		}
		return volume_list[index];
	}

	public String getVolumeStr(final int index) {
		if (index < 0 || index >= used) {
			return "";
		}
		// Zero volume also gives an empty string, so no number is shown.
		if (volume_list[index] == 0) {
			return "";
		}
		return Long.toString(volume_list[index]);
	}	

	@Override
	public int length() {
		return used;
	}

	@Override
	public int size() {
		return used;
	}
	
	/**
	 * Digits 3 to 6 give that many fixed fraction digits and any other value gives two, replacing
	 * the constructor's format. Example: with 4, the value 1.5 formats as 1.5000.
	 */
	public void setDigitShown(int digit) {
		digitShown = digit;
		if (digitShown == 3) {
			df = new DecimalFormat("0.000");
		}
		else if (digitShown == 4) {
			df = new DecimalFormat("0.0000");
		}
		else if (digitShown == 5) {
			df = new DecimalFormat("0.00000");
		}
		else if (digitShown == 6) {
			df = new DecimalFormat("0.000000");
		}
		else {
			df = new DecimalFormat("0.00");
		}
	}
}
