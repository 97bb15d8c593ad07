/*
 * Message-center screen that loads the member's messages 20 per page into a pull-to-refresh list.
 * Pull-down refresh replaces the list and load-more appends the next page. Every list fetch runs
 * through request, which posts a MessageListResponse or an AppException to mHandler. The handler
 * then stops the indicators, rolls pageIndex back when a next-page load fails, and calls
 * updateData. Opening a message or a successful read-all sets isRead, which the back button and
 * back key report to the caller.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.home.MessageDetailActivity;
import com.zalrelor.qian100.adapter.MessageListAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.MessageListResponse;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.entity.MessageInfo;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageActivity extends ParentActivity implements SwipeRefreshLayout.OnLoadListener,
		SwipeRefreshLayout.OnRefreshListener {

	private static final String GETDATA_TIPS = "获取中...";
	
	private RelativeLayout rlayout_emptyview;//null数据显示  
	private ListView lv_message; // 消息列表
	private SwipeRefreshLayout srl_message;
	private TextView tv_emptyview;
	private Button btn_back,read_allnews;
	private MessageListAdapter mAdapter;
	/**
	 * One list instance for the screen's lifetime: it is created in initData, handed to the
	 * adapter and afterwards only changed in place, and item clicks index it by list position.
	 */
	private List<MessageInfo> mMessageList;
	/**
	 * Shared by refresh and load-more. Its pageIndex is the paging cursor, raised by onLoad and
	 * lowered again when a load fails.
	 */
	private MsgListReq mMsgListReq;

	private CodeReq mCodeReq;
	/**
	 * True once any message has been opened or read-all has succeeded. It decides which result is
	 * set on back.
	 */
	private boolean isRead = false;
	
	public UpdateMsgListTask mListTask;
	
	/**
	 * These also serve as mHandler what codes. For THREAD_EXCEPTION, arg1 holds the load that
	 * failed, and an arg1 of 0 comes from the read-all call.
	 */
	private static final int UPDATE_LIST_REFRESH = 3;//刷新
	private static final int UPDATE_LIST_NEXTPAGE = 4;//下拉
	private static final int THREAD_EXCEPTION = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);
		initView();
		initData();
	}
	
	
	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		lv_message = (ListView) findViewById(R.id.lv_message);
		srl_message = (SwipeRefreshLayout) findViewById(R.id.srl_message);
		rlayout_emptyview = (RelativeLayout) findViewById(R.id.rlayout_emptyview);
		tv_emptyview = (TextView) findViewById(R.id.tv_message);

		read_allnews = (Button) findViewById(R.id.read_allnews);
		// Only logged-in users get the read-all button made visible. Otherwise its visibility is
		// whatever the layout sets.
		if(Provider.getInstance().isLogin()){
			read_allnews.setVisibility(View.VISIBLE);
		}
		// 事件绑定
		read_allnews.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		srl_message.setOnLoadListener(this);
		srl_message.setOnRefreshListener(this);
		
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
				intent.putExtra("messageId", mMessageList.get(position).getId());
				startActivity(intent);
				// The row is marked read locally at once, but the adapter is notified one second
				// later through a Handler on this thread.
				isRead = true;
				mMessageList.get(position).setIsRead(1);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mAdapter.notifyDataSetChanged();
						
					}
				}, 1000);
			}
		});
	}

	public void initData() {
		mMessageList = new ArrayList<MessageInfo>();
		mAdapter = new MessageListAdapter(mContext, mMessageList);
		lv_message.setAdapter(mAdapter);
		// Both requests take the stored user id and the escaped password. If escaping throws, the
		// stack trace is logged and pwd stays null.
		mCodeReq = new CodeReq();
		mMsgListReq = new MsgListReq();
		mMsgListReq.setMemberId(Provider.getInstance().getUser().getUserId());
		mCodeReq.setMemberId(Provider.getInstance().getUser().getUserId());
		try {
			mMsgListReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
			mCodeReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Paging starts at page 1 with 20 rows per page.
		mMsgListReq.setPageIndex(1);
		mMsgListReq.setPageSize(20);
		// The initial load goes through UICore.eventTask as a refresh, passing mMsgListReq, which
		// execute casts back.
		UICore.eventTask(MessageActivity.this, MessageActivity.this, UPDATE_LIST_REFRESH, GETDATA_TIPS, mMsgListReq);
	}
	
	@Override
	public void execute(int what, Object obj) {
		super.execute(what, obj);
		// obj must be a MsgListReq, and what is passed on as the update code.
		request(what,(MsgListReq)obj);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_back:
			// Tells the caller whether anything was read: RESULT_OK with read_state true,
			// otherwise RESULT_CANCELED.
			if(isRead){
				Intent intent = new Intent();  
				intent.putExtra("read_state", isRead);  
				setResult(RESULT_OK, intent);  
			}else{
				setResult(RESULT_CANCELED);//点击返回回调函数需要的变量
			}
			finish();
			break;
		case R.id.read_allnews:
			new ReadAllNewsTask().execute(mCodeReq);	
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled, the same way as btn_back. Repeated
		// key events go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(isRead){
				Intent intent = new Intent();  
				intent.putExtra("read_state", isRead);  
				setResult(RESULT_OK, intent);  
			}else{
				setResult(RESULT_CANCELED);
			}
			finish();
			return true;
		} else {  
			return super.onKeyDown(keyCode, event);  
		}  
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts at page 1.
		mMsgListReq.setPageIndex(1);
    	mListTask = new UpdateMsgListTask();
    	mListTask.setUpdateAction(UPDATE_LIST_REFRESH);
    	mListTask.execute(mMsgListReq);
	}

	@Override
	public void onLoad() {
		// The page advances before the request. If that page comes back empty or fails, the cursor
		// is lowered by 1, so with page 3 loaded a failed load of page 4 returns it to 3 and the
		// next load asks for page 4 again.
		mMsgListReq.setPageIndex(mMsgListReq.getPageIndex() + 1);
    	mListTask = new UpdateMsgListTask();
    	mListTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
    	mListTask.execute(mMsgListReq);
	}

    // ---------------------------------------------------------------------------------------------------------------Operation
	/**
	 * 表格刷新/加载更多 参数模型
	 */
	private static class MsgListReq {
		private int memberId;
		private int pageIndex;
		private int pageSize;
		private String pwd;

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		public int getPageIndex() {
			return pageIndex;
		}

		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public String getPwd() {
			return pwd;
		}
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

	}
	
	
	/**
	 * 全部已读参数
	 */
	private class CodeReq {
		private int memberId;
		private String pwd;

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}
	}
	
	/**
	 * 全部已读
	 *
	 */
	private class ReadAllNewsTask extends CommandTask<CodeReq, Void, Response>{

		@Override
		public Response doInBackground(CodeReq... params) {
			// Only the first argument is used.
			CodeReq request = params[0];
			Response response;
			try {
				response = Business.getreadAllNews(request.getMemberId(), request.getPwd());
			} catch (AppException e) {
				response = null;
				// Message.obtain with an object leaves arg1 at 0, which the handler uses to tell
				// this failure apart from a list load.
				mHandler.sendMessage(Message.obtain(mHandler,THREAD_EXCEPTION, e));		
			}
			return response;
		}

		@Override
		public void onPostExecute(Response result) {
			// Null means the call threw and the handler has already reported the error.
			if(result != null){
				if(result.isSuccess()){
					isRead = true;
					// After success every loaded row is set read, and isRead makes back report
					// RESULT_OK.
					for(int i =0 ; i < mMessageList.size(); i++){
						mMessageList.get(i).setIsRead(1);
					}
					mAdapter.notifyDataSetChanged();
					String message = result.getMsg();
					ToastUtil.showTextToast(mContext, message);
				}else{
					// A failure shows the server message only when StringUtils.isNull reports it
					// as not null.
					if (!StringUtils
							.isNull(result.getMsg())) {
						ToastUtil.showTextToast(mContext,
								result.getMsg());
					}	
				}
			}
		}
		
	}

	/**
	 * 获取消息列表
	 */
	private void request(int what, MsgListReq request) {
		try {
			// Logged-in users get their paged list. Otherwise an unpaged call is made, and it is
			// posted as a refresh so the full list replaces the old one.
			if(Provider.getInstance().isLogin()){
				MessageListResponse rsp = Business.getMessageInfos(
						request.getMemberId(), request.getPwd(),
						request.getPageIndex(), request.getPageSize());
				// Posting with what lets the handler treat the response as either a refresh or a
				// next page.
				mHandler.sendMessage(mHandler.obtainMessage(what, rsp));
			}else{
				MessageListResponse rsp = Business.getMessageInfos();
				mHandler.sendMessage(mHandler.obtainMessage(UPDATE_LIST_REFRESH, rsp));
			}
		} catch (AppException e) {
			// arg1 carries the attempted update code so the handler can stop the indicators and
			// undo a page increment.
			mHandler.sendMessage(Message.obtain(mHandler,THREAD_EXCEPTION, what, 0, e));			
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param isNextPage true
	 *            下拉加载；false 刷新
	 */
	private void updateData(List<MessageInfo> msgList, boolean isNextPage) {
		// An empty page on load-more means the end: a toast shows and onLoad's increment is
		// undone. An empty refresh leaves the shown list untouched.
		if (msgList == null || msgList.isEmpty()) {
			if (isNextPage) {
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
				mMsgListReq.setPageIndex(mMsgListReq.getPageIndex() - 1);
			} 
			return;
		}
		
			if (isNextPage) {
				// 下拉加载
				mMessageList.addAll(msgList);
			} else {
				// The list is cleared and refilled in place instead of being replaced, so the
				// instance given to the adapter in initData is the one that changes.
				mMessageList.clear();
				mMessageList.addAll(msgList);
			}
			mAdapter.notifyDataSetChanged();
	}

	private class UpdateMsgListTask extends CommandTask<MsgListReq, Void, MessageListResponse> {

		/**
		 * Defaults to refresh if setUpdateAction is not called before execute.
		 */
		private int mUpdateAction = UPDATE_LIST_REFRESH;
		@Override
		public MessageListResponse doInBackground(MsgListReq... datas) {
			// request posts its own result to mHandler, so the task returns null and needs no
			// onPostExecute.
			request(mUpdateAction,datas[0]);
			return null;
		}

		public void setUpdateAction(int updateAction) {
			this.mUpdateAction = updateAction;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The empty view is attached only here, on every message, so it can appear only after
			// the first response or error.
			lv_message.setEmptyView(rlayout_emptyview);
			switch (msg.what) {
			case THREAD_EXCEPTION:
                // Only list loads carry 3 or 4 in arg1. Read-all errors skip the indicator reset.
                if (msg.arg1 == UPDATE_LIST_REFRESH || msg.arg1 == UPDATE_LIST_NEXTPAGE) {
                    srl_message.setRefreshing(false, false);
                    srl_message.setLoading(false, false);
                    if (msg.arg1 == UPDATE_LIST_NEXTPAGE) {
                        mMsgListReq.setPageIndex(mMsgListReq.getPageIndex() - 1);
                    }
                }
                AppException e = (AppException) msg.obj;
                switch (e.getType()) {
                case 1:
                    ToastUtil.showTextToast(mContext, "网络访问异常");
                    break;
                case 4:
                    ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
                    break;
                default: // only read-all posts arg1 0; the list loads stay silent
                    if (msg.arg1 == 0) ToastUtil.showTextToast(mContext, "操作失败，请稍后重试");
                }
				break;
			case UPDATE_LIST_REFRESH:
			case UPDATE_LIST_NEXTPAGE:
					MessageListResponse rsp = (MessageListResponse) msg.obj;
					// A failure with a message stops both indicators, undoes a load-more increment
					// and shows the text. A failure without a message falls through and is handled
					// like success.
					if (!rsp.isSuccess() && !rsp.isMsgNull()) {
						srl_message.setRefreshing(false, false);// 刷新完成无数据
						srl_message.setLoading(false, false);// 加载完成无数据
						if (msg.what == UPDATE_LIST_NEXTPAGE) {
							mMsgListReq.setPageIndex(mMsgListReq.getPageIndex() - 1);
						}
						ToastUtil.showTextToast(Utils.getInstance().getContext(), rsp.getMsg());
						return;
					}
					
					// Both indicators are stopped whichever gesture started the load.
					srl_message.setRefreshing(false, true);// 刷新完成有数据
					srl_message.setLoading(false, true);// 加载完成有数据
					
					// The second argument chooses between appending (next page) and replacing
					// (refresh).
					updateData(rsp.getList(),msg.what == UPDATE_LIST_NEXTPAGE);
				
				break;
			}
		}
	};
	
	
	@Override
	protected void onResume() {
	      MobclickAgent.onPageStart("消息中心页面");
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {
	       MobclickAgent.onPageEnd("消息中心页面");
		super.onPause();
	}
}
