/*
 * Starts the app as the system launcher does and follows it screen by screen: welcome, the guide
 * pages, then the main screen once its server data has shown. Each screen's texts, and then each
 * of the main screen's four tab pages, are printed so a run shows what the app displays.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TabHost;

import com.zalrelor.qian100.activity.MainActivity;
import com.zalrelor.qian100.activity.addition.SplashActivity;
import com.zalrelor.qian100.activity.addition.WelcomeActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: the launcher screen, the guide on first use, then Main with its four tabs, each
 * screen printed with the texts it shows. The README's start command runs this class.
 */
public class StartTest extends AppTestBase {

    /**
     * Prints the class name, then the texts shown() collects from the screen.
     */
    private void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println("   " + shown(activity));
    }

    @Test
    public void launcherShowsTheGuideThenMainWithDataFromTheServer() {
        // The launcher's intent, naming the welcome screen as the entry the system starts.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), WelcomeActivity.class.getName());
        Activity welcome = launch(WelcomeActivity.class, launcher);
        print(welcome);
        // The welcome screen moves on by itself after a delay, so the clock is pushed past it
        // before the next start is taken.
        advance(1600);
        Activity splash = follow();
        assertTrue(splash instanceof SplashActivity);
        print(splash);

        ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_splash);
        // Jumps straight to the last guide page, without scrolling, where the start button sits.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        advance(500);
        Button start = (Button) splash.findViewById(R.id.btn_start);
        assertNotNull(start);
        start.performClick();
        Activity main = follow();
        assertTrue(main instanceof MainActivity);
        TabHost tabs = (TabHost) main.findViewById(R.id.th_main);
        assertTrue(texts(main).containsAll(java.util.Arrays.asList("首页", "产品", "发现", "我")));
        // The product lists come from the backend replacement's seeded loans.
        waitFor(() -> shown(main).contains("元可投"));
        // The fragment ids follow the tab order 0 to 3, so fragments[i] is the page tab i shows.
        int[] fragments = {R.id.fm_home, R.id.fm_post, R.id.fm_activities, R.id.fm_user};
        FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
        System.out.println("== " + main.getClass().getSimpleName());
        for (int i = 0; i < 4; i++) {
            tabs.setCurrentTab(i);
            // Lets the tab switch finish before the fragment's view is read.
            idle();
            List<String> page = new ArrayList<>();
            collect(fm.findFragmentById(fragments[i]).getView(), page);
            System.out.println("   [" + tabs.getCurrentTabTag() + "] " + String.join(" | ", page));
        }
    }
}
