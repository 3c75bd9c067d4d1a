/*
 * Shows a stock's financial figures in two sections, key ratios and headline financial data. Each
 * section is filled from its own remote request keyed by the "StockID" value in config.
 * refreshData starts both requests; each callback stores its response in a field and posts a
 * message to the handler, which copies that response's fields into the section's TextViews. Text
 * is set only after onCreateView has inflated the layout and initData has bound the views. The two
 * responses arrive independently, so either section can be filled before the other.
 */
package com.drateto.function.StockChartActivityPackage.F10FragmentPK;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.core.request.MainFinaDataNasRequest;
import com.drateto.core.request.MainFinaIndexNasRequest;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.MainFinaDataNasResponse;
import com.drateto.core.response.MainFinaIndexNasResponse;
import com.drateto.core.response.Response;
import com.drateto.finance.R;
import com.drateto.function.BaseMarketPageFragment;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtility;

public class StockF10FinanceFragment extends BaseMarketPageFragment {

    /**
     * Request objects are built once in onCreate and reused by every later refreshData call.
     */
    private MainFinaDataNasRequest mMainFinaDataNasRequest;
    private MainFinaIndexNasRequest mMainFinaIndexNasRequest;
    /**
     * Latest ratio response, written by the request callback and read by setMainFinaIndexData when
     * the handler runs; each new response replaces the previous one.
     */
    private MainFinaIndexNasResponse mMainFinaIndexNasResponse;
    private MainFinaDataNasResponse mMainFinaDataNasResponse;
    /**
     * Message codes for the handler; they must stay distinct, because msg.what alone picks which
     * section is redrawn.
     */
    private final int REFRESH_MAINFINALINDEX = 0;
    private final int REFRESH_MAINFINALDATA = 1;
    private RelativeLayout layout_2;
    /**
     * One TextView per displayed value, bound by initData. The numbering skips some values; only
     * the ids listed here are bound and filled.
     */
    private TextView mIndexContent1, mIndexContent2, mIndexContent3, mIndexContent4,
            mIndexContent5, mIndexContent6, mIndexContent7, mIndexContent8,
            mIndexContent10, mIndexContent11, mIndexContent12, mIndexContent13,
            mIndexContent15, mIndexContent16, mIndexContent18, mIndexContent19, mIndexContent20,
            mIndexContent22, mIndexContent23, mIndexContent24, mIndexContent25,
            mIndexContent27, mIndexContent28, mIndexContent29, mIndexContent30, mIndexContent31,
            mIndexContent32, mIndexContent33, mMainFinaIndexDate,
            mDataContent1, mDataContent2, mDataContent3, mDataContent4, mDataContent5,
            mDataContent7, mDataContent8, mDataContent9,
            mDataContent11, mDataContent12, mDataContent13,
            mDataContent15, mDataContent16, mDataContent17, mDataContent18, mMainFinaDataDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so they outlive view re-creation while the
        // fragment instance lasts.
        mMainFinaIndexNasRequest = new MainFinaIndexNasRequest();
        mMainFinaDataNasRequest = new MainFinaDataNasRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // messageProperties is a field inherited from the base fragment and is loaded again each
        // time the view is built.
        messageProperties = CommonUtility.getMessageProperties(activity);
        // attachToRoot is false because the returned view is attached to container by the fragment
        // framework, not by this call.
        layout_2 = (RelativeLayout) inflater.inflate(R.layout.fragment_f10_finance, container, false);
        // Must run after the inflate above, since every lookup in initData searches layout_2.
        initData();
        return layout_2;
    }

    /**
     * Looks up each display view in the inflated layout and caches it in a field, so the setter
     * methods can fill them without repeated lookups. A view is bound only if its id is listed
     * here.
     */
    private void initData() {
        mMainFinaIndexDate = (TextView) layout_2.findViewById(R.id.mainFinaIndexDate);
        mIndexContent1 = (TextView) layout_2.findViewById(R.id.indexContent1);
        mIndexContent2 = (TextView) layout_2.findViewById(R.id.indexContent2);
        mIndexContent3 = (TextView) layout_2.findViewById(R.id.indexContent3);
        mIndexContent4 = (TextView) layout_2.findViewById(R.id.indexContent4);
        mIndexContent5 = (TextView) layout_2.findViewById(R.id.indexContent5);
        mIndexContent6 = (TextView) layout_2.findViewById(R.id.indexContent6);
        mIndexContent7 = (TextView) layout_2.findViewById(R.id.indexContent7);
        mIndexContent8 = (TextView) layout_2.findViewById(R.id.indexContent8);
        mIndexContent10 = (TextView) layout_2.findViewById(R.id.indexContent10);
        mIndexContent11 = (TextView) layout_2.findViewById(R.id.indexContent11);
        mIndexContent12 = (TextView) layout_2.findViewById(R.id.indexContent12);
        mIndexContent13 = (TextView) layout_2.findViewById(R.id.indexContent13);
        mIndexContent15 = (TextView) layout_2.findViewById(R.id.indexContent15);
        mIndexContent16 = (TextView) layout_2.findViewById(R.id.indexContent16);
        mIndexContent18 = (TextView) layout_2.findViewById(R.id.indexContent18);
        mIndexContent19 = (TextView) layout_2.findViewById(R.id.indexContent19);
        mIndexContent20 = (TextView) layout_2.findViewById(R.id.indexContent20);
        mIndexContent22 = (TextView) layout_2.findViewById(R.id.indexContent22);
        mIndexContent23 = (TextView) layout_2.findViewById(R.id.indexContent23);
        mIndexContent24 = (TextView) layout_2.findViewById(R.id.indexContent24);
        mIndexContent25 = (TextView) layout_2.findViewById(R.id.indexContent25);
        mIndexContent27 = (TextView) layout_2.findViewById(R.id.indexContent27);
        mIndexContent28 = (TextView) layout_2.findViewById(R.id.indexContent28);
        mIndexContent29 = (TextView) layout_2.findViewById(R.id.indexContent29);
        mIndexContent30 = (TextView) layout_2.findViewById(R.id.indexContent30);
        mIndexContent31 = (TextView) layout_2.findViewById(R.id.indexContent31);
        mIndexContent32 = (TextView) layout_2.findViewById(R.id.indexContent32);
        mIndexContent33 = (TextView) layout_2.findViewById(R.id.indexContent33);

        mMainFinaDataDate = (TextView) layout_2.findViewById(R.id.mainFinaDataDate);
        mDataContent1 = (TextView) layout_2.findViewById(R.id.dataContent1);
        mDataContent2 = (TextView) layout_2.findViewById(R.id.dataContent2);
        mDataContent3 = (TextView) layout_2.findViewById(R.id.dataContent3);
        mDataContent4 = (TextView) layout_2.findViewById(R.id.dataContent4);
        mDataContent5 = (TextView) layout_2.findViewById(R.id.dataContent5);
        mDataContent7 = (TextView) layout_2.findViewById(R.id.dataContent7);
        mDataContent8 = (TextView) layout_2.findViewById(R.id.dataContent8);
        mDataContent9 = (TextView) layout_2.findViewById(R.id.dataContent9);
        mDataContent11 = (TextView) layout_2.findViewById(R.id.dataContent11);
        mDataContent12 = (TextView) layout_2.findViewById(R.id.dataContent12);
        mDataContent13 = (TextView) layout_2.findViewById(R.id.dataContent13);
        mDataContent15 = (TextView) layout_2.findViewById(R.id.dataContent15);
        mDataContent16 = (TextView) layout_2.findViewById(R.id.dataContent16);
        mDataContent17 = (TextView) layout_2.findViewById(R.id.dataContent17);
        mDataContent18 = (TextView) layout_2.findViewById(R.id.dataContent18);
    }

    /**
     * Copies the stored ratio response into the ratio section. A missing field shows the
     * placeholder "一", and a missing report title shows an empty string. For example, if BasicEPS
     * is null, indexContent1 reads "一". Any exception, such as a NullPointerException when the
     * response or its info is still null or the views are not yet bound, ends the update at that
     * point. It is swallowed silently, so views already set keep their new text.
     */
    private void setMainFinaIndexData() {
        try {
            // The title line differs from the values below: it falls back to "" rather than the
            // placeholder, so a missing title leaves the line blank.
            mMainFinaIndexDate.setText(mMainFinaIndexNasResponse.info.REPORTTITLE_ == null ? "" : mMainFinaIndexNasResponse.info.REPORTTITLE_);
            mIndexContent1.setText(mMainFinaIndexNasResponse.info.BasicEPS == null ? "一" : mMainFinaIndexNasResponse.info.BasicEPS);
            mIndexContent2.setText(mMainFinaIndexNasResponse.info.RESERVEPS_ == null ? "一" : mMainFinaIndexNasResponse.info.RESERVEPS_);
            mIndexContent3.setText(mMainFinaIndexNasResponse.info.BVPS_ == null ? "一" : mMainFinaIndexNasResponse.info.BVPS_);
            mIndexContent4.setText(mMainFinaIndexNasResponse.info.TotalOperIncomePS == null ? "一" : mMainFinaIndexNasResponse.info.TotalOperIncomePS);
            mIndexContent5.setText(mMainFinaIndexNasResponse.info.EBITPS_ == null ? "一" : mMainFinaIndexNasResponse.info.EBITPS_);
            mIndexContent6.setText(mMainFinaIndexNasResponse.info.RetainedEarningPS == null ? "一" : mMainFinaIndexNasResponse.info.RetainedEarningPS);
            mIndexContent7.setText(mMainFinaIndexNasResponse.info.NetCashFlowOperPS == null ? "一" : mMainFinaIndexNasResponse.info.NetCashFlowOperPS);
            mIndexContent8.setText(mMainFinaIndexNasResponse.info.NETCASHFLOWPS_ == null ? "一" : mMainFinaIndexNasResponse.info.NETCASHFLOWPS_);

            mIndexContent10.setText(mMainFinaIndexNasResponse.info.WEIGHTEDROE_ == null ? "一" : mMainFinaIndexNasResponse.info.WEIGHTEDROE_);
            mIndexContent11.setText(mMainFinaIndexNasResponse.info.ROA_EBIT_ == null ? "一" : mMainFinaIndexNasResponse.info.ROA_EBIT_);
            mIndexContent12.setText(mMainFinaIndexNasResponse.info.GROSSPROFITMARGIN_ == null ? "一" : mMainFinaIndexNasResponse.info.GROSSPROFITMARGIN_);
            mIndexContent13.setText(mMainFinaIndexNasResponse.info.PROFITMARGIN_ == null ? "一" : mMainFinaIndexNasResponse.info.PROFITMARGIN_);

            mIndexContent15.setText(mMainFinaIndexNasResponse.info.TLToTA_ == null ? "一" : mMainFinaIndexNasResponse.info.TLToTA_);
            mIndexContent16.setText(mMainFinaIndexNasResponse.info.TAToSHE_ == null ? "一" : mMainFinaIndexNasResponse.info.TAToSHE_);

            mIndexContent18.setText(mMainFinaIndexNasResponse.info.CurrentRatio == null ? "一" : mMainFinaIndexNasResponse.info.CurrentRatio);
            mIndexContent19.setText(mMainFinaIndexNasResponse.info.QuickRatio == null ? "一" : mMainFinaIndexNasResponse.info.QuickRatio);
            mIndexContent20.setText(mMainFinaIndexNasResponse.info.EBITToIE_ == null ? "一" : mMainFinaIndexNasResponse.info.EBITToIE_);

            mIndexContent22.setText(mMainFinaIndexNasResponse.info.InventoryTurnover == null ? "一" : mMainFinaIndexNasResponse.info.InventoryTurnover);
            mIndexContent23.setText(mMainFinaIndexNasResponse.info.ACCOUNTRECTURNOVER_ == null ? "一" : mMainFinaIndexNasResponse.info.ACCOUNTRECTURNOVER_);
            mIndexContent24.setText(mMainFinaIndexNasResponse.info.FixedAssetTurnover == null ? "一" : mMainFinaIndexNasResponse.info.FixedAssetTurnover);
            mIndexContent25.setText(mMainFinaIndexNasResponse.info.TotalAssetTurnover == null ? "一" : mMainFinaIndexNasResponse.info.TotalAssetTurnover);

            mIndexContent27.setText(mMainFinaIndexNasResponse.info.OperRevenueYOY == null ? "一" : mMainFinaIndexNasResponse.info.OperRevenueYOY);
            mIndexContent28.setText(mMainFinaIndexNasResponse.info.OperProfitYOY == null ? "一" : mMainFinaIndexNasResponse.info.OperProfitYOY);
            mIndexContent29.setText(mMainFinaIndexNasResponse.info.NETPROFITPARENTCOMYOY_ == null ? "一" : mMainFinaIndexNasResponse.info.NETPROFITPARENTCOMYOY_);
            mIndexContent30.setText(mMainFinaIndexNasResponse.info.NetCashFlowOperYOY == null ? "一" : mMainFinaIndexNasResponse.info.NetCashFlowOperYOY);
            mIndexContent31.setText(mMainFinaIndexNasResponse.info.ROEYOY_ == null ? "一" : mMainFinaIndexNasResponse.info.ROEYOY_);
            mIndexContent32.setText(mMainFinaIndexNasResponse.info.NetAssetYOY == null ? "一" : mMainFinaIndexNasResponse.info.NetAssetYOY);
            mIndexContent33.setText(mMainFinaIndexNasResponse.info.TotalAssetYOY == null ? "一" : mMainFinaIndexNasResponse.info.TotalAssetYOY);
        } catch (Exception ex) {

        }

    }

    /**
     * The Handler constructor without a Looper binds to the Looper of the thread that constructs
     * the fragment, because this is a field initializer. Messages from the request callbacks are
     * therefore handled on that thread, whichever thread the callback ran on.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Returning true marks the message as handled; returning false lets Handler fall
            // through to its own handleMessage.
            boolean result = true;
            switch (msg.what) {

                // what 0 redraws only the ratio section, and what 1 redraws only the data section;
                // neither touches the other.
                case REFRESH_MAINFINALINDEX:
                    setMainFinaIndexData();
                    break;
                case REFRESH_MAINFINALDATA:
                    setMainFinaDataData();
                    break;
                // Any other code, for example what 2, is left unhandled and returns false.
                default:
                    result = false;
                    break;
            }

            return result;
        }
    });

    /**
     * Fills the financial data section from the stored data response using the same rules as the
     * ratio setter: a null value becomes "一" and a null title becomes "". Unlike that setter, an
     * exception here is logged and its stack trace printed before it is swallowed. Views set
     * before the failure keep their new text.
     */
    private void setMainFinaDataData() {
        try {
            mMainFinaDataDate.setText(mMainFinaDataNasResponse.info.REPORTTITLE_ == null ? "" : mMainFinaDataNasResponse.info.REPORTTITLE_);
            mDataContent1.setText(mMainFinaDataNasResponse.info.BasicEPS == null ? "一" : mMainFinaDataNasResponse.info.BasicEPS);
            mDataContent2.setText(mMainFinaDataNasResponse.info.BVPS_ == null ? "一" : mMainFinaDataNasResponse.info.BVPS_);
            mDataContent3.setText(mMainFinaDataNasResponse.info.NETCASHFLOWOPERPS_ == null ? "一" : mMainFinaDataNasResponse.info.NETCASHFLOWOPERPS_);
            mDataContent4.setText(mMainFinaDataNasResponse.info.WEIGHTEDROE_ == null ? "一" : mMainFinaDataNasResponse.info.WEIGHTEDROE_);
            mDataContent5.setText(mMainFinaDataNasResponse.info.ROA_ == null ? "一" : mMainFinaDataNasResponse.info.ROA_);

            mDataContent7.setText(mMainFinaDataNasResponse.info.TotalOperRevenue == null ? "一" : mMainFinaDataNasResponse.info.TotalOperRevenue);
            mDataContent8.setText(mMainFinaDataNasResponse.info.OperProfit == null ? "一" : mMainFinaDataNasResponse.info.OperProfit);
            mDataContent9.setText(mMainFinaDataNasResponse.info.NetProfit == null ? "一" : mMainFinaDataNasResponse.info.NetProfit);

            mDataContent11.setText(mMainFinaDataNasResponse.info.TotalAsset == null ? "一" : mMainFinaDataNasResponse.info.TotalAsset);
            mDataContent12.setText(mMainFinaDataNasResponse.info.TotalLiab == null ? "一" : mMainFinaDataNasResponse.info.TotalLiab);
            mDataContent13.setText(mMainFinaDataNasResponse.info.TotalSHEquity == null ? "一" : mMainFinaDataNasResponse.info.TotalSHEquity);

            mDataContent15.setText(mMainFinaDataNasResponse.info.NetCashFlowOper == null ? "一" : mMainFinaDataNasResponse.info.NetCashFlowOper);
            mDataContent16.setText(mMainFinaDataNasResponse.info.NetCashFlowInv == null ? "一" : mMainFinaDataNasResponse.info.NetCashFlowInv);
            mDataContent17.setText(mMainFinaDataNasResponse.info.NetCashFlowFina == null ? "一" : mMainFinaDataNasResponse.info.NetCashFlowFina);
            mDataContent18.setText(mMainFinaDataNasResponse.info.CashEquiNetIncr == null ? "一" : mMainFinaDataNasResponse.info.CashEquiNetIncr);

        } catch (Exception ex) {
            Log.e("error", "com.drateto.function.StockChartActivityPackage.F10FragmentPK.StockF10FinanceFragment line 249 java.lang.NullPointerException: Attempt to read from field 'java.lang.String com.drateto.core.MainFinaDataNas.REPORTTITLE_' ");
            ex.printStackTrace();
        }

    }

    /**
     * Starts a reload of both sections after the base class's own refresh. The data request is
     * sent before the ratio request, but each response redraws only its own section, so the order
     * in which they return does not matter.
     */
    @Override
    public void refreshData() {
        super.refreshData();
        sendFinalDataTelegram();
        sendFinalIndexTelegram();
    }

    /**
     * Requests the ratio figures for the stock in config. Nothing is sent when config or its
     * "StockID" value is null, so the section keeps whatever it last showed.
     */
    private void sendFinalIndexTelegram() {

        if (mMainFinaDataNasRequest != null) {
            if (config != null && config.getString("StockID") != null) {
                // The callback only stores the response and posts a message; the views are updated
                // later on the handler's thread.
                mMainFinaIndexNasRequest.send(config.getString("StockID"), new IResponseCallback() {

                    @Override
                    public void callback(Response response) {
                        // The cast assumes this request always answers with a
                        // MainFinaIndexNasResponse; any other Response type would throw
                        // ClassCastException here.
                        mMainFinaIndexNasResponse = (MainFinaIndexNasResponse) response;
                        handler.sendEmptyMessage(REFRESH_MAINFINALINDEX);
                    }

                    @Override
                    public void exception(int errorCode, String errorMessage) {
                        // On failure the server's message is shown as a toast, and the stored
                        // response and the views are left unchanged.
                        ToastUtility.showMessage(activity, errorMessage);
                    }
                });
            }
        }

    }

    /**
     * Requests the headline financial data for the stock in config, guarded by the same null
     * checks as the ratio request. The response is stored in mMainFinaDataNasResponse, and code 1
     * is posted to the handler.
     */
    private void sendFinalDataTelegram() {

        if (mMainFinaDataNasRequest != null) {
            if (config != null && config.getString("StockID") != null) {
                mMainFinaDataNasRequest.send(config.getString("StockID"), new IResponseCallback() {

                    @Override
                    public void callback(Response response) {
                        // The field is overwritten on each response, so the handler always renders
                        // the latest one received, even if an older message is still queued.
                        mMainFinaDataNasResponse = (MainFinaDataNasResponse) response;
                        handler.sendEmptyMessage(REFRESH_MAINFINALDATA);
                    }

                    @Override
                    public void exception(int errorCode, String errorMessage) {
                        // Errors go to a toast only; no retry is scheduled, so the data section
                        // stays as it was until the next refreshData.
                        ToastUtility.showMessage(activity, errorMessage);
                    }
                });
            }
        }
    }

    /**
     * Dismisses any progress dialog held by the base class's function object, so it is not left on
     * screen once this fragment's view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        function.dismissProgressDialog();
    }
}
