/*
 * Converts between degree coordinates and metre distances on a spherical earth, using static
 * methods with no shared state. lantitudeLongitudeDist works through 3D Cartesian points and the
 * law of cosines, and Distance uses the haversine form with another radius and returns a rounded
 * string. getLongt, getLat and returnLLSquarePoint turn a distance back into degree offsets around
 * a point.
 */
package com.galbefen.sdk.tool;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class BaiduDistanceTool {
	private static final double EARTH_RADIUS = 6371229;

	/**
	 * 把角度（°）转为弧度
	 * 
	 * @param d
	 * @return
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 根据两点间经纬度坐标（double值），计算两点间距离，单位为米
	 * 
	 * @param lon1
	 * @param lat1
	 * @param lon2
	 * @param lat2
	 * @return
	 */
	public static double lantitudeLongitudeDist(double lon1, double lat1,
			double lon2, double lat2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double radlon1 = rad(lon1);
		double radlon2 = rad(lon2);
		// Latitude becomes the angle from the north pole, in 0 to π, and a negative longitude is
		// moved into 0 to 2π, so the spherical-to-Cartesian formulas below apply directly.
		if (radLat1 < 0)
			radLat1 = Math.PI / 2 + Math.abs(radLat1);// south
		else
			radLat1 = Math.PI / 2 - Math.abs(radLat1);// north
		if (radlon1 < 0)
			radlon1 = Math.PI * 2 - Math.abs(radlon1);// west
		if (radLat2 < 0)
			radLat2 = Math.PI / 2 + Math.abs(radLat2);// south
		else
			radLat2 = Math.PI / 2 - Math.abs(radLat2);// north
		if (radlon2 < 0)
			radlon2 = Math.PI * 2 - Math.abs(radlon2);// west
		double x1 = EARTH_RADIUS * Math.cos(radlon1) * Math.sin(radLat1);
		double y1 = EARTH_RADIUS * Math.sin(radlon1) * Math.sin(radLat1);
		double z1 = EARTH_RADIUS * Math.cos(radLat1);
		double x2 = EARTH_RADIUS * Math.cos(radlon2) * Math.sin(radLat2);
		double y2 = EARTH_RADIUS * Math.sin(radlon2) * Math.sin(radLat2);
		double z2 = EARTH_RADIUS * Math.cos(radLat2);
		double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)
				+ (z1 - z2) * (z1 - z2));
		// 余弦定理求夹角
		double theta = Math.acos((EARTH_RADIUS * EARTH_RADIUS + EARTH_RADIUS
				* EARTH_RADIUS - d * d)
				/ (2 * EARTH_RADIUS * EARTH_RADIUS));
		// The chord d gives the central angle, and the arc is that angle times the radius.
		// Example: two equator points 90° apart give d = R√2, cos theta = 0, theta = π/2, so the
		// distance is about 10,007,900 m.
		double dist = theta * EARTH_RADIUS;
		return dist;
	}

	public static double getLongt(double longt1, double lat1, double distance) {
		// The result is a longitude offset in degrees; dividing by cos(lat1) widens it toward the
		// poles, where a degree of longitude covers less ground.
		double a = 180 * distance
				/ (2.0015806220738243E07 * Math.cos(PI * lat1 / 180));
		return a;


	}

	public static double getLat(double longt1, double lat1, double distance) {
		// The result is a latitude offset in degrees and depends only on distance.
		double a = 180 * distance
				/ 2.0015806220738243E07;
		return a;


	}



	public static String Distance(double long1, double lat1, double long2,
			double lat2) {
		double a, b, R;
		R = 6378137; // 地球半径
		lat1 = lat1 * Math.PI / 180.0;
		lat2 = lat2 * Math.PI / 180.0;
		a = lat1 - lat2;
		b = (long1 - long2) * Math.PI / 180.0;
		double d;
		double sa2, sb2;
		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);
		// Haversine central angle times the diameter. Example: 1° of latitude at the same
		// longitude gives 6378137 × 0.0174533 ≈ 111319.49 m.
		d = 2 * R * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2) * sb2 * sb2));
		// The pattern "#0" rounds to whole metres with no grouping, so the example above returns
		// "111319".
		DecimalFormat df = new DecimalFormat("#0");
		return df.format(d);
	}






	private final static double PI = 3.14159265358979323; // 圆周率
	private final static double R = 6371229; // 地球的半径

	public static Map<String, double[]> returnLLSquarePoint(double longitude, double latitude, Double distance){      
		Map<String, double[]> squareMap = new HashMap<String, double[]>();     
		// Longitude half-width of the box, widened by 1/cos(latitude). Example: 1000 m at the
		// equator gives about 0.00899°, and at latitude 60° about 0.01798°. A null distance throws
		// when it is unboxed.
		double dLongitude = 2*(Math.asin(Math.sin(distance/(2*R))/Math.cos(Math.toRadians(latitude))));    
		dLongitude = Math.toDegrees(dLongitude);    
		double dLatitude = distance/R;    
		dLatitude = Math.toDegrees(dLatitude);    
		// Each corner is stored as {latitude, longitude}, the reverse of the argument order.
		double[] leftTopPoint = {latitude+dLatitude,longitude-dLongitude};    
		double[] rightTopPoint = {latitude+dLatitude,longitude+dLongitude};    
		double[] leftBottomPoint = {latitude-dLatitude,longitude-dLongitude};    
		double[] rightBottomPoint = {latitude-dLatitude,longitude+dLongitude};    
		squareMap.put("leftTopPoint",leftTopPoint);    
		squareMap.put("rightTopPoint",rightTopPoint);    
		squareMap.put("leftBottomPoint",leftBottomPoint);    
		squareMap.put("rightBottomPoint",rightBottomPoint);    
		return squareMap;    

	}
}
