/*
 * Holds one contact's profile fields and phone number as public mutable fields, with no
 * validation.
 */
package com.galbefen.sdk.domain;

public class ContactsInfo{
	
	public ContactsInfo() {
		super();
	}
	
	/**
	 * Only NickName, phone and isAddress are set here; the other fields keep their defaults of
	 * null, 0 or false.
	 */
	public ContactsInfo(String nickName,String phone,boolean isAddress) {
		this.NickName=nickName;
		this.phone=phone;
		this.isAddress=isAddress;
	}
	/**
	 * BirthDay, City, StarCategory and isAddress are not set and stay 0, null or false.
	 */
	public ContactsInfo(String id, String nickName, int sex, String face1,
			String birthLabel, String career, int lifeLableStype, String phone) {
		super();
		Id = id;
		NickName = nickName;
		Sex = sex;
		Face1 = face1;
		BirthLabel = birthLabel;
		Career = career;
		LifeLableStype = lifeLableStype;
		this.phone = phone;
	}

	public String Id;
	public String NickName;
	public int Sex;
	public String Face1;
	public String BirthLabel;
	public long BirthDay;
	public String Career;
	public String City;
	public int StarCategory;
	public int LifeLableStype;
	public String phone;
	public boolean isAddress;

}
