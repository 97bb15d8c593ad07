/*
 * A grid adapter for a repayment calendar. Each Cell is a day of the current, previous or next
 * month. notifyDataSetChanged(List) marks cells whose date matches a repayment flag as having
 * principal and/or interest. notifyDataSetChanged(Cell) moves the single checked mark to the
 * matching cell. getView picks a cell's background and its dot image from these flags. getPosition
 * maps a day number to an index among current-month cells.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.net.response.entity.RepaymentDateFlag;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.Utils;

import java.util.List;

public class CalendarGridViewAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<Cell> mCells = null;
	/**
	 * Remembers the checked cell so the next selection can clear it; getView also records any
	 * checked cell it draws.
	 */
	private Cell mCheckedCell = null;

	public CalendarGridViewAdapter(Context context, List<Cell> cells) {
		mContext = context;
		mCells = cells;
	}

	@Override
	public int getCount() {
		return mCells.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the Cell.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_backplan_grid, null);
			mViewHolder = new ViewHolder();
			mViewHolder.init(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Cell cell = mCells.get(position);
		// Backgrounds are chosen in order. A current-month cell gets the plain border, and today's
		// cell a fixed color instead; other months get gray. A checked cell then takes the red
		// border, so a selection overrides the rest.
		if (cell.whichMonth == Cell.CURRENT_MOUNT) {
			mViewHolder.rlayout_day
					.setBackgroundResource(R.drawable.shape_border_null);
			if (cell.isToday) {
				mViewHolder.rlayout_day.setBackgroundColor(Color
						.parseColor("#fcfcfc"));
				mViewHolder.iv_back_section.setVisibility(View.VISIBLE);
			}
		} else {
			//设置背景颜色
			mViewHolder.rlayout_day.setBackgroundColor(Color
					.parseColor("#e9e9e9"));
		}
		if (cell.isChecked) {
			mViewHolder.rlayout_day
					.setBackgroundResource(R.drawable.shape_border_red);
			mCheckedCell = cell;
		}

		// Both flags give the two-tone dot, interest alone the red dot, principal alone the yellow
		// dot, and neither hides the dot.
		if(cell.hasInterest && cell.hasPrincipal){
			mViewHolder.iv_back_section.setImageResource(R.drawable.back_section_round_two);
		}else if(cell.hasInterest) {
			mViewHolder.iv_back_section.setImageResource(R.drawable.back_section_round_red);
		}else if(cell.hasPrincipal){
			mViewHolder.iv_back_section.setImageResource(R.drawable.back_section_round_yellow);
		}else {
			mViewHolder.iv_back_section.setVisibility(View.GONE);
		}
		// Re-shows the dot for flagged cells, since a recycled view may have been set to GONE.
		if(cell.hasInterest || cell.hasPrincipal){
			mViewHolder.iv_back_section.setVisibility(View.VISIBLE);
		}
		mViewHolder.tv_day.setText(cell.day + "");
		return convertView;
	}

	public void notifyDataSetChanged(List<RepaymentDateFlag> flags) {
		if (flags == null || flags.isEmpty()) {
			return;
		}
		int len1 = flags.size();
		for (int i = 0; i < len1; i++) {
			RepaymentDateFlag flag = flags.get(i);
			// If formatting throws, the date stays empty and cannot equal Cell.getString(), which
			// always contains two slashes, so that flag marks no cell.
			String mRepaymentDate = "";
			try {
				mRepaymentDate = StringUtils.formatStringTime(
						flag.getRepaymentDate(), "yyyy/MM/dd");
			} catch (Exception e) {
				
			}
			// Only the first cell with the same date string is updated. isAll sets both flags, so
			// a flag with isAll true and the others false still marks principal and interest.
			for (Cell cell : mCells) {
				if (cell.getString().equals(mRepaymentDate)) {
					cell.hasPrincipal = flag.isPrincipal() || flag.isAll();
					cell.hasInterest = flag.isInterest() || flag.isAll();
					break;
				}
			}
		}
		super.notifyDataSetChanged();
	}

	public void notifyDataSetChanged(Cell cell) {
		// Clears the old mark first so at most one cell stays checked; if no cell equals the
		// argument, none is checked afterwards.
		if (mCheckedCell != null) {
			mCheckedCell.isChecked = false;
		}
		for (Cell c : mCells) {
			if (c.equals(cell)) {
				c.isChecked = true;
				mCheckedCell = c;
				break;
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Returns the first current-month cell with the same day. If none matches, such as day 31 in a
	 * 30-day month, it falls back to the last current-month cell, and to 0 if there is no
	 * current-month cell.
	 */
	public int getPosition(Cell cell) {
		int len = mCells.size();
		int i = 0;
		for (i = 0; i < len; i++) {
			Cell c = mCells.get(i);
			if (c.day == cell.day && c.whichMonth == Cell.CURRENT_MOUNT) {
				return i;
			}
		}
		for (i = len - 1; i >= 0; i--) {
			Cell c = mCells.get(i);
			if (c.whichMonth == Cell.CURRENT_MOUNT) {
				return i;
			}
		}
		return 0;
	}

	private static class ViewHolder {
		RelativeLayout rlayout_day;
		TextView tv_day;
		ImageView iv_back_section;

		void init(View v) {
			rlayout_day = (RelativeLayout) v.findViewById(R.id.rlayout_day);
			tv_day = (TextView) v.findViewById(R.id.tv_day);
			iv_back_section = (ImageView) v.findViewById(R.id.iv_back_section);
		}

	}

	public static class Cell {

		/**
		 * The allowed values of whichMonth.
		 */
		public static final int CURRENT_MOUNT = 0;
		public static final int PREVIOUS_MOUNT = -1;
		public static final int NEXT_MOUNT = 1;

		public int day;
		public int month;
		public int year;
		// cell在gridview中的行与列
		public int row;
		public int col;
		// 0.本月  1.下一月 -1.上一月
		public int whichMonth;
		// 今日
		public boolean isToday = false;
		// 选中
		public boolean isChecked = false;
		public boolean hasPrincipal;
		public boolean hasInterest;

		public Cell(int day, int whichMonth) {
			this.day = day;
			this.whichMonth = whichMonth;
		}

		@Override
		public boolean equals(Object o) {
			boolean equal = false;
			if (o != null && o instanceof Cell) {
				Cell another = (Cell) o;
				// Two cells are equal when day, month and row match; year, col and whichMonth are
				// not compared.
				equal = (day == another.day && month == another.month && row == another.row);
			} else {
				equal = super.equals(o);
			}
			return equal;
		}

		@Override
		public String toString() {
			return "[day," + day + "] [row," + row + "] [isToday," + isToday
					+ "]";
		}

		/**
		 * Builds year/month/day, formatting the month and day with formatMonthOrDay, for
		 * comparison with the "yyyy/MM/dd" strings made in notifyDataSetChanged(List).
		 */
		public String getString() {
			StringBuilder bulider = new StringBuilder();
			bulider.append(year).append("/");
			bulider.append(Utils.getInstance().formatMonthOrDay(month))
					.append("/");
			bulider.append(Utils.getInstance().formatMonthOrDay(day));
			return bulider.toString();
		}
	}
}
