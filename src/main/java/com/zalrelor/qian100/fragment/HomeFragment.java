/*
 * Runs the app's home screen: a pull-to-refresh page with a banner carousel loaded from the
 * network, a grid of shortcut tiles, a borrow-type popup, and buttons that open other screens or
 * ask for login first. onCreateView builds the views and the popup, then starts HomeImageTask.
 * That task calls Business.IndexBanner off the main thread and posts message 21 (a response) or 22
 * (an exception) to mHandler, which forwards it to getMessage. On success, updateBanner fills the
 * shared banner list, installs a new BannerAdapter and starts a single-thread scheduler that
 * advances the pager every 4 seconds through bannerHandler. onStop and a finger drag shut the
 * scheduler down, and onResume and touch release start a new one.
 */
package com.zalrelor.qian100.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.activities.ActivitiesDetailsActivity;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.home.BorrowMoneyActivity;
import com.zalrelor.qian100.activity.home.CalculatorNewActivity;
import com.zalrelor.qian100.activity.home.CurrentFinancialActivity2;
import com.zalrelor.qian100.activity.home.InvestActivity;
import com.zalrelor.qian100.activity.home.PaymentWayActivity;
import com.zalrelor.qian100.activity.home.WithdrawActivity;
import com.zalrelor.qian100.activity.user.InvestRecordActivity;
import com.zalrelor.qian100.adapter.BorrowTypeAdapter;
import com.zalrelor.qian100.adapter.CommonAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.entity.CommonViewHolder;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.HomeIndexBannerResponse;
import com.zalrelor.qian100.net.response.entity.HomeIndexBannerInfo;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.widget.CustomPopupView;
import com.zalrelor.qian100.widget.NoScrollGridView;
import com.zalrelor.widget.loopPager.LoopViewPager;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 *
 */
public class HomeFragment  extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener,CustomPopupView.PopCloseListener {

    private SwipeRefreshLayout srl_capital; 							 // 下拉刷新布局
    private LoopViewPager vp_banner; 								 //banner轮播
    private IconPageIndicator indicator_banner; 			 //小点
    private Button btn_login;                                        //登录按钮
    private ImageView btn_switch_slider;                             //切换侧滑
    private LinearLayout llayout_borrow_money, llayout_invest;       //发标、投资
    private LinearLayout layout_bjt_expres;                          //大额活期理财计划
    private NoScrollGridView gv_functions;
    private ScrollView sv_content;                                   //整体内容
    /**
     * Map keys shared by initdata, the grid adapter's makeItemView and ItemClickListener; all
     * three must use the same keys.
     */
    private final String TV_NAME = "tv_name";
    private final String IV_ICON = "iv_icon";           //图标
    private View view_bg;                               //蒙板
    private CustomPopupView borrowPopupView;
    /**
     * Rows for the borrow popup; list positions match the positions that doMethod receives.
     */
    private List<Map<String, String>> list;

    /**
     * Written by BannerPagerTask on the scheduler thread and read by bannerHandler on the thread
     * that owns the handler, so each tick hands the target page from one thread to the other.
     */
    private int currentItemImage = 0;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment; this moves the setCurrentItem call off the scheduler thread.
     */
    private Handler bannerHandler = new Handler() {
        public void handleMessage(final Message msg) {
            // The message carries nothing; only the index stored in currentItemImage just before
            // sending is used.
            vp_banner.setCurrentItem(currentItemImage);
        };
    };
    /**
     * Holds at most one live scheduler. Each restart shuts the old one down first or checks
     * isShutdown, so two rotation timers do not tick at once.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Holds the fragment only weakly, so messages still queued from the background task do not
     * keep a discarded fragment alive; if it has been collected, the message is dropped.
     */
    private static class WeakReferenceHandler extends Handler {
        private final WeakReference<HomeFragment> mActivity;

