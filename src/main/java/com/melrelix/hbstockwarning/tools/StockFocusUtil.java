/*
 * Sends follow and unfollow requests for stocks through HttpUtils and keeps the local
 * followed-stock set in OptionalStockJudgeUtil updated before the reply arrives. When the reply
 * comes back, the change is either committed (follow id stored, callback and toast) or undone by
 * onFocusError, which flips the toggle back and reverses the local change. The toggle button is
 * disabled while a request is in flight, and each listener re-enables it first. requestTime holds
 * the newest accepted reply flag, so older replies are dropped. mStockBean is the stock being
 * processed, and the static shouldChange applies to all instances.
 */
package com.melrelix.hbstockwarning.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.bean.StockAddFocusResponse;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.bean.StockDeleteFocusResponse;
import com.melrelix.hbstockwarning.fragment.MarketListFragment;
import com.melrelix.hbstockwarning.net.HttpUtils;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.net.UrlConnectHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class StockFocusUtil {

	// 当前activity实例
	private Activity mContext;
	
	// 点击的关注、取消关注按钮
	private ToggleButton mToggleButton;
	/**
	 * Stock of the request in flight. It is set by setStockFocus and deleteStockFocus (first array
	 * element), and read by both success listeners and onFocusError.
	 */
	private StockBean mStockBean;
	
	// 是否更新自选股本地数据
	private static boolean shouldChange;
	
	/**
	 * Bound to the looper of the thread that constructs this object. The success toasts are posted
	 * through it.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Newest flag accepted from a reply, in the units of the flag header (milliseconds). It starts
	 * at 0, so the first valid reply with a non-negative flag is accepted. setRequestTime can seed
	 * it.
	 */
	private long requestTime = 0;
	/**
	 * 指示股票关注结果的回调类
	 */
	public interface StockFocusCallback {
		
		/**
		 * 关注或者取消关注股票成功的响应函数，此回调函数只在关注或者取消关注股票成功时响应
		 * @param bean 关注或者取消关注股票的具体对象
		 */
		void onFoucsSucc(StockBean bean, ToggleButton toggle);
		
		/**
		 * 关注或者取消关注股票失败的响应函数，此回调函数只在关注或者取消关注股票失败时响应
		 * @param bean 关注或者取消关注股票的具体对象
		 */
		void onFoucsFailed(StockBean bean, ToggleButton toggle);
	}
	
	private StockFocusCallback mStockFocusCallback;
	
	public StockFocusUtil(Activity context, ToggleButton btn) {
		this.mContext = context;
		this.mToggleButton = btn;
	}
	
	/**
	 * 给关注或者取消关注股票提供一个回调函数，用于响应关注或者取消关注股票成功或者失败进行通知。
	 * @param context 指定当前Activity实例
	 * @param btn 指定响应点击方法中点击的关注、取消关注按钮
	 * @param callback 指定回调唯一实例
	 */
	public StockFocusUtil(Activity context, ToggleButton btn, StockFocusCallback callback) {
		this.mContext = context;
		this.mToggleButton = btn;
		this.mStockFocusCallback = callback;
	}
	
	/**
	 * @param context 指定Activity实例，用于关注、取消关注股票后的提示信息。
	 */
	public StockFocusUtil(Activity context, boolean isStockDetail) {
		// null here selects the (Activity, ToggleButton) constructor, because null cannot be a
		// boolean. The result has no button and no callback, and isStockDetail is ignored.
		this(context, null);
	
	}

	/**
	 * 给关注或者取消关注股票提供一个回调函数，用于响应关注或者取消关注股票成功或者失败进行通知。
	 * @param context 指定当前Activity实例
	 * @param btn 指定响应点击方法中点击的关注、取消关注按钮
	 * @param isStockDetail 指定是否为股票详情页面调用此类（未使用）
	 * @param callback 指定回调唯一实例
	 */
	public StockFocusUtil(Activity context, ToggleButton btn, boolean isStockDetail, StockFocusCallback callback) {
		// isStockDetail is ignored; only the context, button and callback are kept.
		this(context, btn, callback);
		
	}
	
	private String getUrlFocus() {
		return UrlConnectHelper.getServer() + "followStockService.follow";
	}
	
	private String getUrlUnFocus() {
		return UrlConnectHelper.getServer() + "followStockService.unfollow";
	}

	private Response.Listener<String> focusSuccessListener = new Response.Listener<String>() {

		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {
			// Re-enabled before any checks, so the button becomes usable again even when the
			// response is null or rejected.
			enableToggleButton();
			if (response != null) {
				HBECLog.i("http", "focuse onResponse = " + response);
				StockAddFocusResponse bean = JsonUtils.fromJson(response, StockAddFocusResponse.class);
				if (bean != null && bean.getResult() == 1) {
					// The reply flag must be a decimal long; Long.parseLong throws
					// NumberFormatException otherwise.
					long time = Long.parseLong(bean.getFlag());
					// Example: after a reply with flag 1000 is accepted, a later reply with flag
					// 900 is only logged. A reply with flag 1000 or more is processed.
					if (time < requestTime) {
						HBECLog.e("search", "数据已过时，被覆盖！！！");
					} else {
						requestTime = time;
						
						// 通知股票列表改变状态，表明对象自选股列表数据改变
						MyApplication.optional_isChange = true;
						if (shouldChange) MarketListFragment.onDataChanged();
						if (mStockBean != null) {
							// 关注成功更新所使用的股票对象关注ID
							OptionalStockJudgeUtil.getInstance().removeOptionCodeMarket(mStockBean.getCodeExchangeLowCase());
							mStockBean.setFollowId(bean.getData());
							OptionalStockJudgeUtil.getInstance().addOptionCodeMarket(
									new OptionalStockJudgeUtil.OptionJudgeBean(mStockBean.getCodeExchangeLowCase(), bean.getData()));
						}
						if (mStockFocusCallback != null) {
							mStockFocusCallback.onFoucsSucc(mStockBean, mToggleButton);
						} else {
							HBECLog.i("http", "focuse mStockFocusCallback == null ");
						}
						
						HBECLog.i("http", "focuse 操作成功 ");
						
						// The toast is posted to the handler's thread rather than shown directly
						// from the listener.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								T.showShort(mContext, "操作成功");
							}
							
						});
					}
				} else {
					HBECLog.e("Http", "股票关注、取消Json数据解析错误");
					onFocusError();
				}
			}
		}
	};
	
	private Response.Listener<String> deleteFocusSuccessListener = new Response.Listener<String>() {

		@Override
		public void onHeaders(Map<String, String> headers) {
		}

		@Override
		public void onResponse(String response) {
			enableToggleButton();
			if (response != null) {
				HBECLog.i("http", "focuse onResponse = " + response);
				StockDeleteFocusResponse bean = JsonUtils.fromJson(response, StockDeleteFocusResponse.class);
				if (bean != null && bean.getResult() == 1) {
					long time = Long.parseLong(bean.getFlag());
					if (time < requestTime) {
						HBECLog.e("search", "数据已过时，被覆盖！！！");
					} else {
						// A false data value means the server did not delete the follow. The
						// method returns without moving requestTime, calling the callback or
						// showing a toast.
						if (!bean.getData()) {
							HBECLog.e("search", "删除失败");
							return;
						}
						
						requestTime = time;
						
						// 通知股票列表改变状态，表明对象自选股列表数据改变
						MyApplication.optional_isChange = true;
						if (shouldChange) MarketListFragment.onDataChanged();
						// deleteStockFocus already removed every code in the array before sending.
						// This removes only the first stock again.
						OptionalStockJudgeUtil.getInstance().removeOptionCodeMarket(mStockBean.getCodeExchangeLowCase());
						if (mStockFocusCallback != null) {
							// The same success callback serves unfollow as well as follow.
							mStockFocusCallback.onFoucsSucc(mStockBean, mToggleButton);
						} else {
							HBECLog.i("http", "focuse mStockFocusCallback == null ");
						}
						
						HBECLog.i("http", "删除失败 操作成功 ");
						
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								T.showShort(mContext, "操作成功");
							}
							
						});
					}
				} else {
					HBECLog.e("Http", "股票关注、取消Json数据解析错误");
					onFocusError();
				}
			}
		}
	};
	
	private Response.ErrorListener focusErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			HBECLog.e("Http", "股票关注、取消数据解析错误,e.getStackTrace() = " + error.getStackTrace());
			onFocusError();
		}
	};
	
	/**
	 * Undoes an optimistic change: re-enables the button, reports failure, flips the toggle back,
	 * then reverses the local set. A toast explains the failure, chosen by whether the network is
	 * connected.
	 */
	private void onFocusError() {
		enableToggleButton();
		
		if (mStockFocusCallback != null) {
			mStockFocusCallback.onFoucsFailed(mStockBean, mToggleButton);
		}
		switchToggleButton();
		// The local set was changed before the request, so its current state shows which operation
		// failed. If the code is present, a follow was attempted and the code is removed;
		// otherwise it is re-added with the bean's follow id.
		if (OptionalStockJudgeUtil.getInstance().isStockFocused(mStockBean.getCodeExchangeLowCase())) {
			OptionalStockJudgeUtil.getInstance().removeOptionCodeMarket(mStockBean.getCodeExchangeLowCase());
		} else {
			OptionalStockJudgeUtil.getInstance().addOptionCodeMarket(
					new OptionalStockJudgeUtil.OptionJudgeBean(mStockBean.getCodeExchangeLowCase(), mStockBean.getFollowId()));
		}
		if (!NetUtils.isConnected(mContext)) {
			T.showShort(mContext, R.string.net_error_tip);
		} else {
			T.showShort(mContext, R.string.operation_failed);
		}
	}
	
	/**
	 * 尝试关注股票
	 * @param bean 要关注的股票
	 */
	private void setStockFocus(StockBean bean) {
		// Guests get the login screen instead of a request, and the local set is not touched.
		if (UnifyDataController.isGuestMode()) {// 游客模式弹出登录界面
			showLoginActivity(false);
		} else if (bean != null) {
			mStockBean = bean;
			// Optimistic entry with follow id 0, replaced on success or removed by onFocusError.
			OptionalStockJudgeUtil.getInstance().addOptionCodeMarket(new OptionalStockJudgeUtil.OptionJudgeBean(mStockBean.getCodeExchangeLowCase(), 0));
			// 提交网络请求关注股票
			focusStock(mContext, bean);
		}
	}
	
	/**
	 * 切换mToggleButton的状态
	 */
	private void switchToggleButton() {
		if (mToggleButton != null) {
			HBECLog.e("Http", "mToggleButton != null");
			boolean isChecked = mToggleButton.isChecked();
			mToggleButton.setChecked(!isChecked);
		} else {
			HBECLog.e("Http", "mToggleButton == null");
		}
		
	}
	
	/**
	 * 尝试取消关注股票
	 * @param beanList 要取消关注的股票
	 */
	private void deleteStockFocus(StockBean[] beanList) {
		if (UnifyDataController.isGuestMode()) {// 游客模式弹出登录界面
			showLoginActivity(true);
			return;
		}

		// Builds a GET URL of the form ?userId=<id>&followIds=[a,b]. Example: beans with follow
		// ids 12 and 0, where the local set holds 34 for the second, give followIds=[12,34].
		String userId = UnifyDataController.getUserId();
		StringBuffer sbUrl = new StringBuffer(getUrlUnFocus());
		sbUrl.append("?userId=" + userId);
		sbUrl.append("&followIds=[");
		
		StockBean bean;
		int followId;
		for (int i = 0, count = beanList.length; i < count; i++) {
			if (i != 0) sbUrl.append(",");
			bean = beanList[i];
			followId = bean.getFollowId();// 优先使用对象自带的followId
			
			// A bean without its own follow id falls back to the id recorded in the local set.
			if (followId == 0) followId = OptionalStockJudgeUtil.getInstance().getFollowId(bean.getCodeExchangeLowCase());// 再次使用本地数据中的followId
			sbUrl.append(String.valueOf(followId));
			
			// Removed optimistically; onFocusError re-adds the first stock if the request fails.
			OptionalStockJudgeUtil.getInstance().removeOptionCodeMarket(bean.getCodeExchangeLowCase());
		}
		sbUrl.append("]");
		HBECLog.i("http", "URL unfollow Stock: " + sbUrl.toString());
		HashMap<String, String> header = new HashMap<String, String>();
		// The send time in milliseconds goes out as the flag header. The success listeners compare
		// the reply's flag against requestTime.
		header.put("flag", String.valueOf(Calendar.getInstance().getTimeInMillis()));
		disableToggleButton();
		// beanList must be non-empty. Only its first element is tracked for the callback and
		// rollback.
		mStockBean = beanList[0];
		HttpUtils.getInstance(mContext).get(sbUrl.toString(), header, deleteFocusSuccessListener, focusErrorListener);
	}
	
	/**
	 * 显示登录页面
	 * @param isUnFocus 判断是关注还是取消关注股票
	 */
	private void showLoginActivity(boolean isUnFocus) {
		// A guest tap marks the button selected for unfollow and unselected for follow. It also
		// clears the current stock's follow flag before opening the login screen.
		if (mToggleButton != null) {
			mToggleButton.setSelected(isUnFocus);
		}
		if (mStockBean != null)
			mStockBean.setFollow(0);
		LoginActivity.showLoginActivity(mContext);
	}
	
	/** 
	 * 关注网络请求
	 * @param context
	 * @param bean
	 */
	private void focusStock(Context context, StockBean bean) {
		// The stock is passed as one p parameter holding a single-quoted object with code,
		// security type, name and exchange.
		StringBuffer sbUrl = new StringBuffer(getUrlFocus() + "?p=");
		sbUrl.append("{'stockCode':'" + bean.getCode());
		sbUrl.append("','securityType':'" + bean.getSecurityType());
		sbUrl.append("','stockName':'" + bean.getName());
		sbUrl.append("','exchange':'" + bean.getExchange());
		sbUrl.append("'}");

		HBECLog.i("http", "URL focus Stock: " + sbUrl.toString());
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("flag", String.valueOf(Calendar.getInstance().getTimeInMillis()));
		// Disabled until one of the listeners calls enableToggleButton.
		disableToggleButton();
		HttpUtils.getInstance(context).get(sbUrl.toString(), header, focusSuccessListener, focusErrorListener);
	}

	/**
	 * 添加关注股票
	 * @param beanList 要关注的股票集合
	 * @param btn 执行操作的ToggleButton类实例
	 */
	public void addFocusStock(StockBean[] beanList, ToggleButton btn) {
		this.mToggleButton = btn;
		// Only the first element is followed; the rest of the array is ignored, and an empty array
		// throws.
		setStockFocus(beanList[0]);
	}
	
	/**
	 * 添加关注股票
	 * @param bean 要关注的一只股票
	 * @param btn 执行操作的ToggleButton类实例
	 */
	public void addFocusStock(StockBean bean, ToggleButton btn) {
		this.mToggleButton = btn;
		// Set here as well as in setStockFocus, so in guest mode showLoginActivity can still clear
		// this bean's follow flag.
		this.mStockBean = bean;
		setStockFocus(bean);
	}
	
	/**
	 * 添加关注股票
	 * @param bean 要关注的一只股票
	 */
	public void addFocusStock(StockBean bean) {
		// Keeps whichever button was set earlier, which may be null.
		setStockFocus(bean);
	}
	
	/**
	 * 取消关注股票
	 * @param beanList 要取消关注的股票集合
	 * @param btn 执行操作的ToggleButton类实例
	 */
	public void cancelFocusStock(StockBean[] beanList, ToggleButton btn) {
		this.mToggleButton = btn;
		deleteStockFocus(beanList);
	}
	
	/**
	 * 取消关注股票
	 * @param bean 要取消关注的一只股票
	 * @param btn 执行操作的ToggleButton类实例
	 */
	public void cancelFocusStock(StockBean bean, ToggleButton btn) {
		this.mToggleButton = btn;
		// Stored before deleteStockFocus so that showLoginActivity sees this bean when the user is
		// a guest.
		this.mStockBean = bean;
		deleteStockFocus(new StockBean[] {bean});
		
	}
	
	/**
	 * 取消关注股票
	 * @param beanList 要取消关注的股票集合
	 */
	public void cancelFocusStock(StockBean[] beanList) {
		deleteStockFocus(beanList);
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public static void setShouldChange(boolean shouldChange) {
		// Writes only on a change of value; the effect is the same as a plain assignment.
		if (StockFocusUtil.shouldChange != shouldChange) {
			StockFocusUtil.shouldChange = shouldChange;
		}
	}
	
	public ToggleButton getToggleButton() {
		return mToggleButton;
	}

	public void setToggleButton(ToggleButton mToggleButton) {
		this.mToggleButton = mToggleButton;
	}

	public void disableToggleButton() {
		if (getToggleButton() != null) {
			HBECLog.i("http", "enableToggleButton disable");
			mToggleButton.setEnabled(false);
		}
	}
	
	public void enableToggleButton() {
		if (getToggleButton() != null) {
			HBECLog.i("http", "enableToggleButton enable");
			mToggleButton.setEnabled(true);
		}
	}
}
