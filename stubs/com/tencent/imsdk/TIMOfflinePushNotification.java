/* Stand-in for the Tencent IM SDK, written for this project: a small in-memory, in-process replacement. */
package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** An offline push shown as a status-bar notification (plain fields: it is Gson-serialised). */
public class TIMOfflinePushNotification {
    private String title;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void doNotify(Context context, int smallIcon) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(1, new Notification.Builder(context).setSmallIcon(smallIcon)
                .setContentTitle(title).setContentText(content).setAutoCancel(true).build());
    }
}
