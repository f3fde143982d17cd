package com.lanterel.jianjiao.dynamic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DynamicsTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    /** Opens the square's dynamics page from the main tabs. */
    static Activity feed(String phone) {
        Activity main = AppHost.mainTabs(phone, 1);
        AppHost.click(main, R.id.rb_second);
        AppHost.click(main, R.id.tv_dynamic);
        return main;
    }

    @Test
    public void browsesAndFiltersTheFeed() {
        Ui.publish(Ui.other("13809000101", "D1小美", 2), "D1女士的动态", null);
        Ui.publish(Ui.other("13809000102", "D1小帅", 1), "D1男士的动态", null);
        Activity main = feed("13809000001");
        Ui.await(main, "D1男士的动态");
        Ui.await(main, "D1女士的动态");

        AppHost.click(main, R.id.tv_choose);
        PopupWindow pop = shadowOf(AppHost.app()).getLatestPopupWindow();
        Ui.click(pop.getContentView().findViewById(R.id.ll_woman));
        AppHost.waitUntil("the women's feed", 20000, () -> Ui.text(main, "D1男士的动态") == null);
        assertNotNull(Ui.text(main, "D1女士的动态"));
    }
}
