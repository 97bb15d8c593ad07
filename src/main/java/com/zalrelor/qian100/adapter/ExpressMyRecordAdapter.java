/*
 * Lists a user's investment records, with the amount and bid date on each row, in one of two modes
 * chosen by isCanCancel. In one mode each row has a cancel button; in the other it has a success
 * label and an icon. Pressing cancel posts message 9 to the supplied handler and then runs
 * AsynRevokeInvest with the record's id. That task calls Business.revokeInvest with the current
 * user's id and password from Provider and answers on the same handler with 7 and the response, or
 * with 8. The adapter never changes its own list; the handler's owner is the one that reacts to
 * the result.
 */
package com.zalrelor.qian100.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.entity.ExpressMyInvest;
import com.zalrelor.qian100.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpressMyRecordAdapter extends BaseAdapter {
	private Context mContext;
	private Handler handler;
	private boolean isCanCancel;
	private LayoutInflater mInflater;
	private List<ExpressMyInvest> mExpressList;

	public ExpressMyRecordAdapter(Context c, List<ExpressMyInvest> mExpressMyInvests, Handler handler) {
		// Without the fourth argument, rows show the success label and icon instead of the cancel
		// button.
		this(c,mExpressMyInvests,handler,false);
	}
	
	public ExpressMyRecordAdapter(Context c, List<ExpressMyInvest> mExpressMyInvests, Handler handler,boolean isCanCancel) {
		this.isCanCancel = isCanCancel;
		mExpressList = mExpressMyInvests;
		this.handler = handler;
		mContext = c;
		mInflater = LayoutInflater.from(c);
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		if (mExpressList == null)
			mExpressList = new ArrayList<ExpressMyInvest>(0);
	}

	@Override
	public int getCount() {
		return mExpressList.size();
	}

	@Override
	public Object getItem(int position) {
		return mExpressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			// Inflating against parent with attachToRoot false keeps the layout parameters from
			// the row's XML without adding the row to parent here.
			convertView = mInflater.inflate(R.layout.item_expressmyrecord_list, parent, false);
			mHolder.init(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		this.updateValue(mHolder, mExpressList.get(position));
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_amount, tv_time, tv_label_success;
		private Button btn_cancel;
		private ImageView iv_icon;

		protected void init(View v) {
			tv_amount = (TextView) v.findViewById(R.id.tv_amount);
			tv_time = (TextView) v.findViewById(R.id.tv_time);
			btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
			tv_label_success = (TextView) v.findViewById(R.id.tv_label_success);
			iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
		}
	}

	/**
	 * Only stores the flag. Rows already on screen keep their old mode until they are bound again,
	 * for example after notifyDataSetChanged.
	 */
	public void setIsCanCancel(boolean isCanCancel) {
		this.isCanCancel = isCanCancel;
	}

	private void updateValue(ViewHolder holder, final ExpressMyInvest d) {
		// Appending an empty string makes the argument a String, whatever type getInvestAmount
		// returns.
		holder.tv_amount.setText(d.getInvestAmount() + "");
		holder.tv_time.setText(StringUtils.formatStringTime(d.getBidTime(), "yyyy-MM-dd"));
		// Every branch sets the visibility of all three views, because a recycled holder still
		// shows the previous row's mode.
		if (isCanCancel) {
			holder.btn_cancel.setVisibility(View.VISIBLE);
			holder.tv_label_success.setVisibility(View.GONE);
			holder.iv_icon.setVisibility(View.GONE);
			// The listener is replaced on each bind, so it always refers to the record currently
			// shown in this row.
			holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 9: revoke started
					handler.obtainMessage(9).sendToTarget();
					// Message 9 is sent before the task starts, so the handler always sees it
					// before the 7 or 8 that follows.
					AsynRevokeInvest mAsynRevokeInvest = new AsynRevokeInvest(mContext);
					mAsynRevokeInvest.execute(d.getId());
				}
			});
		} else {
			holder.tv_label_success.setVisibility(View.VISIBLE);
			holder.iv_icon.setVisibility(View.VISIBLE);
			holder.btn_cancel.setVisibility(View.GONE);
		}
	}

	/**
	 * params[0] is the record id given to execute. Results go out only through handler messages,
	 * which obtainMessage(...).sendToTarget delivers on the handler's own thread.
	 */
	private class AsynRevokeInvest extends WeakCommandTask<Integer, Integer, Response, Context> {
		public AsynRevokeInvest(Context target) {
			super(target);
		}

		@Override
		public Response doInBackground(Context c, Integer... params) {

			try {
				// On success, message 7 carries the response as its obj. Any exception instead
				// sends 8, and both catch branches behave the same way.
				Response response = Business.revokeInvest(Provider.getInstance().getUser().getUserId(), Provider.getInstance()
						.getPassword(), params[0]);
				// 7: revoke succeeded, 8: revoke failed
				handler.obtainMessage(7, response).sendToTarget();
				return response;
			} catch (AppException e) {
				handler.obtainMessage(8).sendToTarget();
			} catch (Exception e) {
				handler.obtainMessage(8).sendToTarget();
			}
			// Reached only after message 8 has been sent.
			return null;
		}
	}
}
