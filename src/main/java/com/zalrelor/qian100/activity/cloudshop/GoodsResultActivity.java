/*
 * Shows the announced result of one goods cycle. onCreate packs the GOODSID and CycleNo extras
 * into a ShopResultReq, binds the views and listeners, then hands the request to UICore.eventTask
 * under task id 1. execute(1, …) fetches the result through CloudShopBusiness and posts either the
 * response (what 1) or the AppException (what -1) to mHandler. The handler calls updateInfo, which
 * fills the views, keeps the ShopResultInfo in shopResultInfoRep and posts what 21 to stop the
 * swipe indicator. Clicks do nothing until that result has been stored.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.ShopResultResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.ShopResultInfo;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.MultiColorTextView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GoodsResultActivity extends ParentActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout srl_container;
	private MultiColorTextView view_lucky_num,view_num;
	private TextView tv_time;
	private RelativeLayout rlayout_share;
	private TextView tv_sharenum;
	private Button btn_cloud;
	private RelativeLayout rlayout_calculation;
	private ImageView iv_goods_img;
	private TextView tv_cycleno;
	private TextView tv_completednum;
	private RelativeLayout rlayout_completednum;
	
	/**
	 * Latest successful result. It stays null until updateInfo succeeds, and onClick ignores every
	 * click while it is null.
	 */
	private ShopResultInfo shopResultInfoRep;
	private ShopResultReq shopResultReq;// 请求实体类
	private ImageLoader mImageLoader;// 图片加载类
	private DisplayImageOptions option;// 图片配置
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_goods_result);

		Intent intent = getIntent();
		if(intent != null){
			shopResultReq = new ShopResultReq();
			// The extra names must match what the launching page puts in the intent; getIntExtra
			// falls back to 0 when an extra is absent.
			shopResultReq.setGoodsId(intent.getIntExtra("GOODSID", 0));
			shopResultReq.setCycleNO(intent.getIntExtra("CycleNo", 0));
		}
		
		mImageLoader = ImageLoader.getInstance();
		// Thumbnails are cached on disk only, not in memory. RGB_565 takes 2 bytes per pixel, so a
		// 400×400 image decodes to 320,000 bytes instead of 640,000 with ARGB_8888.
		option =  new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showImageOnLoading(R.drawable.cloudshop_image_none_square)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.cloudshop_image_none_square)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(false).cacheOnDisk(true)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		
		initView();// 初始化控件、适配器
		setListener();// 设置监听器

		// Runs last, so the request and every view the response touches already exist when the
		// task starts. Task id 1 is the only case execute acts on.
		UICore.eventTask(this, this, 1,
				"请稍候...", shopResultReq);
	}
	
	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case 1:
            try {
            	ShopResultReq request = (ShopResultReq)obj;
				ShopResultResponse rsp = CloudShopBusiness
						.getShopResultInfo(request.getGoodsId(),request.getCycleNO());
				// The response is not applied here but passed to mHandler, so updateInfo changes
				// views only on the thread that owns mHandler.
				mHandler.sendMessage(Message.obtain(mHandler,1, rsp));
				
			} catch (AppException e) {
				// Failures go the same way as message -1 carrying the AppException, which the
				// handler turns into a toast.
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			break;
		default:
			break;
		}
	}

	// 初始化控件、适配器
	private void initView() {

		LayoutTopWithBackBtnView view_top = (LayoutTopWithBackBtnView) this
				.findViewById(R.id.view_top);
		view_top.setTitleText("本期云筹结果");
		
		view_lucky_num = (MultiColorTextView)this.findViewById(R.id.view_lucky_num);
		view_num = (MultiColorTextView)this.findViewById(R.id.view_num);
		tv_time = (TextView)this.findViewById(R.id.tv_time);
		rlayout_share = (RelativeLayout)this.findViewById(R.id.rlayout_share);
		tv_sharenum = (TextView)this.findViewById(R.id.tv_sharenum);
		btn_cloud = (Button)this.findViewById(R.id.btn_cloud);
		rlayout_calculation = (RelativeLayout)this.findViewById(R.id.rlayout_calculation);
		iv_goods_img = (ImageView)this.findViewById(R.id.iv_goods_img);
		tv_cycleno = (TextView)this.findViewById(R.id.tv_cycleno);
		rlayout_completednum = (RelativeLayout)this.findViewById(R.id.rlayout_completednum);
		tv_completednum = (TextView)this.findViewById(R.id.tv_completednum);
		srl_container = (SwipeRefreshLayout) this
				.findViewById(R.id.srl_container);
	}

	// 设置监听器
	private void setListener() {
		rlayout_completednum.setOnClickListener(this);
		rlayout_share.setOnClickListener(this);
		btn_cloud.setOnClickListener(this);
		srl_container.setOnRefreshListener(this);
		rlayout_calculation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The target pages need ids from the loaded result, so taps before the first successful
		// load are dropped.
		if (shopResultInfoRep == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.rlayout_completednum:
			//跳转到当前项目信息页
			Intent intentCurrentShopRecordsActivity = new Intent(mContext,CurrentShopRecordsActivity.class);
			intentCurrentShopRecordsActivity.putExtra("GOODSCYCLEID", shopResultInfoRep.getGoodsCycleId());
			startActivity(intentCurrentShopRecordsActivity);
			break;
		case R.id.rlayout_share://晒单分享
			Intent intent = new Intent(mContext,HistoryShareActivity.class);
			intent.putExtra("GOODSID", shopResultInfoRep.getGoodsId());
			intent.putExtra("ShareKey", 3);
			startActivity(intent);
			break;
		case R.id.btn_cloud:
			//跳转到当前项目信息页
			Intent intentGoodsDetailActivity = new Intent(mContext,GoodsDetailActivity.class);
			// This passes the cycle now in progress rather than the announced one, so the button
			// opens the running round.
			intentGoodsDetailActivity.putExtra("GOODSCYCLEID", shopResultInfoRep.getInProgressCycleId());
			startActivity(intentGoodsDetailActivity);
			break;
		case R.id.rlayout_calculation:
			//跳转到幸运号码计算结果页
			Intent intentLuckyNumDetailsActivity = new Intent(mContext,LuckyNumDetailsActivity.class);
			intentLuckyNumDetailsActivity.putExtra("GOODSCYCLEID", shopResultInfoRep.getGoodsCycleId());
			intentLuckyNumDetailsActivity.putExtra("LUCKYCLOUDNUMBER", shopResultInfoRep.getwCloudCode());
			startActivity(intentLuckyNumDetailsActivity);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called from mHandler. On success it stores the info and fills the views; on failure it only
	 * toasts the server message. Either way it ends by posting what 21 with the success flag, so
	 * the refresh indicator stops.
	 */
	private void updateInfo(ShopResultResponse response) {
		if (response.isSuccess()) {
				ShopResultInfo info = response.getOpenInfoDic();
				shopResultInfoRep = info;
				
				// Type 5 hides the share entry. The else branch makes it visible again in case an
				// earlier result hid it.
				if(info.getType() == 5){//不显示晒单分享
					rlayout_share.setVisibility(View.GONE);
				}else{
					rlayout_share.setVisibility(View.VISIBLE);
				}
				
				view_num.setText("999",-1);
				view_lucky_num.setText(info.getwCloudCode()+"",-1);
				tv_completednum.setText("本期云筹记录("+info.getCompletedNum()+")");
				tv_sharenum.setText("历史晒单("+info.getShareNum()+")");
				mImageLoader.displayImage(info.getGoodsThumb(), iv_goods_img,
						option);
				tv_cycleno.setText("第"+info.getCycleNO()+"期");
				// An empty buying time skips formatting and leaves tv_time as the layout set it.
				// Otherwise the parsed Date is shown down to milliseconds.
				if(info.getBuyingTime().length()>0){
					Date date = Utils.getInstance().ConvertTime(info.getBuyingTime());
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");//设置日期格式
					tv_time.setText(df.format(date));
				}
				btn_cloud.setText("第"+info.getInProgressNumber()+"期(正在进行中...)");
		} else {
			ToastUtil.showTextToast(Utils.getInstance().getContext(),response.getMsg());
		}
		mHandler.sendMessage(Message.obtain(mHandler,21, response.isSuccess()));
	}
	
	/**
	 * Carries the two ids from the launching intent into UICore.eventTask, which passes them back
	 * to execute as its Object argument.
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
	public void onRefresh() {
	}
	
	@Override
	protected void onResume() {
		// onPageStart here and onPageEnd in onPause bracket each stretch of time the page is
		// visible for Umeng analytics.
		MobclickAgent.onPageStart("揭晓结果");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("揭晓结果");
		super.onPause();
	}
	
	/**
	 * Built while the activity is constructed, so it runs on the main thread. Codes: 1 is a
	 * result, -1 is a failure, and 21 ends a refresh, carrying the success flag.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateInfo((ShopResultResponse) msg.obj);
				break;
			case -1:
				AppException e = (AppException) msg.obj;
				// Type 4 gets a toast asking the user to check the network connection; every other
				// type gets a generic network-error toast.
				switch (e.getType()) {
				case 4:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),"网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),"网络访问异常");
					break;
				}
				break;
			case 21:
				Boolean isSuccess = (Boolean) msg.obj;
				// Stops the pull-to-refresh spinner and passes on the flag that updateInfo posted.
				srl_container.setRefreshing(false, isSuccess);
				break;
			case 24:
				srl_container.setLoading(false, false);
				ToastUtil.showTextToast(mContext, "网络访问异常");
				break;
			}
		}
	};

}
