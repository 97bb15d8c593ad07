/*
 * Shows the signed-in user's message box as a paged list with pull-to-refresh and load-more, and
 * marks a message read when it is opened. List loads run in background work that calls request,
 * which posts either the response or an AppException to mHandler. The handler then stops the swipe
 * spinners, merges rows into mMessageList and rolls the page counter back on failure. mReq is one
 * shared request whose page is advanced before each load, so the handler must undo that step
 * whenever a next-page load brings nothing. Leaving through the back button or back key reports
 * through read_state whether any message was opened.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.MessageBoxListAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.CloudResponse;
import com.zalrelor.qian100.net.response.cloudshop.MessageBoxListResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.MessageBoxListInfo;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息盒子
 * 
 */

public class MessageBoxActivity extends ParentActivity implements SwipeRefreshLayout.OnLoadListener,
		SwipeRefreshLayout.OnRefreshListener{

	private Button btn_back;
	private SwipeRefreshLayout srl_messagebox;
	private ListView lv_messagebox;
	private LinearLayout layout_empty;

	/**
	 * Backs the adapter directly; it is cleared and refilled in place so mAdapter keeps the same
	 * list reference.
	 */
	private List<MessageBoxListInfo> mMessageList;

	private UpdateTask mUpdateTask;
	private AysnSetReadTask mAysnSetReadTask;
	private MessageBoxListAdapter mAdapter;
	/**
	 * Shared by every refresh and load; its page field holds the page last requested, starting at
	 * 1.
	 */
	private MessageListReq mReq;
	/**
	 * Holds only member id and password; each click copies these into a fresh SetReadReq together
	 * with the clicked message's id.
	 */
	private SetReadReq mSetReadReq;

	/**
	 * Becomes true once any message is opened and never goes back to false; it decides the result
	 * sent back on exit.
	 */
	private boolean isRead = false;

	private static final String THREAD_TIPS = "获取中...";
	/**
	 * Exception messages from list loads carry the failed list action in arg1, so the handler
	 * knows whether to undo a page step.
	 */
	private static final int THREAD_EXCEPTION = 3;
	private static final int THREAD_SET_READ = 4;

	private static final int UPDATE_LIST_REFRESH = 1;
	private static final int UPDATE_LIST_NEXTPAGE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_messagebox);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("消息盒子页面");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("消息盒子页面");
		super.onPause();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		srl_messagebox = (SwipeRefreshLayout) findViewById(R.id.srl_messagebox);
		lv_messagebox = (ListView) findViewById(R.id.lv_messgebox);
		layout_empty = (LinearLayout) findViewById(R.id.layout_empty);

		btn_back.setOnClickListener(this);

		srl_messagebox.setOnLoadListener(this);
		srl_messagebox.setOnRefreshListener(this);

		lv_messagebox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// A status of exactly "pass" opens the success screen; every other status opens
				// the fail screen with the extras needed to share again.
				if (mMessageList.get(position).getStatus().equals("pass")) {
					intent = new Intent(MessageBoxActivity.this, ShareSuccessActivity.class);
					intent.putExtra("message", mMessageList.get(position).getRemark());
					startActivity(intent);
				}else {
					intent = new Intent(MessageBoxActivity.this, ShareFailActivity.class);
					intent.putExtra("message", mMessageList.get(position).getRemark());
					intent.putExtra("isReShare",mMessageList.get(position).getIsReShare());
					intent.putExtra("GOODSCYCLEID",mMessageList.get(position).getGoodsCycleId());
					startActivity(intent);
				}

				// Each click sends its own request object built from mSetReadReq. The read flag
				// is set no matter how the request ends.
				isRead = true;
				SetReadReq setReadReq = new SetReadReq();
				setReadReq.setMemberId(mSetReadReq.getMemberId());
				setReadReq.setPwd(mSetReadReq.getPwd());
				setReadReq.setId(mMessageList.get(position).getId());
				mAysnSetReadTask = new AysnSetReadTask(mContext);
				mAysnSetReadTask.execute(setReadReq);

				// The row is shown as read at once, before the server replies, and stays so even
				// if that call fails.
				mMessageList.get(position).setIsRead("1");
				mAdapter.notifyDataSetChanged();
			}
		});

	}

	private void initData() {
		mMessageList = new ArrayList<>();
		mAdapter = new MessageBoxListAdapter(mContext, mMessageList);
		lv_messagebox.setAdapter(mAdapter);

		mReq = new MessageListReq();
		mSetReadReq = new SetReadReq();
		mSetReadReq.setMemberId(Provider.getInstance().getUser().getUserId());
		mReq.setMemberId(Provider.getInstance().getUser().getUserId());
		// If reading the password throws, both requests keep a null pwd while their member ids are
		// already set.
		try {
			mReq.setPwd(Provider.getInstance().getPassword());
			mSetReadReq.setPwd(Provider.getInstance().getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mReq.setPage(1);
		// Pages count from 1, and each page asks for 20 rows.
		mReq.setPerPage(20);

		// Starts the first load tagged as a refresh, so its result replaces the list.
		UICore.eventTask(this, this, UPDATE_LIST_REFRESH, THREAD_TIPS, mReq);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			// RESULT_OK with read_state true once any message was opened, otherwise
			// RESULT_CANCELED; onKeyDown returns the same result for the back key.
			if (isRead) {
				Intent i = new Intent();
				i.putExtra("read_state", isRead);
				setResult(RESULT_OK, i);
			}
			else {
				setResult(RESULT_CANCELED);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		// obj must be a MessageListReq; mes is passed on as the message code so the handler can
		// tell a refresh from a next-page load.
		request(mes, (MessageListReq) obj);
	}

	/**
	 * Hands every outcome to mHandler: the response under the given code, or the AppException
	 * under THREAD_EXCEPTION with that code in arg1.
	 */
	private void request(int what, MessageListReq req) {
		try {
			MessageBoxListResponse response = CloudShopBusiness.getMessageBoxListInfo(req.getMemberId(), req.getPwd(), req.getPage(),
					req.getPerPage());

			mHandler.sendMessage(mHandler.obtainMessage(what, response));
		}
		catch (AppException e) {
			mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, what, 0, e));
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1, whatever was loaded before.
		mReq.setPage(1);
		mUpdateTask = new UpdateTask(mContext);
		mUpdateTask.setUpdateAction(UPDATE_LIST_REFRESH);
		mUpdateTask.execute(mReq);
	}

	@Override
	public void onLoad() {
		// The page is advanced before the request and stepped back by the handler on failure or an
		// empty page, e.g. page 2 becomes 3, and an empty reply returns it to 2.
		mReq.setPage(mReq.getPage() + 1);
		mUpdateTask = new UpdateTask(mContext);
		mUpdateTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
		mUpdateTask.execute(mReq);
	}

	private class UpdateTask extends WeakCommandTask<MessageListReq, Void, MessageBoxListResponse, Context> {

		private int mUpdateAction = UPDATE_LIST_REFRESH;

		public UpdateTask(Context target) {
			super(target);
		}

		@Override
		protected MessageBoxListResponse doInBackground(Context target, MessageListReq... params) {
			// The result goes through mHandler rather than onPostExecute, so the task itself
			// returns null.
			MessageBoxActivity.this.request(mUpdateAction, params[0]);
			return null;
		}

		public void setUpdateAction(int action) {
			mUpdateAction = action;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Set on every message, so the empty layout can only appear after a reply has arrived,
			// not while the first load is running.
			lv_messagebox.setEmptyView(layout_empty);
			switch (msg.what) {
			case UPDATE_LIST_REFRESH:
			case UPDATE_LIST_NEXTPAGE:
				final MessageBoxListResponse rsp = (MessageBoxListResponse) msg.obj;

				// isMsgNull is handled like success, so such a reply also goes to updateData
				// instead of showing a toast.
				if (rsp.isSuccess() || rsp.isMsgNull()) {
					srl_messagebox.setRefreshing(false, true);
					srl_messagebox.setLoading(false, true);
					updateData(rsp.getRecordList(), msg.what == UPDATE_LIST_NEXTPAGE);
					break;
				}

				srl_messagebox.setRefreshing(false, false);
				srl_messagebox.setLoading(false, false);
				// Only a failed next-page load undoes the increment from onLoad; a refresh has
				// already set page to 1.
				if (msg.what == UPDATE_LIST_NEXTPAGE) {
					mReq.setPage(mReq.getPage() - 1);
				}
				ToastUtil.showTextToast(mContext, rsp.getMsg());
				break;

			case THREAD_SET_READ:
				CloudResponse response = (CloudResponse) msg.obj;
				handleUpdateInfo(response);
				break;

			case THREAD_EXCEPTION:
				lv_messagebox.setEmptyView(layout_empty);
				AppException e = (AppException) msg.obj;
				srl_messagebox.setRefreshing(false, false);
				srl_messagebox.setLoading(false, false);
				// Read-state failures are posted without arg1, which is then 0, so they never
				// touch the page counter.
				if (msg.arg1 == UPDATE_LIST_NEXTPAGE) {
					mReq.setPage(mReq.getPage() - 1);
				}
				// Only types 1 and 4 show a toast; any other type just stops the spinners.
				switch (e.getType()) {
				case 1:
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				case 4:
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				}
				break;

			default:
				break;
			}
		}
	};

	private void updateData(List<MessageBoxListInfo> data, boolean nextpage) {

		// An empty next page means no more data: the user is told so and page goes back to the
		// last page that had rows. An empty refresh leaves the current list untouched.
		if (data == null || data.isEmpty()) {
			if (nextpage) {
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
				mReq.setPage(mReq.getPage() - 1);
			}
			return;
		}

		// A next page is appended to the rows already shown; a refresh replaces everything with
		// the first page.
		if (nextpage) {
			mMessageList.addAll(data);
		}
		else {
			mMessageList.clear();
			mMessageList.addAll(data);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void handleUpdateInfo(CloudResponse response) {
		if (response != null) {
			response.isSuccess();
		}
	}

	private class MessageListReq {
		private int memberId;
		private String pwd;
		private int page;
		private int perPage;

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public int getPerPage() {
			return perPage;
		}

		public void setPerPage(int perPage) {
			this.perPage = perPage;
		}

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
	}

	/**
	 * 修改阅读状态
	 */
	private class AysnSetReadTask extends WeakCommandTask<SetReadReq, Void, CloudResponse, Context> {

		public AysnSetReadTask(Context target) {
			super(target);
		}

		@Override
		protected CloudResponse doInBackground(Context target, SetReadReq... params) {
			SetReadReq req = params[0];
			try {
				CloudResponse response = CloudShopBusiness.getSetMessageReadStaInfo(req.getMemberId(), req.getPwd(), req.getId());
				// The reply is posted under THREAD_SET_READ, where the handler passes it to
				// handleUpdateInfo.
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_SET_READ, response));
			}
			catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
			}
			return null;
		}

	}

	private class SetReadReq {
		private int memberId;
		private String pwd;
		private String Id;

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			this.Id = id;
		}

	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event acts; repeats from a held key fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isRead) {
				Intent i = new Intent();
				i.putExtra("read_state", isRead);
				setResult(RESULT_OK, i);
			}
			else {
				setResult(RESULT_CANCELED);
			}

			finish();
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
