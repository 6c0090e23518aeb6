/*
 * Opens a TCP socket to a given host and port, starts a background thread that reads raw bytes,
 * and rebuilds them through a shared TcpBuffer into length-prefixed messages handed to the
 * IConnectEvent callback. Send frames outgoing data with the same 4-byte length header and writes
 * it in bufferLen-sized pieces. ReceFlag is read by the receive thread's loop and cleared by
 * Close, which also nulls the socket and fires the close callback.
 */
package com.su.connector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

/*
 * 连接主服务器
 */
public class ConnectServer implements IConnector{
    Socket socket=null;
    IConnectEvent connectEvent=null;
    OutputStream outputStream=null;
    InputStream inputStream=null;
    Thread receiveThread=null;    
    TcpBuffer tcpBuffer=new TcpBuffer();
    //服务器IP
    String ipAddress=null;
    //服务器Port
    int portAddress=9000;
    //是否继续接收
    volatile boolean ReceFlag=true;
    //构造函数
    public ConnectServer(String ip,int port,IConnectEvent iconnectEvent){
    	this.ipAddress=ip;
        this.portAddress=port;
        this.connectEvent=iconnectEvent;
    }
    public void BeginConnect(){
        //连接
        Connect();
    }
    public void Connect(){
        try {
            //建立通讯会话 通过流来实现客户端与服务端的消息传递
        	socket=new Socket(this.ipAddress,this.portAddress);
            // The receive thread starts before the success callback runs, so data can arrive
            // during it. If the Socket constructor throws, neither step runs and only ConnectFail
            // fires.
            BeginReceive();
            ConnectSucessEvent();
        }
        catch (UnknownHostException e) {
        	ConnectFailEvent();
        } 
        catch (IOException e) {
        	ConnectFailEvent();
        } 
    }
    //启动线程接收
    private void BeginReceive(){
    	ReceFlag=true;
		new Thread(){
    		public void run(){
				while (ReceFlag) {
					Rece();
				}
    		}
    	}.start();
    }
    //接收数据
    private void Rece(){
    	byte[] bytes=new byte[ConnectConfig.bufferLen];
    	int ReceLen=0;
    	// Works on a local copy, so a Close from another thread that nulls the field cannot cause
    	// a null dereference between the check and the read.
    	Socket s=socket;
        if(s!=null&&s.isConnected())
        {
            try {
                ReceLen = s.getInputStream().read(bytes);
            }
            catch (IOException e) {}
        }
        // read returns -1 at end of stream. ReceLen stays 0 when the socket is null or the read
        // throws. Any of these closes the connection, unless Close already cleared ReceFlag.
        if(ReceLen>0){
        	byte[] ReceBytes=new byte[ReceLen];
        	System.arraycopy(bytes,0,ReceBytes,0,ReceLen);
            ReceiveDataEvent(ReceBytes); 
        }
        else if(ReceFlag){
            Close();//服务器关闭连接
        }
    }
    //发送数据
    public boolean Send(byte[] bytes)
    {
        boolean result=false;
        if(socket!=null&&socket.isConnected())
        {
            try {
            	// For example, 5 data bytes become 9: a 4-byte big-endian length of 5, then the
            	// data.
            	bytes=tcpBuffer.Set(bytes);//包装数据
            	List<byte[]> sblist=tcpBuffer.SendSplit(bytes);
            	for(byte[] s:sblist){
            		socket.getOutputStream().write(s);
            	}
            	result=true;
            } 
            catch (IOException e) {
                result=false;
            }
        }
        return result;
    }
    public void Close(){
    	if(socket==null) return;//连接已关闭
    	ReceFlag=false;
        try {
            socket.close();
        } catch (IOException e) {
			e.printStackTrace();
		}
        finally{
        	socket=null;
        }
        ConnectCloseEvent();
    }
    public Socket getConnectSocket() { return socket; }
    
    public boolean getConnectState(){
    	return socket!=null&&socket.isConnected();
    }

    //连接成功事件
    private void ConnectSucessEvent(){
        if (connectEvent != null)
            connectEvent.ConnectSucess(this);
    }
    //连接失败事件
    private void ConnectFailEvent(){
    	if (connectEvent != null)
    		connectEvent.ConnectFail(this, "ConnectFail");
    }
    //连接关闭事件
    private void ConnectCloseEvent(){
    	if (connectEvent != null)
    		connectEvent.ConnectClose(this, "ConnectClose");
    }
    //接收数据事件
    private void ReceiveDataEvent(byte[] data){
    	// One read can hold part of a message or several messages. The loop hands on every
    	// complete one and leaves any partial remainder in the buffer for the next read.
    	tcpBuffer.Add(data);
    	while(true){
    		byte[] bytes=tcpBuffer.Get();
    		if(bytes==null) return;
    		if (connectEvent != null)
    			connectEvent.ReceiveData(bytes);
    	}
    }
}
