/*
 * Collects timing samples for repeated visits to a chart detail page and logs summary and
 * per-sample statistics. Each addNewPerformanceData call starts a PerformanceData sample stamped
 * with an entry time, appends it to the list and exposes it as mData. Callers then record the
 * later stages through mData's setters. The setters store each timestamp as an offset from that
 * entry time, and the cost getters subtract a stage's start offset from its end offset.
 * printPerformanceInfo reports the maximum and minimum of five costs across all samples, then
 * every sample's own values.
 */
package com.melrelix.hbstockwarning.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 性能统计
 */
public class PerformanceStatisticsTest {
	
	public static final String TAG = "PerformanceStatisticsTest";
	
	/**
	 * Shared instance handed out by getInstance; the public constructor still allows separate
	 * instances, each with its own list.
	 */
	private static PerformanceStatisticsTest instance;
	
	private List<PerformanceData> list = new ArrayList<PerformanceData>();
	
	/**
	 * The most recently started sample. Each addNewPerformanceData call replaces it, while earlier
	 * samples stay in list.
	 */
	public PerformanceData mData;
	
	public static PerformanceStatisticsTest getInstance() {
		if(instance==null) {
			instance = new PerformanceStatisticsTest();
		}
		return instance;
	}
	
	public PerformanceStatisticsTest() {
		super();
	}
	
	/**
	 * Every later setter argument is measured against this time, so those arguments must come from
	 * the same clock and units.
	 */
	public void addNewPerformanceData(long time) {
		mData = new PerformanceData(time);
		list.add(mData);
	}
	
	/**
	 * Logs the header and the count even when the list is empty, then returns before the
	 * statistics, so the max/min helpers never run on an empty list.
	 */
	public void printPerformanceInfo() {
		HBECLog.i(TAG, "===============详情页测试统计====================");
		HBECLog.i(TAG, "测试统计的总数为："+list.size());
		
		if(list.size() == 0){
			// 如果测试的总数为零 就直接返回不打印
			return;
		}
		
		printPerformanceData();
		
		HBECLog.i(TAG, "===============单个详情页测试统计====================");
		for(PerformanceData data : list) {
			HBECLog.i(TAG, "----------------------------------------------");
			printPerformanceDataOneByOne(data);
		}
	}
	
	// 打印测试数据 总体情况  最大值和最小值
	private void printPerformanceData() {
		HBECLog.i(TAG, "请求系统当前时间接口耗时 最大值："+getMaxSysTimeCost() + "  最小值："+getMinSysTimeCost());
		HBECLog.i(TAG, "请求分时走势接口耗时  最大值："+getMaxChartDataIFCost() + "  最小值："+getMinChartDataIFCost());
		HBECLog.i(TAG, "解析分时走势数据耗时 最大值: "+getMaxParseChartDataCost() + "  最小值："+getMinParseChartDataCost());
		HBECLog.i(TAG, "绘制分时走势耗时  最大值："+getMaxDrawChartDataCost() + "  最小值："+getMinDrawChartDataCost());
		HBECLog.i(TAG, "界面执行的总时间  最大值："+getMaxTotalCost() + "  最小值："+getMinTotalCost());
	}
	
	// 打印具体的测试数据
	private void printPerformanceDataOneByOne(PerformanceData tdata) {
		// The "total" shown is DrawTimesChartEnd, the offset from page entry to the recorded draw
		// end, not a sum of the stage costs.
		HBECLog.i(TAG, "界面执行的总时间："+tdata.getDrawTimesChartEnd());
		HBECLog.i(TAG, "请求系统当前时间接口耗时："+tdata.getSysTimeIFCostTime());
		HBECLog.i(TAG, "请求分时走势接口耗时 ："+tdata.getChartDataIFCostTime());
		HBECLog.i(TAG, "解析分时走势数据耗时："+tdata.getParseChartDataCostTime());
		HBECLog.i(TAG, "绘制分时走势耗时："+tdata.getDrawChartDataCostTime());
	}
	

	/**
	 * 获取接口请求系统时间 的最大值
	 * @return
	 */
	private long getMaxSysTimeCost(){
		return getMaxOrMinSysTimeCost(true);
	}

	/**
	 * 获取接口请求系统时间 的最小值
	 * @return
	 */
	private long getMinSysTimeCost(){
		return getMaxOrMinSysTimeCost(false);
	}
	
