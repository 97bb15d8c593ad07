/*
 * Shows the cash rebate rules of one loan, whose id comes from the starting intent, as a list of
 * amount thresholds, rebates and rates under a fixed header. A CashRebateTask fetches the rules
 * through Business.getCashRule on creation and on every pull-to-refresh. Its result replaces the
 * list by installing a new CashAdapter. The back button closes the screen.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.CashRebateRuleResponse;
import com.zalrelor.qian100.net.response.entity.CashRebate;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CashRebateActivity extends ParentActivity {

	private Button btn_back;
	private ListView lv_cash;
	private CashAdapter adapter;
	
	private List<CashRebate> list;
	
	private int loanId = -1;//标的ID，用于获取返现规则
	
	private SwipeRefreshLayout srl_cash;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_cash_rebate);
		
		// When the extra is absent, -1 is kept and passed unchanged to the request.
		loanId = getIntent().getIntExtra("loanId", -1);
		
		initView();
		
		new CashRebateTask(CashRebateActivity.this).execute(loanId);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void initView() {
		// The header is inflated without a parent and added before setAdapter, which older
		// platform versions require for header views.
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_title_cash_rebate, null);
		
		btn_back = (Button) findViewById(R.id.btn_back);
		
		btn_back.setOnClickListener(this);
		
		lv_cash = (ListView) findViewById(R.id.lv_cash);
		// list is still null at this point, so the adapter starts with an empty list of its own.
		adapter = new CashAdapter(list);
		lv_cash.addHeaderView(view);
		lv_cash.setAdapter(adapter);
		
		srl_cash = (SwipeRefreshLayout) findViewById(R.id.srl_cash);
        srl_cash.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new CashRebateTask(CashRebateActivity.this).execute(loanId);
				
			}
		});
	}
	
	
	
	private class CashAdapter extends BaseAdapter {

		private List<CashRebate> list;
		public CashAdapter(List<CashRebate> list) {
			// A null list is replaced by an empty one so getCount and getItem never see null.
			if(list == null) {
				this.list = new ArrayList<CashRebate>();
			} else {
				this.list = list;
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cash_rebate_list, null);
				
				holder = new ViewHolder();
				holder.tv_invest = (TextView) convertView.findViewById(R.id.tv_invest);
				holder.tv_rebate = (TextView) convertView.findViewById(R.id.tv_rebate);
				holder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each row shows the threshold as "≥amount元", the rebate as "amount元" and the rate
			// with a "%" suffix.
			holder.tv_invest.setText("≥"+list.get(position).getInvestAmount()+"元");
			holder.tv_rebate.setText(list.get(position).getRebateAmount()+"元");
			holder.tv_rate.setText(list.get(position).getCompRate()+"%");
			
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_invest, tv_rebate, tv_rate;
		}
		
	}
	
	/**
	 * Holds its Context weakly and receives the loan id as its only parameter; the loading dialog
	 * is shown before the request and removed when it ends.
	 */
	private class CashRebateTask extends WeakCommandTask<Integer, Void, CashRebateRuleResponse, Context> {

        public CashRebateTask(Context target) {
            super(target);
        }

        @Override
        protected void onPreExecute(Context target) {
            super.onPreExecute(target);
            loading("");
        }

        @Override
        protected CashRebateRuleResponse doInBackground(Context target, Integer... params) {
        	CashRebateRuleResponse response = null;
            // Both exceptions are printed and swallowed, so any failure reaches onPostExecute as a
            // null result.
            try {
                response = Business.getCashRule(params[0]);
            } catch (AppException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Context target, CashRebateRuleResponse result) {
            // The refresh indicator and the dialog are cleared first, whatever the outcome, so a
            // failed load does not leave either showing.
            srl_cash.setRefreshing(false, true);
            destroyDialog();
            
            // On a null result the previous rows stay on screen unchanged.
            if(result != null) {
				list = result.getList();
				// A fresh adapter is built around the new list instead of updating the old one,
				// which still points at the previous list.
				adapter = new CashAdapter(list);
				lv_cash.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

        }
    }

}
