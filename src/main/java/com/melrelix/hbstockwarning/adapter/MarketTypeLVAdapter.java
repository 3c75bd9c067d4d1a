/*
 * Shows market category rows, each with a name, a signed and coloured change percent and a stock
 * name taken from StockTypeItemBean. The list starts empty and is replaced wholesale by
 * setDataList, which also refreshes the view. Rows are recycled through a ViewHolder stored in
 * each view's tag.
 */
package com.melrelix.hbstockwarning.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.bean.StocksTypeMoreBean.StockTypeItemBean;
import com.melrelix.hbstockwarning.tools.ColorForUpDownHelper;

import java.util.ArrayList;
import java.util.List;

public class MarketTypeLVAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<StockTypeItemBean> mList;
    /**
     * Shared across getView calls and reassigned on each one, so it always refers to the row being
     * bound.
     */
    private ViewHolder holder = null;
    /**
     * Colour picked for the current row, written fresh on every getView call.
     */
    private int color;
    public MarketTypeLVAdapter(Context context) {
         mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mList = new ArrayList<StockTypeItemBean>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public StockTypeItemBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The three text views are looked up only when a new row is inflated; recycled rows get
        // them from the tag.
        if(view == null){
             view = mInflater.inflate(R.layout.item_markettype_lv, null);
            holder = new ViewHolder();
            holder.tv_imtl_typename = (TextView) view.findViewById(R.id.tv_imtl_typename);
            holder.tv_imtl_changepercent = (TextView) view.findViewById(R.id.tv_imtl_changepercent);
            holder.tv_imtl_stockname = (TextView) view.findViewById(R.id.tv_imtl_stockname);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        final StockTypeItemBean bean = getItem(position);
        holder.tv_imtl_typename.setText(bean.getName());
        // A change of exactly zero is shown grey with no sign; otherwise the colour follows the
        // direction and positive values get a "+" before the text.
        if(bean.getChangePercentFloat() == 0){
             color = getResources().getColor(R.color.c_grey03);
            holder.tv_imtl_changepercent.setText(bean.getChangePercent());
            holder.tv_imtl_changepercent.setTextColor(color);
            holder.tv_imtl_stockname.setText(bean.getAdvancerName());
        }else{
            color = ColorForUpDownHelper.getChangeShowColorId(mContext,
                    bean.getChangePercentFloat() > 0 ? true : false,  1);
            holder.tv_imtl_changepercent.setTextColor(color);
            if(bean.getChangePercentFloat()>0){
                // The percent text comes already formatted from the bean, so only the sign is
                // added here, e.g. "+" before the bean's text for a positive change.
                holder.tv_imtl_changepercent.setText("+"+bean.getChangePercent());
            }else {
                holder.tv_imtl_changepercent.setText(bean.getChangePercent());
            }
            holder.tv_imtl_stockname.setText(bean.getAdvancerName());
        }
        return view;
    }
    private Resources getResources() {
        return mContext.getResources();
    }
    public void setDataList(List<StockTypeItemBean> pList) {
        // The given list is kept as the adapter's list itself, replacing the empty one made in the
        // constructor.
        this.mList = pList;
        notifyDataSetChanged();
    }
    public static class ViewHolder {
        public TextView tv_imtl_typename;
        public TextView tv_imtl_changepercent;
        public TextView tv_imtl_stockname;
    }
}
