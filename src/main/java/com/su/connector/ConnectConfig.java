/*
 * Shared constants; bufferLen sizes each socket read and each outgoing chunk.
 */
package com.su.connector;

/*
 * 连接配置信息
 */
public class ConnectConfig {
	final static public int bufferLen=3*1024;//缓存大小
	final static public int orderLen=40;//命令长度
}
