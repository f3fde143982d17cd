package com.lanterel.jianjiao.domain.global;

import java.io.Serializable;

/**
 * One entry in the user center menu; Uri is where the entry leads.
 */
public class UserCenterMenuDomain implements Serializable {
    public String Icon;//	图标	STRING
    public String Name;//	名字	STRING
    public String Uri;//	Uri	STRING
    public String Description;//	描述	STRING
}
