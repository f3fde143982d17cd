/*
 * Walks users through the identity, car and career authentication screens reached from the mine
 * tab, with photos picked from the gallery. It then changes the audit state on the backend and
 * waits for the tab and screens to show it. The statically imported Screens helpers (mine, open,
 * follow, dialog, answer, mineTab, tapText) move between screens, and AppHost reads texts and
 * toasts. Each test signs in its own phone number, so its certification state starts empty.
 */
package com.lanterel.jianjiao.auth;

import static com.lanterel.jianjiao.settings.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.AuthenticationActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.CarAuthenticateActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.CarAuthenticateTipsActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.CareerAuthenticateActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.ProfessionAuthenticateActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.ProfessionAuthenticateSubmitActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.ProfessionAuthenticateTipsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** Identity, car and career authentication: photos from the gallery, submitted for the audit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CertificationTest {
    @BeforeClass
    public static void host() {
        // Starts the backend once for the class; each test then fetches it or signs in through it.
        AppHost.backend();
    }

    /** Taps a photo slot and picks a gallery photo through the app's "from the album" choice. */
    static void pick(Activity activity, int slot, String photo) throws Exception {
        // Order matters: the slot opens the choice dialog, its tv_first button chooses the album,
        // and only then is there a started request for answer to return photo(photo, 0) to.
        AppHost.click(activity, slot);
        dialog(R.id.tv_first);
        answer(activity, photo(photo, 0));
    }

    @Test
    public void submitsTheIdentityCardAfterTheChecks() throws Exception {
        Backend backend = AppHost.backend();
        Activity main = mine("13812000821", 1);
        assertEquals("身份未认证", AppHost.text(main, R.id.tv_identy));
        Activity form = open(main, R.id.ll_identy, AuthenticationActivity.class);
        // The form asks the server for the stored state once when it opens.
        requested("V3/Certification/GetVerifyCert", 1);
        // Each row fails one check in turn: empty name, non-Chinese name, empty number, a 14-digit
        // number, and finally, with a valid 18-digit number, the missing front photo. The toast
        // names the first unmet condition.
        String[][] cases = {{"", "", "名字不能为空"}, {"Wang Wu", "", "请输入中文"}, {"王五", "", "身份证号码不能为空"},
                {"王五", "11010119900101", "身份证号码输入错误"}, {"王五", "110101199001011234", "请上传身份证正面"}};
        for (String[] c : cases) {
            AppHost.type(form, R.id.et_name, c[0]);
            AppHost.type(form, R.id.et_number, c[1]);
            AppHost.click(form, R.id.btn_submit);
            assertEquals(c[2], AppHost.toast());
        }
        // After the front photo, the next missing item is the reverse side.
        pick(form, R.id.iv_front, "card_front");
        AppHost.click(form, R.id.btn_submit);
        assertEquals("请上传身份证反面", AppHost.toast());
        pick(form, R.id.iv_reverse, "card_back");
        AppHost.click(form, R.id.btn_submit);
        dialog(R.id.tv_first); // 是否确认提交身份认证信息? 是
        AppHost.awaitToast("提交成功");
        assertEquals(View.VISIBLE, form.findViewById(R.id.rel_submit_success).getVisibility());

        // Reopening from the refreshed mine tab shows the submitted name and number, with the name
        // field locked.
        Activity again = open(mineTab(main), R.id.ll_identy, AuthenticationActivity.class);
        AppHost.waitUntil("the stored card", 20000, () -> "王五".equals(AppHost.text(again, R.id.et_name)));
        assertEquals("110101199001011234", AppHost.text(again, R.id.et_number));
        assertFalse(again.findViewById(R.id.et_name).isEnabled());
        assertEquals(View.VISIBLE, again.findViewById(R.id.rel_submit_success).getVisibility());

        // The backend audit updates the verify record; refreshing the tab must then show 身份已认证.
        backend.audit(backend.userIdByPhone("13812000821"), "verify", 3);
        mineTab(main);
        AppHost.waitUntil("the passed identity", 20000, () -> "身份已认证".equals(AppHost.text(main, R.id.tv_identy)));
        // Pending work is drained first, so a null next activity can only come from the tap below.
        AppHost.drain();
        AppHost.click(main, R.id.ll_identy); // nothing left to do once passed
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void submitsACarPhotoForTheAudit() throws Exception {
        Backend backend = AppHost.backend();
        Activity main = mine("13812000831", 1);
        assertEquals("车辆未认证", AppHost.text(main, R.id.tv_car));
        Activity tips = open(main, R.id.ll_car, CarAuthenticateTipsActivity.class);
        Activity form = open(tips, R.id.btn_apply, CarAuthenticateActivity.class);
        requested("V3/Certification/GetCarCert", 1);
        AppHost.waitUntil("the form", 20000, () -> form.findViewById(R.id.btn_apply).isShown()); // once the state has loaded
        AppHost.click(form, R.id.btn_apply);
        // Without a photo, the car form refuses with a toast.
        assertEquals("请添加车辆信息", AppHost.toast());
        pick(form, R.id.iv_photo, "car");
        AppHost.click(form, R.id.btn_apply);
        dialog(R.id.tv_first); // 是否确认提交车辆认证信息？ 是
        AppHost.waitUntil("the submitted car", 20000, () -> form.findViewById(R.id.rel_submit_success).getVisibility() == View.VISIBLE);

        backend.audit(backend.userIdByPhone("13812000831"), "car", 3);
        mineTab(main);
        AppHost.waitUntil("the passed car", 20000, () -> "车辆已认证".equals(AppHost.text(main, R.id.tv_car)));
        Activity status = open(main, R.id.ll_car, CarAuthenticateActivity.class);
        AppHost.waitUntil("the audit result", 20000, () -> status.findViewById(R.id.rel_success).getVisibility() == View.VISIBLE);
    }

    @Test
    public void submitsACareerWithItsCertificate() throws Exception {
        Activity main = mine("13812000841", 2);
        assertEquals("职业未认证", AppHost.text(main, R.id.tv_career));
        Activity tips = open(main, R.id.ll_career, ProfessionAuthenticateTipsActivity.class);
        Activity careers = open(tips, R.id.btn_apply, ProfessionAuthenticateActivity.class);
        View grid = careers.findViewById(R.id.recyclerview);
        // The grid fills from the server, so the wait is on the text 医疗 appearing rather than on a
        // count.
        AppHost.waitUntil("the careers", 20000, () -> AppHost.withText(grid, "医疗") != null);
        tapText(grid, "医疗");
        Activity form = follow(ProfessionAuthenticateSubmitActivity.class);
        View jobs = form.findViewById(R.id.recyclerview);
        AppHost.waitUntil("the jobs", 20000, () -> AppHost.withText(jobs, "护士") != null);
        tapText(jobs, "护士");
        AppHost.click(form, R.id.btn_apply);
        // A chosen job alone is not enough; a picture is also required.
        assertEquals("请添加图片", AppHost.toast());
        pick(form, R.id.iv_profession, "nurse");
        AppHost.click(form, R.id.btn_apply);
        AppHost.awaitToast("提交成功");
        // Submitting also finishes the career picker left underneath the form.
        AppHost.waitUntil("the closed picker", 20000, careers::isFinishing);

        mineTab(main);
        // Until the audit, the tab shows 职业认证中.
        AppHost.waitUntil("the career in audit", 20000, () -> "职业认证中".equals(AppHost.text(main, R.id.tv_career)));
        Activity status = open(main, R.id.ll_career, CareerAuthenticateActivity.class);
        AppHost.waitUntil("the audit state", 20000, () -> status.findViewById(R.id.rel_submit_success).getVisibility() == View.VISIBLE);
        String me = AppHost.backend().userIdByPhone("13812000841");
        // The server stored the chosen job name 护士.
        assertTrue(post(me, "V3/Certification/GetCareerCert", "{}").toString().contains("\"Career\":\"护士\""));
    }

    @Test
    public void anotherCareerIsTypedInLettersOrChinese() throws Exception {
        Activity careers = open(open(mine("13812000842", 2), R.id.ll_career, ProfessionAuthenticateTipsActivity.class),
                R.id.btn_apply, ProfessionAuthenticateActivity.class);
        View grid = careers.findViewById(R.id.recyclerview);
        AppHost.waitUntil("the careers", 20000, () -> AppHost.withText(grid, "其他职业") != null);
        tapText(grid, "其他职业");
        Activity form = follow(ProfessionAuthenticateSubmitActivity.class);
        assertEquals(View.VISIBLE, form.findViewById(R.id.et_career).getVisibility());
        // Checked in order: empty is refused, digits and a hyphen are refused, and letters mixed
        // with Chinese pass, so the next missing item, the picture, is reported.
        String[][] cases = {{"", "请填写职业类型"}, {"IT-1", "职业类型只包含字母与汉字"}, {"Designer设计师", "请添加图片"}};
        for (String[] c : cases) {
            AppHost.type(form, R.id.et_career, c[0]);
            AppHost.click(form, R.id.btn_apply);
            assertEquals(c[1], AppHost.toast());
        }
    }
}
