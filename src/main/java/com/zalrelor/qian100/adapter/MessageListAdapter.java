/*
 * Shows MessageInfo records in item_message_list rows. Each row gets a title, the creation time
 * and a one-line abstract made from the HTML contents. Read or unread styling and a red dot appear
 * only while Provider reports a login. Row views are reused through a ViewHolder kept in the
 * view's tag. The first row gets a top padding and the last row has its divider hidden.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.net.response.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @title 消息列表适配器
 */
public class MessageListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessageInfo> messageList;

	public MessageListAdapter(Context mContext, List<MessageInfo> messages) {
		this.mContext = mContext;
		this.messageList = messages;
		// A null list becomes empty, so getCount returns 0 instead of failing.
		if (messageList == null) {
			messageList = new ArrayList<MessageInfo>();
		}
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		if (converView == null) {
			// The layout is inflated with no parent, so the root's layout_ attributes from the XML
			// are not applied.
			converView = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) converView.findViewById(R.id.tv_title);
			holder.iv_red_dot = (ImageView) converView.findViewById(R.id.iv_red_dot);
			holder.tv_details = (TextView) converView.findViewById(R.id.tv_details);
			holder.tv_time = (TextView) converView.findViewById(R.id.tv_time);
			holder.tv_abstract = (TextView) converView.findViewById(R.id.tv_abstract);
			holder.iv_line = (ImageView) converView.findViewById(R.id.iv_line);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		if (position == 0) {
			// A recycled row may still carry the 15 top padding from position 0, so later
			// positions reset it to 0. The check avoids needless setPadding calls.
			if (converView.getPaddingTop() == 0) {
				converView.setPadding(converView.getPaddingLeft(), 15,
						converView.getPaddingRight(), converView.getPaddingBottom());
			}
		} else {
			if (converView.getPaddingTop() != 0) {
				converView.setPadding(converView.getPaddingLeft(), 0,
						converView.getPaddingRight(), converView.getPaddingBottom());
			}
		}
		/** 最后一条没有分隔的灰色横条 */
		if (position == messageList.size() - 1) {
			holder.iv_line.setVisibility(View.GONE);
		} else {
			holder.iv_line.setVisibility(View.VISIBLE);
		}
		/** 已读和未读的字体颜色和红点 设置 */
		if (Provider.getInstance().isLogin()) {
			// getIsRead of 0 marks an unread message: it gets the darker title color and the red
			// dot. Any other value is treated as read.
			if (messageList.get(position).getIsRead() == 0) {
				holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.common_minor_title_gray));
				holder.tv_details.setTextColor(mContext.getResources().getColor(R.color.common_minor_title_gray));
				holder.iv_red_dot.setVisibility(View.VISIBLE);
			} else {
				holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.common_minor_summary_gray));
				holder.tv_details.setTextColor(mContext.getResources().getColor(R.color.common_minor_summary_gray));
				holder.iv_red_dot.setVisibility(View.GONE);
			}
		} else {
			// When logged out, every row uses the darker color and no dot, whatever its read flag
			// says.
			holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.common_minor_title_gray));
			holder.tv_details.setTextColor(mContext.getResources().getColor(R.color.common_minor_title_gray));
			holder.iv_red_dot.setVisibility(View.GONE);
		}

		// This is the same holder object as above, read again from the tag.
		ViewHolder holder1 = (ViewHolder) converView.getTag();
		holder1.tv_title.setText(messageList.get(position).getTitle());
		String dateString = messageList.get(position).getCreateTime();
		holder1.tv_time.setText(dateString);

		String message = messageList.get(position).getContents();
		// Html.fromHtml drops the markup, and the regex then removes all whitespace, spaces
		// between words included. For example, "<p>a b</p>" becomes "ab".
		String data2 = Html.fromHtml(message).toString()
				.replaceAll("\\s*|\t|\r|\n", "");
		holder1.tv_abstract.setText(data2);
		return converView;
	}

	private class ViewHolder {
		TextView tv_title;
		ImageView iv_red_dot;
		TextView tv_details;
		TextView tv_time;
		TextView tv_abstract;
		ImageView iv_line;
	}
}
