/*
 * Shows the winning-records screen by embedding WinningGoodsFragment, passing it the starting
 * Intent's extras plus the current user id and a visible flag; the back button finishes the
 * activity.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.fragment.WinningGoodsFragment;

/**
 * 中奖记录
 * @ClassName:com.zalrelor.qian100.activity.user.WinningGoodsActivity;
 */
public class WinningGoodsActivity extends ParentActivity {
	private TextView tv_label_title;
	private Button btn_back;
	private Fragment fragment;
	// 标识Fragment是否加载
	private boolean isCreate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloudshop_winninggoods);
		initView();
		fragment = new WinningGoodsFragment();
		Intent intent = getIntent();
		// getExtras returns null when the Intent has no extras, so an empty Bundle stands in;
		// USERID and visible overwrite any same-named extras.
		Bundle b = intent.getExtras();
		if(b == null) {
			b = new Bundle();
		}
		b.putInt("USERID", 
				 Provider.getInstance().getUser().getUserId());
		b.putBoolean("visible", true);
		fragment.setArguments(b);
		// 添加Fragment
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.layout_wingoods, fragment)
			.commit();
	    this.isCreate = true;
	}

	private void initView() {
		btn_back = (Button)findViewById(R.id.btn_back);
		tv_label_title  = (TextView)findViewById(R.id.tv_label_title);
		btn_back.setOnClickListener(this);
	}
	
	// 设置为用户可见
	@Override
    protected void onResume() {
		super.onResume();
        if(isCreate) {
        	this.isCreate = false;
        	// Marks the fragment visible to the user, once, on the first resume after creation.
        	fragment.setUserVisibleHint(true);
        }
    }

	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

}
