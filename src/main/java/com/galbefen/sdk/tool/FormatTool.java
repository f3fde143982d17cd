/*
 * Formats money amounts between integer cents and two-decimal yuan strings, and formats plain
 * numbers to two decimals, using two shared static DecimalFormat instances.
 */
package com.galbefen.sdk.tool;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class FormatTool {
	
	private static DecimalFormat df2point = new DecimalFormat("#0.00");
	private static DecimalFormat df2double = new DecimalFormat("#0");
	
	/**
	 * 转换成分---元.00 如果小数点后两位都是0 去掉.00
	 * 
	 * @param price
	 * @return
	 */
	public static String getDouble2Point(int price) {
		String str_price = "";
		// Zero returns "0.00" without trimming. Otherwise 1550 gives "15.50", and 1500 gives
		// "15.00", which is trimmed to "15".
		if (price == 0) {
			str_price = "0.00";
		} else {
			double tempPrice = (price / 100.0);
			str_price = ""+ df2point.format(tempPrice);
			if (str_price.endsWith(".00")) {
				str_price = str_price.substring(0, str_price.length() - 3);
			}
		}
		return str_price;
	}

	/**
	 * 转化成元---元.00 有多少就是多少
	 * 
	 * @param price
	 * @return
	 */
	public static String point2Double(int price) {
		if (price == 0) {
			return "0.00";
		}
		return df2point.format(price / 100.0);
	}

	
	/**
	 * 转化成分
	 * @param money 单位元
	 * @return
	 */
	public static long getLong2Y(String money) {
		if (TextUtils.isEmpty(money)) {
			return 0;
		}
		
		// Rounding with "#0" removes binary error: "12.34" can give 1233.9999…, which formats to
		// "1234". Text that is not a number throws NumberFormatException.
		double dPrice = Double.valueOf(money) * 100;
		return Long.valueOf("" + df2double.format(dPrice));
	}
	/**
	 * 转化成分
	 * @param money 单位元
	 * @return
	 */
	public static long getLong2Y(int money) {
		// The product is computed in int before it is widened, so it is exact only for money up to
		// 21474836.
		return money * 100;
	}
	
	
	
	/**
	 * 转换成410.00 是后面带两个0
	 * @param price
	 * @return
	 */
	public static String getIntToDouble(int price) {
		if (price == 0) {
			return "0.00";
		} else {
			// The value is not divided by 100: 410 gives "410.00".
			return df2point.format(price);
		}
	}

	
	public static String getFormat(double d){

		return df2point.format(d);

		

	}
	
}
