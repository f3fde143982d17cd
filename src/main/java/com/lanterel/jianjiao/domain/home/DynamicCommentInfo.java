/*
 * Plain serializable holder of three public string fields for a parent comment, parent user and
 * name.
 */
package com.lanterel.jianjiao.domain.home;

import java.io.Serializable;

/**
 * 评论实体类
 */
public class DynamicCommentInfo implements Serializable {

	public String getParentUserName;
	public String parentCommentId;
	public String parentUserInfoId;

}
