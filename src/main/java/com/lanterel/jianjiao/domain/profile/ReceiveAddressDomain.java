/*
 * A delivery address with province, city, detail, receiver, phone, id and a default flag.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

public class ReceiveAddressDomain implements Serializable {
    public String Province;
    public String City;
    public String Address;//详细地址
    public boolean IsDefault;
    public String ReceiverPhone;
    public String Receiver;
    public String AddressId;
}
