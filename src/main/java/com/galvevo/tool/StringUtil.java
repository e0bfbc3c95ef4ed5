/*
 * String checks that accept null: emptiness that counts null as empty, and equality where two
 * nulls are equal.
 */
package com.galvevo.tool;

/**
 * 字符串工具类
 */
public class StringUtil {

	/** 是否为null或空串 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 两个字符串是否相同（都为null也算相同） */
	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}
}
