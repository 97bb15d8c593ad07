/*
 * Lets the user pick red-packet awards and returns the choice to the calling screen. The caller's
 * extras seed the list, running total and count. Unless the "bool" extra is false, AwardTask then
 * reloads the list from Business; pull-to-refresh does the same without the loading dialog.
 * AwardAdapter and its checkbox listener keep three shared fields in step: totalAmount, count and
 * awardList. The use button packs these into a result intent, and static helpers count the days
 * between dates.
 */
package com.zalrelor.qian100.activity.home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.AwardResponse;
import com.zalrelor.qian100.net.response.entity.Award;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyAwardActivity extends ParentActivity {

	/** 总使用的钱数目 */
	private double totalAmount;
	/** 使用红包的个数目 */
	private int count;

	private Button btn_back, btn_use;
	private TextView tv_amount, tv_hb_count;
	private SwipeRefreshLayout srl_container;

	private ListView lv_award;
	private AwardAdapter adapter;

	/**
	 * Maps list position to award id, as a string, for every checked row. SparseArray keeps its
	 * keys sorted, so the ids are later joined in list order.
	 */
	private SparseArray<String> awardList = new SparseArray<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_myaward);

		initView();
	}

	private void initView() {

		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_hb_count = (TextView) findViewById(R.id.tv_hb_count);
		// 使用页面
		btn_use = (Button) findViewById(R.id.btn_use);
		btn_use.setOnClickListener(this);
		btn_back= (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		// 使用说明
		lv_award = (ListView) findViewById(R.id.lv_award);
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_hb_use_details, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_use_details);
		tv.setOnClickListener(this);
		lv_award.addFooterView(view);

		srl_container = (SwipeRefreshLayout) findViewById(R.id.srl_container);
		srl_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new AwardTask(true, MyAwardActivity.this).execute();
			}
		});

		final Intent in = getIntent();
		// The totals start from the caller's "hb" and "count" extras. Only a completed AwardTask
		// recomputes them from the checked awards, and count defaults to its current value 0.
		totalAmount = in.getDoubleExtra("hb", 0);
		ArrayList<Award> awards = in.getParcelableArrayListExtra("awards");
		in.getStringExtra("awardList");
		count = in.getIntExtra("count", count);

		tv_amount.setText(totalAmount + "元");
		tv_hb_count.setText("共使用" + count + "张");

		// The constructor also records every pre-checked award in awardList.
		adapter = new AwardAdapter(awards);
		lv_award.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// A missing extra counts as true, so by default the list is reloaded from the server with
		// the loading dialog.
		boolean isReuse = in.getBooleanExtra("bool", true);
		if(isReuse){
			new AwardTask(false, this).execute();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_use:
			// Joins the checked ids in ascending position order. For example, positions 0 and 2
			// with ids 12 and 7 give "12,7,", which becomes "12,7" once the trailing comma is
			// dropped.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < awardList.size(); i++) {
				sb.append(awardList.get(awardList.keyAt(i)) + ",");
			}
			if(sb.toString().endsWith(",")){
				sb.deleteCharAt(sb.toString().length()-1);
			}
			// The result carries the total, the award list with its check flags, the id string and
			// the count. The intent names InvestNowActivity but is returned through setResult
			// rather than started.
			Intent in = new Intent(mContext, InvestNowActivity.class);
			in.putExtra("hb", totalAmount);
			in.putParcelableArrayListExtra("awards", (ArrayList<? extends Parcelable>) adapter.getAwards());
			in.putExtra("awardList", sb.toString());
			in.putExtra("count", count);
			setResult(RESULT_OK, in);
			finish();
			break;
		case R.id.tv_use_details:
			Intent intent = new Intent(mContext, UseHelpActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 投资红包的adpater
	 */
	private class AwardAdapter extends BaseAdapter {
		private List<Award> awards;

		/**
		 * A null list becomes an empty one, so getCount works. Otherwise the list is used as given
		 * and each checked position is added to awardList. awardList is not cleared here, so a
		 * rebuild must clear it first, as onPostExecute does.
		 */
		public AwardAdapter(List<Award> awards) {
			if (awards == null) {
				this.awards = new ArrayList<Award>();
			} else {
				this.awards = awards;
				for (int i = 0; i < awards.size(); i++) {
					if (awards.get(i).isCheck()) {
						awardList.put(i, awards.get(i).getId() + "");
					}
				}
			}
		}

		public List<Award> getAwards() {
			return awards;
		}

		@Override
		public int getCount() {
			return awards.size();
		}

		@Override
		public Object getItem(int position) {
			return awards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_award_list, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_title_background = (LinearLayout) convertView.findViewById(R.id.tv_title_background);
				holder.tv_use_condition = (TextView) convertView.findViewById(R.id.tv_use_condition);
				holder.tv_use_range = (TextView) convertView.findViewById(R.id.tv_use_range);
				holder.tv_validity = (TextView) convertView.findViewById(R.id.tv_validity);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Award award = awards.get(position);

			int gray = mContext.getResources().getColor(R.color.common_minor_summary_gray);
			int black = mContext.getResources().getColor(R.color.common_minor_title_gray);

			// Status 0 selects the unused background and dark text; any other status selects the
			// used background and gray text.
			holder.tv_title_background.setBackgroundResource(award.getStatus() == 0 ? R.drawable.tv_hb_bg_unused
					: R.drawable.tv_hb_bg_used);
			holder.tv_title.setText(award.getTitle() + "\n￥" + award.getAmount());
			holder.tv_use_condition.setText("使用条件：\n" + award.getCondition());
			holder.tv_use_range.setText("使用范围：\n" + award.getUsageRange());
			holder.tv_validity.setText("有效期：" + award.getEndDate());
			holder.tv_count.setText(award.getDesc());

			holder.tv_use_condition.setTextColor(award.getStatus() == 0 ? black : gray);
			holder.tv_use_range.setTextColor(award.getStatus() == 0 ? black : gray);
			holder.tv_validity.setTextColor(award.getStatus() == 0 ? black : gray);
			holder.tv_count.setTextColor(award.getStatus() == 0 ? black : gray);

			// 复用的条目先解除旧监听，避免 setChecked 触发上一个位置的回调
			holder.cb_select.setOnCheckedChangeListener(null);
			// The check state is read from the Award itself, which the listener replaces on every
			// toggle, so recycled rows show the right state.
			holder.cb_select.setChecked(award.isCheck());

			holder.cb_select.setOnCheckedChangeListener(new OrderCBOnclickListener(position));

			return convertView;
		}

		class OrderCBOnclickListener implements CompoundButton.OnCheckedChangeListener {

			private int position;

			public OrderCBOnclickListener(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (awards != null) {
						totalAmount += awards.get(position).getAmount();
						awardList.put(position, awards.get(position).getId() + "");
					}
					count++;
				} else {
					if (awards != null) {
						totalAmount -= awards.get(position).getAmount();
						awardList.remove(position);
					}
					count--;
				}
				Award a =  awards.get(position);
				awards.set(position, new Award(a.getId(), a.getTitle(), a.getCondition(), 
						a.getUsageRange(), a.getAmount(),a.getStatus(), a.getEndDate(), 
						a.getDesc(), isChecked));
				tv_amount.setText(totalAmount + "元");
				tv_hb_count.setText("共使用" + count + "张");
			}

		}

		class ViewHolder {
			TextView tv_title;
			LinearLayout tv_title_background;
			TextView tv_use_condition;
			TextView tv_use_range;
			TextView tv_validity;
			TextView tv_count;
			CheckBox cb_select;
		}
	}

	/**
	 * 获取红包列表
	 */
	private class AwardTask extends WeakCommandTask<Void, Void, AwardResponse, Activity> {

		/**
		 * When true, the loading dialog is skipped, because the swipe indicator already shows
		 * progress.
		 */
		private boolean isRefresh = false;

		public AwardTask(boolean isRefresh, Activity target) {
			super(target);
			this.isRefresh = isRefresh;
		}

		protected void onPreExecute(Activity target) {
			super.onPreExecute(target);
			if (!isRefresh) {
				loading("");
			}
		}

		@Override
		protected AwardResponse doInBackground(Activity target, Void... params) {
			AwardResponse response = null;
			try {
				response = Business.getMyAward(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()), 2, 1,
						20);
			} catch (AppException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Activity target, AwardResponse result) {
			destroyDialog();
			if (result != null) {
				srl_container.setRefreshing(false, true);
				awardList.clear();
				totalAmount = 0;
				count = 0;
				adapter = new AwardAdapter(result.getAwardList());
				for (Award a : adapter.getAwards()) {
					if (a.isCheck()) {
						totalAmount += a.getAmount();
						count++;
					}
				}
				tv_amount.setText(totalAmount + "元");
				tv_hb_count.setText("共使用" + count + "张");
				lv_award.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				srl_container.setRefreshing(false, false);
			}
		}
	}

	/**
	 * 获取两个日期之间的间隔天数
	 */
	public static int getBetweenDays(String t1, String t2) throws ParseException {
		// Parses both strings as yyyy-MM-dd and swaps them so c1 is the earlier date, which makes
		// argument order irrelevant. It takes the day-of-year difference and adds the length of
		// each year from c1's year up to c2's. From day 365 of a 365-day year to day 1 of the
		// next: 1 - 365 + 365 = 1. Unparseable input throws ParseException.
		int betweendays = 0;
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = sdf.parse(t1);
		Date d2 = sdf.parse(t2);
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(d1);
		c2.setTime(d2);
		if (c1.after(c2)) {
			c1.setTime(d2);
			c2.setTime(d1);
		}
		int betweenYears = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
		betweendays = c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
		for (int i = 0; i < betweenYears; i++) {
			int daysOfThisYear = MyAwardActivity.countDays(c1.get(Calendar.YEAR));
			betweendays += daysOfThisYear;
			// Advancing c1's year by one each pass makes the next pass add the following year's
			// length.
			c1.set(Calendar.YEAR, c1.get(Calendar.YEAR) + 1);
		}
		return betweendays;
	}

	/**
	 * 统计一年中有多少天
	 */
	public static int countDays(int year) {

		// Sums the twelve month lengths, giving 366 for a leap year and 365 otherwise.
		int n = 0;

		for (int i = 1; i <= 12; i++) {

			n += countDays(i, year);

		}

		return n;

	}

	/**
	 * 统计某年某月有多少天
	 */
	public static int countDays(int month, int year) {

		// A month outside 1 to 12 matches no case and returns -1.
		int n = -1;

		switch (month) {

		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			n = 31;
			break;

		case 4:
		case 6:
		case 9:
		case 11:
			n = 30;
			break;

		case 2:
			// A year divisible by 4 gets 29, but one divisible by 100 and not by 400 is reset to
			// 28; a year divisible by 400 keeps 29.
			if (year % 4 == 0) {
				n = 29;
			} else {
				n = 28;
			}
			if (year % 100 == 0 & year % 400 != 0) {
				n = 28;
			}
			break;
		}
		return n;
	}

}
