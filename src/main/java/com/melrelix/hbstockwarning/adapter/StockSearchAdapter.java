/*
 * Supplies search results to an AdapterView. setDataList installs a list of StockBean and the
 * current query, and notifyDataSetChanged makes getView redraw each row. A row shows the name,
 * code and logogram with the part matching the query colored red, plus a halt-state label. When
 * the adapter was built to show it, a row also has a focus toggle, and toggling it reports the
 * bean to the registered StockFocusListener.
 */
package com.melrelix.hbstockwarning.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.StockBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StockSearchAdapter extends BaseAdapter {
	/**
	 * Callback pair for the row toggle: onStockFocused fires when the button becomes selected, and
	 * onDeleteStockFocus fires when it is cleared.
	 */
	public interface StockFocusListener{
		public void onStockFocused(StockBean stock);
		public void onDeleteStockFocus(StockBean stock);
	}
	
	private LayoutInflater inflater;
	private List<StockBean> mList;
	/**
	 * Fixed at construction. The one-argument constructor turns it on, so only the two-argument
	 * form can hide the toggle.
	 */
	private boolean isShowBtn;
	private StockFocusListener focusListener;
	/**
	 * Query from the last setDataList call. While it is null, highlighting is off and rows show
	 * plain text.
	 */
	private String currentStr;
	
	public StockSearchAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mList = new ArrayList<StockBean>(0);
		isShowBtn = true;
	}
	
	public StockSearchAdapter(Context context, boolean isShowBtn) {
		inflater = LayoutInflater.from(context);
		mList = new ArrayList<StockBean>(0);
		this.isShowBtn = isShowBtn;
	}
	
	public void setStockFocusListener(StockFocusListener l) {
		focusListener = l;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public StockBean getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Rows are recycled, so a non-null convertView still holds the previous row's views and
		// state is set again on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_list_item_layout, null);
		}
		
		final StockBean bean = getItem(position);
		if(bean != null) {
			final ToggleButton focusBtn = (ToggleButton)convertView.findViewById(R.id.s_btn_focus);

			if (isShowBtn) {
				// Selection is read from the bean and the click listener is replaced, so a
				// recycled button never reports an earlier row's bean.
				focusBtn.setSelected(bean.isFocus());
				focusBtn.setOnClickListener(new View.OnClickListener () {
					@Override
					public void onClick(View v) {
						// The selection is flipped by hand first, and the new value picks the
						// callback. For example, an unselected button becomes selected and calls
						// onStockFocused.
						focusBtn.setSelected(!focusBtn.isSelected());
						if (focusBtn.isSelected()) {
							onStockFocused(bean);
						}else {
							onStockUnFocused(bean);
						}
					}
				});
			} else {
				focusBtn.setVisibility(View.GONE);
			}

			TextView txtName = (TextView)convertView.findViewById(R.id.s_txt_name);
			TextView txtCode = (TextView)convertView.findViewById(R.id.s_txt_code);
			TextView txtLogogram = (TextView)convertView.findViewById(R.id.s_txt_logogram);
 
            TextView txtHalfState = (TextView)convertView.findViewById(R.id.list_item_name_haltState);
            // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift
            // between flagged and unflagged beans.
            if(bean.isHaltState()) {
            	txtHalfState.setVisibility(View .VISIBLE);
            }else {
            	txtHalfState.setVisibility(View .INVISIBLE);
            }

            hightLightTextViewPartialContent(txtName, bean.getName());

            hightLightTextViewPartialContent(txtCode, bean.getCode());

            hightLightTextViewPartialContent(txtLogogram, bean.getLogogram());


		}

		return convertView;
	}

	private void onStockFocused(StockBean bean) {
		if (focusListener != null) {
			focusListener.onStockFocused(bean);
		}
	}

	private void onStockUnFocused(StockBean bean) {
		if (focusListener != null) {
			focusListener.onDeleteStockFocus(bean);
		}
	}

	/**
	 * Keeps the caller's list object itself along with the query, then redraws. Later changes to
	 * that list show only after another notify.
	 */
	public void setDataList (List<StockBean> list,String currentStr ) {
		mList = list;
		this.currentStr = currentStr;
		notifyDataSetChanged();
	}

	private void hightLightTextViewPartialContent(TextView tv, String string)
	{
		if (currentStr!=null )
		{
			// These three single characters are checked with contains instead of the pattern
			// below.
			if (currentStr.equals("*") || currentStr.equals("?") || currentStr.equals("!")) {
				if (string.contains(currentStr))
				{

					SpannableStringBuilder builder = new SpannableStringBuilder(string);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
					int startIndex = 0;
					builder.setSpan(redSpan, startIndex, startIndex + currentStr.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					tv.setText(builder);
				}else {
					tv.setText(string);
				}
			}else {
				// 搜索词按普通文本匹配，不作为正则表达式
				Pattern pattern = Pattern.compile(Pattern.quote(currentStr), Pattern.CASE_INSENSITIVE);

				Matcher matcher  = pattern.matcher(string);
				if (matcher.find())
				{
					// The position is found again on lowercased copies. For example, the query
					// "ab" in "XAbc" gives index 1, so the red span covers "Ab" from 1 to 3.
					int startIndex = string.toLowerCase().indexOf(currentStr.toLowerCase());

					SpannableStringBuilder builder = new SpannableStringBuilder(string);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);

					builder.setSpan(redSpan, startIndex, startIndex + currentStr.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					tv.setText(builder);
				}else {
					tv.setText(string);
				}
			}

		}else {
			tv.setText(string);
		}

	}
}
