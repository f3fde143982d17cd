/*
 * Serializable holder of upload settings for object storage: temporary access credentials with an
 * expiration value, endpoint, bucket, image URL prefix and callback URL.
 */
package com.lanterel.jianjiao.domain.base;

import java.io.Serializable;

public class AliOssDomain implements Serializable {

    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public long Expiration;
    public String Endpoint;
    public String Bucket;
    public String ImageUrlHead;
    public String CallbackUrl;

    /**
     * Prints every field in full, AccessKeySecret and SecurityToken included, so any log of this
     * string holds the credentials.
     */
    @Override
    public String toString() {
        return "AliOssDomain{" +
                "AccessKeyId='" + AccessKeyId + '\'' +
                ", AccessKeySecret='" + AccessKeySecret + '\'' +
                ", SecurityToken='" + SecurityToken + '\'' +
                ", Expiration=" + Expiration +
                ", Endpoint='" + Endpoint + '\'' +
                ", Bucket='" + Bucket + '\'' +
                ", ImageUrlHead='" + ImageUrlHead + '\'' +
                ", CallbackUrl='" + CallbackUrl + '\'' +
                '}';
    }
}
