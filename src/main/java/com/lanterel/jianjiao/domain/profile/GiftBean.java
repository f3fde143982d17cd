/*
 * Describes one gift with its image paths, charm value, coin price, count and a deleted flag.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

public class GiftBean implements Serializable {

    /**
     * Name : 衣服wwww
     * Img : /img/default/j2.png
     * CharmValue : 30
     * CreateDate : 1490753531030
     * Id : 0e90d72e84994f48822f37b24613b8a5
     */

    public String Name;
    public String Img;
    public int CharmValue;
    public long CreateDate;
    public String Id;
    public boolean Delete;
    public String ImgUrl;
    public int FaceCoin;
    /**
     * Count is a plain int and stays zero when not filled.
     */
    public int Count;
}
