/*
 * Lists the signed-in user's delivery addresses and opens AddAddressActivity to add one. initData
 * builds an AddressListReq from the stored user id and password and hands it to UICore.eventTask
 * under THREAD_ADDRESS. execute fetches the list through CloudShopBusiness and posts either the
 * response or the AppException to mHandler, which fills the list or shows an error toast.
 * Pull-to-refresh runs the same fetch through UpdateAsynTask and stops the spinner in
 * onPostExecute. A successful add or edit result from a child screen starts the eventTask fetch
 * again.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.ReciverAddressListAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.ReciverAddressListResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.RecieverAddress;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RecieverAddressActivity extends ParentActivity implements
		SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Message and task code; ADD_ADDRESS shares the value 1 but is used only as an activity
	 * request code, so the two do not clash.
	 */
	private static final int THREAD_ADDRESS = 1;
	private static final String THREAD_TIPS = "获取中...";
	/**
	 * Message.what for a failed fetch whose obj is the AppException.
	 */
	private static final int THREAD_EXCEPTION = 2;
	private static final int ADD_ADDRESS = 1;
	/**
	 * Request code whose "edit_state" result onActivityResult handles the same way as an add.
	 */
	public static final int EDIT_ADDRESS = 2;

	private Button btn_back;
	private Button btn_add, btn_add_address;
	private SwipeRefreshLayout srl_reciever_address;
	private ListView lv_reciever_address;
	private RelativeLayout rlayout_emptyview;
	private ReciverAddressListAdapter mAddressAdapter;
	private AddressListReq mAddressReq;
	/**
	 * The adapter's backing list, so updates clear and refill it in place rather than replacing
	 * the reference.
	 */
	private List<RecieverAddress> mAddressList;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_user_reciever_address);
		initView();
		initData();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add_address = (Button) findViewById(R.id.btn_add_address);
		srl_reciever_address = (SwipeRefreshLayout) findViewById(R.id.srl_reciever_address);
		lv_reciever_address = (ListView) findViewById(R.id.lv_reciever_address);
		rlayout_emptyview = (RelativeLayout) findViewById(R.id.rlayout_emptyview);

		btn_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_add_address.setOnClickListener(this);
		srl_reciever_address.setOnLoadListener(this);
		srl_reciever_address.setOnRefreshListener(this);

	}

	public void initData() {
		mAddressList = new ArrayList<RecieverAddress>();
		mAddressAdapter = new ReciverAddressListAdapter(this, mAddressList);
		lv_reciever_address.setAdapter(mAddressAdapter);
		mAddressReq = new AddressListReq();
		mAddressReq.setMemberId(Provider.getInstance().getUser().getUserId());
		try {
			// If reading the password fails, the trace is printed and pwd stays null, but the
			// fetch is still started.
			mAddressReq.setPwd(Provider.getInstance().getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}

		UICore.eventTask(this, this, THREAD_ADDRESS, THREAD_TIPS, mAddressReq);

	}

	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		switch (mes) {
		case THREAD_ADDRESS:
			AddressListReq request = (AddressListReq) obj;
			ReciverAddressListResponse response;
			try {
				response = CloudShopBusiness.getReciverAddressInfo(
						request.getMemberId(), request.getPwd());
				// Delivery goes through mHandler so the list and views are changed in
				// handleMessage rather than here.
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_ADDRESS,
						response));
			} catch (AppException e) {
				mHandler.sendMessage(Message
						.obtain(mHandler, THREAD_EXCEPTION, e));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_add:
			startActivityForResult(
					new Intent(mContext, AddAddressActivity.class),
					ADD_ADDRESS);
			break;
		case R.id.btn_add_address:
			startActivityForResult(
					new Intent(mContext, AddAddressActivity.class),
					ADD_ADDRESS);
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case THREAD_ADDRESS:
				// The empty view is attached only once a response or error arrives, so the
				// placeholder does not show during the first load.
				lv_reciever_address.setEmptyView(rlayout_emptyview);
				ReciverAddressListResponse cResponse = (ReciverAddressListResponse) msg.obj;
				updateAddressList(cResponse);
				break;
			case THREAD_EXCEPTION:
				lv_reciever_address.setEmptyView(rlayout_emptyview);
				AppException ae = (AppException) msg.obj;
				// Only exception types 1 and 4 reset the refresh and load indicators and show a
				// toast; other types change nothing else.
				switch (ae.getType()) {
				case 1:
					srl_reciever_address.setRefreshing(false, false);
					srl_reciever_address.setLoading(false, false);
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				case 4:
					srl_reciever_address.setRefreshing(false, false);
					srl_reciever_address.setLoading(false, false);
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				}
				break;
			}

		};
	};

	/**
	 * A null response is ignored; success replaces the list and shows btn_add; result 0 empties
	 * the list and hides btn_add; any other failure shows the server message when it is non-empty.
	 */
	public void updateAddressList(ReciverAddressListResponse Response) {
		if (Response != null) {
			if (Response.isSuccess()) {
				mAddressList.clear();
				List<RecieverAddress> addressLists = Response.getRecordList();
				mAddressList.addAll(addressLists);
				mAddressAdapter.notifyDataSetChanged();
				btn_add.setVisibility(View.VISIBLE);
			} else {
				if (Response.getResult() == 0) {
					btn_add.setVisibility(View.GONE);
					mAddressList.clear();
					mAddressAdapter.notifyDataSetChanged();
				} else if (Response.getMsg() != null
						&& !Response.getMsg().equals("")) {
					ToastUtil.showTextToast(mContext, Response.getMsg());
				}
			}
		}
	}

	/**
	 * Runs the pull-to-refresh fetch, returning the response from doInBackground to onPostExecute.
	 */
	private class UpdateAsynTask
			extends
			WeakCommandTask<RecieverAddressActivity.AddressListReq, Void, ReciverAddressListResponse, Context> {

		public UpdateAsynTask(Context target) {
			super(target);
		}

		@Override
		protected ReciverAddressListResponse doInBackground(Context target,
				RecieverAddressActivity.AddressListReq... params) {
			RecieverAddressActivity.AddressListReq request = params[0];
			ReciverAddressListResponse cResponse = null;
			try {
				cResponse = CloudShopBusiness.getReciverAddressInfo(
						request.getMemberId(), request.getPwd());
			} catch (AppException e) {
				// The error goes to mHandler for the toast and indicator reset, and the null
				// return also makes onPostExecute call setRefreshing(false, false).
				mHandler.sendMessage(Message
						.obtain(mHandler, THREAD_EXCEPTION, e));
			}
			return cResponse;

		}

		@Override
		protected void onPostExecute(Context target,
				ReciverAddressListResponse response) {

			super.onPostExecute(target, response);
			if (response != null) {
				updateAddressList(response);
				// Success passes true as the second argument and failure passes false.
				srl_reciever_address.setRefreshing(false, true);
			} else {
				srl_reciever_address.setRefreshing(false, false);
			}
		}
	}

	/**
	 * Holds the member id and password once in initData and is reused for every later fetch.
	 */
	private class AddressListReq {
		private int memberId;
		private String pwd;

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
	 * Load-more does nothing; the whole list comes from one request.
	 */
	@Override
	public void onLoad() {

	}

	@Override
	public void onRefresh() {
		// Reuses the mAddressReq built in initData, so the credentials are not read again.
		UpdateAsynTask uTask = new UpdateAsynTask(mContext);
		uTask.execute(mAddressReq);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case ADD_ADDRESS:
                {
                    // The list reloads only when the child returns RESULT_OK, a non-null intent
                    // and "add_state" true; otherwise it stays unchanged.
                    if(resultCode == RESULT_OK && data != null)
                    {
                        boolean isAddSuccess = data.getBooleanExtra("add_state",false);
                    	if(isAddSuccess)
                    	    UICore.eventTask(this, this, THREAD_ADDRESS, THREAD_TIPS, mAddressReq);
                    }
                }

                break;
            case EDIT_ADDRESS:
            	{
                    if(resultCode == RESULT_OK && data != null)
                    {
                        boolean isEditSuccess = data.getBooleanExtra("edit_state",false);
                    	if(isEditSuccess)
                    	    UICore.eventTask(this, this, THREAD_ADDRESS, THREAD_TIPS, mAddressReq);
                    }
                }
            	break;
        }
    }
    /**
     * Page name used for analytics tracking in onResume and onPause.
     */
    private final String track_name = "收货地址列表页面";
    
    @Override
	protected void onResume() {
		MobclickAgent.onPageStart(track_name);
		super.onResume();
	}
    
    @Override
	protected void onPause() {
		MobclickAgent.onPageEnd(track_name);
		super.onPause();
	}
}
