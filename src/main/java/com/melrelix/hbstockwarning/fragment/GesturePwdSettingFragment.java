/*
 * Settings screen for the gesture lock: a toggle backed by the "gesturepwd_enable" preference, and
 * a modify entry shown only while a non-empty "gesture_pwd" string is stored. Switching the toggle
 * on with no stored pattern opens GesturePwdActivity in GESTUREPWD_MODE_SET. Switching it off
 * stores false and an empty pattern and hides the modify entry. Tapping the modify entry shows a
 * UserPwdVerifyDialog, and onResumePage rereads both preferences so the screen reflects what the
 * pattern page saved.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.melrelix.hbstockwarning.GesturePwdActivity;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.melrelix.hbstockwarning.view.UserPwdVerifyDialog;

/**
 *
 *	手势密码相关设置fragment
 *	1.功能开关
 *	2.设置修改
 *
 */
public class GesturePwdSettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	public static final String TAG = "GesturePwdSettingFragment";
	
	/** 手势解锁修改按钮区--hide when no gesture pwd */
	private View modifygesturepwd_part;

	/** 手势解锁启/屏蔽区 */
	private View gesturepwdkeyonff_part;

	/** 手势解锁键开启关闭Toggle按钮 */
	private ToggleButton gesturepwdkeyonff_toggle;

	// 密码校验的dialog
	private UserPwdVerifyDialog dialog;

	@Override
	protected int initLayoutID() {
		return R.layout.fragment_gesturepwdsetting;
	}

	@Override
	protected void initView(View view) {
		initHeadView(view);

		//手势输入按键区:初始化显示设定有无密码输入
		modifygesturepwd_part = view.findViewById(R.id.modifygesturepwd_part);
		//手势开关区
		gesturepwdkeyonff_part = view.findViewById(R.id.gesturepwdkeyonff_part);
		//手势开关ToggleButton
		gesturepwdkeyonff_toggle = (ToggleButton) view.findViewById(R.id.gesturepwdkeyonff_toggle);

		/*************************************************************************************************************************
		 * 初始化--手势密码
		 *************************************************************************************************************************/
		//获取手势密码开关状态，并设定状态*/
		Object flgobj =  SPUtils.get(getActivity(), "gesturepwd_enable", false);
		// The preference is read with a false default, and a non-null result is unboxed into the
		// toggle's initial state.
		if(flgobj!=null){
			boolean flg = ((Boolean)flgobj).booleanValue();
			gesturepwdkeyonff_toggle.setChecked(flg);
		}

		String gesturepwd = (String)SPUtils.get(getActivity(), "gesture_pwd", "");
		// With no stored pattern the modify entry is hidden and the toggle is forced off, whatever
		// the enable flag says.
		if( gesturepwd.length() == 0 ){
			modifygesturepwd_part.setVisibility(View.GONE);
			gesturepwdkeyonff_toggle.setChecked(false);
		}else{
			modifygesturepwd_part.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected View initTitleView() {
		return null;
	}

	@Override
	protected void initFields() {
	}

	@Override
	protected void process(Bundle savedInstanceState) {
	}

	@Override
	protected void initViewListener() {
		//手势解锁修改按钮事件处理
		modifygesturepwd_part.setOnClickListener(this);
		//手势开关事件处理
		gesturepwdkeyonff_toggle.setOnCheckedChangeListener(this);
	}

	@Override
	protected String getFragmentClassTag() {
		return TAG;
	}

	/******************************************************************************
	 * Function:初始化HeadView试图
	 *****************************************************************************/
	protected void initHeadView(View view) {
		HBTitleView headpart =(HBTitleView)view.findViewById(R.id.headpart);
		headpart.setTitle(R.string.gesturepwd_set);
		headpart.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaseActivity.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.modifygesturepwd_part) {
			//手势密码校验dialog
			dialog = new UserPwdVerifyDialog(getActivity(), false);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					GesturePwdSettingFragment.this.dialog = null;
				}
			});
			dialog.show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.gesturepwdkeyonff_toggle){
			// Switching on with a pattern already stored changes no preference; only the toggle's
			// state moves.
			if(isChecked){
				String gesturepwd = (String)SPUtils.get(getActivity(), "gesture_pwd","");

				/*************************************************************************************************************************
				 * 开启--手势密码功能
				 * 如果没有密码，跳转手势密码设置页面
				 *************************************************************************************************************************/
				if(gesturepwd==null || gesturepwd.length()==0){
					HBECLog.i(TAG," goto GesturePwdActivity with GesturePwdActivity.GESTUREPWD_MODE_SET ");
					Intent intent = new Intent(getActivity(), GesturePwdActivity.class);
					//初始化新密码
					intent.putExtra("gesturepwd_mode", GesturePwdActivity.GESTUREPWD_MODE_SET);
					getActivity().startActivity(intent);
				}
			}else{
				/*************************************************************************************************************************
				 * 停用--手势密码功能
				 *************************************************************************************************************************/
				SPUtils.put(getActivity(), "gesturepwd_enable", false);
				SPUtils.put(getActivity(), "gesture_pwd", "");
				modifygesturepwd_part.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResumePage() {
		String gesturepwd = (String)SPUtils.get(getActivity(), "gesture_pwd", "");
		// The cast assumes the stored value is a Boolean; the false default covers a missing key.
		boolean flg = (Boolean)SPUtils.get(getActivity(), "gesturepwd_enable", false);
		HBECLog.i(TAG, " onResumePage gesturepwd set:"+(gesturepwd.length() != 0) + " togglestate:"+flg);
		if (gesturepwd.length() == 0) {
			modifygesturepwd_part.setVisibility(View.GONE);
		} else {
			modifygesturepwd_part.setVisibility(View.VISIBLE);
		}
		// If this turns the toggle from on to off, onCheckedChanged runs and also clears the
		// stored pattern. An example is returning from a skipped setup that stored enable as
		// false.
		gesturepwdkeyonff_toggle.setChecked(flg);
	}
}
