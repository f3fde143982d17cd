package com.lanterel.jianjiao.cross;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.dynamic.Ui;
import com.lanterel.jianjiao.ui.activity.home.TopicDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.dynamic.DynamicDefineActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.UserDynamicActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.fragment.FriendsFActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.activity.webview.WebDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** kxzc:// deep links (its own class: it starts with no user stored on the device). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeepLinkTest {
    @BeforeClass
    public static void host() {
        // The returned backend is not kept; only the call itself runs before the tests.
        AppHost.backend();
    }

    /** Screens the last link started besides the main tabs and its target. */
    static final java.util.List<String> passed = new java.util.ArrayList<>();

    /**
     * Opens a kxzc:// link as the system does for a tapped link (the activity that handles the scheme), follows the
     * app to its main tabs and returns the screen the link leads to (null: none within two seconds).
     */
    public static <T extends Activity> T link(String uri, Class<T> target) {
        // passed is shared by all calls, so it is emptied first and afterwards holds only what
        // this link started.
        passed.clear();
        // ACTION_VIEW with the BROWSABLE category matches the intent filter a link tap goes
        // through, so resolveActivity finds the scheme's handler.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo to = AppHost.app().getPackageManager().resolveActivity(view, 0);
        // Setting the class name makes the intent explicit, so it starts exactly the resolved
        // activity.
        AppHost.start(view.setClassName(to.activityInfo.packageName, to.activityInfo.name));
        // One-element arrays let the polling lambda write results, since it may only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        long[] main = {0};
        try {
            AppHost.waitUntil(uri, 20000, () -> {
                // Each poll drains every intent started since the last poll. An intent with no
                // component gives an empty name and ends up in passed.
                for (Intent i; (i = shadowOf(AppHost.app()).getNextStartedActivity()) != null; ) {
                    String name = i.getComponent() == null ? "" : i.getComponent().getClassName();
                    if (name.equals(MainTabFragmentActivity.class.getName())) {
                        // The main tabs are really started so the app can go on from them to the
                        // link's target; main records when that happened.
                        AppHost.start(i);
                        main[0] = System.currentTimeMillis();
                    } else if (target != null && name.equals(target.getName())) found[0] = i;
                    else passed.add(name);
                }
                // With a target, the wait ends once its intent is seen. Without one, it ends two
                // seconds after the main tabs started: tabs started at t=1000 ms let the check
                // pass from just after t=3000 ms.
                return found[0] != null || target == null && main[0] > 0 && System.currentTimeMillis() - main[0] > 2000;
            });
        } catch (AssertionError e) {
            // A timeout is swallowed only when there is no target and the main tabs did start;
            // otherwise it is rethrown.
            if (target != null || main[0] == 0) throw e;
        }
        @SuppressWarnings("unchecked")
        T screen = found[0] == null ? null : (T) AppHost.start(found[0]);
        return screen;
    }

    @Test
    public void opensDeepLinksWithAndWithoutLogin() {
        String id = Ui.publish(Ui.other("13809000109", "X2小周", 2), "X2链接里的动态", "tp3");
        AppHost.mainTabs(null, 0);
        // An empty url parameter makes the web screen show its empty-url toast and finish itself.
        WebDetailActivity empty = link("kxzc://webview?url=", WebDetailActivity.class);
        assertEquals("url为空", AppHost.toast());
        assertTrue(empty.isFinishing());
        Ui.await(link("kxzc://usertopic?id=tp3", TopicDetailActivity.class), "X2链接里的动态");
        link("kxzc://mydynamic", null);
        // While logged out, mydynamic must not reach the user dynamic screen; the message lists
        // what the link did start.
        assertFalse(passed.toString(), passed.contains(UserDynamicActivity.class.getName()));

        // From here a user is logged in, and the links that failed before must reach their
        // screens.
        AppHost.mainTabs("13809000015", 1);
        Ui.await(link("kxzc://dynamicdetail?dynamicID=" + id, DynamicDefineActivity.class), "X2链接里的动态");
        link("kxzc://mydynamic", UserDynamicActivity.class);
        link("kxzc://myseen", FriendsFActivity.class);
    }

}
