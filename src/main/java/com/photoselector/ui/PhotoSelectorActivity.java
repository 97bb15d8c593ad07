/*
 * Lets the user pick several images from the device's MediaStore and returns them to the caller.
 * LoadPhotosTask reads every image path off the main thread, newest first, and puts them into
 * mPaths on the UI thread. PhotoAdapter draws mPaths into the grid and ticks each cell whose path
 * is in mSelected. Tapping a cell toggles its path in mSelected, refreshes the done button and
 * redraws the grid. Back finishes with RESULT_CANCELED; done finishes with RESULT_OK and mSelected
 * under "photos", in tap order.
 */
package com.photoselector.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.R;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 从设备的图片（MediaStore）中选择照片，最新的在前；可多选。“完成”以 RESULT_OK 返回，extras 中
 * "photos" 为所选 PhotoModel 的 ArrayList（Serializable），按选择的先后排列。
 */
public class PhotoSelectorActivity extends Activity implements View.OnClickListener {

	private GridView gv_photos;
	private TextView tv_empty;
	private Button btn_back, btn_done;

	/**
	 * The adapter reads this list directly, so it is only replaced on the UI thread, in
	 * onPostExecute, and each replacement is followed by notifyDataSetChanged.
	 */
	private List<String> mPaths = new ArrayList<String>();
	/**
	 * Kept in tap order. A path is held at most once, because tapping a selected path removes it
	 * instead of adding it again.
	 */
	private ArrayList<PhotoModel> mSelected = new ArrayList<PhotoModel>();
	private PhotoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoselector);
		gv_photos = (GridView) findViewById(R.id.gv_photos);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_done = (Button) findViewById(R.id.btn_done);
		btn_back.setOnClickListener(this);
		btn_done.setOnClickListener(this);

		mAdapter = new PhotoAdapter(this);
		gv_photos.setAdapter(mAdapter);
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes mPaths directly, the same list the adapter counted
				// when it laid out the grid.
				String path = mPaths.get(position);
				int index = indexOfSelected(path);
				// Toggle: with [a, b] selected, tapping a removes index 0 and leaves [b]; tapping
				// c then appends it and gives [b, c].
				if (index >= 0) {
					mSelected.remove(index);
				} else {
					mSelected.add(new PhotoModel(path));
				}
				updateDoneButton();
				// Redraws the grid so every visible cell recomputes its checkbox in getView.
				mAdapter.notifyDataSetChanged();
			}
		});
		// Sets the disabled, count-less label before anything is selected or loaded.
		updateDoneButton();
		new LoadPhotosTask().execute();
	}

	/**
	 * Linear search by path equality that returns -1 when the path is absent. getView also calls
	 * it once per drawn cell, so its cost grows with the selection size.
	 */
	private int indexOfSelected(String path) {
		for (int i = 0; i < mSelected.size(); i++) {
			if (mSelected.get(i).getOriginalPath().equals(path)) {
				return i;
			}
		}
		return -1;
	}

	private void updateDoneButton() {
		// Disabled while empty, so done can never return an empty list. With 3 picked the label
		// reads 完成(3).
		btn_done.setEnabled(!mSelected.isEmpty());
		btn_done.setText(mSelected.isEmpty() ? "完成" : "完成(" + mSelected.size() + ")");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.btn_done) {
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			// mSelected is an ArrayList of Serializable PhotoModel, so the whole selection fits in
			// one extra.
			bundle.putSerializable("photos", mSelected);
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * 读取设备上所有图片的路径，按加入时间从新到旧
	 */
	private class LoadPhotosTask extends AsyncTask<Void, Void, List<String>> {
		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> paths = new ArrayList<String>();
			Cursor cursor = null;
			try {
				// Only the file-path column is requested, sorted by DATE_ADDED descending so the
				// newest images come first.
				cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA }, null, null,
						MediaStore.Images.Media.DATE_ADDED + " DESC");
				// A null cursor leaves the list empty, and rows with a null path are skipped.
				while (cursor != null && cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (path != null) {
						paths.add(path);
					}
				}
			} catch (Exception e) {
				// Any exception ends the read early, but the paths gathered so far are still
				// returned.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return paths;
		}

		@Override
		protected void onPostExecute(List<String> paths) {
			mPaths.clear();
			mPaths.addAll(paths);
			mAdapter.notifyDataSetChanged();
			// The empty view is attached only after loading, so the "no photos" view stays hidden
			// while the list is empty only because it is still loading.
			gv_photos.setEmptyView(tv_empty);
		}
	}

	private class PhotoAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		PhotoAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells reuse their ViewHolder, so inflating and findViewById happen once per
			// cell view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_photoselector_grid, parent, false);
				holder = new ViewHolder();
				holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				holder.cb_photo = (CheckBox) convertView.findViewById(R.id.cb_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = mPaths.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, holder.iv_photo);
			// This is set on every bind because a recycled cell still shows the checkbox state of
			// the cell it last displayed.
			holder.cb_photo.setChecked(indexOfSelected(path) >= 0);
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView iv_photo;
		CheckBox cb_photo;
	}
}
