/*
 * Serializable record for one comment on a post, with its text, author, the comment and user it
 * answers, a list of DynamicReply entries, a time, a type code and a publish flag.
 */
package com.lanterel.jianjiao.domain.home;

import com.lanterel.jianjiao.domain.base.UserBaseDomain;

import java.io.Serializable;
import java.util.List;

public class DynamicComment implements Serializable {

	public String Id;

	/**
	 * 评论内容
	 */
	public String Comment;
	/**
	 * 评论用户id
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
	 * 评论用户对象
	 */
	public UserBaseDomain UserInfo;

	/**
	 * 回复内容列表
	 */
	public List<DynamicReply> ReplyComment;

	/**
	 *评论时间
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
