/*
 * Feeds a photo grid that shows each chosen file path, followed by one extra add-photo cell. The
 * last cell opens AlbumActivity with the selection map. Any other cell opens PreviewActivity at
 * its position with a copy of the paths. Both start for a result on the hosting Activity, with
 * request codes 1 and 3. Thumbnails come from NativeImageLoader at a square size set in the
 * constructor. Each image view's tag records the path it currently shows, so a late load cannot
 * land on a reused cell.
 */
package com.zalrelor.qian100.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.user.AlbumActivity;
import com.zalrelor.qian100.activity.user.PreviewActivity;
import com.zalrelor.qian100.util.NativeImageLoader;
import com.zalrelor.qian100.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 晒圈发布图片Adapter
 */
public class PublishPictureAdapter extends BaseAdapter {
	private final static String ADD_PHOTO = "addphoto";
	private List<String> filePaths; // 已选择的所有图片地址
	private Activity mContext;
	private HashMap<String, Boolean> mSelectMap; // 第一次进入图片预览界面到选择后返回的相册界面，需要使用到原选择的图片

	private LayoutInflater mLayoutInflater;
	/**
	 * Width and height requested from the image loader; the constructor makes them equal.
	 */
	private Point point = new Point();

	public PublishPictureAdapter(Activity c, List<String> list, HashMap<String, Boolean> selectMap) {
		filePaths = list;
		mContext = c;
		mLayoutInflater = LayoutInflater.from(mContext);
		mSelectMap = selectMap;
		// The cast applies after the multiply. A density of 2.75 gives 2.75 × 63 = 173,
		// not 126.
		int size = (int) (mContext.getResources().getDisplayMetrics().density * 63);
		point.y = size;
		point.x = size;
	}

	@Override
	public int getCount() {
		// One cell more than there are paths. With 3 paths the grid has 4 cells, and position 3 is
		// the add-photo cell.
		return filePaths.size() + 1;
	}

	@Override
	public Object getItem(final int position) {
		return position;
		
	}

	@Override
	public long getItemId(int position) {
		return position;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_publishshare_grid, null);
		}
		// There is no holder, so the image view is looked up on every bind.
		final ImageView img = (ImageView) convertView.findViewById(R.id.iv_picture);
		if (position == filePaths.size()) {
			img.setImageResource(R.drawable.iv_addphoto);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				    Intent intent = new Intent(mContext, AlbumActivity.class);
				    intent.putExtra("selectMap", mSelectMap);
				    mContext.startActivityForResult(intent, 1);
				}
			});
			// Replaces any earlier path tag. A thumbnail still loading for this recycled view then
			// fails the tag check and does not cover the add icon.
			img.setTag(ADD_PHOTO);
		} else {
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Utils.getInstance().getContext(), PreviewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("currentPos", position);
					// The preview receives a new ArrayList copy of the current paths.
					bundle.putStringArrayList("imageList", new ArrayList<String>(filePaths));
					bundle.putSerializable("selectMap", mSelectMap);
					intent.putExtras(bundle);
					mContext.startActivityForResult(intent, 3);
				}
			});
			final String filePath = filePaths.get(position);
			// The tag must be set before loading starts. The callback compares it with filePath
			// and drops the bitmap if the view has since been bound to another path or to the add
			// cell.
			img.setTag(filePath);
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(filePaths.get(position), point, new NativeImageLoader.NativeImageCallBack() {

				@Override
				public void onImageLoader(Bitmap bitmap, String path) {
					if (bitmap != null && filePath.equals(img.getTag())) {
						img.setImageBitmap(bitmap);
					}
				}
			});
			// A non-null return is shown at once. Otherwise a placeholder stays until the callback
			// supplies the bitmap.
			if (bitmap != null) {
				img.setImageBitmap(bitmap);
			} else {
				img.setImageResource(R.drawable.home_banner_none);
			}
		}

		return convertView;
	}
	/**
	 * Replaces the map that the next click on either kind of cell passes on. The listeners read
	 * the field at click time, so no rebinding is needed.
	 */
	public void setSelectedMap(HashMap<String, Boolean> selectedMap) {
	  this.mSelectMap = selectedMap;
	}
}
