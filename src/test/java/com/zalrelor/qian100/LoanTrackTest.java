/*
 * Robolectric tests for tracking loan applications and uploading borrower documents. Applications
 * are put straight into the server's state, and photos are put into the MediaStore content
 * provider. The tests follow the borrow detail to the application list, where they check paging
 * and the retry after a failed pull, and from a detail to its edit screen. They also follow the
 * document list to the ID card screen, the photo selector and the editor, checking the picked
 * photo and the upload progress.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.photoselector.ui.PhotoSelectorActivity;
import com.zalrelor.qian100.activity.home.BorrowDetailActivity;
import com.zalrelor.qian100.activity.home.BorrowInfoActivity;
import com.zalrelor.qian100.activity.home.DataListingActivity;
import com.zalrelor.qian100.activity.home.EditorIDCardActivity;
import com.zalrelor.qian100.activity.home.IDCardActivity;
import com.zalrelor.qian100.activity.user.MyBorrowActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import server.State;

/** Track my loan applications; upload borrower documents. */
public class LoanTrackTest extends PickerTestBase {

    /** A loan application of the member on the server, as applying for a loan leaves one. */
    private State.Borrow application(State.Member m, String title, double amount) {
        // The lock keeps server threads from reading borrows while a new one is added.
        synchronized (server.state) {
            State.Borrow b = new State.Borrow();
            b.id = server.state.newId();
            b.memberId = m.id;
            b.totalAmount = amount;
            // Every seeded application has the same six-month term, and repaymentWay 5 is shown in
            // the list as 按月等额本息.
            b.timeLimit = 6;
            b.limitType = "个月";
            b.repaymentWay = 5;
            b.purpose = title;
            b.bidTitle = title;
            b.borrowStatus = "专员审核中";
            b.borrower = "王专员";
            b.borrowerHead = "";
            // Appended last, so the list shows it first, newest first.
            server.state.borrows.add(b);
            return b;
        }
    }

    /** The texts of one row as the list's adapter draws it. */
    private static List<String> row(AdapterView<?> list, int pos) {
        List<String> out = new ArrayList<>();
        // Builds a fresh row view from the adapter and gathers its texts, whether or not that row
        // is on screen.
        collect(list.getAdapter().getView(pos, null, list), out);
        return out;
    }

