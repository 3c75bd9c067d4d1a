/*
 * Shows four message categories with their unread counts and opens the matching message list when
 * one is tapped. The counts come from static fields on MyApplication and are redrawn whenever
 * process, onResumePage or a foreground onHBRefresh calls refreshUnreadmsgCountShow; in guest mode
 * every count is treated as zero and a tap opens the login screen instead. Each row id maps to a
 * MSGCLASS value, which travels to the list activity in the "msgclass" extra, and the title bar's
 * right text opens SettingMoreFragment inside UniversalActivity.
 */
package com.melrelix.hbstockwarning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrelix.hbstockwarning.CondiOrderMsgListActivity;
import com.melrelix.hbstockwarning.LoginActivity;
import com.melrelix.hbstockwarning.MessageListActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.UniversalActivity;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.base.OnHBRefreshListener;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.view.HBTitleView;

/**
 * 消息页(首页第4个tab): 股价、涨跌幅、指数预警及条件单四类消息, 各自显示未读条数;
 * 点击进入对应的消息列表, 标题栏右侧进入设置(更多)页面
 */
public class MessagesFragment extends BaseFragment implements OnHBRefreshListener, View.OnClickListener {
	private static final String TAG = "MessagesFragment";

	/** 消息类别, 与 MessageListActivity/JPushReceiver 的 msgclass 一致 */
	public static final int MSGCLASS_PRICE = 1;
	public static final int MSGCLASS_CHANGE = 2;
	public static final int MSGCLASS_INDEX = 3;
	/**
	 * The value 11 selects CondiOrderMsgListActivity in onClick; the other three classes go to
	 * MessageListActivity.
	 */
	public static final int MSGCLASS_CONDIORDER = 11;

	private TextView mPriceCountTxt;
	private TextView mChangeCountTxt;
	private TextView mIndexCountTxt;
	private TextView mCondiorderCountTxt;

	@Override
	protected int initLayoutID() {
		return R.layout.fragment_messages;
	}

	@Override
	protected void initView(View view) {
		headpart = (HBTitleView) view.findViewById(R.id.headpart);
		headpart.setTitle(R.string.tab_messages);
		headpart.setRightText(R.string.account_title_setting, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToSettingMore();
			}
		});
		mPriceCountTxt = (TextView) view.findViewById(R.id.msgclass_price_count);
		mChangeCountTxt = (TextView) view.findViewById(R.id.msgclass_change_count);
		mIndexCountTxt = (TextView) view.findViewById(R.id.msgclass_index_count);
		mCondiorderCountTxt = (TextView) view.findViewById(R.id.msgclass_condiorder_count);
	}

	@Override
	protected void initViewListener() {
		contentView.findViewById(R.id.msgclass_price_part).setOnClickListener(this);
		contentView.findViewById(R.id.msgclass_change_part).setOnClickListener(this);
		contentView.findViewById(R.id.msgclass_index_part).setOnClickListener(this);
		contentView.findViewById(R.id.msgclass_condiorder_part).setOnClickListener(this);
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		refreshUnreadmsgCountShow();
	}

	@Override
	public void onResumePage() {
		refreshUnreadmsgCountShow();
	}

	@Override
	public void onHBRefresh(boolean isforeground) {
		HBECLog.d(TAG, "onHBRefresh " + isforeground);
		// Only a foreground refresh redraws the counts here; a background one just logs.
		if (isforeground) {
			refreshUnreadmsgCountShow();
		}
	}

	@Override
	public void onClick(View v) {
		int msgclass;
		// Only the four row ids set msgclass; any other view returns before the guest check, so no
		// intent is built.
		switch (v.getId()) {
		case R.id.msgclass_price_part:
			msgclass = MSGCLASS_PRICE;
			break;
		case R.id.msgclass_change_part:
			msgclass = MSGCLASS_CHANGE;
			break;
		case R.id.msgclass_index_part:
			msgclass = MSGCLASS_INDEX;
			break;
		case R.id.msgclass_condiorder_part:
			msgclass = MSGCLASS_CONDIORDER;
			break;
		default:
			return;
		}
		// Guests have no messages: they are asked to log in first.
		if (UnifyDataController.isGuestMode()) {
			LoginActivity.showLoginActivity(getActivity());
			return;
		}
		// For example a tap on msgclass_condiorder_part sends msgclass 11 to
		// CondiOrderMsgListActivity, while msgclass_index_part sends 3 to MessageListActivity.
		Intent intent = new Intent(getActivity(),
				msgclass == MSGCLASS_CONDIORDER ? CondiOrderMsgListActivity.class : MessageListActivity.class);
		intent.putExtra("msgclass", msgclass);
		startActivity(intent);
	}

	/**
	 * 刷新四类消息的未读条数(游客模式不显示)
	 */
	public void refreshUnreadmsgCountShow() {
		// mPriceCountTxt is set in initView together with the other three TextViews, so null here
		// means the views are not bound yet and nothing is drawn.
		if (mPriceCountTxt == null) {
			return;
		}
		boolean guest = UnifyDataController.isGuestMode();
		showCount(mPriceCountTxt, guest ? 0 : MyApplication.pricewarning_unreadmsg_counts);
		showCount(mChangeCountTxt, guest ? 0 : MyApplication.changeratewarning_unreadmsg_counts);
		showCount(mIndexCountTxt, guest ? 0 : MyApplication.stockindexwarning_unreadmsg_counts);
		showCount(mCondiorderCountTxt, guest ? 0 : MyApplication.condiorder_unreadmsg_counts);
	}

	private void showCount(TextView txt, int count) {
		// A count of zero or below hides the badge and leaves its old text as it was; 150 shows
		// "99+" on the unreadmsg_plus background and 7 shows "7" on unreadmsg.
		txt.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		if (count > 0) {
			txt.setBackgroundResource(count > 99 ? R.drawable.unreadmsg_plus : R.drawable.unreadmsg);
			txt.setText(count > 99 ? "99+" : String.valueOf(count));
		}
	}

	private void redirectToSettingMore() {
		Intent intent = new Intent(getActivity(), UniversalActivity.class);
		Bundle bundle = new Bundle();
		// UniversalActivity receives the page title and the fragment's class name under the
		// "title" and "class" extras.
		bundle.putString("title", getString(R.string.account_title_setting));
		bundle.putString("class", SettingMoreFragment.class.getName());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
