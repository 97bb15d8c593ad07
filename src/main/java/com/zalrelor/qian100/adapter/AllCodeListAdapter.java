/*
 * Feeds an expandable list where each group is one RecordListInfo showing its cloud code and
 * buying count, and its children are that record's detail entries showing create time and member
 * name. The expand arrow swaps both its image and its size between states, using pixel sizes
 * converted once from dp in the constructor.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.cloudshop.entity.RecordListInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.Utils;

import java.util.List;

/**
 * 全部编码
 * @ClassName:com.zalrelor.qian100.adapter.AllCodeListAdapter;
 */
public class AllCodeListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<RecordListInfo> mGroupList;
	/**
	 * Arrow sizes in pixels from 13.5dp, 8.5dp and 16dp; the collapsed arrow uses width and height
	 * swapped.
	 */
	private int width,height,marginRight;
	public AllCodeListAdapter(Context context,List<RecordListInfo> groupList){
		this.mContext = context;
		this.mGroupList = groupList;
		width = Utils.getInstance().dip2px(mContext, 13.5f);
		height = Utils.getInstance().dip2px(mContext, 8.5f);
		marginRight = Utils.getInstance().dip2px(mContext, 16f);
	}
	

	public int getGroupCount() {
		return mGroupList.size();
	}

	public int getChildrenCount(int groupPosition) {
		return mGroupList.get(groupPosition).getDetailList().size();
	}

	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return mGroupList.get(groupPosition).getDetailList().get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		LogUtils.yangqh(mGroupList.toString());
		GroupHolder groupHolder = null;
		if(view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_all_code_list_parent, null);
			
			groupHolder = new GroupHolder();
			groupHolder.tv_cloud_code = (TextView) view.findViewById(R.id.tv_cloud_code);
			groupHolder.tv_cloud_persons = (TextView) view.findViewById(R.id.tv_cloud_persons);
			groupHolder.iv_details = (ImageView) view.findViewById(R.id.iv_details);
			view.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) view.getTag();
		}
		
		
		// Expanded gives the down arrow at 13.5dp wide by 8.5dp high; collapsed gives the other
		// drawable at 8.5dp by 13.5dp; both get a 16dp right margin.
		if(isExpanded){
			groupHolder.iv_details.setImageResource(R.drawable.invest_ico_down);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.setMargins(0, 0, marginRight, 0);
			groupHolder.iv_details.setLayoutParams(params);
		}else{
			groupHolder.iv_details.setImageResource(R.drawable.iv_arrows_bg);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, width);
			params.setMargins(0, 0, marginRight, 0);
			groupHolder.iv_details.setLayoutParams(params);
		}
		// Concatenating with "" passes setText a CharSequence whatever type the getter returns.
		groupHolder.tv_cloud_code.setText(""+mGroupList.get(groupPosition).getCloudCode());
		groupHolder.tv_cloud_persons.setText(""+mGroupList.get(groupPosition).getBuyingNum());
		
		return view;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		ChildHolder childHolder = null;
		
		if(view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_all_code_list_child, null);
			childHolder = new ChildHolder();
			childHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			childHolder.tv_user = (TextView) view.findViewById(R.id.tv_user);
			view.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) view.getTag();
		}
		String dateAndTime = mGroupList.get(groupPosition).getDetailList().get(childPosition).getCreateTime();
		// Drops the last character of the create time before showing it, e.g. "abc1" shows "abc";
		// an empty string makes substring throw here.
		LogUtils.yangqh(dateAndTime.substring(0, dateAndTime.length() - 1));
		childHolder.tv_time.setText(dateAndTime.substring(0, dateAndTime.length() - 1));
		childHolder.tv_user.setText(mGroupList.get(groupPosition).getDetailList().get(childPosition).getMemberName());
		return view;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Cached in each row's tag so recycled rows skip findViewById.
	 */
	static class GroupHolder {
		TextView tv_cloud_code,tv_cloud_persons;
		ImageView iv_details;
	}
	
	static class ChildHolder {
		TextView tv_time,tv_user;
	}
}
