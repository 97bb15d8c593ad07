/*
 * Loads help-centre entries of the type given in the fragment's arguments and shows each as an
 * expandable title with one HTML content child. There are two load paths. For type 1 the first
 * load goes through UICore.eventTask with code 2, and execute posts the reply or error to the
 * handler as 2 or -1. Other types and every pull-to-refresh use HelpCenterTask, which posts 21
 * with the reply or 22 on any exception. getMessage handles these codes and, on success, installs
 * a new ExpandableListAdapter built from the reply's list.
 */
package com.zalrelor.qian100.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.entity.CommonViewHolder;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.Business;
import com.zalrelor.qian100.net.response.HelpCenterResponse;
import com.zalrelor.qian100.net.response.entity.HelpCenterInfo;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.WarnDialog;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends ParentFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced by the "mType" argument in initView and sent to Business.HelpCenter on every load.
     */
    private int mType = 1;
    private SwipeRefreshLayout srl_capital;
    private ExpandableListView elv_help;
    private ExpandableListAdapter mAdapter;
    private Handler mHandler = new WeakReferenceHandler(this);

    private static class WeakReferenceHandler extends Handler {
        /**
         * Holds the fragment weakly, so a message that arrives after the fragment has been
         * collected is dropped without effect.
         */
        private final WeakReference<HelpFragment> mActivity;

        public WeakReferenceHandler(HelpFragment activity) {
            mActivity = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            HelpFragment activity = mActivity.get();
            if (activity != null) {
                activity.getMessage(msg);
            }
        }
    }

    /**
     * Codes -1 and 2 come from execute, and 21 and 22 come from HelpCenterTask; only the last two
     * stop the refresh indicator.
     */
    public void getMessage(Message msg) {
        switch (msg.what) {
            case -1:
                // 异常
                AppException e = (AppException) msg.obj;
                // Type 4 gets the connection message; every other type gets the generic one.
                switch (e.getType()) {
                    case 4:
                        ToastUtil.showTextToast(Utils.getInstance().getContext(),
                                "网络连接错误，请检查网络是否连接");
                        break;
                    default:
                        ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
                        break;
                }
                break;
            case 2:
                final HelpCenterResponse rs = (HelpCenterResponse) msg.obj;
                if (rs.isSuccess()) {
                    initValue(rs);
                } else {
                    // A failed reply shows the server message in a WarnDialog. The click listener
                    // is empty, so a click does nothing further here.
                    final WarnDialog dialog = new WarnDialog(getActivity(), R.style.common_dialog);
                    dialog.show();
                    TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
                    tv_message.setText(rs.getMsg());
                    dialog.setOnClickListener(new WarnDialog.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                break;
            case 21:
                // 刷新结果
                final HelpCenterResponse info = (HelpCenterResponse) msg.obj;
                // One flag does two jobs: it decides whether the list is rebuilt and is passed to
                // setRefreshing as the success state.
                Boolean isRefresh = info.isSuccess();
                if (isRefresh) {
                    initValue(info);
                }
                srl_capital.setRefreshing(false, isRefresh);
                break;
            case 22:
                // 刷新失败
                srl_capital.setRefreshing(false, false);
                // Shown for any exception thrown inside HelpCenterTask, whatever its cause.
                ToastUtil.showTextToast(mContext, "网络访问异常");
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The arguments Bundle must be set; if the key is missing, getInt returns 0 and the else
        // branch loads through HelpCenterTask.
        mType = getArguments().getInt("mType");
        LogUtils.zouyb("HelpFragment：" + mType);
        elv_help = (ExpandableListView) view.findViewById(R.id.elv_help);
        elv_help.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.zouyb(position + "===");
            }
        });
        // mAdapter is still null here; the first successful reply installs a real adapter through
        // initValue.
        elv_help.setAdapter(mAdapter);
        srl_capital = (SwipeRefreshLayout) view.findViewById(R.id.srl_capital);
        srl_capital.setOnRefreshListener(this);
        // Only type 1 starts its first load through UICore with code 2, whose replies are handled
        // as codes 2 and -1. Other types use HelpCenterTask, whose replies also update the refresh
        // indicator.
        if (mType == 1) {
            UICore.eventTask(this, this, 2, "提交中...", null);
        } else {
            new HelpCenterTask(getActivity()).execute();
        }
    }

    private void initValue(HelpCenterResponse rs) {
        if (rs.isSuccess()) {
            // Each successful reply builds a fresh adapter instead of updating the old one, so
            // expanded groups are reset.
            mAdapter = new ExpandableListAdapter(getActivity(), rs.getList());
            elv_help.setAdapter(mAdapter);
        }
    }

    @Override
    public void execute(int mes, Object obj) {
        // Only code 2 is handled. The call blocks on the caller's thread and reports through
        // mHandler instead of returning a value.
        switch (mes) {
            case 2: {
                try {
                    HelpCenterResponse rs = Business.HelpCenter(mType);
                    mHandler.sendMessage(Message.obtain(mHandler, 2, rs));
                } catch (AppException e) {
                    mHandler.sendMessage(Message.obtain(mHandler,
                            -1, e));
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        new HelpCenterTask(getActivity()).execute();
    }

    /**
     * Runs the same HelpCenter call as execute but reports as 21 or 22, and serves both the
     * non-type-1 first load and pull-to-refresh.
     */
    private class HelpCenterTask extends WeakCommandTask<Void, Void, Void, Context> {

        public HelpCenterTask(Context target) {
            super(target);
        }

        @Override
        protected Void doInBackground(Context target, Void... params) {
            try {
                HelpCenterResponse rs = Business.HelpCenter(mType);
                mHandler.sendMessage(Message.obtain(mHandler, 21, rs));
            } catch (Exception e) {
                mHandler.sendEmptyMessage(22);
            }
            return null;
        }
    }

    private class ExpandableListAdapter extends BaseExpandableListAdapter {
        private Context mContext;

        private List<HelpCenterInfo> mlist;
        private int blueColor;
        private int grayColor;

        public ExpandableListAdapter(Context context, List<HelpCenterInfo> list) {
            mContext = context;
            // A null list becomes empty, so getGroupCount returns 0 instead of failing.
            mlist = list == null ? new ArrayList<HelpCenterInfo>() : list;
            // Colours are read only for a non-empty list with a context; otherwise both stay 0.
            if (context != null && mlist.size() > 0) {
                grayColor = getResources().getColor(R.color.help_center_black);
                blueColor = getResources().getColor(R.color.common_head_bg_blue);
            }
        }

        @Override
        public int getGroupCount() {
            return mlist.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group has exactly one child: the content of the same entry.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mlist.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // The child is the same HelpCenterInfo as its group; getChildView reads its content.
            return mlist.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
            CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent,
                    R.layout.item_help, 0);
            TextView tv_title = (TextView) holder.getView(R.id.tv_title);
            // A collapsed group shows the down arrow and the gray title colour, and an expanded
            // group shows the up arrow and the blue one.
            if (!isExpanded) {
                holder.setImageResource(R.id.iv_ico, R.drawable.iv_ico_down);
                tv_title.setTextColor(grayColor);
            } else {
                holder.setImageResource(R.id.iv_ico, R.drawable.iv_ico_up);
                tv_title.setTextColor(blueColor);
            }
            tv_title.setText(mlist.get(groupPosition).getTitle());
            // The divider line is hidden above the first group only.
            if (groupPosition == 0) {
                holder.setVisibility(R.id.iv_line, View.GONE);
            } else {
                holder.setVisibility(R.id.iv_line, View.VISIBLE);
            }
            return holder.getConvertView();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            CommonViewHolder holder = CommonViewHolder.get(mContext,
                    convertView, parent, R.layout.item_help_detial, 0);
            TextView tv_title = (TextView) holder.getView(R.id.tv_content_des);
            String content = mlist.get(groupPosition).getContent();
            // The content is HTML and is set only when it is non-empty; otherwise the text is cleared.
            if (!TextUtils.isEmpty(content)){
                tv_title.setText(Html.fromHtml(mlist.get(groupPosition).getContent()));
            } else {
                tv_title.setText("");
            }
            return holder.getConvertView();
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children cannot be selected, so tapping the content does not count as a child click.
            return false;
        }
    }
}
