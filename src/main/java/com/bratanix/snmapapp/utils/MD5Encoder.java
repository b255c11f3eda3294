/*
 * Turns a string into the lowercase hex form of its MD5 digest, using the platform default charset
 * to get the bytes.
 */
package com.bratanix.snmapapp.utils;

import java.security.MessageDigest;

public class MD5Encoder
{

	// 计算字符串的MD5，返回十六进制字符串
	public static String encode(String pwd){
		String reStr = null;
		try{
			reStr = new String(pwd);
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(reStr.getBytes());
			// 获得摘要
			byte[] bt = mdInst.digest();
			reStr = byte2hexString(bt);
		}catch (Exception e){
		}
		return reStr;
	}

	// 字节数组转换成十六进制字符串
	private static final String byte2hexString(byte[] bytes)
	{
		StringBuilder bf = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++)
		{
			// Values under 16 get a leading "0" so each byte becomes exactly two hex digits, e.g.
			// 0x0A gives "0a"; & 0xFF maps negative bytes to 128 to 255, and the 16 digest bytes
			// give 32 characters.
			if ((bytes[i] & 0xFF) < 16)
			{
				bf.append("0");
			}
			bf.append(Long.toString(bytes[i] & 0xFF, 16));
		}
		return bf.toString();
	}

}
