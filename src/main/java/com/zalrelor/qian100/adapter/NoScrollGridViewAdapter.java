/*
 * Shows up to four loan-material images in a grid of item_loandatum_grid cells. The constructor
 * fixes one set of ImageLoader options with a placeholder image. getCount caps the cell count, and
 * getView loads each cell's file URL into its ImageView, whether the cell is new or recycled.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.entity.LoanDatum;

import java.util.List;

/**
 * @title 借款信息中的 借款材料 gridview
 */
public class NoScrollGridViewAdapter extends BaseAdapter {

    private List<LoanDatum> loanDatumList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private DisplayImageOptions option;//ImageLoader配置
    private ImageLoader mImageLoader;

    public NoScrollGridViewAdapter(Context context, List<LoanDatum> list) {
        loanDatumList = list;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoader.getInstance();

        // The placeholder shows while loading and for an empty URI. Images are cached on disk but
        // not in memory and are decoded as RGB_565.
        option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.invest_details_none)
                .showImageForEmptyUri(R.drawable.invest_details_none)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }


    @Override
    public int getCount() {
        // At most four cells are shown: 7 materials give 4 cells and 2 give 2. Because of this
        // cap, getView never reads beyond index 3.
        return Math.min(loanDatumList.size(), 4);
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the LoanDatum.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoanDatum mVal = loanDatumList.get(position);
        if (convertView == null) {
            convertView = mLayoutInflater
                    .inflate(R.layout.item_loandatum_grid, null);
            ImageView img = (ImageView) convertView.findViewById(R.id.iv_papersitem);
            mImageLoader.displayImage(mVal.getFileUrl(), img, option);
        } else {
            // The image is requested again on every bind, not only when the cell is inflated, so a
            // recycled cell loads its new position's file instead of keeping the old picture.
            ImageView img = (ImageView) convertView.findViewById(R.id.iv_papersitem);
            mImageLoader.displayImage(mVal.getFileUrl(), img, option);
        }

        return convertView;
    }


}
