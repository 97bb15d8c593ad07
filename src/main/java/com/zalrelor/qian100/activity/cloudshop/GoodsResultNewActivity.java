/*
 * Lists the most recently announced goods in a paged, pull-to-refresh ListView. The first page
 * comes through UICore.eventTask task 1: its execute call posts the response to mHandler, which
 * hands it to updateInfo as a refresh. Later pulls use AsynGoodsListTask. onRefresh and adapterRef
 * reset the shared goodsListRequest to page 1, while onLoad moves its page index forward before
 * the task reads it. Failed or empty next-page loads step the index back. Results land in
 * listGoodsResultNewInfos, the list the adapter was built on, followed by notifyDataSetChanged.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.GoodsNewResultAdapter;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.GoodsResultNewResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsListRequest;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsResultNewInfo;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GoodsResultNewActivity extends ParentActivity implements
		SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener {

	private LinearLayout llayout_empty;
	private ListView lv_goods;
	private SwipeRefreshLayout srl_content;
	/**
	 * Shared by every load. Its page index changes before a task starts and is rolled back when a
	 * next-page load brings nothing.
	 */
	private GoodsListRequest goodsListRequest;
	/**
	 * The same list object is given to the adapter, so it is only cleared and refilled, never
	 * replaced.
	 */
	private List<GoodsResultNewInfo> listGoodsResultNewInfos;
	private GoodsNewResultAdapter goodsNewResultAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_goods_result_new);
		
		initView();// 初始化
		
		// Sent with the request's starting page index. The response is treated as a refresh and
		// replaces the list.
		goodsListRequest = new GoodsListRequest();
		UICore.eventTask(this, this, 1, "请稍候...",goodsListRequest);
	}

	// 初始化
	private void initView() {

		LayoutTopWithBackBtnView view_top = (LayoutTopWithBackBtnView) this
				.findViewById(R.id.view_top);
		view_top.setTitleText("最新揭晓");

		srl_content = (SwipeRefreshLayout) this.findViewById(R.id.srl_content);
		srl_content.setOnRefreshListener(this); // 刷新
		srl_content.setOnLoadListener(this); // 加载
		
		llayout_empty = (LinearLayout) this.findViewById(R.id.llayout_empty);
		lv_goods = (ListView) this.findViewById(R.id.lv_goods);
		listGoodsResultNewInfos = new ArrayList<GoodsResultNewInfo>();
		goodsNewResultAdapter = new GoodsNewResultAdapter(this,listGoodsResultNewInfos);
		lv_goods.setAdapter(goodsNewResultAdapter);
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				GoodsResultNewInfo gd = listGoodsResultNewInfos.get(position);
				// Status 1 opens the detail page by cycle id. Any other status opens the result
				// page with "GOODSID" and "CycleNo", the extra names ShoppingResultActivity reads.
				if (gd.getStatus() == 1) {// 跳转到云筹详情
					Intent intent = new Intent(mContext, GoodsDetailActivity.class);
					intent.putExtra("GOODSCYCLEID", gd.getGoodsCycleId());
					startActivity(intent);
				} else {// 跳转揭晓结果
					Intent intent = new Intent(mContext, ShoppingResultActivity.class);
					intent.putExtra("GOODSID", gd.getGoodsId());
					intent.putExtra("CycleNo", gd.getCycleNO());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("最新揭晓");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("最新揭晓");
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		goodsNewResultAdapter.destroyThread();
		super.onDestroy();
	}
	
	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case 1:
			try {
				GoodsListRequest request = (GoodsListRequest) obj;
				GoodsResultNewResponse rsp = CloudShopBusiness.getUpComingList(request);
				// Handed to mHandler as what 1, where updateInfo runs with isNextPage false.
				mHandler.sendMessage(Message.obtain(mHandler,1, rsp));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler,-1, e));
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onRefresh() {
		// Restarts paging at page 1; the result replaces the list.
		AsynGoodsListTask aTask = new AsynGoodsListTask();
		goodsListRequest.setPageIndex(1);
		aTask.execute(goodsListRequest);
	}

	@Override
	public void onLoad() {
		AsynGoodsListTask aTask = new AsynGoodsListTask();
		// Moves the page forward before the task runs, e.g. from 2 to 3. If page 3 fails or is
		// empty, updateInfo or onPostExecute sets it back to 2, so the next pull asks for 3 again.
		goodsListRequest.setPageIndex(goodsListRequest.getPageIndex() + 1);
		aTask.setIsNextPage(true);
		aTask.execute(goodsListRequest);
	}
	
	
	/** 刷新列表数据 */
	public void adapterRef(GoodsResultNewInfo info) {
		AsynGoodsListTask aTask = new AsynGoodsListTask();
		aTask.setIsRef(true);
		goodsListRequest.setPageIndex(1);
		aTask.execute(goodsListRequest);
	}

	/** 异步获取最新揭晓  */
	private class AsynGoodsListTask extends CommandTask<GoodsListRequest, Void, GoodsResultNewResponse> {
		private Boolean isNextPage = false;
		private Boolean isRef = false;
		public void setIsNextPage(Boolean isNextPage) {
			this.isNextPage = isNextPage;
		}
		public void setIsRef(Boolean isRef) {
			this.isRef = isRef;
		}
		@Override
		public GoodsResultNewResponse doInBackground(GoodsListRequest... params) {
			GoodsListRequest req = params[0];
			// Stays null when the call throws; onPostExecute treats null as a network failure.
			GoodsResultNewResponse rsp = null;
			try {
				rsp = CloudShopBusiness.getUpComingList(req);
			} catch (Exception e) {
				// A null response is reported in onPostExecute.
			}
			return rsp;
		}

		@Override
		public void onPostExecute(GoodsResultNewResponse response) {
			if(response != null){
				// Replaces the rows directly, counting a null record list as empty.
				if(isRef){
					 List<GoodsResultNewInfo> list = response.getRecordList();
					 listGoodsResultNewInfos.clear();
					 if(list == null){
						 list = new ArrayList<GoodsResultNewInfo>();
					 }
					 listGoodsResultNewInfos.addAll(list);
					 goodsNewResultAdapter.notifyDataSetChanged();
				}else{
					updateInfo(response,isNextPage);// 更新ui
				}
			}else{
				// Undoes the increment from onLoad so the same page is requested again next time.
				if(isNextPage){
					goodsListRequest.setPageIndex(goodsListRequest.getPageIndex()-1);
				}
				// 24 stops the load-more footer and 22 stops the refresh spinner, each with a
				// failure flag and a toast.
				mHandler.sendEmptyMessage(isNextPage ? 24 : 22);
			}
		}
	}
	
	public void updateInfo(GoodsResultNewResponse response,boolean isNextPage) {
		// Set on every call, so the empty layout appears whenever the adapter has no rows after
		// the update.
		lv_goods.setEmptyView(llayout_empty);
		Boolean isRefresh = false;
		if (response != null) {
			if (response.isSuccess()) {
				// Success flag for the final message. It stays false for null or failed responses.
				isRefresh = response.isSuccess();
				List<GoodsResultNewInfo> list = response.getRecordList();
				if(list != null && !list.isEmpty()){
					if(isNextPage){// 上拉加载、加载更多数据到后面
						listGoodsResultNewInfos.addAll(list);
					}else{// 下拉刷新
						listGoodsResultNewInfos.clear();
						listGoodsResultNewInfos.addAll(list);
					}
					goodsNewResultAdapter.notifyDataSetChanged();
				}else{// 无数据
					// An empty next page means the end was reached, so the index steps back. An
					// empty refresh keeps the rows already shown.
					if(isNextPage){// 上拉加载
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
					goodsListRequest.setPageIndex(goodsListRequest.getPageIndex()-1);
					}
				}
			} else {
				ToastUtil.showTextToast(mContext, response.getMsg());
				if(isNextPage){
					goodsListRequest.setPageIndex(goodsListRequest.getPageIndex()-1);
				}
			}
		}
		// 23 ends the load-more footer and 21 ends the refresh spinner; both carry the success
		// flag.
		mHandler.sendMessage(Message.obtain(mHandler,isNextPage ? 23: 21, isRefresh));
	}
	
	/**
	 * Created during activity construction, so its messages run on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				AppException e = (AppException) msg.obj;
				// Type 4 asks the user to check the network connection; any other type gets a
				// generic network-error toast.
				switch (e.getType()) {
				case 4:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),"网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),"网络访问异常");
					break;
				}
				break;
			case 1:
				updateInfo((GoodsResultNewResponse)msg.obj,false);
				break;
			case 23:
				Boolean isSuccess = (Boolean) msg.obj;
				srl_content.setLoading(false, isSuccess);
				break;
			case 21:
				Boolean isRefresh = (Boolean) msg.obj;
				srl_content.setRefreshing(false, isRefresh);
				break;
			case 22:
				srl_content.setRefreshing(false, false);
				ToastUtil.showTextToast(mContext, "网络访问异常");
				break;
			case 24:
				srl_content.setLoading(false, false);
				ToastUtil.showTextToast(mContext, "网络访问异常");
				break;
			}
		}
	};

}
