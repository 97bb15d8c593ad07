/*
 * Builds and shows a popup for choosing how a transfer is paid. The popup offers a list of cards
 * from an adapter, plus rows for available balance, internet banking and a new-payment option. The
 * constructors pick the adapter and the item listener, then inflate the layout, wire each row and
 * create the PopupWindow. Each choice calls the matching PopCloseListener method and then hides
 * the popup; the card and balance choices also update the check images and the adapter's selected
 * item. Every handler and the dismiss listener call the listener directly, so setMpCloseListener()
 * must be called before the popup is shown.
 */
package com.zalrelor.qian100.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.DialogAdapter;

import java.util.List;

/**
 * 通道转账选择PopupWindow
 **/
public class CustomPopupViewTransfer {
	private View popupView;
	private CustomListView listView;
	private Context context;
	private LayoutInflater mInflater;

	/** 可用余额 **/
	private RelativeLayout rlayout_account_balance;
	/** 新钴钱系支付 **/
	private RelativeLayout rlayout_neocaine_payment;
	/** 可用余额 **/
	private NumStyleTextView tv_available_balance;
	/** 可用余额 checkbox **/
	private ImageView cb_currentbao_balance;
	/** 网银支付 **/
	private RelativeLayout rlayout_Internetbank_payment;
	private ImageView iv_select_Internetbank;
	/** 关闭 **/
	private ImageButton btn_close;
	/** 当前选中 **/
	private int index = -1;// 当前选定的项

	private PopupWindow popupWindow;
	private PopCloseListener mpCloseListener;// 关闭pop （选中）

	public void setMpCloseListener(PopCloseListener mpCloseListener) {
		this.mpCloseListener = mpCloseListener;
	}

	/**
	 * Holds the list given to the constructor. Besides feeding the default adapter, its toString()
	 * text is what the balance label shows.
	 */
	private List<?> mList;
	private Adapter adapter;
	private List<String> datas;
	private AdapterView.OnItemClickListener mOnItemClickListener = null;

	/**
	 * The string list serves both as the rows of a default DialogAdapter and, through revertMoney,
	 * as the balance text.
	 */
	public CustomPopupViewTransfer(Context context, List<String> datas) {
		this(context, datas, (Adapter) null);
	}

	public CustomPopupViewTransfer(Context context, List<?> list, Adapter mAdapter) {
		this(context, list, mAdapter, null);
	}

