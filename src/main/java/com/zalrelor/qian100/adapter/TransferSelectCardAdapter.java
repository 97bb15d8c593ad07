/*
 * Shows bank cards to choose from for a transfer. Each row gets the bank name, logo, a
 * recharge-limit line and the card's last four digits. One of three badges is picked by the card's
 * type and payWay, and setSelectItem marks one row and redraws.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.entity.BankcardListInfo;
import com.zalrelor.qian100.util.BankLogoUtil;
import com.zalrelor.qian100.widget.NumStyleTextView;
import com.zalrelor.qian100.widget.SelectService;

import java.util.ArrayList;
import java.util.List;

/**
 * 转账时 选择 银行卡的 adpater
 */
public class TransferSelectCardAdapter extends BaseAdapter implements SelectService{
	private LayoutInflater mInflater;
	private List<BankcardListInfo> datas;
	/**
	 * -1 means no card is selected.
	 */
	private int mSelectItem = -1;
	private int black=0;;
	
	public TransferSelectCardAdapter(Context context,List<BankcardListInfo> datas) {
		mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.datas=datas;
		black = context.getResources().getColor(R.color.common_minor_title_gray);
		// A null list becomes an empty one, so getCount returns 0.
		if(this.datas==null){
			this.datas=new ArrayList<BankcardListInfo>();
		}
		 
	}
	public void setSelectItem(int selectItem) {
		this.mSelectItem = selectItem;
		notifyDataSetChanged();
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
		
		return position;
	}

	static class ViewHolder {
		private TextView tv_content,tv_default_card,tv_quick_pay_card,tv_lianlian_pay_card;
		private ImageView iv_select;
		private ImageView iv_bank_logo;
		private NumStyleTextView tv_cardnum;
		private TextView tv_banklimit;
		
		public ViewHolder(View view) {
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			iv_select = (ImageView) view.findViewById(R.id.iv_select);
			iv_bank_logo = (ImageView) view.findViewById(R.id.iv_bank_logo);
			tv_cardnum = (NumStyleTextView) view.findViewById(R.id.tv_cardnum);
			tv_default_card = (TextView)view.findViewById(R.id.tv_default_card);
			tv_quick_pay_card = (TextView)view.findViewById(R.id.tv_quick_pay_card);
			tv_lianlian_pay_card = (TextView)view.findViewById(R.id.tv_lianlian_pay_card);
			tv_banklimit=(TextView)view.findViewById(R.id.tv_banklimit);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_bank_card_list_transfer, null);//转账选择银行卡列表页面
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The selected row forces the icon visible with the selected drawable. Other rows only
		// switch to the normal drawable and keep whatever visibility the view already has.
		if (mSelectItem == position) {
			viewHolder.iv_select.setVisibility(View.VISIBLE);
			viewHolder.iv_select.setImageResource(R.drawable.cb_transfer_type_sel);
		} else {
			viewHolder.iv_select.setImageResource(R.drawable.cb_transfer_type_nor);
		}
	
		viewHolder.tv_content.setText(datas.get(position).getBankNames());
		//充值限额
		viewHolder.tv_banklimit.setText("充值限额"+BankLogoUtil.getBankLimit(datas.get(position).getBankNames())+"元");
		
		viewHolder.iv_bank_logo.setImageResource(BankLogoUtil.getBankLogo(datas.get(position).getBankNames()));
		String cardNum = datas.get(position).getBankNumber();
		// Only the last four digits are shown. For example, "6222021234567890" gives "( 尾号7890 )".
		// Null numbers, or numbers of four characters or fewer, clear the field.
		if (cardNum!=null&&cardNum.length()>4) {
			viewHolder.tv_cardnum.setText("( "+"尾号"+cardNum.substring(cardNum.length()-4)+" )");
			// The text size is set only on this path; the empty-text path leaves the size as it
			// was.
			viewHolder.tv_cardnum.setTextSize(16);
		} else {
			viewHolder.tv_cardnum.setText("");
		}
		// The three badge checks cannot overlap, and each one overrides the limit text set above.
		// Type 0 with payWay 0 shows 50,000.00 and the default badge, and type 1 with payWay 0
		// shows 5,000,000.00 and the quick-pay badge. Type 1 with payWay 1 shows the BankLogoUtil
		// limit again, and any other pair keeps the first text with no badge.
		if (0==datas.get(position).getType()&&0==datas.get(position).getPayWay()) {
			viewHolder.tv_banklimit.setText("充值限额50,000.00元");
			viewHolder.tv_default_card.setVisibility(View.VISIBLE);
			}else{
			viewHolder.tv_default_card.setVisibility(View.GONE);
		}
		
		// Each badge is hidden in its else branch, so a recycled row drops a badge left over from
		// its previous card.
		if (1==datas.get(position).getType()&&0==datas.get(position).getPayWay()) {
			viewHolder.tv_quick_pay_card.setVisibility(View.VISIBLE);//快捷支付
			viewHolder.tv_banklimit.setText("充值限额5,000,000.00元");
		}else{
			viewHolder.tv_quick_pay_card.setVisibility(View.GONE);
		}
		
		if (1==datas.get(position).getType()&&1==datas.get(position).getPayWay()) {
			viewHolder.tv_lianlian_pay_card.setVisibility(View.VISIBLE);
			viewHolder.tv_banklimit.setText("充值限额"+BankLogoUtil.getBankLimit(datas.get(position).getBankNames())+"元");
		}else{
			viewHolder.tv_lianlian_pay_card.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
}
