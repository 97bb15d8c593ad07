/*
 * Shows the ID card upload screen. The edit button opens EditorIDCardActivity, and the add button
 * opens the photo selector with request code 0. When the selector returns OK with a "photos" list,
 * the original path of each photo is shown in a toast, one per line. On creation a background task
 * counts from 1 to 100, one step every 200 ms, moving the progress bar and percentage text and
 * showing 上传成功 at 100; the count is not tied to the photo picker.
 */
package com.zalrelor.qian100.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;

import java.util.List;

/**
 * 身份证上传
 */
public class IDCardActivity extends ParentActivity {
    private ProgressBar pb_upload;// 上传进度条
    private TextView tv_example_link;// 示例图
    private TextView tv_face_progress;// 脸脸的进度
    private TextView tv_upload_status;// 上传的状态文字
    private Button btn_edit,// 编辑
            btn_add_icon;// 添加头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_idcard);
        initView();
        setListener();
    }

    private void initView() {
        btn_edit = (Button) findViewById(R.id.btn_edit);// 编辑
        tv_example_link = (TextView) findViewById(R.id.tv_example_link);// 示例图
        tv_example_link.setText(Html.fromHtml("<u>点击查看范例</u>")); // 为文字加下划线
        pb_upload = (ProgressBar) findViewById(R.id.pb_upload);// 上传进度条
        btn_add_icon = (Button) findViewById(R.id.btn_add_icon);// 添加头像
        tv_upload_status = (TextView) findViewById(R.id.tv_upload_status);
        tv_face_progress = (TextView) findViewById(R.id.tv_face_progress);
        // Started once from initView; it runs for about 20 seconds (100 steps × 200 ms).
        UpdateProgressAsyncTask updateProgressAsyncTask = new UpdateProgressAsyncTask(mContext);
        updateProgressAsyncTask.execute();
    }

    private void setListener() {
        btn_edit.setOnClickListener(this);
        btn_add_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_edit:// 编辑
                Intent intent_upload = new Intent(mContext,
                        EditorIDCardActivity.class);
                startActivity(intent_upload);
                break;
            case R.id.btn_add_icon:// 添加头像
                // 跳转图片选择控件
                CommonUtils.launchActivityForResult(this, PhotoSelectorActivity.class, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only request 0 with RESULT_OK and non-null data is handled; a cancel or any other code
        // does nothing beyond super.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            // 获取数据
            if (extras != null) {
                //获取上传回来结果
                @SuppressWarnings("unchecked")
                List<PhotoModel> photos = (List<PhotoModel>) extras.getSerializable("photos");
                // A missing or empty list shows no toast.
                if (photos != null && !photos.isEmpty()) {
                    StringBuffer sb = new StringBuffer();
                    for (PhotoModel photo : photos) {
                        sb.append(photo.getOriginalPath() + "\r\n");
                    }
                    ToastUtil.showTextToast(Utils.getInstance().getContext(), sb.toString());
                }
            }
        }
    }

    /**
     * 动态改变进度条的值
     */
    private class UpdateProgressAsyncTask extends WeakCommandTask<Void, Integer, Void, Context> {
        /**
         * The counter lives on the task, so a new task starts from 0 and publishes values 1
         * through 100.
         */
        private int current = 0;

        private UpdateProgressAsyncTask(Context context) {
            super(context);

        }

        @Override
        protected Void doInBackground(Context context, Void... voids) {
            while (current < 100) {
                current += 1;
                // publishProgress queues the value for onProgressUpdate on the main thread. An
                // exception from sleep is printed and the loop keeps counting, so it still stops
                // at 100.
                try {
                    publishProgress(current);
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Context context, Integer... values) {
            // 此处在主线程执行
            int progress = values[0];
            // The status text changes only on the last step; earlier steps update just the bar and
            // the percentage.
            if (progress == 100) {
                tv_upload_status.setText("上传成功");
            }
            pb_upload.setProgress(progress); // 进度
            tv_face_progress.setText(progress + "%");
        }
    }
    
    @Override
    protected void onResume() {
    	// The same page name is used in onResume and onPause so that Umeng pairs the visit.
    	MobclickAgent.onPageStart("身份证操作");
        super.onResume();
    }
    
    @Override
	protected void onPause() {
    	MobclickAgent.onPageEnd("身份证操作");
		super.onPause();
	}
}
