/*
 * Application subclass that sets up app-wide services at startup and keeps groups of open
 * activities so that a whole flow can be closed at once. onCreate hands the application to Utils,
 * sets the analytics session timeout and configures the shared ImageLoader before any screen can
 * load images. ParentActivity subclasses push themselves onto mActivities when created and remove
 * themselves when destroyed, and finishAll closes and empties that stack. Four further lists each
 * gather the activities of one flow, and each exit or finish method calls finish on every member
 * and then empties its list.
 */
package com.zalrelor.qian100;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.Stack;

public class AppContext extends Application {
    private Stack<Activity> mActivities = new Stack<Activity>();
    private LinkedList<Activity> myLoanActivities = new LinkedList<>();
    private LinkedList<Activity> paymentActivities = new LinkedList<>();
    private LinkedList<Activity> resetPwdList = new LinkedList<>();
   private LinkedList<Activity> cloudShopPlayList = new LinkedList<>();
    public static AppContext _instance;

    /**
     * Returns _instance, creating a plain AppContext with new and caching it when the field is
     * still null; later calls return that same object.
     */
    public static AppContext getInstance() {
        if (_instance == null) {
            _instance = new AppContext();
        }
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.getInstance().setContext(this);
        // 1000 * 20 * 3 is 60000 ms, so returning within 60 seconds of leaving continues the same
        // analytics session.
        MobclickAgent.setSessionContinueMillis(1000 * 20 * 3);
        initImageLoader(this);
    }

    public void initImageLoader(Context context) {
        // Images are cached on disk without a size limit in the storage cache directory under
        // MD5-derived file names, kept in memory only through weak references, and decoded as
        // RGB_565 at two bytes per pixel.
        File cacheDir = StorageUtils.getCacheDirectory(context);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        // Loader threads run at priority 5 - 2 = 3, below normal, and queued load tasks are served
        // first in, first out.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new WeakMemoryCache()).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(defaultOptions)
                .diskCache(new UnlimitedDiscCache(cacheDir)).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 退出应用时将所有的activity退出
     */
    public void finishAll() {
        // Every activity is finished in a first pass and only popped afterwards, because popping
        // inside the for-each would change the stack during iteration and throw
        // ConcurrentModificationException.
        for (Activity act : mActivities) {
            if (act != null)
                act.finish();
        }
        while (!mActivities.isEmpty()) {
            Activity activity = mActivities.pop();
            LogUtils.d("activity pop: " + activity);
        }
    }

    /**
     * 将Activity对象加入栈中
     *
     * @param activity 要加入的Activity
     */
    public void addActivity(Activity activity) {
        if (mActivities == null) {
            mActivities = new Stack<Activity>();
        }
        mActivities.add(activity);
    }

    public void popActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            mActivities.remove(activity);
        }
    }

    /**
     * peek throws EmptyStackException when no activity has been added or all have been removed.
     */
    public Activity getTopActivity() {
        return mActivities.peek();
    }
    /**
     * 将该Activity添加到myLoanActivityList
     */
    public void addMyLoanActivityToList(Activity activity) {
        myLoanActivities.add(activity);
    }
    /**
     * 退出
     */
    public void exitMyLoan() {
        // Entries must be non-null, since finish is called without a check; the clear afterwards
        // stops finished activities from being finished again on the next call.
        for (Activity mActivity : myLoanActivities) {
            mActivity.finish();
        }
        myLoanActivities.clear();
    }
    /**
     * 将该Activity添加到cloudShopPlayActivityList
     */
    public void addCloudShopPlayActivityToList(Activity activity) {
        cloudShopPlayList.add(activity);
    }
    /**
     * 退出
     */
    public void exitCloudShopPlay() {
        for (Activity mActivity : cloudShopPlayList) {
            mActivity.finish();
        }
        cloudShopPlayList.clear();
    }
    public void addResetActivity(Activity activity) {
        resetPwdList.add(activity);
    }

    public void addPaymentActivities(Activity activity) {
        paymentActivities.add(activity);
    }

    public void finishPaymentActivity() {
        for (Activity act : paymentActivities) {
            act.finish();
        }
        paymentActivities.clear();
    }

    public void finishResetActivity() {
        for (Activity act : resetPwdList) {
            act.finish();
        }
        resetPwdList.clear();
    }
}
