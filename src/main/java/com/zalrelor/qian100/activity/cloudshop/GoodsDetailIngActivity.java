/*
 * Shows the current cycle of one goods item: bought, total and remaining counts, a progress bar,
 * the thumbnail and the user's codes. Tapping its rows opens the goods web page, this cycle's
 * records, share history or code selection. Data comes from
 * CloudShopBusiness.getGoodsBuyingCloudcode, first through UICore.eventTask and execute, and then
 * on each pull-to-refresh through AsynGoodsDetailIngTask. Both routes end in updateInfo, which
 * stores the reply in goodsDetialIngInfo for onClick and posts message 21 to stop the refresh
 * indicator. Every request reuses the single GoodsDetailIngReq built in setRequest.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.GoodsDetailIngResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsDetialIngInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

public class GoodsDetailIngActivity extends ParentActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private TextView tv_buynum;
	private TextView tv_completednum;
	private TextView tv_sharenum;
	private TextView tv_totalnum;
	private TextView tv_surnum;
	private TextView tv_cycleno;
	private TextView tv_mycodelist;
	private ProgressBar pb_goods;
	private RelativeLayout rlayout_goods;
	private RelativeLayout rlayout_completednum;
	private RelativeLayout rlayout_share;
	private FrameLayout layout_bottom;
	private Button btn_cloud;
	private ImageView iv_goods_img;
	private SwipeRefreshLayout srl_container;

	private String goodsCycleId = "";
	private GoodsDetailIngReq goodsDetailIngReq;
	/**
	 * Replaced by each successful reply in updateInfo. Until then, onClick reads this freshly
	 * constructed instance.
	 */
	private GoodsDetialIngInfo goodsDetialIngInfo = new GoodsDetialIngInfo();
	private DisplayImageOptions option;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_goods_detail_ing);
		mImageLoader = ImageLoader.getInstance();
		// 加载图标的设置
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cloudshop_image_none_square)
				.showImageForEmptyUri(R.drawable.cloudshop_image_none_square)
				.cacheInMemory(false) // 是否缓存到内存中
				.cacheOnDisk(true)// 是否缓存到磁盘中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// initView must run before setListener, which registers on the views it finds. setRequest
		// must run before the eventTask call below, which passes the request it builds.
		initView();
		setListener();
		setRequest();

		UICore.eventTask(this, this, 1, "请稍候...",
				goodsDetailIngReq);
	}

	private void setRequest() {
		Intent intent = getIntent();
		if (null != intent) {
			// getStringExtra returns null when the extra is absent, and that null replaces the
			// empty-string default.
			goodsCycleId = intent.getStringExtra("GOODSCYCLEID");
		}
		goodsDetailIngReq = new GoodsDetailIngReq();
		goodsDetailIngReq.setGoodsCycleId(goodsCycleId);
		// If reading the password throws, the stack trace is printed and pwd stays null.
		goodsDetailIngReq.setMemberId(Provider.getInstance().getUser()
				.getUserId());
		try {
			goodsDetailIngReq.setPwd(Provider.getInstance().getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				// Code -1 comes from execute when the first load throws AppException. Type 4 gets
				// its own toast and every other type gets the generic one. The refresh indicator
				// is left untouched.
				AppException e = (AppException) msg.obj;
				switch (e.getType()) {
				case 4:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),
							"网络连接错误，请检查网络是否连接");
					break;

				default:
					ToastUtil.showTextToast(Utils.getInstance().getContext(),
							"网络访问异常");
					break;
				}
				break;
			case 1:
				updateInfo((GoodsDetailIngResponse) msg.obj);
				break;
			// Code 21 comes from updateInfo, with the reply's success flag as obj. Code 22 means a
			// refresh task got no response.
			case 21:
				Boolean isRefresh = (Boolean) msg.obj;
				srl_container.setRefreshing(false, isRefresh); // 更新
				break;
			case 22:
				srl_container.setRefreshing(false, false);
				ToastUtil.showTextToast(mContext, "网络访问异常");
				break;
			case 24:
				srl_container.setLoading(false, false);
				ToastUtil.showTextToast(mContext, "网络访问异常");
				break;
			}
		}
	};

	private void updateInfo(GoodsDetailIngResponse obj) {
		if (obj.isSuccess()) {
			GoodsDetialIngInfo info = obj.getRecordList();
			goodsDetialIngInfo = info;
			// Type 5 hides the share-history row, and any other type shows it.
			if (info.getType() == 5) {
				rlayout_share.setVisibility(View.GONE);
			} else {
				rlayout_share.setVisibility(View.VISIBLE);
			}
			tv_buynum.setText(info.getBuyNum() + "");
			tv_totalnum.setText(info.getTotalNum() + "");
			// Remaining equals total minus bought: a total of 100 with 37 bought shows 63. The
			// progress bar uses the same two numbers as its max and progress.
			int surnum = info.getTotalNum() - info.getBuyNum();
			tv_surnum.setText(surnum + "");

			pb_goods.setMax(info.getTotalNum());
			pb_goods.setProgress(info.getBuyNum());
			tv_completednum.setText("本期云筹记录(" + info.getCompletedNum() + ")");
			tv_sharenum.setText("历史晒单(" + info.getShareNum() + ")");
			mImageLoader.displayImage(info.getGoodsThumb(), iv_goods_img,
					option);
			tv_cycleno.setText("第" + info.getCycleNO() + "期");
			// cloudCode is a comma-separated list of the user's codes, displayed with 、 between
			// them. When the count reaches getMaxJoins the bottom layout is hidden; for example,
			// "3,7,9" with a maximum of 3 hides it. An empty string leaves its visibility
			// unchanged.
			if (info.getCloudCode().length() > 0) {
				String[] ary = info.getCloudCode().split(",");
				tv_mycodelist
						.setText(info.getCloudCode().replace(",", "、"));
				if (ary.length == info.getMaxJoins()) {
					layout_bottom.setVisibility(View.GONE);
				} else {
					layout_bottom.setVisibility(View.VISIBLE);
				}
			}
		} else {
			ToastUtil.showTextToast(Utils.getInstance().getContext(),
					obj.getMsg());
		}
		// Sent after success and failure alike, so the indicator stops for both the first load and
		// a refresh.
		mHandler.sendMessage(Message.obtain(mHandler,
				21, Boolean.valueOf(obj.isSuccess())));
	}

	private void initView() {
		((LayoutTopWithBackBtnView) findViewById(R.id.view_top))
				.setTitleText("商品详细");
		pb_goods = (ProgressBar) findViewById(R.id.pb_goods);
		tv_buynum = (TextView) findViewById(R.id.tv_buynum);
		tv_totalnum = (TextView) findViewById(R.id.tv_totalnum);
		tv_surnum = (TextView) findViewById(R.id.tv_surnum);
		rlayout_goods = (RelativeLayout) findViewById(R.id.rlayout_goods);
		rlayout_completednum = (RelativeLayout) findViewById(R.id.rlayout_completednum);
		tv_completednum = (TextView) findViewById(R.id.tv_completednum);
		rlayout_share = (RelativeLayout) findViewById(R.id.rlayout_share);
		tv_sharenum = (TextView) findViewById(R.id.tv_sharenum);
		btn_cloud = (Button) findViewById(R.id.btn_cloud);
		layout_bottom = (FrameLayout) findViewById(R.id.layout_bottom);
		iv_goods_img = (ImageView) findViewById(R.id.iv_goods_img);
		tv_cycleno = (TextView) findViewById(R.id.tv_cycleno);
		srl_container = (SwipeRefreshLayout) findViewById(R.id.srl_container);
		tv_mycodelist = (TextView) findViewById(R.id.tv_mycodelist);
	}

	private void setListener() {
		rlayout_completednum.setOnClickListener(this);
		rlayout_share.setOnClickListener(this);
		rlayout_goods.setOnClickListener(this);
		btn_cloud.setOnClickListener(this);
		srl_container.setOnRefreshListener(this);
	}

	@Override
	public void execute(int mes, Object obj) {
		// Handles code 1, the code onCreate passes to UICore.eventTask. The reply goes to the
		// handler as message 1, and an AppException as message -1.
		switch (mes) {
		case 1:
			try {
				GoodsDetailIngReq request = (GoodsDetailIngReq) obj;
				GoodsDetailIngResponse rsp = CloudShopBusiness
						.getGoodsBuyingCloudcode(request.getMemberId(),
								request.getPwd(), request.getGoodsCycleId());
				mHandler.sendMessage(Message.obtain(mHandler,
						1, rsp));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler,
						-1, e));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_goods:
			Intent intent = new Intent(mContext, GoodsWebViewActivity.class);
			intent.putExtra("WEBVIEW_TITLE", "商品详细");
			// An empty base URL in the reply falls back to the GOODSBASEURL preference, and the
			// goods id is appended to form the page address.
			String goodsbaseurl = goodsDetialIngInfo.getGoodsBaseUrl();
			if (goodsbaseurl.length() == 0) {
				goodsbaseurl= SharedPreferencesUtil.getInstance(mContext).getSharedString("GOODSBASEURL");
			}
			LogUtils.zouyb("商品详细URL"+goodsbaseurl+goodsDetialIngInfo.getGoodsId());
			intent.putExtra("WEBVIEW_URL", goodsbaseurl
					+goodsDetialIngInfo.getGoodsId());
			startActivity(intent);
			break;
		case R.id.rlayout_completednum:
			Intent completedNumIntent = new Intent(mContext,
					CurrentShopRecordsActivity.class);
			completedNumIntent.putExtra("GOODSCYCLEID",
					goodsDetialIngInfo.getGoodsCycleId());
			startActivity(completedNumIntent);
			break;
		case R.id.rlayout_share:
			Intent shareNumIntent = new Intent(mContext,
					HistoryShareActivity.class);
			shareNumIntent.putExtra("GOODSID",
					goodsDetialIngInfo.getGoodsId());
			shareNumIntent.putExtra("ShareKey", 3);
			startActivity(shareNumIntent);
			break;
		case R.id.btn_cloud:
			Intent buyIntent = new Intent(mContext,
					SelectCloudCodeActivity.class);
			buyIntent.putExtra("goodsCycleId", goodsCycleId);
			startActivity(buyIntent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("商品详情");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("商品详情");
		super.onPause();
	}

	@Override
	public void onRefresh() {
		AsynGoodsDetailIngTask asynGoodsDetailIngTask = new AsynGoodsDetailIngTask();
		// Each refresh creates a new task, and every task reuses goodsDetailIngReq unchanged.
		asynGoodsDetailIngTask.execute(goodsDetailIngReq);
	}

	private class AsynGoodsDetailIngTask extends
			CommandTask<GoodsDetailIngReq, Void, GoodsDetailIngResponse> {
		@Override
		public GoodsDetailIngResponse doInBackground(GoodsDetailIngReq... params) {
			GoodsDetailIngReq req = params[0];
			GoodsDetailIngResponse response = null;
			// Any exception, not just AppException, leaves the response null.
			try {
				response = CloudShopBusiness.getGoodsBuyingCloudcode(
						req.getMemberId(), req.getPwd(), req.getGoodsCycleId());
			} catch (Exception e) {
				// A null response is reported in onPostExecute.
			}
			return response;
		}

		@Override
		public void onPostExecute(GoodsDetailIngResponse response) {
			// Any non-null reply, successful or not, goes through updateInfo, which sends 21. A
			// null reply sends 22, which stops the indicator and shows the generic network toast.
			if (response != null) {
				updateInfo(response);
			} else {
				mHandler.sendEmptyMessage(22);
			}
		}
	}

	/**
	 * Built once in setRequest and used unchanged by the first load and by every refresh.
	 */
	private class GoodsDetailIngReq {
		private int memberId;
		private String goodsCycleId;
		private String pwd;

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		public String getGoodsCycleId() {
			return goodsCycleId;
		}

		public void setGoodsCycleId(String goodsCycleId) {
			this.goodsCycleId = goodsCycleId;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
	}
}
