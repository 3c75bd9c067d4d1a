/*
 * Shows the details of one transfer record that the hosting activity's intent carries under the
 * key "transhistoryitem". initView first wires the header's back button. It then reads the record
 * and fills the time, direction, state, serial number and amount, plus a note row for any result
 * other than 111. When the extra is absent, only the header is set up and the detail views are
 * neither looked up nor filled.
 */
package com.melrelix.hbstockwarning.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.TransActionResult;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.DateUtil;

import java.util.Date;

public class TransferHistoryDetailFragment extends BaseFragment {

    private View transnote_part;
    private TextView timestr_txt;
    private TextView transdir_txt;
    private TextView transstate_txt;
    private TextView transserisnum_txt;
    private TextView transamout_txt;
    private TextView transnote_txt;
    private Button transaccount_butt;

    /**
     * Record read from the intent in initView. It stays null when the extra is missing, and then
     * no detail view is touched.
     */
    private TransActionResult transhistoryitem;

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_transhistorydetail_layout;
    }

    @Override
    protected void initView(View view){
        initHeadView(view);

        // The record comes from the hosting activity's intent rather than from fragment arguments,
        // so getActivity() must already return that activity here.
        transhistoryitem = (TransActionResult)getActivity().getIntent().getSerializableExtra("transhistoryitem");
        if(transhistoryitem != null) {

            transnote_part = view.findViewById(R.id.transnote_part); // 转账备注view
            timestr_txt = (TextView) view.findViewById(R.id.timestr_txt);
            transdir_txt = (TextView) view.findViewById(R.id.transdir_txt);
            transstate_txt = (TextView) view.findViewById(R.id.transstate_txt);
            transserisnum_txt = (TextView) view.findViewById(R.id.transserisnum_txt);
            transamout_txt = (TextView) view.findViewById(R.id.transamout_txt);
            transnote_txt = (TextView) view.findViewById(R.id.transnote_txt);

            // applyTime is passed to Date as milliseconds since the epoch, then formatted by
            // DateUtil.
            timestr_txt.setText(DateUtil.getFormatDateTime(new Date(transhistoryitem.applyTime)));

            // transactionType 1 shows the rank2account string. Any other value falls to
            // account2rank.
            transdir_txt.setText((transhistoryitem.transactionType==1)?getString(R.string.rank2account):getString(R.string.account2rank));
            // Result code 111 is the only value shown as success ("成功"), in grey. Every other code
            // shows failure ("失败") in red.
            transstate_txt.setText(transhistoryitem.transactionResult==111?"成功":"失败");
            transstate_txt.setTextColor(getResources().getColor(transhistoryitem.transactionResult==111?R.color.c_grey01:R.color.c_red01));
            // A null applyNumber renders as an empty field instead of the text "null".
            transserisnum_txt.setText(transhistoryitem.applyNumber!=null?String.valueOf(transhistoryitem.applyNumber):"");
            // The amount goes through the shared AppUtil.TwoDecimalFormat, the same formatter the
            // history list uses.
            transamout_txt.setText(AppUtil.TwoDecimalFormat.format(transhistoryitem.transferAmount));

            // The note row uses the same 111 test as the state text, so it appears exactly when
            // the state reads failure. A null note leaves the row visible with the layout's own
            // text.
            boolean failflg = transhistoryitem.transactionResult != 111;
            transnote_part.setVisibility(failflg ? View.VISIBLE : View.GONE);
            if(failflg){
                String transnote = transhistoryitem.transactionNote;
                if(transnote!=null) {
                    transnote_txt.setText(transnote);
                }
            }
        }
    }

    @Override
    protected void initViewListener() {

    }

    @Override
    public void onResumePage() {

    }

    @Override
    protected View initTitleView() {
        return null;
    }

    /**
     * The header here is a plain ViewGroup looked up by id. Its left image finishes the hosting
     * activity through mBaseActivity.
     */
    protected void initHeadView(View view) {
        ViewGroup headpart = (ViewGroup) view.findViewById(R.id.headpart);
        TextView headTitle = (TextView) headpart.findViewById(R.id.title_txt);
        ImageView leftimgbt = (ImageView) headpart.findViewById(R.id.left_imgbt);
        headTitle.setText("历史详情");
        leftimgbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseActivity.finish();
            }
        });
    }
}
