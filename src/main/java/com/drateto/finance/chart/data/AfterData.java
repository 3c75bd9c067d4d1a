/*
 * Keeps a growing table of timestamped rows, each with a fixed number of string fields, for chart
 * formulas such as TotalRate and YearlyIncrease. add and addTime append rows only in strictly
 * increasing time order. Each accepted row extends the single section's time range, and a TimeLine
 * is recorded wherever the digit range chosen by intervalType differs from the previous row.
 * changeValue rewrites an existing row, and readers use size and getValue. The backing arrays grow
 * by doubling, and only the first size() rows hold data.
 */
package com.drateto.finance.chart.data;

import com.drateto.finance.chart.ChartData;

import java.util.ArrayList;

public class AfterData extends ChartData {
    /**
     * The one section returned by getSection, whatever index is asked for.
     */
    private Section section = new Section();
    private ArrayList<TimeLine> timelines = new ArrayList<TimeLine>();
    private String mStockId;
    /**
     * Parallel arrays: row r has time time_list[r] and fields value_list[r]; their length is the
     * capacity, not the row count.
     */
    private long[] time_list;
    private String[][] value_list;
    private int mSize;
    /**
     * Count of accepted rows; both size and length return it.
     */
    private int used = 0;

    public AfterData(Frequency interval, String stockId, int size) {
        super(interval);
        mStockId = stockId;
        mSize = size;
        // Room for 10 rows to start with; checkCapacity grows both arrays together.
        time_list = new long[10];
        value_list = new String[10][size];
    }

    public void add(long index, String[] s) {
        // Makes sure slot used exists before anything is written to it.
        checkCapacity(used + 1);
        if (used == 0) //= init
            section.time_start = index;
        // A time not later than the last accepted one is rejected. No row is stored and used does
        // not change, and the assert only fires when assertions are enabled.
        if (section.time_end < index) {
            section.time_end = index;
            section.index_end = used;
            time_list[used] = index;

            // Fields are copied from s[1] onward, so s[0] is skipped and s needs at least mSize +
            // 1 entries; a null s fills every field with "0".
            for (int i = 0; i < mSize; i++)
                if (s == null)
                    value_list[used][i] = "0";
                else
                    value_list[used][i] = s[i + 1];

            // The first row never starts a TimeLine. Later rows compare a digit range of the two
            // decimal timestamps: under INTERVAL_HOUR, 1111220301 and 1111220402 compare "01" with
            // "02", differ, and add TimeLine(used, index). Timestamps need enough digits for the
            // chosen range, and other interval types leave both strings at "-1", so they add no
            // TimeLine.
            if (used >= 1) {
                String time_last = "-1";
                String time_curr = "-1";
                String time_lastStr = String.valueOf(time_list[used - 1]);
                String time_currStr = String.valueOf(time_list[used]);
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
                    default:
                        break;
                }

                if (!time_last.equals(time_curr)) {
                    timelines.add(new TimeLine(used, index));
                }
            }
            used++;
        } else {
            assert false;
        }
    }

    /**
     * Follows the same ordering, section and TimeLine rules as add but writes no fields, so the
     * new row keeps the null fields of a fresh slot.
     */
    public void addTime(long index) {
        checkCapacity(used + 1);
        if (used == 0) // = init
            section.time_start = index;
        if (section.time_end < index) {
            section.time_end = index;
            section.index_end = used;
            time_list[used] = index;

            if (used >= 1) {

                String time_last = "-1";
                String time_curr = "-1";
                String time_lastStr = String.valueOf(time_list[used - 1]);
                String time_currStr = String.valueOf(time_list[used]);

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
                    default:
                        break;
                }

                if (!time_last.equals(time_curr)) {
                    timelines.add(new TimeLine(used, index));
                }
            }
            used++;
        } else {
            assert false;
        }
    }

    public void addSection(int start, int end, long time_start, long time_end) {

    }

    public void changeValue(int index, long time, String... value) {
        // The row is overwritten only when index is below size and its stored time matches, with
        // fields taken from value[1] onward as in add; any mismatch leaves the data unchanged.
        if (index < used && time_list[index] == time) {
            for (int i = 0; i < mSize; i++)
                value_list[index][i] = value[i + 1];
        } else
            assert false;
    }

    private void checkCapacity(int capacity) {
        if (time_list.length >= capacity)
            return;
        // The arrays grow to twice the old length plus one, or to the requested capacity if that
        // is larger: length 10 asked for 11 becomes 21.
        int new_capacity = Math.max(time_list.length * 2 + 1, capacity);
        long[] time_list_tmp = new long[new_capacity];
        // Only the used rows are copied, and every slot from used on gets a new array of mSize
        // null fields.
        System.arraycopy(time_list, 0, time_list_tmp, 0, used);
        time_list = time_list_tmp;

        String[][] value_list_tmp = new String[new_capacity][];
        System.arraycopy(value_list, 0, value_list_tmp, 0, used);

        for (int i = used; i < new_capacity; i++)
            value_list_tmp[i] = new String[mSize];

        value_list = value_list_tmp;
    }

    public int findNearDataIndex(int index) {
        return index;
    }

    public Section getSection(int index) {
        return section;
    }

    public int getSectionSize() {
        return 1;
    }

    public int getSectionSplit() {
        return 0;
    }

    public long getTime(int index) {
        return time_list[index];
    }

    public ArrayList<TimeLine> getTimeLineList() {
        return timelines;
    }

    public int length() {
        return used;
    }

    public int size() {
        return used;
    }

    /**
     * i may reach past size up to the capacity, where the fields are still null; field must be
     * below mSize.
     */
    public String getValue(int i, int field) {
        return value_list[i][field];
    }
}
