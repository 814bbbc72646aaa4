/*
 * Carries one user's profile as public Serializable string fields named like the keys LocalManager
 * writes to its "setting" preferences. Its toString prints all thirteen fields, password and token
 * included.
 */
package com.renrirex.vrbox.been;

import java.io.Serializable;

public class UserInfoBeen implements Serializable{

	public String user_uuid;
	public String phoneNum;
	public String password;
	public String avatar;
	public String nickName;
	public String sex;
	public String birthday;
	public String constellation;
	public String region;
	public String qq;
	public String wechat;
	public String sina;
	/**
	 * Left null until assigned, and toString then prints the word null.
	 */
	public String token;

	@Override
	public String toString() {
		return "UserInfoBeen{" +
				"user_uuid='" + user_uuid + '\'' +
				", phoneNum='" + phoneNum + '\'' +
				", password='" + password + '\'' +
				", avatar='" + avatar + '\'' +
				", nickName='" + nickName + '\'' +
				", sex='" + sex + '\'' +
				", birthday='" + birthday + '\'' +
				", constellation='" + constellation + '\'' +
				", region='" + region + '\'' +
				", qq='" + qq + '\'' +
				", wechat='" + wechat + '\'' +
				", sina='" + sina + '\'' +
				", token='" + token + '\'' +
				'}';
	}
}
