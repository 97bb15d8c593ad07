package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.entity.BorrowerRemarkInfo;

import java.util.List;

/**
 * Shows a fixed three rows whatever infos holds; getItem and getItemId return placeholders.
 */
public class BorrowerRemarkAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BorrowerRemarkInfo> infos;

	public BorrowerRemarkAdapter(Context context,List<BorrowerRemarkInfo> infos) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.infos = infos;

	}


	@Override
	public int getCount() {
		// The row count is fixed at three and does not follow the size of infos.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder = null;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_borrower_remark, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/** 设置资源 */
		setHolderData(holder,position);


		return convertView;
	}

	/**
	 * Sets only the divider's visibility per row; the text and rating views keep their layout
	 * content.
	 */
	private void setHolderData(ViewHolder holder, int position) {
		// the last row has no divider line
		if(position == getCount() - 1){
			holder.view_line.setVisibility(View.GONE);
		}else{
			holder.view_line.setVisibility(View.VISIBLE);
		}
	}

	static class ViewHolder {
		private TextView tv_borrower_name;
		private TextView tv_remark_content;
		private TextView tv_remark_time;
		private RatingBar rb_remark_star;
		private View view_line;
		ViewHolder(View v) {
			tv_borrower_name = (TextView) v.findViewById(R.id.tv_borrower_name);
			tv_remark_content = (TextView) v.findViewById(R.id.tv_remark_content);
			tv_remark_time = (TextView) v.findViewById(R.id.tv_remark_time);
			rb_remark_star = (RatingBar) v.findViewById(R.id.rb_remark_star);
			view_line = v.findViewById(R.id.view_line);
		}

	}

}
