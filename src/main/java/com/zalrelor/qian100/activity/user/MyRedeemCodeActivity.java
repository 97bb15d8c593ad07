/*
 * Shows the current user's redeem codes in a pull-to-refresh list and lets a long press copy a
 * code or password to the clipboard. The first load is requested in onCreate and each pull runs a
 * RedeemTask. Both call getRedeemList and end in updateUI, which installs a new RedeemAdapter.
 * getRedeemList posts an AppException to mHandler as an EXCEPTION message. The adapter's
 * long-press listeners and the copy popup are static, so they share the pressed view, its text,
 * the popup and the two colours through static fields filled in by onCreate and showPopupWindow.
 */
package com.zalrelor.qian100.activity.user;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.cloudshop.HomeActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.RedeemListResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.RedeemInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyRedeemCodeActivity extends ParentActivity implements  SwipeRefreshLayout.OnRefreshListener{


    /**
     * Message codes read by mHandler: GET_REDEEM_THREAD carries a RedeemListResponse, which may be
     * null, and EXCEPTION carries an AppException.
     */
    private static final int GET_REDEEM_THREAD = 1;			/* 获取兑换码线程 */
	private static final int EXCEPTION = 2;					/* 后台异常 */


    private SwipeRefreshLayout srl_redeemcode;				/* 下拉刷新 */
    private ListView lv_redeemcode;							/* 兑换码列表 */
    private RedeemAdapter mAdapter;							/* 兑换码适配器 */
    /**
     * Replaced by the code list of each successful response, and the adapter built from it holds
     * that same list.
     */
    private List<RedeemInfo> mRedeemInfo = new ArrayList<RedeemInfo>();		/* 兑换码信息 */
    private Button btn_back;								/* 返回键 */
    private RelativeLayout layout_empty_view;				/* 列表为空时的视图 */

    private Button btn_cloudshop;							/* 去买码按键 */

	/**
	 * These are static so the static adapter listeners and the popup can read them; they stay 0
	 * until onCreate loads them from resources.
	 */
	private static int color_white;							/* 白色 */
	static int color_red;									/* 红色 */
	/**
	 * Built on the first long press and reused afterwards, while tv_copy_msg and copy_msg are
	 * overwritten on every long press, so the copy and dismiss handlers act on the last pressed
	 * view.
	 */
	private static PopupWindow mPopupWindow;         /* 弹层对象 */
	private static View mPopView;                   /* 弹层内容视图 */
	private static TextView tv_copy_msg;					/* 点击后的文本框 */
	private static String copy_msg;

	private static ClipboardManager mClipboard = null;

	/**
	 * Created with the activity, so updateUI and the error toasts run on the thread that built it,
	 * not on the thread that fetched the data.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				/**获取兑换码*/
				case GET_REDEEM_THREAD:
					updateUI((RedeemListResponse)msg.obj);
					break;
				/**异常处理*/
				case EXCEPTION:
					AppException e = (AppException) msg.obj;
					// Only types 1 and 4 show a toast; other types show nothing, and the same
					// fetch still hands null to updateUI, which stops the spinner.
					switch (e.getType()) {
						// 网络异常
						case 1:
							ToastUtil.showTextToast(mContext, "网络访问异常");
							break;
						case 4:
							ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
							break;
					}
					break;
			}
		}
	};

    @Override
	public void execute(int mes, Object obj) {
        // The fetch runs on whichever thread calls execute, and its result, which is null on
        // failure, is posted to mHandler instead of being applied here. The mes and obj arguments
        // are not read.
        Message msg = Message.obtain(mHandler, GET_REDEEM_THREAD, getRedeemList());
        mHandler.sendMessage(msg);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_myredeemcode);
        srl_redeemcode = (SwipeRefreshLayout)findViewById(R.id.srl_redeemcode);
        lv_redeemcode = (ListView)findViewById(R.id.lv_redeemcode);
        btn_back = (Button)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        layout_empty_view = (RelativeLayout)findViewById(R.id.layout_empty_view);
        btn_cloudshop = (Button)findViewById(R.id.btn_cloudshop);
		btn_cloudshop.setOnClickListener(this);
        srl_redeemcode.setOnRefreshListener(this);
        color_white = getResources().getColor(R.color.common_white);
		color_red = getResources().getColor(R.color.common_main_red);
        // Requests the first load with event code 1; this activity supplies execute, which fetches
        // the list and posts it back.
        UICore.eventTask(this, this, 1, "", null);
	}
	
	@Override
	public void onPause() {
        // The page-end call here and the page-start call in onResume use the same page name, so
        // analytics can time each visit.
        MobclickAgent.onPageEnd("我的兑换码");
		super.onPause();
	}

	@Override
	public void onResume() {
        MobclickAgent.onPageStart("我的兑换码");
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 返回键
			case R.id.btn_back:
				finish();
				break;
			// 去买码
			case R.id.btn_cloudshop:
				startActivity(new Intent(mContext, HomeActivity.class));
				break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Each pull starts a new background fetch, whose result reaches updateUI through
		// onPostExecute.
		new RedeemTask().execute();
	}

    /**
	 * 获取兑换码后，更新UI
	 */
	private void updateUI(RedeemListResponse result) {
		// A null result means the fetch threw, so the spinner stops and the current rows stay as
		// they are.
		if (result == null) {
			srl_redeemcode.setRefreshing(false, false);
			return;
		}
		int resultCode = result.getResult();
		// Code 0 means the user has no codes, so the empty layout is attached to the list. Codes
		// other than 0 and 1 change nothing except stopping the spinner below.
		if (resultCode == 0) {
			// 数据为空，并设置显示为空时的视图
			lv_redeemcode.setEmptyView(layout_empty_view);
		} else if (1 == resultCode) {
			// If the code list is null, the old adapter keeps showing its rows, but mRedeemInfo
			// now holds null.
			mRedeemInfo = result.getCodeList();
			if (mRedeemInfo == null) {
				srl_redeemcode.setRefreshing(false, false);
				return;
			}
			mAdapter = new RedeemAdapter(mRedeemInfo);
			lv_redeemcode.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
		srl_redeemcode.setRefreshing(false, true);
	}

	/**
	 * Background fetch used by pull-to-refresh; like getRedeemList, it yields null on failure.
	 */
	private class RedeemTask extends CommandTask<Void, Void, RedeemListResponse> {
		@Override
		public RedeemListResponse doInBackground(Void... params) {
			return getRedeemList();
		}
		
		@Override
		public void onPostExecute(RedeemListResponse result) {
			updateUI(result);
		}
	}
	
	/**
	 * 获取兑换码
	 */
	private RedeemListResponse getRedeemList() {
		RedeemListResponse response = null;
        try {
            // Credentials come from the Provider singleton. If getUser returns null, the resulting
            // exception falls to the generic catch and null is returned.
            response = CloudShopBusiness.getRedeemCode(Provider.getInstance().getUser().getUserId(), Provider.getInstance().getPassword());
        } catch (AppException e) {
            // 抛出异常信息
            Message msg = Message.obtain(mHandler, EXCEPTION, e);
            mHandler.sendMessage(msg);
        }catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	
	static class RedeemAdapter extends BaseAdapter {
		private List<RedeemInfo> datas = new ArrayList<RedeemInfo>();
		
		public RedeemAdapter(List<RedeemInfo> datas) {
			// A null list becomes an empty one, so getCount returns 0 instead of throwing.
			this.datas = datas == null ? new ArrayList<RedeemInfo>() : datas;
		}
		
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are list positions, not ids taken from the codes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Rows are inflated with the context from Utils and no parent view.
				convertView = LayoutInflater.from(Utils.getInstance().getContext()).inflate(R.layout.item_redeem_code_list, null);
				holder = new ViewHolder();
				holder.layout_title = (LinearLayout)convertView.findViewById(R.id.layout_title);
				holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
				holder.tv_redeem = (TextView)convertView.findViewById(R.id.tv_redeem);
				// Listeners are attached once per inflated row and act on the view passed to them,
				// so they still work after the row is recycled for another position.
				holder.tv_redeem.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// The pressed text gets a red background at alpha 102 (102/255, about 40%
						// opaque), which stays until the popup's dismiss listener sets it back to
						// white.
						v.setBackgroundColor(color_red);
						//透明度，取值范围0~255，其中0为全透明，255为完全不透明
						v.getBackground().setAlpha(102);
						//点击后弹出复制选项
						showPopupWindow(v);
						return true;
					}
				});
				holder.tv_password = (TextView) convertView.findViewById(R.id.tv_password);
				holder.tv_password.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						v.setBackgroundColor(color_red);
						//透明度，取值范围0~255，其中0为全透明，255为完全不透明
						v.getBackground().setAlpha(102);
						//点击后弹出复制选项
						showPopupWindow(v);
						return true;
					}
				});
				holder.tv_valid_date = (TextView) convertView.findViewById(R.id.tv_valid_date);
				holder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
				// The layout's original date label is saved in the tag once, at inflation, so a
				// recycled row that showed the expired text can restore it in the valid branch
				// below.
				holder.tv_date.setTag(holder.tv_date.getText());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			RedeemInfo info = datas.get(position);
			// Expired rows get the invalid title background, the expired label and a hidden
			// validity date. Valid rows get the valid background, the saved label and
			// getValidDate.
			if (info.isExpire()) {
				holder.layout_title.setBackgroundResource(R.drawable.layout_redeem_title_unvalid_bg);
				holder.tv_date.setText("已过期");
				holder.tv_valid_date.setVisibility(View.GONE);
			} else {
				holder.layout_title.setBackgroundResource(R.drawable.layout_redeem_title_valid_bg);
				holder.tv_date.setText((CharSequence) holder.tv_date.getTag());
				holder.tv_valid_date.setVisibility(View.VISIBLE);
				holder.tv_valid_date.setText(info.getValidDate());
			}
			holder.tv_title.setText(info.getTitle());
			holder.tv_redeem.setText(info.getExchangeCode());
			holder.tv_password.setText(info.getPassword());
			return convertView;
		}
		
		static class ViewHolder {
			LinearLayout layout_title;
			TextView tv_title;
			TextView tv_redeem;
			TextView tv_password;
			TextView tv_valid_date;
			TextView tv_date;
		}

	}

	/**
	 * 显示复制兑换码和密码的弹窗
	 */
	static void showPopupWindow(View v) {
		tv_copy_msg = (TextView) v;
		copy_msg = tv_copy_msg.getText().toString();
		LogUtils.zouyb("=="+copy_msg+"==");
		// Built on first use and kept in static fields, so later long presses reuse the popup,
		// even from a new instance of this activity.
		if (mPopupWindow == null) {
		   		mPopView = LayoutInflater.from(Utils.getInstance().getContext()).inflate(R.layout.popupwindow_copy_top, null);
		   		// Measuring with unspecified size makes getMeasuredWidth and getMeasuredHeight
		   		// return the content's natural size, which is later used to place the popup.
		   		mPopView.measure(0,0);

		   		TextView tvCopy = (TextView) mPopView.findViewById(R.id.tv_copy);
			    //点击复制
			    tvCopy.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						//点击事件
						copyFromEditText1();
					}
			    });
		   		mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		   		// 设置弹层气泡外触摸事件
				mPopupWindow.setOutsideTouchable(true);
				//popupWindow监听touch事件
				ColorDrawable dw = new ColorDrawable(0x00000);
				mPopupWindow.setBackgroundDrawable(dw);
				//监听popwindow中的touch和按键点击事件m
			    mPopView.setOnTouchListener(new View.OnTouchListener(){
			    	@Override
			    	public boolean onTouch(View v, MotionEvent event) {
			    		// A touch on the popup's root view closes it; returning false leaves the
			    		// event unconsumed.
			    		if(mPopupWindow.isShowing()) {
			    			mPopupWindow.dismiss();
			    		}
			    		return false;
			    	}
			    });
			    //popupwindow消失的监听。比如点击空白地方让popupwindow消失的监听。
			    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
					// On every dismiss, whether by copy, an outside touch or a second long press,
					// the last pressed text view's background goes back to white.
					@Override
					public void onDismiss() {
						//将点击的TextView还原
						tv_copy_msg.setBackgroundColor(color_white);
					}
			    });
			}

			// A long press while the popup is open closes it rather than moving it.
			if(mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}else {
				int[] location = new int[2];
				// The popup is centred just above the pressed view. For example, a view at x=100,
				// y=500 with width 200 and a popup of 80x40 puts the popup at x=100+100-40=160 and
				// y=500-40=460.
				int popupWidth = mPopView.getMeasuredWidth();
				int popupHeight = mPopView.getMeasuredHeight();
				tv_copy_msg.getLocationOnScreen(location);
				//显示PopupWindow的位置，即在view的正上方中间位置
				mPopupWindow.showAtLocation(tv_copy_msg, Gravity.NO_GRAVITY, (location[0] + v.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight);
			}
	}

	/**
	 * 点击复制兑换码
	 */
	@SuppressLint("NewApi")
	private static void copyFromEditText1()
	{
		// The clipboard service is looked up on the first copy and cached in a static field.
		if (mClipboard == null) {
			mClipboard = (ClipboardManager) Utils
					.getInstance().getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
		}

		// Copies the text saved by the most recent showPopupWindow call, under a fixed label.
		ClipData clip = ClipData.newPlainText("tv_redeemt", copy_msg);
		LogUtils.zouyb("=="+copy_msg+"==copy");
		// 将文本内容放到系统剪贴板里。
		mClipboard.setPrimaryClip(clip);
		ToastUtil.showTextToast(Utils.getInstance().getContext(),"复制成功");
		// Dismissing the popup fires the listener that turns the pressed view white again.
		mPopupWindow.dismiss();

	}
}
