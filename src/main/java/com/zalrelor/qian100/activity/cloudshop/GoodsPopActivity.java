/*
 * Shows a list of goods filtered by two drop-down menus, with pull-to-refresh, load-more paging
 * and a buy button on each row. Menu choices are stored as tags on the two tab TextViews, and
 * every request reads its filters from those tags. List requests and the buy check either go
 * through UICore.eventTask, which calls back into execute, or through AsynGoodsListTask. Both
 * paths post their results to mHandler, whose handleMessage does all list and spinner updates.
 * goodsCycleId is set when a row or a buy button is tapped, and the later buy-info request and the
 * code-selection screen both read it.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.user.BuyRecordActivity;
import com.zalrelor.qian100.adapter.GoodsAdapter;
import com.zalrelor.qian100.adapter.GoodsMenuAdapter;
import com.zalrelor.qian100.adapter.GoodsMenuImageAdapter;
import com.zalrelor.qian100.adapter.OnClickAdapterListener;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.ExtraConfigResponse;
import com.zalrelor.qian100.net.response.cloudshop.GoodsListResponse;
import com.zalrelor.qian100.net.response.cloudshop.MyBuyingInfoResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsListInfo;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsListRequest;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsType;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsTypeSub;
import com.zalrelor.qian100.net.response.cloudshop.entity.MyBuyingInfoRequest;
import com.zalrelor.qian100.util.ExtraConfigUtil;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the refresh and load listener for srl_content and as the click listener for the two menu
 * tabs and for the adapter's row buttons.
 */
public class GoodsPopActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener,SwipeRefreshLayout.OnLoadListener, OnClickAdapterListener{
	/*********************常量定义****************************/
	private static final int GET_MY_BUYING_INFO = 0;
	/*********************控件定义****************************/
	private SwipeRefreshLayout srl_content;
	private LinearLayout llayout_menu,llayout_empty;
	private RelativeLayout rlayout_goods_menu1,rlayout_goods_menu2;
	private TextView tv_goods_type1,tv_goods_type2;
	private ListView lv_goods;
	private PopupWindow popWinMenu1;
	private PopupWindow popWinMenu2;
	
	/*********************变量定义****************************/
	private ExtraConfigUtil extraConfigUtil;
	private GoodsAdapter goodsAdapter;
	private GoodsMenuAdapter goodsMenuAdapter1;
	private GoodsMenuImageAdapter goodsMenuAdapter2;
	private List<GoodsType> listGoodsTypesMenu1;
	private List<GoodsTypeSub> listGoodsTypesMenu2;
	
	/*********************网络请求定义****************************/
	private GoodsListRequest goodsListRequest;
	/**
	 * Created once in setResquest and reused for every buy check; setRequestValue overwrites its
	 * password and cycle id before each send.
	 */
	private MyBuyingInfoRequest request;
	
	/*********************网络响应定义****************************/
	private List<GoodsListInfo> listGoodsInfos;
	
	// 商品所期号
	private String goodsCycleId = "";
	
	/**
	 * Handler codes: 0 is a buying-info result, -1 an AppException, 1 a full list replacement, 21
	 * and 23 end the refresh or load spinner with a success flag, 22 and 24 end them as failures.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case GET_MY_BUYING_INFO:
				dealResult((MyBuyingInfoResponse) msg.obj);
				break;
			// Shared by execute and LoadMenuTask, so any failed call ends here with only a toast
			// and leaves the list as it was.
			case -1:
				final AppException e = (AppException) msg.obj;
				switch (e.getType()) {
				// Error type 4 gets the connection-specific message; every other type gets the
				// generic one.
				case 4:
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
					break;
				default:
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
				}
				break;
			case 1:
				updateInfo((GoodsListResponse) msg.obj);
				break;
				
			// Posted by updateInfo(response, isNextPage) after a pull-to-refresh; the flag tells
			// the layout whether the refresh succeeded.
			case 21:
				Boolean isRefresh = (Boolean) msg.obj;
	    		srl_content.setRefreshing(false,isRefresh);
				break;
			case 23:
				Boolean isSuccess = (Boolean) msg.obj;
	    		srl_content.setLoading(false,isSuccess);
				break;
			case 22:
				srl_content.setRefreshing(false,false);
				ToastUtil.showTextToast(mContext, "网络访问异常");
				break;
			case 24:
	    		srl_content.setLoading(false,false);
	    		ToastUtil.showTextToast(mContext, "网络访问异常");
	    		break;
			default:
				break;
			}
		}

		
	};
	
	/**
	 * 第一个菜单点击响应
	 * 1.设置tab显示的标签
	 * 2.界面数据刷新
	 * 3.关闭popwindow
	 */
	private AdapterView.OnItemClickListener menu1ClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			// getItemAtPosition returns the element of listGoodsTypesMenu1 that the popup adapter
			// was built from.
			final GoodsType goodsType = (GoodsType) adapterView.getItemAtPosition(position);
			tv_goods_type1.setText(goodsType.getCateName());
			//根据tag来传值
			tv_goods_type1.setTag(goodsType.getId());
			
