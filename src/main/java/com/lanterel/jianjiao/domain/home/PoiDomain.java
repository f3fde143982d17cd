/*
 * Serializable place record with city, province, latitude and longitude.
 */
package com.lanterel.jianjiao.domain.home;

import java.io.Serializable;

public class PoiDomain implements Serializable {

  public String city;
  public String province;
  public  double lat;
  public   double lon;
}
