/*
 * Prefixes a payload with a 2-byte big-endian command code and strips it again; Get requires at
 * least 2 bytes.
 */
package com.su.connector;

/*
 * 命令缓存
 */
public class OrderBuffer {
	public static byte[] Set(byte[] bytes,short order){
		byte[] newBytes=new byte[bytes.length+2];
		System.arraycopy(ConvertTools.intToByte(order,2), 0, newBytes, 0, 2);
		System.arraycopy(bytes, 0, newBytes, 2, bytes.length);
		return newBytes;
	}
	public static byte[] Get(byte[] bytes){
		byte[] newBytes=new byte[bytes.length-2];
		System.arraycopy(bytes, 2, newBytes, 0, bytes.length-2);
		return newBytes;
	}
}
