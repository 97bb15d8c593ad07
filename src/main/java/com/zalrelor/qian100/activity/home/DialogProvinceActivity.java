/*
 * Loads every province from the T_Province table of the address database and shows their names as
 * a full-screen list dialog. The row whose name equals the proName extra is highlighted, replacing
 * any index passed in. A tap opens DialogCityActivity with the province's index and name, the
 * previous city name, and the optional from tag, then closes this dialog. Back or an unconsumed
 * touch closes without choosing.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.DialogAdapter;
import com.zalrelor.qian100.database.AddressDbHelper;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.Utils;
import com.zalrelor.qian100.widget.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 借款详情(省)
 */
public class DialogProvinceActivity extends ParentActivity{

    private List<String> datas;
    /**
     * One map per table row, holding ProName and ProSort read as strings.
     */
    private List<HashMap<String, Object>> provinces;
    private CustomListView listView;
    private DialogAdapter adapter;
    /**
     * Starts from the extra, or 0, and is overwritten in setDatas when a province name matches
     * proName.
     */
    private int mSelectProPos = 0;
    /**
     * getStringExtra gives null when the extra is absent, replacing this empty default; the value
     * is forwarded to the city dialog unchanged.
     */
    private String cityName = "";
    /**
     * A null here never matches, because String.equals(null) is false, so the index from the extra
     * is kept.
     */
    private String proName = "";
    private int mVisibleCount = 7;
    /**
     * Set only when the extra exists, and forwarded only when StringUtils.isNull reports it
     * non-empty.
     */
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_dialog_borrow_info);

        Intent intent = getIntent();
        if (intent != null) {
            mSelectProPos = intent.getIntExtra("mSelectProPos", 0);
            cityName = intent.getStringExtra("cityName");
            proName = intent.getStringExtra("proName");
            if (intent.getStringExtra("from") != null){
                mFrom=intent.getStringExtra("from");
            }
        }

        setDatas();
        initView();
        setListener();
    }

    private void setDatas() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        datas = new ArrayList<String>();
        provinces = new ArrayList<HashMap<String, Object>>();
        // getProvince fills provinces before the loop reads it; if the query fails, the list shows
        // only the rows read so far.
        getProvince();
        for (int i = 0; i < provinces.size(); i++) {
            datas.add(provinces.get(i).get("ProName").toString());
            // Every row is compared, so if two provinces share a name the later index wins.
            if (provinces.get(i).get("ProName").toString().equals(proName)) {
                LogUtils.liaobaocheng20(proName);
                mSelectProPos = i;
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        listView = (CustomListView) findViewById(R.id.listView);

        adapter = new DialogAdapter(mContext, datas);
        listView.setAdapter(adapter);

        adapter.setSelectItem(mSelectProPos);

        // Scrolls toward the selection: with index 20 and 7 visible rows, 20 - 3 = 17 is the first
        // visible row; indices below 3 clamp to 0.
        int mNewPos = mSelectProPos - (mVisibleCount / 2);

        if (mNewPos < 0) mNewPos = 0;

        listView.setSelection(mNewPos);
    }

    //从地址数据库读取省份
    private void getProvince() {
        // The database is opened with the context held by Utils, not with this activity, and is
        // closed in the finally block below.
        SQLiteDatabase database = AddressDbHelper.openDatabase(Utils.getInstance().getContext());
        Cursor cursor = null;
        try {
            String table="T_Province";
            // All columns and all rows, in the table's default order; that order sets the indices
            // passed to the city dialog.
            cursor = database.query(table, null, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                String name = cursor.getString(cursor
                        .getColumnIndex("ProName"));
                String id = cursor.getString(cursor
                        .getColumnIndex("ProSort"));
                hashMap.put("ProName", name);
                hashMap.put("ProSort", id);
                provinces.add(hashMap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The cursor is closed before the database, and each close runs even if reading
            // failed.
            if (cursor != null){
                try {
                    cursor.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (database != null){
                database.close();
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            mSelectProPos = position;
            adapter.setSelectItem(mSelectProPos);
            Intent intent = new Intent(mContext, DialogCityActivity.class);
            intent.putExtra("mSelectProPos", mSelectProPos);
            // Sends the name as displayed, so the city dialog can look up cities by province name.
            intent.putExtra("proName", datas.get(position).toString());
            // The earlier city choice is passed through so the city dialog can highlight it.
            intent.putExtra("cityName", cityName);
            if (!StringUtils.isNull(mFrom)){
                intent.putExtra("from", mFrom);
            }
            startActivity(intent);
            // Closes this dialog as the city dialog opens, so the province and city lists do not
            // stack.
            finish();
            overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
        }
    };

    private void setListener() {
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An unconsumed touch closes the dialog without starting the city step.
        finish();
        overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the first back press is handled here; key repeats and other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.dialog_show, R.anim.dialog_hidden);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

}
