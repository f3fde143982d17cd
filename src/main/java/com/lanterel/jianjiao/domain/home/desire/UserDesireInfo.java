/*
 * Serializable wrapper with two desire views, one for other users and one for the owner.
 */
package com.lanterel.jianjiao.domain.home.desire;

import java.io.Serializable;

public class UserDesireInfo implements Serializable {
    public OtherDesireInfo DesireInfo;//其它人单击，会返回我要这个爱心的结果
    public MyDesireInfo MyDesireInfo;//获见人自己查看
}