    private static int count(Activity a, int id) {
        Adapter adapter = ((AdapterView<?>) a.findViewById(id)).getAdapter();
        // The adapter is null until the first page is set, so polling before the load finishes
        // reads 0 instead of failing.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The borrow detail as the officer's card opens it ("联系他"). */
    private Activity detailFromTheCard() {
        framesByTheClock();
        return launch(BorrowDetailActivity.class, null);
    }

    @Test
    public void trackMyApplicationsFromTheBorrowDetail() {
        State.Member m = member(0);
        application(m, "装修借款", 80000);
        application(m, "扩大经营", 50000);
        login(m);
        Activity detail = detailFromTheCard();
        // Back from a detail opened this way goes on to the application list instead of simply
        // closing.
        detail.findViewById(R.id.btn_back).performClick();
        assertTrue(detail.isFinishing());
        Activity mine = follow();
        assertTrue(mine instanceof MyBorrowActivity);
        // Both seeded applications must arrive before the rows are read.
        waitFor(() -> count(mine, R.id.lv_my_borrow) == 2);
        ListView list = (ListView) mine.findViewById(R.id.lv_my_borrow);
        List<String> newest = row(list, 0);
        assertTrue(newest.toString(), newest.containsAll(java.util.Arrays.asList("专员审核中", "扩大经营", "王专员",
                "按月等额本息", "等待确定费率")));
        assertTrue(row(list, 1).contains("装修借款"));

        // An application opens its detail, whose edit button opens the borrow information to
        // save, not to submit; back from this detail stays in the list.
        pick(list, 0);
        Activity opened = follow();
        assertTrue(opened instanceof BorrowDetailActivity);
        opened.findViewById(R.id.iv_editor).performClick();
        Activity edit = follow();
        assertTrue(edit instanceof BorrowInfoActivity);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_save).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.btn_loan_submit).getVisibility());
        // Back from a detail opened from the list finishes that detail without starting another
        // screen.
        opened.findViewById(R.id.btn_back).performClick();
        assertTrue(opened.isFinishing());
        assertNull(nextStarted());
    }

    /** My borrow list of a member with nine loan applications, showing its first page of eight. */
    private MyBorrowActivity firstPageOfNine() {
        State.Member m = member(0);
        // Nine applications with amounts from 1000 to 9000; with pages of eight and newest first,
        // page one holds 借款9 down to 借款2.
        for (int i = 1; i <= 9; i++) {
            application(m, "借款" + i, 1000 * i);
        }
        login(m);
        MyBorrowActivity mine = launch(MyBorrowActivity.class, null);
        waitFor(() -> count(mine, R.id.lv_my_borrow) == 8);
        return mine;
    }

    @Test
    public void theListLoadsPagesOfEightUntilAllAreLoaded() {
        MyBorrowActivity mine = firstPageOfNine();
        // The second page holds only the oldest application, so it becomes row 8.
        mine.onLoad();
        waitFor(() -> count(mine, R.id.lv_my_borrow) == 9);
        assertTrue(row((ListView) mine.findViewById(R.id.lv_my_borrow), 8).contains("借款1"));
        // A third pull finds nothing new, shows the all-loaded toast and leaves the count at 9.
        mine.onLoad();
        waitForToast("全部加载完成");
        assertEquals(9, count(mine, R.id.lv_my_borrow));
    }

    @Test
    public void aPullUpThatFailsAsksForTheSamePageAgain() {
        MyBorrowActivity mine = firstPageOfNine();
        // Port 1 on the loopback address refuses the connection, so this pull fails.
        System.setProperty("qian100.server", "http://127.0.0.1:1"); // no network for this pull
        mine.onLoad();
        // settle() alone can miss this call: an idle pooled thread (earlier tests leave some) that
        // takes it counts as active only once it runs it. Its failure shows that it reached the
        // dead server before the property is set back.
        waitForToast("网络连接错误，请检查网络是否连接");
        // Letting the pools and the looper drain keeps work queued during the failure from running
        // against the restored address.
        settle();
        idle();
        System.setProperty("qian100.server", server.root());
        // The retry must ask for page 2 again; if the failed pull had advanced the page, the count
        // would stay at 8.
        mine.onLoad();
        waitFor(() -> count(mine, R.id.lv_my_borrow) == 9);
    }

    private void photo(String path, long added) {
        // Each row gives the file path and the time it was added, and the selector orders photos
        // by that time.
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, path);
        v.put(MediaStore.Images.Media.DATE_ADDED, added);
        app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Test
    public void uploadTheIdCardPhotoFromTheDocumentList() {
        mediaStore();
        // The back photo is added later, so the selector lists it first, at position 0.
        photo("/sdcard/DCIM/idcard_front.jpg", 1000);
        photo("/sdcard/DCIM/idcard_back.jpg", 2000);
        State.Member m = member(0);
        login(m);
        Activity detail = detailFromTheCard();
        detail.findViewById(R.id.layout_data_listing).performClick();
        Activity listing = follow();
        assertTrue(listing instanceof DataListingActivity);
        ListView documents = (ListView) listing.findViewById(R.id.lv_data_listing);
        assertTrue(row(documents, 1).contains("房产证"));
        // Row 1, the property certificate, starts nothing when tapped.
        pick(documents, 1); // only the ID card has an upload screen
        assertNull(nextStarted());
        pick(documents, 0);
        Activity idcard = follow();
        assertTrue(idcard instanceof IDCardActivity);

        idcard.findViewById(R.id.btn_add_icon).performClick();
        // The ID card screen asks for the selector with startActivityForResult; the test launches
        // that same intent itself.
        Intent pickPhotos = shadowOf(idcard).getNextStartedActivityForResult().intent;
        PhotoSelectorActivity selector = launch(PhotoSelectorActivity.class, pickPhotos);
        waitFor(() -> count(selector, R.id.gv_photos) == 2);
        // Done stays disabled until at least one photo is selected.
        assertFalse(selector.findViewById(R.id.btn_done).isEnabled());
        AbsListView grid = (AbsListView) selector.findViewById(R.id.gv_photos);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        // Positions 1, 0, 1 leave only position 0 selected, the back photo, which the next lines
        // confirm.
        grid.performItemClick(null, 1, 1); // a second tap takes the photo out again
        assertEquals("完成(1)", text(selector, R.id.btn_done));
        selector.findViewById(R.id.btn_done).performClick();
        assertTrue(selector.isFinishing());
        // The selector's result is handed back by hand, as the system would, under the original
        // request intent.
        shadowOf(idcard).receiveResult(pickPhotos, shadowOf(selector).getResultCode(),
                shadowOf(selector).getResultIntent());
        // The result toast lists each chosen path followed by \r\n.
        assertEquals("/sdcard/DCIM/idcard_back.jpg\r\n", appToast());

        idcard.findViewById(R.id.btn_edit).performClick();
        Activity editor = follow();
        assertTrue(editor instanceof EditorIDCardActivity);
        AdapterView<?> parts = (AdapterView<?>) editor.findViewById(R.id.dlv_drag);
        // The editor lists eight parts, and while the upload is still running its second row shows
        // the uploading state.
        assertEquals(8, parts.getAdapter().getCount());
        assertTrue(row(parts, 0).contains("身份证正面"));
        assertTrue(row(parts, 1).contains("正在上传..."));
        // The ID card screen shows success once the upload request completes.
        waitFor(() -> shown(idcard).contains("上传成功"));
    }
}
