/*
 * Shows the signed-in user's delivery records in a pull-to-refresh list and opens
 * LogisticsDetailActivity for a tapped record. Data comes from getDeliverInfo, which calls
 * CloudShopBusiness with the stored user id and password. The first load goes through
 * UICore.eventTask into execute, and later loads go through LogisticsTask on refresh. Both paths
 * end in updateUI, which after each load builds a new LogisticsAdapter over mDeliverInfo. Network
 * errors reach mHandler as EXCEPTION messages and become toasts for only two error types.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.cloudshop.HomeActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.CommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.DeliverInfoResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.DeliverInfo;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流列表
 */
public class LogisticsListActivity extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {

    /**
     * Message codes for mHandler: GET_LOGISTICS_THREAD carries a DeliverInfoResponse, which may be
     * null, and EXCEPTION carries an AppException.
     */
    private final static int GET_LOGISTICS_THREAD = 1;
    private final static int EXCEPTION = 2;
    private Button btn_cloudshop,btn_back;
    private ListView lv_logistics;
    private SwipeRefreshLayout srl_logistics;
    private RelativeLayout layout_emptyview;
    /**
     * Rows shown by the list. onItemClick indexes it by the clicked position, and the two line up
     * because updateUI builds the adapter from this same list.
     */
    private List<DeliverInfo> mDeliverInfo = new ArrayList<DeliverInfo>();
    private LogisticsAdapter mAdapter;
    
	@Override
	public void execute(int what, Object obj) {
		// Ignores what and obj and fetches synchronously. The response, null on any failure, is
		// posted to mHandler so updateUI runs on the handler's thread.
		mHandler.sendMessage(Message.obtain(mHandler,GET_LOGISTICS_THREAD,getDeliverInfo()));   
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_logistics);     
        
        srl_logistics = (SwipeRefreshLayout) findViewById(R.id.srl_logistics);
        srl_logistics.setOnRefreshListener(this);
        layout_emptyview = (RelativeLayout) findViewById(R.id.layout_emptyview);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        lv_logistics = (ListView) findViewById(R.id.lv_logistics);
        btn_cloudshop = (Button) findViewById(R.id.btn_cloudshop);
        btn_cloudshop.setOnClickListener(this);
        lv_logistics.setOnItemClickListener(this);
        // Starts the first load, with this activity as both the context and the receiver of
        // execute. The code 1 and the empty text are not read by execute.
        UICore.eventTask(LogisticsListActivity.this, LogisticsListActivity.this,
                1, "", null);
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_cloudshop:
                Intent intent_go = new Intent(mContext, HomeActivity.class);
                startActivity(intent_go);
                break;
            default:
                break;
        }
    }

	@Override
    public void onPause() {
        MobclickAgent.onPageEnd("我的物流列表");
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("我的物流列表");
        super.onResume();
    }
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext,LogisticsDetailActivity.class);
        // The detail screen receives the record's id, the request URL to load and the share flag
        // under these keys.
        intent.putExtra("GoodsCycleId", mDeliverInfo.get(position).getGoodsCycleId());
        intent.putExtra("WEBVIEW_URL", mDeliverInfo.get(position).getApiReqUrl());
        intent.putExtra("IsShare", mDeliverInfo.get(position).isIsShare());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
       // Refresh bypasses mHandler, because LogisticsTask hands its result straight to updateUI.
       new LogisticsTask().execute();
    }
    
    /**
     * Bound to the looper of the thread that constructs the activity, so results posted from
     * execute or getDeliverInfo are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_LOGISTICS_THREAD:
                updateUI((DeliverInfoResponse) msg.obj);
                break;
            case EXCEPTION:
                AppException e = (AppException) msg.obj;
                // Only types 1 and 4 produce a toast. Other AppException types are dropped
                // silently, and the list keeps its current rows.
                switch (e.getType()) {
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
    
    /**
     * 获取物流信息
     */
    private DeliverInfoResponse getDeliverInfo(){
        DeliverInfoResponse info = null;
        try {
            info = CloudShopBusiness.getDeliverInfoList(Provider.getInstance().getUser().getUserId(), Provider.getInstance().getPassword());
        } catch (AppException e) {
            e.printStackTrace();
            // After an AppException the method still returns null, so the caller also gets null:
            // execute posts it as a second message and LogisticsTask passes it to updateUI, and
            // either way the refresh indicator stops. Other exceptions are only logged.
            mHandler.sendMessage(Message.obtain(mHandler,EXCEPTION,e));   
        } catch (Exception e2) {
            e2.printStackTrace();
        }       
        return info;
    }
 
    /**
     * 加载数据
     */
    private void updateUI(DeliverInfoResponse result){
        // Null means the fetch failed. The indicator stops with false as its second argument, and
        // the current list stays.
        if (result == null) {
            srl_logistics.setRefreshing(false, false);
            return;
        }
        
        int resultCode = result.getResult();
        // Result 0 replaces the list with an empty one and attaches layout_emptyview, so the empty
        // view shows instead of rows.
        if (0 == resultCode) {// 空数据展示
            mDeliverInfo = new ArrayList<DeliverInfo>();
            mAdapter = new LogisticsAdapter(mDeliverInfo);
            lv_logistics.setAdapter(mAdapter);
            lv_logistics.setEmptyView(layout_emptyview);
        } else if (1 == resultCode) {
            List<DeliverInfo> infos = result.getRecordList();
            if (infos == null) {
                srl_logistics.setRefreshing(false, false);
                return;
            }
            mDeliverInfo = infos;
            mAdapter = new LogisticsAdapter(mDeliverInfo);
            lv_logistics.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        // Reached for code 0, for code 1 with records, and for any other code, always with true as
        // the second argument.
        srl_logistics.setRefreshing(false, true);
        
    }
    
    /**
     * 获取数据
     *
     */
    private class LogisticsTask extends CommandTask<Void, Void, DeliverInfoResponse> {
        @Override
        public DeliverInfoResponse doInBackground(Void... datas) {       
            return getDeliverInfo();
        }

        @Override
        public void onPostExecute(DeliverInfoResponse result) {
           updateUI(result);        
        }
    }
         
    /**
     * 显示数据
     *
     */
    private static class LogisticsAdapter extends BaseAdapter {

        /**
         * The constructor replaces a null input with an empty list, so getCount returns 0 instead
         * of failing.
         */
        private List<DeliverInfo> datas = new ArrayList<DeliverInfo>();

        private DisplayImageOptions mOptions = null;
        
        public LogisticsAdapter(List<DeliverInfo> datas){
            this.datas = datas == null ? new ArrayList<DeliverInfo>() : datas;   
            // The same placeholder is used while loading and for an empty thumbnail URI. Images
            // are cached on disk only, decoded as RGB_565 and scaled with ImageScaleType.EXACTLY.
            mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.cloudshop_image_none_square)
                    .showImageForEmptyUri(R.drawable.cloudshop_image_none_square).cacheInMemory(false)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                    .build();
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
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(Utils.getInstance().getContext()).inflate(R.layout.item_logistics_list,
                        null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DeliverInfo info = datas.get(position);
            // displayImage runs on every bind, so a recycled row's earlier thumbnail is replaced
            // by this record's image or the placeholder.
            ImageLoader.getInstance().displayImage(info.getGoodsThumb(), holder.iv_icon,
                    mOptions);
            holder.tv_title.setText(info.getGoodsName());
            return convertView;
        }

        static class ViewHolder {
            ImageView iv_icon;
            TextView tv_title;
        }
    }

}
