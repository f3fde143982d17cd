/*
 * One dynamic in a person's list, joining the post, its author, a praise flag and its topic.
 */
package com.lanterel.jianjiao.domain.profile;

import com.lanterel.jianjiao.domain.home.DynamicUserInfoDomain;

import java.io.Serializable;

/**
 * 个人发布的动态信息
 */

public class PersonDynamicDomain implements Serializable {
    public com.lanterel.jianjiao.domain.profile.UserDynamic UserDynamic;
    public DynamicUserInfoDomain UserInfo;  // 包含了 ，user的信息（昵称，心愿，标签等） 包含了话题信息
    public boolean empty;
    public boolean IsPraise;
    public UserTopicDomain UserTopic;

    /**
     * Sets only the empty flag; every other field stays null or false.
     */
    public PersonDynamicDomain(boolean empty) {
        this.empty = empty;
    }

    public PersonDynamicDomain() {
    }
}
