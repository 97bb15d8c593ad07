/*
 * Shows one bank card passed in through the launching intent together with a paged list of its
 * withdrawal records, and lets the user make the card the default, delete it, open the unbind
 * screen for it, or cancel a withdrawal. Server calls start through UICore.eventTask, which hands
 * a message code and request object to execute(), or through UpdateTask, which calls request();
 * every result is then posted to mHandler, which updates views, toasts and dialogs. mCardRecordReq
 * holds the current page number: it is advanced before a next-page load and stepped back when that
 * load fails or comes back empty. isDefault and isDelete collect successful changes and are
 * returned to the caller when the screen closes.
 */
package com.zalrelor.qian100.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.CardWithdrawListAdapter;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.FundsHandler;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.CardRecordResponse;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.entity.BankcardListInfo;
import com.zalrelor.qian100.net.response.entity.CardRecordListInfo;
import com.zalrelor.qian100.util.BankLogoUtil;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.NoneDataOrNetView;
import com.zalrelor.qian100.widget.NumStyleTextView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CardRecordActivity extends ParentActivity implements SwipeRefreshLayout.OnLoadListener,SwipeRefreshLayout.OnRefreshListener{
	/**
	 * Message codes shared by execute(), request() and mHandler; THREAD_EXCEPTION messages carry
	 * an AppException, and UNBIND_CARD is passed as the request code when the unbind screen is
	 * started.
	 */
	private final static int THREAD_EXCEPTION = 1;
	private final static int THREAD_DELETE = 2;
	private final static int THREAD_SETDEFAULT = 3;
	private final static int UPDATE_LIST_REFRESH = 4;
	private final static int UPDATE_LIST_NEXTPAGE = 5;
	private final static int CANCEL_WITHDRAW = 6;
	private final static int UNBIND_CARD = 7;
	private Button btn_back;
	private Button btn_delete;
	private TextView tv_bank;
	private TextView tv_tail_num;
	private TextView tv_bankname;
	private TextView tv_default_card;
	private TextView tv_date;
	private NumStyleTextView tv_cardnum;
	private ImageView iv_banklogo;
	private SwipeRefreshLayout srl_card_record;
	private ListView slv_card_record;
	private NoneDataOrNetView layout_nonenet;
	private RelativeLayout rlayout_set_default_card;
	private TextView tv_quick_pay_card;
	/**
	 * Set to true only after a successful server reply; when the screen closes they decide between
	 * RESULT_OK with both flags as extras and RESULT_CANCELED.
	 */
	private boolean isDelete = false;
	private boolean isDefault = false;
	private CardWithdrawListAdapter mRecordAdapter;
	/**
	 * One request object reused for every page; its pageIndex is read and changed by onLoad,
	 * onRefresh, updateData and the failure paths in mHandler.
	 */
	private CardRecordReq mCardRecordReq;
	private CancelReq mCancelReq;
	private UpdateTask mUpdateTask;
	private BankcardListInfo mBankcardInfo;
	private List<CardRecordListInfo> mRecordList;
	/**
	 * Each is bound to a short-lived HandlerThread that is created on a successful delete or
	 * cancel; the posted runnable quits that thread's looper once funds are updated.
	 */
	private Handler mDelHandler;
	private Handler mUpdateHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_cardrecord);
		Intent intent = getIntent();
		if(intent!=null){
			mBankcardInfo = (BankcardListInfo) intent.getSerializableExtra("cardInfo");
		}
		initView();
		initData();
		UICore.eventTask(this, this, UPDATE_LIST_REFRESH, "", mCardRecordReq);
	}
	/**
	 * Both request objects get the member id and password; if reading the password throws, the
	 * trace is printed and pwd stays unset. Records are requested 20 per page, starting at page 1.
	 * A type 0 card labels the button as delete, and any other type labels it as unbind.
	 */
	private void initData(){
		mRecordList = new ArrayList<CardRecordListInfo>();
		mRecordAdapter = new CardWithdrawListAdapter(this, mRecordList);
		mCardRecordReq = new CardRecordReq();
		mCancelReq = new CancelReq();
		mCardRecordReq.setMemberId(Provider.getInstance().getUser().getUserId());
		mCancelReq.setMemberId(Provider.getInstance().getUser().getUserId());
		try {
			mCardRecordReq.setPwd(Provider.getInstance().getPassword());
			mCancelReq.setPwd(Provider.getInstance().getPassword());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCardRecordReq.setCardNO(mBankcardInfo.getBankNumber());
		mCardRecordReq.setPageIndex(1);
		mCardRecordReq.setPageSize(20);
		slv_card_record.setAdapter(mRecordAdapter);
		if(mBankcardInfo.getType()==0){
			btn_delete.setText("删除");
		}else{
			btn_delete.setText("解绑");
		}
	}
	private void initView(){
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_tail_num = (TextView) findViewById(R.id.tv_tail_num);
		tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		tv_default_card = (TextView) findViewById(R.id.tv_default_card);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_cardnum = (NumStyleTextView) findViewById(R.id.tv_cardnum);
		iv_banklogo =  (ImageView) findViewById(R.id.iv_banklogo);
		srl_card_record = (SwipeRefreshLayout) findViewById(R.id.srl_card_record);
		slv_card_record = (ListView) findViewById(R.id.slv_card_record);
		layout_nonenet = (NoneDataOrNetView) findViewById(R.id.layout_nonenet);
		rlayout_set_default_card = (RelativeLayout) findViewById(R.id.rlayout_set_default_card);
		tv_quick_pay_card = (TextView) findViewById(R.id.tv_quick_pay_card);
		if(mBankcardInfo!=null){
			tv_bank.setText(mBankcardInfo.getBankNames());
			String cardNum = mBankcardInfo.getBankNumber();
			// Shows the last four characters of the card number, e.g. a number ending in 7890
			// shows 7890 after the tail prefix; a number shorter than four characters would make
			// substring throw.
			tv_tail_num.setText("尾号"+cardNum.substring(cardNum.length()-4));
			tv_bankname.setText(mBankcardInfo.getBankNames());
			tv_cardnum.setText("尾号"+cardNum.substring(cardNum.length()-4));
			iv_banklogo.setImageResource(BankLogoUtil.getBankLogo(mBankcardInfo.getBankNames()));
			// The default flag is a String, and only "1" shows the default badge.
			if(mBankcardInfo.getIsDefault().equals("1")){
				tv_default_card.setVisibility(View.VISIBLE);
			}else{
				tv_default_card.setVisibility(View.GONE);
			}
			// Type 1 marks a quick-pay card; the same type decides in onClick whether the button
			// deletes directly or opens the unbind screen.
			if(1==mBankcardInfo.getType()){
				tv_quick_pay_card.setVisibility(View.VISIBLE);
			}else{
				tv_quick_pay_card.setVisibility(View.GONE);
			}
			if(!StringUtils.isNull(mBankcardInfo.getDate())){
				tv_date.setText(StringUtils.formatStringTime(mBankcardInfo.getDate(), "yyyy-MM-dd"));
			}
		}

		btn_back.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		srl_card_record.setOnLoadListener(this);
		srl_card_record.setOnRefreshListener(this);
		rlayout_set_default_card.setOnClickListener(this);
		// Retry from the empty/no-network view shows a loading dialog and reloads page 1;
		// request() dismisses that dialog on both success and failure.
		layout_nonenet.onRetryClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loading("");
				onRefresh();
			}
		});
	}
	@Override
	public void execute(int mes, Object obj) {
		super.execute(mes, obj);
		switch (mes) {
		case THREAD_DELETE:{
			DelCardReq requestDel = (DelCardReq)obj;
			try {
				Response responseDel = Business.getDeleteCardInfos(requestDel.getMemberId(),
						requestDel.getPwd(), requestDel.getBankID());

				mHandler.sendMessage(Message.obtain(mHandler, THREAD_DELETE, responseDel));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
			}
			}
			break;
		case THREAD_SETDEFAULT:{
				SetDefaultReq requestDef = (SetDefaultReq)obj;
				try {
					Response responseDef = Business.getSetDefaultCardInfos(requestDef.getMemberId(),
							requestDef.getPwd(), requestDef.getBankCardId());
					
					mHandler.sendMessage(Message.obtain(mHandler, THREAD_SETDEFAULT, responseDef));
				} catch (AppException e) {
					mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
				}
			}
			break;
		case UPDATE_LIST_REFRESH:
		case UPDATE_LIST_NEXTPAGE:
			CardRecordReq requestRecord = (CardRecordReq)obj;
			request(mes, requestRecord);
			break;
		case CANCEL_WITHDRAW:{
			CancelReq cancelReq = (CancelReq)obj;
			try {
				Response responseCancel = Business.CancelWithdraw(cancelReq.getMemberId(),
						cancelReq.getPwd(), cancelReq.getWithdrawalogid());
				
				mHandler.sendMessage(Message.obtain(mHandler, CANCEL_WITHDRAW, responseCancel));
			} catch (AppException e) {
				mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, e));
			}
		}
		break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_back:{
			// The non-short-circuit OR is true when either flag is set, and the result then
			// carries both flags so the caller learns which changes happened.
			if(isDefault|isDelete){
				Intent intent = new Intent();
				intent.putExtra("default_state", isDefault);
				intent.putExtra("delete_state", isDelete);
				setResult(Activity.RESULT_OK,intent);
			}else{
				setResult(RESULT_CANCELED);
			}
			finish();
			}break;
		case R.id.rlayout_set_default_card:{
				// A card that is already default only gets a toast and no request; otherwise the
				// request uses the password passed through escapePwd.
				if(mBankcardInfo!=null){
					if(mBankcardInfo.getIsDefault().equals("1")){
						ToastUtil.showTextToast(mContext,"当前银行卡已经是默认银行卡");
					}else{
						SetDefaultReq defaultReq = new SetDefaultReq();
						defaultReq.setMemberId(Provider.getInstance().getUser().getUserId());
						try {
							defaultReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						defaultReq.setBankCardId(mBankcardInfo.getId());
						UICore.eventTask(this, this, THREAD_SETDEFAULT, "", defaultReq);
					}
				}
			}
			 break;
		case R.id.btn_delete:{
			// Type 0 asks for confirmation and then deletes; type 1 opens the unbind screen, whose
			// result arrives in onActivityResult; any other type does nothing.
			if(mBankcardInfo != null && mBankcardInfo.getType()==0){
				showDeleteDialog();
			}else if(mBankcardInfo != null && mBankcardInfo.getType()==1){
				Intent intent = new Intent(mContext,UnbindQuickPayCardActivity.class);
				intent.putExtra("bank", mBankcardInfo.getBankNames());
				intent.putExtra("cardNum", mBankcardInfo.getBankNumber());
				intent.putExtra("cardId", mBankcardInfo.getId());
				startActivityForResult(intent, UNBIND_CARD);
			}
		}
		break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for repeat count 0 acts only on the first press of a held key; the result
		// matches the back button's, and returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			if(isDefault|isDelete){
				Intent intent = new Intent();
				intent.putExtra("default_state", isDefault);
				intent.putExtra("delete_state", isDelete);
				setResult(Activity.RESULT_OK,intent);
			}else{
				setResult(RESULT_CANCELED);
			}
			finish();
			return true;
		
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Runs the list query on the calling thread and dismisses the loading dialog before posting.
	 * On success the message code stays mes, so the handler can tell a refresh from a next page;
	 * on failure THREAD_EXCEPTION carries mes in arg1.
	 */
	private void request(int mes,CardRecordReq request){
		try {
			CardRecordResponse responseRecord = Business.getCardRecord(request.getMemberId(),
					request.getPwd(),request.getCardNO(),request.getPageIndex(),request.getPageSize());
			destroyDialog();
			mHandler.sendMessage(mHandler.obtainMessage(mes, responseRecord));
		} catch (AppException e) {
			destroyDialog();
			mHandler.sendMessage(Message.obtain(mHandler, THREAD_EXCEPTION, mes, 0, e));
		}
	}
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the activity, and all view updates happen in handleMessage.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message first hides the no-network empty view; only a type 1 exception shows it
			// again.
			layout_nonenet.chgListViewEmptyView(slv_card_record, false);
			switch (msg.what) {
			case THREAD_EXCEPTION:
				AppException e = (AppException) msg.obj;
				srl_card_record.setRefreshing(false, false);
				srl_card_record.setLoading(false, false);
				// Undoes the increment from onLoad: on page 3, onLoad sets 4, a failure sets it
				// back to 3, so the next pull-up asks for page 4 again.
				if(msg.arg1 == UPDATE_LIST_NEXTPAGE){
					mCardRecordReq.setPageIndex(mCardRecordReq.getPageIndex()-1);
				}
				// error types: 1 network, 2 bad server data, 4 connection
				switch (e.getType()) {
				case 1:
					ToastUtil.showTextToast(mContext, "网络访问异常");
					layout_nonenet.chgListViewEmptyView(slv_card_record, true);
					break;
				case 4:
					ToastUtil.showTextToast(mContext, "网络连接错误，请检查网络是否连接");
					break;
				case 2:
					ToastUtil.showTextToast(mContext, "服务器返回数据异常");
					break;
				default:
					break;
				}
				break;
			case THREAD_DELETE:
				handleDelResult((Response)msg.obj);
				break;
			case THREAD_SETDEFAULT:
				handleSetDefaultResult((Response)msg.obj);
			break;
			case UPDATE_LIST_REFRESH:
			case UPDATE_LIST_NEXTPAGE:
				CardRecordResponse rsp = (CardRecordResponse) msg.obj;
				// A reply with no message counts as success as well; both branches return at once,
				// so the outer break is never reached for these codes.
				if (rsp.isSuccess() || rsp.isMsgNull()) {
					srl_card_record.setRefreshing(false, true);
					srl_card_record.setLoading(false, true);
					updateData(rsp.getList(),msg.what == UPDATE_LIST_NEXTPAGE);
					return;
				} else {
					srl_card_record.setRefreshing(false, false);
					srl_card_record.setLoading(false, false);
					if(msg.what == UPDATE_LIST_NEXTPAGE){
						mCardRecordReq.setPageIndex(mCardRecordReq.getPageIndex()-1);
					}
					ToastUtil.showTextToast(mContext, rsp.getMsg());
					return;
				}
			case CANCEL_WITHDRAW:
				handleCancelResult((Response)msg.obj);
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Query parameters for the record list; one instance serves every page.
	 */
	private class CardRecordReq{
		private int memberId;
		private String pwd;
		private String cardNO;
		private int pageIndex;
		private int pageSize;
		public int getMemberId() {
			return memberId;
		}
		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}
		public String getPwd() {
			return pwd;
		}
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
		public String getCardNO() {
			return cardNO;
		}
		public void setCardNO(String cardNO) {
			this.cardNO = cardNO;
		}
		public int getPageIndex() {
			return pageIndex;
		}
		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		
	}
	/**
	 * Reused for every cancellation; withdrawalogid is overwritten each time the user confirms a
	 * cancel.
	 */
	private class CancelReq{
		private int memberId;
		private String pwd;
		private int withdrawalogid;
		public int getMemberId() {
			return memberId;
		}
		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}
		public String getPwd() {
			return pwd;
		}
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
		public int getWithdrawalogid() {
			return withdrawalogid;
		}
		public void setWithdrawalogid(int withdrawalogid) {
			this.withdrawalogid = withdrawalogid;
		}
		
	}
	private class DelCardReq{
		private int memberId;
		private String pwd;
		private int BankID;

		public int getMemberId() {
			return memberId;
		}
		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}
		public String getPwd() {
			return pwd;
		}
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
		public int getBankID() {
			return BankID;
		}
		public void setBankID(int bankID) {
			BankID = bankID;
		}
		
	}
	private class SetDefaultReq{
		private int memberId;
		private String pwd;
		private int bankCardId;
		public int getMemberId() {
			return memberId;
		}
		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}
		public String getPwd() {
			return pwd;
		}
		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
		public int getBankCardId() {
			return bankCardId;
		}
		public void setBankCardId(int bankCardId) {
			this.bankCardId = bankCardId;
		}
		
	}
	@Override
	public void onLoad() {
			mCardRecordReq.setPageIndex(mCardRecordReq.getPageIndex() + 1);
			mUpdateTask = new UpdateTask(mContext);
			mUpdateTask.setUpdateAction(UPDATE_LIST_NEXTPAGE);
			mUpdateTask.execute(mCardRecordReq);
		
	}

	@Override
	public void onRefresh() {
		mCardRecordReq.setPageIndex(1);
		mUpdateTask = new UpdateTask(mContext);
		mUpdateTask.setUpdateAction(UPDATE_LIST_REFRESH);
		mUpdateTask.execute(mCardRecordReq);
	}
	/**
	 * doInBackground returns null because request() already posts the response to mHandler itself;
	 * the action defaults to a refresh until setUpdateAction changes it.
	 */
	private class UpdateTask extends
			WeakCommandTask<CardRecordReq, Void, CardRecordResponse, Context> {

		private int mUpdateAction = UPDATE_LIST_REFRESH;

		public UpdateTask(Context target) {
			super(target);
		}

		@Override
		protected CardRecordResponse doInBackground(Context target,
				CardRecordReq... params) {
			request(mUpdateAction,params[0]);
			return null;
		}

		public void setUpdateAction(int updateAction) {
			this.mUpdateAction = updateAction;
		}

	}
	/**
	 * A null response is ignored. On success funds are updated on a one-off "updateDel" thread
	 * whose runnable quits its own looper so the thread ends, the server message or a default text
	 * is shown, and the screen closes with delete_state set. On failure a dialog shows the server
	 * message or the default failure text.
	 */
	public void handleDelResult(Response response){
		if(response!=null){
			if(response.isSuccess()){
				isDelete = true;
				 Runnable userUpdateThread = new Runnable() {
					@Override
					public void run() {
							FundsHandler.getInstance().updateFunds();
							mDelHandler.removeCallbacks(this);
							Looper.myLooper().quit();
					}
				};
				HandlerThread thread = new HandlerThread("updateDel");
				thread.start();
				mDelHandler = new Handler(thread.getLooper());
				mDelHandler.post(userUpdateThread);
				if(response.getMsg()!=null&&!response.getMsg().equals("")){
					ToastUtil.showTextToast(mContext, response.getMsg());
				}else{
					ToastUtil.showTextToast(mContext, "删除银行卡成功");
				}
				Intent intent = new Intent();
				intent.putExtra("delete_state", isDelete);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}else{
				if(response.getMsg()!=null&&!response.getMsg().equals("")){
					showMessageDialog(response.getMsg());
				}else{
					showMessageDialog("删除银行卡失败");
				}
			}
		}
	}
	/**
	 * Success uses the same one-off thread pattern to update funds, then reloads page 1 so the
	 * cancelled withdrawal shows its new state; failure shows a dialog.
	 */
	public void handleCancelResult(Response response){
		if(response!=null){
			if(response.isSuccess()){
				 Runnable userUpdateThread = new Runnable() {
					@Override
					public void run() {
							FundsHandler.getInstance().updateFunds();
							mUpdateHandler.removeCallbacks(this);
							Looper.myLooper().quit();
					}
				};
				HandlerThread thread = new HandlerThread("updateInfo");
				thread.start();
				mUpdateHandler = new Handler(thread.getLooper());
				mUpdateHandler.post(userUpdateThread);
				onRefresh();
			}else{
				if(response.getMsg()!=null&&!response.getMsg().equals("")){
					showMessageDialog(response.getMsg());
				}else{
					showMessageDialog("撤销提现失败");
				}
			}
		}
	}
	/**
	 * On success the local card is marked "1" as well, so a second tap on the row only shows the
	 * toast and sends no request.
	 */
	public void handleSetDefaultResult(Response response){
		if(response!=null){
			if(response.isSuccess()){
				isDefault = true;
				if(response.getMsg()!=null&&!response.getMsg().equals("")){
					ToastUtil.showTextToast(mContext, response.getMsg());
				}else{
					ToastUtil.showTextToast(mContext, "设置默认银行卡成功");
				}
				tv_default_card.setVisibility(View.VISIBLE);
				mBankcardInfo.setIsDefault("1");
			}else{
				if(response.getMsg()!=null&&!response.getMsg().equals("")){
					showMessageDialog(response.getMsg());
				}else{
					showMessageDialog("设置默认银行卡失败");
				}
			}
		}
	}
	/**
	 * A non-empty page is appended for next-page loads and replaces the list on refresh. An empty
	 * or null next page shows an all-loaded toast and steps back the page, e.g. page 3 empty
	 * returns pageIndex to 2; an empty refresh leaves the current list untouched.
	 */
	private void updateData(List<CardRecordListInfo> recordList,boolean isNextPage){
		if(recordList!=null&&!recordList.isEmpty()){
			if(isNextPage){//加载下一页
				mRecordList.addAll(recordList);
			}else{//刷新
				mRecordList.clear();
				mRecordList.addAll(recordList);
			}
			mRecordAdapter.notifyDataSetChanged();
			mRecordAdapter.closeAllExcept(null);
		}else{
			if(isNextPage){
				ToastUtil.showTextToast(Utils.getInstance().getContext(),"全部加载完成");
				mCardRecordReq.setPageIndex(mCardRecordReq.getPageIndex()-1);
			}
	}
	}
	/**
	 * The negative button, labelled delete, builds and sends the delete request; the positive
	 * button, labelled cancel, has an empty handler.
	 */
	public void showDeleteDialog(){
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		  builder.setTitle("删除银行卡");
		  builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
		   
		   @Override
		   public void onClick(DialogInterface dialog, int which) {
			    DelCardReq delCardReq = new DelCardReq();
			   delCardReq.setBankID(mBankcardInfo.getId());
			   delCardReq.setMemberId(Provider.getInstance().getUser().getUserId());
			   try {
				delCardReq.setPwd(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			   UICore.eventTask(CardRecordActivity.this, CardRecordActivity.this,THREAD_DELETE, "", delCardReq);
		   }
		  });
		  builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
		   
		   @Override
		   public void onClick(DialogInterface dialog, int which) {
		    
		   }
		  });
		  CommonDialog deleteDialog = builder.create();
		  TextView tv_message = (TextView) deleteDialog.findViewById(R.id.tv_message);
		  // The colour int is written into the font color attribute so the card's last four digits
		  // stand out in the message.
		  int red = getResources().getColor(R.color.common_main_red);
		  String tailNum = mBankcardInfo.getBankNumber().substring(mBankcardInfo.getBankNumber().length()-4);
		  tv_message.setText(Html.fromHtml("<font>是否要删除"+mBankcardInfo.getBankNames()+"尾号为</font><font color="+red+">"+tailNum+"</font><font>的银行卡</font>"));
		  deleteDialog.show();
	}
	/**
	 * position indexes mRecordList and is read only when the user confirms, not when the dialog
	 * opens.
	 */
	public void showCancelDialog(final int position){
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		  builder.setTitle("撤销提现");
		  builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
		   
		   @Override
		   public void onClick(DialogInterface dialog, int which) {
			   mCancelReq.setWithdrawalogid(mRecordList.get(position).getWithdrawalogid());
			   UICore.eventTask(CardRecordActivity.this, CardRecordActivity.this, CANCEL_WITHDRAW, "", mCancelReq);
		   }
		  });
		  builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
		   
		   @Override
		   public void onClick(DialogInterface dialog, int which) {
		    
		   }
		  });
		  CommonDialog deleteDialog = builder.create();
		  TextView tv_message = (TextView) deleteDialog.findViewById(R.id.tv_message);
		  tv_message.setText("确定撤销本次提现吗？");
		  deleteDialog.show();
	}
	/**
	 * Back and outside touches cannot cancel the dialog, so only the confirm button dismisses it;
	 * nothing is shown while the activity is finishing.
	 */
	public void showMessageDialog(String msg) {

		com.zalrelor.qian100.widget.CommonDialog.Builder builder = new com.zalrelor.qian100.widget.CommonDialog.Builder(
				this);
		builder.setMessage(new StringBuilder().append(msg).toString());

		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}
		});

		builder.setCloseButton(false);
		CommonDialog dialog = builder.create();

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		if(!isFinishing()){
			dialog.show();
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode ==Activity.RESULT_OK){
			Intent intent = new Intent();
			intent.putExtra("unbind",true);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
	}
	
}
