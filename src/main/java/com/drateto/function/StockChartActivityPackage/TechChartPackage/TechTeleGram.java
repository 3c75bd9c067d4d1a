/*
 * Holds a chart's bars as parallel arrays indexed by bar, oldest first, with count as their
 * length, and folds a live quote into the newest bar. mergeQuoteItem parses the quote and,
 * depending on frequency, updates the last bar through mergeElement or appends one through
 * newElement. Quotes older than the last bar are ignored, and so are frequency keys other than
 * "dayk ", "weekk" and "monthk".
 */
package com.drateto.function.StockChartActivityPackage.TechChartPackage;

import com.drateto.core.QuoteItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TechTeleGram
{
    private static final String TAG = "TechTeleGram";
    private static final boolean DEBUG = false;
	
	public int count = 0;
	public String[] year;
	public String[] month;
	public String[] day;
	public String[] hour;
	public String[] minute;
    public long[] datetime;
    
	public float[] open;
	public float[] hi;
	public float[] low;
	public float[] close;
	public long[] volum;
	
	/**
	 * Arrays are allocated at length c and filled by the caller; with c of 0 the arrays are empty
	 * and the first merged quote becomes bar 0.
	 */
	public TechTeleGram(int c)
	{
		this.count = c;

		datetime = new long[c];
		year = new String[c];
		month = new String[c];
		day = new String[c];
		hour = new String[c];
		minute = new String[c];
		
		open = new float[c];
		hi = new float[c];
		low = new float[c];
		close = new float[c];
		volum = new long[c];
	}
	
	public void mergeQuoteItem(String freqType,QuoteItem stk)
	{
		long dt;
		float o,h,l,c;
		long v;
		
		
		if(stk == null || stk.datetime == null || stk.datetime.length() < 8)
		{
			return;
		}

		
		try
		{
			// Only the first eight characters of the quote time are compared, giving a number such
			// as 20240315; any parse failure skips the merge.
			dt = Long.parseLong(stk.datetime.substring(0,8));
			o = Float.parseFloat(stk.openPrice);
			h = Float.parseFloat(stk.highPrice);
			l = Float.parseFloat(stk.lowPrice);
			c = Float.parseFloat(stk.lastPrice);
			v = Long.parseLong(stk.volume);
			
			if(freqType.equals("dayk "))
			{
				if(count > 0)
				{
					// On the same day the bar is updated only when the quote's volume is larger,
					// and that volume replaces the stored one instead of being added; a newer day
					// appends a bar.
					if((dt == datetime[count - 1]) && (v > volum[count - 1]))
					{
						mergeElement(dt,o,h,l,c,v,false);	
					}
					else if(dt > datetime[count - 1])
					{
						newElement(dt, stk.datetime, o, h, l, c, v);
					}
				}
				else newElement(dt, stk.datetime, o, h, l, c, v);
			}
			else if(freqType.equals("weekk"))
			{
				if(count > 0)
				{
					if(dt > datetime[count - 1])
					{
						// Week of year resets each January, so any different week number on a
						// newer quote starts a new bar.
						int w = getWeek(dt);
						int ow = getWeek(datetime[count - 1]);
						
						if(w == ow)
						{
							mergeElement(dt,o,h,l,c,v,true);
						}
						else
						{
							newElement(dt,stk.datetime,o,h,l,c,v);
						}
					}
				}
				else newElement(dt, stk.datetime, o, h, l, c, v);
			}
			else if(freqType.equals("monthk"))
			{
				if(count > 0)
				{
					if(dt > datetime[count - 1])
					{
						// Pulls the year and month from yyyyMMdd: 20240315 / 100 = 202403.
						long m = dt / 100;
						long om = datetime[count - 1] / 100;
						
						if(m == om)
						{
							mergeElement(dt,o,h,l,c,v,true);
						}
						else if(m > om)
						{
							newElement(dt,stk.datetime,o,h,l,c,v);
						}
					}
				}
				else newElement(dt, stk.datetime, o, h, l, c, v);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
    private int getWeek(long dt) throws Exception
    {
    	// Week numbers follow the Locale.CHINA calendar; a date that fails to parse throws, and
    	// mergeQuoteItem then skips the merge.
    	Date date = new SimpleDateFormat("yyyyMMdd").parse(Long.toString(dt));
    	Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(date);
        return cal.get(Calendar.WEEK_OF_YEAR);
    }
	
	/**
	 * Updates the newest bar: open stays, high rises to h or else to c if c is higher, low falls
	 * likewise, close becomes c, and v is added to the volume or replaces it.
	 */
	private void mergeElement(long dt,float o,float h,float l,float c,long v,boolean addVol)
	{
		datetime[count - 1] = dt;
		if(h > hi[count - 1]){hi[count - 1] = h;}
		else if(c > hi[count - 1]){hi[count - 1] = c;}
		
		if(l < low[count - 1]){low[count - 1] = l;}
		else if(c < low[count - 1]){low[count - 1] = c;}
		
		close[count - 1] = c;
		volum[count - 1] = addVol ? (volum[count - 1] + v) : v;
	}

	private void newElement(long dt,String dtstr,float o,float h,float l,float c,long v)
	{
		// Grows every price and date array by one by copying the old contents, then writes the
		// quote as the new last bar; dtstr needs at least eight characters, which mergeQuoteItem
		// checks.
		count = count + 1;
		long[] newdatetime = new long[count];
		String[] newyear = new String[count];
		String[] newmonth = new String[count];
		String[] newday = new String[count];
		float[] newopen = new float[count];
		float[] newhi = new float[count];
		float[] newlow = new float[count];
		float[] newclose = new float[count];
		long[] newvolum = new long[count];
		
		System.arraycopy(datetime, 0, newdatetime, 0, count - 1);
		System.arraycopy(year, 0, newyear, 0, count - 1);
		System.arraycopy(month, 0, newmonth, 0, count - 1);
		System.arraycopy(day, 0, newday, 0, count - 1);
		System.arraycopy(open, 0, newopen, 0, count - 1);
		System.arraycopy(hi, 0, newhi, 0, count - 1);
		System.arraycopy(low, 0, newlow, 0, count - 1);
		System.arraycopy(close, 0, newclose, 0, count - 1);
		System.arraycopy(volum, 0, newvolum, 0, count - 1);
		
		datetime = newdatetime;
		year = newyear;
		month = newmonth;
		day = newday;
		open = newopen;
		hi = newhi;
		low = newlow;
		close = newclose;
		volum = newvolum;
		
		datetime[count - 1] = dt;
		year[count - 1] = dtstr.substring(0,4);
		month[count - 1] = dtstr.substring(4,6);
		day[count - 1] = dtstr.substring(6,8);
		open[count - 1] = o;
		hi[count - 1] = h;
		low[count - 1] = l;
		close[count - 1] = c;
		volum[count - 1] = v;
	}

}
