/*
 * Exercises the dynamics square: filtering the feed, praising and commenting, publishing and
 * deleting a text post with a place, topic pages and their sorting, one user's list, paging, and
 * whispered replies on an anonymous post. Each test first creates data on the backend as other
 * users with Ui.other, Ui.publish or AppHost.post. It then logs its own phone in through feed,
 * checks what the screens show, and often re-reads the backend to confirm what was stored. feed
 * and publishMenu are public so that other test classes reuse them, and freshBus clears event-bus
 * subscribers before every test.
 */
package com.lanterel.jianjiao.dynamic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.home.TopicDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.dynamic.DynamicDefineActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.AddressChooseActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.UserDynamicActivity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DynamicsTest {
    /** The device is at Tian'anmen (the location stand-in's setting) from the app's start. */
    @BeforeClass
    public static void host() {
        AppHost.backend();
        // System properties last for the whole JVM, so later test classes run in the same JVM see
        // these coordinates too.
        System.setProperty("jianjiao.location.lat", "39.915119");
        System.setProperty("jianjiao.location.lng", "116.403963");
    }

    @Rule
    public final TestRule screens = Ui.screens();

    /** Opens the square's dynamics page from the main tabs. */
    public static Activity feed(String phone) {
        // Returns the main tabs activity itself, not a separate page, so callers look for feed
        // rows inside main.
        Activity main = AppHost.mainTabs(phone, 1);
        AppHost.click(main, R.id.rb_second);
        AppHost.click(main, R.id.tv_dynamic);
        return main;
    }

    /** Opens the main tabs' floating publish menu and taps one of its buttons (text, camera, album, video). */
    public static <T extends Activity> T publishMenu(Activity main, int button, Class<T> next) {
        AppHost.click(main, R.id.iv_edit);
        // The button is looked up inside fl_dynamic, the menu opened by iv_edit; the menu must be
        // open before the lookup.
        Ui.click(main.findViewById(R.id.fl_dynamic).findViewById(button));
        return AppHost.next(next);
    }

    /** A new start of the app: no subscribers left on the event bus by earlier tests' screens. */
    @org.junit.Before
    public void freshBus() {
        AppHost.freshEventBus();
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
        // Waits until the male poster's post is gone and only then checks that the female poster's
        // post is still shown; Ui.text returns null for text that is not shown.
        AppHost.waitUntil("the women's feed", 20000, () -> Ui.text(main, "D1男士的动态") == null);
        assertNotNull(Ui.text(main, "D1女士的动态"));
    }

    @Test
    public void praisesCommentsRepliesAndDeletesAComment() {
        String other = Ui.other("13809000103", "D4小兰", 2);
        String id = Ui.publish(other, "D4今天去爬山了", null);
        // The poster comments on her own post, so the viewer's detail screen has a comment to
        // reply to.
        AppHost.post(other, "V3/UserDynamic/CommentDynamic", "{\"UserDynamicId\":\"" + id + "\",\"Comment\":\"D5有人一起吗\"}");
        Activity main = feed("13809000002");
        View row = Ui.row(Ui.await(main, "D4今天去爬山了"));
        Ui.click(row.findViewById(R.id.iv_praise));
        AppHost.awaitToast("尖叫了一下。");
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_praise_count)).getText().toString());
        // The second praise is rejected with a toast, and the count stays at 1, as the detail
        // screen then confirms.
        Ui.click(Ui.row(Ui.text(main, "D4今天去爬山了")).findViewById(R.id.iv_praise));
        assertEquals("你已为这条动态尖叫过！", AppHost.toast());

        Ui.click(Ui.row(Ui.text(main, "D4今天去爬山了")));
        DynamicDefineActivity detail = AppHost.next(DynamicDefineActivity.class);
        Ui.await(detail, "D5有人一起吗");
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_praise_count)).getText().toString());
        AppHost.click(detail, R.id.ll_send);
        assertEquals("评论不能为空！", AppHost.toast());

        Ui.click(Ui.row(Ui.text(detail, "D5有人一起吗")));
        // Tapping a comment switches the input to reply mode, with a hint naming that comment's
        // author.
        assertEquals("回复 D4小兰", ((EditText) detail.findViewById(R.id.ed_comment)).getHint().toString());
        AppHost.type(detail, R.id.ed_comment, "D5我也去");
        AppHost.click(detail, R.id.ll_send);
        Ui.await(detail, "D5我也去");
        AppHost.type(detail, R.id.ed_comment, "D5风景真好");
        AppHost.click(detail, R.id.ll_send);
        Ui.await(detail, "D5风景真好");
        String held = AppHost.post(other, "V3/UserDynamic/DynamicDetail", "{\"UserDynamicId\":\"" + id + "\"}");
        // The server copy must show the praise, a reply whose Id begins with "c", and the reply
        // text.
        assertTrue(held, held.contains("\"PraiseCount\":1") && held.contains("\"ReplyComment\":[{\"Id\":\"c") && held.contains("D5我也去"));

        // Deleting a comment must remove it both from the screen and from the server's detail.
        Ui.click(Ui.row(Ui.text(detail, "D5风景真好")));
        Ui.dialogOption("删除评论");
        AppHost.awaitToast("删除成功！");
        assertNull(Ui.text(detail, "D5风景真好"));
        assertFalse(AppHost.post(other, "V3/UserDynamic/DynamicDetail", "{\"UserDynamicId\":\"" + id + "\"}").contains("D5风景真好"));
    }

    @Test
    public void publishesATextDynamicWithPlaceAndEmojiAndDeletesIt() {
        Activity main = feed("13809000003");
        PublicDynamicActivity publish = publishMenu(main, R.id.iv_text, PublicDynamicActivity.class);
        AppHost.click(publish, R.id.tv_right);
        AppHost.awaitToast("内容不能为空");
        Ui.pause(1000);
        AppHost.type(publish, R.id.et_content, "D2第一条动态");
        // The counter counts characters against a 200 limit: "D2第一条动态" is 7 characters, giving
        // "7/200".
        assertEquals("7/200", ((TextView) publish.findViewById(R.id.tv_content_count)).getText().toString());
        AppHost.click(publish, R.id.iv_emotion);
        // The first visible emoji cell inserts "[微笑]" at the end of the text.
        Ui.click(Ui.shown(publish.findViewById(R.id.ll_emotion), R.id.imageView));
        assertEquals("D2第一条动态[微笑]", ((EditText) publish.findViewById(R.id.et_content)).getText().toString());
        // The place is filled in from the coordinates set in host; the test waits for it before
        // opening the chooser.
        Ui.await(publish, "北京市东城区东长安街");
        AppHost.click(publish, R.id.tv_address_name);
        AddressChooseActivity places = AppHost.next(AddressChooseActivity.class);
        ListView list = places.findViewById(R.id.listView);
        Ui.await(places, "王府井百货大楼");
        // Only laid-out rows are children, so the adapter position is the first visible position
        // plus the child index.
        for (int i = 0; i < list.getChildCount(); i++)
            if (Ui.text(list.getChildAt(i), "王府井百货大楼") != null) AppHost.tapItem(list, list.getFirstVisiblePosition() + i);
        assertEquals("王府井百货大楼", ((TextView) publish.findViewById(R.id.tv_address_name)).getText().toString());
        Ui.pause(1000);
        AppHost.click(publish, R.id.tv_right);
        AppHost.awaitToast("发布成功");
        assertTrue(publish.isFinishing());

        Ui.click(Ui.row(Ui.await(main, "D2第一条动态")));
        DynamicDefineActivity detail = AppHost.next(DynamicDefineActivity.class);
        Ui.await(detail, "王府井百货大楼");
        AppHost.click(detail, R.id.iv_right);
        Ui.dialogOption("删除动态");
        AppHost.awaitToast("删除成功！");
        assertTrue(detail.isFinishing());
        AppHost.waitUntil("the feed without it", 20000, () -> Ui.text(main, "D2第一条动态") == null);
        // The null token fetches the list as no user; the deleted post must be gone from the
        // server too.
        String mine = AppHost.post(null, "V3/UserDynamic/DynamicList", "{\"PageIndex\":1,\"UserInfoId\":\"" + AppHost.backend().userIdByPhone("13809000003") + "\"}");
        assertFalse(mine, mine.contains("D2第一条动态"));
    }

    /** True when the first text is shown above the second. */
    static boolean above(Activity activity, String first, String second) {
        // Both texts are awaited before their positions are read, so this waits for them to appear
        // rather than failing; equal heights count as not above.
        int[] a = new int[2], b = new int[2];
        Ui.await(activity, first).getLocationOnScreen(a);
        Ui.await(activity, second).getLocationOnScreen(b);
        return a[1] < b[1];
    }

    @Test
    public void browsesATopicAndPostsIntoItAnonymously() {
        String other = Ui.other("13809000104", "D7阿明", 1);
        String hot = Ui.publish(other, "D7推荐一家面馆", "tp2");
        Ui.publish(other, "D7楼下的火锅店", "tp2");
        // One praise makes the older post the more praised: by default the newer post is above it,
        // and after ll_hot the order must be reversed.
        AppHost.post(Ui.other("13809000105", "D7阿亮", 1), "V3/UserDynamic/PraiseDynamic", "{\"UserDynamicId\":\"" + hot + "\"}");
        Activity main = feed("13809000004");
        Ui.click(Ui.row(Ui.await(main, "D7推荐一家面馆")).findViewById(R.id.tv_title));
        TopicDetailActivity topic = AppHost.next(TopicDetailActivity.class);
        Ui.await(topic, "推荐一家你最爱的小店。");
        assertTrue(above(topic, "D7楼下的火锅店", "D7推荐一家面馆"));
        AppHost.click(topic, R.id.ll_hot);
        assertTrue(above(topic, "D7推荐一家面馆", "D7楼下的火锅店"));

        AppHost.click(topic, R.id.ll_bottom);
        PublicDynamicActivity publish = AppHost.next(PublicDynamicActivity.class);
        assertTrue(publish.findViewById(R.id.rel_anonymous).isShown());
        // The anonymous switch is shown only on this topic publish screen; turning it on must make
        // the server list mark the post IsAnonymous with "匿名用户".
        AppHost.click(publish, R.id.tg_shield_address_book);
        AppHost.type(publish, R.id.et_content, "D7我最爱吃小面");
        AppHost.click(publish, R.id.tv_right);
        AppHost.awaitToast("发布成功");
        // The new post must appear at the top of the still-open topic page with no manual refresh.
        assertTrue(above(topic, "D7我最爱吃小面", "D7楼下的火锅店"));
        String list = AppHost.post(other, "V3/UserDynamic/TopicDynamics", "{\"UserTopicId\":\"tp2\",\"Sort\":\"time\"}");
        assertTrue(list, list.contains("D7我最爱吃小面") && list.contains("\"IsAnonymous\":true") && list.contains("匿名用户"));
    }

    @Test
    public void seesOneUsersDynamics() {
        String other = Ui.other("13809000106", "D8小雪", 2);
        Ui.publish(other, "D8第一次来北京", null);
        Ui.publish(other, "D8故宫好大", null);
        // An anonymous post by the same user, and a post by a different user, must both be left
        // out of her own dynamics list.
        AppHost.post(other, "V3/UserDynamic/PublishDynamic", "{\"Content\":{\"Type\":\"text\",\"Text\":\"D8悄悄说\"},\"TopicId\":\"tp4\",\"IsAnonymous\":true}");
        Ui.publish(Ui.other("13809000107", "D8路人", 1), "D8路人的动态", null);
        Activity main = feed("13809000005");
        Ui.click(Ui.row(Ui.await(main, "D8故宫好大")).findViewById(R.id.iv_avatar));
        // Tapping the avatar opens ProfileTransparentActivity first and then the profile, so both
        // are awaited in this order.
        AppHost.next(ProfileTransparentActivity.class);
        OtherProfileActivity profile = AppHost.next(OtherProfileActivity.class);
        Ui.await(profile, "D8小雪");
        assertEquals("D8故宫好大", AppHost.text(profile, R.id.tv_dynamic_content)); // her newest, text only
        AppHost.click(profile, R.id.ll_dynamicline);
        UserDynamicActivity list = AppHost.next(UserDynamicActivity.class);
        Ui.await(list, "D8第一次来北京");
        assertNotNull(Ui.text(list, "D8故宫好大"));
        assertNull(Ui.text(list, "D8路人的动态"));
        assertNull(Ui.text(list, "D8悄悄说"));
    }

    @Test
    public void loadsTheNextPageAfterReadingTheFirstAWhile() {
        String other = Ui.other("13809000111", "D9阿飞", 1);
        // Eleven posts, numbered 0 to 10; the newest, "D9第10条", marks that the first page has
        // loaded.
        for (int i = 0; i < 11; i++) Ui.publish(other, "D9第" + i + "条", null);
        Activity main = feed("13809000020");
        ListView list = (ListView) Ui.row(Ui.await(main, "D9第10条")).getParent();
        Ui.pause(3000); // the user reads the first page a while
        int before = list.getAdapter().getCount();
        list.fling(20000); // then flings to the bottom, the next page loads
        // Loading must come from the fling after the pause: the adapter count must grow beyond
        // what the first page held.
        AppHost.waitUntil("the next page", 20000, () -> list.getAdapter().getCount() > before);
    }

    @Test
    public void opensItsAnonymousDynamicWithAWhisperedReplyToItsPoster() {
        String me = AppHost.user("13809000021", "用户0021", 1, "北京市"); // as signIn names the tester
        String id = Ui.id(AppHost.postAs(me, "V3/UserDynamic/PublishDynamic",
                "{\"Content\":{\"Type\":\"text\",\"Text\":\"D10有人在吗\"},\"TopicId\":\"tp4\",\"IsAnonymous\":true}"));
        // Ui.id takes the comment's id, so the other user's private reply (IsPublic false) can
        // point to it as its parent.
        String mine = Ui.id(AppHost.postAs(me, "V3/UserDynamic/CommentDynamic", "{\"UserDynamicId\":\"" + id + "\",\"Comment\":\"D10自己顶一下\"}"));
        AppHost.post(Ui.other("13809000112", "D10阿南", 1), "V3/UserDynamic/CommentDynamic",
                "{\"UserDynamicId\":\"" + id + "\",\"Comment\":\"D10我在\",\"ParentCommentId\":\"" + mine + "\",\"IsPublic\":false}");
        Activity main = feed("13809000021");
        Ui.click(Ui.row(Ui.await(main, "D10有人在吗")));
        DynamicDefineActivity detail = AppHost.next(DynamicDefineActivity.class);
        Ui.await(detail, "D10我在");
        // The viewer owns the anonymous post, so the reply must show with both the anonymous and
        // the whisper markers.
        assertNotNull(Ui.text(detail, "(匿名)(悄悄话)"));
    }
}
