/*
 * Gift lists split into physical and virtual entries, both typed as PhysicGiftDomain, plus
 * availability and follow flags.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;
import java.util.List;

/**
 * 物理礼物获取信息
 */

public class GiftListDomain implements Serializable {
    public boolean HasPhysicals;
    public List<PhysicGiftDomain> Physicals;
    public List<PhysicGiftDomain> Virtuals;
    public boolean IsFollow;
}
