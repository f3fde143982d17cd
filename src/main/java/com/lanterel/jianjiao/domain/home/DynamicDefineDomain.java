package com.lanterel.jianjiao.domain.home;

import com.lanterel.jianjiao.domain.base.UserBaseDomain;
import com.lanterel.jianjiao.domain.profile.UserDynamic;
import com.lanterel.jianjiao.domain.profile.UserTopicDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 动态对象
 * 
 */
public class DynamicDefineDomain implements Serializable {

	/**
	 * 用户动态信息
	 */
	public UserDynamic UserDynamic;

	/**
	 * 用户基本信息
	 */
	public UserBaseDomain UserInfo;

	/**
	 * 动态点赞用户信息列表
	 */
	public List<UserBaseDomain> UserDynamicPraiseUserInfo;

	/**
	 * 动态评论记录信息列表
	 */
	public List<DynamicComment> UserDynamicCommentRecord;

	/**
	 * 主题对象(动态调用话题时才有数据)
	 */
	public UserTopicDomain UserTopic;

	/**
	 * 当前登录用户是否已点赞该动态
	 */
	public boolean IsPraise;

}
