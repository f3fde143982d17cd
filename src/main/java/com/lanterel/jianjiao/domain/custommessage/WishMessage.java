package com.lanterel.jianjiao.domain.custommessage;

import java.io.Serializable;

/**
 * Wish or desire message; DesireWayContent may be missing.
 */
public class WishMessage implements Serializable {
    public String DesireId;// string 愿望Id 是
    public String Title; //string 标题 是
    public String Content; //string 内容 是
    public int Sex; //int 性别 是
    public String   DesireWayContent;//	获取红包方法内容	String	否
    public int MessageType;
}
