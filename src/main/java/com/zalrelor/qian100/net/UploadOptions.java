package com.zalrelor.qian100.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传选项类
 */

public class UploadOptions {
	/**
	 * 上传状态接口
	 */
	public interface UploadCallback
	{
		/**
		 * 上传开始
		 * @param storagePath 上传到服务器的路径
		 */
		public void onUploadStarted(String storagePath);
		/**
		 * 上传进行
		 * @param storagePath 上传到服务器的路径
		 * @param progress 进度
		 */
		public void onProgerssChange(String storagePath, float progress);
		/**
		 * 上传结束
		 * @param storagePath 上传到服务器的路径
		 */
		public void onUploadEnded(String storagePath);
	}
	/**
	 * 上传接口默认的空实现
	 */
	public static class UploadCallbackAdapter implements UploadCallback
	{

        /**
         * Every method is empty, so callers can subclass and override only the events they need.
         */
        @Override
        public void onUploadStarted(String storagePath) {
        }

        @Override
        public void onProgerssChange(String storagePath, float progress) {
        }

        @Override
        public void onUploadEnded(String storagePath) {
        }
        
	}
	
	/**
	 * Not read by buildOptions, so it never becomes a request parameter; only getIsCompress
	 * exposes it.
	 */
	private boolean isCompress = false;
	/**
	 * private传递过程中使用，意为是否加水印，传递1加水印，传递0不加水印
	 */
	private int is_water = 0;
	/**
	 * private传递过程中使用，意为是否生成缩略图，传递1生成，传递0不生成
	 */
	private int is_thumb = 0;
	/**
	 * 缩略图宽
	 */
	private int thumb_width = 100;
	/**
	 * 缩略图高
	 */
	private int thumb_height = 100;
	/**
	 *最大上传大小，0代表不做限制
	 */
	private long maxSize = 0;
	/**
	 * 允许上传的文件后缀名
	 */
	private List<String> exts = new ArrayList<String>(0);
	/**
	 * 上传状态的监听回调
	 */
	private UploadCallback mUploadCallback;
	
	public UploadOptions setIsCompress(boolean isCompress)
	{
	    this.isCompress = isCompress;
	    return this;
	}
	
	public boolean getIsCompress()
	{
	    return isCompress;
	}
	
	/**
	 * 上传时是否加水印<br/>
	 * 配置方法:false为不加，true为加
	 * @param is_water
	 * @return
	 */
	public UploadOptions setIs_water(boolean is_water)
	{
		// Stored as 1 or 0 because buildOptions sends the numeric form.
		this.is_water = is_water ? 1 : 0;
		return this;
	}
	/**
	 * 上传时是否生成缩略图<br/>
	 * 配置方法:false为不加，true为加
	 * @param is_thumb
	 * @return
	 */
	public UploadOptions setIs_thumb(boolean is_thumb)
	{
		this.is_thumb = is_thumb ? 1 : 0;
		return this;
	}
	/**
	 * 配置生成缩略图的宽度
	 * @param thumb_width
	 * @return
	 */
	public UploadOptions setThumb_width(int thumb_width)
	{
		this.thumb_width = thumb_width;
		return this;
	}
	/**
	 * 配置生成缩略图的高度
	 * @param thumb_height
	 * @return
	 */
	public UploadOptions setThumb_height(int thumb_height)
	{
		this.thumb_height = thumb_height;
		return this;
	}
	/**
	 * 配置上传文件大小的最大值
	 * @param maxSize
	 * @return
	 */
	public UploadOptions setMaxSize(int maxSize)
	{
		// The int argument is widened into the long field. 0 means no limit, and buildOptions then
		// leaves maxSize out.
		this.maxSize = maxSize;
		return this;
	}
	/**
	 * 添加允许上传的文件后缀名
	 * @param ext
	 * @return
	 */
	public UploadOptions addExts(String ext)
	{
		// Appends as given; duplicates are kept and nothing is normalised.
		exts.add(ext);
		return this;
	}
	/**
	 * 设置回调接口
	 * @param mUploadCallback
	 * @return
	 */
	public UploadOptions setUploadCallback(UploadCallback mUploadCallback)
	{
		// May be null, and getUploadCallback returns it unchanged. Pass an UploadCallbackAdapter
		// if callers should not have to check for null.
		this.mUploadCallback = mUploadCallback;
		return this;
	}
	
	public UploadCallback getUploadCallback()
	{
		return mUploadCallback;
	}
	
	/**
	 * Builds a new map on each call and sends only non-default settings, so default options give
	 * an empty map. Thumbnail size goes out only together with is_thumb. For example,
	 * setIs_thumb(true) alone gives is_thumb=1, thumb_width=100 and thumb_height=100. Allowed
	 * extensions go out comma-separated as exts, e.g. addExts("jpg").addExts("png") gives
	 * exts=jpg,png.
	 */
	public Map<String, String> buildOptions()
	{
		Map<String, String> params = new HashMap<String, String>();
		if (is_water == 1){
			params.put("is_water", new StringBuilder().append(is_water).toString());
		}
		
		if (is_thumb == 1){
			params.put("is_thumb", new StringBuilder().append(is_thumb).toString());
			params.put("thumb_width", new StringBuilder().append(thumb_width).toString());
			params.put("thumb_height", new StringBuilder().append(thumb_height).toString());
		}
		
		if (maxSize != 0) {
			params.put("maxSize", new StringBuilder().append(maxSize).toString());
		}

		if (!exts.isEmpty()) {
			params.put("exts", TextUtils.join(",", exts));
		}
		return params;
	}
	
	/**
	 * Returns a new instance each time, so chained setters never change another caller's options.
	 */
	public static UploadOptions createDefaultOptions()
	{
		return new UploadOptions();
	}
}
