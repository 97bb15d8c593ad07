/*
 * Lists strings one per row, drawing the row at currentHitItem in the main red and every other row
 * gray.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelor.qian100.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期  期数listview 的adapter
 */
public class StageAdapter extends BaseAdapter {

	private List<String> stageList;
	private Context mContext;
	private int currentHitItem = -1;
	public StageAdapter(List<String> stageList, Context mContext) {
		this.stageList = stageList;
		this.mContext = mContext;
		// A null list becomes an empty one, so getCount returns 0.
		if (stageList == null) {
			this.stageList = new ArrayList<String>();
		}
	}

	@Override
	public int getCount() {
		return stageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the string stored at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		TextView tv_stage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_stage_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_stage = (TextView) convertView.findViewById(R.id.tv_stage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String string = stageList.get(position);
		viewHolder.tv_stage.setText(string);
		if (currentHitItem == position) {
			viewHolder.tv_stage.setTextColor(mContext.getResources().getColor(R.color.common_main_red));
		} else {
			viewHolder.tv_stage.setTextColor(Color.parseColor("#939393"));
		}
		return convertView;
	}

	/**
	 * Only stores the index; the caller must call notifyDataSetChanged before the colours change.
	 * The starting value -1 highlights no row.
	 */
	public void setCurrentHitItem(int currentHitItem) {
		this.currentHitItem = currentHitItem;
	}

}
