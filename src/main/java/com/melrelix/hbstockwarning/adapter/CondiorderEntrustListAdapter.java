/*
 * Fills the rows of a list of condition-order entrust records and forwards detail, quotation and
 * cancel taps to the item operation listener. newConvertView inflates the row layout, stores its
 * child views in a holder kept as the view tag, and attaches one click handler to five views.
 * getView gets the row from the base adapter's getView, casts the tag back to the holder, and
 * rewrites the slide state, name, code, price and amount, time, result message and cancel
 * visibility for the item at that position. Price and amount text come from CondiStrJoinHelper,
 * using each item's own securityType.
 */
package com.melrelix.hbstockwarning.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.CondiOrderListItemViewHold;
import com.melrelix.hbstockwarning.bean.CondiorderEntrustListItem;
import com.melrelix.hbstockwarning.tools.CondiStrJoinHelper;
import com.melrelix.hbstockwarning.tools.HBECLog;

public class CondiorderEntrustListAdapter extends CondiorderListBaseAdapter<CondiorderEntrustListItem> {
	public static final String TAG = "CondiorderEntrustListAdapter";
	
	public CondiorderEntrustListAdapter(Context context, ListView listview) {
		super(context, listview);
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
		// textCurrentInfo is looked up here, but getView never writes to it.
		hold.textCurrentInfo = (TextView)convertView.findViewById(R.id.textCurrentInfo);
		hold.txtConditionOrder_Typelabel = (TextView)convertView.findViewById(R.id.txtConditionOrder_Typelabel);
		hold.txtConditionOrder_CondiInfo = (TextView)convertView.findViewById(R.id.txtConditionOrder_CondiInfo);
		hold.txtConditionOrder_EntrustInfo = (TextView)convertView.findViewById(R.id.txtConditionOrder_EntrustInfo);
		hold.txtConditionOrder_EntrustTypelabel = (TextView)convertView.findViewById(R.id.txtConditionOrder_EntrustTypelabel);
		hold.txt_Entrustresult = (TextView)convertView.findViewById(R.id.txt_Entrustresult);
		hold.txtConditionOrder_EntrustDateTime = (TextView)convertView.findViewById(R.id.txtConditionOrder_EntrustDateTime);
		hold.quotation_butt = convertView.findViewById(R.id.quotation_butt);
		hold.entrustdetail_butt = convertView.findViewById(R.id.entrustdetail_butt);
		// Unlike the detail adapter, the cancel views are not hidden at creation. Their visibility
		// is decided only in getView.
		hold.cancelorder_butt = convertView.findViewById(R.id.cancelorder_butt);
		hold.cancelorder_prefix = convertView.findViewById(R.id.cancelorder_prefix);
		hold.divider_line = convertView.findViewById(R.id.divider_line);
		// One handler per row view. It resolves the tapped item through the base handler's
		// getPosIndex when clicked.
		hold.clkHandler = new ButtClickHandler(this);
		hold.all_part.setOnClickListener(hold.clkHandler);
		hold.slidebutt_part.setOnClickListener(hold.clkHandler);
		hold.quotation_butt.setOnClickListener(hold.clkHandler);
		hold.entrustdetail_butt.setOnClickListener(hold.clkHandler);
		hold.cancelorder_butt.setOnClickListener(hold.clkHandler);
		// The holder stored here is what getView casts back, so rows must come from this method.
		convertView.setTag(hold);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so each field below is set on every call. Otherwise values from an
		// earlier item would stay on screen.
		View itemview = super.getView(position, convertView, parent);
		CondiorderEntrustListItem item = super.getItem(position);
		CondiOrderListItemViewHold hold = (CondiOrderListItemViewHold)itemview.getTag();
		hold.slidearrow_butt.setVisibility(View.VISIBLE);
		// Both depend on the same getSlideState value. An expanded position shows the up arrow and
		// the button panel, a collapsed one shows the down arrow and hides the panel.
		hold.slidearrow_butt.setImageResource(getSlideState(position)?R.drawable.arrowpage_up:R.drawable.arrowpage_down);
		hold.slidebutt_part.setVisibility(getSlideState(position)?View.VISIBLE:View.GONE);
		
		hold.txtName.setText(item.stockName);
		// The exchange suffix appears only when exchange is non-null. For example, code 000001
		// with exchange SZ shows "000001.SZ".
		hold.txtCode.setText((item.stockCode)+((item.exchange==null)?"":("."+item.exchange)));
		// Precision depends on each item's securityType, not on one setting for the whole list as
		// in the detail adapter.
		setEntrustInfoContent(hold.txtConditionOrder_EntrustInfo,
						CondiStrJoinHelper.getPriceStr( item.securityType,item.entrustPrice),
						CondiStrJoinHelper.getAmountStr(item.entrustAmount));
		hold.txtConditionOrder_EntrustDateTime.setText(getTriggerTimeStr(item));
		
		// With abossCode 1 the text is entrustResultMsg, otherwise abossMsg. A null result hides
		// the text view two lines below.
		String resultmsg = getEntrustResultMsgStr(item);
		hold.txt_Entrustresult.setText(resultmsg);
		setEntrustTypeContent(hold.txtConditionOrder_EntrustTypelabel,null,item.direction);
		hold.txt_Entrustresult.setVisibility((resultmsg!=null)?View.VISIBLE:View.GONE);	
		// An abossCode of 1 gives blue text. Any other value gives red.
		hold.txt_Entrustresult.setTextColor(item.abossCode==1?mContext.getResources().getColor(R.color.c_blue01):Color.RED);
		// hasRevoke controls the cancel button and its prefix together.
		hold.cancelorder_butt.setVisibility(item.hasRevoke?View.VISIBLE:View.GONE);
		hold.cancelorder_prefix.setVisibility(item.hasRevoke?View.VISIBLE:View.GONE);
		return itemview;
	}
	private String getTriggerTimeStr(CondiorderEntrustListItem item){
		return getTimeStr(item.createTime);
	}
	private String getEntrustResultMsgStr(CondiorderEntrustListItem item){
		return (item.abossCode == 1?item.entrustResultMsg:item.abossMsg);
	}
	public class ButtClickHandler extends ButtClickBaseHandler{
		public ButtClickHandler(CondiorderListBaseAdapter<CondiorderEntrustListItem> adapter) {
			super(adapter);
		}
		@Override
		public void onClick(View view) {
			// The base handling runs first. Taps on all_part and slidebutt_part reach no case
			// below, so only super.onClick acts on them.
			super.onClick(view);
			int focusindex = this.getPosIndex();
			switch(view.getId()){
			
			case R.id.entrustdetail_butt:
				// The log tag is a fixed string here, not this class's TAG.
				HBECLog.i("CondiOrderAllListFragment", "getentrustdetail with index " + focusindex);
				// The first argument 1 marks this list for every operation, while the detail
				// entrust adapter passes 3.
				item_oplistener.onOPDetail(1, focusindex);
				break;
			case R.id.quotation_butt:
				HBECLog.i("CondiOrderAllListFragment", "getquotation with index " + focusindex);
				item_oplistener.onOPQuotation(1, focusindex);
				break;
			case R.id.cancelorder_butt:
				HBECLog.i("CondiOrderAllListFragment", "cancelorder with index " + focusindex);
				item_oplistener.onOPCancel(1, focusindex);
				break;
			}			
		}		
	}
}
