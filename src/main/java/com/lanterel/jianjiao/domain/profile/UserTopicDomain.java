/*
 * A topic entry: its category, id, cover image and title.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 用户话题列表
 */
public class UserTopicDomain implements Serializable {
    public int Category;    // 话题类型
    public String Id;       // 话题的ID
    public String Img;      // 话题的封面地址
    public String Title;    // 动态的标题
}