	/**
	 * The adapter is cast to ListAdapter when it is set on the list, so a passed adapter must also
	 * implement ListAdapter.
	 */
	public CustomPopupViewTransfer(Context context, List<?> list, Adapter mAdapter,
			AdapterView.OnItemClickListener mOnItemClickListener) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = list;
		this.context = context;
		// With no adapter given, the list is treated as List<String> for a DialogAdapter.
		if (mAdapter == null) {
			this.adapter = new DialogAdapter(context, (List<String>) list);
		} else {
			this.adapter = mAdapter;
		}
		// itemClickListener is a field initializer, which Java runs before this constructor body,
		// so it is already non-null here.
		if (mOnItemClickListener == null) {
			this.mOnItemClickListener = this.itemClickListener;
		} else {
			this.mOnItemClickListener = mOnItemClickListener;
		}
		// Must come last, because initView reads the adapter, the item listener and mList assigned
		// above.
		this.initPopupWindow();
	}

	/**
	 * 初始化popWindow
	 */
	private void initPopupWindow() {
		this.popupView = this.mInflater.inflate(R.layout.item_dialog_transfer_card_list, null);
		this.initView(this.popupView);
		this.popupWindow = new PopupWindow(this.popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置外部可点击
		this.popupWindow.setOutsideTouchable(true);
		// 获取焦点
		this.popupWindow.setFocusable(true);
		// 可以点击PopupWindow其他区域关闭
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 修改popup与软件盘的显示方式,防止popup被软件盘遮挡
		this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置关闭事件
		this.popupWindow.setOnDismissListener(this.dismissListener);
	}

	/** 初始化控件 **/
	@SuppressLint("WrongViewCast")
	private void initView(View view) {
		// 获取listView
		this.listView = (CustomListView) view.findViewById(R.id.listView);
		this.listView.setAdapter((ListAdapter) this.adapter);
		this.listView.setOnItemClickListener(this.mOnItemClickListener);
		this.rlayout_Internetbank_payment = (RelativeLayout) view.findViewById(R.id.rlayout_Internetbank_payment);
		this.rlayout_neocaine_payment = (RelativeLayout) view.findViewById(R.id.rlayout_neocaine_payment);
		this.rlayout_account_balance = (RelativeLayout) view.findViewById(R.id.rlayout_account_balance);
		this.tv_available_balance = (NumStyleTextView) view.findViewById(R.id.tv_available_balance);
		this.btn_close = (ImageButton) view.findViewById(R.id.btn_close);
		this.cb_currentbao_balance = (ImageView) view.findViewById(R.id.iv_select_available_balance);
		this.iv_select_Internetbank = (ImageView) view.findViewById(R.id.iv_select_Internetbank);
		/** 关闭 **/
		this.btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 关闭 **/
				CustomPopupViewTransfer.this.hidePopupWindow();
			}
		});
		/** 可用余额 **/
		this.rlayout_account_balance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomPopupViewTransfer.this.cb_currentbao_balance.setImageResource(R.drawable.cb_transfer_type_sel);
				CustomPopupViewTransfer.this.iv_select_Internetbank.setImageResource(R.drawable.cb_transfer_type_nor);// 置灰
				// -1 clears the highlighted card in adapters that implement SelectService, since
				// the balance was chosen instead.
				CustomPopupViewTransfer.this.setSelectItem(-1);
				/** 监听事件 **/
				CustomPopupViewTransfer.this.mpCloseListener.doMethod();
				CustomPopupViewTransfer.this.hidePopupWindow();
			}
		});

		/** 网银支付 **/
		this.rlayout_Internetbank_payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomPopupViewTransfer.this.iv_select_Internetbank.setImageResource(R.drawable.cb_transfer_type_sel);
				CustomPopupViewTransfer.this.setSelectItem(-1);

				CustomPopupViewTransfer.this.cb_currentbao_balance.setImageResource(R.drawable.cb_transfer_type_nor);// 置灰
				/** 监听事件 **/
				CustomPopupViewTransfer.this.mpCloseListener.doClickPopupWindowBank();
				CustomPopupViewTransfer.this.hidePopupWindow();
			}
		});

		// Unlike the other two rows, this one leaves the check images and the adapter selection
		// unchanged.
		this.rlayout_neocaine_payment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomPopupViewTransfer.this.mpCloseListener.doClickPopupWindowNew();
				CustomPopupViewTransfer.this.hidePopupWindow();
			}
		});
		/** 获取可用余额 **/
		this.tv_available_balance.setText("可用余额" + this.revertMoney(this.mList.toString()) + "元");
	}

	/** 提出金钱(去掉,) **/
	private String revertMoney(String strMoney) {
		// Strips 元, every comma, the text ".00" and the square brackets, in that order. replaceAll
		// takes a regex, but a comma has no special meaning in one.
		String newMoney = strMoney.replace("元", "").replaceAll(",", "").replace(".00", "").replace("[", "").replace("]",
				"");
		return newMoney;
	}

	/**
	 * Default listener, used when none is passed in: it marks the tapped card as selected, reports
	 * its position, and grays out both the balance and the bank check images.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CustomPopupViewTransfer.this.setSelectItem(position);
			CustomPopupViewTransfer.this.mpCloseListener.doMethod(position);
			CustomPopupViewTransfer.this.cb_currentbao_balance.setImageResource(R.drawable.cb_transfer_type_nor);
			CustomPopupViewTransfer.this.iv_select_Internetbank.setImageResource(R.drawable.cb_transfer_type_nor);// 置灰
			CustomPopupViewTransfer.this.hidePopupWindow();
		}
	};

	/**
	 * 显示popWindow
	 *
	 * @param style
	 *            0：下拉显示， 1：底部显示
	 * @param parent
	 */
	public void showPopupWindow(final int style, View parent) {
		// Does nothing if the popup is already showing. A style other than 0 or 1 sets no
		// animation and shows nothing, though update() still runs.
		if (!this.popupWindow.isShowing()) {
			switch (style) {
			case 0:
				this.popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
				this.popupWindow.showAsDropDown(parent);
				break;
			case 1:
				this.popupWindow.setAnimationStyle(R.style.DialogAnimation);
				this.popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				break;
			}

			this.popupWindow.update();
		}
	}

	/**
	 * 隐藏popWindow
	 */
	public void hidePopupWindow() {
		// Only a showing popup is dismissed, so the dismiss listener and closePop() fire once per
		// showing.
		if (this.popupWindow != null && this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
		}
	}

	/** popWindow消失监听方法 **/
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// Runs on every dismissal, including outside touches and the close button, not only
			// after a choice.
			CustomPopupViewTransfer.this.mpCloseListener.closePop();
		}
	};

	public void setSelectItem(int selectItem) {
		// Adapters that do not implement SelectService keep no selection, and the call has no
		// effect on them.
		if (adapter instanceof SelectService) {
			((SelectService) adapter).setSelectItem(selectItem);
		}
	}

	public interface PopCloseListener {
		public void closePop();// 关闭

		public void doMethod(int position);// 所选中的position

		public void doMethod();// 余额

		public void doClickPopupWindowBank(); // 网银支付

		public void doClickPopupWindowNew(); // 新弹框

	}
}
