/*
 * Lists the purchase records of a cloud-shop item, each row showing the buyer's avatar, name,
 * location, time and how many shares they bought. getView inflates a row once and keeps its
 * children in a ViewHolder, and each bind reloads the avatar through the shared ImageLoader with
 * options built in the constructor. The share count is drawn by a MultiColorTextView as three
 * segments so the number alone is colored red.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.cloudshop.entity.CurrentCloudshopListInfo;
import com.zalrelor.qian100.widget.CircleImageView;
import com.zalrelor.widget.MultiColorTextView;

import java.util.List;

public class CurrentCloudshopRecordAdapter extends BaseAdapter {

    private int red, black;
    private List<CurrentCloudshopListInfo> mList;
    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions option;

    public CurrentCloudshopRecordAdapter(Context context,
                                         List<CurrentCloudshopListInfo> list) {
        mContext = context;
        // The list is not checked for null, so the caller must pass one; getCount calls size on it
        // directly.
        mList = list;
        mImageLoader = ImageLoader.getInstance();
        // Avatar options: the default head image while loading and for an empty URL, disk cache
        // only, RGB_565 decoding and exact scaling.
        option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cloudshop_image_default_head)
                .showImageForEmptyUri(R.drawable.cloudshop_image_default_head)
                .cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // Both colors are resolved once here rather than on every bind.
        red = context.getResources().getColor(R.color.common_main_red);
        black = context.getResources().getColor(R.color.common_minor_title_gray);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_current_cloudshop_record_list, null);
            holder = new ViewHolder();
            holder.iv_head_image = (CircleImageView) convertView.findViewById(R.id.iv_head_image);
            holder.mctv_cloudshop_number = (MultiColorTextView) convertView.findViewById(R.id.mctv_cloudshop_number);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_user_address = (TextView) convertView.findViewById(R.id.tv_user_address);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The count is turned into text so it can be the middle segment.
        String str = mList.get(position).getBuyingNum() + "";
        // Segments, colors and sizes match by position: the count in the middle is red and the
        // words around it gray, all at size 14, and transform is called last after the three
        // setters. A count of 5 reads 云筹了5份 with only the 5 in red.
        holder.mctv_cloudshop_number
                .setText("云筹了", str, "份")
                .setColor(black, red, black)
                .setMTextSize(14, 14, 14).transform();
        holder.tv_time.setText(mList.get(position).getBuyingTime());
        holder.tv_user_address.setText(mList.get(position).getLocation());
        holder.tv_username.setText(mList.get(position).getUserName());
        mImageLoader
                .displayImage(mList.get(position).getUserIcon(), holder.iv_head_image, option);
        return convertView;
    }

    static class ViewHolder {
        CircleImageView iv_head_image;
        MultiColorTextView mctv_cloudshop_number;
        TextView tv_time;
        TextView tv_user_address;
        TextView tv_username;
    }

}
