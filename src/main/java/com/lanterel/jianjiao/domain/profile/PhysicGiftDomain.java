/*
 * A gift option with name, image, charm and coin values, plus a recipient id and a count.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

public class PhysicGiftDomain implements Serializable {

    public String Name;
    public String ImgUrl;
    public int CharmValue;      // 魅力值
    public int FacevalueCoin;   // 会面币
    public String GiftId;

    public String receiveGiftUserId;
    public int count;

}
