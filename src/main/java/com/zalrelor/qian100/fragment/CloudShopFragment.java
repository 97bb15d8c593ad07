/*
 * Shows up to three recommended cloud shop goods in fixed rows with pull-to-refresh, and opens a
 * goods detail screen or the shop home when a row or header is tapped. onCreateView binds the
 * views, registers this fragment for clicks and refreshes, builds the image options, then starts
 * two background tasks. ExtraIndexTask fetches the recommendation list and fills the rows in
 * onPostExecute, while ExtraConfigTask fetches a config record and only stores it in shared
 * preferences. Each row's title TextView tag holds that row's goods id: it is set when the row is
 * filled and cleared when the row is hidden, and onClick reads it. A pull refresh starts a fresh
 * ExtraIndexTask with one attempt.
 */
package com.zalrelor.qian100.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.cloudshop.GoodsDetailActivity;
import com.zalrelor.qian100.activity.cloudshop.HomeActivity;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.ExtraConfigResponse;
import com.zalrelor.qian100.net.response.cloudshop.ExtraIndexResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.ExtraConfigInfo;
import com.zalrelor.qian100.net.response.cloudshop.entity.ExtraInfo;
import com.zalrelor.qian100.util.ExtraConfigUtil;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.List;

/**
 * 云购上标签
 */
