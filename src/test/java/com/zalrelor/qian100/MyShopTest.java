/*
 * Exercises the member's cloud shop screens against the test server's CloudState. Helpers seed won
 * periods, addresses, shares and review messages. Screens are then launched directly or reached by
 * clicks, and checked by the text they show and the data the server ends up holding. A screen that
 * another starts for a result is launched by hand with the recorded intent, and its result is fed
 * back with receiveResult so the caller reloads. Server data is changed only inside synchronized
 * (server.state) blocks.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.activity.cloudshop.GoodsAllActivity;
import com.zalrelor.qian100.activity.cloudshop.HistoryShareActivity;
import com.zalrelor.qian100.activity.cloudshop.HomeActivity;
import com.zalrelor.qian100.activity.cloudshop.MessageBoxActivity;
import com.zalrelor.qian100.activity.cloudshop.ShareDetailActivity;
import com.zalrelor.qian100.activity.cloudshop.ShareFailActivity;
import com.zalrelor.qian100.activity.cloudshop.ShareSuccessActivity;
import com.zalrelor.qian100.activity.user.AddAddressActivity;
import com.zalrelor.qian100.activity.user.AlbumActivity;
import com.zalrelor.qian100.activity.user.EditAddressActivity;
import com.zalrelor.qian100.activity.user.LogisticsDetailActivity;
import com.zalrelor.qian100.activity.user.LogisticsListActivity;
import com.zalrelor.qian100.activity.user.MyCloudShopActivity;
import com.zalrelor.qian100.activity.user.MyRedeemCodeActivity;
import com.zalrelor.qian100.activity.user.PreviewActivity;
import com.zalrelor.qian100.activity.user.PublishShareActivity;
import com.zalrelor.qian100.activity.user.PublishSuccessActivity;
import com.zalrelor.qian100.activity.user.RecieverAddressActivity;

import com.zalrelor.qian100.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import server.CloudState;
import server.State;

/**
 * Delivery tracking, delivery addresses, redeem codes, publishing a share post, the
 * message box, browsing and liking share posts. My cloud shop has no way in from the launcher: it
 * is started as the host would.
 */
public class MyShopTest extends ShopTestBase {

