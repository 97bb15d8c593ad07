/*
 * Shows the drawn result of one cycle of a goods item (winner, lucky code, draw time, record and
 * share counts) and lets the user switch to another cycle from a popup grid or reload by pulling
 * down. onCreate reads the goods id and cycle from the intent, builds the views and one shared
 * request, then hands that request to UICore.eventTask, whose command lands in execute. execute
 * posts either the response or the AppException to mHandler, and handleMessage passes results to
 * handleGetResult, which fills the views. Pull-to-refresh takes a second path through UpdateTask,
 * which reuses the same request and also ends in handleGetResult.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.StageAdapter;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.ShopResultResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.ShopResultInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ShoppingResultActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Command and message codes: THREAD_RESULT is both the eventTask command that execute switches
	 * on and the Handler what value for a response, and THREAD_EXCEPTION carries a failure to the
	 * Handler.
	 */
	private final static int THREAD_RESULT = 1;
	private final static int THREAD_EXCEPTION = 2;
	private final static String THREAD_TIPS = "获取中...";
	
	private SwipeRefreshLayout srl_container;
	private ImageView iv_head;/*用户头像*/
	private ImageView iv_goods;/*商品图片*/
	private TextView tv_username;/*用户名*/
	private TextView tv_location;/*地址*/
	private TextView tv_luckynum;/*幸运云码*/
	private TextView tv_time;/*中奖时间*/
	private TextView tv_record_number;/*本期记录*/
	private TextView tv_share_number;/*历史晒单*/
	private TextView tv_cycleNo;/*商品期号*/
	private Button btn_to_cloudshop;/*参加下一期*/
	private Button btn_back;
	
	private DisplayImageOptions optionHead;/*显示头像*/
	private DisplayImageOptions optionGoods;/*显示商品图片*/
	private ImageLoader mImageLoader;/*图像加载器*/
	
	private RelativeLayout rlayout_luckynum_details;/*幸运号码详情*/
	private RelativeLayout rlayout_current_record;/*本期云码信息*/
	private RelativeLayout rlayout_history_share;/*历史晒单*/
	
	private RelativeLayout layout_stage_list;
	private RelativeLayout layout_top;
	private PopupWindow mPopupWindow;
	private View mPopView;
	private GridView gv_stage;
	private StageAdapter adapter;
	private List<String> stageList;
	/**
	 * mLastCycle is set only after a successful display, and a grid click compares against it to
	 * skip a reload of the cycle already shown.
	 */
	private int mLastCycle;/*上次加载的期号*/
	private int mCycleNO;/*当前的期号*/
	private int mCurrentCycle;/*选中的期号*/

	/**
	 * Guards bindData so the cycle list is built once, from the first successful response.
	 */
	private boolean isInit = false;
	private ShopResultInfo mShopResultInfo;
	private int mGoodsId;
	/**
	 * The single request object shared by every load: a grid click rewrites its cycle before
	 * fetching, and pull-to-refresh reuses it, so a refresh reloads whichever cycle was last
	 * picked.
	 */
	private ShopResultReq mResultReq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_shopping_result);
		Intent intent=getIntent();
		if(intent != null){
			// Both extras default to 0 when absent.
			mGoodsId = intent.getIntExtra("GOODSID", 0);
			mCycleNO = intent.getIntExtra("CycleNo", 0);
			mCurrentCycle = mCycleNO;
		}
		initView();
		initData();
		// Must follow initData, because mResultReq is only created there.
		UICore.eventTask(this, this, THREAD_RESULT, THREAD_TIPS, mResultReq);
	}

	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		switch (mes) {
		case THREAD_RESULT:
			ShopResultReq request=(ShopResultReq) obj;
			try {
				ShopResultResponse response=CloudShopBusiness.getShopResultInfo(request.getGoodsId(), request.getCycleNO());
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_RESULT,response));				
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION,e));
			}		
			break;
		default:
			break;
		}

	}
	
	/**
	 * Created without a Looper, so it is bound to the thread that constructs the activity.
	 * Exception types 1 and 4 each show a toast, and any other type is dropped without feedback.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case THREAD_RESULT:
				handleGetResult((ShopResultResponse)msg.obj);
				break;
			case THREAD_EXCEPTION:
				AppException e=(AppException) msg.obj;
				switch (e.getType()) {
				case 1:
					ToastUtil.showTextToast(mContext, "网络访问异常");
					break;
				case 4:
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
		};
	};

	private void initView(){
		layout_stage_list=(RelativeLayout)findViewById(R.id.layout_stage_list);
		layout_stage_list.setOnClickListener(this);
		layout_top=(RelativeLayout)findViewById(R.id.layout_top);
		mPopView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_stage, null);
		mPopView.getBackground().setAlpha(70);
		gv_stage=(GridView)mPopView.findViewById(R.id.gv_stage);		
		// Focusable full-screen popup; with outside touch enabled and a translucent background
		// drawable set, a touch outside the window closes it.
		mPopupWindow = new PopupWindow(mPopView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x55000000);
		mPopupWindow.setBackgroundDrawable(dw);
		// Touches that reach the popup's root view, rather than being handled by the grid, close
		// it. Returning false leaves the event unconsumed.
		mPopView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopupWindow.dismiss();
				return false;
			}
		});	
		gv_stage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid lists cycles newest first, so a position maps to a cycle as count minus
				// position. With 10 labels, position 0 gives cycle 10 and position 3 gives cycle
				// 7.
				adapter.setCurrentHitItem(position);
				adapter.notifyDataSetChanged();
				int publishNumber=stageList.size();
				mCurrentCycle=publishNumber-position;
				mResultReq.setCycleNO(mCurrentCycle);
				// The request's cycle is updated even when no fetch runs; a fetch starts only when
				// the pick differs from the last successfully shown cycle.
				if(mCurrentCycle != mLastCycle){
					UICore.eventTask(ShoppingResultActivity.this, ShoppingResultActivity.this, THREAD_RESULT, THREAD_TIPS, mResultReq);
				}						
				mPopupWindow.dismiss();	
				LogUtils.drayge(stageList.get(position));
			}
		});
		rlayout_luckynum_details=(RelativeLayout)findViewById(R.id.rlayout_luckynum_details);
		rlayout_current_record=(RelativeLayout)findViewById(R.id.rlayout_current_record);
		rlayout_history_share=(RelativeLayout)findViewById(R.id.rlayout_history_share);
		
		rlayout_luckynum_details.setOnClickListener(this);
		rlayout_current_record.setOnClickListener(this);
		rlayout_history_share.setOnClickListener(this);
		
		iv_head=(ImageView)findViewById(R.id.iv_head);
		iv_goods=(ImageView)findViewById(R.id.iv_goods);
		tv_location=(TextView)findViewById(R.id.tv_location);
		tv_luckynum=(TextView)findViewById(R.id.tv_luckynum);
		tv_time=(TextView)findViewById(R.id.tv_time);
		tv_username=(TextView)findViewById(R.id.tv_username);
		tv_record_number=(TextView)findViewById(R.id.tv_record_number);
		tv_share_number=(TextView)findViewById(R.id.tv_share_number);
		btn_to_cloudshop=(Button)findViewById(R.id.btn_to_cloudshop);
		btn_back=(Button)findViewById(R.id.btn_back);

		btn_to_cloudshop.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_username.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		
		tv_cycleNo=(TextView)findViewById(R.id.tv_cycleNo);
		// Shows the intent's cycle before any data arrives.
		tv_cycleNo.setText("第"+mCycleNO+"期");
		
		srl_container = (SwipeRefreshLayout)findViewById(R.id.srl_container);
		srl_container.setOnRefreshListener(this);
	}
	
	@Override
	public void onRefresh() {
		// Runs the shared request through UpdateTask instead of eventTask, so the swipe spinner
		// can be stopped in onPostExecute.
		new UpdateTask(mContext).execute(mResultReq);
	}
	
	private class UpdateTask extends WeakCommandTask<ShopResultReq, Void, ShopResultResponse, Context>{

		public UpdateTask(Context target) {
			super(target);
		}

		@Override
		protected ShopResultResponse doInBackground(Context target,
				ShopResultReq... params) {
			// Only the first parameter is used.
			ShopResultReq request=params[0];
			ShopResultResponse response = null;
			try {
				response=CloudShopBusiness.getShopResultInfo(request.getGoodsId(), request.getCycleNO());
			} catch (AppException e) {
				// Failures reuse the Handler's toast path, and the null response tells
				// onPostExecute that nothing is to be shown.
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION,e));
			}	
			return response;
		}
		
		@Override
		protected void onPostExecute(Context target, ShopResultResponse result) {
			super.onPostExecute(target, result);
			// The spinner is stopped in both branches; on success the views are filled first.
			if(result != null){
				handleGetResult(result);
				srl_container.setRefreshing(false, false);
			}else{
				srl_container.setRefreshing(false, false);
			}
		}
	}
	
	/**
	 * Builds labels from totalNumber down to 1, e.g. 5 gives "第5期" through "第1期", and highlights
	 * index totalNumber minus the intent cycle. With 5 and cycle 3 that is index 2, which holds
	 * "第3期".
	 */
	private void bindData(int totalNumber){
		stageList = new ArrayList<String>();
		for(int i=totalNumber;i>0;i--){
			stageList.add("第"+i+"期");
		}
		adapter=new StageAdapter(stageList, mContext);
		gv_stage.setAdapter(adapter);
		adapter.setCurrentHitItem(totalNumber-mCycleNO);
	}
	
	private void initData(){
		// Both option sets cache on disk but not in memory, decode as RGB_565 and show a
		// placeholder while loading or when the URI is empty.
		mImageLoader=ImageLoader.getInstance();	
		optionHead=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.cloudshop_image_default_head)
		.showImageForEmptyUri(R.drawable.cloudshop_image_default_head)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		
		optionGoods=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.cloudshop_image_none_square)
		.showImageForEmptyUri(R.drawable.cloudshop_image_none_square)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();

		// Holds the intent's goods id and cycle. The grid listener and onRefresh both read this
		// same instance later.
		mResultReq=new ShopResultReq();
		mResultReq.setGoodsId(mGoodsId);
		mResultReq.setCycleNO(mCycleNO);

	}
	
	@Override
	public void onClick(View v) {
		// Every navigation branch except back and the popup needs mShopResultInfo, so taps before
		// the first successful load do nothing.
		switch (v.getId()) {
		case R.id.iv_head:
		case R.id.tv_username:
			if(mShopResultInfo != null){
				Intent recordIntent = new Intent(mContext,OtherUserRecordActivity.class);
		    	recordIntent.putExtra("USERID", mShopResultInfo.getWinnerId());
		    	recordIntent.putExtra("USERNAME", mShopResultInfo.getWinnerName());
		    	recordIntent.putExtra("USERPHOTOURL", mShopResultInfo.getWinnerIcon());
				startActivity(recordIntent);
			}
			break;
		case R.id.btn_back:
            finish();
			break;
		case R.id.btn_to_cloudshop:
			if(mShopResultInfo != null){
				// Opens the in-progress cycle only when the response carries a non-empty id for
				// it.
				if(!StringUtils.isNull(mShopResultInfo.getInProgressCycleId())){
					Intent intentCloudshop = new Intent(mContext, GoodsDetailActivity.class);
					intentCloudshop.putExtra("GOODSCYCLEID", mShopResultInfo.getInProgressCycleId());
					startActivity(intentCloudshop);
				}
			}
			break;
		case R.id.layout_stage_list:
			// Drops the cycle grid below the top bar.
			mPopupWindow.showAsDropDown(layout_top, 0, 0);
			break;
		case R.id.rlayout_luckynum_details:// 幸云码详情
			if (mShopResultInfo != null) {
				Intent intent = new Intent(mContext,LuckyNumDetailsActivity.class);
				LogUtils.yangqh(mShopResultInfo.getGoodsCycleId());
				intent.putExtra("GOODSCYCLEID", mShopResultInfo.getGoodsCycleId());
				intent.putExtra("LUCKYCLOUDNUMBER",mShopResultInfo.getwCloudCode());
				startActivity(intent);
			}
			break;
		case R.id.rlayout_current_record:// 本期云码记录
			if (mShopResultInfo != null) {
				Intent intent = new Intent(mContext,CurrentShopRecordsActivity.class);
				intent.putExtra("GOODSCYCLEID", mShopResultInfo.getGoodsCycleId());
				startActivity(intent);
			}
			break;
		case R.id.rlayout_history_share:// 历史晒单
			if (mShopResultInfo != null) {
				Intent intentShare = new Intent(mContext,HistoryShareActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("GOODSID", mShopResultInfo.getGoodsId());
				bundle.putInt("ShareType", 2);
				intentShare.putExtras(bundle);
				startActivity(intentShare);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A null response is ignored. A response marked unsuccessful shows the server message, or a
	 * generic failure toast when the message is empty. A successful one becomes mShopResultInfo,
	 * which the click handlers read.
	 */
	public void handleGetResult(ShopResultResponse response){
		if(response != null){
			if(response.isSuccess()){
				mShopResultInfo=response.getOpenInfoDic();
				if(!isInit){
					// Runs only on the first success, so the number of cycles in the grid stays at
					// the published count from that response.
					bindData(mShopResultInfo.getPublishedNum());
					isInit=true;
				}
				mImageLoader.displayImage(mShopResultInfo.getWinnerIcon(), iv_head, optionHead);
				mImageLoader.displayImage(mShopResultInfo.getGoodsThumb(), iv_goods,optionGoods);	
				tv_username.setText(mShopResultInfo.getWinnerName());
				tv_location.setText(mShopResultInfo.getLocation());
				tv_luckynum.setText(mShopResultInfo.getwCloudCode()+"");
				tv_time.setText("云筹时间: "+ StringUtils.datetime3Str(Utils.getInstance().
						 ConvertTime(mShopResultInfo.getBuyingTime())));
				// Uses the locally selected cycle, not a value from the response.
				tv_cycleNo.setText("第"+mCurrentCycle+"期");
				tv_record_number.setText("本期云筹记录("+mShopResultInfo.getCompletedNum()+")");
				tv_share_number.setText("历史商品晒单("+mShopResultInfo.getShareNum()+")");
				// The button is shown with the in-progress cycle number only when the response has
				// one; otherwise it is removed from the layout.
				if(!StringUtils.isNull(mShopResultInfo.getInProgressNumber())){
					btn_to_cloudshop.setVisibility(View.VISIBLE);
					btn_to_cloudshop.setText("第"+mShopResultInfo.getInProgressNumber()+"期(正在进行中...)");
				}else{
					btn_to_cloudshop.setVisibility(View.GONE);
				}
				tv_luckynum.setText(mShopResultInfo.getwCloudCode()+"");
				// Recorded only on success, so picking a cycle whose load failed will try again.
				mLastCycle=mCurrentCycle;
				// Uses the same index rule as bindData: label count - cycle.
				adapter.setCurrentHitItem(stageList.size()-mCurrentCycle);
				adapter.notifyDataSetChanged();
			}else{
				if(!StringUtils.isNull(response.getMsg())){
					ToastUtil.showTextToast(mContext, response.getMsg());
				}else{
					ToastUtil.showTextToast(mContext, "获取失败");
				}
			}
		}

	}
	
	/**
	 * Mutable holder for the goods id and cycle sent with each fetch; one instance is shared by
	 * every load path.
	 */
	private class ShopResultReq{
		private int goodsId;
		private int cycleNO;
		public int getGoodsId() {
			return goodsId;
		}
		public void setGoodsId(int goodsId) {
			this.goodsId = goodsId;
		}
		public int getCycleNO() {
			return cycleNO;
		}
		public void setCycleNO(int cycleNO) {
			this.cycleNO = cycleNO;
		}
	}

	@Override
	protected void onResume() {
		// Umeng page tracking: each page start here is paired with the page end in onPause under
		// the same name.
		MobclickAgent.onPageStart("揭晓结果"); //统计页面
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("揭晓结果"); 
		super.onPause();
	}
}