public class CloudShopFragment extends ParentFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = CloudShopFragment.class.getSimpleName();

	/**
	 * Views of the first row, filled from list item 0; the tag of tv_title carries that item's
	 * goods id.
	 */
	private TextView tv_title, tv_summary;
	private ImageView iv_icon, iv_icon_one, iv_icon_two;
	private SwipeRefreshLayout srl_cloudshop;
	private ViewGroup layout_cloudshop;
	private LinearLayout layout_goods1;
	private RelativeLayout layout_goods2, layout_goods3;
	/**
	 * Second and third rows, filled from items 1 and 2; the tags of tv_title_one and tv_title_two
	 * carry their goods ids.
	 */
	private TextView tv_title_one, tv_title_two;
	private TextView tv_summary_one, tv_summary_two;
	private ImageView btn_switch_slider;

	/**
	 * The shared loader and one options object serve the icons of all three rows.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions option;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cloudshop, container,
				false);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_summary = (TextView) view.findViewById(R.id.tv_summary);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		srl_cloudshop = (SwipeRefreshLayout) view
				.findViewById(R.id.srl_cloudshop);
		// A pull gesture calls onRefresh below, which re-fetches only the recommendation list.
		srl_cloudshop.setOnRefreshListener(this);

		layout_goods1 = (LinearLayout) view.findViewById(R.id.layout_goods1);
		layout_goods2 = (RelativeLayout) view.findViewById(R.id.layout_goods2);
		layout_goods3 = (RelativeLayout) view.findViewById(R.id.layout_goods3);
		tv_title_one = (TextView) view.findViewById(R.id.tv_title_one);
		tv_title_two = (TextView) view.findViewById(R.id.tv_title_two);
		tv_summary_one = (TextView) view.findViewById(R.id.tv_summary_one);
		tv_summary_two = (TextView) view.findViewById(R.id.tv_summary_two);
		iv_icon_one = (ImageView) view.findViewById(R.id.iv_icon_one);
		iv_icon_two = (ImageView) view.findViewById(R.id.iv_icon_two);

        layout_cloudshop = (ViewGroup) view.findViewById(R.id.layout_cloudshop);
        // All five clickable views route to onClick, which tells them apart by view id.
        layout_cloudshop.setOnClickListener(this);
		btn_switch_slider = (ImageView) view
				.findViewById(R.id.btn_switch_slider);
		btn_switch_slider.setOnClickListener(this);
		layout_goods1.setOnClickListener(this);
		layout_goods2.setOnClickListener(this);
		layout_goods3.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		// The placeholder shows while loading and for a null uri; images are kept on disk only,
		// and RGB_565 uses two bytes per pixel instead of four.
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.cloudshop_image_none_square)
				.showImageForEmptyUri(R.drawable.cloudshop_image_none_square)
				.cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// The first load gets up to 5 attempts, whereas a pull refresh gets only one.
		new ExtraIndexTask(mContext, 5).execute();

		// Runs independently of the index task; its result is saved, not shown here.
		new ExtraConfigTask().execute();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_switch_slider:
			// If the host activity is not a MainActivity, the cast throws, the exception is
			// printed, and the tap does nothing.
			try {
				((MainActivity) mActivity).switchSlider();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
        case R.id.layout_cloudshop:
            Intent intent = new Intent();
            intent.setClass(mContext, HomeActivity.class);
            startActivity(intent);
            break;
		case R.id.layout_goods1:
			// The tag is null until onPostExecute fills this row and again after an empty list
			// hides it, so such taps start nothing.
			if (tv_title.getTag() != null) {
				Intent goods1Intent = new Intent(mContext,
						GoodsDetailActivity.class);
				// The goods id goes as a string, together with an ISGOODSNEW flag of true.
				goods1Intent.putExtra("GOODSID", tv_title.getTag().toString());
				goods1Intent.putExtra("ISGOODSNEW", true);
				startActivity(goods1Intent);
			}
			break;
		case R.id.layout_goods2:
			if (tv_title_one.getTag() != null) {
				Intent goods2Intent = new Intent(mContext,
						GoodsDetailActivity.class);
				goods2Intent.putExtra("GOODSID", tv_title_one.getTag()
						.toString());
				goods2Intent.putExtra("ISGOODSNEW", true);
				startActivity(goods2Intent);
			}
			break;
		case R.id.layout_goods3:
			if (tv_title_two.getTag() != null) {
				Intent goods3Intent = new Intent(mContext,
						GoodsDetailActivity.class);
				goods3Intent.putExtra("GOODSID", tv_title_two.getTag()
						.toString());
				goods3Intent.putExtra("ISGOODSNEW", true);
				startActivity(goods3Intent);
			}
			break;
		}
	}

	/**
	 * Makes a blocking network call, so it runs from ExtraConfigTask.doInBackground. An
	 * AppException goes to the caller's retry loop, while a response that is not a success is
	 * dropped without throwing and so ends the retries.
	 */
	private void requestExtraConfig() throws AppException {
		ExtraConfigResponse rsp = CloudShopBusiness.extraConfig();
		if (rsp.isSuccess()) {
			ExtraConfigInfo mInfo = rsp.getRecordList();
			ExtraConfigUtil extraConfigUtil = new ExtraConfigUtil(
                    SharedPreferencesUtil.getInstance(mContext));
			extraConfigUtil.save(mInfo);
		}
	}

	private class ExtraConfigTask extends CommandTask<Void, Void, Void> {
		@Override
		public void onPreExecute() {
			LogUtils.yejh("extra config task start()");
		}

		@Override
		public Void doInBackground(Void... params) {
			// Up to 5 attempts: each AppException uses one, and the first call that does not throw
			// returns. For example, two failures take the count 5 to 4 to 3, and the third call
			// ends the task.
			int waitCount = 5;
			while (waitCount != 0) {
				try {
					requestExtraConfig();
					LogUtils.d(TAG, "get ExtraConfigTask successful---===>>");
					return null;
				} catch (AppException e) {
					waitCount--;
					continue;
				}
			}

			// The loop exits only by returning or with the count at 0, so this check holds
			// whenever it is reached.
			if (waitCount == 0) {
				LogUtils.e(TAG, "get ExtraConfigTask failed---===>>>");
			}
			return null;
		}
	}

	@Override
	public void onRefresh() {
		new ExtraIndexTask(mContext).execute();
	}

	private class ExtraIndexTask extends
			WeakCommandTask<Void, Void, ExtraIndexResponse, Context> {
		/**
		 * Number of attempts left: 1 by default for refreshes, 5 from onCreateView. A value of 0
		 * skips the request and returns null.
		 */
		private int waitCount = 1;

		public ExtraIndexTask(Context target) {
			super(target);
		}

		public ExtraIndexTask(Context target, int waitCount) {
			super(target);
			this.waitCount = waitCount;
		}

		@Override
		protected void onPreExecute(Context target) {
			LogUtils.yejh("extra Index task start()");
		}

		@Override
		protected ExtraIndexResponse doInBackground(Context target,
				Void... params) {
			ExtraIndexResponse extraIndex = null;
			// Same retry pattern as the config task: each AppException uses one attempt, and a
			// response returns at once.
			while (waitCount != 0) {
				try {
					extraIndex = CloudShopBusiness.getExtraIndex();
					LogUtils.d(TAG, "get ExtraIndex successful---===>>");
					return extraIndex;
				} catch (AppException e) {
					waitCount--;
					continue;
				}
			}

			if (waitCount == 0) {
				LogUtils.e(TAG, "get ExtraIndex failed---===>>>");
			}
			// Reached only after every attempt failed, so the value is null and onPostExecute just
			// stops the refresh indicator.
			return extraIndex;
		}

		@Override
		public void onPostExecute(Context target, ExtraIndexResponse result) {
			if (result == null) {
				// With no response the rows keep their previous content; this path passes false as
				// the second flag, while the filled paths pass true.
				srl_cloudshop.setRefreshing(false, false);
				return;
			}
			List<ExtraInfo> extraInfoList = result.getRecommendList();
			// A null list also leaves the rows untouched, unlike an empty list, which hides them
			// all.
			if (extraInfoList == null) {
				srl_cloudshop.setRefreshing(false, false);
				return;
			}

			// Rows are filled in list order and the method returns at the first row with no item.
			// For example, with 2 items rows one and two are filled and row three is hidden and
			// its tag cleared. With 5 items only the first three are shown.
			int size = extraInfoList.size();
			// An empty list hides all three rows and clears their tags so that stale ids cannot
			// open details.
			if (size < 1) {
				layout_goods1.setVisibility(View.GONE);
				tv_title.setTag(null);
				layout_goods2.setVisibility(View.GONE);
				tv_title_one.setTag(null);
				layout_goods3.setVisibility(View.GONE);
				tv_title_two.setTag(null);
				srl_cloudshop.setRefreshing(false, true);
				return;
			} else {
				layout_goods1.setVisibility(View.VISIBLE);
				ExtraInfo extraInfo = extraInfoList.get(0);
				tv_title.setText(extraInfo.getTitle());
				// onClick reads this tag for layout_goods1.
				tv_title.setTag(extraInfo.getGoodsId());
				tv_summary.setText(extraInfo.getDesc());
				imageLoader.displayImage(extraInfo.getGoodsThumb(), iv_icon,
						option);
			}

			// With exactly one item, rows two and three are hidden and their tags cleared before
			// returning.
			if (size < 2) {
				layout_goods2.setVisibility(View.GONE);
				tv_title_one.setTag(null);
				layout_goods3.setVisibility(View.GONE);
				tv_title_two.setTag(null);
				srl_cloudshop.setRefreshing(false, true);
				return;
			} else {
				layout_goods2.setVisibility(View.VISIBLE);
				ExtraInfo extraInfo = extraInfoList.get(1);
				tv_title_one.setText(extraInfo.getTitle());
				tv_title_one.setTag(extraInfo.getGoodsId());
				tv_summary_one.setText(extraInfo.getDesc());
				imageLoader.displayImage(extraInfo.getGoodsThumb(),
						iv_icon_one, option);
			}

			// With exactly two items, only the third row is hidden.
			if (size < 3) {
				layout_goods3.setVisibility(View.GONE);
				tv_title_two.setTag(null);
				srl_cloudshop.setRefreshing(false, true);
				return;
			} else {
				layout_goods3.setVisibility(View.VISIBLE);
				ExtraInfo extraInfo = extraInfoList.get(2);
				tv_title_two.setText(extraInfo.getTitle());
				tv_title_two.setTag(extraInfo.getGoodsId());
				tv_summary_two.setText(extraInfo.getDesc());
				imageLoader.displayImage(extraInfo.getGoodsThumb(),
						iv_icon_two, option);
				// Only this branch ends without an early return, so the indicator is stopped here
				// after all three rows are filled.
				srl_cloudshop.setRefreshing(false, true);
			}
		}
	}
}
