/*
 * Backs a photo-picking grid: cell 0 is a camera tile and cell n shows the image at path n-1,
 * loaded through NativeImageLoader at the last measured cell size. Each image cell's checkbox
 * writes its path into a path-to-checked map, refusing a new pick once MAX_PICTURES paths are
 * checked and posting a toast message instead. getSelectItems reads back the checked paths in the
 * map's iteration order. The camera tile starts a capture with request code 2 whose output Uri is
 * kept in photoUri.
 */
package com.zalrelor.qian100.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.util.NativeImageLoader;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.AlbumImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumAdapter extends BaseAdapter {
	private GridView mGridView;
	private List<String> mAlbumPaths;
	private SelectCallback mCallback;
	protected LayoutInflater mInflater;
	public static final int MAX_PICTURES = 6;
	/**
	 * Replaced on each camera launch with the new MediaStore entry given to the camera as its
	 * output.
	 */
	public Uri photoUri; 
	
	private Activity mActivity;

	/**
	 * Starts at 0,0 and is overwritten by every AlbumImageView measure, so images load at the size
	 * of the last measured cell.
	 */
	private Point mPoint = new Point(0, 0);// 用来封装ImageView的宽和高的对象

	/**
	 * Unchecking stores false rather than removing the key, so readers filter on the value; a
	 * non-null map passed to the constructor replaces this default.
	 */
	private HashMap<String, Boolean> mSelectMap = new LinkedHashMap<String, Boolean>();

	public AlbumAdapter(Activity context, List<String> list, GridView gridView,
			HashMap<String, Boolean> map, SelectCallback callback) {
		mAlbumPaths = list;
		mGridView = gridView;
		mCallback = callback;
		if ((map != null)) {
			mSelectMap = map;
		}
		mInflater = LayoutInflater.from(context);
		mActivity = context;
	}

	@Override
	public int getCount() {
		// One extra cell for the camera tile at position 0.
		return mAlbumPaths.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return mAlbumPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_album_grid, null);
			holder = new ViewHolder();
			holder.iv_album = (AlbumImageView) convertView
					.findViewById(R.id.iv_album);
			holder.cb_album = (CheckBox) convertView
					.findViewById(R.id.cb_album);
			holder.layout_capture = (ViewGroup)convertView.findViewById(R.id.layout_capture);
			holder.view_zezhao = convertView
					.findViewById(R.id.view_zezhao);

			holder.iv_album.setOnMeasureListener(new AlbumImageView.OnMeasureListener() {

				@Override
				public void onMeasureSize(int width, int height) {
					mPoint.set(width, height);
				}
			});
			holder.layout_capture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getImageFromCamera();
				}
			});
			convertView.setTag(holder);
		} else {
			// A recycled cell shows the placeholder first so its previous image is not left on
			// screen while the new one loads.
			holder = (ViewHolder) convertView.getTag();
			holder.iv_album
					.setImageResource(R.drawable.cloudshop_image_none_square);
		}
		if (position == 0) {
			holder.iv_album.setVisibility(View.GONE);
			holder.cb_album.setVisibility(View.GONE);
			holder.layout_capture.setVisibility(View.VISIBLE);
		} else {
			holder.iv_album.setVisibility(View.VISIBLE);
			holder.cb_album.setVisibility(View.VISIBLE);
			holder.layout_capture.setVisibility(View.GONE);

			final String path = mAlbumPaths.get(position - 1);
			// The load callback finds this view by path tag; once a recycled cell is tagged with a
			// new path, a late callback for the old path no longer finds it.
			holder.iv_album.setTag(path);
			final View view_zezhao = holder.view_zezhao;
			final ViewHolder finalHolder = holder;
			holder.cb_album
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							boolean isContainPath;
							if (mSelectMap.containsKey(path)) {
								isContainPath = mSelectMap.get(path);
							} else {
								isContainPath = false;
							}

							// With six paths already true, checking a seventh unchecks the box
							// again, which re-enters this listener with isChecked false, stores
							// false for that path and calls onSelect(false); the toast goes
							// through mHandler.
							if (isChecked && !isContainPath && isMaxPictures()) {
								finalHolder.cb_album.setChecked(false);
								mHandler.obtainMessage().sendToTarget();
							} else {
								if (isChecked)
									view_zezhao.setVisibility(View.VISIBLE);
								else
									view_zezhao.setVisibility(View.GONE);
								
								mSelectMap.put(path, isChecked);
								if (mCallback != null) {
									mCallback.onSelect(isChecked);
								}
							}
						}
					});
			// The listener for the current path is attached first; if the recycled box's state
			// differs from the stored one, this fires it, which re-stores the same value, sets the
			// overlay and calls onSelect.
			holder.cb_album.setChecked(mSelectMap.containsKey(path) ? mSelectMap
					.get(path) : false);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finalHolder.cb_album.setChecked(!finalHolder.cb_album
							.isChecked());
				}
			});

			// A non-null return is shown at once; the callback later sets the bitmap only if a
			// view still carries this path as its tag.
			Bitmap bitmap = NativeImageLoader.getInstance()
					.loadNativeImage(path, mPoint, new NativeImageLoader.NativeImageCallBack() {
						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							ImageView mImageView = (ImageView) mGridView
									.findViewWithTag(path);
							if (bitmap != null && mImageView != null) {
								mImageView.setImageBitmap(bitmap);
							}
						}
					});

			if (bitmap != null) {
				holder.iv_album.setImageBitmap(bitmap);
			} else {
				holder.iv_album
						.setImageResource(R.drawable.invest_details_none);
			}
		}
		return convertView;
	}

	/**
	 * Bound to the main looper, so the toast is shown on the UI thread from whichever thread sends
	 * the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			ToastUtil.showTextToast(mActivity, "最多只能选择" + MAX_PICTURES + "张照片");
		};
	};

	private static class ViewHolder {
		private ViewGroup layout_capture;
		private View view_zezhao;
		public AlbumImageView iv_album;
		public CheckBox cb_album;
	}

	protected void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		// Only with external storage mounted is an entry inserted into the external images table
		// and the capture started; otherwise a long toast is shown.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			ContentValues values = new ContentValues();  
			photoUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// Request code 2 identifies this capture in the activity's onActivityResult.
			mActivity.startActivityForResult(getImageByCamera, 2);
		} else {
			Toast.makeText(Utils.getInstance().getContext(),
					"请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	public interface SelectCallback {
		public void onSelect(boolean isChecked);
	}

	/**
	 * 返回已选条目, 即选中图片的路径
	 */
	public List<String> getSelectItems() {
		List<String> list = new ArrayList<String>();
		for (Iterator<Map.Entry<String, Boolean>> it = mSelectMap.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<String, Boolean> entry = it.next();
			if (entry.getValue()) {
				list.add(entry.getKey());
			}
		}
		return list;
	}

	public boolean isMaxPictures() {
		// Counts only true entries; e.g. five true and three false give 5, still below 6, so
		// another pick is allowed.
		if (getSelectItems().size() >= MAX_PICTURES) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stores the path as checked without the MAX_PICTURES check the checkbox listener applies.
	 */
	public void addSelectItem(String path) {
		mSelectMap.put(path, true);
	}

	/**
	 * The old map is cleared before the swap, so a caller still holding it, e.g. from
	 * getSelectMap, sees it emptied.
	 */
	public void setSelectMap(HashMap<String, Boolean> selectMap) {
		mSelectMap.clear();
		mSelectMap = selectMap;
	}
	
	/**
	 * Returns the live map, not a copy; changes made through it change the adapter's selection.
	 */
	public HashMap<String, Boolean> getSelectMap(){
		return this.mSelectMap;
	}

}
