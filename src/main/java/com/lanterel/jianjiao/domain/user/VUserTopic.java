/*
 * Holds a topic id and a title string.
 */
package com.lanterel.jianjiao.domain.user;

import java.io.Serializable;

public class VUserTopic implements Serializable{
    public String Id;
    public String Title;
}
