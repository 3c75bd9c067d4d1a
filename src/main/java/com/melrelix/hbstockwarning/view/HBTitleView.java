/*
 * Builds a title bar from an inflated layout that holds a title, a subtitle, optional left and
 * right images or text, a progress bar and a button that opens or closes a popup grid called the
 * fast menu. Setters return this so calls can be chained. Each setter shows its part only for a
 * nonzero resource or usable text, and a right-side element also reveals the right container. The
 * popup is built on the first show from parallel arrays indexed by grid position. A tap on an item
 * closes the popup, routes the item's command id to an activity and logs an analytics event.
 */
package com.melrelix.hbstockwarning.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melrelix.hbstockwarning.CondiOrderAllListActivity;
import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.OrderListActivity;
import com.melrelix.hbstockwarning.OrdinaryTradeActivity;
import com.melrelix.hbstockwarning.PropertyHoldingListActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.RevokeOrderlistActivity;
import com.melrelix.hbstockwarning.TransferAcountActivity;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.ScreenUtil;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.TradeNopermissionDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HBTitleView extends LinearLayout {
	private static final String TAG = "HBTitleView";
	private Context mContext;
	private View mMainView;
	private TextView title, subTitle;
	private ImageView titlesubicon_img;
	private RelativeLayout leftPart;
	private ImageView leftImg;
	private TextView leftText;
	private RelativeLayout rightPart;
	private ImageView rightImg, iv_right_two;
	private TextView rightText;
	private ProgressBar progressbar;
	private ImageView openfastmenu_butt;

	/**
	 * Handler() binds to the Looper of the thread that creates the view, so the progress changes
	 * posted through it run on that thread.
	 */
	private Handler mHandler = new Handler();
	private PopupWindow popupWindow;
	private View popView;
	private GridView gridView;
	/**
	 * Built by initFastmenuAdapter, one row per grid cell; the item click listener reads "cmdid"
	 * from the row at the clicked position.
	 */
	private List<Map<String, Object>> fastmenulist;
	/**
	 * The activity used to inflate the popup, read preferences and start screens; it is set by
	 * either setFastMenuEnabled overload and by initPopupWindow.
	 */
	private Activity baseActivity;

	private View.OnClickListener openFastMenuButt_clk = new View.OnClickListener() {
		public void onClick(View v) {
			HBECLog.d(TAG,"openFastMenuButt_clk onClick");

			boolean showflg=(popupWindow != null)&&(popupWindow.isShowing());
			if(showflg){
				closePopupFastMenu();
			}else{
				showPopupFastMenu();
			}
		}
	};
	// command ids: 4 transfer, 5 holding, 6 order list, 3 conditional order, 7 buy, 8 sell, 2 cancel order
	private final int[] fastmenu_cmdids = { 4,5,6,3,7,8,2};
	private final String[] fastmenu_names = {"银证转账","持仓", "交易记录","条件单","买入","卖出","撤单"};
	private final int[] fastmenu_image_selids = {
			R.drawable.fastmenu_rank2sec_sel,
			R.drawable.fastmenu_myholding_sel,
			R.drawable.fastmenu_translog_sel,
			R.drawable.fastmenu_conditional_order_sel,
			R.drawable.fastmenu_buy_sel,
			R.drawable.fastmenu_sell_sel,
			R.drawable.fastmenu_cancelorder_sel
	};
	private String[] UmengLabel={"FMRankToSec","FMHolding","FMTransLog","FMCondition","FMBuy","FMSell","FMRevoke"};

	/**
	 * Set when a cell shows the new-feature badge. closePopupFastMenu then drops the popup so the
	 * next show rebuilds the adapter and reads the preference again.
	 */
	private boolean forcerefresh_flg=false;

	public HBTitleView(Context context) {
		super(context);
		init(context);
	}

	public HBTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		initViews();
		// This calls the one-argument overload, which casts mContext to Activity, so the view must
		// be created with an Activity context.
		setFastMenuEnabled(true);
	}

	/**
	 * 初始化频道整体内容
	 */
	private void initViews() {
		LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The layout is inflated with no parent, so its own root params are not applied; the
		// match-width params are set just below.
		mMainView = LayoutInflater.from(mContext).inflate(R.layout.title_layout,
				null);
		mMainView.setLayoutParams(params);
		addView(mMainView);
		initMainView(mMainView);
	}

	/**
	 * 初始化频道主体部分
	 *
	 * @param mainview
	 */
	private void initMainView(View mainview) {
		title = (TextView) mainview.findViewById(R.id.title_txt);
		subTitle = (TextView) mainview.findViewById(R.id.subtitle_txt);
		titlesubicon_img=(ImageView) mainview.findViewById(R.id.titlesubicon_img);
		leftPart = (RelativeLayout) mainview.findViewById(R.id.leftBtn);
		leftImg = (ImageView) mainview.findViewById(R.id.left_imgbt);
		leftText = (TextView) mainview.findViewById(R.id.left_text);
		rightPart = (RelativeLayout) mainview.findViewById(R.id.rightBtn);
		openfastmenu_butt= (ImageView) mainview.findViewById(R.id.openfastmenu_butt);
		rightImg = (ImageView) mainview.findViewById(R.id.right_imgbt);
		rightText = (TextView) mainview.findViewById(R.id.right_text);
		iv_right_two=(ImageView) mainview.findViewById(R.id.iv_right_two);
		progressbar = (ProgressBar) mainview.findViewById(R.id.progressbar);

		// The starting state hides every optional part until a setter is called. INVISIBLE keeps
		// the sub-icon's space in the layout, while GONE removes it.
		title.setText("");
		subTitle.setText("");
		titlesubicon_img.setVisibility(INVISIBLE);
		rightPart.setVisibility(GONE);
		leftText.setVisibility(GONE);
		leftImg.setVisibility(GONE);
		rightText.setVisibility(GONE);
		rightImg.setVisibility(GONE);
		iv_right_two.setVisibility(GONE);
		progressbar.setVisibility(GONE);
	}

	/**
	 * A resource of 0 hides only the image and leaves leftPart's visibility as it was; a nonzero
	 * id shows both the image and leftPart.
	 */
	public HBTitleView setLeftImg(int leftimg_res) {
		if (leftImg != null) {
			if (leftimg_res == 0) {
				leftImg.setVisibility(GONE);
			} else {
				leftImg.setImageResource(leftimg_res);
				leftImg.setVisibility(VISIBLE);
				if (leftPart != null) {
					leftPart.setVisibility(VISIBLE);
				}
			}
		}
		return this;
	}

	/**
	 * The listener is attached only for a nonzero resource, so passing 0 keeps any earlier
	 * listener on the hidden image.
	 */
	public HBTitleView setLeftImg(int leftimg_res,
			View.OnClickListener leftimg_onclk) {
		if (leftImg != null) {
			if (leftimg_res == 0) {
				leftImg.setVisibility(GONE);
			} else {
				leftImg.setImageResource(leftimg_res);
				leftImg.setOnClickListener(leftimg_onclk);
				leftImg.setVisibility(VISIBLE);
				if (leftPart != null) {
					leftPart.setVisibility(VISIBLE);
				}
			}
		}
		return this;
	}

	public HBTitleView setRightImg(int rightimg_res,
			View.OnClickListener rightimg_onclk) {
		if (rightImg != null) {
			if (rightimg_res == 0) {
				rightImg.setVisibility(GONE);
			} else {
				rightImg.setImageResource(rightimg_res);
				rightImg.setOnClickListener(rightimg_onclk);
				rightImg.setVisibility(VISIBLE);
				if (rightPart != null) {
					rightPart.setVisibility(VISIBLE);
				}
			}
		}
		return this;
	}

	/**
	 * The number is a string resource id, and 0 hides the text.
	 */
	public HBTitleView setRightText(int righttext_res,
			View.OnClickListener righttext_onclk) {
		if (rightText != null) {
			if (righttext_res == 0) {
				rightText.setVisibility(GONE);
			} else {
				rightText.setText(righttext_res);
				rightText.setOnClickListener(righttext_onclk);
				rightText.setVisibility(VISIBLE);
				if (rightPart != null) {
					rightPart.setVisibility(VISIBLE);
				}
			}
		}
		return this;
	}

	public HBTitleView setRightText(String righttext_res, View.OnClickListener righttext_onclk) {
		if (rightText != null) {
			// Null or empty text hides the right text rather than showing a blank one.
			if (StringUtils.isEmpty(righttext_res)) {
				rightText.setVisibility(GONE);
			} else {
				rightText.setText(righttext_res);
				rightText.setOnClickListener(righttext_onclk);
				rightText.setVisibility(VISIBLE);
				if (rightPart != null) {
					rightPart.setVisibility(VISIBLE);
				}
			}
		}
		return this;
	}
	
	public HBTitleView setTitle(int titleresid) {
		String titlestr=mContext.getResources().getString(titleresid);
		setTitle(titlestr);
		return this;
	}

	public HBTitleView setTitle(String titlestr) {
		if (title != null) {
			// A null title leaves the earlier text and visibility unchanged, while an empty string
			// clears the text and still shows the view.
			if (titlestr != null) {
				title.setText(titlestr);
				title.setVisibility(VISIBLE);
			}
		}
		return this;
	}
    
	public HBTitleView setSubTitle(String subtitlestr){
		if (subTitle != null) {
			if (subtitlestr != null) {
				subTitle.setText(subtitlestr);
				subTitle.setVisibility(VISIBLE);
			}
		}
		return this;
	}
	
	
	public HBTitleView setTitleSubIcon(int titlesubicon_resid) {
		if (titlesubicon_img != null) {
			if(titlesubicon_resid==0){
				titlesubicon_img.setVisibility(INVISIBLE);;
			}else{
				titlesubicon_img.setImageResource(titlesubicon_resid);
				titlesubicon_img.setVisibility(VISIBLE);
			}
		}
		return this;
	}
	
	/**
	 * Use this overload when the view's context is not the activity that should host the popup.
	 * Passing false only hides the button and removes its listener; rightPart stays as it was.
	 */
	public HBTitleView setFastMenuEnabled(boolean enabledflg,
										  Activity base) {
		HBECLog.d(TAG, " setFastMenuEnabled enabledflg:" + enabledflg);
		baseActivity = base;
		if (openfastmenu_butt != null) {
			openfastmenu_butt.setVisibility((enabledflg)?VISIBLE:GONE);
			if(enabledflg){
				openfastmenu_butt.setImageResource(R.drawable.popupmenu_open);
				openfastmenu_butt.setOnClickListener(openFastMenuButt_clk);
				if (rightPart != null) {
					rightPart.setVisibility(VISIBLE);
				}
			}else{
				openfastmenu_butt.setOnClickListener(null);
			}
		}
		return this;
	}

	/**
	 * This hides the whole right container regardless of whether the fast menu is enabled. Any
	 * later setter that shows a right-side element makes it visible again.
	 */
	public HBTitleView hideFastMenu(){
		rightPart.setVisibility(View.GONE);
		return this;
	}

	public HBTitleView setFastMenuEnabled(boolean enabledflg) {
		HBECLog.d(TAG, " setFastMenuEnabled enabledflg:" + enabledflg);
		baseActivity = (Activity)mContext;
		if (openfastmenu_butt != null) {
			openfastmenu_butt.setVisibility((enabledflg)?VISIBLE:GONE);
			if(enabledflg){
				openfastmenu_butt.setImageResource(R.drawable.popupmenu_open);
				openfastmenu_butt.setOnClickListener(openFastMenuButt_clk);
				if (rightPart != null) {
					rightPart.setVisibility(VISIBLE);
				}
			}else{
				openfastmenu_butt.setOnClickListener(null);
			}
		}
		return this;
	}

	private void initPopupWindow(Activity base) {
		HBECLog.d(TAG, " initPopupWindow");
		baseActivity = base;
		popView = base.getLayoutInflater().inflate(R.layout.popupfastmenu, null);
		// The final true makes the popup focusable, so the back key and touches outside it can
		// dismiss it.
		popupWindow = new PopupWindow(popView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true); //宽->满屏宽，高为实际高度
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置窗口外可点击

		popupWindow.setAnimationStyle(R.style.popupfastmenu_animation);
		// Every dismissal, including a tap outside or the back key, resets the toggle icon here.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				openfastmenu_butt.setImageResource(R.drawable.popupmenu_open);
			}
		});

		View envelop_txt=popView.findViewById(R.id.envelop_txt);
		gridView = (GridView) popView.findViewById(R.id.gridview);

		envelop_txt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closePopupFastMenu();
			}
		});

		// The adapter is built only when the popup is created, so the badge state is read once per
		// popup instance.
		gridView.setAdapter(initFastmenuAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row at the clicked position supplies the command; a row without "cmdid"
				// makes the click do nothing.
				Object cmdid_obj = fastmenulist.get(position).get("cmdid");
				if (cmdid_obj != null) {
					closePopupFastMenu();
					gotoActivityByFastMenuId((Integer) cmdid_obj);

					// The event label is chosen by grid position from UmengLabel, so it stays
					// correct only while that array matches the order of the menu.
					MobclickAgent.onEvent(mContext, UmengLabel[position]);
				}
			}
		});
	}

	/**
	 * SimpleAdapter binds "name" to R.id.name as text, and binds the int drawable ids under
	 * "image_selid" and "newfunction_id" to the image views. A newfunction_id of 0 leaves the
	 * badge image empty.
	 */
	private ListAdapter initFastmenuAdapter() {
		fastmenulist = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < fastmenu_names.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", fastmenu_names[i]);
			map.put("image_selid", fastmenu_image_selids[i]);
			map.put("cmdid", fastmenu_cmdids[i]);
			int newfunction_id=getFastmenuNewFlgs(fastmenu_cmdids[i]);
			map.put("newfunction_id", newfunction_id);
			fastmenulist.add(map);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(
				mContext,
				fastmenulist,
				R.layout.popupfastmenu_item,
				new String[] { "name", "image_selid","newfunction_id" },
				new int[] { R.id.name, R.id.image,R.id.newfunction });
		return simpleAdapter;
	}
	/**
	 * Only cmdid 3 can return a badge. It returns R.drawable.newfunction while the stored
	 * "condiorder_used" value is false or absent, and 0 otherwise.
	 */
	private int getFastmenuNewFlgs(int cmdid){
		int fastmenu_newfunction_imgid=0;
		if(cmdid==3){
			boolean existflg=(boolean)SPUtils.get(baseActivity,"condiorder_used",false);
			HBECLog.d(TAG, " FASTMENU_CONDITIONAL_ORDER existflg:"+existflg);
			if(!existflg){
				fastmenu_newfunction_imgid=R.drawable.newfunction;
				forcerefresh_flg=true;
			}
		}
		return fastmenu_newfunction_imgid;
	}

	public void showPopupFastMenu() {
		HBECLog.d(TAG, " showPopupFastMenu popupWindow:"+(popupWindow != null));
		// If the popup is already open, only the icon is refreshed; the popup is not shown a
		// second time.
		if (popupWindow != null && popupWindow.isShowing()) {
			openfastmenu_butt.setImageResource(R.drawable.popupmenu_cancel);
		}else {
			// The popup is created lazily, and only when an activity is known. If baseActivity is
			// null, nothing is shown.
			if(popupWindow==null && baseActivity != null) {
				initPopupWindow(baseActivity);
			}
			if(popupWindow != null){
				MyApplication.getInstance().setCurrTitleView(this);

				int[] location={0,0};
				getLocationOnScreen(location);
				DisplayMetrics dm=ScreenUtil.getDisplayMetrics(baseActivity);;
				// Worked example: a bar at screen y=75 that is 120 px tall on a 1920 px screen
				// gives a popup 1920-(75+120)=1725 px high, placed at y=195 just under the bar.
				popupWindow.setHeight(dm.heightPixels-(location[1]+this.getHeight())); //高->全屏高-当前页面的标题栏高度(绝对位置+高度)
				popupWindow.showAtLocation(this, Gravity.NO_GRAVITY,
						location[0], location[1]+this.getHeight());

				openfastmenu_butt.setImageResource(R.drawable.popupmenu_cancel);
			}
		}
	}

	public void closePopupFastMenu(){
		HBECLog.d(TAG, " closePopupFastMenu  popupWindow:"+(popupWindow != null));
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			// The icon is reset here as well as in onDismiss, because the popup may already be
			// hidden, in which case dismiss is not called.
			openfastmenu_butt.setImageResource(R.drawable.popupmenu_open);

			if(forcerefresh_flg){
				// Dropping the popup while a badge is shown forces the next showPopupFastMenu to
				// rebuild it and check the preference again.
				popupWindow=null;
				forcerefresh_flg=false;
			}
		}
	}

	/**
	 * The checks run in order. Guest mode always opens login, whatever the cmdid. Next, an account
	 * that is not related blocks every command except 3. Otherwise the cmdid picks a screen, and
	 * an unknown id starts nothing.
	 */
	protected void gotoActivityByFastMenuId(int cmdid){
		boolean isguestmode_new=UnifyDataController.isGuestMode();

		HBECLog.d(TAG, " gotoActivityByFastMenuId:"+cmdid+" isguestmode_new:"+isguestmode_new);
		if(UnifyDataController.isGuestMode()){
			LoginActivity.showLoginActivity(baseActivity);
			MyApplication.gesturepwd_init_after_logined_flg = false;
		}else if (!(cmdid == 3) && UnifyDataController.IsNotRelatedAccount()) {
			TradeNopermissionDialogUtil.showNoAccountRelateDialog(baseActivity, false);
		}else{
			Intent intent=null;
			switch(cmdid){
				case 4:
					intent = new Intent(baseActivity, TransferAcountActivity.class);
					break;
				case 5:
					intent = new Intent(baseActivity, PropertyHoldingListActivity.class);
					break;
				case 6:
					intent = new Intent(baseActivity, OrderListActivity.class);
					break;
				case 3:
					intent = new Intent(baseActivity, CondiOrderAllListActivity.class);
					break;
				case 7:
					intent = OrdinaryTradeActivity.getBuyIntent(baseActivity);
					break;
				case 8:
					intent = OrdinaryTradeActivity.getSellIntent(baseActivity);
					break;
				case 2:
					intent = new Intent(baseActivity, RevokeOrderlistActivity.class);
					break;
				default:
					break;
			}
			if(intent!=null){
				// Every launched screen receives the command id and a flag saying it was opened
				// from the fast menu.
				intent.putExtra("cmdid", cmdid);
				intent.putExtra("isfromfastmenu", true);
				baseActivity.startActivity(intent);
				HBECLog.d(TAG,"gotoActivityByFastMenuId with intent:"+intent.toString());
			}
		}
	}

	/**
	 * rightPart is shown at once and again inside the posted task. The bar is reset to determinate
	 * progress at 0 out of 100 when the task runs.
	 */
	public HBTitleView startProgressShow() {
		if (rightPart != null) {
			rightPart.setVisibility(VISIBLE);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressbar != null) {
					progressbar.setIndeterminate(false);
					progressbar.setMax(100);
					progressbar.setProgress(0);
					progressbar.setVisibility(VISIBLE);
					if (rightPart != null) {
						rightPart.setVisibility(VISIBLE);
					}
				}
			}
		});
		return this;
	}

	/**
	 * Only the progress bar is hidden; rightPart stays visible.
	 */
	public HBTitleView stopProgressShow() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressbar != null) {
					progressbar.setVisibility(GONE);
				}
			}
		});
		return this;
	}
	
	public TextView getTitleTextView(){
		return title;
	}

	public String getSubTitleText() {
		// This relies on the subtitle view having been found in the layout; unlike the setters, it
		// has no null check.
		return subTitle.getText().toString();
	}

	/**
	 * The view is shown and the listener attached even for resId 0, in which case the image
	 * already in the view stays.
	 */
	public HBTitleView showRightTwo(int resId, View.OnClickListener add_onclk) {
		if (null != iv_right_two) {
			iv_right_two.setVisibility(VISIBLE);
			iv_right_two.setOnClickListener(add_onclk);
			if (0 != resId) {
				iv_right_two.setImageResource(resId);
			}
		}
		return this;
	}

	/**
	 * @param text
	 * @param onclk
	 * @return
	 */
	public HBTitleView setConditionRightText(String text, View.OnClickListener onclk) {
		// Null text changes nothing. Otherwise the fast menu button is hidden, but rightPart's
		// visibility is not changed here.
		if(null != rightText && null != text) {
			rightText.setText(text);
			rightText.setVisibility(VISIBLE);
			rightText.setOnClickListener(onclk);
			openfastmenu_butt.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 置灰 or 恢复点击
	 * @param enabled
	 * @return
	 */
	public HBTitleView setConditionRightTextEnabled(boolean enabled) {
		// When disabled, the text ignores clicks and is drawn in the muted color; enabling it
		// restores the white color and clickability.
		if (!enabled) {
			rightText.setTextColor(Color.parseColor("#87AEF9"));
			rightText.setEnabled(enabled);
			rightText.setAlpha(35f);
		} else {
			rightText.setTextColor(Color.parseColor("#FFFFFFFF"));
			rightText.setEnabled(enabled);
		}
		return this;
	}

	/**
	 * titleView的leftText
	 * @param text
	 * @param onclk
	 * @return
	 */
	public HBTitleView setLiftText(String text, View.OnClickListener onclk) {
		// Null text changes nothing, and leftPart's visibility is not changed here.
		if (null != leftText && null != text) {
			leftText.setText(text);
			leftText.setVisibility(View.VISIBLE);
			leftText.setOnClickListener(onclk);
		}
		return this;
	}

}
