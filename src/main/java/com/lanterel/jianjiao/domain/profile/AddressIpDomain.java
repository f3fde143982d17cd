/*
 * Holds the reply of a location lookup by IP: a raw address string, a status code and a
 * ContentBean with a readable address, its parts and a point. All nested classes are Serializable
 * as well, so the whole tree can be passed on as one Serializable value.
 */
package com.lanterel.jianjiao.domain.profile;

import java.io.Serializable;

/**
 * 根据IP地址定位地址的信息返回数据
 */

public class AddressIpDomain implements Serializable {

    /**
     * address : CN|北京|北京|None|CHINANET|1|None
     * content : {"address":"北京市北京市区","address_detail":{"city":"北京市","city_code":131,"district":"","province":"北京市","street":"","street_number":""},"point":{"x":"116.39564504","y":"39.92998578"}}
     * status : 0
     */

    public String address;
    /**
     * Readable form of the lookup, split into address parts and a point.
     */
    public ContentBean content;
    public int status;

    public static class ContentBean implements Serializable {
        /**
         * address : 北京市北京市区
         * address_detail : {"city":"北京市","city_code":131,"district":"","province":"北京市","street":"","street_number":""}
         * point : {"x":"116.39564504","y":"39.92998578"}
         */

        public String address;
        public AddressDetailBean address_detail;
        public PointBean point;

        public static class AddressDetailBean implements Serializable {
            /**
             * city : 北京市
             * city_code : 131
             * district :
             * province : 北京市
             * street :
             * street_number :
             */

            public String city;
            /**
             * city_code is the only int among the address parts.
             */
            public int city_code;
            public String district;
            public String province;
            public String street;
            public String street_number;
        }

        /**
         * Coordinates are kept as strings, so callers must parse x and y before any arithmetic.
         */
        public static class PointBean implements Serializable {
            /**
             * x : 116.39564504
             * y : 39.92998578
             */

            public String x;
            public String y;
        }
    }
}
