/*
 * Shows a paged, filterable list of goods with pull-to-refresh and load-more, and starts the buy
 * flow for a single goods item. Two popup menus pick a category and a sort type, which are stored
 * as tags on their labels. Those tags are copied into one shared GoodsListRequest whose page index
 * every load path moves. Blocking network calls run off the UI thread: through UICore into
 * execute(), or through small WeakCommandTask subclasses. Results return to the UI thread as
 * Handler messages with integer codes (-1, 0, 1, 21–24), which getMessage dispatches. A payment
 * broadcast registered in onCreate closes the screen.
 */
package com.zalrelor.qian100.activity.cloudshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.user.BuyRecordActivity;
import com.zalrelor.qian100.adapter.GoodsAdapter;
import com.zalrelor.qian100.adapter.GoodsMenuAdapter;
import com.zalrelor.qian100.adapter.GoodsMenuImageAdapter;
import com.zalrelor.qian100.adapter.OnClickAdapterListener;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.event.WeakCommandTask;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.net.CloudShopBusiness;
import com.zalrelor.qian100.net.response.cloudshop.ExtraConfigResponse;
import com.zalrelor.qian100.net.response.cloudshop.GoodsListResponse;
import com.zalrelor.qian100.net.response.cloudshop.MyBuyingInfoResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.ExtraConfigInfo;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsListInfo;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsListRequest;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsType;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsTypeSub;
import com.zalrelor.qian100.net.response.cloudshop.entity.MyBuyingInfoRequest;
import com.zalrelor.qian100.util.ExtraConfigUtil;
import com.zalrelor.qian100.util.SharedPreferencesUtil;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CommonDialog;
import com.zalrelor.qian100.widget.LayoutTopWithBackBtnView;
import com.zalrelor.widget.swipeRefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部商品Activity
 *
 */
