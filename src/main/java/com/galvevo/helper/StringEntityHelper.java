package com.galvevo.helper;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * 帮助类
 * 
 * 
 */
public class StringEntityHelper {
	/**
	 * httpclient StringEntity 参数构建
	 * 
	 * @param json
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static StringEntity CreateStringEntity(String json)
			throws UnsupportedEncodingException {

		return new StringEntity(json, HTTP.UTF_8);
	}
}
