/*
 * Declares the fields of an account-registration screen: message codes, view references and a
 * countdown tag named after the class; no methods are defined, so none of them is used here.
 */
package com.zalrelor.qian100.activity.addition;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;

public class RegisterAccountActivity extends ParentActivity
{

	/**
	 * Codes 0x02 to 0x04, one higher than the matching codes in RegFillCodeActivity.
	 */
	private static final int REGISTER_THREAD = 0x02;

	private static final int REGISTER_FAILED = 0x03;

	private static final int REGISTER_SUCCESS_LOGIN = 0x04;

	private TextView tv_referrer_type;

	private ClearEditText et_password, et_confirm_password;

	private Button btn_register;

	private CheckBox cb_protocol;

	private FrameLayout frame_root;

	private TextView tv_phone, tv_protocol;

	private EditText et_code;

	private LayoutTopWithBackBtnView layout_top;

	private static final String TASK_TAG = RegisterAccountActivity.class.getSimpleName();

}
