package com.lanterel.jianjiao.domain.global;

import java.io.Serializable;

/**
 * Master holds the id of the super administrator.
 */
public class HostDomain implements Serializable {
    public String Master;//	超管 Id 是
}
