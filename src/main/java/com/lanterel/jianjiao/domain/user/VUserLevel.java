/*
 * Holds a level name, an image and an int LevelupLeft.
 */
package com.lanterel.jianjiao.domain.user;

import java.io.Serializable;

public class VUserLevel implements Serializable {
    public String LevelName;
    public String LevelImg;
    public int LevelupLeft;

}
