/*
 * Serializable holder for a wish's content, type, jump URI and counts, with no user info.
 */
package com.lanterel.jianjiao.domain.wish;

import java.io.Serializable;

public class UserDesireDomain implements Serializable{
    public String Id;
    public String Content;//描述
    public String DesireType;//心愿类型
    public String DesireWayContent;//跳转到uri
    public int ViewCount;
    public int GetCount;
}