public class GoodsAllActivity extends ParentActivity implements
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, OnClickAdapterListener {
    private static final int TEST = -11;
    /**
     * Used both as the UICore event code passed to execute() and as the Handler message code
     * carrying the buying-info response, so the two switches must stay in step.
     */
    private final static int GET_MY_BUYING_INFO = 0;

    /**
     * One request object is shared by the first load, filter changes, refresh and load-more; each
     * path changes its page index or type tags before sending it.
     */
    private GoodsListRequest goodsListRequest;
    /**
     * Created empty and reused on every buy click; execute() fills in the password and the current
     * goodsCycleId just before the call.
     */
    private MyBuyingInfoRequest request;
    /**
     * Set on both list-item click and buy-button click. Read later by setRequestValue and
     * dealResult, so it always holds the most recently clicked item.
     */
    private String goodsCycleId = "";

    private LinearLayout llayout_menu, llayout_empty;

    private TextView tv_goods_type1, tv_goods_type2;
    private SwipeRefreshLayout srl_content;
    private RelativeLayout rlayout_goods_menu1, rlayout_goods_menu2;
    /**
     * Sort-direction arrows drawn to the right of the second menu label; built in initImage.
     */
    private Drawable drawableUp, drawableDown;
    /**
     * Filled first from the cached config. LoadMenuTask replaces these references when the server
     * returns new menus.
     */
    private List<GoodsType> listGoodsTypesMenu1;
    private List<GoodsTypeSub> listGoodsTypesMenu2;
    private GoodsMenuAdapter goodsMenuAdapter1;
    private GoodsMenuImageAdapter goodsMenuAdapter2;
    private PopupWindow popWinMenu1, popWinMenu2;
    private ListView lv_goods;
    /**
     * Backing list given to goodsAdapter. It must be changed in place, never reassigned, because
     * the adapter keeps this instance.
     */
    private List<GoodsListInfo> listGoodsInfos;
    private GoodsAdapter goodsAdapter;
    /**
     * Posts results back to the UI thread. The handler holds the activity only weakly.
     */
    private Handler mHandler = new WeakReferenceHandler(this);
    private ExtraConfigUtil extraConfigUtil;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudshop_goods_all);
        extraConfigUtil = new ExtraConfigUtil(
                SharedPreferencesUtil.getInstance(mContext));
        listGoodsTypesMenu1 = extraConfigUtil.getGoodsTypes1();
        listGoodsTypesMenu2 = extraConfigUtil.getGoodsTypes2();

        // Order matters: initView reads the menu lists to set the label tags, and setResquest then
        // copies those tags into the request, so it must run after initView.
        initView();
        setListener();
        setResquest();
        // If either cached menu is empty, the config is fetched in the background. The labels
        // already fall back to the "-1" tags set in initView.
        if (listGoodsTypesMenu1.size() == 0 || listGoodsTypesMenu2.size() == 0) {
            LoadMenuTask loadMenuTask = new LoadMenuTask(this);
            loadMenuTask.execute();
        }
        // Any broadcast with this payment action closes the screen. It is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter("com.zalrelor.qian100.payment.action");

        registerReceiver(broadcastReceiver, filter);
        // Event code 1 matches the goods-list branch of execute(). Its response reaches the
        // one-argument updateInfo through message code 1.
        UICore.eventTask(this, this, 1, "请稍候...",
                goodsListRequest);
        initImage();

    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so bounds must be set here or the
     * arrows in the sort menu would not show.
     */
    private void initImage() {
        drawableDown = getResources().getDrawable(R.drawable.tv_bottom_arrow);
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(),
                drawableDown.getMinimumHeight());
        drawableUp = getResources().getDrawable(R.drawable.tv_top_arrow);
        drawableUp.setBounds(0, 0, drawableDown.getMinimumWidth(),
                drawableDown.getMinimumHeight());

    }

    private void initView() {
        LayoutTopWithBackBtnView btnView = (LayoutTopWithBackBtnView) this
                .findViewById(R.id.view_top);
        btnView.setTitleText("全部商品");
        srl_content = (SwipeRefreshLayout) this.findViewById(R.id.srl_content);
        srl_content.setOnRefreshListener(this);
        srl_content.setOnLoadListener(this);
        llayout_menu = (LinearLayout) this.findViewById(R.id.llayout_menu);
        rlayout_goods_menu1 = (RelativeLayout) this
                .findViewById(R.id.rlayout_goods_menu1);
        rlayout_goods_menu2 = (RelativeLayout) this
                .findViewById(R.id.rlayout_goods_menu2);
        tv_goods_type1 = (TextView) this.findViewById(R.id.tv_goods_type1);
        // The first cached entry becomes the default selection. With no cache, the label shows a
        // fallback text and the tag "-1" is sent as the type.
        if (listGoodsTypesMenu1.size() > 0) {
            tv_goods_type1.setText(listGoodsTypesMenu1.get(0).getCateName());
            tv_goods_type1.setTag(listGoodsTypesMenu1.get(0).getId());
        } else {
            tv_goods_type1.setText("全部类别");
            tv_goods_type1.setTag("-1");
        }

        tv_goods_type2 = (TextView) this.findViewById(R.id.tv_goods_type2);
        if (listGoodsTypesMenu2.size() > 0) {
            tv_goods_type2.setText(listGoodsTypesMenu2.get(0).getTypeName());
            tv_goods_type2.setTag(listGoodsTypesMenu2.get(0).getTypeId());
        } else {
            tv_goods_type2.setText("即将揭晓");
            tv_goods_type2.setTag("-1");

        }


        llayout_empty = (LinearLayout) this.findViewById(R.id.llayout_empty);
        lv_goods = (ListView) this.findViewById(R.id.lv_goods);

        // Opens the detail screen for the tapped row and also records its cycle id for any later
        // buying-info request.
        lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                GoodsListInfo gd = listGoodsInfos.get(position);
                goodsCycleId = gd.getGoodsCycleId();
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("GOODSCYCLEID", gd.getGoodsCycleId());
                startActivity(intent);

            }
        });

        // The list is created before the adapter so that the adapter and the response handlers
        // share the same instance.
        listGoodsInfos = new ArrayList<GoodsListInfo>();
        goodsAdapter = new GoodsAdapter(mContext, listGoodsInfos, this);
        lv_goods.setAdapter(goodsAdapter);
        // Image loading is paused while the list is scrolled or flung, then resumed when scrolling
        // stops.
        lv_goods.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));
    }

    private void setListener() {
        rlayout_goods_menu1.setOnClickListener(this);
        rlayout_goods_menu2.setOnClickListener(this);
    }

    /**
     * Type is fixed at 1. The two goods-type filters come from the label tags, so whatever
     * initView chose, including "-1", is the first filter sent.
     */
    private void setResquest() {
        request = new MyBuyingInfoRequest();

        goodsListRequest = new GoodsListRequest();
        goodsListRequest.setType(1);
        goodsListRequest.setGoodsType1(tv_goods_type1.getTag().toString());
        goodsListRequest.setGoodsType2(tv_goods_type2.getTag().toString());

    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("全部商品");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("全部商品");
        super.onPause();
    }

    /**
     * Runs the blocking call for an event code and posts the response to mHandler under the same
     * code. An AppException from either call is posted as code -1 instead.
     */
    @Override
    public void execute(int mes, Object obj) {

        try {
            switch (mes) {

                case GET_MY_BUYING_INFO:
                    // The shared request is completed only now, so it carries the goodsCycleId of
                    // the click that triggered this call.
                    MyBuyingInfoRequest req = (MyBuyingInfoRequest) obj;
                    setRequestValue(req);
                    MyBuyingInfoResponse response = CloudShopBusiness
                            .getMyBuyingInfo(req);
                    mHandler.sendMessage(Message.obtain(mHandler,
                            GET_MY_BUYING_INFO, response));
                    break;
                case 1:
                    GoodsListRequest request = (GoodsListRequest) obj;
                    GoodsListResponse rsp = CloudShopBusiness
                            .getGoodsList(request);
                    mHandler.sendMessage(Message.obtain(mHandler,
                            1, rsp));
                    break;

            }
        } catch (AppException e) {
            mHandler.sendMessage(Message.obtain(mHandler, -1, e));
        }
    }

    /**
     * If reading the password throws, the error is only printed and the request goes out without
     * it.
     */
    private void setRequestValue(MyBuyingInfoRequest req) {
        try {
            req.setPwd(Provider.getInstance().getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        req.setGoodsCycleId(goodsCycleId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_goods_menu1:
                this.showViewMenu1();

                break;
            case R.id.rlayout_goods_menu2:
                this.showViewMenu2();
                break;
            default:
                break;
        }

    }

    /**
     * Builds the category popup on first use, then toggles it: a second tap on the menu closes an
     * open popup. Because it is built lazily, the adapter uses whichever category list the field
     * holds when the popup first opens.
     */
    @SuppressWarnings("deprecation")
    public void showViewMenu1() {
        if (popWinMenu1 == null) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.popupwindow_menu_list, null);
            ListView listview = (ListView) view.findViewById(R.id.listview);
            goodsMenuAdapter1 = new GoodsMenuAdapter(mContext,
                    listGoodsTypesMenu1);
            listview.setAdapter(goodsMenuAdapter1);
            // An alpha of 70 out of 255 leaves the popup's own background mostly see-through,
            // dimming the list behind.
            view.getBackground().setAlpha(70);
            // -1 is MATCH_PARENT, so the popup covers the full width and height below the anchor.
            popWinMenu1 = new PopupWindow(view, -1, -1);
            // A transparent background is set so that outside touches and the back key can dismiss
            // the focusable popup.
            ColorDrawable dw = new ColorDrawable(0);
            popWinMenu1.setBackgroundDrawable(dw);
            popWinMenu1.setOutsideTouchable(true);
            popWinMenu1.setFocusable(true);
            listview.setOnItemClickListener(menu1ClickListener);
            // Touching the dimmed area around the list closes the popup. Returning false leaves
            // the touch unconsumed.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (popWinMenu1.isShowing()) {
                        popWinMenu1.dismiss();
                    }
                    return false;
                }
            });
        }
        if (popWinMenu1.isShowing()) {
            popWinMenu1.dismiss();
        } else {
            // The current choice is highlighted by matching the label text, not the tag.
            goodsMenuAdapter1
                    .setSelectValue(tv_goods_type1.getText().toString());
            goodsMenuAdapter1.notifyDataSetChanged();
            popWinMenu1.showAsDropDown(llayout_menu);
        }

    }

    /**
     * Stores the chosen category's name and id on the label, then reloads from page 1 with both
     * filters.
     */
    private AdapterView.OnItemClickListener menu1ClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long l) {
            GoodsType goodsType = (GoodsType) adapterView
                    .getItemAtPosition(position);
            tv_goods_type1.setText(goodsType.getCateName());
            tv_goods_type1.setTag(goodsType.getId());
            getRefDate();
            if (popWinMenu1.isShowing()) {
                popWinMenu1.dismiss();
            }

        }
    };

    /**
     * Resets to page 1, copies both label tags into the shared request and reloads through code 1.
     * That path replaces the whole list and does not touch the swipe layout's spinners.
     */
    private void getRefDate() {
        goodsListRequest.setPageIndex(1);
        goodsListRequest.setGoodsType1(tv_goods_type1.getTag().toString());
        goodsListRequest.setGoodsType2(tv_goods_type2.getTag().toString());
        UICore.eventTask(this, this, 1, "请稍候...",
                goodsListRequest);
    }

    /**
     * Same lazy build-and-toggle pattern as the category popup, but it lists the sort types
     * through an image adapter.
     */
    @SuppressWarnings("deprecation")
    public void showViewMenu2() {
        if (popWinMenu2 == null) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.popupwindow_menu_list, null);
            ListView listview = (ListView) view.findViewById(R.id.listview);
            goodsMenuAdapter2 = new GoodsMenuImageAdapter(mContext,
                    listGoodsTypesMenu2);
            listview.setAdapter(goodsMenuAdapter2);
            view.getBackground().setAlpha(70);
            popWinMenu2 = new PopupWindow(view, -1, -1);
            ColorDrawable dw = new ColorDrawable(0);
            popWinMenu2.setBackgroundDrawable(dw);
            popWinMenu2.setOutsideTouchable(true);
            popWinMenu2.setFocusable(true);
            listview.setOnItemClickListener(menu2ClickListener);
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (popWinMenu2.isShowing()) {
                        popWinMenu2.dismiss();
                    }
                    return false;
                }
            });
        }
        if (popWinMenu2.isShowing()) {
            popWinMenu2.dismiss();
        } else {
            goodsMenuAdapter2
                    .setSelectValue(tv_goods_type2.getText().toString());
            goodsMenuAdapter2.notifyDataSetChanged();
            popWinMenu2.showAsDropDown(llayout_menu);
        }

    }

    /**
     * Sets the sort label and arrow from the chosen name, stores its id and reloads from page 1.
     */
    private AdapterView.OnItemClickListener menu2ClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long l) {

            GoodsTypeSub goodsType = (GoodsTypeSub) adapterView
                    .getItemAtPosition(position);

            String tv_msg = goodsType.getTypeName();
            // Clears any earlier arrow first, so a plain sort type never keeps the previous
            // direction icon.
            tv_goods_type2.setCompoundDrawables(null, null, null, null);

            // Only a marker found after the first character counts. For example, "价格从低到高" gives
            // index 2, so the label becomes "价格" with the up arrow.
            if (tv_msg.indexOf("从低到高") > 0) {
                tv_goods_type2.setCompoundDrawables(null, null, drawableUp, null);
                tv_goods_type2.setCompoundDrawablePadding(7);
                tv_goods_type2.setText(tv_msg.replace("从低到高", ""));
            } else if (tv_msg.indexOf("从高到低") > 0) {
                tv_goods_type2.setCompoundDrawables(null, null, drawableDown,
                        null);
                tv_goods_type2.setCompoundDrawablePadding(7);
                tv_goods_type2.setText(tv_msg.replace("从高到低", ""));

            } else {
                tv_goods_type2.setText(goodsType.getTypeName());
            }
            // The tag always keeps the full type id, even when the shown label was shortened.
            tv_goods_type2.setTag(goodsType.getTypeId());
            getRefDate();
            if (popWinMenu2.isShowing()) {
                popWinMenu2.dismiss();
            }

        }
    };

    /**
     * 更新界面
     *
     * @param response
     */
    public void updateInfo(GoodsListResponse response, boolean isNextPage) {
        // The empty layout is shown whenever the adapter holds no rows.
        lv_goods.setEmptyView(llayout_empty);
        // Stays false for a null or failed response. That value is passed on to the swipe layout
        // with the finish message.
        Boolean isRefresh = false;
        if (response != null) {
            if (response.isSuccess()) {
                isRefresh = response.isSuccess();
                List<GoodsListInfo> list = response.getRecordList();

                // An empty first page empties the list. Only a next-page request shows the "all
                // loaded" toast.
                if (list == null || list.isEmpty()) {
                    if (isNextPage) {
                        ToastUtil.showTextToast(Utils.getInstance().getContext(), "全部加载完成");
                        // The page index was advanced in onLoad before the request. Stepping it
                        // back means the next load-more asks for the same page again; for example,
                        // an empty page 3 sets the index back to 2.
                        goodsListRequest.setPageIndex(goodsListRequest
                                .getPageIndex() - 1);
                    } else {
                        listGoodsInfos.clear();
                        goodsAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A next page is appended; a refresh replaces all rows with page 1.
                    if (isNextPage) {
                        listGoodsInfos.addAll(list);

                    } else {
                        listGoodsInfos.clear();
                        listGoodsInfos.addAll(list);
                    }
                    goodsAdapter.notifyDataSetChanged();
                }

            } else {
                // A failed next page also gives back the page index it took, so the page count
                // stays in step with the rows shown.
                if (isNextPage) {
                    goodsListRequest.setPageIndex(goodsListRequest.getPageIndex() - 1);
                }
                ToastUtil.showTextToast(mContext, response.getMsg());
            }

        }
        // 23: load finished, 21: refresh finished
        mHandler.sendMessage(Message.obtain(mHandler,
                isNextPage ? 23 : 21,
                isRefresh));


    }

    /**
     * Used by the code-1 path (first load and filter changes). It always replaces the list, a null
     * record list clears it, and it neither changes the page index nor stops the swipe spinners.
     */
    public void updateInfo(GoodsListResponse response) {
        lv_goods.setEmptyView(llayout_empty);
        if (response != null) {
            if (response.isSuccess()) {
                List<GoodsListInfo> list = response.getRecordList();
                listGoodsInfos.clear();
                if (list != null) {
                    listGoodsInfos.addAll(list);
                }
                goodsAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showTextToast(mContext, response.getMsg());
            }

        }

    }

    /**
     * Closes this screen when the payment action broadcast arrives.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * 处理返回结果
     */
    private void dealResult(MyBuyingInfoResponse response) {

        // With no unpaid records, code selection opens with an empty code list, the current cycle
        // id and the whole response. Otherwise the user is sent toward paying the unpaid ones.
        if (response.isSuccess()) {

            if (response.getNonPayNum() == 0) {
                List<String> codeList = new ArrayList<String>();
                Intent intent = new Intent(mContext,
                        SelectCloudCodeActivity.class);
                intent.putExtra("goodsCycleId", goodsCycleId);
                intent.putStringArrayListExtra("listCodes",
                        (ArrayList<String>) codeList);
                intent.putExtra("response", response);
                startActivity(intent);

            } else {
                showPromptDialog();
            }

        } else {
            ToastUtil.showTextToast(mContext, response.getMsg());

        }
    }

    /**
     * The button labelled cancel only closes the dialog. The one labelled confirm opens the
     * purchase-record screen.
     */
    private void showPromptDialog() {
        CommonDialog backDialog = null;
        if (backDialog == null) {
            final CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setMessage("本期还有未支付的云筹记录，请前往支付");
            builder.setTitle("友情提示");
            builder.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface,
                                            int i) {

                        }
                    });

            builder.setNegativeButton("确定",
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext,
                                    BuyRecordActivity.class);
                            startActivity(intent);

                        }
                    });

            backDialog = builder.create();
        }

        // Showing a dialog on a finishing activity would fail because its window is going away, so
        // the dialog is skipped then.
        if (!isFinishing()) {
            backDialog.show();
        }
    }


    /**
     * The page index is raised before the task starts. Failure, an empty page or an error steps it
     * back. For example, index 1 becomes 2 for the request, and a failure returns it to 1.
     */
    @Override
    public void onLoad() {
        AsynGoodsListTask aTask = new AsynGoodsListTask(this);
        goodsListRequest.setPageIndex(goodsListRequest
                .getPageIndex() + 1);
        aTask.setIsNextPage(true);
        aTask.execute(goodsListRequest);

    }

    /**
     * Pull-to-refresh always restarts at page 1. isNextPage stays false, so updateInfo replaces
     * the list.
     */
    @Override
    public void onRefresh() {
        goodsListRequest.setPageIndex(1);
        new AsynGoodsListTask(this).execute(goodsListRequest);

    }

    /**
     * Fetches one page in the background and routes the result into the two-argument updateInfo,
     * which sends the spinner-finish message.
     */
    private class AsynGoodsListTask extends
            WeakCommandTask<GoodsListRequest, Void, GoodsListResponse, Context> {
        /**
         * Must be set before execute(), because onPostExecute reads it to pick the page-index
         * rollback and the message codes.
         */
        private Boolean isNextPage = false;

        public void setIsNextPage(Boolean isNextPage) {
            this.isNextPage = isNextPage;
        }
        public AsynGoodsListTask(Context target) {
            super(target);

        }

        @Override
        public GoodsListResponse doInBackground(Context target,
                                                GoodsListRequest... params) {
            // Any exception leaves this null, so onPostExecute takes its failure branch.
            GoodsListResponse goodsList = null;
            GoodsListRequest req = params[0];

            try {
                goodsList = CloudShopBusiness.getGoodsList(req);
            } catch (Exception e) {
                // The null result is reported in onPostExecute (24: load failed, 22: refresh failed)
                e.printStackTrace();
            }
            return goodsList;
        }

        @Override
        public void onPostExecute(Context target, GoodsListResponse response) {
            // A non-null response, even an unsuccessful one, goes to updateInfo, which does its
            // own rollback and sends message 21 or 23.
            if (response != null) {
                updateInfo(response,isNextPage);
            } else {
                if (isNextPage) {
                    goodsListRequest.setPageIndex(goodsListRequest.getPageIndex() - 1);
                }
                mHandler.sendEmptyMessage(isNextPage ? 24 : 22);
            }

        }

    }

    /**
     * Pending messages are dropped so none arrive after teardown. The receiver registered in
     * onCreate is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Runs on the UI thread and dispatches every message code used in this screen.
     */
    private void getMessage(Message msg) {
        switch (msg.what) {
            case -1:
                AppException e = (AppException) msg.obj;
                // Type 4 gets the network-connection toast; any other type gets a general network
                // error toast.
                switch (e.getType()) {
                    case 4:
                        ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络连接错误，请检查网络是否连接");
                        break;
                    default:
                        ToastUtil.showTextToast(Utils.getInstance().getContext(), "网络访问异常");
                        break;
                }
                break;
            // Result of the first load or a filter change; the whole list is replaced.
            case 1:
                updateInfo((GoodsListResponse) msg.obj);
                break;
            case GET_MY_BUYING_INFO:
                dealResult((MyBuyingInfoResponse) msg.obj);
                break;
            // Stops the load-more spinner. The flag tells the layout whether the page arrived
            // successfully.
            case 23: {
                Boolean isRefresh = (Boolean) msg.obj;
                srl_content.setLoading(false, isRefresh);
            }
            break;
            // Load-more got no response at all (null from the task), so the spinner stops with a
            // failure flag and a toast.
            case 24:
                srl_content.setLoading(false, false);
                ToastUtil.showTextToast(mContext, "网络访问异常");
                break;

            // Stops the pull-to-refresh spinner. The flag is true only for a successful response.
            case 21: {
                Boolean isRefresh = (Boolean) msg.obj;
                srl_content.setRefreshing(false, isRefresh);
            }
            break;
            // Refresh got no response at all, so the spinner stops as failed and a toast is shown.
            case 22:
                srl_content.setRefreshing(false, false);
                ToastUtil.showTextToast(mContext, "网络访问异常");
                break;
            default:
                break;
        }

    }


    /**
     * Only the buy button is handled. The cycle id is stored before the login and stock checks, so
     * it changes even when no request is sent.
     */
    @Override
    public void onClickAdapterItem(Object obj, int vid) {
        GoodsListInfo gd = (GoodsListInfo) obj;
        goodsCycleId = gd.getGoodsCycleId();
        switch (vid) {
            case R.id.btn_goods_buy:

                // Logged-out users are sent to login with mode 2 and regTypeId 4. No buying-info
                // request is made.
                if (!Provider.getInstance().isLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("mode", 2);
                    intent.putExtra("regTypeId", 4);
                    startActivity(intent);

                } else {
                    // When the bought count equals the total count, the item is full and only a
                    // tip is shown.
                    if (gd.getBuyNum().equals(gd.getTotalNum())) {
                        ToastUtil.showTextToast(mContext,
                                getResources().getString(R.string.goods_full_tip));
                    } else {
                        // The shared buying-info request is filled inside execute() with the cycle
                        // id stored above.
                        UICore.eventTask(this, this,
                                GET_MY_BUYING_INFO, "获取数据中……", request);
                    }

                }
                break;


        }

    }

    /**
     * 加载分类菜单
     */
    class LoadMenuTask extends
            WeakCommandTask<Void, Void, ExtraConfigResponse, Context> {


        /**
         * Fetches the menu config in the background and holds its target only weakly.
         */
        public LoadMenuTask(Context target) {
            super(target);
        }

        @Override
        protected ExtraConfigResponse doInBackground(Context target,
                                                     Void... params) {
            ExtraConfigResponse response = null;
            try {
                response = CloudShopBusiness.extraConfig();
            } catch (AppException e) {
                // The error is posted from the background thread. Handler.sendMessage may be
                // called from any thread. The null result then makes onPostExecute do nothing.
                mHandler.sendMessage(Message.obtain(mHandler,
                        -1, e));
            }
            return response;
        }

        @Override
        public void onPostExecute(Context target,
                                  ExtraConfigResponse extraConfigResponse) {
            if (extraConfigResponse != null) {
                if (extraConfigResponse.isSuccess()) {
                    // The new menus replace the list fields and are cached for later launches.
                    // Popups already built keep their old lists, and the labels and tags set in
                    // initView stay as they were.
                    ExtraConfigInfo mInfo = extraConfigResponse.getRecordList();
                    listGoodsTypesMenu1 = mInfo.getGoodsType1();
                    listGoodsTypesMenu2 = mInfo.getGoodsType2();
                    extraConfigUtil.save(mInfo);

                }

            }

        }
    }

    /**
     * Static, so the handler holds no strong reference to the activity. Messages that arrive after
     * the activity is collected are dropped.
     */
    private static class WeakReferenceHandler extends Handler {
        private final WeakReference<GoodsAllActivity> mActivity;

        public WeakReferenceHandler(GoodsAllActivity activity) {
            mActivity = new WeakReference<GoodsAllActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GoodsAllActivity activity = mActivity.get();
            if (activity != null) {
                activity.getMessage(msg);
            }
        }
    }
}
