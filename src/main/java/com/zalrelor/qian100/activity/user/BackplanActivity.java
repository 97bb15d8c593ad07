/*
 * Shows a repayment calendar: a total amount, a record count, and an expandable list of repayment
 * days loaded through Business.getRepaymentDayList. The first load runs through execute after
 * UICore.eventTask. Pull-to-refresh runs the same requestData on a short-lived HandlerThread. Both
 * paths post their result to a main-looper handler, which stops the spinner and then calls
 * updateVal or shows an error toast. A footer link opens MainActivity with fragid 1.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.adapter.BackplanAdapter;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.NewRepaymentDayResponse;
import com.zalrelor.qian100.net.response.entity.NewRepaymentDay;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 还款日历
 *
 */
public class BackplanActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener{
	private static final int REQUEST_SUCCESS = 0x01;
	private static final int REQUEST_ERROR = 0x02;

	private SwipeRefreshLayout srl_container;
	private Button btn_back;
	private TextView tv_totalmoney;
	private TextView tv_count;
	private ExpandableListView lv_backplan;
	private ViewGroup layout_footer;
	private TextView tv_footer;

	private BackplanAdapter mAdapter;

	private List<NewRepaymentDay> mRepayments = new ArrayList<NewRepaymentDay>(0);

	/**
	 * This handler is bound explicitly to the main looper, so requestData can post to it from any
	 * background thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				srl_container.setRefreshing(false, true);
				NewRepaymentDayResponse rsp = (NewRepaymentDayResponse) msg.obj;
				updateVal(rsp);
				break;
			case REQUEST_ERROR:
				srl_container.setRefreshing(false, false);
				AppException e = (AppException)msg.obj;
				switch (e.getType()) {
				// Type 4 gets a connection hint; every other type gets the generic network
				// message.
				case 4:
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_backplan);

		srl_container = (SwipeRefreshLayout) findViewById(R.id.srl_container);
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);
		tv_count = (TextView) findViewById(R.id.tv_count);
		lv_backplan = (ExpandableListView) findViewById(R.id.lv_backplan);

		// The footer is inflated without a parent and added before setAdapter, an order that older
		// Android versions require for list footers.
		View v = LayoutInflater.from(mContext).inflate(R.layout.layout_backplan_footer, null);
		layout_footer = (ViewGroup) v.findViewById(R.id.layout_footer);
		tv_footer = (TextView) v.findViewById(R.id.tv_footer);
		tv_footer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_footer.setText("去看看其他投资项目>");
		lv_backplan.addFooterView(layout_footer);

		btn_back.setOnClickListener(this);
		tv_footer.setOnClickListener(this);
		srl_container.setOnRefreshListener(this);

		// The adapter is built on mRepayments, which updateVal refills in place.
		mAdapter = new BackplanAdapter(this, mRepayments);
		lv_backplan.setAdapter(mAdapter);
		lv_backplan.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				ImageView iv_arrow = (ImageView) v.findViewById(R.id.iv_arrow);
				// The arrow reflects the state before the click toggles it: an expanded group is
				// about to collapse, so it gets the down arrow.
				if(lv_backplan.isGroupExpanded(groupPosition)){
					iv_arrow.setImageResource(R.drawable.invest_ico_down);
				} else {
					iv_arrow.setImageResource(R.drawable.invest_ico_up);
				}
				// Returning false keeps the list's default expand and collapse behaviour.
				return false;
			}
		});

		UICore.eventTask(this, this, 1, "", null);

	}

	@Override
	public void execute(int mes, Object obj) {
		// The message code and object are ignored; every call loads the full list.
		requestData();
	}

	private void requestData() {
		try {
			NewRepaymentDayResponse rsp = Business.getRepaymentDayList();
			mHandler.obtainMessage(REQUEST_SUCCESS, rsp).sendToTarget();
		} catch (AppException e) {
			e.printStackTrace();
			mHandler.obtainMessage(REQUEST_ERROR, e).sendToTarget();
		}
	}

	private void updateVal(NewRepaymentDayResponse rsp) {
		if(rsp.isSuccess()) {
			// The amount is turned into a string by concatenation before currency formatting.
			tv_totalmoney.setText(Utils.getInstance().num2currency(rsp.getAmountTotal()+""));
			tv_count.setText(rsp.getListCount()+"");
			// The list is cleared in both branches, so a null or empty info list leaves an empty
			// calendar. When isSuccess is false, nothing is changed.
			if(rsp.getInfo() == null || rsp.getInfo().isEmpty()) {
				mRepayments.clear();
			} else {
				mRepayments.clear();
				mRepayments.addAll(rsp.getInfo());
			}
			mAdapter.notifyDataSetChanged(mRepayments);
			// 展开默认的第一收款记录
			if (mAdapter.getGroupCount() > 0) {
				lv_backplan.expandGroup(0);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_footer:{
			Intent intent = new Intent(mContext, MainActivity.class);
			// The "fragid" extra of 1 is handed to MainActivity to choose its starting page.
			intent.putExtra("fragid", 1);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		Runnable refreshTask = new Runnable() {
			@Override
			public void run() {
				// After requestData posts its result, quitting this thread's looper lets the
				// HandlerThread end, so each refresh leaves no thread behind.
				requestData();
				Looper.myLooper().quit();
			}
		};
		// A new thread is started for each refresh. The local mHandler hides the field, but
		// requestData still posts results to the main-looper field handler.
		HandlerThread thread = new HandlerThread("requestDatas");
		thread.start();
		Handler mHandler = new Handler(thread.getLooper());
		mHandler.post(refreshTask);
	}
}
