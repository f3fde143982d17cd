/*
 * Holds two strings, city and sex, both null until assigned.
 */
package com.lanterel.jianjiao.domain.push;

import java.io.Serializable;

public class UmengTagDomain implements Serializable{
    public String city;
    public String sex;
}
