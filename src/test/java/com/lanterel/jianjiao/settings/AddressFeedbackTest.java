/*
 * Fills the gift shipping address form and the feedback form from the settings home, checking each
 * validation toast in turn. The address test saves once, reopens the form to see the stored
 * values, changes province and city through the wheel dialog and saves again, so its three visits
 * depend on their order. The feedback test attaches a photo through the album dialog and then
 * checks the report the backend stored.
 */
package com.lanterel.jianjiao.settings;

import static com.lanterel.jianjiao.settings.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.profile.FeedbackActivity;
import com.lanterel.jianjiao.ui.activity.profile.RealGiftAddressActivity;
import com.lanterel.jianjiao.ui.activity.profile.SettingHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The shipping address for physical gifts; feedback with a photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddressFeedbackTest {
    @BeforeClass
    public static void host() {
        // Gets the shared backend up before the first test runs.
        AppHost.backend();
    }

    @Test
    public void savesTheShippingAddressThenChangesItsCity() {
        Activity settings = open(mine("13812000501", 1), R.id.ll_setting, SettingHomeActivity.class);
        Activity form = open(settings, R.id.rel_gift_address, RealGiftAddressActivity.class);
        // The right button reads 保存 while no address is stored and 更改 once one is, so this waits
        // for the empty address to load.
        AppHost.waitUntil("the stored address", 20000, () -> "保存".equals(AppHost.text(form, R.id.tv_right)));
        // Each case fills one more field: no name, no phone, a 7-digit phone, no address, then
        // 天府大道 at 4 characters against a 5-character minimum.
        String[][] cases = {{"", "", "", "请填写收货人"}, {"王五", "", "", "请填写联系电话"}, {"王五", "1381200", "", "请输入正确的手机号码"},
                {"王五", "13812000502", "", "请填写详细地址"}, {"王五", "13812000502", "天府大道", "请重新填写详细地址,不少于5个字"}};
        for (String[] c : cases) {
            AppHost.type(form, R.id.et_name, c[0]);
            AppHost.type(form, R.id.et_phone, c[1]);
            AppHost.type(form, R.id.et_detail_address, c[2]);
            AppHost.click(form, R.id.tv_right);
            assertEquals(c[3], AppHost.toast());
        }
        // Name and phone stay from the last case; only the address grows, to 8 characters.
        AppHost.type(form, R.id.et_detail_address, "天府大道北段1号");
        AppHost.click(form, R.id.tv_right);
        AppHost.awaitToast("保存成功");
        assertTrue(form.isFinishing());

        Activity again = open(settings, R.id.rel_gift_address, RealGiftAddressActivity.class);
        AppHost.waitUntil("the stored address", 20000, () -> "更改".equals(AppHost.text(again, R.id.tv_right)));
        assertEquals("王五", AppHost.text(again, R.id.et_name));
        assertEquals("天府大道北段1号", AppHost.text(again, R.id.et_detail_address));
        assertEquals("四川 成都", AppHost.text(again, R.id.tv_province) + " " + AppHost.text(again, R.id.tv_city)); // no city picked

        AppHost.click(again, R.id.rel_location);
        ((com.lanterel.jianjiao.ui.widgets.wheelview.WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wheelView_first)).setCurrentItem(5);
        // Confirming the wheel pick sets both province and city.
        dialog(R.id.btn_sure);
        assertEquals("浙江省 杭州市", AppHost.text(again, R.id.tv_province) + " " + AppHost.text(again, R.id.tv_city));
        AppHost.type(again, R.id.et_detail_address, "西湖区文三路1号");
        AppHost.click(again, R.id.tv_right);
        AppHost.awaitToast("更改成功");
        Activity third = open(settings, R.id.rel_gift_address, RealGiftAddressActivity.class);
        // Waits on the address, which arrives from the backend after the form opens.
        AppHost.waitUntil("the changed address", 20000, () -> "西湖区文三路1号".equals(AppHost.text(third, R.id.et_detail_address)));
        assertEquals("杭州市", AppHost.text(third, R.id.tv_city));
    }

    @Test
    public void sendsFeedbackWithAPhoto() throws Exception {
        Activity settings = open(mine("13812000601", 2), R.id.ll_setting, SettingHomeActivity.class);
        Activity feedback = open(settings, R.id.rel_feedback, FeedbackActivity.class);
        assertEquals("意见反馈", AppHost.text(feedback, R.id.tv_title));
        AppHost.click(feedback, R.id.tv_right);
        assertEquals("问题以及意见反馈不能为空", AppHost.toast());
        AppHost.type(feedback, R.id.et_content, "附近的人列表刷新太慢");
        AppHost.type(feedback, R.id.et_phone2, "1381200");
        AppHost.click(feedback, R.id.tv_right);
        // A 7-digit phone is rejected even with the content filled in.
        assertEquals("请输入正确的手机号", AppHost.toast());

        ViewGroup images = feedback.findViewById(R.id.ll_image_group);
        // The first tile of the image group opens the photo source dialog.
        AppHost.shown(images.getChildAt(0)).performClick();
        dialog(R.id.tv_first); // 从相册选
        // The returned intent is the pick the app started, so its action can be checked.
        Intent pick = answer(feedback, photo("feedback", 0));
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals(2, ((ViewGroup) images.getChildAt(0)).getChildCount()); // the photo and the add tile

        AppHost.type(feedback, R.id.et_phone2, "13812000601");
        // Counted first so the new report can be told from older ones.
        int before = AppHost.backend().reports().size();
        AppHost.click(feedback, R.id.tv_right);
        AppHost.awaitToast("提交成功");
        List<String> reports = AppHost.backend().reports();
        String sent = reports.get(reports.size() - 1);
        assertEquals(before + 1, reports.size());
        // The report must hold the typed content and phone and a path under /jj/temp/ for the
        // photo.
        assertTrue(sent, sent.contains("\"SourceType\":4") && sent.contains("\"Phone\":\"13812000601\"")
                && sent.contains("附近的人列表刷新太慢") && sent.contains("/jj/temp/"));
    }
}
