/*
 * Lists a user's won items from a list of BuyRecord entries, one row per record. getView inflates
 * a row or reuses a recycled one, and updateVal fills it with the item image, a period-prefixed
 * title, the lucky number and the formatted pay time. The adapter keeps the list reference it was
 * given and reads it on every getCount, getItem and getView, so changes the caller makes to that
 * list appear after the adapter is notified.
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
import com.zalrelor.qian100.net.response.cloudshop.entity.BuyRecord;
import com.zalrelor.qian100.util.StringUtils;

import java.util.List;

public class WinningGoodsAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private List<BuyRecord> mBuyRecords = null;
    /**
     * One options object is built in the constructor and shared by every image request in this
     * adapter.
     */
    private DisplayImageOptions mOptions = null;

    public WinningGoodsAdapter(Context context, List<BuyRecord> records) {
        mBuyRecords = records;
        mInflater = LayoutInflater.from(context);

        // The square placeholder is shown both while loading and for an empty URI. Images are
        // cached on disk but not in memory, decoded as RGB_565 (2 bytes per pixel instead of 4)
        // and scaled to exactly fit the target view.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.cloudshop_image_none_square).showImageForEmptyUri(R.drawable.cloudshop_image_none_square)
                .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        return mBuyRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return mBuyRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // On first use the row is inflated and its views are looked up once through
        // ViewHolder.init; recycled rows get their holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_winninggoods_list, null);
            mHolder = new ViewHolder();
            mHolder.init(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Called for every position, whether the row is new or recycled, so all four fields are
        // overwritten and no stale data remains from the previous row.
        updateVal(mHolder, mBuyRecords.get(position));
        return convertView;
    }

    private void updateVal(ViewHolder mHolder, BuyRecord mRecord) {
        ImageLoader.getInstance().displayImage(mRecord.getImageURL(), mHolder.iv_good_picture, mOptions);
        // The period number is wrapped before the title; for example, period 12 with title "Phone"
        // shows "(第12期)Phone".
        mHolder.tv_title.setText("(第" + mRecord.getPeriodNumber() + "期)" + mRecord.getTitle());
        // Appending "" turns the lucky number into a String, so setText receives text rather than
        // an integer.
        mHolder.tv_cloudcode.setText(mRecord.getLuckyNumber() + "");

        // The raw pay time is turned into display text by StringUtils.getDate before it is shown.
        String strDate = StringUtils.getDate(mRecord.getPayTime());
        mHolder.tv_time.setText(strDate);
    }

    /**
     * Holds the four child views of one row so they are looked up only once per inflated view.
     */
    private static class ViewHolder {
        private ImageView iv_good_picture;
        private TextView tv_title;
        private TextView tv_cloudcode;
        private TextView tv_time;

        void init(View v) {
            iv_good_picture = (ImageView) v.findViewById(R.id.iv_good_picture);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_cloudcode = (TextView) v.findViewById(R.id.tv_cloudcode);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
        }
    }
}