	/**
	 * 获取接口请求系统时间 的最大或最小值。
	 * @param isMax 是否获取最大值。true 表示最大值，false 表示最小值。
	 * @return
	 */
	private long getMaxOrMinSysTimeCost(boolean isMax){
		long costTime = 0;
		long maxCostTime = 0;
		long minCostTime = 0;
		
		for(PerformanceData tdata : list){
			costTime = tdata.getSysTimeIFCostTime();
			if(isMax){
				if(costTime>maxCostTime){
					maxCostTime = costTime;
				}
			}else {
				// Max starts at 0, so it never goes below 0. Min treats 0 as "not yet set" and
				// takes the current cost whenever it is 0, then lowers on smaller costs. Trace for
				// costs 5, 0, 3: min becomes 5, then 0, then, being 0 again, 3, so the result is
				// 3.
				if(!isMax && minCostTime==0){
					minCostTime = costTime;
				}
				if(costTime<minCostTime){
					minCostTime = costTime;
				}
			}
		}
		
		return isMax?maxCostTime:minCostTime;
	}

	/**
	 * 获取接口请求分时图数据耗时 的最大值
	 * @return
	 */
	private long getMaxChartDataIFCost(){
		return getMaxOrMinChartDataIFCost(true);
	}
	
	/**
	 * 获取接口请求分时图数据耗时 的最小值
	 * @return
	 */
	private long getMinChartDataIFCost() {
		return getMaxOrMinChartDataIFCost(false);
	}
	
	/**
	 * 获取接口请求分时图数据耗时 的最大或最小值。
	 * @param isMax 是否获取最大值。true 表示最大值，false 表示最小值。
	 * @return
	 */
	private long getMaxOrMinChartDataIFCost(boolean isMax){
		// Same max/min scan as getMaxOrMinSysTimeCost, over each sample's chart-data request cost.
		long costTime = 0;
		long maxCostTime = 0;
		long minCostTime = 0;
		
		for(PerformanceData tdata : list){
			costTime = tdata.getChartDataIFCostTime();
			if(isMax){
				if(costTime>maxCostTime){
					maxCostTime = costTime;
				}
			}else {
				if(!isMax && minCostTime==0){
					minCostTime = costTime;
				}
				if(costTime<minCostTime){
					minCostTime = costTime;
				}
			}
		}
		
		return isMax?maxCostTime:minCostTime;
	}
	
	/**
	 * 获取 解析分时图 数据耗时的 最大值
	 * @return
	 */
	private long getMaxParseChartDataCost(){
		return getMaxOrMinParseChartDataCost(true);
	}

	/**
	 * 获取 解析分时图 数据耗时的 最小值
	 * @return
	 */
	private long getMinParseChartDataCost() {
		return getMaxOrMinParseChartDataCost(false);
	}
		
	/**
	 * 获取 解析分时图 数据耗时的 最大或最小值。
	 * @param isMax 是否获取最大值。true 表示最大值，false 表示最小值。
	 * @return
	 */
	private long getMaxOrMinParseChartDataCost(boolean isMax) {
		// Same scan, over the parse cost, which getParseChartDataCostTime has already raised to at
		// least 0.
		long costTime = 0;
		long maxCostTime = 0;
		long minCostTime = 0;
		
		for(PerformanceData tdata : list){
			costTime = tdata.getParseChartDataCostTime();
			if(isMax){
				if(costTime>maxCostTime){
					maxCostTime = costTime;
				}
			}else {
				if(!isMax && minCostTime==0){
					minCostTime = costTime;
				}
				if(costTime<minCostTime){
					minCostTime = costTime;
				}
			}
		}
		
		return isMax?maxCostTime:minCostTime;
	}
	
	/**
	 * 获取界面绘制分时图的耗时 的最大值
	 * @return
	 */
	private long getMaxDrawChartDataCost() {
		return getMaxOrMinDrawChartDataCost(true);
	}
	
	/**
	 * 获取界面绘制分时图的耗时 的最小值
	 * @return
	 */
	private long getMinDrawChartDataCost() {
		return getMaxOrMinDrawChartDataCost(false);
	}

	/**
	 * 获取界面绘制分时图的耗时 的最大或最小值。
	 * @param isMax 是否获取最大值。true 表示最大值，false 表示最小值。
	 * @return
	 */
	private long getMaxOrMinDrawChartDataCost(boolean isMax) {
		// Same scan, over the draw cost, which is not clamped, so an end that was never recorded
		// gives a negative cost.
		long costTime = 0;
		long maxCostTime = 0;
		long minCostTime = 0;
		
		for(PerformanceData tdata : list){
			costTime = tdata.getDrawChartDataCostTime();
			if(isMax){
				if(costTime>maxCostTime){
					maxCostTime = costTime;
				}
			}else {
				if(!isMax && minCostTime==0){
					minCostTime = costTime;
				}
				if(costTime<minCostTime){
					minCostTime = costTime;
				}
			}
		}
		
		return isMax?maxCostTime:minCostTime;
	}

