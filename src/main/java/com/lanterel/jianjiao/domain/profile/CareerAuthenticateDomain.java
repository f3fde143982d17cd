/*
 * Carries a career verification: its audit state, the career text and an image.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 职业认证信息
 */

public class CareerAuthenticateDomain implements Serializable {
    public int AuditState;
    public String Career;
    public String Img;
}
