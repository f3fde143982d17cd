/*
 * Serializable page of home-list users with paging counters and extra totals.
 */
package com.lanterel.jianjiao.domain.home;

import java.io.Serializable;
import java.util.List;

public class HomeUserListDomain implements Serializable {

	public int PageIndex;
	public int PageCount;

	public int TotalCount;
	public int TotalPages;

	/**
	 * Users on this page.
	 */
	public List<HomeUserDomain> List;

	public int LeftCount;

	public long Amount;

	public int Rank;

}
