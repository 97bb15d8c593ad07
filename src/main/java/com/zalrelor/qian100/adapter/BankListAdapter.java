/*
 * Shows banks in a selection list, each row with a logo looked up by bank name and the name
 * itself. setSelectItem stores the chosen position, and getView compares each row's position with
 * it to pick the highlighted or the plain style. Both colours are read once in the constructor.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.util.BankLogoUtil;

import java.util.List;

/**
 * 银行列表适配器：银行图标与名称，选中行标红，用于 SelectData 的选择对话框。
 */
public class BankListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;
	/**
	 * Colour list for unselected names, so their text colour can follow the row's pressed or
	 * normal state.
	 */
	private ColorStateList csl;
	private int red = -1;

	/**
	 * -1 means no row is selected.
	 */
	private int selectItem = -1;

	/**
	 * The caller refreshes the list afterwards, as SelectData does.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public BankListAdapter(Context context, List<String> data) {
		this.mContext = context;
		this.mList = data;
		red = context.getResources().getColor(R.color.common_btn_nor_red);
		csl = context.getResources().getColorStateList(R.color.tv_click_selector);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params on the row root in the XML are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_bank_list, null);
			holder = new ViewHolder();
			holder.iv_bank_logo = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
			holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String bankName = mList.get(position);
		holder.iv_bank_logo.setImageResource(BankLogoUtil.getBankLogo(bankName));
		holder.tv_bank_name.setText(bankName);
		// Both branches set background and colour because a recycled row may still carry the
		// previous row's selected style.
		if (selectItem == position) {
			convertView.setBackgroundResource(R.drawable.layer_item_sel);
			holder.tv_bank_name.setTextColor(red);
		} else {
			convertView.setBackgroundResource(R.drawable.layout_item_dialog_seletor);
			holder.tv_bank_name.setTextColor(csl);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_bank_logo;
		TextView tv_bank_name;
	}
}
