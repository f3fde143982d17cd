/*
 * Serializable page of friends as NewUserDomain entries, with page index, page size, total count
 * and total pages.
 */
package com.lanterel.jianjiao.domain.list;

import com.lanterel.jianjiao.domain.profile.NewUserDomain;

import java.io.Serializable;
import java.util.List;

public class FriendsListDomain implements Serializable {

	public int PageIndex;
	public int PageCount;
	public int TotalCount;
	public int TotalPages;

	public List<NewUserDomain> List;


}
