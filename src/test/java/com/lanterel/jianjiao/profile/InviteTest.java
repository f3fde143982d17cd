/*
 * Covers three profile features: answering interview questions, inviting friends and redeeming a
 * friend's invite code. Each test drives the real screens on top of AppHost's backend and then
 * checks both the screens and the backend. Each test creates its own users with distinct phone
 * numbers, starts from the main tabs through Nav.home, and moves between screens with Nav.open and
 * Nav.back. Nav keeps its activity stack in static state, so the Nav.home call at the start of
 * each test is what closes the screens an earlier test left open.
 */
package com.lanterel.jianjiao.profile;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.LoudMic;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.profile.AnswerQuestionActivity;
import com.lanterel.jianjiao.ui.activity.profile.AnswerQuestionListActivity;
import com.lanterel.jianjiao.ui.activity.profile.ExchangeIntegralActivity;
import com.lanterel.jianjiao.ui.activity.profile.ExchangeSuccessActivity;
import com.lanterel.jianjiao.ui.activity.profile.InvitationFriendActivity;
import com.lanterel.jianjiao.ui.activity.profile.OtherAnswerQuestionListActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Interviews, inviting friends, redeeming an invite code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {EmptyFlipperShadow.class, LoudMic.class})
public class InviteTest {
    // Runs once before this class's tests; only the call itself matters, since its result is
    // dropped.
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    /** I answer an interview question (an empty answer is refused); my page then shows it. */
    @Test
    public void answerMyInterview() {
        String me = AppHost.backend().addUser("13811000081", "123456", "老周", 1, "北京市");
        Activity main = Nav.home("13811000081", 1);
        AppHost.click(main, R.id.rb_fuli);
        AppHost.click(main, R.id.iv_head);
        MineProfileActivity page = Nav.open(MineProfileActivity.class);
        // A fresh user has answered nothing, so the own page's interview label starts at zero.
        Nav.waitText(page, R.id.tv_interview, "尖叫专访 (0)");
        AppHost.click(page, R.id.ll_interview);
        Activity list = Nav.open(AnswerQuestionListActivity.class);
        TextView question = Nav.waitFor(list.getWindow().getDecorView(), "你最拿手的一道菜是什么？");
        // The answer button is found within the row of the question's text, because every row of
        // the list has a view with this id.
        AppHost.shown(Nav.inRow(question, R.id.btn_answer)).performClick();
        Activity answer = Nav.open(AnswerQuestionActivity.class);
        // Saving before typing must only raise the empty-answer toast; the answer screen stays
        // open for the next attempt.
        AppHost.click(answer, R.id.tv_right);
        assertEquals("回答内容不能为空", AppHost.toast());
        AppHost.type(answer, R.id.et_answer, "番茄炒蛋");
        AppHost.click(answer, R.id.tv_right);
        // After the valid save, Nav.back waits for the answer screen to finish; the list then
        // shows the answer, and the row's button turns into the change-answer label.
        Nav.back();
        Nav.waitFor(list.getWindow().getDecorView(), "番茄炒蛋");
        assertEquals("改答案", ((TextView) Nav.inRow(question, R.id.btn_answer)).getText().toString());
        // The list's right button closes it, and going back lets the own page reload its interview
        // count from zero to one.
        AppHost.click(list, R.id.tv_right);
        Nav.back();
        Nav.waitText(page, R.id.tv_interview, "尖叫专访 (1)");
        assertEquals("番茄炒蛋", AppHost.text(page, R.id.tv_answer));
        // The backend's user JSON is checked as raw text, so the key spelling and quoting must
        // match exactly.
        assertTrue(AppHost.backend().userInfo(me, "user,user_content").contains("\"Answer\":\"番茄炒蛋\""));
    }

    /** Her interviews from her page: answered ones read, an unanswered one she is asked to answer. */
    @Test
    public void readHerInterviews() {
        String her = OtherUserTest.her("13811000083", "静静");
        Activity main = Nav.home("13811000082", 1);
        Activity page = Nav.profileFromOnline(main, "静静");
        // Her page's label has two spaces before the count, unlike the own page's label; the
        // comparison is exact, so the spacing matters.
        Nav.waitText(page, R.id.tv_interview, "尖叫专访  (1)");
        AppHost.click(page, R.id.ll_interview);
        Activity list = Nav.open(OtherAnswerQuestionListActivity.class);
        Nav.waitFor(list.getWindow().getDecorView(), "去海边");
        TextView weekend = Nav.waitFor(list.getWindow().getDecorView(), "你理想中的周末是怎样度过的？");
        // Her weekend question is unanswered, so its row's button offers an invitation instead of
        // showing an answer.
        TextView invite = (TextView) Nav.inRow(weekend, R.id.btn_answer);
        assertEquals("邀请回答", invite.getText().toString());
        AppHost.shown(invite).performClick();
        AppHost.awaitToast("邀请已发送");
        // Reading her unread messages as her confirms that the invitation reached the backend, not
        // just the toast.
        String notices = AppHost.postAs(her, "V3/Message/UnreadMessages", "{}");
        assertTrue(notices, notices.contains("邀请你回答专访问题：你理想中的周末是怎样度过的？"));
    }

