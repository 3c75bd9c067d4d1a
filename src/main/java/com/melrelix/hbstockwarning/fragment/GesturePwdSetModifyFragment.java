/*
 * Runs a two-pass gesture-pattern entry. A first drawing of at least GESTUREPWD_LEN_MIN blocks
 * becomes the input view's answer. A second drawing that the view reports as matching is joined
 * into a digit string, saved through SPUtils, and the host activity is finished. Each selected
 * block id is appended to pwdlist and mirrored in the preview view, and pwdlist is replaced after
 * every pass. inputpwd_forsectime_flg marks an accepted first pattern, and
 * inputpwd_forsectime_fail_flg marks a failed second pass, which makes the cancel text a restart
 * control in onClick; the host's gesturemode and skip_enableflg, read through mBase, pick header,
 * hints and cancel text.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrelix.hbstockwarning.GesturePwdActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.SPUtils;
import com.melrelix.hbstockwarning.view.GestureLockViewGroup;
import com.melrelix.hbstockwarning.view.GesturePwdViewGroup;
import com.melrelix.hbstockwarning.view.HBTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *	手势解锁密码设置修改fragment
 *
 *	input mode list:
 *	GesturePwdActivity.GESTUREPWD_MODE_SET 
 *	GesturePwdActivity.GESTUREPWD_MODE_INPUT   
 *	GesturePwdActivity.GESTUREPWD_MODE_MODIFY 
 *	GesturePwdActivity.GESTUREPWD_MODE_MODIFY_CHKPAST 
 *
 *	function list:
 *	1.1:set mode : new init gesture password.
 *	1.2:modify mode : modify old gesturepwd to new gesturepwd.
 *	2:check mode : input gesturepwd for checking.
 *
 */
public class GesturePwdSetModifyFragment extends BaseFragment implements View.OnClickListener{
	protected static final String TAG = "GesturePwdSetModifyFragment";

	//手势密码表示界面
	private GesturePwdViewGroup gesturepwdshow_part;
	//手势密码输入界面
	private GestureLockViewGroup gesturepwdinput_part;

	//提示行的TextView
	private TextView hint_part;

	//取消TextView
	private TextView cancel_txt;
	
	//手势密码(创建修改界面与创建修改)内容界面的父窗口
	private GesturePwdActivity mBase;

	//第一次输入密码（设置与修改）, and re input flag
	private boolean inputpwd_forsectime_flg = false;
	//第二次输入密码错误（设置与修改）, and re input flag
	private boolean inputpwd_forsectime_fail_flg = false;

