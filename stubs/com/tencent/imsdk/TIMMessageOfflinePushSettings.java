/* Stand-in for the Tencent IM SDK, written for this project: a small in-memory, in-process replacement. */
package com.tencent.imsdk;

/** Per-message offline push text; travels with the message and its delivered copy. */
public class TIMMessageOfflinePushSettings {
    boolean enabled;
    String descr;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
}
