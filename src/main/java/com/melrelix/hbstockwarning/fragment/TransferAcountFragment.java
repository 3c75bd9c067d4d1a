/*
 * Drives a two-way transfer screen between a linked bank card and the securities account: a title
 * dropdown picks the direction, the form collects amount and password, and a successful reply
 * opens a completion screen. On setup it posts a relation query whose reply gives the bank name
 * and whether a bank password is needed. Each direction switch resets the form and updates the
 * password and balance rows, and for securities-to-bank it also posts a balance query. Validation
 * must pass before a transfer is posted, and the request kind is stored in transaccount_optype so
 * the shared result listener can route the reply. Network replies arrive through Volley listeners
 * that close the shared loading dialog.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.TransferCompleteActivity;
import com.melrelix.hbstockwarning.TransferHistoryListActivity;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.MyPropertyAccountSimpleBean;
import com.melrelix.hbstockwarning.bean.MyPropertyAccountSimpleDataRsp;
import com.melrelix.hbstockwarning.bean.TransActionResult;
import com.melrelix.hbstockwarning.bean.TransActionResultRsp;
import com.melrelix.hbstockwarning.bean.TransferAccountRelationResult;
import com.melrelix.hbstockwarning.bean.TransferAccount_QueryRelationRsp;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;
import com.melrelix.hbstockwarning.tools.AppUtil;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.view.HBTitleView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class TransferAcountFragment extends BaseFragment implements
		View.OnClickListener {
	
	protected static final String TAG = "TransferAcountFragment";

	//transfer operation types
	private static final int TRANSACCOUNT_RANK2SEC = 1;
	/**
	 * Request kinds recorded in transaccount_optype just before a transfer is posted; they are
	 * separate from the TRANSSTATE_* direction values below, which drive the UI.
	 */
	private static final int TRANSACCOUNT_SEC2RANK = 2;
	private static final int TRANSACCOUNT_QUIREAMOUNT = 4;
	private static final int TRANSACCOUNT_REGISTER = (1 << 3);
	private static final int TRANSACCOUNT_WITHDRAW = (1 << 4);

	//trans states
	private static final int TRANSSTATE_RANK2SEC = 0;
	/**
	 * UI direction held in transtype: 0 is bank-to-securities (the default) and 1 is
	 * securities-to-bank; view toggles, validation and request choice all branch on it.
	 */
	private static final int TRANSSTATE_SEC2RANK = 1;

	private TextView rankname_txt;//银行卡账户名称
	private View divider_line;
	private View remainning_part;//可转出余额
	private TextView sec2rank_txt;
	private TextView rank2sec_txt;
	private View sellist_part;//选择转账方向列表
	private View password_part;//银行密码
	private InputMethodManager imm;

	private TextView spinner_txt;//“银转证” 点击三角符号 下拉
	private EditText pwd_edit;//输入银行密码
	private TextView envelop_txt;//隐藏的半透明背景
	private TextView hintprefix_txt;//可转出前缀，根据转账方向：可转出
	private TextView queryavail_txt;//查询可转出金额
	private EditText amount_edit;//金额输入框
	private Button transaccount_butt;
	private ToggleButton toggle_pwd_btn;
	
	private ArrayAdapter<String> titlespinner_adapter;

	private int transtype= TRANSSTATE_RANK2SEC;//银转证
	private int transaccount_optype= 0;//转账识别标志 TRANSACCOUNT_RANK2SEC / TRANSACCOUNT_SEC2RANK

	private String netfail_conststr = "";//获取网络错误字样
	
	private String inputamount_str="";//获取转账金额
	private BigDecimal inputamount;
	private String inputpwd="";//获取银行密码
	/**
	 * Makes the first onResumePage show the loading dialog and load the hint prefix once; later
	 * resumes only reapply the current direction.
	 */
	private boolean initflg = true;//初始化标志

	/**
	 * Cleared in onDetach so the error listener stops calling getActivity(), which returns null
	 * once the fragment is detached.
	 */
	private boolean isActive = true;
	
	private String amountremaining_hintstr = "";//前缀
	private String amountremaining_str = "0.00";//可用余额
	/**
	 * Last balance reported by the server for securities-to-bank; it stays null until a reply
	 * arrives, and validation then treats any amount as exceeding the balance.
	 */
	private BigDecimal amountremaining;
	
	/**
	 * Input types passed to pwd_edit.setInputType: visibletype while toggle_pwd_btn is checked,
	 * invisibletype otherwise.
	 */
	private final int visibletype = 0x0002;
	private final int invisibletype = 0x0012;

	/**
	 * Set only by the relation reply; while it is null, setTransAccountType leaves the password
	 * rows as they are and validation skips the empty-password check.
	 */
	private TransferAccountRelationResult relationresult;

	//根据是否有输入调整密码框字号
	private TextWatcher pwdtextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int pwdlen = s.toString().length();
			// Non-empty text uses TS_04 and empty text uses TS_05, so the size switches between
			// hint and typed text; getDimensionPixelSize already returns pixels, hence
			// COMPLEX_UNIT_PX so the value is not scaled a second time.
			int textsizeid = (pwdlen>0)? R.dimen.TS_04:R.dimen.TS_05;
			pwd_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(textsizeid));
		}
	};

	//根据是否有输入调整金额框字号
	private TextWatcher amounttextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int pwdlen = s.toString().length();
			// Same rule as the password field: TS_04 once any amount is typed, TS_05 when it is
			// cleared.
			int textsizeid = (pwdlen>0)? R.dimen.TS_04:R.dimen.TS_05;
			amount_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(textsizeid));
		}
	};
	
	public TransferAcountFragment() {
	}

	@Override
	public void onResumePage()
	{
		if(initflg){
			LoadingDialog.ShowDialog(getActivity());
			initflg =false;
			
			amountremaining_hintstr = getString(R.string.cashremaining);
		}
		
		// Runs on every resume, reapplying the direction, which clears both inputs and, for
		// securities-to-bank, refetches the balance.
		setTransAccountType(transtype);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		isActive = false;
	}
	
	@Override
	protected int initLayoutID() {
		return R.layout.fragment_transaccount_layout;
	}

	@Override
	protected void initView(View rootView) {
		initHeadView(rootView);
		imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 

		this.rankname_txt = (TextView) rootView.findViewById(R.id.rankname_txt);
		this.amount_edit = (EditText) rootView
				.findViewById(R.id.amount_edit);
		this.amount_edit.addTextChangedListener(amounttextWatcher);
		this.pwd_edit = (EditText) rootView.findViewById(R.id.pwd_et);
		this.pwd_edit.addTextChangedListener(pwdtextWatcher);
		this.divider_line = rootView.findViewById(R.id.divider_line);
		this.password_part = rootView.findViewById(R.id.password_part);
		this.remainning_part = rootView.findViewById(R.id.remainning_part);
		this.hintprefix_txt = (TextView) rootView.findViewById(R.id.hintprefix_txt);
		this.queryavail_txt = (TextView) rootView.findViewById(R.id.queryavail_txt);
		this.toggle_pwd_btn = (ToggleButton) rootView
				.findViewById(R.id.toggle_pwd_btn);
		this.transaccount_butt = (Button) rootView
				.findViewById(R.id.transaccount_butt);
		
		this.envelop_txt = (TextView) rootView.findViewById(R.id.envelop_txt);
		// The overlay and both direction rows share this fragment's onClick, which tells them
		// apart by view identity.
		this.envelop_txt.setOnClickListener(this);
		this.sellist_part = rootView.findViewById(R.id.sellist_part);
		this.rank2sec_txt = (TextView) rootView.findViewById(R.id.rank2sec_txt);
		this.rank2sec_txt.setOnClickListener(this);
		this.sec2rank_txt = (TextView) rootView.findViewById(R.id.sec2rank_txt);
		this.sec2rank_txt.setOnClickListener(this);
	}

	@Override
	protected void initViewListener() {
		if (transaccount_butt != null) {
			transaccount_butt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing is posted unless validation passes; validation also stores
					// inputamount and inputpwd, which are the values sent below.
					if(checkInputRemainingValid())
					{
						//隐藏软键盘
						imm.hideSoftInputFromWindow(pwd_edit.getWindowToken(), 0);
						// getTransferAccountOPResult returns true in both branches, so the loading
						// dialog shows once a request is posted; the result or error listener
						// dismisses it.
						if(getTransferAccountOPResult(transtype==TRANSSTATE_RANK2SEC,inputamount,inputpwd)){
							LoadingDialog.ShowDialog(getActivity());
						}
					}
				}
			});
		}
		if(toggle_pwd_btn!=null)
		{
			// Applies the initial toggle state before any click, so the field's input type matches
			// the button from the start.
			pwd_edit.setInputType(toggle_pwd_btn.isChecked() ? visibletype:invisibletype);
			toggle_pwd_btn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					pwd_edit.setInputType(toggle_pwd_btn.isChecked() ? visibletype:invisibletype);					
				}
			});
		}
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		super.process(savedInstanceState);
		
		// Password rows start hidden; they appear once the relation reply says a password is
		// needed or the direction is securities-to-bank.
		divider_line.setVisibility(View.GONE);
		password_part.setVisibility(View.GONE);

		// The relation reply fills the bank name and decides password visibility; it or the error
		// listener dismisses the loading dialog shown on first resume.
		getTransferAccountRelationResult();

		netfail_conststr =getActivity().getString(R.string.netoperate_fail);
	}

	
	@Override
	protected View initTitleView() {
		return null;
	}

	//检查输入的金额和密码是否可用
	protected boolean checkInputRemainingValid()
	{
		// Checks run in order and the first failure shows a toast: empty amount, missing password
		// when one is required (bank password flagged by relationresult, or any password for
		// securities-to-bank once relationresult is set), unparsable amount, zero, then balance.
		boolean isValid=false;
		
		//读取输入的密码和金额
		inputpwd = pwd_edit.getText().toString();
		inputamount_str = amount_edit.getText().toString();
		if(inputamount_str.length()==0)
		{			
			T.showShort(getActivity(),"金额输入为空 请重新输入！");
		}
		else if(relationresult!=null && (relationresult.needCheckBankPsd ||transtype==TRANSSTATE_SEC2RANK) && inputpwd.length()==0)
		{
			T.showShort(getActivity(),"密码输入为空 请重新输入！");
		}
		else
		{
			inputamount = null;
			try{
				// Text such as "abc" throws NumberFormatException, leaving inputamount null and
				// triggering the format toast.
				inputamount = new BigDecimal(inputamount_str);
			}
			catch(NumberFormatException ne)
			{
				ne.printStackTrace();
			}

			if(inputamount==null)
			{			
				T.showShort(getActivity(),"输入格式不正确！");
			}
			else if(inputamount.compareTo(BigDecimal.ZERO)==0)
			{
				// compareTo ignores scale, so both "0" and "0.00" land here, whereas equals would
				// treat 0.00 and 0 as different.
				T.showShort(getActivity(),"输入金额不能为零！");
			}
			else
			{
				// Bank-to-securities has no local balance check, so any non-zero amount passes;
				// securities-to-bank requires amount <= amountremaining, e.g. a balance of 100.00
				// allows 100 but rejects 100.01.
				isValid=true;

				//根据不同转账方向进行不同判定
				if(transtype==TRANSSTATE_SEC2RANK)
				{
					//证转银 输入金额和余额比较
					if(amountremaining!=null && inputamount.compareTo(amountremaining)<=0)
						isValid = true;
					else
						isValid = false;					
				}

				if(!isValid)
				{			
					T.showShort(getActivity(),"余额不足！请重新输入！");
				}
			}
		}
		
		return isValid;
	}
	
	protected void gotoTransferCompleteActivity(TransActionResult result) {
		Intent intent = new Intent(getActivity(),
				TransferCompleteActivity.class);
		// TransferCompleteFragment reads this same "trans_serialnum" extra from its host
		// activity's intent to show the application number.
		intent.putExtra("trans_serialnum", result.applyNumber);
		startActivity(intent);
	}

	protected void gotoTransferHistoryListActivity() {
		Intent intent = new Intent(getActivity(), TransferHistoryListActivity.class);
		startActivity(intent);
	}

	protected void initHeadView(View rootView) {
		headpart = (HBTitleView) rootView.findViewById(R.id.headpart);
		if (headpart != null) {
			this.spinner_txt = headpart.getTitleTextView();
			this.spinner_txt.setText(getString(R.string.rank2account));
			
			// The down arrow marks the title as a closed dropdown; showSellist swaps in the up
			// arrow while the list is open.
			this.spinner_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrowdown),null);  
			this.spinner_txt.setOnClickListener(this);
			
			headpart.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends a synthetic back key-down to the host activity so the title's back
					// arrow goes through the same onKeyDown handling as the hardware back key.
					mBaseActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK) );
				}
			});
			headpart.setRightImg(R.drawable.historydetail,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoTransferHistoryListActivity();
						}
					});
			headpart.setFastMenuEnabled(true, mBaseActivity);
		}
	}

	protected void setTransAccountType(int type)
	{
		// Order matters: transtype is set first because getTransferAccountRemainingResult, called
		// at the end, reads transtype rather than its argument.
		transtype = type;
		
		spinner_txt.setText(getString(type==TRANSSTATE_RANK2SEC ? R.string.rank2account : R.string.account2rank));
		if(relationresult!=null)
		{
			if(transtype==TRANSSTATE_RANK2SEC)
			{
				// Bank-to-securities shows the password row only when the bank demands it;
				// securities-to-bank always shows it because a fund password is always sent.
				divider_line.setVisibility(relationresult.needCheckBankPsd ? View.VISIBLE : View.GONE);
				password_part.setVisibility(relationresult.needCheckBankPsd ? View.VISIBLE : View.GONE);
				this.pwd_edit.setHint(R.string.txt_rank_pwd);
			}
			else
			{
				divider_line.setVisibility(View.VISIBLE);
				password_part.setVisibility(View.VISIBLE);
				this.pwd_edit.setHint(R.string.txt_sec_pwd);
			}
		}
		
		// Inputs are wiped on every direction change so an amount typed for one direction is never
		// submitted for the other.
		clearEditState();

		initTransAccountReminingHint(type);
		getTransferAccountRemainingResult(type);
	}
	
	
	private void getTransferAccountRelationResult() {
		// Posts with an empty parameter map; the reply goes to
		// mTransferAccountQueryRelationSuccListener or mErrorListener.
		String queryurl = UrlConnectHelper.getServer()
				+ "bankSecurityService.queryBankSecurityRelation";

		HashMap<String, String> params = new HashMap<String, String>();
		HttpUtils.getInstance(getActivity()).post(queryurl, params, mTransferAccountQueryRelationSuccListener, mErrorListener);
	}

	private Response.Listener<String> mTransferAccountQueryRelationSuccListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String string) {
			LoadingDialog.dismissDialog();
			// The reply is unwrapped twice (getData().getData()); a missing layer falls through to
			// the fail log and leaves relationresult null.
			if (string != null) {
				HBECLog.i(TAG, "mTransferAccountQueryRelationSuccListener response = " + string);			

				Gson mGson = new Gson();

				TransferAccount_QueryRelationRsp resultData = mGson.fromJson(string,TransferAccount_QueryRelationRsp.class);
						
				if(resultData!=null && resultData.getData()!=null)
				{
					TransferAccountRelationResult result= resultData.getData().getData();
					if (result != null ) {
						setTransAccountQueryRelationData(result);	
						return;
					}	
				}
			}
			HBECLog.i(TAG, "mTransferAccountQueryRelationSuccListener onResponse fail");
		}

		@Override
		public void onHeaders(Map<String, String> headers) {

		}
	};

	private void setTransAccountQueryRelationData(TransferAccountRelationResult result) {		
		// Repeats the visibility rule from setTransAccountType because this reply can arrive after
		// that method ran with relationresult still null.
		relationresult = result;
		if(relationresult!=null)
		{
			// bankBrief fills the card name label only when present; otherwise the label keeps its
			// layout text.
			if(relationresult.bankBrief!=null)
				rankname_txt.setText(relationresult.bankBrief);
		
			//初始化状态
			if(transtype==TRANSSTATE_RANK2SEC)
			{
				divider_line.setVisibility(relationresult.needCheckBankPsd ? View.VISIBLE : View.GONE);
				password_part.setVisibility(relationresult.needCheckBankPsd ? View.VISIBLE : View.GONE);
			}
			else
			{
				divider_line.setVisibility(View.VISIBLE);
				password_part.setVisibility(View.VISIBLE);	
			}
		}
	}

	//获取可用余额
	private void getTransferAccountRemainingResult(int Type) {
		// Only securities-to-bank needs a balance, so bank-to-securities posts nothing; the choice
		// is made on transtype.
		if(transtype!=TRANSSTATE_RANK2SEC)
		{
			//证转银 获取可用余额
			String queryurl = UrlConnectHelper.getServer()
				+ "securityFinanceService.queryFinanceAccountSimple";
			HashMap<String, String> params = new HashMap<String, String>();
			HttpUtils.getInstance(getActivity()).post(queryurl, params, mMyPropertyDetailSuccListener, mErrorListener);
		}
	}

	private void setTransAccountQueryRemainingData(BigDecimal remaining) {
		// Ignores the reply if the user has switched back to bank-to-securities in the meantime,
		// so a late balance never lands on the wrong form.
		if(transtype==TRANSSTATE_SEC2RANK)
		{
			amountremaining = remaining;
			// The formatted string is kept so initTransAccountReminingHint can redisplay the last
			// balance the next time securities-to-bank is chosen, while a fresh query is in
			// flight.
			amountremaining_str = AppUtil.TwoDecimalFormat.format(remaining);
			queryavail_txt.setText(amountremaining_str);
		}
	}

	//初始化可用余额
	private void initTransAccountReminingHint(int Type) {
		if(Type==TRANSSTATE_RANK2SEC)
		{
			// INVISIBLE rather than GONE keeps the row's space, so the layout below does not shift
			// when the direction changes.
			remainning_part.setVisibility(View.INVISIBLE);	
		}
		else
		{
			String hintprefix = amountremaining_hintstr;
			this.hintprefix_txt.setText(hintprefix+": ");
			// Shows the cached balance string, "0.00" until the first reply arrives.
			this.queryavail_txt.setText(amountremaining_str);
								
			remainning_part.setVisibility(View.VISIBLE);
		}
	}

	private void setMyPropertyAccountSimpleData(MyPropertyAccountSimpleBean result)
	{
		// overview.cashAvailable is the amount shown as transferable; a reply without an overview
		// leaves the balance unchanged.
		if (result != null && result.overview != null) {
			//update 可转金额 	
			setTransAccountQueryRemainingData(result.overview.cashAvailable);
		}
	}

	private Response.Listener<String> mMyPropertyDetailSuccListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String string) {
			// Dismisses the loading dialog before parsing, so it closes even when the reply
			// carries no usable data.
			LoadingDialog.dismissDialog();
			if (string != null) {
				HBECLog.i(TAG, " mMyPropertyDetailSuccListener response = " + string);

				Gson mGson = new Gson();

				MyPropertyAccountSimpleDataRsp resultData = mGson.fromJson(string,MyPropertyAccountSimpleDataRsp.class);
				if(resultData!=null && resultData.getData()!=null)
				{
					MyPropertyAccountSimpleBean result = resultData.getData().getData();
					if (result != null ) {
						setMyPropertyAccountSimpleData(result);
						return;
					}	
				}		
			}	
			HBECLog.i(TAG, "mMyPropertyDetailSuccListener onResponse fail");
		}

		@Override
		public void onHeaders(Map<String, String> headers) {
		}
	};
	
	
	//获取银证转账结果
	private boolean getTransferAccountOPResult(boolean isrank2sec,BigDecimal amount,String pwd) {
		HashMap<String, String> params = new HashMap<String, String>();	
		// String.valueOf keeps the BigDecimal's own text, e.g. input "12.50" is sent as 12.50.
		params.put("amount", String.valueOf(amount));

		if (isrank2sec)//银转证
		{
			// Stored before posting so the shared result listener knows which kind of request it
			// is answering.
			transaccount_optype = TRANSACCOUNT_RANK2SEC;
			
			//判断银行卡是否需要密码
			if(relationresult!=null && relationresult.needCheckBankPsd)
			{
				// bankPassword is added only when the relation reply requires it; with
				// relationresult null it is left out.
				params.put("bankPassword", pwd);
			}

			String ranktosecurl = UrlConnectHelper.getServer() + "bankSecurityService.transferBank2Security";
			HttpUtils.getInstance(getActivity()).post(ranktosecurl, params, mTransferAccountOPResultSuccListener, mErrorListener);
		} else//证转银
		{
			// Securities-to-bank always sends pwd as financePassword, matching the validation that
			// always asks for a password in this direction once relationresult is set.
			transaccount_optype = TRANSACCOUNT_SEC2RANK;
			
			//不管银行卡是否需要密码 都需要资金密码
			params.put("financePassword", pwd);

			String sectorankurl = UrlConnectHelper.getServer() + "bankSecurityService.transferSecurity2Bank";
			HttpUtils.getInstance(getActivity()).post(sectorankurl, params,mTransferAccountOPResultSuccListener, mErrorListener);
		}
		return true;
	}

	private void setTransAccountOPResultData(int optype, TransActionResult result)
	{
		// Both transfer directions end the same way, by opening the completion screen with the
		// application number.
		gotoTransferCompleteActivity(result);
	}

	private Response.Listener<String> mTransferAccountOPResultSuccListener = new Response.Listener<String>() {//银证转账接口返回结果监听
		@Override
		public void onResponse(String string) {
			// The dialog is dismissed only inside this null check; a reply with data but no result
			// shows the server's message instead of navigating.
			if (string != null) {
				HBECLog.i(TAG, " mTransferAccountOPResultSuccListener response = " + string);

				LoadingDialog.dismissDialog();
				
				Gson mGson = new Gson();

				TransActionResultRsp resultData = mGson.fromJson(string,TransActionResultRsp.class);
				if(resultData!=null && resultData.getData()!=null)
				{
					TransActionResult result = resultData.getData().getData();
					if(result!=null)
					{
						setTransActionResult(result);
					}
					else {
						T.showShort(getActivity(), resultData.getData().message);
					}
				}		
			}		
		}

		@Override
		public void onHeaders(Map<String, String> headers) {

		}
	};

	private void setTransActionResult(TransActionResult result)
	{
		// Routes by the request kind stored when the transfer was posted.
		if (transaccount_optype == TRANSACCOUNT_RANK2SEC) {

			setTransAccountOPResultData(transaccount_optype,result);
		} else if(transaccount_optype == TRANSACCOUNT_SEC2RANK) {
			setTransAccountOPResultData(transaccount_optype, result);
		} else if(transaccount_optype == TRANSACCOUNT_QUIREAMOUNT) {			
			//update 可转金额 	
			setTransAccountQueryRemainingData(result.transferredBalance);
		}
	}

	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Closes the loading dialog for any failed request, since every post in this fragment
			// shares this listener.
			LoadingDialog.dismissDialog();
			HBECLog.e(TAG, error.getStackTrace()+"");
			HBECLog.e(TAG, error.getMessage()+"");
			HBECLog.e(TAG, error+"");
			if(isActive)
			{
				T.showShort(getActivity(), getActivity().getString(R.string.network_error));  
			}
		}
	};

	/**
	 * Tracks whether the direction dropdown and its overlay are open, so a title click can toggle
	 * them.
	 */
	private boolean enveloppage_showflg=false;
	
	private void showEnvelopPage(boolean flg)
	{
		// The semi-transparent overlay covers the form while the list is open; tapping it closes
		// the list.
		this.envelop_txt.setVisibility(flg?View.VISIBLE:View.GONE);	
	}
	
	private void showSellist(boolean flg)
	{		
		this.sellist_part.setVisibility(flg?View.VISIBLE:View.GONE);
		// Highlights the current direction in blue and the other in black each time the list is
		// shown or hidden.
		this.rank2sec_txt.setTextColor(getResources().getColor((transtype == TRANSSTATE_RANK2SEC)?R.color.c_blue01 :R.color.c_black01));
		this.sec2rank_txt.setTextColor(getResources().getColor((transtype != TRANSSTATE_RANK2SEC)?R.color.c_blue01 :R.color.c_black01));
		
		int resid = flg?R.drawable.arrowup:R.drawable.arrowdown;
		this.spinner_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(resid),null);
	}

	private void clearEditState() {
		pwd_edit.setText("");
		amount_edit.setText("");
	}	
	
	@Override
	public void onClick(View view) {
		// Choosing a direction closes the list and overlay, then switches the type, which resets
		// the form and balance row.
		if(view==this.sec2rank_txt)// 证转银
		{
			enveloppage_showflg = false;
			showEnvelopPage(false);
			showSellist(false);
			setTransAccountType(TRANSSTATE_SEC2RANK);	
			clearEditState();
		}
		else if(view == this.rank2sec_txt)//银转证
		{
			enveloppage_showflg = false;
			showEnvelopPage(false);
			showSellist(false);
			setTransAccountType(TRANSSTATE_RANK2SEC);
			clearEditState();
		}
		else if(view == this.spinner_txt)//标题 显示：银转证
         {
		 	// A title tap toggles the list: if it is open, the list and overlay close; if closed,
		 	// both open, with enveloppage_showflg recording which.
		 	HBECLog.i(TAG, "enveloppage_showflg: "+enveloppage_showflg);
		 	if(enveloppage_showflg)
			{
				showEnvelopPage(false);
				showSellist(false);
				enveloppage_showflg = false;
		 	}
			else
			{
				showEnvelopPage(true);
				showSellist(true);
				enveloppage_showflg = true;		
		 	}
		}
		else if(view == this.envelop_txt)
		{
			// Tapping the overlay closes the list without changing the direction.
			showEnvelopPage(false);
			showSellist(false);
			enveloppage_showflg = false;
		}		
		}
}
