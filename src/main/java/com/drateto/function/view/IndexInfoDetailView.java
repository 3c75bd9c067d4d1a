/*
 * A vertical LinearLayout that inflates indexinfo_detail_quote and shows fifteen label and value
 * rows for one QuoteItem. Both constructors run create, which looks up each pair of TextViews and
 * fixes their widths from the screen width that UICalculator.getWidth reads through the Context,
 * cast to Activity. refreshData then fills every value view with text and a color. Empty string
 * fields show a full-width dash, while volume and amount go through FormatUtility.
 */
package com.drateto.function.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.core.QuoteItem;
import com.drateto.core.disklrucache.L;
import com.drateto.core.util.FormatUtility;
import com.drateto.finance.R;
import com.drateto.variable.skin.object.SkinKey;
import com.drateto.variable.utility.STKItemUtility;
import com.drateto.variable.utility.SkinUtility;
import com.drateto.variable.utility.UICalculator;

public class IndexInfoDetailView extends LinearLayout 
{
	/**
	 * Every row has an mText_* label from an R.id.text_* view and a value view from an
	 * R.id.index_* view; only the value views are written by refreshData.
	 */
	private Context mContext;
	private TextView mText_lastPrice;
	private TextView mlastPrice;
	private TextView mText_changeRate;
	private TextView mchangeRate;
	private TextView mText_openPrice;
	private TextView mopenPrice;
	private TextView mText_preClosePrice;
	private TextView mpreClosePrice;
	private TextView mText_highPrice;
	private TextView mhighPrice;
	private TextView mText_lowPrice;
	private TextView mlowPrice;
	private TextView mText_volumeRatio;
	private TextView mVolumeRatio;
	private TextView mText_turnoverRate;
	private TextView mturnoverRate;
	private TextView mText_Volume;
	private TextView mVolume;
	private TextView mText_Price;
	private TextView mPrice;
	private TextView mText_buyVolume;
	private TextView mbuyVolume;
	private TextView mText_sellVolume;
	private TextView msellVolume;
	private TextView mText_up;
	private TextView mUp;
	private TextView mText_normal;
	private TextView mNormal;
	private TextView mText_Down;
	private TextView mDown;
	
	/**
	 * Only the value views use this width; each label width is worked out inline in create.
	 */
	private int mWidth;
	
	public IndexInfoDetailView(Context context) 
	{
		super(context);
		this.mContext = context;
		create();
	}
	
