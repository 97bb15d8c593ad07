/*
 * Shows one of two award lists inside a paged tab, chosen by the "position" argument: 0 lists
 * awards from Business.getMyAward with a help footer, and 1 lists special awards from
 * Business.getSpecailAward. Becoming visible, a pull-to-refresh and the SwipeRefreshLayout load
 * callback each start a background task. Visibility and refresh reset the shared FinalistsReq to
 * page 1, while onLoad advances it by one. Each task's onPostExecute merges or replaces rows
 * through updateData or updateDataTicket, moves the page back when a next page fails or comes back
 * empty, and rebuilds the adapter over the fragment's own list. Static helpers at the end count
 * the days between two yyyy-MM-dd dates.
 */
package com.zalrelor.qian100.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.home.UseHelpActivity;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.AwardResponse;
import com.zalrelor.qian100.net.response.SpecialAwardResponse;
import com.zalrelor.qian100.net.response.entity.Award;
import com.zalrelor.qian100.net.response.entity.SpecialAward;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 红包账户Fragment
 */
public class AwardAccountFragment extends ParentFragment implements SwipeRefreshLayout.OnLoadListener {
    /**
     * Tab index, read from the "position" argument in setUserVisibleHint: 0 shows awards, 1 shows
     * special awards, and any other value loads nothing. It holds 0 until that call, so the footer
     * choice in onCreateView depends on the hint having arrived first.
     */
    private int position;
    private AwardAdapter adapter;
    private ListView lv_award;
    private boolean isFirstLoad = true;
    private static final int UPDATE_LIST_REFRESH = 2;
    /**
     * Backing list for the award tab. AwardAdapter is built over this same list, so changing it
     * changes what the adapter shows.
     */
    private ArrayList<Award> mFinalistsList;
    /**
     * One paging request shared by both tabs and by both refresh and load-more. The tasks read its
     * page index and size directly.
     */
    private FinalistsReq mFinalistsReq;
    private SwipeRefreshLayout srl_container;
    /**
     * True while the latest request is a load-more, and false for a refresh or a first load. The
     * tasks read it when the response arrives, not when they start.
     */
    private boolean isnextpage = false;