	//手势密码内容List
	private List<Integer> pwdlist = null;

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// The host must be a GesturePwdActivity or this cast throws. mBase is set here and is read
		// from initView onward for the mode and the skip flag.
		mBase = (GesturePwdActivity)activity;
	}

	@Override
	public void onResumePage() {
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	protected int initLayoutID() {
		return R.layout.fragment_gesturepwdset;
	}

	@Override
	protected void initView(View view) {
		// The views are looked up before initHintShow writes hint_part. clrPwdList gives pwdlist
		// an empty list, so block selections are recorded rather than dropped by addNewPwdItem's
		// null check.
		initHeadView(view);

		gesturepwdshow_part = (GesturePwdViewGroup) view.findViewById(R.id.gesturepwdshow_part);
		gesturepwdinput_part = (GestureLockViewGroup) view.findViewById(R.id.gesturepwdinput_part);
		hint_part = (TextView)view.findViewById(R.id.hint_part);
		cancel_txt = (TextView)view.findViewById(R.id.cancel_txt);

		//modify mode <-->other mode
		initHintShow();

		//init pwdlist
		clrPwdList();
	}

	@Override
	protected void initViewListener() {
		//process cancel_txt
		if(mBase.gesturemode == GesturePwdActivity.GESTUREPWD_MODE_INIT){
			// The cancel text only shows in INIT mode with skipping allowed; it then reads
			// "later", and onClick treats a tap as a skip while no second pass has failed.
			if(mBase.skip_enableflg){
				cancel_txt.setOnClickListener(this);
				cancel_txt.setVisibility(View.VISIBLE);
				cancel_txt.setText(R.string.input_pwd_later);
			}else{
				cancel_txt.setVisibility(View.GONE);
			}
		}else{
			cancel_txt.setVisibility(View.GONE);
		}

		//init setanswer
		gesturepwdinput_part.setAnswer(null);

		// The input view starts with a null answer; the first accepted drawing becomes the answer
		// that the second drawing is matched against.
		gesturepwdinput_part.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
			/******************************************************************************
			 * 手势密码输入开始与结束状态监听
			 *****************************************************************************/
			@Override
			public void onSessionStatusChanged(boolean start_or_end) {
				// On a true status the hint is hidden and recoloured black, which removes the red
				// error left by the previous pass.
				if(start_or_end){
					clrHintShow();
				}
			}

			/******************************************************************************
			 * 手势密码输入上一次只有输入错误才会调用此接口
			 *****************************************************************************/
			@Override
			public void onUnmatchedExceedBoundary(int remaining_times) {

			}

			/******************************************************************************
			 * 手势密码内容输入监听--输入完毕后调用
			 *****************************************************************************/
			@Override
			public void onGestureEvent(boolean isLastInputMatched) {
				// While no first pattern is held, isLastInputMatched is ignored and only the
				// length of the drawing matters.
				if (!inputpwd_forsectime_flg) {
					//第一次输入
					List<Integer> firstpwd = getPwdList();
					if(firstpwd!=null&&firstpwd.size()>=GesturePwdActivity.GESTUREPWD_LEN_MIN){
						// firstpwd is the list object handed to setAnswer below. clrPwdList then
						// swaps in a new list, so blocks drawn in the second pass are not added to
						// the stored answer.
						inputpwd_forsectime_flg = true;
						//设置手势密码验证对象
						gesturepwdinput_part.setAnswer(firstpwd);
						//reset Pwd List
						clrPwdList();

						//update hint string
						hint_part.setVisibility(View.VISIBLE);
						// Only SET mode asks for the pattern "again"; INIT and all other modes ask
						// for the new pattern again.
						hint_part.setText(getHintStrId());

						//reset 
						gesturepwdinput_part.reset();
						gesturepwdshow_part.setAnswer(null);

						// In INIT mode the "later" option is offered again for the second pass
						// when skipping is allowed.
						if(mBase.gesturemode == GesturePwdActivity.GESTUREPWD_MODE_INIT){
							//update cancel or not
							if(mBase.skip_enableflg){
								cancel_txt.setText(R.string.input_pwd_later);
								cancel_txt.setVisibility(View.VISIBLE);
								cancel_txt.setOnClickListener(GesturePwdSetModifyFragment.this);
							}else{
								cancel_txt.setVisibility(View.GONE);
							}
						}
					}else{
						// A drawing shorter than GESTUREPWD_LEN_MIN shows a red hint and leaves
						// inputpwd_forsectime_flg false, so the next drawing is again a first
						// pass.
						hint_part.setText(R.string.invalid_pwd_pls_input_again);
						hint_part.setTextColor(getResources().getColor(R.color.c_red01));
						hint_part.setVisibility(View.VISIBLE);

						//reset
						clrPwdList();
						gesturepwdinput_part.reset();
						gesturepwdshow_part.setAnswer(null);
					}
				}else{
					//第二次输入
					if (isLastInputMatched) {
						//验证通过
						HBECLog.i(TAG, "matched save pwdstr and set enableflg");
						
						//获取列表字符串
						String pwdstr = getPwdArrayStr();
						//保存密码到SharedPreferences sp
						HBECLog.i(TAG,"put SPUtils.KEY_GESTUREPWD, length:"+ pwdstr.length());
						
						// pwdlist now holds the second drawing, which matched the first. Any
						// stored count of remaining verify tries is dropped, the pattern string is
						// saved, and the lock is marked enabled.
						SPUtils.remove(getActivity(), "gesturepwdverify_remaining_times");
						SPUtils.put(getActivity(), "gesture_pwd", pwdstr);
						SPUtils.put(mBase, "gesturepwd_enable", true);
						
						// The saved pattern is read back only to log whether it is non-empty; the
						// pattern itself is not logged.
						String objstr = (String)SPUtils.get(getActivity(), "gesture_pwd", "");
						HBECLog.i(TAG,"get SPUtils.KEY_GESTUREPWD saved:"+ (objstr != null && objstr.length() != 0));
						
						// The app-wide done flag and the two preferences record that setup
						// finished, so the setup warning is not shown again.
						MyApplication.gesturePwd_init_doneflg = true;

						//手势密码配置完成则下次出现手势密码返回框提示取消
						SPUtils.put(getActivity(), "gesture_pwd_init_warn_disable",true);
						SPUtils.put(getActivity(), "key_gesturepwd_checked",true);
						//结束输入pwdfrag
						mBase.finishMe();

					} else {
						// The answer is not replaced and inputpwd_forsectime_flg stays true, so
						// the next drawing is still compared with the first pattern. The cancel
						// text becomes "input again", and the fail flag makes a tap on it restart
						// from the first pass.
						hint_part.setText(R.string.pwd_input_not_same_as_first_pls_input_again);
						clrPwdList();
						hint_part.setTextColor(getResources().getColor(R.color.c_red01));
						hint_part.setVisibility(View.VISIBLE);
						
						gesturepwdinput_part.reset();
						gesturepwdshow_part.setAnswer(null);
						
						cancel_txt.setText(R.string.input_pwd_again);
						cancel_txt.setVisibility(View.VISIBLE);
						cancel_txt.setOnClickListener(GesturePwdSetModifyFragment.this);

						//status change, allow error times setting invalid
						inputpwd_forsectime_fail_flg = true;
					}
				}
			}

			/******************************************************************************
			 * 手势密码输入块被选中事件
			 *****************************************************************************/
			@Override
			public void onBlockSelected(int cId) {
				// Each selected block id is appended, and the preview is redrawn from the whole
				// list so far.
				addNewPwdItem(cId);
				gesturepwdshow_part.setAnswer(getPwdList());
			}

		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		super.process(savedInstanceState);
	}

	@Override
	protected View initTitleView() {
		return null;
	}

	/******************************************************************************
	 * Function:初始化HeadView试图
	 *****************************************************************************/
	protected void initHeadView(View view) {
		HBTitleView headpart =(HBTitleView)view.findViewById(R.id.headpart);
		// In INIT mode the header is hidden, so the page has no back arrow; in other modes the
		// back arrow finishes the host.
		if(mBase.gesturemode == GesturePwdActivity.GESTUREPWD_MODE_INIT){
			headpart.setVisibility(View.GONE);
		}else{
			headpart.setVisibility(View.VISIBLE);
			headpart.setTitle(R.string.gesturepwd_set);
			headpart.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBase.finishMe();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// In VERIFY mode every click is ignored.
		if(mBase.gesturemode == GesturePwdActivity.GESTUREPWD_MODE_VERIFY){
			//mode 3 not handled here
		} else {
			if(v.getId() == R.id.cancel_txt){
				// Before a failed second pass, a tap means skip: the setup warning is disabled,
				// the lock is stored as off, and the host finishes.
				if(!inputpwd_forsectime_fail_flg){
					HBECLog.i(TAG, "cancel onClick");
					//初始化SP
					SPUtils.put(getActivity(), "gesture_pwd_init_warn_disable", true);
					SPUtils.put(getActivity(), "gesturepwd_enable", false);
					//结束输入pwdfrag
					mBase.finishMe();
				}else{
					HBECLog.i(TAG, "init pwd again");
					// Clearing both flags, pwdlist and the answer makes the next drawing a first
					// pass again. For example, after a mismatch in MODIFY mode the cancel text
					// hides, the hint blanks, and the user starts over.
					inputpwd_forsectime_flg = false;
					inputpwd_forsectime_fail_flg = false;
					clrPwdList();
					if(mBase.gesturemode == GesturePwdActivity.GESTUREPWD_MODE_INIT){
						//update hint string
						hint_part.setVisibility(View.VISIBLE);
						hint_part.setText(R.string.pls_input_pwd);
						hint_part.setTextColor(getResources().getColor(R.color.c_black01));

						//array init
						if(mBase.skip_enableflg){
							cancel_txt.setText(R.string.input_pwd_later);
							cancel_txt.setVisibility(View.VISIBLE);
							cancel_txt.setOnClickListener(this);
						}else{
							cancel_txt.setVisibility(View.GONE);
						}
					}else{
						//array init
						cancel_txt.setVisibility(View.GONE);
						hint_part.setVisibility(View.INVISIBLE);
						hint_part.setText("");
					}
					gesturepwdinput_part.setAnswer(null);
					gesturepwdinput_part.reset();
				}
			}
		}
	}

	/******************************************************************************
	 * Function:清空密码List
	 *****************************************************************************/
	private void clrPwdList() {
		// A new list is created rather than clearing the old one, because the old list may already
		// be the input view's answer.
		pwdlist = new ArrayList<Integer>();
	}
	/*****************************************************************************
	 * Function:获取hint需要修改的strid
	 * mode 0 returns pls_input_pwd_again, all other modes pls_input_newpwd_again
	 *****************************************************************************/
	private int getHintStrId(){
		// Only SET gives pls_input_pwd_again; INIT and every other mode give
		// pls_input_newpwd_again.
		int retstrid;
		if(mBase.gesturemode == GesturePwdActivity.GESTUREPWD_MODE_INIT){
			retstrid = R.string.pls_input_newpwd_again;
		}else if(mBase.gesturemode == GesturePwdActivity.GESTUREPWD_MODE_SET){
			retstrid = R.string.pls_input_pwd_again;
		}else{
			retstrid = R.string.pls_input_newpwd_again;
		}
		return retstrid;
	}
	/*****************************************************************************
	 * Function:修改modify mode初始化--输入区提示语text修改
	 *****************************************************************************/
	private void initHintShow(){
		//modify mode
		HBECLog.i(TAG, " gesturemode :"+ mBase.gesturemode);
		// The INIT check stands apart from the SET/MODIFY chain. Modes other than INIT, SET and
		// MODIFY keep the layout's own hint text.
		if(mBase.gesturemode == GesturePwdActivity.GESTUREPWD_MODE_INIT){
			hint_part.setText(R.string.pls_input_pwd_for_your_safety);
			hint_part.setTextColor(getResources().getColor(R.color.c_black01));
		}
		if(mBase.gesturemode == GesturePwdActivity.GESTUREPWD_MODE_SET){
			hint_part.setText(R.string.pls_input_pwd);
			hint_part.setTextColor(getResources().getColor(R.color.c_black01));
		}else if(mBase.gesturemode == GesturePwdActivity.GESTUREPWD_MODE_MODIFY){
			hint_part.setText(R.string.pls_input_newpwd);
			hint_part.setTextColor(getResources().getColor(R.color.c_black01));
		}
	}
	/*****************************************************************************
	 * Function:信息提示文字隐藏
	 *****************************************************************************/
	private void clrHintShow(){
		// The hint stays laid out while INVISIBLE, so showing it again does not shift the views
		// below.
		hint_part.setTextColor(getResources().getColor(R.color.c_black01));
		hint_part.setVisibility(View.INVISIBLE);
	}
	/******************************************************************************
	 * Function:获取手势密码List
	 *****************************************************************************/
	private List<Integer> getPwdList(){
		return pwdlist;
	}
	/******************************************************************************
	 * Function:获取List字符串
	 *****************************************************************************/
	private String getPwdArrayStr(){
		// Ids are joined with no separator, so [0, 1, 2, 5, 8] gives "01258". A null or empty list
		// gives "".
		String ret = "";
		if(pwdlist!=null && pwdlist.size()!=0){
			StringBuilder sb = new StringBuilder();
			for (Integer item : pwdlist)
			{
				sb.append(item.toString());
			}
			ret = sb.toString();
		}
		return ret;
	}
	/*****************************************************************************
	 * Function:add new pwditem tp pwdlist
	 *****************************************************************************/
	private void addNewPwdItem(int newitem){
		// pwdlist is null only before initView calls clrPwdList; a selection arriving then is
		// dropped.
		if(pwdlist!=null){
			pwdlist.add(newitem);
		}
	}
}
