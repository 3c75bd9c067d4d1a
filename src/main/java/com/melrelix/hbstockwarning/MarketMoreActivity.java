/*
 * Shows a title bar and one MarketMoreFragment in the container. initFields takes an optional
 * title and integer type from the intent extras. initPageView sets the title and a back image that
 * finishes the screen. process adds the fragment built from the type and the title view.
 */
package com.melrelix.hbstockwarning;

import android.os.Bundle;
import android.view.View;

import com.melrelix.hbstockwarning.fragment.MarketMoreFragment;
import com.melrelix.hbstockwarning.view.HBTitleView;

public class MarketMoreActivity extends BaseActivity
{
    public static final String TAG = "MarketMoreActivity";
    private String mTitle = "";
    private int mType;
    private HBTitleView mTitleView;

    @Override
    protected int initPageLayoutID()
    {
        return R.layout.activity_fund_more_index;
    }

    @Override
    protected void initFields()
    {
        Bundle bundle = getIntent().getExtras();
        // Missing keys leave the title empty and the type 0.
        if (bundle.containsKey("title"))
        {
            mTitle = bundle.getString("title");
        }
        if(bundle.containsKey("type")){
        	mType = bundle.getInt("type");
        }
    }

    @Override
    protected void initPageView()
    {
        initHeadView();
    }

    private void initHeadView()
    {
        mTitleView = (HBTitleView) findViewById(R.id.headpart);
        mTitleView.setTitle(mTitle);
        mTitleView.setLeftImg(R.drawable.fhjt, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    protected void initPageViewListener()
    {
    }

    @Override
    protected void process(Bundle savedInstanceState)
    {
        addFragment();
    }

    private void addFragment()
    {
        // mTitleView is set in initPageView; if that has not run yet, the fragment receives null.
        MarketMoreFragment fragment = MarketMoreFragment.getInstance_3(mType, mTitleView);
        // A fragment restored from saved state is kept (getInstance_3 has handed it the title
        // view) instead of adding another copy.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

	@Override
	protected boolean checkGesturePwdLockValid()
	{
		return  false ;
	};
	
	/**
	 * Gives other code the same title bar that is handed to the fragment.
	 */
	public HBTitleView getTitleView()
	{
		return  mTitleView ;
	}
}
