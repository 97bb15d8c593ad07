/*
 * Binds share posts to list rows that show the author, text, time, place, counts and up to three
 * photo thumbnails, and handles taps on the author, comment and praise controls. A praise tap
 * changes the row's count and icon as soon as its animation starts, then posts the server request
 * to one background HandlerThread. Only a successful response flips the entity's praise flag; on
 * failure a UI-thread callback undoes the count and redraws. isDoingPraise is shared by all rows,
 * so one praise request runs at a time. The thread starts in the constructor and quit() stops it.
 */
package com.zalrelor.qian100.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.cloudshop.OtherUserRecordActivity;
import com.zalrelor.qian100.activity.cloudshop.ShareDetailActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.CloudResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.ShareListEntity;
import com.zalrelor.qian100.net.response.cloudshop.entity.ShareUploadUrl;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends BaseAdapter{
	
	/**
	 * The caller's list is kept as the same reference, so changes the caller makes show up once
	 * the adapter is notified. A null list becomes an empty one.
	 */
	private List<ShareListEntity> mHistoryShares;
	private LayoutInflater mInflater = null;
	private Activity mActivity;
	private DisplayImageOptions mOptions;
	private String sBaseUrl = "";
	private boolean isSelf = false;
	/**
	 * Set on a praise tap and cleared only on the UI thread after the background request ends.
	 * Praise taps on any row in between are ignored.
	 */
	private boolean isDoingPraise = false;
	/**
	 * Runs praise requests one after another, off the UI thread. It is started in the constructor,
	 * so each adapter keeps one live thread until quit() is called.
	 */
	private HandlerThread mThread = new HandlerThread("Thread Praise");
	private Handler mHandler = null;
	/**
	 * Position of the row whose comment icon was last tapped, or -1 before any tap; read and reset
	 * through getClickItem and setClickItem.
	 */
	private int mClickItem = -1;
	
	
	public ShareAdapter(
			Activity activity,
			List<ShareListEntity> historyShares,
			String sBaseUrl,
			boolean isSelf) {
		this.sBaseUrl = sBaseUrl;
		this.isSelf = isSelf;
		this.mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
		mHistoryShares = historyShares;
		if (mHistoryShares == null) {
			mHistoryShares = new ArrayList<ShareListEntity>(0);
		}
		
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.cloudshop_image_none_square)
		.showImageForEmptyUri(R.drawable.cloudshop_image_none_square)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
		
		// The thread must be started before getLooper(), which waits until the looper exists; the
		// Handler then posts to that background looper.
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
	}

	@Override
	public int getCount() {
		return mHistoryShares.size();
	}

	@Override
	public Object getItem(int position) {
		return mHistoryShares.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_share_list, null);
			mHolder = new ViewHolder();
			mHolder.init(view);
			view.setTag(mHolder);
			
			// Each newly inflated row gets its own PhotoAdapter over an empty list. Recycled rows
			// keep theirs, and updateVal refills it for the entity now bound.
			PhotoAdapter mAdapter = new PhotoAdapter(mInflater, new ArrayList<ShareUploadUrl>(0), mOptions);
			mHolder.gv_photos.setAdapter(mAdapter);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		
		final ShareListEntity entity = mHistoryShares.get(position);
		// Listeners are rebuilt on every bind because a recycled row now shows a different entity
		// and position, and the listeners capture both.
		mHolder.iv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doComment(entity);
				// startActivityForResult returns at once, so this position is stored before any
				// result comes back.
				mClickItem = position;
			}
		});
		
		final Animation mPraiseAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_up);
		final TextView tv_one = mHolder.tv_one;
		final ImageView iv_praise = mHolder.iv_praise;
		final TextView tv_praise = mHolder.tv_praise;
		View.OnClickListener mPraiseClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Provider.getInstance().isLogin()) {
					if (isDoingPraise) {
						return;
					}
					isDoingPraise = true;
					// Snapshot of the flag before the request, used by the animation callback, so
					// the display change does not depend on when the background post updates the
					// entity.
					final boolean praised = entity.isPraise();
					mPraiseAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							// The new count comes from the displayed text, not the entity. For
							// example, "12" while praised becomes 11. parseInt throws if the text
							// is not an integer. The icon flips from the entity's flag as read at tap,
							// which the background post changes only after the server succeeds.
							if (praised) { // -1
								tv_one.setText("-1");
								int num = Integer.parseInt(tv_praise.getText().toString()) - 1;
								entity.setPraiseNum(num);
								tv_praise.setText(num + "");
							} else { // +1
								tv_one.setText("+1");
								int num = Integer.parseInt(tv_praise.getText().toString()) + 1;
								entity.setPraiseNum(num);
								tv_praise.setText(num + "");
							}
							// Reversal
							setIsPraise(iv_praise, !praised);
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							tv_one.setVisibility(View.GONE);
						}
					});
					// The "+1"/"-1" label is visible only while the slide-out animation runs;
					// onAnimationEnd hides it again.
					tv_one.setVisibility(View.VISIBLE);
					tv_one.startAnimation(mPraiseAnimation);
					
					// Do Post Praise
					doPraise(entity);
				} else {
					// When not logged in, the count stays unchanged, no request is sent, and the
					// login screen opens instead.
					gotoLoginActivity();
				}
			}
		};
		
		View.OnClickListener mClickUserListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Intent
				Intent intent = new Intent(mActivity, OtherUserRecordActivity.class);
				// The winner id is passed as an int, so a non-numeric id makes parseInt throw
				// here. The request code is 0.
				intent.putExtra("USERID", Integer.parseInt(entity.getWinnerId()));
				intent.putExtra("USERNAME", entity.getWinnerName());
				intent.putExtra("USERPHOTOURL", entity.getWinnerIcon());
				mActivity.startActivityForResult(intent, 0);
			}
		};
		// The avatar and the name share one listener, and so do the praise icon and the praise
		// count below.
		mHolder.iv_userphoto.setOnClickListener(mClickUserListener);
		mHolder.tv_username.setOnClickListener(mClickUserListener);
		
		mHolder.iv_praise.setOnClickListener(mPraiseClickListener);
		mHolder.tv_praise.setOnClickListener(mPraiseClickListener);
		
		updateVal(mHolder, entity);
		return view;
	}
	
	private void gotoLoginActivity() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		intent.putExtra("mode",2);
		intent.putExtra("regTypeId",4);
		mActivity.startActivity(intent);
	}

	/**
	 * Writes every visible field from the entity. A redraw after notifyDataSetChanged therefore
	 * resets the icon and count to the entity's state, which is how a failed praise is shown as
	 * undone.
	 */
	private void updateVal(ViewHolder mHolder, ShareListEntity entity) {
		ImageLoader.getInstance().displayImage(entity.getWinnerIcon(), mHolder.iv_userphoto);
		mHolder.tv_username.setText(entity.getWinnerName());
		mHolder.tv_title.setText(entity.getTitle());
		mHolder.tv_time.setText(StringUtils.friendlyTime(entity.getShareTime()));
		mHolder.tv_address.setText(entity.getLocation());
		mHolder.tv_comments.setText(entity.getCommentNum() + "");
		mHolder.tv_detail.setText(entity.getDetail());
		mHolder.tv_praise.setText(entity.getPraiseNum() + "");
		setIsPraise(mHolder.iv_praise, entity.isPraise());
		
		PhotoAdapter mAdapter = (PhotoAdapter) mHolder.gv_photos.getAdapter();
		// Replaces the photo grid's contents; PhotoAdapter shows at most three of them.
		mAdapter.notifyDataSetChanged(entity.getImageList());
	}
	
	private void setIsPraise(ImageView iv_praise, boolean isPraise) {
		if (isPraise) {
			iv_praise.setImageResource(R.drawable.iv_share_praise_tap);
		} else {
			iv_praise.setImageResource(R.drawable.iv_share_praise);
		}
	}
	
	/**
	 * Sends 0 when the entity is already praised and 1 when it is not, so a tap on a praised post
	 * withdraws the praise. Example: isPraise true sends 0, and on success the flag becomes false.
	 */
	private void doPraise(final ShareListEntity entity) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				try {
					CloudResponse rsp = CloudShopBusiness.postPraise(
							Provider.getInstance().getUser().getUserId(), 
							Provider.getInstance().getPassword(), 
							entity.getShareId(), 
							entity.isPraise() ? 0 : 1);
					if (rsp.isSuccess()) {
						entity.setPraise(!entity.isPraise() ? true : false);
						success = true;
					}
				} catch (AppException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean failed = !success;
				// The result goes back to the UI thread because the count, the list redraw and
				// isDoingPraise are handled there.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (failed) {
							// Undoes the earlier count change using the unchanged flag. A praised
							// post had 1 subtracted, so 1 is added back; otherwise 1 is
							// subtracted. Example: 12 while praised shows 11 after the tap and
							// returns to 12 on failure.
							entity.setPraiseNum(entity.getPraiseNum() + (entity.isPraise() ? 1 : -1));
							notifyDataSetChanged();
						}
						// Cleared whether the request succeeded or not, so praise taps work again.
						isDoingPraise = false;
					}
				});
			}
		});
	}
	
	/**
	 * Builds two detail URLs for the same share id that differ only in the last two flags. It adds
	 * the first image's thumbnail when there is one and opens the detail screen with request code
	 * 33.
	 */
	private void doComment(ShareListEntity entity) {
		Intent intent = new Intent(Utils.getInstance().getContext(), ShareDetailActivity.class);
		intent.putExtra("WEBVIEW_URL", CloudShopBusiness.getShareDetailUrl(
				sBaseUrl, entity.getShareId(), isSelf, true, false));
		intent.putExtra("SHARE_DETAIL_TITLE", entity.getTitle());
		if (entity.getImageList() != null && !entity.getImageList().isEmpty()) {
			intent.putExtra("SHARE_DETAIL_IMAGE", entity.getImageList().get(0).getThumb());
		}
		intent.putExtra("SHARE_DETAIL_URL", CloudShopBusiness.getShareDetailUrl(
				sBaseUrl, entity.getShareId(), isSelf, false, true));
		mActivity.startActivityForResult(intent, 33);
	}

	private static class ViewHolder {
		private CircleImageView iv_userphoto;
		private TextView tv_username;
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_detail;
		private GridView gv_photos;
		private TextView tv_address;
		private ImageView iv_praise;
		private ImageView iv_comment;
		private TextView tv_comments;
		private TextView tv_praise;
		private TextView tv_one;
		
		void init(View v) {
			iv_userphoto = (CircleImageView) v.findViewById(R.id.iv_userphoto);
			tv_username = (TextView) v.findViewById(R.id.tv_username);
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_time = (TextView) v.findViewById(R.id.tv_time);
			tv_detail = (TextView) v.findViewById(R.id.tv_detail);
			gv_photos = (GridView) v.findViewById(R.id.gv_photos);
			tv_address = (TextView) v.findViewById(R.id.tv_address);
			iv_praise = (ImageView) v.findViewById(R.id.iv_praise);
			iv_comment = (ImageView) v.findViewById(R.id.iv_comment);
			tv_comments = (TextView) v.findViewById(R.id.tv_comments);
			tv_praise = (TextView) v.findViewById(R.id.tv_praise);
			tv_one = (TextView) v.findViewById(R.id.tv_one);
		}
	}
	
	/**
	 * Thumbnail grid for one row. It keeps its own list, which notifyDataSetChanged(List) empties
	 * and refills, so the entity's list is copied in rather than held.
	 */
	private class PhotoAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<ShareUploadUrl> mImgUrls;
		private DisplayImageOptions mOptions;
		
		public PhotoAdapter(LayoutInflater inflater, List<ShareUploadUrl> imgUrls, 
				DisplayImageOptions options) {
			mInflater = inflater;
			mImgUrls = imgUrls;
			mOptions = options;
		}

		@Override
		public int getCount() {
			// Caps the grid at three cells: five images give 3, two give 2.
			return Math.min(3, mImgUrls.size());
		}

		@Override
		public Object getItem(int position) {
			return mImgUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = mInflater.inflate(R.layout.item_share_grid, null);
			}
			
			// Each cell loads its thumbnail with the shared options, which show a placeholder
			// while loading and when the URL is empty.
			ImageLoader.getInstance().displayImage(mImgUrls.get(position).getThumb(), 
					(ImageView)v.findViewById(R.id.iv_photo), mOptions);
			return v;
		}
		
		/**
		 * Clears first so the previous entity's images are dropped before the base notify redraws
		 * the grid.
		 */
		protected void notifyDataSetChanged(List<ShareUploadUrl> imgUrls) {
			mImgUrls.clear();
			mImgUrls.addAll(imgUrls);
			notifyDataSetChanged();
		}
	}
	
	public void setClickItem(int pos) {
		this.mClickItem = pos;
	}
	
	public int getClickItem() {
		return mClickItem;
	}

	/**
	 * 结束点赞线程，列表所在的页面销毁时调用
	 */
	public void quit() {
		// Looper.quit drops queued praise requests that have not started yet.
		mThread.quit();
	}
	
}
