/*
 * Shows the push-notification switches (voice, shake, a third switch stored under "push_usa", and
 * a forbid-all switch) and keeps them in step with local SPUtils flags, the JPush client and a
 * server-side setting record. When the page starts it requests the saved setting from the server,
 * and the first returned record's jpushType (0–4) sets the switches. A click stores that switch's
 * flag, works out a new type code from the stored flags, and sends it to the server, but only
 * after the server record has been loaded into mPushBean. Turning on the forbid switch may first
 * show a confirm dialog; it then stops JPush and locks the other switches. Turning it off resumes
 * JPush, sets the alias "HB"+userId and unlocks them.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.PushBean;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.GetPhoneState;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.melrelix.hbstockwarning.view.MesgShowDialog;
import com.melrelix.hbstockwarning.view.PushForbidDialog;

import java.util.Map;

public class PushSettingFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * 声音和震动：0 <br>
	 * 只有声音1 <br>
	 * 只有震动2 <br>
	 * 静默3 <br>
	 * 关闭推送4<br>
	 */
	private static final String TAG = "[PushSettingFragment] ";
	/**
	 * Push type codes: they are sent as jpushType, read back from the server record, and map onto
	 * the switches in updatePushCheckboxStateByPushType. Code 4 is the only one that locks the
	 * other switches.
	 */
	public static final int BUILDER_VOICE_AND_VIBRATE = 0;
	public static final int BUILDER_ONLY_VOICE = 1;
	public static final int BUILDER_ONLY__VIBRATE = 2;
	public static final int BUILDER_SILENCE = 3;
	public static final int BUILDER_CLOSE_PUSH = 4;
	private HBTitleView mTitleView;
	/**
	 * Created with the fragment and used to queue the update request instead of sending it inside
	 * the click call.
	 */
	private Handler mHandler = new Handler();
	private ToggleButton cbVoice, cbShake, cbUSA, cbForbid;
	private String userId;
	private PushBean mPushBean;
	private int mJpushType;
	private TextView txtTips;
	/**
	 * Assigned only by the dialog's confirm button, where it takes the forbid switch's checked
	 * state. forbidPush stores it as the forbid flag, and onForbidPush passes it to switchJPush.
	 */
	private boolean isForbid;
	MesgShowDialog.DialogMyEvent mDialogMyEvent;
	PushForbidDialog dialog;

	@Override
	protected int initLayoutID() {
		return R.layout.fragment_push_setting;
	}

	@Override
	protected void initFields() {
		userId = UnifyDataController.getUserId();
	}

	@Override
	protected void initView(View pView) {
		initHeadView(pView);
		cbVoice = (ToggleButton) pView.findViewById(R.id.btn_push_voice);
		cbShake = (ToggleButton) pView.findViewById(R.id.btn_push_shake);
		cbUSA = (ToggleButton) pView.findViewById(R.id.btn_push_silence);
		cbForbid = (ToggleButton) pView.findViewById(R.id.btn_push_forbid);
		txtTips = (TextView) pView.findViewById(R.id.txt_switch_tips);
	}

	@Override
	protected void initViewListener() {
		cbVoice.setOnClickListener(this);
		cbShake.setOnClickListener(this);
		cbUSA.setOnClickListener(this);
		cbForbid.setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		getServiceSavedPushState();
	}

	@Override
	protected View initTitleView() {
		return null;
	}

	/**
	 * A ToggleButton has already flipped its state when onClick runs, so isChecked is the new
	 * state. For the forbid switch, when the "is_show_msg_dialog" flag is still true (its
	 * default), turning it on returns early. Nothing is stored until the dialog's confirm button
	 * runs forbidPush.
	 */
	@Override
	public void onClick(View v) {
		String sp_name = null;
		ToggleButton tb = (ToggleButton) v;
		boolean isChecked = tb.isChecked();
		switch (v.getId()) {
		case R.id.btn_push_voice:
			sp_name = "push_voice";
			break;
		case R.id.btn_push_shake:
			sp_name = "push_shake";
			break;
		case R.id.btn_push_silence:
			sp_name = "push_usa";
			break;
		case R.id.btn_push_forbid:
			sp_name = "push_forbid";
			HBECLog.i("JPush", "关闭推  isChecked = " + isChecked);
			if (isChecked
					&& (Boolean) SPUtils.get(mBaseActivity, "is_show_msg_dialog", true)) {
				showDialog(isChecked);
				return;
			}
			if (isChecked) {
				forbidPush();
				switchJPush(true);
			} else {
				openAllPushSetting();
				switchJPush(false);
			}
			break;
		}

		// This still runs for the forbid switch after forbidPush or openAllPushSetting, so the
		// forbid flag is stored and a second update is sent.
		setOnCheckedChanged(sp_name, isChecked);
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
	}

	/**
	 * Stores the flag, recomputes the type from every stored flag, and sends it. Example:
	 * push_voice true, push_shake false, push_forbid false gives type 1. If mPushBean is null, the
	 * local type is saved but no request goes out.
	 */
	private void setOnCheckedChanged(String sp_name, boolean isChecked) {
		if (sp_name != null && getActivity() != null) {
			SPUtils.put(getActivity(), sp_name, isChecked);
			mJpushType = getPushmJpushType();
			if (mPushBean != null)
				mPushBean.setJpushType(mJpushType);
			updateCheckBoxsStateToService(activity);
		} else {
			HBECLog.e("推送设置出错!在class " + "PushSettingFragment " + "的onCheckedChanged"
					+ "(CompoundButton button, boolean isChecked)" + " 处！");
		}
	}

	/**
	 * 初始化头部控件状态
	 */
	protected void initHeadView(View pView) {
		String titlename = getActivity().getIntent().getStringExtra("title");
		mTitleView = (HBTitleView) pView.findViewById(R.id.headpart);
		mTitleView.setTitle(titlename);
		mTitleView.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaseActivity.finish();
			}
		});
	}

	@Override
	public void onResumePage() {

	}

	/**
	 * The model parameter is a single-quoted map with the user id inserted unquoted. For user id
	 * 42 the query ends with ?model={'userId':42}.
	 */
	private void getServiceSavedPushState() {
		StringBuilder urlSelSetting = new StringBuilder(
				UrlConnectHelper.service_path + "warnSettingService.find");
		urlSelSetting.append("?model=");
		urlSelSetting.append("{" + "'userId':" + userId + "" + "}");
		HBECLog.i("http", "[PushSettingFragment]"+"  获取推送设置 url =  " + urlSelSetting.toString());
		HttpUtils.getInstance(getActivity()).get(urlSelSetting.toString(), selSuccessListener, mErrorListener);
	};

	private void updateCheckBoxsStateToService(final Context paramContext) {
		// The update needs the setId from the server record, so every change made before the fetch
		// succeeds is kept only locally.
		if (null == mPushBean) {
			return;
		}
		StringBuilder urlUpdateSetting = new StringBuilder(
				UrlConnectHelper.service_path + "warnSettingService.update");
		urlUpdateSetting.append("?model=");
		urlUpdateSetting.append("{" + "'deviceId':" + MyApplication.getDeviceId(getActivity()));
		urlUpdateSetting.append(",'setId':" + mPushBean.getSetId());
		urlUpdateSetting.append(",'userId':" + UnifyDataController.getUserId());
		urlUpdateSetting.append(",'jpushType':" + mPushBean.getJpushType());
		urlUpdateSetting.append(",'deviceVersion':" + GetPhoneState.getVersionName(paramContext));
		urlUpdateSetting.append(",'deviceType':'android'}");
		HBECLog.i("http", TAG +" updateCheckBoxsStateToService:"+ urlUpdateSetting.toString());

		// The URL is built now, but the GET is posted to the handler and runs on a later pass of
		// its looper.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				HttpUtils.getInstance(getActivity()).get(urlUpdateSetting.toString(), updateSuccessListener, mErrorListener);
			}
		});

	}

	/**
	 * This is the fallback used when the server cannot be reached, and after forbidding. Missing
	 * flags default to voice and shake on, and the third switch and forbid off.
	 */
	private void setCheckButtonsBaseState() {
		cbVoice.setChecked((Boolean) SPUtils.get(getActivity(), "push_voice", true));
		cbShake.setChecked((Boolean) SPUtils.get(getActivity(), "push_shake", true));
		cbUSA.setChecked((Boolean) SPUtils.get(getActivity(), "push_usa", false));
		cbForbid.setChecked((Boolean) SPUtils.get(getActivity(), "push_forbid", false));
		switchToggleButtons(!(Boolean) SPUtils.get(getActivity(),"push_forbid", false));
	}

	/**
	 * 拒收推送
	 */
	private void switchJPush(boolean isForbid) {
		if (isForbid) {
			/* 若选中拒收推送 设置关闭极光推送,并使容器不可点击 */
			HBECLog.i("JPush", "关闭推送设置");
			switchToggleButtons(false);

			 JPushInterface.setAlias(getActivity(), "temp" + System.currentTimeMillis(), null);
			 JPushInterface.stopPush(getActivity());
			updatePushCheckboxStateByPushType(BUILDER_CLOSE_PUSH);
		} else {
			JPushInterface.resumePush(getActivity());
			JPushInterface.setAlias(getActivity(), "HB" + UnifyDataController.getUserId(), null);
			switchToggleButtons(true);
			updatePushCheckboxStateByPushType(BUILDER_VOICE_AND_VIBRATE);
			HBECLog.i("JPush", "开启推送设置");
		}

	}

	/**
	 * 点击拒收推送开关，使其他三个开关状态不可点击
	 */
	private void switchToggleButtons(boolean isClickable) {
		cbVoice.setClickable(isClickable);
		cbShake.setClickable(isClickable);
		cbUSA.setClickable(isClickable);
		hideOrShowTips(!isClickable);

	}

	/**
	 * 通过开关状态查看当前推送类型
	 * 
	 * @return mJpushType
	 */
	private int getPushmJpushType() {
		/**
		 * 声音和震动：0 <br>
		 * 只有声音1 <br>
		 * 只有震动2 <br>
		 * 静默3 <br>
		 * 关闭推送4<br>
		 */
		if ((Boolean) SPUtils.get(getActivity(), "push_forbid", false)) {
			return BUILDER_CLOSE_PUSH;
		} else if ((Boolean) SPUtils.get(getActivity(), "push_voice", true)
				&& !(Boolean) SPUtils.get(getActivity(), "push_shake", true)) {
			return BUILDER_ONLY_VOICE;
		} else if (!(Boolean) SPUtils.get(getActivity(), "push_voice", true)
				&& (Boolean) SPUtils.get(getActivity(), "push_shake", true)) {
			return BUILDER_ONLY__VIBRATE;
		} else if (!(Boolean) SPUtils.get(getActivity(), "push_forbid", false)
				&& !(Boolean) SPUtils.get(getActivity(), "push_voice", true)
				&& !(Boolean) SPUtils.get(getActivity(), "push_shake", true)) {
			return BUILDER_SILENCE;
		} else {
			return BUILDER_VOICE_AND_VIBRATE;
		}
	}

	/**
	 * Only voice, shake and forbid are set, and the third switch is left as it is. Only code 4
	 * changes clickability and the tip text. The other codes leave both as they were, and unknown
	 * codes change nothing.
	 */
	private void updatePushCheckboxStateByPushType(int pushType){
		switch (pushType) {
		case BUILDER_VOICE_AND_VIBRATE:
			cbVoice.setChecked(true);
			cbShake.setChecked(true);
			cbForbid.setChecked(false);
			break;
		case BUILDER_ONLY_VOICE:
			cbVoice.setChecked(true);
			cbShake.setChecked(false);
			cbForbid.setChecked(false);
			break;
		case BUILDER_ONLY__VIBRATE:
			cbVoice.setChecked(false);
			cbShake.setChecked(true);
			cbForbid.setChecked(false);
			break;
		case BUILDER_SILENCE:
			cbVoice.setChecked(false);
			cbShake.setChecked(false);
			cbForbid.setChecked(false);
			break;
		case BUILDER_CLOSE_PUSH:
			cbVoice.setChecked(false);
			cbShake.setChecked(false);
			
			cbForbid.setChecked(true);
			hideOrShowTips(true);
			// 拒收推送,使其他三个开关状态不可点击
			switchToggleButtons(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses the first entry of the data list when result is 1. When result is 0 the switches keep
	 * their layout state and nothing is logged. When result is 1 with an empty list, or the body
	 * does not parse, an error is logged.
	 */
	private Response.Listener<String> selSuccessListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {
			if (null == response) {
				return;
			}
			HBECLog.i("http", "获取推送设置 onResponse = " + response);
			PushBean tempPushBean = JsonUtils.fromJson(response, PushBean.class);
			if (null != tempPushBean && tempPushBean.getResult() == 1 && null != tempPushBean.getData() && tempPushBean.getData().size() > 0) {
				mPushBean = tempPushBean.getData().get(0);
				updatePushCheckboxStateByPushType(mPushBean.getJpushType());
			} else if (null == tempPushBean || 0 != tempPushBean.getResult()) {
				HBECLog.e("Http", "获取推送设置，Json解析错误. result = ");
			}
		}

	};

	/**
	 * The same listener serves both the fetch and the update. It falls back to the locally stored
	 * flags, so the switches show the last local state.
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			HBECLog.e("Http", "推送设置数据解析错误,e.getStackTrace() = "
					+ error.getStackTrace());
			HBECLog.e("Http", "推送设置数据解析错误， e.getMessage() = " + error.getMessage());
			HBECLog.e("Http", "推送设置，网络错误");
			mBaseActivity.dismissLoadingDialog();
			setCheckButtonsBaseState();
		}
	};

	/**
	 * The tip follows the type computed at the last click, not anything read from the response
	 * body.
	 */
	private Response.Listener<String> updateSuccessListener = new Response.Listener<String>() {
		@Override
		public void onHeaders(Map<String, String> headers) {

		}

		@Override
		public void onResponse(String response) {
			HBECLog.i("http",TAG + "updateSuccessListener onResponse" + "response = " + response);
			mBaseActivity.dismissLoadingDialog();
			hideOrShowTips(mJpushType == BUILDER_CLOSE_PUSH);
		}
	};

	/**
	 * The dialog is dismissed and dropped so that the next showDialog builds a new one. That new
	 * dialog captures the current isChecked. Voice and shake end up unchecked and stored as false
	 * whatever switchJPush set.
	 */
	private void onForbidPush(boolean isTost) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		switchJPush(isForbid);
		if (isTost) {
			T.showShort(mBaseActivity, "消息提示已暂时屏蔽");
		}
		cbVoice.setChecked(false);
		cbShake.setChecked(false);
		SPUtils.put(getActivity(), "push_voice", false);
		SPUtils.put(getActivity(), "push_shake", false);
	}

	/**
	 * The dialog is built once per lifetime of the dialog field. Its confirm button keeps the
	 * isChecked value given when it was built.
	 */
	private void showDialog(boolean isChecked) {
		if (dialog == null) {
			initDialog(isChecked);
		}
		dialog.show();

	}

	/**
	 * Cancel unchecks forbid and writes nothing, so no flag or request changes. Confirm records
	 * the "don't show again" choice from the dialog before forbidding.
	 */
	private void initDialog(final boolean isChecked) {
		dialog = new PushForbidDialog(activity);
		dialog.setLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cbForbid.setChecked(false);
				dialog.dismiss();
			}
		});
		dialog.setRightButton(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isForbid = isChecked;

				if (dialog.getIsHint()) {
					SPUtils.put(activity, "is_show_msg_dialog", false);
				} else {
					SPUtils.put(activity, "is_show_msg_dialog", true);
				}
				forbidPush();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

	}

	/**
	 * 关闭极光推送
	 */
	private void forbidPush() {
		setOnCheckedChanged("push_forbid", isForbid);
		SPUtils.put(mBaseActivity, "push_voice", false);
		SPUtils.put(mBaseActivity, "push_shake", false);
		SPUtils.put(mBaseActivity, "push_usa", false);
		setCheckButtonsBaseState();
		onForbidPush(true);
	}

	/**
	 * 设置推送顶部提示信息
	 */
	private void hideOrShowTips(boolean isShow) {
		if (isShow) {
			txtTips.setVisibility(View.VISIBLE);
		} else {
			txtTips.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 打开所有推送设置
	 */
	private void openAllPushSetting() {
		SPUtils.put(mBaseActivity, "push_voice", true);
		SPUtils.put(mBaseActivity, "push_shake", true);
		SPUtils.put(mBaseActivity, "push_usa", true);
		SPUtils.put(mBaseActivity, "push_forbid", false);
	}

}
