/*
 * Share content plus target bit flags, one bit per target. SHARETYPE_ALL (0x7C) combines the five
 * external platforms, and SHARETYPE_ALL_AND_WISH (0x7E) adds the FOLLOW bit 0x02.
 */
package com.lanterel.jianjiao.business.share;

import java.io.Serializable;

public class ShareDomain extends ShareBaseDomain implements Serializable {

	public static final int SHARETYPE_WX = 0x0004;
	public static final int SHARETYPE_PYQ = 0x0008;
	public static final int SHARETYPE_QQ = 0x0010;
	public static final int SHARETYPE_QZONE = 0x0020;
	public static final int SHARETYPE_SINA = 0x0040;
	public static final int SHARETYPE_FOLLOW = 0x0002;
	public static final int SHARETYPE_ALL = 0x007C;

	public boolean center;
	public String OrderId; // 订单id
	public static final int SHARETYPE_ALL_AND_WISH = 0x007E;

	private static final long serialVersionUID = 1L;

}
