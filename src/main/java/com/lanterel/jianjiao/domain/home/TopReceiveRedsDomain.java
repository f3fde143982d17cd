package com.lanterel.jianjiao.domain.home;

import java.io.Serializable;

/**
 * Fields below the nickname, avatar and amount group come from the red packet record.
 */
public class TopReceiveRedsDomain implements Serializable {

	/*** 昵称*/
	public String NickName;
	/*** 头像*/
	public String HeadImg;
	/*** 钱数*/
	public int GetAmount;

//	从红包记录表取数据
	/*** 红包id*/
	public String RedPacketId;
	/*** 红包来源*/
	public int RedPacketSourceType;
	/*** 红包类型*/
	public int RedPacketType;
	/*** 货币类型*/
	public int CurrencyType;

}
