package com.zalrelor.qian100.entity;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通用的ViewHolder：一行的根View与其子View的缓存，放在根View的tag中。
 * A recycled row is reused only when it was inflated from the same layout, so adapters that mix
 * layouts (CommonAdapter with a LayoutIdProvider, group and child rows) get the right one.
 */
public class CommonViewHolder {

	private final SparseArray<View> mViews;
	private final View mConvertView;
	private final int mLayoutId;

	private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
		mViews = new SparseArray<View>();
		mLayoutId = layoutId;
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * 取得一行的ViewHolder：convertView为空或不是同一布局时新建。position is not needed to build
	 * the row; it is part of the adapters' call.
	 */
	public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
		if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
			CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
			if (holder.mLayoutId == layoutId) {
				return holder;
			}
		}
		return new CommonViewHolder(context, parent, layoutId);
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 通过id取得子View，找到后缓存
	 */
	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	public void setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
	}

	public void setImageByUrl(int viewId, String url, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId), options);
	}

	public void setVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
	}

	public void setBackGroundResource(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
	}
}
