/*
 * Shows a shop home screen with an auto-advancing banner pager, a grid of latest items with
 * per-item countdowns, three recommendation slots, a hot-items grid and three share slots, and
 * routes taps to detail and list screens. requestIndex and requestIndexLast are called from
 * execute, from a one-shot HandlerThread in onRefresh, from the periodic RequestLastTask and from
 * countdown callbacks. They post their lists to mDefaultHandler, which runs on the main looper and
 * calls the matching update method. The update methods refill lists that the adapters share by
 * reference, so those lists are cleared and refilled in place rather than replaced. Two scheduled
 * executors exist: one pages the banner every four seconds, and one reloads the latest list every
 * MAX_WAIT_TIME seconds while no item is counting down; lifecycle callbacks start and shut down
 * both.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.HotAdapter;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.CloudIndexResponse;
import com.zalrelor.qian100.net.response.cloudshop.CloudLastResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.IndexBanner;
import com.zalrelor.qian100.net.response.cloudshop.entity.IndexHot;
import com.zalrelor.qian100.net.response.cloudshop.entity.IndexLastKnown;
import com.zalrelor.qian100.net.response.cloudshop.entity.IndexRecommond;
import com.zalrelor.qian100.net.response.cloudshop.entity.IndexShare;
import com.zalrelor.qian100.util.CountDownMillion;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.NoScrollGridView;
import com.zalrelor.widget.loopPager.LoopViewPager;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Also acts as the swipe-refresh listener: pulling down calls onRefresh, which reloads both the
 * latest list and the index content.
 */