    /** My code, count and reward show; a share to WeChat ends on its success message. */
    @Test
    public void inviteFriends() {
        String me = AppHost.backend().addUser("13811000084", "123456", "阿邀", 1, "北京市");
        // The regex replaces the whole response with the digits of InviteCode; for example, a
        // response holding InviteCode "4711" becomes "4711". With no match, or a newline in the
        // response (which '.' does not cross), replaceAll returns the response unchanged and the
        // later waitText fails.
        String code = AppHost.postAs(me, "V3/Account/InviteInfo", "{}").replaceAll(".*\"InviteCode\":\"(\\d+)\".*", "$1");
        Activity main = Nav.home("13811000084", 1);
        AppHost.click(main, R.id.rb_fuli);
        AppHost.click(main, R.id.ll_invite);
        Activity invite = Nav.open(InvitationFriendActivity.class);
        Nav.waitText(invite, R.id.tv_invite_code, code);
        // A freshly created user has invited nobody yet.
        assertEquals("0", AppHost.text(invite, R.id.tv_invite_count));
        assertEquals("邀请好友下载尖叫APP并成功注册双方各获得20尖椒币", AppHost.text(invite, R.id.tv_tips));
        AppHost.click(invite, R.id.btn_invite);
        // The share button opens a dialog of targets; tapping one is expected to end on the
        // success toast.
        Nav.tapInDialog("微信好友");
        AppHost.awaitToast("分享成功");
    }

    /** An empty code is refused; a friend's code gives both of us coins, once. */
    @Test
    public void redeemInviteCode() {
        // The friend is created first so that their code exists before the new user redeems it.
        String friend = AppHost.backend().addUser("13811000086", "123456", "老友", 2, "北京市");
        String code = AppHost.postAs(friend, "V3/Account/InviteInfo", "{}").replaceAll(".*\"InviteCode\":\"(\\d+)\".*", "$1");
        String me = AppHost.backend().addUser("13811000085", "123456", "新人", 1, "北京市");
        // The balances are taken before the redemption, so the later checks test a gain of 20
        // each, not absolute amounts.
        int mine = AppHost.backend().coins(me), theirs = AppHost.backend().coins(friend);
        Activity main = Nav.home("13811000085", 1);
        AppHost.click(main, R.id.rb_fuli);
        AppHost.click(main, R.id.ll_invite);
        Activity invite = Nav.open(InvitationFriendActivity.class);
        // Waits until the invite code is shown, so the screen's info has loaded before the right
        // icon is tapped.
        AppHost.waitUntil("the invite info", 20000, () -> !AppHost.text(invite, R.id.tv_invite_code).isEmpty());
        AppHost.click(invite, R.id.iv_right);
        Activity exchange = Nav.open(ExchangeIntegralActivity.class);
        // Exchanging with the code field empty must be refused with a toast and must not open the
        // success screen.
        AppHost.click(exchange, R.id.btn_exchange);
        assertEquals("邀请码不能为空", AppHost.toast());
        AppHost.type(exchange, R.id.et_invite_code, code);
        AppHost.click(exchange, R.id.btn_exchange);
        // The success screen names the friend whose code was used and shows the 20 coins each side
        // receives.
        Activity done = Nav.open(ExchangeSuccessActivity.class);
        assertEquals("老友", AppHost.text(done, R.id.tv_name));
        assertEquals("20", AppHost.text(done, R.id.tv_invite_count));
        assertEquals(mine + 20, AppHost.backend().coins(me));
        assertEquals(theirs + 20, AppHost.backend().coins(friend));
        // Nav.back only pops activities that are finishing, and the invite screen is not finished
        // by the app, so it is finished here so that the second back reaches the main tabs.
        AppHost.click(done, R.id.btn_exchange);
        Nav.back();
        invite.finish();
        Nav.back();
        AppHost.click(main, R.id.ll_invite);
        Activity again = Nav.open(InvitationFriendActivity.class);
        AppHost.waitUntil("the invite info", 20000, () -> !AppHost.text(again, R.id.tv_invite_code).isEmpty());
        // Opening the invite screen a second time and tapping the right icon now yields the
        // already-redeemed toast instead of the exchange screen.
        AppHost.click(again, R.id.iv_right);
        assertEquals("你已经兑换过尖椒币了", AppHost.toast());
    }
}
