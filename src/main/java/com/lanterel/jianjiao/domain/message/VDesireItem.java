package com.lanterel.jianjiao.domain.message;

import java.io.Serializable;

/**
 * Matches the sample above; GetDateTime is a millisecond epoch value, e.g. 1530947602877.
 */
public class VDesireItem implements Serializable {

    /**
     * UserInfoId : a67979ffc2dd4740ba4efcf95cd2f286
     * Id : 84787b15ebca4a3389690c0b891d30f8
     * GetDateTime : 1530947602877
     * DesireWayContent : 礼物名称
     * Content : 据说愿望给人很美好
     */
    public String UserInfoId;
    public String Id;
    public long GetDateTime;
    public String DesireWayContent;
    public String Content;
}