    /**
     * Logs in first so the screen opens with a session; the null intent carries no extras.
     */
    private MyCloudShopActivity myCloudShop(State.Member m) {
        login(m);
        return launch(MyCloudShopActivity.class, null);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Scans for the member's first address and returns null when there is none, which the tests
     * use to prove that a refused save or a delete left nothing on the server.
     */
    private CloudState.Address address(State.Member m) {
        for (CloudState.Address a : cloud().addresses) {
            if (a.memberId == m.id) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void trackTheDeliveryOfWonGoods() {
        State.Member m = member(0);
        CloudState.Period p = won(m, "测试台灯", 1);
        LogisticsListActivity list = click(myCloudShop(m), R.id.layout_cloudshop_logistics, LogisticsListActivity.class);
        waitShown(list, "测试台灯");
        // Opening row 0 loads the delivery page for that period: the web view's last URL is the
        // server root, /Html/deliver/ and the period id.
        tapRow(list, R.id.lv_logistics, 0);
        LogisticsDetailActivity detail = opened(LogisticsDetailActivity.class);
        assertEquals(server.root() + "/Html/deliver/" + p.id,
                shadowOf((WebView) detail.findViewById(R.id.view_website)).getLastLoadedUrl());
        assertTrue(detail.findViewById(R.id.btn_share).isEnabled());
        assertTrue(shown(detail).contains("去晒单"));
    }

    @Test
    public void addADeliveryAddress() {
        State.Member m = member(0);
        RecieverAddressActivity list = click(myCloudShop(m), R.id.layout_cloudshop_address, RecieverAddressActivity.class);
        // A member with no addresses sees the empty-list text before any add.
        waitShown(list, "您还没有收货地址");
        list.findViewById(R.id.btn_add_address).performClick();
        // The list asked for a result; the intent it recorded is reused to launch the add screen
        // and later to route its result back.
        Intent asked = startedForResult(list);
        AddAddressActivity add = launch(AddAddressActivity.class, asked);
        // The add screen opens with a preset region and the default box ticked.
        assertTrue(shown(add).contains("广东省 深圳市 南山区"));
        assertTrue(((CheckBox) add.findViewById(R.id.cb_default_address)).isChecked());
        type(add, R.id.et_consignee, "张三");
        type(add, R.id.et_phonenum, "13800138000");
        type(add, R.id.et_detail_address, "科技园一路1号");
        type(add, R.id.et_postcode, "518000");
        add.findViewById(R.id.btn_save).performClick();
        waitToast("添加成功");
        assertTrue(add.isFinishing());
        // The add screen was launched apart from the list, so its result code and data are handed
        // to the list here, which makes it reload.
        shadowOf(list).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitShown(list, "张三");
        // The list joins province, city, district and street with no spaces, unlike the spaced
        // region label on the add screen.
        assertTrue(shown(list).contains("广东省深圳市南山区科技园一路1号"));

        CloudState.Address a = address(m);
        assertEquals("13800138000", a.mobile);
        // The server keeps only the district as region, with the postcode in its own field.
        assertEquals("南山区", a.region);
        assertEquals("518000", a.zipCode);
        assertTrue(a.isDefault);
    }

    @Test
    public void theAddressPickerMarksNoDistrictOfACityNeverLocatedNorChosen() {
        login(member(0));
        // The picker reads its places from the address database placed in the app data directory.
        addressDbInAppDataDir();
        AddAddressActivity add = launch(AddAddressActivity.class, null);
        add.findViewById(R.id.layout_address).performClick();
        // The picker opens as a dialog, so its list is taken from the latest dialog shown.
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_data_select);
        rows.performItemClick(null, 1, 1); // 上海市, not the located 广东省
        rows.performItemClick(null, 0, 0); // 上海市
        // After the two picks, the first row's text colour is read; the red used for a marked
        // entry must not appear on it.
        TextView first = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_data_select);
        assertFalse(first.getCurrentTextColor() == add.getResources().getColor(R.color.common_btn_nor_red));
    }

    @Test
    public void addressesRefuseAWrongMobileOrPostcodeAndAreEditedAndDeleted() {
        State.Member m = member(0);
        login(m);
        AddAddressActivity add = launch(AddAddressActivity.class, null);
        type(add, R.id.et_consignee, "李四");
        type(add, R.id.et_phonenum, "12345");
        type(add, R.id.et_detail_address, "一号路");
        type(add, R.id.et_postcode, "518000");
        add.findViewById(R.id.btn_save).performClick();
        // A five-digit mobile is refused on the screen, and address(m) still being null shows
        // nothing reached the server.
        assertEquals("手机号码错误", toast());
        assertEquals(null, address(m));
        type(add, R.id.et_phonenum, "13800138001");
        ((CheckBox) add.findViewById(R.id.cb_default_address)).setChecked(false);
        add.findViewById(R.id.btn_save).performClick();
        waitToast("添加成功");
        assertFalse(address(m).isDefault);

        RecieverAddressActivity list = launch(RecieverAddressActivity.class, null);
        waitShown(list, "李四");
        EditAddressActivity edit = editFirst(list);
        // Five digits are refused as a postcode; six digits, 518057, pass.
        type(edit, R.id.et_postcode, "51800");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("邮政编码错误", toast());
        type(edit, R.id.et_postcode, "518057");
        type(edit, R.id.et_detail_address, "二号路");
        edit.findViewById(R.id.btn_save).performClick();
        waitToast("修改成功");
        assertEquals("二号路", address(m).address);
        assertEquals("518057", address(m).zipCode);

        // The edit screen's own intent is the one the list started it with, so it routes the
        // result back for the list to reload and show the new street.
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitShown(list, "二号路");
        edit = editFirst(list);
        // Deleting from the edit screen removes the address on the server, so address(m) is null
        // again.
        edit.findViewById(R.id.rlayout_delete_address).performClick();
        waitToast("删除成功");
        assertEquals(null, address(m));
    }

    /**
     * Clicks the edit button in row 0 and launches the edit screen with the intent the list
     * recorded; the list must already show its rows.
     */
    private EditAddressActivity editFirst(RecieverAddressActivity list) {
        child((ListView) list.findViewById(R.id.lv_reciever_address), 0, R.id.ibtn_edit_address).performClick();
        return launch(EditAddressActivity.class, startedForResult(list));
    }

    @Test
    public void copyTheRedeemCodeOfAWonTicket() {
        State.Member m = member(0);
        CloudState.Period p = won(m, "测试电影票", 4);
        MyRedeemCodeActivity codes = click(myCloudShop(m), R.id.layout_redeem_code, MyRedeemCodeActivity.class);
        waitShown(codes, p.redeemCode);
        assertTrue(shown(codes).contains(p.redeemPwd));
        assertFalse(shown(codes).contains("已过期"));
        TextView code = (TextView) codes.findViewById(R.id.tv_redeem);
        // A long click on the code shows a copy popup, read as the app's latest popup window.
        code.performLongClick();
        PopupWindow copy = shadowOf(app()).getLatestPopupWindow();
        copy.getContentView().findViewById(R.id.tv_copy).performClick();
        assertEquals("复制成功", toast());
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard receives the code only, not the password.
        assertEquals(p.redeemCode, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aRedeemCodePastItsValidityShowsExpired() {
        State.Member m = member(0);
        CloudState.Period p = won(m, "测试门票", 4);
        synchronized (server.state) {
            // Moves the win's known time back 91 days: 91 × 24 × 3600 × 1000 = 7,862,400,000 ms.
            // That is past the int range, so the L suffix keeps the product in long arithmetic.
            p.knowAt -= 91L * 24 * 3600 * 1000;
        }
        login(m);
        MyRedeemCodeActivity codes = launch(MyRedeemCodeActivity.class, null);
        waitShown(codes, p.redeemCode);
        assertTrue(shown(codes).contains("已过期"));
    }

    /** Picks the first n photos in the album that the publish screen opens, and hands them back. */
    private void pickPhotos(PublishShareActivity publish, int n) {
        // The last child of the publish grid is the add tile; its picture opens the album for a
        // result.
        GridView grid = (GridView) publish.findViewById(R.id.gv_album);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_picture).performClick();
        Intent asked = startedForResult(publish);
        AlbumActivity album = launch(AlbumActivity.class, asked);
        GridView photos = (GridView) album.findViewById(R.id.gv_album);
        // The album fills its grid after launch; it needs more than n children because the loop
        // clicks children 1 to n, leaving child 0 out.
        waitFor(() -> photos.getAdapter() != null && photos.getChildCount() > n);
        for (int i = 1; i <= n; i++) {
            photos.getChildAt(i).performClick();
        }
        album.findViewById(R.id.btn_ok).performClick();
        // The chosen photos come back to the publish screen as its result.
        shadowOf(publish).receiveResult(asked, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    @Test
    public void publishASharePostWithTwoPhotos() throws Exception {
        State.Member m = member(10);
        CloudState.Period p = won(m, "测试耳机", 1);
        photos(3);
        login(m);
        LogisticsDetailActivity detail = launch(LogisticsDetailActivity.class,
                new Intent(app(), LogisticsDetailActivity.class).putExtra("GoodsCycleId", p.id));
        PublishShareActivity publish = click(detail, R.id.btn_share, PublishShareActivity.class);
        pickPhotos(publish, 2);
        type(publish, R.id.et_title, "耳机收到了");
        type(publish, R.id.et_content, "音质很好，谢谢云筹");
        publish.findViewById(R.id.btn_publish).performClick();

        PublishSuccessActivity done = opened(PublishSuccessActivity.class);
        assertTrue(shown(done).contains("晒单发布成功"));
        CloudState.Share s = cloud().shares.get(0);
        assertEquals(p, s.period);
        assertEquals("耳机收到了", s.title);
        assertEquals("广东省深圳市南山区科技园", s.location);
        assertEquals(2, s.images.size());
        // The image URL less the server root and its slash is the key of the uploaded photo;
        // fetching the URL must give back the same bytes.
        assertArrayEquals(cloud().photos.get(s.images.get(0)[0].substring(server.root().length() + 1)),
                fetch(s.images.get(0)[0]));
        // The balance goes from 10 at the start to 15 after publishing, so the post earns 5; the
        // 0.001 delta allows for floating point.
        assertEquals(15, m.balance, 0.001);
        click(done, R.id.btn_gocloudshop, HomeActivity.class);
    }

    @Test
    public void aSharePostNeedsTitleFeelingsAndPhotosAndTakesSixAtMost() throws Exception {
        State.Member m = member(10);
        CloudState.Period p = won(m, "测试水壶", 1);
        photos(7);
        login(m);
        PublishShareActivity publish = launch(PublishShareActivity.class,
                new Intent(app(), PublishShareActivity.class).putExtra("GOODSCYCLEID", p.id));
        // Each press checks one thing in turn, each with its own toast: the title first, then the
        // feelings text, then at least one photo.
        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals("请填写标题", toast());
        type(publish, R.id.et_title, "水壶");
        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals("请填写分享感想", toast());
        type(publish, R.id.et_content, "好用");
        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals("请分享图片", toast());

        // Seven photos are picked against a limit of six.
        pickPhotos(publish, 7);
        idle();
        assertEquals("最多只能选择6张照片", toast());
        GridView grid = (GridView) publish.findViewById(R.id.gv_album);
        // Six photos are kept, plus the add tile.
        assertEquals(6 + 1, grid.getAdapter().getCount());
        // None of the refused attempts published a share for this period.
        for (CloudState.Share s : cloud().shares) {
            assertFalse(s.period == p);
        }
    }

    @Test
    public void thePreviewTakesAPhotoOffTheSharePost() throws Exception {
        State.Member m = member(10);
        CloudState.Period p = won(m, "测试鼠标", 1);
        photos(2);
        login(m);
        PublishShareActivity publish = launch(PublishShareActivity.class,
                new Intent(app(), PublishShareActivity.class).putExtra("GOODSCYCLEID", p.id));
        pickPhotos(publish, 2);
        GridView grid = (GridView) publish.findViewById(R.id.gv_album);
        idle();
        // Tapping the first photo opens its preview for a result, with the photo ticked.
        grid.getChildAt(0).findViewById(R.id.iv_picture).performClick();
        Intent asked = startedForResult(publish);
        PreviewActivity preview = launch(PreviewActivity.class, asked);
        CheckBox chosen = (CheckBox) preview.findViewById(R.id.cb_album);
        assertTrue(chosen.isChecked());
        chosen.setChecked(false);
        // Back returns the unticked state as the preview's result.
        preview.onBackPressed();
        shadowOf(publish).receiveResult(asked, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // One photo is left, plus the add tile.
        assertEquals(1 + 1, grid.getAdapter().getCount());
    }

    /**
     * Builds a share of a fresh win and a review message about it for member m. Inserting at index
     * 0 makes it the first row of the message box, and status picks the page a tap opens, as the
     * pass and nopass tests show.
     */
    private CloudState.Message message(State.Member m, String status, String remark) {
        synchronized (server.state) {
            CloudState.Share s = cloud().share(m.id, name(m), "", won(m, "测试杯垫", 1), "杯垫", "好看", "上海",
                    System.currentTimeMillis());
            CloudState.Message x = new CloudState.Message();
            x.id = cloud().newId();
            x.memberId = m.id;
            x.share = s;
            x.title = "晒单审核结果";
            x.remark = remark;
            x.status = status;
            x.time = System.currentTimeMillis();
            cloud().messages.add(0, x);
            return x;
        }
    }

    @Test
    public void messageBoxOpensAReviewResult() {
        State.Member m = member(0);
        CloudState.Message x = message(m, "pass", "您的晒单《杯垫》已通过审核");
        login(m);
        MessageBoxActivity box = launch(MessageBoxActivity.class, null);
        waitShown(box, "您的晒单《杯垫》已通过审核");
        tapRow(box, R.id.lv_messgebox, 0);
        ShareSuccessActivity ok = opened(ShareSuccessActivity.class);
        assertTrue(shown(ok).contains("您的晒单《杯垫》已通过审核"));
        // The message turns read on the server only after the screen opens, so the flag is polled.
        waitFor(() -> x.read);
    }

    @Test
    public void aRejectedShareOpensTheFailurePage() {
        State.Member m = member(0);
        message(m, "nopass", "您的晒单图片不清晰，未通过审核");
        login(m);
        MessageBoxActivity box = launch(MessageBoxActivity.class, null);
        waitShown(box, "未通过审核");
        tapRow(box, R.id.lv_messgebox, 0);
        ShareFailActivity fail = opened(ShareFailActivity.class);
        assertTrue(shown(fail).contains("您的晒单图片不清晰，未通过审核"));
    }

    /** A share post just published by a new winner, so it comes first in the lists. */
    private CloudState.Share newShare() {
        // A separate member wins, so the member who later views the post is not its author.
        State.Member w = member(0);
        synchronized (server.state) {
            return cloud().share(w.id, name(w), "", won(w, "测试背包", 1), "背包到了", "很结实", "北京",
                    System.currentTimeMillis());
        }
    }

    @Test
    public void browseAndLikeSharePosts() {
        CloudState.Share s = newShare();
        State.Member m = member(0);
        login(m);
        // the cloud shop's links come from its configuration, which the goods screens keep
        launch(GoodsAllActivity.class, null);
        // Polls until the goods screen has stored a non-empty share record base URL in
        // preferences.
        waitFor(() -> SharedPreferencesUtil.getInstance(app()).getSharedString("shareRecordBaseUrl", "").length() > 0);
        HomeActivity home = launch(HomeActivity.class, null);
        waitShown(home, "背包到了");
        // The first share card on the home screen opens this post.
        home.findViewById(R.id.layout_share1).performClick();
        ShareDetailActivity detail = opened(ShareDetailActivity.class);
        // The detail page's address holds both the share id and the viewing member's id.
        assertEquals(server.root() + "/Html/share/" + s.id + "/mid/" + m.id,
                shadowOf((WebView) detail.findViewById(R.id.view_website)).getLastLoadedUrl());

        HistoryShareActivity shares = click(home, R.id.layout_share, HistoryShareActivity.class);
        waitShown(shares, "背包到了");
        ListView list = (ListView) shares.findViewById(R.id.lv_sharelist);
        TextView count = (TextView) child(list, 0, R.id.tv_praise);
        assertEquals("0", count.getText().toString());
        synchronized (server.state) { // the praise reaches the server after the screen counts it
            child(list, 0, R.id.iv_praise).performClick();
            // advance(100) moves the clock 100 ms so the screen's own update runs while the lock
            // is still held.
            advance(100);
            assertEquals("1", count.getText().toString());
        }
        // Once the lock is released, the praise reaches the server and the member joins praisedBy.
        waitFor(() -> s.praisedBy.contains(m.id));
    }

    @Test
    public void likingASharePostNeedsALogin() {
        CloudState.Share s = newShare();
        // Threads named Thread Praise that already exist are counted first, so the later check
        // compares with this baseline, not with zero.
        long praising = praiseThreads();
        ActivityController<HistoryShareActivity> screen = Robolectric.buildActivity(HistoryShareActivity.class,
                new Intent(app(), HistoryShareActivity.class).putExtra("ShareType", 1)).setup();
        HistoryShareActivity shares = screen.get();
        waitShown(shares, "背包到了");
        child((ListView) shares.findViewById(R.id.lv_sharelist), 0, R.id.iv_praise).performClick();
        // Liking while logged out opens the login screen and records nothing: praisedBy stays
        // empty.
        opened(LoginActivity.class);
        assertTrue(s.praisedBy.isEmpty());
        // closing the screen ends its list's praise thread
        screen.pause().stop().destroy();
        // Polls until the count falls back to the baseline.
        waitFor(() -> praiseThreads() == praising);
    }

    /**
     * Counts live threads by name, taken from the keys of getAllStackTraces.
     */
    private static long praiseThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Thread Praise")).count();
    }
}
