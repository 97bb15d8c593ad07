/*
 * Shows a grid of JPEG and PNG images from external storage and returns the chosen paths plus a
 * selection map to the caller. onCreate reads any incoming selectMap and calls UICore.eventTask,
 * which leads to execute; execute scans MediaStore into mAllImages and posts SCAN_OK to mHandler,
 * whose handler builds the AlbumAdapter and sets it on the grid. The adapter's select callback
 * keeps the ok and preview buttons and the count out of 6 in step. PreviewActivity gets the
 * selected list and map, and its returned map replaces the adapter's; a camera result adds the new
 * photo's path unless the limit is reached, then confirms through btn_ok.
 */
package com.zalrelor.qian100.activity.user;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.AlbumAdapter;
import com.zalrelor.qian100.handler.UICore;
import com.zalrelor.qian100.util.ToastUtil;
import com.zalrelor.qian100.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @描述: 相册主界面
 */
public class AlbumActivity extends ParentActivity {
    private GridView gv_album;
    private Button btn_back;
    private Button btn_ok;
    private Button btn_preview;

    /**
     * Filled only by getAllImages, in ascending order of modification date as set by the query's
     * sort column.
     */
    private List<String> mAllImages = new ArrayList<String>();

    /**
     * Handler message code; it shares the value 1 with REQUEST_CODE_PREVIEW, but the two are
     * compared in separate places.
     */
    private static final int SCAN_OK = 1;
    private AlbumAdapter mAlbumAdapter;
    /**
     * Stays null unless a HashMap arrives in the intent, and is given to the adapter as the
     * starting selection.
     */
    private HashMap<String, Boolean> mTransferSelectMap;
    private static final int REQUEST_CODE_PREVIEW = 1;
    /**
     * onActivityResult treats this code as a camera capture and reads the adapter's photoUri for
     * it.
     */
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudshop_album);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_preview = (Button) findViewById(R.id.btn_preview);
        gv_album = (GridView) findViewById(R.id.gv_album);

        btn_back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_preview.setOnClickListener(this);

        // 获取传过来的已经选中的图片
        Serializable selectMapExtra = getIntent().getSerializableExtra("selectMap");
        if (selectMapExtra != null && selectMapExtra instanceof HashMap<?, ?>) {
            mTransferSelectMap = (HashMap<String, Boolean>) selectMapExtra;
        }
        // The scan is started through UICore rather than here; execute receives it and ignores its
        // mes and obj arguments.
        UICore.eventTask(this, this, 1, "", null);
    }

    @Override
    public void execute(int mes, Object obj) {
        // 获取图片信息
        getAllImages();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCAN_OK:
                    // The adapter is built only after the scan, so it receives the full mAllImages
                    // list.
                    mAlbumAdapter = new AlbumAdapter(AlbumActivity.this, mAllImages, gv_album, mTransferSelectMap, new AlbumAdapter.SelectCallback() {

                        @Override
                        public void onSelect(boolean isChecked) {
                            List<String> data = mAlbumAdapter.getSelectItems();
                            // Checking an item enables both buttons and shows the count, e.g.
                            // three selected gives "预览(3/6)"; unchecking disables them only when
                            // nothing is left selected.
                            if (isChecked) {
                                btn_ok.setEnabled(true);
                                btn_preview.setEnabled(true);
                                btn_preview.setText("预览" + "(" + data.size() + "/6)");
                            } else {
                                if (data.isEmpty()) {
                                    btn_ok.setEnabled(false);
                                    btn_preview.setEnabled(false);
                                    btn_preview.setText("预览");
                                } else {
                                    btn_preview.setText("预览" + "(" + data.size() + "/6)");
                                }
                            }
                        }
                    });
                    gv_album.setAdapter(mAlbumAdapter);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            if (resultCode == RESULT_OK) {
                // A null photoUri means there is no pending capture, so the camera result is
                // ignored.
                if (mAlbumAdapter.photoUri != null) {
                    // At the limit, the new photo is dropped, a toast is shown and the current
                    // selection is returned through btn_ok.
                    if (mAlbumAdapter.isMaxPictures()) {
                        mAlbumAdapter.photoUri = null;
                        ToastUtil.showTextToast(getApplicationContext(), "最多只能选择6张照片");
                        btn_ok.performClick();
                    } else {
                        Cursor cursor = getContentResolver().query(mAlbumAdapter.photoUri, null, null, null, null);
                        if (cursor != null && cursor.moveToNext()) {
                            // Column 1 of the first row is read as the file path of the captured
                            // photo.
                            String path = cursor.getString(1);
                            mAlbumAdapter.addSelectItem(path);
                            cursor.close();
                            btn_ok.performClick();
                        } else if (cursor != null) {
                            cursor.close();
                        }
                        // Cleared on both branches so that a later result cannot reuse the same
                        // URI.
                        mAlbumAdapter.photoUri = null;
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_PREVIEW) {
            // The map returned from PreviewActivity replaces the adapter's selection, and
            // notifyDataSetChanged redraws the grid to match.
            if (resultCode == RESULT_OK && data != null) {
                Serializable selectMapExtra = data.getSerializableExtra("selectMap");
                if (selectMapExtra != null && selectMapExtra instanceof HashMap<?, ?>) {
                    HashMap<String, Boolean> mSelectMap = (HashMap<String, Boolean>) selectMapExtra;
                    mAlbumAdapter.setSelectMap(mSelectMap);
                    mAlbumAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中，完成后通知Handler
     */
    private void getAllImages() {
        // If storage is not mounted, only a toast is shown and SCAN_OK is never sent, so the grid
        // gets no adapter.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = getContentResolver();
            // 只查询jpeg和png的图片
            Cursor mCursor = mContentResolver.query(mImageUri, null, Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, Media.DATE_MODIFIED);
            while (mCursor.moveToNext()) {
                // The DATA column holds the file path that is stored and later returned to the
                // caller.
                String path = mCursor.getString(mCursor.getColumnIndex(Media.DATA));
                mAllImages.add(path);
            }
            mCursor.close();
            //通知Handler扫描图片完成
            mHandler.sendEmptyMessage(SCAN_OK);

        } else {
            Toast.makeText(AlbumActivity.this, "暂无外部存储", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_preview:
                // 开启预览界面
                Intent intent1 = new Intent(Utils.getInstance().getContext(), PreviewActivity.class);
                Bundle bundle = new Bundle();
                // Preview always opens at the first selected image.
                bundle.putInt("currentPos", 0);
                // A fresh ArrayList is built because putStringArrayList only accepts ArrayList.
                bundle.putStringArrayList("imageList", new ArrayList<String>(mAlbumAdapter.getSelectItems()));
                // 传递选择状态
                bundle.putSerializable("selectMap", mAlbumAdapter.getSelectMap());
                intent1.putExtras(bundle);
                startActivityForResult(intent1, REQUEST_CODE_PREVIEW);
                break;
            case R.id.btn_ok:
                Intent intent = new Intent();
                // The caller receives both the path list and the map, so passing the map back as
                // selectMap later can restore the same selection.
                intent.putStringArrayListExtra("imageList", new ArrayList<String>(mAlbumAdapter.getSelectItems()));
                // 传递图片选择状态
                intent.putExtra("selectMap", mAlbumAdapter.getSelectMap());
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