	/**
	 * 获取界面执行总时间的最大值
	 * @return
	 */
	private long getMaxTotalCost() {
		return getMaxOrMinTotalCost(true);
	}

	// 获取界面执行总时间的最小值
	private long getMinTotalCost() {
		return getMaxOrMinTotalCost(false);
	}
	
	/**
	 * 获取界面执行总时间的最大或最小值。
	 * @param isMax 是否获取最大值。true 表示最大值，false 表示最小值。
	 * @return
	 */
	private long getMaxOrMinTotalCost(boolean isMax) {
		// Same scan, over each sample's DrawTimesChartEnd offset; a sample whose draw end was
		// never recorded contributes 0.
		long costTime = 0;
		long maxCostTime = 0;
		long minCostTime = 0;
		
		for(PerformanceData tdata : list){
			costTime = tdata.getDrawTimesChartEnd();
			if(isMax){
				if(costTime>maxCostTime){
					maxCostTime = costTime;
				}
			}else {
				if(!isMax && minCostTime==0){
					minCostTime = costTime;
				}
				if(costTime<minCostTime){
					minCostTime = costTime;
				}
			}
		}
		
		return isMax?maxCostTime:minCostTime;
	}
	
	/**
	 * Inner, non-static class, so each sample belongs to an enclosing PerformanceStatisticsTest.
	 * Every field except PageStartTime holds an offset from it and stays 0 until its setter runs.
	 */
	public class PerformanceData {
		private long PageStartTime; // 进入起始界面的时间
		private long GetSysTimeStart; // 获取服务器当前时间 start
		private long GetSysTimeEnd; // 获取服务器当前时间 end
		private long GetTradeDateStart; // 获取交易日期 start
		private long GetTradeDateEnd; // 获取交易日期 end
		private long GetMarketStart; // 获取服务器当前行情 start
		private long GetMarketEnd; // 获取服务器当前行情 end
		private long GetTimesChartDataStart; // 请求分时走势图数据 start
		private long GetTimesChartDataEnd; // 请求分时走势图数据 end
		private long ParseTimesChartDataStart; // 解析分时走势图数据 start
		private long ParseTimesChartDataEnd; // 解析分时走势图数据 end
		private long DrawTimesChartStart; // 绘制走势图数据 start
		private long DrawTimesChartEnd; // 绘制走势图数据 end

		public PerformanceData(long time) {
			PageStartTime = time;
			
			
			// Both fields are already 0 by default. 0 is the state in which their first-call-only
			// setters still accept a value.
			DrawTimesChartStart = 0;
			DrawTimesChartEnd = 0;
			
			HBECLog.i("tttime","进入详情页的时间："+time);
		}

		public long getGetSysTimeStart() {
			return GetSysTimeStart;
		}

		/**
		 * Unconditional, so a later call overwrites the earlier offset. Example: with
		 * PageStartTime 1000, a call with 1250 stores 250.
		 */
		public void setGetSysTimeStart(long getSysTimeStart) {
			GetSysTimeStart = getSysTimeStart-PageStartTime;
			HBECLog.i("tttime","获取服务器当前时间 start："+GetSysTimeStart);
		}

		public long getGetSysTimeEnd() {
			return GetSysTimeEnd;
		}

		public void setGetSysTimeEnd(long getSysTimeEnd) {
			GetSysTimeEnd = getSysTimeEnd-PageStartTime;
			HBECLog.i("tttime","获取服务器当前时间 end："+GetSysTimeEnd);
		}

		public long getGetTradeDateStart() {
			return GetTradeDateStart;
		}

		public void setGetTradeDateStart(long getTradeDateStart) {
			GetTradeDateStart = getTradeDateStart-PageStartTime;
			HBECLog.i("tttime","获取交易日期 start："+GetTradeDateStart);
		}

		public long getGetTradeDateEnd() {
			return GetTradeDateEnd;
		}

		public void setGetTradeDateEnd(long getTradeDateEnd) {
			GetTradeDateEnd = getTradeDateEnd-PageStartTime;
			HBECLog.i("tttime","获取交易日期 end："+GetTradeDateEnd);
		}

