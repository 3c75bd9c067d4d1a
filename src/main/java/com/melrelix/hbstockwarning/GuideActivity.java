/*
 * Shows the guide layout on a white status bar with no fields, views or listeners to set up, and
 * answers false to checkGesturePwdLockValid.
 */
package com.melrelix.hbstockwarning;

public class GuideActivity extends BaseActivity
{

	@Override
	protected int initPageLayoutID()
	{
		return R.layout.activity_guide;
	}

	@Override
	protected void initFields() {
		
	}

	@Override
	protected void initPageView() {
		
	}

	@Override
	protected void initPageViewListener() {
		
	}
	
	@Override
	protected int getStatusColor()
	{
		return (R.color.white);
	}
	
	@Override
	protected boolean checkGesturePwdLockValid()
	{
		return  false ;
	}
}