	public IndexInfoDetailView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.mContext = context;
		create();
	}
	
	/**
	 * The cast to Activity needs the Context to be an Activity, or the first width lookup throws
	 * ClassCastException. Widths are set once here and not updated if the screen width changes
	 * later.
	 */
	private void create()
	{
		setOrientation( LinearLayout.VERTICAL );
		View.inflate( mContext, R.layout.indexinfo_detail_quote, this );
		// The getWidth result is cast to int before the integer division, so a width of 1082 gives
		// value views 270 and labels 216, the same as for 1080.
		mWidth = (int) UICalculator.getWidth( (Activity)mContext ) / 4;
		//layout1
		mText_lastPrice = (TextView) findViewById( R.id.text_lastPrice );
		mlastPrice = (TextView) findViewById( R.id.index_lastPrice );
		// Labels ask UICalculator for the width again on every row instead of reusing a stored
		// value; the result is the same fifth each time.
		mText_lastPrice.setWidth( (int) UICalculator.getWidth( (Activity)mContext ) / 5 );
		mlastPrice.setWidth( mWidth );
		//layout2
		mText_changeRate = (TextView) findViewById( R.id.text_changeRate );
		mchangeRate = (TextView) findViewById( R.id.index_changeRate );
		mText_changeRate.setWidth( (int) UICalculator.getWidth( (Activity)mContext ) / 5 );
		mchangeRate.setWidth( mWidth );
		//layout3
		mText_openPrice = (TextView) findViewById( R.id.text_openPrice );
		mopenPrice = (TextView) findViewById( R.id.index_openPrice );
		mText_openPrice.setWidth( (int) UICalculator.getWidth( (Activity)mContext ) / 5 );
		mopenPrice.setWidth( mWidth );
		//layout4
		mText_preClosePrice = (TextView) findViewById( R.id.text_preClosePrice );
		mpreClosePrice = (TextView) findViewById( R.id.index_preClosePrice );
		mText_preClosePrice.setWidth( (int) UICalculator.getWidth( (Activity)mContext ) / 5 );
		mpreClosePrice.setWidth( mWidth );
		//layout5
		mText_highPrice = (TextView) findViewById( R.id.text_highPrice );
		mhighPrice = (TextView) findViewById( R.id.index_highPrice );
		mText_highPrice.setWidth( (int) UICalculator.getWidth( (Activity)mContext ) / 5 );
		mhighPrice.setWidth( mWidth );
		//layout6
		mText_lowPrice = (TextView) findViewById( R.id.text_lowPrice );
		mlowPrice = (TextView) findViewById( R.id.index_lowPrice );
		mText_lowPrice.setWidth( (int) UICalculator.getWidth( (Activity)mContext ) / 5 );
		mlowPrice.setWidth( mWidth );
		//layout7
		mText_volumeRatio = (TextView) findViewById( R.id.text_volumeRatio );
		mVolumeRatio = (TextView) findViewById( R.id.index_volumeRatio );
		mText_volumeRatio.setWidth( (int) UICalculator.getWidth( (Activity)mContext ) / 5 );
		mVolumeRatio.setWidth( mWidth );
		//layout8
		mText_turnoverRate = (TextView) findViewById( R.id.text_turnoverRate );
		mturnoverRate = (TextView) findViewById( R.id.index_turnoverRate );
		mText_turnoverRate.setWidth( (int) UICalculator.getWidth( (Activity)mContext ) / 5 );
		mturnoverRate.setWidth( mWidth );
		//layout9
		mText_Volume = (TextView) findViewById( R.id.text_Volume );
		mVolume = (TextView) findViewById( R.id.index_Volume );
		mText_Volume.setWidth( (int) UICalculator.getWidth( (Activity)mContext ) / 5 );
		mVolume.setWidth( mWidth );
		//layout10
		mText_Price = (TextView) findViewById( R.id.text_Price );
		mPrice = (TextView) findViewById( R.id.index_Price );
		mText_Price.setWidth( (int) UICalculator.getWidth( (Activity)mContext ) / 5 );
		mPrice.setWidth( mWidth );
		//layout11
		mText_buyVolume = (TextView) findViewById( R.id.text_buyVolume );
		mbuyVolume = (TextView) findViewById( R.id.index_buyVolume );
		mText_buyVolume.setWidth( (int) UICalculator.getWidth( (Activity)mContext ) / 5 );
		mbuyVolume.setWidth( mWidth );
		//layout12
		mText_sellVolume = (TextView) findViewById( R.id.text_sellVolume );
		msellVolume = (TextView) findViewById( R.id.index_sellVolume );
		mText_sellVolume.setWidth( (int) UICalculator.getWidth( (Activity)mContext ) / 5 );
		msellVolume.setWidth( mWidth );
		//layout13
		mText_up = (TextView) findViewById( R.id.text_up );
		mUp = (TextView) findViewById( R.id.index_up );
		mText_up.setWidth( (int) UICalculator.getWidth( (Activity)mContext ) / 5 );
		mUp.setWidth( mWidth );
		//layout14
		mText_normal = (TextView) findViewById( R.id.text_normal );
		mNormal = (TextView) findViewById( R.id.index_normal );
		mText_normal.setWidth( (int) UICalculator.getWidth( (Activity)mContext ) / 5 );
		mNormal.setWidth( mWidth );
		//layout15
		mText_Down = (TextView) findViewById( R.id.text_Down );
		mDown = (TextView) findViewById( R.id.index_Down );
		mText_Down.setWidth( (int) UICalculator.getWidth( (Activity)mContext ) / 5 );
		mDown.setWidth( mWidth );
	}

	/**
	 * mStk must not be null, since the null checks cover only the views. TextUtils.isEmpty is true
	 * for both null and "", so either shows the dash. Several value colors come from
	 * STKItemUtility.formatColor with the previous close as the first argument.
	 */
	public void refreshData(QuoteItem mStk)
	{
		//layout1
		if( mlastPrice != null )
		{
			// The last price color comes from formatColor on the previous close and the last
			// price; open and high use the same pattern with their own price.
			mlastPrice.setTextColor( STKItemUtility.formatColor( mStk.preClosePrice , mStk.lastPrice ) );
			mlastPrice.setText( TextUtils.isEmpty( mStk.lastPrice ) ? "－":mStk.lastPrice );
		}
		
		//layout2
		if( mchangeRate != null )
		{
			// The change rate gets the fixed skin color Z11, the same key as the buy volume row,
			// rather than one derived from the price.
			mchangeRate.setTextColor( SkinUtility.getColor( SkinKey.Z11 ) );
			mchangeRate.setText( TextUtils.isEmpty( mStk.changeRate ) ? "－":mStk.changeRate );
		}
		
		//layout3
		if( mopenPrice != null )
		{
			mopenPrice.setTextColor( STKItemUtility.formatColor( mStk.preClosePrice , mStk.openPrice ) );
			mopenPrice.setText( TextUtils.isEmpty( mStk.openPrice ) ? "－":mStk.openPrice );
		}
		
		//layout4
		if( mpreClosePrice != null )
		{
			// Z06 is shared by previous close, volume ratio, turnover rate and the flat count.
			mpreClosePrice.setTextColor( SkinUtility.getColor( SkinKey.Z06 ) );
			mpreClosePrice.setText( TextUtils.isEmpty( mStk.preClosePrice ) ? "－":mStk.preClosePrice );
		}
		
		//layout5
		if( mhighPrice != null )
		{
			mhighPrice.setTextColor( STKItemUtility.formatColor( mStk.preClosePrice , mStk.highPrice ) );
			mhighPrice.setText( TextUtils.isEmpty( mStk.highPrice ) ? "－":mStk.highPrice );
		}
		
		//layout6
		if( mlowPrice != null )
		{
			// Unlike the high price, the low price does not go through formatColor and always uses
			// Z12, the key also used for sell volume and the down count.
			mlowPrice.setTextColor( SkinUtility.getColor( SkinKey.Z12 ) );
			mlowPrice.setText( TextUtils.isEmpty( mStk.lowPrice ) ? "－":mStk.lowPrice );
		}
		
		//layout7
		if( mVolumeRatio != null )
		{
			mVolumeRatio.setTextColor( SkinUtility.getColor( SkinKey.Z06 ) );
			mVolumeRatio.setText( TextUtils.isEmpty( mStk.volumeRatio ) ? "－":mStk.volumeRatio );
		}
		
		//layout8
		if( mturnoverRate != null )
		{
			mturnoverRate.setTextColor( SkinUtility.getColor( SkinKey.Z06 ) );
			mturnoverRate.setText( TextUtils.isEmpty( mStk.turnoverRate ) ? "－":mStk.turnoverRate );
		}
		
		//layout9
		if( mVolume != null )
		{
			// Volume and amount get no dash fallback here; FormatUtility decides how to show them,
			// and volume also takes market and subtype.
			mVolume.setTextColor( SkinUtility.getColor( SkinKey.Z13 ) );
			mVolume.setText( FormatUtility.formatVolume(mStk.volume, mStk.market, mStk.subtype) );
		}
		
		//layout10
		if( mPrice != null )
		{
			mPrice.setTextColor( SkinUtility.getColor( SkinKey.Z13 ) );
			// L.d logs the raw amount on each refresh before it is formatted.
			L.d(mStk.amount);
			mPrice.setText( FormatUtility.formatAmount(mStk.amount ) );
		}
		
		//layout11
		if( mbuyVolume != null )
		{
			mbuyVolume.setTextColor( SkinUtility.getColor( SkinKey.Z11 ) );
			mbuyVolume.setText( TextUtils.isEmpty( mStk.buyVolume ) ? "－":mStk.buyVolume );
		}
		
		//layout12
		if( msellVolume != null )
		{
			msellVolume.setTextColor( SkinUtility.getColor( SkinKey.Z12 ) );
			msellVolume.setText( TextUtils.isEmpty( mStk.sellVolume ) ? "－":mStk.sellVolume );
		}
		
		//layout13
		if( mUp != null )
		{
			// The up count takes its color from the same previous close and high price pair as the
			// high price row, not from its own count.
			mUp.setTextColor( STKItemUtility.formatColor( mStk.preClosePrice , mStk.highPrice ) );
			mUp.setText( TextUtils.isEmpty( mStk.upCount ) ? "－":mStk.upCount );
		}
		
		//layout14
		if( mNormal != null )
		{
			mNormal.setTextColor( SkinUtility.getColor( SkinKey.Z06 ) );
			mNormal.setText( TextUtils.isEmpty( mStk.sameCount ) ? "－":mStk.sameCount );
		}
		
		//layout15
		if( mDown != null )
		{
			mDown.setTextColor( SkinUtility.getColor( SkinKey.Z12 ) );
			mDown.setText( TextUtils.isEmpty( mStk.downCount ) ? "－":mStk.downCount );
		}
	}
}
