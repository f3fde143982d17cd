/*
 * Holds a count and a list of MapRedPackDomain entries; Count is kept apart from the list size.
 */
package com.lanterel.jianjiao.domain.user;

import com.lanterel.jianjiao.domain.redpack.MapRedPackDomain;

import java.io.Serializable;
import java.util.List;

public class VRedPackets implements Serializable{
    public int Count;
    public List<MapRedPackDomain> List;
}