public class HomeActivity extends ParentActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Message codes for mDefaultHandler; each UPDATE_ code selects which update method receives
     * msg.obj as its list.
     */
    private static final int UPDATE_BANNER = 1;
    private static final int UPDATE_COMING = 2;
    private static final int UPDATE_RECOMMEND = 3;
    private static final int UPDATE_HOT = 4;
    private static final int UPDATE_SHARE = 5;

    /**
     * Posted with the caught AppException as msg.obj when a request throws; the handler maps the
     * exception type to a toast.
     */
    private static final int REQUEST_ERROR = 7;

    /**
     * Pull-to-refresh container; mDefaultHandler turns its indicator off on every message it
     * handles, success or error.
     */
    private SwipeRefreshLayout srl_container;

    private Button btn_back;
    private ImageView iv_recommend_pic1, iv_recommend_pic2,
            iv_recommend_pic3, iv_share_pic1, iv_share_pic2, iv_share_pic3;
    private TextView tv_recommend_title1, tv_recommend_title2,
            tv_recommend_title3, tv_share_title1, tv_share_title2,
            tv_share_title3;
    private ViewGroup layout_coming, layout_recommend, layout_recommend1,
            layout_recommend2, layout_recommend3, layout_hot, layout_share,
            layout_share_container, layout_share1, layout_share2,
            layout_share3;

    private LoopViewPager vp_banner;
    private NoScrollGridView gv_coming;
    private GridView gv_hot;
    private IconPageIndicator indicator_banner;
    /**
     * Drives banner auto-paging; it is replaced by a fresh executor whenever paging restarts,
     * because a shut-down executor cannot accept new tasks.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Target page written by BannerPagerTask on the executor thread and read by bannerHandler when
     * it moves the pager.
     */
    private int currentItem = 0;
    /**
     * These three lists start empty and are handed to their adapters, which keep the same
     * references; update methods therefore clear and addAll into them, and assigning new list
     * objects would leave the adapters showing stale data.
     */
    private List<IndexBanner> mIndexBanners = new ArrayList<IndexBanner>(0);
    private List<IndexLastKnown> mLastKnowns = new ArrayList<IndexLastKnown>(0);
    private List<IndexHot> mHots = new ArrayList<IndexHot>(0);
    /**
     * Hold the last non-empty recommend and share lists from the server; they stay null until one
     * arrives, and onClick checks their size before indexing.
     */
    private List<IndexRecommond> mRecommends;
    private List<IndexShare> mShares;

    private HotAdapter mHotAdapter;
    private LastKnownAdapter mKnownAdapter;

    /**
     * Source of the share base URL read in gotoShareDetail.
     */
    private SharedPreferencesUtil mSharedUtils;

    /**
     * Builds three image option sets before any image is loaded, then wires views, listeners and
     * adapters in that order: findViews must run first because setListeners and loadData use the
     * view fields, and loadData comes last because it starts the requests whose results write into
     * those views. All three option sets skip the memory cache, keep the disk cache, decode as
     * RGB_565 and scale exactly; they differ only in the loading placeholder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cloudshop_image_none_square)
                .showImageForEmptyUri(R.drawable.cloudshop_image_none_square)
                .cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        mOptionsShare1 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cloudshop_image_none_share1)
                .showImageForEmptyUri(R.drawable.cloudshop_image_none_square)
                .cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // This second share option set is used for both the second and the third share images.
        mOptionsShare2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cloudshop_image_none_share2)
                .showImageForEmptyUri(R.drawable.cloudshop_image_none_square)
                .cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        setContentView(R.layout.activity_cloudshop_home);
        mSharedUtils = SharedPreferencesUtil.getInstance(mContext);
        findViews();
        setListeners();
        Utils.getInstance().disableAutoScrollToBottom(
                (ScrollView) findViewById(R.id.sv_content));
        loadData();
    }

    /**
     * Reached through UICore.eventTask from loadData; both arguments are ignored, and it loads the
     * latest list first, then the index content.
     */
    @Override
    public void execute(int mes, Object obj) {
        requestIndexLast();
        requestIndex();
    }

    /**
     * Shuts down both the banner executor and the periodic latest-list reload; countdown timers in
     * LastKnownAdapter keep running here.
     */
    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("云筹首页");
        super.onPause();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }

        if (scheduleRequest != null) {
            scheduleRequest.shutdown();
        }
    }

    /**
     * Re-reads the held intent on every resume: while it carries flag 1, each resume triggers a
     * full refresh, and onNewIntent swaps in newer intents. With at least one banner loaded,
     * auto-paging restarts on a new executor after any old one is shut down, first step after 4
     * seconds and then every 4 seconds.
     */
    @Override
    public void onResume() {
        MobclickAgent.onPageStart("云筹首页");
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            int flag = intent.getIntExtra("flag", -1);
            if (flag == 1) {
                onRefresh();
            }
        }
        if (mIndexBanners != null && mIndexBanners.size() > 0) {
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
            }
            scheduledExecutorService = Executors
                    .newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new BannerPagerTask(
                    mIndexBanners.size()), 4, 4, TimeUnit.SECONDS);
        }
        // The periodic reload starts only when no item is counting down, since timers trigger
        // their own reloads; isActive is set last so updateComing may start it from now on.
        if (!mKnownAdapter.hasThreads()) {
            startRefreshLastIndex();
        }
        isActive = true;
    }

    /**
     * Clears isActive before stopping the executors, so latest-list results that arrive while
     * stopped do not start a new periodic reload in updateComing.
     */
    @Override
    public void onStop() {
        isActive = false;
        super.onStop();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        stopRefreshLastIndex();
    }

    /**
     * The adapters get the activity's own list objects, so later in-place refills show after
     * notifyDataSetChanged; the requests start only once both grids have their adapters.
     */
    private void loadData() {
        mKnownAdapter = new LastKnownAdapter(mContext, mLastKnowns);
        mHotAdapter = new HotAdapter(mContext, mHots);
        gv_coming.setAdapter(mKnownAdapter);
        gv_hot.setAdapter(mHotAdapter);
        UICore.eventTask(this, this, 0, "", "");
    }

    /**
     * Null or empty input leaves the pager with zero pages. A new BannerAdapter is set on each
     * call and the indicator is rebound to the pager. The auto-paging executor is created here
     * only when none exists yet; later restarts happen in onResume and in the touch listener.
     */
    private void updateBanner(List<IndexBanner> mIndexImgs) {
        mIndexBanners.clear();
        if (mIndexImgs != null && !mIndexImgs.isEmpty()) {
            mIndexBanners.addAll(mIndexImgs);
        }
        BannerAdapter badapter = new BannerAdapter(mContext,
                mIndexBanners);
        vp_banner.setAdapter(badapter);
        indicator_banner.setViewPager(vp_banner);
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors
                    .newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new BannerPagerTask(
                    mIndexBanners.size()), 4, 4, TimeUnit.SECONDS);
        }
        // While a finger drags the banner, auto-paging stops; on lift or cancel a fresh executor
        // restarts it with the same 4-second delay and period. Returning false leaves the touch
        // for the pager to handle as a swipe.
        vp_banner.setOnTouchListener(new View.OnTouchListener() {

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
                            scheduledExecutorService
                                    .scheduleAtFixedRate(
                                            new BannerPagerTask(mIndexBanners
                                                    .size()), 4, 4,
                                            TimeUnit.SECONDS);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Stops every running countdown before the grid rebinds, because getView starts a new timer
     * for each item still counting down. If any item is counting down, the periodic reload is
     * stopped, since each timer's end callback reloads the list itself. Otherwise the reload
     * restarts every MAX_WAIT_TIME seconds, but only while isActive is set, between onResume and
     * onStop.
     */
    private void updateComing(List<IndexLastKnown> mLastKnowns) {
        this.mLastKnowns.clear();
        if (mLastKnowns != null && !mLastKnowns.isEmpty()) {
            this.mLastKnowns.addAll(mLastKnowns);
        }
        mKnownAdapter.destroyThread();
        mKnownAdapter.notifyDataSetChanged();
        if (mKnownAdapter.hasThreads()) {
            stopRefreshLastIndex();
        } else if (isActive) {
            startRefreshLastIndex();
        }
    }

    /**
     * Same in-place refill as the other grids; null or empty input empties the hot grid.
     */
    private void updateHot(List<IndexHot> mHots) {
        this.mHots.clear();
        if (mHots != null && !mHots.isEmpty()) {
            this.mHots.addAll(mHots);
        }
        mHotAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike the grids, null or empty input returns early and leaves the previous titles, images
     * and stored list untouched. Only the first three entries are shown; with two entries the
     * third slot keeps whatever it showed before.
     */
    private void updateRecommend(List<IndexRecommond> mRecommends) {
        if (mRecommends == null || mRecommends.isEmpty()) {
            return;
        }
        this.mRecommends = mRecommends;
        int size = mRecommends.size();
        if (size >= 1) {
            IndexRecommond o = mRecommends.get(0);
            tv_recommend_title1.setText(o.getGoodsName());
            ImageLoader.getInstance().displayImage(o.getGoodsThumb(),
                    iv_recommend_pic1, mOptions);
        }
        if(size >= 2 ){
            IndexRecommond o = mRecommends.get(1);
            tv_recommend_title2.setText(o.getGoodsName());
            ImageLoader.getInstance().displayImage(o.getGoodsThumb(),
                    iv_recommend_pic2, mOptions);
        }
        if(size >= 3 ){
            IndexRecommond o = mRecommends.get(2);
            tv_recommend_title3.setText(o.getGoodsName());
            ImageLoader.getInstance().displayImage(o.getGoodsThumb(),
                    iv_recommend_pic3, mOptions);
        }
    }

    /**
     * Null or empty input returns early. Visibility steps with the size: one entry shows the
     * container and slot 1, two also show slot 2 and set slot 3 INVISIBLE so it keeps its space,
     * and three make slot 3 visible. Slots beyond the count keep their previous visibility, and an
     * entry without images gets its title set but no picture load.
     */
    private void updateShare(List<IndexShare> mShares) {
        if (mShares == null || mShares.isEmpty()) {
            return;
        }
        this.mShares = mShares;
        int size = mShares.size();
        if (size >= 1) {
            IndexShare o = mShares.get(0);
            tv_share_title1.setText(o.getTitle());
            if (o.getImageList() != null && !o.getImageList().isEmpty()) {
                ImageLoader.getInstance().displayImage(
                        o.getImageList().get(0).getThumb(), iv_share_pic1,
                        mOptionsShare1);
            }
            layout_share_container.setVisibility(View.VISIBLE);
            layout_share1.setVisibility(View.VISIBLE);
        }
        if(size >= 2){
            IndexShare o = mShares.get(1);
            tv_share_title2.setText(o.getTitle());
            if (o.getImageList() != null && !o.getImageList().isEmpty()) {
                ImageLoader.getInstance().displayImage(
                        o.getImageList().get(0).getThumb(), iv_share_pic2,
                        mOptionsShare2);
            }
            layout_share2.setVisibility(View.VISIBLE);
            layout_share3.setVisibility(View.INVISIBLE);
        }
        if(size >= 3){
            IndexShare o = mShares.get(2);
            tv_share_title3.setText(o.getTitle());
            if (o.getImageList() != null && !o.getImageList().isEmpty()) {
                ImageLoader.getInstance().displayImage(
                        o.getImageList().get(0).getThumb(), iv_share_pic3,
                        mOptionsShare2);
            }
            layout_share3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every view once; the fields are then used by setListeners, the update methods and
     * the adapters.
     */
    private void findViews() {
        btn_back = (Button) findViewById(R.id.btn_back);

        srl_container = (SwipeRefreshLayout) findViewById(R.id.srl_container);
        vp_banner = (LoopViewPager) findViewById(R.id.vp_banner);
        indicator_banner = (IconPageIndicator) findViewById(R.id.indicator_banner);
        layout_coming = (ViewGroup) findViewById(R.id.layout_coming);
        gv_coming = (NoScrollGridView) findViewById(R.id.gv_coming);
        layout_recommend = (ViewGroup) findViewById(R.id.layout_recommend);
        layout_recommend1 = (ViewGroup) findViewById(R.id.layout_recommend1);
        layout_recommend2 = (ViewGroup) findViewById(R.id.layout_recommend2);
        layout_recommend3 = (ViewGroup) findViewById(R.id.layout_recommend3);
        tv_recommend_title1 = (TextView) findViewById(R.id.tv_recommend_title1);
        tv_recommend_title2 = (TextView) findViewById(R.id.tv_recommend_title2);
        tv_recommend_title3 = (TextView) findViewById(R.id.tv_recommend_title3);
        iv_recommend_pic1 = (ImageView) findViewById(R.id.iv_recommend_pic1);
        iv_recommend_pic2 = (ImageView) findViewById(R.id.iv_recommend_pic2);
        iv_recommend_pic3 = (ImageView) findViewById(R.id.iv_recommend_pic3);
        layout_hot = (ViewGroup) findViewById(R.id.layout_hot);
        gv_hot = (GridView) findViewById(R.id.gv_hot);

        layout_share = (ViewGroup) findViewById(R.id.layout_share);
        layout_share_container = (ViewGroup) findViewById(R.id.layout_share_container);
        layout_share1 = (ViewGroup) findViewById(R.id.layout_share1);
        layout_share2 = (ViewGroup) findViewById(R.id.layout_share2);
        layout_share3 = (ViewGroup) findViewById(R.id.layout_share3);
        tv_share_title1 = (TextView) findViewById(R.id.tv_share_title1);
        tv_share_title2 = (TextView) findViewById(R.id.tv_share_title2);
        tv_share_title3 = (TextView) findViewById(R.id.tv_share_title3);
        iv_share_pic1 = (ImageView) findViewById(R.id.iv_share_pic1);
        iv_share_pic2 = (ImageView) findViewById(R.id.iv_share_pic2);
        iv_share_pic3 = (ImageView) findViewById(R.id.iv_share_pic3);
    }

    /**
     * The activity itself handles clicks on the back button and on every section header and slot;
     * onClick dispatches on the view id.
     */
    private void setListeners() {
        btn_back.setOnClickListener(this);
        layout_coming.setOnClickListener(this);
        layout_recommend.setOnClickListener(this);
        layout_recommend1.setOnClickListener(this);
        layout_recommend2.setOnClickListener(this);
        layout_recommend3.setOnClickListener(this);
        layout_hot.setOnClickListener(this);
        layout_share.setOnClickListener(this);
        layout_share1.setOnClickListener(this);
        layout_share2.setOnClickListener(this);
        layout_share3.setOnClickListener(this);

        srl_container.setOnRefreshListener(this);
        // Status 1 opens goods detail by cycle id; status 2 opens the result screen with the goods
        // id and cycle number parsed to int; any other status does nothing. position indexes
        // mLastKnowns directly, which is the same list the adapter shows.
        gv_coming.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                IndexLastKnown info = mLastKnowns.get(position);
                if (info.getStatus() == 1) {

                    gotoGoodsDetail(info.getGoodsCycleId() + "");
                } else if (info.getStatus() == 2) {
                    Intent intent = new Intent(mContext,
                            ShoppingResultActivity.class);
                    int goodsId = Integer.valueOf(info.getGoodsId());
                    int cycelNo = Integer.valueOf(info.getCycleNO());
                    intent.putExtra("GOODSID", goodsId);
                    intent.putExtra("CycleNo", cycelNo);
                    startActivity(intent);
                }
            }
        });
        // Hot items always open goods detail by cycle id.
        gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                gotoGoodsDetail(mHots.get(position).getGoodsCycleId() + "");
            }
        });
    }

    /**
     * Opens goods detail by goods id with ISGOODSNEW set; it serves the recommend slots and banner
     * pages, whereas gotoGoodsDetail passes a cycle id under GOODSCYCLEID.
     */
    private void gotoLastGoodsDetail(String goodsId) {
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("GOODSID", goodsId);
        intent.putExtra("ISGOODSNEW", true);
        startActivity(intent);
    }

    private void gotoGoodsDetail(String goodsId) {
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("GOODSCYCLEID", goodsId);
        startActivity(intent);
    }

    /**
     * Builds two URLs from the stored base URL and the share id that differ only in the final
     * boolean argument: one is loaded in the web view, the other is passed along as
     * SHARE_DETAIL_URL together with the title and thumbnail.
     */
    private void gotoShareDetail(String title, int shareId, String thumb) {
        Intent intent = new Intent(mContext, ShareDetailActivity.class);
        String sBaseUrl = mSharedUtils.getSharedString("shareRecordBaseUrl", "");
        intent.putExtra("WEBVIEW_URL", CloudShopBusiness.getShareDetailUrl(sBaseUrl, shareId, false, false, false));
        intent.putExtra("SHARE_DETAIL_TITLE", title);
        intent.putExtra("SHARE_DETAIL_IMAGE", thumb);
        intent.putExtra("SHARE_DETAIL_URL", CloudShopBusiness.getShareDetailUrl(sBaseUrl, shareId, false, false, true));
        startActivity(intent);
    }

    /**
     * Slot taps check that the stored list is long enough before indexing, so a tap before data
     * arrives, or on a slot beyond the list, does nothing. Section headers open their full list
     * screens; the share header passes ShareType 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_coming:
                startActivity(new Intent(this, GoodsResultNewActivity.class));
                break;
            case R.id.layout_recommend:
                startActivity(new Intent(this, GoodsPopActivity.class));
                break;
            case R.id.layout_recommend1:
                if (mRecommends != null && mRecommends.size() >= 1) {
                    gotoLastGoodsDetail(mRecommends.get(0).getGoodsId() + "");
                }
                break;
            case R.id.layout_recommend2:
                if (mRecommends != null && mRecommends.size() >= 2) {
                    gotoLastGoodsDetail(mRecommends.get(1).getGoodsId() + "");
                }
                break;
            case R.id.layout_recommend3:
                if (mRecommends != null && mRecommends.size() >= 3) {
                    gotoLastGoodsDetail(mRecommends.get(2).getGoodsId() + "");
                }
                break;
            case R.id.layout_hot:
                startActivity(new Intent(this, GoodsAllActivity.class));
                break;
            case R.id.layout_share:
                Intent intent = new Intent(this, HistoryShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ShareType", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Share slots pass the first image's thumbnail, or an empty string when the share has
            // no images.
            case R.id.layout_share1:
                if (mShares != null && mShares.size() >= 1) {
                    IndexShare entity = mShares.get(0);
                    String img = "";
                    if (entity.getImageList() != null && !entity.getImageList().isEmpty()) {
                        img = entity.getImageList().get(0).getThumb();
                    }
                    gotoShareDetail(entity.getTitle(), entity.getShareId(), img);
                }
                break;
            case R.id.layout_share2:
                if (mShares != null && mShares.size() >= 2) {
                    IndexShare entity = mShares.get(1);
                    String img = "";
                    if (entity.getImageList() != null && !entity.getImageList().isEmpty()) {
                        img = entity.getImageList().get(0).getThumb();
                    }
                    gotoShareDetail(entity.getTitle(), entity.getShareId(), img);
                }
                break;
            case R.id.layout_share3:
                if (mShares != null && mShares.size() >= 3) {
                    IndexShare entity = mShares.get(2);
                    String img = "";
                    if (entity.getImageList() != null && !entity.getImageList().isEmpty()) {
                        img = entity.getImageList().get(0).getThumb();
                    }
                    gotoShareDetail(entity.getTitle(), entity.getShareId(), img);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Provides the banner pager's pages, one per IndexBanner in the list it was given, and
     * supplies the indicator icon for each page.
     */
    class BannerAdapter extends PagerAdapter implements IconPagerAdapter {
        DisplayImageOptions mOptions = null;
        private LayoutInflater mInflate;
        private List<IndexBanner> mIndexBanners;

        /**
         * Unlike the activity's own image options, banner images are cached in memory as well as
         * on disk.
         */
        public BannerAdapter(Context context, List<IndexBanner> list) {
            this.mIndexBanners = list;
            mInflate = LayoutInflater.from(context);
            mOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(
                            R.drawable.cloudshop_banner_home_none)
                    .showImageForEmptyUri(
                            R.drawable.cloudshop_banner_home_none)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }

        /**
         * Removes the page view that instantiateItem returned, since that view is the page key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mIndexBanners.size();
        }

        /**
         * Inflates a page, loads its image and captures position so a tap opens goods detail for
         * that banner's goods id. The view itself is returned as the page key, which
         * isViewFromObject matches by equality.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View imageLayout = mInflate.inflate(R.layout.item_index_banner,
                    container, false);
            ImageView imageView = (ImageView) imageLayout
                    .findViewById(R.id.img_index_banner);
            if (!this.mIndexBanners.isEmpty()) {
                ImageLoader.getInstance().displayImage(
                        this.mIndexBanners.get(position).getImagePath(),
                        imageView, mOptions);
                imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoLastGoodsDetail(BannerAdapter.this.mIndexBanners.get(position)
                                .getGoodsId() + "");
                    }
                });
            } else {
                ImageLoader.getInstance().displayImage("", imageView, mOptions);
            }
            container.addView(imageLayout, 0);

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * Page state is neither saved nor restored; saveState returns null.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Every page uses the same drawable resource for its indicator icon.
         */
        @Override
        public int getIconResId(int index) {
            return R.drawable.selector_goods_banner_indicator;
        }
    }

    /**
     * Created with the no-argument constructor in a field initializer, so it runs on the main
     * thread, where the activity is constructed; it moves the pager to currentItem, the page set
     * by BannerPagerTask.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            vp_banner.setCurrentItem(currentItem);
        }
    };

    /**
     * Built in onCreate; mOptions serves the recommend slots and the two share sets serve the
     * share slots.
     */
    private DisplayImageOptions mOptions = null;
    private DisplayImageOptions mOptionsShare1 = null;
    private DisplayImageOptions mOptionsShare2 = null;
    /**
     * Period in seconds of the latest-list reload, and the value from which an item's countdown
     * time is subtracted to get its timer's starting amount.
     */
    private static final int MAX_WAIT_TIME = 120;
    /**
     * Starts true, so results arriving before the first onResume can still start the periodic
     * reload.
     */
    private boolean isActive = true;

    /**
     * Runs on the banner executor thread. It only computes the next page index from the pager's
     * current item and posts to bannerHandler, so the page change itself happens on the main
     * thread. Example: on page 2, currentItem becomes 3 and the handler calls setCurrentItem(3).
     */
    private class BannerPagerTask implements Runnable {
        int size;

        public BannerPagerTask(int size) {
            this.size = size;
        }

        @Override
        public void run() {
            currentItem = vp_banner.getCurrentItem() + 1;
            bannerHandler.obtainMessage().sendToTarget();
        }
    }

    /**
     * Binds the latest-items grid from the activity's mLastKnowns list. Items still counting down
     * get a running CountDownMillion timer, kept in mThreads by goods cycle id so repeated binds
     * replace a timer rather than add one; the activity stops them all through destroyThread.
     */
    private class LastKnownAdapter extends BaseAdapter{
        private List<IndexLastKnown> mLocalLastKnowns = null;
        DisplayImageOptions mOptions = null;
        /**
         * Keys are goods cycle ids; values are the timer currently writing into that item's third
         * text row.
         */
        private SparseArray<CountDownMillion> mThreads = new SparseArray<>(2);
        private Context context;
        public LastKnownAdapter(Context context, List<IndexLastKnown> mLastKnowns) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            mLocalLastKnowns = mLastKnowns;
            mOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.cloudshop_image_none_square)
                    .showImageForEmptyUri(R.drawable.cloudshop_image_none_square)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }

        private LayoutInflater mInflater;

        @Override
        public int getCount() {
            return mLocalLastKnowns.size();
        }

        @Override
        public Object getItem(int position) {
            return mLocalLastKnowns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through the ViewHolder stored as the tag. Position 0 is not bound while
         * gv_coming reports isOnMeasure, so no countdown starts for it during that pass; other
         * positions always bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.item_lastknown_grid, null);
                mHolder.init(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            if (position == 0) {
                if (!gv_coming.isOnMeasure()) {
                    updateVal(mHolder, mLocalLastKnowns.get(position), position);
                }
            } else {
                updateVal(mHolder, mLocalLastKnowns.get(position), position);
            }
            return convertView;
        }

        /**
         * Counting-down items show the goods name and the timer in the third row and hide the
         * second row; other items show the winner and goods names and hide the third row. Border
         * style follows the index: 0 takes up-left, 1 up-right, then even indexes low-left and odd
         * ones low-right, e.g. 2 and 4 low-left, 3 and 5 low-right. Red borders mark counting-down
         * items and gray the rest.
         */
        private void updateVal(ViewHolder mHolder, IndexLastKnown mKnown, int index){
            if(mKnown.isCountDown()){
                mHolder.tv_row1.setText(mKnown.getGoodsName());
                startCountDown(mKnown, mHolder);
                mHolder.tv_row1.setTextColor(context.getResources().getColor(
                        R.color.common_minor_title_gray));
                mHolder.tv_row3.setTextColor(
                        Color.parseColor("#ff6000"));
                mHolder.tv_row2.setVisibility(View.GONE);
                mHolder.tv_row3.setVisibility(View.VISIBLE);
                if (index == 0) {
                    mHolder.layout_container
                            .setBackgroundResource(R.drawable.shape_coming_redborder_upleft);
                } else if (index == 1) {
                    mHolder.layout_container
                            .setBackgroundResource(R.drawable.shape_coming_redborder_upright);
                } else if (index % 2 == 0) {
                    mHolder.layout_container
                            .setBackgroundResource(R.drawable.shape_coming_redborder_lowleft);
                } else {
                    mHolder.layout_container
                            .setBackgroundResource(R.drawable.shape_coming_redborder_lowright);
                }
            }else{
                mHolder.tv_row1.setText(mKnown.getWinnerName());
                mHolder.tv_row2.setText(mKnown.getGoodsName());
                mHolder.tv_row2.setVisibility(View.VISIBLE);
                mHolder.tv_row1.setTextColor(Color.parseColor("#2a75f2"));
                mHolder.tv_row2.setTextColor(context.getResources().getColor(
                        R.color.common_minor_summary_gray));
                mHolder.tv_row3.setVisibility(View.GONE);
                if (index == 0) {
                    mHolder.layout_container
                            .setBackgroundResource(R.drawable.shape_coming_grayborder_upleft);
                } else if (index == 1) {
                    mHolder.layout_container
                            .setBackgroundResource(R.drawable.shape_coming_grayborder_upright);
                } else if (index % 2 == 0) {
                    mHolder.layout_container
                            .setBackgroundResource(R.drawable.shape_coming_grayborder_lowleft);
                } else {
                    mHolder.layout_container
                            .setBackgroundResource(R.drawable.shape_coming_grayborder_lowright);
                }
            }
            // The thumbnail loads in both states.
            ImageLoader.getInstance().displayImage(mKnown.getGoodsThumb(),
                    mHolder.iv_photo, mOptions);
        }

        /**
         * Any timer already stored for this cycle id is stopped first, since getView can bind the
         * same item many times and two timers would otherwise run for it. The starting amount is
         * MAX_WAIT_TIME minus the item's countdown time, e.g. a countdown time of 30 gives 90.
         */
        private void startCountDown(final IndexLastKnown mKnown,
                                    ViewHolder mHolder) {
            CountDownMillion mCountDown = mThreads.get(mKnown.getGoodsCycleId());
            if (mCountDown != null) {
                mCountDown.stopThread();
            }
            mCountDown = new CountDownMillion(
                    mHolder.tv_row3,
                    (long) (MAX_WAIT_TIME - mKnown.getCountDownTime()),
                    new CountDownMillion.CountOverCallback() {
                        @Override
                        public void doOverCallback() {
                            // When the countdown ends, the lucky number is opened first and then
                            // the latest list is reloaded so the item can leave the countdown
                            // state. If the open request throws, the error only reaches the log
                            // and the reload still runs.
                            try {
                                CloudShopBusiness
                                        .requestOpenLucyNumbe(
                                                mKnown.getGoodsCycleId() + "",
                                                mKnown.getGoodsId() + "");
                            } catch (AppException e) {
                                e.printStackTrace();
                            }
                            requestIndexLast();
                        }
                    });
            // Stored under the same key, so the next bind or destroyThread can stop it.
            mThreads.put(mKnown.getGoodsCycleId(), mCountDown);
            mCountDown.start();
        }

        /**
         * Stops every stored timer and empties the map; updateComing and onDestroy call it before
         * the list is rebound or the activity goes away.
         */
        public void destroyThread() {
            int len = mThreads.size();
            for (int i = 0; i < len; i++) {
                CountDownMillion o = mThreads.valueAt(i);
                if (o != null) {
                    o.stopThread();
                }
            }
            mThreads.clear();
        }

        /**
         * Reports whether any item in the list is counting down by scanning the items, not the
         * timer map; an empty or null list gives false.
         */
        public boolean hasThreads() {
            if (mLocalLastKnowns == null || mLocalLastKnowns.isEmpty()) {
                return false;
            }
            for (IndexLastKnown o : mLocalLastKnowns) {
                if (o.isCountDown()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Holds the row's views, found once at inflation, so reused rows skip the lookups.
         */
        private class ViewHolder {
            ViewGroup layout_container;
            TextView tv_row1, tv_row2, tv_row3;
            ImageView iv_photo;

            void init(View v) {
                layout_container = (ViewGroup) v
                        .findViewById(R.id.layout_container);
                tv_row1 = (TextView) v.findViewById(R.id.tv_row1);
                tv_row2 = (TextView) v.findViewById(R.id.tv_row2);
                tv_row3 = (TextView) v.findViewById(R.id.tv_row3);
                iv_photo = (ImageView) v.findViewById(R.id.iv_photo);
            }
        }
    }

    /**
     * Stops the remaining countdown timers and the periodic reload; the banner executor was
     * already shut down in onPause and onStop.
     */
    @Override
    protected void onDestroy() {
        mKnownAdapter.destroyThread();
        stopRefreshLastIndex();
        super.onDestroy();
    }

    /**
     * Runs both requests on a fresh HandlerThread. The posted runnable quits its own looper after
     * the requests, so each thread ends after one refresh; results reach the UI through
     * mDefaultHandler.
     */
    @Override
    public void onRefresh() {
        Runnable r = new Runnable(){
            @Override
            public void run() {
                requestIndexLast();
                requestIndex();
                Looper.myLooper().quit();
            }
        };
        HandlerThread t = new HandlerThread("requestDatas");
        t.start();
        Handler mHandler = new Handler(t.getLooper());
        mHandler.post(r);
    }

    private ScheduledExecutorService scheduleRequest;

    /**
     * Replaces any previous reload executor; the first reload comes MAX_WAIT_TIME seconds after
     * start, then one every MAX_WAIT_TIME seconds.
     */
    private void startRefreshLastIndex() {
        if (scheduleRequest != null) {
            scheduleRequest.shutdown();
        }
        scheduleRequest = Executors.newSingleThreadScheduledExecutor();
        scheduleRequest.scheduleAtFixedRate(new RequestLastTask(),
                MAX_WAIT_TIME, MAX_WAIT_TIME, TimeUnit.SECONDS);
        LogUtils.leidd("start refresh");
    }

    /**
     * Runs on the reload executor thread and only calls requestIndexLast.
     */
    private class RequestLastTask implements Runnable {
        @Override
        public void run() {
            requestIndexLast();
        }
    }

    /**
     * Shutdown leaves the field set, so startRefreshLastIndex must create a new executor to
     * restart.
     */
    private void stopRefreshLastIndex() {
        if (scheduleRequest != null) {
            scheduleRequest.shutdown();
        }
        LogUtils.leidd("stop refresh");
    }

    /**
     * Blocking fetch of the latest list; on success its record list goes out as UPDATE_COMING. A
     * null or unsuccessful response posts no message, and an AppException posts REQUEST_ERROR.
     */
    private void requestIndexLast() {
        try {
            CloudLastResponse rsp = CloudShopBusiness
                    .getCloudIndexLast();
            if (rsp != null) {
                if (rsp.isSuccess()) {
                    mDefaultHandler.obtainMessage(UPDATE_COMING,
                            rsp.getRecordList()).sendToTarget();
                } else {
                    rsp.isMsgNull();
                }
            }
        } catch (AppException e) {
            e.printStackTrace();
            mDefaultHandler.obtainMessage(REQUEST_ERROR, e).sendToTarget();
        }
    }

    /**
     * On success it posts four messages in a fixed order: banner, recommend, hot, share. One
     * handler on one looper handles them in that order. An unsuccessful response posts nothing; an
     * AppException posts REQUEST_ERROR.
     */
    private void requestIndex() {
        try {
            CloudIndexResponse rsp = CloudShopBusiness.getCloudIndex();
            if (rsp != null) {
                if (rsp.isSuccess()) {
                    mDefaultHandler.obtainMessage(UPDATE_BANNER,
                            rsp.getBannerList()).sendToTarget();
                    mDefaultHandler.obtainMessage(UPDATE_RECOMMEND,
                            rsp.getRecommendList()).sendToTarget();
                    mDefaultHandler.obtainMessage(UPDATE_HOT,
                            rsp.getHotList()).sendToTarget();
                    mDefaultHandler.obtainMessage(UPDATE_SHARE,
                            rsp.getShareList()).sendToTarget();
                }
            }
        } catch (AppException e) {
            mDefaultHandler.obtainMessage(REQUEST_ERROR, e).sendToTarget();
        }
    }

    /**
     * Bound to the main looper, so the update methods touch views only on the main thread,
     * whichever thread posted. Each message first ends the refresh indicator.
     */
    private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            srl_container.setRefreshing(false, true);
            switch (msg.what) {
                case UPDATE_BANNER:
                    // A null list is passed through; banner, coming and hot then end up empty,
                    // while recommend and share keep what they show.
                    if(msg.obj == null){
                        updateBanner(null);
                    }else{
                        updateBanner((List<IndexBanner>) msg.obj);
                    }
                    break;
                case UPDATE_COMING:
                    if(msg.obj == null){
                        updateComing(null);
                    }else{
                        updateComing((List<IndexLastKnown>) msg.obj);
                    }
                    break;
                case UPDATE_RECOMMEND:
                    if(msg.obj == null){
                        updateRecommend(null);
                    }else{
                        updateRecommend((List<IndexRecommond>) msg.obj);
                    }
                    break;
                case UPDATE_HOT:
                    if(msg.obj == null){
                        updateHot(null);
                    }else{
                        updateHot((List<IndexHot>) msg.obj);
                    }
                    break;
                case UPDATE_SHARE:
                    if(msg.obj == null){
                        updateShare(null);
                    }else{
                        updateShare((List<IndexShare>) msg.obj);
                    }
                    break;
                // An AppException of type 1, 2 or 4 shows a matching toast, and other types show
                // none; any other object, or none, falls through to the generic network toast.
                case REQUEST_ERROR:
                    if (msg.obj != null && msg.obj instanceof AppException) {
                        AppException e = (AppException) msg.obj;
                        switch (e.getType()) {
                            case 1:
                                ToastUtil.showTextToast(mContext, "网络访问异常");
                                break;
                            case 2:
                                ToastUtil.showTextToast(mContext, "服务器异常");
                                break;
                            case 4:
                                ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    ToastUtil.showTextToast(mContext, "网络访问异常");
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Replaces the held intent so onResume reads the flag extra of the newest intent, not the one
     * that first launched the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
