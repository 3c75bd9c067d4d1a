/*
 * Shows one page of up to 20 broker entries in a table of text cells. The owner hands in the
 * shared list and a zero-based page number through setbrokerInfoItems before the view is created,
 * because onCreateView is the only place the list is read. onCreateView walks every row and cell
 * and maps each cell to one list entry. It fills the text and colour from that entry and attaches
 * a tap handler that toasts the entry's corp text next to the cell. Cells with no entry are
 * blanked.
 */
package com.drateto.function.StockChartActivityPackage.BestTen;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.drateto.core.BrokerInfoItem;
import com.drateto.finance.R;
import com.drateto.function.BaseFragment;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.SkinUtility;

import java.util.ArrayList;

public class StockBankerInfoFragment extends BaseFragment {
    int TotalPage = 2;
    ArrayList<BrokerInfoItem> mbrokerInfoItems;
    int mposition;
    View mLayout;
    TableLayout tableLayout;
    TextView text0,text1,text2,text3,text4,text5,text6,text7,text8,text9,text10,text11,text12,text13,text14,text15,text16,text17,text18,text19;
    /**
     * Stores the list by reference along with the page number. Changing them after onCreateView
     * has run does not redraw the table, because the cells are only filled while the view is being
     * built.
     */
    public void setbrokerInfoItems(ArrayList<BrokerInfoItem> brokerInfoItems, int position){
        mbrokerInfoItems = brokerInfoItems;
        mposition = position;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_stock_bankerinfo, container, false);
        tableLayout = (TableLayout)mLayout.findViewById(R.id.brokerinfo_table);
        text0 = (TextView)mLayout.findViewById(R.id.text_0);
        text1 = (TextView)mLayout.findViewById(R.id.text_1);
        text2 = (TextView)mLayout.findViewById(R.id.text_2);
        text3 = (TextView)mLayout.findViewById(R.id.text_3);
        text4 = (TextView)mLayout.findViewById(R.id.text_4);
        text5 = (TextView)mLayout.findViewById(R.id.text_5);
        text6 = (TextView)mLayout.findViewById(R.id.text_6);
        text7 = (TextView)mLayout.findViewById(R.id.text_7);
        text8 = (TextView)mLayout.findViewById(R.id.text_8);
        text9 = (TextView)mLayout.findViewById(R.id.text_9);
        text10 = (TextView)mLayout.findViewById(R.id.text_10);
        text11 = (TextView)mLayout.findViewById(R.id.text_11);
        text12 = (TextView)mLayout.findViewById(R.id.text_12);
        text13 = (TextView)mLayout.findViewById(R.id.text_13);
        text14 = (TextView)mLayout.findViewById(R.id.text_14);
        text15 = (TextView)mLayout.findViewById(R.id.text_15);
        text16 = (TextView)mLayout.findViewById(R.id.text_16);
        text17 = (TextView)mLayout.findViewById(R.id.text_17);
        text18 = (TextView)mLayout.findViewById(R.id.text_18);
        text19 = (TextView)mLayout.findViewById(R.id.text_19);

        // Every child of the table is cast to TableRow and every row child to TextView with a
        // numeric tag, so the layout must hold exactly that shape or the casts and parse will
        // throw.
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            TableRow row = (TableRow)tableLayout.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                TextView v = (TextView)row.getChildAt(j);

                // Each cell's tag holds its index within the page of 20
                int cellIndex = Integer.valueOf(v.getTag().toString());
                // The page offset is added to the cell's position; for page 1 and cell tag 3 this
                // gives list entry 23.
                int index = cellIndex + mposition*20;
                // A null list or an index past the end falls through to the blank branch, so a
                // short last page simply shows empty cells.
                if (mbrokerInfoItems != null && index < mbrokerInfoItems.size()) {
                    BrokerInfoItem item = mbrokerInfoItems.get(index);
                    // Entries without corp get colour Z11 and entries with corp get Z14; only the
                    // latter respond to taps below.
                    if(item.corp == null)
                        v.setTextColor(SkinUtility.getColor(SkinKey.Z11));
                    else
                        v.setTextColor(SkinUtility.getColor(SkinKey.Z14));
                    v.setText(item.id);
                    // The cell's tag is replaced by the entry itself so the tap handler can
                    // recover it without the index, which is no longer readable from this view
                    // afterwards.
                    v.setTag(item);

                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            BrokerInfoItem item = (BrokerInfoItem)v.getTag();
                            if (item.corp != null) {
                                String symbol = item.id.toString();
                                String content = item.corp.toString();
                                String strName = item.corporation.toString();
                                int[] location = new int[2];
                                // The cell's screen position is used as the toast's top-left
                                // offset, so the message appears over the tapped cell.
                                v.getLocationOnScreen(location);

                                Toast toast  = Toast.makeText(activity.getApplicationContext(),content, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0], location[1]);
                                toast.show();
                            }
                        }
                    });

                } else {
                    // With 25 entries, page 1 fills cells 0 to 4 and blanks cells 5 to 19.
                    v.setText("");
                }
            }
        }
        return mLayout;
    }


}
