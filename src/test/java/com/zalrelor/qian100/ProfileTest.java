/*
 * Checks the borrower profile form, the avatar upload, the nickname and the region screen, each
 * with a fresh member logged in to the test server. The profile tests start from borrowerProfile,
 * which waits until the server has filled the form's choices. They then pick choices from popups
 * with choose, or from the province and city screens with chooseArea. The avatar tests answer the
 * gallery, camera and crop intents themselves through the activity shadow and check what the
 * server stored. The nickname and region tests read values back from server.state or from the
 * screen.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrelor.qian100.activity.home.DialogProvinceActivity;
import com.zalrelor.qian100.activity.user.BorrowerDetailInfoActivity;
import com.zalrelor.qian100.activity.user.UserInfoActivity;
import com.zalrelor.qian100.activity.user.UserNickActivity;
import com.zalrelor.qian100.activity.user.UserRegionActivity;
import com.zalrelor.qian100.constant.Provider;

import org.junit.Test;

import java.io.File;
import org.robolectric.shadows.ShadowActivity;

import server.State;

/**
 * Fill the borrower profile; change the avatar; change the nickname; set the region by location.
 */
public class ProfileTest extends PickerTestBase {

    /** The profile screen as the user info screen opens it, its choices loaded from the server. */
    private Activity borrowerProfile() {
        // A member with a zero balance is enough here; the form needs only a session.
        State.Member m = member(0);
        login(m);
        Activity info = launch(UserInfoActivity.class, null);
        info.findViewById(R.id.layout_set_borrower_info).performClick();
        Activity profile = follow();
        assertTrue(profile instanceof BorrowerDetailInfoActivity);
        // The education row becomes clickable only once its choices have loaded, so the checks
        // start after that.
        waitFor(() -> profile.findViewById(R.id.layout_education).isEnabled());
        return profile;
    }

    /** Opens a row's popup and picks one of its choices. */
    private void choose(Activity a, int row, int pos) {
        a.findViewById(row).performClick();
        // The choice list is in the last window opened, which is the popup the row click showed.
        pick(lastWindowList(R.id.listView), pos);
        idle();
    }

    /**
     * Province and city are two screens opened one after the other, each picked from its own list,
     * before the area text updates.
     */
    private void chooseArea(Activity a, int province, int city) {
        a.findViewById(R.id.layout_area).performClick();
        pick((ListView) follow().findViewById(R.id.listView), province);
        pick((ListView) follow().findViewById(R.id.listView), city);
        idle();
    }

    @Test
    public void fillTheBorrowerProfile() {
        Activity profile = borrowerProfile();
        // Position 2 of education gives 本科, position 1 of marriage gives 已婚 and position 2 of
        // income gives 30万以上, as the checks below show.
        choose(profile, R.id.layout_education, 2);
        choose(profile, R.id.layout_marriage, 1);
        chooseArea(profile, 0, 0); // 北京市 北京市
        choose(profile, R.id.layout_company_industry, 1);
        choose(profile, R.id.layout_company_scale, 0);
        choose(profile, R.id.layout_job, 1);
        choose(profile, R.id.layout_income, 2);
        // House position 0 keeps the house-count row hidden, so neither a count nor a pledge is
        // asked for.
        choose(profile, R.id.layout_hasHouse, 0);
        choose(profile, R.id.layout_hasCar, 1);
        assertEquals("本科", text(profile, R.id.tv_education));
        assertEquals("已婚", text(profile, R.id.tv_marriage));
        assertEquals("北京市", text(profile, R.id.tv_area));
        assertEquals("30万以上", text(profile, R.id.tv_income));
        assertEquals(View.GONE, profile.findViewById(R.id.layout_house_scale).getVisibility());
        assertEquals("有车", text(profile, R.id.tv_hasCar));
        // With every choice made, the save passes and the app toasts 保存成功.
        profile.findViewById(R.id.btn_save).performClick();
        assertEquals("保存成功", appToast());
    }

