/*
 * Serializable region node made of name, id and initial strings plus a nested list of child
 * regions, so regions form a tree.
 */
package com.lanterel.jianjiao.domain.base;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;//	区域名
    public String id;
    public String initial;//	国图提供的区域 Id
    public ArrayList<AddressDomain> Citys;//	城市区县别表


    /**
     * Strings start empty, not null; Citys stays null.
     */
    public AddressDomain() {
        this.name = "";
        this.id = "";
        this.initial = "";
    }

    @Override
    public String toString() {
        return name;
    }
}
