/*
 * Checks the settings paths from the side panel, the user info screen and the settings screen. It
 * covers the terms and about pages, clearing the cache and the update check. Web pages are checked
 * by the last address their WebView loaded, read through the Robolectric shadow. The cache tests
 * plant a file under the web view cache directory and check that confirming the clear deletes it,
 * while cancelling leaves it in place.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.addition.ClauseActivity;
import com.zalrelor.qian100.activity.user.AboutActivity;
import com.zalrelor.qian100.activity.user.CurrencySetActivity;
import com.zalrelor.qian100.activity.user.FeedbackActivity;
import com.zalrelor.qian100.activity.user.HelpCenterActivity;
import com.zalrelor.qian100.activity.user.IntroduceActivity;
import com.zalrelor.qian100.activity.user.SettingActivity;
import com.zalrelor.qian100.activity.user.UserInfoActivity;
import com.zalrelor.qian100.activity.user.WebsiteActivity;

import org.junit.Test;

import java.io.File;

/** Settings, clearing the cache, the terms, about; the update check. */
public class SettingsTest extends FormTestBase {

    private static String loaded(Activity a, int webId) {
        // Returns null until the WebView has been asked to load something.
        return shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl();
    }

    /** A file in the web view cache that clearing the cache removes. */
    private File cachedPage() throws Exception {
        File dir = new File(app().getCacheDir(), "webviewCache");
        // The directory must exist first, because createNewFile throws an IOException when the
        // parent is missing.
        dir.mkdirs();
        File f = new File(dir, "page.html");
        f.createNewFile();
        return f;
    }

    @Test
    public void sidePanelShowsTermsAndAboutAndClearsTheCache() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.btn_switch_slider);
        click(main, R.id.llayout_service_msg);
        Activity terms = follow();
        assertTrue(terms instanceof ClauseActivity);
        assertTrue(texts(terms).contains("服务条款"));
        // The page loads after the screen opens, so the test waits for an address before comparing
        // it.
        waitFor(() -> loaded(terms, R.id.view_website) != null);
        assertEquals("https://app.lending.example/deal/0.html", loaded(terms, R.id.view_website));

        click(main, R.id.llayout_aboutus);
        Activity about = follow();
        assertTrue(about instanceof AboutActivity);
        assertTrue(texts(about).contains("钱一百Android版_V 1.0"));
        click(about, R.id.tv_agreement);
        Activity agreement = follow();
        assertTrue(texts(agreement).contains("服务协议"));
        waitFor(() -> loaded(agreement, R.id.view_website) != null);
        assertEquals("https://app.lending.example/deal/0.html", loaded(agreement, R.id.view_website));

        // The file is planted just before the clear so its removal can only come from that action.
        File page = cachedPage();
        click(main, R.id.llayout_clearcache);
        assertEquals("确定清除应用缓存吗？", warning());
        dialogClick(R.id.btn_cancel); // 取消
        // Cancelling the dialog must leave the cache untouched.
        assertTrue(page.exists());
        click(main, R.id.llayout_clearcache);
        // toastOf runs the confirm click and returns the toast it raised.
        assertEquals("清理完毕", toastOf(() -> dialogClick(R.id.btn_confirm)));
        assertFalse(page.exists());
    }

    @Test
    public void generalSettingsFromUserInfoClearTheCacheAndLeadToTheirPages() throws Exception {
        login(member(0));
        Activity info = launch(UserInfoActivity.class, null);
        click(info, R.id.rlayout_current_set);
        Activity set = follow();
        assertTrue(set instanceof CurrencySetActivity);
        File page = cachedPage();
        click(set, R.id.tv_clear);
        assertEquals("清理完毕", toastOf(() -> dialogClick(R.id.btn_confirm)));
        assertFalse(page.exists());
        // items and opens are paired by index: clicking items[i] must start opens[i], so both
        // arrays must keep the same length and order.
        int[] items = {R.id.llayout_helpcenter, R.id.llayout_service_msg, R.id.llayout_aboutus, R.id.llayout_feedback};
        Class<?>[] opens = {HelpCenterActivity.class, ClauseActivity.class, AboutActivity.class, FeedbackActivity.class};
        for (int i = 0; i < items.length; i++) {
            click(set, items[i]);
            assertEquals(opens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void unreachableSiteAndIntroductionPagesLoadTheirAddresses() {
        Activity site = launch(WebsiteActivity.class, null);
        assertTrue(texts(site).contains("官方网站"));
        // The website and introduction screens load fixed addresses without waiting for the
        // server.
        assertEquals("https://www.company.example", loaded(site, R.id.wv_website));
        Activity intro = launch(IntroduceActivity.class, null);
        assertTrue(texts(intro).contains("示例平台简介"));
        assertEquals("https://www.platform.example/Articles/About/70?channelId=1298", loaded(intro, R.id.wv_website));
    }

    @Test
    public void updateCheckFromSidePanelSaysTheAppIsCurrent() {
        MainActivity main = launch(MainActivity.class, null);
        // the check on start finds no update and shows nothing
        assertEquals(null, messageDialog());
        click(main, R.id.llayout_update);
        idle();
        // A manual check answers in a dialog even though the check on start stayed silent.
        assertEquals("已经是最新版本了，请放心使用", warning());
        // With no update, the red dot marking a new version stays hidden.
        assertEquals(android.view.View.GONE, main.findViewById(R.id.iv_red_dot).getVisibility());
    }

    @Test
    public void unreachableSettingsScreenChecksForUpdatesAndDialsTheHotline() {
        SettingActivity set = launch(SettingActivity.class, null);
        // This screen reports the same result as a toast instead of a dialog, with shorter
        // wording.
        assertEquals("已经是最新版本", toastOf(() -> click(set, R.id.rlayout_update)));
        click(set, R.id.rlayout_contact);
        dialogClick(R.id.btn_confirm);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        click(set, R.id.rlayout_about);
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
