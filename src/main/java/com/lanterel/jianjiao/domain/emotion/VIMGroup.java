/*
 * Serializable face group: filter category, image path, its VIMFaceItem list, and resource and tag
 * ints.
 */
package com.lanterel.jianjiao.domain.emotion;

import java.io.Serializable;
import java.util.List;

public class VIMGroup implements Serializable{
    public int Category;//表情的过滤类型，通过这个来过滤视频或音频通话我们用到的表情
    public String Img;// 文件路径
    public List<VIMFaceItem> Items;//表情元素列表
    public int resource;//用作行数的判断，无用 设置<0;
    public int tag;
}
