/*
 * Share payload parsed by initShare: the share dialog's data and the right-slot label.
 */
package com.lanterel.jianjiao.ui.activity.webview;

import com.lanterel.jianjiao.business.share.ShareDomain;

import java.io.Serializable;

public class WebJsShareDomain  implements Serializable {

    private static final long serialVersionUID = 1L;

    public ShareDomain Share;

    public String Title;

}
