/*
 * Defines the base for a chart's data series. Subclasses supply the points, their times, the
 * nearest-index lookup, the time lines and the sections through the abstract methods. This class
 * keeps three values: the Frequency given at construction, an interval type derived from it, and a
 * support flag. The constructor picks the interval type once from the frequency, and nothing in
 * this class changes either value later, though subclasses may write intervalType. The nested
 * Frequency enum turns stored integers back into constants through get.
 */
package com.drateto.finance.chart;

import com.drateto.finance.chart.data.Section;
import com.drateto.finance.chart.data.TimeLine;

import java.util.ArrayList;

public abstract class ChartData
{
    /**
     * 資料長度
     *
     * @return
     */
    public abstract int size();


    /**
     * 取得資料時間
     *
     * @return
     */
    public abstract long getTime(int index);


    /**
     * 最接近的時間
     *
     * @param time
     * @return
     */
    public abstract int findNearDataIndex(int time);


    public abstract int length();


    /**
     * 時間線
     *
     * @return
     */
    public abstract ArrayList<TimeLine> getTimeLineList();


    /**
     * 提供多日交易 或 交易跨入第二天時，X資料建議值
     *
     * @return
     */
    public abstract int getSectionSplit();

    /**
     * 段落
     *
     * @return
     */
    public abstract int getSectionSize();

    /**
     * 段落 - 區間範圍限制
     *
     * @param mSectionIndex
     * @param mMaxSections
     * @param startTime
     * @param endTime
     */
    public abstract void addSection(int mSectionIndex, int mMaxSections, long startTime, long endTime);

    /**
     * 取得 段落
     *
     * @param index 配合 findNearDataIndex()
     * @return
     */
    public abstract Section getSection(int index);

    /**
     * 行情資料支援狀態
     */
    private boolean isSupport = true;

    /**
     * Returns true until setSupport(false) is called; nothing in this class reads the flag itself.
     */
    public boolean isSupport()
    {
        return isSupport;
    }

    public void setSupport(boolean isSupport)
    {
        this.isSupport = isSupport;
    }

    /**
     * 取得 Frequency
     *
     * @return
     */
    public Frequency getFrequency()
    {
        return frequency;
    }

    /**
     * Assigned only in the constructor, where a null argument throws from the switch, so a
     * constructed object never reports a null frequency.
     */
    private Frequency frequency;

    /**
     * Starts as INTERVAL_HOUR and the constructor overwrites it; being protected, a subclass may
     * set another INTERVAL_ value afterwards.
     */
    protected int intervalType = INTERVAL_HOUR;

    public int getIntervalType()
    {
        return intervalType;
    }

    /**
     * 資料間隔 - 小時、分鐘
     */
    public final static int INTERVAL_HOUR = 0;
    /**
     * 資料間隔 - 日
     */
    public final static int INTERVAL_DAY = 1;
    /**
     * 資料間隔 - 月
     */
    public final static int INTERVAL_MONTH = 2;
    /**
     * 資料間隔 - 年
     */
    public final static int INTERVAL_YEAR = 3;

    /**
     * Sets intervalType from the frequency: FiveMinute gives INTERVAL_HOUR, HalfHour gives
     * INTERVAL_DAY, Week gives INTERVAL_MONTH and Month gives INTERVAL_YEAR.
     */
    public ChartData(Frequency f)
    {
        frequency = f;

        // Switching on a null enum throws NullPointerException, so f must not be null.
        switch (frequency)
        {
            case Minute:
            case FiveMinute:
                intervalType = INTERVAL_HOUR;
                break;

            case QuarterHour:
            case HalfHour:
            case Hour:
                intervalType = INTERVAL_DAY;
                break;

            case Day:
            case Week:
                intervalType = INTERVAL_MONTH;
                break;

            case Month:
                intervalType = INTERVAL_YEAR;
                break;
            // Every declared constant has a case above, so only an unlisted value would reach here
            // and keep the initial INTERVAL_HOUR.
            default:
                break;
        }
    }

    public enum Frequency
    {
        Minute(0), FiveMinute(1), QuarterHour(2), HalfHour(3), Hour(4), Day(5), Week(6), Month(7);

        /**
         * Maps 0 to 7 to the constants in declaration order, for example get(5) returns Day; any
         * other value, negative or above 7, returns null, so callers must check the result.
         */
        public static Frequency get(int i)
        {
            Frequency frequency = null;

            switch (i)
            {
                case 0:
                    frequency = Minute;
                    break;

                case 1:
                    frequency = FiveMinute;
                    break;

                case 2:
                    frequency = QuarterHour;
                    break;

                case 3:
                    frequency = HalfHour;
                    break;

                case 4:
                    frequency = Hour;
                    break;

                case 5:
                    frequency = Day;
                    break;

                case 6:
                    frequency = Week;
                    break;

                case 7:
                    frequency = Month;
                    break;
            }

            return frequency;
        }

        private int id;

        /**
         * Each constant passes its position in the list, so id currently equals ordinal().
         */
        Frequency(int id)
        {
            this.id = id;
        }
    }
}
