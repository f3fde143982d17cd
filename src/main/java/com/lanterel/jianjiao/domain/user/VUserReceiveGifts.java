/*
 * Holds a count and a list of received gift tallies, each with a count, name and image URL.
 */
package com.lanterel.jianjiao.domain.user;

import java.io.Serializable;
import java.util.List;

public class VUserReceiveGifts implements Serializable{
    public int Count;
    public List<VGiftStatisticItem> List;

    /**
     * Non-static inner class, so each item needs an enclosing VUserReceiveGifts instance.
     */
    public class VGiftStatisticItem implements Serializable{
        public int Count;
        public String Name;
        public String ImgUrl;
    }
}
