/*
 * Serializable sign-in status with a signed flag, a continuity count, per-day UserSignItemDomain
 * entries and a coin figure, shaped like the JSON sample below.
 */
package com.lanterel.jianjiao.domain.home;

import java.io.Serializable;
import java.util.List;

public class UserSignDomain implements Serializable {
    /*
 "IsSign": 0,
    "Continuity": 0,
    "Days": [
    {
    "Year": 0,
            "Month": 0,
            "Day": 0,
            "GetJajoCoin": 0
    }
    ],
    "SignJajoCoin": 0
    */

    public boolean IsSign;
    public int Continuity;
    public List<UserSignItemDomain> Days;
    public int SignJajoCoin;

}
