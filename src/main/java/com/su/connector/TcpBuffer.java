/*
 * Frames messages with a 4-byte big-endian length prefix and rebuilds them from a byte stream. Add
 * appends received bytes to buff, and each Get returns one whole message, or null while the header
 * or body is incomplete. Set builds the prefix for outgoing data, and SendSplit cuts the framed
 * bytes into bufferLen pieces.
 */
package com.su.connector;

import java.util.ArrayList;
import java.util.List;

/*
 * Buffer处理
 * 包(实体包)：主要是实际上传数据，除去头部数据的内容。主要在buff中
 */
public class TcpBuffer {
	//包存放在buff[],但必须获得前4个字节表示包长度（实体长度）的值
	//包存放在buff之前，要加上头部4个字节。例:abc.len=3， buff=000003abc
	private short DataBytesLen = 4;//4个字节的包表示包的实体长度
	int olen=ConnectConfig.bufferLen;
	private byte[] buff = new byte[0];//接收到的字节数据，临时存放

	/*
	 * 添加数据包:将新来的数据添加到已有数据的后面
	 */
	public void Add(byte[] bytes){
		byte[] newBuffer=new byte[buff.length+bytes.length];
		System.arraycopy(buff, 0, newBuffer, 0, buff.length);
		System.arraycopy(bytes, 0, newBuffer, buff.length, bytes.length);
		buff=newBuffer;
	}
	/*
	 * 获取数据包
	 */
	public byte[] Get(){
		//当buff.length-4-bytes.len(BytesTotalLength)长度小的时候就要跳出了
		if(buff.length<DataBytesLen) return null;
		//读取头部4个字节的实体长度
		byte[] DataLenBytes=new byte[DataBytesLen];
		System.arraycopy(buff, 0, DataLenBytes, 0, DataBytesLen);
		// For example, a header of 00 00 00 03 followed by "abc" gives TotalLen 3, so buff needs
		// at least 7 bytes before Get returns anything.
		int TotalLen=ConvertTools.bytesToInt(DataLenBytes);
		//实体长度无效，丢弃已缓存数据
		if(TotalLen<0){
			// A header with its top bit set reads as negative, and no message boundary can be
			// found after it, so everything buffered is dropped.
			buff=new byte[0];
			return null;
		}
		//实体数据还未接收完整
		if(buff.length-DataBytesLen<TotalLen) return null;
		byte[] DataBytes=new byte[TotalLen];
		System.arraycopy(buff, DataBytesLen, DataBytes, 0, TotalLen);
		// Bytes past this message begin the next one and are kept for the next Get.
		int slen=buff.length-DataBytesLen-TotalLen;
		//保留剩余数据
		if(slen>0){
			byte[] sBytes=new byte[slen];
			System.arraycopy(buff, DataBytesLen+TotalLen, sBytes, 0, slen);
			buff=sBytes;
		}
		else{
			buff=new byte[0];
		}
		return DataBytes;
	}
	/*
	 * 包装数据包
	 */
	public byte[] Set(byte[] bytes){
		int dataLen=bytes.length;
		byte[] DataBytes=new byte[dataLen+DataBytesLen];
		byte[] lenBytes=ConvertTools.intToByte(dataLen, DataBytesLen);
		System.arraycopy(lenBytes, 0, DataBytes, 0, DataBytesLen);
		System.arraycopy(bytes, 0, DataBytes, DataBytesLen, dataLen);
		return DataBytes;
	}
	/**
	 * 分包
	 */
	public List<byte[]> SendSplit(byte[] bytes){
		// For example, 7000 bytes with olen 3072 give two full chunks of 3072 and a final one of
		// 856. Empty input returns an empty list.
		int tnumber=bytes.length/olen;
		int slen=bytes.length%olen;
		List<byte[]> listBytes =new ArrayList<byte[]>();
		for(int i=0;i<tnumber;i++){
			byte[] by=new byte[olen];
			System.arraycopy(bytes, i*olen, by, 0, olen);
			listBytes.add(by);
		}
		if(slen!=0){
			byte[] by=new byte[slen];
			System.arraycopy(bytes, tnumber*olen, by, 0, slen);
			listBytes.add(by);
		}
		return listBytes;
	}
}
