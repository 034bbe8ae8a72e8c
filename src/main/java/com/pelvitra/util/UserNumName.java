/*
 * Immutable pair of a gas account holder's name and account number, set once in the constructor.
 */
package com.pelvitra.util;

/**
 * 燃气户号和户名
 */
public class UserNumName {
	private String userName;
	private String userNum;

	/**
	 * Name comes first, then number; both are strings, so swapping them compiles without error.
	 */
	public UserNumName(String userName, String userNum) {
		this.userName = userName;
		this.userNum = userNum;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserNum() {
		return userNum;
	}
}
