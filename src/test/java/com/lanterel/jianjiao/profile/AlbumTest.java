/*
 * Profile tests for the signed-in user's own page: changing the avatar, and adding, viewing and
 * deleting album items. ownPage creates a woman in 杭州市, signs her in, opens her page from the
 * rb_fuli tab and waits for her nick. Picks and videos are answered through Nav.answerPick.
 * Results are checked in the page texts and in the backend's stored files and user info JSON.
 */
package com.lanterel.jianjiao.profile;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.galdavo.smallvideorecord2.MediaRecorderActivity;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.LoudMic;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewAlbumActivity;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.ReceiveVideoActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The avatar and the album on my own profile page, uploaded through the OSS SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {EmptyFlipperShadow.class, LoudMic.class})
public class AlbumTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    // Creates the user (sex 2) and opens her own MineProfileActivity, returning only once tv_nick
    // shows the given nick.
    private static MineProfileActivity ownPage(String phone, String nick) {
        AppHost.backend().addUser(phone, "123456", nick, 2, "杭州市");
        Activity main = Nav.home(phone, 2);
        AppHost.click(main, R.id.rb_fuli);
        AppHost.click(main, R.id.iv_head);
        MineProfileActivity page = Nav.open(MineProfileActivity.class);
        Nav.waitText(page, R.id.tv_nick, nick);
        return page;
    }

    /** A picture from the gallery becomes the avatar (pending review); the big view shows it. */
    @Test
    public void changeAvatar() throws Exception {
        MineProfileActivity page = ownPage("13811000011", "小艾");
        String id = AppHost.backend().userIdByPhone("13811000011");
        AppHost.click(page, R.id.iv_head);
        Nav.tapInDialog("更换头像");
        Nav.tapInDialog("从相册选");
        Nav.answerPick(page, AppHost.picture("avatar", Color.BLUE));
        // The avatar URL only contains "/jj/user/" once the upload has finished and the head has
        // been replaced.
        AppHost.waitUntil("the new avatar", 20000, () -> UserTool.getVisibleHead().contains("/jj/user/"));
        String url = UserTool.getVisibleHead();
        // Cutting baseUrl's length off the front leaves the stored path. The check only works
        // because the URL starts with baseUrl.
        assertTrue(AppHost.backend().storedFiles().contains(url.substring(AppHost.backend().baseUrl().length())));
        assertTrue(AppHost.backend().userInfo(id, "user").contains("\"HeadImg\":\"" + url + "\""));
        AppHost.click(page, R.id.iv_head);
        Nav.tapInDialog("查看大图");
        PreviewNormalActivity big = Nav.open(PreviewNormalActivity.class);
        // The photo list extra is serialized to JSON, so the URL can be searched for whatever type
        // the list holds.
        assertTrue(new com.google.gson.Gson().toJson(big.getIntent().getSerializableExtra("extra_current_photolist")).contains(url));
    }

    /** Two photos and a short video go into the album; a photo is viewed and deleted. */
    @Test
    public void manageAlbum() throws Exception {
        MineProfileActivity page = ownPage("13811000012", "小贝");
        RecyclerView grid = page.findViewById(R.id.recyclerview);
        assertEquals("个人相册 (0)", AppHost.text(page, R.id.tv_album));
        // The add tile is the grid's last child; addItem reads it after an idle.
        AppHost.shown(addItem(grid)).performClick();
        Nav.tapInDialog("图片");
        Nav.tapInDialog("从相册选");
        Nav.answerPick(page, AppHost.picture("one", Color.GREEN), AppHost.picture("two", Color.YELLOW));
        // Two picked pictures must raise the album count from 0 to 2.
        Nav.waitText(page, R.id.tv_album, "个人相册 (2)");

        AppHost.shown(addItem(grid)).performClick();
        Nav.tapInDialog("小视频");
        MediaRecorderActivity camera = Nav.open(MediaRecorderActivity.class);
        Nav.answerPick(camera, Nav.video("clip.mp4"));
        // After recording, the app opens ReceiveVideoActivity; going back from it returns to the
        // profile page with the clip added.
        Nav.open(ReceiveVideoActivity.class);
        Nav.back();
        Nav.waitText(page, R.id.tv_album, "个人相册 (3)");
        String id = AppHost.backend().userIdByPhone("13811000012");
        String before = AppHost.backend().userInfo(id, "user,user_content");
        // After the clip is added, the backend's user content holds an entry with Type 2.
        assertTrue(before, before.contains("\"Type\":2"));

        // Child 1 is the second album item, so the preview opens at "2/3".
        AppHost.shown(grid.getChildAt(1).findViewById(R.id.imageView)).performClick();
        PreviewAlbumActivity preview = Nav.open(PreviewAlbumActivity.class);
        assertEquals("2/3", AppHost.text(preview, R.id.tv_count));
        AppHost.click(preview, R.id.tv_right);
        AppHost.awaitToast("删除成功");
        assertEquals("1/2", AppHost.text(preview, R.id.tv_count));
        String after = AppHost.backend().userInfo(id, "user,user_content");
        // The backend confirms the deletion: its album count is back to 2.
        assertTrue(after, after.contains("\"Albums\":{\"Count\":2"));
    }

    private static android.view.View addItem(RecyclerView grid) {
        // Idling first lets the grid lay out its latest items, so the last child is the current
        // add tile.
        AppHost.idle();
        return grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.imageView);
    }
}
