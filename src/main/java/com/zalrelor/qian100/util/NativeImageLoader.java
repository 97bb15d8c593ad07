/*
 * One shared instance serves all callers. loadNativeImage checks the LruCache first; otherwise it
 * queues a decode on a single background thread, posts the result to the main thread, and then
 * caches it. Callers must handle the null return and wait for NativeImageCallBack, which receives
 * null when decoding fails.
 */
package com.zalrelor.qian100.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载器：按控件大小解码本地图片，结果放进内存缓存，在主线程回调。
 */
public class NativeImageLoader {

	private static NativeImageLoader mInstance = new NativeImageLoader();
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * With one thread, decodes run one at a time in the order they are queued.
	 */
	private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(1);

	private NativeImageLoader() {
		// 使用最大可用内存的 1/4 作为缓存
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory / 4;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The size is in kilobytes, the same unit as cacheSize; with a 64 MB maxMemory,
				// cacheSize is 16384 KB.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return mInstance;
	}

	/**
	 * 加载本地图片。缓存里有时直接返回；否则返回 null，在后台按 mPoint 的大小解码后由 mCallBack 在主线程交回。
	 */
	public Bitmap loadNativeImage(final String path, final Point mPoint,
			final NativeImageCallBack mCallBack) {
		Bitmap bitmap = getBitmapFromMemCache(path);
		if (bitmap != null) {
			return bitmap;
		}
		final Handler mHander = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mCallBack.onImageLoader((Bitmap) msg.obj, path);
			}
		};
		mImageThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap mBitmap = decodeThumbBitmapForFile(path,
						mPoint == null ? 0 : mPoint.x, mPoint == null ? 0 : mPoint.y);
				Message msg = mHander.obtainMessage();
				msg.obj = mBitmap;
				// The message goes out before the cache put, so a second request for the same path
				// in that gap decodes again; addBitmapToMemoryCache then keeps the first bitmap.
				mHander.sendMessage(msg);
				if (mBitmap != null) {
					addBitmapToMemoryCache(path, mBitmap);
				}
			}
		});
		return null;
	}

	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * 按目标宽高缩小解码本地图片；宽或高不大于 0 时按原图解码
	 */
	public static Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight; no pixels are decoded.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = computeScale(options, viewWidth, viewHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 按控件大小计算缩放比例
	 */
	private static int computeScale(BitmapFactory.Options options, int viewWidth, int viewHeight) {
		int inSampleSize = 1;
		if (viewWidth <= 0 || viewHeight <= 0) {
			return inSampleSize;
		}
		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;
		if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
			int widthScale = Math.round((float) bitmapWidth / (float) viewWidth);
			int heightScale = Math.round((float) bitmapHeight / (float) viewHeight);
			// Taking the smaller rounded ratio keeps the image at least the view size on the
			// tighter side: 3000x4000 into 300x300 gives ratios of 10 and 13, so 10.
			inSampleSize = widthScale < heightScale ? widthScale : heightScale;
		}
		// Rounding can give 0: 1100x100 into 1000x300 has ratios of 1 and 0. The floor keeps the
		// result at 1.
		return Math.max(inSampleSize, 1);
	}

	/**
	 * 本地图片加载完的回调
	 */
	public interface NativeImageCallBack {
		/**
		 * @param bitmap 解码得到的图片，失败时为 null
		 * @param path 图片的本地路径
		 */
		public void onImageLoader(Bitmap bitmap, String path);
	}
}