		public long getGetMarketStart() {
			return GetMarketStart;
		}

		public void setGetMarketStart(long getMarketStart) {
			GetMarketStart = getMarketStart-PageStartTime;
			HBECLog.i("tttime","获取行情 start："+GetMarketStart);
		}

		public long getGetMarketEnd() {
			return GetMarketEnd;
		}

		public void setGetMarketEnd(long getMarketEnd) {
			GetMarketEnd = getMarketEnd-PageStartTime;
			HBECLog.i("tttime","获取行情 end："+GetMarketEnd);
		}

		public long getGetTimesChartDataStart() {
			return GetTimesChartDataStart;
		}

		public void setGetTimesChartDataStart(long getTimesChartDataStart) {
			// The value sticks only once it is positive: while the stored offset is 0 or negative
			// it is overwritten. With entry 1000, calls at 1200 and then 1500 leave 200, but a
			// call at 900 stores -100 and a later call still replaces it.
			if(GetTimesChartDataStart<=0){
				GetTimesChartDataStart = getTimesChartDataStart-PageStartTime;
				HBECLog.e("tttime","请求分时走势图数据 start："+GetTimesChartDataStart);
			}
		}

		public long getGetTimesChartDataEnd() {
			return GetTimesChartDataEnd;
		}

		public void setGetTimesChartDataEnd(long getTimesChartDataEnd) {
			if(GetTimesChartDataEnd<=0){
				GetTimesChartDataEnd = getTimesChartDataEnd-PageStartTime;
				HBECLog.e("tttime","请求分时走势图数据 end："+GetTimesChartDataEnd);
			}
		}

		public long getParseTimesChartDataStart() {
			return ParseTimesChartDataStart;
		}

		public void setParseTimesChartDataStart(long parseTimesChartDataStart) {
			if(ParseTimesChartDataStart<=0){
				ParseTimesChartDataStart = parseTimesChartDataStart-PageStartTime;
				HBECLog.v("tttime","解析分时走势图数据 start："+ParseTimesChartDataStart);
			}
		}

		public long getParseTimesChartDataEnd() {
			return ParseTimesChartDataEnd;
		}

		public void setParseTimesChartDataEnd(long parseTimesChartDataEnd) {
			// 只记录首次调用的时间
			if(ParseTimesChartDataEnd<=0){
				ParseTimesChartDataEnd = parseTimesChartDataEnd-PageStartTime;
				HBECLog.v("tttime","解析分时走势图数据 end："+ParseTimesChartDataEnd);
			}
		}

		public long getDrawTimesChartStart() {
			return DrawTimesChartStart;
		}

		public void setDrawTimesChartStart(long drawTimesChartStart) {
			if(DrawTimesChartStart <= 0){
				DrawTimesChartStart = drawTimesChartStart-PageStartTime;
				HBECLog.i("tttime","绘制走势图数据 start："+DrawTimesChartStart);
			}
		}

		public long getDrawTimesChartEnd() {
			return DrawTimesChartEnd;
		}

		public void setDrawTimesChartEnd(long drawTimesChartEnd) {
			// 只记录首次调用的时间
			if(DrawTimesChartEnd <= 0){
				DrawTimesChartEnd = drawTimesChartEnd-PageStartTime;
				HBECLog.i("tttime","绘制走势图数据 end："+DrawTimesChartEnd);
			}
		}
		
		// 获取系统时间接口耗时
		public long getSysTimeIFCostTime() {
			// Both offsets share the same base, so the difference is the raw duration; for
			// example, start 250 and end 400 give 150. If only the start was set, the result is
			// -250.
			return getGetSysTimeEnd()-getGetSysTimeStart();
		}
		
		//获取 分时走势图数据接口 耗时
		public long getChartDataIFCostTime() {
			// Start and end keep their first positive offsets, so repeated requests in one sample
			// measure only the first request.
			return getGetTimesChartDataEnd()-getGetTimesChartDataStart();
		}
		
		// 获取 解析分时走势图数据 耗时
		public long getParseChartDataCostTime() {
			long time = 0;
			time = getParseTimesChartDataEnd()-getParseTimesChartDataStart();
			if(time<0) {
				// 防止时间异常数据
				time = 0;
			}
			
			return time;
		}
		
		// 获取绘制分时图耗时
		public long getDrawChartDataCostTime() {
			return getDrawTimesChartEnd()-getDrawTimesChartStart();
		}
	}

}
