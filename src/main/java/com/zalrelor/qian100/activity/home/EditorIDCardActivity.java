/*
 * Builds a fixed list for editing ID-card photos and shows it in a draggable list. The list has
 * three group headers for the front side, back side, and a photo holding the card, each followed
 * by placeholder items marked as uploading. initData must run before initView, because the adapter
 * takes the list when it is built. The page is reported to Umeng analytics as started in onResume
 * and ended in onPause.
 */
package com.zalrelor.qian100.activity.home;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.DragListAdapter;
import com.zalrelor.qian100.widget.DragListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditorIDCardActivity extends ParentActivity {

    private DragListView dlv_drag;
    private DragListAdapter adapter;
    /**
     * A flat list in display order: header rows have isGroup set, and item rows follow the header
     * they belong to.
     */
    private List<body> childList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_editor_idcard);

        initData();
        initView();
    }

    /**
     * Resulting layout of 8 rows: header front, 1 item, header back, 1 item, header holding card,
     * 3 items (3 headers + 1 + 1 + 3).
     */
    private void initData() {
        childList = new ArrayList<body>();
        body body001 = new body();
        body001.setTitle("身份证正面");
        body001.setGroup(true);
        childList.add(body001);
        body body002 = new body();
        body002.setSrcName("0011");
        body002.setUploadState("正在上传...");
        childList.add(body002);
        body body003 = new body();
        body003.setTitle("身份证背面");
        body003.setGroup(true);
        childList.add(body003);
        body body004 = new body();
        body004.setSrcName("002");
        body004.setUploadState("正在上传...");
        childList.add(body004);
        body body005 = new body();
        body005.setTitle("本人与身份证合照");
        body005.setGroup(true);
        childList.add(body005);
        // Adds three items named 00ad0, 00ad1 and 00ad2 under the last header.
        for (int i = 0; i < 3; i++) {
            body body006 = new body();
            body006.setSrcName("00ad" + i);
            body006.setUploadState("正在上传...");
            childList.add(body006);
        }
    }

    private void initView() {
        dlv_drag = (DragListView) findViewById(R.id.dlv_drag);
        // The adapter receives the same list object, so row order comes straight from initData.
        adapter = new DragListAdapter(mContext, childList);
        dlv_drag.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // The page name must match the one passed to onPageEnd for the two calls to pair up.
        MobclickAgent.onPageStart("编辑身份证操作");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("编辑身份证操作");
        super.onPause();
    }

    /**
     * One row of the drag list; header rows use title, while item rows use srcName and
     * uploadState.
     */
    public class body implements Serializable {
        private int src;
        private String title;
        private String srcName;
        private String uploadState;
        /**
         * False by default, so a row counts as an item unless setGroup(true) is called.
         */
        private boolean isGroup = false;

        public int getSrc() {
            return src;
        }

        public void setSrc(int src) {
            this.src = src;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSrcName() {
            return srcName;
        }

        public void setSrcName(String srcName) {
            this.srcName = srcName;
        }

        public String getUploadState() {
            return uploadState;
        }

        public void setUploadState(String uploadState) {
            this.uploadState = uploadState;
        }

        public boolean isGroup() {
            return isGroup;
        }

        public void setGroup(boolean isGroup) {
            this.isGroup = isGroup;
        }
    }
}
