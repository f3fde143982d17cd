/*
 * Serializable marker for one praised spot on a photo, with a direction label, praise state and
 * count, and X and Y coordinates.
 */
package com.lanterel.jianjiao.domain.home.facevalue;

import java.io.Serializable;

public class PhotoPositionDomain implements Serializable {
    /**
     * Direction : 鼻子
     * PraiseCount : 3
     * X : 1066
     * Y : 263
     */

    public String Direction;
    //    是否已经点击过喜欢，服务器返回的这个字段不准，自己进行判断，是否在已经喜欢的图片位置列表里
    public boolean IsPraise;
    //    服务器返回的，这个不准，只做参考
    public int PraiseCount;
    public double X;
    public double Y;

    /**
     * Debug text lists Direction, PraiseCount, X and Y but leaves out IsPraise.
     */
    @Override
    public String toString() {
        return "PhotoPositionDomain{" +
                "Direction='" + Direction + '\'' +
                ", PraiseCount=" + PraiseCount +
                ", X=" + X +
                ", Y=" + Y +
                '}';
    }
}
