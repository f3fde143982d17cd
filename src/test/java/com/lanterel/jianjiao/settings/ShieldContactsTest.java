/*
 * Checks the privacy switch that hides the user from people whose numbers are in their phone
 * contacts. It also checks that switching it on needs the contacts permission. PhoneBook is
 * registered as the contacts provider, so the app's contact upload reads fixed numbers from it.
 * The first test switches the switch on, signs in as one of those contacts to check they no longer
 * see the user, then signs back in and switches it off. The second test denies READ_CONTACTS and
 * answers the system's permission request with a refusal.
 */
package com.lanterel.jianjiao.settings;

import static com.lanterel.jianjiao.settings.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ToggleButton;

import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.profile.SettingHomeActivity;
import com.lanterel.jianjiao.ui.activity.profile.ShieldAddressBookActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Hide me from the people in my phone contacts; the contacts come from the phone's contacts provider. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShieldContactsTest {
    /** The phone's contacts as the contacts provider holds them (phone numbers, as the phone book writes them). */
    public static class PhoneBook extends ContentProvider {
        /**
         * The first number carries spaces. The test later signs in as 13812000402 and expects that
         * user to be hidden from, so this spaced form has to count as that account.
         */
        static final String[] NUMBERS = {"138 1200 0402", "13912345678", "010-12345"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With no projection given, the cursor has a single phone-number column.
            String[] columns = projection != null ? projection : new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only URIs under the phone data URI get rows. Every other query gets an empty cursor
            // with the same columns.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString()))
                for (String number : NUMBERS) {
                    Object[] row = new Object[columns.length];
                    // The number always goes into the first column and the rest stay null, so the
                    // number is only read correctly when it is requested first.
                    row[0] = number;
                    cursor.addRow(row);
                }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    @Test
    public void shieldingHidesMeFromMyContactsAndCanBeUndone() {
        // Registers PhoneBook under the contacts authority, so the app's contact queries reach it
        // instead of the system provider.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        AppHost.user("13812000401", "藏起来", 2, "北京市");
        // This user is not in PhoneBook and stays visible. Seeing them in the list proves it has
        // loaded before the hidden user is checked as absent.
        AppHost.backend().addUser("13812000404", "123456", "不在通讯录", 2, "北京市");
        Activity main = mine("13812000401", 2);
        Activity settings = open(main, R.id.ll_setting, SettingHomeActivity.class);
        Activity privacy = open(settings, R.id.rel_private, ShieldAddressBookActivity.class);
        ToggleButton toggle = privacy.findViewById(R.id.tg_shield_address_book);
        // The state request must have been made before the toggle is read. Otherwise the unchecked
        // state could just be the layout default.
        requested("V3/Contact/GetContactsState", 1);
        assertFalse(toggle.isChecked());

        AppHost.shown(toggle).performClick();
        dialog(R.id.tv_first); // 确认
        AppHost.awaitToast("屏蔽通讯录好友成功");
        assertTrue(toggle.isChecked());
        assertEquals(View.GONE, privacy.findViewById(R.id.tv_tips).getVisibility());
        // The contacts are uploaded after the shield is confirmed. The test waits for that before
        // switching users.
        requested("V3/Contact/UploadContacts", 1);

        // the contact 13812000402 no longer finds me among the users online
        Activity other = again("13812000402", 1);
        View online = other.findViewById(R.id.recyclerview);
        AppHost.waitUntil("the online users", 20000, () -> AppHost.withText(online, "不在通讯录") != null);
        assertNull(AppHost.withText(online, "藏起来"));

        // Signs back in as the shielded user and opens the privacy screen again from the mine tab.
        privacy = open(open(mineTab(again("13812000401", 2)), R.id.ll_setting, SettingHomeActivity.class), R.id.rel_private, ShieldAddressBookActivity.class);
        ToggleButton shown = privacy.findViewById(R.id.tg_shield_address_book);
        // The toggle shows the stored state only after GetContactsState answers.
        AppHost.waitUntil("the state", 20000, shown::isChecked);
        AppHost.shown(shown).performClick();
        dialog(R.id.tv_first); // 确认
        AppHost.awaitToast("取消屏蔽通讯录好友成功");
        assertFalse(shown.isChecked());
    }

    @Test
    public void shieldingNeedsTheContactsPermission() {
        Activity main = mine("13812000403", 1);
        // The permission is denied before the screen opens, so the app sees it as missing when the
        // switch is confirmed.
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        Activity privacy = open(open(main, R.id.ll_setting, SettingHomeActivity.class), R.id.rel_private, ShieldAddressBookActivity.class);
        requested("V3/Contact/GetContactsState", 1);
        AppHost.shown(privacy.findViewById(R.id.tg_shield_address_book)).performClick();
        dialog(R.id.tv_first);
        // the system asks the user, who refuses
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(privacy).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric only records the permission request, so the refusal is delivered by calling
        // the result method directly with the recorded request code.
        privacy.onRequestPermissionsResult(shadowOf(privacy).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请到设置-权限管理中打开读取通讯录权限", AppHost.toast());
    }
}