    @Test
    public void theProfileAsksForTheFirstMissingChoiceAndForHouseDetailsWithAHouse() {
        Activity profile = borrowerProfile();
        // An empty form is refused at education, the first of the choices it checks.
        profile.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择学历", dialogMessage());
        choose(profile, R.id.layout_education, 0);
        choose(profile, R.id.layout_marriage, 0);
        chooseArea(profile, 3, 1); // 浙江省 宁波市
        assertEquals("浙江省 宁波市", text(profile, R.id.tv_area));
        choose(profile, R.id.layout_company_industry, 0);
        choose(profile, R.id.layout_company_scale, 0);
        choose(profile, R.id.layout_job, 0);
        choose(profile, R.id.layout_income, 0);
        profile.findViewById(R.id.btn_save).performClick();
        // Everything up to income is filled, so the save stops at the house choice next.
        assertEquals("请选择房产", dialogMessage());
        choose(profile, R.id.layout_hasHouse, 1); // 有
        assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_house_scale).getVisibility());
        profile.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择房产数量", dialogMessage());
        // Position 1 of the house count reads 2.
        choose(profile, R.id.layout_house_scale, 1);
        assertEquals("2", text(profile, R.id.tv_house_scale));
        profile.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择房产是否抵押", dialogMessage());
        choose(profile, R.id.layout_hasPledge, 0);
        profile.findViewById(R.id.btn_save).performClick();
        // The house answers now pass, and the car is the next missing choice.
        assertEquals("请选择车产", dialogMessage());
        // Each refusal comes as a dialog, so no toast appears.
        assertNull(appToast());
    }

    @Test
    public void refreshingTheProfileListsEachChoiceOnce() {
        BorrowerDetailInfoActivity profile = (BorrowerDetailInfoActivity) borrowerProfile();
        // A refresh reloads the choices; the education popup must still hold 4 entries, not the
        // list appended twice.
        profile.onRefresh();
        settle();
        profile.findViewById(R.id.layout_education).performClick();
        assertEquals(4, lastWindowList(R.id.listView).getAdapter().getCount());
    }

    @Test
    public void changeTheAvatarFromTheGallery() {
        State.Member m = member(0);
        login(m);
        UserInfoActivity info = launch(UserInfoActivity.class, null);
        ImageView head = (ImageView) info.findViewById(R.id.iv_head);
        // This is the resource id the default drawable was built from; the head counts as changed
        // once its drawable no longer comes from it.
        int defaultHead = shadowOf(head.getDrawable()).getCreatedFromResId();
        info.findViewById(R.id.layout_head).performClick();
        pick(lastWindowList(R.id.listView), 0); // 选择本地图片
        ShadowActivity screen = shadowOf(info);
        // The shadow holds the intent the screen started for a result, and receiveResult feeds the
        // answer back as the picker would.
        Intent gallery = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        screen.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(chosen));

        // A picked image goes to the crop action, with the chosen Uri as its data.
        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(chosen, crop.getData());
        // The crop result carries its bitmap in the data extra, 180 by 180 here.
        Bitmap cropped = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != defaultHead);
        // Logged in again, the member's photo is the upload's address, which serves its bytes.
        waitFor(() -> !m.icon.isEmpty());
        login(m);
        String photo = Provider.getInstance().getUser().getPhoto();
        // The photo address is server.root() plus one separator and a key of server.state.heads;
        // skipping the root's length plus one leaves the key, so with a root of 20 characters the
        // key starts at index 21.
        assertArrayEquals(server.state.heads.get(photo.substring(server.root().length() + 1)), fetch(photo));
    }

    @Test
    public void aCameraPhotoGoesToTheCropAndACancelledCropUploadsNothing() {
        State.Member m = member(0);
        login(m);
        mediaStore();
        UserInfoActivity info = launch(UserInfoActivity.class, null);
        info.findViewById(R.id.layout_head).performClick();
        pick(lastWindowList(R.id.listView), 1); // 拍照
        ShadowActivity screen = shadowOf(info);
        Intent camera = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data; the crop is given the file the camera wrote to.
        screen.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // The crop reads HeadImage.jpg from the external storage directory.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "HeadImage.jpg")), crop.getData());
        screen.receiveResult(crop, Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled crop uploads nothing: the icon stays empty and the head keeps the default
        // drawable.
        assertEquals("", m.icon);
        assertEquals(R.drawable.iv_default_head,
                shadowOf(((ImageView) info.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void changeTheNickname() {
        State.Member m = member(0);
        login(m);
        Activity info = launch(UserInfoActivity.class, null);
        // With no nickname set, the mobile number shows in its place and is passed on as the
        // editor's starting text.
        assertEquals(m.mobile, text(info, R.id.tv_nick));
        info.findViewById(R.id.layout_nick).performClick();
        Activity nick = follow();
        assertTrue(nick instanceof UserNickActivity);
        assertEquals(m.mobile, text(nick, R.id.et_nick));
        type(nick, R.id.et_nick, "小明的钱包");
        nick.findViewById(R.id.btn_save).performClick();
        // The editing screen closes only after the save goes through, so the member is checked
        // after it finishes.
        waitFor(nick::isFinishing);
        assertEquals("小明的钱包", m.nick);
        // The info screen updates to the new name without being reopened.
        waitFor(() -> text(info, R.id.tv_nick).equals("小明的钱包"));
    }

    @Test
    public void aNicknameNeedsThreeCharactersAndMustBeFree() {
        State.Member other = member(0);
        // Another member already holds this nickname, so it is refused to the logged-in member.
        other.nick = "已有昵称";
        State.Member m = member(0);
        login(m);
        // The editor is started directly, with the nick extra set to the mobile number.
        Intent intent = new Intent(app(), UserNickActivity.class).putExtra("nick", m.mobile);
        Activity nick = launch(UserNickActivity.class, intent);
        type(nick, R.id.et_nick, "");
        nick.findViewById(R.id.btn_save).performClick();
        assertEquals("昵称不能为空", appToast());
        type(nick, R.id.et_nick, "小明");
        nick.findViewById(R.id.btn_save).performClick();
        // Two characters are refused before any request, as is any length outside 3 to 10.
        assertEquals("昵称长度为3-10位", appToast());
        type(nick, R.id.et_nick, "已有昵称");
        nick.findViewById(R.id.btn_save).performClick();
        // The taken name is refused only after the server replies, and the message comes as a
        // dialog.
        waitFor(() -> "该昵称已被使用".equals(dialogMessage()));
        assertTrue(!nick.isFinishing());
        // The member is left with no nickname.
        assertNull(m.nick);
    }

    /** Nothing opens the region screen (unreach.): started by intent, it takes the located place. */
    @Test
    public void setTheRegionByLocationThenByThePicker() {
        State.Member m = member(0);
        login(m);
        Activity region = launch(UserRegionActivity.class, null);
        // Before any picker choice, the screen shows the located place.
        assertEquals("广东省 深圳市", text(region, R.id.tv_address));
        region.findViewById(R.id.layout_address).performClick();
        Activity provinces = follow();
        assertTrue(provinces instanceof DialogProvinceActivity);
        // The province screen receives the current selection: position 4 and the city name, with
        // -1 read back if the position were missing.
        assertEquals(4, ((Intent) provinces.getIntent()).getIntExtra("mSelectProPos", -1)); // 广东省
        assertEquals("深圳市", provinces.getIntent().getStringExtra("cityName"));
        pick((ListView) provinces.findViewById(R.id.listView), 2); // 江苏省
        pick((ListView) follow().findViewById(R.id.listView), 1); // 苏州市
        idle();
        assertEquals("江苏省 苏州市", text(region, R.id.tv_address));
        region.findViewById(R.id.btn_save).performClick();
        // Saving toasts the chosen place.
        assertEquals("江苏省 苏州市", appToast());

        // A city that is its own province shows once.
        region.findViewById(R.id.layout_address).performClick();
        pick((ListView) follow().findViewById(R.id.listView), 1); // 上海市
        pick((ListView) follow().findViewById(R.id.listView), 0); // 上海市
        idle();
        assertEquals("上海市", text(region, R.id.tv_address));
    }
}
