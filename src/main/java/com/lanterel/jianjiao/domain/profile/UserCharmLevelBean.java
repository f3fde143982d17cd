/*
 * A level description: a count, an image and a name.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 *  一些等级的描述
 */
public class UserCharmLevelBean implements Serializable {
    public int LevelCount;
    public String LevelImg;
    public String LevelName;
}
