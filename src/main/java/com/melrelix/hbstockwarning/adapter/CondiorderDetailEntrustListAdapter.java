/*
 * Fills the rows of a list of condition-order entrust records and turns button taps into operation
 * callbacks. newConvertView inflates a row, stores its child views in a CondiOrderListItemViewHold
 * set as the row's tag, and gives the row one click handler for its five tappable views. getView
 * takes the row from the base adapter's getView, reads the holder back from the tag, and writes
 * every field from the item at that position. A row's expanded or collapsed state comes from the
 * base adapter's getSlideState, so the arrow icon and the button panel follow it. One securityType
 * value, changed through setSecurityType, sets the price precision for every row.
 */
package com.melrelix.hbstockwarning.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiOrderListItemViewHold;
import com.melrelix.hbstockwarning.bean.CondiorderDetailEntrustListItem;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;

public class CondiorderDetailEntrustListAdapter extends CondiorderListBaseAdapter<CondiorderDetailEntrustListItem> {
	public static final String TAG = "CondiorderDetailEntrustListAdapter";
	/**
	 * Starts at 4. It is only compared with StockBean.TYPE_FUND in getEntrustPriceStr, so a single
	 * value covers the whole list rather than each item.
	 */
	private int securityType = 4;
	/**
	 * Kept beside the base class's mContext. getView reads the detail icon and the grey text color
	 * through it.
	 */
	private Context context;
	public CondiorderDetailEntrustListAdapter(Context context, ListView listview) {
		super(context, listview);
		this.context = context;
	}
	@Override
	protected View newConvertView() {
		CondiOrderListItemViewHold hold = new CondiOrderListItemViewHold();
		int itemlayoutid = R.layout.condiorder_todayentrustlist_item;
		View convertView = LayoutInflater.from(mContext).inflate(itemlayoutid, null);		
		hold.slidearrow_butt = (ImageView)convertView.findViewById(R.id.slidearrow_butt);
		hold.slidebutt_part = convertView.findViewById(R.id.slidebutt_part);
		hold.all_part = convertView.findViewById(R.id.all_part);
		hold.txtName = (TextView)convertView.findViewById(R.id.txtName);
		hold.txtCode = (TextView)convertView.findViewById(R.id.txtCode);
		hold.txtConditionOrder_Typelabel = (TextView)convertView.findViewById(R.id.txtConditionOrder_Typelabel);
		hold.txtConditionOrder_CondiInfo = (TextView)convertView.findViewById(R.id.txtConditionOrder_CondiInfo);
		hold.txtConditionOrder_EntrustInfo = (TextView)convertView.findViewById(R.id.txtConditionOrder_EntrustInfo);
		hold.txtConditionOrder_EntrustTypelabel = (TextView)convertView.findViewById(R.id.txtConditionOrder_EntrustTypelabel);
		hold.txt_Entrustresult = (TextView)convertView.findViewById(R.id.txt_Entrustresult);
		hold.txtConditionOrder_EntrustDateTime = (TextView)convertView.findViewById(R.id.txtConditionOrder_EntrustDateTime);
		hold.quotation_butt = convertView.findViewById(R.id.quotation_butt);
		hold.entrustdetail_butt = convertView.findViewById(R.id.entrustdetail_butt);
		hold.detail_txt = convertView.findViewById(R.id.detail_txt);
		hold.cancelorder_prefix = convertView.findViewById(R.id.cancelorder_prefix);
		hold.cancelorder_butt = convertView.findViewById(R.id.cancelorder_butt);
		// Both views start hidden. getView still sets their visibility on every bind from
		// item.hasRevoke.
		hold.cancelorder_prefix.setVisibility(View.GONE);
		hold.cancelorder_butt.setVisibility(View.GONE);
		hold.divider_line = convertView.findViewById(R.id.divider_line);
		
		// The handler is created once per row view, not once per item. It gets its row index
		// through getPosIndex, so a reused row reports whichever position it shows now.
		hold.clkHandler = new ButtClickHandler(this);
		hold.all_part.setOnClickListener(hold.clkHandler);
		hold.slidebutt_part.setOnClickListener(hold.clkHandler);
		hold.quotation_butt.setOnClickListener(hold.clkHandler);
		hold.entrustdetail_butt.setOnClickListener(hold.clkHandler);
		hold.cancelorder_butt.setOnClickListener(hold.clkHandler);
		// getView casts this tag back, so any row view that reaches getView must carry this
		// holder.
		convertView.setTag(hold);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The base getView supplies the row, either new or reused. Because views are recycled,
		// every field below is set on every call so nothing carries over from an earlier item.
		View itemview = super.getView(position, convertView, parent);
		
		CondiorderDetailEntrustListItem item = super.getItem(position);
		
		CondiOrderListItemViewHold hold = (CondiOrderListItemViewHold)itemview.getTag();
		
		hold.txtName.setText(item.name);
		// The exchange suffix is added only when it is non-null. For example, code 600000 with
		// exchange SH shows "600000.SH", and a null exchange shows just "600000".
		hold.txtCode.setText((item.code)+((item.exchange==null)?"":("."+item.exchange)));
		setEntrustInfoContent(hold.txtConditionOrder_EntrustInfo,getEntrustPriceStr(item),getAmountStr(item));
		
		hold.slidearrow_butt.setVisibility(View.VISIBLE);
		// When the position is expanded, the arrow points up and the button panel shows. When it
		// is collapsed, the arrow points down and the panel is gone.
		hold.slidearrow_butt.setImageResource(getSlideState(position)?R.drawable.arrowpage_up:R.drawable.arrowpage_down);
		hold.slidebutt_part.setVisibility(getSlideState(position)?View.VISIBLE:View.GONE);
		hold.txtConditionOrder_EntrustDateTime.setText(getTriggerTimeStr(item));

		// The text depends on abossCode: when it is 1 the entrust result message is used,
		// otherwise abossMsg. A null result hides the view further down.
		String resultmsg = getEntrustResultMsgStr(item);
		hold.txt_Entrustresult.setText(resultmsg);
		setEntrustTypeContent(hold.txtConditionOrder_EntrustTypelabel,null,item.entrustType);
		hold.entrustdetail_butt.setEnabled(true);
		TextView txtview = (TextView)hold.detail_txt;
	
		// The icon and the grey color are set again on every bind, so a recycled row always shows
		// the same detail button look.
		Drawable entrustdetail_icon = context.getResources().getDrawable(R.drawable.detail);
		txtview.setCompoundDrawablesWithIntrinsicBounds(entrustdetail_icon,null,null,null);
		
		txtview.setTextColor(context.getResources().getColor(R.color.c_grey02));
		hold.txt_Entrustresult.setVisibility((resultmsg != null ) ? View.VISIBLE : View.GONE);
		// An abossCode of 1 gives blue text. Any other value gives red.
		hold.txt_Entrustresult.setTextColor(item.abossCode ==1?mContext.getResources().getColor(R.color.c_blue01):Color.RED);
		
		// The cancel button and its prefix are shown or hidden together according to hasRevoke.
		hold.cancelorder_butt.setVisibility(item.hasRevoke?View.VISIBLE:View.GONE);
		hold.cancelorder_prefix.setVisibility(item.hasRevoke?View.VISIBLE:View.GONE);
		
		return itemview;
	}	

