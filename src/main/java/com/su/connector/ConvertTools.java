/*
 * Converts between ints and big-endian byte arrays of 1 to 4 bytes, used for length headers and
 * command codes.
 */
package com.su.connector;

/*
 * 字节转换工具类
 */
public class ConvertTools {
	/**
	 * Keeps only the low bytelen bytes, most significant first. For example, 300 with bytelen 2
	 * gives {0x01, 0x2C}. Any other bytelen returns null.
	 */
	public static byte[] intToByte(int i,int bytelen) {
		byte[] abyte=null;
		switch(bytelen){
		case 1:
	        abyte = new byte[1];
	        abyte[0] = (byte) (0xff & i);
	        break;
		case 2:
	        abyte = new byte[2];
	        abyte[0] = (byte) ((i >>> 8) & 0xff);
	        abyte[1] = (byte) (i & 0xff);break;
		case 3:
	        abyte = new byte[3];
	        abyte[0] = (byte) ((i >>> 16) & 0xff);
	        abyte[1] = (byte) ((i >>> 8) & 0xff);
	        abyte[2] = (byte) (i & 0xff);
	        break;
		case 4:
			abyte=new byte[4];
	        abyte[0] = (byte) ((i >>> 24) & 0xff);
	        abyte[1] = (byte) ((i >>> 16) & 0xff);
	        abyte[2] = (byte) ((i >>> 8) & 0xff);
	        abyte[3] = (byte) (i & 0xff);
	        break;
		}
		return abyte;
    }
	/**
	 * Reverses intToByte for arrays of 1 to 4 bytes; any other length gives 0. Four bytes with the
	 * top bit set give a negative int.
	 */
	public static int bytesToInt(byte[] bytes){
		int addr=0;
		int len=bytes.length;
		switch(len){
		case 1:
			addr = bytes[0] & 0xFF;break;
		case 2:
			addr = bytes[0] & 0xFF;
			addr = addr<<8|(bytes[1] & 0xFF);break;
		case 3:
			addr = bytes[0] & 0xFF;
			addr =addr<<8|(bytes[1]&0xFF);
			addr = addr<<8|(bytes[2]&0xFF);break;
		case 4:
			addr = bytes[0] & 0xFF;
			addr =addr<<8|(bytes[1]&0xFF);
			addr = addr<<8|(bytes[2]&0xFF);
			addr = addr<<8|(bytes[3]&0xFF);break;
		}
		return addr;
	}
}
