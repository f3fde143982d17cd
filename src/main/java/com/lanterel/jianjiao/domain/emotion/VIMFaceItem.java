/*
 * Serializable single face item: escape text, image path and an int resource.
 */
package com.lanterel.jianjiao.domain.emotion;

import java.io.Serializable;

public class VIMFaceItem implements Serializable {
    public String Description;//表情的转义字符
    public String Img;//表情的文件地址
    public int resource;
}
