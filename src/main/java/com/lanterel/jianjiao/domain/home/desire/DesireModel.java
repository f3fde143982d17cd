package com.lanterel.jianjiao.domain.home.desire;

import java.io.Serializable;

/**
 * Fields from LimitVideo down are for server-side comparison and are not shown to users.
 */
public class DesireModel implements Serializable {
    public String Id;//愿望ID
    public int DesireWay;//收愿望方式：赠送0，贡献者奖励1
    public String DesireWayContent;//赠送：实物名字/贡献者奖励：绅士，超模
    public String Content;//截止时间，视频认证，性别等文字描述
    public String DesireType;//愿望分类名
    //以下用户不用处理，后台比较用
    public boolean LimitVideo;//是否要求视频认证
    public int LimitSex;//性别要求：未限制 0，男4，女7
    public boolean LimitCar;
    public int GetCount;//获取愿望的人数
    public boolean IsDel;
}
