/*
 * Shows one goods cycle of the cloud shop: its banner images, prices, purchase counts, the
 * previous cycle's winner, and a panel chosen by the cycle's status. onCreate asks
 * UICore.eventTask to run code 1; execute fetches the detail (the latest cycle of goodsId when
 * isGoodsNew, else goodsCycleId) and posts it to mHandler, which calls updateInfo. For a status-1
 * cycle, RunTimeTask counts down on a Timer thread and posts ticks to mHandler; at zero it
 * switches to the status-2 panel, where ProgressTask fills a bar and then opens
 * ShoppingResultActivity. The shared isFinish flag blocks that jump while this screen is leaving
 * or has opened another one, and onActivityResult clears it.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.viewpagerindicator.IconPageIndicator;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.user.BuyRecordActivity;
import com.zalrelor.qian100.adapter.ImageAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.AsynGetGoodsResultTask;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.ExtraConfigResponse;
import com.zalrelor.qian100.net.response.cloudshop.GoodsDetailResponse;
import com.zalrelor.qian100.net.response.cloudshop.MyBuyingInfoResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.ExtraConfigInfo;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsDetialInfo;
import com.zalrelor.qian100.net.response.cloudshop.entity.MyBuyingInfoRequest;
import com.zalrelor.qian100.net.response.cloudshop.entity.WinnerInfo;
import com.zalrelor.qian100.util.ExtraConfigUtil;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CircleImageView;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.FocusedTextView;
import com.zalrelor.qian100.widget.PopShareBoard;
import com.zalrelor.widget.MultiColorTextView;
import com.zalrelor.widget.loopPager.LoopViewPager;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener {
	private LoopViewPager lvp_goods_banner;// 广告视图
	private IconPageIndicator ipi_goods_banner;

	private FocusedTextView tv_catename;// 商品名称
	private TextView tv_originalprice;// 云筹价
	private TextView tv_unitprice;
	private ProgressBar pd_goods;// 剩余次数进度
	private TextView tv_buynum;// 已云筹次数
	private TextView tv_totalnum;// 总需云筹
	private TextView tv_surnum;// 剩余次数

	private RelativeLayout rlayout_goods;// 商品详情
	private RelativeLayout rlayout_completednum;// 已完成次数
	private TextView tv_completednum;
	private RelativeLayout rlayout_share;// 分享数
	private TextView tv_sharenum;

	private CircleImageView iv_head;
	private TextView tv_winnename;
	private TextView tv_location;
	private MultiColorTextView tv_luckynumber;
	private TextView tv_buyingTime;

	private LinearLayout layout_pop_menu;// pop窗体

	private ProgressBar pb_loding;

	private RelativeLayout layout_title;

	private ImageView iv_menu;

	private View mPopView;
	private PopupWindow mPopupWindow;
	private Button btn_back;// 返回按钮
	private LinearLayout layout_share;
	private LinearLayout llayout_cloud_index;

	private LinearLayout llayout_rule;

	private LinearLayout llayout_status_0;
	private LinearLayout llayout_status_1;
	private LinearLayout llayout_status_2;

	private TextView tv_minute;
	private TextView tv_seconds;
	private TextView tv_millisecond;
	private LinearLayout llayout_before;
	private Button btn_cloud;

	private String goodsCycleId = "";// 商品周期id
	private String goodsId = ""; // 商品ID
	/**
	 * When true, both execute and GoodsDetailTask load the latest cycle of goodsId instead of the
	 * cycle named by goodsCycleId.
	 */
	private boolean isGoodsNew = false;

	/**
	 * Last detail loaded. It stays null until a load succeeds, so the click handlers check it
	 * before they open any other screen.
	 */
	private GoodsDetialInfo goodsDetialInfo;
	private LinearLayout llayout_win_user;

	private ImageLoader mImageLoader;
	private DisplayImageOptions option;
	private SwipeRefreshLayout srl_container;

	private PopShareBoard popShareBoard;

	/**
	 * One request object is reused for every purchase check; setRequestValue refills it just
	 * before each call.
	 */
	private MyBuyingInfoRequest request;// 此人已购买该商品购买次数

	/**
	 * scheduledExecutorService:计时器。定时自动切换轮播图片索引
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Page the carousel moves to next. BannerPagerTask writes it on the executor thread and
	 * bannerHandler reads it on the main thread.
	 */
	private int currentItem = 0;

	/**
	 * The same code selects the purchase-info branch in execute and in mHandler.
	 */
	private static final int GET_MY_BUYING_INFO = 0;

	private static final int MINUTES = 1000 * 60;
	private static final int SECONDS = 1000;
	/**
	 * Replaced by the goods image list when a detail has images. Its size is given to each new
	 * BannerPagerTask, and a non-empty list lets onResume restart the carousel.
	 */
	List<String> mImageList = new ArrayList<String>();
	/**
	 * Reused buffer for getLocationOnScreen, which fills it with x at index 0 and y at index 1.
	 */
	private int[] location = new int[2];

	/**
	 * Used only in onActivityResult, to pass sign-in results back to the sharing library.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("myshare");

	/**
	 * Message codes for the countdown ticks and the progress bar. Both carry -99 as a payload to
	 * mean that phase has ended.
	 */
	private final int TIME_REFRESH = 8; // 倒计时刷新
	private final int PROGRESS_REFRESH = 9; // 加载进度刷新
	/**
	 * Each timer is null while its task is not running. updateInfo and updateProgress create one
	 * only when it is null, and removeThread cancels it and resets it to null.
	 */
	private Timer timerRun;
	private Timer timerProgress;
	
	private Handler updateHandler = new Handler();

	/**
	 * True while this screen is closing or has opened another screen. While it is true, the end of
	 * the progress animation does not open the result page.
	 */
	private Boolean isFinish = false; // 标记页面跳转(返回专用)
	/**
	 * Milliseconds left in the status-1 countdown. RunTimeTask lowers it on its timer thread and
	 * sets it to -99 when the countdown ends; onActivityResult checks for that value.
	 */
	private long mMillisRemian = 0;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MY_BUYING_INFO:
				dealResult((MyBuyingInfoResponse) msg.obj);
				break;
			case 1:
				updateInfo((GoodsDetailResponse) msg.obj);
				break;
			case -1:
				AppException e = (AppException) msg.obj;
				// Error type 4 gets a message about the network connection; every other type gets
				// a generic network error.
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

			case PROGRESS_REFRESH:
				int progress_temp = (Integer) msg.obj;				
				// -99 means the progress animation has finished. The result page opens only if the
				// user has not already left or is not leaving this screen; otherwise the value
				// would go to the bar.
				if(progress_temp == -99 && !isFinish){
					finish();
					LogUtils.zouyb("商品详细页面跳转：" + isFinish.toString());
					Intent intent = new Intent(mContext,
							ShoppingResultActivity.class);
					intent.putExtra("GOODSID",
							goodsDetialInfo.getGoodsId());
					intent.putExtra("CycleNo",
							goodsDetialInfo.getCycleNO());
					startActivity(intent);
				}else {
					pb_loding.setProgress(progress_temp);
				}									
				break;
			case TIME_REFRESH:
				// Splits the remaining milliseconds into fields. For example, 75,430 ms gives
				// 75430/60000 = 1 minute, (75430%60000)/1000 = 15 seconds and 75430%1000 = 430 ms,
				// which shows as 01, 15 and 430.
				long mTime = (Long) msg.obj;
				if(mTime>0){
					int mMinutes = (int) (mTime / (1000 * 60));					
					int mSeconds = (int) ((mTime % (1000 * 60)) / (1000));
					int millisecond = (int) (mTime % 1000);
					tv_minute.setText(getTimeStr(mMinutes, 2));
					tv_seconds.setText(getTimeStr(mSeconds, 2));
					tv_millisecond.setText(getTimeStr(millisecond, 3));
				}else {
					tv_minute.setText(getTimeStr(0, 2));
					tv_seconds.setText(getTimeStr(0, 2));
					tv_millisecond.setText(getTimeStr(0, 3));  
				}
				
				// The end marker swaps the countdown panel for the status-2 panel and starts the
				// progress animation.
				if(mTime == -99){
					llayout_status_0.setVisibility(View.GONE);
					llayout_status_1.setVisibility(View.GONE);
					llayout_status_2.setVisibility(View.VISIBLE);
					updateProgress();
				}				
				break;
			case 21:
				// The success flag from updateInfo goes to the refresh layout as its second
				// argument when the spinner stops.
				Boolean isRefresh = (Boolean) msg.obj;
				srl_container.setRefreshing(false, isRefresh);
				break;
			case 22:
				srl_container.setRefreshing(false, false);
				ToastUtil.showTextToast(mContext, "网络访问异常");
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler bannerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			lvp_goods_banner.setCurrentItem(currentItem);
		}
	};

	/**
	 * Reads the extras before any load, because execute uses goodsCycleId, goodsId and isGoodsNew.
	 * initView must run before setListener, since setListener uses views that initView looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			goodsCycleId = intent.getStringExtra("GOODSCYCLEID");
			goodsId = intent.getStringExtra("GOODSID");
			isGoodsNew = intent.getBooleanExtra("ISGOODSNEW", false);
		}
		setContentView(R.layout.activity_cloudshop_goods_detail);
		initView();
		setListener();
		mImageLoader = ImageLoader.getInstance();
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cloudshop_image_default_head)
				.showImageForEmptyUri(R.drawable.cloudshop_image_default_head)
				.cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// The preference defaults to true, so the rules splash opens only on the first visit and
		// the flag is cleared before it starts.
		if (SharedPreferencesUtil.getInstance(mContext).getSharedBoolean(
				"IS_FIRST_GOODS_DETAIL", true)) {
			SharedPreferencesUtil.getInstance(mContext).setSharedBoolean(
					"IS_FIRST_GOODS_DETAIL", false);
			Intent intent_rule = new Intent(mContext, RuleSplashActivity.class);
			startActivity(intent_rule);
		}
		// A payment-action broadcast closes this page; onDestroy unregisters the receiver.
		IntentFilter filter = new IntentFilter("com.zalrelor.qian100.payment.action");
		registerReceiver(broadcastReceiver, filter);
		// Code 1 makes execute load the goods detail, which reaches updateInfo through mHandler.
		UICore.eventTask(this, this, 1, "请稍候...", goodsCycleId);
	}

	/**
	 * Fills every part of the page from a detail response and keeps the result in goodsDetialInfo
	 * for the click handlers. It is reached both from the first load and from pull-to-refresh.
	 */
	private void updateInfo(GoodsDetailResponse response) {
		if (response != null) {
			if (response.isSuccess()) {
				GoodsDetialInfo info = response.getRecordList();
				goodsDetialInfo = info;
				// With no images, the list from the last load is kept; updateBanner returns at
				// once if that list is also empty.
				if (info.getGoodsImages() != null
						&& info.getGoodsImages().length > 0) {
					mImageList = Arrays.asList(info.getGoodsImages());
				}
				updateBanner(mImageList);

				// The share link is a cached prefix plus the cycle id. If the prefix is not cached
				// yet, LoadExtraConfig fetches it in the background and sets the link when it
				// arrives.
				String shareSingleUrl = SharedPreferencesUtil.getInstance(
						mContext).getSharedString("shareSingleUrl");
				if (shareSingleUrl.length() > 0) {
					popShareBoard.setTargetUrl(shareSingleUrl + info.getGoodsCycleId());
				} else {
					LoadExtraConfig loadExtraConfig = new LoadExtraConfig(this);
					loadExtraConfig.execute();
				}

				tv_catename.setText("(第" + info.getCycleNO() + "期)"
						+ info.getGoodsName());
				popShareBoard.setShareContent(info.getGoodsName());
				tv_originalprice.setText("云筹价:￥"
						+ Utils.getInstance().num2currency(info.getGoodsPrice() + ""));
				tv_unitprice.setText("￥"
						+ Utils.getInstance().num2currency(info.getUnitPrice() + "")
						+ "/份");
				tv_completednum.setText("本期云筹记录" + "(" + info.getCompletedNum()
						+ ")");
				tv_sharenum.setText("历史商品晒单" + "(" + info.getShareNum() + ")");
				// The previous-winner panel is shown only when the detail carries winner info.
				if (info.getLastInfoDic() != null) {
					llayout_before.setVisibility(View.VISIBLE);
					WinnerInfo wInfo = info.getLastInfoDic();
					mImageLoader.displayImage(wInfo.getWinnerIcon(), iv_head,
							option);
					tv_winnename.setText(wInfo.getWinnerName());
					tv_location.setText(wInfo.getLocation());
					tv_luckynumber
							.setText(new CharSequence[] { "幸运云筹码:",
									wInfo.getLuckyNumber() + "" })
							.setColor(
									getResources().getColor(
											R.color.common_minor_summary_gray),
									getResources().getColor(
											R.color.common_btn_sel_red))
							.setMTextSize(12, 12).transform();
					// The purchase time line is updated only when the winner record has a time
					// string.
					if (wInfo.getBuyingTime().length() > 0) {
						Date date_get = Utils.getInstance().ConvertTime(
								wInfo.getBuyingTime());
						tv_buyingTime.setText("云筹时间:"
								+ StringUtils.datetime3Str(date_get));
					}
				} else {
					llayout_before.setVisibility(View.GONE);
				}

				// Status 1 is the countdown. The time left is two minutes minus the value
				// ConvertTimeToMs returns for the countdown time; for example, 45,000 leaves
				// 120,000 - 45,000 = 75,000 ms.
				if (info.getStatus() == 1) {
					long hs = 2 * 60 * 1000 - Utils.getInstance()
							.ConvertTimeToMs(info.getCountDownTime());
					mMillisRemian = hs;
					llayout_status_0.setVisibility(View.GONE);
					llayout_status_1.setVisibility(View.VISIBLE);
					llayout_status_2.setVisibility(View.GONE);
					// The countdown is started once. A refresh only updates mMillisRemian, which
					// the task already running picks up.
					if(timerRun == null){
						timerRun = new Timer();
						timerRun.schedule(new RunTimeTask(), 0);						
					}					
				} else if (info.getStatus() == 2) {
					llayout_status_0.setVisibility(View.GONE);
					llayout_status_1.setVisibility(View.GONE);
					llayout_status_2.setVisibility(View.VISIBLE);
					updateProgress();
				} else {
					llayout_status_0.setVisibility(View.VISIBLE);
					llayout_status_1.setVisibility(View.GONE);
					llayout_status_2.setVisibility(View.GONE);
					tv_buynum.setText(info.getBuyNum() + "");
					tv_totalnum.setText(info.getTotalNum() + "");
					int surnum = info.getTotalNum() - info.getBuyNum();
					tv_surnum.setText(surnum + "");
					pd_goods.setMax(info.getTotalNum());
					pd_goods.setProgress(info.getBuyNum());
				}

			} else {
				ToastUtil.showTextToast(mContext, response.getMsg());
			}
			// Stops the refresh spinner for any non-null response, whether or not it reports
			// success.
			mHandler.sendMessage(Message.obtain(mHandler, 21,
					response.isSuccess()));
		} else {
			ToastUtil.showTextToast(mContext, "数据异常");
		}
	}

	@Override
	protected void onRestart() {
		LogUtils.zouyb("===onRestart===");
		super.onRestart();
	}

	/**
	 * Starts the progress animation only if it is not already running, so a second
	 * end-of-countdown message does not start another one.
	 */
	private void updateProgress() {
		if(timerProgress == null){
			timerProgress = new Timer();
			timerProgress.schedule(new ProgressTask(),0);
		}
	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		pb_loding = (ProgressBar) findViewById(R.id.pb_loding);
		// Button settings
		btn_back = (Button) findViewById(R.id.btn_back);
		llayout_rule = (LinearLayout) findViewById(R.id.llayout_rule);
		// content
		ipi_goods_banner = (IconPageIndicator) findViewById(R.id.ipi_goods_banner);

		lvp_goods_banner = (LoopViewPager) findViewById(R.id.lvp_goods_banner);
		tv_catename = (FocusedTextView) findViewById(R.id.tv_catename);
		tv_originalprice = (TextView) findViewById(R.id.tv_originalprice);
		tv_unitprice = (TextView) findViewById(R.id.tv_unitprice);
		pd_goods = (ProgressBar) findViewById(R.id.pd_goods);
		tv_buynum = (TextView) findViewById(R.id.tv_buynum);
		tv_totalnum = (TextView) findViewById(R.id.tv_totalnum);
		tv_surnum = (TextView) findViewById(R.id.tv_surnum);

		rlayout_goods = (RelativeLayout) findViewById(R.id.rlayout_goods);
		rlayout_completednum = (RelativeLayout) findViewById(R.id.rlayout_completednum);
		tv_completednum = (TextView) findViewById(R.id.tv_completednum);
		rlayout_share = (RelativeLayout) findViewById(R.id.rlayout_share);
		tv_sharenum = (TextView) findViewById(R.id.tv_sharenum);

		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		tv_winnename = (TextView) findViewById(R.id.tv_winnename);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_luckynumber = (MultiColorTextView) findViewById(R.id.tv_tv_luckynumber);
		tv_buyingTime = (TextView) findViewById(R.id.tv_buyingTime);
		// top menu
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		iv_menu = (ImageView) findViewById(R.id.iv_menu);
		iv_menu.setOnClickListener(this);
		mPopView = LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_good_top_right_menu, null);
		// -2 is WRAP_CONTENT for both width and height. The true argument makes the window
		// focusable.
		mPopupWindow = new PopupWindow(mPopView,
				-2, -2, true);
		mPopupWindow.setOutsideTouchable(true);
		// A transparent background is set together with outside-touchable so that a touch outside
		// the menu closes it.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);

		layout_pop_menu = (LinearLayout) mPopView
				.findViewById(R.id.layout_pop_menu);

		// The default share link set here is replaced in updateInfo once the goods detail is
		// known.
		popShareBoard = new PopShareBoard(this, -2);
		popShareBoard.setTitle("钱一百网 云筹");
		popShareBoard.setTargetUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.zalrelor.qian100");
		popShareBoard.setmSnsPostListener(mShareListener);

		layout_share = (LinearLayout) mPopView.findViewById(R.id.layout_share);
		llayout_cloud_index = (LinearLayout) mPopView
				.findViewById(R.id.llayout_cloud_index);

		llayout_status_0 = (LinearLayout) findViewById(R.id.llayout_status_0);
		llayout_status_1 = (LinearLayout) findViewById(R.id.llayout_status_1);
		llayout_status_2 = (LinearLayout) findViewById(R.id.llayout_status_2);

		tv_minute = (TextView) findViewById(R.id.tv_minute);
		tv_seconds = (TextView) findViewById(R.id.tv_seconds);
		tv_millisecond = (TextView) findViewById(R.id.tv_millisecond);

		llayout_before = (LinearLayout) findViewById(R.id.llayout_before);

		btn_cloud = (Button) findViewById(R.id.btn_cloud);
		srl_container = (SwipeRefreshLayout) findViewById(R.id.srl_container);

		llayout_win_user = (LinearLayout) findViewById(R.id.llayout_win_user);
		request = new MyBuyingInfoRequest();// 此人已购买该商品购买次数
	}

	/**
	 * Sends every click to onClick and pull-to-refresh to onRefresh.
	 */
	private void setListener() {
		// head menu
		btn_back.setOnClickListener(this);
		llayout_rule.setOnClickListener(this);
		// content
		layout_share.setOnClickListener(this);
		btn_cloud.setOnClickListener(this);
		rlayout_completednum.setOnClickListener(this);
		rlayout_share.setOnClickListener(this);
		rlayout_goods.setOnClickListener(this);
		llayout_cloud_index.setOnClickListener(this);
		srl_container.setOnRefreshListener(this);
		llayout_win_user.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		tv_winnename.setOnClickListener(this);
	}

	/**
	 * Binds the images to the pager and indicator, uses the first image as the share image, and
	 * restarts the auto-scroll.
	 */
	private void updateBanner(List<String> mIndexImgs) {
		if (mIndexImgs == null || mIndexImgs.isEmpty()) {
			return;
		}
		mImageList = mIndexImgs;
		popShareBoard.setImageUrl(mIndexImgs.get(0));
		ImageAdapter badapter = new ImageAdapter(mImageList, mContext);
		lvp_goods_banner.setAdapter(badapter);

		ipi_goods_banner.setViewPager(lvp_goods_banner);

		// Shuts down any earlier executor so that only one carousel task runs. The new task first
		// fires after 4 seconds and then every 4 seconds.
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService
				.scheduleAtFixedRate(new BannerPagerTask(mImageList.size()), 4,
						4, TimeUnit.SECONDS);

		// 拖动时暂停自动轮播，松开后恢复
		lvp_goods_banner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;

				case MotionEvent.ACTION_MOVE:
					if (!scheduledExecutorService.isShutdown()) {
						scheduledExecutorService.shutdown();
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (scheduledExecutorService.isShutdown()) {
						scheduledExecutorService = Executors
								.newSingleThreadScheduledExecutor();
						scheduledExecutorService.scheduleAtFixedRate(
								new BannerPagerTask(mImageList.size()), 4, 4,
								TimeUnit.SECONDS);
					}
					break;
				}

				return false;
			}
		});
	}

	@Override
	public void execute(int mes, Object data) {
		switch (mes) {
		case GET_MY_BUYING_INFO:
			try {
				MyBuyingInfoRequest req = (MyBuyingInfoRequest) data;
				setRequestValue(req);
				MyBuyingInfoResponse response = CloudShopBusiness
						.getMyBuyingInfo(req);
				mHandler.sendMessage(Message.obtain(mHandler, GET_MY_BUYING_INFO,
						response));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			break;
		case 1:
			try {
				GoodsDetailResponse rsp;
				if (isGoodsNew) {
					rsp = CloudShopBusiness.getLatestGoodDetail(goodsId);
				} else {
					rsp = CloudShopBusiness.getGoodsDetail(goodsCycleId);
				}
				mHandler.sendMessage(Message.obtain(mHandler, 1, rsp));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
		default:
			break;
		}
	}

	/**
	 * If reading the password throws, the error is only printed and the request keeps whatever
	 * password it already had. The cycle id comes from goodsDetialInfo, which btn_cloud checks for
	 * null before this path can run.
	 */
	private void setRequestValue(MyBuyingInfoRequest req) {
		try {
			req.setPwd(Provider.getInstance().getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}
		req.setGoodsCycleId(goodsDetialInfo.getGoodsCycleId());
	}

	/**
	 * With no unpaid entries, opens the code selection screen with an empty code list and the
	 * response. With unpaid entries, it asks the user to pay them first.
	 */
	private void dealResult(MyBuyingInfoResponse response) {
		if (response.isSuccess()) {
			if (response.getNonPayNum() == 0) {
				isFinish = true;
				List<String> codeList = new ArrayList<String>();

				Intent intent = new Intent(mContext, SelectCloudCodeActivity.class);
				intent.putExtra("goodsCycleId", goodsDetialInfo.getGoodsCycleId());
				intent.putStringArrayListExtra("listCodes", (ArrayList<String>) codeList);
				intent.putExtra("response", response);
				startActivityForResult(intent, 0);
			} else {
				showPromptDialog();
			}
		} else {
			ToastUtil.showTextToast(mContext, response.getMsg());
		}
	}

	/**
	 * Builds a new dialog on every call. Its confirm button opens the purchase records screen, and
	 * the dialog is not shown if the activity is already finishing.
	 */
	private void showPromptDialog() {
		CommonDialog backDialog = null;
		if (backDialog == null) {
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setMessage("本期还有未支付的云筹记录，请前往支付");
			builder.setTitle("友情提示");
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							isFinish = true;
							Intent intent = new Intent(mContext,
									BuyRecordActivity.class);
							startActivityForResult(intent, 0);
						}
					});
			backDialog = builder.create();
		}
		if (!isFinishing()) {
			backDialog.show();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press marks the page as leaving, so a progress
		// animation that is still running will not open the result page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			isFinish = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			if (goodsDetialInfo != null) {
				isFinish = true;
				Intent intent = new Intent(mContext,
						OtherUserRecordActivity.class);
				WinnerInfo winnerInfo = goodsDetialInfo.getLastInfoDic();
				intent.putExtra("USERID", Integer.parseInt(winnerInfo.getWinnerId()));
				intent.putExtra("USERNAME", winnerInfo.getWinnerName());
				intent.putExtra("USERPHOTOURL", winnerInfo.getWinnerIcon());
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_menu:
			if(goodsDetialInfo != null){
				// Places the menu at the right edge, just below the title bar. For example, a bar
				// whose top is at 50 px and whose height is 96 px puts the menu at y = 146.
				layout_title.getLocationOnScreen(location);
				mPopupWindow.showAtLocation((View) findViewById(R.id.layout_main),
						Gravity.TOP | Gravity.RIGHT, 0, (layout_title.getMeasuredHeight() + location[1]));
			}			
			break;
		case R.id.llayout_rule:
			if (goodsDetialInfo != null) {
				isFinish = true;
				Intent intent = new Intent(mContext, GoodsWebViewActivity.class);
				intent.putExtra("WEBVIEW_TITLE", "玩法说明");
				String rulesURL = goodsDetialInfo.getRulesUrl();
				// An empty rules URL from the detail falls back to the rules URL cached in
				// preferences.
				if (rulesURL.length() == 0) {
					rulesURL = SharedPreferencesUtil.getInstance(mContext).getSharedString("rulesURL");
				}
				LogUtils.zouyb("玩法说明URL" + rulesURL);
				intent.putExtra("WEBVIEW_URL", rulesURL);

				startActivityForResult(intent, 0);
			}
			break;
		case R.id.rlayout_goods:
			if (goodsDetialInfo != null) {
				isFinish = true;
				Intent intent = new Intent(mContext, GoodsWebViewActivity.class);
				intent.putExtra("WEBVIEW_TITLE", "商品详情介绍");
				String goodsbaseurl = goodsDetialInfo.getGoodsBaseUrl();
				// An empty base URL falls back to the cached one; the goods id is then added to
				// the end.
				if (goodsbaseurl.length() == 0) {
					goodsbaseurl = SharedPreferencesUtil.getInstance(mContext)
							.getSharedString("goodsBaseURL");
				}
				LogUtils.zouyb("商品详细URL" + goodsbaseurl
						+ goodsDetialInfo.getGoodsId());
				intent.putExtra("WEBVIEW_URL", goodsbaseurl
						+ goodsDetialInfo.getGoodsId());
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.rlayout_completednum:
			if (goodsDetialInfo != null) {
				isFinish = true;
				Intent intent = new Intent(mContext,
						CurrentShopRecordsActivity.class);
				intent.putExtra("GOODSCYCLEID", goodsDetialInfo.getGoodsCycleId());
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.rlayout_share:
			if (goodsDetialInfo != null) {
				isFinish = true;
				Intent intent = new Intent(mContext, HistoryShareActivity.class);
				intent.putExtra("GOODSID", goodsDetialInfo.getGoodsId());
				intent.putExtra("ShareType", 2);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.llayout_win_user:
			if (goodsDetialInfo != null) {
				isFinish = true;
				goodsDetialInfo.getLastInfoDic();
				Intent intent = new Intent(mContext, ShoppingResultActivity.class);
				intent.putExtra("GOODSID", goodsDetialInfo.getGoodsId());
				// The winner panel shows the previous cycle, so its result page is opened with the
				// current cycle number minus one.
				intent.putExtra("CycleNo", goodsDetialInfo.getCycleNO() - 1);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.tv_winnename:
			if (goodsDetialInfo != null) {
				isFinish = true;
				Intent intent = new Intent(mContext,
						OtherUserRecordActivity.class);
				WinnerInfo winnerInfo = goodsDetialInfo.getLastInfoDic();
				intent.putExtra("USERID", Integer.parseInt(winnerInfo
						.getWinnerId()));
				intent.putExtra("USERNAME", winnerInfo.getWinnerName());
				intent.putExtra("USERPHOTOURL",
						winnerInfo.getWinnerIcon());
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.btn_cloud:
			if(goodsDetialInfo != null){
				// When every share is bought, only a notice is shown.
				if (goodsDetialInfo.getBuyNum() == goodsDetialInfo.getTotalNum()) {
					ToastUtil.showTextToast(mContext, getResources().getString(R.string.goods_full_tip));
				} else {
					isFinish = true;
					// A user who is not logged in is sent to login first. Otherwise code 0 checks
					// for unpaid entries before choosing the next screen.
					if (!Provider.getInstance().isLogin()) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("regTypeId", 4);
						intent.putExtra("mode", 2);
						startActivityForResult(intent, 0);
					} else {
						UICore.eventTask(this, this, GET_MY_BUYING_INFO, "获取数据中……", request);
					}
				}
			}			
			break;
		case R.id.layout_share:
			mPopupWindow.dismiss();
			popShareBoard.show(findViewById(R.id.layout_main));
			break;
		case R.id.llayout_cloud_index:
			isFinish = true;
			mPopupWindow.dismiss();
			Intent intent = new Intent(mContext, HomeActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("商品详情");
		super.onResume();
		if (mImageList != null && mImageList.size() > 0) {
			if (scheduledExecutorService != null)
				scheduledExecutorService.shutdown();
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(
					new BannerPagerTask(mImageList.size()), 4, 4,
					TimeUnit.SECONDS);
		}
	}

	@Override
	public void onStop() {
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
		super.onStop();
	}
	/**
	 * Cancels both timers and resets them to null so that updateInfo and updateProgress can create
	 * them again.
	 */
	private void removeThread(){
		if(timerRun != null){
			timerRun.cancel();
			timerRun = null;
		}
		if(timerProgress != null){
			timerProgress.cancel();
			timerProgress = null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFinish = true;
		removeThread();
		
		lvp_goods_banner = null;
		unregisterReceiver(broadcastReceiver);
		LogUtils.drayge("GoosDetailActivity destory=================");
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("商品详情");
		super.onPause();
	}

	/**
	 * Runs on the executor thread. It computes the next page from the pager's current item and
	 * leaves the page change to bannerHandler.
	 */
	private class BannerPagerTask implements Runnable {
		int size;

		public BannerPagerTask(int size) {
			this.size = size;
		}

		@Override
		public void run() {
			currentItem = (lvp_goods_banner.getCurrentItem() + 1);
			bannerHandler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * Any broadcast with the payment action closes this screen.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {
			GoodsDetailActivity.this.finish();
		}
	};

	/**
	 * Pull-to-refresh loader that runs the same query as execute code 1. A null result, including
	 * one caused by any exception, is turned into message 22.
	 */
	private class GoodsDetailTask extends
			WeakCommandTask<Void, Void, GoodsDetailResponse, Context> {

		public GoodsDetailTask(Context target) {
			super(target);
		}

		@Override
		public GoodsDetailResponse doInBackground(Context context,
				Void... params) {
			GoodsDetailResponse rsp;
			try {
				if (isGoodsNew) {
					rsp = CloudShopBusiness.getLatestGoodDetail(goodsId);
				} else {
					rsp = CloudShopBusiness.getGoodsDetail(goodsCycleId);
				}
			} catch (Exception e) {
				// A null response is reported in onPostExecute.
				rsp = null;
			}
			return rsp;
		}

		@Override
		public void onPostExecute(Context context, GoodsDetailResponse response) {
			if (response != null) {
				updateInfo(response);
			} else {
				mHandler.sendEmptyMessage(22);
			}
		}
	}

	/**
	 * Shows a success toast only when the share finishes with status code 200.
	 */
	private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			// 分享后处理
			if (stCode == 200) {
				Toast.makeText(GoodsDetailActivity.this, "分享成功",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Pads with leading zeros to retLength digits; for example, 7 with a length of 3 gives "007".
	 * Values that are already long enough are returned as they are.
	 */
	public String getTimeStr(int time, int retLength) {
		String tempString = String.valueOf(time);
		if (tempString.length() < retLength) {
			tempString = String.format("%0" + retLength + "d", time);
		}
		return tempString;
	}

	@Override
	public void onRefresh() {
		GoodsDetailTask goodsDetailIngTask = new GoodsDetailTask(this);
		goodsDetailIngTask.execute();
	}

	/**
	 * Fetches the extra configuration when the share prefix is not cached. On success it sets the
	 * share link from it and saves the configuration to preferences; a request error is posted as
	 * code -1 and nothing else happens.
	 */
	class LoadExtraConfig extends
			WeakCommandTask<Void, Void, ExtraConfigResponse, Context> {

		public LoadExtraConfig(Context target) {
			super(target);
		}

		@Override
		public void onPostExecute(Context target, ExtraConfigResponse extraConfigResponse) {
			if(extraConfigResponse != null){
				if (extraConfigResponse.isSuccess()) {
					ExtraConfigInfo mInfo = extraConfigResponse.getRecordList();
					popShareBoard.setTargetUrl(mInfo.getShareSingleUrl()
							+ goodsDetialInfo.getGoodsCycleId());
					ExtraConfigUtil extraConfigUtil = new ExtraConfigUtil(
							SharedPreferencesUtil.getInstance(mContext));
					extraConfigUtil.save(mInfo);
				}
			}
		}

		@Override
		protected ExtraConfigResponse doInBackground(Context target,
				Void... params) {
			ExtraConfigResponse response = null;
			try {
				response = CloudShopBusiness.extraConfig();
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			return response;
		}
	}
	 /**
	  * Steps the countdown down by 30 ms after each 30 ms sleep and posts a tick each time. For
	  * example, 75,000 ms takes 2,500 ticks. When under 3,000 ms remain, the result request is
	  * sent, once.
	  */
	 class RunTimeTask extends TimerTask {
		
		@Override
		public void run() {
			Boolean isReq = false;
			while (mMillisRemian > 0) {
				try {					
					mMillisRemian -= 30;
					LogUtils.zouyb("====updateTimeThread" + mMillisRemian);
					mHandler.sendMessage(Message.obtain(mHandler, TIME_REFRESH,
							mMillisRemian));
					Thread.sleep(30);
					if (mMillisRemian < 3000 && !isReq) {
						isReq = true;
						AsynGetGoodsResultTask getGoodsResultTask = new AsynGetGoodsResultTask();
						getGoodsResultTask
								.execute(goodsDetialInfo.getGoodsCycleId()
										+ "", goodsDetialInfo.getGoodsId() + "");
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The -99 end marker is seen both by mHandler and by onActivityResult. The result
			// request is sent here if the countdown never dropped below 3,000 ms inside the loop,
			// for example when it started at zero or below.
			mMillisRemian = -99;
			mHandler.sendMessage(Message.obtain(mHandler, TIME_REFRESH,
					mMillisRemian));
			if (!isReq) {
				AsynGetGoodsResultTask getGoodsResultTask = new AsynGetGoodsResultTask();
				getGoodsResultTask.execute(goodsDetialInfo.getGoodsCycleId()
						+ "", goodsDetialInfo.getGoodsId() + "");
			}	
			timerRun.cancel();
		}
		
	}	
	/**
	 * Posts progress values 0, 10, up to 100, one every 100 ms, which is 11 steps over about 1.1
	 * seconds. It then posts -99, which opens the result page unless isFinish is set.
	 */
	class ProgressTask extends TimerTask {

		@Override
		public void run() {
			int mMillisPro = 0;
			while(mMillisPro <= 100){
				try {
					mHandler.sendMessage(Message.obtain(mHandler, PROGRESS_REFRESH, mMillisPro));
					Thread.sleep(100);
					mMillisPro += 10;					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mMillisPro = -99;
			mHandler.sendMessage(Message.obtain(mHandler, PROGRESS_REFRESH, mMillisPro));
			timerProgress.cancel();
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		isFinish = false;
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if(mMillisRemian == -99){			
			finish();
			LogUtils.zouyb("商品详细页面跳转：" + isFinish.toString());
			Intent intent = new Intent(mContext, ShoppingResultActivity.class);
			intent.putExtra("GOODSID",goodsDetialInfo.getGoodsId());
			intent.putExtra("CycleNo",goodsDetialInfo.getCycleNO());
			startActivity(intent);
		}
	}
}
