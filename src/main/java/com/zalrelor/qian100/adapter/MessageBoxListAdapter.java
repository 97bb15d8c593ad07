/*
 * Lists message-box entries, each with a goods thumbnail, title, remark, creation time and an
 * unread dot. The constructor builds one set of image options that every row shares. getView fills
 * a recycled or new row through a ViewHolder kept in its tag. It hands the thumbnail url to the
 * shared ImageLoader, which loads the image asynchronously into the row's ImageView.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.cloudshop.entity.MessageBoxListInfo;
import com.zalrelor.qian100.util.StringUtils;

import java.util.List;

/**
 * 消息盒子列表：商品图、标题、说明、时间；IsRead "1" 为已读，其余显示红点。mList must be non-null.
 */
public class MessageBoxListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MessageBoxListInfo> mList;
	private DisplayImageOptions option;

	public MessageBoxListAdapter(Context mContext, List<MessageBoxListInfo> mList) {
		this.mContext = mContext;
		this.mList = mList;
		// The placeholder shows while loading and for an empty url. Images are cached on disk only
		// and decoded as RGB_565 (two bytes a pixel, no alpha). They are scaled down to the target
		// view's size.
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cloudshop_image_none_square)
				.showImageForEmptyUri(R.drawable.cloudshop_image_none_square)
				.cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_messagebox_list, null);
			holder = new ViewHolder();
			holder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.iv_red_dot = (ImageView) convertView.findViewById(R.id.iv_red_dot);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageBoxListInfo info = mList.get(position);
		// Called on every bind, so a recycled ImageView is pointed at the new row's url instead of
		// keeping the old picture.
		ImageLoader.getInstance().displayImage(info.getGoodsThumb(), holder.iv_goods, option);
		holder.tv_title.setText(info.getTitle());
		holder.tv_remark.setText(info.getRemark());
		holder.tv_time.setText(StringUtils.formatStringTime(info.getCreateTime(), "yyyy-MM-dd HH:mm"));
		// MessageBoxActivity sets IsRead to "1" when a row is opened.
		if ("1".equals(info.getIsRead())) {
			holder.iv_red_dot.setVisibility(View.GONE);
		} else {
			// Any value but "1", including null, shows the dot; both states are set because a
			// recycled row keeps its last visibility.
			holder.iv_red_dot.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_goods;
		ImageView iv_red_dot;
		TextView tv_title;
		TextView tv_remark;
		TextView tv_time;
	}
}
