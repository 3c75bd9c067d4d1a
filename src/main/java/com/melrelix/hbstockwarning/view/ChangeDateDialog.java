package com.melrelix.hbstockwarning.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.adapter.AbstractWheelTextAdapter;
import com.melrelix.hbstockwarning.tools.OnWheelChangedListener;
import com.melrelix.hbstockwarning.tools.OnWheelScrollListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChangeDateDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private TextView btnSure;
	private TextView btnCancel;
	private CalendarTextAdapter mDayAdapter;
	private CalendarTextAdapter mTimeAdapter;
	private WheelView wvDay, wvTime;
	private String[] months;
	private ArrayList<String> arry_days_show = new ArrayList<String>();
	private ArrayList<String> arry_days_value = new ArrayList<String>();
	private ArrayList<String> arry_times = new ArrayList<String>();
	private ArrayList<String> arry_todatTimes = new ArrayList<String>();
	private int currentMonth = 0;
	
	private int maxTextSize = 21;
	private int modelTextSize = 18;
	private int minTextSize = 15;
	private boolean isShowTime = true;
	private String thisDay,thisTime;
	private TextView tv_dmc_title;
	private TextView tv_birth_title;

	private String[] endtime = {"9:30","10:00","10:30","11:00",
			"11:30","13:00","13:30","14:00","14:30","15:00"};
	private int date_index = 0;
	private int time_index = 0;
	private String showTime;
	private String selectDay;
	private String selectTime;
	private OnDateListener onDateListener;

	public interface OnDateListener {
		void onClick(String day, String time);
	}

	public ChangeDateDialog(Context context) {
		super(context, R.style.ChangeDateDialog);
		this.context = context;
		Calendar calendar = Calendar.getInstance();
		// "kk" gives the hour as 1–24, so midnight is "24:00". That is at or past 15 and makes the
		// cutoff drop today.
		thisTime = DateFormat.format("kk:mm", calendar.getTime()).toString() ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_changebirth);
		// The day lists must exist before the adapters are built below, and initDays reads
		// isShowTime, so hiddenTime() has to be called before the dialog is shown.
		initDays();
		initEndTime();
		tv_dmc_title = (TextView) findViewById(R.id.tv_dmc_title);
		wvDay = (WheelView) findViewById(R.id.wv_birth_day);
		wvTime = (WheelView) findViewById(R.id.wv_birth_time);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);
		tv_birth_title = (TextView) findViewById(R.id.tv_birth_title);

		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		mDayAdapter = new CalendarTextAdapter(context, arry_days_show,
					date_index, maxTextSize, modelTextSize, minTextSize);
		wvDay.setVisibleItems(5);
		wvDay.setViewAdapter(mDayAdapter);
		wvDay.setCurrentItem(date_index);
		
		// Index 0 is today only when isShowTime is true; hiddenTime() makes months[0] the empty
		// "长期有效" entry, so the second branch checks months[1]. If the 15:00 cutoff dropped today,
		// the first value is a later day and the full time list is used.
		if(isShowTime && arry_days_value.get(date_index).equals(months[0])){
			getHour();
			time_index(showTime,arry_todatTimes);
			mTimeAdapter = new CalendarTextAdapter(context, arry_todatTimes,
					time_index, maxTextSize, modelTextSize, minTextSize);
			// If every entry in endtime is at or before the current time, arry_todatTimes is empty
			// and this get throws. Only the 15:00 cutoff in initDays keeps today out of reach in
			// that case.
			selectTime = arry_todatTimes.get(time_index).toString();
		}else if(!isShowTime && arry_days_value.get(date_index).equals(months[1])){
			getHour();
			time_index(showTime,arry_todatTimes);
			mTimeAdapter = new CalendarTextAdapter(context, arry_todatTimes,
					time_index, maxTextSize, modelTextSize, minTextSize);
			selectTime = arry_todatTimes.get(time_index).toString();
		}else{
			time_index(showTime,arry_times);
			mTimeAdapter = new CalendarTextAdapter(context, arry_times, 
					time_index, maxTextSize, modelTextSize, minTextSize);
			selectTime = arry_times.get(time_index);
		}
		if(!isShowTime){
			wvTime.setVisibility(View.GONE);
			// With the time wheel hidden, the listener always receives an empty time.
			selectTime = "";
		}else{
			tv_birth_title.setVisibility(View.GONE);
		}
		wvTime.setVisibleItems(5);
		wvTime.setViewAdapter(mTimeAdapter);
		wvTime.setCurrentItem(time_index);
		
		selectDay = arry_days_value.get(date_index).toString();
		
		tv_dmc_title.setText(thisDay);
		wvDay.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) mDayAdapter.getItemText(wheel
						.getCurrentItem());
				
				selectDay = arry_days_value.get(wheel.getCurrentItem());
				
				if(!isShowTime){
					if(currentText.equals("长期有效")){
						tv_birth_title.setVisibility(View.GONE);
					}else{
						tv_birth_title.setVisibility(View.VISIBLE);
					}
				}else{
					tv_birth_title.setVisibility(View.GONE);
				}
				
				setTextviewSize(currentText, mDayAdapter);
				if(arry_days_value.get(newValue).equals(months[0])){
					getHour();
					// currentMonth is never assigned here, so switching days always resets the
					// time wheel to its first item.
					mTimeAdapter = new CalendarTextAdapter(context, arry_todatTimes,
							 currentMonth, maxTextSize, modelTextSize,
								minTextSize);
				}else{
					mTimeAdapter = new CalendarTextAdapter(context, arry_times,
							 currentMonth, maxTextSize, modelTextSize,
							minTextSize);
				}
				
				wvTime.setVisibleItems(5);
				wvTime.setViewAdapter(mTimeAdapter);
				wvTime.setCurrentItem(currentMonth);
				// This is endtime[0] ("9:30") even when today's list starts later, so until the
				// time wheel moves, selectTime may not match the item shown.
				selectTime = endtime[0];
			}
		});
		wvDay.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				
				String currentText = (String) mDayAdapter.getItemText(wheel
						.getCurrentItem());
				
				setTextviewSize(currentText, mDayAdapter);
				
				
				if(!isShowTime){
					if(currentText.equals("长期有效")){
						tv_birth_title.setVisibility(View.GONE);
					}else{
						tv_birth_title.setVisibility(View.VISIBLE);
					}
				}else{
					tv_birth_title.setVisibility(View.GONE);
				}
			}
		});

		wvTime.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) mTimeAdapter.getItemText(wheel
						.getCurrentItem());
				selectTime = currentText;
				setTextviewSize(currentText, mTimeAdapter);
			}
		});

		wvTime.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) mTimeAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, mTimeAdapter);
			}
		});
	}
	

	@SuppressLint("UseValueOf")
	private void initDays() {
		Calendar calendar = Calendar.getInstance();
		// Holds 31 days from today. With hiddenTime() the first slot is "", so only 30 dates
		// follow.
		months = new String[31];
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",new Locale("zh", "CN"));
		thisDay = sdf.format(new Date(calendar.getTimeInMillis()));
		if(!isShowTime){
			months[0] = "";
			for (int i = 1; i < months.length; i++) {
				months[i] = sdf.format(new Date(calendar.getTimeInMillis()));
				calendar.add(Calendar.DATE, 1);
			}
		}else{
			for (int i = 0; i < months.length; i++) {
				months[i] = sdf.format(new Date(calendar.getTimeInMillis()));
				calendar.add(Calendar.DATE, 1);
			}
		}
		
		for(int i = 0;i < months.length;i++){
			try {
				Calendar c = Calendar.getInstance();
				// An empty value shows as "长期有效" and is handed to the listener as "", which stays
				// distinct from every date value.
				if (months[i].equals("")) {
					arry_days_show.add("长期有效");
					arry_days_value.add(months[i]);
				}else{
					c.setTime(sdf.parse(months[i]));
					if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						// weekends are skipped
					} else {
						// The hour is the text before ':' in the "kk:mm" time taken at
						// construction, so 15:00 and later drops today. With hiddenTime(), today
						// sits at index 1 because index 0 is the empty entry.
						if ((months[0].equals("")) && i == 1 &&( Integer.valueOf(thisTime.substring(0, thisTime.indexOf(":"))).intValue() >= 15)) {
							// from 15:00 on, today is skipped
						}else if (!(months[0].equals("")) && i == 0 && (Integer.valueOf(thisTime.substring(0, thisTime.indexOf(":"))).intValue() >= 15)) {
							// from 15:00 on, today is skipped
						}else{
							// A value like "2024-03-05" shows as "03月05日". The show and value
							// lists are only ever added to together, so one index means the same
							// day in both.
							String[] day = months[i].split("-");
							arry_days_show.add(day[1]+"月"+day[2]+"日");
							arry_days_value.add(months[i]);
						}
					}
				}
				
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		
	}
	
	private void getHour(){
		// Cleared first because this runs on every day change, and the day adapter keeps a
		// reference to this same list.
		arry_todatTimes.clear();
		java.text.DateFormat df = new SimpleDateFormat("kk:mm");
		for(int i = 0;i < endtime.length;i++){
			try {
				// Both values are parsed with the same "kk:mm" pattern, so this is a time-of-day
				// comparison. Only slots strictly after the current minute remain, so at exactly
				// 10:00 the "10:00" slot is dropped.
				if(df.parse(endtime[i]).getTime() > df.parse(thisTime).getTime()){
					arry_todatTimes.add(endtime[i]);
				}
			} catch (ParseException e) {
				System.err.println("格式不正确");
			}
		}
		
	}
	
	public void initEndTime(){
		arry_times.clear();
		for(int i = 0;i < endtime.length;i++){
			arry_times.add(endtime[i]);
		}
	}

	public void setBirthdayListener(OnDateListener onBirthListener) {
		onDateListener = onBirthListener;
	}

	@Override
	public void onClick(View v) {
		if (v == btnSure) {
			if (onDateListener != null) {
				onDateListener.onClick(selectDay,selectTime);
			}
		}
		dismiss();
	}

	/**
	 * Finds the first visible item view whose text matches and styles it as selected. Views within
	 * one step are medium size and the rest small. If there is no match, position 0 is treated as
	 * selected.
	 */
	public void setTextviewSize(String curriteItemText,
			CalendarTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		int selectedPosition = 0;
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				selectedPosition = i;
				break;
			}
		}
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (selectedPosition == i) {
				textvew.setTextSize(maxTextSize);
				textvew.setTextColor(context.getResources().getColor(R.color.c_black01));
				textvew.setBackgroundResource(R.drawable.bg_topbottomstock_grey05);
			} else if(selectedPosition-i == 1 || i-selectedPosition == 1){
				textvew.setTextSize(modelTextSize);
				textvew.setTextColor(context.getResources().getColor(R.color.c_grey02));
				textvew.setBackgroundColor(context.getResources().getColor(R.color.c_white01));
			}else if(selectedPosition-i >= 2 || i-selectedPosition >= 1){
				textvew.setTextSize(minTextSize);
				textvew.setTextColor(context.getResources().getColor(R.color.c_grey02));
				textvew.setBackgroundColor(context.getResources().getColor(R.color.c_white01));
			}
		}
	}

	/**
	 * Only sets date_index when it is called before the dialog is first shown. A date that is not
	 * in the list leaves the index unchanged.
	 */
	public void date_index(String date) {
		for(int i = 0; i < arry_days_value.size();i++){
			if(date.equals(arry_days_value.get(i).toString())){
				date_index = i;
				break;
			}
		}
	}
	
	/**
	 * A null or empty time, or one not in the list, leaves time_index as it was, which is 0 unless
	 * set earlier. The check sits inside the loop, so an empty list never resets it.
	 */
	private void time_index(String time,ArrayList<String> arry_timeChange){
		for(int i = 0; i < arry_timeChange.size();i++){
			if(time == null || time.equals("")){
				time_index = 0;
				break;
			}else{
				if(time.equals(arry_timeChange.get(i).toString())){
					time_index = i;
					break;
				}
			}
		}
		
	}

	private class CalendarTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected CalendarTextAdapter(Context context,
				ArrayList<String> list, int currentItem, int maxsize,
				int modelsize, int minsize) {

			super(context, R.layout.item_birth_year, 0,
					currentItem, maxsize, modelsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			
			return list.get(index) + "";
		}
	}
	
	public void hiddenTime(){
		isShowTime = false;
	}
	
	public void setShowTime(String time){
		showTime = time;
	}
}