			// Reloads from page 1 with both current tags, so the filter from the other menu is
			// kept.
			getRefDate();
			if (popWinMenu1.isShowing()) {
				popWinMenu1.dismiss();
			}
		}
	};
	/**
	 * 第二个菜单点击响应
	 * 1.设置tab显示的标签
	 * 2.界面数据刷新
	 * 3.关闭popwindow
	 */
	private AdapterView.OnItemClickListener menu2ClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			final GoodsTypeSub goodsType = (GoodsTypeSub) adapterView.getItemAtPosition(position);
			final String tv_msg = goodsType.getTypeName();
			tv_goods_type2.setText(tv_msg);
			//根据tag来传值
			tv_goods_type2.setTag(goodsType.getTypeId());
			getRefDate();
			if (popWinMenu2.isShowing()) {
				popWinMenu2.dismiss();
			}
		}
	};
	
	/**
	 * The order matters: the cached menu lists must be read before initView sets the default tags,
	 * and setResquest reads those tags. The first list load (code 1) is sent once everything is
	 * built.
	 */
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_cloudshop_goods_all);
		// Reads the menu lists cached by an earlier LoadMenuTask; on a first run either list may
		// be empty.
		extraConfigUtil = new ExtraConfigUtil(SharedPreferencesUtil.getInstance(mContext));
		listGoodsTypesMenu1 = extraConfigUtil.getGoodsTypes3();
		listGoodsTypesMenu2 = extraConfigUtil.getGoodsTypes4();

		initView();
		setListener();
		setResquest();
		// Menu data is fetched only when a cached list is empty. The current screen keeps the "-1"
		// default tags, and the new lists are used only if a popup has not been built yet.
		if (listGoodsTypesMenu1.size() == 0 || listGoodsTypesMenu2.size() == 0) {
			final LoadMenuTask loadMenuTask = new LoadMenuTask(this);
			loadMenuTask.execute();
		}
		// Any broadcast with this action closes the screen; the receiver is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter("com.zalrelor.qian100.payment.action");
		registerReceiver(broadcastReceiver, filter);
		// 准备推荐
		UICore.eventTask(this, this, 1, "请稍候...", goodsListRequest);
		
	}

	/**
	 * Looks up the views, sets each tab to the first menu entry or to a "-1" "all" default, and
	 * binds the goods adapter to listGoodsInfos, the list every update mutates in place.
	 */
	private void initView() {
		final LayoutTopWithBackBtnView topView = (LayoutTopWithBackBtnView) findViewById(R.id.view_top);
		topView.setTitleText("人气推荐");
		srl_content = (SwipeRefreshLayout) findViewById(R.id.srl_content);
		
		srl_content.setOnRefreshListener(this);
		srl_content.setOnLoadListener(this);
		
		llayout_menu = (LinearLayout) findViewById(R.id.llayout_menu);
		rlayout_goods_menu1 = (RelativeLayout) findViewById(R.id.rlayout_goods_menu1);
		rlayout_goods_menu2 = (RelativeLayout) findViewById(R.id.rlayout_goods_menu2);
		tv_goods_type1 = (TextView) findViewById(R.id.tv_goods_type1);
		if (listGoodsTypesMenu1.size() > 0) {
			tv_goods_type1.setText(listGoodsTypesMenu1.get(0).getCateName());
			tv_goods_type1.setTag(listGoodsTypesMenu1.get(0).getId());
		} else {
			tv_goods_type1.setText("全部商品");
			// "-1" is the value sent when no category list is cached, for example on the first
			// launch before LoadMenuTask finishes.
			tv_goods_type1.setTag("-1");
		}
		
		tv_goods_type2 = (TextView) findViewById(R.id.tv_goods_type2);
		if (listGoodsTypesMenu2.size() > 0) {
			tv_goods_type2.setText(listGoodsTypesMenu2.get(0).getTypeName());
			tv_goods_type2.setTag(listGoodsTypesMenu2.get(0).getTypeId());
		} else {
			tv_goods_type2.setText("全部云筹价");
			tv_goods_type2.setTag("-1");
		}
		
		llayout_empty =  (LinearLayout) findViewById(R.id.llayout_empty);
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		listGoodsInfos = new ArrayList<GoodsListInfo>();
		goodsAdapter =  new GoodsAdapter(mContext, listGoodsInfos, this);
		lv_goods.setAdapter(goodsAdapter);
		
		// Pauses image loading during scrolls and flings so fast scrolling does not start a
		// download for every row.
		lv_goods.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes listGoodsInfos directly, which matches the adapter because no
				// header view is added.
				GoodsListInfo gd = listGoodsInfos.get(position);
				goodsCycleId = gd.getGoodsCycleId();
				final Intent intent = new Intent(mContext, GoodsDetailActivity.class);
				intent.putExtra("GOODSCYCLEID",gd.getGoodsCycleId());
				startActivity(intent);
			}
		});

	}
	
	/**
	 * 设置菜单监听器
	 */
	private void setListener() {
		rlayout_goods_menu1.setOnClickListener(this);
		rlayout_goods_menu2.setOnClickListener(this);
	}
	
	
	/**
	 * 查询请求变量赋值
	 * 
	 */
	private void setResquest() {
		request = new MyBuyingInfoRequest();
		goodsListRequest = new GoodsListRequest();
		// Type 3 is fixed for this screen; only the two goods-type filters and the page index
		// change later.
		goodsListRequest.setType(3);
		goodsListRequest.setGoodsType3(tv_goods_type1.getTag().toString());
		goodsListRequest.setGoodsType4(tv_goods_type2.getTag().toString());
	}

	
	@Override
	protected void onResume() {
        // Starts and ends page statistics under the same name, paired with onPause.
        MobclickAgent.onPageStart("人气推荐");  //统计页面
		super.onResume();
	}
	@Override
	protected void onPause() {  
	    MobclickAgent.onPageEnd("人气推荐"); 
		super.onPause();
	}

	/**
	 * Runs one blocking business call per event code and never touches views; every outcome,
	 * success or AppException, is posted to mHandler.
	 */
	@Override
	public void execute(final int mes, final Object obj) {
		switch (mes) {
		case GET_MY_BUYING_INFO:
			try {
				final MyBuyingInfoRequest req = (MyBuyingInfoRequest) obj;
				setRequestValue(req);
				final MyBuyingInfoResponse response = CloudShopBusiness.getMyBuyingInfo(req);
				mHandler.sendMessage(Message.obtain(mHandler, GET_MY_BUYING_INFO, response));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			break;
		case 1:
			try {
				final GoodsListRequest request = (GoodsListRequest) obj;
				final GoodsListResponse rsp = CloudShopBusiness.getGoodsList(request);
				mHandler.sendMessage(Message.obtain(mHandler, 1, rsp));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Password lookup failures are only logged, so the request is still sent with whatever
	 * password it had, but the cycle id is always refreshed from the last tapped item.
	 */
	private void setRequestValue(MyBuyingInfoRequest req) {
		try {
			req.setPwd(Provider.getInstance().getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}
		req.setGoodsCycleId(goodsCycleId);
	}

	@Override
	public void onClick(View v) {
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		switch (v.getId()) {
		case R.id.rlayout_goods_menu1:
			showViewMenu1();
			break;
		case R.id.rlayout_goods_menu2:
			showViewMenu2();
			break;
		default:
			break;
		}

	}
	/**
	 * 展示菜单界面
	 * 1.填充布局
	 * 2.设置listView的适配器和监听器
	 * 3.标记当前选中的项
	 * 4.设置popwindown的监听器
	 */
	public void showViewMenu1() {
		// Each popup is built only once, on its first tap, from whatever listGoodsTypesMenu1 holds
		// at that moment.
		if (popWinMenu1 == null) {
			final View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_menu_list,null);
			final ListView listview = (ListView) view.findViewById(R.id.listview);
			goodsMenuAdapter1 = new GoodsMenuAdapter(mContext, listGoodsTypesMenu1);
			listview.setAdapter(goodsMenuAdapter1);
			// 70 out of 255 gives a mostly transparent backdrop over the list.
			view.getBackground().setAlpha(70);
			popWinMenu1 = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			// A transparent background drawable is set together with outside-touchable and
			// focusable, so taps outside the window and the back key can dismiss it.
			final ColorDrawable dw = new ColorDrawable(0);
			popWinMenu1.setBackgroundDrawable(dw);
			popWinMenu1.setOutsideTouchable(true);
			popWinMenu1.setFocusable(true);
			listview.setOnItemClickListener(menu1ClickListener);
			// A touch on the backdrop outside the list closes the menu; returning false lets the
			// touch pass on to other handlers.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
					if (popWinMenu1.isShowing()) {
						popWinMenu1.dismiss();
					}
					return false;
				}
			});
		}
		// The tab acts as a toggle: a second tap closes the open menu.
		if (popWinMenu1.isShowing()) {
			popWinMenu1.dismiss();
		} else {
			// The highlighted row is matched by display text, so two entries with the same name
			// would both match.
			goodsMenuAdapter1.setSelectValue(tv_goods_type1.getText().toString());
			goodsMenuAdapter1.notifyDataSetChanged();
			popWinMenu1.showAsDropDown(llayout_menu);
		}

	}
	
	
	/**
	 * Resets paging to 1 and goes through UICore event 1, so the result replaces the whole list
	 * via updateInfo(response) instead of stopping a swipe spinner.
	 */
	private void  getRefDate() {
		goodsListRequest.setPageIndex(1);
		goodsListRequest.setGoodsType3(tv_goods_type1.getTag().toString());
		goodsListRequest.setGoodsType4(tv_goods_type2.getTag().toString());
		UICore.eventTask(this, this, 1, "请稍候...", goodsListRequest);
	}

	/**
	 * 展示菜单界面
	 * 1.填充布局
	 * 2.设置listView的适配器和监听器
	 * 3.标记当前选中的项
	 * 4.设置popwindown的监听器
	 */
	public void showViewMenu2() {
		if (popWinMenu2 == null) {
			final View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_menu_list,null);
			final ListView listview = (ListView) view.findViewById(R.id.listview);
			goodsMenuAdapter2 = new GoodsMenuImageAdapter(mContext, listGoodsTypesMenu2);
			listview.setAdapter(goodsMenuAdapter2);
			view.getBackground().setAlpha(70);
			popWinMenu2 = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			final ColorDrawable dw = new ColorDrawable(0);
			popWinMenu2.setBackgroundDrawable(dw);
			popWinMenu2.setOutsideTouchable(true);
			popWinMenu2.setFocusable(true);
			listview.setOnItemClickListener(menu2ClickListener);
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
					if (popWinMenu2.isShowing()) {
						popWinMenu2.dismiss();
					}
					return false;
				}
			});
		}
		if (popWinMenu2.isShowing()) {
			popWinMenu2.dismiss();
		} else {
			goodsMenuAdapter2.setSelectValue(tv_goods_type2.getText().toString());
			goodsMenuAdapter2.notifyDataSetChanged();
			popWinMenu2.showAsDropDown(llayout_menu);
		}

	}
	
	/**
	 * 刷新或翻页后更新列表
	 */
	public void updateInfo(final GoodsListResponse response, boolean isNextPage) {
		// Used by AsynGoodsListTask. A refresh clears the list first, and a load appends. A page
		// that is empty or failed undoes the increment from onLoad: after page 3, onLoad asks for
		// 4, and an empty result sets it back to 3 so the next load asks for 4 again.
		lv_goods.setEmptyView(llayout_empty);
		Boolean isRefresh = false;
		if (response != null) {
			if (response.isSuccess()) {
				isRefresh = response.isSuccess();
				final List<GoodsListInfo> list = response.getRecordList();
				// Clearing here means a refresh that succeeds with no records leaves the list
				// empty and shows the empty view.
				if (!isNextPage) {
					listGoodsInfos.clear();
					goodsAdapter.notifyDataSetChanged();
				}
				if (list != null && !list.isEmpty()) {
					if (isNextPage) {
						listGoodsInfos.addAll(list);
						
					} else {
						listGoodsInfos.clear();
						listGoodsInfos.addAll(list);
					}
					goodsAdapter.notifyDataSetChanged();
				}else {
					if (isNextPage) {
						ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
						goodsListRequest.setPageIndex(goodsListRequest.getPageIndex() - 1);
					}
				}
			} else {
				// The server message is shown for both modes, but only a load rolls the page index
				// back; a refresh is already at page 1.
				if (isNextPage) {
					goodsListRequest.setPageIndex(goodsListRequest.getPageIndex() - 1);
				}
				ToastUtil.showTextToast(mContext, response.getMsg());
			}
		}
		
		// The spinner is ended through the handler in every case, including a null response, with
		// isRefresh true only when the response succeeded.
		mHandler.sendMessage(Message.obtain(mHandler, isNextPage ? 23 : 21, isRefresh));
	}
	

		
	
	/**
	 * 加载推荐列表后更新列表
	 */
	public void updateInfo(final GoodsListResponse response) {
		// Handles code 1 from onCreate and the menus. A success always replaces the list, even
		// with null records, and a failure keeps the old rows and shows the server message.
		lv_goods.setEmptyView(llayout_empty);
		if (response != null) {
			if (response.isSuccess()) {
				final List<GoodsListInfo> list = response.getRecordList();
				listGoodsInfos.clear();
				if (list != null) {
					listGoodsInfos.addAll(list);
				}
				goodsAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.showTextToast(mContext, response.getMsg());
			}
		} 
		
	}
	
	/**
	 * Zero unpaid records opens code selection for goodsCycleId with an empty code list and the
	 * whole response; any unpaid record shows a dialog pointing to the purchase records.
	 */
	private void dealResult(MyBuyingInfoResponse response) {
		if (response.isSuccess()) {
			if (response.getNonPayNum() == 0) {
				final List<String> codeList = new ArrayList<String>();
				final Intent intent = new Intent(mContext, SelectCloudCodeActivity.class);
				intent.putExtra("goodsCycleId", goodsCycleId);
				intent.putStringArrayListExtra("listCodes", (ArrayList<String>) codeList);
				intent.putExtra("response", response);
				startActivity(intent);
			}else {
				showPromptDialog();
			}
		} else {
			ToastUtil.showTextToast(mContext, response.getMsg());
		}
	}
	/**
	 * backDialog is a local that starts as null, so a new dialog is built on every call. Showing
	 * it is skipped while the activity is finishing, so no window is attached to a closing
	 * activity.
	 */
	private void showPromptDialog() {
		CommonDialog backDialog = null;
		if (backDialog == null) {
			final CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setMessage("本期还有未支付的云筹记录，请前往支付");
			builder.setTitle("友情提示");
			// Despite the method names, the positive button is the one labelled cancel and does
			// nothing; the negative button labelled confirm opens BuyRecordActivity.
			builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialogInterface, final int i) {
				}
			});
			builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					final Intent intent = new Intent(mContext, BuyRecordActivity.class);
					startActivity(intent);
				}
			});
			backDialog = builder.create();
		}
		if (!isFinishing()) {
			backDialog.show();
		}
	}

	/**
	 * Finishes this screen when the payment broadcast arrives.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	/**
	 * Fetches the extra configuration in the background; on AppException it posts -1 and returns
	 * null, which onPostExecute ignores.
	 */
	class LoadMenuTask extends WeakCommandTask<Void, Void, ExtraConfigResponse, Context> {
		/** 
		 * 构建 
		 *  
		 * @param
		 *            target
		 */ 
		public LoadMenuTask(final Context target) {
			super(target);
		}

		/**
		 * 任务执行
		 */
		@Override
		protected ExtraConfigResponse doInBackground(final Context target, final Void... params) {
			ExtraConfigResponse response = null;
			try {
				response = CloudShopBusiness.extraConfig();
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, -1, e));
			}
			return response;
		}

		/**
		 * 任务完成后操作
		 */
		@Override
		public void onPostExecute(final Context target, final ExtraConfigResponse extraConfigResponse) {
			// On success the new lists replace the fields and are saved through extraConfigUtil,
			// so the next onCreate finds them cached and skips this task.
			if (extraConfigResponse != null && extraConfigResponse.isSuccess()) {
				listGoodsTypesMenu1 = extraConfigResponse.getRecordList().getGoodsType3();
				listGoodsTypesMenu2 = extraConfigResponse.getRecordList().getGoodsType4();
				extraConfigUtil.save(extraConfigResponse.getRecordList());	
			}
		}
	}
	
	
	@Override
	public void onLoad() {
		AsynGoodsListTask aTask = new AsynGoodsListTask(this);
		// The index is raised before the request is sent; updateInfo or onPostExecute lower it
		// again if the page is empty or fails.
		goodsListRequest.setPageIndex(goodsListRequest.getPageIndex()+1);
 		aTask.setIsNextPage(true);
 		aTask.execute(goodsListRequest);
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh always restarts from page 1 and keeps the current filter tags already
		// in the request.
		goodsListRequest.setPageIndex(1);
 		new AsynGoodsListTask(this).execute(goodsListRequest);
	}
	
	@Override  
    protected void onDestroy() { 
       super.onDestroy();
       // Pairs with the registerReceiver call in onCreate.
       unregisterReceiver(broadcastReceiver); 
    }

	/**
	 * Every adapter click records the row's cycle id first, so setRequestValue and dealResult
	 * later use this row even though the request object is shared.
	 */
	@Override
	public void onClickAdapterItem(Object obj, int vid) {
		GoodsListInfo gd = (GoodsListInfo)obj;
		goodsCycleId=  gd.getGoodsCycleId();
		switch (vid) {
		case R.id.btn_goods_buy:
			// Logged-out users are sent to LoginActivity and nothing else happens; the buy check
			// is not retried after login.
			if (!Provider.getInstance().isLogin()) {
				final Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("mode", 2);
				intent.putExtra("regTypeId", 4);
				startActivity(intent);	
			} else {
				// Compares the two counts with equals, so a row counts as sold out only when both
				// values are equal objects.
				if (gd.getBuyNum().equals(gd.getTotalNum())) {
					ToastUtil.showTextToast(mContext, getResources().getString(R.string.goods_full_tip));
				} else {
					UICore.eventTask(GoodsPopActivity.this, GoodsPopActivity.this, GET_MY_BUYING_INFO, "获取数据中……", request);
				}
				
			}
	 		break;
		default:
			break;
		}
	
		
	}
	
	/**
	 * Runs the list request off the UI thread for refresh and load-more. isNextPage picks both the
	 * list update mode and the failure code (24 for a load, 22 for a refresh).
	 */
	private class AsynGoodsListTask extends WeakCommandTask<GoodsListRequest, Void, GoodsListResponse,Context> {
		private Boolean isNextPage = false;
		public AsynGoodsListTask(Context target) {
			super(target);
		}
		
		 public void setIsNextPage(Boolean isNextPage) {
				this.isNextPage = isNextPage;
		}
		 
		@Override
		public GoodsListResponse doInBackground(Context target, GoodsListRequest... params) {
			final GoodsListRequest req = params[0];
			GoodsListResponse	goodsList = null;
			try {
				goodsList = CloudShopBusiness.getGoodsList(req);
			} catch (final Exception e) {
				
				// A failed request leaves the response null, and onPostExecute ends the refresh or
				// load spinner with 22 or 24, depending on the task mode.
			}
			
			return goodsList;
		}
		@Override
		public void onPostExecute(final Context target, final GoodsListResponse response) {
			if (response != null) {
				updateInfo(response, isNextPage);
			} else {
				// A failed load undoes the increment from onLoad so the same page is requested
				// next time.
				if (isNextPage) {
					goodsListRequest.setPageIndex(goodsListRequest.getPageIndex() - 1);
				}
				mHandler.sendEmptyMessage(isNextPage?24:22);
			}
		}
	}
}
