/*
 * Lets the user edit price-rise, price-fall, change-percent and (for index securities only)
 * open/close alerts for one security held by WarningSettingActivity, and submits the changes
 * through CommonDao. Each resume queries the saved strategies, and the response fills the *_set
 * fields and the controls. Typing and toggling then build the matching *_set_new beans through
 * onValueTextChanged, onCheckedChanged and updateWarningSetChange. Saving compares each old/new
 * pair in checkSetChangeState, turns every bean that survives into a request map and sends the
 * batch, or first asks to enable push when the stored push_forbid flag is set. Text that needs
 * rewriting is posted to MyHandler so it is written on the main looper 200 ms later, and a popup
 * above the rise or fall box shows the distance from the current price.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.WarningSettingActivity;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.ResponseBean;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.WarnStrategyBean;
import com.melrelix.hbstockwarning.bean.WarnStrategyQueryDataRsp;
import com.melrelix.hbstockwarning.common.CommonDao;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.PushSettingHelper;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.melrelix.hbstockwarning.view.PushForbidDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on the edits, the save button and the background, focus changes of the edits, and
 * check changes of the toggles; all of these are wired in initViewListener.
 */
public class WarningSettingFragment extends BaseFragment implements android.view.View.OnClickListener,
        android.view.View.OnFocusChangeListener,CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "WarningSettingFragment";
	private String userId;
	private String deviceId;
	private String unit;
	/**
	 * Request maps from the last save attempt, kept as a field because the push-enable dialog
	 * sends the same list again later.
	 */
	private List<HashMap> list;
	/**
	 * A single popup reused for both price edits; focusEdit is the edit it was last shown over.
	 */
	private PopupWindow pop = null;
	private View allpart;
	private View popview;
	private EditText warning_rise_edit;
	private EditText warning_fall_edit;
	private EditText warning_changepercent_edit;
	private ToggleButton warning_rise_togglebt;
	private ToggleButton warning_fall_togglebt;
	private ToggleButton warning_changepercent_togglebt;
	private ToggleButton warning_openclose_togglebt;
	private EditText focusEdit = null;
	private TextView pop_text;
	private TextView warning_rise_hint;
	private TextView warning_fall_hint;
	private TextView warning_currprice_txt;
	private TextView warning_currprice_hint;
	private TextView warning_stockname_txt;
	private TextView warning_stockcode_txt;
	private TextView warning_changepercent_txt;
	private TextView warning_rise_unit;
	private TextView warning_fall_unit;
	private Button warning_save_bt;
	private WarningSettingActivity mBase;
	/**
	 * Strategies as last loaded from the server, null when no record exists; checkSetChangeState
	 * compares the *_new beans against them.
	 */
	private WarnStrategyBean rise_set;
	private WarnStrategyBean fall_set;
	private WarnStrategyBean changepercent_set;
	private WarnStrategyBean openclose_set;
	/**
	 * Edited strategies; they stay disabled (isEnable false) until updateWarningSetChange first
	 * fills them, and checkSetChangeState relies on that flag.
	 */
	private WarnStrategyBean rise_set_new = new WarnStrategyBean();
	private WarnStrategyBean fall_set_new = new WarnStrategyBean();
	private WarnStrategyBean changepercent_set_new = new WarnStrategyBean();
	private WarnStrategyBean openclose_set_new = new WarnStrategyBean();
	private float changesPercent;
	private float stockPrice;
	private View divider;
	private View warning_openclose_part;
	private PushForbidDialog mDialog;
	/**
	 * Change-percent and open/close are each saved as an up record and a down record, so both
	 * server ids are kept here and reapplied in onSaveAllWarningSet.
	 */
	private int risechangepercent_warnId = 0;
	private int fallchangepercent_warnId = 0;
	private int open_openclose_warnId = 0;
	private int close_openclose_warnId = 0;
	public static final int MSGID_UPDATE_WARNINGTEXT = 1;
	/**
	 * Text from before the current edit, captured in beforeTextChanged and restored when the input
	 * grows past 8 characters.
	 */
	private String rise_edit_oldstr;
	private String fall_edit_oldstr;
	private String changepercent_edit_oldstr;
	/**
	 * Pending replacement text that MyHandler reads when its delayed message arrives.
	 */
	private String rise_edit_tempstr;
	private String fall_edit_tempstr;
	private String changepercent_edit_tempstr;
	private MyHandler myHandler; 
	/**
	 * Set once a save succeeds; query_listener then finishes the activity instead of refreshing,
	 * and clears the flag after the response.
	 */
	private boolean warningstrategy_setchange_flg = false;
	/**
	 * Stays false until an edit is clicked, so focus changes before that never open the popup, and
	 * updateWarningSetChange does not show it either.
	 */
	private boolean clicked_first_flg = false;

	/**
	 * Type codes passed to showPop, setPop_text and onValueEditClicked to choose the popup text.
	 */
	public static final int WarnStrategySetId_Rise = 1;
	public static final int WarnStrategySetId_Fall = 2;
	public static final int WarnStrategySetId_ChangePercent = 3;

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast assumes the host is WarningSettingActivity; its fields (stock code, price,
		// security type) feed the whole fragment.
		mBase = (WarningSettingActivity) activity;
		userId = UnifyDataController.getUserId();
		deviceId = MyApplication.deviceId;
		// The handler is bound to the activity's main looper, so posted text updates run on the UI
		// thread.
		myHandler= new MyHandler(mBase.getMainLooper());
	}


	@Override
	protected int initLayoutID() {
		return R.layout.fragment_warning_setting;
	}

	@Override
	protected void initView(View rootView) {
		initHeadView(rootView);
		// Current price and change percent arrive as strings, and the last character of the
		// percent is dropped before parsing, e.g. "1.23%" gives 1.23. If parsing fails the floats
		// keep 0, so no plus sign is shown and setPop_text skips its text because stockPrice is
		// not above 0.
		try {
			stockPrice = Float.parseFloat(mBase.currentPrice);
			changesPercent = Float.parseFloat(
					mBase.changesPercent.substring(0, mBase.changesPercent.length() - 1));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		warning_stockname_txt = (TextView) rootView.findViewById(R.id.warning_stockname_txt);
		warning_stockcode_txt = (TextView) rootView.findViewById(R.id.warning_stockcode_txt);
		warning_changepercent_txt = (TextView) rootView.findViewById(R.id.warning_changepercent_txt);
		warning_currprice_txt = (TextView) rootView.findViewById(R.id.warning_currprice_txt);
		warning_stockname_txt.setText(mBase.stockname);
		warning_stockcode_txt.setText(mBase.stockcode+"."+mBase.exchange);
		StringBuilder sb = new StringBuilder();
		// Only a positive change gets an explicit plus, because a negative string already carries
		// its minus.
		if(changesPercent > 0){
			sb.append("+");
		}
		sb.append(mBase.changesPercent);
		warning_changepercent_txt.setText(sb.toString());


		warning_currprice_txt.setText(mBase.currentPrice);
		warning_currprice_hint = (TextView) rootView.findViewById(R.id.warning_currprice_hint);

		warning_rise_hint = (TextView) rootView.findViewById(R.id.warning_rise_hint);
		warning_fall_hint = (TextView) rootView.findViewById(R.id.warning_fall_hint);
		warning_rise_unit = (TextView) rootView.findViewById(R.id.warning_rise_uint);
		warning_fall_unit = (TextView) rootView.findViewById(R.id.warning_fall_uint);


		warning_rise_edit = (EditText) rootView.findViewById(R.id.warning_rise_edit);
		warning_fall_edit = (EditText) rootView.findViewById(R.id.warning_fall_edit);
		warning_changepercent_edit = (EditText) rootView.findViewById(R.id.warning_changepercent_edit);

		warning_rise_togglebt = (ToggleButton) rootView.findViewById(R.id.warning_rise_togglebt);
		warning_fall_togglebt = (ToggleButton) rootView.findViewById(R.id.warning_fall_togglebt);
		warning_changepercent_togglebt = (ToggleButton) rootView.findViewById(R.id.warning_changepercent_togglebt);
		divider =  rootView.findViewById(R.id.divider);
		warning_openclose_part =  rootView.findViewById(R.id.warning_openclose_part);
		warning_openclose_togglebt = (ToggleButton) rootView.findViewById(R.id.warning_openclose_togglebt);

		// Each edit's tag holds its toggle's id, so onValueTextChanged and MyHandler can reach the
		// toggle from the edit alone.
		warning_rise_edit.setTag(Integer.valueOf(warning_rise_togglebt.getId()));
		warning_fall_edit.setTag(Integer.valueOf(warning_fall_togglebt.getId()));
		warning_changepercent_edit.setTag(Integer.valueOf(warning_changepercent_togglebt.getId()));


		warning_save_bt = (Button) rootView.findViewById(R.id.warning_save_bt);

		allpart = rootView.findViewById(R.id.allpart);

		updateWarningHintShow();

		// Greys the toggle and text of any strategy that has not been loaded yet.
		if(rise_set == null){
			warning_rise_togglebt.setChecked(false);
			warning_rise_togglebt.setButtonDrawable(R.drawable.warning_kg_g);
			warning_rise_edit.setTextColor(getResources().getColor(R.color.gray));
		}
		if(fall_set == null){
			warning_fall_togglebt.setChecked(false);
			warning_fall_togglebt.setButtonDrawable(R.drawable.warning_kg_g);
			warning_fall_edit.setTextColor(getResources().getColor(R.color.gray));
		}
		if(changepercent_set == null){
			warning_changepercent_togglebt.setChecked(false);
			warning_changepercent_togglebt.setButtonDrawable(R.drawable.warning_kg_g);
			warning_changepercent_edit.setTextColor(getResources().getColor(R.color.gray));
		}
		// The popup content is inflated once here and reused by showPop.
		popview = LayoutInflater.from(mBase).inflate(R.layout.popview, null);
		warning_rise_edit.addTextChangedListener(new TextWatcher(){

			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
			}

			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count,  
					int after) {  
				// Snapshot taken before the change so that an over-long entry can be rolled back.
				rise_edit_oldstr = s.toString();
			}

			@Override  
			public void afterTextChanged(Editable edt) {
				// Runs after every change, including the ones made by setText in
				// updateWarningStragegySetShow and MyHandler.
				onValueTextChanged(rise_edit_oldstr,warning_rise_edit,warning_rise_togglebt);
			}
		});
		warning_fall_edit.addTextChangedListener(new TextWatcher(){

			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
			}

			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count,  
					int after) {  
				fall_edit_oldstr = s.toString();
			}

			@Override  
			public void afterTextChanged(Editable edt) { 
				onValueTextChanged(fall_edit_oldstr,warning_fall_edit,warning_fall_togglebt);
			}
		});
		warning_changepercent_edit.addTextChangedListener(new TextWatcher(){

			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
			}

			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count,  
					int after) {  
				changepercent_edit_oldstr = s.toString();
			}

			@Override  
			public void afterTextChanged(Editable edt) { 
				onValueTextChanged(changepercent_edit_oldstr,warning_changepercent_edit,warning_changepercent_togglebt);
			}
		});
	}
	/**
	 * The header's back arrow forwards a back key press to the hosting activity; headpart and
	 * mBaseActivity are inherited fields.
	 */
	private void initHeadView(View view) {
		headpart = ((HBTitleView) view.findViewById(R.id.headpart));
		headpart.setTitle(R.string.warning_setting);
		headpart.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回
				mBaseActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
		headpart.setFastMenuEnabled(true, mBaseActivity);
	}
	@Override
	protected void initViewListener() {
		warning_rise_edit.setOnFocusChangeListener(this);
		warning_fall_edit.setOnFocusChangeListener(this);
		warning_changepercent_edit.setOnFocusChangeListener(this);
		warning_rise_edit.setOnClickListener(this);
		warning_fall_edit.setOnClickListener(this);
		warning_changepercent_edit.setOnClickListener(this);
		warning_rise_togglebt.setOnCheckedChangeListener(this);
		warning_fall_togglebt.setOnCheckedChangeListener(this);
		warning_changepercent_togglebt.setOnCheckedChangeListener(this);
		// The open/close toggle gets a listener only for index securities, matching
		// updateWarningHintShow, which hides that row otherwise.
		if(mBase.securityType == StockBean.TYPE_INDEX){
			warning_openclose_togglebt.setOnCheckedChangeListener(this);	
		}
		warning_save_bt.setOnClickListener(this);
		allpart.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {

		// For indexes, the current-value label reads as an index rather than a price.
		if(mBase.securityType == StockBean.TYPE_INDEX){
			warning_currprice_hint.setText("当前指数:");
		}
	}

	@Override
	public void onResumePage() {
		HBECLog.d(TAG,"onResumePage");
		// Each time the page resumes, it shows the loading dialog and reloads the saved
		// strategies; query_listener dismisses the dialog.
		LoadingDialog.ShowDialog(activity);
		CommonDao.selRemind(mBase.stockcode,mBase.securityType,query_listener, errorListener,TAG,activity);
	}
	Response.Listener<String> query_listener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {
			HBECLog.i(TAG,"query_listener onResponse "+response);

			WarnStrategyQueryDataRsp queryresult = JsonUtils.fromJson(response, WarnStrategyQueryDataRsp.class);
			// A null parse result or a result other than "1" leaves the controls untouched.
			if(queryresult != null){
				if(queryresult.getResult().equals("1")){
					// Any successful query marks the optional list as changed and notifies
					// MarketListFragment.
					MyApplication.optional_isChange = true;
					MarketListFragment.onDataChanged();
					try {
						// After a successful save, the reload ends the page instead of refreshing
						// it.
						if(warningstrategy_setchange_flg == true){
							T.showShort(mBase, "提交成功");
							mBase.finish();
						}
						// Controls are updated only while the page is shown, and exceptions in
						// this block are swallowed so the dialog is still dismissed below.
						if (isShowingPage ) {
							updateWarningStrategySet(queryresult.getData());
						}
					} catch (Exception e) {
					}
				}else{
					if(warningstrategy_setchange_flg == true){
						T.showShort(mBase, "提交失败，稍后再试");
					}
				}
			}
			LoadingDialog.dismissDialog();
			if(warningstrategy_setchange_flg == true){
				warningstrategy_setchange_flg =false;
			}
		}
	};
	Response.Listener<String> warningset_listener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {
			HBECLog.i(TAG,"warningset_listener onResponse: " + response);
			ResponseBean bo = JsonUtils.fromJson(response, ResponseBean.class);
			if(bo != null){
				// Success needs both result "1" and a true data flag; the activity then returns
				// RESULT_OK and finishes, and the method returns before the dismiss call below.
				if(bo.getResult().equals("1") && bo.data){
					try {
						warningstrategy_setchange_flg = true;
						T.showShort(mBase, "提交成功");
						mBase.setResult(mBase.RESULT_OK);
						mBase.finish();
						return ;
					} catch (Exception e) {
					}
				}else{
					// Any other parsed answer shows a failure toast, while an unparseable answer
					// shows nothing.
					T.showShort(activity, "提交失败，稍后再试");

				}
			}
			LoadingDialog.dismissDialog();
		}
	};
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			LoadingDialog.dismissDialog();
			// getActivity() is checked because the error can arrive after the fragment has
			// detached.
			if(getActivity() != null){
				T.showDShort(getActivity(), "网络异常");
			}
			HBECLog.i(TAG,error.getMessage());
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView != null){
			// Dispatches by view id to the private overload, which is also called directly with
			// toggle ids taken from edit tags.
			onCheckedChanged(buttonView.getId(),isChecked);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText targetEdit  = null;
		// Only the rise and fall edits are handled; for change-percent, targetEdit stays null and
		// nothing happens.
		int type = WarnStrategySetId_Rise;
		switch (v.getId()) {
		case R.id.warning_rise_edit:
			targetEdit = warning_rise_edit;
			type = WarnStrategySetId_Rise;
			break;
		case R.id.warning_fall_edit:
			targetEdit = warning_fall_edit;
			type = WarnStrategySetId_Fall;
			break;
		case R.id.warning_changepercent_edit:
			break;
		default:
			break;
		}
		HBECLog.i(TAG,"onFocusChange clicked_first_flg:"+clicked_first_flg);
		// The cursor shows only on the focused edit, and gaining focus opens the popup through
		// onValueEditClicked.
		if (clicked_first_flg && targetEdit != null) {
			targetEdit.setCursorVisible(targetEdit.isFocused());
			if(targetEdit.isFocused()){
				onValueEditClicked(targetEdit,type);
			}
			HBECLog.i(TAG," targetEdit: isfocused: "+targetEdit.isFocused()+" id:"+v.getId());
		}
	}

	@Override
	public void onClick(View v) {
		HBECLog.d(TAG, " onClick ");
		switch (v.getId()) {
		case R.id.allpart:
			// Clicking the background hides the keyboard; the rise edit's window token serves
			// because all the edits share one window.
			InputMethodManager imm = (InputMethodManager) mBase
			.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(warning_rise_edit.getWindowToken(), 0);
			break;
		case R.id.warning_rise_edit:
			// Marks that the user has interacted, which enables the popup on later focus and
			// toggle changes.
			clicked_first_flg  = true;
			onValueEditClicked(warning_rise_edit,WarnStrategySetId_Rise);
			break;
		case R.id.warning_fall_edit:
			clicked_first_flg  = true;
			onValueEditClicked(warning_fall_edit,WarnStrategySetId_Fall);
			break;
		case R.id.warning_changepercent_edit:
			clicked_first_flg  = true;
			onValueEditClicked(warning_changepercent_edit,WarnStrategySetId_ChangePercent);
			break;
		case R.id.warning_save_bt:
			onSaveAllWarningSet();
			break;
		default:
			break;
		}
	}
	/**
	 * Shown instead of submitting when push is forbidden; the dialog is built once and reused.
	 */
	private void showSetListEmptyDialog(){
		LoadingDialog.dismissDialog();
		if(mDialog == null){
			mDialog = new PushForbidDialog(getActivity());
			mDialog.setDiloagTitle(R.string.d_tip);
			mDialog.setDiloagContent(R.string.d_open_tip);
			mDialog.setCheckBoxVisibility(View.GONE);
			mDialog.setLeftButton(-1, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			mDialog.setRightButton(R.drawable.d_btn_sure_sel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoadingDialog.ShowDialog(mBase);
					// The same list is sent only after push is enabled, tagged "addStrategy"
					// rather than "setupStrategy"; on failure a toast is shown and the loading
					// dialog is dismissed.
					PushSettingHelper.openPushSettings(mBase,
							new PushSettingHelper.PushSetCallback() {
						@Override
						public void onPushSetSuccess() {
							CommonDao.batchSetupStrategy(deviceId, list, warningset_listener,
									errorListener, "addStrategy", activity);
						}

						@Override
						public void onPushSetFailed() {
							T.showShort(mBase, "开启提醒功能失败，稍后再试");
							LoadingDialog.dismissDialog();
						}
					});
					mDialog.dismiss();
				}
			});
		}
		mDialog.show();
	}

	/**
	 * Builds one request map from a bean plus the security fields of the host activity. warnId is
	 * left out when it is 0, as it is for a bean with no server record, such as a first-time rise
	 * alert. The unit comes from the strategy type and security type as in updateWarningSetChange,
	 * and the percent sign is sent as its written name instead. getStrategyType must not return
	 * null.
	 */
	HashMap TransWarningSetToHashMap(WarnStrategyBean set) {
		HashMap map = new HashMap();
		Integer warnid = set.getWarnId();
		if(warnid != 0){
			map.put("warnId",set.getWarnId());
		}
		map.put("deviceId",deviceId);
		map.put("userId",userId);
		map.put("stockCode",mBase.stockcode);
		map.put("stockName",mBase.stockname);
		map.put("exchange",mBase.exchange);
		map.put("strategyType",set.getStrategyType());
		map.put("deviceType","android");
		map.put("securityType",mBase.securityType);
		map.put("warnValue",set.getWarnValue());
		if(set.getStrategyType().equals("1")){
			if(mBase.securityType ==StockBean.TYPE_FUND || mBase.securityType == StockBean.TYPE_STOCK){
				unit = "元";
			}else{
				unit = "点";
			}
		}else{
			unit = "%";
		}
		map.put("unit",unit.equals("%")?"百分号":unit);
		map.put("upOrDown",set.getUpOrDown());
		map.put("type",set.getType());
		HBECLog.i(TAG,"TransWarningSetToHashMap :"+map.toString());
		return map; 
	}

	@Override
	public void onDestroy() {
		HBECLog.d(TAG,"onDestroy");
		super.onDestroy();
		// The popup is dismissed here so it does not outlive the fragment's window.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	@Override
	protected View initTitleView() {
		// No title view is returned; the header is the HBTitleView set up in initHeadView.
		return null;
	}

	/**
	 * Labels and units follow the security type, and the open/close row and its divider are shown
	 * only for indexes.
	 */
	private void updateWarningHintShow(){
		if(mBase.securityType != StockBean.TYPE_INDEX){
			warning_rise_hint.setText("股价涨到:");
			warning_fall_hint.setText("股价跌到:");
			warning_rise_unit.setText("元");
			warning_fall_unit.setText("元");
			
			divider.setVisibility(View.GONE);
			warning_openclose_part.setVisibility(View.GONE);			
		}
		else{
			warning_rise_hint.setText("指数涨到:");
			warning_fall_hint.setText("指数跌到:");
			warning_rise_unit.setText("点");
			warning_fall_unit.setText("点");
			
			divider.setVisibility(View.VISIBLE);
			warning_openclose_part.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Decides what, if anything, to send for one strategy, setting the type code on the bean
	 * itself: 1 when there is no old record, 2 when the value changed, and 3 when the toggle is
	 * off over an existing record. It returns null when the toggle is off with no old record or an
	 * untouched new bean, when the toggle is on over an old open/close record (type "4"), or when
	 * the value is within 0.0001 of the old one. Example: an old rise of 10.0 and a new 10.5 with
	 * the toggle on give type 2 with the old warnId, while a new 10.00005 gives null.
	 */
	private WarnStrategyBean checkSetChangeState(WarnStrategyBean oldset ,WarnStrategyBean newset,boolean switchflg){
		HBECLog.d(TAG,"checkSetChangeState switchflg:"+switchflg);
		if(switchflg == false){
			if(oldset!=null && newset!=null && newset.isEnable() == true){
				newset.setWarnId(oldset.getWarnId());
				newset.setType(3);
			}
			else{
				HBECLog.i(TAG,"checkSetChangeState switch off with on change");
				newset = null;
			}
		}
		else{
			if(newset!=null&&newset.isEnable() == true){
				if(oldset == null){
					newset.setType(1);
					HBECLog.i(TAG,"checkSetChangeState switch on with add newset: "+newset.toString());
				}else{
					if(oldset.getStrategyType().equals("4")){
						HBECLog.i(TAG,"checkSetChangeState switch off with on change");
						newset = null;
					}else{
						HBECLog.i(TAG,"newset.getWarnValue():"+newset.getWarnValue()+ " oldset.getWarnValue()"+oldset.getWarnValue());
						if(Math.abs(newset.getWarnValue() - oldset.getWarnValue()) < 0.0001){
							HBECLog.i(TAG,"checkSetChangeState switch on with on change");
							newset = null;
						}else{
							newset.setWarnId(oldset.getWarnId());
							newset.setType(2);
							HBECLog.i(TAG,"checkSetChangeState switch on with modify newset: "+newset.toString());
						}
					}
				}
			}
		}
		return newset;
	}
	/**
	 * Sorts the loaded records by strategy type and direction into the old-set fields, then
	 * redraws the controls. Type "1" with upOrDown "1" is a rise and any other direction is a
	 * fall. Types "3" and "4" keep the last record seen as the set but store the id of each
	 * direction. Other types are ignored, and a null list leaves both the fields and the display
	 * unchanged.
	 */
	private void updateWarningStrategySet(List<WarnStrategyBean> data) {
		if(data != null){
			for(WarnStrategyBean item:data){
				if(item != null){
					HBECLog.i(TAG, "WarnStrategyBean item: "+item.toString());
					if("1".equals(item.getStrategyType())){
						if("1".equals(item.getUpOrDown())){
							rise_set = item;
							HBECLog.i(TAG, "init rise_set:"+rise_set.toString());
						}else{
							fall_set = item;
							HBECLog.i(TAG, "init fall_set:"+fall_set.toString());
						}
					}
					else if("3".equals(item.getStrategyType())){
						changepercent_set = item;
						if(item.getUpOrDown().equals("1")){
							risechangepercent_warnId = item.getWarnId();
						}else{
							fallchangepercent_warnId = item.getWarnId();
						}
						HBECLog.i(TAG, "init changepercent_set:"+changepercent_set.toString());
					}
					else if("4".equals(item.getStrategyType())){
						openclose_set = item;
						if(item.getUpOrDown().equals("1")){
							open_openclose_warnId = item.getWarnId();
						}else{
							close_openclose_warnId = item.getWarnId();
						}
						HBECLog.i(TAG, "init openclose_set:"+openclose_set.toString());
					}
				}
			}
			updateWarningStragegySetShow();
		}
	}

	/**
	 * Because each toggle is checked before its text is set, an empty edit makes
	 * checkToggleButtStatusChange turn the toggle back off. The setText that follows then
	 * re-checks it through onValueTextChanged, so the *_set_new bean ends up holding the loaded
	 * value. For example, a loaded rise of 10.0 yields a new bean of 10.0, which
	 * checkSetChangeState later treats as unchanged.
	 */
	private void updateWarningStragegySetShow(){
	    if(rise_set == null){
			warning_rise_togglebt.setChecked(false);
			warning_rise_edit.setText("");
		}else{
			warning_rise_togglebt.setChecked(true);
			String risestr = rise_set.getWarnValue().toString();
			warning_rise_edit.setText(risestr);
			warning_rise_edit.setSelection(risestr.length());
		}
		if(fall_set == null){
			warning_fall_togglebt.setChecked(false);
			warning_fall_edit.setText("");
		}else{
			warning_fall_togglebt.setChecked(true);
			String fallstr = fall_set.getWarnValue().toString();
			warning_fall_edit.setText(fallstr);
			warning_fall_edit.setSelection(fallstr.length());
		}
		if(changepercent_set == null){
			warning_changepercent_togglebt.setChecked(false);
			warning_changepercent_edit.setText("");
		}else{
			warning_changepercent_togglebt.setChecked(true);
			String changepercentstr = changepercent_set.getWarnValue().toString();
			warning_changepercent_edit.setText(changepercentstr);
			warning_changepercent_edit.setSelection(changepercentstr.length());
		}
		if(mBase.securityType == StockBean.TYPE_INDEX){
			if(openclose_set == null){
				warning_openclose_togglebt.setChecked(false);
				warning_openclose_togglebt.setButtonDrawable(R.drawable.warning_kg_g);
			}else{
				warning_openclose_togglebt.setChecked(true);
				warning_openclose_togglebt.setButtonDrawable(R.drawable.warning_kg_k);	
			}
		}
	}

	/**
	 * Returns true when the caller should stop. Turning a toggle on over an empty edit is refused
	 * by forcing it off; since setChecked notifies only on an actual change, this re-enters
	 * onCheckedChanged with false.
	 */
	private boolean checkToggleButtStatusChange(ToggleButton tglbt,EditText edit,boolean checked){
		boolean skipflg = false;
		if(tglbt == null || edit==null){
			skipflg = true;
		}else{
			String valuestr = edit.getText().toString();
			HBECLog.i(TAG,"checkToggleButtStatusChange targetEdit: "+valuestr);
			if(checked == true && valuestr.isEmpty()){
				tglbt.setChecked(false);
				tglbt.setButtonDrawable(R.drawable.warning_kg_g);
				skipflg = true;
			}else{
				tglbt.setChecked(checked);
				tglbt.setButtonDrawable( checked? R.drawable.warning_kg_k : R.drawable.warning_kg_g);
			}
		}
		return skipflg;
	}
	/**
	 * Updates a toggle and its edit and fills newset from the edit's text. On first use, the bean
	 * is enabled and given every identifying field; later calls change only its value. Unparseable
	 * text leaves the value at 0. When the toggle is checked after the first click, price
	 * strategies (type "1") show the popup and the others dismiss it.
	 */
	private boolean updateWarningSetChange(ToggleButton tglbt,EditText edit,boolean checked,WarnStrategyBean newset,boolean isrise,String strategytype,int type){
		boolean skipflg = false;
		double value = 0;
		if(strategytype == null){
			skipflg = false;
		}else{
			String valuestr = null;
			if(edit != null){
				// A refused toggle-on stops here, because the nested call triggered by
				// checkToggleButtStatusChange has already recorded the off state.
				if(checkToggleButtStatusChange(tglbt,edit,checked))
					return false;
				valuestr = edit.getText().toString();
				HBECLog.i(TAG,"updateWarningSetChange targetEdit: "+valuestr);
				try {
					value = Double.parseDouble(valuestr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				HBECLog.i(TAG,"updateWarningSetChange value:"+value);
			}
			else{
				tglbt.setChecked(checked);
				tglbt.setButtonDrawable( checked? R.drawable.warning_kg_k : R.drawable.warning_kg_g);
			}
			if(newset.isEnable() == false){
				String unit;
				if(strategytype.equals("1")){
					if(mBase.securityType ==StockBean.TYPE_FUND || mBase.securityType == StockBean.TYPE_STOCK){
						unit = "元";
					}else{
						unit = "点";
					}
				}else{
					unit = "%";
				}
				newset.setEnable(true);
				newset.setUserId(userId);
				newset.setDeviceId(deviceId);
				newset.setStockName(mBase.stockname);
				newset.setStockCode(mBase.stockcode);
				newset.setExchange(mBase.exchange);
				newset.setWarnValue(value);
				newset.setUnit(unit);
				newset.setDeviceType("android");
				newset.setSecurityType(mBase.securityType);
				newset.setUpOrDown(isrise?"1":"0");
				newset.setStrategyType(strategytype);
			}else{
				newset.setWarnValue(value);
			}
			HBECLog.i(TAG,"newset:"+newset.toString());
			if(checked == false){
				HBECLog.i(TAG,"updateWarningSetChange checked: false");
				if(edit!=null)
				edit.setTextColor(getResources().getColor(R.color.gray));
				if(pop!=null && pop.isShowing()){
					pop.dismiss();
				}
			}else{
				HBECLog.i(TAG,"updateWarningSetChange strategytype:"+strategytype);
				if(edit!=null){
					edit.setTextColor(getResources().getColor(R.color.black));
				}
				if(clicked_first_flg == true){
					if(strategytype.equals("1")){
						if(edit!=null)
							showPop(edit,valuestr,type);
					}else{
						if(pop!=null)
						{
							if(pop.isShowing()){
								pop.dismiss();
							}
						}
					}
				}
			}
			skipflg = true;
		}
		return skipflg;
	}
	/**
	 * Shows the cursor and black text; only rise and fall get the popup, seeded with their current
	 * text.
	 */
	private void onValueEditClicked(EditText edit,int texttype){
		HBECLog.i(TAG," onValueEditClicked texttype:"+texttype);
		edit.setCursorVisible(true);
		edit.setTextColor(getResources().getColor(R.color.black));
		if(texttype != WarnStrategySetId_ChangePercent){
			showPop(edit,edit.getText().toString(),texttype);
		}
	}
	/**
	 * Builds the request list from all strategies using each toggle's current state, then submits
	 * it. Change-percent and open/close beans are mapped twice: once as up ("1") with the up id,
	 * then as down ("0") with the down id. Each map is built between those changes and so takes
	 * the direction and id set just before it. An empty list means nothing changed, so only a
	 * toast is shown.
	 */
	private void onSaveAllWarningSet(){
		if (null == list) {
			list = new ArrayList<HashMap>();	
		}
		else
		{
			list.clear();
		}
		WarnStrategyBean risebean = checkSetChangeState(rise_set,rise_set_new,warning_rise_togglebt.isChecked());
		if(risebean != null){
			HBECLog.i(TAG, "risebean:"+risebean.toString());
			HashMap map = TransWarningSetToHashMap(risebean);
			list.add(map);
		}else{
			HBECLog.i(TAG, "risebean new null");
		}
		WarnStrategyBean fallbean = checkSetChangeState(fall_set,fall_set_new,warning_fall_togglebt.isChecked());
		if(fallbean != null){
			HBECLog.i(TAG, "fallbean:"+fallbean.toString());
			HashMap map = TransWarningSetToHashMap(fallbean);
			list.add(map);
		}else{
			HBECLog.i(TAG, "fallbean new null");
		}
		WarnStrategyBean changepercentbean = checkSetChangeState(changepercent_set,changepercent_set_new,warning_changepercent_togglebt.isChecked());
		if(changepercentbean != null){
			changepercentbean.setUpOrDown("1");
			changepercentbean.setWarnId(risechangepercent_warnId);
			HBECLog.i(TAG, "changepercentbean rise:"+changepercentbean.toString());
			HashMap map = TransWarningSetToHashMap(changepercentbean);
			list.add(map);
			
			changepercentbean.setUpOrDown("0");
			changepercentbean.setWarnId(fallchangepercent_warnId);
			HBECLog.i(TAG, "changepercentbean fall:"+changepercentbean.toString());
			HashMap map1 = TransWarningSetToHashMap(changepercentbean);
			list.add(map1);
		}else{
			HBECLog.i(TAG, "changepercentbean new null");
		}
		
		if(mBase.securityType == StockBean.TYPE_INDEX){
			WarnStrategyBean openclosebean = checkSetChangeState(openclose_set,openclose_set_new,warning_openclose_togglebt.isChecked());
			if(openclosebean != null){
				openclosebean.setUpOrDown("1");
				openclosebean.setWarnId(open_openclose_warnId);
				HBECLog.i(TAG, "openclosebean open:"+openclosebean.toString());
				HashMap map = TransWarningSetToHashMap(openclosebean);
				list.add(map);
				
				openclosebean.setUpOrDown("0");
				openclosebean.setWarnId(close_openclose_warnId);
				HBECLog.i(TAG, "openclosebean close:"+openclosebean.toString());
				HashMap map1 = TransWarningSetToHashMap(openclosebean);
				list.add(map1);
			}else{
				HBECLog.i(TAG, "openclosebean new null");
			}
		}
		HBECLog.i(TAG, "warningbean list:"+list.toString());
		if(list.size()>0){
			// The push_forbid preference decides between submitting now and first asking to enable
			// push.
			boolean isPushForbid = (Boolean) SPUtils.get(mBase, "push_forbid", false);
			if (!isPushForbid) {
				CommonDao.batchSetupStrategy(deviceId, list, warningset_listener,
					errorListener, "setupStrategy", activity);
				// The loading dialog is later dismissed by warningset_listener or errorListener.
				LoadingDialog.ShowDialog(mBase);
			} else {
				showSetListEmptyDialog();
			}
		}else{
			T.showShort(mBase, "预警策略未有修改，提交无效！");
		}
	}
	/**
	 * Shows the hint popup above the edit, or dismisses it when the text is empty. On first use
	 * the popup is sized from that edit, e.g. a 200×50 px edit gives 240×40, and is placed with
	 * its bottom at the edit's top (y is the edit's top minus the popup height). Later calls
	 * dismiss it when focus moves to a different edit and then show it there.
	 */
	private void showPop(EditText edit,String text, int type) {
		if(text != null && text.length()== 0 ){
			HBECLog.i(TAG,"showPop (str!= null )&& (str.length() == 0)");
			if(pop!=null && pop.isShowing()){
				pop.dismiss();
			}
		}else{
			int[] location = new int[2];
			edit.getLocationOnScreen(location);
			if (pop == null) {
				pop = new PopupWindow(popview, (int) (edit.getWidth() * 1.2),
						(int) (edit.getHeight() * 0.8), false);
				pop_text = (TextView) popview.findViewById(R.id.pop_text);
				focusEdit = edit;
				pop.showAtLocation(edit, Gravity.NO_GRAVITY, location[0],
						location[1] - pop.getHeight());
				HBECLog.i(TAG,"showPop pop new show " + location[0] + " "+ (location[1] - pop.getHeight()));
			} else {
				if(focusEdit != null){
					if (pop.isShowing() && focusEdit.getId() != edit.getId()) {
						HBECLog.i(TAG,"showPop pop pop.isShowing() " + pop.isShowing());
						pop.dismiss();
					}
					focusEdit = edit;
					pop.showAtLocation(edit, Gravity.NO_GRAVITY, location[0],
							location[1] - pop.getHeight());
					HBECLog.i(TAG,"showPop pop update location" + location[0] + " "+ (location[1] - pop.getHeight()));
				}
			}
			setPop_text(text,type);
		}
	}
	private void setPop_text(String pricestr, int type) {
		// Shows the percentage between the entered value and the current price/index
		String mchange =null;
		HBECLog.i(TAG, "setPop_text pricestr:"+pricestr+" type:"+type);
		double price = 0;
		try {
			price = Double.parseDouble(pricestr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		switch (type) {
		case WarnStrategySetId_Rise:
			if (stockPrice > 0) {
				String wrongSideText =null;
				String changeLabel =null;

				if(mBase.securityType == StockBean.TYPE_FUND || mBase.securityType == StockBean.TYPE_STOCK){
					wrongSideText = "低于当前价格" ;
					changeLabel = "股价涨幅：";
				}else{
					wrongSideText = "低于当前指数" ;
					changeLabel = "指数涨幅：";
				}
				// Gives the percent distance above the current value: a price of 10 and an input
				// of 11 give (11-10)*100/10 = 10, passed to StringUtils.formatDouble with 2. An
				// input of 9 gives -10, so the wrong-side text is shown instead, and unparseable
				// input counts as 0 and lands there too.
				double change = (price - stockPrice) * 100 / stockPrice;
				if(change < 0){
					mchange = wrongSideText;
				}else{
					mchange = (changeLabel + StringUtils.formatDouble(change, 2) + "%");
				}
				HBECLog.i(TAG,"pop_text.setText mchange "+mchange);
				pop_text.setText(mchange);
			}
			break;
		case WarnStrategySetId_Fall:
			if (stockPrice > 0) {
				String wrongSideText =null;
				String changeLabel =null;
				if(mBase.securityType == StockBean.TYPE_FUND || mBase.securityType == StockBean.TYPE_STOCK){
					wrongSideText = "高于当前价格" ;
					changeLabel = "股价跌幅：";
				}else{
					wrongSideText = "高于当前指数" ;
					changeLabel = "指数跌幅：";
				}
				// Mirrors the rise case: an input of 9 against 10 gives 10, while 12 gives -20 and
				// the wrong-side text.
				double change = (stockPrice - price) * 100 / stockPrice;
				if(change < 0){
					mchange = wrongSideText;
				}else{
					mchange = (changeLabel + StringUtils.formatDouble(change, 2) + "%");
				}
				HBECLog.i(TAG,"pop_text.setText mchange "+mchange);
				pop_text.setText(mchange);
			}
			break;
		case WarnStrategySetId_ChangePercent:
			break;
		default:
			break;
		}
		HBECLog.i(TAG,"pop_text.setText"+pop_text.getText().toString());
	}
	
	/**
	 * Routes a toggle id to updateWarningSetChange with that strategy's bean, direction and type
	 * code. Change-percent and open/close are stored as rises here, and onSaveAllWarningSet later
	 * overwrites the direction for each record.
	 */
	private void onCheckedChanged(int togglebtid,boolean isChecked){
		switch (togglebtid) {
		case R.id.warning_rise_togglebt:
			HBECLog.i(TAG, "warning_rise changed");
			updateWarningSetChange(warning_rise_togglebt,warning_rise_edit,isChecked,rise_set_new,true,"1",WarnStrategySetId_Rise);
			break;
		case R.id.warning_fall_togglebt:
			HBECLog.i(TAG, "warning_fall changed");
			updateWarningSetChange(warning_fall_togglebt,warning_fall_edit,isChecked,fall_set_new,false,"1",WarnStrategySetId_Fall);
			break;
		case R.id.warning_changepercent_togglebt:
			HBECLog.i(TAG, "warning_changepercent changed");
			updateWarningSetChange(warning_changepercent_togglebt,warning_changepercent_edit,isChecked,changepercent_set_new,true,"3",0);
			break;
		case R.id.warning_openclose_togglebt:
			HBECLog.i(TAG, "warning_openclose changed");
			updateWarningSetChange(warning_openclose_togglebt,null,isChecked,openclose_set_new,true,"4",0);
			break;
		default:
			break;
		}
	}
	/**
	 * Stores the text that MyHandler will write into the edit with this id.
	 */
	private void setWarningTextTemp(int editid,String text){
		switch (editid) {
		case R.id.warning_rise_edit:
			rise_edit_tempstr = text;
			break;
		case R.id.warning_fall_edit:
			fall_edit_tempstr = text;
			break;
		case R.id.warning_changepercent_edit:
			changepercent_edit_tempstr = text;
			break;

		default:
			break;
		}
	}
	/**
	 * Normalizes an edit's text after each change and keeps its toggle in step: non-empty text
	 * turns the toggle on, and empty text turns it off through the toggle id in the edit's tag.
	 * Rewrites are not applied here but posted to MyHandler 200 ms later, which keeps setText out
	 * of the running afterTextChanged. The write then re-enters this method with the corrected
	 * text.
	 */
	private void onValueTextChanged(String oldstr,EditText edit, ToggleButton tglbt) {
		String valuestr = edit.getText().toString();
		HBECLog.i(TAG,"onValueTextChanged oldstr:"+oldstr+" new valuestr: "+valuestr);
		boolean isChecked = false;
		int length = valuestr.length();
		if(length > 0){
			isChecked = true;
			String targetTransstr = CheckTranNumericStr(valuestr,mBase.securityType);
			HBECLog.i(TAG,"onValueTextChanged valuestr:"+valuestr+" new targetTransstr: "+targetTransstr);
			if(targetTransstr != null){
				// The limit applies to the normalized string, including sign and point:
				// "123456.78" has 9 characters and is refused, restoring the text from before the
				// edit.
				if(targetTransstr.length() > 8){
					T.show(getActivity(), "输入数字最多不超过8位！", 0);
					if(myHandler != null){
						Bundle bundle = new Bundle();
						bundle.putInt("cursor_loc_old", edit.getSelectionStart());
						bundle.putInt("targeteditid", edit.getId());
						setWarningTextTemp(edit.getId(),oldstr);
						
						Message msg = Message.obtain(myHandler, MSGID_UPDATE_WARNINGTEXT, bundle);
			            msg.what = MSGID_UPDATE_WARNINGTEXT;
			            msg.setData(bundle);
			            myHandler.sendMessageDelayed(msg, 200);
			            HBECLog.i(TAG,"myHandler1.sendMessageDelayed msg:"+msg.toString());
					}
				}else{
					HBECLog.i(TAG," targetTransstr.length "+targetTransstr.length() +" oldstr:"+oldstr+"targetTransstr:"+targetTransstr);
					// A string that CheckTranNumericStr had to reformat, such as "12.345" for a
					// stock, is replaced by its formatted form.
					if(valuestr.length() != targetTransstr.length() || !valuestr.equals(targetTransstr)){
						if(myHandler != null){
							Bundle bundle = new Bundle();
							int pointindex = targetTransstr.indexOf(".");
							if (pointindex == targetTransstr.length()) {
								targetTransstr = targetTransstr.substring(0, targetTransstr.length()-1);
							}
							bundle.putInt("cursor_loc_old", edit.getSelectionStart());
							bundle.putInt("targeteditid", edit.getId());
							setWarningTextTemp(edit.getId(),targetTransstr);
							Message msg = Message.obtain(myHandler, MSGID_UPDATE_WARNINGTEXT, bundle);
				            msg.what = MSGID_UPDATE_WARNINGTEXT;
				            msg.setData(bundle);
				            myHandler.sendMessageDelayed(msg, 200);
				            HBECLog.i(TAG,"myHandler2.sendMessageDelayed msg:"+msg.toString());
						}
					}
				}
			}else{
				// Unparseable input such as "-" only shows a toast; the toggle still turns on
				// below, with a value of 0.
				T.show(getActivity(), "输入数字格式不对！", 0);
			}
			
			if(tglbt != null){
				tglbt.setChecked(isChecked);
			}
			onCheckedChanged(tglbt.getId(), isChecked);	
		}else{
			onCheckedChanged(((Integer)edit.getTag()).intValue(), isChecked);	
		}
	}
	
	/**
	 * Returns str unchanged when it parses and has at most 3 decimals for funds or 2 for other
	 * types. It returns a string reformatted with AppUtil's decimal formats when the value parses
	 * but does not match, and null for null, empty or unparseable input. Examples for a stock:
	 * "12.3" is returned as is, "12.345" and "1e3" go through TwoDecimalFormat, and "abc" gives
	 * null.
	 */
	public static String CheckTranNumericStr(String str,int securitytype){
		HBECLog.i(TAG, "CheckTranNumericStr str:"+str+" securitytype:"+securitytype);
		Double value = 0.0;
		if(str==null || str.length() == 0){
			return null;
		}else{
			try {
				value = Double.parseDouble(str);
				if(securitytype ==StockBean.TYPE_FUND){
					if(str.matches("^[-|+]?\\d*([.]\\d{0,3})?$")){
						return str;
					} else{
						str = AppUtil.ThreeDecimalFormat.format(value);
					}		
				}else{
					if(str.matches("^[-|+]?\\d*([.]\\d{0,2})?$")){
						return str;
					} else{
						str = AppUtil.TwoDecimalFormat.format(value);
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				str = null;
			}
			HBECLog.i(TAG,"CheckTranNumericStr tranret:"+str);
			return str;
		}
		
	}
	

	/**
	 * Performs the delayed text writes queued by onValueTextChanged on the looper passed in
	 * onAttach; it is an inner class so it can reach the fragment's edits and pending strings.
	 */
	public class MyHandler extends Handler {
	    public MyHandler(Looper looper) {
	        super(looper);
	    }
	 
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        HBECLog.i(TAG,"myHandler.handleMessage msg:"+msg.toString());
	        if(msg.what == MSGID_UPDATE_WARNINGTEXT){
	        	Bundle bundle = msg.getData();
	        	int targeteditid = bundle.getInt("targeteditid", 0);
	        	// The cursor position captured when the message was queued.
	        	int	cursor_loc_old = bundle.getInt("cursor_loc_old", 0);
	        	String textstr = "";
	        	EditText target = null;
	        	switch (targeteditid) {
				case R.id.warning_rise_edit:
					target = warning_rise_edit;
					textstr = rise_edit_tempstr;
					break;
				case R.id.warning_fall_edit:
					target = warning_fall_edit;
					textstr = fall_edit_tempstr;
					break;
				case R.id.warning_changepercent_edit:
					target = warning_changepercent_edit;
					textstr = changepercent_edit_tempstr;
					break;
				default:
					break;
				}
	        	// Writes only when the edit id is known and pending text exists.
	        	if(textstr != null & target != null){
	        		target.setText(textstr);
	        		// The cursor is clamped to the new text, e.g. an old position of 9 on a
	        		// restored 8-character string becomes 8. It is then raised to at least the
	        		// selection left by setText, and a result of 0 leaves the cursor where setText
	        		// put it.
	        		if (cursor_loc_old > textstr.length()) {
	        			cursor_loc_old = textstr.length();
	        		}
	        		if (cursor_loc_old < target.getSelectionStart()) {
	        			cursor_loc_old = target.getSelectionStart();
	        		}
	        		if (cursor_loc_old != 0) {
	        			target.setSelection(cursor_loc_old);
	        		}
	        		// Re-applies the on state through the toggle id in the edit's tag, so the
	        		// *_set_new bean picks up the written value.
	        		onCheckedChanged((Integer) target.getTag(), true); 
	        	}
	    	}
		}
	}
}
