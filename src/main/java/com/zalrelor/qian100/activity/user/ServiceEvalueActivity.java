/*
 * Service evaluation screen that binds the teacher details, rating bars and comment box, and
 * listens for clicks on the phone icon and the submit button. The submit button is enabled only
 * while the comment, after trimming, passes the StringUtils.isNull check, and it is updated on
 * every text change. Clicks are first passed to the parent class's onClick and then run through an
 * empty switch. Page views are recorded for analytics between onResume and onPause.
 */
package com.zalrelor.qian100.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.widget.CircleImageView;

/**
 * 服务评价Activity
 * 
 */
public class ServiceEvalueActivity extends ParentActivity {

	private CircleImageView iv_teacher_head;
	private TextView tv_teacher_name;
	private TextView tv_teacher_level;
	private RatingBar bar_teacher_level;
	private ImageView iv_teacher_phone;
	private RatingBar bar_evaluation;
	private EditText et_evaluation;
	private Button btn_submit;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_user_service_evaluation);
		initView();
	}

	private void initView() {
		iv_teacher_head = (CircleImageView) findViewById(R.id.iv_teacher_head);
		tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
		tv_teacher_level = (TextView) findViewById(R.id.tv_teacher_level);
		bar_teacher_level = (RatingBar) findViewById(R.id.bar_teacher_level);
		iv_teacher_phone = (ImageView) findViewById(R.id.iv_teacher_phone);
		bar_evaluation = (RatingBar) findViewById(R.id.bar_evaluation);
		et_evaluation = (EditText) findViewById(R.id.et_evaluation);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		iv_teacher_phone.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		// The button's starting state comes from the layout, since the watcher only acts after the
		// first edit.
		et_evaluation.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Re-reads the whole field rather than using the callback's arguments, and trims
				// it so leading and trailing spaces do not count as content.
				String evalueation = et_evaluation.getText().toString().trim();
				if (!StringUtils.isNull(evalueation)) {
					btn_submit.setEnabled(true);
				} else {
					btn_submit.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// The parent class gets the click first, and the switch below handles no ids of its own.
		super.onClick(v);
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// The page name here must match the one in onPause so the analytics start and end are
		// paired.
		MobclickAgent.onPageStart("服务评价页面");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("服务评价页面");
		super.onPause();
	}
}