    /** 特殊红包 */
    private RaiseRebateAdapter mAdapter;
    /**
     * Backing list for the special-award tab, handed as it is to RaiseRebateAdapter.
     */
    private ArrayList<SpecialAward> mFinalistsListTicket;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	isFirstLoad = true;
        // The lists and the request are built here, so they exist before any task can run. Paging
        // starts at page 1 with 20 rows and an isUsed value of 0.
        mFinalistsList = new ArrayList<Award>();
        mFinalistsListTicket = new ArrayList<SpecialAward>();
        mFinalistsReq = new FinalistsReq();
        mFinalistsReq.setPageIndex(1);
        mFinalistsReq.setPageSize(20);
        mFinalistsReq.setIsUsed(0);

    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_award_account, container,false);
        lv_award = (ListView) view.findViewById(R.id.lv_award);
        // Only the award tab gets the help footer. Its link registers this fragment as click
        // listener, so taps on it reach onClick.
        if (position == 0) {
            View view1=LayoutInflater.from(mContext).inflate(R.layout.layout_hb_use_details, null);
            TextView tv_use_details=(TextView) view1.findViewById(R.id.tv_use_details);
            tv_use_details.setOnClickListener(this);
            lv_award.addFooterView(view1);
        }
        srl_container = (SwipeRefreshLayout) view.findViewById(R.id.srl_container);
        srl_container.setOnLoadListener(this);
        // Pull-to-refresh always restarts at page 1 with isnextpage cleared, so the result
        // replaces the current list instead of being appended to it.
        srl_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				if(position==0){
    				mFinalistsReq.setPageIndex(1);
                    isnextpage=false;
					new AwardTask(mActivity).execute();
				}else if(position==1){
    				mFinalistsReq.setPageIndex(1);
                    isnextpage=false;
                	new SpecialAwardTask(mActivity).execute();
				}
			}
		});
        return view;
    }

	@Override
	public void onClick(View v){
		// Only the footer's tv_use_details link is handled, and it opens UseHelpActivity.
		switch (v.getId()) {
		case R.id.tv_use_details:
			Intent intent=new Intent(mContext,UseHelpActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
    
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	// getArguments() must be non-null here. A missing "position" key gives -1, which matches
    	// neither tab.
    	position = getArguments().getInt("position", -1);
		if (isVisibleToUser) {
			// mFinalistsReq is created in onCreate, so it is still null if the hint arrives before
			// that.
			if (mFinalistsReq != null) {
				mFinalistsReq.setPageIndex(1);
			}
			isnextpage=false;
			if(position==0){
				// Runs every time the tab becomes visible and reloads from the first page, so
				// the result replaces the list.
				new AwardTask(mActivity).execute();
			}else if(position==1){
            	new SpecialAwardTask(mActivity).execute();
        	}
		}
	}
	

    @Override
    public void onResume() {
        super.onResume();
        // The pager makes the first page visible before the fragment is attached, while mActivity
        // is still null and the task would have no target; the first resume loads that page.
        if (isFirstLoad && getUserVisibleHint()) {
            isFirstLoad = false;
            setUserVisibleHint(true);
        }
    }

    /**
     * Merges one page into the award list. Worked case: on page 2, onLoad moves the index to 3. An
     * empty reply then shows a toast and sets the index back to 2, so the next load-more asks for
     * page 3 again.
     */
    private void updateData(List<Award> awardList, boolean isNextPage){
        // A refresh (isNextPage false) that returns null or no rows empties the list and shows no
        // message.
        if(awardList != null && !awardList.isEmpty()){
            if(isNextPage){
                mFinalistsList.addAll(awardList);
            }else{
                mFinalistsList.clear();
                mFinalistsList.addAll(awardList);
            }
        }else if(isNextPage){
            ToastUtil.showTextToast(Utils.getInstance().getContext(),"全部加载完成");
            mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex()-1);
        }else{
            mFinalistsList.clear();
        }
    }

    /**
     * Same rules as updateData, applied to the special-award list. It moves back the same shared
     * page index.
     */
    private void updateDataTicket(List<SpecialAward> awardList, boolean isNextPage){
        if(awardList != null && !awardList.isEmpty()){
            if(isNextPage){
            	mFinalistsListTicket.addAll(awardList);
            }else{
            	mFinalistsListTicket.clear();
            	mFinalistsListTicket.addAll(awardList);
            }
        }else if(isNextPage){
            ToastUtil.showTextToast(Utils.getInstance().getContext(),"全部加载完成");
            mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex()-1);
        }else{
            mFinalistsListTicket.clear();
        }
    }

	/**
	 * Fetches one page of awards. doInBackground reads the fragment's mFinalistsReq field rather
	 * than the params. It turns any exception into a null result, which onPostExecute treats as a
	 * failed request.
	 */
	private class AwardTask extends WeakCommandTask<FinalistsReq, Void, AwardResponse, Activity> {

        public AwardTask(Activity activity) {
            super(activity);
        }

        @Override
        protected void onPreExecute(Activity activity) {
            super.onPreExecute(activity);
        }

        @Override
        protected AwardResponse doInBackground(Activity activity, FinalistsReq... params) {
            AwardResponse response = null;
            try {
                // The stored password goes through escapePwd and is sent with the isUsed value,
                // the page index and the page size.
                response = Business.getMyAward(Utils.getInstance().escapePwd(Provider.getInstance().getPassword()),
                		mFinalistsReq.getIsUsed(),mFinalistsReq.getPageIndex(),mFinalistsReq.getPageSize());
            } catch (AppException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Activity activity, AwardResponse result) {
            // On success the list is updated first, then the refresh and load indicators are
            // stopped, and a new AwardAdapter is set over the same mFinalistsList.
            if (result != null) {
                updateData(result.getAwardList(), isnextpage);
                srl_container.setRefreshing(false, true);
                srl_container.setLoading(false, true);
                adapter = new AwardAdapter(mFinalistsList);
                lv_award.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                srl_container.setRefreshing(false, false);
                srl_container.setLoading(false, false);
                // A failed load-more undoes the increment made in onLoad, so the same page is
                // requested next time. A failed refresh leaves the list as it was.
                if(isnextpage){
                    mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex()-1);
                }
                
            }
        }
    }

    /**
     * Paging state. isUsed is sent only by AwardTask, while both tasks use pageIndex and pageSize.
     */
    private class FinalistsReq {
        private int isUsed;
        private int pageIndex;
        private int pageSize;
		public int getIsUsed() {
			return isUsed;
		}
		public void setIsUsed(int isUsed) {
			this.isUsed = isUsed;
		}
		public int getPageIndex() {
			return pageIndex;
		}
		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
    }

	/**
	 * Binds Award rows to item_award_list. A null list becomes an empty one; otherwise the given
	 * list is used directly.
	 */
	private class AwardAdapter extends BaseAdapter {

    	private List<Award> awards;

    	public AwardAdapter(List<Award> awards) {
    		if (awards == null) {
    			this.awards = new ArrayList<Award>();
    		} else {
    			this.awards = awards;
    		}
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
    		ViewHolder holder = null;
    		// Each recycled row inflates and looks up its views once and caches them in a
    		// ViewHolder tag. The layout's selection checkbox is hidden here.
    		if (convertView == null) {
    			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_award_list, null);
    			holder = new ViewHolder();
    			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
    			holder.tv_title_background=(LinearLayout) convertView.findViewById(R.id.tv_title_background);
    			holder.tv_use_condition=(TextView) convertView.findViewById(R.id.tv_use_condition);
    			holder.tv_use_range=(TextView) convertView.findViewById(R.id.tv_use_range);
    			holder.tv_validity=(TextView) convertView.findViewById(R.id.tv_validity);
    			holder.tv_count=(TextView) convertView.findViewById(R.id.tv_count);
    			holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
    			holder.cb_select.setVisibility(View.GONE);
    			convertView.setTag(holder);
    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}
    		final Award award = awards.get(position);
    		// Status 0 picks the unused background and the title gray. Any other status picks the
    		// used background and the summary gray for all four text rows.
    		int fontColor = mContext.getResources().getColor(R.color.common_minor_summary_gray);
    		int fontColor2 = mContext.getResources().getColor(R.color.common_minor_title_gray);
	        holder.tv_title_background.setBackgroundResource(award
					.getStatus() == 0 ? R.drawable.tv_hb_bg_unused
					: R.drawable.tv_hb_bg_used);
	        // Title and amount share one view, split by a newline, with the amount after a ￥ sign.
	        holder.tv_title.setText(award.getTitle()+"\n"+"￥"+award.getAmount());
	        holder.tv_use_condition.setText("使用条件："+"\n"+award.getCondition());
	        holder.tv_use_range.setText("使用范围："+"\n"+award.getUsageRange());
	        holder.tv_validity.setText("有效期："+award.getEndDate());
	        holder.tv_count.setText(award.getDesc());
	        holder.tv_use_condition.setTextColor(award.getStatus() == 0 ? fontColor2: fontColor);
	        holder.tv_use_range.setTextColor(award.getStatus() == 0 ? fontColor2: fontColor);
	        holder.tv_validity.setTextColor(award.getStatus() == 0 ? fontColor2: fontColor);
	        holder.tv_count.setTextColor(award.getStatus() == 0 ? fontColor2: fontColor);
    		return convertView;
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
	 * Load-more for the current tab. The shared page index goes up by one before the task starts.
	 * The onPostExecute and update paths move it back if that page fails or is empty.
	 */
	@Override
	public void onLoad() {
		if(position == 0){
			mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() + 1);
            AwardTask mListTask = new AwardTask(mActivity);
            isnextpage=true;
            mListTask.execute(mFinalistsReq);
        }else if(position==1){
			mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex() + 1);
        	SpecialAwardTask mListTask = new SpecialAwardTask(mActivity);
            isnextpage=true;
            mListTask.execute(mFinalistsReq);
		}
	}

	/** 特殊红包 */
	private class SpecialAwardTask extends WeakCommandTask<FinalistsReq, Void, SpecialAwardResponse, Activity> {

        public SpecialAwardTask(Activity activity) {
            super(activity);
        }

        /**
         * Sends the user id, the escaped password, the fixed values 1, 0 and 0, and the shared
         * page index and size. Like AwardTask, it ignores params and returns null on any
         * exception.
         */
        @Override
        protected SpecialAwardResponse doInBackground(Activity activity, FinalistsReq... params) {
        	SpecialAwardResponse response = null;
            try {
                response = Business.getSpecailAward(Provider.getInstance().getUser().getUserId(),Utils.getInstance().escapePwd(Provider.getInstance().getPassword()),
                		1,0,0,mFinalistsReq.getPageIndex(),mFinalistsReq.getPageSize());
            } catch (AppException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Activity activity, SpecialAwardResponse result) {
            // Same handling as AwardTask.onPostExecute, but over the special-award list and
            // RaiseRebateAdapter.
            if (result != null) {
            	updateDataTicket(result.getList(), isnextpage);
                srl_container.setRefreshing(false, true);
                srl_container.setLoading(false, true);
                mAdapter=new RaiseRebateAdapter(mFinalistsListTicket);
                lv_award.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else {
                srl_container.setRefreshing(false, false);
                srl_container.setLoading(false, false);
                if(isnextpage){
                    mFinalistsReq.setPageIndex(mFinalistsReq.getPageIndex()-1);
                }
            }
        }
    }

	/**
	 * Binds SpecialAward rows to item_special_award_list. It uses the given list directly, or an
	 * empty one for null.
	 */
	private class RaiseRebateAdapter extends BaseAdapter {

		private List<SpecialAward> awards;

		public RaiseRebateAdapter(List<SpecialAward> awards) {
			if (awards == null) {
				this.awards = new ArrayList<SpecialAward>();
			} else {
				this.awards = awards;
			}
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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_special_award_list, null);
				holder = new ViewHolder();
				holder.init(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			int fontColor = mContext.getResources().getColor(R.color.common_minor_summary_gray);
			int fontColor2 = mContext.getResources().getColor(R.color.common_minor_title_gray);
			final SpecialAward award = awards.get(position);
			holder.tv_is_use.setBackgroundColor(award.getStatus() == 0 ? Color
					.parseColor("#b1b1b1") : Color.parseColor("#b1b1b1"));
			// Status 0 shows the sel background, the first label and the title gray. Any other
			// status shows the nor background, the second label and the summary gray.
			holder.layout_middle
					.setBackgroundResource(award.getStatus() == 0 ? R.drawable.iv_raise_sel
							: R.drawable.iv_raise_nor);
			holder.tv_is_use.setText(award.getStatus() == 0 ? "未使用" : "已使用");
			// The extra rate is shown in its plain string form, with no unit added.
			holder.tv_count.setText(award.getExtraRate() + "");
			holder.tv_raise_number.setText("券号："
					+ award.getTicketNum());
			holder.tv_resource.setText("来源："
					+ award.getSource());
			holder.tv_use_date.setText("有效期至：" + award.getEndDate());
			holder.tv_resource.setTextColor(award.getStatus() == 0 ? fontColor2: fontColor);
			holder.tv_use_date.setTextColor(award.getStatus() == 0 ? fontColor2: fontColor);
			holder.tv_use_details.setTextColor(award.getStatus() == 0 ? fontColor2: fontColor);
			holder.tv_use_details1.setTextColor(award.getStatus() == 0 ? fontColor2: fontColor);
			holder.tv_use_details2.setTextColor(award.getStatus() == 0 ? fontColor2: fontColor);
			holder.tv_use_details3.setTextColor(award.getStatus() == 0 ? fontColor2: fontColor);
			// The listener is set again on every bind and captures this row's own details panel. A
			// tap toggles only the panel of the view being bound, between GONE and VISIBLE.
			final LinearLayout l=holder.layout_use_details;
			holder.tv_use_details.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					l.setVisibility(l.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
				}
			});
			return convertView;
		}


		class ViewHolder {
			RelativeLayout layout_middle;
			TextView tv_is_use;
			TextView tv_count;
			TextView tv_raise_number;
			TextView tv_use_date;
			TextView tv_resource;
			TextView tv_use_details;
			TextView tv_use_details1;
			TextView tv_use_details2;
			TextView tv_use_details3;
			LinearLayout layout_use_details;
			/**
			 * Looks up every child view once, when the row is first inflated.
			 */
			void init(View convertView){
				layout_middle=(RelativeLayout) convertView.findViewById(R.id.layout_middle);
				tv_is_use = (TextView) convertView
						.findViewById(R.id.tv_is_use);
				tv_count = (TextView) convertView.findViewById(R.id.tv_count);			
				tv_use_date = (TextView) convertView
						.findViewById(R.id.tv_use_date);
				tv_raise_number = (TextView) convertView
						.findViewById(R.id.tv_raise_number);
				tv_resource = (TextView) convertView
						.findViewById(R.id.tv_resource);
				tv_use_details = (TextView) convertView
						.findViewById(R.id.tv_use_details);
				tv_use_details1 = (TextView) convertView
						.findViewById(R.id.tv_use_details1);
				tv_use_details2 = (TextView) convertView
						.findViewById(R.id.tv_use_details2);
				tv_use_details3 = (TextView) convertView
						.findViewById(R.id.tv_use_details3);
				layout_use_details=(LinearLayout)convertView
						.findViewById(R.id.layout_use_details);
			}

		}

	}

    /**
     * Counts calendar days between two yyyy-MM-dd strings; the order of the arguments does not
     * matter. A string that does not parse throws ParseException. It takes the day-of-year
     * difference, then adds the length of each year from the earlier date's year up to the later
     * one's.
     */
    public static int getBetweenDays(String t1, String t2) throws ParseException
    {
        int betweenYears, betweenDays;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = df.parse(t1);
        Date d2 = df.parse(t2);
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);
        // make c1 the earlier date
        if (c1.after(c2))
        {
            Calendar swap = c1;
            c1 = c2;
            c2 = swap;
        }
        // Worked case: from day 365 of a 365-day year to day 1 of the next year, betweenYears is 1
        // and betweenDays starts at 1 - 365 = -364. The loop adds 365, giving 1.
        betweenYears = c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR);
        betweenDays = c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);

        for (int i = 0; i < betweenYears; i++)
        {
            countDays(c1.get(Calendar.YEAR));
            betweenDays += countDays(c1.get(Calendar.YEAR));
            // Advancing c1's year makes the next pass count the following year's length.
            c1.set(Calendar.YEAR, (c1.get(Calendar.YEAR) + 1));
        }
        return betweenDays;
    }

    /**
     * Length of a year as the sum of its twelve month lengths: 366 for a leap year and 365
     * otherwise.
     */
    public static int countDays(int year)
    {
        int n = 0;
        for (int i = 1; i <= 12; i++)
        {
            n += countDays(i, year);
        }
        return n;
    }

    public static int countDays(int month, int year)
    {
        // A month outside 1 to 12 matches no case and returns -1.
        int n = -1;
        switch (month)
        {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                n = 31;
                break;

            case 2:
                // Leap rule: a year divisible by 4 gives 29, but a century year not divisible by
                // 400 falls back to 28. So 1900 gives 28 and 2000 gives 29.
                n = ((year % 4 == 0) ? 29 : 28);
                n = ((year % 100 == 0) & (year % 400 != 0) ? 28 : n);
                break;

            case 4:
            case 6:
            case 9:
            case 11:
                n = 30;
                break;
        }
        return n;
    }

}
