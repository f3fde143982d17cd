/*
 * Drives a first start from end to end. The seeded backend answers the splash screen's two calls
 * and the guide pager is paged through. The main tabs' online list must then fill and lay out its
 * top three names clear of the curved header before a screenshot is written.
 */
package com.lanterel.jianjiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanterel.jianjiao.ui.activity.home.OnLineFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import backend.Backend;

/**
 * The start command: launches the app through its launcher intent, follows it on a first start through the
 * guide pages to the main tabs and saves a screenshot of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @BeforeClass
    public static void host() {
        Backend backend = AppHost.backend();
        // Seeds the demo data once per backend: if the probe number already has a user, an earlier
        // class seeded it.
        if (backend.userIdByPhone("13900000000") == null) backend.seedDemo();
    }

    @Test
    public void startsFromTheLauncher() throws Exception {
        Backend backend = AppHost.backend();
        Activity splash = AppHost.launch();
        assertEquals("LogoActivity", splash.getClass().getSimpleName());
        // Both calls are matched as substrings of the recorded request log, so their order and any
        // repeats don't matter.
        AppHost.waitUntil("CheckVersion and GetSetting", 20000, () ->
                backend.requests().toString().contains("api/Common/CheckVersion")
                        && backend.requests().toString().contains("api/Common/GetSetting"));

        Activity guide = AppHost.next(20000);
        assertEquals("NewLogoGUIActivity", guide.getClass().getSimpleName());
        ViewPager pages = guide.findViewById(R.id.vp_gui);
        assertEquals(4, pages.getAdapter().getCount());
        // Page 0 is current at the start, so 1 to 3 covers the other pages of the four.
        for (int i = 1; i < 4; i++) {
            pages.setCurrentItem(i);
            AppHost.waitUntil("guide page " + i, 2000, () -> true);
        }
        // Child views are scanned rather than adapter positions, because the pager keeps only
        // pages near the current one as children.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).hasOnClickListeners()) AppHost.shown(pages.getChildAt(i)).performClick(); // only the last page takes a tap
        }

        Activity main = AppHost.next(20000);
        assertEquals("MainTabFragmentActivity", main.getClass().getSimpleName());
        View online = null;
        // The online list lives in whichever attached fragment is an OnLineFragment. If there is
        // none, online stays null and the next line throws.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof OnLineFragment) online = f.getView();
        }
        RecyclerView users = online.findViewById(R.id.recyclerview);
        AppHost.waitUntil("the online users", 20000, () -> users.getAdapter() != null && users.getAdapter().getItemCount() > 0);
        // The deadline is taken before the wait, so the 5000 ms limit leaves 2000 ms of slack over
        // the 3000 ms pause.
        long end = System.currentTimeMillis() + 3000; // the pictures
        AppHost.waitUntil("the pictures", 5000, () -> System.currentTimeMillis() > end);
        View header = users.getChildAt(0), white = header.findViewById(R.id.path_rond_white); // the top users stand above its curve
        int[] at = new int[2], curve = new int[2];
        white.getLocationInWindow(curve);
        // Each name needs text, and its bottom (window y plus height) must be at or above the
        // curve's top. For example, a name at y 200 with height 40 passes when the curve starts at
        // 240 or lower.
        for (int id : new int[] {R.id.tv_nickname1, R.id.tv_nickname2, R.id.tv_nickname3}) {
            TextView name = header.findViewById(id);
            name.getLocationInWindow(at);
            assertTrue(name.getText() + " is covered", name.getText().length() > 0 && at[1] + name.getHeight() <= curve[1]);
        }
        File shot = AppHost.screenshot(main, "start");
        assertTrue(shot.length() > 0);
        System.out.println("screenshot: " + shot);
    }
}
