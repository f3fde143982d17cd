/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), the sign-in and share service of one social
 * network. No client app or service is reached: each call answers through the listener, on the main thread,
 * as the platform does once the user confirms in its app. showUser signs in this device's account on the
 * platform (its PlatformDb then holds a user id made from the platform's name and the device's ANDROID_ID,
 * or its Build.FINGERPRINT where it has none, as under Robolectric) and share completes. Whether the client
 * app is installed is the app's own check.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final Context context;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.context = context.getApplicationContext();
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** True while an account is signed in. */
    public boolean isValid() {
        return db.getUserId() != null;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Signs the account out. */
    public void removeAccount() {
        db.userId = null;
    }

    /** Chooses between the client's single sign-on and a web page; both end the same here. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in this device's account on the platform; the profile fields the platform would add are not known. */
    public void showUser(String account) {
        // ShareSDK asks the user to authorize in the client or a web page and fetches the profile;
        // this stub only derives a stable id from the device, with no token.
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null) {
            device = Build.FINGERPRINT;
        }
        db.userId = UUID.nameUUIDFromBytes((name + ":" + device).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        complete(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        // Nothing is sent here, whereas ShareSDK hands the params to the platform's client or web
        // API.
        complete(ACTION_SHARE);
    }

    private void complete(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always an empty map here, where ShareSDK passes the fetched profile fields for a
                // user-info completion.
                l.onComplete(Platform.this, action, new HashMap<String, Object>());
            }
        });
    }

    /** What to share; plain fields, as the app logs it with Gson. */
    public static class ShareParams {
        private String text;
        private String imageUrl;
        private String title;
        private String titleUrl;
        private String site;
        private String siteUrl;
        private String url;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
