/*
 * Shows one category of remind messages for the signed-in user as a paged pull-to-refresh list,
 * with the category chosen by the host activity's msgclass. initData maps that category to a title
 * and a security/strategy pair, and every request sends that pair. getData fetches page 1 and
 * getMoreData fetches the next page; both replies, and the delete reply, reach one shared listener
 * that branches on the flag in the JSON. Each reply replaces or extends mDataList, and
 * dataShowRefresh_Always then shows a hidden list, the empty hint or the filled list.
 * isRefreshRequest marks a list request in flight, so pull and load-more start no second one.
 */
package com.melrelix.hbstockwarning.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.melrelix.hbstockwarning.MainActivity;
import com.melrelix.hbstockwarning.MessageListActivity;
import com.melrelix.hbstockwarning.MyApplication;
import com.melrelix.hbstockwarning.R;
import com.melrelix.hbstockwarning.UnifyDataController;
import com.melrelix.hbstockwarning.base.BaseFragment;
import com.melrelix.hbstockwarning.bean.MessagesListDataResp;
import com.melrelix.hbstockwarning.bean.MessagesListItemBean;
import com.melrelix.hbstockwarning.bean.ResponseBean1;
import com.melrelix.hbstockwarning.bean.ResponseBean2;
import com.melrelix.hbstockwarning.bean.StockBean;
import com.melrelix.hbstockwarning.common.CommonDao;
import com.melrelix.hbstockwarning.net.JsonUtils;
import com.melrelix.hbstockwarning.szactivity.FinanceDetailActivity;
import com.melrelix.hbstockwarning.tools.ActivityManager;
import com.melrelix.hbstockwarning.tools.HBECLog;
import com.melrelix.hbstockwarning.tools.JPushUtil;
import com.melrelix.hbstockwarning.tools.LoadingDialog;
import com.melrelix.hbstockwarning.tools.StringUtils;
import com.melrelix.hbstockwarning.tools.T;
import com.melrelix.hbstockwarning.tools.Tools;
import com.melrelix.hbstockwarning.view.HBTitleView;
import com.melrelix.hbstockwarning.view.PullRefreshListView;
import com.melrelix.hbstockwarning.view.PushForbidDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageListFragment extends BaseFragment {

    private static final String TAG = "MessageListFragment";
    int currentFundCount = 0;
    /**
     * Host activity, cast in onAttach, so attaching to any other activity type throws
     * ClassCastException; its msgclass picks the category and is used to clear notifications.
     */
    private MessageListActivity mBase;

    private PushForbidDialog mDialog;
    /**
     * Rows asked for per request.
     */
    private int pageSize = 30;
    /**
     * getData resets this to 1 and each successful list reply adds 1, so after the first page
     * arrives it is 2 and getMoreData asks for page 2.
     */
    private int pageNum = 0;
    private boolean isOpened = false;

    private PullRefreshListView listview;
    private MyAdapter adapter;
    private View emptyhint_part;

    private MessagesListDataResp msglistdata_resp;

    private String FileName = "messages_amount";
    /**
     * Category pair set by initData and sent with list, clear-unread and delete requests.
     */
    private int securitytype;
    private int stragegytype;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mBase = (MessageListActivity)activity;

    }

    @Override
    protected int initLayoutID() {
        return R.layout.fragment_messagelist;
    }

    @Override
    public void onPausePage(Object... params) {
        HBECLog.d(TAG," onPausePage");
        super.onPausePage(params);
    }

    @Override
    public void onResumePage() {
        // Refetches page 1, redraws right away from the cached list while the request runs, and
        // clears this category's notifications.
        getData();
        dataShowRefresh_Always();
        JPushUtil.clsNotifyIdByPushType(mBase, mBase.msgclass);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected View initTitleView() {
        return null;
    }

    @Override
    protected void initView(View mContentView) {
        // initData must run before initHeadView, because the header title reads titleStr, which
        // initData sets.
        initData();
        initHeadView(mContentView);

    	emptyhint_part = mContentView.findViewById(R.id.empty_hint);
    	// Touching the empty hint retries the first-page fetch; returning true on ACTION_DOWN
    	// consumes the touch.
    	emptyhint_part.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                 HBECLog.i(TAG,"emptyhint_part onTouch ACTION_DOWN");
	                 startProgressShow();
	                 getData();
	                 return true;
				 }
				 return false;
			}
		});
        listview = (PullRefreshListView) mContentView.findViewById(R.id.messages_list);
        adapter = new MyAdapter(getActivity());
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                HBECLog.d(TAG, "onRefresh");
                // Without a user id no request is sent and the refresh indicator is closed at
                // once.
                if (StringUtils.isEmpty(UnifyDataController.getUserId())) {
                    listview.onRefreshComplete();
                    return;
            	}
            	// If a request is still in flight none is added; the pull indicator is closed
            	// either way, and the progress display takes its place.
            	if (!isRefreshRequest) {
            		startProgressShow();
                    getData();
                }
            	listview.onRefreshComplete();
            }

            @Override
            public void onLoadMore() {
                HBECLog.d(TAG, "onLoadMore");
                List<MessagesListItemBean> retlist = getDataList();
                currentFundCount = (retlist == null)?0:retlist.size();
                // Here load-more completion is signalled only by the "selRemindMessageMore" reply
                // or by the error listener, so a skipped request never calls onLoadMoreComplete.
                if (!isRefreshRequest) {
                    startProgressShow();
                    getMoreData();
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {//listview 中item点击事件

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifts list positions down by one to get data indices, so row 1 opens item 0.
                int index = position - 1;
                List<MessagesListItemBean> listdata = getDataList();
                if (listdata != null) {
                    MessagesListItemBean item = listdata.get(index);
                    if (item != null) {
                        // Copies the message's stock fields into a StockBean for the detail
                        // screen's launch intent.
                        StockBean bean = new StockBean();
                        bean.setName(item.stockName);
                        bean.setCode(item.stockCode);
                        bean.setExchange(item.exchange);
                        bean.setSecurityType(item.securityType);
                        redirectToStockDetailActivity(bean);
                    }

                }
            }
        });
        Tools.disableScrollMode(listview);
        // The first fetch runs only when a user id exists; otherwise mDataList stays null and the
        // list stays hidden.
        if (StringUtils.isNotEmpty(UnifyDataController.getUserId())) {
            getData();
            startProgressShow();
        }
    }
    
    private void redirectToStockDetailActivity(StockBean bean) {
        Intent intent = FinanceDetailActivity.getLaunchIntent(mBaseActivity,bean);
		startActivity(intent);
    }
    
    /**
     * Treats a list not yet fetched as size 0.
     */
    private int getDataListSize(){
    	List<MessagesListItemBean> retlist = getDataList();
        return (retlist == null)?0:retlist.size();
    }

    /**
     * Chooses among three states from mDataList: null hides the list but keeps its space, empty
     * shows the hint, non-empty hands the same list reference to the adapter, so clearing it in
     * place later also empties the adapter.
     */
    private void dataShowRefresh_Always(){
    	HBECLog.d(TAG, "dataShowRefresh_Always isShowingPage:"+isShowingPage);
        // 如果页面不显示则直接返回
        if (!isShowingPage) { return;}

        List<MessagesListItemBean> retlist = getDataList();
        emptyhint_part.setVisibility(View.GONE);
        if (retlist == null) {//数据尚未获取时不显示列表，注意区分 retlist.size() == 0 且不为 null 的情况
        	listview.setVisibility(View.INVISIBLE);
            // With nothing to clear, the header's right action is set with text 0 and no listener.
            headpart.setRightText(0, null);
        } else {
            HBECLog.i(TAG, "dataShowRefresh_Always: retlist len" + retlist.size());
            if (retlist.size() == 0) {
            	emptyhint_part.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                headpart.setRightText(0, null);
            } else {
                listview.setVisibility(View.VISIBLE);
                adapter.setDataList(retlist);
                adapter.notifyDataSetChanged();
                headpart.setRightText("清空", clrmsg_onclickls);
            }
        }
    }

    /**
     * 添加HeadView
     *
     * @param view 父view
     */
    private void initHeadView(View view) {
    	headpart = (HBTitleView) view.findViewById(R.id.headpart);
    	headpart.setTitle(titleStr);
    	headpart.setLeftImg(R.drawable.fhjt, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the activity manager reports an empty stack, MainActivity is opened on the
				// messages tab before this activity finishes, so a screen is left behind it.
				if(ActivityManager.getActivityManager().getActivityStackSize() == 0){
	        		HBECLog.i(TAG,"getActivityStackSize 0");
	            	Intent it = new Intent(mBaseActivity, MainActivity.class);
	            	it.putExtra("index", MainActivity.MESSAGES_FRAGMENT_INDEX);
	                mBaseActivity.startActivity(it);
	        	}
				mBaseActivity.finish();				
			}
		});
    	
    	// The clear button is set here at once; dataShowRefresh_Always replaces it once data is
    	// known.
    	headpart.setRightText("清空", clrmsg_onclickls);
    	headpart.setFastMenuEnabled(false);
    }

    /**
     * True from getData or getMoreData until a reply or an error arrives.
     */
    protected boolean isRefreshRequest = false;
    private Response.Listener<String> listener = new Response.Listener<String>() {

        @Override
        public void onHeaders(Map<String, String> map) {
        }

        @Override
        public void onResponse(String response) {
            HBECLog.i(TAG, "listener onResponse " + response);
            // Cleared for every reply, the delete reply included, so a new list request is allowed
            // again.
            isRefreshRequest = false;
            stopProgressShow();
            // The application's first-fetch flag is dropped on the first reply; the error listener
            // reads it to decide whether to toast.
            if (getMyApplication().isMsglistGet_Forfirst())
            	getMyApplication().setMsglistGetFlg_Forfirst(false);
            LoadingDialog.dismissDialog();
            String flag = "";
            // Parses once just to read the flag; a missing flag leaves "", which matches no branch
            // below.
            ResponseBean1 rb = JsonUtils.fromJson(response, ResponseBean1.class);
            if ( (rb != null) && (rb.getFlag() != null) )
            	flag = rb.getFlag().toString();//保障NULL指针捕捉。

            // First page: the list is replaced by a copy and pageNum goes from 1 to 2. If data is
            // null the previous list stays, but the view is redrawn and unread status is still
            // cleared.
            if (flag.equals("selRemindMessage")) {
                msglistdata_resp = JsonUtils.fromJson(response, MessagesListDataResp.class);
                if ((msglistdata_resp != null) && (msglistdata_resp.getData() != null) ) {
                	onNetOK();
                    setDataList(msglistdata_resp.getData());
                    pageNum++;
                }
                dataShowRefresh_Always();
                //没有数据时也会调用，成功后清除未读消息计数
                clsUnReadMsgStaus(securitytype, stragegytype);//已读未读消息处理
            } else if (flag.equals("selRemindMessageMore")) {
                msglistdata_resp = JsonUtils.fromJson(response, MessagesListDataResp.class);
                if ((msglistdata_resp != null) && (msglistdata_resp.getData() != null) )  {
                	onNetOK();
                    int oldsize = getDataListSize();
                    addDataList(msglistdata_resp.getData());
                    int newsize = getDataListSize();
                    HBECLog.i(TAG,"selRemindMessageMore  oldsize= " +oldsize +" newsize:" +newsize );
                    listview.onLoadMoreComplete(!(oldsize == newsize));
                    dataShowRefresh_Always();
                    pageNum++;
                } 
            } else if (flag.equals("remindDeleteByType")) {// 删除消息
                ResponseBean2 rb2 = JsonUtils.fromJson(response, ResponseBean2.class);
                boolean okflg = rb2.getData();
                if (okflg) {
                    List<MessagesListItemBean> retlist = getDataList();
                    if (retlist != null) {
                        retlist.clear();
                    }
                    JPushUtil.clsNotifyIdByPushType(mBase, mBase.msgclass);//清空通知栏
                    clearUnreadMsgCount();
                    dataShowRefresh_Always();
                    T.showDLong(getActivity(), "消息已清空");
                } else {
                	T.showDLong(getActivity(), "消息清空失败");
                }
            }

            if (!isOpened) {
                isOpened = true;
            }
        }
    };

   
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            HBECLog.e("MessagesFragment_Error", error.getMessage());
            if (getActivity() != null) {
            	// A toast is shown only for the very first fetch or when a list request was in
            	// flight; the load-more footer is then closed with true.
            	boolean showtoastflg = false;
            	if (getMyApplication().isMsglistGet_Forfirst()) {
                    getMyApplication().setMsglistGetFlg_Forfirst(false);
                    showtoastflg = true;
            	}
            	if (isRefreshRequest) {
            		isRefreshRequest = false;
            		showtoastflg = true;
            		listview.onLoadMoreComplete(true);
            	}
            	if (showtoastflg) {
              	   T.showShort(getActivity(), getActivity().getString(R.string.net_not_strong));
                }
            	LoadingDialog.dismissDialog();
            	stopProgressShow();
            	// Redraws from whatever list is cached, so earlier data stays on screen after a
            	// failure.
            	dataShowRefresh_Always();
            }
        }
    };

    /**
     * Always restarts at page 1; the tag string is the same one the listener matches as the reply
     * flag.
     */
    void getData() {
        HBECLog.d("MessagesFragment", "getData");
        isRefreshRequest = true;
        pageNum = 1;
        CommonDao.selRemindMessage(securitytype,stragegytype, pageNum, pageSize, listener, errorListener,
                "selRemindMessage", getActivity());
    }

    /**
     * Sends the current pageNum without raising it; only a successful reply raises it, so a failed
     * load-more asks for the same page again.
     */
    void getMoreData() {
        HBECLog.d("MessagesFragment", "getMoreData");
        isRefreshRequest = true;
        CommonDao.selRemindMessage(securitytype,stragegytype, pageNum, pageSize, listener, errorListener,
                "selRemindMessageMore", getActivity());
    }

    public void remindDeleteByType(int securityType,int strategyType) {
        HBECLog.d(TAG, "remindDeleteByType"+" securityType:"+securityType+" strategyType:"+strategyType);
        // The loading dialog shown here is dismissed by the shared listener or the error listener.
        LoadingDialog.ShowDialog(getActivity(), R.string.refreshing_data);
        CommonDao.remindDeleteByType(securityType,strategyType,listener, errorListener,
                "remindDeleteByType", getActivity());
    }

    private void initData() {
        HBECLog.i(TAG, "initData mBase.msgclass:" + mBase.msgclass);
        HBECLog.i(TAG, "initData mBase.newnotifyid:" + mBase.newnotifyid);
        // A msgclass matching no case leaves the title and the pair as they were, "" and 0 at
        // first.
        switch (mBase.msgclass) {
        	case MessagesFragment.MSGCLASS_PRICE:
        		titleStr = getString(R.string.stockprice_warning);
        		securitytype = 0;
        		stragegytype = 1;
        		break;
        		
        	case MessagesFragment.MSGCLASS_CHANGE:
        		titleStr = getString(R.string.change_warning);
        		securitytype = 0;
        		stragegytype = 3;
        		break;
        		
        	case MessagesFragment.MSGCLASS_INDEX:
        		titleStr = getString(R.string.index_warning);
        		securitytype = StockBean.TYPE_INDEX;
        		stragegytype = 0;
        		break;
        		
        	
        	case MessagesFragment.MSGCLASS_CONDIORDER:
        		titleStr = getString(R.string.conditinal_orders_warning);
        		securitytype = 0;
        		stragegytype = 5;
        		break;
        	
        }
    }

    /**
     * When the category has changed, the title and pair are derived again and the header retitled
     * before page 1 is refetched.
     */
    public void refreshData(boolean newmsgcls_flg) {
        HBECLog.d(TAG, "refreshData "+" newmsgcls_flg:"+newmsgcls_flg);
        if (newmsgcls_flg ) {
        	initData();// 重置标题及消息类型
        	headpart.setTitle(titleStr);
        }
        startProgressShow();
        getData();
    }

    /**
     * Uses its own listeners; the local counters are reset only when the success listener sees
     * result "1" and data true.
     */
    public void clsUnReadMsgStaus(int securityType,int strategyType) {
        HBECLog.d(TAG, "clsUnReadMsgStaus"+" securityType:"+securityType+" strategyType:"+strategyType);
        CommonDao.clsUnreadMsgStatusByType(securityType,strategyType,mDoneSuccListener, mErrorListener,
                "clsUnReadMsgStaus", getActivity());
    }

    /**
     * True only for a fetched, non-empty list; it gates the clear dialog.
     */
    public boolean isRemindDeleteAll(){
        List<MessagesListItemBean> retlist = getDataList();
        return ((retlist != null) && ( getDataList().size() > 0));
    }

    /**
     * The dialog is built once and reused; the confirm button reads securitytype and stragegytype
     * at click time, so after refreshData switches category it deletes the new category.
     */
    private void showClearMsgDialog() {
        HBECLog.d(TAG, "showClearMsgDialog");
        if (mDialog == null) {
            mDialog = new PushForbidDialog(mBaseActivity);
            mDialog.setDiloagTitle(R.string.d_clear_msg_tip);
            mDialog.setDiloagContent(R.string.d_clear_msg);
            mDialog.setCheckBoxVisibility(View.GONE);
            mDialog.setImageIcon(R.drawable.d_clear_msg_icon);
            // 取消
            mDialog.setLeftButton(-1, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            // 确认清空
            mDialog.setRightButton(R.drawable.d_btn_sure_sel, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
					remindDeleteByType(securitytype,stragegytype);
                    mDialog.dismiss();
                }
            });
        }
        mDialog.show();
    }

    /**
     * Holds the fragment's list by reference, so changes made to mDataList show on the next
     * notifyDataSetChanged or redraw.
     */
    public class MyAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<MessagesListItemBean> listdata;
        private buttonViewHolder holder;

        public MyAdapter(Context c) {
            mContext = c;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setDataList(List<MessagesListItemBean> targetlist) {
        	if (MyApplication.isDebug && (targetlist != null) )
	            for (MessagesListItemBean item :  targetlist) {
	            	HBECLog.i(TAG, "setDataList item :"+item.toString());
	            }
            listdata = targetlist;
        }

        @Override
        public int getCount() {
            return (listdata == null)?0:listdata.size();
        }

        @Override
        public Object getItem(int position) {
            return listdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row brings its holder in the tag, so findViewById runs only for new rows.
            if (convertView != null) {
                holder = (buttonViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.messages_list_item, null);
                convertView.setBackgroundResource(R.drawable.listitem_bg_sel);
                holder = new buttonViewHolder();
                holder.list_item_type = (TextView) convertView.findViewById(R.id.list_item_type);
                holder.list_item_code = (TextView) convertView.findViewById(R.id.list_item_code);
                holder.list_item_time = (TextView) convertView.findViewById(R.id.list_item_time);
                holder.list_item_content = (TextView) convertView.findViewById(R.id.list_item_content);
                holder.list_item_img = (ImageView) convertView.findViewById(R.id.list_item_img);
                convertView.setTag(holder);
            }
            holder.list_item_type.setText(listdata.get(position).stockName);
            holder.list_item_code.setText(listdata.get(position).setCodeExchangUpCase());
            holder.list_item_time.setText(listdata.get(position).createdDateFormat);
            holder.list_item_content.setText(listdata.get(position).alert);

            // Both tests use contains, so any strategyType with the character 4 takes the
            // open/close icons, otherwise rise/fall; an upOrDown containing 1 picks the first icon
            // of each pair.
            boolean openclose_flg =  listdata.get(position).strategyType.contains("4");
            boolean updown_flg =  listdata.get(position).upOrDown.contains("1");

            if (openclose_flg) {
                holder.list_item_img.setImageResource(updown_flg ? R.drawable.stock_open : R.drawable.stock_close);
            } else {
                holder.list_item_img.setImageResource(updown_flg ? R.drawable.stock_rise: R.drawable.stock_fall);
            }
            return convertView;
        }

        private class buttonViewHolder {
            public TextView list_item_type;
            public TextView list_item_code;
            public TextView list_item_time;
            public TextView list_item_content;
            public ImageView list_item_img;
        }
    }

    /**
     * The reload button fetches again only when a user id exists.
     */
    void onNetStatus(int type) {
        onNetError(type, new View.OnClickListener() {// 重新加载
            @Override
            public void onClick(View v) {
            	if (!StringUtils.isEmpty(UnifyDataController.getUserId())) {
                    LoadingDialog.ShowDialog(getActivity());
                    getData();
                    startProgressShow();
            	}
            }
        });
    }

    public interface  OnMessagesListener {
        public void onMessagesListener(Boolean value);
    }

    private Response.Listener<String> mDoneSuccListener = new Response.Listener<String>() {
        @Override
        public void onHeaders(Map<String, String> arg0) {
        }

        @Override
        public void onResponse(String response) {
            HBECLog.i(TAG,"mDoneSuccListener onResponse ");
            if (response != null) {
                HBECLog.i(TAG, "MessageListFragmentmDoneSuccListener response = " + response);
                try {
                    // Parsed inside try, so malformed JSON or a null result only logs an error.
                    ResponseBean2 baseResponse = new Gson().fromJson(response,
                            ResponseBean2.class);
                    if (baseResponse != null
                            && baseResponse.getResult().equals("1")) {
                        if (baseResponse.data) {
                            clearUnreadMsgCount();
                        }
                    }
                } catch (Exception e) {
                    HBECLog.e(TAG, "MessageListFragmentmDoneSuccListener error");
                }
            }
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            HBECLog.e("Http", TAG+error.getStackTrace());
            HBECLog.e("Http", TAG+error.getMessage());
            HBECLog.e("Http", TAG+error);
        }
    };

	/**
	 * Set by initData, read by initHeadView and refreshData.
	 */
	private String titleStr = "";

    /** The fetched messages; null until the first reply arrives. */
    private List<MessagesListItemBean> mDataList;

    private List<MessagesListItemBean> getDataList() {
        return mDataList;
    }

    /**
     * Copies the reply's list, so later in-place clear or append leaves the parsed reply
     * untouched.
     */
    private void setDataList(List<MessagesListItemBean> list) {
        mDataList = new ArrayList<MessagesListItemBean>(list);
    }

    private void addDataList(List<MessagesListItemBean> list) {
        // Lets a load-more reply arriving before any first page start a new list.
        if (mDataList == null) {
            mDataList = new ArrayList<MessagesListItemBean>();
        }
        mDataList.addAll(list);
    }

    @Override
    protected void initViewListener() {
    }

    /**
     * 清空各消息计数
     */
    private void clearUnreadMsgCount(){
        HBECLog.d(TAG,"clearUnreadMsgCount");
        // Guest mode keeps the counters; the conditional-order category has no case here, so its
        // counters are never reset.
        if(!UnifyDataController.isGuestMode()){
            switch (mBase.msgclass){
                case MessagesFragment.MSGCLASS_PRICE:
                    MyApplication.pricewarning_newmsg_counts = 0;
                    MyApplication.pricewarning_unreadmsg_counts = 0;
                    HBECLog.d(TAG,"pricewarning_unreadmsg_counts :"+MyApplication.pricewarning_unreadmsg_counts);
                    break;
                case MessagesFragment.MSGCLASS_CHANGE:
                    MyApplication.changeratewarning_newmsg_counts = 0;
                    MyApplication.changeratewarning_unreadmsg_counts = 0;
                    HBECLog.d(TAG,"changeratewarning_unreadmsg_counts :"+MyApplication.changeratewarning_unreadmsg_counts);
                    break;

                case MessagesFragment.MSGCLASS_INDEX:
                    MyApplication.stockindexwarning_newmsg_counts = 0;
                    MyApplication.stockindexwarning_unreadmsg_counts = 0;
                    HBECLog.d(TAG,"stockindexwarning_unreadmsg_counts :"+MyApplication.stockindexwarning_unreadmsg_counts);
                    break;
            }
        }
    }

    /**
     * Right header button: opens the confirm dialog only when there is something to delete, else
     * shows a short toast saying the list is empty.
     */
    private View.OnClickListener clrmsg_onclickls = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isRemindDeleteAll()) {
                showClearMsgDialog();
            } else {
                T.showShort(mBaseActivity, "消息列表为空");
            }
        }
    };
}
