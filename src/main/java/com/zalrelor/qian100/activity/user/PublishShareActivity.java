/*
 * Form for publishing a share: a title, a text, picked images and a located address are gathered,
 * then the images are uploaded one by one and the share is posted with the returned image URLs.
 * onClick validates the inputs, fills the ShareRequest and starts execute through
 * UICore.eventTask. execute reports each outcome as a message to mDefaultHandler, which runs on
 * the main looper and shows toasts or opens PublishSuccessActivity. mUploadStatus and mImages
 * persist between attempts, so a retry after a failed upload sends only the images not yet
 * uploaded. Choosing new images clears isRetry and forces a full re-upload.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.PublishPictureAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.SharePostInfo;
import com.zalrelor.qian100.net.response.cloudshop.ShareUploadResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.ShareUploadUrl;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 发布分享
 *
 */
public class PublishShareActivity extends ParentActivity {

	/**
	 * Request codes that onActivityResult checks for the image picker and the preview screen.
	 */
	public static final int REQUEST_CODE_PICK_IMAGE = 1;
	public static final int REQUEST_CODE_PREVIEW = 3;
	/**
	 * Codes for mDefaultHandler; SHARE_SUCCESS also carries a post the server rejected, and the
	 * handler checks for that.
	 */
	private static final int SHARE_SUCCESS = 1;
	private static final int HTTP_ERROR = -1;
	private static final int UPLOAD_ERROR = -2;

	private Button btn_back;
	private Button btn_publish;
	private TextView tv_address;

	private EditText et_title;
	private EditText et_content;
	private GridView gv_album;
	private PublishPictureAdapter mSelectAdapter;

	/**
	 * Paths shown in the grid; the list is passed by reference to req.setFiles, so later edits to
	 * it also change the request's files.
	 */
	private List<String> mImagePaths = new ArrayList<String>();
	/**
	 * URLs from successful uploads in upload order; they are sent with the post and kept across
	 * retries.
	 */
	private List<ShareUploadUrl> mImages = new ArrayList<ShareUploadUrl>(0);
	/**
	 * Path-to-uploaded flags; while isRetry is set, execute skips any path marked true.
	 */
	private Map<String , Boolean> mUploadStatus = new HashMap<String , Boolean>();

	private ShareRequest req;
	/**
	 * Set after an upload failure so the next execute keeps mImages and mUploadStatus; cleared
	 * whenever the image selection changes.
	 */
	private boolean isRetry = false;
	private LocationClient mLocationClient;
	/** 左右抖动动画 **/
	private Animation shake = null;

	/**
	 * Bound to the main looper, so toasts and activity changes caused by execute's results run on
	 * the UI thread.
	 */
	private Handler mDefaultHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_ERROR:
				// Only flags the retry; any exception in msg.obj is not used here.
				isRetry = true;
				ToastUtil.showTextToast(Utils.getInstance().getContext(), "照片上传失败，请重试");
				break;
			case HTTP_ERROR:
				AppException e=(AppException) msg.obj;
				// Type 4 gets the connection-check toast; every other type gets a generic
				// network-error toast.
				switch (e.getType()) {
				case 4:
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
					break;

				default:
					ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
					break;
				}

