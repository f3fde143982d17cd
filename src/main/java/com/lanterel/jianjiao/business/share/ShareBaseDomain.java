/*
 * Serializable holder of the content to share: an id with its type, a bit set of share targets,
 * and a title, description, image URL and link.
 */
package com.lanterel.jianjiao.business.share;

import java.io.Serializable;

public class ShareBaseDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String shareInfoId;// id
	public int idType;
	public int ShareType;// 分享的类型
	public String ShareTitle;// 分享标题
	public String ShareDesc;// 分享描述
	public String ShareImgUrl;// 分享图片
	public String ShareLink;// 分享路径
}
