/*
 * Backs a list of stock search results, or of the saved search history, with one row per item
 * showing a subtype badge, a "name(code)" label and an add control. Data arrives through setData
 * or through restoreRecordData, which parses the SEARCH_RECORD preference string. Tapping a label
 * appends that item to the history string and sends a "Stock" event through IFunction. Tapping add
 * prepends the item to three parallel comma-separated CUSTOM_LIST preferences. Every bind rereads
 * CUSTOM_LIST_CODE to choose between the "added" text and the add button.
 */
package com.drateto.function.CustomFragmentPackage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drateto.core.SearchResultItem;
import com.drateto.core.disklrucache.L;
import com.drateto.finance.R;
import com.drateto.function.object.IFunction;
import com.drateto.function.object.SharepreferenceKey;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.UICalculator;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
    /**
     * Base sizes that are only passed through UICalculator.getRatioWidth; views receive the scaled
     * results, never these raw numbers.
     */
    private final int ICON_TEXT_SIZE = 12;
    private final int ICON_PADDING = 5;
    private final int NAME_CODE_TEXT_SIZE = 16;
    private final int ROW_HEIGHT = 40;

    private Activity activity;
    /**
     * A null list means no rows: getCount returns 0, while getItem and getView require it to be
     * non-null.
     */
    private ArrayList<SearchResultItem> results;
    private IFunction mfunction;

    private int iconTextSize;
    private int iconPadding;
    private int nameCodeWidth;
    private int nameCodeTextSize;
    private int addedTextSize;

    public SearchResultAdapter(Context context, IFunction mfunction){
        // The context must be an Activity, or this cast throws ClassCastException; the activity
        // supplies the layout inflater and preferences used later.
        activity = (Activity)context;
        this.mfunction = mfunction;

        iconTextSize = (int) UICalculator.getRatioWidth(activity, ICON_TEXT_SIZE);
        iconPadding = (int) UICalculator.getRatioWidth(activity, ICON_PADDING);
        // The name label gets half the screen width.
        nameCodeWidth = (int) (UICalculator.getWidth(activity) / 2f);
        nameCodeTextSize = (int)UICalculator.getRatioWidth(activity, NAME_CODE_TEXT_SIZE);
        // Width left for the added label once the name column and icon column are removed, e.g.
        // 1080 - 540 - (30*2 + 12*2) = 456 for a 1080 screen with scaled sizes 30 and 12.
        addedTextSize = (int) (UICalculator.getWidth(activity) - nameCodeWidth - (iconTextSize * 2 + iconPadding * 2));
    }

    /**
     * Only replaces the list reference; it does not call notifyDataSetChanged.
     */
    public void setData(ArrayList<SearchResultItem> results){
        this.results = results;
    }

    @Override
    public int getCount() {
        return results != null ? results.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Throws if the list is null or the position is out of range.
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 清除搜尋紀錄
     */
    public void clearRecordData(){
        // Dropping the list empties the adapter, and the empty stored string makes a later
        // restoreRecordData return 0.
        results = null;
        CommonUtility.getSharedPreferences(activity).edit().putString(SharepreferenceKey.SEARCH_RECORD,"").commit();
    }

    public int restoreRecordData(){
        String records = CommonUtility.getSharedPreferences(activity).getString(SharepreferenceKey.SEARCH_RECORD,"");

        if (records.length() > 0){
            results = new ArrayList<SearchResultItem>();

            String[] record = records.split("@");

            for (int i = 0; i < record.length; i++){
                String[] code = record[i].split(",");
                SearchResultItem temp = new SearchResultItem();
                temp.stockID = code[0];
                temp.name = code[1];
                temp.subtype = code[2];
                results.add(temp);
            }

            return record.length;
        }
        else {
            results = null;
            return 0;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;

        // Only a new row is inflated and sized; recycled rows reuse the ViewHolder stored in the
        // tag.
        if (view == null){
            viewHolder = new ViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.item_east_common_search, viewGroup, false);
            view.getLayoutParams().height = (int) UICalculator.getRatioWidth(activity, ROW_HEIGHT);
            viewHolder.icon = (TextView) view.findViewById(R.id.icon);
            viewHolder.icon.setBackgroundResource(R.drawable.icon_east_common_search);
            viewHolder.icon.getLayoutParams().width = iconTextSize * 2 + iconPadding * 2;
            viewHolder.icon.setGravity(Gravity.CENTER);
            viewHolder.nameCode = (TextView) view.findViewById(R.id.name_code);
            viewHolder.add = (TextView) view.findViewById(R.id.add);
            viewHolder.add.setBackgroundResource(R.drawable.btn_add_pressed);
            viewHolder.add.getLayoutParams().width = (int) UICalculator.getRatioWidth(activity, 30);
            viewHolder.add.getLayoutParams().height = (int) UICalculator.getRatioWidth(activity, 30);
            viewHolder.add.setGravity(Gravity.CENTER_VERTICAL);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Recycled rows keep the text, background and width of their last item, so these are reset
        // before binding. The width is reset because the added branch sets it to WRAP_CONTENT.
        viewHolder.icon.setText("");
        viewHolder.nameCode.setText("");
        viewHolder.add.setText("");
        viewHolder.add.setBackgroundResource(0);
        viewHolder.add.getLayoutParams().width = (int) UICalculator.getRatioWidth(activity, 30);
        viewHolder.add.getLayoutParams().height = (int) UICalculator.getRatioWidth(activity, 30);

        // Rebuilt on each bind so the listener reads the row's current position.
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = ((SearchResultItem) getItem(position)).stockID;
                String name = ((SearchResultItem) getItem(position)).name;
                String subType = ((SearchResultItem) getItem(position)).subtype;
                SharedPreferences shPreferences = CommonUtility.getSharedPreferences(activity);
                String codeString = shPreferences.getString("CUSTOM_LIST_CODE", "");
                String nameString = shPreferences.getString("CUSTOM_LIST_NAME", "");
                String subTypeString = shPreferences.getString("CUSTOM_LIST_SUBTYPE", "");

                // With no saved list, the item becomes the only entry in all three strings.
                if (codeString.trim().length() == 0) {
                    shPreferences.edit().putString("CUSTOM_LIST_CODE", code).commit();
                    shPreferences.edit().putString("CUSTOM_LIST_NAME", name).commit();
                    shPreferences.edit().putString("CUSTOM_LIST_SUBTYPE", subType).commit();
                    notifyDataSetChanged();
                } else if (("," + codeString + ",").indexOf("," + code + ",") == -1) {
                    StringBuilder codeSB = new StringBuilder(code);
                    StringBuilder nameSB = new StringBuilder(name);
                    StringBuilder subTypeSB = new StringBuilder(subType);
                    // The new item goes in front in all three strings, so index i means the same
                    // stock in each.
                    codeSB.append(",").append(codeString);
                    nameSB.append(",").append(nameString);
                    subTypeSB.append(",").append(subTypeString);

                    L.d("code:"+codeSB+" name:"+nameSB);
                    shPreferences.edit().putString("CUSTOM_LIST_CODE", codeSB.toString()).commit();
                    shPreferences.edit().putString("CUSTOM_LIST_NAME", nameSB.toString()).commit();
                    shPreferences.edit().putString("CUSTOM_LIST_SUBTYPE", subTypeSB.toString()).commit();
                    // Rebinding lets the row switch to the added label.
                    notifyDataSetChanged();
                }
            }
        });

        SearchResultItem temp = results.get(position);
        // Takes the last three characters as the market suffix, e.g. "600000.sh" gives ".sh";
        // stockID needs at least three characters.
        String marketName = temp.stockID.substring(temp.stockID.length() - 3, temp.stockID.length());
        String subTypeName = getSubTypeName(marketName, temp.subtype);

        UICalculator.setAutoText(viewHolder.icon, subTypeName, iconTextSize * 2, iconTextSize, SkinUtility.getColor(SkinKey.Z06));
        // Shows the name with the code minus its three-character suffix, e.g. "A(600000)" for
        // "600000.sh".
        UICalculator.setAutoText(viewHolder.nameCode, new StringBuilder(String.valueOf(((SearchResultItem) getItem(position)).name)).append("(").append(((SearchResultItem) getItem(position)).stockID.substring(0, ((SearchResultItem) getItem(position)).stockID.length() - 3)).append(")").toString(), nameCodeWidth, nameCodeTextSize, SkinUtility.getColor(SkinKey.Z06));

        viewHolder.nameCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> nameList = new ArrayList<String>();
                ArrayList<String> codeList = new ArrayList<String>();
                ArrayList<String> marketList = new ArrayList<String>();
                ArrayList<String> subtypeList = new ArrayList<String>();

                SearchResultItem item = results.get(position);
                nameList.add(item.name);
                codeList.add(item.stockID);
                subtypeList.add(item.subtype);

                /**
                 * 按下的搜尋結果放到紀錄檔裡面
                 */
                String records = CommonUtility.getSharedPreferences(activity).getString(SharepreferenceKey.SEARCH_RECORD,"");
                // The existing history is kept in order, and the tapped item is added at the end
                // only when no entry has the same stockID, ignoring case.
                if (records.length() > 0){
                    String[] record = records.split("@");
                    String[][] oldSaveData = new String[record.length][3];
                    boolean isExist = false;

                    for (int i = 0; i < record.length; i++){
                        String[] code = record[i].split(",");
                        oldSaveData[i][0] = code[0];
                        oldSaveData[i][1] = code[1];
                        oldSaveData[i][2] = code[2];

                        // Breaking early leaves later rows null, but those rows are only read when
                        // no match was found, and then every row has been filled.
                        if (item.stockID.equalsIgnoreCase(oldSaveData[i][0])){
                            isExist = true;
                            break;
                        }
                    }

                    if (!isExist){
                        StringBuffer sb = new StringBuffer();

                        for (int i = 0; i < oldSaveData.length; i++){
                            sb.append(oldSaveData[i][0]).append(",");
                            sb.append(oldSaveData[i][1]).append(",");
                            sb.append(oldSaveData[i][2]).append("@");
                        }

                        sb.append(item.stockID).append(",");
                        sb.append(item.name).append(",");
                        sb.append(item.subtype).append("@");
                        CommonUtility.getSharedPreferences(activity).edit().putString(SharepreferenceKey.SEARCH_RECORD, sb.toString()).commit();
                    }
                }
                else {
                    StringBuffer sb = new StringBuffer();
                    sb.append(item.stockID).append(",");
                    sb.append(item.name).append(",");
                    sb.append(item.subtype).append("@");
                    CommonUtility.getSharedPreferences(activity).edit().putString(SharepreferenceKey.SEARCH_RECORD, sb.toString()).commit();
                }

                // The market is everything after the first dot, without the dot, e.g. "sh". If
                // there is no dot, indexOf returns -1 and the whole stockID is used.
                String market = item.stockID.substring(item.stockID.indexOf(".") + 1, item.stockID.length());
                marketList.add(market);

                // The event carries single-element lists, and position 0 selects their only entry.
                Bundle bundle = new Bundle();
                bundle.putString("FunctionType", "EventManager");
                bundle.putString("FunctionEvent", "Stock");
                Bundle data = new Bundle();
                data.putInt("position", 0);
                data.putStringArrayList("names", nameList);
                data.putStringArrayList("codes", codeList);
                data.putStringArrayList("markets", marketList);
                data.putStringArrayList("subtypes", subtypeList);
                bundle.putBundle("Config", data);
                mfunction.doFunctionEvent(bundle);
            }
        });

        // Read on every bind so that adds made since the last bind are shown.
        String codeString = CommonUtility.getSharedPreferences(activity).getString("CUSTOM_LIST_CODE", "");
        // Same whole-code test as the add button, so the "added" label shows only when the code
        // matches one of the comma-separated entries in the saved code string.
        if (("," + codeString + ",").contains("," + ((SearchResultItem) getItem(position)).stockID + ",")){
            // An added item shows the message text sized to its content. No background is set
            // here, because it was cleared above.
            UICalculator.setAutoText(viewHolder.add, CommonUtility.getMessageProperties(activity).getProperty("EAST_COMMON_SEARCH_VIEW_ADDED"), addedTextSize, nameCodeTextSize, SkinUtility.getColor(SkinKey.Z06));
            viewHolder.add.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else{
            // Items not yet added get an empty label with the add button image.
            UICalculator.setAutoText(viewHolder.add, "", nameCodeWidth, addedTextSize, SkinUtility.getColor(SkinKey.Z06));
            viewHolder.add.setBackgroundResource(R.drawable.btn_add_pressed);
        }

        return view;
    }

    /**
     * The market-specific checks come first, e.g. ".sz" with "1003" gives the Shenzhen A label.
     * Subtypes such as "1400" match on any market. Any unmatched subtype is returned unchanged,
     * e.g. "1001" on a market other than ".sh" or ".sz".
     */
    private String getSubTypeName(String marketName, String subType){
        String subTypeName;

        if(marketName.equals(".sh") && subType.equals("1001")){
            subTypeName = "沪A";
        }
        else if(marketName.equals(".sh") && subType.equals("1002")){
            subTypeName = "沪B";
        }
        else if(marketName.equals(".sz") && (subType.equals("1001") || subType.equals("1003") || subType.equals("1004"))){
            subTypeName = "深A";
        }
        else if(marketName.equals(".sz") && subType.equals("1002")){
            subTypeName = "深B";
        }
        else if(subType.equals("1400")){
            subTypeName = "指数";
        }
        else if(subType.equals("1100")){
            subTypeName = "基金";
        }
        else if(subType.equals("1300")){
            subTypeName = "债券";
        }
        else if(subType.equals("3002")){
            subTypeName = "期权";
        }
        else if(subType.equals("1010")){
            subTypeName = "港股";
        }
        else if(subType.equals("1503")){
            subTypeName = "衍生";
        }
        else {
            subTypeName = subType;
        }

        return subTypeName;
    }

    /**
     * Holds the row's three TextViews so recycled rows skip findViewById.
     */
    private class ViewHolder{
        TextView icon;
        TextView nameCode;
        TextView add;
    }
}
