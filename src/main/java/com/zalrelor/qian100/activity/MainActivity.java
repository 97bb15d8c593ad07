/*
 * Hosts the app's main screen: a four-page ViewPager kept in step with a TabHost strip, inside a
 * sliding pane whose side menu scales as it opens. onCreate may start a background funds refresh,
 * then builds the views, then runs an update check when no check time is stored or the stored one
 * is more than a day old. onResume restores the tab saved under "tab_pos". When logged in, it also
 * refreshes the stored head image and may offer gesture-password setup. Tab and page changes drive
 * each other through TabHostListener and ViewPagerListener, and side-menu rows route through
 * onClick to other screens, cache clearing or a manual update check.
 */
package com.zalrelor.qian100.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;
import com.zalrelor.qian100.AppContext;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.ClauseActivity;
import com.zalrelor.qian100.activity.user.AboutActivity;
import com.zalrelor.qian100.activity.user.FeedbackActivity;
import com.zalrelor.qian100.activity.user.GuideGesturePwdActivity;
import com.zalrelor.qian100.activity.user.HelpCenterActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.constant.ShareKey;
import com.zalrelor.qian100.database.dao.UserInfoDao;
import com.zalrelor.qian100.database.entity.UserDBInfo;
import com.zalrelor.qian100.database.entity.UserHeadInfo;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.util.BitmapUtil;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.PagerEnabledSlidingPaneLayout;
import com.zalrelor.widget.SlidingPaneLayout;
import com.zalrelor.widget.lockpattern.LockPatternUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Suppresses deprecation warnings for the View-based PagerAdapter methods and
 * setOnPageChangeListener used below.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ParentActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    // 侧滑菜单颜色
    private static final int SLIDER_FADE_COLOR = 211613;
    private TabHost mTabHost;
    private FragmentManager mFragmentManager;

    private int[] mImageViewArray = new int[]{R.drawable.tab_home_selector, R.drawable.tab_invest_selector,
            R.drawable.tab_activities_selector, R.drawable.tab_user_selector};

    /**
     * Tab labels, indexed in step with mImageViewArray. initView reads entries 0 to views.size()-1
     * from both arrays, so each must have at least as many entries as there are pages (four).
     */
    private String mTextStringArray[] = new String[]{"首页", "产品", "发现", "我"};
    private ViewPager vp_fragment;
    private ArrayList<View> views = new ArrayList<>();

    /**
     * Time of the last back press that showed the exit toast; the starting value of 0 makes the
     * first press always show the toast.
     */
    private long exitTime = 0;

    //自定义侧滑菜单
    private LinearLayout llayout_aboutus;
    private LinearLayout llayout_helpcenter;
    private LinearLayout llayout_feedback;

    //小红点
    private ImageView iv_red_dot;

    //清理缓存
    private TextView tv_cachesize;
    private LinearLayout llayout_clearcache;

    //检测更新
    private LinearLayout llayout_update;

    //服务条款
    private LinearLayout llayout_service_msg;

    //SlidingPaneLayout
    private PagerEnabledSlidingPaneLayout spl_main;

    /**
     * Request code checked in onActivityResult; it is not compared with the result code.
     */
    private static final int RESULT_LOGIN = 2;
    /**
     * Tab index last read from "tab_pos" in onResume, or set to 3 after a successful login;
     * onActivityResult falls back to it when login does not succeed.
     */
    private int position = 0;
    private static final String CHECK_VERSION_TIPS = "正在检查新版本...";
    private LockPatternUtils utils;
    /**
     * Holds the "fragid" intent extra. When it is 1 and the user is logged in, onResume switches
     * the pager to page 1 once, then sets it to -1 so later resumes keep the saved tab.
     */
    private int id;

    /**
     * Set only in launch mode 1; otherwise it stays null.
     */
    private Handler mFundHandler = null;

    /**
     * 86,400,000 ms, the minimum gap between automatic update checks in onCreate.
     */
    private static final long ONEDAY = 24 * 60 * 60 * 1000l;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化推送
        PushManager.getInstance().initialize(getApplicationContext());
        Intent intent = getIntent();
        // Mode 1 marks the login flag in preferences and starts a background funds refresh; any
        // other value skips both.
        int mode = intent.getIntExtra("LAUNCH_APP_MODE", 0);
        id = intent.getIntExtra("fragid", -1);
        switch (mode) {
            case 1:
                SharedPreferencesUtil.getInstance(mContext).setSharedString(ShareKey.MONEY_HUNDRED_ISLOGIN, "1");
                // 最多尝试5次更新资金信息
                Runnable updateThread = new Runnable() {
                    @Override
                    public void run() {
                        // Up to five immediate attempts, with no delay between them. If the third
                        // call succeeds, i is 3 at the break, so the failure log below is skipped;
                        // only five failed calls leave i at 0.
                        int i = 5;
                        for (; i != 0; i--) {
                            if (FundsHandler.getInstance().updateFunds(true)) {
                                LogUtils.d(TAG, "update funds successful---===>>");
                                mFundHandler.removeCallbacks(this);
                                break;
                            }
                        }
                        if (i == 0) {
                            LogUtils.e(TAG, "update funds failed---===>>>");
                            mFundHandler.removeCallbacks(this);
                        }
                    }
                };
                // Runs the retry loop on its own looper thread so the updateFunds calls stay off
                // the main thread. The thread stays alive after the runnable ends, until onDestroy
                // quits the looper.
                HandlerThread updateDataThread = new HandlerThread("updateData");
                updateDataThread.start();
                mFundHandler = new Handler(updateDataThread.getLooper());
                mFundHandler.post(updateThread);
                break;
            default:
                break;
        }
        // The layout must be set before initView looks up views and fragments, and utils must
        // exist before onResume checks for a saved pattern.
        setContentView(R.layout.activity_main);
        utils = new LockPatternUtils(mContext);
        initView(intent);
        // A stored time of 0 triggers a check; otherwise a check runs only when more than ONEDAY
        // has passed. For example, stored 1,000,000 and now 87,400,001: 1,000,000 + 86,400,000 =
        // 87,400,000 is less than now, so it checks.
        long last_update_time = SharedPreferencesUtil.getInstance(mContext).getSharedLong("LAST_UPDATE_TIME");
        if (last_update_time == 0) {
            updateAPP();
        } else {
            if (last_update_time + ONEDAY < System.currentTimeMillis()) {
                updateAPP();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the tab saved by TabHostListener. Tab 3 is selected only when logged in; other
        // tabs are restored either way.
        position = SharedPreferencesUtil.getInstance(mContext).getSharedInt("tab_pos");
        if (position != 3) {
            mTabHost.setCurrentTab(position);
            vp_fragment.setCurrentItem(position);
        }
        if (Provider.getInstance().isLogin()) {


            if (position == 3) {
                mTabHost.setCurrentTab(position);
                vp_fragment.setCurrentItem(position);
            }
            if (id == 1) {
                vp_fragment.setCurrentItem(1);
                id = -1;
            }
            UserInfoDao dao = UserInfoDao.getInstance(mContext);
            //获取缓存用户信息
            UserDBInfo userData = Provider.getInstance().getUser();
            //数据库中是否存在用户头像信息
            if (dao.isExistHead(userData.getUserId())) {

                UserHeadInfo userHead = dao.getUserHead(userData.getUserId());
                if (!userHead.getPhotoUrl().equals(userData.getPhoto())) {
                    UserInfoHeadTask task = new UserInfoHeadTask(MainActivity.this);
                    task.execute(false);
                }
            } else {
                UserInfoHeadTask task = new UserInfoHeadTask(MainActivity.this);
                task.execute(true);
            }
            // The flag is set before the dialog is shown, so the prompt appears at most once
            // whichever button is chosen. It only appears when no gesture pattern is saved.
            if (!SharedPreferencesUtil.getInstance(mContext).getSharedBoolean("NOT_FIRST_LOGIN")) {
                if (!utils.savedPatternExists()) {
                    SharedPreferencesUtil.getInstance(mContext).setSharedBoolean("NOT_FIRST_LOGIN", true);
                    CommonDialog.Builder dialog = new CommonDialog.Builder(this);
                    dialog.setMessage("\u8bbe\u7f6e\u624b\u52bf\u5bc6\u7801\u8ba9\u4f60\u7684\u94b1\u4e00\u767e\u8d26\u6237\u66f4\u52a0\u5b89\u5168\uff0c\u53d6\u6d88\u8bbe\u7f6e\u53ef\u5728\u5b89\u5168\u4e2d\u5fc3\u91cc\u627e\u5230\u624b\u52bf\u5bc6\u7801\u8bbe\u7f6e\u9009\u9879");
                    dialog.setTitle("\u8bbe\u7f6e\u624b\u52bf\u5bc6\u7801");
                    dialog.setPositiveButton("以后再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog.setNegativeButton("马上设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent gesIntent = new Intent(mContext, GuideGesturePwdActivity.class);
                            startActivity(gesIntent);
                        }
                    });
                    CommonDialog welDialog = dialog.create();
                    // Neither back nor an outside touch closes it, so the user must pick a button.
                    // The positive 以后再说 button's listener is empty; the negative one opens
                    // GuideGesturePwdActivity.
                    welDialog.setCancelable(false);
                    welDialog.setCanceledOnTouchOutside(false);
                    welDialog.show();
                }
            }
        } else {//退出登录时，返回首页
            // Logged out: tab 3 is replaced by tab 0, and the saved position is reset to 0 so the
            // next resume also starts on the home tab.
            if (position != 3) {
                mTabHost.setCurrentTab(position);
                vp_fragment.setCurrentItem(position);
            } else {
                mTabHost.setCurrentTab(0);
                vp_fragment.setCurrentItem(0);
                SharedPreferencesUtil.getInstance(mContext).setSharedInt("tab_pos", 0);
            }
        }
    }

    /**
     * Downloads the current user's photo into bytes and stores it in the user database; the
     * Boolean argument picks insert (true) or update (false).
     */
    private class UserInfoHeadTask extends WeakCommandTask<Boolean, Void, Void, Context> {
        public UserInfoHeadTask(Context target) {
            super(target);
        }

        @Override
        protected Void doInBackground(Context target, Boolean... params) {
            try {
                Boolean isAdd = params[0];
                // Reads the photo URL from Provider when the task runs, not the value onResume
                // compared.
                ByteArrayOutputStream bao = BitmapUtil.getInstance().BitmapToByteArrayOutputStream(Provider.getInstance().getUser().getPhoto(), mContext);
                // An empty stream only logs and leaves the database untouched. Any exception is
                // printed and swallowed, so the task always returns null.
                if (bao.size() > 0) {
                    if (isAdd) {
                        LogUtils.zouyb("首页增加头像信息");
                        UserInfoDao.getInstance(mContext).executeAddUserHead(Provider.getInstance().getUser(), bao.toByteArray());
                    } else {
                        LogUtils.zouyb("首页修改头像信息");
                        UserInfoDao.getInstance(mContext).executeUpdateUserHead(Provider.getInstance().getUser(), bao.toByteArray());
                    }
                } else {
                    LogUtils.zouyb("获取不到用户头像信息");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @SuppressLint("InflateParams")
    private void initView(Intent intent) {
        iv_red_dot = ((ImageView) findViewById(R.id.iv_red_dot));

        spl_main = (PagerEnabledSlidingPaneLayout) findViewById(R.id.spl_main);
        spl_main.setSliderFadeColor(SLIDER_FADE_COLOR);
        // Starts with the menu closed and hooks up the scaling animation before any slide can
        // happen.
        spl_main.closePane();
        bindSplAnimation();

        // Tab to show on launch; 0 when the extra is absent.
        int showIndex = intent.getIntExtra("CURRENT_TAB_INDEX", 0);
        //实现Fragment
        vp_fragment = (ViewPager) findViewById(R.id.vp_fragment);
        mTabHost = (TabHost) findViewById(R.id.th_main);
        mFragmentManager = getSupportFragmentManager();
        views = new ArrayList<>();
        // Pages are the views of the four fragments declared in the layout, so setContentView must
        // have created those fragments. Their order here defines page and tab indices 0 to 3.
        views.add(mFragmentManager.findFragmentById(R.id.fm_home).getView());
        views.add(mFragmentManager.findFragmentById(R.id.fm_post).getView());
        views.add(mFragmentManager.findFragmentById(R.id.fm_activities).getView());
        views.add(mFragmentManager.findFragmentById(R.id.fm_user).getView());
        mTabHost.setup();
        // Each tab needs content, but the pager shows the real pages, so every tab gets an empty
        // placeholder view.
        TabHost.TabContentFactory factory = new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(mContext);
            }
        };

        // One tab per page, with icon and label taken from the arrays at the same index; the label
        // also serves as the tab tag.
        for (int i = 0; i < views.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_tab, null);
            ImageView iv_tab = (ImageView) view.findViewById(R.id.iv_tab);
            iv_tab.setImageResource(mImageViewArray[i]);
            TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
            tv_tab.setText(getTabItemText(i));
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getTabItemText(i));
            tabSpec.setIndicator(view);
            tabSpec.setContent(factory);
            mTabHost.addTab(tabSpec);
        }
        mTabHost.setCurrentTab(showIndex);
        vp_fragment.setCurrentItem(showIndex);
        // A limit of 4 covers the three neighbours of any page among four, so no page view is
        // removed from the pager while switching.
        vp_fragment.setOffscreenPageLimit(4);
        vp_fragment.setAdapter(new ViewPagerAdapter());
        // Listeners are attached after the initial selection, so the launch tab is not written to
        // "tab_pos" here.
        vp_fragment.setOnPageChangeListener(new ViewPagerListener());
        mTabHost.setOnTabChangedListener(new TabHostListener());
        //侧滑菜单，布局引入
        llayout_aboutus = (LinearLayout) findViewById(R.id.llayout_aboutus);
        llayout_aboutus.setOnClickListener(this);

        llayout_helpcenter = (LinearLayout) findViewById(R.id.llayout_helpcenter);
        llayout_helpcenter.setOnClickListener(this);

        llayout_feedback = (LinearLayout) findViewById(R.id.llayout_feedback);
        llayout_feedback.setOnClickListener(this);

        llayout_clearcache = (LinearLayout) findViewById(R.id.llayout_clearcache);
        tv_cachesize = (TextView) findViewById(R.id.tv_cachesize);
        llayout_clearcache.setOnClickListener(this);

        llayout_update = (LinearLayout) findViewById(R.id.llayout_update);
        llayout_update.setOnClickListener(this);

        llayout_service_msg = (LinearLayout) findViewById(R.id.llayout_service_msg);
        llayout_service_msg.setOnClickListener(this);
    }

    public void getCacheSize() {
    }

    /**
     * 绑定动画效果
     */
    private void bindSplAnimation() {
        spl_main.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Worked through: at offset 0.5, scale is 0.5, the content shrinks to 0.9, the
                // menu scales to 0.85 and its alpha is 0.8. At 0 the content is full size and the
                // menu is 0.7 at alpha 0.6; at 1 the content is 0.8 and the menu is full size and
                // opaque.
                View mContent = panel;
                View mMenu = spl_main.getChildAt(0);
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;
                float leftScale = 1 - 0.3f * scale;
                ViewHelper.setScaleX(mMenu, leftScale);
                ViewHelper.setScaleY(mMenu, leftScale);
                ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
                // Scaling around the content's left edge, half way down, keeps it pinned to the
                // menu side while it shrinks.
                ViewHelper.setPivotX(mContent, 0);
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, rightScale);
                ViewHelper.setScaleY(mContent, rightScale);
            }

            @Override
            public void onPanelOpened(View panel) {
            }

            @Override
            public void onPanelClosed(View panel) {
            }
        });
    }


    /**
     * 更新APP
     */
    private void updateAPP() {
        ///开启调试
        UpdateConfig.setDebug(true);
        ///关闭自动弹窗，根据检查更新回调的结果自行处理
        UmengUpdateAgent.setUpdateAutoPopup(false);
        ///不限于Wifi下检查
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // Automatic check. Only an available update gives visible feedback, the red dot plus the
        // update dialog; the no-update, no-Wi-Fi and timeout statuses are only logged.
        UmengUpdateListener listener = new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        iv_red_dot.setVisibility(View.VISIBLE);
                        UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
                        break;
                    case 1: // has no update
                        LogUtils.drayge("没有更新");
                        break;
                    case 2: // none wifi
                        LogUtils.drayge("没有wifi连接， 只在wifi下更新");
                        break;
                    case 3: // time out
                        LogUtils.drayge("超时");
                        break;
                    default:
                        break;
                }
            }
        };

        // Listeners are registered before update(this) starts the check, so the check's result
        // reaches them.
        UmengUpdateAgent.setUpdateListener(listener);

        // Download events are only logged; progress is reported as a percentage.
        UmengDownloadListener downloadListener = new UmengDownloadListener() {
            @Override
            public void OnDownloadStart() {
            }

            @Override
            public void OnDownloadUpdate(int progress) {
                LogUtils.drayge("download progress : " + progress + "%");
            }

            @Override
            public void OnDownloadEnd(int result, String file) {
                LogUtils.drayge("download file path : " + file);
                switch (result) {
                    case 0: // download fail
                        LogUtils.drayge("下载失败");
                        break;

                    case 1: // download successfully
                        LogUtils.drayge("下载成功");
                        break;
                    default:
                        break;
                }
            }
        };

        ///设置下载监听器
        UmengUpdateAgent.setDownloadListener(downloadListener);

        ///检查更新
        UmengUpdateAgent.update(this);
    }

    /**
     * 切换左右侧滑
     */
    public void switchSlider() {
        if (spl_main.isOpen()) {
            spl_main.closePane();
        } else {
            spl_main.openPane();
        }

    }

    private String getTabItemText(int index) {
        return mTextStringArray[index];
    }

    /**
     * Called from ViewPagerListener when a page is swiped in. Descendant focus is blocked during
     * the switch so the tab indicators cannot take focus, then the earlier setting is restored.
     * The tab change fires TabHostListener, which saves the index and sets the same pager item.
     */
    private void tabChange(int index) {
        TabWidget tabWidget = mTabHost.getTabWidget();
        int oldFocusability = tabWidget.getDescendantFocusability();
        tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mTabHost.setCurrentTab(index);
        tabWidget.setDescendantFocusability(oldFocusability);
    }

    /**
     * Changes only the tab; TabHostListener then moves the pager and saves the index.
     */
    public void setCurrentTab(int val) {
        mTabHost.setCurrentTab(val);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // A first back press, or one more than 2000 ms after the last toast, shows the toast and
        // records its time. A second press within 2000 ms closes all activities and clears the
        // login flag and saved tab; presses at 10,000 and 11,500 ms are 1,500 apart, so the second
        // exits. Key repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.showTextToast(mContext, "再按一次退出" + getString(R.string.app_name));
                exitTime = System.currentTimeMillis();
            } else {
                AppContext.getInstance().finishAll();
                Provider.loginFlag = "";
                SharedPreferencesUtil.getInstance(mContext).removeSharedKey("tab_pos");
                SharedPreferencesUtil.getInstance(mContext).removeSharedKey(ShareKey.MONEY_HUNDRED_ISLOGIN);
            }
            // A non-repeat back press is always consumed here, so the default back handling never
            // runs for it.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        // Parent handling runs first, then the side-menu rows are matched by id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llayout_helpcenter:
                startActivity(new Intent(mContext, HelpCenterActivity.class));
                break;
            case R.id.llayout_clearcache:
                clearCacheDialog();
                break;
            case R.id.llayout_service_msg:
                // The terms screen receives its title and code 0 as extras.
                Intent intent = new Intent(mContext, ClauseActivity.class);
                intent.putExtra("WEBVIEW_TITLE", "服务条款");
                intent.putExtra("WEBVIEW_CODE", 0);
                startActivity(intent);
                break;
            case R.id.llayout_update:
                checkUpdate();
                break;
            case R.id.llayout_aboutus:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.llayout_feedback:
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // After the login screen returns, a logged-in user lands on tab 3; otherwise the tab
            // shown before is restored.
            case RESULT_LOGIN:
                if (Provider.getInstance().isLogin()) {
                    position = 3;
                    mTabHost.setCurrentTab(3);
                    vp_fragment.setCurrentItem(3);
                } else {
                    mTabHost.setCurrentTab(position);
                    vp_fragment.setCurrentItem(position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 清空缓存的弹框
     */
    public void clearCacheDialog() {
        CommonDialog.Builder dialog = new CommonDialog.Builder(this);
        dialog.setTitle("清除缓存");
        dialog.setMessage("确定清除应用缓存吗？");
        // The negative button, labelled 确定, does the clearing: the image loader's disk and memory
        // caches and the WebView cache. The positive button's listener is empty.
        dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                Utils.getInstance().clearWebViewCache();
                ToastUtil.showTextToast(mContext, "清理完毕");
            }
        });
        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.create().show();
    }

    /**
     * 检测更新
     */
    @SuppressWarnings("static-access")
    private void checkUpdate() {
        // Manual check. A loading dialog is shown, and the result callback dismisses it first.
        // Unlike updateAPP, it tells the user when no update exists and starts the check with
        // forceUpdate.
        loading(CHECK_VERSION_TIPS);
        UpdateConfig.setDebug(true);
        ///关闭自动弹窗，根据检查更新回调的结果自行处理
        UmengUpdateAgent.setUpdateAutoPopup(false);
        ///不限于Wifi下检查
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateListener listener = new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                destroyDialog();
                switch (updateStatus) {
                    case 0: // has update
                        iv_red_dot.setVisibility(View.VISIBLE);
                        UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
                        break;
                    case 1: // has no update
                        CommonDialog.Builder builder = new CommonDialog.Builder(MainActivity.this);
                        builder.setMessage("已经是最新版本了，请放心使用");
                        builder.setTitle("提示");
                        builder.setCloseButton(false);
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        CommonDialog lsDialog = builder.create();
                        lsDialog.show();
                        LogUtils.drayge("没有更新");
                        break;
                    case 2: // none wifi
                        LogUtils.drayge("没有wifi连接， 只在wifi下更新");
                        break;
                    case 3: // time out
                        LogUtils.drayge("超时");
                        break;
                    default:
                        break;
                }
            }
        };

        UmengUpdateAgent.setUpdateListener(listener);

        UmengDownloadListener downloadListener = new UmengDownloadListener() {
            @Override
            public void OnDownloadStart() {
            }

            @Override
            public void OnDownloadUpdate(int progress) {
                LogUtils.drayge("download progress : " + progress + "%");
            }

            @Override
            public void OnDownloadEnd(int result, String file) {
                LogUtils.drayge("download file path : " + file);
                switch (result) {
                    case 0: // download fail
                        LogUtils.drayge("下载失败");
                        break;

                    case 1: // download successfully
                        LogUtils.drayge("下载成功");
                        break;
                    default:
                        break;
                }
            }
        };

        ///设置下载监听器
        UmengUpdateAgent.setDownloadListener(downloadListener);

        ///强制检查更新
        UmengUpdateAgent.forceUpdate(mContext);
    }

    @Override
    protected void onDestroy() {
        // Stops the funds thread's looper before the activity goes away; a runnable already
        // running still finishes, and no further messages are processed.
        if (mFundHandler != null) {
            mFundHandler.getLooper().quit();
        }
        super.onDestroy();
    }

    /**
     * Empty and without a call to super, so no view or fragment state is put into the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Every tab change, from a tap or from tabChange, saves the index under "tab_pos" for onResume
     * and moves the pager to match.
     */
    private class TabHostListener implements TabHost.OnTabChangeListener {
        @Override
        public void onTabChanged(String tabId) {
            // This local shadows the activity's position field, which is left unchanged.
            int position = mTabHost.getCurrentTab();
            SharedPreferencesUtil.getInstance(mContext).setSharedInt("tab_pos", position);
            vp_fragment.setCurrentItem(position);
        }
    }

    class ViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            tabChange(position);
        }

    }

    /**
     * Serves the prebuilt fragment views by index instead of creating pages; each page's key
     * object is the view itself.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the same view it added.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ViewPager pViewPager = ((ViewPager) container);
            // The view is removed from the pager but kept in the list, so it can be added back
            // when the page returns.
            pViewPager.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.addView(views.get(position));
            return views.get(position);
        }
    }
}
