/*
 * Serializable record for one reply under a comment, with the same fields as DynamicComment except
 * the reply list, so a reply cannot hold replies of its own.
 */
package com.lanterel.jianjiao.domain.home;

import com.lanterel.jianjiao.domain.base.UserBaseDomain;

import java.io.Serializable;

public class DynamicReply implements Serializable{

	public String Id;

	/**
	 * 回复内容
	 */
	public String Comment;

	/**
	 * 回复用户id
	 */
	public String ParentUserInfoId;
	/**
	 * 父评论id
	 */
	public String ParentCommentId;

	/**
	 * 父用户昵称
	 */
	public String ParentNickName;

	/**
	 * 回复用户对象
	 */
	public UserBaseDomain UserInfo;


	/**
	 * 回复时间
	 */
	public long CreateDate;

	/**
	 * 评论类型：0 普通评论 1 神回复
	 */
	public int CommentType;

	/**
	 * 是否发布成功(如果是自己添加的评论也可以马上看见，但并没有发布成功)
	 */
	public boolean IsPublish;

}
