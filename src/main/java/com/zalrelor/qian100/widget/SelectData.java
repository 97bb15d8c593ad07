/*
 * Shows a one-level list picker in a dialog and writes the tapped item into a MultiColorTextView.
 * Rows come from the built-in ChoiceAdapter over a string list, or from an adapter passed to the
 * constructor. In both cases the tapped text is read from datas, so setDatas must be called, and
 * called before showDataDialog, because it builds the dialog. mSelectPos carries the highlighted
 * row from one show to the next: setSelectItem or a tap sets it, and each show passes it to the
 * adapter in use and scrolls the list to centre it.
 */
package com.zalrelor.qian100.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.BankListAdapter;
import com.zalrelor.qian100.adapter.ProvinceListAdapter;
import com.zalrelor.widget.MultiColorTextView;

import java.util.List;

/**
 * 
 * 选择数据对话框
 */
public class SelectData {

	private CommonDialog mDialog;
	private CommonDialog.Builder builder;
	private LayoutInflater mInflater;
	private int heightPixels;
	private MultiColorTextView tv_data;
	private View view_dialog_bottom;
	private View view_dialog_top;
	private ColorStateList csl;
	private ListView lv_data_select;
	/**
	 * Items whose text is written on tap; these are also the rows of the built-in adapter.
	 */
	private List<String> datas = null;
	private Context context;
	private ChoiceAdapter mAdapter;
	/**
	 * Optional external adapter; when it is null, the built-in ChoiceAdapter is used.
	 */
	private BaseAdapter mBaseAdapter;

	private int mSelectPos = -1;
	private int mVisibleCount = 0;// 下拉框可见的item的个数
	private String title = "";// 弹出框标题

	private int red = 0;
	private int black = 0;
	private int gray = 0;

	/**
	 * When set, the last character of the tapped item is drawn as a separate gray segment.
	 */
	private boolean isShowNumber;// 是否显示数字

	public SelectData(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initColor();
	}

	public SelectData(Context context, BaseAdapter adapter) {
		this.context = context;
		this.mBaseAdapter = adapter;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initColor();
	}

	public void setTextView(MultiColorTextView tv_data) {
		this.tv_data = tv_data;
	}

	public void setSelectItem(int selectItem) {
		this.mSelectPos = selectItem;
		// No visible count is known until a scroll reports one, so the first show puts the
		// selected row at the top instead of centring it.
		this.mVisibleCount = 0;
	}

	public void setShowNumber(boolean isShowNumber) {
		this.isShowNumber = isShowNumber;
	}

	public void setHeightPixels(int heightPixels) {
		this.heightPixels = heightPixels;
	}

	/**
	 * The title and list only take effect on the first call, because initDialog builds the builder
	 * once.
	 */
	public void setDatas(List<String> datas, String title) {
		this.datas = datas;
		this.title = title;
		initDialog();
	}

	/**
	 * 弹出数据选择的Dialog
	 */
	public void showDataDialog() {
		if (mDialog == null) {
			mDialog = builder.create();
			LinearLayout layout = (LinearLayout) mDialog.findViewById(R.id.layout_middle);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 20);
			layout.setLayoutParams(lp);
			View v = mDialog.findViewById(R.id.layout_address);
			ViewGroup.LayoutParams params = v.getLayoutParams();
			// Here heightPixels is used as it is for the body height, not as a fraction.
			params.height = heightPixels;
			v.setLayoutParams(params);
		}
		mDialog.show();
		if (mBaseAdapter == null) {
			mAdapter.setSelectItem(mSelectPos);
		} else {
			// Only these two external adapter types receive the selection; any other external
			// adapter gets no highlight from mSelectPos.
			if (mBaseAdapter instanceof BankListAdapter) {
				((BankListAdapter) mBaseAdapter).setSelectItem(mSelectPos);
			} else if (mBaseAdapter instanceof ProvinceListAdapter) {
				((ProvinceListAdapter) mBaseAdapter).setSelectItem(mSelectPos);
			}
		}
		// Centres the selection: position 8 with 4 visible rows starts the list at row 6; -1 and
		// other negative results become 0.
		int mNewPos = mSelectPos - mVisibleCount / 2;
		if (mNewPos < 0) {
			mNewPos = 0;
		}
		lv_data_select.setSelection(mNewPos);
		if (mBaseAdapter == null) {
			mAdapter.notifyDataSetChanged();
		} else {
			mBaseAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化对话框
	 */
	private void initDialog() {
		// Built once; later calls to setDatas do not rebuild it.
		if (builder == null) {
			builder = new CommonDialog.Builder(context);
			builder.setTitle(title);
			View v = mInflater.inflate(R.layout.dialog_data_select, null);
			lv_data_select = (ListView) v.findViewById(R.id.lv_data_select);
			view_dialog_top = v.findViewById(R.id.view_dialog_top);
			view_dialog_bottom = v.findViewById(R.id.view_dialog_bottom);
			lv_data_select.setOnItemClickListener(clickListener);
			lv_data_select.setOnScrollListener(scrollListener);
			if (mBaseAdapter == null) {
				mAdapter = new ChoiceAdapter(datas);
				lv_data_select.setAdapter(mAdapter);
			} else {
				lv_data_select.setAdapter(mBaseAdapter);
			}
			builder.setContentView(v);
		}
	}

	private void initColor() {
		Resources resource = context.getResources();
		red = resource.getColor(R.color.common_btn_nor_red);
		black = resource.getColor(R.color.common_minor_title_gray);
		gray = resource.getColor(R.color.common_hint_gray);
		csl = resource.getColorStateList(R.color.tv_click_selector);
	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			// Kept so that the next show highlights and centres the row just tapped.
			mSelectPos = position;
			// Splits the item before its last character, e.g. "abc" becomes "ab" in black and "c"
			// in gray, both at size 17; the item must have at least one character.
			if (isShowNumber) {
				String data = datas.get(position).toString();
				String str1 = data.substring(0, data.length() - 1);
				String str2 = data.substring(data.length() - 1, data.length());
				tv_data.setText(new CharSequence[] { str1, str2 }).setColor(black, gray).setMTextSize(17, 17).transform();
			} else {
				tv_data.setText(datas.get(position).toString());
			}
			mDialog.dismiss();
		}

	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Kept for centring on the next show; the indicators hide at either end of the list.
			mVisibleCount = visibleItemCount;
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				view_dialog_bottom.setVisibility(View.GONE);
			} else {
				view_dialog_bottom.setVisibility(View.VISIBLE);
			}

			if (firstVisibleItem == 0) {
				view_dialog_top.setVisibility(View.GONE);
			} else {
				view_dialog_top.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Renders each string, painting the row at selectItem with the selected background and red
	 * text.
	 */
	private class ChoiceAdapter extends BaseAdapter {

		private List<String> datas = null;
		private int selectItem = -1;

		public ChoiceAdapter(List<String> datas) {
			this.datas = datas;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_select_data, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.tv_data_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(datas.get(position).toString());
			if (selectItem == position) {
				convertView.setBackgroundResource(R.drawable.layer_item_sel);
				holder.text.setTextColor(red);
			} else {
				convertView.setBackgroundResource(R.drawable.layout_item_dialog_seletor);
				if (csl != null) {
					holder.text.setTextColor(csl);
				}
			}
			return convertView;
		}

	}

	static class ViewHolder {
		TextView text;
	}

}
