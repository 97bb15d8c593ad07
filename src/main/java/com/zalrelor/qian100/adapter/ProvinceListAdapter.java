/*
 * Shows a list of strings as rows with one text view each, and highlights the one row whose
 * position equals selectItem. getView reuses rows through a ViewHolder tag. On every bind it sets
 * both the background and the text color, so a recycled row drops any earlier highlight.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelor.qian100.R;

import java.util.List;

/**
 * 省市数据适配器
 */
public class ProvinceListAdapter extends BaseAdapter{

	private Context mContext;
	private List<String> mList;
	private ColorStateList csl;
	/**
	 * Only stores the position. The highlight appears once the list redraws its rows, for example
	 * after notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem =  - 1;

	private int red = -1;
	
	public ProvinceListAdapter(Context context, List<String> data){
		this.mContext = context;
		this.mList = data;
		
		// 初始化字体颜色选择器
		red = context.getResources().getColor(R.color.common_btn_nor_red);
		csl = context.getResources().getColorStateList(R.color.tv_click_selector);
	}
	  
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_advice_list, null);
			holder = new ViewHolder();
			holder.tv_advice = (TextView) convertView.findViewById(R.id.tv_advice);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_advice.setText(mList.get(position));
		if (selectItem == position) {
			 convertView.setBackgroundResource(R.drawable.layer_item_sel);
             holder.tv_advice.setTextColor(red);
         } else {
        	 convertView.setBackgroundResource(R.drawable.layout_item_dialog_seletor);
        	 // When csl is null, a row that is not selected keeps whatever text color it last had,
        	 // including the red of an earlier highlight.
        	 if(csl!=null){
        		 holder.tv_advice.setTextColor(csl);
        	 }
         }
		return convertView;
	}

	static class ViewHolder{
		TextView tv_advice;
	}
}
