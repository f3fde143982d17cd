package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;
import java.util.List;

/**
 * 更具关键字搜索地址的返回数据
 */

public class AddressSearchDomain implements Serializable {
    /**
     * status : 0
     * message : ok
     * results : [{"name":"王府半岛酒店","location":{"lat":25.5881,"lng":106.690909},"address":"小十字路口","city":"贵阳市"}]
     * result : [{"location":{"lat":39.992348,"lng":116.305625},"uid":"fa9a7a86526f4ed6d0f3ada0","name":"首钢基金园","city":"北京","business":"苹果园-古城","cityid":"131","district":"石景山区"}]
     */

    public int status;
    /**
     * The sample pairs status 0 with message "ok".
     */
    public String message;
    /**
     * The sample shows two result shapes: results uses AddressDetailDomain and result uses
     * ResultBean. Either list may be null if its key is absent.
     */
    public List<AddressDetailDomain> results;
    public List<ResultBean> result;

    public static class ResultBean implements Serializable {
        /**
         * location : {"lat":39.992348,"lng":116.305625}
         * uid : fa9a7a86526f4ed6d0f3ada0
         * name : 首钢基金园
         * city : 北京
         * business : 苹果园-古城
         * cityid : 131
         * district : 石景山区
         */

        public LocationBean location;
        public String uid;
        public String name;
        public String city;
        public String business;
        /**
         * A string here, while the IP lookup uses an int city_code, so compare the two only after
         * converting one of them.
         */
        public String cityid;
        public String district;
    }

    /**
     * Serializable, like ResultBean, so either shape can be passed where Serializable is
     * required.
     */
    public static class AddressDetailDomain implements Serializable{
        /**
         * name : 王府半岛酒店
         * location : {"lat":25.5881,"lng":106.690909}
         * address : 小十字路口
         * city : 贵阳市
         */

        public String name;
        public LocationBean location;
        public String address;
        public String city;
    }

    /**
     * Shared by both result shapes. lat and lng are primitive doubles that default to 0.0 when
     * absent.
     */
    public static class LocationBean implements Serializable{
        /**
         * lat : 25.5881
         * lng : 106.690909
         */

        public double lat;
        public double lng;
    }
}