				break;
			case SHARE_SUCCESS:
				SharePostInfo rsp = (SharePostInfo) msg.obj;
				// On success, the reward amount is forwarded to PublishSuccessActivity and
				// RESULT_OK is set before this screen finishes. On failure, the server message is
				// shown when present, otherwise a fixed failure text.
				if (rsp.isSuccess()) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							PublishSuccessActivity.class);
					intent.putExtra("amount", rsp.getAmount());
					startActivity(intent);
					setResult(RESULT_OK);
					finish();
				} else {
					if (rsp.isMsgNull()) {
						ToastUtil.showTextToast(Utils.getInstance().getContext(), "分享失败");
					} else {
						ToastUtil.showTextToast(Utils.getInstance().getContext(), rsp.getMsg());
					}
				}

				break;
			}
		}

	};


	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_cloudshop_publishshare);
		initViews();
		Intent intent = this.getIntent();
		if(intent==null){
			finish();
		}else{
			req = new ShareRequest();
			// The user id becomes a string by concatenation; the goods cycle id defaults to -1
			// when the extra is absent.
			req.setMemberId(Provider.getInstance().getUser().getUserId()+"");
			req.setGoodsCycleId(intent.getIntExtra("GOODSCYCLEID", -1));
			try {
				// A failure to read the password is only logged, which leaves pwd null for the
				// upload and post calls.
				req.setPwd(Provider.getInstance().getPassword());
			} catch (Exception e) {
				e.printStackTrace();
			}
			/* 左右抖动动画 */
			shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
			setLocationOption();
		}
	}

	private void initViews() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		gv_album = (GridView)findViewById(R.id.gv_album);
		tv_address = (TextView) findViewById(R.id.tv_address);
		btn_back.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		mSelectAdapter = new PublishPictureAdapter(this, mImagePaths, null);
		gv_album.setAdapter(mSelectAdapter);
	}

	@Override
	public void execute(int mes, Object obj) {
		if(!isRetry){
			// On a fresh attempt, URLs and flags from any earlier try are discarded; the capacity
			// matches the file count, one URL per image.
			mImages = new ArrayList<ShareUploadUrl>(req.getFiles().size());
			mUploadStatus.clear();
		}
		for(int i =0 ; i< req.getFiles().size() ; i++){
			String file = req.getFiles().get(i);
			// Uploads only files not already marked true. The loop index is sent as the image's
			// position string; for example, the third file goes as "2".
			if(!(mUploadStatus.get(file) != null && mUploadStatus.get(file))){
				try {
					ShareUploadResponse rsp = CloudShopBusiness.uploadShareImage(req.getMemberId(), req.getPwd(),
							String.valueOf(i), file);
					// Any failed upload stops the loop at once, so no post is made with a partial
					// image set. Files uploaded before it stay marked and are skipped on a retry.
					if(!rsp.isSuccess()){
						mDefaultHandler.obtainMessage(UPLOAD_ERROR).sendToTarget();
						return;
					}else{
						mImages.add(rsp.getUrl());
						mUploadStatus.put(file, true);
					}

				} catch (AppException e) {
					e.printStackTrace();
					mDefaultHandler.obtainMessage(UPLOAD_ERROR,e).sendToTarget();
					return;
				}

			}
		}
		try {
			// Reached only after every pending file has uploaded. A success and a rejected post
			// both arrive as SHARE_SUCCESS; an exception becomes HTTP_ERROR.
			SharePostInfo rsp = CloudShopBusiness.postShareInfo(req.getMemberId(), req.getPwd(),
					String.valueOf(req.getGoodsCycleId()), req.getTitle(),
					req.getDetails(), mImages, req.getLocation());
			mDefaultHandler.obtainMessage(SHARE_SUCCESS,rsp).sendToTarget();
		} catch (AppException e) {
			mDefaultHandler.obtainMessage(HTTP_ERROR,e).sendToTarget();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_PICK_IMAGE){
			if(resultCode == RESULT_OK){
				// The picker's list replaces the current selection wholesale, and its selection
				// map, if present, is handed to the grid adapter.
				List<String> paths = data.getStringArrayListExtra("imageList");
				mImagePaths.clear();
				isRetry = false;
				mImagePaths.addAll(paths);
				Serializable o=data.getSerializableExtra("selectMap");
				if(o!=null&&(o instanceof HashMap)){
					mSelectAdapter.setSelectedMap((HashMap<String, Boolean>)o);
				}
				mSelectAdapter.notifyDataSetChanged();
				btn_publish.setEnabled(true);
			}
		}else if(requestCode == REQUEST_CODE_PREVIEW){
			if(resultCode == RESULT_OK && data != null){
				Serializable o=data.getSerializableExtra("selectMap");
				if(o!=null&&(o instanceof HashMap)){
					// Rebuilds the path list from the entries flagged true, so images unchecked in
					// preview drop out; the order follows HashMap iteration, not the previous
					// order.
					HashMap<String, Boolean> mSelectMap = (HashMap<String, Boolean>) o;
					if(o!=null&&(o instanceof HashMap)){
						mImagePaths.clear();
						isRetry = false;
						for(Iterator<Map.Entry<String, Boolean>> it = mSelectMap.entrySet().iterator(); it.hasNext();){
							Map.Entry<String, Boolean> entry = it.next();
							if(entry.getValue()){
								mImagePaths.add(entry.getKey());
							}
						}
						mSelectAdapter.setSelectedMap(mSelectMap);
						mSelectAdapter.notifyDataSetChanged();
						btn_publish.setEnabled(true);
					}

				}
			}
		}

	}

	/**
	 * Restarts locating from scratch, stopping any earlier client first. The label stays
	 * unclickable until a result arrives.
	 */
	private void setLocationOption(){
		stopLocationClient();
		mLocationClient = new LocationClient(Utils.getInstance().getContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头 的方向
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(mLocationListener);
		mLocationClient.start();
		tv_address.setText("正在获取位置中....");
		tv_address.setClickable(false);
	}

	/**
	 * Unregisters the listener, stops the client and drops the reference; does nothing when no
	 * client exists.
	 */
	private void stopLocationClient() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mLocationListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops locating before the activity is destroyed.
		stopLocationClient();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_publish:
			String title = et_title.getText().toString();
			// For a blank or whitespace-only title, the field shakes, takes focus and publishing
			// stops; the detail field below gets the same treatment.
			if (title == null || "".equals(title.trim())) {
				ToastUtil.showTextToast(getApplicationContext(), "请填写标题");
				et_title.startAnimation(shake);
				et_title.requestFocus();
				return;
			}
			String detail = et_content.getText().toString();
			if(detail==null || "".equals(detail.trim())){
				ToastUtil.showTextToast(getApplicationContext(), "请填写分享感想");
				et_content.startAnimation(shake);
				et_content.requestFocus();
				return;
			}

			// At least one image is required.
			if(mImagePaths.size() == 0){
				ToastUtil.showTextToast(getApplicationContext(), "请分享图片");
				return;
			}
			req.setTitle(title);
			req.setDetails(detail);
			req.setFiles(mImagePaths);
			String address = tv_address.getText().toString();
			// The two placeholder texts written by the location code are replaced with a fixed
			// unknown value, so neither is posted as an address.
			if ("无法获取您的位置".equals(address) || "正在获取位置中....".equals(address)) {
				address = "未知";
			}
			req.setLocation(address);
			// Starts execute through UICore; execute ignores the code and object arguments it
			// receives.
			UICore.eventTask(this, this, 0, "", null);
			break;
		case R.id.tv_address:
			// Tapping the label, which is clickable only after a result, starts a new location
			// attempt.
			setLocationOption();
			break;
		}
	}

	/**
	 * Holds the fields for one publish attempt; memberId, pwd and goodsCycleId are set in
	 * onCreate, and the rest on each publish tap.
	 */
	private static class ShareRequest {
		String title;
		String details;
		List<String> files;

		String memberId;
		String pwd;

		int goodsCycleId;

		String location;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDetails() {
			return details;
		}

		public void setDetails(String details) {
			this.details = details;
		}

		public List<String> getFiles() {
			return files;
		}

		public void setFiles(List<String> files) {
			this.files = files;
		}

		public String getMemberId() {
			return memberId;
		}

		public void setMemberId(String memberId) {
			this.memberId = memberId;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public int getGoodsCycleId() {
			return goodsCycleId;
		}

		public void setGoodsCycleId(int goodsCycleId) {
			this.goodsCycleId = goodsCycleId;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}
	}

	/**
	 * A null result, or one with neither province nor city, shows the failure text. After a
	 * non-null result, the client is stopped and dropped, so the 5000 ms scan span yields one fix
	 * per attempt; a null result leaves the client running.
	 */
	private BDLocationListener mLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				tv_address.setText("无法获取您的位置");
				tv_address.setClickable(true);
			} else {
				if (location.getProvince() == null
						&& location.getCity() == null) {
					tv_address.setText("无法获取您的位置");
				} else {
					tv_address.setText(location.getAddrStr());
				}

				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.stop();
					mLocationClient = null;
				}
				tv_address.setClickable(true);
			}

		}

	};
}
