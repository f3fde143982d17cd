/*
 * Pairs a utk string with the full NewUserDomain profile.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 用户信息域
 */
public class UserInfoDomain implements Serializable {
    public String utk;
    public NewUserDomain NewUser;

    /**
     * NewUser stays null after this constructor.
     */
    public UserInfoDomain(String utk) {
        this.utk = utk;
    }

    public UserInfoDomain() {
    }
}
