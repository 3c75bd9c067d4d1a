/*
 * Hosts a single FundMoreFragment of type 2 in R.id.container beneath a title bar whose text comes
 * from the "title" extra. The title view is found in initPageView, handed to the fragment in
 * process, and exposed to other code through getTitleView.
 */
package com.melrelix.hbstockwarning;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melrelix.hbstockwarning.fragment.FundMoreFragment;
import com.melrelix.hbstockwarning.view.HBTitleView;

public class FundMoreIndexActivity extends BaseActivity
{

    public static final String TAG = "FundMoreIndexActivity";
    public static final int CONTENT_TYPE_DOWN = 1;
    private String mTitle = "";
    private String mUrlParam;
    private HBTitleView mTitleView;

    @Override
    protected int initPageLayoutID()
    {
        return R.layout.activity_fund_more_index;
    }

    @Override
    protected void initFields()
    {
        // Extras have to exist here too; a missing "title" keeps the header text empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("title"))
        {
            mTitle = bundle.getString("title");
        }
    }

    @Override
    protected void initPageView()
    {
        initHeadView();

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

    private void initHeadView()
    {
        mTitleView = (HBTitleView) findViewById(R.id.headpart);
        mTitleView.setTitle(mTitle);
        mTitleView.setLeftImg(R.drawable.fhjt, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                FundMoreIndexActivity.this.finish();
            }
        });
    }

    /**
     * Needs mTitleView to be set by initHeadView already, because the fragment is created with it.
     */
    private void addFragment()
    {
        // 获取FragmentManager对象,也就是Fragment管理器
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 开启一个事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 调用add方法向activity中添加一个Fragment
        FundMoreFragment fundMoreFragment = FundMoreFragment.getInstance(2, mTitleView);
        // getInstance also hands mTitleView to a fragment restored from saved state, as the title
        // view is kept in a static field, so the check comes after it.
        if (fragmentManager.findFragmentById(R.id.container) != null)
        {
            return;
        }
        transaction.add(R.id.container, fundMoreFragment);
        // A fragment is added only when the container does not already hold one.
        transaction.commit();
    }
    
    /**
     * Returns null until initHeadView has run.
     */
    public HBTitleView getTitleView()
    {
    	return mTitleView;
    }

    @Override
	protected boolean checkGesturePwdLockValid()
	{
		return false;
	}

}
