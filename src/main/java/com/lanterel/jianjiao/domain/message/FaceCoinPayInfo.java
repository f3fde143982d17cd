/*
 * Serializable reply to a face-coin top-up request, wrapping a PayInfoBean with payment-gateway
 * fields and balance values.
 */
package com.lanterel.jianjiao.domain.message;

import java.io.Serializable;

/**
 * 点击充值面值币获取的支付返回数据处理
 */

public class FaceCoinPayInfo implements Serializable {


    /**
     * PayInfo : {"BalanceWay":4,"PrepayId":"","MchId":"","Package":"","NonceStr":"","Sign":"","TimeStamp":0,"AppId":"","AlipayStr":"","Balance":128,"BalanceStr":"128.00"}
     */

    public PayInfoBean PayInfo;

    /**
     * Payment parameters from the server; in the sample, BalanceWay 4 comes with empty gateway
     * strings and a filled Balance, so which fields carry data depends on BalanceWay.
     */
    public static class PayInfoBean {

        /**
         * BalanceWay : 4
         * PrepayId :
         * MchId :
         * Package :
         * NonceStr :
         * Sign :
         * TimeStamp : 0
         * AppId :
         * AlipayStr :
         * Balance : 128
         * BalanceStr : 128.00
         */

        public int BalanceWay;
        public String PrepayId;
        public String MchId;
        public String Package;
        public String NonceStr;
        public String Sign;
        /**
         * Kept as a long so large timestamp values fit.
         */
        public long TimeStamp;
        public String AppId;
        public String AlipayStr;
        public int Balance;
        /**
         * Balance as formatted text, as 128 becomes 128.00 in the sample.
         */
        public String BalanceStr;
    }
}