	public void setSecurityType(int securitytype){
		this.securityType = securitytype;
	}
	
	private String getTriggerTimeStr(CondiorderDetailEntrustListItem item){
			return getTimeStr(item.createTime);
	}
	private String getEntrustResultMsgStr(CondiorderDetailEntrustListItem item){
		return (item.abossCode == 1?item.entrustResultMsg:item.abossMsg);		
	}
	private String getAmountStr(CondiorderDetailEntrustListItem item){
		// Appends the share-unit suffix to the raw amount, so 100 becomes "100股".
		return item.entrustAmount +"股";
	}
	/**
	 * A null price shows "--". Otherwise the fund type uses AppUtil's three-decimal formatter and
	 * every other type uses the two-decimal one.
	 */
	private String getEntrustPriceStr(CondiorderDetailEntrustListItem item){
		return item.entrustPrice == null?"--":
			(securityType==StockBean.TYPE_FUND?
					AppUtil.ThreeDecimalFormat.format(item.entrustPrice):
					AppUtil.TwoDecimalFormat.format(item.entrustPrice));
	}	
	
	public class ButtClickHandler extends ButtClickBaseHandler{
		public ButtClickHandler(CondiorderListBaseAdapter<CondiorderDetailEntrustListItem> adapter) {
			super(adapter);
		}
		@Override
		public void onClick(View view) {
			// The base handling runs first. all_part and slidebutt_part have no case below, so
			// only super.onClick acts on them.
			super.onClick(view);
			int focusindex = this.getPosIndex();
			switch(view.getId()){
			
			case R.id.entrustdetail_butt:
				HBECLog.i(TAG, "getentrustdetail with index " + focusindex);
				// The first argument is always 3 in this adapter, while the other entrust adapter
				// passes 1, so the listener can tell the two lists apart.
				item_oplistener.onOPDetail(3, focusindex);
				break;
			case R.id.quotation_butt:
				HBECLog.i(TAG, "getquotation with index " + focusindex);
				item_oplistener.onOPQuotation(3, focusindex);
				break;
			case R.id.cancelorder_butt:
				HBECLog.i(TAG, "cancelorder with index " + focusindex);
				item_oplistener.onOPCancel(3, focusindex);
				break;
			}
		}
	}
}