        public WeakReferenceHandler(HomeFragment activity) {
            mActivity = new WeakReference<HomeFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment activity = mActivity.get();
            if (activity != null) {
                activity.getMessage(msg);
            }
        }
    }
    private Handler mHandler = new WeakReferenceHandler(this);

    /**
     * Runs on mHandler's thread. Code 21 carries a HomeIndexBannerResponse, and code 22 carries
     * the exception from HomeImageTask, which is not read here. Both paths end the refresh
     * spinner.
     */
    public void getMessage(Message msg){
        switch (msg.what) {
            case 21: {// banner获取成功
                HomeIndexBannerResponse rs = (HomeIndexBannerResponse) msg.obj;
                // The success flag is unboxed in the test below. It is also passed to
                // setRefreshing, so the layout learns whether the refresh worked.
                Boolean isRefresh = rs.isSuccess();
                // A failed response, or one with no banner list, keeps whatever banners are
                // already shown.
                if (isRefresh && rs.getBannerList()!=null) {
                    updateBanner(rs.getBannerList());
                }
                srl_capital.setRefreshing(false, isRefresh); //停止下拉刷新
            }
            break;
            case 22: {// banner获取失败
                srl_capital.setRefreshing(false, false);//停止下拉刷新
                ToastUtil.showTextToast(mContext, "网络访问异常");
            }
            break;
            default:
                break;
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view to the container
        // itself.
        View mView = inflater.inflate(R.layout.fragment_home, container, false);
        initView(mView);
        // The popup is built before the banner request, so it is ready for any callback that
        // arrives early.
        initPopupView();

        // Each new view fetches banners again; the same task is reused for pull-to-refresh in
        // onRefresh.
        new HomeImageTask(mContext).execute();

        return mView;
    }

    private void initView(View view) {
        srl_capital = ((SwipeRefreshLayout) view.findViewById(R.id.srl_capital));
        // The fragment itself handles pull-to-refresh, and onRefresh starts a new banner request.
        srl_capital.setOnRefreshListener(this);
        vp_banner = (LoopViewPager)view.findViewById(R.id.vp_banner);
        indicator_banner = (IconPageIndicator)view.findViewById(R.id.indicator_banner);
        btn_login = (Button)view.findViewById(R.id.btn_login);
        // Every clickable view in this method uses the fragment's onClick, which dispatches on the
        // view id.
        btn_login.setOnClickListener(this);
        btn_switch_slider = (ImageView)view.findViewById(R.id.btn_switch_slider);
        btn_switch_slider.setOnClickListener(this);
        llayout_borrow_money = (LinearLayout)view.findViewById(R.id.llayout_borrow_money);
        llayout_borrow_money.setOnClickListener(this);
        llayout_invest = (LinearLayout)view.findViewById(R.id.llayout_invest);
        llayout_invest.setOnClickListener(this);
        layout_bjt_expres = (LinearLayout)view.findViewById(R.id.layout_bjt_expres);
        layout_bjt_expres.setOnClickListener(this);

        gv_functions=(NoScrollGridView)view.findViewById(R.id.gv_functions);
        // initdata pads the list to a multiple of three. Padding entries hold null icon and name,
        // so the check below leaves those cells unfilled.
        ArrayList<HashMap<String, Object>> lstImageItem = initdata();
        CommonAdapter<HashMap<String, Object>> mAdapter = new CommonAdapter<HashMap<String, Object>>(
                mContext, lstImageItem, R.layout.item_home_gridview) {

            @Override
            public void makeItemView(int layoutId,int positon,CommonViewHolder holder,
                                     HashMap<String, Object> data) {
                // Only entries with an icon are bound. Blank padding cells keep the layout's
                // default content, and ItemClickListener ignores them because their name is null.
                if(data.get(IV_ICON)!=null) {
                    holder.setImageResource(R.id.iv_icon, (Integer)data.get(IV_ICON));
                    holder.setText(R.id.tv_name, (String) data.get(TV_NAME));
                }
            }
        };
        gv_functions.setAdapter(mAdapter);

        // Clicks are dispatched by the cell's label text, not by its position.
        gv_functions.setOnItemClickListener(new ItemClickListener());

        sv_content = (ScrollView) view.findViewById(R.id.sv_content);
        //避免页面加载时自动滑到底部
        disableAutoScrollToBottom();
        // A dimming mask shown and hidden together with the borrow popup.
        view_bg = view.findViewById(R.id.view_bg);
    }

    private void initPopupView(){
        //借款类型
        list = new ArrayList<Map<String, String>>();
        Map<String, String> map1 = new HashMap<String, String>();
        map1.put("title","普通借款");
        map1.put("content","项目借款、抵押借款、赎楼、过桥");
        // The first row's prompt is a single space, while the other two say the type is coming
        // soon; doMethod acts only on the first.
        map1.put("prompt", " ");
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("title","信用借款");
        map2.put("content","无需抵押、方便快捷");
        map2.put("prompt", "敬请期待");
        Map<String, String> map3 = new HashMap<String, String>();
        map3.put("title","净值借款");
        map3.put("content","待收本金授信、灵活应急");
        map3.put("prompt", "敬请期待");
        list.add(map1);
        list.add(map2);
        list.add(map3);

        BorrowTypeAdapter adapter = new BorrowTypeAdapter(mContext,list);
        borrowPopupView = new CustomPopupView(mContext,list,adapter);
        // Popup callbacks come back to closePop and doMethod on this fragment.
        borrowPopupView.setMpCloseListener(this);
    }

    @Override
    public void closePop() {
        // Called by the popup when it closes; it also hides the mask, so the two stay in step.
        hiddenPopupView(borrowPopupView);
    }

    @Override
    public void doMethod(int position) {
        // Only position 0, ordinary borrowing, opens a screen; positions 1 and 2 do nothing.
        switch (position){
            case 0:
                // 普通借款
                startActivity(new Intent(mContext, BorrowMoneyActivity.class));
                break;
            default:
                break;
        }
    }

    private void showPopupView(CustomPopupView popupView, View v){
        // Shows the popup anchored on v, then fades the mask in with the enter animation.
        popupView.showPopupWindow(1, v);
        view_bg.setVisibility(View.VISIBLE);
        view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_anim));
    }
    private void hiddenPopupView(CustomPopupView popupView){
        // Mirror of showPopupView: hides the popup and removes the mask with the exit animation.
        popupView.hidePopupWindow();
        view_bg.setVisibility(View.GONE);
        view_bg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.view_enter_exit));
    }

    //重新获取焦点，开启轮播
    @Override
    public void onResume() {
        super.onResume();
        // The login button is only ever hidden here, once a logged-in session is detected on
        // resume.
        if(Provider.getInstance().isLogin()){
            btn_login.setVisibility(View.GONE);
        }
        // On the first resume the list is still empty, so no scheduler starts yet; updateBanner
        // starts it when data arrives.
        if(mIndexBanners !=null && mIndexBanners.size()>0){
            if ( scheduledExecutorService!=null ){
                // Shuts down any scheduler left from before, so the new one is the only timer.
                scheduledExecutorService.shutdown();
            }
            scheduledExecutorService= Executors.newSingleThreadScheduledExecutor();
            // First tick after 4 seconds, then every 4 seconds. The size argument is the current
            // banner count.
            scheduledExecutorService.scheduleAtFixedRate(new BannerPagerTask(mIndexBanners.size()), 4, 4, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onClick(View v) {
        // The login screen is always opened with extra mode 2; borrowing, investing and the
        // large-amount plan all send users there first when not logged in.
        switch (v.getId()){
            case R.id.btn_login:
                Intent intent=new Intent(mContext, LoginActivity.class);
                intent.putExtra("mode",2);
                startActivity(intent);
                break;
            case R.id.btn_switch_slider:
                // The cast works only when the host is MainActivity; any other host just prints
                // the exception and the click does nothing.
                try{((MainActivity) mActivity).switchSlider();}catch(Exception e){e.printStackTrace();}
                break;
            case R.id.llayout_borrow_money:
                //发标
                if (Provider.getInstance().isLogin()) {
                    Intent bIntent = new Intent(mContext, BorrowMoneyActivity.class);
                    startActivity(bIntent);
                }else{
                    Intent bIntent = new Intent(mContext, LoginActivity.class);
                    bIntent.putExtra("mode", 2);
                    startActivity(bIntent);
                }
                break;
            case R.id.llayout_invest:
                //投资
                if (Provider.getInstance().isLogin()) {
                    startActivity(new Intent(mContext, InvestActivity.class));
                }else{
                    Intent intent2 = new Intent(mContext, LoginActivity.class);
                    intent2.putExtra("mode", 2);
                    startActivity(intent2);
                }
                break;
            case R.id.layout_bjt_expres:
                //大额投资
                if (Provider.getInstance().isLogin()) {
                    Intent intent1 = new Intent(mContext, InvestActivity.class);
                    // Opens InvestActivity with position 2, while the "理财快车" tile opens it with
                    // position 1.
                    intent1.putExtra("position",2);
                    startActivity(intent1);
                }else{
                    Intent intent1 = new Intent(mContext, LoginActivity.class);
                    intent1.putExtra("mode", 2);
                    startActivity(intent1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the six shortcut tiles; the labels double as keys for the click dispatch in
     * ItemClickListener.
     */
    public ArrayList<HashMap<String, Object>> initdata() {
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();//存放文字、图片信息

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(IV_ICON, R.drawable.iv_financial_expres_bg);
        map.put(TV_NAME, "理财快车");
        lstImageItem.add(map);

        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put(IV_ICON, R.drawable.iv_current_financial_bg);
        map1.put(TV_NAME, "活期理财");
        lstImageItem.add(map1);

        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put(IV_ICON, R.drawable.iv_myinvest_bg);
        map2.put(TV_NAME, "我的投资");
        lstImageItem.add(map2);

        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put(IV_ICON, R.drawable.iv_recharge_bg);
        map3.put(TV_NAME, "充值");
        lstImageItem.add(map3);

        HashMap<String, Object> map4 = new HashMap<String, Object>();
        map4.put(IV_ICON, R.drawable.iv_withdraw_bg);
        map4.put(TV_NAME, "提现");
        lstImageItem.add(map4);

        HashMap<String, Object> map5 = new HashMap<String, Object>();
        map5.put(IV_ICON, R.drawable.iv_calculator);
        map5.put(TV_NAME, "收益计算器");
        lstImageItem.add(map5);

        // Pads the list to the next multiple of three with empty entries, so the last grid row is
        // full.
        if ((lstImageItem.size() % 3) != 0){
            // The limit is recomputed as the list grows. With 4 items: i=0 < 1 adds one (5), i=1 <
            // 2 adds one (6), i=2 < 0 stops, giving 6. With 5 items it stops at 6, and with 6
            // items nothing is added.
            for (int i = 0; i < lstImageItem.size() % 3; i++) {
                HashMap<String, Object> map6= new HashMap<String, Object>();
                map6.put(IV_ICON, null);
                map6.put(TV_NAME, null);
                lstImageItem.add(map6);
            }
        }
        return lstImageItem;
    }

    @Override
    public void onRefresh() {
        // Each pull starts a fresh task; a result reaches getMessage, which stops the spinner.
        new HomeImageTask(mContext).execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the banner rotation while the fragment is not visible; onResume starts a new one
        // when banners exist.
        if ( scheduledExecutorService!=null ){
            scheduledExecutorService.shutdown();
        }
    }

    //ScrollView先于子控件获取焦点，避免页面加载时自动滑到底部
    private void disableAutoScrollToBottom() {
        // Lets the ScrollView take focus before its children, so a focusable child does not pull
        // the page down when it loads.
        sv_content.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        sv_content.setFocusable(true);
        sv_content.setFocusableInTouchMode(true);
        sv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Moves focus to the touched view on every touch. It returns false, so the touch
                // still reaches normal scroll handling.
                v.requestFocusFromTouch();
                return false;
            }
        });
    }


    /**
     * 获取banner图片
     */
    private class HomeImageTask extends WeakCommandTask<Void, Void, Void, Context> {

        public HomeImageTask(Context target) {
            super(target);
        }

        @Override
        protected Void doInBackground(Context target, Void... params) {
            try {
                HomeIndexBannerResponse rs = Business.IndexBanner();
                // Message.obtain attaches the response as obj with code 21, which getMessage casts
                // back to HomeIndexBannerResponse.
                mHandler.sendMessage(Message.obtain(mHandler, 21, rs));
            } catch (Exception ex) {
                // Any failure, including a network exception, becomes code 22, which stops the
                // spinner and shows a network error toast.
                mHandler.sendMessage(Message.obtain(mHandler, 22, ex));
            }
            return null;
        }
    }

    /**
     * The same list object is given to every BannerAdapter. updateBanner clears and refills it in
     * place, so the adapter's count follows it.
     */
    List<HomeIndexBannerInfo> mIndexBanners = new ArrayList<HomeIndexBannerInfo>(0);

    /**
     * 实现自动循环播放
     */
    private class BannerPagerTask implements Runnable {
        int size = 0;

        public BannerPagerTask(int size){
            this.size = size;
        }
        @Override
        public void run() {
            // Targets the page after the one shown: if the pager is on item 2, it asks for item 3.
            currentItemImage = vp_banner.getCurrentItem() + 1;
            bannerHandler.obtainMessage().sendToTarget();
        }

    }


    /**
     * 更新首页
     */
    private void updateBanner(List<HomeIndexBannerInfo> mIndexImgs) {
        // Cleared first, so a response with an empty list leaves the carousel with zero pages.
        mIndexBanners.clear();
        if (mIndexImgs != null && ! mIndexImgs.isEmpty()) {
            mIndexBanners.addAll(mIndexImgs);
        }

        // A new adapter on every update, and the indicator is bound to the pager again so its dots
        // match the new page count.
        BannerAdapter badapter = new BannerAdapter(mContext, mIndexBanners);
        vp_banner.setAdapter(badapter);
        indicator_banner.setViewPager(vp_banner);

        // Start the animation loop
        if (scheduledExecutorService == null) {
            scheduledExecutorService= Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new BannerPagerTask(mIndexBanners.size()), 4, 4, TimeUnit.SECONDS);
        }

        //设置banner图片被滑动时停止轮播，释放后启动
        vp_banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Starts a new scheduler only if the old one was stopped, so a tap without
                        // any drag does not add a second timer.
                        if (scheduledExecutorService.isShutdown()) {
                            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                            scheduledExecutorService.scheduleAtFixedRate(new BannerPagerTask(mIndexBanners.size()), 4, 4, TimeUnit.SECONDS);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The first move event stops the timer, and later move events see it
                        // already shut down.
                        if (!scheduledExecutorService.isShutdown()) {
                            scheduledExecutorService.shutdown();
                        }
                        break;
                    default:
                        break;
                }
                // Returns false, so the pager still handles the swipe itself.
                return false;
            }
        });

    }


    /**
     * 轮播图适配器
     *
     */
    class BannerAdapter extends PagerAdapter implements IconPagerAdapter {

        private LayoutInflater mInflate = null;
        private DisplayImageOptions mOptions = null;
        private List<HomeIndexBannerInfo> mIndexBanners;

        public BannerAdapter(Context context, List<HomeIndexBannerInfo> indexBanners) {
            mIndexBanners = indexBanners;
            mInflate = LayoutInflater.from(context);
            // Shows home_banner_none while loading or for an empty URI, caches images in memory
            // and on disk, and decodes them as RGB_565 scaled exactly to the view.
            mOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.home_banner_none)//默认图片
                    .showImageForEmptyUri(R.drawable.home_banner_none)//uri空的时候显示
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned as its key object.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {// 页卡数量
            // Reads the shared list, so the count changes when updateBanner refills it.
            return mIndexBanners.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {//滑动循环
            View imageLayout = mInflate.inflate(R.layout.item_index_banner, container, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.img_index_banner);
            if (!mIndexBanners.isEmpty()) {
                ImageLoader.getInstance().displayImage(mIndexBanners.get(position).getImage(), imageView, mOptions);
                imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped banner's title and url are passed to the details screen under
                        // the keys WEBVIEW_TITLE and url.
                        Intent intent = new Intent(mContext, ActivitiesDetailsActivity.class);
                        intent.putExtra("WEBVIEW_TITLE", mIndexBanners.get(position).getTitle());
                        intent.putExtra("url", mIndexBanners.get(position).getUrl());
                        startActivity(intent);
                    }
                });
            } else {
                // With no banners, the page gets no click listener.
                ImageLoader.getInstance().displayImage("", imageView, mOptions);
            }

            // Adds the page at child index 0 and returns the same view as its key, which
            // isViewFromObject checks.
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page view matches its key only if it is the same view that instantiateItem
            // returned.
            return view.equals(object);
        }

        /**
         * No pager state is restored, and saveState returns null, so pages are rebuilt from the
         * list each time.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public int getIconResId(int index) {
            // Every page uses the same selector drawable for its indicator icon.
            return R.drawable.selector_home_banner_indicator;
        }
    }

    /**
     * Opens a screen based on the tapped tile's label. "活期理财" and "收益计算器" open without login; the
     * other tiles send logged-out users to the login screen with mode 2.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //点击事件
            @SuppressWarnings("unchecked")
            HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);

            // Padding cells hold a null name, so tapping them does nothing.
            if (item.get(TV_NAME) != null) {
                String name = (String) item.get(TV_NAME);
                if (name.equals("理财快车")) {
                    if (!Provider.getInstance().isLogin()) {
                        //未登录
                        Intent intent=new Intent(mContext, LoginActivity.class);
                        intent.putExtra("mode",2);
                        startActivity(intent);
                    } else {
                        //已登录
                        Intent intent1 = new Intent(mContext, InvestActivity.class);
                        intent1.putExtra("position", 1);
                        startActivity(intent1);
                    }
                } else if (name.equals("活期理财")) {
                    startActivity(new Intent(mContext, CurrentFinancialActivity2.class));
                } else if (name.equals("我的投资")) {
                    if (!Provider.getInstance().isLogin()) {
                        //未登录
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("mode", 2);
                        startActivity(intent);
                    } else {
                        //已登录
                        startActivity(new Intent(mContext, InvestRecordActivity.class));
                    }
                } else if (name.equals("充值")) {
                    if (!Provider.getInstance().isLogin()) {
                        //未登录
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("mode", 2);
                        startActivity(intent);
                    } else {
                        //已登录
                        startActivity(new Intent(mContext, PaymentWayActivity.class));
                    }

                } else if (name.equals("提现")) {
                    if (!Provider.getInstance().isLogin()) {
                        //未登录
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("mode", 2);
                        startActivity(intent);
                    } else {
                        //已登录
                        startActivity(new Intent(mContext, WithdrawActivity.class));
                    }
                } else if (name.equals("收益计算器")) {
                    startActivity(new Intent(mContext, CalculatorNewActivity.class));
                }
            }
        }
    }
}
