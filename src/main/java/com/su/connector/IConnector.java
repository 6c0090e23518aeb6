package com.su.connector;

import java.net.Socket;

/*
 * 连接服务器接口
 */
public interface IConnector {
	    //发送数据
	    boolean Send(byte[] bytes);
	    //关闭连接
	    void Close();
	    //获取连接状态
	    boolean getConnectState();
	    //获取连接的Socket
	    Socket getConnectSocket();
	    //开始连接
	    void BeginConnect();
}
