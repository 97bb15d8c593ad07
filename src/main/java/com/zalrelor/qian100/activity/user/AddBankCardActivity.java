/*
 * Collects a bank card number, mirrors it in an enlarged preview, and passes the digits to
 * BankInfoActivity once at least 14 characters remain after spaces are stripped. Each edit runs
 * through a TextWatcher that toggles the preview and the next button, then forwards the callback
 * to CardNumDivideUtil. Leaving by the back button or back key resets a set of shared preference
 * keys and returns RESULT_OK with add_state if isAddSuccess is set, otherwise RESULT_CANCELED.
 * When BankInfoActivity returns RESULT_OK with data, its add_state is relayed to the caller and
 * this screen closes at once.
 */
package com.zalrelor.qian100.activity.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.util.CardNumDivideUtil;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.widget.ClearEditText;
import com.zalrelor.qian100.widget.NumStyleTextView;
import com.zalrelor.widget.Typefaces;

/**
 * @类描述：添加银行卡
 */
public class AddBankCardActivity extends ParentActivity {
    private ClearEditText et_bankcard_num;
    private Button btn_next;
    private RelativeLayout llayout_bankcard_num;
    private NumStyleTextView tv_bankcard_num_scale;

    /**
     * Request code used to start BankInfoActivity and to match its reply in onActivityResult.
     */
    private static final int REQUEST_ADD_CARD = 1011;
    private CardNumDivideUtil mDivider;
    private SharedPreferencesUtil sharedPreferencesUtil;
    //再通过返回数据判断是否添加成功后返回上一页面刷新数据
    private boolean isAddSuccess = false;
    private Button btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_addbankcard);
        // Created before initView because the watcher installed there calls mDivider on every
        // edit.
        mDivider = new CardNumDivideUtil();
        initView();
    }

    private void initView() {
        et_bankcard_num = (ClearEditText) findViewById(R.id.et_bankcard_num);
        btn_next = (Button) findViewById(R.id.btn_next);
        llayout_bankcard_num = (RelativeLayout) findViewById(R.id.llayout_bankcard_num);
        tv_bankcard_num_scale = (NumStyleTextView) findViewById(R.id.tv_bankcard_num_scale);
        // Fake bold is applied through the paint, so the preview gets a bold look even with a
        // regular font.
        tv_bankcard_num_scale.getPaint().setFakeBoldText(true);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        Typeface tf = Typefaces.get(mContext, "font/helvetica.ttf");
        et_bankcard_num.setTypeface(tf);
        // Android calls beforeTextChanged, onTextChanged and afterTextChanged in that order for
        // each edit, and all three are forwarded to mDivider.
        et_bankcard_num.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptiness is judged on the trimmed field text, so spaces alone hide the preview
                // and disable next, while the preview shows the raw text s.
                String cardNum = et_bankcard_num.getText().toString().trim();
                if (!StringUtils.isNull(cardNum)) {
                    llayout_bankcard_num.setVisibility(View.VISIBLE);//文本不能为空
                    tv_bankcard_num_scale.setText(s);
                    btn_next.setEnabled(true);
                } else {
                    llayout_bankcard_num.setVisibility(View.GONE);
                    btn_next.setEnabled(false);
                }
                // The divider is told of the change only after visibility and button state are
                // updated.
                mDivider.onTextChange(s, start, before, count);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                mDivider.beforeTextChange(s, start, count, after);
            }

            public void afterTextChanged(Editable s) {
                mDivider.afterTextChange(s, et_bankcard_num);
            }
        });
        // revertAllData needs this instance, so initView must have run before either back path is
        // taken.
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(mContext);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_next:
                // Spaces are removed before the length check, so "6222 0212 3456 78" counts as 14
                // characters and passes, while 13 characters show the error toast.
                String cardNum = et_bankcard_num.getText().toString().replace(" ", "");
                if (cardNum.length() < 14) {
                    ToastUtil.showTextToast(mContext, "银行账号错误");
                } else {
                    Intent intent = new Intent(mContext, BankInfoActivity.class);
                    intent.putExtra("cardNum", cardNum);
                    startActivityForResult(intent, REQUEST_ADD_CARD);
                }
                break;
            case R.id.btn_back:
                // Stored values are reset before the result is set and the screen finishes.
                revertAllData();
                if (isAddSuccess) {
                    Intent intentAdd = new Intent();
                    intentAdd.putExtra("add_state", isAddSuccess);
                    setResult(RESULT_OK, intentAdd);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // A repeat count of 0 makes a held back key act only once; all other keys go to the parent
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            // Same reset and result logic as the btn_back branch in onClick.
            revertAllData();
            if (isAddSuccess) {
                Intent intentAdd = new Intent();
                intentAdd.putExtra("add_state", isAddSuccess);
                setResult(RESULT_OK, intentAdd);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }


    @Override
    protected void onResume() {
        // Page start is recorded before super.onResume, paired with onPageEnd in onPause under the
        // same name.
        MobclickAgent.onPageStart("添加银行卡第一步页面");
        super.onResume();
    }


    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("添加银行卡第一步页面");
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD_CARD:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // add_state defaults to false when absent, and the value is relayed with
                        // RESULT_OK whether it is true or false.
                        isAddSuccess = data.getBooleanExtra("add_state", false);
                        Intent intentAdd = new Intent();
                        intentAdd.putExtra("add_state", isAddSuccess);
                        setResult(RESULT_OK, intentAdd);
                        finish();
                    }
                    // With RESULT_OK but no data, nothing is set and this screen stays open.
                    break;
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled child only sets the result; the screen stays open so another
                    // number can be entered.
                    setResult(RESULT_CANCELED);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 恢复所有存储的数据到默认状态
     */
    private void revertAllData() {
        // Writes default values: empty strings, zero positions, false for hasSelectBankAddress,
        // and a placeholder text for bank_address.
        sharedPreferencesUtil.setSharedString("bank", "");
        sharedPreferencesUtil.setSharedString("branch", "");
        sharedPreferencesUtil.setSharedInt("mSelectBankItem", 0);
        sharedPreferencesUtil.setSharedString("bank_address", "正在获取您的位置...");
        sharedPreferencesUtil.setSharedBoolean("hasSelectBankAddress", false);
        sharedPreferencesUtil.setSharedString("bankk_cityName", "");
        sharedPreferencesUtil.setSharedInt("bank_select_position", 0);
    }
}
