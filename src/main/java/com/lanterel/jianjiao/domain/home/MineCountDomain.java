/*
 * Serializable pair of integer counts, point and number, with no logic.
 */
package com.lanterel.jianjiao.domain.home;

import java.io.Serializable;

public class MineCountDomain implements Serializable {

	public int point;
	public int number;

}
