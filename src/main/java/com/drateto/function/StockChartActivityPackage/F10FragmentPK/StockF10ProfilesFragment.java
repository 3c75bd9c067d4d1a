/*
 * Shows a stock's company profile page, made of basic company fields, a core business table and a
 * table of leaders. refreshData sends three independent requests keyed by the "StockID" string in
 * config. Each callback stores its response in a field and posts a message to the handler, which
 * runs the matching setter on the handler's Looper thread. Responses may arrive in any order,
 * because each setter reads only its own response field. onCreate must run before refreshData so
 * the request objects exist, and onCreateView must run before a message is handled so the views
 * are bound.
 */
package com.drateto.function.StockChartActivityPackage.F10FragmentPK;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateto.core.request.CompanyInfoRequest;
import com.drateto.core.request.CoreBusinessRequest;
import com.drateto.core.request.LeaderPersonInfoRequest;
import com.drateto.core.response.CompanyInfoResponse;
import com.drateto.core.response.CoreBusinessResponse;
import com.drateto.core.response.IResponseCallback;
import com.drateto.core.response.LeaderPersonInfoResponse;
import com.drateto.core.response.Response;
import com.drateto.finance.R;
import com.drateto.function.BaseMarketPageFragment;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.ToastUtility;
import com.drateto.variable.utility.UICalculator;
import com.drateto.widget.F10ProfileBusinessTextView;
import com.drateto.widget.F10ProfileTextView;

import java.util.ArrayList;

public class StockF10ProfilesFragment extends BaseMarketPageFragment
{
    private RelativeLayout              mLayout,
                                        mLinearLayoutCompanyInfoContent;
    private LayoutInflater              mInflater;
    private TextView                    mChiname,
                                        mListingdate,
                                        mInfoname,
                                        mProvincename,
                                        mRegcapital,
                                        mLegalrepr,
                                        mRegaddress,
                                        mCorebusiness,
                                        mBusinessscope,
                                        coreBusinessDate; //核心業務文字
    private F10ProfileBusinessTextView   mLinearLayoutCoreBusinessContent ;//核心業務
    private F10ProfileTextView           mLinearLayoutLeaderPersonInfoContentOutSide;//董監事

    private CompanyInfoRequest          mCompanyInfoRequest ;
    private CompanyInfoResponse         mCompanyInfoResponse;
    private CoreBusinessRequest          mCoreBusinessRequest;
    private CoreBusinessResponse         mCoreBusinessResponse;
    private LeaderPersonInfoRequest     mLeaderPersonInfoRequest;
    private LeaderPersonInfoResponse    mLeaderPersonInfoResponse;

    /**
     * Message codes posted by the request callbacks; each value selects exactly one setter in
     * handleMessage.
     */
    private final int   REFRESH_COMPANYINFO     = 0,
                        REFRESH_COREBUSINESS    = 1,
                        REFRESH_PERSONINFO      = 2;

    /**
     * One sixth of the screen width, set in onCreate. The five leader header titles get 1, 2, 1, 1
     * and 1 of these units, six units in total, so they span the screen.
     */
    private int mWidth;

