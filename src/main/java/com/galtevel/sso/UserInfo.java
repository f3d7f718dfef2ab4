/*
 * Holds the user fields that GaltevelBridge fills from a successful SSO answer. resetUserInfo
 * returns every field to its initial value.
 */
package com.galtevel.sso;

public class UserInfo {
	public String id = "";
	public int no = 0;
	public int age = 0;
	public String sex = "";
	/** "1" member, "2" guest, "3" Facebook, "4" Google+. */
	public String utype = "";
	public boolean isLogined = false;

	public void resetUserInfo() {
		id = "";
		no = 0;
		age = 0;
		sex = "";
		utype = "";
		isLogined = false;
	}
}