    /**
     * Built without an explicit Looper, so it uses the Looper of the thread that constructs the
     * fragment. Network callbacks only post codes here, and all view updates happen in
     * handleMessage. It returns true for the three known codes and false for anything else,
     * leaving the message unhandled.
     */
    private Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case REFRESH_COMPANYINFO:
                    setCompanyInfo();
                    return true;
                case REFRESH_COREBUSINESS:
                    refreshCorebusiness();
                    return true;
                case REFRESH_PERSONINFO:
                    refreshLeaderPersonInfo();
                    return true;
            }
            return false;
        }
    });

    private boolean mIsCorebusinessViewCreated = false;
    private boolean mIsLeaderPersonInfoViewCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Request
        mCompanyInfoRequest         = new CompanyInfoRequest() ;
        mCoreBusinessRequest        = new CoreBusinessRequest() ;
        mLeaderPersonInfoRequest    = new LeaderPersonInfoRequest() ;

        // The cast applies to the width before the integer division. For example, a width of 1080
        // gives 180, and 1085 also gives 180 because the remainder is dropped.
        mWidth = (int) UICalculator.getWidth(getActivity()) / 6;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        mInflater = inflater;

        // messageProperties and activity are inherited fields; the properties are loaded here each
        // time the view is created.
        messageProperties = CommonUtility.getMessageProperties(activity);
        mLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_f10_profile, container, false);

        // Must follow the inflate, because initData looks up every view inside mLayout and sizes
        // the header titles with mWidth from onCreate.
        initData();

        return mLayout;
    }

    private void initData()
    {
        // 基本資訊
        mChiname        = (TextView) mLayout.findViewById(R.id.chiname);
        mListingdate    = (TextView) mLayout.findViewById(R.id.listingdate);
        mInfoname       = (TextView) mLayout.findViewById(R.id.infoname);
        mProvincename   = (TextView) mLayout.findViewById(R.id.provincename);
        mRegcapital     = (TextView) mLayout.findViewById(R.id.regcapital);
        mLegalrepr      = (TextView) mLayout.findViewById(R.id.legalrepr);
        mRegaddress     = (TextView) mLayout.findViewById(R.id.regaddress);
        mCorebusiness   = (TextView) mLayout.findViewById(R.id.corebusiness);
        mBusinessscope  = (TextView) mLayout.findViewById(R.id.businessscope);

        // 核心業務
        mLinearLayoutCoreBusinessContent            = (F10ProfileBusinessTextView) mLayout.findViewById(R.id.linearLayoutCoreBusinessContent);
        coreBusinessDate                            = (TextView) mLayout.findViewById(R.id.coreBusinessDate);

        // 董監事
        mLinearLayoutLeaderPersonInfoContentOutSide = (F10ProfileTextView) mLayout.findViewById(R.id.linearLayoutLeaderPersonInfoContentOutSide);

        //董監顯示標題
        ((TextView)mLayout.findViewById(R.id.holderTitle1)).setWidth(mWidth);
        ((TextView)mLayout.findViewById(R.id.holderTitle2)).setWidth(mWidth*2);
        ((TextView)mLayout.findViewById(R.id.holderTitle3)).setWidth(mWidth);
        ((TextView)mLayout.findViewById(R.id.holderTitle4)).setWidth(mWidth);
        ((TextView)mLayout.findViewById(R.id.holderTitle5)).setWidth(mWidth);
    }

    /**
     * Copies each field of the response's info into its TextView and shows a placeholder string
     * when a field is null. Any exception, such as a null response or a null info, is ignored. It
     * stops the remaining assignments, so views already set keep their new text and the rest keep
     * their old text.
     */
    private void setCompanyInfo()
    {
        try
        {
            mChiname.setText(mCompanyInfoResponse.info.CHINAME_ == null ? "一" : mCompanyInfoResponse.info.CHINAME_);
            mListingdate.setText(mCompanyInfoResponse.info.ListingDate == null ? "一" : mCompanyInfoResponse.info.ListingDate);
            mInfoname.setText(mCompanyInfoResponse.info.INDUNAMESW_ == null ? "一" : mCompanyInfoResponse.info.INDUNAMESW_);
            mProvincename.setText(mCompanyInfoResponse.info.PROVINCENAME_ == null ? "一" : mCompanyInfoResponse.info.PROVINCENAME_);
            mRegcapital.setText(mCompanyInfoResponse.info.REGCAPITAL_ == null ? "一" : mCompanyInfoResponse.info.REGCAPITAL_);
            mLegalrepr.setText(mCompanyInfoResponse.info.LEGALREPR_ == null ? "一" : mCompanyInfoResponse.info.LEGALREPR_);
            mRegaddress.setText(mCompanyInfoResponse.info.REGADDRESS_ == null ? "一" : mCompanyInfoResponse.info.REGADDRESS_);
            mCorebusiness.setText(mCompanyInfoResponse.info.COREBUSINESS_ == null ? "一" : mCompanyInfoResponse.info.COREBUSINESS_);
            mBusinessscope.setText(mCompanyInfoResponse.info.BUSINESSSCOPE_ == null ? "一" : mCompanyInfoResponse.info.BUSINESSSCOPE_);
        }
        catch (Exception e)
        {

        }
    }

    private void refreshCorebusiness()
    {
        // Skips the update when the callback stored a null response.
        if (mCoreBusinessResponse != null)
            setCorebusinessData();

    }

    /**
     * Builds five parallel lists with one entry per business row, so index i in every list
     * describes the same row. Null fields become the placeholder, which keeps all five lists the
     * same length as the response list. With an empty list the loop does nothing, and the view
     * still receives empty lists, a size of 0, and becomes visible. A null list leaves the view
     * untouched.
     */
    private void setCorebusinessData()
    {
        ArrayList<String> titlelist = new ArrayList<String>();
        ArrayList<String> incomelist = new ArrayList<String>();
        ArrayList<String> costlist = new ArrayList<String>();
        ArrayList<String> profitlist = new ArrayList<String>();
        ArrayList<String> percentlist = new ArrayList<String>();
        if (mCoreBusinessResponse != null && mCoreBusinessResponse.list != null)
        {
            for (int i = 0; i < mCoreBusinessResponse.list.size(); i++)
            {

                String title = mCoreBusinessResponse.list.get(i).BUSSINESSNATURE_;
                String content1 = mCoreBusinessResponse.list.get(i).OperRevenue;
                String content2 = mCoreBusinessResponse.list.get(i).OperCost;
                String content3 = mCoreBusinessResponse.list.get(i).OperProfit;
                String content4 = mCoreBusinessResponse.list.get(i).OPERREVENUETOTOR_;
                String content5 = mCoreBusinessResponse.list.get(i).ENDDATE_;


                titlelist.add(title == null ? "一" : title);
                incomelist.add(content1 == null ? "一" : content1);
                costlist.add(content2 == null ? "一" : content2);
                profitlist.add(content3 == null ? "一" : content3);
                percentlist.add(content4 == null ? "一" : content4);
                mLinearLayoutCoreBusinessContent.requestLayout();
                mLinearLayoutCoreBusinessContent.postInvalidate();
                // This is overwritten on every row, so after the loop the date label shows the end
                // date of the last row.
                coreBusinessDate.setText(content5);
            }

            mLinearLayoutCoreBusinessContent.setBigBigEventNotification(titlelist, incomelist, costlist, profitlist, percentlist);
            // Passes the row count, which equals the length of each list handed over on the line
            // above.
            mLinearLayoutCoreBusinessContent.setDataSize(mCoreBusinessResponse.list == null ? 0 : mCoreBusinessResponse.list.size());
            mLinearLayoutCoreBusinessContent.setVisibility(View.VISIBLE);
        }
    }

    private void refreshLeaderPersonInfo()
    {
        if (mLeaderPersonInfoResponse != null)
            setLeaderPersonInfoData();

    }

    /**
     * Works like setCorebusinessData, but for leaders: name, position, education, gender and age
     * go into five lists of equal length. Unlike that method, it has no null check on the response
     * itself and relies on refreshLeaderPersonInfo to make one.
     */
    private void setLeaderPersonInfoData()
    {
        ArrayList<String> namelist = new ArrayList<String>();
        ArrayList<String> positionlist = new ArrayList<String>();
        ArrayList<String> educationlist = new ArrayList<String>();
        ArrayList<String> sexlist = new ArrayList<String>();
        ArrayList<String> agelist = new ArrayList<String>();


        // A null list leaves the leader view and its header titles as they are.
        if (mLeaderPersonInfoResponse.list != null)
        {
            for (int i = 0; i < mLeaderPersonInfoResponse.list.size(); i++)
            {

                String title = mLeaderPersonInfoResponse.list.get(i).leaderNmae;
                String content = mLeaderPersonInfoResponse.list.get(i).positionName;
                String content2 = mLeaderPersonInfoResponse.list.get(i).education;
                String content3 = mLeaderPersonInfoResponse.list.get(i).gender;
                String content4 = mLeaderPersonInfoResponse.list.get(i).age;


                namelist.add(title == null ? "一" : title);
                positionlist.add(content == null ? "一" : content);
                educationlist.add(content2 == null ? "一" : content2);
                sexlist.add(content3 == null ? "一" : content3);
                agelist.add(content4== null ? "一" : content4);
                mLinearLayoutLeaderPersonInfoContentOutSide.requestLayout();
                mLinearLayoutLeaderPersonInfoContentOutSide.postInvalidate();
            }

            mLinearLayoutLeaderPersonInfoContentOutSide.setBigBigEventNotification(namelist, positionlist, educationlist, sexlist, agelist);
            mLinearLayoutLeaderPersonInfoContentOutSide.setDataSize(mLeaderPersonInfoResponse.list == null ? 0 : mLeaderPersonInfoResponse.list.size());
            mLinearLayoutLeaderPersonInfoContentOutSide.setVisibility(View.VISIBLE);
            // With zero leaders, the five column titles are hidden, so the empty table shows no
            // headings.
            if(mLeaderPersonInfoResponse.list.size()==0)
            {
                ((TextView)mLayout.findViewById(R.id.holderTitle1)).setVisibility(View.GONE);
                ((TextView)mLayout.findViewById(R.id.holderTitle2)).setVisibility(View.GONE);
                ((TextView)mLayout.findViewById(R.id.holderTitle3)).setVisibility(View.GONE);
                ((TextView)mLayout.findViewById(R.id.holderTitle4)).setVisibility(View.GONE);
                ((TextView)mLayout.findViewById(R.id.holderTitle5)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends all three requests at once. The order of the calls does not fix the order of display,
     * because each response is rendered separately when its message is handled.
     */
    @Override
    public void refreshData()
    {
        super.refreshData();
        sendCoreBusinessTelegram();
        sendLeaderTelegram();
        sendCompanyTelegram();
    }

    private void sendCompanyTelegram()
    {
        // Skips the request when config or its "StockID" is absent.
        if (mCoreBusinessRequest != null && config != null && config.getString("StockID") != null)
        {
            mCompanyInfoRequest.send(config.getString("StockID"), new IResponseCallback()
            {
                @Override
                public void callback(Response response)
                {
                    // The cast assumes this request always calls back with a CompanyInfoResponse.
                    mCompanyInfoResponse = (CompanyInfoResponse) response;
                    // The view update is posted to the handler rather than done here, so it runs
                    // on the handler's Looper thread whichever thread delivers the callback.
                    handler.sendEmptyMessage(REFRESH_COMPANYINFO);
                }

                @Override
                public void exception(int code, String message)
                {
                    // On failure, the message text from the request layer is shown as a toast, and
                    // the company fields keep whatever they showed before.
                    ToastUtility.showMessage(activity, message);
                }
            });

        }
    }

    private void sendCoreBusinessTelegram()
    {


        if (mCoreBusinessRequest != null && config != null && config.getString("StockID") != null)
        {
            mCoreBusinessRequest.send(config.getString("StockID"), new IResponseCallback()
            {
                @Override
                public void callback(Response response)
                {


                    // Stored before the message is posted, so refreshCorebusiness reads this
                    // response when the message is handled.
                    mCoreBusinessResponse = (CoreBusinessResponse) response;
                    handler.sendEmptyMessage(REFRESH_COREBUSINESS);

                }

                @Override
                public void exception(int code, String message)
                {
                    ToastUtility.showMessage(activity, message);
                }
            });

        }
    }

    private void sendLeaderTelegram()
    {
        if (mLeaderPersonInfoRequest != null && config != null && config.getString("StockID") != null)
        {
            mLeaderPersonInfoRequest.send(config.getString("StockID"), new IResponseCallback()
            {
                @Override
                public void callback(Response response)
                {
                    // Stored before posting, so setLeaderPersonInfoData renders this list and not
                    // an earlier one.
                    mLeaderPersonInfoResponse = (LeaderPersonInfoResponse) response;
                    handler.sendEmptyMessage(REFRESH_PERSONINFO);
                }

                @Override
                public void exception(int code, String message)
                {
                    ToastUtility.showMessage(activity, message);
                }
            });
        }
    }

    /**
     * Dismisses the progress dialog of the inherited function when the view goes away, so it does
     * not outlive the page.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        function.dismissProgressDialog();
    }
}
